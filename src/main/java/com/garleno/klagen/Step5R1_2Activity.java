/*
 * Collects the five SMART answers for one kaizen, lets the user attach up to five images to each
 * answer, and posts everything as one nested JSON step. Each attach button stores a slot code from
 * 1 to 5 in the shared code field. That code then drives the picker, the upload, the slot's
 * filename field, its list of server names and its row container. Uploads and removals run on
 * OkHttp background threads and return to the UI thread through runOnUiThread or the main-looper
 * toast helper. Submit validates the five text fields, then getDataKaizen assembles the payload
 * from the texts, the five name lists and the document names passed in by the previous screen.
 */
package com.garleno.klagen;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Step5R1_2Activity extends AppCompatActivity {

    /**
     * View references are bound once in setParams, except text_kaizen_title, which setToolbarTitle
     * looks up again on each call. text_file_name_specific and img_remove_file_specific act as
     * style templates for the file rows that add_layout_file builds at runtime.
     */
    private ImageView img_back, img_remove_file_specific;
    private TextView text_kaizen_title, text_file_name_specific;
    private Button btn_submit, btn_attach_specific, btn_attach_measurable, btn_attach_achievable, btn_attach_realistic, btn_attach_time_based;
    private LinearLayout layout_file_specific, layout_file_measurable, layout_file_achievable, layout_file_realistic, layout_file_timebased;
    private EditText input_specific, input_measurable, input_achievable, input_realistic, input_time_based;

    /**
     * Set from each picker result through setUri.
     */
    private Uri uri;
    /**
     * One counter per SMART slot; index is the attach code minus one, so code 3 maps to
     * file_count[2]. It is allocated in setParams, kept between 0 and 5 by the increment and
     * decrement helpers, and tracked beside the list sizes that do_upload checks.
     */
    private int[] file_count;
    /**
     * Both are filled from intent extras in getBundle; the second becomes the text value of the
     * first attribute in the first substep.
     */
    private String kaizen_title, input_uraian_identifikasi_masalah;
    /**
     * code holds the active slot, 1 Specific through 5 Time-based, set by the attach buttons and
     * read later by do_upload, setFileName and onActivityResult. The two ids come from the intent,
     * or are -1 when the intent has no extras.
     */
    private int code, id_kaizen_theme, id_kaizen;
    /**
     * Sent as the id of every document-file child built from list_file in getDataKaizen.
     */
    private int id_file = 91;
    private String filename_specific, filename_measurable, filename_achievable, filename_realistic, filename_timebased;
    /**
     * Request code passed to startActivityForResult; onActivityResult ignores results carrying any
     * other code.
     */
    private static final int REQUEST_CODE = 1;

    /**
     * Sent as the top-level step id in the payload. The value read from the "id_step" extra is
     * kept separately in id_steps.
     */
    private final int id_step = 8;
    /**
     * Index 0 is the id of the substep holding the problem description and documents; index 1 is
     * the id of the substep holding the five SMART labels.
     */
    private final int[] id_substep = {17, 19}; //SMART yang pertama = 17, yang kedua = 19
    /**
     * Only indexes 0 and 2 to 6 are read: 0 tags the problem-description text, and 2 to 6 tag the
     * Specific, Measurable, Achievable, Realistic and Time labels in that order.
     */
    private final int[] id_attribute = {52, 53, 54, 56, 57, 58, 59};
    private int[] id_smart = {92, 94, 96, 98, 100}; //index 0 = Specific, 1 = Measurable, 2 = Achievable, 3 = Realistic, 4 = Time
    /**
     * File-container ids for each slot, in the same order as id_smart; each one holds that slot's
     * uploaded names as children.
     */
    private int[] id_sub_file = {93, 95, 97, 99, 101};
    /**
     * Filled from the "id_step" extra, or set to -1 when there are no extras.
     */
    private int id_steps;

    /**
     * Document names handed over by the previous screen through the "list_file_name" extra.
     * getDataKaizen sends each non-empty one as a child of the document attribute.
     */
    private ArrayList<String> list_file = new ArrayList<>();
    /**
     * Names of the uploaded files per SMART slot, as returned by the server.
     */
    private List<String> list_file_name_specific = new ArrayList<>();
    /**
     * Slots 2 to 5 follow the same scheme for attach codes 2 to 5. Entries are appended after a
     * successful upload and removed when their row's remove icon is tapped.
     */
    private List<String> list_file_name_measurable = new ArrayList<>();
    private List<String> list_file_name_achievable = new ArrayList<>();
    private List<String> list_file_name_realistic = new ArrayList<>();
    private List<String> list_file_name_timebased = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lima_r_1_2);
        // setup also sets the toolbar title, but kaizen_title is still null at this point because
        // getBundle has not run. onResume sets the title again once the extras have been read.
        setup();
    }

    @Override
    public void onResume(){
        super.onResume();
        // Re-reading the extras replaces list_file with a fresh copy of the passed list, so
        // document names from the earlier screen are never added twice.
        getBundle();
        setToolbarTitle();
    }

    private void setup(){
        setParams();
        setToolbarTitle();
        setOnClick();
    }

    /**
     * With no extras it stores null titles and -1 ids and leaves list_file as it was. Otherwise it
     * copies every value used by the payload and the toolbar.
     */
    private void getBundle(){
        Bundle bundle = getIntent().getExtras();
        if (bundle == null){
            kaizen_title = null;
            id_kaizen_theme = -1;
            id_kaizen = -1;
            id_steps = -1;
            input_uraian_identifikasi_masalah = null;
        } else {
            kaizen_title = bundle.getString("kaizen_title");
            id_kaizen_theme = bundle.getInt("id_kaizen_theme");
            id_kaizen = bundle.getInt("id_kaizen");
            id_steps = bundle.getInt("id_step");
            input_uraian_identifikasi_masalah = bundle.getString("input_uraian_identifikasi_masalah");
            // The extra is read straight from the intent as a serialized ArrayList of names and
            // cast without a check.
            ArrayList<String> data = (ArrayList<String>) getIntent().getSerializableExtra("list_file_name");

            list_file.clear();
            // A new list is built from the extra rather than pointing at it, so later changes here
            // do not touch the intent's object.
            list_file = new ArrayList<>(data);

            for (int i = 0; i < list_file.size(); i++){
                Log.d("file " +String.valueOf(i + 1), list_file.get(i));
            }
        }
    }

    /**
     * file_count is created here with five zeros. Because of that, setParams must run before any
     * upload callback calls increment or decrement.
     */
    private void setParams(){
        img_back = (ImageView) findViewById(R.id.img_back);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        input_specific = (EditText) findViewById(R.id.input_specific);
        input_measurable = (EditText) findViewById(R.id.input_measurable);
        input_achievable = (EditText) findViewById(R.id.input_achievable);
        input_realistic = (EditText) findViewById(R.id.input_realistic);
        input_time_based = (EditText) findViewById(R.id.input_time_based);
        btn_attach_specific = (Button) findViewById(R.id.btn_attach_specific);
        btn_attach_measurable = (Button) findViewById(R.id.btn_attach_measurable);
        btn_attach_achievable = (Button) findViewById(R.id.btn_attach_achievable);
        btn_attach_realistic = (Button) findViewById(R.id.btn_attach_realistic);
        btn_attach_time_based = (Button) findViewById(R.id.btn_attach_time_based);
        layout_file_specific = (LinearLayout) findViewById(R.id.layout_file_specific);
        layout_file_measurable = (LinearLayout) findViewById(R.id.layout_file_measurable);
        layout_file_achievable = (LinearLayout) findViewById(R.id.layout_file_achievable);
        layout_file_realistic = (LinearLayout) findViewById(R.id.layout_file_realistic);
        layout_file_timebased = (LinearLayout) findViewById(R.id.layout_file_timebased);
        text_file_name_specific = (TextView) findViewById(R.id.text_file_name_specific);
        img_remove_file_specific = (ImageView) findViewById(R.id.img_remove_file_specific);
        file_count = new int[5];
    }

    /**
     * Looks the title view up on every call and shows whatever kaizen_title holds at that moment,
     * which is null the first time it runs from setup.
     */
    private void setToolbarTitle(){
        text_kaizen_title = (TextView) findViewById(R.id.text_title_kaizen);
        text_kaizen_title.setText(kaizen_title);
    }

    /**
     * Each attach button stores its slot code first and then calls do_upload with it, so the later
     * picker result and upload reach the slot that was tapped.
     */
    private void setOnClick(){
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btn_attach_specific.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code must be stored before the picker opens, since onActivityResult reads it
                // back with get_code once the chooser returns.
                set_code(1);
                do_upload(get_code());
            }
        });

        btn_attach_measurable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                set_code(2);
                do_upload(get_code());
            }
        });

        btn_attach_achievable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                set_code(3);
                do_upload(get_code());
            }
        });

        btn_attach_realistic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                set_code(4);
                do_upload(get_code());
            }
        });

        btn_attach_time_based.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                set_code(5);
                do_upload(get_code());
            }
        });

        // Checks the fields in order from Specific to Time-based and flags only the first empty
        // one. A field holding only spaces passes, because the check compares against the empty
        // string and nothing is trimmed.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (input_specific.getText().toString().equals("")){
                    input_specific.setError("This field cannot be empty");
                    input_specific.requestFocus();
                } else if (input_measurable.getText().toString().equals("")){
                    input_measurable.setError("This field cannot be empty");
                    input_measurable.requestFocus();
                } else if (input_achievable.getText().toString().equals("")){
                    input_achievable.setError("This field cannot be empty");
                    input_achievable.requestFocus();
                } else if (input_realistic.getText().toString().equals("")){
                    input_realistic.setError("This field cannot be empty");
                    input_realistic.requestFocus();
                } else if (input_time_based.getText().toString().equals("")){
                    input_time_based.setError("This field cannot be empty");
                    input_time_based.requestFocus();
                } else {
                    // The target is the kaizen base URL followed by the kaizen id and "/steps".
                    // For example, id_kaizen 12 gives the base followed by "12/steps".
                    String url = new URL().getUrlKaizen() + String.valueOf(id_kaizen) + "/steps";
                    postData(url, getDataKaizen());
                }
            }
        });
    }

    /**
     * Builds {"step":{"id":id_step,"substeps":[A,B]}}. A has id_substep[0] and holds the problem
     * text and the document label with its file children. B has id_substep[1] and holds five
     * labels. Each label holds a text attribute (id_smart[i]) and a file attribute
     * (id_sub_file[i]) with that slot's names as children. Every JSONException is only printed, so
     * a failing put leaves that key out and building continues.
     */
    private JSONObject getDataKaizen(){
        for (int i = 0; i < list_file.size(); i++){
            Log.d("file " +String.valueOf(i + 1), list_file.get(i));
        }

        JSONArray attributes_array_smart = new JSONArray();
        JSONArray attributes_array_step = new JSONArray();
        
        //header attribute id
        JSONObject attribute_identifikasi_masalah = new JSONObject();
        JSONObject attribute_file_dokumen = new JSONObject();
        JSONObject attribute_specific = new JSONObject();
        JSONObject attribute_measurable = new JSONObject();
        JSONObject attribute_achievable = new JSONObject();
        JSONObject attribute_realistic = new JSONObject();
        JSONObject attribute_time = new JSONObject();
        
        //sub attribute
        JSONObject attribute_sub_specific = new JSONObject();
        JSONObject attribute_sub_specific_file = new JSONObject();
        JSONObject attribute_sub_measurable = new JSONObject();
        JSONObject attribute_sub_measurable_file = new JSONObject();
        JSONObject attribute_sub_achievable = new JSONObject();
        JSONObject attribute_sub_achievable_file = new JSONObject();
        JSONObject attribute_sub_realistic = new JSONObject();
        JSONObject attribute_sub_realistic_file = new JSONObject();
        JSONObject attribute_sub_time = new JSONObject();
        JSONObject attribute_sub_time_file = new JSONObject();

        //sub attribute children
        JSONArray child_list_specific = new JSONArray();
        JSONArray child_list_measurable = new JSONArray();
        JSONArray child_list_achievable = new JSONArray();
        JSONArray child_list_realistic = new JSONArray();
        JSONArray child_list_time = new JSONArray();
        JSONArray children_specific = new JSONArray();
        JSONArray children_measurable = new JSONArray();
        JSONArray children_achievable = new JSONArray();
        JSONArray children_realistic = new JSONArray();
        JSONArray children_time = new JSONArray();

        // Empty names are skipped. A list such as ["a.jpg", "", "b.jpg"] gives two children, each
        // with id 20, type "file" and the name as its value. The four loops that follow do the
        // same for the other slots.
        for (int i = 0; i < list_file_name_specific.size(); i++){
            if (!list_file_name_specific.get(i).equals("")) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("id", 20);
                    obj.put("type", "file");
                    obj.put("value", list_file_name_specific.get(i));
                    children_specific.put(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        for (int i = 0; i < list_file_name_measurable.size(); i++){
            if (!list_file_name_measurable.get(i).equals("")) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("id", 20);
                    obj.put("type", "file");
                    obj.put("value", list_file_name_measurable.get(i));
                    children_measurable.put(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        for (int i = 0; i < list_file_name_achievable.size(); i++){
            if (!list_file_name_achievable.get(i).equals("")) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("id", 20);
                    obj.put("type", "file");
                    obj.put("value", list_file_name_achievable.get(i));
                    children_achievable.put(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        for (int i = 0; i < list_file_name_realistic.size(); i++){
            if (!list_file_name_realistic.get(i).equals("")) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("id", 20);
                    obj.put("type", "file");
                    obj.put("value", list_file_name_realistic.get(i));
                    children_realistic.put(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        for (int i = 0; i < list_file_name_timebased.size(); i++){
            if (!list_file_name_timebased.get(i).equals("")) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("id", 20);
                    obj.put("type", "file");
                    obj.put("value", list_file_name_timebased.get(i));
                    children_time.put(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Each slot gets a text attribute with the trimmed-free field contents and a file
        // container whose own value is empty and whose children are the entries built above. Text
        // comes first and the file container second within each pair.
        try {
            attribute_sub_specific.put("id", id_smart[0]);
            attribute_sub_specific.put("type", "text");
            attribute_sub_specific.put("value", input_specific.getText().toString());

            attribute_sub_specific_file.put("id", id_sub_file[0]);
            attribute_sub_specific_file.put("type", "file");
            attribute_sub_specific_file.put("value", "");
            // For example, Specific becomes {"id":92,"type":"text","value":...} followed by
            // {"id":93,"type":"file","value":"","children":[...]}.
            attribute_sub_specific_file.put("children", children_specific);

            attribute_sub_measurable.put("id", id_smart[1]);
            attribute_sub_measurable.put("type", "text");
            attribute_sub_measurable.put("value", input_measurable.getText().toString());

            attribute_sub_measurable_file.put("id", id_sub_file[1]);
            attribute_sub_measurable_file.put("type", "file");
            attribute_sub_measurable_file.put("value", "");
            attribute_sub_measurable_file.put("children", children_measurable);

            attribute_sub_achievable.put("id", id_smart[2]);
            attribute_sub_achievable.put("type", "text");
            attribute_sub_achievable.put("value", input_achievable.getText().toString());

            attribute_sub_achievable_file.put("id", id_sub_file[2]);
            attribute_sub_achievable_file.put("type", "file");
            attribute_sub_achievable_file.put("value", "");
            attribute_sub_achievable_file.put("children", children_achievable);

            attribute_sub_realistic.put("id", id_smart[3]);
            attribute_sub_realistic.put("type", "text");
            attribute_sub_realistic.put("value", input_realistic.getText().toString());

            attribute_sub_realistic_file.put("id", id_sub_file[3]);
            attribute_sub_realistic_file.put("type", "file");
            attribute_sub_realistic_file.put("value", "");
            attribute_sub_realistic_file.put("children", children_realistic);

            attribute_sub_time.put("id", id_smart[4]);
            attribute_sub_time.put("type", "text");
            attribute_sub_time.put("value", input_time_based.getText().toString());

            attribute_sub_time_file.put("id", id_sub_file[4]);
            attribute_sub_time_file.put("type", "file");
            attribute_sub_time_file.put("value", "");
            attribute_sub_time_file.put("children", children_time);

            child_list_specific.put(attribute_sub_specific);
            child_list_specific.put(attribute_sub_specific_file);

            child_list_measurable.put(attribute_sub_measurable);
            child_list_measurable.put(attribute_sub_measurable_file);

            child_list_achievable.put(attribute_sub_achievable);
            child_list_achievable.put(attribute_sub_achievable_file);

            child_list_realistic.put(attribute_sub_realistic);
            child_list_realistic.put(attribute_sub_realistic_file);

            child_list_time.put(attribute_sub_time);
            child_list_time.put(attribute_sub_time_file);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // If no extras were passed, the description is null. org.json drops a key that is put with
        // a null value, so this attribute then has only id and type.
        try {
            attribute_identifikasi_masalah.put("id", id_attribute[0]);
            attribute_identifikasi_masalah.put("type", "text");
            attribute_identifikasi_masalah.put("value", input_uraian_identifikasi_masalah);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Same skip-empty rule as the slot lists, but each child carries id_file instead of 20.
        JSONArray children_file = new JSONArray();
        for (int i = 0; i < list_file.size(); i++){
            if (!list_file.get(i).equals("")) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("id", id_file);
                    obj.put("type", "file");
                    obj.put("value", list_file.get(i));
                    children_file.put(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        try {
            // The document attribute is a label with an empty value; only its children carry
            // names.
            attribute_file_dokumen.put("id", 235);
            attribute_file_dokumen.put("type", "label");
            attribute_file_dokumen.put("value","");
            attribute_file_dokumen.put("children", children_file);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The five labels take id_attribute indexes 2 through 6, that is 54, 56, 57, 58 and 59,
        // each wrapping the matching text and file pair.
        try {
            attribute_specific.put("id", id_attribute[2]);
            attribute_specific.put("type", "label");
            attribute_specific.put("value", "");
            attribute_specific.put("children", child_list_specific);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            attribute_measurable.put("id", id_attribute[3]);
            attribute_measurable.put("type", "label");
            attribute_measurable.put("value", "");
            attribute_measurable.put("children", child_list_measurable);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            attribute_achievable.put("id", id_attribute[4]);
            attribute_achievable.put("type", "label");
            attribute_achievable.put("value", "");
            attribute_achievable.put("children", child_list_achievable);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            attribute_realistic.put("id", id_attribute[5]);
            attribute_realistic.put("type", "label");
            attribute_realistic.put("value", "");
            attribute_realistic.put("children", child_list_realistic);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            attribute_time.put("id", id_attribute[6]);
            attribute_time.put("type", "label");
            attribute_time.put("value", "");
            attribute_time.put("children", child_list_time);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Problem description first, then documents; the five labels go into the second array in
        // Specific-to-Time order.
        attributes_array_smart.put(attribute_identifikasi_masalah);
        attributes_array_smart.put(attribute_file_dokumen);
        attributes_array_step.put(attribute_specific);
        attributes_array_step.put(attribute_measurable);
        attributes_array_step.put(attribute_achievable);
        attributes_array_step.put(attribute_realistic);
        attributes_array_step.put(attribute_time);

        JSONObject json_attribute_smart = new JSONObject();
        try {
            json_attribute_smart.put("attributes", attributes_array_smart);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject json_attribute_step = new JSONObject();
        try {
            json_attribute_step.put("attributes", attributes_array_step);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject json_id_step = new JSONObject();
        try {
            json_id_step.put("id", id_steps);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The two substeps go into the array in the same order as id_substep, so index 0 of the
        // result belongs to the first array and index 1 to the second.
        JSONObject substep_smart = new JSONObject();
        JSONObject substep_step = new JSONObject();

        try {
            substep_smart.put("id", id_substep[0]);
            substep_step.put("id", id_substep[1]);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            substep_smart.put("attributes", attributes_array_smart);
            substep_step.put("attributes", attributes_array_step);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray array_of_substeps = new JSONArray();
        array_of_substeps.put(substep_smart);
        array_of_substeps.put(substep_step);

        // The top level uses the constant id_step field, not id_steps.
        JSONObject objId = new JSONObject();
        try {
            objId.put("id", id_step);
            objId.put("substeps", array_of_substeps);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject obj = new JSONObject();
        try {
            obj.put("step", objId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("JSON", obj.toString());

        return obj;
    }

    /**
     * The slot code is shared by the whole picker and upload flow. Any later attach tap overwrites
     * it.
     */
    private void set_code(int code){
        this.code = code;
    }

    private int get_code(){
        return this.code;
    }

    /**
     * Rebuilds the chosen slot's list without empty strings and keeps the order of what remains.
     * For example, ["a", "", "b"] becomes ["a", "b"]. The list object itself is kept, cleared and
     * refilled, so other references to it still see the result.
     */
    private void reinit_files(int code){
        List<String> list_temp = new ArrayList<>();
        list_temp.clear();

        if (code == 1){
            for (int i = 0; i < list_file_name_specific.size(); i++){
                if (list_file_name_specific.get(i).equals("") || list_file_name_specific.get(i).equals(null)){ } else {
                    list_temp.add(list_file_name_specific.get(i));
                }
            }

            list_file_name_specific.clear();
            list_file_name_specific.addAll(list_temp);
        } else if (code == 2){
            for (int i = 0; i < list_file_name_measurable.size(); i++){
                if (list_file_name_measurable.get(i).equals("") || list_file_name_measurable.get(i).equals(null)){ } else {
                    list_temp.add(list_file_name_measurable.get(i));
                }
            }

            list_file_name_measurable.clear();
            list_file_name_measurable.addAll(list_temp);
        } else if (code == 3){
            for (int i = 0; i < list_file_name_achievable.size(); i++){
                if (list_file_name_achievable.get(i).equals("") || list_file_name_achievable.get(i).equals(null)){ } else {
                    list_temp.add(list_file_name_achievable.get(i));
                }
            }

            list_file_name_achievable.clear();
            list_file_name_achievable.addAll(list_temp);
        } else if (code == 4){
            for (int i = 0; i < list_file_name_realistic.size(); i++){
                if (list_file_name_realistic.get(i).equals("") || list_file_name_realistic.get(i).equals(null)){ } else {
                    list_temp.add(list_file_name_realistic.get(i));
                }
            }

            list_file_name_realistic.clear();
            list_file_name_realistic.addAll(list_temp);
        } else if (code == 5){
            for (int i = 0; i < list_file_name_timebased.size(); i++){
                if (list_file_name_timebased.get(i).equals("") || list_file_name_timebased.get(i).equals(null)){ } else {
                    list_temp.add(list_file_name_timebased.get(i));
                }
            }

            list_file_name_timebased.clear();
            list_file_name_timebased.addAll(list_temp);
        }
    }

    /**
     * Maps code 1 to 5 onto file_count indexes 0 to 4. Any other code returns 0.
     */
    private int getFile_count(int code){
        if (code == 1){
            return file_count[0];
        } else if (code == 2){
            return file_count[1];
        } else if (code == 3){
            return file_count[2];
        } else if (code == 4){
            return file_count[3];
        } else if (code == 5){
            return file_count[4];
        }

        return 0;
    }

    /**
     * The slot counter stops at 5. At 5 a toast is posted and the count stays, so with 5 already
     * counted a sixth successful upload still shows a row but the counter reads 5.
     */
    private void increment_file_count(int code){
        if (code == 1){
            if (getFile_count(code) == 5){
                backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
            } else {
                file_count[0]++;
            }
        } else if (code == 2){
            if (getFile_count(code) == 5){
                backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
            } else {
                file_count[1]++;
            }
        } else if (code == 3){
            if (getFile_count(code) == 5){
                backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
            } else {
                file_count[2]++;
            }
        } else if (code == 4){
            if (getFile_count(code) == 5){
                backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
            } else {
                file_count[3]++;
            }
        } else if (code == 5){
            if (getFile_count(code) == 5){
                backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
            } else {
                file_count[4]++;
            }
        }
    }

    /**
     * Mirrors increment_file_count with a floor of 0. At 0 only the toast is posted.
     */
    private void decrement_file_count(int code){
        if (code == 1){
            if (getFile_count(code) != 0){
                file_count[0]--;
            } else {
                backgroundThreadShortToast(getApplicationContext(), "Minimum file reached");
            }
        } else if (code == 2){
            if (getFile_count(code) != 0){
                file_count[1]--;
            } else {
                backgroundThreadShortToast(getApplicationContext(), "Minimum file reached");
            }
        } else if (code == 3){
            if (getFile_count(code) != 0){
                file_count[2]--;
            } else {
                backgroundThreadShortToast(getApplicationContext(), "Minimum file reached");
            }
        } else if (code == 4){
            if (getFile_count(code) != 0){
                file_count[3]--;
            } else {
                backgroundThreadShortToast(getApplicationContext(), "Minimum file reached");
            }
        } else if (code == 5){
            if (getFile_count(code) != 0){
                file_count[4]--;
            } else {
                backgroundThreadShortToast(getApplicationContext(), "Minimum file reached");
            }
        }
    }

    /**
     * Refuses to open the picker once the slot's list holds five names. Otherwise it opens the
     * picker; the upload itself starts in onActivityResult.
     */
    private void do_upload(int code){
        if (code == 1){
            if (list_file_name_specific.size() == 5){
                backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
            } else {
                chooseFile();
            }
        } else if (code == 2){
            if (list_file_name_measurable.size() == 5){
                backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
            } else {
                chooseFile();
            }
        } else if (code == 3){
            if (list_file_name_achievable.size() == 5){
                backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
            } else {
                chooseFile();
            }
        } else if (code == 4){
            if (list_file_name_realistic.size() == 5){
                backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
            } else {
                chooseFile();
            }
        } else if (code == 5){
            if (list_file_name_timebased.size() == 5){
                backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
            } else {
                chooseFile();
            }
        }
    }

    /**
     * Chooses the target field from the shared code field, not from a parameter. A call made after
     * another attach tap therefore writes into the newer slot.
     */
    public void setFileName(String filename){
        if (get_code() == 1){
            filename_specific = filename;
        } else if (get_code() == 2){
            filename_measurable = filename;
        } else if (get_code() == 3){
            filename_achievable = filename;
        } else if (get_code() == 4){
            filename_realistic = filename;
        } else if (get_code() == 5){
            filename_timebased = filename;
        }
    }

    /**
     * Builds one row made of the file name and a remove icon, and copies sizes, colours,
     * background and layout params from the Specific template views, so rows look the same in all
     * five containers. The code argument picks the container and the list that the remove icon
     * changes.
     */
    private void add_layout_file(String filename, int code){
        final LinearLayout parent = new LinearLayout(getApplicationContext());
        parent.setOrientation(LinearLayout.HORIZONTAL);
        // Using the Specific container's layout params here is what gives rows in every slot the
        // same sizing.
        parent.setLayoutParams(layout_file_specific.getLayoutParams());

        final TextView text_file = new TextView(getApplicationContext());
        text_file.setText(filename);
        text_file.setBackgroundDrawable(text_file_name_specific.getBackground());
        text_file.setTextColor(text_file_name_specific.getTextColors());
        text_file.setWidth(text_file_name_specific.getWidth());
        text_file.setHeight(text_file_name_specific.getHeight());
        text_file.setPadding(10,20,20,10);
        text_file.setGravity(text_file_name_specific.getGravity());
        text_file.setLayoutParams(text_file_name_specific.getLayoutParams());
        text_file.setTypeface(null, Typeface.ITALIC);
        // Tapping the name queues a DownloadManager request for the download base URL followed by
        // the displayed name. A notification is shown when the download finishes.
        text_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                URL url = new URL();
                DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                Uri uri = Uri.parse(url.getUrlDownload() + text_file.getText().toString());

                DownloadManager.Request request = new DownloadManager.Request(uri);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                dm.enqueue(request);
                Toast.makeText(getApplicationContext(), "Downloading file " + text_file.getText().toString(), Toast.LENGTH_SHORT).show();
            }
        });

        // The icon copies the template's drawable and size limits. Its click handler is attached
        // below, depending on the slot.
        final ImageView image = new ImageView(getApplicationContext());
        image.setImageDrawable(img_remove_file_specific.getDrawable());
        image.setMaxWidth(img_remove_file_specific.getWidth());
        image.setMaxHeight(img_remove_file_specific.getHeight());
        image.setLayoutParams(img_remove_file_specific.getLayoutParams());

        parent.addView(text_file);
        parent.addView(image);

        // In each branch the icon's handler removes the row, then the first matching name from the
        // slot's list, and only then asks the server to delete the file. The list and view
        // therefore change before the request goes out.
        if (code == 1){

            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layout_file_specific.removeView(parent);
                    list_file_name_specific.remove(text_file.getText().toString());
                    // The name is passed twice: once as the name sent to the server and once as
                    // the text argument that remove_file receives.
                    remove_file(text_file.getText().toString(), text_file.getText().toString(), code);
                }
            });

            layout_file_specific.addView(parent);
            parent.requestFocus();
        } else if (code == 2){

            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layout_file_measurable.removeView(parent);
                    list_file_name_measurable.remove(text_file.getText().toString());
                    remove_file(text_file.getText().toString(), text_file.getText().toString(), code);
                }
            });

            layout_file_measurable.addView(parent);
            parent.requestFocus();
        } else if (code == 3){

            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layout_file_achievable.removeView(parent);
                    list_file_name_achievable.remove(text_file.getText().toString());
                    remove_file(text_file.getText().toString(), text_file.getText().toString(), code);
                }
            });

            layout_file_achievable.addView(parent);
            parent.requestFocus();
        } else if (code == 4){

            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layout_file_realistic.removeView(parent);
                    list_file_name_realistic.remove(text_file.getText().toString());
                    remove_file(text_file.getText().toString(), text_file.getText().toString(), code);
                }
            });

            layout_file_realistic.addView(parent);
            parent.requestFocus();
        } else if (code == 5){

            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layout_file_timebased.removeView(parent);
                    list_file_name_timebased.remove(text_file.getText().toString());
                    remove_file(text_file.getText().toString(), text_file.getText().toString(), code);
                }
            });

            layout_file_timebased.addView(parent);
            parent.requestFocus();
        }
    }

    public void chooseFile() {
        String[] mimeTypes = {"image/*"};

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (Build.VERSION.SDK_INT >= 19) {
            intent.setType(mimeTypes.length == 1 ? mimeTypes[0] : "*/*");
            if (mimeTypes.length > 0) {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            }
        } else {
            String mimeTypesStr = "";
            for (String mimeType : mimeTypes) {
                mimeTypesStr += mimeType + "|";
            }
            intent.setType(mimeTypesStr.substring(0, mimeTypesStr.length() - 1));
        }

        startActivityForResult(Intent.createChooser(intent, "ChooseFile"), REQUEST_CODE);
    }

    public void setUri(Uri uri){
        this.uri = uri;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // A cancelled picker or a missing intent falls through silently, with no toast.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            setUri(data.getData());
            // PathUtils turns the content Uri into a file path. Both the size check and the upload
            // read that path.
            String path = PathUtils.getPath(this, data.getData());
            final File file = new File(path);
            // Length is in bytes and is divided by 1024 with integer division. For example,
            // 5,000,000 bytes gives 4882 and is rejected, while 3,000,000 bytes gives 2929 and is
            // uploaded.
            int file_size = Integer.parseInt(String.valueOf(file.length()/1024));
            Log.d("File", String.valueOf(file));
            Log.d("File size", String.valueOf(file_size));

            if (file_size > 4000){
                Toast.makeText(this, "Maximum file size is 4 MB", Toast.LENGTH_SHORT).show();
            } else {
                // The slot code comes from the shared field set by the attach button that opened
                // this picker.
                uploadFile(data.getData(), get_code());
            }
        }
    }

    /**
     * Shows a non-cancellable dialog, then posts the file as multipart form data and handles the
     * reply on an OkHttp thread. If the reply is successful and parses, it returns to the UI
     * thread to record the name, add a row and bump the counter. Every failure path closes the
     * dialog and posts an error toast.
     */
    public void uploadFile(Uri uri, final int code){
        final ProgressDialog progressDialog = ProgressDialog.show(this,"Uploading","Please Wait",true);
        progressDialog.setCancelable(false);
        progressDialog.show();

        URL url = new URL();
        // Every upload is labelled image/jpg, whatever image type was picked.
        final MediaType MEDIA_TYPE_JPG = MediaType.get("image/jpg");

        OkHttpClient client = new OkHttpClient();
        String file_path = PathUtils.getPath(this, uri);
        // Takes the text after the last slash of the local path. For example,
        // "/storage/x/photo.png" gives "photo.png".
        String filename = file_path.substring(file_path.lastIndexOf("/")+1);
        Log.d("path", file_path);
        Log.d("filename", filename);

        // The local name goes into the slot first. A parsed server "filename" replaces it below.
        setFileName(filename);

        // The form has a "title" field with the local name and a "file" part holding the file
        // contents under that same name.
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("title", filename)
                .addFormDataPart("file", filename, RequestBody.create(MEDIA_TYPE_JPG, new File(file_path)))
                .build();

        Request request = new Request.Builder()
                .url(url.getUrlUpload())
                .post(body)
                .build();

        // The callbacks run off the main thread. That is why toasts go through
        // backgroundThreadShortToast and view or list changes go through runOnUiThread.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                progressDialog.dismiss();
                e.printStackTrace();
                Log.e("response", call.request().body().toString());
                backgroundThreadShortToast(getApplicationContext(), "Error while uploading file");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read in full before the status check so it can be logged either way.
                // OkHttp allows the body to be read only once.
                String response_str = response.body().string();
                Log.d("response", response_str);

                if (!response.isSuccessful()) {
                    progressDialog.dismiss();
                    backgroundThreadShortToast(getApplicationContext(), "Error while uploading file");
                    return;
                }

                try{
                    // The "file" value is read as a string and parsed a second time as an object.
                    // Its "filename" then replaces the local name that was stored before the
                    // request.
                    JSONObject json_response = new JSONObject(response_str);
                    JSONObject json_file = new JSONObject(json_response.getString("file"));
                    Log.d("filename", json_file.getString("filename"));
                    setFileName(json_file.getString("filename"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    backgroundThreadShortToast(getApplicationContext(), "Error while uploading file");
                    return;
                }

                // The toast reads the slot's filename field, which now holds the server name, so
                // the user sees the name the server returned.
                progressDialog.dismiss();
                if (code == 1){
                    backgroundThreadShortToast(getApplicationContext(), "Uploaded : " +getFilenameSpecific());
                } else if (code == 2){
                    backgroundThreadShortToast(getApplicationContext(), "Uploaded : " +getFilenameMeasurable());
                } else if (code == 3){
                    backgroundThreadShortToast(getApplicationContext(), "Uploaded : " +getFilenameAchievable());
                } else if (code == 4){
                    backgroundThreadShortToast(getApplicationContext(), "Uploaded : " +getFilenameRealistic());
                } else if (code == 5){
                    backgroundThreadShortToast(getApplicationContext(), "Uploaded : " +getFilenameTimebased());
                }

                // The list, the row and the counter are updated together on the UI thread. The
                // same server name is used for the payload, for the download link and for the
                // removal request.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 1){
                            list_file_name_specific.add(getFilenameSpecific());
                            add_layout_file(getFilenameSpecific(), code);
                            increment_file_count(code);
                        } else if (code == 2){
                            list_file_name_measurable.add(getFilenameMeasurable());
                            add_layout_file(getFilenameMeasurable(), code);
                            increment_file_count(code);
                        } else if (code == 3){
                            list_file_name_achievable.add(getFilenameAchievable());
                            add_layout_file(getFilenameAchievable(), code);
                            increment_file_count(code);
                        } else if (code == 4){
                            list_file_name_realistic.add(getFilenameRealistic());
                            add_layout_file(getFilenameRealistic(), code);
                            increment_file_count(code);
                        } else if (code == 5){
                            list_file_name_timebased.add(getFilenameTimebased());
                            add_layout_file(getFilenameTimebased(), code);
                            increment_file_count(code);
                        }
                    }
                });

            }
        });

    }

    public String getFilenameSpecific(){
        return filename_specific;
    }

    public String getFilenameMeasurable(){
        return filename_measurable;
    }

    public String getFilenameAchievable(){
        return filename_achievable;
    }

    public String getFilenameRealistic(){
        return filename_realistic;
    }

    public String getFilenameTimebased(){
        return filename_timebased;
    }

    /**
     * filename is sent to the server. text has already been removed from the slot's list by the
     * caller.
     */
    private void remove_file(String filename, final String text, final int code){
        // Shows a non-cancellable dialog and posts {"filename": name} as JSON to the remove URL.
        // On a successful reply it purges empty entries and lowers the slot counter on the UI
        // thread. Network failures and error statuses only post a toast.
        final ProgressDialog progressDialog = ProgressDialog.show(this,"Removing file","Please Wait",true);
        progressDialog.setCancelable(false);
        progressDialog.show();

        URL url = new URL();
        String url_remove_file = url.getUrlRemoveFile();

        // The same content type is set through the RequestBody and again as an explicit header.
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

        OkHttpClient client = new OkHttpClient();
        JSONObject obj = new JSONObject();
        try {
            obj.put("filename", filename);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(JSON, obj.toString());

        Request request = new Request.Builder()
                .url(url_remove_file)
                .post(body)
                .addHeader("content-type","application/json; charset=utf-8")
                .build();

        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                progressDialog.dismiss();
                Log.e("response", call.request().body().toString());
                backgroundThreadShortToast(getApplicationContext(), "Error while removing file");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // OkHttp calls onResponse for any HTTP status, including error codes. The body is
                // only logged, and the success toast is shown only for a successful status.
                progressDialog.dismiss();
                String response_str = response.body().string();
                Log.d("response", response_str);
                if (!response.isSuccessful()) {
                    backgroundThreadShortToast(getApplicationContext(), "Error while removing file");
                    return;
                }

                backgroundThreadShortToast(getApplicationContext(), "File successfully removed");

                // List purging and the counter change run on the UI thread, the same thread where
                // add_layout_file adds names to these lists.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 1){
                            // Empty names are purged from this slot's list. The order of the
                            // remaining entries is kept.
                            reinit_files(code);
                            decrement_file_count(code);
                        } else if (code == 2){
                            reinit_files(code);
                            decrement_file_count(code);
                        } else if (code == 3){
                            reinit_files(code);
                            decrement_file_count(code);
                        } else if (code == 4){
                            reinit_files(code);
                            decrement_file_count(code);
                        } else if (code == 5){
                            reinit_files(code);
                            decrement_file_count(code);
                        }
                    }
                });

            }
        });
    }

    /**
     * Posts the assembled JSON with a non-cancellable dialog. On a successful status it closes the
     * earlier step screen, if it is still recorded, and then this one. On a failure or an error
     * status it only posts a toast and stays open.
     */
    public void postData(String url, final JSONObject data) {
        final ProgressDialog progressDialog = ProgressDialog.show(this,"Loading","Please Wait",true);
        progressDialog.setCancelable(false);
        progressDialog.show();

        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

        OkHttpClient client = new OkHttpClient();
        // The payload is serialized once here. Changes made to the object after this call are not
        // sent.
        RequestBody body = RequestBody.create(JSON, data.toString());
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .addHeader("content-type", "application/json; charset=utf-8")
                .build();

        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("response", call.request().body().toString());
                backgroundThreadShortToast(getApplicationContext(), "Error while inserting kaizen data");
                progressDialog.dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String response_str = response.body().string();
                Log.d("response", response_str);
                if (!response.isSuccessful()) {
                    backgroundThreadShortToast(getApplicationContext(), "Error while inserting kaizen data");
                    progressDialog.dismiss();
                    return;
                }
                // Shown only for a successful HTTP status.
                backgroundThreadShortToast(getApplicationContext(), "Kaizen data successfully inserted");
                progressDialog.dismiss();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The static reference to the earlier screen is checked for null because
                        // that screen may already be gone. Calling finish on both closes the
                        // two-screen flow together.
                        if (Step5R1_1Activity.step_5r_1_1 != null) Step5R1_1Activity.step_5r_1_1.finish();
                        finish();
                    }
                });
            }
        });
    }

    /**
     * Safe to call from any thread: the toast is posted to the main looper. A null context or
     * message does nothing, with no toast and no exception.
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
}
