/*
 * Builds a form screen inside KaizenActivity: on first view creation it fetches the kaizen record
 * with Volley, collects every "Why" value found under the last child of each attribute in step 9,
 * and builds one dynamically laid-out block of inputs per value. Each block's EditTexts are
 * appended to list_entity in a fixed order that matches id_attribute and attribute_name, so one
 * index j names both an input and its attribute. On submit every input is checked for text, then
 * getDataKaizen turns the blocks into a step 10 JSON object that the activity posts before it is
 * finished. The request queue is created lazily and stopped in onDestroy.
 */
package com.garleno.klagen;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Step5R3_1Fragment extends Fragment {

    /**
     * Step id written as the top-level "id" of the submitted payload; it differs from step 9,
     * which getPreviousStep reads.
     */
    private final int id_step = 10;
    /**
     * Substep id given to every block's substep object in getDataKaizen.
     */
    private final int id_substep = 22;
    /**
     * Parallel to attribute_name and to each block's EditText list: generateLayout adds exactly
     * nine inputs per block (RCA, perbaikan, purpose, who, due date, dimana, how, biaya,
     * placeholder), so position j in a block maps to id_attribute[j], e.g. j = 4 is the due date
     * field sent as id 75 with name "Due Date".
     */
    private final int[] id_attribute = {71, 72, 73, 74, 75, 76, 77, 78, 79};
    private String[] attribute_name = {"RCA", "Rencana Perbaikan", "Tujuan", "PIC", "Due Date", "Dimana", "Cara Perbaikan", "Biaya", "File"};

    private static final int REQUEST_CODE = 10;

    private LinearLayout layout_rca;
    private ImageView img_back;
    private TextView text_kaizen_title;
    private Button btn_submit;
    /**
     * One inner list per block, holding that block's nine EditTexts in attribute order; emptied
     * and refilled by generateData.
     */
    private List<List<EditText>> list_entity = new ArrayList<>();
    /**
     * The fetched Why strings, one per block; index i is both block i's read-only RCA text and the
     * "value" of substep i in getDataKaizen, so its size must match list_entity.
     */
    private List<String> rencana = new ArrayList<>();
    /**
     * Cached so inflation, setup and the network fetch happen once per fragment instance; a later
     * onCreateView call returns the already built tree with its typed input intact.
     */
    private View rootView;
    private SimpleDateFormat dateFormatter;
    private DatePickerDialog datePickerDialog;
    /**
     * One entry per block, reset to empty strings by generateData.
     */
    private String[] array_file_name;
    /**
     * Each block's file-item container, appended in the order blocks are built, so block i's
     * container is at index i after the first build.
     */
    private List<LinearLayout> layout_files = new ArrayList<>();
    private RequestQueue requestQueue;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // setup must run before getPreviousStep because the response handler calls generateData,
        // which writes into layout_rca found by setParams.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.lima_r_3_1, container, false);
            setup();
            getPreviousStep();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle();
    }

    @Override
    public void onDestroy() {
        // Stops the queue's dispatchers and drops the reference, so a later getPreviousStep would
        // create a new queue rather than add to a stopped one.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }

    /**
     * setParams runs first because setToolbarTitle needs rootView lookups and setOnClick attaches
     * listeners to the img_back and btn_submit views it finds.
     */
    private void setup() {
        setParams();
        setToolbarTitle();
        setOnClick();
    }

    private void setParams() {
        img_back = rootView.findViewById(R.id.img_back);
        btn_submit = rootView.findViewById(R.id.btn_submit);
        layout_rca = rootView.findViewById(R.id.layout_rca);
        // Day and month as two digits and a four-digit year, joined by hyphens; Locale.US keeps
        // the digits Western regardless of device locale.
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
    }

    private void setToolbarTitle() {
        text_kaizen_title = rootView.findViewById(R.id.text_title_kaizen);
        text_kaizen_title.setText(((KaizenActivity) getActivity()).getKaizenTitle());
    }

    /**
     * Rebuilds the whole form: removes earlier views and entities so a repeated call does not
     * stack blocks, then builds blocks 0 to count-1 in order. Callers must pass a list with at
     * least count entries; with count 0 nothing is built and the submit handler passes straight to
     * posting an empty substeps array.
     */
    private void generateData(int count, List<String> rencana) {
        layout_rca.removeAllViews();
        list_entity.clear();
        array_file_name = new String[count];
        for (int i = 0; i < array_file_name.length; i++) {
            array_file_name[i] = "";
        }
        ((KaizenActivity) getActivity()).setFileCount(count);
        for (int i = 0; i < count; i++) {
            generateLayout(i, rencana.get(i));
        }
    }

    /**
     * Appends one block for zero-based index count_layout to layout_rca: a numbered header, then
     * What, Why, Who, When, Where, How and How much sections, each a bold heading over labelled
     * rows, then the attach controls. Its nine inputs are collected in attribute order and the
     * list is appended to list_entity last, so block i lands at index i only when blocks are built
     * in order from an emptied list, as generateData does.
     */
    private void generateLayout(final int count_layout, String rencana) {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Widths in raw pixels from the current display; on a 1080-pixel-wide screen headings and
        // the due date field get 540 and row labels 270.
        int width_half = displayMetrics.widthPixels / 2;
        int width_half_small = displayMetrics.widthPixels / 4;

        List<EditText> list_edit_text = new ArrayList<>();
        list_edit_text.clear();

        // Fixed 100 by 100 pixels, not density-scaled, for the numbered circle.
        LinearLayout.LayoutParams layout_params_rca = new LinearLayout.LayoutParams(100, 100);
        layout_params_rca.setMargins(0, 10, 0, 10);
        TextView text_rca = new TextView(getContext());
        text_rca.setLayoutParams(layout_params_rca);
        // Shown number is one-based: index 0 displays "1".
        text_rca.setText(String.valueOf(count_layout + 1));
        text_rca.setGravity(Gravity.CENTER);
        text_rca.setTextColor(text_rca.getResources().getColor(R.color.colorWhite));
        text_rca.setBackgroundDrawable(text_rca.getResources().getDrawable(R.drawable.ic_circle_solid));

        View view = new View(getContext());
        // Divider two pixels high that fills the rest of the header row after the circle.
        LinearLayout.LayoutParams layout_params_view = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
        view.setLayoutParams(layout_params_view);
        view.setBackgroundColor(Color.parseColor("#B3B3B3"));

        LinearLayout layout_circle_rca = new LinearLayout(getContext());
        layout_circle_rca.setGravity(Gravity.CENTER);
        layout_circle_rca.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layout_params_layout_circle = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout_circle_rca.setLayoutParams(layout_params_layout_circle);
        layout_circle_rca.addView(text_rca);
        layout_circle_rca.addView(view);

        layout_rca.addView(layout_circle_rca);

        // Shared by every section heading and the file size note, so changing it changes all of
        // them.
        LinearLayout.LayoutParams layout_params_what = new LinearLayout.LayoutParams(width_half, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout_params_what.setMargins(10, 20, 10, 15);
        layout_params_what.gravity = Gravity.LEFT;
        TextView text_what = new TextView(getContext());
        text_what.setLayoutParams(layout_params_what);
        text_what.setWidth(width_half);
        text_what.setText("What");
        text_what.setTypeface(text_what.getTypeface(), Typeface.BOLD);

        layout_rca.addView(text_what);

        // Shared by every row label, giving each label a quarter of the screen width.
        LinearLayout.LayoutParams layout_params_what_title = new LinearLayout.LayoutParams(width_half_small, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout_params_what_title.setMargins(10, 10, 10, 10);
        TextView text_title_rca = new TextView(getContext());
        text_title_rca.setLayoutParams(layout_params_what_title);
        text_title_rca.setText("RCA");
        text_title_rca.setGravity(Gravity.TOP);

        // Shared by all inputs except the due date field, which takes half width to leave room for
        // its icon.
        LinearLayout.LayoutParams layout_params_input = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout_params_input.setMargins(10, 10, 10, 10);
        EditText input_rca = new EditText(getContext());
        input_rca.setLayoutParams(layout_params_input);
        // Prefilled with the fetched Why text and disabled so it cannot be edited; it still goes
        // through the submit check, so an empty Why string from the server stops submission at
        // this field.
        input_rca.setText(rencana);
        input_rca.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        input_rca.setTextColor(getResources().getColor(R.color.colorPrimaryBlue));
        input_rca.setEnabled(false);
        input_rca.setPadding(20, 20, 20, 20);
        list_edit_text.add(input_rca);

        // Shared by every label-plus-input row.
        LinearLayout.LayoutParams layout_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout_params.setMargins(10, 0, 10, 0);
        LinearLayout layout_input_rca = new LinearLayout(getContext());
        layout_input_rca.setOrientation(LinearLayout.HORIZONTAL);
        layout_input_rca.setLayoutParams(layout_params);
        layout_input_rca.addView(text_title_rca);
        layout_input_rca.addView(input_rca);

        // Shared by all section wrappers and the attach button.
        LinearLayout.LayoutParams layout_params_vertical = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout_params_vertical.setMargins(10, 10, 0, 10);
        LinearLayout layout_what = new LinearLayout(getContext());
        layout_what.setOrientation(LinearLayout.VERTICAL);
        layout_what.setLayoutParams(layout_params_vertical);
        layout_what.addView(layout_input_rca);

        TextView text_title_perbaikan = new TextView(getContext());
        text_title_perbaikan.setLayoutParams(layout_params_what_title);
        text_title_perbaikan.setText("Rencana Perbaikan");
        text_title_perbaikan.setGravity(Gravity.TOP);

        EditText input_perbaikan = new EditText(getContext());
        input_perbaikan.setLayoutParams(layout_params_input);
        input_perbaikan.setHint("Write here...");
        input_perbaikan.setBackgroundDrawable(getResources().getDrawable(R.drawable.input_shape2));
        input_perbaikan.setPadding(20, 20, 20, 20);
        list_edit_text.add(input_perbaikan);

        LinearLayout layout_perbaikan = new LinearLayout(getContext());
        layout_perbaikan.setOrientation(LinearLayout.HORIZONTAL);
        layout_perbaikan.setLayoutParams(layout_params);
        layout_perbaikan.addView(text_title_perbaikan);
        layout_perbaikan.addView(input_perbaikan);

        layout_what.addView(layout_perbaikan);
        layout_rca.addView(layout_what);

        TextView text_why = new TextView(getContext());
        text_why.setLayoutParams(layout_params_what);
        text_why.setWidth(width_half);
        text_why.setText("WHY");
        text_why.setTypeface(text_what.getTypeface(), Typeface.BOLD);

        layout_rca.addView(text_why);

        TextView text_title_purpose = new TextView(getContext());
        text_title_purpose.setLayoutParams(layout_params_what_title);
        text_title_purpose.setText("Tujuan");
        text_title_purpose.setGravity(Gravity.TOP);

        EditText input_purpose = new EditText(getContext());
        input_purpose.setLayoutParams(layout_params_input);
        input_purpose.setHint("Write here...");
        input_purpose.setBackgroundDrawable(getResources().getDrawable(R.drawable.input_shape2));
        input_purpose.setPadding(20, 20, 20, 20);
        list_edit_text.add(input_purpose);

        LinearLayout layout_purpose = new LinearLayout(getContext());
        layout_purpose.setOrientation(LinearLayout.HORIZONTAL);
        layout_purpose.setLayoutParams(layout_params);
        layout_purpose.addView(text_title_purpose);
        layout_purpose.addView(input_purpose);

        LinearLayout layout_why = new LinearLayout(getContext());
        layout_why.setOrientation(LinearLayout.VERTICAL);
        layout_why.setLayoutParams(layout_params_vertical);
        layout_why.addView(layout_purpose);

        layout_rca.addView(layout_why);

        TextView text_who = new TextView(getContext());
        text_who.setLayoutParams(layout_params_what);
        text_who.setWidth(width_half);
        text_who.setText("WHO");
        text_who.setTypeface(text_what.getTypeface(), Typeface.BOLD);

        layout_rca.addView(text_who);

        TextView text_title_who = new TextView(getContext());
        text_title_who.setLayoutParams(layout_params_what_title);
        text_title_who.setText("PIC");
        text_title_who.setGravity(Gravity.TOP);

        EditText input_who = new EditText(getContext());
        input_who.setLayoutParams(layout_params_input);
        input_who.setHint("Write here...");
        input_who.setBackgroundDrawable(getResources().getDrawable(R.drawable.input_shape2));
        input_who.setPadding(20, 20, 20, 20);
        list_edit_text.add(input_who);

        LinearLayout layout_who = new LinearLayout(getContext());
        layout_who.setOrientation(LinearLayout.HORIZONTAL);
        layout_who.setLayoutParams(layout_params);
        layout_who.addView(text_title_who);
        layout_who.addView(input_who);

        LinearLayout layout_of_who = new LinearLayout(getContext());
        layout_of_who.setOrientation(LinearLayout.VERTICAL);
        layout_of_who.setLayoutParams(layout_params_vertical);
        layout_of_who.addView(layout_who);

        layout_rca.addView(layout_of_who);

        TextView text_when = new TextView(getContext());
        text_when.setLayoutParams(layout_params_what);
        text_when.setWidth(width_half);
        text_when.setText("WHEN");
        text_when.setTypeface(text_what.getTypeface(), Typeface.BOLD);

        layout_rca.addView(text_when);

        TextView text_title_due_date = new TextView(getContext());
        text_title_due_date.setLayoutParams(layout_params_what_title);
        text_title_due_date.setText("Due Date");
        text_title_due_date.setGravity(Gravity.TOP);

        // Final so the icon's click listener can write the picked date into this block's own
        // field; the field itself stays editable by typing.
        final EditText input_due_date = new EditText(getContext());
        input_due_date.setLayoutParams(new LinearLayout.LayoutParams(width_half, LinearLayout.LayoutParams.WRAP_CONTENT));
        input_due_date.setHint("Write here...");
        input_due_date.setBackgroundDrawable(getResources().getDrawable(R.drawable.input_shape2));
        input_due_date.setPadding(20, 20, 20, 20);
        list_edit_text.add(input_due_date);

        LinearLayout layout_icon_due_date = new LinearLayout(getContext());
        layout_icon_due_date.setGravity(Gravity.CENTER);
        layout_icon_due_date.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        ImageView icon_due_date = new ImageView(getContext());
        icon_due_date.setImageDrawable(icon_due_date.getResources().getDrawable(R.drawable.ic_date));
        icon_due_date.setLayoutParams(new LinearLayout.LayoutParams(100, 100));
        icon_due_date.setPadding(0, 15, 0, 0);
        // Each icon captures its own block's field, so picking a date in block 2 never changes
        // block 1.
        icon_due_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_date_picker(input_due_date);
            }
        });

        layout_icon_due_date.addView(icon_due_date);

        LinearLayout layout_due_date = new LinearLayout(getContext());
        layout_due_date.setOrientation(LinearLayout.HORIZONTAL);
        layout_due_date.setLayoutParams(layout_params);
        layout_due_date.addView(text_title_due_date);
        layout_due_date.addView(input_due_date);
        layout_due_date.addView(layout_icon_due_date);

        LinearLayout layout_when = new LinearLayout(getContext());
        layout_when.setOrientation(LinearLayout.VERTICAL);
        layout_when.setLayoutParams(layout_params_vertical);
        layout_when.addView(layout_due_date);

        layout_rca.addView(layout_when);

        TextView text_where = new TextView(getContext());
        text_where.setLayoutParams(layout_params_what);
        text_where.setWidth(width_half);
        text_where.setText("WHERE");
        text_where.setTypeface(text_what.getTypeface(), Typeface.BOLD);

        layout_rca.addView(text_where);

        TextView dimana_title = new TextView(getContext());
        dimana_title.setLayoutParams(layout_params_what_title);
        dimana_title.setText("Dimana");
        dimana_title.setGravity(Gravity.TOP);

        EditText input_dimana = new EditText(getContext());
        input_dimana.setLayoutParams(layout_params_input);
        input_dimana.setHint("Write here...");
        input_dimana.setBackgroundDrawable(getResources().getDrawable(R.drawable.input_shape2));
        input_dimana.setPadding(20, 20, 20, 20);
        list_edit_text.add(input_dimana);

        LinearLayout layout_dimana = new LinearLayout(getContext());
        layout_dimana.setOrientation(LinearLayout.HORIZONTAL);
        layout_dimana.setLayoutParams(layout_params);
        layout_dimana.addView(dimana_title);
        layout_dimana.addView(input_dimana);

        LinearLayout layout_where = new LinearLayout(getContext());
        layout_where.setOrientation(LinearLayout.VERTICAL);
        layout_where.setLayoutParams(layout_params_vertical);
        layout_where.addView(layout_dimana);

        layout_rca.addView(layout_where);

        TextView text_how = new TextView(getContext());
        text_how.setLayoutParams(layout_params_what);
        text_how.setWidth(width_half);
        text_how.setText("HOW");
        text_how.setTypeface(text_what.getTypeface(), Typeface.BOLD);

        layout_rca.addView(text_how);

        TextView title_how = new TextView(getContext());
        title_how.setLayoutParams(layout_params_what_title);
        title_how.setText("Cara Perbaikan");
        title_how.setGravity(Gravity.TOP);

        EditText input_how = new EditText(getContext());
        input_how.setLayoutParams(layout_params_input);
        input_how.setHint("Write here...");
        input_how.setBackgroundDrawable(getResources().getDrawable(R.drawable.input_shape2));
        input_how.setPadding(20, 20, 20, 20);
        list_edit_text.add(input_how);

        LinearLayout layout_how = new LinearLayout(getContext());
        layout_how.setOrientation(LinearLayout.HORIZONTAL);
        layout_how.setLayoutParams(layout_params);
        layout_how.addView(title_how);
        layout_how.addView(input_how);

        LinearLayout layout_of_how = new LinearLayout(getContext());
        layout_of_how.setOrientation(LinearLayout.VERTICAL);
        layout_of_how.setLayoutParams(layout_params_vertical);
        layout_of_how.addView(layout_how);

        layout_rca.addView(layout_of_how);

        TextView text_how_much = new TextView(getContext());
        text_how_much.setLayoutParams(layout_params_what);
        text_how_much.setWidth(width_half);
        text_how_much.setText("HOW MUCH");
        text_how_much.setTypeface(text_what.getTypeface(), Typeface.BOLD);

        layout_rca.addView(text_how_much);

        TextView biaya_title = new TextView(getContext());
        biaya_title.setLayoutParams(layout_params_what_title);
        biaya_title.setText("Biaya (Rp)");
        biaya_title.setGravity(Gravity.TOP);

        EditText input_biaya = new EditText(getContext());
        input_biaya.setLayoutParams(layout_params_input);
        input_biaya.setHint("Write here...");
        // Limits the keyboard to digits; the value is still sent as a text string in
        // getDataKaizen.
        input_biaya.setInputType(InputType.TYPE_CLASS_NUMBER);
        input_biaya.setBackgroundDrawable(getResources().getDrawable(R.drawable.input_shape2));
        input_biaya.setPadding(20, 20, 20, 20);
        list_edit_text.add(input_biaya);

        // Placeholder entry for the file attribute; its value comes from the activity
        EditText input_gap = new EditText(getContext());
        // Never added to any layout, so the user cannot see or clear it; the "-" keeps the submit
        // check from stopping here, and as the ninth entry it holds the last index, which
        // getDataKaizen treats as the file attribute.
        input_gap.setText("-");
        list_edit_text.add(input_gap);

        LinearLayout layout_biaya = new LinearLayout(getContext());
        layout_biaya.setOrientation(LinearLayout.HORIZONTAL);
        layout_biaya.setLayoutParams(layout_params);
        layout_biaya.addView(biaya_title);
        layout_biaya.addView(input_biaya);

        LinearLayout layout_how_much = new LinearLayout(getContext());
        layout_how_much.setOrientation(LinearLayout.VERTICAL);
        layout_how_much.setLayoutParams(layout_params_vertical);
        layout_how_much.addView(layout_biaya);

        layout_rca.addView(layout_how_much);

        Button button_attach_file = new Button(getContext());
        button_attach_file.setLayoutParams(layout_params_vertical);
        button_attach_file.setText("+Attach File");
        button_attach_file.setTextColor(button_attach_file.getResources().getColor(R.color.colorWhite));
        button_attach_file.setBackgroundDrawable(button_attach_file.getResources().getDrawable(R.drawable.button_shape_blue_));
        // Passes this block's zero-based index to the activity, the same index getDataKaizen later
        // uses to read the block's file.
        button_attach_file.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                ((KaizenActivity) getActivity()).chooseFileDebug(count_layout);
            }
        });

        TextView text_max_file_size = new TextView(getContext());
        text_max_file_size.setLayoutParams(layout_params_what);
        text_max_file_size.setWidth(width_half);
        text_max_file_size.setText("(Maximum file size is 25 MB)");
        text_max_file_size.setTypeface(text_what.getTypeface(), Typeface.ITALIC);

        LinearLayout layout_file_item = new LinearLayout(getContext());
        layout_file_item.setOrientation(LinearLayout.VERTICAL);
        layout_file_item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Starts empty; kept in layout_files so it can be found by block order.
        layout_files.add(layout_file_item);

        LinearLayout layout_of_how_much_attach_file = new LinearLayout(getContext());
        LinearLayout.LayoutParams layout_params_for_how_much = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The 40-pixel bottom margin separates this block from the next one's header.
        layout_params_for_how_much.setMargins(0,0,0,40);
        layout_of_how_much_attach_file.setOrientation(LinearLayout.VERTICAL);
        layout_of_how_much_attach_file.setLayoutParams(layout_params_for_how_much);
        layout_of_how_much_attach_file.addView(button_attach_file);
        layout_of_how_much_attach_file.addView(text_max_file_size);
        layout_of_how_much_attach_file.addView(layout_file_item);

        layout_rca.addView(layout_of_how_much_attach_file);

        // Must follow the nine adds so the list is complete when submit or getDataKaizen read it.
        list_entity.add(list_edit_text);
    }

    /**
     * Fetches the kaizen with a GET request and fills rencana from the response; the progress
     * dialog stays up until either callback dismisses it. rencana is cleared before the request so
     * the response fills it from empty.
     */
    private void getPreviousStep() {
        URL url = new URL();
        // The kaizen id is appended straight after the base URL with no separator added here, e.g.
        // id 42 gives the base followed by "42".
        String action = url.getUrlKaizen() + String.valueOf(((KaizenActivity) getActivity()).getId_kaizen());
        rencana.clear();

        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Please wait");
        progressDialog.show();

        final StringRequest stringRequest = new StringRequest(Request.Method.GET, action, new Response.Listener<String>() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                // Checked after dismissing so the dialog never stays open; if the fragment has
                // lost its activity, no views are built and no toast is shown.
                if (getActivity() == null) return;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Compared as text; org.json's getString converts non-string values, so both a
                    // JSON boolean true and the string "true" pass.
                    String success = jsonObject.getString("success");
                    if (success.equals("true")) {
                        // Collect the "Why" values from the last child of each attribute in step 9
                        List<String> list_why = new ArrayList<>();
                        JSONObject data = jsonObject.getJSONObject("data");
                        // Parsed from getString, so this works whether the server sends steps as
                        // an array or as a string holding one; the same pattern repeats for each
                        // nested level below.
                        JSONArray steps = new JSONArray(data.getString("steps"));
                        for (int i = 0; i < steps.length(); i++) {
                            JSONObject step = new JSONObject(steps.getString(i));
                            // Only the step whose id is 9 supplies values; every other step is
                            // ignored.
                            if (step.getInt("id") == 9) {
                                // A missing or null data field means this step contributes no Why
                                // values.
                                if(step.has("data") && !step.isNull("data")){
                                    JSONObject jsonObject1 = new JSONObject(step.getString("data"));
                                    JSONArray substeps = new JSONArray(jsonObject1.getString("substeps"));
                                    for (int k = 0; k < substeps.length(); k++) {
                                        JSONObject substeps_value = new JSONObject(substeps.getString(k));
                                        JSONArray attributes = new JSONArray(substeps_value.getString("attributes"));
                                        for (int l = 0; l < attributes.length(); l++) {
                                            JSONObject attributes_value = new JSONObject(attributes.getString(l));
                                            // Attributes with no children, or with null children,
                                            // are skipped.
                                            if (attributes_value.has("children")) {
                                                if (!attributes_value.isNull("children")) {
                                                    JSONArray children = new JSONArray(attributes_value.getString("children"));
                                                    for (int m = 0; m < children.length(); m++) {
                                                        JSONObject children_value = new JSONObject(children.getString(m));
                                                        // Only the last child of each attribute is
                                                        // inspected, e.g. for children [A, B, C] only Why
                                                        // entries under C are collected.
                                                        if (m == children.length()-1) {
                                                            if (children_value.has("children")) {
                                                                if (!children_value.isNull("children")) {
                                                                    JSONArray children2 = new JSONArray(children_value.getString("children"));
                                                                    for (int n = 0; n < children2.length(); n++) {
                                                                        JSONObject children2_value = new JSONObject(children2.getString(n));
                                                                        // Exact, case-sensitive match on "Why"; each match
                                                                        // adds one entry, so two Why entries under one child
                                                                        // produce two blocks. A child lacking "name" throws
                                                                        // and ends the parse.
                                                                        if (children2_value.getString("name").equals("Why")) {
                                                                            Log.d("value", children2_value.getString("value"));
                                                                            list_why.add(children2_value.getString("value"));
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
                            }
                        }
                        // Copies in the order found, so block i shows the i-th Why value.
                        for (int i = 0; i < list_why.size(); i++) {
                            Log.d("list why | " + String.valueOf(i), list_why.get(i));
                            rencana.add(list_why.get(i));
                        }
                        // Passing the list's own size keeps generateData's rencana.get(i) in
                        // range.
                        generateData(rencana.size(), rencana);
                    } else {
                        Toast.makeText(getContext(), "Error while getting data", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // Same guard as the success path, so no toast is shown without an attached
                // activity.
                if (getActivity() == null) return;
                Toast.makeText(getContext(), "Server did not respond", Toast.LENGTH_SHORT).show();
            }
        });

        // The request queue is made on first use and stopped in onDestroy.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getContext());
        }
        requestQueue.add(stringRequest);
    }

    /**
     * Opens a picker preset to today's date and writes the chosen date into the given field in
     * dd-MM-yyyy form.
     */
    private void show_date_picker(final EditText editText) {
        final Calendar newCalendar = Calendar.getInstance();
        datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // DatePicker's monthOfYear is zero-based like Calendar's month field, so it is
                // passed through without adjustment; only the date part is formatted, so the
                // current time left in the other fields has no effect.
                newDate.set(year, monthOfYear, dayOfMonth);
                editText.setText(dateFormatter.format(newDate.getTime()));
            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    /**
     * Wires back navigation to the activity and the submit flow: validate, build the payload,
     * post, finish.
     */
    private void setOnClick() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((KaizenActivity) getActivity()).back();
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks blocks in order and fields in attribute order; the first field whose text
                // is exactly "" gets an error and focus and the handler returns, so nothing is
                // posted. Whitespace-only text passes.
                for (int i = 0; i < list_entity.size(); i++) {
                    for (int j = 0; j < list_entity.get(i).size(); j++) {
                        if (!list_entity.get(i).get(j).getText().toString().equals("")) {
                            Log.d("value " + String.valueOf(i) + " | " + String.valueOf(j), list_entity.get(i).get(j).getText().toString());
                        } else {
                            list_entity.get(i).get(j).setError("This field cannot be empty");
                            list_entity.get(i).get(j).requestFocus();
                            return;
                        }
                    }
                }
                // Posts to the base URL, the kaizen id and "/steps", e.g. id 42 gives the base
                // followed by "42/steps".
                URL url = new URL();
                String end_point = "/steps";
                // The payload is built from the views before the activity is finished.
                String action = url.getUrlKaizen() + String.valueOf(((KaizenActivity) getActivity()).getId_kaizen()) + end_point;
                ((KaizenActivity) getActivity()).postData(action, getDataKaizen());
                ((KaizenActivity) getActivity()).finish();
            }
        });
    }

    /**
     * Builds {"step": {"id": 10, "substeps": [...]}} with one substep per block, each carrying id
     * 22, name "Rencana", the block's Why text as value, and nine attributes of id, name, type and
     * value. A JSONException in one stage is logged and the later stages still run, so the result
     * may hold only part of the data.
     */
    private JSONObject getDataKaizen() {
        JSONArray substeps = new JSONArray();
        try {
            for (int i = 0; i < list_entity.size(); i++) {
                JSONObject substep = new JSONObject();
                substep.put("id", id_substep);
                substep.put("name", "Rencana");
                substep.put("type", "text");
                // Relies on rencana and list_entity having equal length, which generateData
                // ensures.
                substep.put("value", rencana.get(i));
                JSONArray attribute_node = new JSONArray();
                for (int j = 0; j < list_entity.get(i).size(); j++) {
                    JSONObject attribute = new JSONObject();
                    attribute.put("id", id_attribute[j]);
                    attribute.put("name", attribute_name[j]);
                    // The last position, index 8 for a nine-field block, is sent as type "file"
                    // with the value the activity returns for block i, so the "-" placeholder text
                    // is never sent; every other position sends its EditText text as type "text".
                    if (j == list_entity.get(i).size() - 1) {
                        attribute.put("type", "file");
                        attribute.put("value", ((KaizenActivity) getActivity()).getFileAtIndex(i));
                    } else {
                        attribute.put("type", "text");
                        attribute.put("value", list_entity.get(i).get(j).getText().toString());
                    }
                    attribute_node.put(attribute);
                }
                substep.put("attributes", attribute_node);
                substeps.put(substep);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject data = new JSONObject();
        try {
            data.put("id", id_step);
            data.put("substeps", substeps);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject final_data = new JSONObject();
        try {
            final_data.put("step", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Logs the complete payload, including every typed value.
        Log.d("JSON", final_data.toString());
        return final_data;
    }
}
