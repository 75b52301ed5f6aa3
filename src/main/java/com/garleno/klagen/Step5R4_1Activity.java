/*
 * Shows a kaizen's earlier step and collects the next one. It lists each planned improvement as a
 * numbered row where the user fills in before, after and when fields and attaches up to five files
 * per side, then posts the result back as step 11. On start it finds the views, reads the intent
 * extras, fetches the kaizen by id with Volley, and builds one row for each "What - Rencana
 * Perbaikan" value found in step 10. An upload tap stores the row and side in the shared fields
 * code and params before the file picker opens. The picked file is size-checked and uploaded with
 * OkHttp, and the server's stored name is added to that row's file list, its on-screen entry and
 * its counter. Submit refuses any empty field, then getDataKaizen turns the fields and file lists
 * into a nested JSON body that postData sends.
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
 * Per-row state lives in parallel structures that share one index, the row number in
 * list_perbaikan order: list_entity, list_files_before and list_files_after, layout_files_before
 * and layout_files_after, file_count_before and file_count_after, and the two array_list_files
 * arrays. Row i in one of them must always mean row i in all the others.
 */
public class Step5R4_1Activity extends AppCompatActivity {

    /**
     * Filled from the intent extras in getBundle. The title is null and the ids are -1 when the
     * intent carries no extras.
     */
    private String kaizen_title;
    private int id_kaizen_theme;
    /**
     * Used to build the GET address in getPreviousStep and the POST address on submit. For
     * example, id 7 yields getUrlKaizen() + "7/steps" for the post.
     */
    private int id_kaizen;
    /**
     * Read from the extra named "id_step" and only logged. The step id that is looked up and sent
     * comes from the constant id_step instead.
     */
    private int id_steps;
    /**
     * Row index of the most recent upload button tap. The upload callback reads it back when the
     * server replies.
     */
    private int code;

    private TextView text_kaizen_title;
    private ImageView img_back;
    private Button btn_submit;
    /**
     * Replaced by a new dialog each time show_date_picker runs.
     */
    private DatePickerDialog datePickerDialog;
    /**
     * Formats the date chosen in the picker into the When field as day-month-year with dashes.
     */
    private SimpleDateFormat dateFormatter;

    /**
     * Container that holds every generated row. generateData empties it before building again.
     */
    private LinearLayout layout_melaksanakan_perbaikan;
    /**
     * Ties the picker request started in chooseFile to the result handled in onActivityResult.
     */
    private static final int REQUEST_CODE = 1;
    /**
     * Template button from the layout. Its text, colors and background are copied onto each row's
     * Before and After upload buttons.
     */
    private Button button_upload;
    /**
     * Template text view. Its background, colors, size, gravity and layout params are copied onto
     * each file entry, and its text colors onto every generated label.
     */
    private TextView text_file_name;
    /**
     * Template icon. Its drawable, size and layout params are copied onto each file entry's remove
     * icon.
     */
    private ImageView img_remove_file;
    /**
     * Last content uri returned by the picker, stored in onActivityResult.
     */
    private Uri uri;
    /**
     * Name of the file being uploaded. uploadFile sets it first to the local file name and then to
     * the name returned by the server, and the UI-thread step adds that value to the lists.
     */
    private String filename;

    /**
     * One vertical container per row for the file entries on that side. generateLayout appends
     * them in row order, so index i is row i.
     */
    private List<LinearLayout> layout_files_before = new ArrayList<>();
    private List<LinearLayout> layout_files_after = new ArrayList<>();
    /**
     * For each row, the stored names of the files currently attached on that side. A name is added
     * on upload success and removed when its entry is tapped away.
     */
    private List<List<String>> list_files_before = new ArrayList<>();
    private List<List<String>> list_files_after = new ArrayList<>();
    /**
     * For each row, the four EditTexts in the order Perbaikan, Before, After, When. That order
     * matches positions 0 to 3 of id_attribute and attribute_name, and the background values 1 to
     * 4 in getDataKaizen.
     */
    private List<List<EditText>> list_entity = new ArrayList<>();
    /**
     * Number of files attached per row on each side. increment_file_count keeps it at most 5 and
     * decrement_file_count keeps it at least 0.
     */
    private int[] file_count_before;
    private int[] file_count_after;

    /**
     * Sent as the step id in the posted body. getPreviousStep also uses id_step - 1 = 10 to find
     * the earlier step that supplies the rows.
     */
    private final int id_step = 11;
    /**
     * Sent as the id of each row's substep object in the posted body.
     */
    private final int id_substep = 31;
    /**
     * Attribute id sent for the field at the same index in a row's EditText list. For example,
     * index 1, the Before field, is sent with id 84 and name "Before".
     */
    private final int[] id_attribute = {83,84,85,86,82};
    private String[] attribute_name = {"Rencana Perbaikan","Before","After","When","File"};
    /**
     * Fixed-size snapshot of the file lists, shaped [rows][5]. getDataKaizen fills it before
     * building JSON, and an empty string marks a slot with no file.
     */
    private String[][] array_list_files_before;
    private String[][] array_list_files_after;
    private int id_subfile;
    /**
     * Ids for the nested Before and After objects: [0] the before text, [1] the before files
     * label, [2] the after text, [3] the after files label.
     */
    private int[] id_child_1 = {55,56,57,57};
    /**
     * Ids given to each file object: [0] on the Before side, [1] on the After side.
     */
    private int[] id_child_2 = {21,22};
    /**
     * Side of the most recent upload tap, 1 for Before and 2 for After. Every reader treats any
     * value other than 1 as After.
     */
    private int params;

    /**
     * Planned improvement texts taken from step 10, one per row. They fill the disabled Perbaikan
     * fields and are sent again as each substep's value.
     */
    private List<String> list_perbaikan = new ArrayList<>();
    /**
     * Created on first use in getPreviousStep and stopped in onDestroy.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before setup, because setParams looks up views inside it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lima_r_4_1);
        setup();
    }

    @Override
    public void onResume(){
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts Volley's dispatch threads, so no further queued requests are
        // sent after the screen is gone.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Order matters here. The views must be found first, and the extras must be read before the
     * title is shown and before getPreviousStep puts id_kaizen into its address. The listeners are
     * set before the rows arrive.
     */
    private void setup(){
        setParams();
        getBundle();
        setToolbarTitle();
        setOnClick();

        getPreviousStep();
    }

    /**
     * With no extras at all, every id falls back to -1. With extras that lack a key, getInt gives
     * 0 and getString gives null.
     */
    private void getBundle(){
        Bundle extras = getIntent().getExtras();
        if(extras == null){
            kaizen_title = null;
            id_kaizen_theme = -1;
            id_kaizen = -1;
            id_steps = -1;

        }else{
            kaizen_title = extras.getString("kaizen_title");
            id_kaizen_theme = extras.getInt("id_kaizen_theme");
            id_kaizen = extras.getInt("id_kaizen");
            id_steps = extras.getInt("id_step");
        }
        Log.d("id_step",String.valueOf(id_steps));
    }

    /**
     * Looks up the fixed views, including the three templates whose look is copied onto generated
     * views, and builds the date formatter used by the When fields.
     */
    private void setParams(){
        img_back = (ImageView)findViewById(R.id.img_back);
        btn_submit = (Button)findViewById(R.id.btn_submit);
        layout_melaksanakan_perbaikan = (LinearLayout)findViewById(R.id.layout_melaksanakan_perbaikan);
        button_upload = (Button)findViewById(R.id.btn_upload);
        text_file_name = (TextView)findViewById(R.id.text_file_name);
        img_remove_file = (ImageView)findViewById(R.id.img_remove_file);

        // A fixed locale keeps the formatted date text the same whatever language the device uses.
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
    }

