/*
 * Builds a form with one block for each "Why" value found in the step whose id is 9 of a kaizen
 * record fetched from the server, and posts the filled blocks back as step 10. onCreate calls
 * setup, which binds views, reads the intent extras, wires the back and submit buttons and then
 * issues a Volley GET; its response feeds generateData, which sizes the per-block file state and
 * builds each block with generateLayout. A block's attach button records the block index in code
 * and opens a file chooser; onActivityResult checks the size and uploadFile sends the file with
 * OkHttp, after which the server-returned name is added to list_files and shown as a row that can
 * be downloaded or removed. On submit every EditText must be non-empty, then getDataKaizen turns
 * the blocks and their file names into JSON for postData, which finishes the activity on success.
 */
package com.garleno.klagen;

import android.app.DatePickerDialog;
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
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds all form state in parallel per-block collections indexed by the 0-based block position:
 * list_entity, layout_files, list_files, file_count and array_list_files must stay in step,
 * because upload, remove and submit each look a block up by that same index.
 */
public class Step5R3_1Activity extends AppCompatActivity {
    /**
     * filename is the name of the most recent upload: first the local last path segment, then
     * overwritten by the name the server returns, and read by the upload callback when it adds the
     * new file row.
     */
    private String kaizen_title, filename;
    /**
     * code is the index of the block whose attach button was tapped last; an upload that completes
     * is attached to whatever block code names at that moment. id_kaizen is used to build both the
     * GET and the POST URLs.
     */
    private int id_kaizen_theme, id_kaizen, code, id_steps, id_subfile;
    /**
     * img_remove_file and the text_file_name view declared next serve as style templates:
     * add_layout_file copies their drawable, colours, size, gravity and layout params onto each
     * dynamic file row.
     */
    private ImageView img_back, img_remove_file;
    private TextView text_kaizen_title, text_file_name;
    private LinearLayout layout_rca;
    /**
     * button_upload from the static layout supplies the text colours and a fresh copy of the
     * background for every per-block attach button.
     */
    private Button btn_submit, button_upload;
    private SimpleDateFormat dateFormatter;
    private DatePickerDialog datePickerDialog;
    /**
     * One inner list per block, in creation order, each holding exactly nine EditTexts whose index
     * j pairs with id_attribute[j] and attribute_name[j]; submit validates these and getDataKaizen
     * serialises them.
     */
    private List<List<EditText>> list_entity = new ArrayList<>();
    /**
     * The "Why" values taken from the fetched kaizen, one per block; each is shown read-only in
     * its block and is also sent as the value of that block's substep.
     */
    private List<String> rencana = new ArrayList<>();
    /**
     * Per-block vertical containers into which file rows are added and from which they are
     * removed, at the same index as the block.
     */
    private List<LinearLayout> layout_files = new ArrayList<>();
    /**
     * Per-block lists of uploaded file names as returned by the server; getDataKaizen copies them
     * into array_list_files before building the JSON.
     */
    private List<List<String>> list_files = new ArrayList<>();
    /**
     * Attached-file count per block, sized by generateData; do_upload refuses a new pick at 5 and
     * increment_file_count never raises a value above 5.
     */
    private int file_count[];
    /**
     * id_step and id_substep are sent as the ids of the step and of every substep. id_attribute
     * and attribute_name are parallel nine-entry arrays, matching the nine EditTexts each block
     * adds, so the entries at index j give the id and name of the jth field.
     */
    private final int id_step = 10, id_substep = 22, id_attribute[] = {71, 72, 73, 74, 75, 76, 77, 78, 79};
    private String attribute_name[] = {"RCA", "Rencana Perbaikan", "Tujuan", "PIC", "Due Date", "Dimana",
        "Cara Perbaikan", "Biaya", "File"}, array_file_name[];
    private Uri uri;
    /**
     * A count-by-5 matrix of file names, one row per block and one column per allowed file, with
     * "" marking an empty slot; getDataKaizen refills it from list_files before every submit.
     */
    private String array_list_files[][];
    /**
     * Tags the chooser launched by chooseFile so onActivityResult handles only that result.
     */
    private static final int REQUEST_CODE = 1;
    /**
     * Created lazily by getPreviousStep with the application context and stopped in onDestroy.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view must be set before setup, because setParams looks every static view up
        // by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lima_r_3_1);

        setup();
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Stops the Volley dispatchers started for the GET; the null check covers destruction
        // before any request has been queued.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Order matters: views are bound first because later steps use them, and the extras are read
     * before the title is shown and before the GET, whose URL is built from id_kaizen.
     */
    private void setup(){
        setParams();
        getBundle();
        setToolbarTitle();
        setOnClick();
        getPreviousStep();
    }

    private void setParams(){
        img_back=(ImageView)findViewById(R.id.img_back);
        btn_submit=(Button)findViewById(R.id.btn_submit);
        layout_rca=(LinearLayout)findViewById(R.id.layout_rca);
        button_upload=(Button)findViewById(R.id.btn_upload);
        text_file_name=(TextView)findViewById(R.id.text_file_name);
        img_remove_file=(ImageView)findViewById(R.id.img_remove_file);
        // Due dates are written as two-digit day, two-digit month and four-digit year joined by
        // dashes; Locale.US keeps the digits ASCII whatever the device locale.
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
    }

    private void setToolbarTitle(){
        text_kaizen_title=(TextView)findViewById(R.id.text_title_kaizen);
        text_kaizen_title.setText(kaizen_title);
    }

    /**
     * Without extras every id becomes -1 and the title null, so the GET is then built with -1 as
     * the kaizen id. With extras present but a key absent, getInt yields 0 instead.
     */
    private void getBundle(){
        Bundle intent_from_step=getIntent().getExtras();
        if(intent_from_step == null){
            kaizen_title=null;
            id_kaizen_theme=-1;
            id_kaizen=-1;
            id_steps=-1;
        }else{
            kaizen_title=intent_from_step.getString("kaizen_title");
            id_kaizen_theme=intent_from_step.getInt("id_kaizen_theme");
            id_kaizen=intent_from_step.getInt("id_kaizen");
            id_steps=intent_from_step.getInt("id_step");
        }

        Log.d("id_step", String.valueOf(id_steps));
    }

