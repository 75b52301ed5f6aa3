package com.garleno.klagen;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.aakira.expandablelayout.ExpandableLinearLayout;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The holder type is the nested ApprovalDetailViewAdapter class at the end; despite its name it is
 * a RecyclerView.ViewHolder, not an adapter.
 */
public class ApprovalDetailAdapter extends RecyclerView.Adapter<ApprovalDetailAdapter.ApprovalDetailViewAdapter> {
    /**
     * Rows of the list. getItemCount returns its size, every bind reads the entry at its position,
     * and approval and submit_points read reviewer ids from its first entry to pick the role they
     * send.
     */
    private ArrayList<ApprovalDetail> approvalList;
    /**
     * Read at the same position as approvalList when deciding whether the add-points panel shows,
     * so it needs an entry for every approval row; a shorter list makes the getPoint_ calls throw
     * IndexOutOfBoundsException during binding, outside the JSON try block.
     */
    private ArrayList<Kaizen> kaizenList;
    /**
     * Supplies, per position, the array of step ids that submit_points pairs index by index with
     * the point values typed into the add-points dialog.
     */
    private ArrayList<PointKaizen> pointKaizens;
    /**
     * Used to create every code-built view, look up colors and drawables, reach the download
     * service and show toasts. The dialog click handlers build their dialogs on the clicked view's
     * context instead.
     */
    private Context context;
    /**
     * Kaizen id sent as the top-level id of the points request and passed as the id_kaizen extra
     * to the ApprovalDetailActivity started after a successful status change.
     */
    private int id_kaizen;
    /**
     * The whole response, parsed again on every bind. It must hold a success value and, under
     * data, a steps array plus advisor, facilitator and performance_manager objects; a missing key
     * ends the parsing for that bind at the point where it is read.
     */
    private JSONObject jsonObject;
    /**
     * Finished once a status update succeeds, right before the new ApprovalDetailActivity is
     * started.
     */
    private Activity activity;
    /**
     * Running number for the "Step n - " substep headings in themes 5, 6 and 7. Each bind resets
     * it to 1 and adds one per substep of every other step with data and one per heading drawn,
     * so a row's headings continue from the substeps of the steps listed before it.
     */
    private int countStep = 1;

    /**
     * Keeps the given objects as they are and does no parsing, so a malformed jsonObject only
     * shows its effect when rows are bound.
     */
    public ApprovalDetailAdapter(ArrayList<ApprovalDetail> approvalList, ArrayList<Kaizen> kaizenList, ArrayList<PointKaizen> pointKaizens, Context context, JSONObject jsonObject, Activity activity, int id_kaizen) {
        this.approvalList = approvalList;
        this.context = context;
        this.jsonObject = jsonObject;
        this.kaizenList = kaizenList;
        this.pointKaizens = pointKaizens;
        this.activity = activity;
        this.id_kaizen = id_kaizen;
    }