    private void setToolbarTitle(){
        text_kaizen_title = (TextView)findViewById(R.id.text_title_kaizen);
        text_kaizen_title.setText(kaizen_title);
    }

    /**
     * Resets all per-row state for count rows, then builds the views. count must equal
     * list_perbaikan's size, because each row reads list_perbaikan.get(i). For count 3 it makes
     * three empty name lists per side, two zeroed count arrays of length 3, and two 3x5 arrays of
     * empty strings, then builds rows 0, 1 and 2.
     */
    private void generateData(int count, List<String> list_perbaikan){
        // Clearing the container and the lists first keeps rows from repeating when the data is
        // loaded again.
        layout_melaksanakan_perbaikan.removeAllViews();
        list_entity.clear();
        list_files_before.clear();
        list_files_after.clear();
        for(int i =0; i<count; i++){
            List<String> list = new ArrayList<>();
            list_files_before.add(list);
        }

        for(int i =0; i<count; i++){
            List<String> list = new ArrayList<>();
            list_files_after.add(list);
        }
        // New int arrays start at zero, so every row begins with no files on either side.
        file_count_before = new int[count];
        file_count_after = new int[count];
        file_count_before = new int[count];
        file_count_after = new int[count];
        // The second dimension, 5, matches the five-file cap per side that do_upload and
        // increment_file_count enforce.
        this.array_list_files_before = new String[count][5];
        this.array_list_files_after = new String[count][5];

        // Each slot is filled with an empty string so that later equals("") tests never meet a
        // null.
        for(int i = 0; i<this.array_list_files_before.length; i++){
            for(int j = 0; j< array_list_files_before[0].length; j++){
                this.array_list_files_before[i][j]="";
            }
        }

        for(int i = 0; i<this.array_list_files_after.length; i++){
            for(int j = 0; j< array_list_files_after[0].length; j++){
                this.array_list_files_after[i][j]="";
            }
        }

        // Rows are built in index order, so the i-th container added to layout_files_before and
        // layout_files_after belongs to row i.
        for(int i =0; i<count;i++){
            generateLayout(i,list_perbaikan.get(i));
        }
    }

    /**
     * Appends one row to the container: a numbered header line, a Before block, an After block and
     * a When block. It then registers the row's four EditTexts in list_entity. count_layout is
     * final so the click listeners can capture the row index.
     */
    private void generateLayout(final int count_layout, String text){

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Labels use a quarter of the screen width, while the When field and the size hints use
        // half. For example, a 1080 px wide screen gives 270 px labels and 540 px fields.
        int screenWidthHalf = displayMetrics.widthPixels/2;
        int screenWidthQuarter = displayMetrics.widthPixels/4;

        // Collects this row's EditTexts in display order. The list is added to list_entity once
        // the When block is built.
        List<EditText> list = new ArrayList<>();
        list.clear();
        // A 100x100 px circle badge that shows the row number plus one, so row 0 displays "1".
        LinearLayout.LayoutParams layoutParamsText = new LinearLayout.LayoutParams(100,100);
        layoutParamsText.setMargins(0,10,0,10);
        TextView textView_number = new TextView(getApplicationContext());
        textView_number.setLayoutParams(layoutParamsText);
        textView_number.setText(String.valueOf(count_layout + 1));
        textView_number.setGravity(Gravity.CENTER);
        textView_number.setTextColor(textView_number.getResources().getColor(R.color.colorWhite));
        textView_number.setBackgroundDrawable(textView_number.getResources().getDrawable(R.drawable.ic_circle_solid));

        // A 2 px grey line that fills the rest of the header row beside the badge.
        View separatorView = new View(getApplicationContext());
        LinearLayout.LayoutParams layoutParamsView = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,2);
        separatorView.setLayoutParams(layoutParamsView);
        separatorView.setBackgroundColor(Color.parseColor("#B3B3B3"));