    private void setOnClick(){
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Scans blocks in order and fields in list order; the first empty field gets an error and
        // focus and the handler returns without posting. The read-only Why field is checked too,
        // so a block whose Why value is empty cannot be submitted.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for(int i = 0; i < list_entity.size(); i++){
                    for(int j = 0; j < list_entity.get(i).size(); j++){
                        if(list_entity.get(i).get(j).getText().toString().equals("")){
                            list_entity.get(i).get(j).setError("This field cannot be empty");
                            list_entity.get(i).get(j).requestFocus();
                            return;
                        }else{
                            Log.d("value " + String.valueOf(i) + " | " + String.valueOf(j), list_entity.get(i).get(j).getText().toString());
                        }
                    }
                }

                URL url=new URL();
                // The POST target is the kaizen base URL followed by the id and "/steps"; for an
                // id of 12 that is the base plus "12/steps".
                String urlInsert = url.getUrlKaizen() + String.valueOf(id_kaizen) + "/steps";
                Step5R3_1Activity.this.postData(urlInsert, getDataKaizen());
            }
        });
    }

    /**
     * Shows a non-cancelable dialog and POSTs the JSON body asynchronously. On success it toasts
     * and finishes the activity; on a network failure or a non-2xx status it only toasts, leaving
     * the form filled so the user can submit again.
     */
    public void postData(String urlInsert, JSONObject data) {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Loading", "Please Wait", true);
        progressDialog.setCancelable(false);
        progressDialog.show();

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        // A new OkHttpClient is built for this call; OkHttp runs both callbacks below on its own
        // background threads, which is why the toasts go through backgroundThreadShortToast.
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(JSON, data.toString());

        Request request = new Request.Builder()
                .url(urlInsert)
                .post(body)
                .addHeader("content-type", "application/json; charset=utf-8")
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("response", call.request().body().toString());
                backgroundThreadShortToast(getApplicationContext(), "Error while inserting kaizen data");
                progressDialog.dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once; it is logged before the status check, so error
                // bodies appear in the log too.
                Log.d("response", response.body().string());
                if(!response.isSuccessful()){
                    backgroundThreadShortToast(getApplicationContext(), "Error while inserting kaizen data");
                    progressDialog.dismiss();
                    return;
                }
                backgroundThreadShortToast(getApplicationContext(), "Kaizen data successfully inserted");
                progressDialog.dismiss();
                // Closing the activity happens only on a 2xx response, after the dialog is
                // dismissed.
                finish();
            }
        });
    }

    /**
     * Posts a short Toast to the main looper so it can be called from OkHttp's worker threads; a
     * null context or message shows nothing.
     */
    public static void backgroundThreadShortToast(final Context context, final String msg) {
        if (context != null && msg != null) {
            Looper.getMainLooper();
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Clears the block container and the view and field lists, then sizes file_count and
     * array_list_files to count and builds count blocks from rencana in order. With count 0 no
     * block is built, submit finds nothing to validate, and the POST carries an empty substeps
     * array.
     */
    private void generateData(int count, List<String> rencana){
        layout_rca.removeAllViews();
        list_entity.clear();
        layout_files.clear();

        // Appends one empty name list per block so that list_files index i belongs to block i.
        for(int j = 0; j < count; j++){
            List<String> list = new ArrayList<>();
            list_files.add(list);
        }

        file_count = new int[count];

        int row = count;
        int column = 5;
        // Five columns give each block room for the maximum of five files enforced by do_upload
        // and increment_file_count.
        array_list_files = new String[row][column];

        // Every slot starts as "" because getDataKaizen tells used slots from empty ones with
        // equals("").
        for (int i = 0; i < array_list_files.length; i++) {
            for (int j = 0; j < array_list_files[0].length; j++) {
                array_list_files[i][j] = "";
            }
        }

        for(int i = 0; i < count; i++){
            generateLayout(i, rencana.get(i));
        }
    }

    /**
     * Records which block launched the current pick; uploadFile's callback reads it back through
     * get_code.
     */
    private void set_code(int code){
        this.code = code;
    }

    private int get_code(){
        return this.code;
    }

    /**
     * Appends one numbered block to layout_rca: a header with the block number, then labelled
     * What, WHY, WHO, WHEN, WHERE, HOW and HOW MUCH sections and an attach area. The EditTexts are
     * collected into list_edt in a fixed order that must match id_attribute, and list_edt is added
     * to list_entity last, so its index equals the block position.
     */
    private void generateLayout(int count_layout, String rencana_perbaikan){
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Labels take a quarter and section headers half of the screen width; on a 1080-pixel-wide
        // screen that is 270 and 540 pixels.
        int width_textview = displayMetrics.widthPixels / 2;
        int width_textview_child = displayMetrics.widthPixels / 4;
        // position keeps the 0-based index for the listeners; count_layout is then raised by one
        // to give the 1-based number shown in the header and used as the attach button id.
        final int position = count_layout;

        count_layout++;
        final List<EditText> list_edt = new ArrayList<>();
        list_edt.clear();

        // A fixed 100 by 100 pixel circle holds the block number, with 10 pixels above and below.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(100, 100);
        layoutParams.setMargins(0, 10, 0, 10);

        TextView numbering = new TextView(getApplicationContext());
        numbering.setLayoutParams(layoutParams);
        numbering.setText(String.valueOf(count_layout));
        numbering.setGravity(Gravity.CENTER);
        numbering.setTextColor(numbering.getResources().getColor(R.color.colorWhite));
        numbering.setBackgroundDrawable(numbering.getResources().getDrawable(R.drawable.ic_circle_solid));

        View v = new View(getApplicationContext());
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
        v.setBackgroundColor(Color.parseColor("#B3B3B3"));

        LinearLayout layout_horizontal = new LinearLayout(getApplicationContext());
        layout_horizontal.setGravity(Gravity.CENTER);
        layout_horizontal.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams LL = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        layout_horizontal.setLayoutParams(LL);
        layout_horizontal.addView(numbering);
        layout_horizontal.addView(v);
        layout_rca.addView(layout_horizontal);

        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(width_textview, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.setMargins(10, 20, 10, 15);
        layoutParams2.gravity = Gravity.LEFT;

        TextView what = new TextView(getApplicationContext());
        what.setLayoutParams(layoutParams2);
        what.setWidth(width_textview);
        what.setText("What");
        what.setTypeface(what.getTypeface(), Typeface.BOLD);
        // Colours are copied from the static file-name view so dynamic text matches the layout's
        // style.
        what.setTextColor(text_file_name.getTextColors());
        layout_rca.addView(what);

        LinearLayout.LayoutParams parameter_textview = new LinearLayout.LayoutParams(width_textview_child, LinearLayout.LayoutParams.WRAP_CONTENT);
        parameter_textview.setMargins(10, 10, 10, 10);

        TextView text_rca = new TextView(getApplicationContext());
        text_rca.setLayoutParams(parameter_textview);
        text_rca.setText("RCA");
        text_rca.setGravity(Gravity.TOP);
        text_rca.setTextColor(text_file_name.getTextColors());

        LinearLayout.LayoutParams input_param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        input_param.setMargins(10, 10, 10, 10);

        // Field 0 shows the Why value and is disabled so it cannot be edited, yet it is still
        // validated on submit and sent as the first attribute.
        EditText input_rca = new EditText(getApplicationContext());
        input_rca.setLayoutParams(input_param);
        input_rca.setText(rencana_perbaikan);
        input_rca.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        input_rca.setTextColor(getResources().getColor(R.color.colorPrimary));
        input_rca.setEnabled(false);
        input_rca.setPadding(20, 20, 20, 20);
        list_edt.add(input_rca);

        LinearLayout.LayoutParams LL2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LL2.setMargins(10, 0, 10, 0);

        LinearLayout horizontal_layout = new LinearLayout(getApplicationContext());
        horizontal_layout.setOrientation(LinearLayout.HORIZONTAL);
        horizontal_layout.setLayoutParams(LL2);

        horizontal_layout.addView(text_rca);
        horizontal_layout.addView(input_rca);

        LinearLayout.LayoutParams LL3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LL3.setMargins(10, 10, 0, 10);

        LinearLayout layout_rca_child = new LinearLayout(getApplicationContext());
        layout_rca_child.setOrientation(LinearLayout.VERTICAL);
        layout_rca_child.setLayoutParams(LL3);

        layout_rca_child.addView(horizontal_layout);

        TextView text_rencana_perbaikan = new TextView(getApplicationContext());
        text_rencana_perbaikan.setLayoutParams(parameter_textview);
        text_rencana_perbaikan.setText("Rencana Perbaikan");
        text_rencana_perbaikan.setGravity(Gravity.TOP);
        text_rencana_perbaikan.setTextColor(text_file_name.getTextColors());

        EditText input_rencana_perbaikan = new EditText(getApplicationContext());
        input_rencana_perbaikan.setLayoutParams(input_param);
        input_rencana_perbaikan.setHint("Write here...");
        input_rencana_perbaikan.setBackgroundDrawable(getResources().getDrawable(R.drawable.input_shape2));
        input_rencana_perbaikan.setTextColor(getResources().getColor(R.color.colorBlack));
        input_rencana_perbaikan.setPadding(20, 20, 20, 20);
        // Field 1, sent with the first id after the Why field's.
        list_edt.add(input_rencana_perbaikan);

        LinearLayout horizontal_layout_rencana_perbaikan = new LinearLayout(getApplicationContext());
        horizontal_layout_rencana_perbaikan.setOrientation(LinearLayout.HORIZONTAL);
        horizontal_layout_rencana_perbaikan.setLayoutParams(LL2);

        horizontal_layout_rencana_perbaikan.addView(text_rencana_perbaikan);
        horizontal_layout_rencana_perbaikan.addView(input_rencana_perbaikan);
        layout_rca_child.addView(horizontal_layout_rencana_perbaikan);

        layout_rca.addView(layout_rca_child);

        TextView why = new TextView(getApplicationContext());
        why.setLayoutParams(layoutParams2);
        why.setWidth(width_textview);
        why.setText("WHY");
        why.setTypeface(what.getTypeface(), Typeface.BOLD);
        why.setTextColor(text_file_name.getTextColors());
        layout_rca.addView(why);

        TextView text_purpose = new TextView(getApplicationContext());
        text_purpose.setLayoutParams(parameter_textview);
        text_purpose.setText("Tujuan");
        text_purpose.setGravity(Gravity.TOP);
        text_purpose.setTextColor(text_file_name.getTextColors());

        EditText input_purpose = new EditText(getApplicationContext());
        input_purpose.setLayoutParams(input_param);
        input_purpose.setHint("Write here...");
        input_purpose.setBackgroundDrawable(getResources().getDrawable(R.drawable.input_shape2));
        input_purpose.setTextColor(getResources().getColor(R.color.colorBlack));
        input_purpose.setPadding(20, 20, 20, 20);
        // Field 2 of the block.
        list_edt.add(input_purpose);

        LinearLayout horizontal_layout_purpose = new LinearLayout(getApplicationContext());
        horizontal_layout_purpose.setOrientation(LinearLayout.HORIZONTAL);
        horizontal_layout_purpose.setLayoutParams(LL2);
        horizontal_layout_purpose.addView(text_purpose);
        horizontal_layout_purpose.addView(input_purpose);

        LinearLayout.LayoutParams LL4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout layout_purpose = new LinearLayout(getApplicationContext());
        layout_purpose.setOrientation(LinearLayout.VERTICAL);
        layout_purpose.setLayoutParams(LL4);
        layout_purpose.addView(horizontal_layout_purpose);
        layout_rca.addView(layout_purpose);

        TextView who = new TextView(getApplicationContext());
        who.setLayoutParams(layoutParams2);
        who.setWidth(width_textview);
        who.setText("WHO");
        who.setTypeface(what.getTypeface(), Typeface.BOLD);
        who.setTextColor(text_file_name.getTextColors());
        layout_rca.addView(who);

        TextView text_pic= new TextView(getApplicationContext());
        text_pic.setLayoutParams(parameter_textview);
        text_pic.setText("PIC");
        text_pic.setGravity(Gravity.TOP);
        text_pic.setTextColor(text_file_name.getTextColors());

        EditText input_pic = new EditText(getApplicationContext());
        input_pic.setLayoutParams(input_param);
        input_pic.setHint("Write here...");
        input_pic.setBackgroundDrawable(getResources().getDrawable(R.drawable.input_shape2));
        input_pic.setTextColor(getResources().getColor(R.color.colorBlack));
        input_pic.setPadding(20, 20, 20, 20);
        // Field 3 of the block.
        list_edt.add(input_pic);

        LinearLayout horizontal_layout_pic = new LinearLayout(getApplicationContext());
        horizontal_layout_pic.setOrientation(LinearLayout.HORIZONTAL);
        horizontal_layout_pic.setLayoutParams(LL2);
        horizontal_layout_pic.addView(text_pic);
        horizontal_layout_pic.addView(input_pic);

        LinearLayout layout_pic = new LinearLayout(getApplicationContext());
        layout_pic.setOrientation(LinearLayout.VERTICAL);
        layout_pic.setLayoutParams(LL4);
        layout_pic.addView(horizontal_layout_pic);
        layout_rca.addView(layout_pic);

        TextView when = new TextView(getApplicationContext());
        when.setLayoutParams(layoutParams2);
        when.setWidth(width_textview);
        when.setText("WHEN");
        when.setTypeface(what.getTypeface(), Typeface.BOLD);
        when.setTextColor(text_file_name.getTextColors());
        layout_rca.addView(when);

        TextView text_due_time = new TextView(getApplicationContext());
        text_due_time.setLayoutParams(parameter_textview);
        text_due_time.setText("Due Date");
        text_due_time.setGravity(Gravity.TOP);
        text_due_time.setTextColor(text_file_name.getTextColors());

        // Field 4 is only half the screen wide so the calendar icon fits beside it; it accepts
        // typed text as well as dates set through the picker.
        final EditText input_due_date = new EditText(getApplicationContext());
        input_due_date.setLayoutParams(new LinearLayout.LayoutParams(width_textview, LinearLayout.LayoutParams.WRAP_CONTENT));
        input_due_date.setHint("Write here...");
        input_due_date.setBackgroundDrawable(getResources().getDrawable(R.drawable.input_shape2));
        input_due_date.setTextColor(getResources().getColor(R.color.colorBlack));
        input_due_date.setPadding(20, 20, 20, 20);
        list_edt.add(input_due_date);

        LinearLayout second_image_view = new LinearLayout(getApplicationContext());
        second_image_view.setGravity(Gravity.CENTER);
        second_image_view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        ImageView image_view_due_date = new ImageView(getApplicationContext());
        image_view_due_date.setImageDrawable(image_view_due_date.getResources().getDrawable(R.drawable.ic_date));
        image_view_due_date.setLayoutParams(new LinearLayout.LayoutParams(100, 100));
        image_view_due_date.setPadding(0, 15, 0, 0);

        // The listener captures this block's due-date field, so the picker writes into the right
        // block.
        image_view_due_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show_date_picker(input_due_date);
            }
        });

        second_image_view.addView(image_view_due_date);

        LinearLayout horizontal_layout_due_date = new LinearLayout(getApplicationContext());
        horizontal_layout_due_date.setOrientation(LinearLayout.HORIZONTAL);
        horizontal_layout_due_date.setLayoutParams(LL2);
        horizontal_layout_due_date.addView(text_due_time);
        horizontal_layout_due_date.addView(input_due_date);
        horizontal_layout_due_date.addView(second_image_view);

        LinearLayout layout_due_date = new LinearLayout(getApplicationContext());
        layout_due_date.setOrientation(LinearLayout.VERTICAL);
        layout_due_date.setLayoutParams(LL4);
        layout_due_date.addView(horizontal_layout_due_date);
        layout_rca.addView(layout_due_date);

        TextView where= new TextView(getApplicationContext());
        where.setLayoutParams(layoutParams2);
        where.setWidth(width_textview);
        where.setText("WHERE");
        where.setTypeface(what.getTypeface(), Typeface.BOLD);
        where.setTextColor(text_file_name.getTextColors());
        layout_rca.addView(where);

        TextView text_dimana = new TextView(getApplicationContext());
        text_dimana.setLayoutParams(parameter_textview);
        text_dimana.setText("Dimana");
        text_dimana.setGravity(Gravity.TOP);
        text_dimana.setTextColor(text_file_name.getTextColors());

        EditText input_dimana = new EditText(getApplicationContext());
        input_dimana.setLayoutParams(input_param);
        input_dimana.setHint("Write here...");
        input_dimana.setBackgroundDrawable(getResources().getDrawable(R.drawable.input_shape2));
        input_dimana.setTextColor(getResources().getColor(R.color.colorBlack));
        input_dimana.setPadding(20, 20, 20, 20);
        // Field 5 of the block.
        list_edt.add(input_dimana);

        LinearLayout horizontal_layout_dimana = new LinearLayout(getApplicationContext());
        horizontal_layout_dimana.setOrientation(LinearLayout.HORIZONTAL);
        horizontal_layout_dimana.setLayoutParams(LL2);
        horizontal_layout_dimana.addView(text_dimana);
        horizontal_layout_dimana.addView(input_dimana);

        LinearLayout layout_dimana = new LinearLayout(getApplicationContext());
        layout_dimana.setOrientation(LinearLayout.VERTICAL);
        layout_dimana.setLayoutParams(LL4);
        layout_dimana.addView(horizontal_layout_dimana);
        layout_rca.addView(layout_dimana);

        TextView how = new TextView(getApplicationContext());
        how.setLayoutParams(layoutParams2);
        how.setWidth(width_textview);
        how.setText("HOW");
        how.setTypeface(what.getTypeface(), Typeface.BOLD);
        how.setTextColor(text_file_name.getTextColors());
        layout_rca.addView(how);

        TextView text_cara_perbaikan = new TextView(getApplicationContext());
        text_cara_perbaikan.setLayoutParams(parameter_textview);
        text_cara_perbaikan.setText("Cara Perbaikan");
        text_cara_perbaikan.setGravity(Gravity.TOP);
        text_cara_perbaikan.setTextColor(text_file_name.getTextColors());

        EditText input_cara_perbaikan = new EditText(getApplicationContext());
        input_cara_perbaikan.setLayoutParams(input_param);
        input_cara_perbaikan.setHint("Write here...");
        input_cara_perbaikan.setBackgroundDrawable(getResources().getDrawable(R.drawable.input_shape2));
        input_cara_perbaikan.setTextColor(getResources().getColor(R.color.colorBlack));
        input_cara_perbaikan.setPadding(20, 20, 20, 20);
        // Field 6 of the block.
        list_edt.add(input_cara_perbaikan);

        LinearLayout horizontal_layout_cara_perbaikan = new LinearLayout(getApplicationContext());
        horizontal_layout_cara_perbaikan.setOrientation(LinearLayout.HORIZONTAL);
        horizontal_layout_cara_perbaikan.setLayoutParams(LL2);
        horizontal_layout_cara_perbaikan.addView(text_cara_perbaikan);
        horizontal_layout_cara_perbaikan.addView(input_cara_perbaikan);

        LinearLayout layout_cara_perbaikan = new LinearLayout(getApplicationContext());
        layout_cara_perbaikan.setOrientation(LinearLayout.VERTICAL);
        layout_cara_perbaikan.setLayoutParams(LL4);
        layout_cara_perbaikan.addView(horizontal_layout_cara_perbaikan);
        layout_rca.addView(layout_cara_perbaikan);

        TextView how_much = new TextView(getApplicationContext());
        how_much.setLayoutParams(layoutParams2);
        how_much.setWidth(width_textview);
        how_much.setText("HOW MUCH");
        how_much.setTypeface(what.getTypeface(), Typeface.BOLD);
        how_much.setTextColor(text_file_name.getTextColors());
        layout_rca.addView(how_much);

        TextView text_biaya = new TextView(getApplicationContext());
        text_biaya.setLayoutParams(parameter_textview);
        text_biaya.setText("Biaya (Rp)");
        text_biaya.setGravity(Gravity.TOP);
        text_biaya.setTextColor(text_file_name.getTextColors());

        EditText input_biaya = new EditText(getApplicationContext());
        input_biaya.setLayoutParams(input_param);
        input_biaya.setHint("Write here...");
        // Limits the cost field's keyboard to digits.
        input_biaya.setInputType(InputType.TYPE_CLASS_NUMBER);
        input_biaya.setBackgroundDrawable(getResources().getDrawable(R.drawable.input_shape2));
        input_biaya.setTextColor(getResources().getColor(R.color.colorBlack));
        input_biaya.setPadding(20, 20, 20, 20);
        list_edt.add(input_biaya);

        // Placeholder entry for the file attribute, which is never shown
        EditText input_unit = new EditText(getApplicationContext());
        // The "-" keeps this never-shown field from failing the empty check on submit;
        // getDataKaizen replaces the last attribute with the file list, so this text is not sent.
        input_unit.setText("-");
        list_edt.add(input_unit);

        LinearLayout layout_biaya_p = new LinearLayout(getApplicationContext());
        layout_biaya_p.setOrientation(LinearLayout.HORIZONTAL);
        layout_biaya_p.setLayoutParams(LL2);
        layout_biaya_p.addView(text_biaya);
        layout_biaya_p.addView(input_biaya);

        LinearLayout layout_biaya = new LinearLayout(getApplicationContext());
        layout_biaya.setOrientation(LinearLayout.VERTICAL);
        layout_biaya.setLayoutParams(LL4);
        layout_biaya.addView(layout_biaya_p);
        layout_rca.addView(layout_biaya);

        Button file_upload = new Button(getApplicationContext());
        // The button id is the 1-based block number.
        file_upload.setId(count_layout);
        file_upload.setLayoutParams(LL4);
        file_upload.setText("+ ATTACH FILE");
        file_upload.setTextColor(button_upload.getTextColors());
        // The background comes from button_upload's constant state as a new, mutated drawable, so
        // each attach button gets its own drawable instance.
        file_upload.setBackgroundDrawable(button_upload.getBackground().getConstantState().newDrawable().mutate());

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(20, 20, 20, 20);
        file_upload.setLayoutParams(lp);

        file_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // do_upload opens the chooser, and set_code stores the block right after; the
                // chosen file arrives later in onActivityResult, by which time code names this
                // block.
                do_upload(position);
                set_code(position);
            }
        });

        TextView text_layout_file_size = new TextView(getApplicationContext());
        text_layout_file_size.setLayoutParams(layoutParams2);
        text_layout_file_size.setWidth(width_textview);
        // The stated limit is enforced in onActivityResult as a size above 25000 KB.
        text_layout_file_size.setText("(Maximum file size is 25 MB)");
        text_layout_file_size.setTypeface(what.getTypeface(), Typeface.ITALIC);
        text_layout_file_size.setTextColor(text_file_name.getTextColors());

        // This local container shadows the field of the same name and is stored in it at index
        // position, where add_layout_file and the remove handler find it.
        final LinearLayout layout_files = new LinearLayout(getApplicationContext());
        layout_files.setOrientation(LinearLayout.VERTICAL);
        layout_files.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        this.layout_files.add(layout_files);

        LinearLayout file_upload_parent = new LinearLayout(getApplicationContext());
        LinearLayout.LayoutParams LLParameter_1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LLParameter_1.setMargins(0, 0, 0, 40);
        file_upload_parent.setOrientation(LinearLayout.VERTICAL);
        file_upload_parent.setLayoutParams(LLParameter_1);

        file_upload_parent.addView(file_upload);
        file_upload_parent.addView(text_layout_file_size);
        file_upload_parent.addView(layout_files);
        layout_rca.addView(file_upload_parent);

        list_entity.add(list_edt);
    }

    /**
     * Opens a picker that starts on today's date and writes the chosen date into the given field
     * in dateFormatter's pattern.
     */
    private void show_date_picker(final EditText editText){
        Calendar newCalendar = Calendar.getInstance();
        datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // The picker's month is 0-based, which is what Calendar.set expects, so it is
                // passed on unchanged.
                newDate.set(year, monthOfYear, dayOfMonth);
                editText.setText(dateFormatter.format(newDate.getTime()));
            }
        },newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    /**
     * Builds {"step":{"id":id_step,"substeps":[...]}} with one substep per block, carrying
     * id_substep, the name "Rencana", type text, the block's Why value and an attributes array.
     * Attributes 0 to 7 are text fields with their current values; the last is a label whose
     * children are the block's uploaded files.
     */
    private JSONObject getDataKaizen(){
        // The matrix is reset before copying, so names removed since the last submit do not
        // survive in it.
        for (int i = 0; i < array_list_files.length; i++) {
            for (int j = 0; j < array_list_files[0].length; j++) {
                array_list_files[i][j] = "";
            }
        }

        // Each block's names are copied in order into its row; for example two uploads fill
        // columns 0 and 1 and leave 2 to 4 as "".
        for(int i = 0; i < list_files.size(); i++){
            for(int j = 0; j < list_files.get(i).size(); j++){
                array_list_files[i][j] = list_files.get(i).get(j);
                Log.d(String.valueOf(i) + String.valueOf(j), array_list_files[i][j]);
            }
        }

        JSONObject finalData = new JSONObject();
        JSONObject step = new JSONObject();
        JSONArray substeps = new JSONArray();

        // One try covers every block, so a JSONException stops the loop and the substeps built so
        // far are still sent.
        try {
            for(int i = 0; i < list_entity.size(); i++){
                JSONObject substep = new JSONObject();
                substep.put("id", id_substep);
                substep.put("name", "Rencana");
                substep.put("type", "text");
                substep.put("value", rencana.get(i));
                JSONArray attributes = new JSONArray();

                for(int j = 0; j < list_entity.get(i).size(); j++){
                    JSONObject attribute = new JSONObject();
                    attribute.put("id", id_attribute[j]);
                    attribute.put("name", attribute_name[j]);

                    // The last field of a block, the never-shown placeholder, is turned into the
                    // file attribute: type label, empty value and a children array.
                    if(j == list_entity.get(i).size() - 1){
                        attribute.put("type", "label");
                        attribute.put("value", "");
                        JSONArray arrayFile = new JSONArray();

                        for(int k = 0; k < array_list_files[i].length; k++){
                            // Only non-empty slots become file objects, each with id_subfile as
                            // id, type file and the server file name as value.
                            if(!array_list_files[i][k].equals("")){
                                JSONObject object_file = new JSONObject();
                                try {
                                    object_file.put("id", id_subfile);
                                    object_file.put("type", "file");
                                    object_file.put("value", array_list_files[i][k]);
                                    arrayFile.put(object_file);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        attribute.put("children", arrayFile);
                    }else{
                        attribute.put("type", "text");
                        attribute.put("value", list_entity.get(i).get(j).getText().toString());
                    }
                    attributes.put(attribute);
                }

                substep.put("attributes", attributes);
                substeps.put(substep);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The step and final wrappers are built in separate tries, so a failure in one still
        // leaves the other level in the result.
        try {
            step.put("id", id_step);
            step.put("substeps", substeps);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            finalData.put("step", step);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("JSON", finalData.toString());

        return finalData;
    }

    /**
     * GETs the kaizen base URL plus id_kaizen and turns the Why values found in the step whose id
     * is 9 into rencana, then builds the form from them. A failed response flag, a JSON error or a
     * Volley error shows a toast and builds no blocks.
     */
    private void getPreviousStep(){
        URL url = new URL();
        String url_previous = url.getUrlKaizen() + String.valueOf(id_kaizen);

        // Clearing first keeps values from being duplicated if this method runs again.
        rencana.clear();

        final ProgressDialog progressDialog = new ProgressDialog(Step5R3_1Activity.this);
        progressDialog.setMessage("Please wait");
        progressDialog.show();

        // Volley delivers both listeners on the main thread, so Toasts and generateData run
        // directly here. The dialog is dismissed first on both paths; a JSON error shows a
        // message, leaving no rows built.
        StringRequest request = new StringRequest(com.android.volley.Request.Method.GET, url_previous, new com.android.volley.Response.Listener<String>() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public void onResponse(String response) {
                progressDialog.dismiss();

                try {
                    List<String> why = new ArrayList<>();
                    JSONObject jsonObject = new JSONObject(response);
                    // Only a response flagged success is parsed further; any other value shows the
                    // error toast.
                    if(jsonObject.getString("success").equals("true")){
                        JSONObject object_data = jsonObject.getJSONObject("data");
                        // Each nested value is read as a string and parsed again, which accepts
                        // both embedded JSON and JSON encoded as a string.
                        JSONArray array_step = new JSONArray(object_data.getString("steps"));
                        // Collect the "Why" values from the last child of each attribute of step 9
                        for(int i = 0; i < array_step.length(); i++){
                            JSONObject steps = new JSONObject(array_step.getString(i));
                            // Steps with another id, or whose data is absent or null, are skipped.
                            if(steps.getInt("id") == 9 && steps.has("data") && !steps.isNull("data")){
                                JSONObject data_step = new JSONObject(steps.getString("data"));
                                JSONArray step_substeps = new JSONArray(data_step.getString("substeps"));
                                for(int j = 0; j < step_substeps.length(); j++){
                                    JSONObject substeps = new JSONObject(step_substeps.getString(j));
                                    JSONArray substep_attributes = new JSONArray(substeps.getString("attributes"));
                                    for(int k = 0; k < substep_attributes.length(); k++){
                                        JSONObject attributes = new JSONObject(substep_attributes.getString(k));
                                        if(attributes.has("children") && !attributes.isNull("children")){
                                            JSONArray attribute_children = new JSONArray(attributes.getString("children"));
                                            for(int l = 0; l < attribute_children.length(); l++){
                                                JSONObject child = new JSONObject(attribute_children.getString(l));
                                                // Only the last child of each attribute is examined;
                                                // for children a, b and c, just c's own children are
                                                // scanned, and every one named "Why" adds its value.
                                                if(l == attribute_children.length() - 1){
                                                    if(child.has("children") && !child.isNull("children")){
                                                        JSONArray array_children = new JSONArray(child.getString("children"));
                                                        for(int m = 0; m < array_children.length(); m++){
                                                            JSONObject children = new JSONObject(array_children.getString(m));
                                                            if(children.getString("name").equals("Why")){
                                                                Log.d("value", children.getString("value"));
                                                                why.add(children.getString("value"));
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

                        // Values are appended in step, substep and attribute order, and that order
                        // fixes the numbering of the blocks.
                        for(int i = 0; i < why.size(); i++){
                            Log.d("list why | " + String.valueOf(i), why.get(i));
                            Step5R3_1Activity.this.rencana.add(why.get(i));
                        }

                        // The number of Why values found sets the number of blocks; none found
                        // means an empty form.
                        generateData(Step5R3_1Activity.this.rencana.size(), Step5R3_1Activity.this.rencana);
                    }else{
                        Toast.makeText(getApplicationContext(), "Error while getting data", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Error while getting data", Toast.LENGTH_SHORT).show();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Server did not respond", Toast.LENGTH_SHORT).show();
            }
        });

        // The queue is made once and reused, so any later call adds to the same queue that
        // onDestroy stops.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        requestQueue.add(request);
    }

    public void setFileName(String filename){
        this.filename = filename;
    }

    public String getFilename(){
        return this.filename;
    }

    /**
     * Opens a system chooser for office documents, text, PDF, zip, images and video, returning the
     * pick to onActivityResult under REQUEST_CODE.
     */
    public void chooseFile(){
        final String mTypes[] = {
                "application/msword",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                "application/vnd.ms-powerpoint",
                "application/vnd.openxmlformats-officedocument.presentationml.presentation",
                "application/vnd.ms-excel",
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                "text/plain",
                "application/pdf",
                "application/zip",
                "image/*",
                "video/*"
        };

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Before KitKat the types are joined with "|" into a single type string.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            String mimeTypesStr = "";

            for (String mimeType : mTypes) {
                mimeTypesStr += mimeType + "|";
            }

            // Drops the trailing "|" that the loop leaves after the last type.
            intent.setType(mimeTypesStr.substring(0,mimeTypesStr.length() - 1));
        } else {
            // With eleven types the wildcard type is always set here, and EXTRA_MIME_TYPES narrows
            // the chooser to the listed types.
            intent.setType(mTypes.length == 1 ? mTypes[0] : "*/*");
            if (mTypes.length > 0) {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, mTypes);
            }
        }
        startActivityForResult(Intent.createChooser(intent,"ChooseFile"), REQUEST_CODE);
    }

    public void setUri(Uri uri){
        this.uri = uri;
    }

    /**
     * Refuses a new pick once the block has 5 files; the count itself is raised only after an
     * upload succeeds.
     */
    private void do_upload(int code){
        if(file_count[code] == 5){
            backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
        }else{
            chooseFile();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Cancelled picks, other request codes and empty results are ignored.
        if(requestCode == REQUEST_CODE && resultCode == RESULT_OK && data != null){
            setUri(data.getData());
            // The picked Uri is turned into a file path with PathUtils so the file's size can be
            // read with File.length.
            String path = PathUtils.getPath(this, data.getData());
            File file = new File(path);
            // Size in whole KB by integer division: 3,500,000 bytes gives 3417, and the value is
            // turned into a string and parsed back to an int.
            String filename = String.valueOf(file.length() / 1024);
            int int_file_size = Integer.parseInt(filename);
            Log.d("File", String.valueOf(file));
            Log.d("File size", String.valueOf(int_file_size));

            // 25,600,000 bytes is exactly 25000 KB and is accepted; 25,601,024 bytes is 25001 KB
            // and is rejected with a toast, with no upload made.
            if(int_file_size > 25000){
                Toast.makeText(this, "Maximum file size is 25 MB", Toast.LENGTH_LONG).show();
            }else{
                uploadFile(data.getData());
            }
        }
    }

    /**
     * Uploads the file as a multipart form with a title part and a file part, both named after the
     * file, behind a non-cancelable dialog. On a parsable response it adds the returned name to
     * the block in code, shows a row for it and counts it.
     */
    public void uploadFile(Uri uri){
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Uploading", "Please Wait", true);
        progressDialog.setCancelable(false);
        progressDialog.show();

        URL url = new URL();
        String upload_url = url.getUrlUpload();

        // The file part is always sent with the media type image/jpg, whatever the file's type.
        MediaType MEDIA_TYPE = MediaType.get("image/jpg");
        OkHttpClient client = new OkHttpClient();

        String path = PathUtils.getPath(this, uri);
        // Keeps the text after the last slash; "/storage/docs/report.pdf" becomes "report.pdf".
        String file_name = path.substring(path.lastIndexOf("/") + 1);
        Log.d("path", path);
        Log.d("filename", file_name);

        // Stored so the callback can log it; on a parsable response it is replaced by the server's
        // name.
        setFileName(file_name);

        RequestBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("title", file_name)
                .addFormDataPart("file", file_name,
                        RequestBody.create(MEDIA_TYPE, new File(path)))
                .build();

        Request request = new Request.Builder().url(upload_url).post(requestBody).build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                progressDialog.dismiss();
                backgroundThreadShortToast(getApplicationContext(), "Error while uploading file");
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once into a string, since it is needed for both logging and
                // parsing.
                String string_response = response.body().string();
                Log.d("response", string_response);
                Log.d("File name", getFilename());

                try {
                    JSONObject jsonObject = new JSONObject(string_response);
                    // The response must hold a "file" value with a "filename" inside, read as a
                    // string and parsed again.
                    JSONObject innerObject = new JSONObject(jsonObject.getString("file"));
                    Log.d("filename", innerObject.getString("filename"));
                    // The server's returned name replaces the local last path segment. If the
                    // response can't be parsed, the file is not listed.
                    setFileName(innerObject.getString("filename"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    backgroundThreadShortToast(getApplicationContext(), "Error while uploading file");
                    return;
                }

                progressDialog.dismiss();
                backgroundThreadShortToast(getApplicationContext(), "Uploaded : " + getFilename());

                // list_files, the file views and the counter are touched only on the UI thread,
                // because this callback runs on an OkHttp thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // get_code is read when this runs, so the file goes to the block whose
                        // attach button was tapped most recently; the name is listed, shown and
                        // counted in that order.
                        Step5R3_1Activity.this.list_files.get(Step5R3_1Activity.this.get_code()).add(Step5R3_1Activity.this.getFilename());
                        Step5R3_1Activity.this.add_layout_file(Step5R3_1Activity.this.getFilename(), Step5R3_1Activity.this.get_code());
                        Step5R3_1Activity.this.increment_file_count(Step5R3_1Activity.this.get_code());
                    }
                });
            }
        });
    }

    /**
     * Raises the block's count, holding it at 5 with a toast once it is reached.
     */
    private void increment_file_count(int code){
        if(file_count[code] == 5){
            backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
        }else{
            file_count[code]++;
        }
    }

    /**
     * Lowers the block's count, holding it at 0 with a toast.
     */
    private void decrement_file_count(int code){
        if(file_count[code] != 0){
            file_count[code]--;
        }else{
            backgroundThreadShortToast(getApplicationContext(), "Minimum file reached");
        }
    }

    /**
     * Adds one file row to the block's container, styled from the static file-name and remove
     * views. Tapping the name queues a download; tapping the remove icon drops the row and the
     * name locally and then asks the server to delete the file.
     */
    private void add_layout_file(final String filename, final int position){
        final LinearLayout layout_file = new LinearLayout(getApplicationContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 10, 0, 10);
        layout_file.setOrientation(LinearLayout.HORIZONTAL);
        layout_file.setLayoutParams(lp);

        final TextView text_file = new TextView(getApplicationContext());
        text_file.setText(filename);
        text_file.setBackgroundDrawable(text_file_name.getBackground());
        text_file.setTextColor(text_file_name.getTextColors());
        // Width and height are read from the template view at this moment, so they reflect its
        // laid-out size when the row is made.
        text_file.setWidth(text_file_name.getWidth());
        text_file.setHeight(text_file_name.getHeight());
        text_file.setPadding(10, 20, 20, 10);
        text_file.setGravity(text_file_name.getGravity());
        text_file.setLayoutParams(text_file_name.getLayoutParams());
        text_file.setTypeface(null, Typeface.ITALIC);

        text_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                URL url = new URL();
                DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                // The download address is the download base URL followed by the name shown in the
                // row, which is the name the server returned.
                Uri downloadUri = Uri.parse(url.getUrlDownload() + text_file.getText().toString());

                DownloadManager.Request request = new DownloadManager.Request(downloadUri);
                // The download shows a system notification while running and after it completes.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                downloadManager.enqueue(request);
                Toast.makeText(getApplicationContext(), "Downloading file " + text_file.getText().toString(), Toast.LENGTH_SHORT).show();
            }
        });

        LinearLayout layout_remove = new LinearLayout(getApplicationContext());
        layout_remove.setOrientation(LinearLayout.VERTICAL);

        final ImageView img_file_remove = new ImageView(getApplicationContext());
        img_file_remove.setImageDrawable(img_remove_file.getDrawable());
        img_file_remove.setMaxWidth(img_remove_file.getWidth());
        img_file_remove.setMaxHeight(img_remove_file.getHeight());
        img_file_remove.setLayoutParams(img_remove_file.getLayoutParams());

        layout_file.addView(text_file);
        layout_file.addView(img_file_remove);

        img_file_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row and the list entry go away at once, before the server answers, so
                // getDataKaizen already leaves this file out.
                Step5R3_1Activity.this.layout_files.get(position).removeView(layout_file);
                Step5R3_1Activity.this.list_files.get(position).remove(text_file.getText().toString());
                remove_file(text_file.getText().toString(), text_file.getText().toString(), position);
            }
        });

        this.layout_files.get(position).addView(layout_file);
    }

    /**
     * POSTs {"filename": name} to the remove URL behind a non-cancelable dialog. Every outcome,
     * network failure, non-2xx or success, lowers the block's file count on the UI thread, keeping
     * the count in line with the row already taken away.
     */
    private void remove_file(final String filename, final String value, final int position){
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Removing file", "Please Wait", true);
        progressDialog.setCancelable(false);
        progressDialog.show();

        URL url = new URL();
        String url_remove = url.getUrlRemoveFile();

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        OkHttpClient client = new OkHttpClient();

        JSONObject body_response = new JSONObject();
        try {
            // A JSONException here leaves the body as an empty object, which is still sent.
            body_response.put("filename", filename);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(JSON, body_response.toString());

        Request request = new Request.Builder()
                .url(url_remove)
                .post(body)
                .addHeader("content-type", "application/json; charset=utf-8")
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("response", call.request().body().toString());
                backgroundThreadShortToast(getApplicationContext(), "Error while removing file");
                progressDialog.dismiss();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Step5R3_1Activity.this.decrement_file_count(position);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                progressDialog.dismiss();
                // The body is consumed by logging before the status check, so it cannot be read
                // again below.
                Log.d("response", response.body().string());
                if (!response.isSuccessful()) {
                    backgroundThreadShortToast(getApplicationContext(), "Error while removing file");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Step5R3_1Activity.this.decrement_file_count(position);
                        }
                    });
                    return;
                }
                backgroundThreadShortToast(getApplicationContext(), "File successfully removed");

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The entry already went from list_files on tap, so it is not removed
                        // again here.
                        Step5R3_1Activity.this.reinit_files(position);
                        Step5R3_1Activity.this.decrement_file_count(position);
                    }
                });
            }
        });
    }

    /**
     * Rebuilds the list of the block at position from those of its own entries that pass the check
     * below, keeping their order; other blocks' lists are not touched.
     */
    private void reinit_files(int position){
        List<String> remove = new ArrayList<>();
        remove.clear();
        for(int i = 0; i < list_files.size(); i++){
            if(i == position){
                for(int j = 0; j < list_files.get(i).size(); j++){
                    if(!list_files.get(i).get(j).equals("") || !list_files.get(i).get(j).equals(null)){
                        remove.add(list_files.get(i).get(j));
                    }
                }
            }
        }

        // The list is cleared and refilled in place rather than replaced, because list_files holds
        // this same list object for the block.
        list_files.get(position).clear();
        list_files.get(position).addAll(remove);
    }
}
