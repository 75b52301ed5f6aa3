/*
 * Lets the user enter a target description and five SMART fields, attach images to each field, and
 * post everything as one nested JSON step to the server. onCreate finds the views, wires the
 * listeners and creates the five empty name lists. onResume reads the intent extras and picks the
 * id set for the theme before any submit. An attach tap stores its section number in code and
 * opens the picker; onActivityResult uploads the file, and the server's name is added to that
 * section's list and shown as a removable row. Submit checks that all six fields are filled and
 * then posts the tree built by getDataKaizen.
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

public class StepSGIA2_1Activity extends AppCompatActivity {
    private ImageView img_back, img_upload_file, img_remove_file_specific;
    private Button btn_attach_specific, btn_attach_measurable, btn_attach_achievable, btn_attach_realistic, btn_attach_time_based, btn_submit;
    private EditText input_uraian_penentuan_target, input_specific, input_measurable, input_achievable, input_realistic, input_time_based;
    private TextView text_kaizen_title, text_file_name_specific;
    private LinearLayout layout_file_specific, layout_file_measurable, layout_file_achievable, layout_file_realistic, layout_file_timebased;
    /**
     * These defaults equal the theme 1 values in checkThemeIdKaizen. onResume replaces them when
     * the theme is 1 or 2; any other theme value, including the -1 used when there are no extras,
     * keeps whatever values are already set.
     */
    private int id_step = 15, id_substep = 44;
    /**
     * id_smart and id_sub_file are paired by index with the five sections in Specific, Measurable,
     * Achievable, Realistic, Time based order. Section i's text attribute gets id_smart[i] and its
     * file group gets id_sub_file[i]. file_count is created in setParams with one slot per
     * section, at index code minus 1.
     */
    private int[] id_substeps = {44, 45, 46}, id_attribute = {109, 110, 111, 112, 113, 114, 115}, id_smart = {33, 35, 37, 39, 41}, id_sub_file = {34, 36, 38, 40, 42}, file_count;
    private Uri uri;
    /**
     * Only one request code is used for the picker, for every section; which section the picked
     * file belongs to is carried by the code field instead.
     */
    private static final int REQUEST_CODE = 1;
    /**
     * Section number from 1 to 5 of the last attach button tapped. set_code writes it before the
     * picker opens; onActivityResult reads it to pick the upload target, and setFileName reads it
     * to decide which filename field to fill.
     */
    private int code;
    /**
     * Latest uploaded name per section. setFileName writes the local name and later the server's
     * name, and the getters below read them when the upload callback adds a row.
     */
    private String kaizen_title, filename_specific, filename_measurable, filename_achievable, filename_realistic, filename_timebased;
    /**
     * Names the server returned for each section, in upload order. Each name becomes one file
     * child in the payload, and do_upload reads the list size to enforce the limit of five.
     */
    private List<String> list_file_name_specific, list_file_name_measurable, list_file_name_achievable, list_file_name_realistic, list_file_name_timebased;
    /**
     * Filled from the intent extras by getBundle on every resume; id_kaizen goes into the submit
     * URL and id_steps into an object in getDataKaizen.
     */
    private int id_kaizen_theme, id_kaizen, id_steps;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sgia_2_1);
        // setup runs before getBundle, so kaizen_title is still null when setup sets the title;
        // onResume sets it again once the extras have been read.
        setup();
        // The lists are created after the listeners are wired. This works because the listeners
        // only read the lists when tapped, which cannot happen before onCreate returns.
        list_file_name_specific = new ArrayList<>();
        list_file_name_measurable = new ArrayList<>();
        list_file_name_achievable = new ArrayList<>();
        list_file_name_realistic = new ArrayList<>();
        list_file_name_timebased = new ArrayList<>();
    }

    @Override
    public void onResume(){
        super.onResume();
        // onResume also runs when the picker closes. Each time, the extras are read again and the
        // id arrays are chosen again for the same theme.
        getBundle();
        setToolbarTitle();
        // Must run after getBundle, because the theme value it receives comes from the extras.
        checkThemeIdKaizen(id_kaizen_theme);
    }

    /*******************************************************************/
    /**************** METHOD setup() *********************/
    /*******************************************************************/
    private void setup(){
        // setParams has to come first: setToolbarTitle and setOnClick call methods on the views it
        // looks up, and those fields are null until then.
        setParams();
        setToolbarTitle();
        setOnClick();
    }

    /*******************************************************************/
    /**************** METHOD getBundle() *********************/
    /*******************************************************************/
    private void getBundle(){
        Bundle extras = getIntent().getExtras();
        // With no extras at all, the ids become -1 and the title null. checkThemeIdKaizen then
        // changes nothing and the theme 1 defaults stay.
        if (extras == null) {
            kaizen_title = null;
            id_kaizen_theme = -1;
            id_kaizen = -1;
            id_steps = -1;
        } else {
            // Bundle.getInt returns 0 for a missing key, so a partial set of extras gives ids of 0
            // rather than -1.
            kaizen_title = extras.getString("kaizen_title");
            id_kaizen_theme = extras.getInt("id_kaizen_theme");
            id_kaizen = extras.getInt("id_kaizen");
            id_steps = extras.getInt("id_step");
        }
    }

    /*******************************************************************/
    /**************** METHOD setParams() *********************/
    /*******************************************************************/
    private void setParams(){
        img_back = findViewById(R.id.img_back);
        btn_submit = findViewById(R.id.btn_submit);
        input_uraian_penentuan_target = findViewById(R.id.input_uraian_penentuan_target);
        input_specific = findViewById(R.id.input_specific);
        input_measurable = findViewById(R.id.input_measurable);
        input_achievable = findViewById(R.id.input_achievable);
        input_realistic = findViewById(R.id.input_realistic);
        input_time_based = findViewById(R.id.input_time_based);
        img_upload_file = findViewById(R.id.img_upload_file);
        btn_attach_specific = findViewById(R.id.btn_attach_specific);
        btn_attach_measurable = findViewById(R.id.btn_attach_measurable);
        btn_attach_achievable = findViewById(R.id.btn_attach_achievable);
        btn_attach_realistic = findViewById(R.id.btn_attach_realistic);
        btn_attach_time_based = findViewById(R.id.btn_attach_time_based);
        layout_file_specific = findViewById(R.id.layout_file_specific);
        layout_file_measurable = findViewById(R.id.layout_file_measurable);
        layout_file_achievable = findViewById(R.id.layout_file_achievable);
        layout_file_realistic = findViewById(R.id.layout_file_realistic);
        layout_file_timebased = findViewById(R.id.layout_file_timebased);
        text_file_name_specific = findViewById(R.id.text_file_name_specific);
        img_remove_file_specific = findViewById(R.id.img_remove_file_specific);
        // Five counters, all zero at start. They track the rows per section separately from the
        // name lists: increment_file_count stops at 5 and decrement_file_count stops at 0.
        file_count = new int[5];
    }

    /*******************************************************************/
    /**************** METHOD setToolbarTitle() *********************/
    /*******************************************************************/
    private void setToolbarTitle() {
        // The title view is looked up again on each call, so this method also works when called
        // before setParams.
        text_kaizen_title = findViewById(R.id.text_title_kaizen);
        text_kaizen_title.setText(kaizen_title);
    }

    /*******************************************************************/
    /**************** METHOD setOnClick() *********************/
    /*******************************************************************/
    private void setOnClick(){
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Same result as the system back key.
                StepSGIA2_1Activity.this.onBackPressed();
            }
        });

        btn_attach_specific.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // code has to be set before do_upload. The picker result comes back in
                // onActivityResult, which has no other way to know which section asked for a file.
                set_code(1);
                do_upload(1);
            }
        });

        btn_attach_measurable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                set_code(2);
                do_upload(2);
            }
        });

        btn_attach_achievable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                set_code(3);
                do_upload(3);
            }
        });

        btn_attach_realistic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                set_code(4);
                do_upload(4);
            }
        });

        btn_attach_time_based.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                set_code(5);
                do_upload(5);
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Fields are checked top to bottom and only the first empty one gets the error and
                // focus. For example, if the measurable and realistic fields are both empty, only
                // measurable is flagged; realistic is flagged on the next tap. A field holding
                // only spaces is not empty here.
                if(input_uraian_penentuan_target.getText().toString().equals("")){
                    input_uraian_penentuan_target.setError("This field cannot be empty");
                    input_uraian_penentuan_target.requestFocus();
                }else if(input_specific.getText().toString().equals("")){
                    input_specific.setError("This field cannot be empty");
                    input_specific.requestFocus();
                }else if(input_measurable.getText().toString().equals("")){
                    input_measurable.setError("This field cannot be empty");
                    input_measurable.requestFocus();
                }else if(input_achievable.getText().toString().equals("")){
                    input_achievable.setError("This field cannot be empty");
                    input_achievable.requestFocus();
                }else if(input_realistic.getText().toString().equals("")){
                    input_realistic.setError("This field cannot be empty");
                    input_realistic.requestFocus();
                }else if(input_time_based.getText().toString().equals("")){
                    input_time_based.setError("This field cannot be empty");
                    input_time_based.requestFocus();
                }else{
                    // The address is the kaizen base from URL followed by the id and "/steps". For
                    // example, id_kaizen 7 gives the base followed by "7/steps".
                    URL url = new URL();
                    postData(url.getUrlKaizen()+ String.valueOf(id_kaizen)+"/steps", getDataKaizen());
                }
            }
        });
    }

    /**
     * Builds {"step":{"id":id_step,"substeps":[...]}}. The first substep's attributes hold only
     * the target text. The second holds five "label" groups, one per section; each group has two
     * children, a "text" entry with the field's value and a "file" entry whose children are the
     * uploaded names. A JSONException is only printed, so a failed put leaves that key out and
     * building goes on.
     */
    private JSONObject getDataKaizen(){
        JSONArray array_attribute, array_attribute_group;
        JSONObject object_attribute_0, object_attribute_1, object_attribute_2, object_attribute_3, object_attribute_4, object_attribute_5,
                object_attribute_group_specific, object_attribute_file_specific, object_attribute_group_measurable, object_attribute_file_measurable,
                object_attribute_group_achievable, object_attribute_file_achievable, object_attribute_group_realistic, object_attribute_file_realistic,
                object_attribute_group_timebased, object_attribute_file_timebased;
        JSONArray array_specific, array_measurable, array_achievable, array_realistic, array_timebased,
                array_file_specific, array_file_measurable, array_file_achievable, array_file_realistic, array_file_timebased;

        array_attribute = new JSONArray();
        array_attribute_group= new JSONArray();
        object_attribute_0 = new JSONObject();
        object_attribute_1 = new JSONObject();
        object_attribute_2 = new JSONObject();
        object_attribute_3 = new JSONObject();
        object_attribute_4 = new JSONObject();
        object_attribute_5 = new JSONObject();
        object_attribute_group_specific = new JSONObject();
        object_attribute_file_specific = new JSONObject();
        object_attribute_group_measurable = new JSONObject();
        object_attribute_file_measurable = new JSONObject();
        object_attribute_group_achievable = new JSONObject();
        object_attribute_file_achievable = new JSONObject();
        object_attribute_group_realistic = new JSONObject();
        object_attribute_file_realistic = new JSONObject();
        object_attribute_group_timebased = new JSONObject();
        object_attribute_file_timebased = new JSONObject();
        array_specific = new JSONArray();
        array_measurable = new JSONArray();
        array_achievable = new JSONArray();
        array_realistic = new JSONArray();
        array_timebased = new JSONArray();
        array_file_specific = new JSONArray();
        array_file_measurable = new JSONArray();
        array_file_achievable = new JSONArray();
        array_file_realistic = new JSONArray();
        array_file_timebased = new JSONArray();
        // Each non-empty name becomes {"id":20,"type":"file","value":name}; empty entries are
        // skipped. For example, ["a.jpg",""] gives one child. The same loop is repeated below for
        // the other four sections.
        for(int i = 0 ; i < list_file_name_specific.size() ; i++){
            if(!list_file_name_specific.get(i).equals("")){
                JSONObject object = new JSONObject();

                try {
                    object.put("id", 20);
                    object.put("type", "file");
                    object.put("value", list_file_name_specific.get(i));
                    array_file_specific.put(object);
                }catch (JSONException ex2) {
                    ex2.printStackTrace();
                }
            }
        }

        for(int i = 0 ; i < list_file_name_measurable.size() ; i++){
            if(!list_file_name_measurable.get(i).equals("")){
                JSONObject object = new JSONObject();

                try {
                    object.put("id", 20);
                    object.put("type", "file");
                    object.put("value", list_file_name_measurable.get(i));
                    array_file_measurable.put(object);
                }catch (JSONException ex2) {
                    ex2.printStackTrace();
                }
            }
        }

        for(int i = 0 ; i < list_file_name_achievable.size() ; i++){
            if(!list_file_name_achievable.get(i).equals("")){
                JSONObject object = new JSONObject();

                try {
                    object.put("id", 20);
                    object.put("type", "file");
                    object.put("value", list_file_name_achievable.get(i));
                    array_file_achievable.put(object);
                }catch (JSONException ex2) {
                    ex2.printStackTrace();
                }
            }
        }

        for(int i = 0 ; i < list_file_name_realistic.size() ; i++){
            if(!list_file_name_realistic.get(i).equals("")){
                JSONObject object = new JSONObject();

                try {
                    object.put("id", 20);
                    object.put("type", "file");
                    object.put("value", list_file_name_realistic.get(i));
                    array_file_realistic.put(object);
                }catch (JSONException ex2) {
                    ex2.printStackTrace();
                }
            }
        }

        for(int i = 0 ; i < list_file_name_timebased.size() ; i++){
            if(!list_file_name_timebased.get(i).equals("")){
                JSONObject object = new JSONObject();

                try {
                    object.put("id", 20);
                    object.put("type", "file");
                    object.put("value", list_file_name_timebased.get(i));
                    array_file_timebased.put(object);
                }catch (JSONException ex2) {
                    ex2.printStackTrace();
                }
            }
        }

        // All ten section objects share one try block. If any put throws, the puts after it in
        // this block are skipped, leaving later sections partly filled.
        try {
            object_attribute_group_specific.put("id", id_smart[0]);
            object_attribute_group_specific.put("type", "text");
            object_attribute_group_specific.put("value", input_specific.getText().toString());

            object_attribute_file_specific.put("id", id_sub_file[0]);
            object_attribute_file_specific.put("type", "file");
            object_attribute_file_specific.put("value", "");
            // The file group's own value is empty; the uploaded names sit only in its children
            // array.
            object_attribute_file_specific.put("children", array_file_specific);

            object_attribute_group_measurable.put("id", id_smart[1]);
            object_attribute_group_measurable.put("type", "text");
            object_attribute_group_measurable.put("value", input_measurable.getText().toString());

            object_attribute_file_measurable.put("id", id_sub_file[1]);
            object_attribute_file_measurable.put("type", "file");
            object_attribute_file_measurable.put("value", "");
            object_attribute_file_measurable.put("children", array_file_measurable);

            object_attribute_group_achievable.put("id", id_smart[2]);
            object_attribute_group_achievable.put("type", "text");
            object_attribute_group_achievable.put("value", input_achievable.getText().toString());

            object_attribute_file_achievable.put("id", id_sub_file[2]);
            object_attribute_file_achievable.put("type", "file");
            object_attribute_file_achievable.put("value", "");
            object_attribute_file_achievable.put("children", array_file_achievable);

            object_attribute_group_realistic.put("id", id_smart[3]);
            object_attribute_group_realistic.put("type", "text");
            object_attribute_group_realistic.put("value", input_realistic.getText().toString());

            object_attribute_file_realistic.put("id", id_sub_file[3]);
            object_attribute_file_realistic.put("type", "file");
            object_attribute_file_realistic.put("value", "");
            object_attribute_file_realistic.put("children", array_file_realistic);

            object_attribute_group_timebased.put("id", id_smart[4]);
            object_attribute_group_timebased.put("type", "text");
            object_attribute_group_timebased.put("value", input_time_based.getText().toString());

            object_attribute_file_timebased.put("id", id_sub_file[4]);
            object_attribute_file_timebased.put("type", "file");
            object_attribute_file_timebased.put("value", "");
            object_attribute_file_timebased.put("children", array_file_timebased);

            // Inside each section the text entry comes first and its file group second.
            array_specific.put(object_attribute_group_specific);
            array_specific.put(object_attribute_file_specific);

            array_measurable.put(object_attribute_group_measurable);
            array_measurable.put(object_attribute_file_measurable);

            array_achievable.put(object_attribute_group_achievable);
            array_achievable.put(object_attribute_file_achievable);

            array_realistic.put(object_attribute_group_realistic);
            array_realistic.put(object_attribute_file_realistic);

            array_timebased.put(object_attribute_group_timebased);
            array_timebased.put(object_attribute_file_timebased);
        }catch(JSONException ex2){
            ex2.printStackTrace();
        }

        //Attribute target description
        try {
            object_attribute_0.put("id", id_attribute[0]);
            object_attribute_0.put("type", "text");
            object_attribute_0.put("value", input_uraian_penentuan_target.getText().toString());
        } catch (JSONException ex2) {
            ex2.printStackTrace();
        }

        //Attributes Specific
        try {
            object_attribute_1.put("id", id_attribute[1]);
            object_attribute_1.put("type", "label");
            object_attribute_1.put("value", "");
            object_attribute_1.put("children", array_specific);
        }catch(JSONException ex2){
            ex2.printStackTrace();
        }

        //Attributes Measurable
        try {
            object_attribute_2.put("id", id_attribute[2]);
            object_attribute_2.put("type", "label");
            object_attribute_2.put("value", "");
            object_attribute_2.put("children", array_measurable);
        }catch(JSONException ex2){
            ex2.printStackTrace();
        }

        //Attributes Achievable
        try {
            object_attribute_3.put("id", id_attribute[3]);
            object_attribute_3.put("type", "label");
            object_attribute_3.put("value", "");
            object_attribute_3.put("children", array_achievable);
        }catch(JSONException ex2){
            ex2.printStackTrace();
        }

        //Attributes Realistic
        try {
            object_attribute_4.put("id", id_attribute[4]);
            object_attribute_4.put("type", "label");
            object_attribute_4.put("value", "");
            object_attribute_4.put("children", array_realistic);
        }catch(JSONException ex2){
            ex2.printStackTrace();
        }

        //Attributes Time based
        try {
            object_attribute_5.put("id", id_attribute[5]);
            object_attribute_5.put("type", "label");
            object_attribute_5.put("value", "");
            object_attribute_5.put("children", array_timebased);
        }catch(JSONException ex2){
            ex2.printStackTrace();
        }

        // array_attribute holds only the target description. array_attribute_group holds the five
        // sections in S, M, A, R, T order, the same order as the input fields.
        array_attribute.put(object_attribute_0);
        array_attribute_group.put(object_attribute_1);
        array_attribute_group.put(object_attribute_2);
        array_attribute_group.put(object_attribute_3);
        array_attribute_group.put(object_attribute_4);
        array_attribute_group.put(object_attribute_5);

        JSONObject object_attributes = new JSONObject();
        try {
            object_attributes.put("attributes", array_attribute);
        } catch (JSONException ex1) {
            ex1.printStackTrace();
        }

        JSONObject object_step = new JSONObject();
        try {
            object_step.put("id", id_steps);
        } catch (JSONException ex1) {
            ex1.printStackTrace();
        }

        // One object is built for each id in id_substeps. Index 0 gets the target array and the
        // other indexes get the same group array instance, so both share it and do not hold
        // separate copies.
        JSONObject object_substep[] = new JSONObject[3], object_2substep[] = new JSONObject[3];
        for(int i = 0 ; i < id_substeps.length ; i++){

            object_substep[i] = new JSONObject();
            try {
                object_substep[i].put("id", id_substeps[i]);
            }catch (JSONException ex2) {
                ex2.printStackTrace();
            }

            if(i == 0){
                try {
                    object_substep[i].put("attributes", array_attribute);
                }catch (JSONException ex2) {
                    ex2.printStackTrace();
                }
            }else{
                try {
                    object_substep[i].put("attributes", array_attribute_group);
                } catch (JSONException ex2) {
                    ex2.printStackTrace();
                }
            }

            object_2substep[i] = new JSONObject();
            try {
                object_2substep[i].put("substeps", object_substep[i]);
            } catch (JSONException ex1) {
                ex1.printStackTrace();
            }
        }

        // Only the substep objects at index 0 and 1 are placed in the substeps array that is sent.
        JSONArray array_sub_step = new JSONArray();
        array_sub_step.put(object_substep[0]);
        array_sub_step.put(object_substep[1]);

        //step object holding the substeps
        JSONObject object = new JSONObject();
        try {
            // id_step comes from the theme table in checkThemeIdKaizen, not from the "id_step"
            // extra that getBundle reads into id_steps.
            object.put("id", id_step);
            object.put("substeps", array_sub_step);
        } catch (JSONException ex1) {
            ex1.printStackTrace();
        }

        JSONObject data = new JSONObject();
        try{
            data.put("step", object);
        }catch (JSONException ex1) {
            ex1.printStackTrace();
        }

        // Logs the whole payload, including every field's text, before it is returned.
        Log.d("JSON", data.toString());

        return data;
    }

    /**
     * Themes 1 and 2 replace the step id and every id array together, so the arrays always come
     * from the same theme. Any other value leaves the previous set in place.
     */
    private void checkThemeIdKaizen(int id_kaizen_theme){
        if(id_kaizen_theme == 1){
            id_step = 15;
            id_substep = 44;
            id_substeps = new int[]{44, 45, 46};
            id_attribute = new int[]{109, 110, 111, 112, 113, 114, 115};
            id_smart = new int[]{33, 35, 37, 39, 41};
            id_sub_file = new int[]{34, 36, 38, 40, 42};

            Log.d("id step", String.valueOf(id_step));
            Log.d("id substep", String.valueOf(id_substep));
            for(int i = 0; i < id_attribute.length ; i++){
                Log.d("id attribute", String.valueOf(i)+" = "+String.valueOf(id_attribute[i]));
            }
        }else if(id_kaizen_theme == 2){
            id_step = 23;
            id_substep = 71;
            id_substeps = new int[]{71, 72, 76};
            id_attribute = new int[]{174, 175, 176, 177, 178, 179, 182};
            id_smart = new int[]{43, 45, 47, 49, 51};
            id_sub_file = new int[]{44, 46, 48, 50, 52};

            Log.d("id step", String.valueOf(id_step));
            Log.d("id substep", String.valueOf(id_substep));
            Log.d("id attributes", String.valueOf(id_attribute));
            for(int i = 0; i < id_attribute.length ; i++){
                Log.d("id attribute", String.valueOf(i)+" = "+String.valueOf(id_attribute[i]));
            }
        }
    }

    private void set_code(int code){
        this.code = code;
    }

    private int get_code(){
        return code;
    }

    /**
     * Rebuilds one section's list keeping only non-empty names, in order, by copying them to
     * tmp_list, clearing the list and adding them back. For example, ["a","","b"] becomes
     * ["a","b"]. A code outside 1 to 5 leaves every list as it is.
     */
    private void reinit_files(int code){
        List<String> tmp_list = new ArrayList<>();
        tmp_list.clear();
        if(code == 1){
            for(int i = 0 ; i < list_file_name_specific.size() ; i++){
                if(!list_file_name_specific.get(i).equals("") && !list_file_name_specific.get(i).equals(null)){
                    tmp_list.add(list_file_name_specific.get(i));
                }
            }
            list_file_name_specific.clear();
            list_file_name_specific.addAll(tmp_list);
        }else if(code == 2){
            for(int i = 0 ; i < list_file_name_measurable.size() ; i++){
                if(!list_file_name_measurable.get(i).equals("") && !list_file_name_measurable.get(i).equals(null)){
                    tmp_list.add(list_file_name_measurable.get(i));
                }
            }
            list_file_name_measurable.clear();
            list_file_name_measurable.addAll(tmp_list);
        }else if(code == 3){
            for(int i = 0 ; i < list_file_name_achievable.size() ; i++){
                if(!list_file_name_achievable.get(i).equals("") && !list_file_name_achievable.get(i).equals(null)){
                    tmp_list.add(list_file_name_achievable.get(i));
                }
            }
            list_file_name_achievable.clear();
            list_file_name_achievable.addAll(tmp_list);
        }else if(code == 4){
            for(int i = 0 ; i < list_file_name_realistic.size() ; i++){
                if(!list_file_name_realistic.get(i).equals("") && !list_file_name_realistic.get(i).equals(null)){
                    tmp_list.add(list_file_name_realistic.get(i));
                }
            }
            list_file_name_realistic.clear();
            list_file_name_realistic.addAll(tmp_list);
        }else if(code == 5){
            for(int i = 0 ; i < list_file_name_timebased.size() ; i++){
                if(!list_file_name_timebased.get(i).equals("") && !list_file_name_timebased.get(i).equals(null)){
                    tmp_list.add(list_file_name_timebased.get(i));
                }
            }
            list_file_name_timebased.clear();
            list_file_name_timebased.addAll(tmp_list);
        }
    }

    /**
     * Maps section 1 to 5 onto file_count index 0 to 4; any other code returns 0.
     */
    private int getFile_count(int code){
        int count = 0;
        if(code == 1){
            count = file_count[0];
        }else if(code == 2){
            count = file_count[1];
        }else if(code == 3){
            count = file_count[2];
        }else if(code == 4){
            count = file_count[3];
        }else if(code == 5){
            count = file_count[4];
        }
        return count;
    }

    /**
     * Adds one to the section's counter unless it is already 5; at 5 a toast is shown and the
     * counter stays. This is called on the main thread after a name is added to the list.
     */
    private void increment_file_count(int code)
    {
        if(code == 1){
            if(getFile_count(code) == 5){
                backgroundThreadShortToast(getApplicationContext(),"Maximum file is 5");
            }else{
                file_count[0]++;
            }
        }else if(code == 2){
            if(getFile_count(code) == 5){
                backgroundThreadShortToast(getApplicationContext(),"Maximum file is 5");
            }else{
                file_count[1]++;
            }
        }else if(code == 3){
            if(getFile_count(code) == 5){
                backgroundThreadShortToast(getApplicationContext(),"Maximum file is 5");
            }else{
                file_count[2]++;
            }
        }else if(code == 4){
            if(getFile_count(code) == 5){
                backgroundThreadShortToast(getApplicationContext(),"Maximum file is 5");
            }else{
                file_count[3]++;
            }
        }else if(code == 5){
            if(getFile_count(code) == 5){
                backgroundThreadShortToast(getApplicationContext(),"Maximum file is 5");
            }else{
                file_count[4]++;
            }
        }
    }

    /**
     * Subtracts one from the section's counter unless it is already 0, in which case only a toast
     * is shown.
     */
    private void decrement_file_count(int code)
    {
        if(code == 1){
            if (getFile_count(code) == 0)
            {
                backgroundThreadShortToast(getApplicationContext(),"Minimum file reached");
            }else{
                file_count[0]--;
            }
        }else if(code == 2){
            if (getFile_count(code) == 0)
            {
                backgroundThreadShortToast(getApplicationContext(),"Minimum file reached");
            }else{
                file_count[1]--;
            }
        }else if(code == 3){
            if (getFile_count(code) == 0)
            {
                backgroundThreadShortToast(getApplicationContext(),"Minimum file reached");
            }else{
                file_count[2]--;
            }
        }else if(code == 4){
            if (getFile_count(code) == 0)
            {
                backgroundThreadShortToast(getApplicationContext(),"Minimum file reached");
            }else{
                file_count[3]--;
            }
        }else if(code == 5){
            if (getFile_count(code) == 0)
            {
                backgroundThreadShortToast(getApplicationContext(),"Minimum file reached");
            }else{
                file_count[4]--;
            }
        }
    }

    /**
     * Opens the picker only while the section's list has fewer than five names. At exactly five a
     * toast is shown instead. Codes outside 1 to 5 do nothing.
     */
    private void do_upload(int code){
        if(code == 1){
            if(list_file_name_specific.size() == 5){
                backgroundThreadShortToast(getApplicationContext(),"Maximum file is 5");
            }else{
                chooseFile();
            }
        }else if(code == 2){
            if(list_file_name_measurable.size() == 5){
                backgroundThreadShortToast(getApplicationContext(),"Maximum file is 5");
            }else{
                chooseFile();
            }
        }else if(code == 3){
            if(list_file_name_achievable.size() == 5){
                backgroundThreadShortToast(getApplicationContext(),"Maximum file is 5");
            }else{
                chooseFile();
            }
        }else if(code == 4){
            if(list_file_name_realistic.size() == 5){
                backgroundThreadShortToast(getApplicationContext(),"Maximum file is 5");
            }else{
                chooseFile();
            }
        }else if(code == 5){
            if(list_file_name_timebased.size() == 5){
                backgroundThreadShortToast(getApplicationContext(),"Maximum file is 5");
            }else{
                chooseFile();
            }
        }
    }

    /**
     * The target field is chosen by the code field, not by any argument. uploadFile calls this
     * twice, first with the local name and then with the server's name, and both writes go to the
     * section that code points at when each call runs.
     */
    public void setFileName(String filename)
    {
        if(get_code() == 1){
            this.filename_specific = filename;
        }else if(get_code() == 2){
            this.filename_measurable = filename;
        }else if(get_code() == 3){
            this.filename_achievable = filename;
        }else if(get_code() == 4){
            this.filename_realistic = filename;
        }else if(get_code() == 5){
            this.filename_timebased = filename;
        }
    }

    /**
     * Builds one horizontal row holding a clickable name and a remove icon, and appends it to the
     * container for the section. Every section's row copies its layout params and styling from the
     * Specific template views, whatever the section. getWidth and getHeight give 0 if the template
     * has not been laid out yet.
     */
    private void add_layout_file(String filename, int code){
        // create LinearLayout holding one file row
        LinearLayout ll = new LinearLayout(getApplicationContext());
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setLayoutParams(layout_file_specific.getLayoutParams());

        //create text view styled like text_file_name_specific to be added in ll
        final TextView tv = new TextView(getApplicationContext());
        tv.setText(filename);
        tv.setBackgroundDrawable(text_file_name_specific.getBackground());
        tv.setTextColor(text_file_name_specific.getTextColors());
        tv.setWidth(text_file_name_specific.getWidth());
        tv.setHeight(text_file_name_specific.getHeight());
        tv.setPadding(10,20,20,10);
        tv.setGravity(text_file_name_specific.getGravity());
        tv.setLayoutParams(text_file_name_specific.getLayoutParams());
        tv.setTypeface(null, Typeface.ITALIC);
        // Tapping the name queues a download of the base download URL followed by the shown name
        // through the system DownloadManager, which posts a notification when the download
        // completes.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                URL url = new URL();
                DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                Uri uri = Uri.parse(url.getUrlDownload() + tv.getText().toString());
                DownloadManager.Request request = new DownloadManager.Request(uri);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                Long reference = downloadManager.enqueue(request);
                Toast.makeText(getApplicationContext(), "Downloading file " + tv.getText().toString(), Toast.LENGTH_SHORT).show();
            }
        });

        //create remove icon styled like img_remove_file_specific to be added in ll
        final ImageView icon_remove_file = new ImageView(getApplicationContext());
        // The remove icon uses the same drawable as the template icon, and its maximum size is
        // taken from the template's current size.
        icon_remove_file.setImageDrawable(img_remove_file_specific.getDrawable());
        icon_remove_file.setMaxWidth(img_remove_file_specific.getWidth());
        icon_remove_file.setMaxHeight(img_remove_file_specific.getHeight());
        icon_remove_file.setLayoutParams(img_remove_file_specific.getLayoutParams());

        //add text view and remove icon to ll
        ll.addView(tv);
        ll.addView(icon_remove_file);

        // Each branch attaches the row to its own container and gives the icon a handler for that
        // container. The handler captures the row, the name view and code, so removal later goes
        // to the same section the row was added to.
        if(code == 1){
            icon_remove_file.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // The row goes before the server replies and comes back if removal fails.
                    // remove_file removes the name from the list on success. List.remove drops
                    // only the first equal name, so with duplicate names one is removed per tap.
                    layout_file_specific.removeView(ll);
                    remove_file(tv.getText().toString(), tv.getText().toString(), code);
                }
            });
            // The new row goes to the end of the container, so rows appear in upload order;
            // requestFocus asks for focus on the new row.
            layout_file_specific.addView(ll);
            ll.requestFocus();
        }else if(code == 2){
            icon_remove_file.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    layout_file_measurable.removeView(ll);
                    remove_file(tv.getText().toString(), tv.getText().toString(), code);
                }
            });
            layout_file_measurable.addView(ll);
            ll.requestFocus();
        }else if(code == 3){
            icon_remove_file.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    layout_file_achievable.removeView(ll);
                    remove_file(tv.getText().toString(), tv.getText().toString(), code);
                }
            });
            layout_file_achievable.addView(ll);
            ll.requestFocus();
        }else if(code == 4){
            icon_remove_file.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    layout_file_realistic.removeView(ll);
                    remove_file(tv.getText().toString(), tv.getText().toString(), code);
                }
            });
            layout_file_realistic.addView(ll);
            ll.requestFocus();
        }else if(code == 5){
            icon_remove_file.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    layout_file_timebased.removeView(ll);
                    remove_file(tv.getText().toString(), tv.getText().toString(), code);
                }
            });
            layout_file_timebased.addView(ll);
            ll.requestFocus();
        }
    }

    public void chooseFile()
    {
        String[] mimeTypes =
                {
                        "image/*"
                };


        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.setType(mimeTypes.length == 1 ? mimeTypes[0] : "*/*");
            if (mimeTypes.length > 0) {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            }
        } else {
            String mimeTypesStr = "";
            for (String mimeType : mimeTypes) {
                mimeTypesStr += mimeType + "|";
            }
            intent.setType(mimeTypesStr.substring(0,mimeTypesStr.length() - 1));
        }
        // The result comes back to onActivityResult tagged with REQUEST_CODE.
        startActivityForResult(Intent.createChooser(intent,"ChooseFile"), REQUEST_CODE);
    }

    public void setUri(Uri uri){
        this.uri = uri;
    }
    //check the result activity
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only a picker result with RESULT_OK and a non-null intent is handled; a cancel or any
        // other request code is ignored.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            if (data != null) {
                setUri(data.getData());
                String path = PathUtils.getPath(this, data.getData());
                File file = new File(path);
                // The size is counted in whole kilobytes, rounded down. A 5,000,000 byte file
                // gives 4882 and is rejected; a 4,000,000 byte file gives 3906 and is uploaded, so
                // the limit is 4000 KB, or 4,096,000 bytes.
                int size = Integer.parseInt(String.valueOf(file.length()/1024));
                Log.d("File", String.valueOf(file));
                Log.d("File size", String.valueOf(size));
                if(size > 4000){
                    Toast.makeText(this, "Maximum file size is 4 MB", Toast.LENGTH_LONG).show();
                }else{
                    // The section passed on is the one stored by the last attach tap.
                    uploadFile(data.getData(), get_code());
                }
            }
        }
    }

    /**
     * Shows a modal progress dialog, then posts a multipart form with a "title" part and a "file"
     * part sent with the image/jpg media type. OkHttp runs the callbacks off the main thread, so
     * every toast goes through backgroundThreadShortToast and every list or view change goes
     * through runOnUiThread.
     */
    public void uploadFile(Uri uri, final int code){
        final ProgressDialog loading = ProgressDialog.show(this, "Uploading", "Please Wait", true);
        loading.setCancelable(false);
        loading.show();
        URL url = new URL();
        MediaType MEDIA_TYPE = MediaType.get("image/jpg");
        OkHttpClient client = new OkHttpClient();
        String path = PathUtils.getPath(this, uri);
        // The name is everything after the last "/". For example, "/storage/x/IMG_1.jpg" gives
        // "IMG_1.jpg"; a path with no slash is kept whole because lastIndexOf returns -1.
        String filename = path.substring(path.lastIndexOf("/") + 1);
        Log.d("path", path);
        Log.d("filename", filename);
        // The local file name is stored first. If the server reply has a "file" object with a
        // "filename", that name replaces it; otherwise the upload is reported as failed and nothing
        // is listed.
        setFileName(filename);
        RequestBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("title", filename)
                .addFormDataPart("file", filename, RequestBody.create(MEDIA_TYPE, new File(path)))
                .build();
        Request request = new Request.Builder().url(url.getUrlUpload()).post(requestBody).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e)
            {
                // A network failure only closes the dialog and shows a toast; no list, row or
                // counter changes.
                loading.dismiss();
                e.printStackTrace();
                Log.e("response", call.request().body().toString());
                backgroundThreadShortToast(getApplicationContext(),"Error while uploading file");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                // The body can be read only once, so it is kept in responseString for both the log
                // and the parse.
                String responseString = response.body().string();
                Log.d("response", responseString);
                boolean uploaded = false;
                try {
                    JSONObject JsonObj = new JSONObject(responseString);
                    // getString turns the nested "file" object into text and it is parsed again.
                    // For example, {"file":{"filename":"abc.jpg"}} gives "abc.jpg". A missing key
                    // or malformed reply throws, and uploaded stays false.
                    JSONObject file = new JSONObject(JsonObj.getString("file"));
                    String filename = file.getString("filename");
                    Log.d("filename", filename);
                    setFileName(filename);
                    // Set only after the name was parsed, so success needs both a readable name
                    // and a 2xx status.
                    uploaded = response.isSuccessful();
                }catch (JSONException ex){
                    ex.printStackTrace();
                }
                loading.dismiss();
                if(!uploaded){
                    backgroundThreadShortToast(getApplicationContext(),"Error while uploading file");
                    return;
                }
                if(code == 1){
                    backgroundThreadShortToast(getApplicationContext(),"Uploaded : "+getFilenameSpecific());
                }else if(code == 2){
                    backgroundThreadShortToast(getApplicationContext(),"Uploaded : "+getFilenameMeasurable());
                }else if(code == 3){
                    backgroundThreadShortToast(getApplicationContext(),"Uploaded : "+getFilenameAchievable());
                }else if(code == 4){
                    backgroundThreadShortToast(getApplicationContext(),"Uploaded : "+getFilenameRealistic());
                }else if(code == 5){
                    backgroundThreadShortToast(getApplicationContext(),"Uploaded : "+getFilenameTimebased());
                }
                // The list, the row and the counter are changed together on the main thread, the
                // same thread that reads the lists in do_upload and getDataKaizen.
                StepSGIA2_1Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(code == 1){
                            list_file_name_specific.add(getFilenameSpecific());
                            add_layout_file(getFilenameSpecific(), code);
                            increment_file_count(code);
                        }else if(code == 2){
                            list_file_name_measurable.add(getFilenameMeasurable());
                            add_layout_file(getFilenameMeasurable(), code);
                            increment_file_count(code);
                        }else if(code == 3){
                            list_file_name_achievable.add(getFilenameAchievable());
                            add_layout_file(getFilenameAchievable(), code);
                            increment_file_count(code);
                        }else if(code == 4){
                            list_file_name_realistic.add(getFilenameRealistic());
                            add_layout_file(getFilenameRealistic(), code);
                            increment_file_count(code);
                        }else if(code == 5){
                            list_file_name_timebased.add(getFilenameTimebased());
                            add_layout_file(getFilenameTimebased(), code);
                            increment_file_count(code);
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns the last name written by setFileName for this section; null until a name has been
     * set.
     */
    public String getFilenameSpecific(){
        return this.filename_specific;
    }

    public String getFilenameMeasurable(){
        return this.filename_measurable;
    }

    public String getFilenameAchievable(){
        return this.filename_achievable;
    }

    public String getFilenameRealistic(){
        return this.filename_realistic;
    }

    public String getFilenameTimebased(){
        return this.filename_timebased;
    }

    /**
     * Asks the server to delete create_filename, sent as {"filename":...}. On a successful response
     * it drops edit_filename from the section list, compacts the list and lowers the file counter.
     * On failure a toast is shown and the file row is put back.
     */
    private void remove_file(String create_filename, final String edit_filename, final int code){
        // The dialog cannot be cancelled, so the screen stays blocked until one of the callbacks
        // dismisses it.
        final ProgressDialog loading = ProgressDialog.show(this, "Removing file", "Please Wait", true);
        loading.setCancelable(false);
        loading.show();
        URL url = new URL();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        OkHttpClient client = new OkHttpClient();
        JSONObject obj = new JSONObject();
        try {
            obj.put("filename", create_filename);
        }catch (JSONException ex1){
            ex1.printStackTrace();
        }
        // The body has the form {"filename":"abc.jpg"}; if the put failed, it is sent as an empty
        // object.
        RequestBody body = RequestBody.create(JSON, obj.toString());
        // The content type is set both by the body's media type and by an explicit header.
        Request request = new Request.Builder().url(url.getUrlRemoveFile()).post(body).addHeader("content-type", "application/json; charset=utf-8").build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e)
            {
                loading.dismiss();
                Log.e("response", call.request().body().toString());
                backgroundThreadShortToast(getApplicationContext(),"Error while removing file");
                restore_file_row(edit_filename, code);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                // Only a successful HTTP response counts as success here.
                loading.dismiss();
                // An error status closes the response without reading it and puts the row back, so
                // the list and counter stay as they were.
                if(!response.isSuccessful()){
                    response.close();
                    backgroundThreadShortToast(getApplicationContext(),"Error while removing file");
                    restore_file_row(edit_filename, code);
                    return;
                }
                String responseString = response.body().string();
                Log.d("response", responseString);
                backgroundThreadShortToast(getApplicationContext(),"File successfully removed");
                // The list and counter are changed on the main thread, where uploads also add to
                // them. The row was already taken out of the layout by the click handler.
                StepSGIA2_1Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(code == 1){
                            list_file_name_specific.remove(edit_filename);
                            reinit_files(code);
                            decrement_file_count(code);
                        }else if(code == 2){
                            list_file_name_measurable.remove(edit_filename);
                            reinit_files(code);
                            decrement_file_count(code);
                        }else if(code == 3){
                            list_file_name_achievable.remove(edit_filename);
                            reinit_files(code);
                            decrement_file_count(code);
                        }else if(code == 4){
                            list_file_name_realistic.remove(edit_filename);
                            reinit_files(code);
                            decrement_file_count(code);
                        }else if(code == 5){
                            list_file_name_timebased.remove(edit_filename);
                            reinit_files(code);
                            decrement_file_count(code);
                        }
                    }
                });
            }
        });
    }

    /**
     * The row is built again with add_layout_file and appended at the end of its container, so a
     * restored row moves to the bottom. For example, with rows a, b, c, a failed removal of b
     * leaves a, c, b.
     */
    private void restore_file_row(final String file_name, final int code){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // add_layout_file changes views, so it must run on the main thread; this method is
                // called from OkHttp callback threads.
                add_layout_file(file_name, code);
            }
        });
    }

    /*******************************************************************/
    /**************** METHOD postData() *********************/
    /*******************************************************************/
    public void postData(String url, JSONObject content){
        // The non-cancellable dialog blocks further taps until the request finishes or fails.
        final ProgressDialog loading = ProgressDialog.show(this, "Loading", "Please Wait", true);
        loading.setCancelable(false);
        loading.show();

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        OkHttpClient client = new OkHttpClient();
        // The JSON tree is sent as its compact toString form.
        RequestBody body = RequestBody.create(JSON, content.toString());
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .addHeader("content-type", "application/json; charset=utf-8")
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure the screen stays open with the entered data, so the user
                // can submit again.
                Log.e("response", call.request().body().toString());
                backgroundThreadShortToast(getApplicationContext(),"Error while inserting kaizen data");
                loading.dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A successful HTTP response is reported as success and closes the screen with
                // finish(); an error status shows an error toast and keeps the screen open. The
                // body string is consumed here by the log call.
                Log.d("response", response.body().string());
                if(!response.isSuccessful()){
                    backgroundThreadShortToast(getApplicationContext(),"Error while inserting kaizen data");
                    loading.dismiss();
                    return;
                }
                backgroundThreadShortToast(getApplicationContext(),"Kaizen data successfully inserted");
                loading.dismiss();
                // finish() closes this screen after a successful insert and returns to the
                // previous screen.
                finish();
            }
        });
    }

    /**
     * Toast can be shown from any thread because the work is posted to the main looper. A null
     * context or message shows nothing.
     */
    public static void backgroundThreadShortToast(final Context context, final String msg) {
        if (context != null && msg != null) {
            // A new Handler on the main looper is made per call; the runnable runs later, after
            // the calling thread has moved on.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