        LinearLayout linearLayout_separator = new LinearLayout(getApplicationContext());
        linearLayout_separator.setGravity(Gravity.CENTER);
        linearLayout_separator.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParamsLinearLayout =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);

        linearLayout_separator.setLayoutParams(layoutParamsLinearLayout);

        linearLayout_separator.addView(textView_number);
        linearLayout_separator.addView(separatorView);

        layout_melaksanakan_perbaikan.addView(linearLayout_separator);


        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                screenWidthHalf, LinearLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.setMargins(10, 20,10,15);
        layoutParams.gravity = Gravity.LEFT;

        // Every label shares these params, so all labels line up in one column a quarter of the
        // screen wide.
        LinearLayout.LayoutParams linearLayoutLayoutParams =
                new LinearLayout.LayoutParams(screenWidthQuarter,LinearLayout.LayoutParams.WRAP_CONTENT);

        linearLayoutLayoutParams.setMargins(10, 10,10,10);

        TextView textViewPerbaikan = new TextView(getApplicationContext());
        textViewPerbaikan.setLayoutParams(linearLayoutLayoutParams);
        textViewPerbaikan.setText("Perbaikan");
        textViewPerbaikan.setGravity(Gravity.TOP);
        textViewPerbaikan.setTypeface(textViewPerbaikan.getTypeface(), Typeface.BOLD);
        textViewPerbaikan.setTextColor(text_file_name.getTextColors());

        LinearLayout.LayoutParams layoutParamsEditText = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsEditText.setMargins(10, 10,10,10);

        // Shows the improvement text from step 10 and is disabled so it cannot be edited. It still
        // sits first in the row's list, so submit checks it for emptiness and getDataKaizen sends
        // its text under attribute 83.
        EditText editTextPerbaikan = new EditText(getApplicationContext());
        editTextPerbaikan.setLayoutParams(layoutParamsEditText);
        editTextPerbaikan.setText(text);
        editTextPerbaikan.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        editTextPerbaikan.setTextColor(getResources().getColor(R.color.colorPrimaryBlue));
        editTextPerbaikan.setEnabled(false);
        editTextPerbaikan.setPadding(20,20,20,20);
        list.add(editTextPerbaikan);


        LinearLayout.LayoutParams layoutParamsRow = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsRow.setMargins(10,0,10,0);

        LinearLayout linearLayoutPerbaikan = new LinearLayout(getApplicationContext());
        linearLayoutPerbaikan.setOrientation(LinearLayout.HORIZONTAL);
        linearLayoutPerbaikan.setLayoutParams(layoutParamsRow);
        linearLayoutPerbaikan.addView(textViewPerbaikan);
        linearLayoutPerbaikan.addView(editTextPerbaikan);

        LinearLayout.LayoutParams layoutParamsColumn = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsColumn.setMargins(10,10,0,10);

        LinearLayout linearLayoutState = new LinearLayout(getApplicationContext());
        linearLayoutState.setOrientation(LinearLayout.VERTICAL);
        linearLayoutState.setLayoutParams(layoutParamsColumn);

        linearLayoutState.addView(linearLayoutPerbaikan);

        TextView textViewBefore = new TextView(getApplicationContext());
        textViewBefore.setLayoutParams(linearLayoutLayoutParams);
        textViewBefore.setText("Before");
        textViewBefore.setGravity(Gravity.TOP);
        textViewBefore.setTypeface(textViewBefore.getTypeface(),Typeface.BOLD);
        textViewBefore.setTextColor(text_file_name.getTextColors());

        // The row's Before description, at index 1 of the row's list.
        EditText editTextBefore = new EditText(getApplicationContext());
        editTextBefore.setLayoutParams(layoutParamsEditText);
        editTextBefore.setHint("Write here...");
        editTextBefore.setBackgroundDrawable(getResources().getDrawable(R.drawable.input_shape2));
        editTextBefore.setTextColor(getResources().getColor(R.color.colorBlack));
        editTextBefore.setPadding(20,20,20,20);
        list.add(editTextBefore);

        LinearLayout linearLayoutBefore = new LinearLayout(getApplicationContext());
        linearLayoutBefore.setOrientation(LinearLayout.HORIZONTAL);
        linearLayoutBefore.setLayoutParams(layoutParamsRow);
        linearLayoutBefore.addView(textViewBefore);
        linearLayoutBefore.addView(editTextBefore);

        linearLayoutState.addView(linearLayoutBefore);

        // An invisible copy of the label. INVISIBLE still takes up its width, unlike GONE, so the
        // upload button lines up with the field column above it.
        TextView textViewBefore_button = new TextView(getApplicationContext());
        textViewBefore_button.setLayoutParams(linearLayoutLayoutParams);
        textViewBefore_button.setText("Before");
        textViewBefore_button.setGravity(Gravity.TOP);
        textViewBefore_button.setTypeface(textViewBefore.getTypeface(),Typeface.BOLD);
        textViewBefore_button.setTextColor(text_file_name.getTextColors());
        textViewBefore_button.setVisibility(View.INVISIBLE);

        // The upload button copies its look from the template button in the layout.
        Button button_before = new Button(getApplicationContext());
        button_before.setLayoutParams(layoutParamsColumn);
        button_before.setText(button_upload.getText());
        button_before.setTextColor(button_upload.getTextColors());
        button_before.setBackgroundDrawable(button_upload.getBackground());
        // Records the row and side 1 before opening the picker. The upload callback reads both
        // fields later, so they always describe the latest tap.
        button_before.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                set_code(count_layout);
                set_params(1);
                do_upload(params,count_layout);
            }
        });

        LinearLayout linearLayout_button_before = new LinearLayout(getApplicationContext());
        linearLayout_button_before.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout_button_before.setLayoutParams(layoutParamsRow);
        linearLayout_button_before.addView(textViewBefore_button);
        linearLayout_button_before.addView(button_before);

        linearLayoutState.addView(linearLayout_button_before);

        // Another invisible spacer, so the size hint starts in the field column.
        TextView textViewBefore_hint = new TextView(getApplicationContext());
        textViewBefore_hint.setLayoutParams(linearLayoutLayoutParams);
        textViewBefore_hint.setText("Empty");
        textViewBefore_hint.setGravity(Gravity.TOP);
        textViewBefore_hint.setTypeface(textViewBefore.getTypeface(),Typeface.BOLD);
        textViewBefore_hint.setTextColor(text_file_name.getTextColors());
        textViewBefore_hint.setVisibility(View.INVISIBLE);

        // The 25 MB text refers to the 25000 KB check in onActivityResult.
        TextView textViewBefore_hint_size = new TextView(getApplicationContext());
        textViewBefore_hint_size.setLayoutParams(
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        textViewBefore_hint_size.setWidth(screenWidthHalf);

        textViewBefore_hint_size.setText("(Maximum file size is 25 MB)");
        textViewBefore_hint_size.setTypeface(textViewBefore_hint_size.getTypeface(),Typeface.ITALIC);
        textViewBefore_hint_size.setTextColor(text_file_name.getTextColors());

        LinearLayout linearLayoutBefore_hint = new LinearLayout(getApplicationContext());
        linearLayoutBefore_hint.setOrientation(LinearLayout.HORIZONTAL);
        linearLayoutBefore_hint.setLayoutParams(layoutParamsRow);

        linearLayoutBefore_hint.addView(textViewBefore_hint);
        linearLayoutBefore_hint.addView(textViewBefore_hint_size);

        linearLayoutState.addView(linearLayoutBefore_hint);

        TextView textViewBefore_files = new TextView(getApplicationContext());
        textViewBefore_files.setLayoutParams(linearLayoutLayoutParams);
        textViewBefore_files.setText("Empty");
        textViewBefore_files.setGravity(Gravity.TOP);
        textViewBefore_files.setTypeface(textViewBefore.getTypeface(),Typeface.BOLD);
        textViewBefore_files.setTextColor(text_file_name.getTextColors());
        textViewBefore_files.setVisibility(View.INVISIBLE);

        // Holds this row's uploaded Before file entries. It is registered in layout_files_before
        // so add_layout_file and the remove handler can find it by row index.
        LinearLayout linearLayout_before_files = new LinearLayout(getApplicationContext());
        linearLayout_before_files.setOrientation(LinearLayout.VERTICAL);
        linearLayout_before_files.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));

        layout_files_before.add(linearLayout_before_files);

        LinearLayout linearLayoutBefore_files = new LinearLayout(getApplicationContext());
        linearLayoutBefore_files.setOrientation(LinearLayout.HORIZONTAL);
        linearLayoutBefore_files.setLayoutParams(layoutParamsRow);

        linearLayoutBefore_files.addView(textViewBefore_files);
        linearLayoutBefore_files.addView(linearLayout_before_files);

        linearLayoutState.addView(linearLayoutBefore_files);

        // Adds the finished Before block to the rows container, right below the header line.
        layout_melaksanakan_perbaikan.addView(linearLayoutState);

        //End of before

        //After
        LinearLayout linearLayoutState_after = new LinearLayout(getApplicationContext());
        linearLayoutState_after.setOrientation(LinearLayout.VERTICAL);
        linearLayoutState_after.setLayoutParams(layoutParamsColumn);

        TextView textViewAfter = new TextView(getApplicationContext());
        textViewAfter.setLayoutParams(linearLayoutLayoutParams);
        textViewAfter.setText("After");
        textViewAfter.setGravity(Gravity.TOP);
        textViewAfter.setTypeface(textViewAfter.getTypeface(),Typeface.BOLD);
        textViewAfter.setTextColor(text_file_name.getTextColors());

        // The row's After description, at index 2 of the row's list.
        EditText editTextAfter = new EditText(getApplicationContext());
        editTextAfter.setLayoutParams(layoutParamsEditText);
        editTextAfter.setHint("Write here...");
        editTextAfter.setBackgroundDrawable(getResources().getDrawable(R.drawable.input_shape2));
        editTextAfter.setTextColor(getResources().getColor(R.color.colorBlack));
        editTextAfter.setPadding(20,20,20,20);
        list.add(editTextAfter);

        LinearLayout linearLayoutAfter = new LinearLayout(getApplicationContext());
        linearLayoutAfter.setOrientation(LinearLayout.HORIZONTAL);
        linearLayoutAfter.setLayoutParams(layoutParamsRow);

        linearLayoutAfter.addView(textViewAfter);
        linearLayoutAfter.addView(editTextAfter);

        linearLayoutState_after.addView(linearLayoutAfter);

        TextView textViewAfter_button = new TextView(getApplicationContext());
        textViewAfter_button.setLayoutParams(linearLayoutLayoutParams);
        textViewAfter_button.setText("After");
        textViewAfter_button.setGravity(Gravity.TOP);
        textViewAfter_button.setTypeface(textViewAfter.getTypeface(),Typeface.BOLD);
        textViewAfter_button.setTextColor(text_file_name.getTextColors());
        textViewAfter_button.setVisibility(View.INVISIBLE);

        Button button_after = new Button(getApplicationContext());
        button_after.setLayoutParams(layoutParamsColumn);
        button_after.setText(button_upload.getText());
        button_after.setTextColor(button_upload.getTextColors());
        button_after.setBackgroundDrawable(button_upload.getBackground());
        // Same as the Before button, but with side 2, so the result goes to the After list,
        // entries and counter.
        button_after.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                set_code(count_layout);
                set_params(2);
                do_upload(params,count_layout);
            }
        });

        LinearLayout linearLayout_button_after = new LinearLayout(getApplicationContext());
        linearLayout_button_after.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout_button_after.setLayoutParams(layoutParamsRow);

        linearLayout_button_after.addView(textViewAfter_button);
        linearLayout_button_after.addView(button_after);

        linearLayoutState_after.addView(linearLayout_button_after);

        TextView textViewAfter_hint = new TextView(getApplicationContext());
        textViewAfter_hint.setLayoutParams(linearLayoutLayoutParams);
        textViewAfter_hint.setText("Empty");
        textViewAfter_hint.setGravity(Gravity.TOP);
        textViewAfter_hint.setTypeface(textViewBefore.getTypeface(),Typeface.BOLD);
        textViewAfter_hint.setTextColor(text_file_name.getTextColors());
        textViewAfter_hint.setVisibility(View.INVISIBLE);

        TextView textViewAfter_hint_size = new TextView(getApplicationContext());
        textViewAfter_hint_size.setLayoutParams(
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        textViewAfter_hint_size.setWidth(screenWidthHalf);

        textViewAfter_hint_size.setText("(Maximum file size is 25 MB)");
        textViewAfter_hint_size.setTypeface(textViewAfter_hint_size.getTypeface(),Typeface.ITALIC);
        textViewAfter_hint_size.setTextColor(text_file_name.getTextColors());

        LinearLayout linearLayoutAfter_hint = new LinearLayout(getApplicationContext());
        linearLayoutAfter_hint.setOrientation(LinearLayout.HORIZONTAL);
        linearLayoutAfter_hint.setLayoutParams(layoutParamsRow);

        linearLayoutAfter_hint.addView(textViewAfter_hint);
        linearLayoutAfter_hint.addView(textViewAfter_hint_size);

        linearLayoutState_after.addView(linearLayoutAfter_hint);

        TextView textViewAfter_files = new TextView(getApplicationContext());
        textViewAfter_files.setLayoutParams(linearLayoutLayoutParams);
        textViewAfter_files.setText("Empty");
        textViewAfter_files.setGravity(Gravity.TOP);
        textViewAfter_files.setTypeface(textViewBefore.getTypeface(),Typeface.BOLD);
        textViewAfter_files.setTextColor(text_file_name.getTextColors());
        textViewAfter_files.setVisibility(View.INVISIBLE);

        // Holds this row's uploaded After file entries and is registered in layout_files_after at
        // the row's index.
        LinearLayout linearLayout_after_files = new LinearLayout(getApplicationContext());
        linearLayout_after_files.setOrientation(LinearLayout.VERTICAL);
        linearLayout_after_files.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));

        layout_files_after.add(linearLayout_after_files);

        LinearLayout linearLayoutAfter_files = new LinearLayout(getApplicationContext());
        linearLayoutAfter_files.setOrientation(LinearLayout.HORIZONTAL);
        linearLayoutAfter_files.setLayoutParams(layoutParamsRow);

        linearLayoutAfter_files.addView(textViewAfter_files);
        linearLayoutAfter_files.addView(linearLayout_after_files);

        linearLayoutState_after.addView(linearLayoutAfter_files);

        layout_melaksanakan_perbaikan.addView(linearLayoutState_after);

        //End of After
        //When
        LinearLayout linearLayoutState_when = new LinearLayout(getApplicationContext());
        linearLayoutState_when.setOrientation(LinearLayout.VERTICAL);
        linearLayoutState_when.setLayoutParams(layoutParamsColumn);

        TextView textViewWhen= new TextView(getApplicationContext());
        textViewWhen.setLayoutParams(linearLayoutLayoutParams);
        textViewWhen.setText("When");
        textViewWhen.setGravity(Gravity.TOP);
        textViewWhen.setTypeface(textViewWhen.getTypeface(),Typeface.BOLD);
        textViewWhen.setTextColor(text_file_name.getTextColors());

        // Final so the date icon's listener can write into it. It is at index 3 of the row's list
        // and can be typed into or filled from the picker.
        final EditText editTextWhen = new EditText(getApplicationContext());
        editTextWhen.setLayoutParams(new LinearLayout.LayoutParams(
                screenWidthHalf,LinearLayout.LayoutParams.WRAP_CONTENT));
        editTextWhen.setHint("Write here...");
        editTextWhen.setBackgroundDrawable(getResources().getDrawable(R.drawable.input_shape2));
        editTextWhen.setTextColor(getResources().getColor(R.color.colorBlack));
        editTextWhen.setPadding(20,20,20,20);
        list.add(editTextWhen);

        EditText editTextSeparator = new EditText(getApplicationContext());
        editTextSeparator.setText("-");

        LinearLayout linearLayoutDate = new LinearLayout(getApplicationContext());
        linearLayoutDate.setGravity(Gravity.CENTER);
        linearLayoutDate.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));

        ImageView imageViewDate = new ImageView(getApplicationContext());
        imageViewDate.setImageDrawable(imageViewDate.getResources().getDrawable(R.drawable.ic_date));
        imageViewDate.setLayoutParams(new LinearLayout.LayoutParams(100,100));
        imageViewDate.setPadding(0,15,0,0);
        // Opens a date picker that writes the chosen date into this row's When field.
        imageViewDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show_date_picker(editTextWhen);
            }
        });

        linearLayoutDate.addView(imageViewDate);

        LinearLayout linearLayoutWhen = new LinearLayout(getApplicationContext());
        linearLayoutWhen.setOrientation(LinearLayout.HORIZONTAL);
        linearLayoutWhen.setLayoutParams(layoutParamsRow);

        linearLayoutWhen.addView(textViewWhen);
        linearLayoutWhen.addView(editTextWhen);
        linearLayoutWhen.addView(linearLayoutDate);

        LinearLayout linearLayoutState_when_ = new LinearLayout(getApplicationContext());
        linearLayoutState_when_.setOrientation(LinearLayout.VERTICAL);
        linearLayoutState_when_.setLayoutParams(layoutParamsColumn);

        linearLayoutState_when_.addView(linearLayoutWhen);

        // Adds the When block as the last part of this row.
        layout_melaksanakan_perbaikan.addView(linearLayoutState_when_);

        //End of When
        list_entity.add(list);
    }

    /**
     * Wires the back icon and the submit button. Submit validates every field of every row first
     * and only then posts.
     */
    private void setOnClick(){
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rows and fields are scanned in order. The first field whose text is exactly
                // empty gets an error and focus, and nothing is posted; a field holding only
                // spaces passes. The disabled Perbaikan field is checked too.
                for(int i =0; i< list_entity.size();i++){
                    for(int j =0; j<list_entity.get(i).size();j++){
                        if(list_entity.get(i).get(j).getText().toString().equals("")){
                            list_entity.get(i).get(j).setError("This field cannot be empty");
                            list_entity.get(i).get(j).requestFocus();
                            return;
                        }else{
                            Log.d("value "+String.valueOf(i),
                                    list_entity.get(i).get(j).getText().toString());
                        }
                    }
                }
                // The address is the kaizen address followed by the id and "/steps". For example,
                // id 12 gives getUrlKaizen() + "12/steps".
                String url = new URL().getUrlKaizen()+String.valueOf(id_kaizen)+"/steps";
                postData(url,getDataKaizen());
            }
        });
    }

    /**
     * Posts the JSON body and keeps a non-cancelable spinner up until the server answers. On a
     * successful status it closes the screen.
     */
    public void postData(String url , JSONObject dataJSON){

        // ProgressDialog.show already displays the dialog. Making it non-cancelable keeps the user
        // from leaving while the post runs.
        final ProgressDialog progressDialog = ProgressDialog.show(
                this, "Loading", "Please Wait", true);
        progressDialog.setCancelable(false);
        progressDialog.show();
        // A new client is built for each post.
        OkHttpClient client = new OkHttpClient();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON,dataJSON.toString());
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .addHeader("content-type","application/json; charset=utf-8")
                .build();
        // enqueue returns at once. OkHttp runs the callbacks on a background thread, which is why
        // the toasts go through backgroundThreadShortToast.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Logs the request body object that failed to send.
                Log.e("response",call.request().body().toString());
                Step5R4_1Activity.backgroundThreadShortToast(getApplicationContext(),
                        "Error while inserting kaizen data");

                progressDialog.dismiss();
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read here only for the log. Only a successful status code shows the
                // success message and finishes the activity.
                Log.d("response",response.body().string());
                // OkHttp treats codes 200 to 299 as successful. Any other code shows the error and
                // leaves the screen open, with the entered data in place.
                if(!response.isSuccessful()){
                    Step5R4_1Activity.backgroundThreadShortToast(getApplicationContext(),
                            "Error while inserting kaizen data");
                    progressDialog.dismiss();
                    return;
                }
                Step5R4_1Activity.backgroundThreadShortToast(getApplicationContext(),
                        "Kaizen data successfully inserted");

                progressDialog.dismiss();
                // Closes the screen only after the server has accepted the data.
                finish();
            }
        });
    }
    /**
     * Posts a short toast to the main looper, so it can be called from OkHttp's background
     * threads. Called on the main thread, the toast shows once the current message finishes. A
     * null context or message shows nothing.
     */
    public static void backgroundThreadShortToast(final Context context, final String msg) {
        if (context != null && msg != null) {
            Looper.getMainLooper();
            Looper mainLooper = Looper.getMainLooper();
            new Handler(mainLooper).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Opens a date picker that starts at today's date. Picking a date writes it into the given
     * field in dd-MM-yyyy form and replaces any typed text.
     */
    private void show_date_picker(final EditText text){
        Calendar cal = Calendar.getInstance();
        datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // monthOfYear is zero-based, like Calendar.MONTH, so it goes straight into set
                // without adjusting.
                newDate.set(year,monthOfYear,dayOfMonth);
                text.setText(dateFormatter.format(newDate.getTime()));
            }

        },cal.get(Calendar.YEAR),cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    /**
     * Fetches the whole kaizen by id and collects the step 10 improvement texts into
     * list_perbaikan, then builds one row each. Volley delivers both listeners on the main thread,
     * so they can show toasts and change views directly.
     */
    private void getPreviousStep(){
        String url = new URL().getUrlKaizen()+String.valueOf(id_kaizen);
        // The list is emptied first so a reload does not add the same texts twice.
        list_perbaikan.clear();
        final ProgressDialog loadingData;
        loadingData = new ProgressDialog(this);
        loadingData.setMessage("Please wait");
        loadingData.show();

        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, url, new com.android.volley.Response.Listener<String>() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onResponse(String response) {
                loadingData.dismiss();
                try{
                    JSONObject jsonObject = new JSONObject(response);
                    // getString turns the value into text, so both a JSON boolean true and the
                    // string "true" pass.
                    if(jsonObject.getString("success").equals("true")){
                        List<String> listLatitude = new ArrayList<>();
                        JSONObject data = jsonObject.getJSONObject("data");
                        // The steps are read as text and parsed again, which works whether the
                        // server sends an array or a JSON-encoded string. The nested fields below
                        // are read the same way.
                        JSONArray steps = new JSONArray(data.getString("steps"));
                        for(int i =0; i<steps.length();i++){
                            JSONObject jsonObjectSteps = new JSONObject(steps.getString(i));
                            // Only the step whose id is id_step - 1, which is 10, supplies rows.
                            if(jsonObjectSteps.getInt("id")==id_step-1){
                                // A missing or null data field in step 10 adds no texts, so no
                                // rows are built.
                                if(jsonObjectSteps.has("data")){
                                    if(!jsonObjectSteps.isNull("data")){
                                        JSONObject dataStep = new JSONObject(jsonObjectSteps.getString("data"));
                                        JSONArray substeps = new JSONArray(dataStep.getString("substeps"));
                                        for(int j =0; j<substeps.length();j++){
                                            JSONObject jsonSubstep = new JSONObject(substeps.getString(j));
                                            JSONArray attributes = new JSONArray(jsonSubstep.getString("attributes"));
                                            for(int k = 0; k<attributes.length(); k++){
                                                JSONObject jsonAttr =  new JSONObject(attributes.getString(k));
                                                // Only attributes with exactly this name are
                                                // collected, in substep order and then attribute
                                                // order. Each value becomes one row.
                                                if(jsonAttr.getString("name").equals("What - Rencana Perbaikan")){
                                                    list_perbaikan.add(jsonAttr.getString("value"));
                                                }
                                            }
                                        }

                                    }
                                }
                            }
                        }

                        for(int i =0; i<list_perbaikan.size();i++){
                            Log.d("perbaikan | "+String.valueOf(i), list_perbaikan.get(i));
                        }
                        // Called even when nothing matched. With count 0 it clears the container
                        // and leaves the screen with no rows.
                        generateData(list_perbaikan.size(),list_perbaikan);

                    }
                    else{
                        // Any success value other than "true" shows this toast, and no rows are
                        // built.
                        Toast.makeText(getApplicationContext(),"Error while getting data",Toast.LENGTH_SHORT).show();
                    }



                } catch (JSONException e) {
                    // A parse failure anywhere skips generateData. Any texts collected before the
                    // failure stay in list_perbaikan but are not shown.
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),"Error while getting data",Toast.LENGTH_SHORT).show();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Reached on a network failure or an error status from the server. The spinner is
                // closed and no rows are built.
                loadingData.dismiss();

                Toast.makeText(getApplicationContext(),"Server did not respond",Toast.LENGTH_SHORT).show();
            }
        });
        // The queue is created on the first call and reused after that.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        requestQueue.add(stringRequest);
    }

    /**
     * Builds {"step":{"id":11,"substeps":[...]}} with one substep per row. It first refreshes the
     * fixed file arrays from the name lists. Each substep has id 31, name "Perbaikan", type
     * "text", the row's improvement text as its value, and four attributes: Perbaikan and When as
     * plain text, and Before and After as labels that hold the typed text plus a label listing
     * their files.
     */
    private JSONObject getDataKaizen(){
        //Data empty array file
        for(int i = 0; i<this.array_list_files_before.length; i++){
            for(int j = 0; j< array_list_files_before[0].length; j++){
                this.array_list_files_before[i][j]="";
            }
        }

        for(int i = 0; i<this.array_list_files_after.length; i++){
            for(int j = 0; j< array_list_files_after[0].length; j++){
                this.array_list_files_after[i][j]="";
            }
        }

        // Copies row i's names into its slots in order, leaving the rest empty. For example, names
        // [a.pdf, b.png] give [a.pdf, b.png, "", "", ""].
        for(int i = 0; i<this.list_files_before.size(); i++){
            for(int j = 0; j<list_files_before.get(i).size(); j++){

                this.array_list_files_before[i][j] = list_files_before.get(i).get(j);
                Log.d("before "+String.valueOf(i)+String.valueOf(j),
                        array_list_files_before[i][j]);
            }
        }

        for(int i = 0; i<this.list_files_after.size(); i++){
            for(int j = 0; j<list_files_after.get(i).size(); j++){
                this.array_list_files_after[i][j] = list_files_after.get(i).get(j);
                Log.d("after "+String.valueOf(i)+String.valueOf(j),
                        array_list_files_after[i][j]);
            }
        }


        JSONArray dataArray;
        JSONArray subdataArray;
        JSONObject dataChild;
        JSONObject dataSubMainObject;
        // Collects one substep object per row.
        dataArray = new JSONArray();
        // 1: perbaikan, 2: before, 3: after, 4: when
        int background = 1;

        //Loop untuk get data perbaikan
        try {
            // One substep per row, in row order.
            for(int i =0; i<list_entity.size();i++){
                dataSubMainObject = new JSONObject();
                dataSubMainObject.put("id", id_substep);
                dataSubMainObject.put("name", "Perbaikan");
                dataSubMainObject.put("type", "text");
                // Takes the value from list_perbaikan rather than the disabled field, though both
                // hold the same text.
                dataSubMainObject.put("value", list_perbaikan.get(i));
                subdataArray = new JSONArray();
                //Loop untuk get data perbaikan, before, after, when
                for(int j=0; j<list_entity.get(i).size(); j++){
                    // One attribute object per field of the row.
                    dataChild = new JSONObject();
                    // j runs over the row's four fields, giving id 83 "Rencana Perbaikan", 84
                    // "Before", 85 "After" and 86 "When".
                    dataChild.put("id",id_attribute[j]);
                    dataChild.put("name",attribute_name[j]);

                    //BEFORE
                    if(background==2){
                        // Before is sent as a label with two children: a text object (id 55) with
                        // the typed text, and a label (id 56, empty value) whose children are this
                        // row's Before files.
                        JSONObject dataChild_before = new JSONObject();
                        JSONObject dataChild_before_mainLabel = new JSONObject();
                        JSONArray dataChild_before_label_children = new JSONArray();
                        JSONArray dataChild_before_files_array_children = new JSONArray();

                        JSONObject dataChild_file = null;
                        //Loop untuk cek ada file/ enggak
                        for(int k=0; k<this.array_list_files_before[0].length; k++){
                            // Empty slots are skipped, so a row with two files yields exactly two
                            // file objects.
                            if(this.array_list_files_before[i][k].equals("")){
                                continue;
                            }
                            dataChild_file = new JSONObject();
                            try {
                                dataChild_file.put("id",id_child_2[0]);
                                dataChild_file.put("type","file");
                                dataChild_file.put("value",this.array_list_files_before[i][k]);
                                dataChild_before_files_array_children.put(dataChild_file);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The typed Before text is read at this moment, after submit has checked
                        // it is not empty.
                        dataChild_before.put("id",id_child_1[0]);
                        dataChild_before.put("type","text");
                        dataChild_before.put("value", list_entity.get(i).get(j).getText().toString());

                        dataChild_before_mainLabel.put("id",id_child_1[1]);
                        dataChild_before_mainLabel.put("type","label");
                        dataChild_before_mainLabel.put("value","");
                        dataChild_before_mainLabel.put("children",dataChild_before_files_array_children);

                        dataChild_before_label_children.put(dataChild_before);
                        dataChild_before_label_children.put(dataChild_before_mainLabel);



                        dataChild.put("type", "label");
                        dataChild.put("value", "");
                        dataChild.put("children",dataChild_before_label_children);

                    }

                    //AFTER
                    else if(background==3){
                        // After has the same shape as Before. Its text child and its files label
                        // both use id_child_1 values (57), and its file objects use id 22.
                        JSONObject dataChild_after = new JSONObject();
                        JSONObject dataChild_after_mainLabel = new JSONObject();
                        JSONArray dataChild_after_label_children = new JSONArray();
                        JSONArray dataChild_after_files_array_children = new JSONArray();
                        JSONObject dataChild_file = null;
                        //Loop untuk cek ada file/ enggak
                        for(int k=0; k<this.array_list_files_after[0].length; k++){
                            // Empty After slots are skipped in the same way as on the Before side.
                            if(this.array_list_files_after[i][k].equals("")){
                                continue;
                            }
                            dataChild_file = new JSONObject();
                            try {
                                dataChild_file.put("id",id_child_2[1]);
                                dataChild_file.put("type","file");
                                dataChild_file.put("value",this.array_list_files_after[i][k]);
                                dataChild_after_files_array_children.put(dataChild_file);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        dataChild_after.put("id",id_child_1[2]);
                        dataChild_after.put("type","text");
                        dataChild_after.put("value",list_entity.get(i).get(j).getText().toString());

                        dataChild_after_mainLabel.put("id",id_child_1[3]);
                        dataChild_after_mainLabel.put("type","label");
                        dataChild_after_mainLabel.put("value","");
                        dataChild_after_mainLabel.put("children",dataChild_after_files_array_children);

                        dataChild_after_label_children.put(dataChild_after);
                        dataChild_after_label_children.put(dataChild_after_mainLabel);

                        dataChild.put("type", "label");
                        dataChild.put("value", "");
                        dataChild.put("children",dataChild_after_label_children);

                    }
                    else{
                        // Values 1 and 4, Perbaikan and When, are sent as plain text.
                        dataChild.put("type", "text");
                        dataChild.put("value", list_entity.get(i).get(j).getText().toString());
                    }
                    // background moves in step with j, so it always equals j + 1 within a row.
                    background++;
                    subdataArray.put(dataChild);

                }
                dataSubMainObject.put("attributes",subdataArray);
                dataArray.put(dataSubMainObject);
                // Reset so the next row starts again at Perbaikan.
                background=1;
            }
        } catch (JSONException e) {
            // If a put fails, the rows built so far are kept and the rest of the body is still
            // wrapped and returned.
            e.printStackTrace();
        }
        // Wraps the substeps with the step id 11 under the top-level key "step".
        JSONObject data = new JSONObject();
        try {
            data.put("id",id_step);
            data.put("substeps",dataArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject parentObject = new JSONObject();
        try {
            parentObject.put("step",data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("JSON",parentObject.toString());
        // The caller posts this object as it is.
        return parentObject;
    }

    /**
     * The name is shared between uploadFile, its callback and the UI-thread step that files the
     * name under a row.
     */
    public void setFileName(String name){
        filename = name;
    }
    public String getFilename(){
        return filename;
    }

    /**
     * Opens the system picker for openable documents, images and videos. The result comes back to
     * onActivityResult under REQUEST_CODE.
     */
    public void chooseFile(){
        String[] mimeTypes = {"application/msword","application/vnd.openxmlformats-officedocument.wordprocessingml.document", // .doc & .docx
                "application/vnd.ms-powerpoint","application/vnd.openxmlformats-officedocument.presentationml.presentation", // .ppt & .pptx
                "application/vnd.ms-excel","application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                "text/plain",
                "application/pdf","application/zip","image/*","video/*"};

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            String mimeTypesStr = "";
            for (String mimeType : mimeTypes) {
                mimeTypesStr += mimeType + "|";
            }
            intent.setType(mimeTypesStr.substring(0,mimeTypesStr.length() - 1));
        } else {
            intent.setType(mimeTypes.length == 1 ? mimeTypes[0] : "*/*");
            if (mimeTypes.length > 0) {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            }

        }
        startActivityForResult(Intent.createChooser(intent,"ChooseFile"), REQUEST_CODE);
    }
    public void setUri(Uri data){
        uri = data;
    }

    /**
     * Opens the picker only while the chosen side of the row has fewer than 5 files. At 5 it shows
     * a toast instead. Side 1 is Before, and any other value is After.
     */
    private void do_upload(int params, int layout_count){
        if(params==1){
            if(file_count_before[layout_count]==5){
                backgroundThreadShortToast(getApplicationContext(),"Maximum file is 5");
            }else{
                chooseFile();
            }
        }
        else{
            if(file_count_after[layout_count]==5){
                backgroundThreadShortToast(getApplicationContext(),"Maximum file is 5");
            }
            else{
                chooseFile();
            }
        }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Handles only this screen's picker request and only when a file was chosen. A cancelled
        // pick does nothing.
        if(requestCode==REQUEST_CODE && resultCode==RESULT_OK){
            if(data!=null){
                setUri(data.getData());
                // Resolves the picked content uri to a file path so its size can be read.
                String realPath = PathUtils.getPath(this, data.getData());
                File file = new File(realPath);
                // The size is counted in whole KB by integer division. A 26,214,400-byte file
                // gives 25600, which is over 25000 and is rejected. The limit is therefore
                // 25,600,000 bytes.
                int file_size = Integer.parseInt(String.valueOf(file.length()/1024));
                Log.d("File",String.valueOf(file));
                Log.d("File size",String.valueOf(file_size));
                if(file_size>25000){
                    Toast.makeText(this,"Maximum file size is 25 MB",Toast.LENGTH_LONG).show();
                }else{
                    // uploadFile works out the path again from the same uri.
                    uploadFile(data.getData());
                }
            }
        }
    }

    /**
     * Uploads the file as multipart form data with a title and the file itself. On success it
     * records the server's stored name under the row and side saved by the last upload tap.
     */
    public void uploadFile(Uri uri){
        final ProgressDialog dialog_loading = ProgressDialog.show(
                Step5R4_1Activity.this, "Uploading", "Please Wait", true);
        dialog_loading.setCancelable(false);
        dialog_loading.show();

        URL url = new URL();
        // The file part is labelled image/jpg whatever kind of file was picked.
        MediaType MEDIA_TYPE_JPG = MediaType.get("image/jpg");
        OkHttpClient client = new OkHttpClient();
        String realPath = PathUtils.getPath(this, uri);

        // The title is the text after the last "/" of the path. For example, ".../docs/report.pdf"
        // gives "report.pdf".
        String title = realPath.substring(realPath.lastIndexOf("/")+1);
        Log.d("path",realPath);
        Log.d("filename",title);
        // The local name is stored before sending, so filename has a value when the callback logs
        // it, even if the reply is an error.
        setFileName(title);
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("title",title)
                .addFormDataPart("file",title,RequestBody.create(MEDIA_TYPE_JPG,new File(realPath)))
                .build();

        Request request = new Request.Builder()
                .url(url.getUrlUpload())
                .post(requestBody)
                .build();
        // These callbacks run on an OkHttp background thread. Toasts go through the main-looper
        // helper, and list and view changes go through runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                dialog_loading.dismiss();
                Step5R4_1Activity.backgroundThreadShortToast(getApplicationContext(),
                        "Error while uploading file");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is kept in a string for both the log and
                // the parse.
                final String respBody = response.body().string();

                Log.d("response",respBody);
                Log.d("File name",filename);
                if(!response.isSuccessful()){
                    dialog_loading.dismiss();
                    Step5R4_1Activity.backgroundThreadShortToast(getApplicationContext(),
                            "Error while uploading file");
                    return;
                }
                try{
                    JSONObject jsonObject = new JSONObject(respBody);
                    // The "file" field is read as text and parsed again, so the server may send it
                    // as an object or as a JSON-encoded string.
                    JSONObject file = new JSONObject(jsonObject.getString("file"));
                    Log.d("filename",file.getString("filename"));
                    // The server's stored name is what later download and remove calls use. If the
                    // reply does not parse, the file is not listed.
                    setFileName(file.getString("filename"));
                }catch (JSONException e){
                    e.printStackTrace();
                    dialog_loading.dismiss();
                    Step5R4_1Activity.backgroundThreadShortToast(getApplicationContext(),
                            "Error while uploading file");
                    return;
                }
                dialog_loading.dismiss();
                Step5R4_1Activity.backgroundThreadShortToast(getApplicationContext(),
                        "Uploaded : "+getFilename());

                // params and code are read now, at completion, not when the upload started.
                Log.d("CEK PARAM",String.valueOf(get_params()));
                // Views may only be changed on the main thread. Keeping the list and count updates
                // there as well means do_upload reads them from the same thread.
                Step5R4_1Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if(get_params()==1){
                            // The stored name joins this row's list, which getDataKaizen copies
                            // into the posted body.
                            list_files_before.get(get_code()).add(getFilename());
                        }
                        else{
                            list_files_after.get(get_code()).add(getFilename());
                        }
                        add_layout_file(getFilename(),get_params(),get_code());
                        // do_upload already stops new picks at 5, so this increment normally stays
                        // within the cap.
                        increment_file_count(get_params(),get_code());
                    }
                });
            }
        });
    }
    /**
     * The upload listeners write params and code, and the upload callback reads them. A second tap
     * before the first upload finishes changes which row and side receive the first file.
     */
    private void set_params(int param){
        params = param;
    }
    private int get_params(){ return params;}
    private void set_code(int value){
        code=value;
    }
    private int get_code(){return code;}
    /**
     * Adds one to the row's count for the given side. At 5 it shows a toast and leaves the count
     * unchanged.
     */
    private void increment_file_count(int params, int layout_count){
        if(params==1) {
            if(file_count_before[layout_count]==5){
                backgroundThreadShortToast(getApplicationContext(),"Maximum file is 5");
            }else{
                file_count_before[layout_count]+=1;
            }
        }
        else{
            if(file_count_after[layout_count]==5){
                backgroundThreadShortToast(getApplicationContext(),"Maximum file is 5");
            }else{
                file_count_after[layout_count]+=1;
            }
        }
    }
    /**
     * Subtracts one from the row's count for the given side. At 0 it shows a toast and leaves the
     * count unchanged.
     */
    private void decrement_file_count(int params, int layout_count){
        if(params==1){
            if(file_count_before[layout_count]!=0){
                file_count_before[layout_count]-=1;
            }
            else{
                backgroundThreadShortToast(getApplicationContext(),"Minimum file reached");
            }
        }
        else{
            if(file_count_after[layout_count]!=0){
                file_count_after[layout_count]-=1;
            }
            else{
                backgroundThreadShortToast(getApplicationContext(),"Minimum file reached");
            }
        }
    }
    /**
     * Adds one file entry to the container of the given row and side: the stored name, which
     * downloads the file when tapped, and a remove icon. param and layout_count are final so the
     * listeners can use them.
     */
    private void add_layout_file(String text, final int param, final int layout_count){
        final LinearLayout linearLayoutFile = new LinearLayout(getApplicationContext());
        LinearLayout.LayoutParams layoutParamsFiles = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsFiles.setMargins(0,10,0,10);
        linearLayoutFile.setOrientation(LinearLayout.HORIZONTAL);
        linearLayoutFile.setLayoutParams(layoutParamsFiles);

        final TextView textView_file = new TextView(getApplicationContext());
        textView_file.setText(text);
        // Each entry copies its look from the template text view in the layout.
        textView_file.setBackgroundDrawable(text_file_name.getBackground());
        textView_file.setTextColor(text_file_name.getTextColors());
        textView_file.setWidth(text_file_name.getWidth());
        textView_file.setHeight(text_file_name.getHeight());
        textView_file.setPadding(10,20,20,10);
        textView_file.setGravity(text_file_name.getGravity());
        textView_file.setLayoutParams(text_file_name.getLayoutParams());
        // Italic text sets the file entries apart from the bold labels.
        textView_file.setTypeface(null, Typeface.ITALIC);

        // Tapping the name downloads it through the system DownloadManager from the download
        // address plus the name. A notification stays up after the download completes.
        textView_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                URL url = new URL();
                DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                Uri uri = Uri.parse(url.getUrlDownload()+textView_file.getText().toString());
                DownloadManager.Request request = new DownloadManager.Request(uri);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                Long reference = downloadManager.enqueue(request);
                Toast.makeText(getApplicationContext(),"Downloading file "+textView_file.getText().toString(),Toast.LENGTH_SHORT).show();
            }
        });
        LinearLayout layoutImageView = new LinearLayout(getApplicationContext());
        layoutImageView.setOrientation(LinearLayout.VERTICAL);

        final ImageView imgView_remove = new ImageView(getApplicationContext());
        // The remove icon copies its drawable, size limits and layout params from the template
        // icon.
        imgView_remove.setImageDrawable(img_remove_file.getDrawable());
        imgView_remove.setMaxWidth(img_remove_file.getWidth());
        imgView_remove.setMaxHeight(img_remove_file.getHeight());
        imgView_remove.setLayoutParams(img_remove_file.getLayoutParams());

        linearLayoutFile.addView(textView_file);
        linearLayoutFile.addView(imgView_remove);

        // The entry and its list name are removed at once. The server call and the count decrease
        // follow in remove_file.
        imgView_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(param==1){
                    layout_files_before.get(layout_count).removeView(linearLayoutFile);
                    // List.remove(Object) drops only the first equal name, so if the same name was
                    // listed twice one copy stays.
                    list_files_before.get(layout_count).remove(textView_file.getText().toString());
                }
                else{
                    layout_files_after.get(layout_count).removeView(linearLayoutFile);
                    list_files_after.get(layout_count).remove(textView_file.getText().toString());
                }
                // The same name is passed for both the server filename and the displayed name.
                remove_file(textView_file.getText().toString(),textView_file.getText().toString(),param,layout_count);
            }
        });
        // Attaches the entry to the container that belongs to this row and side.
        if(param==1){
            layout_files_before.get(layout_count).addView(linearLayoutFile);
        }
        else{
            layout_files_after.get(layout_count).addView(linearLayoutFile);
        }

    }

    /**
     * filename is sent to the server. textView_file is the displayed name, already dropped from the
     * row's list when the entry was removed.
     */
    private void remove_file(String filename, final String textView_file, final int param, final int layout_count){
        // A non-cancelable spinner stays up while the server is asked to delete the file.
        final ProgressDialog progressDialog= ProgressDialog.show(
                Step5R4_1Activity.this, "Removing file", "Please Wait", true);
        progressDialog.setCancelable(false);
        progressDialog.show();

        URL url = new URL();
        String url_remove = url.getUrlRemoveFile();
        JSONObject dataJSON = new JSONObject();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        OkHttpClient client = new OkHttpClient();

        try {
            // The body is {"filename": name} with the stored name from the entry.
            dataJSON.put("filename",filename);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(JSON,dataJSON.toString());
        Request request = new Request.Builder()
                .url(url_remove)
                .post(requestBody)
                .addHeader("content-type","application/json; charset=utf-8")
                .build();

        // The count goes down after a network failure, after an error status and after success
        // alike. It therefore always matches the entry that was already removed from the screen.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("response",call.request().body().toString());
                Step5R4_1Activity.backgroundThreadShortToast(getApplicationContext(),
                        "Error while removing file");
                progressDialog.dismiss();
                // The count change runs on the main thread, where do_upload and the upload path
                // also read and write the counts.
                Step5R4_1Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        decrement_file_count(param, layout_count);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only a reply with a successful status code is treated as removed.
                progressDialog.dismiss();
                // The body is read once for the log. Only the status code decides the outcome.
                final String response_remove = response.body().string();
                Log.d("response",response_remove);
                if(!response.isSuccessful()){
                    Step5R4_1Activity.backgroundThreadShortToast(getApplicationContext(),
                            "Error while removing file");
                    Step5R4_1Activity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            decrement_file_count(param, layout_count);
                        }
                    });
                    return;
                }
                // The removal is confirmed only when the status code is successful.
                Step5R4_1Activity.backgroundThreadShortToast(getApplicationContext(),
                        "File successfully removed");

                Step5R4_1Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Both sides run the same steps, with param choosing which list and
                        // counter change.
                        if(param==1){
                            // The name was already dropped from the list when the entry was removed.
                            reinit_files(param, layout_count);
                            decrement_file_count(param,layout_count);
                        }
                        else{
                            reinit_files(param, layout_count);
                            decrement_file_count(param,layout_count);
                        }

                    }
                });
            }
        });
    }
    /**
     * Rebuilds one row's name list for the given side from its current entries. It collects them
     * into a new list, clears the row's list and adds them back in order.
     */
    private void reinit_files(int params, int layout_count){
        List<String> list = new ArrayList<>();
        list.clear();
        if(params==1){

            for(int i =0; i<list_files_before.size();i++){
                if(i==layout_count){
                    for(int j=0; j<list_files_before.get(i).size();j++){
                        // equals(null) is false for any string, so the second test always passes.
                        // Every entry is kept, and the row's list ends with the same names in the
                        // same order.
                        if(!list_files_before.get(i).get(j).equals("") ||
                                !list_files_before.get(i).get(j).equals(null)){
                            list.add(list_files_before.get(i).get(j));
                        }
                    }
                }
            }
            // The row's list object is cleared and refilled rather than replaced, so every
            // reference to it stays valid.
            list_files_before.get(layout_count).clear();
            list_files_before.get(layout_count).addAll(list);

        }
        else{
            for(int i =0; i<list_files_after.size();i++){
                if(i==layout_count){
                    for(int j=0; j<list_files_after.get(i).size();j++){
                        if(!list_files_after.get(i).get(j).equals("") ||
                                !list_files_after.get(i).get(j).equals(null)){
                            list.add(list_files_after.get(i).get(j));
                        }
                    }
                }
            }
            // Same rebuild for the After side: the same list object is cleared and refilled in
            // order.
            list_files_after.get(layout_count).clear();
            list_files_after.get(layout_count).addAll(list);
        }
    }
}