    @NonNull
    @Override
    public ApprovalDetailViewAdapter onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        // Passing false keeps the inflated card detached, because RecyclerView attaches it itself.
        // The int argument is really the view type, which getItemViewType sets to the adapter
        // position, so every position gets a holder of its own.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_approval_detail, viewGroup, false);
        return new ApprovalDetailViewAdapter(view);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void onBindViewHolder(@NonNull final ApprovalDetailViewAdapter approvalDetailViewAdapter, final int position) {
        // Debug logs of the three reviewer statuses and the theme id for this row; they do not
        // affect the layout.
        Log.d("statPM", String.valueOf(approvalList.get(position).getStatus_performance_manager()));
        Log.d("statAdvisor", String.valueOf(approvalList.get(position).getStatus_advisor()));
        Log.d("statFacilitator", String.valueOf(approvalList.get(position).getStatus_facilitator()));
        Log.d("idTheme", String.valueOf(approvalList.get(position).getId_theme()));

        // countStep has to restart here because it is a field and the previous bind left it at its
        // final count. layout_fishbone holds only views created during binding, so it is emptied
        // completely.
        countStep = 1;
        approvalDetailViewAdapter.layout_fishbone.removeAllViews();
        // Only children tagged by add_comment are removed, which keeps any children that came from
        // the inflated layout. The loop runs from the last index down so removing a child never
        // shifts one not yet visited: with children [template, cardA, cardB], index 2 and then
        // index 1 are removed and index 0 stays.
        for (int i = approvalDetailViewAdapter.layout_comment.getChildCount() - 1; i >= 0; i--) {
            if (approvalDetailViewAdapter.layout_comment.getChildAt(i).getTag(R.id.layout_comment) != null) {
                approvalDetailViewAdapter.layout_comment.removeViewAt(i);
            }
        }

        // Themes 5, 6 and 7 show just the row name in parentheses, because their step numbers
        // appear in the Step n headings drawn further down; other themes prefix the step name, so
        // step name Step 2 with name Plan gives Step 2 (Plan).
        if (approvalList.get(position).getId_theme() == 5 || approvalList.get(position).getId_theme() == 6 || approvalList.get(position).getId_theme() == 7) {
            approvalDetailViewAdapter.text_name_step.setText("(" + approvalList.get(position).getName() + ")");
        } else {
            approvalDetailViewAdapter.text_name_step.setText(approvalList.get(position).getStep_name() + " (" + approvalList.get(position).getName() + ")");
        }

        // The listener is set again on every bind, replacing the previous one, and toggles this
        // holder's expandable section open or closed.
        approvalDetailViewAdapter.img_expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                approvalDetailViewAdapter.expanded_menu.toggle();
            }
        });

        // These template text views stay hidden; substep names and values are drawn as new views
        // into layout_fishbone instead.
        approvalDetailViewAdapter.text_name_substep.setVisibility(View.GONE);
        approvalDetailViewAdapter.text_values.setVisibility(View.GONE);

        // Any JSONException in this block, such as a missing key or a value that does not parse as
        // the expected JSON type, jumps straight to the catch and leaves the views already added
        // for this row in place.
        try {
            // The success flag is read as text and has to equal true; anything else shows an error
            // toast and draws no comments or substeps for this row.
            if (jsonObject.getString("success").equals("true")) {
                JSONObject dataJson = jsonObject.getJSONObject("data");
                // Values are read with getString and parsed again into a JSONArray or JSONObject.
                // The same pattern is used at every nested level below, so each level must hold
                // text that parses as the expected type.
                JSONArray stepsArray = new JSONArray(dataJson.getString("steps"));

                // Every step is visited, not just this row's step, because substeps of the other
                // steps advance countStep and so shift the heading numbers.
                for (int i = 0; i < stepsArray.length(); i++) {
                    JSONObject object = new JSONObject(stepsArray.getString(i));
                    // A step whose data is absent or null is skipped entirely: it adds no comment
                    // cards and does not advance countStep.
                    if (object.has("data") && !object.isNull("data")) {
                        JSONObject dataObject = new JSONObject(object.getString("data"));
                        // Every step with data must carry a substeps value, even steps that are
                        // not this row's, or the parse stops here.
                        JSONArray substepsArray = new JSONArray(dataObject.getString("substeps"));

                        // These come from the top-level data and are parsed for every step with
                        // data; their name and avatar fields are read only for the matching step,
                        // and only for a reviewer whose status there is non-zero.
                        JSONObject advisorJson = new JSONObject(dataJson.getString("advisor"));
                        JSONObject facilitatorJson = new JSONObject(dataJson.getString("facilitator"));
                        JSONObject managerJson = new JSONObject(dataJson.getString("performance_manager"));

                        // Comment cards come only from the step whose id equals this row's
                        // id_step.
                        if (object.getInt("id") == approvalList.get(position).getId_step()) {
                            // A status of 0 draws no card; otherwise the comment, status and date
                            // are read and add_comment appends a card. Cards are appended advisor
                            // first, then facilitator, then performance manager, and that is their
                            // order on screen.
                            if (dataObject.getInt("status_advisor") != 0) {
                                String comment_advisor = dataObject.getString("comment_advisor");
                                int status_advisor = dataObject.getInt("status_advisor");
                                String date_advisor = dataObject.getString("date_advisor");

                                add_comment(approvalDetailViewAdapter, advisorJson.getString("name"), comment_advisor, date_advisor, advisorJson.getString("avatar"), status_advisor);
                            }

                            // Same as the advisor card, using the facilitator fields of the step
                            // data and the facilitator's name and avatar.
                            if (dataObject.getInt("status_facilitator") != 0) {
                                String comment_facilitator = dataObject.getString("comment_facilitator");
                                int status_facilitator = dataObject.getInt("status_facilitator");
                                String date_facilitator = dataObject.getString("date_facilitator");

                                add_comment(approvalDetailViewAdapter, facilitatorJson.getString("name"), comment_facilitator, date_facilitator, facilitatorJson.getString("avatar"), status_facilitator);
                            }

                            // Same again for the performance manager; with all three statuses
                            // non-zero the row ends up with three cards.
                            if (dataObject.getInt("status_performance_manager") != 0) {
                                String comment_performance_manager = dataObject.getString("comment_performance_manager");
                                int status_performance_manager = dataObject.getInt("status_performance_manager");
                                String date_performance_manager = dataObject.getString("date_performance_manager");

                                add_comment(approvalDetailViewAdapter, managerJson.getString("name"), comment_performance_manager, date_performance_manager, managerJson.getString("avatar"), status_performance_manager);
                            }
                        }

                        // Each substep is parsed together with its attributes for every step with
                        // data; a substep without an attributes value throws and ends the drawing
                        // stage.
                        for (int j = 0; j < substepsArray.length(); j++) {
                            JSONObject subStep = new JSONObject(substepsArray.getString(j));
                            JSONArray attributesArray = new JSONArray(subStep.getString("attributes"));

                            // Substeps of other steps only advance the heading number.
                            if (object.getInt("id") != approvalList.get(position).getId_step()) {
                                countStep++;
                            }

                            // Every substep of this row's step gets a container of its own, which
                            // add_square below styles and attaches to layout_fishbone.
                            if (object.getInt("id") == approvalList.get(position).getId_step()) {
                                LinearLayout linearLayout = new LinearLayout(context);
                                // Worked example: an earlier step with data has 2 substeps and
                                // this row's step has 3. countStep starts at 1, the earlier step
                                // brings it to 3, and the headings read Step 3, Step 4 and Step 5,
                                // leaving countStep at 6 before later steps add to it.
                                if (approvalList.get(position).getId_theme() == 5 || approvalList.get(position).getId_theme() == 6 || approvalList.get(position).getId_theme() == 7) {
                                    String name_step = "Step " + countStep + " - " + subStep.getString("name");
                                    add_title_lg(approvalDetailViewAdapter, linearLayout, name_step);
                                    countStep++;
                                }

                                // The container is attached before its content is added, so it
                                // appears in layout_fishbone as an empty bordered box even when
                                // none of the attributes below produce a view, and content added
                                // to it afterwards still shows.
                                add_square(approvalDetailViewAdapter, linearLayout);

                                // Handling is chosen in this order: file attributes first, then by
                                // substep name (Fishbone, then Why-Why Analisis), then the general
                                // case for every other substep.
                                for (int k = 0; k < attributesArray.length(); k++) {
                                    JSONObject object_attribute = new JSONObject(attributesArray.getString(k));

                                    if (object.getInt("id") == approvalList.get(position).getId_step()) {
                                        // A file attribute with a non-empty value becomes a bold
                                        // title and a download row inside the substep container;
                                        // with an empty value it adds nothing. Because this check
                                        // comes first, file attributes in a Fishbone substep never
                                        // reach the diagram code.
                                        if (object_attribute.getString("type").equals("file")) {
                                            if (!object_attribute.getString("value").equals("")) {
                                                add_title(approvalDetailViewAdapter, linearLayout, object_attribute.getString("name"));
                                                add_file(approvalDetailViewAdapter, linearLayout, object_attribute.getString("value"));
                                            }
                                        } else if (subStep.getString("name").equals("Fishbone")) {
                                            approvalDetailViewAdapter.text_name_substep.setText(subStep.getString("name"));
                                            // The diagram below is drawn into layout_fishbone
                                            // after the bordered container that add_square
                                            // attached for this substep, and after anything
                                            // earlier substeps of the same step drew there.

                                            LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                            parentParams.setMargins(10, 10, 10, 10);

                                            // Head and child boxes are half the screen width in
                                            // pixels, so on a 1080 px wide screen they are 540 px
                                            // wide. The head is centered; the child boxes are
                                            // placed left or right further down.
                                            int parentWidth = context.getResources().getDisplayMetrics().widthPixels / 2;
                                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(parentWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                                            params.setMargins(10, 10, 10, 10);
                                            params.gravity = Gravity.CENTER;

                                            // Margins for the value text inside the head box: 20
                                            // px at the sides and bottom, 10 px on top.
                                            LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                            textViewParams.setMargins(20, 10, 20, 20);

                                            // Head box contents, top to bottom: the attribute name
                                            // upper-cased in bold white 16 sp text, a 2 px white
                                            // divider, then the attribute value in white, all on
                                            // the fishbone_head background.
                                            TextView textView1 = new TextView(context);
                                            textView1.setText(object_attribute.getString("name").toUpperCase());
                                            textView1.setLayoutParams(parentParams);
                                            textView1.setGravity(Gravity.CENTER);
                                            textView1.setTypeface(textView1.getTypeface(), Typeface.BOLD);
                                            textView1.setTextColor(context.getResources().getColor(R.color.colorWhite));
                                            textView1.setTextSize(16);

                                            TextView textView2 = new TextView(context);
                                            textView2.setText(object_attribute.getString("value"));
                                            textView2.setLayoutParams(textViewParams);
                                            textView2.setGravity(Gravity.CENTER);
                                            textView2.setTextColor(context.getResources().getColor(R.color.colorWhite));

                                            View view = new View(context);
                                            LinearLayout.LayoutParams view_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
                                            view_params.setMargins(0, 10, 0, 10);
                                            view.setLayoutParams(view_params);
                                            view.setBackgroundColor(view.getResources().getColor(R.color.colorWhite));

                                            LinearLayout linearLayout1 = new LinearLayout(context);
                                            linearLayout1.setOrientation(LinearLayout.VERTICAL);
                                            linearLayout1.setLayoutParams(params);
                                            linearLayout1.setBackground(context.getResources().getDrawable(R.drawable.fishbone_head));
                                            linearLayout1.addView(textView1);
                                            linearLayout1.addView(view);
                                            linearLayout1.addView(textView2);
                                            // After the head is added layout_fishbone is given the
                                            // full-width parentParams; the same object is set
                                            // again after every later addition, so the list's
                                            // width rules come from it.
                                            approvalDetailViewAdapter.layout_fishbone.addView(linearLayout1);

                                            approvalDetailViewAdapter.layout_fishbone.setLayoutParams(parentParams);
                                            // Each child of the attribute becomes one box; the
                                            // attribute must have a children value that parses as
                                            // an array, or this throws and ends the drawing stage.
                                            JSONArray childArray = new JSONArray(object_attribute.getString("children"));
                                            String[] childName = new String[childArray.length()];

                                            for (int l = 0; l < childArray.length(); l++) {
                                                JSONObject childObjects = new JSONObject(childArray.getString(l));
                                                childName[l] = childObjects.getString("name");

                                                // Each child box gets a fresh parameter object
                                                // because its gravity differs from its neighbours'.
                                                LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(parentWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                                                childParams.setMargins(10, 20, 10, 20);

                                                LinearLayout.LayoutParams childLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                                childLayoutParams.setMargins(20, 10, 20, 10);

                                                TextView textView = new TextView(context);
                                                textView.setText(childName[l].toUpperCase());
                                                textView.setLayoutParams(childLayoutParams);
                                                textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
                                                textView.setTextColor(context.getResources().getColor(R.color.colorWhite));
                                                textView.setTextSize(16);

                                                // Child boxes alternate sides by index: index 0 sits
                                                // on the right, 1 on the left, 2 on the right again,
                                                // giving a zigzag under the head.
                                                if (l % 2 == 1) {
                                                    childParams.gravity = Gravity.LEFT;
                                                    textView.setGravity(Gravity.RIGHT);
                                                } else {
                                                    childParams.gravity = Gravity.RIGHT;
                                                    textView.setGravity(Gravity.LEFT);
                                                }

                                                textView.setGravity(Gravity.CENTER);

                                                View view2 = new View(context);
                                                view_params.setMargins(0, 10, 0, 10);
                                                view2.setLayoutParams(view_params);
                                                view2.setBackgroundColor(view2.getResources().getColor(R.color.colorWhite));

                                                LinearLayout linearLayout2 = new LinearLayout(context);
                                                linearLayout2.setOrientation(LinearLayout.VERTICAL);
                                                linearLayout2.setLayoutParams(childParams);
                                                linearLayout2.setBackground(context.getResources().getDrawable(R.drawable.fishbone_body));
                                                linearLayout2.addView(textView);

                                                // The connector is a 5 by 30 px bar in a fixed
                                                // color, centered in a full-width row. It is added
                                                // before its box, so layout_fishbone reads head,
                                                // connector, box, connector, box and so on.
                                                LinearLayout vLineLayout = new LinearLayout(context);
                                                vLineLayout.setOrientation(LinearLayout.VERTICAL);
                                                vLineLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                                vLineLayout.setGravity(Gravity.CENTER);

                                                View vLine = new View(context);
                                                vLine.setLayoutParams(new LinearLayout.LayoutParams(5, 30));
                                                vLine.setBackgroundColor(Color.parseColor("#B3B3B3"));
                                                vLineLayout.addView(vLine);
                                                approvalDetailViewAdapter.layout_fishbone.addView(vLineLayout);
                                                approvalDetailViewAdapter.layout_fishbone.addView(linearLayout2);

                                                // Children of a child box become lines of bold white
                                                // text inside that box, each preceded by a white
                                                // divider, in the order they appear in the array.
                                                if (childObjects.has("children") && !childObjects.isNull("children")) {
                                                    String why_value[][] = new String[childArray.length()][];
                                                    JSONArray _childArray = new JSONArray(childObjects.getString("children"));

                                                    why_value[l] = new String[_childArray.length()];

                                                    for (int m = 0; m < _childArray.length(); m++) {
                                                        JSONObject _childObjects = new JSONObject(_childArray.getString(m));

                                                        why_value[l][m] = _childObjects.getString("value");
                                                        LinearLayout.LayoutParams textparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                                        textparams.setMargins(10, 20, 20, 20);

                                                        TextView tv4 = new TextView(context);
                                                        tv4.setText(why_value[l][m]);
                                                        tv4.setLayoutParams(textparams);
                                                        tv4.setTypeface(textView.getTypeface(), Typeface.BOLD);
                                                        tv4.setGravity(Gravity.LEFT);
                                                        tv4.setTextColor(context.getResources().getColor(R.color.colorWhite));

                                                        View view3 = new View(context);
                                                        view_params.setMargins(0, 10, 0, 10);
                                                        view3.setLayoutParams(view_params);
                                                        view3.setBackgroundColor(view2.getResources().getColor(R.color.colorWhite));
                                                        linearLayout2.addView(view3);
                                                        linearLayout2.addView(tv4);
                                                        approvalDetailViewAdapter.layout_fishbone.setLayoutParams(parentParams);

                                                        // One level further down, an entry named Valid with
                                                        // a non-empty value adds a label and icon row to the
                                                        // box; entries with other names produce nothing
                                                        // themselves and are only searched for their own
                                                        // children.
                                                        if (_childObjects.has("children") && !_childObjects.isNull("children")) {
                                                            JSONArray __childArray = new JSONArray(_childObjects.getString("children"));

                                                            for (int n = 0; n < __childArray.length(); n++) {
                                                                JSONObject __childObjects = new JSONObject(__childArray.getString(n));
                                                                String name = __childObjects.getString("name");

                                                                if (name.equals("Valid") && (!__childObjects.getString("value").equals("") && !__childObjects.getString("value").equals(null))) {
                                                                    LinearLayout.LayoutParams textviewparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                                            ViewGroup.LayoutParams.WRAP_CONTENT);
                                                                    textviewparams.setMargins(10, 20, 20, 20);

                                                                    TextView txtView = new TextView(context);
                                                                    txtView.setLayoutParams(textviewparams);
                                                                    txtView.setTypeface(textView.getTypeface(), Typeface.BOLD);
                                                                    txtView.setGravity(Gravity.LEFT);
                                                                    txtView.setTextColor(context.getResources().getColor(R.color.colorWhite));

                                                                    ImageView img = new ImageView(context);
                                                                    // A value of true or 1 shows the label Valid with
                                                                    // the ic_valid icon; false or 0 shows Not Valid with
                                                                    // ic_not_valid. Any other non-empty value still adds
                                                                    // the row, with an empty label and no icon image.
                                                                    if (__childObjects.getString("value").equals("true") || __childObjects.getString("value").equals("1")) {
                                                                        img.setBackground(img.getResources().getDrawable(R.drawable.ic_cver));
                                                                        img.setImageDrawable(img.getResources().getDrawable(R.drawable.ic_valid));
                                                                        txtView.setText("Valid");

                                                                    } else if (__childObjects.getString("value").equals("false") || __childObjects.getString("value").equals("0")) {
                                                                        img.setBackground(img.getResources().getDrawable(R.drawable.ic_cver));
                                                                        img.setImageDrawable(img.getResources().getDrawable(R.drawable.ic_not_valid));
                                                                        txtView.setText("Not Valid");
                                                                    }

                                                                    // The status icon is a 30 by 30 px image with 10 px
                                                                    // margins, centered vertically; the row shows the
                                                                    // label first and the icon after it.
                                                                    LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(30, 30);
                                                                    imgParams.setMargins(10, 10, 10, 10);
                                                                    imgParams.gravity = Gravity.CENTER;
                                                                    img.setLayoutParams(imgParams);

                                                                    LinearLayout linear = new LinearLayout(context);
                                                                    linear.setOrientation(LinearLayout.HORIZONTAL);
                                                                    linear.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                                                    linear.addView(txtView);
                                                                    linear.addView(img);

                                                                    linearLayout2.addView(linear);
                                                                }

                                                                // Two levels below the Valid entries, each entry's
                                                                // children are drawn one per row: non-file entries
                                                                // as an icon next to the text, file entries with a
                                                                // value as a download row.
                                                                if (__childObjects.has("children") && !__childObjects.isNull("children")) {
                                                                    String greatgrandchild[][][] = new String[childArray.length()][][];
                                                                    JSONArray ___childArray = new JSONArray(__childObjects.getString("children"));

                                                                    greatgrandchild[l] = new String[_childArray.length()][];
                                                                    greatgrandchild[l][m] = new String[___childArray.length()];

                                                                    for (int o = 0; o < ___childArray.length(); o++) {
                                                                        JSONObject ___childObjects = new JSONObject(___childArray.getString(o));
                                                                        greatgrandchild[l][m][o] = ___childObjects.getString("value");

                                                                        if (___childObjects.has("children") && !___childObjects.isNull("children")) {
                                                                            String Y[][][][] = new String[childArray.length()][_childArray.length()][___childArray.length()][];
                                                                            JSONArray ____childArray = new JSONArray(___childObjects.getString("children"));

                                                                            Y[l][m][o] = new String[____childArray.length()];

                                                                            for (int p = 0; p < ____childArray.length(); p++) {
                                                                                JSONObject ____childObjects = new JSONObject(____childArray.getString(p));

                                                                                Y[l][m][o][p] = ____childObjects.getString("value");

                                                                                // Entries that are not files get a row with an icon
                                                                                // left of the text. Name Why uses ic_why; name C-Ver
                                                                                // uses ic_cver and italic text. An entry with
                                                                                // another name still adds a row, with empty text and
                                                                                // no icon image.
                                                                                if (!____childObjects.getString("type").equals("file")) {
                                                                                    LinearLayout.LayoutParams textviewparams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                                            ViewGroup.LayoutParams.WRAP_CONTENT);
                                                                                    textviewparams2.setMargins(20, 10, 20, 20);

                                                                                    TextView txtView2 = new TextView(context);
                                                                                    txtView2.setLayoutParams(textviewparams2);
                                                                                    txtView2.setGravity(Gravity.LEFT);
                                                                                    txtView2.setTextColor(context.getResources().getColor(R.color.colorWhite));

                                                                                    ImageView img3 = new ImageView(context);

                                                                                    LinearLayout.LayoutParams imgParams2 = new LinearLayout.LayoutParams(30, 30);
                                                                                    imgParams2.setMargins(10, 10, 10, 10);
                                                                                    imgParams2.gravity = Gravity.CENTER;
                                                                                    img3.setLayoutParams(imgParams2);

                                                                                    if (____childObjects.getString("name").equals("Why")) {
                                                                                        txtView2.setText(____childObjects.getString("value"));
                                                                                        img3.setImageDrawable(img3.getResources().getDrawable(R.drawable.ic_why));
                                                                                    }
                                                                                    if (____childObjects.getString("name").equals("C-Ver")) {
                                                                                        txtView2.setText(____childObjects.getString("value"));
                                                                                        txtView2.setTypeface(txtView2.getTypeface(), Typeface.ITALIC);
                                                                                        img3.setImageDrawable(img3.getResources().getDrawable(R.drawable.ic_cver));
                                                                                    }

                                                                                    LinearLayout linear_y1 = new LinearLayout(context);
                                                                                    linear_y1.setOrientation(LinearLayout.HORIZONTAL);
                                                                                    linear_y1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                                                                    linear_y1.addView(img3);
                                                                                    linear_y1.addView(txtView2);

                                                                                    linearLayout2.addView(linear_y1);
                                                                                    approvalDetailViewAdapter.layout_fishbone.setLayoutParams(parentParams);

                                                                                } else if (____childObjects.getString("type").equals("file") && !____childObjects.getString("value").equals("")) {
                                                                                    ImageView img_dl = new ImageView(context);
                                                                                    img_dl.setImageDrawable(approvalDetailViewAdapter.img_download.getDrawable());
                                                                                    img_dl.setMaxWidth(approvalDetailViewAdapter.img_download.getWidth());
                                                                                    img_dl.setMaxHeight(approvalDetailViewAdapter.img_download.getHeight());
                                                                                    img_dl.setLayoutParams(approvalDetailViewAdapter.img_file.getLayoutParams());

                                                                                    final TextView text_file = new TextView(context);
                                                                                    text_file.setTextColor(context.getResources().getColor(R.color.colorPrimaryBlue));
                                                                                    text_file.setText(____childObjects.getString("value"));
                                                                                    text_file.setLayoutParams(approvalDetailViewAdapter.text_file_name.getLayoutParams());
                                                                                    text_file.setTypeface(text_file.getTypeface(), Typeface.ITALIC);
                                                                                    text_file.setPadding(10,10,10,10);
                                                                                    // Tapping the name starts the download. The request
                                                                                    // URL is the getUrlDownload() prefix followed by the
                                                                                    // text shown in text_file, so that text must stay
                                                                                    // the raw file name. DownloadManager keeps a
                                                                                    // notification while downloading and after
                                                                                    // completion, and a toast confirms the start.
                                                                                    text_file.setOnClickListener(new View.OnClickListener() {
                                                                                        @TargetApi(Build.VERSION_CODES.GINGERBREAD)
                                                                                        @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
                                                                                        @Override
                                                                                        public void onClick(View view) {
                                                                                            URL url = new URL();

                                                                                            DownloadManager downloadmanager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                                                                                            Uri uri = Uri.parse(url.getUrlDownload() + text_file.getText().toString());
                                                                                            DownloadManager.Request request = new DownloadManager.Request(uri);
                                                                                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                                                                            Long reference = downloadmanager.enqueue(request);

                                                                                            Toast.makeText(context, "Downloading file " + text_file.getText().toString(), Toast.LENGTH_SHORT).show();
                                                                                        }
                                                                                    });

                                                                                    // The icon starts the same download as tapping the
                                                                                    // name, reading the file name from the same text
                                                                                    // view.
                                                                                    img_dl.setOnClickListener(new View.OnClickListener() {
                                                                                        @TargetApi(Build.VERSION_CODES.GINGERBREAD)
                                                                                        @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
                                                                                        @Override
                                                                                        public void onClick(View view) {
                                                                                            URL url = new URL();

                                                                                            DownloadManager downloadmanager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                                                                                            Uri uri = Uri.parse(url.getUrlDownload() + text_file.getText().toString());
                                                                                            DownloadManager.Request request = new DownloadManager.Request(uri);
                                                                                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                                                                            Long reference = downloadmanager.enqueue(request);

                                                                                            Toast.makeText(context, "Downloading file " + text_file.getText().toString(), Toast.LENGTH_SHORT).show();
                                                                                        }
                                                                                    });

                                                                                    // File rows here get their own 20 px margins instead
                                                                                    // of the template row's layout parameters.
                                                                                    LinearLayout.LayoutParams file_params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                                                                    file_params2.setMargins(20, 20, 20, 20);

                                                                                    LinearLayout ll_file2 = new LinearLayout(context);
                                                                                    // Background and elevation come from the hidden
                                                                                    // ll_file template so these rows look like the file
                                                                                    // rows made by add_file.
                                                                                    ll_file2.setBackgroundDrawable(approvalDetailViewAdapter.ll_file.getBackground());
                                                                                    ll_file2.setOrientation(LinearLayout.HORIZONTAL);
                                                                                    ll_file2.setLayoutParams(file_params2);
                                                                                    ll_file2.setElevation(approvalDetailViewAdapter.ll_file.getElevation());
                                                                                    ll_file2.addView(img_dl);
                                                                                    ll_file2.addView(text_file);

                                                                                    linearLayout2.addView(ll_file2);
                                                                                    approvalDetailViewAdapter.layout_fishbone.setLayoutParams(parentParams);
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        } else if (subStep.getString("name").equals("Why-Why Analisis")) {
                                            add_title(approvalDetailViewAdapter, linearLayout, object_attribute.getString("name"));
                                            // Only two levels below the attribute are read here;
                                            // anything deeper is ignored.
                                            if (object_attribute.has("children")) {
                                                JSONArray childArray = new JSONArray(object_attribute.getString("children"));

                                                for (int l = 0; l < childArray.length(); l++) {
                                                    JSONObject childObjects = new JSONObject(childArray.getString(l));

                                                    if (childObjects.has("children")) {
                                                        JSONArray _childArray = new JSONArray(childObjects.getString("children"));

                                                        for (int m = 0; m < _childArray.length(); m++) {
                                                            JSONObject _childObjects = new JSONObject(_childArray.getString(m));

                                                            if (_childObjects.getString("type").equals("file") && !_childObjects.getString("value").equals("")) {
                                                                add_value(approvalDetailViewAdapter, linearLayout, _childObjects.getString("name") + ":");
                                                                add_file(approvalDetailViewAdapter, linearLayout, _childObjects.getString("value"));
                                                            }
                                                            if (_childObjects.getString("name").equals("Why")) {
                                                                add_value(approvalDetailViewAdapter, linearLayout, _childObjects.getString("name") + ":");
                                                                add_value(approvalDetailViewAdapter, linearLayout, _childObjects.getString("value"));
                                                            }
                                                            if (_childObjects.getString("name").equals("C-Ver")) {
                                                                add_value(approvalDetailViewAdapter, linearLayout, _childObjects.getString("name") + ":");
                                                                add_value(approvalDetailViewAdapter, linearLayout, _childObjects.getString("value"));
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        } else {
                                            // Here the head value and the boxes come from the
                                            // attribute's children: each child overwrites the head
                                            // value and replaces _childArray with its own
                                            // children. With two children, the head shows the
                                            // second child's value and the boxes are built from
                                            // the second child's children.
                                            if (object_attribute.getString("name").equals("Fishbone")) {
                                                approvalDetailViewAdapter.text_name_substep.setText(subStep.getString("name"));

                                                LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                                parentParams.setMargins(10, 10, 10, 10);

                                                int parentWidth = context.getResources().getDisplayMetrics().widthPixels / 2;
                                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(parentWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                                                params.setMargins(10, 10, 10, 10);
                                                params.gravity = Gravity.CENTER;

                                                LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                                textViewParams.setMargins(20, 10, 20, 20);

                                                TextView textView1 = new TextView(context);
                                                textView1.setText(object_attribute.getString("name").toUpperCase());
                                                textView1.setLayoutParams(parentParams);
                                                textView1.setGravity(Gravity.CENTER);
                                                textView1.setTypeface(textView1.getTypeface(), Typeface.BOLD);
                                                textView1.setTextColor(context.getResources().getColor(R.color.colorWhite));
                                                textView1.setTextSize(16);

                                                TextView textView2 = new TextView(context);
                                                textView2.setLayoutParams(textViewParams);
                                                textView2.setGravity(Gravity.CENTER);
                                                textView2.setTextColor(context.getResources().getColor(R.color.colorWhite));

                                                JSONArray childArray = new JSONArray(object_attribute.getString("children"));
                                                // Starts empty, so an attribute with no children
                                                // draws only the head, with an empty value line and
                                                // no boxes.
                                                JSONArray _childArray = new JSONArray();
                                                for (int l = 0; l < childArray.length(); l++) {
                                                    JSONObject childObjects = new JSONObject(childArray.getString(l));
                                                    _childArray = new JSONArray(childObjects.getString("children"));
                                                    textView2.setText(childObjects.getString("value"));
                                                }

                                                View view = new View(context);
                                                LinearLayout.LayoutParams view_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
                                                view_params.setMargins(0, 10, 0, 10);
                                                view.setLayoutParams(view_params);
                                                view.setBackgroundColor(view.getResources().getColor(R.color.colorWhite));

                                                LinearLayout linearLayout1 = new LinearLayout(context);
                                                linearLayout1.setOrientation(LinearLayout.VERTICAL);
                                                linearLayout1.setLayoutParams(params);
                                                linearLayout1.setBackground(context.getResources().getDrawable(R.drawable.fishbone_head));
                                                linearLayout1.addView(textView1);
                                                linearLayout1.addView(view);
                                                linearLayout1.addView(textView2);
                                                approvalDetailViewAdapter.layout_fishbone.addView(linearLayout1);

                                                approvalDetailViewAdapter.layout_fishbone.setLayoutParams(parentParams);
                                                String[] childName = new String[_childArray.length()];

                                                // Boxes are built from _childArray as in the
                                                // Fishbone substep branch: one connector and one box
                                                // per entry, alternating right and left by index m,
                                                // with the entry's name upper-cased as the box
                                                // title.
                                                for (int m = 0; m < _childArray.length(); m++) {
                                                    JSONObject _childObjects = new JSONObject(_childArray.getString(m));
                                                    Log.d("LABEL", _childObjects.getString("name"));

                                                    childName[m] = _childObjects.getString("name");

                                                    LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(parentWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                                                    childParams.setMargins(10, 20, 10, 20);

                                                    LinearLayout.LayoutParams childLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                                    childLayoutParams.setMargins(20, 10, 20, 10);

                                                    TextView textView = new TextView(context);
                                                    textView.setText(childName[m].toUpperCase());
                                                    textView.setLayoutParams(childLayoutParams);
                                                    textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
                                                    textView.setTextColor(context.getResources().getColor(R.color.colorWhite));
                                                    textView.setTextSize(16);

                                                    if (m % 2 == 1) {
                                                        childParams.gravity = Gravity.LEFT;
                                                        textView.setGravity(Gravity.RIGHT);
                                                    } else {
                                                        childParams.gravity = Gravity.RIGHT;
                                                        textView.setGravity(Gravity.LEFT);
                                                    }

                                                    textView.setGravity(Gravity.CENTER);

                                                    View view2 = new View(context);
                                                    view_params.setMargins(0, 10, 0, 10);
                                                    view2.setLayoutParams(view_params);
                                                    view2.setBackgroundColor(view2.getResources().getColor(R.color.colorWhite));

                                                    LinearLayout linearLayout2 = new LinearLayout(context);
                                                    linearLayout2.setOrientation(LinearLayout.VERTICAL);
                                                    linearLayout2.setLayoutParams(childParams);
                                                    linearLayout2.setBackground(context.getResources().getDrawable(R.drawable.fishbone_body));
                                                    linearLayout2.addView(textView);

                                                    LinearLayout vLineLayout = new LinearLayout(context);
                                                    vLineLayout.setOrientation(LinearLayout.VERTICAL);
                                                    vLineLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                                    vLineLayout.setGravity(Gravity.CENTER);

                                                    View vLine = new View(context);
                                                    vLine.setLayoutParams(new LinearLayout.LayoutParams(5, 30));
                                                    vLine.setBackgroundColor(Color.parseColor("#B3B3B3"));
                                                    vLineLayout.addView(vLine);
                                                    approvalDetailViewAdapter.layout_fishbone.addView(vLineLayout);
                                                    approvalDetailViewAdapter.layout_fishbone.addView(linearLayout2);

                                                    // Each box's children become divider-separated lines
                                                    // of bold text; their children may add Valid rows,
                                                    // and entries two levels further down become
                                                    // numbered Why and C-Ver lines or download rows.
                                                    if (_childObjects.has("children") && !_childObjects.isNull("children")) {
                                                        String why_value[][] = new String[_childArray.length()][];
                                                        JSONArray __childArray = new JSONArray(_childObjects.getString("children"));

                                                        why_value[m] = new String[__childArray.length()];

                                                        for (int n = 0; n < __childArray.length(); n++) {
                                                            JSONObject __childObjects = new JSONObject(__childArray.getString(n));

                                                            why_value[m][n] = __childObjects.getString("value");
                                                            LinearLayout.LayoutParams textparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                                            textparams.setMargins(10, 20, 20, 20);

                                                            TextView tv4 = new TextView(context);
                                                            tv4.setText(why_value[m][n]);
                                                            tv4.setLayoutParams(textparams);
                                                            tv4.setTypeface(textView.getTypeface(), Typeface.BOLD);
                                                            tv4.setGravity(Gravity.LEFT);
                                                            tv4.setTextColor(context.getResources().getColor(R.color.colorWhite));

                                                            View view3 = new View(context);
                                                            view_params.setMargins(0, 10, 0, 10);
                                                            view3.setLayoutParams(view_params);
                                                            view3.setBackgroundColor(view2.getResources().getColor(R.color.colorWhite));
                                                            linearLayout2.addView(view3);
                                                            linearLayout2.addView(tv4);
                                                            approvalDetailViewAdapter.layout_fishbone.setLayoutParams(parentParams);

                                                            if (__childObjects.has("children") && !__childObjects.isNull("children")) {
                                                                JSONArray ___childArray = new JSONArray(__childObjects.getString("children"));

                                                                for (int o = 0; o < ___childArray.length(); o++) {
                                                                    JSONObject ___childObjects = new JSONObject(___childArray.getString(o));
                                                                    String t = ___childObjects.getString("name");

                                                                    // Same Valid row as in the other branch: true or 1
                                                                    // shows Valid, false or 0 shows Not Valid, and any
                                                                    // other non-empty value adds a row with an empty
                                                                    // label.
                                                                    if (t.equals("Valid") && (!___childObjects.getString("value").equals("") && !___childObjects.getString("value").equals(null))) {
                                                                        LinearLayout.LayoutParams textviewparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                                                ViewGroup.LayoutParams.WRAP_CONTENT);
                                                                        textviewparams.setMargins(10, 20, 20, 20);

                                                                        TextView txtView = new TextView(context);
                                                                        txtView.setLayoutParams(textviewparams);
                                                                        txtView.setTypeface(textView.getTypeface(), Typeface.BOLD);
                                                                        txtView.setGravity(Gravity.LEFT);
                                                                        txtView.setTextColor(context.getResources().getColor(R.color.colorWhite));

                                                                        ImageView img = new ImageView(context);
                                                                        if (___childObjects.getString("value").equals("true") || ___childObjects.getString("value").equals("1")) {
                                                                            img.setBackground(img.getResources().getDrawable(R.drawable.ic_cver));
                                                                            img.setImageDrawable(img.getResources().getDrawable(R.drawable.ic_valid));
                                                                            txtView.setText("Valid");
                                                                        } else if (___childObjects.getString("value").equals("false") || ___childObjects.getString("value").equals("0")) {
                                                                            img.setBackground(img.getResources().getDrawable(R.drawable.ic_cver));
                                                                            img.setImageDrawable(img.getResources().getDrawable(R.drawable.ic_not_valid));
                                                                            txtView.setText("Not Valid");
                                                                        }

                                                                        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(30, 30);
                                                                        imgParams.setMargins(10, 10, 10, 10);
                                                                        imgParams.gravity = Gravity.CENTER;
                                                                        img.setLayoutParams(imgParams);

                                                                        LinearLayout linear = new LinearLayout(context);
                                                                        linear.setOrientation(LinearLayout.HORIZONTAL);
                                                                        linear.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                                                        linear.addView(txtView);
                                                                        linear.addView(img);

                                                                        linearLayout2.addView(linear);
                                                                    }
                                                                    if (___childObjects.has("children") && !___childObjects.isNull("children")) {
                                                                        String greatgrandchild[][][] = new String[_childArray.length()][][];
                                                                        JSONArray ____childArray = new JSONArray(___childObjects.getString("children"));

                                                                        greatgrandchild[m] = new String[__childArray.length()][];
                                                                        greatgrandchild[m][n] = new String[____childArray.length()];

                                                                        // running number shown in the "Why n:" / "C-Ver n:" labels
                                                                        int x = 1;
                                                                        // All Why and C-Ver lines under one entry of this
                                                                        // level share that entry's number. Lines under the
                                                                        // first entry read Why 1: and C-Ver 1:, those under
                                                                        // the second read Why 2: and C-Ver 2:, and x starts
                                                                        // again at 1 for the next parent entry.
                                                                        for (int p = 0; p < ____childArray.length(); p++) {
                                                                            JSONObject ____childObjects = new JSONObject(____childArray.getString(p));
                                                                            greatgrandchild[m][n][p] = ____childObjects.getString("value");

                                                                            if (____childObjects.has("children") && !____childObjects.isNull("children")) {
                                                                                String Y[][][][] = new String[_childArray.length()][__childArray.length()][____childArray.length()][];
                                                                                JSONArray _____childArray = new JSONArray(____childObjects.getString("children"));

                                                                                Y[m][n][p] = new String[_____childArray.length()];

                                                                                for (int q = 0; q < _____childArray.length(); q++) {
                                                                                    JSONObject _____childObjects = new JSONObject(_____childArray.getString(q));

                                                                                    Y[m][n][p][q] = _____childObjects.getString("value");

                                                                                    // Non-file entries become a vertical pair: a bold
                                                                                    // label such as Why 2: on top and the value below
                                                                                    // it; C-Ver values are italic.
                                                                                    if (!_____childObjects.getString("type").equals("file")) {
                                                                                        LinearLayout.LayoutParams textviewparams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                                                ViewGroup.LayoutParams.WRAP_CONTENT);
                                                                                        textviewparams2.setMargins(20, 10, 20, 20);

                                                                                        TextView txtView2 = new TextView(context);
                                                                                        txtView2.setLayoutParams(textviewparams2);
                                                                                        txtView2.setGravity(Gravity.LEFT);
                                                                                        txtView2.setTextColor(context.getResources().getColor(R.color.colorWhite));

                                                                                        ImageView img3 = new ImageView(context);

                                                                                        TextView txtView3 = new TextView(context);
                                                                                        txtView3.setLayoutParams(textviewparams2);
                                                                                        txtView3.setTypeface(textView.getTypeface(), Typeface.BOLD);
                                                                                        txtView3.setGravity(Gravity.LEFT);
                                                                                        txtView3.setTextColor(context.getResources().getColor(R.color.colorWhite));

                                                                                        if (_____childObjects.getString("name").equals("Why")) {
                                                                                            txtView2.setText(_____childObjects.getString("value"));
                                                                                            img3.setImageDrawable(img3.getResources().getDrawable(R.drawable.ic_why));
                                                                                            txtView3.setText("Why" + " " + String.valueOf(x) + ":");
                                                                                        }
                                                                                        if (_____childObjects.getString("name").equals("C-Ver")) {
                                                                                            txtView2.setText(_____childObjects.getString("value"));
                                                                                            txtView2.setTypeface(txtView2.getTypeface(), Typeface.ITALIC);
                                                                                            img3.setImageDrawable(img3.getResources().getDrawable(R.drawable.ic_cver));
                                                                                            txtView3.setText("C-Ver" + " " + String.valueOf(x) + ":");
                                                                                        }

                                                                                        LinearLayout.LayoutParams imgParams2 = new LinearLayout.LayoutParams(30, 30);
                                                                                        imgParams2.setMargins(10, 10, 10, 10);
                                                                                        imgParams2.gravity = Gravity.CENTER;
                                                                                        img3.setLayoutParams(imgParams2);

                                                                                        // The pair is laid out vertically with the label
                                                                                        // above the value text.
                                                                                        LinearLayout linear_y1 = new LinearLayout(context);
                                                                                        linear_y1.setOrientation(LinearLayout.VERTICAL);
                                                                                        linear_y1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                                                                        linear_y1.addView(txtView3);
                                                                                        linear_y1.addView(txtView2);

                                                                                        linearLayout2.addView(linear_y1);
                                                                                        approvalDetailViewAdapter.layout_fishbone.setLayoutParams(parentParams);

                                                                                    } else if (_____childObjects.getString("type").equals("file") && !_____childObjects.getString("value").equals("")) {
                                                                                        ImageView img_dl = new ImageView(context);
                                                                                        img_dl.setImageDrawable(approvalDetailViewAdapter.img_download.getDrawable());
                                                                                        img_dl.setMaxWidth(approvalDetailViewAdapter.img_download.getWidth());
                                                                                        img_dl.setMaxHeight(approvalDetailViewAdapter.img_download.getHeight());
                                                                                        img_dl.setLayoutParams(approvalDetailViewAdapter.img_file.getLayoutParams());

                                                                                        final TextView text_file = new TextView(context);
                                                                                        text_file.setTextColor(context.getResources().getColor(R.color.colorPrimaryBlue));
                                                                                        text_file.setText(_____childObjects.getString("value"));
                                                                                        text_file.setLayoutParams(approvalDetailViewAdapter.text_file_name.getLayoutParams());
                                                                                        text_file.setTypeface(text_file.getTypeface(), Typeface.ITALIC);
                                                                                        text_file.setPadding(10, 10, 10, 10);
                                                                                        text_file.setOnClickListener(new View.OnClickListener() {
                                                                                            @TargetApi(Build.VERSION_CODES.GINGERBREAD)
                                                                                            @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
                                                                                            @Override
                                                                                            public void onClick(View view) {
                                                                                                URL url = new URL();

                                                                                                DownloadManager downloadmanager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                                                                                                Uri uri = Uri.parse(url.getUrlDownload() + text_file.getText().toString());
                                                                                                DownloadManager.Request request = new DownloadManager.Request(uri);
                                                                                                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                                                                                Long reference = downloadmanager.enqueue(request);

                                                                                                Toast.makeText(context, "Downloading file " + text_file.getText().toString(), Toast.LENGTH_SHORT).show();
                                                                                            }
                                                                                        });

                                                                                        img_dl.setOnClickListener(new View.OnClickListener() {
                                                                                            @TargetApi(Build.VERSION_CODES.GINGERBREAD)
                                                                                            @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
                                                                                            @Override
                                                                                            public void onClick(View view) {
                                                                                                URL url = new URL();

                                                                                                DownloadManager downloadmanager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                                                                                                Uri uri = Uri.parse(url.getUrlDownload() + text_file.getText().toString());
                                                                                                DownloadManager.Request request = new DownloadManager.Request(uri);
                                                                                                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                                                                                Long reference = downloadmanager.enqueue(request);

                                                                                                Toast.makeText(context, "Downloading file " + text_file.getText().toString(), Toast.LENGTH_SHORT).show();
                                                                                            }
                                                                                        });

                                                                                        LinearLayout.LayoutParams file_params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                                                                        file_params2.setMargins(20, 20, 20, 20);

                                                                                        LinearLayout ll_file2 = new LinearLayout(context);
                                                                                        ll_file2.setBackgroundDrawable(approvalDetailViewAdapter.ll_file.getBackground());
                                                                                        ll_file2.setOrientation(LinearLayout.HORIZONTAL);
                                                                                        ll_file2.setLayoutParams(file_params2);
                                                                                        ll_file2.setElevation(approvalDetailViewAdapter.ll_file.getElevation());
                                                                                        ll_file2.addView(img_dl);
                                                                                        ll_file2.addView(text_file);

                                                                                        linearLayout2.addView(ll_file2);
                                                                                        approvalDetailViewAdapter.layout_fishbone.setLayoutParams(parentParams);
                                                                                    }
                                                                                }
                                                                            }

                                                                            // The number advances after every entry at this
                                                                            // level, whether or not it had children: if the
                                                                            // first entry has none, the lines under the second
                                                                            // entry still read Why 2: and C-Ver 2:.
                                                                            x++;
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            } else if (!object_attribute.getString("value").equals(null) && !object_attribute.getString("value").equals("")) {
                                                if (object_attribute.getString("type").equals("file") && !object_attribute.getString("value").equals("")) {
                                                    add_file(approvalDetailViewAdapter, linearLayout, object_attribute.getString("value"));
                                                } else if (object_attribute.getString("type").equals("text") && !object_attribute.getString("value").equals("")) {
                                                    // For the three When names a value longer than 10
                                                    // characters is cut to its first 10: a 19-character
                                                    // value keeps characters 0 through 9, while a value
                                                    // of 10 or fewer characters is shown whole.
                                                    if (object_attribute.getString("name").equals("When: Due Date") || object_attribute.getString("name").equals("When - Kapan Dilaksanakan") || object_attribute.getString("name").equals("When")) {
                                                        if (object_attribute.getString("value").length() > 10) {
                                                            add_title(approvalDetailViewAdapter, linearLayout, object_attribute.getString("name"));
                                                            add_value(approvalDetailViewAdapter, linearLayout, object_attribute.getString("value").substring(0, 10));
                                                        } else {
                                                            add_title(approvalDetailViewAdapter, linearLayout, object_attribute.getString("name"));
                                                            add_value(approvalDetailViewAdapter, linearLayout, object_attribute.getString("value"));
                                                        }
                                                    } else if (!object_attribute.getString("name").equals("Rencana")) {
                                                        add_title(approvalDetailViewAdapter, linearLayout, object_attribute.getString("name"));
                                                        add_value(approvalDetailViewAdapter, linearLayout, object_attribute.getString("value"));
                                                    }
                                                }
                                                // Children of a valued attribute: each child and
                                                // each grandchild is shown as a file row, or as a
                                                // title and value with the When cut applied. A
                                                // grandchild's title is its parent child's name, not
                                                // its own.
                                                if (object_attribute.has("children")) {
                                                    JSONArray childArray = new JSONArray(object_attribute.getString("children"));
                                                    for (int l = 0; l < childArray.length(); l++) {
                                                        JSONObject childObjects = new JSONObject(childArray.getString(l));
                                                        if (childObjects.getString("type").equals("file") && !childObjects.getString("value").equals("")) {
                                                            add_file(approvalDetailViewAdapter, linearLayout, childObjects.getString("value"));
                                                        } else if (childObjects.getString("type").equals("text") && !childObjects.getString("value").equals("")) {
                                                            add_title(approvalDetailViewAdapter, linearLayout, childObjects.getString("name"));
                                                            if (childObjects.getString("name").equals("When: Due Date") || childObjects.getString("name").equals("When - Kapan Dilaksanakan") || childObjects.getString("name").equals("When")) {
                                                                if (childObjects.getString("value").length() > 10) {
                                                                    add_value(approvalDetailViewAdapter, linearLayout, childObjects.getString("value").substring(0, 10));
                                                                } else {
                                                                    add_value(approvalDetailViewAdapter, linearLayout, childObjects.getString("value"));
                                                                }
                                                            } else {
                                                                add_value(approvalDetailViewAdapter, linearLayout, childObjects.getString("value"));
                                                            }
                                                        }
                                                        if (childObjects.has("children")) {
                                                            JSONArray _childArray = new JSONArray(childObjects.getString("children"));
                                                            for (int m = 0; m < _childArray.length(); m++) {
                                                                JSONObject _childObjects = new JSONObject(_childArray.getString(m));
                                                                if (_childObjects.getString("type").equals("file") && !_childObjects.getString("value").equals("")) {
                                                                    add_file(approvalDetailViewAdapter, linearLayout, _childObjects.getString("value"));
                                                                } else if (_childObjects.getString("type").equals("text") && !_childObjects.getString("value").equals("")) {
                                                                    add_title(approvalDetailViewAdapter, linearLayout, childObjects.getString("name"));
                                                                    if (_childObjects.getString("name").equals("When: Due Date") || _childObjects.getString("name").equals("When - Kapan Dilaksanakan") || _childObjects.getString("name").equals("When")) {
                                                                        if (_childObjects.getString("value").length() > 10) {
                                                                            add_value(approvalDetailViewAdapter, linearLayout, _childObjects.getString("value").substring(0, 10));
                                                                        } else {
                                                                            add_value(approvalDetailViewAdapter, linearLayout, _childObjects.getString("value"));
                                                                        }
                                                                    } else {
                                                                        add_value(approvalDetailViewAdapter, linearLayout, _childObjects.getString("value"));
                                                                    }
                                                                }
                                                            }
                                                        }

                                                        // After the last child a 2 px divider closes the
                                                        // group; with three children it is added once, after
                                                        // the third.
                                                        if (l == childArray.length() - 1) {
                                                            add_line(approvalDetailViewAdapter, linearLayout);
                                                        }
                                                    }
                                                }
                                            } else {
                                                if (object_attribute.has("children")) {
                                                    JSONArray childArray = new JSONArray(object_attribute.getString("children"));

                                                    for (int l = 0; l < childArray.length(); l++) {
                                                        JSONObject childObjects = new JSONObject(childArray.getString(l));
                                                        Log.d("value1", childObjects.getString("value"));

                                                        // A file child with a value becomes a download row
                                                        // before any of its descendants are drawn.
                                                        if (childObjects.getString("type").equals("file") && !childObjects.getString("value").equals("")) {
                                                            add_file(approvalDetailViewAdapter, linearLayout, childObjects.getString("value"));
                                                        }

                                                        if (childObjects.has("children")) {
                                                            JSONArray _childArray = new JSONArray(childObjects.getString("children"));

                                                            Log.d("child2_length", String.valueOf(_childArray.length()));
                                                            for (int m = 0; m < _childArray.length(); m++) {
                                                                JSONObject _childObjects = new JSONObject(_childArray.getString(m));
                                                                Log.d("value2", _childObjects.getString("value"));

                                                                // A grandchild file becomes a download row.
                                                                // Grandchild text under a When name shows only the
                                                                // value, cut to 10 characters when longer; any other
                                                                // name shows a combined title such as Target
                                                                // (Before), built from the child's and the
                                                                // grandchild's names, followed by the value.
                                                                if (_childObjects.getString("type").equals("file") && !_childObjects.getString("value").equals("")) {
                                                                    add_file(approvalDetailViewAdapter, linearLayout, _childObjects.getString("value"));
                                                                } else if (_childObjects.getString("type").equals("text") && !_childObjects.getString("value").equals("")) {
                                                                    if (_childObjects.getString("name").equals("When: Due Date") || _childObjects.getString("name").equals("When - Kapan Dilaksanakan") || _childObjects.getString("name").equals("When")) {
                                                                        if (_childObjects.getString("value").length() > 10) {
                                                                            add_value(approvalDetailViewAdapter, linearLayout, _childObjects.getString("value").substring(0, 10));
                                                                        } else {
                                                                            add_value(approvalDetailViewAdapter, linearLayout, _childObjects.getString("value"));
                                                                        }
                                                                    } else {
                                                                        add_title(approvalDetailViewAdapter, linearLayout, childObjects.getString("name") + " (" + _childObjects.getString("name") + ")");
                                                                        add_value(approvalDetailViewAdapter, linearLayout, _childObjects.getString("value"));
                                                                    }
                                                                }

                                                                // At the third level only file entries with a value
                                                                // produce a view.
                                                                if (_childObjects.has("children")) {
                                                                    JSONArray __childArray = new JSONArray(_childObjects.getString("children"));

                                                                    for (int n = 0; n < __childArray.length(); n++) {
                                                                        JSONObject __childObjects = new JSONObject(__childArray.getString(n));

                                                                        if (__childObjects.getString("type").equals("file") && !__childObjects.getString("value").equals("")) {
                                                                            add_file(approvalDetailViewAdapter, linearLayout, __childObjects.getString("value"));
                                                                        }
                                                                        if (__childObjects.getString("type").equals("text")) {
                                                                            __childObjects.getString("value").equals("");
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }

                                                        // The child's own text comes last, after everything
                                                        // drawn for its grandchildren.
                                                        if (childObjects.getString("type").equals("text") && !childObjects.getString("value").equals("")) {
                                                            add_title(approvalDetailViewAdapter, linearLayout, childObjects.getString("name"));
                                                            if (childObjects.getString("name").equals("When: Due Date") || childObjects.getString("name").equals("When - Kapan Dilaksanakan") || childObjects.getString("name").equals("When")) {

                                                                if (childObjects.getString("value").length() > 10) {
                                                                    add_value(approvalDetailViewAdapter, linearLayout, childObjects.getString("value").substring(0, 10));
                                                                } else {
                                                                    add_value(approvalDetailViewAdapter, linearLayout, childObjects.getString("value"));
                                                                }
                                                            } else {
                                                                add_value(approvalDetailViewAdapter, linearLayout, childObjects.getString("value"));
                                                            }

                                                        }

                                                        // Divider after the last child, as in the valued
                                                        // branch above.
                                                        if (l == childArray.length() - 1) {
                                                            add_line(approvalDetailViewAdapter, linearLayout);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Shown when success is not true; this row gets no comment cards or substeps while
                // the role and button logic below still runs.
                Toast.makeText(context, "Error while getting data", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            // The stack trace is only printed; the card keeps whatever was drawn before the
            // failing key.
            e.printStackTrace();
        }

        // The user whose id is compared with the row's three reviewer ids below.
        Users user = SharedPreferencesManager.getInstance(context).getUser();
        // Default state of the points panel: shown only on the last step while all three statuses
        // and all three points are still 0. The role blocks below can override it; they run in the
        // order advisor, facilitator, performance manager, so when the user's id matches several
        // roles the last matching block decides.
        if (approvalList.get(position).getIs_last_step() == 1 && approvalList.get(position).getStatus_advisor() == 0 && kaizenList.get(position).getPoint_advisor() == 0 && approvalList.get(position).getStatus_facilitator() == 0 && kaizenList.get(position).getPoint_facilitator() == 0 && approvalList.get(position).getStatus_performance_manager() == 0 && kaizenList.get(position).getPoint_performance_manager() == 0) {
            approvalDetailViewAdapter.layout_add_points.setVisibility(View.VISIBLE);
        } else {
            approvalDetailViewAdapter.layout_add_points.setVisibility(View.GONE);
        }

        // Advisor view. When the row has no data, both the button group and the whole detail
        // section are hidden, and the points panel keeps its default from above.
        if (user.getId() == approvalList.get(position).getId_advisor()) {
            if (approvalList.get(position).getIsData() == false) {
                approvalDetailViewAdapter.ll_button_group.setVisibility(View.GONE);
                approvalDetailViewAdapter.layout_approval_detail.setVisibility(View.GONE);
            } else {
                // The buttons appear only while the advisor's status is 0; statuses 1, 2 and 3
                // hide them, and any other value leaves the group as it was.
                if (approvalList.get(position).getStatus_advisor() == 0) {
                    approvalDetailViewAdapter.ll_button_group.setVisibility(View.VISIBLE);
                } else if (approvalList.get(position).getStatus_advisor() == 3) {
                    approvalDetailViewAdapter.ll_button_group.setVisibility(View.GONE);
                } else if (approvalList.get(position).getStatus_advisor() == 2) {
                    approvalDetailViewAdapter.ll_button_group.setVisibility(View.GONE);
                } else if (approvalList.get(position).getStatus_advisor() == 1) {
                    approvalDetailViewAdapter.ll_button_group.setVisibility(View.GONE);
                }

                // The advisor gets the points panel on the last step once all three reviewers have
                // status 1 and the advisor's own point is still 0; otherwise it is hidden,
                // replacing the default set above.
                if (approvalList.get(position).getIs_last_step() == 1 && approvalList.get(position).getStatus_advisor() == 1 && kaizenList.get(position).getPoint_advisor() == 0 && approvalList.get(position).getStatus_facilitator() == 1 && approvalList.get(position).getStatus_performance_manager() == 1) {
                    approvalDetailViewAdapter.layout_add_points.setVisibility(View.VISIBLE);
                } else {
                    approvalDetailViewAdapter.layout_add_points.setVisibility(View.GONE);
                }
            }
        }

        // Facilitator view. The panel is hidden first, so with no data it stays hidden; the button
        // group follows the facilitator's status the same way it follows the advisor's.
        if (user.getId() == approvalList.get(position).getId_facilitator()) {
            approvalDetailViewAdapter.layout_add_points.setVisibility(View.GONE);

            if (approvalList.get(position).getIsData() == false) {
                approvalDetailViewAdapter.ll_button_group.setVisibility(View.GONE);
                approvalDetailViewAdapter.layout_approval_detail.setVisibility(View.GONE);
            } else {
                if (approvalList.get(position).getStatus_facilitator() == 0) {
                    approvalDetailViewAdapter.ll_button_group.setVisibility(View.VISIBLE);
                } else if (approvalList.get(position).getStatus_facilitator() == 3) {
                    approvalDetailViewAdapter.ll_button_group.setVisibility(View.GONE);
                } else if (approvalList.get(position).getStatus_facilitator() == 2) {
                    approvalDetailViewAdapter.ll_button_group.setVisibility(View.GONE);
                } else if (approvalList.get(position).getStatus_facilitator() == 1) {
                    approvalDetailViewAdapter.ll_button_group.setVisibility(View.GONE);
                }

                // Shown to the facilitator on the last step when all three statuses are 1 and the
                // facilitator's point is still 0.
                if (approvalList.get(position).getIs_last_step() == 1 && approvalList.get(position).getStatus_facilitator() == 1 && kaizenList.get(position).getPoint_facilitator() == 0 && approvalList.get(position).getStatus_advisor() == 1 && approvalList.get(position).getStatus_performance_manager() == 1) {
                    approvalDetailViewAdapter.layout_add_points.setVisibility(View.VISIBLE);
                } else {
                    approvalDetailViewAdapter.layout_add_points.setVisibility(View.GONE);
                }
            }
        }

        // Performance manager view, with the same pattern keyed on the performance manager's
        // status and point.
        if (user.getId() == approvalList.get(position).getId_performance_manager()) {
            approvalDetailViewAdapter.layout_add_points.setVisibility(View.GONE);

            if (approvalList.get(position).getIsData() == false) {
                approvalDetailViewAdapter.ll_button_group.setVisibility(View.GONE);
                approvalDetailViewAdapter.layout_approval_detail.setVisibility(View.GONE);
            } else {
                if (approvalList.get(position).getStatus_performance_manager() == 0) {
                    approvalDetailViewAdapter.ll_button_group.setVisibility(View.VISIBLE);
                } else if (approvalList.get(position).getStatus_performance_manager() == 3) {
                    approvalDetailViewAdapter.ll_button_group.setVisibility(View.GONE);
                } else if (approvalList.get(position).getStatus_performance_manager() == 2) {
                    approvalDetailViewAdapter.ll_button_group.setVisibility(View.GONE);
                } else if (approvalList.get(position).getStatus_performance_manager() == 1) {
                    approvalDetailViewAdapter.ll_button_group.setVisibility(View.GONE);
                }

                // Shown to the performance manager on the last step when all three statuses are 1
                // and the performance manager's point is still 0.
                if (approvalList.get(position).getIs_last_step() == 1 && approvalList.get(position).getStatus_performance_manager() == 1 && kaizenList.get(position).getPoint_performance_manager() == 0 && approvalList.get(position).getStatus_advisor() == 1 && approvalList.get(position).getStatus_facilitator() == 1) {
                    approvalDetailViewAdapter.layout_add_points.setVisibility(View.VISIBLE);
                } else {
                    approvalDetailViewAdapter.layout_add_points.setVisibility(View.GONE);
                }
            }
        }

        // Opens the points dialog for the row's theme. The theme fixes the dialog layout, how many
        // step inputs it has and each input's maximum: themes 1 and 2 have eight inputs, theme 3
        // six, theme 4 four, theme 5 two, themes 6 and 7 four. For a theme outside 1 to 7 no
        // dialog is shown.
        approvalDetailViewAdapter.btn_add_points.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is built on the clicked view's context cast to AppCompatActivity;
                // that local shadows the adapter's context field inside this handler, which is why
                // the user is read through ApprovalDetailAdapter.this.context.
                final AppCompatActivity context = (AppCompatActivity) view.getContext();
                final Dialog dialog = new Dialog(context);
                Users user = SharedPreferencesManager.getInstance(ApprovalDetailAdapter.this.context).getUser();

                // Theme 1 maxima per step are 60, 30, 85, 45, 90, 105, 45 and 10, adding up to 470
                // points; getMaxPoint holds the same numbers for the same step names.
                if (approvalList.get(position).getId_theme() == 1) {
                    dialog.setContentView(R.layout.point_sgia);

                    final EditText input_step_1 = (EditText) dialog.findViewById(R.id.input_step_1);
                    final EditText input_step_2 = (EditText) dialog.findViewById(R.id.input_step_2);
                    final EditText input_step_3 = (EditText) dialog.findViewById(R.id.input_step_3);
                    final EditText input_step_4 = (EditText) dialog.findViewById(R.id.input_step_4);
                    final EditText input_step_5 = (EditText) dialog.findViewById(R.id.input_step_5);
                    final EditText input_step_6 = (EditText) dialog.findViewById(R.id.input_step_6);
                    final EditText input_step_7 = (EditText) dialog.findViewById(R.id.input_step_7);
                    final EditText input_step_8 = (EditText) dialog.findViewById(R.id.input_step_8);
                    final Button submit = (Button) dialog.findViewById(R.id.btn_submit);

                    // The dialog shows the row's team name so the reviewer sees which team is
                    // being scored.
                    TextView text_team_name = (TextView) dialog.findViewById(R.id.txt_team_name);
                    text_team_name.setText(approvalList.get(position).getTeam_name());

                    // A transparent window background lets the shape drawn by the dialog layout
                    // show instead of the default window frame.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.show();

                    // Inputs are checked in order and the first one that is empty or above its
                    // maximum gets the error and the focus, ending this submit; with step 1 at 61
                    // the error reads Maximum point is 60 and steps 2 to 8 are not checked on that
                    // press.
                    submit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View submitView) {
                            if (TextUtils.isEmpty(input_step_1.getText().toString())) {
                                input_step_1.setError("Point cannot be empty");
                                input_step_1.requestFocus();
                                return;
                            } else if (Integer.parseInt(input_step_1.getText().toString()) > 60) {
                                input_step_1.setError("Maximum point is 60");
                                input_step_1.requestFocus();
                                return;
                            }

                            if (TextUtils.isEmpty(input_step_2.getText().toString())) {
                                input_step_2.setError("Point cannot be empty");
                                input_step_2.requestFocus();
                                return;
                            } else if (Integer.parseInt(input_step_2.getText().toString()) > 30) {
                                input_step_2.setError("Maximum point is 30");
                                input_step_2.requestFocus();
                                return;
                            }

                            if (TextUtils.isEmpty(input_step_3.getText().toString())) {
                                input_step_3.setError("Point cannot be empty");
                                input_step_3.requestFocus();
                                return;
                            } else if (Integer.parseInt(input_step_3.getText().toString()) > 85) {
                                input_step_3.setError("Maximum point is 85");
                                input_step_3.requestFocus();
                                return;
                            }

                            if (TextUtils.isEmpty(input_step_4.getText().toString())) {
                                input_step_4.setError("Point cannot be empty");
                                input_step_4.requestFocus();
                                return;
                            } else if (Integer.parseInt(input_step_4.getText().toString()) > 45) {
                                input_step_4.setError("Maximum point is 45");
                                input_step_4.requestFocus();
                                return;
                            }

                            if (TextUtils.isEmpty(input_step_5.getText().toString())) {
                                input_step_5.setError("Point cannot be empty");
                                input_step_5.requestFocus();
                                return;
                            } else if (Integer.parseInt(input_step_5.getText().toString()) > 90) {
                                input_step_5.setError("Maximum point is 90");
                                input_step_5.requestFocus();
                                return;
                            }

                            if (TextUtils.isEmpty(input_step_6.getText().toString())) {
                                input_step_6.setError("Point cannot be empty");
                                input_step_6.requestFocus();
                                return;
                            } else if (Integer.parseInt(input_step_6.getText().toString()) > 105) {
                                input_step_6.setError("Maximum point is 105");
                                input_step_6.requestFocus();
                                return;
                            }

                            if (TextUtils.isEmpty(input_step_7.getText().toString())) {
                                input_step_7.setError("Point cannot be empty");
                                input_step_7.requestFocus();
                                return;
                            } else if (Integer.parseInt(input_step_7.getText().toString()) > 45) {
                                input_step_7.setError("Maximum point is 45");
                                input_step_7.requestFocus();
                                return;
                            }

                            if (TextUtils.isEmpty(input_step_8.getText().toString())) {
                                input_step_8.setError("Point cannot be empty");
                                input_step_8.requestFocus();
                                return;
                            } else if (Integer.parseInt(input_step_8.getText().toString()) > 10) {
                                input_step_8.setError("Maximum point is 10");
                                input_step_8.requestFocus();
                                return;
                            }

                            // submit_points walks id_step and reads point_value at the same index,
                            // so this row's id array may hold at most as many entries as there are
                            // values here, and the id at each index is sent with the value of the
                            // input at that index.
                            int[] id_step = pointKaizens.get(position).getId_step();
                            int[] point_value = new int[]{
                                    Integer.parseInt(input_step_1.getText().toString()),
                                    Integer.parseInt(input_step_2.getText().toString()),
                                    Integer.parseInt(input_step_3.getText().toString()),
                                    Integer.parseInt(input_step_4.getText().toString()),
                                    Integer.parseInt(input_step_5.getText().toString()),
                                    Integer.parseInt(input_step_6.getText().toString()),
                                    Integer.parseInt(input_step_7.getText().toString()),
                                    Integer.parseInt(input_step_8.getText().toString())
                            };

                            // The dialog closes and the panel hides as soon as the request is
                            // queued, without waiting for the server; a failed request only shows
                            // an Error toast.
                            submit_points(id_kaizen, id_step, user.getId(), point_value);
                            dialog.dismiss();
                            approvalDetailViewAdapter.layout_add_points.setVisibility(View.GONE);
                        }
                    });
                } else if (approvalList.get(position).getId_theme() == 2) {
                    // Theme 2 uses its own layout but the same eight inputs and maxima as theme 1,
                    // again 470 in total.
                    dialog.setContentView(R.layout.point_psg);

                    final EditText input_step_1 = (EditText) dialog.findViewById(R.id.input_step_1);
                    final EditText input_step_2 = (EditText) dialog.findViewById(R.id.input_step_2);
                    final EditText input_step_3 = (EditText) dialog.findViewById(R.id.input_step_3);
                    final EditText input_step_4 = (EditText) dialog.findViewById(R.id.input_step_4);
                    final EditText input_step_5 = (EditText) dialog.findViewById(R.id.input_step_5);
                    final EditText input_step_6 = (EditText) dialog.findViewById(R.id.input_step_6);
                    final EditText input_step_7 = (EditText) dialog.findViewById(R.id.input_step_7);
                    final EditText input_step_8 = (EditText) dialog.findViewById(R.id.input_step_8);
                    final Button submit = (Button) dialog.findViewById(R.id.btn_submit);

                    TextView text_team_name = (TextView) dialog.findViewById(R.id.txt_team_name);
                    text_team_name.setText(approvalList.get(position).getTeam_name());

                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.show();

                    submit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View submitView) {
                            if (TextUtils.isEmpty(input_step_1.getText().toString())) {
                                input_step_1.setError("Point cannot be empty");
                                input_step_1.requestFocus();
                                return;
                            } else if (Integer.parseInt(input_step_1.getText().toString()) > 60) {
                                input_step_1.setError("Maximum point is 60");
                                input_step_1.requestFocus();
                                return;
                            }

                            if (TextUtils.isEmpty(input_step_2.getText().toString())) {
                                input_step_2.setError("Point cannot be empty");
                                input_step_2.requestFocus();
                                return;
                            } else if (Integer.parseInt(input_step_2.getText().toString()) > 30) {
                                input_step_2.setError("Maximum point is 30");
                                input_step_2.requestFocus();
                                return;
                            }

                            if (TextUtils.isEmpty(input_step_3.getText().toString())) {
                                input_step_3.setError("Point cannot be empty");
                                input_step_3.requestFocus();
                                return;
                            } else if (Integer.parseInt(input_step_3.getText().toString()) > 85) {
                                input_step_3.setError("Maximum point is 85");
                                input_step_3.requestFocus();
                                return;
                            }

                            if (TextUtils.isEmpty(input_step_4.getText().toString())) {
                                input_step_4.setError("Point cannot be empty");
                                input_step_4.requestFocus();
                                return;
                            } else if (Integer.parseInt(input_step_4.getText().toString()) > 45) {
                                input_step_4.setError("Maximum point is 45");
                                input_step_4.requestFocus();
                                return;
                            }

                            if (TextUtils.isEmpty(input_step_5.getText().toString())) {
                                input_step_5.setError("Point cannot be empty");
                                input_step_5.requestFocus();
                                return;
                            } else if (Integer.parseInt(input_step_5.getText().toString()) > 90) {
                                input_step_5.setError("Maximum point is 90");
                                input_step_5.requestFocus();
                                return;
                            }

                            if (TextUtils.isEmpty(input_step_6.getText().toString())) {
                                input_step_6.setError("Point cannot be empty");
                                input_step_6.requestFocus();
                                return;
                            } else if (Integer.parseInt(input_step_6.getText().toString()) > 105) {
                                input_step_6.setError("Maximum point is 105");
                                input_step_6.requestFocus();
                                return;
                            }

                            if (TextUtils.isEmpty(input_step_7.getText().toString())) {
                                input_step_7.setError("Point cannot be empty");
                                input_step_7.requestFocus();
                                return;
                            } else if (Integer.parseInt(input_step_7.getText().toString()) > 45) {
                                input_step_7.setError("Maximum point is 45");
                                input_step_7.requestFocus();
                                return;
                            }

                            if (TextUtils.isEmpty(input_step_8.getText().toString())) {
                                input_step_8.setError("Point cannot be empty");
                                input_step_8.requestFocus();
                                return;
                            } else if (Integer.parseInt(input_step_8.getText().toString()) > 10) {
                                input_step_8.setError("Maximum point is 10");
                                input_step_8.requestFocus();
                                return;
                            }

                            // Same pairing as theme 1: eight values sent against this row's step
                            // ids by index.
                            int[] id_step = pointKaizens.get(position).getId_step();
                            int[] point_value = new int[]{
                                    Integer.parseInt(input_step_1.getText().toString()),
                                    Integer.parseInt(input_step_2.getText().toString()),
                                    Integer.parseInt(input_step_3.getText().toString()),
                                    Integer.parseInt(input_step_4.getText().toString()),
                                    Integer.parseInt(input_step_5.getText().toString()),
                                    Integer.parseInt(input_step_6.getText().toString()),
                                    Integer.parseInt(input_step_7.getText().toString()),
                                    Integer.parseInt(input_step_8.getText().toString())
                            };

                            submit_points(id_kaizen, id_step, user.getId(), point_value);
                            dialog.dismiss();
                            approvalDetailViewAdapter.layout_add_points.setVisibility(View.GONE);
                        }
                    });
                } else if (approvalList.get(position).getId_theme() == 3) {
                    // Theme 3 has six inputs with maxima 15, 15, 15, 20, 65 and 15, 145 in total.
                    dialog.setContentView(R.layout.point_5r);

                    final EditText input_step_1 = (EditText) dialog.findViewById(R.id.input_step_1);
                    final EditText input_step_2 = (EditText) dialog.findViewById(R.id.input_step_2);
                    final EditText input_step_3 = (EditText) dialog.findViewById(R.id.input_step_3);
                    final EditText input_step_4 = (EditText) dialog.findViewById(R.id.input_step_4);
                    final EditText input_step_5 = (EditText) dialog.findViewById(R.id.input_step_5);
                    final EditText input_step_6 = (EditText) dialog.findViewById(R.id.input_step_6);
                    final Button submit = (Button) dialog.findViewById(R.id.btn_submit);

                    TextView text_team_name = (TextView) dialog.findViewById(R.id.txt_team_name);
                    text_team_name.setText(approvalList.get(position).getTeam_name());

                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.show();

                    submit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View submitView) {
                            if (TextUtils.isEmpty(input_step_1.getText().toString())) {
                                input_step_1.setError("Point cannot be empty");
                                input_step_1.requestFocus();
                                return;
                            } else if (Integer.parseInt(input_step_1.getText().toString()) > 15) {
                                input_step_1.setError("Maximum point is 15");
                                input_step_1.requestFocus();
                                return;
                            }

                            if (TextUtils.isEmpty(input_step_2.getText().toString())) {
                                input_step_2.setError("Point cannot be empty");
                                input_step_2.requestFocus();
                                return;
                            } else if (Integer.parseInt(input_step_2.getText().toString()) > 15) {
                                input_step_2.setError("Maximum point is 15");
                                input_step_2.requestFocus();
                                return;
                            }

                            if (TextUtils.isEmpty(input_step_3.getText().toString())) {
                                input_step_3.setError("Point cannot be empty");
                                input_step_3.requestFocus();
                                return;
                            } else if (Integer.parseInt(input_step_3.getText().toString()) > 15) {
                                input_step_3.setError("Maximum point is 15");
                                input_step_3.requestFocus();
                                return;
                            }

                            if (TextUtils.isEmpty(input_step_4.getText().toString())) {
                                input_step_4.setError("Point cannot be empty");
                                input_step_4.requestFocus();
                                return;
                            } else if (Integer.parseInt(input_step_4.getText().toString()) > 20) {
                                input_step_4.setError("Maximum point is 20");
                                input_step_4.requestFocus();
                                return;
                            }

                            if (TextUtils.isEmpty(input_step_5.getText().toString())) {
                                input_step_5.setError("Point cannot be empty");
                                input_step_5.requestFocus();
                                return;
                            } else if (Integer.parseInt(input_step_5.getText().toString()) > 65) {
                                input_step_5.setError("Maximum point is 65");
                                input_step_5.requestFocus();
                                return;
                            }

                            if (TextUtils.isEmpty(input_step_6.getText().toString())) {
                                input_step_6.setError("Point cannot be empty");
                                input_step_6.requestFocus();
                                return;
                            } else if (Integer.parseInt(input_step_6.getText().toString()) > 15) {
                                input_step_6.setError("Maximum point is 15");
                                input_step_6.requestFocus();
                                return;
                            }

                            // Six values here, so the row's step id array may hold at most six
                            // entries for submit_points to pair them.
                            int[] id_step = pointKaizens.get(position).getId_step();
                            int[] point_value = new int[]{
                                    Integer.parseInt(input_step_1.getText().toString()),
                                    Integer.parseInt(input_step_2.getText().toString()),
                                    Integer.parseInt(input_step_3.getText().toString()),
                                    Integer.parseInt(input_step_4.getText().toString()),
                                    Integer.parseInt(input_step_5.getText().toString()),
                                    Integer.parseInt(input_step_6.getText().toString())
                            };

                            submit_points(id_kaizen, id_step, user.getId(), point_value);
                            dialog.dismiss();
                            approvalDetailViewAdapter.layout_add_points.setVisibility(View.GONE);
                        }
                    });
                } else if (approvalList.get(position).getId_theme() == 4) {
                    // Theme 4 has four inputs with maxima 15, 20, 15 and 30, 80 in total.
                    dialog.setContentView(R.layout.point_ss);

                    final EditText input_step_1 = (EditText) dialog.findViewById(R.id.input_step_1);
                    final EditText input_step_2 = (EditText) dialog.findViewById(R.id.input_step_2);
                    final EditText input_step_3 = (EditText) dialog.findViewById(R.id.input_step_3);
                    final EditText input_step_4 = (EditText) dialog.findViewById(R.id.input_step_4);
                    final Button submit = (Button) dialog.findViewById(R.id.btn_submit);

                    TextView text_team_name = (TextView) dialog.findViewById(R.id.txt_team_name);
                    text_team_name.setText(approvalList.get(position).getTeam_name());

                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.show();

                    submit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View submitView) {
                            if (TextUtils.isEmpty(input_step_1.getText().toString())) {
                                input_step_1.setError("Point cannot be empty");
                                input_step_1.requestFocus();
                                return;
                            } else if (Integer.parseInt(input_step_1.getText().toString()) > 15) {
                                input_step_1.setError("Maximum point is 15");
                                input_step_1.requestFocus();
                                return;
                            }

                            if (TextUtils.isEmpty(input_step_2.getText().toString())) {
                                input_step_2.setError("Point cannot be empty");
                                input_step_2.requestFocus();
                                return;
                            } else if (Integer.parseInt(input_step_2.getText().toString()) > 20) {
                                input_step_2.setError("Maximum point is 20");
                                input_step_2.requestFocus();
                                return;
                            }

                            if (TextUtils.isEmpty(input_step_3.getText().toString())) {
                                input_step_3.setError("Point cannot be empty");
                                input_step_3.requestFocus();
                                return;
                            } else if (Integer.parseInt(input_step_3.getText().toString()) > 15) {
                                input_step_3.setError("Maximum point is 15");
                                input_step_3.requestFocus();
                                return;
                            }

                            if (TextUtils.isEmpty(input_step_4.getText().toString())) {
                                input_step_4.setError("Point cannot be empty");
                                input_step_4.requestFocus();
                                return;
                            } else if (Integer.parseInt(input_step_4.getText().toString()) > 30) {
                                input_step_4.setError("Maximum point is 30");
                                input_step_4.requestFocus();
                                return;
                            }

                            // Four values, paired with the row's step ids by index in
                            // submit_points.
                            int[] id_step = pointKaizens.get(position).getId_step();
                            int[] point_value = new int[]{
                                    Integer.parseInt(input_step_1.getText().toString()),
                                    Integer.parseInt(input_step_2.getText().toString()),
                                    Integer.parseInt(input_step_3.getText().toString()),
                                    Integer.parseInt(input_step_4.getText().toString())
                            };

                            submit_points(id_kaizen, id_step, user.getId(), point_value);
                            dialog.dismiss();
                            approvalDetailViewAdapter.layout_add_points.setVisibility(View.GONE);
                        }
                    });
                } else if (approvalList.get(position).getId_theme() == 5) {

                    // Theme 5 has two inputs, with maxima 35 and 45.
                    dialog.setContentView(R.layout.point_new_ss);

                    final EditText input_step_1 = (EditText) dialog.findViewById(R.id.input_step_1);
                    final EditText input_step_2 = (EditText) dialog.findViewById(R.id.input_step_2);
                    final Button submit = (Button) dialog.findViewById(R.id.btn_submit);

                    TextView text_team_name = (TextView) dialog.findViewById(R.id.txt_team_name);
                    text_team_name.setText(approvalList.get(position).getTeam_name());

                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.show();

                    submit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View submitview) {
                            if (TextUtils.isEmpty(input_step_1.getText().toString())) {
                                input_step_1.setError("Point cannot be empty");
                                input_step_1.requestFocus();
                                return;
                            } else if (Integer.parseInt(input_step_1.getText().toString()) > 35) {
                                input_step_1.setError("Maximum point is 35");
                                input_step_1.requestFocus();
                                return;
                            }

                            if (TextUtils.isEmpty(input_step_2.getText().toString())) {
                                input_step_2.setError("Point cannot be empty");
                                input_step_2.requestFocus();
                                return;
                            } else if (Integer.parseInt(input_step_2.getText().toString()) > 45) {
                                input_step_2.setError("Maximum point is 45");
                                input_step_2.requestFocus();
                                return;
                            }

                            // Two values only; submit_points pairs them with the first two step
                            // ids.
                            int[] id_step = pointKaizens.get(position).getId_step();
                            int[] point_value = new int[]{
                                    Integer.parseInt(input_step_1.getText().toString()),
                                    Integer.parseInt(input_step_2.getText().toString())
                            };

                            submit_points(id_kaizen, id_step, user.getId(), point_value);
                            dialog.dismiss();
                            approvalDetailViewAdapter.layout_add_points.setVisibility(View.GONE);
                        }
                    });
                } else if (approvalList.get(position).getId_theme() == 6) {

                    // Theme 6 has four inputs with maxima 90, 130, 195 and 55, 470 in total; theme
                    // 7 below uses the same numbers with its own layout.
                    dialog.setContentView(R.layout.point_new_sgia);

                    final EditText input_step_1 = (EditText) dialog.findViewById(R.id.input_step_1);
                    final EditText input_step_2 = (EditText) dialog.findViewById(R.id.input_step_2);
                    final EditText input_step_3 = (EditText) dialog.findViewById(R.id.input_step_3);
                    final EditText input_step_4 = (EditText) dialog.findViewById(R.id.input_step_4);
                    final Button submit = (Button) dialog.findViewById(R.id.btn_submit);

                    TextView text_team_name = (TextView) dialog.findViewById(R.id.txt_team_name);
                    text_team_name.setText(approvalList.get(position).getTeam_name());

                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.show();

                    submit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View submitview) {
                            if (TextUtils.isEmpty(input_step_1.getText().toString())) {
                                input_step_1.setError("Point cannot be empty");
                                input_step_1.requestFocus();
                                return;
                            } else if (Integer.parseInt(input_step_1.getText().toString()) > 90) {
                                input_step_1.setError("Maximum point is 90");
                                input_step_1.requestFocus();
                                return;
                            }

                            if (TextUtils.isEmpty(input_step_2.getText().toString())) {
                                input_step_2.setError("Point cannot be empty");
                                input_step_2.requestFocus();
                                return;
                            } else if (Integer.parseInt(input_step_2.getText().toString()) > 130) {
                                input_step_2.setError("Maximum point is 130");
                                input_step_2.requestFocus();
                                return;
                            }

                            if (TextUtils.isEmpty(input_step_3.getText().toString())) {
                                input_step_3.setError("Point cannot be empty");
                                input_step_3.requestFocus();
                                return;
                            } else if (Integer.parseInt(input_step_3.getText().toString()) > 195) {
                                input_step_3.setError("Maximum point is 195");
                                input_step_3.requestFocus();
                                return;
                            }

                            if (TextUtils.isEmpty(input_step_4.getText().toString())) {
                                input_step_4.setError("Point cannot be empty");
                                input_step_4.requestFocus();
                                return;
                            } else if (Integer.parseInt(input_step_4.getText().toString()) > 55) {
                                input_step_4.setError("Maximum point is 55");
                                input_step_4.requestFocus();
                                return;
                            }

                            // Four values, paired with the row's step ids by index in
                            // submit_points.
                            int[] id_step = pointKaizens.get(position).getId_step();
                            int[] point_value = new int[]{
                                    Integer.parseInt(input_step_1.getText().toString()),
                                    Integer.parseInt(input_step_2.getText().toString()),
                                    Integer.parseInt(input_step_3.getText().toString()),
                                    Integer.parseInt(input_step_4.getText().toString())
                            };

                            submit_points(id_kaizen, id_step, user.getId(), point_value);
                            dialog.dismiss();
                            approvalDetailViewAdapter.layout_add_points.setVisibility(View.GONE);
                        }
                    });
                } else if (approvalList.get(position).getId_theme() == 7) {

                    // Theme 7 has the same four inputs and maxima as theme 6.
                    dialog.setContentView(R.layout.point_new_psg);

                    final EditText input_step_1 = (EditText) dialog.findViewById(R.id.input_step_1);
                    final EditText input_step_2 = (EditText) dialog.findViewById(R.id.input_step_2);
                    final EditText input_step_3 = (EditText) dialog.findViewById(R.id.input_step_3);
                    final EditText input_step_4 = (EditText) dialog.findViewById(R.id.input_step_4);
                    final Button submit = (Button) dialog.findViewById(R.id.btn_submit);

                    TextView text_team_name = (TextView) dialog.findViewById(R.id.txt_team_name);
                    text_team_name.setText(approvalList.get(position).getTeam_name());

                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.show();
                    submit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (TextUtils.isEmpty(input_step_1.getText().toString())) {
                                input_step_1.setError("Point cannot be empty");
                                input_step_1.requestFocus();
                                return;
                            } else if (Integer.parseInt(input_step_1.getText().toString()) > 90) {
                                input_step_1.setError("Maximum point is 90");
                                input_step_1.requestFocus();
                                return;
                            }

                            if (TextUtils.isEmpty(input_step_2.getText().toString())) {
                                input_step_2.setError("Point cannot be empty");
                                input_step_2.requestFocus();
                                return;
                            } else if (Integer.parseInt(input_step_2.getText().toString()) > 130) {
                                input_step_2.setError("Maximum point is 130");
                                input_step_2.requestFocus();
                                return;
                            }

                            if (TextUtils.isEmpty(input_step_3.getText().toString())) {
                                input_step_3.setError("Point cannot be empty");
                                input_step_3.requestFocus();
                                return;
                            } else if (Integer.parseInt(input_step_3.getText().toString()) > 195) {
                                input_step_3.setError("Maximum point is 195");
                                input_step_3.requestFocus();
                                return;
                            }

                            if (TextUtils.isEmpty(input_step_4.getText().toString())) {
                                input_step_4.setError("Point cannot be empty");
                                input_step_4.requestFocus();
                                return;
                            } else if (Integer.parseInt(input_step_4.getText().toString()) > 55) {
                                input_step_4.setError("Maximum point is 55");
                                input_step_4.requestFocus();
                                return;
                            }

                            // Four values, sent the same way as for theme 6.
                            int[] id_step = pointKaizens.get(position).getId_step();
                            int[] point_value = new int[]{
                                    Integer.parseInt(input_step_1.getText().toString()),
                                    Integer.parseInt(input_step_2.getText().toString()),
                                    Integer.parseInt(input_step_3.getText().toString()),
                                    Integer.parseInt(input_step_4.getText().toString())
                            };

                            submit_points(id_kaizen, id_step, user.getId(), point_value);
                            dialog.dismiss();
                            approvalDetailViewAdapter.layout_add_points.setVisibility(View.GONE);
                        }
                    });
                }
            }

        });

        // Approve opens the shared approval_options dialog with the point label and field hidden;
        // the field is prefilled with 1 and given the step's maximum as its hint from getHint.
        approvalDetailViewAdapter.btn_approval_approve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final AppCompatActivity context = (AppCompatActivity) view.getContext();
                final Dialog dialog = new Dialog(context);
                Users user = SharedPreferencesManager.getInstance(ApprovalDetailAdapter.this.context).getUser();

                dialog.setContentView(R.layout.approval_options);

                final EditText input_comment = (EditText) dialog.findViewById(R.id.input_comment);

                final TextView text_point = (TextView) dialog.findViewById(R.id.text_point);
                final EditText input_point = (EditText) dialog.findViewById(R.id.input_point);

                text_point.setVisibility(View.GONE);
                // The prefilled value means the point checks on submit see 1 even though the field
                // is not shown.
                input_point.setText("1");
                input_point.setVisibility(View.GONE);

                final Button submit = (Button) dialog.findViewById(R.id.btn_submit);

                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // The hint comes from the row's theme and step name, e.g. theme 5 and Step 2 gives
                // Maximum point is 45.
                input_point.setHint(getHint(approvalList.get(position).getId_theme(), approvalList.get(position).getStep_name()));
                dialog.show();

                submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View submitView) {
                        // The maximum is looked up when Submit is pressed, from the row's theme
                        // and step name; theme 3 with Step 5 gives 65.
                        int maxPoint = getMaxPoint(approvalList.get(position).getId_theme(), approvalList.get(position).getStep_name());

                        // The comment is required first; only then is the point field checked
                        // against the maximum and for emptiness, and the first failing check stops
                        // the submit with an error on that field.
                        if (TextUtils.isEmpty(input_comment.getText().toString())) {
                            input_comment.setError("Your comment is empty");
                            input_comment.requestFocus();
                            return;
                        } else if (!TextUtils.isEmpty(input_point.getText().toString()) && Integer.parseInt(input_point.getText().toString()) > maxPoint) {
                            input_point.setError("Maximum point is " + String.valueOf(maxPoint));
                            input_point.requestFocus();
                            return;
                        } else if (TextUtils.isEmpty(input_point.getText().toString())) {
                            input_point.setError("Point is empty");
                            input_point.requestFocus();
                            return;
                        }

                        Log.d("status_button", "clicked");
                        // Status 1 marks approval; the same dialog sends 3 for reject and 2 for
                        // revise. These codes match the icons add_comment draws for a reviewer
                        // status.
                        approval(approvalList.get(position).getId(), 1, user.getId(), input_comment.getText().toString(), 0, submitView);
                        dialog.dismiss();
                        // The buttons are hidden right after the request is queued, so this card
                        // offers no second decision while the request is in flight.
                        approvalDetailViewAdapter.ll_button_group.setVisibility(View.GONE);
                    }
                });
            }
        });

        // Reject uses the same dialog with both point views hidden; only the comment is checked,
        // and the request carries status 3.
        approvalDetailViewAdapter.btn_approval_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final AppCompatActivity context = (AppCompatActivity) view.getContext();
                final Dialog dialog = new Dialog(context);
                Users user = SharedPreferencesManager.getInstance(ApprovalDetailAdapter.this.context).getUser();

                dialog.setContentView(R.layout.approval_options);

                final TextView text_point = (TextView) dialog.findViewById(R.id.text_point);
                final EditText input_comment = (EditText) dialog.findViewById(R.id.input_comment);
                final EditText input_point = (EditText) dialog.findViewById(R.id.input_point);

                text_point.setVisibility(View.GONE);
                input_point.setVisibility(View.GONE);

                final Button submit = (Button) dialog.findViewById(R.id.btn_submit);

                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();

                submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View submitView) {
                        if (TextUtils.isEmpty(input_comment.getText().toString())) {
                            input_comment.setError("Your comment is empty");
                            input_comment.requestFocus();
                            return;
                        }

                        approval(approvalList.get(position).getId(), 3, user.getId(), input_comment.getText().toString(), 0, submitView);
                        dialog.dismiss();
                        approvalDetailViewAdapter.ll_button_group.setVisibility(View.GONE);
                    }
                });
            }
        });

        // Revise works like reject but sends status 2.
        approvalDetailViewAdapter.btn_approval_revise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final AppCompatActivity context = (AppCompatActivity) view.getContext();
                final Dialog dialog = new Dialog(context);
                Users user = SharedPreferencesManager.getInstance(ApprovalDetailAdapter.this.context).getUser();

                dialog.setContentView(R.layout.approval_options);

                final TextView text_point = (TextView) dialog.findViewById(R.id.text_point);
                final EditText input_comment = (EditText) dialog.findViewById(R.id.input_comment);
                final EditText input_point = (EditText) dialog.findViewById(R.id.input_point);

                text_point.setVisibility(View.GONE);
                input_point.setVisibility(View.GONE);

                final Button submit = (Button) dialog.findViewById(R.id.btn_submit);

                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();

                submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View submitView) {
                        if (TextUtils.isEmpty(input_comment.getText().toString())) {
                            input_comment.setError("Your comment is empty");
                            input_comment.requestFocus();
                            return;
                        }

                        approval(approvalList.get(position).getId(), 2, user.getId(), input_comment.getText().toString(), 0, submitView);
                        dialog.dismiss();
                        approvalDetailViewAdapter.ll_button_group.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    /**
     * One card per approval entry; kaizenList and pointKaizens are indexed with the same
     * positions, so each needs at least this many entries.
     */
    @Override
    public int getItemCount() {
        return approvalList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports its own view type, so RecyclerView never hands a holder built for
        // one row to a different row. Binding clears the cards and substeps it drew before, but
        // some visibility is set only on some paths, so a holder reused across rows could keep
        // another row's state.
        return position;
    }

    /**
     * Sends a reviewer decision for approval step id. For id 42 and status 3 the request is a
     * PATCH to getUrlSteps() followed by 42/status, with a JSON body of status, role, comment and
     * point, authorized with the stored user's bearer token. The call is queued on OkHttp, so this
     * method returns before any response arrives.
     */
    public void approval(int id, int status, int id_user, String comment, int point, final View view) {
        Users user = SharedPreferencesManager.getInstance(context).getUser();

        URL url = new URL();
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        OkHttpClient client = new OkHttpClient();
        JSONObject jsonObject = new JSONObject();

        String newUrl = url.getUrlSteps() + String.valueOf(id) + "/status";
        Log.d("submitting...", newUrl);

        // The role is found by matching id_user against the first row's advisor, facilitator and
        // performance manager ids, in that order; the list must not be empty, and with no match
        // the role is sent as an empty string.
        String role = "";
        if (approvalList.get(0).getId_advisor() == id_user) {
            role = "advisor";
        } else if (approvalList.get(0).getId_facilitator() == id_user) {
            role = "facilitator";
        } else if (approvalList.get(0).getId_performance_manager() == id_user) {
            role = "performance_manager";
        }

        try {
            // status is sent as text, e.g. 1 becomes "1", while point is sent as a number.
            jsonObject.put("status", String.valueOf(status));
            jsonObject.put("role", role);
            jsonObject.put("comment", comment);
            jsonObject.put("point", point);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(JSON, jsonObject.toString());
        // PATCH with the JSON body; the content-type header repeats the media type given to the
        // body.
        Request request = new Request.Builder()
                .url(newUrl)
                .patch(body)
                .addHeader("content-type", "application/json; charset=utf-8")
                .header("Authorization", "Bearer " + user.getToken())
                .build();

        // OkHttp calls these callbacks on a background thread, so toasts go through
        // backgroundThreadShortToast, which posts them to the main thread.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection failures land here: the request is logged and an Error toast is
                // shown; the buttons stay hidden because the dialog handler already hid them.
                Log.e("response", call.request().body().toString());
                backgroundThreadShortToast(context, "Error");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only a successful HTTP status counts as done. The body is read once
                // here because an OkHttp response body can be consumed only once.
                final String myResponse = response.body().string();
                Log.d("response", myResponse);
                if (!response.isSuccessful()) {
                    backgroundThreadShortToast(context, "Error");
                    return;
                }
                // On success the confirmation toast is posted, the current activity is finished,
                // and ApprovalDetailActivity is started with the same id_kaizen extra through the
                // submit view's context.
                backgroundThreadShortToast(context, "Status step updated");

                activity.finish();
                Intent intent = new Intent(view.getContext(), ApprovalDetailActivity.class);
                intent.putExtra("id_kaizen", id_kaizen);
                view.getContext().startActivity(intent);
            }
        });
    }

    /**
     * Sends the points typed in the add-points dialog. id_step and point are read at the same
     * indices, so point needs at least as many entries as id_step or the loop throws
     * ArrayIndexOutOfBoundsException. With id_kaizen 7, id_step {11, 12} and point {30, 20} the
     * body holds id 7, steps [{id 11, point 30}, {id 12, point 20}] and the role, POSTed to
     * getUrlAssessement().
     */
    public void submit_points(int id_kaizen, int[] id_step, int id_user, int[] point) {
        URL url = new URL();
        Users user = SharedPreferencesManager.getInstance(context).getUser();
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

        OkHttpClient client = new OkHttpClient();
        JSONObject jsonObject = new JSONObject();

        String newUrl = url.getUrlAssessement();
        String role = "";

        // The role is chosen exactly as in approval, from the first row's reviewer ids, and is an
        // empty string when none matches.
        if (approvalList.get(0).getId_advisor() == id_user) {
            role = "advisor";
        } else if (approvalList.get(0).getId_facilitator() == id_user) {
            role = "facilitator";
        } else if (approvalList.get(0).getId_performance_manager() == id_user) {
            role = "performance_manager";
        }

        try {
            jsonObject.put("id", id_kaizen);

            JSONArray jsonArray = new JSONArray();
            for (int x = 0; x < id_step.length; x++) {
                JSONObject _jsonObject = new JSONObject();

                _jsonObject.put("id", id_step[x]);
                _jsonObject.put("point", point[x]);
                jsonArray.put(_jsonObject);
            }

            jsonObject.put("steps", jsonArray);
            jsonObject.put("role", role);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("body_point", jsonObject.toString());

        RequestBody body = RequestBody.create(JSON, jsonObject.toString());
        Request request = new Request.Builder()
                .url(newUrl)
                .post(body)
                .addHeader("content-type", "application/json; charset=utf-8")
                .header("Authorization", "Bearer " + user.getToken())
                .build();

        Log.d("body", jsonObject.toString());
        // A network failure or a non-success status shows Error and a success shows a
        // confirmation; nothing on screen is refreshed here, since the dialog handler already hid
        // the panel.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("response", call.request().body().toString());
                backgroundThreadShortToast(context, "Error");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String myResponse = response.body().string();
                Log.d("response", myResponse);
                if (!response.isSuccessful()) {
                    backgroundThreadShortToast(context, "Error");
                    return;
                }
                backgroundThreadShortToast(context, "Your point has been submitted successfully");
            }
        });
    }

    /**
     * Toasts need a thread with a Looper, so the toast is posted to the main thread, which lets
     * OkHttp's callback threads call this. A null context or message shows nothing.
     */
    public static void backgroundThreadShortToast(final Context context, final String msg) {
        if (context != null && msg != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Posts the dismissal to the main thread, where dialog changes have to happen; a null context
     * skips it, while progressDialog itself is used as given.
     */
    public static void dismiss(final Context context, final ProgressDialog progressDialog) {
        if (context != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                }
            });
        }
    }

    /**
     * Maximum points for one step, looked up by theme and the exact step name text, e.g. theme 6
     * and Step 3 gives 195. Any theme or step name not listed falls through and returns 0. The
     * numbers match the checks in the add-points dialogs.
     */
    private int getMaxPoint(int id_theme, String step_name) {
        int maxPoint = 0;
        if (id_theme == 1) {
            if (step_name.equals("Step 1")) {
                return 60;
            } else if (step_name.equals("Step 2")) {
                return 30;
            } else if (step_name.equals("Step 3")) {
                return 85;
            } else if (step_name.equals("Step 4")) {
                return 45;
            } else if (step_name.equals("Step 5")) {
                return 90;
            } else if (step_name.equals("Step 6")) {
                return 105;
            } else if (step_name.equals("Step 7")) {
                return 45;
            } else if (step_name.equals("Step 8")) {
                return 10;
            }
        } else if (id_theme == 2) {
            if (step_name.equals("Step 1")) {
                return 60;
            } else if (step_name.equals("Step 2")) {
                return 30;
            } else if (step_name.equals("Step 3")) {
                return 85;
            } else if (step_name.equals("Step 4")) {
                return 45;
            } else if (step_name.equals("Step 5")) {
                return 90;
            } else if (step_name.equals("Step 6")) {
                return 105;
            } else if (step_name.equals("Step 7")) {
                return 45;
            } else if (step_name.equals("Step 8")) {
                return 10;
            }
        } else if (id_theme == 3) {
            if (step_name.equals("Step 1") || step_name.equals("Step 2") || step_name.equals("Step 3")) {
                return 15;
            } else if (step_name.equals("Step 4")) {
                return 20;
            } else if (step_name.equals("Step 5")) {
                return 65;
            } else if (step_name.equals("Step 6")) {
                return 15;
            }
        } else if (id_theme == 4) {
            if (step_name.equals("Step 1") || step_name.equals("Step 3")) {
                return 15;
            } else if (step_name.equals("Step 2")) {
                return 20;
            } else if (step_name.equals("Step 4")) {
                return 30;
            }
        } else if (id_theme == 5) {
            if (step_name.equals("Step 1")) {
                return 35;
            } else if (step_name.equals("Step 2")) {
                return 45;
            }
        } else if (id_theme == 6 || id_theme == 7) {
            if (step_name.equals("Step 1")) {
                return 90;
            } else if (step_name.equals("Step 2")) {
                return 130;
            } else if (step_name.equals("Step 3")) {
                return 195;
            } else if (step_name.equals("Step 4")) {
                return 55;
            }
        }

        return maxPoint;
    }

    /**
     * Builds the hint text from the same numbers as getMaxPoint, e.g. theme 4 and Step 4 gives
     * Maximum point is 30; an unlisted theme or step name returns null, which leaves the field
     * with no hint.
     */
    private String getHint(int id_theme, String step_name) {
        if (id_theme == 1) {
            if (step_name.equals("Step 1")) {
                return "Maximum point is " + 60;
            } else if (step_name.equals("Step 2")) {
                return "Maximum point is " + 30;
            } else if (step_name.equals("Step 3")) {
                return "Maximum point is " + 85;
            } else if (step_name.equals("Step 4")) {
                return "Maximum point is " + 45;
            } else if (step_name.equals("Step 5")) {
                return "Maximum point is " + 90;
            } else if (step_name.equals("Step 6")) {
                return "Maximum point is " + 105;
            } else if (step_name.equals("Step 7")) {
                return "Maximum point is " + 45;
            } else if (step_name.equals("Step 8")) {
                return "Maximum point is " + 10;
            }
        } else if (id_theme == 2) {
            if (step_name.equals("Step 1")) {
                return "Maximum point is " + 60;
            } else if (step_name.equals("Step 2")) {
                return "Maximum point is " + 30;
            } else if (step_name.equals("Step 3")) {
                return "Maximum point is " + 85;
            } else if (step_name.equals("Step 4")) {
                return "Maximum point is " + 45;
            } else if (step_name.equals("Step 5")) {
                return "Maximum point is " + 90;
            } else if (step_name.equals("Step 6")) {
                return "Maximum point is " + 105;
            } else if (step_name.equals("Step 7")) {
                return "Maximum point is " + 45;
            } else if (step_name.equals("Step 8")) {
                return "Maximum point is " + 10;
            }
        } else if (id_theme == 3) {
            if (step_name.equals("Step 1")) {
                return "Maximum point is " + 15;
            } else if (step_name.equals("Step 2")) {
                return "Maximum point is " + 15;
            } else if (step_name.equals("Step 3")) {
                return "Maximum point is " + 15;
            } else if (step_name.equals("Step 4")) {
                return "Maximum point is " + 20;
            } else if (step_name.equals("Step 5")) {
                return "Maximum point is " + 65;
            } else if (step_name.equals("Step 6")) {
                return "Maximum point is " + 15;
            }
        } else if (id_theme == 4) {
            if (step_name.equals("Step 1")) {
                return "Maximum point is " + 15;
            } else if (step_name.equals("Step 2")) {
                return "Maximum point is " + 20;
            } else if (step_name.equals("Step 3")) {
                return "Maximum point is " + 15;
            } else if (step_name.equals("Step 4")) {
                return "Maximum point is " + 30;
            }
        } else if (id_theme == 5) {
            if (step_name.equals("Step 1")) {
                return "Maximum point is " + 35;
            } else if (step_name.equals("Step 2")) {
                return "Maximum point is " + 45;
            }
        } else if (id_theme == 6 || id_theme == 7) {
            if (step_name.equals("Step 1")) {
                return "Maximum point is " + 90;
            } else if (step_name.equals("Step 2")) {
                return "Maximum point is " + 130;
            } else if (step_name.equals("Step 3")) {
                return "Maximum point is " + 195;
            } else if (step_name.equals("Step 4")) {
                return "Maximum point is " + 55;
            }
        }

        return null;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void add_comment(ApprovalDetailViewAdapter approvalDetailViewAdapter, String name, String comment, String date, String avatar, int status) {
        TextView tv1 = new TextView(context);
        tv1.setTextColor(approvalDetailViewAdapter.text_commentator_name.getTextColors());
        tv1.setText(name);
        tv1.setWidth(approvalDetailViewAdapter.text_commentator_name.getWidth());
        tv1.setHeight(approvalDetailViewAdapter.text_commentator_name.getHeight());
        tv1.setLayoutParams(approvalDetailViewAdapter.text_commentator_name.getLayoutParams());
        tv1.setSingleLine(false);
        tv1.setGravity(approvalDetailViewAdapter.text_commentator_name.getGravity());

        TextView tv2 = new TextView(context);
        tv2.setTextColor(approvalDetailViewAdapter.text_comment.getTextColors());
        tv2.setText(comment);
        tv2.setWidth(approvalDetailViewAdapter.text_comment.getWidth());
        tv2.setHeight(approvalDetailViewAdapter.text_comment.getHeight());
        tv2.setLayoutParams(approvalDetailViewAdapter.text_comment.getLayoutParams());
        tv2.setSingleLine(false);
        tv2.setGravity(approvalDetailViewAdapter.text_comment.getGravity());
        tv2.setPadding(10, 10, 10, 10);

        TextView tv3 = new TextView(context);
        tv3.setTextColor(approvalDetailViewAdapter.text_date.getTextColors());
        // getDate keeps the first 10 characters of the date, so date must be at least 10
        // characters long.
        tv3.setText(getDate(date));
        tv3.setWidth(approvalDetailViewAdapter.text_date.getWidth());
        tv3.setHeight(approvalDetailViewAdapter.text_date.getHeight());
        tv3.setLayoutParams(approvalDetailViewAdapter.text_date.getLayoutParams());
        tv3.setSingleLine(false);
        tv3.setGravity(approvalDetailViewAdapter.text_date.getGravity());

        LinearLayout vl1 = new LinearLayout(context);
        vl1.setLayoutParams(approvalDetailViewAdapter.ll_comment_top.getLayoutParams());
        vl1.setOrientation(LinearLayout.VERTICAL);
        vl1.addView(tv1);
        vl1.addView(tv3);

        CircleImageView img = new CircleImageView(context);
        URL url = new URL();

        // Picasso loads the avatar asynchronously from getUrlFiles() followed by the avatar path
        // and fills the image when it arrives, after this method has returned.
        Picasso.get()
                .load(url.getUrlFiles() + avatar)
                .into(img);

        img.setMaxWidth(approvalDetailViewAdapter.img_commentator.getWidth());
        img.setMaxHeight(approvalDetailViewAdapter.img_commentator.getHeight());

        LinearLayout vl2 = new LinearLayout(context);
        // The avatar sits in a fixed 150 by 150 px box with 10 px margins.
        LinearLayout.LayoutParams vl2_params = new LinearLayout.LayoutParams(150, 150);
        vl2_params.setMargins(10, 10, 10, 10);
        vl2.setLayoutParams(vl2_params);
        vl2.setOrientation(LinearLayout.VERTICAL);
        vl2.addView(img);

        ImageView img_status = new ImageView(context);
        // Status 1 shows the approve icon, 2 the revise icon and 3 the reject icon, the same codes
        // approval sends; any other value leaves the image empty.
        if (status == 1) {
            img_status.setImageDrawable(approvalDetailViewAdapter.img_status_approver.getResources().getDrawable(R.drawable.approve_blue));
        } else if (status == 2) {
            img_status.setImageDrawable(approvalDetailViewAdapter.img_status_approver.getResources().getDrawable(R.drawable.revise_yellow));
        } else if (status == 3) {
            img_status.setImageDrawable(approvalDetailViewAdapter.img_status_approver.getResources().getDrawable(R.drawable.reject_red));
        }

        img_status.setMaxWidth(approvalDetailViewAdapter.img_status_approver.getWidth());
        img_status.setMaxHeight(approvalDetailViewAdapter.img_status_approver.getHeight());

        LinearLayout vl3 = new LinearLayout(context);
        vl3.setLayoutParams(approvalDetailViewAdapter.ll_status.getLayoutParams());
        vl3.setOrientation(LinearLayout.VERTICAL);
        vl3.addView(img_status);

        View view = new View(context);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
        view.setBackgroundColor(Color.parseColor("#B3B3B3"));

        LinearLayout vl4 = new LinearLayout(context);
        vl4.setLayoutParams(approvalDetailViewAdapter.ll_comment.getLayoutParams());
        vl4.setOrientation(LinearLayout.HORIZONTAL);
        vl4.addView(vl2);
        vl4.addView(vl1);
        vl4.addView(vl3);

        LinearLayout vl5 = new LinearLayout(context);
        LinearLayout.LayoutParams vl5_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        vl5_params.setMargins(10, 10, 10, 10);
        vl5.setLayoutParams(vl5_params);
        vl5.setOrientation(LinearLayout.HORIZONTAL);
        vl5.addView(tv2);

        LinearLayout big_view = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams_view = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams_view.setMargins(20, 20, 20, 20);
        big_view.setBackground(big_view.getResources().getDrawable(R.drawable.square_round));
        big_view.setLayoutParams(layoutParams_view);
        big_view.setOrientation(LinearLayout.VERTICAL);
        big_view.addView(vl4);
        big_view.addView(view);
        big_view.addView(vl5);
        // onBindViewHolder removes only children carrying this tag, so a card added without it
        // would stay on the row after the next bind.
        big_view.setTag(R.id.layout_comment, Boolean.TRUE);
        approvalDetailViewAdapter.layout_comment.addView(big_view);
    }

    /**
     * Adds a bold text line with no bottom margin, so a value added right after it by add_value
     * sits just below; color, size and gravity are copied from text_name_step.
     */
    private void add_title(ApprovalDetailViewAdapter approvalDetailViewAdapter, LinearLayout linearLayout, String name) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(20, 20, 20, 0);

        TextView text_title = new TextView(context);
        text_title.setTextColor(approvalDetailViewAdapter.text_name_step.getTextColors());
        text_title.setText(name);
        text_title.setWidth(approvalDetailViewAdapter.text_name_step.getWidth());
        text_title.setHeight(approvalDetailViewAdapter.text_name_step.getHeight());
        text_title.setLayoutParams(params);
        text_title.setTypeface(null, Typeface.BOLD);
        text_title.setSingleLine(false);
        text_title.setGravity(approvalDetailViewAdapter.text_name_step.getGravity());
        linearLayout.addView(text_title);
    }

    /**
     * An 18 sp bold heading followed by a 2 px full-width divider, used for the numbered substep
     * headings of themes 5, 6 and 7.
     */
    private void add_title_lg(ApprovalDetailViewAdapter approvalDetailViewAdapter, LinearLayout linearLayout, String name) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(20, 20, 20, 20);

        TextView text_title = new TextView(context);
        text_title.setTextColor(approvalDetailViewAdapter.text_name_step.getTextColors());
        text_title.setText(name);
        text_title.setTextSize((float)18.0);
        text_title.setWidth(approvalDetailViewAdapter.text_name_step.getWidth());
        text_title.setHeight(approvalDetailViewAdapter.text_name_step.getHeight());
        text_title.setLayoutParams(params);
        text_title.setTypeface(null, Typeface.BOLD);
        text_title.setSingleLine(false);
        text_title.setGravity(approvalDetailViewAdapter.text_name_step.getGravity());

        View v = new View(context);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
        v.setBackgroundColor(Color.parseColor("#cccccc"));

        linearLayout.addView(text_title);
        linearLayout.addView(v);
    }

    /**
     * A 2 px full-width divider, used after the last child of an attribute.
     */
    private void add_line(ApprovalDetailViewAdapter approvalDetailViewAdapter, LinearLayout linearLayout) {
        View v = new View(context);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
        v.setBackgroundColor(Color.parseColor("#cccccc"));
        linearLayout.addView(v);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void add_square(ApprovalDetailViewAdapter approvalDetailViewAdapter, LinearLayout linearLayout) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 30);

        linearLayout.setLayoutParams(params);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(20, 20, 20, 20);
        linearLayout.setBackground(linearLayout.getResources().getDrawable(R.drawable.square_with_border));
        approvalDetailViewAdapter.layout_fishbone.addView(linearLayout);
    }

    /**
     * Normal-weight text with a 40 px bottom margin, which separates it from the next title.
     */
    private void add_value(ApprovalDetailViewAdapter approvalDetailViewAdapter, LinearLayout linearLayout, String name) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(20, 20, 20, 40);

        TextView text_value = new TextView(context);
        text_value.setTextColor(approvalDetailViewAdapter.text_name_step.getTextColors());
        text_value.setText(name);
        text_value.setWidth(approvalDetailViewAdapter.text_name_step.getWidth());
        text_value.setHeight(approvalDetailViewAdapter.text_name_step.getHeight());
        text_value.setLayoutParams(params);
        text_value.setTypeface(null, Typeface.NORMAL);
        text_value.setSingleLine(false);
        text_value.setGravity(approvalDetailViewAdapter.text_name_step.getGravity());
        linearLayout.addView(text_value);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void add_file(ApprovalDetailViewAdapter approvalDetailViewAdapter, LinearLayout linearLayout, String name) {
        ImageView img_fl = new ImageView(context);
        img_fl.setImageDrawable(approvalDetailViewAdapter.img_file.getDrawable());
        img_fl.setMaxWidth(approvalDetailViewAdapter.img_file.getWidth());
        img_fl.setMaxHeight(approvalDetailViewAdapter.img_file.getHeight());
        img_fl.setLayoutParams(approvalDetailViewAdapter.img_file.getLayoutParams());

        final TextView text_file = new TextView(context);
        text_file.setTextColor(approvalDetailViewAdapter.text_file_name.getTextColors());
        text_file.setText(name);
        text_file.setWidth(approvalDetailViewAdapter.text_file_name.getWidth());
        text_file.setHeight(approvalDetailViewAdapter.text_file_name.getHeight());
        text_file.setLayoutParams(approvalDetailViewAdapter.text_file_name.getLayoutParams());
        text_file.setTypeface(null, Typeface.ITALIC);
        text_file.setSingleLine(false);
        text_file.setPadding(20,20,20,20);
        text_file.setGravity(approvalDetailViewAdapter.text_file_name.getGravity());

        ImageView img_dl = new ImageView(context);
        img_dl.setImageDrawable(approvalDetailViewAdapter.img_download.getDrawable());
        img_dl.setMaxWidth(approvalDetailViewAdapter.img_download.getWidth());
        img_dl.setMaxHeight(approvalDetailViewAdapter.img_download.getHeight());
        img_dl.setLayoutParams(approvalDetailViewAdapter.img_download.getLayoutParams());

        img_dl.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.GINGERBREAD)
            @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
            @Override
            public void onClick(View view) {
                URL url = new URL();

                DownloadManager downloadmanager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                Uri uri = Uri.parse(url.getUrlDownload() + text_file.getText().toString());
                DownloadManager.Request request = new DownloadManager.Request(uri);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                Long reference = downloadmanager.enqueue(request);

                Toast.makeText(context, "Downloading file " + text_file.getText().toString(), Toast.LENGTH_SHORT).show();
            }
        });

        LinearLayout ll_fl = new LinearLayout(context);
        ll_fl.setBackgroundDrawable(approvalDetailViewAdapter.ll_file.getBackground());
        ll_fl.setOrientation(LinearLayout.HORIZONTAL);
        ll_fl.setLayoutParams(approvalDetailViewAdapter.ll_file.getLayoutParams());
        ll_fl.setElevation(approvalDetailViewAdapter.ll_file.getElevation());
        ll_fl.addView(img_fl);
        ll_fl.addView(text_file);
        ll_fl.addView(img_dl);
        linearLayout.addView(ll_fl);
    }

    /**
     * Keeps characters 0 to 9. A shorter string throws StringIndexOutOfBoundsException, which the
     * JSONException catch in onBindViewHolder does not handle.
     */
    private String getDate(String date) {
        return date.substring(0, 10);
    }

    /**
     * Holder for one card. Besides the containers that binding fills, it keeps template views
     * whose colors, sizes, drawables and layout parameters are copied by add_comment, add_title,
     * add_value and add_file.
     */
    public static class ApprovalDetailViewAdapter extends RecyclerView.ViewHolder {
        private ExpandableLinearLayout expanded_menu;
        private ImageView img_expand;

        private TextView
                text_name_step,
                text_name_substep,
                text_values;
        private LinearLayout layout_approval_detail;
        private LinearLayout
                ll_button_group,
                ll_file,
                ll_comment,
                ll_comment_top,
                ll_status,
                layout_comment,
                ll_avatar;
        private LinearLayout layout_fishbone;
        private LinearLayout layout_add_points;
        private Button
                btn_approval_reject,
                btn_approval_revise,
                btn_approval_approve;
        private Button btn_add_points;
        private TextView
                text_file_name,
                text_commentator_name,
                text_date,
                text_comment;
        private ImageView
                img_file,
                img_download,
                img_status_approver;
        private CircleImageView img_commentator;

        public ApprovalDetailViewAdapter(View itemView) {
            super(itemView);
            text_name_step = (TextView) itemView.findViewById(R.id.text_name_step);
            text_name_substep = (TextView) itemView.findViewById(R.id.text_name_substep);
            text_values = (TextView) itemView.findViewById(R.id.text_values);
            layout_approval_detail = (LinearLayout) itemView.findViewById(R.id.layout_approval_detail);
            ll_button_group = (LinearLayout) itemView.findViewById(R.id.ll_button_group);
            btn_approval_reject = (Button) itemView.findViewById(R.id.btn_approval_reject);
            btn_approval_revise = (Button) itemView.findViewById(R.id.btn_approval_revise);
            btn_approval_approve = (Button) itemView.findViewById(R.id.btn_approval_approve);
            // layout_fishbone receives the substep containers and fishbone diagrams and is emptied
            // at the start of every bind.
            layout_fishbone = (LinearLayout) itemView.findViewById(R.id.layout_fishbone);
            layout_add_points = (LinearLayout) itemView.findViewById(R.id.layout_add_points);
            btn_add_points = (Button) itemView.findViewById(R.id.btn_add_points);

            ll_file = (LinearLayout) itemView.findViewById(R.id.ll_file);
            img_file = (ImageView) itemView.findViewById(R.id.img_file);
            text_file_name = (TextView) itemView.findViewById(R.id.text_file_name);
            img_download = (ImageView) itemView.findViewById(R.id.img_download);

            // The file-row template is hidden at once; it serves only as the style source for the
            // file rows built in code.
            ll_file.setVisibility(View.GONE);

            ll_comment = (LinearLayout) itemView.findViewById(R.id.ll_comment);
            img_commentator = (CircleImageView) itemView.findViewById(R.id.img_commentator);
            text_commentator_name = (TextView) itemView.findViewById(R.id.text_commentator_name);
            text_date = (TextView) itemView.findViewById(R.id.text_date);
            text_comment = (TextView) itemView.findViewById(R.id.text_comment);
            ll_comment_top = (LinearLayout) itemView.findViewById(R.id.ll_comment_top);
            ll_status = (LinearLayout) itemView.findViewById(R.id.ll_status);
            img_status_approver = (ImageView) itemView.findViewById(R.id.img_status_approver);
            // layout_comment may hold children from the inflated layout as well as cards added at
            // bind time; only the added cards carry the tag checked in onBindViewHolder.
            layout_comment = (LinearLayout) itemView.findViewById(R.id.layout_comment);
            ll_avatar = (LinearLayout) itemView.findViewById(R.id.ll_avatar);

            // expanded_menu is the section that a tap on img_expand opens or closes.
            expanded_menu = (ExpandableLinearLayout) itemView.findViewById(R.id.expanded_menu);
            img_expand = (ImageView) itemView.findViewById(R.id.img_expand);
        }
    }
}
