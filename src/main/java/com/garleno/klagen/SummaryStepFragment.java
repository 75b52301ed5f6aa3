/*
 * Shows a read-only summary of one kaizen step and lets the user reopen it for revision. On each
 * resume or pull-to-refresh, getDataStep fetches the whole kaizen record with a bearer token,
 * clears what it drew before, and walks the JSON. Only the step whose data id equals the host
 * KaizenActivity's current step id is drawn: bordered cards, a fishbone diagram, download rows, a
 * bullet text and approver comment cards. The response also stores the kaizen, theme and step ids
 * and the step name in fields. route reads those fields to open the edit screen, so route only
 * works after a response has matched a step.
 */
package com.garleno.klagen;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment hosted by KaizenActivity. It casts getActivity() to that class to read the title, the
 * kaizen id and the step id, to go back and to swap fragments, so any other host throws
 * ClassCastException at the first cast. The view tree is built once and kept in rootView. Every
 * later fetch changes that same tree.
 */
public class SummaryStepFragment extends Fragment {

    /**
     * Inflated once in onCreateView and returned on later calls. The views bound in setParams and
     * every view added to ll_summary or layout_fishbone therefore stay tied to this one tree for
     * the fragment's life.
     */
    private View rootView;

    /**
     * ll_summary holds one bordered card per drawn substep and is emptied on every fetch.
     * layout_fishbone holds the fishbone diagram and is emptied only when a new diagram is drawn.
     * ll_revise_step is the bar whose visibility and click action come from the three approver
     * statuses.
     */
    private LinearLayout ll_summary, layout_fishbone, ll_revise_step;
    /**
     * img_file and img_download act as templates. add_file and the fishbone file rows copy their
     * drawables, size limits and layout params into new ImageViews instead of inflating a row
     * layout.
     */
    private ImageView img_back, img_file, img_download;
    /**
     * text_content is used two ways. It is a style source (color and gravity) for add_title and
     * add_value, and it holds the plain bullet summary built during parsing. text_label_content
     * shows the outer step's name, and text_kaizen_title shows the activity's title.
     */
    private TextView text_label_content, text_content, text_file_name, text_kaizen_title;
    /**
     * Hidden template row. Its background drawable, layout params and elevation are reused by
     * every file row built in add_file and in the fishbone code.
     */
    private LinearLayout ll_file;
    /**
     * Set by the response handler from the matched step and read by route. id_step holds the step
     * data id and id_kaizen_step holds the outer step entry id. Both stay 0 until a response has
     * matched the activity's step.
     */
    private int id_kaizen, id_kaizen_theme, id_step, id_kaizen_step;
    /**
     * Title of the matched step entry, compared by route against fixed strings such as "Step 1".
     * It stays null until a response matches, and calling equals on it before then throws
     * NullPointerException.
     */
    private String nama_step;
    /**
     * Shared by both fishbone builders. Each diagram replaces it with new params (full width, wrap
     * height, 10-pixel margins on every side). It is then applied to the title text and to
     * layout_fishbone itself, so the last assignment decides the container's params.
     */
    private LinearLayout.LayoutParams layoutParams;
    /**
     * Pull-to-refresh wrapper. Its listener refetches and then hides the spinner after a fixed
     * delay, not when the reply arrives.
     */
    private SwipeRefreshLayout swipe;


    /**
     * recyclerView lists file attachments and recyclerView2 lists approver comments. Both are
     * looked up again and given new layout managers on every getDataStep call.
     */
    private RecyclerView recyclerView, recyclerView2;
    /**
     * Recreated from the two lists after parsing. The lists must be filled before the adapters are
     * set, because each adapter receives the list at construction.
     */
    private RecyclerView.Adapter adapter, adapter2;

    private RecyclerView.LayoutManager layoutManager, layoutManager2;
    /**
     * Filled while the matched step is drawn and cleared at the start of each fetch, so a refresh
     * does not append a second copy. Each entry passes the file value as both constructor
     * arguments.
     */
    private ArrayList<FileAttach> fileAttachArrayList = new ArrayList<>();
    /**
     * Filled only for the matched step: one comment per approver whose status is nonzero, added in
     * advisor, facilitator, performance manager order. It is cleared at the start of each fetch.
     */
    private ArrayList<Comment> arrayListComment = new ArrayList<>();
    /**
     * Built on first use from the application context and stopped and set to null in onDestroy.
     * Any request made after that builds a fresh queue.
     */
    private RequestQueue requestQueue;


    /**
     * Inflates and wires the layout only the first time it is called. Later calls return the same
     * rootView, so setup and its listeners run once per fragment instance, not once per view
     * creation.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(rootView == null){
            rootView = inflater.inflate(R.layout.summary_step, container, false);
            // setup must come after the inflate, because every lookup inside it goes through
            // rootView.findViewById.
            setup();
        }
        return rootView;
    }

    /**
     * Refetches on every resume, so coming back from an edit screen or another app shows current
     * server data. The clearing at the top of getDataStep keeps repeated resumes from stacking
     * cards or list entries.
     */
    @Override
    public void onResume() {
        super.onResume();
        // getDataStep reads rootView and the views bound in setParams. It depends on onCreateView
        // having run, which the fragment lifecycle guarantees before onResume.
        getDataStep();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the queue halts its dispatchers. Setting the field to null makes
        // getRequestQueue build a new queue if a request is ever made after this point.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
    }

    /**
     * Builds the Volley queue lazily. The fragment must be attached, because getContext() is
     * dereferenced directly and would throw NullPointerException if it returned null.
     */
    private RequestQueue getRequestQueue(){
        if (requestQueue == null) {
            // The queue is built on the application context, so it does not hold a reference to
            // the activity.
            requestQueue = Volley.newRequestQueue(getContext().getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * Order matters. setParams binds img_back and swipe, which setOnClick then uses, so it must
     * run first. setToolbarTitle binds its own view.
     */
    private void setup(){
        setParams();
        setToolbarTitle();
        setOnClick();

    }

    /**
     * Binds the layout's fixed views and hides the template file row and the summary text. Those
     * two serve as style sources and text holders for the views built later.
     */
    private void setParams(){
        ll_summary = rootView.findViewById(R.id.ll_summary);
        img_back = rootView.findViewById(R.id.img_back);
        text_label_content = rootView.findViewById(R.id.text_label_content);
        text_content = rootView.findViewById(R.id.text_content);
        layout_fishbone = rootView.findViewById(R.id.layout_fishbone);
        ll_file = rootView.findViewById(R.id.ll_file);
        img_file = rootView.findViewById(R.id.img_file);
        text_file_name = rootView.findViewById(R.id.text_file_name);
        img_download = rootView.findViewById(R.id.img_download);
        // The template row starts hidden. Each file row copies its background and params rather
        // than showing the template itself.
        ll_file.setVisibility(View.GONE);
        text_content.setVisibility(View.GONE);
        swipe = rootView.findViewById(R.id.swipe);
        ll_revise_step = rootView.findViewById(R.id.ll_revise_step);

    }

    /**
     * The setters below are called only from the response handler while it matches a step. The
     * getters are read only by route when it builds the intent extras.
     */
    private void set_id_kaizen(int id_kz){
        id_kaizen = id_kz;
    }

    private void set_id_kaizen_theme(int id_kz_theme){
        id_kaizen_theme = id_kz_theme;
    }
    private void set_id_step(int id_kz_step){
        id_step = id_kz_step;
    }
    private void set_id_kaizen_step(int id_kz_step){
        id_kaizen_step = id_kz_step;
    }
    private void set_step_name(String step_name){
        nama_step = step_name;
    }

    /**
     * Returns the kaizen id stored from the response, which may differ from the id the activity
     * supplied for the request URL.
     */
    private int getId_kaizen(){
        return id_kaizen;
    }

    private int getId_kaizen_theme(){
        return id_kaizen_theme;
    }
    private int getId_step(){
        return id_step;
    }
    private int getId_kaizen_step(){
        return id_kaizen_step;
    }


    /**
     * Appends a bold, multi-line label that copies text_content's text colors and gravity. It has
     * 20-pixel margins on the left, top and right and none below, so the value that add_value
     * places next sits directly under it.
     */
    private void add_title(LinearLayout linear, final String value){
        // A fresh LayoutParams for each call, so margins set here never affect other views.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(20,20,20,0);
        TextView textView = new TextView(getContext());
        textView.setTextColor(text_content.getTextColors());
        textView.setText(value);
        textView.setWidth(text_content.getWidth());
        textView.setHeight(text_content.getHeight());
        textView.setLayoutParams(layoutParams);
        textView.setTypeface(null,Typeface.BOLD);
        textView.setSingleLine(false);
        textView.setGravity(text_content.getGravity());
        linear.addView(textView);
    }

    /**
     * Heading used for themes 5, 6 and 7. The substep name is drawn in 18sp bold with 20-pixel
     * margins on all sides, followed by a full-width light grey rule with 10-pixel margins above
     * and below.
     */
    private void add_title_lg(LinearLayout linear, final String value){

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(20,20,20,20);
        TextView textView = new TextView(getContext());
        textView.setTextColor(text_content.getTextColors());
        textView.setText(value);
        // setTextSize(float) takes scaled pixels, so 18 follows the user's font scale, while the
        // margins here are raw pixels.
        textView.setTextSize(18);
        textView.setWidth(text_content.getWidth());
        textView.setHeight(text_content.getHeight());
        textView.setLayoutParams(layoutParams);
        textView.setTypeface(null,Typeface.BOLD);
        textView.setSingleLine(false);
        textView.setGravity(text_content.getGravity());
        linear.addView(textView);
        View line = new View(getContext());
        // Height 2 is in raw pixels, not dp, so the rule looks thinner on denser screens.
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,2);
        layoutParams1.setMargins(0,10,0,10);
        line.setLayoutParams(layoutParams1);
        line.setBackgroundColor(Color.parseColor("#cccccc"));
        linear.addView(line);
    }

    /**
     * Adds a full-width 2-pixel grey divider with no margins. The generic attribute renderer calls
     * it after the last child of a field to close that field's group.
     */
    private void add_line(LinearLayout linear){

        View line = new View(getContext());
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,2);
        line.setLayoutParams(layoutParams1);
        line.setBackgroundColor(Color.parseColor("#cccccc"));
        linear.addView(line);

    }

    /**
     * Plain, multi-line value text with a 40-pixel bottom margin, double the 20-pixel top margin
     * of a title. This spaces each title and value pair from the next pair.
     */
    private void add_value(LinearLayout linear,final String value){
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(20,20,20,40);
        TextView textView = new TextView(getContext());
        textView.setTextColor(text_content.getTextColors());
        textView.setText(value);
        textView.setWidth(text_content.getWidth());
        textView.setHeight(text_content.getHeight());
        textView.setLayoutParams(layoutParams);
        textView.setTypeface(null,Typeface.NORMAL);
        textView.setSingleLine(false);
        textView.setGravity(text_content.getGravity());
        linear.addView(textView);
    }

    /**
     * Builds one horizontal row of file icon, italic file name and download icon, styled from the
     * hidden templates, and adds it to the given card. Only the download icon starts a download,
     * not the name. The Lollipop annotation covers the setElevation call on the row.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void add_file(LinearLayout linear, final String value){
        ImageView img = new ImageView(getContext());
        img.setImageDrawable(img_file.getDrawable());
        img.setMaxWidth(img_file.getWidth());
        img.setMaxHeight(img_file.getHeight());
        img.setLayoutParams(img_file.getLayoutParams());
        // Declared final because the click listener reads its text later. The displayed name is
        // also the path suffix of the download, so changing what is shown changes what is
        // downloaded.
        final TextView text_file = new TextView(getContext());
        text_file.setTextColor(text_file_name.getTextColors());
        text_file.setText(value);
        text_file.setWidth(text_file_name.getWidth());
        text_file.setHeight(text_file_name.getHeight());
        text_file.setLayoutParams(text_file_name.getLayoutParams());
        text_file.setTypeface(null,Typeface.ITALIC);
        text_file.setSingleLine(false);
        text_file.setPadding(20,20,20,20);
        text_file.setGravity(text_file_name.getGravity());

        ImageView img2 = new ImageView(getContext());
        img2.setImageDrawable(img_download.getDrawable());
        img2.setMaxWidth(img_download.getWidth());
        img2.setMaxHeight(img_download.getHeight());
        img2.setLayoutParams(img_download.getLayoutParams());

        // The listener rebuilds the download URL at tap time from the current text of the name
        // view.
        img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URI is plain concatenation of the download base and the file name, with no
                // encoding. A base of n characters and a name of 5 characters give an n+5
                // character string, so the base must already end with the separator the server
                // expects.
                URL url = new URL();
                // getActivity() is read at tap time, so the tap must happen while the fragment is
                // still attached.
                DownloadManager downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                Uri uri = Uri.parse(url.getUrlDownload() + text_file.getText().toString());
                DownloadManager.Request request = new DownloadManager.Request(uri);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);  // to notify when download is complete
                // enqueue hands the transfer to the system download service, which keeps running
                // after this fragment is gone. The returned download id is stored only in a local
                // variable.
                Long reference = downloadManager.enqueue(request);
                Toast.makeText(getContext(),"Downloading file " + text_file.getText().toString() ,Toast.LENGTH_SHORT).show();
            }
        });

        // setBackgroundDrawable is the older name for setBackground. It is passed the template's
        // own drawable instance, so every file row draws with that same Drawable object.
        LinearLayout ll = new LinearLayout(getContext());
        ll.setBackgroundDrawable(ll_file.getBackground());
        ll.setOrientation(LinearLayout.HORIZONTAL);
        // Reuses the template row's LayoutParams object, so all rows built here share one params
        // instance.
        ll.setLayoutParams(ll_file.getLayoutParams());
        // setElevation exists only from Lollipop on, which is why this method carries the
        // RequiresApi annotation.
        ll.setElevation(ll_file.getElevation());
        ll.addView(img);
        ll.addView(text_file);
        ll.addView(img2);
        linear.addView(ll);
    }

    /**
     * Keeps the first ten characters of the given string, so a 19-character value becomes its
     * first 10. Input shorter than ten characters makes substring throw
     * StringIndexOutOfBoundsException, which the JSONException handler around the callers does not
     * catch.
     */
    private String getDate(String date){
        return date.substring(0,10);
    }

    /**
     * Turns a fresh LinearLayout into a vertical bordered card with 20-pixel padding and
     * 20/30-pixel top and bottom margins, then appends it to ll_summary. Callers add content after
     * this call, and that content still appears inside the card already on screen.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void add_square(LinearLayout linear){
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0,20,0,30);
        linear.setLayoutParams(layoutParams);
        linear.setOrientation(LinearLayout.VERTICAL);
        linear.setPadding(20,20,20,20);
        // Loads the border drawable through the card's own resources. setBackground needs Jelly
        // Bean, hence the annotation.
        linear.setBackground(linear.getResources().getDrawable(R.drawable.square_with_border));
        ll_summary.addView(linear);
    }

    /**
     * Reads the title from the host activity once, during setup. A later change of the activity's
     * title is not shown here.
     */
    private void setToolbarTitle(){
        text_kaizen_title = rootView.findViewById(R.id.text_title_kaizen);
        // This cast throws ClassCastException if the fragment is attached to any activity other
        // than KaizenActivity.
        text_kaizen_title.setText(((KaizenActivity)getActivity()).getKaizenTitle());
    }

    /**
     * Back delegates to the activity's own back handling. The refresh listener starts a new fetch
     * and clears the spinner one second later, whether or not the reply has come. For a slower
     * reply, the progress dialog from getDataStep is what stays on screen.
     */
    private void setOnClick(){
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((KaizenActivity)getActivity()).back();

            }
        });

        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDataStep();
                // new Handler() binds to the calling thread's looper. onRefresh runs on the main
                // thread, so the Runnable runs there too, 1000 ms after the pull.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipe.setRefreshing(false);
                    }
                }, 1000);
            }
        });
    }

    /**
     * Fetches the whole kaizen by the id KaizenActivity holds, not just one step, and rebuilds
     * every dynamic view from it. The lists and ll_summary are cleared before the request is sent.
     * If the request fails or the success flag is not true, those stay empty and only the error
     * toast shows. layout_fishbone keeps its previous diagram until a new one is drawn.
     */
    private void getDataStep(){

        // The URL is the kaizen endpoint base followed by the decimal kaizen id, for example the
        // base plus "42" for id 42. The id comes from the activity, while route uses the id read
        // back from the response.
        final String URL = new URL().getUrlKaizen() + String.valueOf(((KaizenActivity)getActivity()).getId_kaizen());
        // The user is read once, before the request is built. getHeaders later uses this object's
        // token, so a token stored after this call is not used for this request.
        final Users u = SharedPreferencesManager.getInstance(getContext()).getUser();


        // The attachment list is found again, given a new manager and hidden at the start of each
        // fetch.
        recyclerView = rootView.findViewById(R.id.rv_list_file);
        recyclerView.setVisibility(View.GONE);
        // setHasFixedSize tells the list that its own size does not depend on adapter changes.
        // Turning off nested scrolling makes the list scroll with the outer page instead of on its
        // own.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);


        recyclerView2 = rootView.findViewById(R.id.rv_comment_list);
        // The comment list is set up the same way but is not hidden. It shows the comments
        // gathered by the last successful parse.
        recyclerView2.setHasFixedSize(true);
        layoutManager2 = new LinearLayoutManager(getContext());
        recyclerView2.setLayoutManager(layoutManager2);
        recyclerView2.setNestedScrollingEnabled(false);

        // Clearing both lists and the card container first keeps a refresh or resume from
        // appending a second copy of every card, file and comment.
        fileAttachArrayList.clear();
        arrayListComment.clear();
        ll_summary.removeAllViews();


        // The dialog lasts for the life of the request. Both listeners dismiss it before checking
        // whether the fragment is still attached, so it closes even when the reply is dropped.
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Please wait");



            // Shown just before the request is queued. The response and error listeners are the
            // only places that dismiss it.
            progressDialog.show();
            // A GET with no body. The Authorization header is added by the getHeaders override on
            // this anonymous subclass.
            StringRequest stringRequest = new StringRequest(Request.Method.GET, URL,
                    new Response.Listener<String>() {
                        // Volley delivers this callback on the main thread, so views are changed
                        // directly. A reply that arrives after the fragment has left its activity
                        // is dropped, since the callback calls getActivity() and getContext().
                        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                        @Override
                        public void onResponse(String response) {
                            progressDialog.dismiss();
                            if (getActivity() == null) return;

                            try {
                                // From here on, any missing key or wrong type throws
                                // JSONException. Control then jumps to the catch, which shows the
                                // same toast as a false success flag, and views added before the
                                // throw stay on screen.
                                JSONObject obj = new JSONObject(response);

                                // success is read as a string and compared with "true". Android's
                                // org.json getString turns a JSON boolean true into "true" as
                                // well, so both forms pass.
                                if (obj.getString("success").equals("true")) {

                                    // data is the kaizen itself: its id, theme, approvers and
                                    // steps.
                                    JSONObject dataKaizen = obj.getJSONObject("data");
                                    // Each approver is read with getString and then parsed again.
                                    // getString returns an object's JSON text, so this works
                                    // whether the server sends a nested object or a JSON-encoded
                                    // string. steps, theme and every deeper level follow the same
                                    // pattern.
                                    JSONObject objAdvisor = new JSONObject(dataKaizen.getString("advisor"));
                                    JSONObject objFacilitator = new JSONObject(dataKaizen.getString("facilitator"));
                                    JSONObject objPM = new JSONObject(dataKaizen.getString("performance_manager"));


                                    JSONArray steps = new JSONArray(dataKaizen.getString("steps"));
                                    // The kaizen and theme ids are stored before any step is
                                    // checked, so route sees them even when no step matches.
                                    set_id_kaizen(dataKaizen.getInt("id"));
                                    // The theme id also picks the large heading for themes 5, 6
                                    // and 7 and later selects the branch in route.
                                    JSONObject theme = new JSONObject(dataKaizen.getString("theme"));
                                    set_id_kaizen_theme(theme.getInt("id"));
                                    // Walks every step. Entries without data, or with a null data,
                                    // are skipped. All drawing is gated on the data id equalling
                                    // the activity's step id, so steps that do not match are
                                    // parsed but draw nothing.
                                    for (int a = 0; a < steps.length(); a++) {

                                        // Each entry carries a title and id used by route and a
                                        // name used for the label. Its data carries the statuses,
                                        // comments, dates and substeps.
                                        JSONObject data = new JSONObject(steps.getString(a));
                                        if(data.has("data") && !data.isNull("data")){
                                            JSONObject data2 = new JSONObject(data.getString("data"));
                                            // substeps is read before the id check, so every step
                                            // that has data must carry a substeps value, or the
                                            // parse of the whole record ends.
                                            JSONArray subStep = new JSONArray(data2.getString("substeps"));
                                            // The match with the activity's current step. The ids
                                            // and name saved inside this block are what route uses
                                            // later.
                                            if (data2.getInt("id") == ((KaizenActivity)getActivity()).getId_step()){

                                                // At this point the data id equals the activity's
                                                // step id, so id_step ends up holding the same
                                                // number the activity already had.
                                                set_id_step(data2.getInt("id"));
                                                set_step_name(data.getString("title"));
                                                // The outer entry id is stored separately. route
                                                // passes it only for themes 5, 6 and 7.
                                                set_id_kaizen_step(data.getInt("id"));
                                                Log.d("id_step", data.getString("id"));
                                                // Each approver with a nonzero status adds one
                                                // comment card. The name and avatar come from that
                                                // approver's object, and the date is the first ten
                                                // characters of the matching date field. With
                                                // statuses 1, 0 and 2, two cards are added: one for
                                                // the advisor and one for the performance manager.
                                                if(data2.getInt("status_advisor") != 0){
                                                    String comment = data2.getString("comment_advisor");
                                                    int value = data2.getInt("status_advisor");
                                                    String process_date = getDate(data2.getString("date_advisor"));
                                                    Comment cmt = new Comment(objAdvisor.getString("name"),process_date,comment,objAdvisor.getString("avatar"),value);
                                                    arrayListComment.add(cmt);
                                                }
                                                if(data2.getInt("status_facilitator") != 0){
                                                    String comment = data2.getString("comment_facilitator");
                                                    int value = data2.getInt("status_facilitator");
                                                    String process_date = getDate(data2.getString("date_facilitator"));
                                                    Comment cmt = new Comment(objFacilitator.getString("name"),process_date,comment,objFacilitator.getString("avatar"),value);
                                                    arrayListComment.add(cmt);
                                                }
                                                if(data2.getInt("status_performance_manager") != 0){
                                                    String comment = data2.getString("comment_performance_manager");
                                                    int value = data2.getInt("status_performance_manager");
                                                    String process_date = getDate(data2.getString("date_performance_manager"));
                                                    Comment cmt = new Comment(objPM.getString("name"),process_date,comment,objPM.getString("avatar"),value);
                                                    arrayListComment.add(cmt);
                                                }

                                                // The revise bar is set by a chain of checks in
                                                // which later ones win. First, any status of 2 shows
                                                // the bar with a click that only shows a toast. Then
                                                // the stricter check below replaces that click with
                                                // route. After that, any status of 3 hides the bar,
                                                // and all three statuses at 1 hide it as well.
                                                if(data2.getInt("status_advisor") == 2 ||
                                                        data2.getInt("status_facilitator") == 2 ||
                                                        data2.getInt("status_performance_manager") == 2
                                                        ){
                                                    ll_revise_step.setVisibility(View.VISIBLE);
                                                    // Every new listener replaces the previous one, so
                                                    // only the last listener set in this chain takes
                                                    // effect.
                                                    ll_revise_step.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            // This listener only shows a toast. A tap does
                                                            // nothing else unless the stricter condition below
                                                            // replaces the listener.
                                                            Toast.makeText(getContext(), "Menunggu approver lain",Toast.LENGTH_SHORT).show();
                                                        }
                                                    });
                                                }

                                                // && binds tighter than ||, so this reads as three
                                                // alternatives: one approver has status 2 while the
                                                // other two are nonzero. Statuses 2,1,1 or 1,1,2
                                                // match, while 2,0,1 does not because the
                                                // facilitator is 0, so that case keeps the toast.
                                                if(data2.getInt("status_advisor") == 2 &&
                                                        data2.getInt("status_facilitator") != 0 &&
                                                        data2.getInt("status_performance_manager") != 0
                                                        ||
                                                        data2.getInt("status_advisor") != 0 &&
                                                                data2.getInt("status_facilitator") == 2 &&
                                                                data2.getInt("status_performance_manager") != 0
                                                        ||
                                                        data2.getInt("status_advisor") != 0 &&
                                                                data2.getInt("status_facilitator") != 0 &&
                                                                data2.getInt("status_performance_manager") == 2

                                                        ){
                                                    // Replaces the toast listener set just above, so a
                                                    // tap now calls route and opens the edit screen.
                                                    ll_revise_step.setVisibility(View.VISIBLE);
                                                    ll_revise_step.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            route();
                                                        }
                                                    });
                                                }

                                                // Checked after both show blocks, so any status of 3
                                                // wins. Statuses 2,3,1 end with the bar hidden.
                                                if(data2.getInt("status_advisor") == 3 ||
                                                        data2.getInt("status_facilitator") == 3 ||
                                                        data2.getInt("status_performance_manager") == 3
                                                        ){
                                                    ll_revise_step.setVisibility(View.GONE);
                                                }

                                                // All three statuses at 1 also hide the bar. When no
                                                // block applies, for example statuses 1,0,0, the bar
                                                // keeps whatever visibility it already had, from the
                                                // layout or from an earlier response.
                                                if(data2.getInt("status_advisor") == 1 &&
                                                        data2.getInt("status_facilitator") == 1 &&
                                                        data2.getInt("status_performance_manager") == 1
                                                        ){
                                                    ll_revise_step.setVisibility(View.GONE);
                                                }

                                            }
                                            // summary builds the plain-text version of the matched
                                            // step's substeps. It restarts empty for each step,
                                            // and every append is followed by setText, so
                                            // text_content always holds the text built so far.
                                            String summary = "";
                                            // This loop runs for every step that has data. Each
                                            // body is gated again on the step id, so only the
                                            // matched step builds cards.
                                            for (int b = 0; b < subStep.length(); b++) {
                                                JSONObject subSteps = new JSONObject(subStep.getString(b));
                                                // attributes is read before the id check, so every
                                                // substep of every step with data must have it,
                                                // matched or not.
                                                JSONArray subStepChild = new JSONArray(subSteps.getString("attributes"));
                                                if (data2.getInt("id") == ((KaizenActivity)getActivity()).getId_step()) {
                                                    // The label is set to the outer step's name on every
                                                    // substep, each time with the same value.
                                                    text_label_content.setText(data.getString("name"));
                                                    // One new card per substep. It is put into
                                                    // ll_summary only when the substep name is neither
                                                    // of the two root-cause spellings. For those two
                                                    // names the card stays detached, so fields added to
                                                    // it are not shown.
                                                    LinearLayout ll = new LinearLayout(getContext());
                                                    Log.d("testtest",subSteps.getString("name"));
                                                    if(!subSteps.getString("name").equals("Analisis Akar Masalah")&&!subSteps.getString("name").equals("Analisa Akar Masalah"))
                                                    add_square(ll);
                                                    // Themes 5, 6 and 7 start the card with the substep
                                                    // name as a large heading and a rule below it. Other
                                                    // themes start the card directly with its fields.
                                                    if(theme.getInt("id")==5||theme.getInt("id")==6||theme.getInt("id")==7){
                                                        add_title_lg(ll,subSteps.getString("name"));
                                                    }
                                                    // Each attribute is dispatched in this order. A
                                                    // substep named "Fishbone" draws a diagram. The
                                                    // "Why-Why Analisis" substep lists Why and C-Ver
                                                    // entries. An attribute named "Fishbone" draws the
                                                    // nested diagram. Anything else goes to the generic
                                                    // title and value renderer.
                                                    for (int c = 0; c < subStepChild.length(); c++) {
                                                        JSONObject subChild = new JSONObject(subStepChild.getString(c));
                                                        if (data2.getInt("id") == ((KaizenActivity)getActivity()).getId_step()) {
                                                            // Attributes of type file skip every text and
                                                            // diagram branch. They are drawn only by the file
                                                            // check that follows the branches.
                                                            if (!subChild.getString("type").equals("file")){

                                                            // Diagram for a substep named Fishbone. Each
                                                            // attribute clears layout_fishbone and redraws it,
                                                            // so with several attributes only the last one's
                                                            // diagram remains. The cards and the summary text
                                                            // are hidden, so this step shows the diagram alone.
                                                            if(subSteps.getString("name").equals("Fishbone")){
                                                                layout_fishbone.removeAllViews();
                                                                ll_summary.setVisibility(View.GONE);
                                                                text_content.setVisibility(View.GONE);
                                                                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                                layoutParams.setMargins(10,10,10,10);

                                                                // The head and category boxes are half the screen
                                                                // width in raw pixels. A 1080-pixel-wide display
                                                                // gives 540-pixel boxes.
                                                                DisplayMetrics displaymetrics = new DisplayMetrics();
                                                                getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                                                                int width = displaymetrics.widthPixels/2;

                                                                // The head box is centered and holds the attribute
                                                                // name in capitals, a white rule and the attribute's
                                                                // value.
                                                                LinearLayout.LayoutParams layoutParamsHead = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                                layoutParamsHead.setMargins(10,10,10,10);
                                                                layoutParamsHead.gravity = Gravity.CENTER;

                                                                LinearLayout.LayoutParams layoutParamsEffect = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                                layoutParamsEffect.setMargins(20,10,20,20);

                                                                final TextView textEffect = new TextView(getContext());
                                                                textEffect.setText(subChild.getString("name").toUpperCase());
                                                                textEffect.setLayoutParams(layoutParams);
                                                                textEffect.setGravity(Gravity.CENTER);
                                                                textEffect.setTypeface(textEffect.getTypeface(),Typeface.BOLD);
                                                                textEffect.setTextColor(getResources().getColor(R.color.colorWhite));
                                                                textEffect.setTextSize(16);

                                                                final TextView textFX = new TextView(getContext());
                                                                // The head's value comes from the attribute's own
                                                                // value here. The nested diagram instead takes it
                                                                // from the attribute's children.
                                                                textFX.setText(subChild.getString("value"));
                                                                textFX.setLayoutParams(layoutParamsEffect);
                                                                textFX.setGravity(Gravity.CENTER);
                                                                textFX.setTextColor(getResources().getColor(R.color.colorWhite));


                                                                // The rule inside the head box between title and
                                                                // value. Its LayoutParams object is reused for the
                                                                // cause rules below, so they share its margins.
                                                                View line = new View(getContext());
                                                                LinearLayout.LayoutParams layoutParamsLine = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,2);
                                                                layoutParamsLine.setMargins(0,10,0,10);
                                                                line.setLayoutParams(layoutParamsLine);
                                                                line.setBackgroundColor(line.getResources().getColor(R.color.colorWhite));

                                                                LinearLayout llHead = new LinearLayout(getContext());
                                                                llHead.setOrientation(LinearLayout.VERTICAL);
                                                                llHead.setLayoutParams(layoutParamsHead);
                                                                llHead.setBackground(getResources().getDrawable(R.drawable.fishbone_head));
                                                                llHead.addView(textEffect);
                                                                llHead.addView(line);
                                                                llHead.addView(textFX);

                                                                // The head goes in first. Each category then adds a
                                                                // short grey connector and its own box, so the
                                                                // vertical order is head, connector, box, connector,
                                                                // box.
                                                                layout_fishbone.addView(llHead);
                                                                layout_fishbone.setLayoutParams(layoutParams);
                                                                // The categories are the attribute's children. This
                                                                // read has no has or isNull guard, so an attribute
                                                                // without children throws JSONException and ends the
                                                                // whole parse.
                                                                JSONArray fishBoneCategs = new JSONArray(subChild.getString("children"));
                                                                String[] categ = new String[fishBoneCategs.length()];

                                                                for (int fb = 0; fb < fishBoneCategs.length(); fb++) {
                                                                    JSONObject fishBoneCateg = new JSONObject(fishBoneCategs.getString(fb));
                                                                    categ[fb] = fishBoneCateg.getString("name");
                                                                    Log.d("Category", categ[fb]);

                                                                    // Category boxes alternate sides by index: odd
                                                                    // indexes are pushed left and even ones right. With
                                                                    // three categories they sit right, left, right under
                                                                    // the centered head.
                                                                    LinearLayout.LayoutParams layoutParamsLinear = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                                    layoutParamsLinear.setMargins(10,20,10,20);

                                                                    LinearLayout.LayoutParams layoutParamsCateg = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                                    layoutParamsCateg.setMargins(20,10,20,10);

                                                                    final TextView textCategory = new TextView(getContext());
                                                                    textCategory.setText(categ[fb].toUpperCase());
                                                                    textCategory.setLayoutParams(layoutParamsCateg);
                                                                    textCategory.setTypeface(textCategory.getTypeface(),Typeface.BOLD);
                                                                    textCategory.setTextColor(getResources().getColor(R.color.colorWhite));
                                                                    textCategory.setTextSize(16);



                                                                    if(fb%2 == 1){
                                                                        layoutParamsLinear.gravity = Gravity.LEFT;
                                                                        textCategory.setGravity(Gravity.RIGHT);

                                                                    }
                                                                    else{
                                                                        layoutParamsLinear.gravity = Gravity.RIGHT;
                                                                        textCategory.setGravity(Gravity.LEFT);
                                                                    }

                                                                    // This last gravity call centers the category text,
                                                                    // so the only visible alternation is the side each
                                                                    // box sits on.
                                                                    textCategory.setGravity(Gravity.CENTER);



                                                                    View lineFishBone = new View(getContext());
                                                                    layoutParamsLine.setMargins(0,10,0,10);
                                                                    lineFishBone.setLayoutParams(layoutParamsLine);
                                                                    lineFishBone.setBackgroundColor(line.getResources().getColor(R.color.colorWhite));

                                                                    LinearLayout llCategory = new LinearLayout(getContext());
                                                                    llCategory.setOrientation(LinearLayout.VERTICAL);
                                                                    llCategory.setLayoutParams(layoutParamsLinear);
                                                                    llCategory.setBackground(getResources().getDrawable(R.drawable.fishbone_body));
                                                                    llCategory.addView(textCategory);

                                                                    // A full-width wrapper centers a 5-by-30-pixel grey
                                                                    // bar, which is the connector drawn above each
                                                                    // category box.
                                                                    LinearLayout layoutLine2 = new LinearLayout(getContext());
                                                                    layoutLine2.setOrientation(LinearLayout.VERTICAL);
                                                                    layoutLine2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                                                    layoutLine2.setGravity(Gravity.CENTER);

                                                                    View lineFishBone2 = new View(getContext());
                                                                    lineFishBone2.setLayoutParams(new LinearLayout.LayoutParams(5,30));
                                                                    lineFishBone2.setBackgroundColor(Color.parseColor("#B3B3B3"));

                                                                    layoutLine2.addView(lineFishBone2);

                                                                    layout_fishbone.addView(layoutLine2);
                                                                    layout_fishbone.addView(llCategory);

                                                                    // Causes are optional for each category. Each cause
                                                                    // adds a white rule and then its bold value inside
                                                                    // the category box.
                                                                    if(fishBoneCateg.has("children") && !fishBoneCateg.isNull("children")){
                                                                        JSONArray fishBoneCauses = new JSONArray(fishBoneCateg.getString("children"));

                                                                        String[][] causes = new String[categ.length][fishBoneCauses.length()];
                                                                        for (int ca = 0; ca < fishBoneCauses.length(); ca++) {
                                                                            JSONObject cause = new JSONObject(fishBoneCauses.getString(ca));
                                                                            causes[fb][ca] = cause.getString("value");
                                                                            Log.d("Cause",causes[fb][ca]);


                                                                            LinearLayout.LayoutParams layoutParamsCause = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                                            layoutParamsCause.setMargins(10,20,20,20);

                                                                            final TextView textCause = new TextView(getContext());
                                                                            textCause.setText(causes[fb][ca]);
                                                                            textCause.setLayoutParams(layoutParamsCause);
                                                                            textCause.setTypeface(textCategory.getTypeface(),Typeface.BOLD);
                                                                            textCause.setGravity(Gravity.LEFT);
                                                                            textCause.setTextColor(getResources().getColor(R.color.colorWhite));

                                                                            View lineCause = new View(getContext());
                                                                            layoutParamsLine.setMargins(0,10,0,10);
                                                                            lineCause.setLayoutParams(layoutParamsLine);
                                                                            lineCause.setBackgroundColor(line.getResources().getColor(R.color.colorWhite));
                                                                            // Rule first, then text, so the box reads category,
                                                                            // rule, cause, rule, cause.
                                                                            llCategory.addView(lineCause);
                                                                            llCategory.addView(textCause);
                                                                            layout_fishbone.setLayoutParams(layoutParams);

                                                                            // A cause's children may hold a Valid flag and
                                                                            // nested problems. Both kinds are checked for every
                                                                            // child.
                                                                            if(cause.has("children") && !cause.isNull("children") ){
                                                                                JSONArray children = new JSONArray(cause.getString("children"));

                                                                                for (int cl = 0; cl < children.length(); cl++) {
                                                                                    JSONObject child3 = new JSONObject(children.getString(cl));

                                                                                    String header = child3.getString("name");
                                                                                    // Only a non-empty Valid value adds a row. "true" or
                                                                                    // "1" shows the valid icon and label, and "false" or
                                                                                    // "0" shows the not-valid ones. Any other non-empty
                                                                                    // value adds a row with empty text and an image view
                                                                                    // with no drawable.
                                                                                    if(header.equals("Valid")&&(!child3.getString("value").equals("")&&!child3.getString("value").equals(null))){
                                                                                        Log.d("is_valid", child3.getString("value"));

                                                                                        LinearLayout.LayoutParams layoutParamsChild = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                                                        layoutParamsChild.setMargins(20,20,20,20);

                                                                                        final TextView textChild = new TextView(getContext());
                                                                                        textChild.setLayoutParams(layoutParamsChild);
                                                                                        textChild.setTypeface(textCategory.getTypeface(),Typeface.BOLD);
                                                                                        textChild.setGravity(Gravity.LEFT);
                                                                                        textChild.setTextColor(getResources().getColor(R.color.colorWhite));

                                                                                        ImageView imgChild = new ImageView(getContext());
                                                                                        if(child3.getString("value").equals("true")||child3.getString("value").equals("1")){
                                                                                            imgChild.setBackground(imgChild.getResources().getDrawable(R.drawable.ic_cver));
                                                                                            imgChild.setImageDrawable(imgChild.getResources().getDrawable(R.drawable.ic_valid));
                                                                                            textChild.setText("Valid");
                                                                                        }
                                                                                        else if(child3.getString("value").equals("false")||child3.getString("value").equals("0")){
                                                                                            imgChild.setBackground(imgChild.getResources().getDrawable(R.drawable.ic_cver));
                                                                                            imgChild.setImageDrawable(imgChild.getResources().getDrawable(R.drawable.ic_not_valid));
                                                                                            textChild.setText("Not Valid");
                                                                                        }

                                                                                        // Icons are fixed at 30 by 30 raw pixels with
                                                                                        // 10-pixel margins and centered in their row.
                                                                                        LinearLayout.LayoutParams layoutParamsImg = new LinearLayout.LayoutParams(30, 30);
                                                                                        layoutParamsImg.setMargins(10,10,10,10);
                                                                                        layoutParamsImg.gravity = Gravity.CENTER;
                                                                                        imgChild.setLayoutParams(layoutParamsImg);

                                                                                        LinearLayout linear = new LinearLayout(getContext());
                                                                                        linear.setOrientation(LinearLayout.HORIZONTAL);
                                                                                        linear.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                                                                        // Label first, then icon, in one horizontal row
                                                                                        // appended at the end of the category box.
                                                                                        linear.addView(textChild);
                                                                                        linear.addView(imgChild);
                                                                                        llCategory.addView(linear);
                                                                                    }

                                                                                    // Any child that has children, the Valid entry
                                                                                    // included, is walked for problems. A problem's text
                                                                                    // effects become icon-and-text rows, and its file
                                                                                    // effects become download rows.
                                                                                    if(child3.has("children") && !child3.isNull("children") ){
                                                                                        JSONArray childrenProblem = new JSONArray(child3.getString("children"));

                                                                                        String [][][] reason = new String[categ.length][fishBoneCauses.length()][childrenProblem.length()];
                                                                                        for (int pro = 0; pro < childrenProblem.length(); pro++) {
                                                                                            JSONObject problem = new JSONObject(childrenProblem.getString(pro));
                                                                                            reason[fb][ca][pro] = problem.getString("value");
                                                                                            Log.d("reason value", reason[fb][ca][pro]);

                                                                                            if(problem.has("children") && !problem.isNull("children")){
                                                                                                JSONArray effect = new JSONArray(problem.getString("children"));
                                                                                                for (int e = 0; e < effect.length(); e++) {
                                                                                                    JSONObject effects = new JSONObject(effect.getString(e));
                                                                                                    // A text effect named Why gets the why icon. One
                                                                                                    // named C-Ver gets the c-ver icon and italic text.
                                                                                                    // Any other name produces a row with empty text and
                                                                                                    // no icon.
                                                                                                    if(effects.getString("type").equals("text")){
                                                                                                        Log.d("test value",effects.getString("value"));

                                                                                                        LinearLayout.LayoutParams layoutParamsEffects = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                                                                        layoutParamsEffects.setMargins(20,10,20,20);

                                                                                                        final TextView textEffects = new TextView(getContext());
                                                                                                        textEffects.setLayoutParams(layoutParamsEffects);
                                                                                                        textEffects.setGravity(Gravity.LEFT);
                                                                                                        textEffects.setTextColor(getResources().getColor(R.color.colorWhite));

                                                                                                        ImageView imgFShape = new ImageView(getContext());
                                                                                                        if(effects.getString("name").equals("Why"))
                                                                                                        {
                                                                                                            textEffects.setText(effects.getString("value"));
                                                                                                            imgFShape.setImageDrawable(imgFShape.getResources().getDrawable(R.drawable.ic_why));
                                                                                                        }
                                                                                                        else if(effects.getString("name").equals("C-Ver")){
                                                                                                            textEffects.setText(effects.getString("value"));
                                                                                                            textEffects.setTypeface(textEffects.getTypeface(),Typeface.ITALIC);
                                                                                                            imgFShape.setImageDrawable(imgFShape.getResources().getDrawable(R.drawable.ic_cver));
                                                                                                        }

                                                                                                        if(effects.getString("type").equals("file")&&!effects.getString("value").equals(""))
                                                                                                        {
                                                                                                            FileAttach att = new FileAttach(effects.getString("value"),effects.getString("value"));
                                                                                                            fileAttachArrayList.add(att);
                                                                                                        }

                                                                                                        LinearLayout.LayoutParams layoutParamsImgFShape = new LinearLayout.LayoutParams(30, 30);
                                                                                                        layoutParamsImgFShape.setMargins(10,10,10,10);
                                                                                                        layoutParamsImgFShape.gravity = Gravity.CENTER;
                                                                                                        imgFShape.setLayoutParams(layoutParamsImgFShape);

                                                                                                        LinearLayout linear = new LinearLayout(getContext());
                                                                                                        linear.setOrientation(LinearLayout.HORIZONTAL);
                                                                                                        linear.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                                                                                        // Icon first, then text, in a horizontal row
                                                                                                        // appended to the category box below the earlier
                                                                                                        // causes.
                                                                                                        linear.addView(imgFShape);
                                                                                                        linear.addView(textEffects);

                                                                                                        llCategory.addView(linear);

                                                                                                        layout_fishbone.setLayoutParams(layoutParams);
                                                                                                    }
                                                                                                    else if(effects.getString("type").equals("file")&&!effects.getString("value").equals(""))
                                                                                                    {
                                                                                                        // A non-empty file effect gets a row with the
                                                                                                        // download icon and the file name in italic primary
                                                                                                        // blue. Unlike add_file, both the icon and the name
                                                                                                        // start the download, and the row uses its own
                                                                                                        // 20-pixel margins instead of the template's params.
                                                                                                        ImageView img = new ImageView(getContext());
                                                                                                        img.setImageDrawable(img_download.getDrawable());
                                                                                                        img.setMaxWidth(img_download.getWidth());
                                                                                                        img.setMaxHeight(img_download.getHeight());
                                                                                                        img.setLayoutParams(img_file.getLayoutParams());
                                                                                                        final TextView text_file = new TextView(getContext());
                                                                                                        text_file.setTextColor(getResources().getColor(R.color.colorPrimaryBlue));
                                                                                                        text_file.setText(effects.getString("value"));
                                                                                                        text_file.setLayoutParams(text_file_name.getLayoutParams());
                                                                                                        text_file.setTypeface(text_file.getTypeface(),Typeface.ITALIC);
                                                                                                        text_file.setPadding(10,10,10,10);

                                                                                                        // The name and the icon enqueue the same request:
                                                                                                        // download base plus file name. A change to the
                                                                                                        // download logic has to be repeated in each copy,
                                                                                                        // including the one in add_file.
                                                                                                        text_file.setOnClickListener(new View.OnClickListener() {
                                                                                                            @Override
                                                                                                            public void onClick(View v) {
                                                                                                                URL url = new URL();
                                                                                                                DownloadManager downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                                                                                                                Uri uri = Uri.parse(url.getUrlDownload() + text_file.getText().toString());
                                                                                                                DownloadManager.Request request = new DownloadManager.Request(uri);
                                                                                                                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);  // to notify when download is complete
                                                                                                                Long reference = downloadManager.enqueue(request);
                                                                                                                Toast.makeText(getContext(),"Downloading file " + text_file.getText().toString() ,Toast.LENGTH_SHORT).show();
                                                                                                            }
                                                                                                        });

                                                                                                        img.setOnClickListener(new View.OnClickListener() {
                                                                                                            @Override
                                                                                                            public void onClick(View v) {
                                                                                                                URL url = new URL();
                                                                                                                DownloadManager downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                                                                                                                Uri uri = Uri.parse(url.getUrlDownload() + text_file.getText().toString());
                                                                                                                DownloadManager.Request request = new DownloadManager.Request(uri);
                                                                                                                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);  // to notify when download is complete
                                                                                                                Long reference = downloadManager.enqueue(request);
                                                                                                                Toast.makeText(getContext(),"Downloading file " + text_file.getText().toString() ,Toast.LENGTH_SHORT).show();
                                                                                                            }
                                                                                                        });

                                                                                                        LinearLayout.LayoutParams layoutParamsFile = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                                                                        layoutParamsFile.setMargins(20,20,20,20);

                                                                                                        // The row reuses the template's background drawable
                                                                                                        // and elevation, so it looks like the rows that
                                                                                                        // add_file builds.
                                                                                                        LinearLayout llFile = new LinearLayout(getContext());
                                                                                                        llFile.setBackgroundDrawable(ll_file.getBackground());
                                                                                                        llFile.setOrientation(LinearLayout.HORIZONTAL);
                                                                                                        llFile.setLayoutParams(layoutParamsFile);
                                                                                                        llFile.setElevation(ll_file.getElevation());
                                                                                                        llFile.addView(img);
                                                                                                        llFile.addView(text_file);
                                                                                                        llCategory.addView(llFile);
                                                                                                        layout_fishbone.setLayoutParams(layoutParams);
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

                                                            else if(subSteps.getString("name").equals("Why-Why Analisis")){
                                                                Log.d("sub step name", subSteps.getString("name"));
                                                                // The Why-Why substep fills the card and also grows
                                                                // the plain summary. Each attribute first adds its
                                                                // name followed by a blank line.
                                                                summary += subChild.getString("name") + "\n" + "\n";
                                                                text_content.setText(summary);
                                                                // The attribute name becomes a bold title in the
                                                                // card. Its grandchildren hold the Why, C-Ver and
                                                                // file entries.
                                                                add_title(ll,subChild.getString("name"));
                                                                if(subChild.has("children") && !subChild.isNull("children")){
                                                                    JSONArray children = new JSONArray(subChild.getString("children"));
                                                                    for (int t = 0; t < children.length(); t++) {
                                                                        JSONObject child = new JSONObject(children.getString(t));
                                                                        if(child.has("children") && !child.isNull("children")){
                                                                            JSONArray child2 = new JSONArray(child.getString("children"));
                                                                            for (int f = 0; f < child2.length(); f++) {
                                                                                JSONObject attr = new JSONObject(child2.getString(f));
                                                                                Log.d("value",attr.getString("value"));

                                                                                // A non-empty file entry adds its name with a colon,
                                                                                // a download row and an attachment-list entry.
                                                                                if(attr.getString("type").equals("file")&&!attr.getString("value").equals("")){
                                                                                    add_value(ll,attr.getString("name") +":");
                                                                                    add_file(ll,attr.getString("value"));
                                                                                    FileAttach att = new FileAttach(attr.getString("value"),attr.getString("value"));
                                                                                    fileAttachArrayList.add(att);
                                                                                }
                                                                                // A Why entry is shown unchanged in the card and
                                                                                // turned into bullets for the summary. The value is
                                                                                // split on newlines, blank lines are dropped, and
                                                                                // each remaining line is trimmed, prefixed with a
                                                                                // bullet and followed by a blank line. "a\n\n b"
                                                                                // yields two bullets, "• a" and "• b".
                                                                                if (attr.getString("name").equals("Why")){
                                                                                    add_value(ll,attr.getString("name") +":");
                                                                                    add_value(ll,attr.getString("value"));
                                                                                    String lines[] = attr.getString("value").split("\n");
                                                                                    Log.d("paragraph count ", String.valueOf(lines.length));
                                                                                    String ss = "";
                                                                                    for (String line: lines) {
                                                                                        if (!line.isEmpty())
                                                                                            ss += "\u2022 "+line.trim()+"\n" +"\n";
                                                                                    }
                                                                                    summary += attr.getString("name") + "\n" + "\n"+ ss + "\n";
                                                                                    text_content.setText(summary);
                                                                                }
                                                                                // C-Ver entries are handled the same way but marked
                                                                                // with a check mark instead of a bullet.
                                                                                if (attr.getString("name").equals("C-Ver")){
                                                                                    add_value(ll,attr.getString("name") +":");
                                                                                    add_value(ll,attr.getString("value"));
                                                                                    String lines[] = attr.getString("value").split("\n");
                                                                                    Log.d("paragraph count ", String.valueOf(lines.length));
                                                                                    String ss = "";
                                                                                    for (String line: lines) {
                                                                                        if (!line.isEmpty())
                                                                                            ss +=  "\u2713 "+line.trim()+"\n" +"\n";
                                                                                    }
                                                                                    summary += attr.getString("name") + "\n" + "\n"+ ss + "\n";
                                                                                    text_content.setText(summary);
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }

                                                            else if(subChild.getString("name").equals("Fishbone")){

                                                                // Nested diagram for an attribute named Fishbone in
                                                                // any other substep. Unlike the substep form, it
                                                                // leaves the cards and the summary visible. The
                                                                // head's value and the category list come from the
                                                                // attribute's children rather than from the
                                                                // attribute itself.
                                                                layout_fishbone.removeAllViews();
                                                                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                                layoutParams.setMargins(10,10,10,10);

                                                                DisplayMetrics displaymetrics = new DisplayMetrics();
                                                                getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                                                                // Same half-screen box width as the substep diagram:
                                                                // 540 pixels on a 1080-pixel display.
                                                                int width = displaymetrics.widthPixels/2;

                                                                LinearLayout.LayoutParams layoutParamsHead = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                                layoutParamsHead.setMargins(10,10,10,10);
                                                                layoutParamsHead.gravity = Gravity.CENTER;

                                                                LinearLayout.LayoutParams layoutParamsEffect = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                                layoutParamsEffect.setMargins(20,10,20,20);

                                                                final TextView textEffect = new TextView(getContext());
                                                                textEffect.setText(subChild.getString("name").toUpperCase());
                                                                textEffect.setLayoutParams(layoutParams);
                                                                textEffect.setGravity(Gravity.CENTER);
                                                                textEffect.setTypeface(textEffect.getTypeface(),Typeface.BOLD);
                                                                textEffect.setTextColor(getResources().getColor(R.color.colorWhite));
                                                                textEffect.setTextSize(16);

                                                                // textFX gets its text from the children loop below,
                                                                // so an empty children array leaves the head's value
                                                                // blank.
                                                                final TextView textFX = new TextView(getContext());

                                                                textFX.setLayoutParams(layoutParamsEffect);
                                                                textFX.setGravity(Gravity.CENTER);
                                                                textFX.setTextColor(getResources().getColor(R.color.colorWhite));

                                                                // children must be present here, and each child must
                                                                // have children of its own, or getString throws and
                                                                // the parse ends. The loop keeps only the last
                                                                // child's value and children, so with two children
                                                                // the second child's categories are drawn.
                                                                JSONArray children1= new JSONArray(subChild.getString("children"));
                                                                JSONArray children2 = new JSONArray();
                                                                for (int chld = 0; chld < children1.length(); chld++) {
                                                                    JSONObject child1 = new JSONObject(children1.getString(chld));
                                                                    children2 = new JSONArray(child1.getString("children"));
                                                                    textFX.setText(child1.getString("value"));
                                                                }


                                                                View line = new View(getContext());
                                                                LinearLayout.LayoutParams layoutParamsLine = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,2);
                                                                layoutParamsLine.setMargins(0,10,0,10);
                                                                line.setLayoutParams(layoutParamsLine);
                                                                line.setBackgroundColor(line.getResources().getColor(R.color.colorWhite));

                                                                LinearLayout llHead = new LinearLayout(getContext());
                                                                llHead.setOrientation(LinearLayout.VERTICAL);
                                                                llHead.setLayoutParams(layoutParamsHead);
                                                                llHead.setBackground(getResources().getDrawable(R.drawable.fishbone_head));
                                                                llHead.addView(textEffect);
                                                                llHead.addView(line);
                                                                llHead.addView(textFX);

                                                                layout_fishbone.addView(llHead);
                                                                // The head is added before any category. The
                                                                // categories below come from children2 as left by
                                                                // the loop above.
                                                                layout_fishbone.setLayoutParams(layoutParams);


                                                                String[] categ = new String[children2.length()];

                                                                // Categories are laid out as in the substep diagram:
                                                                // alternating sides by odd or even index, each with
                                                                // the grey connector above it.
                                                                for (int fb = 0; fb < children2.length(); fb++) {
                                                                    JSONObject fishBoneCateg = new JSONObject(children2.getString(fb));
                                                                    categ[fb] = fishBoneCateg.getString("name");
                                                                    Log.d("Category", categ[fb]);

                                                                    LinearLayout.LayoutParams layoutParamsLinear = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                                    layoutParamsLinear.setMargins(10,20,10,20);

                                                                    LinearLayout.LayoutParams layoutParamsCateg = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                                    layoutParamsCateg.setMargins(20,10,20,10);

                                                                    final TextView textCategory = new TextView(getContext());
                                                                    textCategory.setText(categ[fb].toUpperCase());
                                                                    textCategory.setLayoutParams(layoutParamsCateg);
                                                                    textCategory.setTypeface(textCategory.getTypeface(),Typeface.BOLD);
                                                                    textCategory.setTextColor(getResources().getColor(R.color.colorWhite));
                                                                    textCategory.setTextSize(16);



                                                                    if(fb%2 == 1){
                                                                        layoutParamsLinear.gravity = Gravity.LEFT;
                                                                        textCategory.setGravity(Gravity.RIGHT);

                                                                    }
                                                                    else{
                                                                        layoutParamsLinear.gravity = Gravity.RIGHT;
                                                                        textCategory.setGravity(Gravity.LEFT);
                                                                    }

                                                                    textCategory.setGravity(Gravity.CENTER);



                                                                    View lineFishBone = new View(getContext());
                                                                    layoutParamsLine.setMargins(0,10,0,10);
                                                                    lineFishBone.setLayoutParams(layoutParamsLine);
                                                                    lineFishBone.setBackgroundColor(line.getResources().getColor(R.color.colorWhite));

                                                                    LinearLayout llCategory = new LinearLayout(getContext());
                                                                    llCategory.setOrientation(LinearLayout.VERTICAL);
                                                                    llCategory.setLayoutParams(layoutParamsLinear);
                                                                    llCategory.setBackground(getResources().getDrawable(R.drawable.fishbone_body));
                                                                    llCategory.addView(textCategory);

                                                                    LinearLayout layoutLine2 = new LinearLayout(getContext());
                                                                    layoutLine2.setOrientation(LinearLayout.VERTICAL);
                                                                    layoutLine2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                                                    layoutLine2.setGravity(Gravity.CENTER);

                                                                    View lineFishBone2 = new View(getContext());
                                                                    lineFishBone2.setLayoutParams(new LinearLayout.LayoutParams(5,30));
                                                                    lineFishBone2.setBackgroundColor(Color.parseColor("#B3B3B3"));

                                                                    layoutLine2.addView(lineFishBone2);

                                                                    layout_fishbone.addView(layoutLine2);
                                                                    layout_fishbone.addView(llCategory);

                                                                    // The walk over causes, Valid flags and problems
                                                                    // matches the substep diagram. This version differs
                                                                    // only in how effects are labeled.
                                                                    if(fishBoneCateg.has("children") && !fishBoneCateg.isNull("children")){
                                                                        JSONArray fishBoneCauses = new JSONArray(fishBoneCateg.getString("children"));

                                                                        String[][] causes = new String[categ.length][fishBoneCauses.length()];
                                                                        for (int ca = 0; ca < fishBoneCauses.length(); ca++) {
                                                                            JSONObject cause = new JSONObject(fishBoneCauses.getString(ca));
                                                                            causes[fb][ca] = cause.getString("value");
                                                                            Log.d("Cause",causes[fb][ca]);


                                                                            LinearLayout.LayoutParams layoutParamsCause = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                                            layoutParamsCause.setMargins(10,20,20,20);

                                                                            final TextView textCause = new TextView(getContext());
                                                                            textCause.setText(causes[fb][ca]);
                                                                            textCause.setLayoutParams(layoutParamsCause);
                                                                            textCause.setTypeface(textCategory.getTypeface(),Typeface.BOLD);
                                                                            textCause.setGravity(Gravity.LEFT);
                                                                            textCause.setTextColor(getResources().getColor(R.color.colorWhite));

                                                                            View lineCause = new View(getContext());
                                                                            layoutParamsLine.setMargins(0,10,0,10);
                                                                            lineCause.setLayoutParams(layoutParamsLine);
                                                                            lineCause.setBackgroundColor(line.getResources().getColor(R.color.colorWhite));
                                                                            llCategory.addView(lineCause);
                                                                            llCategory.addView(textCause);
                                                                            layout_fishbone.setLayoutParams(layoutParams);

                                                                            if(cause.has("children") && !cause.isNull("children") ){
                                                                                JSONArray children = new JSONArray(cause.getString("children"));

                                                                                for (int cl = 0; cl < children.length(); cl++) {
                                                                                    JSONObject child3 = new JSONObject(children.getString(cl));

                                                                                    String header = child3.getString("name");
                                                                                    // As in the substep diagram, a non-empty Valid value
                                                                                    // of "true"/"1" or "false"/"0" picks the icon and
                                                                                    // label. Here the row's left margin is 10 pixels
                                                                                    // instead of 20.
                                                                                    if(header.equals("Valid")&&(!child3.getString("value").equals("")&&!child3.getString("value").equals(null))){
                                                                                        Log.d("is_valid", child3.getString("value"));

                                                                                        LinearLayout.LayoutParams layoutParamsChild = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                                                        layoutParamsChild.setMargins(10,20,20,20);

                                                                                        final TextView textChild = new TextView(getContext());
                                                                                        textChild.setLayoutParams(layoutParamsChild);
                                                                                        textChild.setTypeface(textCategory.getTypeface(),Typeface.BOLD);
                                                                                        textChild.setGravity(Gravity.LEFT);
                                                                                        textChild.setTextColor(getResources().getColor(R.color.colorWhite));

                                                                                        ImageView imgChild = new ImageView(getContext());
                                                                                        if(child3.getString("value").equals("true")||child3.getString("value").equals("1")){
                                                                                            imgChild.setBackground(imgChild.getResources().getDrawable(R.drawable.ic_cver));
                                                                                            imgChild.setImageDrawable(imgChild.getResources().getDrawable(R.drawable.ic_valid));
                                                                                            textChild.setText("Valid");
                                                                                        }
                                                                                        else if(child3.getString("value").equals("false")||child3.getString("value").equals("0")){
                                                                                            imgChild.setBackground(imgChild.getResources().getDrawable(R.drawable.ic_cver));
                                                                                            imgChild.setImageDrawable(imgChild.getResources().getDrawable(R.drawable.ic_not_valid));
                                                                                            textChild.setText("Not Valid");
                                                                                        }

                                                                                        LinearLayout.LayoutParams layoutParamsImg = new LinearLayout.LayoutParams(30, 30);
                                                                                        layoutParamsImg.setMargins(10,10,10,10);
                                                                                        layoutParamsImg.gravity = Gravity.CENTER;
                                                                                        imgChild.setLayoutParams(layoutParamsImg);

                                                                                        LinearLayout linear = new LinearLayout(getContext());
                                                                                        linear.setOrientation(LinearLayout.HORIZONTAL);
                                                                                        linear.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                                                                        linear.addView(textChild);
                                                                                        linear.addView(imgChild);
                                                                                        llCategory.addView(linear);
                                                                                    }

                                                                                    if(child3.has("children") && !child3.isNull("children") ){
                                                                                        JSONArray childrenProblem = new JSONArray(child3.getString("children"));

                                                                                        String [][][] reason = new String[categ.length][fishBoneCauses.length()][childrenProblem.length()];
                                                                                        // num counts the problems under one child, starting
                                                                                        // at 1. Every effect in the current problem shares
                                                                                        // its label, so problem one's rows read "Why 1:" and
                                                                                        // "C-Ver 1:" and the next problem's rows read 2.
                                                                                        int num = 1;
                                                                                        for (int pro = 0; pro < childrenProblem.length(); pro++) {
                                                                                            JSONObject problem = new JSONObject(childrenProblem.getString(pro));
                                                                                            reason[fb][ca][pro] = problem.getString("value");
                                                                                            Log.d("reason value", reason[fb][ca][pro]);

                                                                                            if(problem.has("children") && !problem.isNull("children")){
                                                                                                JSONArray effect = new JSONArray(problem.getString("children"));
                                                                                                for (int e = 0; e < effect.length(); e++) {
                                                                                                    JSONObject effects = new JSONObject(effect.getString(e));
                                                                                                    if(effects.getString("type").equals("text")){
                                                                                                        Log.d("test value",effects.getString("value"));

                                                                                                        LinearLayout.LayoutParams layoutParamsEffects = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                                                                        layoutParamsEffects.setMargins(20,10,20,20);

                                                                                                        final TextView textEffects = new TextView(getContext());
                                                                                                        textEffects.setLayoutParams(layoutParamsEffects);
                                                                                                        textEffects.setGravity(Gravity.LEFT);
                                                                                                        textEffects.setTextColor(getResources().getColor(R.color.colorWhite));


                                                                                                        // This variant puts a bold numbered label above the
                                                                                                        // effect text, in a vertical row, instead of an icon
                                                                                                        // beside it.
                                                                                                        final TextView textWhy = new TextView(getContext());
                                                                                                        // textWhy and textEffects share one LayoutParams
                                                                                                        // object, so both get 20-pixel side margins, and a
                                                                                                        // change to it changes both.
                                                                                                        textWhy.setLayoutParams(layoutParamsEffects);
                                                                                                        textWhy.setGravity(Gravity.LEFT);
                                                                                                        textWhy.setTextColor(getResources().getColor(R.color.colorWhite));
                                                                                                        textWhy.setTypeface(textEffects.getTypeface(),Typeface.BOLD);

                                                                                                        ImageView imgFShape = new ImageView(getContext());
                                                                                                        if(effects.getString("name").equals("Why"))
                                                                                                        {
                                                                                                            textEffects.setText(effects.getString("value"));
                                                                                                            imgFShape.setImageDrawable(imgFShape.getResources().getDrawable(R.drawable.ic_why));
                                                                                                            // With num at 2, the label reads "Why 2:".
                                                                                                            textWhy.setText("Why "+String.valueOf(num) + ":");
                                                                                                        }
                                                                                                        else if(effects.getString("name").equals("C-Ver")){
                                                                                                            textEffects.setText(effects.getString("value"));
                                                                                                            textEffects.setTypeface(textEffects.getTypeface(),Typeface.ITALIC);
                                                                                                            imgFShape.setImageDrawable(imgFShape.getResources().getDrawable(R.drawable.ic_cver));
                                                                                                            textWhy.setText("C-Ver "+String.valueOf(num)+ ":");
                                                                                                        }

                                                                                                        if(effects.getString("type").equals("file")&&!effects.getString("value").equals(""))
                                                                                                        {

                                                                                                            FileAttach att = new FileAttach(effects.getString("value"),effects.getString("value"));
                                                                                                            fileAttachArrayList.add(att);
                                                                                                        }

                                                                                                        LinearLayout.LayoutParams layoutParamsImgFShape = new LinearLayout.LayoutParams(30, 30);
                                                                                                        layoutParamsImgFShape.setMargins(10,10,10,10);
                                                                                                        layoutParamsImgFShape.gravity = Gravity.CENTER;
                                                                                                        imgFShape.setLayoutParams(layoutParamsImgFShape);

                                                                                                        // A vertical row stacks the label over the effect
                                                                                                        // text.
                                                                                                        LinearLayout linear = new LinearLayout(getContext());
                                                                                                        linear.setOrientation(LinearLayout.VERTICAL);
                                                                                                        linear.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                                                                                        linear.addView(textWhy);
                                                                                                        linear.addView(textEffects);

                                                                                                        llCategory.addView(linear);
                                                                                                        layout_fishbone.setLayoutParams(layoutParams);
                                                                                                    }
                                                                                                    else if(effects.getString("type").equals("file")&&!effects.getString("value").equals(""))
                                                                                                    {
                                                                                                        // File effects in this diagram get the same download
                                                                                                        // row as in the substep diagram. Both the icon and
                                                                                                        // the name enqueue the download.
                                                                                                        ImageView img = new ImageView(getContext());
                                                                                                        img.setImageDrawable(img_download.getDrawable());
                                                                                                        img.setMaxWidth(img_download.getWidth());
                                                                                                        img.setMaxHeight(img_download.getHeight());
                                                                                                        img.setLayoutParams(img_file.getLayoutParams());
                                                                                                        final TextView text_file = new TextView(getContext());
                                                                                                        text_file.setTextColor(getResources().getColor(R.color.colorPrimaryBlue));
                                                                                                        text_file.setText(effects.getString("value"));
                                                                                                        text_file.setLayoutParams(text_file_name.getLayoutParams());
                                                                                                        text_file.setTypeface(text_file.getTypeface(),Typeface.ITALIC);
                                                                                                        text_file.setPadding(10,10,10,10);

                                                                                                        text_file.setOnClickListener(new View.OnClickListener() {
                                                                                                            @Override
                                                                                                            public void onClick(View v) {
                                                                                                                URL url = new URL();
                                                                                                                DownloadManager downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                                                                                                                Uri uri = Uri.parse(url.getUrlDownload() + text_file.getText().toString());
                                                                                                                DownloadManager.Request request = new DownloadManager.Request(uri);
                                                                                                                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);  // to notify when download is complete
                                                                                                                Long reference = downloadManager.enqueue(request);
                                                                                                                Toast.makeText(getContext(),"Downloading file " + text_file.getText().toString() ,Toast.LENGTH_SHORT).show();
                                                                                                            }
                                                                                                        });

                                                                                                        img.setOnClickListener(new View.OnClickListener() {
                                                                                                            @Override
                                                                                                            public void onClick(View v) {
                                                                                                                URL url = new URL();
                                                                                                                DownloadManager downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                                                                                                                Uri uri = Uri.parse(url.getUrlDownload() + text_file.getText().toString());
                                                                                                                DownloadManager.Request request = new DownloadManager.Request(uri);
                                                                                                                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);  // to notify when download is complete
                                                                                                                Long reference = downloadManager.enqueue(request);
                                                                                                                Toast.makeText(getContext(),"Downloading file " + text_file.getText().toString() ,Toast.LENGTH_SHORT).show();
                                                                                                            }
                                                                                                        });

                                                                                                        LinearLayout.LayoutParams layoutParamsFile = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                                                                        layoutParamsFile.setMargins(20,20,20,20);

                                                                                                        LinearLayout llFile = new LinearLayout(getContext());
                                                                                                        llFile.setBackgroundDrawable(ll_file.getBackground());
                                                                                                        llFile.setOrientation(LinearLayout.HORIZONTAL);
                                                                                                        llFile.setLayoutParams(layoutParamsFile);
                                                                                                        llFile.setElevation(ll_file.getElevation());
                                                                                                        llFile.addView(img);
                                                                                                        llFile.addView(text_file);
                                                                                                        llCategory.addView(llFile);
                                                                                                        layout_fishbone.setLayoutParams(layoutParams);
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                            // Incremented after each problem whether or not it
                                                                                            // had effects, so a problem without children still
                                                                                            // uses up a number.
                                                                                            num++;
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }


                                                            }

                                                            else{
                                                                // Generic attribute with a non-empty value. It is
                                                                // shown as a title and value pair, except that
                                                                // "Rencana" is left out of the card; its children
                                                                // and its summary text are still produced. The three
                                                                // When names have their value cut to ten characters,
                                                                // so a 19-character value shows its first 10, and
                                                                // values of ten or fewer characters are shown whole.
                                                                if(!subChild.getString("value").equals(null)&&!subChild.getString("value").equals("")){

                                                                    if(!subChild.getString("name").equals("When: Due Date")&&!subChild.getString("name").equals("When - Kapan Dilaksanakan")&&!subChild.getString("name").equals("When")){
                                                                        if(!subChild.getString("name").equals("Rencana")) {
                                                                            add_title(ll, subChild.getString("name"));
                                                                            add_value(ll, subChild.getString("value"));
                                                                        }
                                                                    }else{
                                                                        if (subChild.getString("value").length()>10){
                                                                            add_title(ll, subChild.getString("name"));
                                                                            add_value(ll, subChild.getString("value").substring(0,10));
                                                                        }else{
                                                                            add_title(ll, subChild.getString("name"));
                                                                            add_value(ll, subChild.getString("value"));
                                                                        }
                                                                    }

                                                                    // Children are drawn one and two levels deep. File
                                                                    // children add a download row and an attachment
                                                                    // entry. Non-empty text children add a title and
                                                                    // value with the same When cut.
                                                                    if(subChild.has("children") && !subChild.isNull("children")){
                                                                        JSONArray child = new JSONArray(subChild.getString("children"));
                                                                        for (int e = 0; e < child.length(); e++) {
                                                                            JSONObject attr = new JSONObject(child.getString(e));
                                                                            if (attr.getString("type").equals("file")&&!attr.getString("value").equals("")){
                                                                                add_file(ll,attr.getString("value"));
                                                                                FileAttach att = new FileAttach(attr.getString("value"),attr.getString("value"));
                                                                                fileAttachArrayList.add(att);
                                                                            }
                                                                            else if(attr.getString("type").equals("text")&&!attr.getString("value").equals("")){
                                                                                if(!attr.getString("name").equals("When: Due Date")&&!attr.getString("name").equals("When - Kapan Dilaksanakan")&&!attr.getString("name").equals("When")){
                                                                                    add_title(ll,attr.getString("name"));
                                                                                    add_value(ll,attr.getString("value"));
                                                                                }
                                                                                else{
                                                                                    if (attr.getString("value").length()>10){
                                                                                        add_title(ll, attr.getString("name"));
                                                                                        add_value(ll, attr.getString("value").substring(0,10));
                                                                                    }else{
                                                                                        add_title(ll, attr.getString("name"));
                                                                                        add_value(ll, attr.getString("value"));
                                                                                    }
                                                                                }
                                                                            }
                                                                            Log.d("child1",attr.getString("value"));
                                                                            if(attr.has("children") && !attr.isNull("children")){
                                                                                JSONArray child2 = new JSONArray(attr.getString("children"));
                                                                                for (int g = 0; g < child2.length(); g++) {
                                                                                    JSONObject attr2 = new JSONObject(child2.getString(g));
                                                                                    if (attr2.getString("type").equals("file")&&!attr2.getString("value").equals("")){
                                                                                        add_file(ll,attr2.getString("value"));
                                                                                        FileAttach att = new FileAttach(attr2.getString("value"),attr2.getString("value"));
                                                                                        fileAttachArrayList.add(att);
                                                                                    }
                                                                                    else if(attr2.getString("type").equals("text")&&!attr2.getString("value").equals("")){
                                                                                        if(!attr2.getString("name").equals("When: Due Date")&&!attr2.getString("name").equals("When - Kapan Dilaksanakan")&&!attr2.getString("name").equals("When")){
                                                                                            add_title(ll,attr2.getString("name"));
                                                                                            add_value(ll,attr2.getString("value"));
                                                                                        }
                                                                                        else{
                                                                                            if (attr2.getString("value").length()>10){
                                                                                                add_title(ll, attr2.getString("name"));
                                                                                                add_value(ll, attr2.getString("value").substring(0,10));
                                                                                            }else{
                                                                                                add_title(ll, attr2.getString("name"));
                                                                                                add_value(ll, attr2.getString("value"));
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                            // The divider is drawn only after the last child, so
                                                                            // a field with three children gets a single rule at
                                                                            // the bottom of its group.
                                                                            if(e == child.length()-1){
                                                                                add_line(ll);
                                                                            }
                                                                        }
                                                                    }
                                                                    // The summary gets the attribute name, a blank line
                                                                    // and its value as trimmed bullets. A value made
                                                                    // only of newlines leaves just the name.
                                                                    String lines[] = subChild.getString("value").split("\n");
                                                                    Log.d("paragraph count ", String.valueOf(lines.length));
                                                                    String ss = "";
                                                                    for (String line: lines) {
                                                                        if (!line.isEmpty())
                                                                            ss +=  "\u2022 "+ line.trim()+ "\n"+ "\n";
                                                                    }
                                                                    summary += subChild.getString("name") + "\n" + "\n"+ ss + "\n";
                                                                    text_content.setText(summary);
                                                                }else{
                                                                    // An attribute with an empty value acts as a group
                                                                    // header. Its own name never appears in the card,
                                                                    // only its children do. Each non-empty text child
                                                                    // adds the header's name and its own bulleted value
                                                                    // to the summary.
                                                                    if (subChild.has("children") && !subChild.isNull("children")){
                                                                        JSONArray child = new JSONArray(subChild.getString("children"));
                                                                        for (int e = 0; e < child.length(); e++) {
                                                                            JSONObject attr = new JSONObject(child.getString(e));
                                                                            Log.d("valueee",attr.getString("value"));
                                                                            // File children of a header add a download row and
                                                                            // an attachment entry, like file children of a
                                                                            // valued field.
                                                                            if (attr.getString("type").equals("file")&&!attr.getString("value").equals("")){
                                                                                add_file(ll,attr.getString("value"));
                                                                                FileAttach att = new FileAttach(attr.getString("value"),attr.getString("value"));
                                                                                fileAttachArrayList.add(att);
                                                                            }
                                                                            else if(attr.getString("type").equals("text")&&!attr.getString("value").equals("")){
                                                                                if(!attr.getString("name").equals("When: Due Date")&&!attr.getString("name").equals("When - Kapan Dilaksanakan")&&!attr.getString("name").equals("When")){
                                                                                    add_title(ll,attr.getString("name"));
                                                                                    add_value(ll,attr.getString("value"));
                                                                                }
                                                                                else{
                                                                                    if (attr.getString("value").length()>10){
                                                                                        add_title(ll, attr.getString("name"));
                                                                                        add_value(ll, attr.getString("value").substring(0,10));
                                                                                    }else{
                                                                                        add_title(ll, attr.getString("name"));
                                                                                        add_value(ll, attr.getString("value"));
                                                                                    }
                                                                                }
                                                                                // Only text children add summary lines, each under
                                                                                // the header's name. Two non-empty children repeat
                                                                                // the header's name twice in the summary.
                                                                                String lines[] = attr.getString("value").split("\n");
                                                                                Log.d("paragraph count ", String.valueOf(lines.length));
                                                                                String ss = "";
                                                                                for (String line: lines) {
                                                                                    if (!line.isEmpty())
                                                                                        ss +=  "\u2022 "+line.trim()+"\n"+ "\n";
                                                                                }
                                                                                summary += subChild.getString("name") + "\n" + "\n"+ ss + "\n";
                                                                                text_content.setText(summary);
                                                                            }
                                                                            if(attr.has("children") && !attr.isNull("children")){
                                                                                JSONArray child2 = new JSONArray(attr.getString("children"));
                                                                                for (int g = 0; g < child2.length(); g++) {
                                                                                    JSONObject attr2 = new JSONObject(child2.getString(g));
                                                                                    Log.d("header",attr2.getString("name"));
                                                                                    Log.d("body",attr2.getString("value"));
                                                                                    // File entries at this depth get download rows but
                                                                                    // are not added to the attachment list, unlike file
                                                                                    // entries one level up.
                                                                                    if (attr2.getString("type").equals("file")&&!attr2.getString("value").equals("")){
                                                                                        add_file(ll,attr2.getString("value"));
                                                                                    }
                                                                                    if(attr2.getString("type").equals("text")&&!attr2.getString("value").equals("")){
                                                                                        // Grandchild titles combine the parent's name with
                                                                                        // the grandchild's name in brackets, so parent "A"
                                                                                        // and child "B" give "A (B)".
                                                                                        add_title(ll,attr.getString("name") + " " + "("+attr2.getString("name")+")");
                                                                                        add_value(ll,attr2.getString("value"));
                                                                                    }
                                                                                    if(attr2.has("children") && !attr2.isNull("children")){
                                                                                        JSONArray child3 = new JSONArray(attr2.getString("children"));
                                                                                        for (int h = 0; h < child3.length(); h++) {
                                                                                            JSONObject attr3 = new JSONObject(child3.getString(h));
                                                                                            Log.d("header2",attr3.getString("name"));
                                                                                            Log.d("body2",attr3.getString("value"));
                                                                                            if (attr3.getString("type").equals("file")&&!attr3.getString("value").equals("")){
                                                                                                add_file(ll,attr3.getString("value"));
                                                                                            }
                                                                                            if (attr3.getString("type").equals("text")&&!attr3.getString("value").equals("")){
                                                                                                // Text at the third level is shown as a value with
                                                                                                // no title above it.
                                                                                                add_value(ll,attr3.getString("value"));
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                            // The header's group closes with a divider after its
                                                                            // last child, as for valued fields.
                                                                            if(e == child.length()-1){
                                                                                add_line(ll);
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }}

                                                            // Runs for every attribute after the branches above,
                                                            // which skip file types. A non-empty file attribute
                                                            // adds its name as a title, a download row and an
                                                            // attachment entry.
                                                            if(subChild.getString("type").equals("file")&&!subChild.getString("value").equals("")){
                                                                add_title(ll, subChild.getString("name"));
                                                                add_file(ll,subChild.getString("value"));
                                                                FileAttach att = new FileAttach(subChild.getString("value"),subChild.getString("value"));
                                                                fileAttachArrayList.add(att);
                                                            }

                                                        }
                                                    }
                                                }
                                            }
                                            // The attachment adapter is rebuilt for every step
                                            // with data, not only the matched one. Because only
                                            // the matched step adds files, the last adapter holds
                                            // the list as that step filled it.
                                            adapter = new FileAttachAdapter(fileAttachArrayList,getActivity().getApplicationContext());
                                            recyclerView.setAdapter(adapter);

                                        }
                                    }

                                    // The comment adapter is set once after all steps, with the
                                    // comments gathered from the matched step.
                                    adapter2 = new CommentAdapter(arrayListComment,getActivity().getApplicationContext());
                                    recyclerView2.setAdapter(adapter2);
                                } else {
                                    // A success value other than "true" leaves the cleared screen
                                    // empty and shows the generic error toast.
                                    Toast.makeText(getContext(),"Error while getting data",Toast.LENGTH_SHORT).show();

                                }

                            } catch (JSONException e) {
                                // Parse failures show the same toast as a false success flag, so
                                // the two cases look the same to the user.
                                e.printStackTrace();
                                Toast.makeText(getContext(),"Error while getting data",Toast.LENGTH_SHORT).show();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Dismissed before the attachment check, so the dialog closes even
                            // when the fragment is gone. Volley calls this for timeouts, network
                            // failures and non-2xx replies alike.
                            progressDialog.dismiss();
                            if (getActivity() == null) return;
                            Toast.makeText(getContext(),"Server did not respond",Toast.LENGTH_SHORT).show();
                        }
                    }
            ){
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Authorization", "Bearer " + u.getToken());
                    return headers;
                }
            };
            // Queued on the fragment's lazily built queue. onDestroy stops that queue.
            getRequestQueue().add(stringRequest);
    }

    /**
     * Opens the edit screen for the matched step, chosen first by theme id (1 to 7) and then by
     * the step name saved from the response. Most branches start an activity with the ids as
     * extras and finish KaizenActivity. Three branches instead swap in a fragment held by
     * KaizenActivity and leave it running. A theme or name with no branch does nothing.
     */
    public void route(){
        // Themes 1 and 2 open the same screens for every step except step 3, which swaps in a
        // different fragment. Otherwise they differ only in the title extra.
        if (getId_kaizen_theme() == 1) {
            if (nama_step.equals("Step 1")){
                // The extras passed are kaizen_title, id_kaizen_theme, id_kaizen and id_step.
                // id_step is the step data id saved from the response, not the outer step entry
                // id.
                Intent intent = new Intent(getContext(), StepSGIA1_1Activity.class);
                intent.putExtra("kaizen_title", "SGIA");
                intent.putExtra("id_kaizen_theme", getId_kaizen_theme());
                intent.putExtra("id_kaizen", getId_kaizen());
                intent.putExtra("id_step", getId_step());
                // KaizenActivity is finished right after startActivity, so pressing back from the
                // edit screen does not return to this summary.
                startActivity(intent);
                ((KaizenActivity)getActivity()).finish();
            }
            else if(nama_step.equals("Step 2")){
                Intent intent = new Intent(getContext(), StepSGIA2_1Activity.class);
                intent.putExtra("kaizen_title", "SGIA");
                intent.putExtra("id_kaizen_theme", getId_kaizen_theme());
                intent.putExtra("id_kaizen", getId_kaizen());
                intent.putExtra("id_step", getId_step());
                startActivity(intent);
                ((KaizenActivity)getActivity()).finish();

            }else if(nama_step.equals("Step 3")){
                ((KaizenActivity)getActivity()).changeFragment(((KaizenActivity)getActivity()).fragmentStepSGIA3_1);

            }
            else if(nama_step.equals("Step 4")){
                Intent intent = new Intent(getContext(), StepSGIA4_1Activity.class);
                intent.putExtra("kaizen_title", "SGIA");
                intent.putExtra("id_kaizen_theme", getId_kaizen_theme());
                intent.putExtra("id_kaizen", getId_kaizen());
                intent.putExtra("id_step", getId_step());
                startActivity(intent);
                ((KaizenActivity)getActivity()).finish();

            }
            else if(nama_step.equals("Step 5")){
                Intent intent = new Intent(getContext(), StepSGIA5_1Activity.class);
                intent.putExtra("kaizen_title", "SGIA");
                intent.putExtra("id_kaizen_theme", getId_kaizen_theme());
                intent.putExtra("id_kaizen", getId_kaizen());
                intent.putExtra("id_step", getId_step());
                startActivity(intent);
                ((KaizenActivity)getActivity()).finish();

            }
            else if(nama_step.equals("Step 6")){
                Intent intent = new Intent(getContext(), StepSGIA6_1Activity.class);
                intent.putExtra("kaizen_title", "SGIA");
                intent.putExtra("id_kaizen_theme", getId_kaizen_theme());
                intent.putExtra("id_kaizen", getId_kaizen());
                intent.putExtra("id_step", getId_step());
                startActivity(intent);
                ((KaizenActivity)getActivity()).finish();

            }
            else if(nama_step.equals("Step 7")){
                Intent intent = new Intent(getContext(), StepSGIA7_1Activity.class);
                intent.putExtra("kaizen_title", "SGIA");
                intent.putExtra("id_kaizen_theme", getId_kaizen_theme());
                intent.putExtra("id_kaizen", getId_kaizen());
                intent.putExtra("id_step", getId_step());
                startActivity(intent);
                ((KaizenActivity)getActivity()).finish();

            }
            else if(nama_step.equals("Step 8")){
                Intent intent = new Intent(getContext(), StepSGIA8_1Activity.class);
                intent.putExtra("kaizen_title", "SGIA");
                intent.putExtra("id_kaizen_theme", getId_kaizen_theme());
                intent.putExtra("id_kaizen", getId_kaizen());
                intent.putExtra("id_step", getId_step());
                startActivity(intent);
                ((KaizenActivity)getActivity()).finish();
            }
        } else if (getId_kaizen_theme() == 2) {
            if (nama_step.equals("Step 1")){
                Intent intent = new Intent(getContext(), StepSGIA1_1Activity.class);
                intent.putExtra("kaizen_title", "PSG");
                intent.putExtra("id_kaizen_theme", getId_kaizen_theme());
                intent.putExtra("id_kaizen", getId_kaizen());
                intent.putExtra("id_step", getId_step());
                startActivity(intent);
                ((KaizenActivity)getActivity()).finish();
            }
            else if(nama_step.equals("Step 2")){
                Intent intent = new Intent(getContext(), StepSGIA2_1Activity.class);
                intent.putExtra("kaizen_title", "PSG");
                intent.putExtra("id_kaizen_theme", getId_kaizen_theme());
                intent.putExtra("id_kaizen", getId_kaizen());
                intent.putExtra("id_step", getId_step());
                startActivity(intent);
                ((KaizenActivity)getActivity()).finish();

            }else if(nama_step.equals("Step 3")){
                ((KaizenActivity)getActivity()).changeFragment(((KaizenActivity)getActivity()).fragmentStepPSG3_1);

            }
            else if(nama_step.equals("Step 4")){
                Intent intent = new Intent(getContext(), StepSGIA4_1Activity.class);
                intent.putExtra("kaizen_title", "PSG");
                intent.putExtra("id_kaizen_theme", getId_kaizen_theme());
                intent.putExtra("id_kaizen", getId_kaizen());
                intent.putExtra("id_step", getId_step());
                startActivity(intent);
                ((KaizenActivity)getActivity()).finish();

            }
            else if(nama_step.equals("Step 5")){
                Intent intent = new Intent(getContext(), StepSGIA5_1Activity.class);
                intent.putExtra("kaizen_title", "PSG");
                intent.putExtra("id_kaizen_theme", getId_kaizen_theme());
                intent.putExtra("id_kaizen", getId_kaizen());
                intent.putExtra("id_step", getId_step());
                startActivity(intent);
                ((KaizenActivity)getActivity()).finish();

            }
            else if(nama_step.equals("Step 6")){
                Intent intent = new Intent(getContext(), StepSGIA6_1Activity.class);
                intent.putExtra("kaizen_title", "PSG");
                intent.putExtra("id_kaizen_theme", getId_kaizen_theme());
                intent.putExtra("id_kaizen", getId_kaizen());
                intent.putExtra("id_step", getId_step());
                startActivity(intent);
                ((KaizenActivity)getActivity()).finish();

            }
            else if(nama_step.equals("Step 7")){
                Intent intent = new Intent(getContext(), StepSGIA7_1Activity.class);
                intent.putExtra("kaizen_title", "PSG");
                intent.putExtra("id_kaizen_theme", getId_kaizen_theme());
                intent.putExtra("id_kaizen", getId_kaizen());
                intent.putExtra("id_step", getId_step());
                startActivity(intent);
                ((KaizenActivity)getActivity()).finish();

            }
            else if(nama_step.equals("Step 8")){
                Intent intent = new Intent(getContext(), StepSGIA8_1Activity.class);
                intent.putExtra("kaizen_title", "PSG");
                intent.putExtra("id_kaizen_theme", getId_kaizen_theme());
                intent.putExtra("id_kaizen", getId_kaizen());
                intent.putExtra("id_step", getId_step());
                startActivity(intent);
                ((KaizenActivity)getActivity()).finish();
            }
        } else if (getId_kaizen_theme() == 3){
            // The 5R theme uses its own screens for steps 1 and 3 to 6 and swaps in a fragment for
            // step 2. Other names do nothing.
            if(nama_step.equals("Step 1")){
                Intent intent = new Intent(getContext(), Step5R1_1Activity.class);
                intent.putExtra("kaizen_title", "5R");
                intent.putExtra("id_kaizen_theme", getId_kaizen_theme());
                intent.putExtra("id_kaizen", getId_kaizen());
                intent.putExtra("id_step", getId_step());
                startActivity(intent);
                ((KaizenActivity)getActivity()).finish();

            }
            else if(nama_step.equals("Step 2")){
                ((KaizenActivity)getActivity()).changeFragment(((KaizenActivity)getActivity()).fragmentStep5R2_1);

            }
            else if(nama_step.equals("Step 3")){
                Intent intent = new Intent(getContext(), Step5R3_1Activity.class);
                intent.putExtra("kaizen_title", "5R");
                intent.putExtra("id_kaizen_theme", getId_kaizen_theme());
                intent.putExtra("id_kaizen", getId_kaizen());
                intent.putExtra("id_step", getId_step());
                startActivity(intent);
                ((KaizenActivity)getActivity()).finish();

            }
            else if(nama_step.equals("Step 4")){
                Intent intent = new Intent(getContext(), Step5R4_1Activity.class);
                intent.putExtra("kaizen_title", "5R");
                intent.putExtra("id_kaizen_theme", getId_kaizen_theme());
                intent.putExtra("id_kaizen", getId_kaizen());
                intent.putExtra("id_step", getId_step());
                startActivity(intent);
                ((KaizenActivity)getActivity()).finish();

            }
            else if(nama_step.equals("Step 5")){
                Intent intent = new Intent(getContext(), Step5R5_1Activity.class);
                intent.putExtra("kaizen_title", "5R");
                intent.putExtra("id_kaizen_theme", getId_kaizen_theme());
                intent.putExtra("id_kaizen", getId_kaizen());
                intent.putExtra("id_step", getId_step());
                startActivity(intent);
                ((KaizenActivity)getActivity()).finish();

            }
            else if(nama_step.equals("Step 6")){
                Intent intent = new Intent(getContext(), Step5R6_1Activity.class);
                intent.putExtra("kaizen_title", "5R");
                intent.putExtra("id_kaizen_theme", getId_kaizen_theme());
                intent.putExtra("id_kaizen", getId_kaizen());
                intent.putExtra("id_step", getId_step());
                startActivity(intent);
                ((KaizenActivity)getActivity()).finish();

            }
        } else if(getId_kaizen_theme() == 4){
            // Theme 4 routes steps 1 to 4 and passes only the title, kaizen id and step id, with
            // no theme id extra.
            if(nama_step.equals("Step 1")){
            Intent intent = new Intent(getContext(), StepSS1_1Activity.class);
            intent.putExtra("kaizen_title", "SS");
            intent.putExtra("id_kaizen", getId_kaizen());
            intent.putExtra("id_step", getId_step());
            startActivity(intent);
            ((KaizenActivity)getActivity()).finish();

        }
            else if(nama_step.equals("Step 2")){
                Intent intent = new Intent(getContext(),StepSS2_1Activity.class);
                intent.putExtra("kaizen_title", "SS");
                intent.putExtra("id_kaizen", getId_kaizen());
                intent.putExtra("id_step", getId_step());
                startActivity(intent);
                ((KaizenActivity)getActivity()).finish();

            }
            else if(nama_step.equals("Step 3")){
                Intent intent = new Intent(getContext(),StepSS3_1Activity.class);
                intent.putExtra("kaizen_title", "SS");
                intent.putExtra("id_kaizen", getId_kaizen());
                intent.putExtra("id_step", getId_step());
                startActivity(intent);
                ((KaizenActivity)getActivity()).finish();

            }
            else if(nama_step.equals("Step 4")){
                Intent intent = new Intent(getContext(),StepSS4_1Activity.class);
                intent.putExtra("kaizen_title", "SS");
                intent.putExtra("id_kaizen", getId_kaizen());
                intent.putExtra("id_step", getId_step());
                startActivity(intent);
                ((KaizenActivity)getActivity()).finish();
            }
        } else if(getId_kaizen_theme() == 5){
            // Theme 5 routes only steps 1 and 2. It also passes the outer step entry id, the step
            // number as an int and is_revise set to true, but no theme id.
            if(nama_step.equals("Step 1")){
            Intent intent = new Intent(getContext(), NewSS_1Activity.class);
            intent.putExtra("kaizen_title", "NEW SS");
            intent.putExtra("id_kaizen", getId_kaizen());
            intent.putExtra("id_step", getId_step());
            intent.putExtra("id_kaizen_step",getId_kaizen_step());
            // The step extra repeats the number in the matched name, 1 for "Step 1". A new branch
            // has to keep the two consistent.
            intent.putExtra("step",1);
            intent.putExtra("is_revise",true);
            startActivity(intent);
            ((KaizenActivity)getActivity()).finish();

        }
            else if(nama_step.equals("Step 2")){
                Intent intent = new Intent(getContext(), NewSS_2Activity.class);
                intent.putExtra("kaizen_title", "NEW SS");
                intent.putExtra("id_kaizen", getId_kaizen());
                intent.putExtra("id_step", getId_step());
                intent.putExtra("id_kaizen_step",getId_kaizen_step());
                intent.putExtra("step",2);
                intent.putExtra("is_revise",true);
                startActivity(intent);
                ((KaizenActivity)getActivity()).finish();
            }
        } else if(getId_kaizen_theme() == 6){
            // Themes 6 and 7 route four steps to the same four screens, reusing the SGIA step 3
            // and step 5 screens for steps 2 and 3. Both pass the theme id, step entry id, step
            // number and is_revise, and differ only in the title extra.
            if(nama_step.equals("Step 1")){
            Intent intent = new Intent(getContext(), NewSGIA1_Activity.class);
            intent.putExtra("kaizen_title", "SGIA");
            intent.putExtra("id_kaizen", getId_kaizen());
            intent.putExtra("id_step", getId_step());
            intent.putExtra("id_kaizen_theme",getId_kaizen_theme());
            intent.putExtra("id_kaizen_step",getId_kaizen_step());
            intent.putExtra("step",1);
            intent.putExtra("is_revise",true);
            startActivity(intent);
            ((KaizenActivity)getActivity()).finish();
        }
            else if(nama_step.equals("Step 2")){
                // Step 2 of this theme opens the SGIA step 3 screen, with the step extra set to 2,
                // so the target screen learns the real step number from that extra.
                Intent intent = new Intent(getContext(), StepSGIA3_1Activity.class);
                intent.putExtra("kaizen_title", "SGIA");
                intent.putExtra("id_kaizen", getId_kaizen());
                intent.putExtra("id_step", getId_step());
                intent.putExtra("id_kaizen_theme",getId_kaizen_theme());
                intent.putExtra("id_kaizen_step",getId_kaizen_step());
                intent.putExtra("step",2);
                intent.putExtra("is_revise",true);
                startActivity(intent);
                ((KaizenActivity)getActivity()).finish();

            }
            else if(nama_step.equals("Step 3")){
                // Step 3 opens the SGIA step 5 screen in the same way, with the step extra set to
                // 3.
                Intent intent = new Intent(getContext(), StepSGIA5_1Activity.class);
                intent.putExtra("kaizen_title", "SGIA");
                intent.putExtra("id_kaizen", getId_kaizen());
                intent.putExtra("id_step", getId_step());
                intent.putExtra("id_kaizen_theme",getId_kaizen_theme());
                intent.putExtra("id_kaizen_step",getId_kaizen_step());
                intent.putExtra("step",3);
                intent.putExtra("is_revise",true);
                startActivity(intent);
                ((KaizenActivity)getActivity()).finish();

            }
            else if(nama_step.equals("Step 4")){
                Intent intent = new Intent(getContext(), NewSGIA4_Activity.class);
                intent.putExtra("kaizen_title", "SGIA");
                intent.putExtra("id_kaizen", getId_kaizen());
                intent.putExtra("id_step", getId_step());
                intent.putExtra("id_kaizen_theme",getId_kaizen_theme());
                intent.putExtra("id_kaizen_step",getId_kaizen_step());
                intent.putExtra("step",4);
                intent.putExtra("is_revise",true);
                startActivity(intent);
                ((KaizenActivity)getActivity()).finish();

            }
        } else if(getId_kaizen_theme() == 7){
            // Theme 7 mirrors theme 6 screen for screen. Only the kaizen_title extra differs, PSG
            // instead of SGIA.
            if(nama_step.equals("Step 1")){
                Intent intent = new Intent(getContext(), NewSGIA1_Activity.class);
                intent.putExtra("kaizen_title", "PSG");
                intent.putExtra("id_kaizen", getId_kaizen());
                intent.putExtra("id_step", getId_step());
                intent.putExtra("id_kaizen_theme",getId_kaizen_theme());
                intent.putExtra("id_kaizen_step",getId_kaizen_step());
                intent.putExtra("step",1);
                intent.putExtra("is_revise",true);
                startActivity(intent);
                ((KaizenActivity)getActivity()).finish();
            }
            else if(nama_step.equals("Step 2")){
                Intent intent = new Intent(getContext(), StepSGIA3_1Activity.class);
                intent.putExtra("kaizen_title", "PSG");
                intent.putExtra("id_kaizen", getId_kaizen());
                intent.putExtra("id_step", getId_step());
                intent.putExtra("id_kaizen_theme",getId_kaizen_theme());
                intent.putExtra("id_kaizen_step",getId_kaizen_step());
                intent.putExtra("step",2);
                intent.putExtra("is_revise",true);
                startActivity(intent);
                ((KaizenActivity)getActivity()).finish();

            }
            else if(nama_step.equals("Step 3")){
                Intent intent = new Intent(getContext(), StepSGIA5_1Activity.class);
                intent.putExtra("kaizen_title", "PSG");
                intent.putExtra("id_kaizen", getId_kaizen());
                intent.putExtra("id_step", getId_step());
                intent.putExtra("id_kaizen_theme",getId_kaizen_theme());
                intent.putExtra("id_kaizen_step",getId_kaizen_step());
                intent.putExtra("step",3);
                intent.putExtra("is_revise",true);
                startActivity(intent);
                ((KaizenActivity)getActivity()).finish();

            }
            else if(nama_step.equals("Step 4")){
                Intent intent = new Intent(getContext(), NewSGIA4_Activity.class);
                intent.putExtra("kaizen_title", "PSG");
                intent.putExtra("id_kaizen", getId_kaizen());
                intent.putExtra("id_step", getId_step());
                intent.putExtra("id_kaizen_theme",getId_kaizen_theme());
                intent.putExtra("id_kaizen_step",getId_kaizen_step());
                intent.putExtra("step",4);
                intent.putExtra("is_revise",true);
                startActivity(intent);
                ((KaizenActivity)getActivity()).finish();

            }
        }


    }
}
