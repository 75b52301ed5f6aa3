package com.garleno.klagen;

import android.app.Activity;
import android.app.DatePickerDialog;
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StepSGIA5_1Activity extends AppCompatActivity {
    /**
     * Public static handle assigned to this instance in setParams, so it points at the most
     * recently created screen of this class.
     */
    public static Activity step_sgia_5_1;
    private ImageView img_back, img_remove_file;
    private Button btn_submit, btn_save_draft, button_upload;
    private Dialog dialog;
    private TextView text_kaizen_title, text_file_name;
    /**
     * params and code name the target of a pending upload: params is the side (1 for Before, any
     * other value for After) and code is the zero-based block index. An upload button sets both
     * before the picker opens, and uploadFile reads them again when the server answers, so they
     * bridge the gap while the picker and the upload run.
     */
    private int id_kaizen_theme, id_steps, id_kaizen, id_subfile,params, code;
    /**
     * Per-block file counters, one slot per block and side, reset to zeros by generateData;
     * increment_file_count keeps each slot at 5 or less and do_upload refuses to open the picker
     * once a slot reaches 5.
     */
    private int[] file_count_before, file_count_after;
    private String kaizen_title, filename;
    private Uri uri;
    private LinearLayout layout_melaksanakan_perbaikan;
    /**
     * Containers for each block's file rows, appended by generateLayout in block order, so index i
     * must be block i; removeLayoutFile empties both lists before a revise or draft reload
     * rebuilds the blocks.
     */
    private List<LinearLayout> layout_files_before = new ArrayList<>();
    private List<LinearLayout> layout_files_after = new ArrayList<>();
    /**
     * Uploaded or loaded file names per block, one inner list per block created by generateData;
     * uploadFile and the delete icon in add_layout_file edit the inner lists, and getDataKaizen
     * and createDraft copy them into the fixed 5-column grids.
     */
    private List<List<String>> list_files_before = new ArrayList<>();
    private List<List<String>> list_files_after = new ArrayList<>();
    /**
     * Staging for file names parsed from a response. generateData clears list_files_before/after,
     * so the names wait here until the blocks exist and are then replayed into the lists and row
     * views.
     */
    private List<List<String>> temp_files_before = new ArrayList<>();
    private List<List<String>> temp_files_after = new ArrayList<>();
    /**
     * Grid of one row per block by 5 columns, one column per allowed file, with empty strings
     * marking unused cells; rebuilt from the lists before each JSON build and passed as extras to
     * the next activity.
     */
    private String[][] array_list_files_before = new String[0][5], array_list_files_after = new String[0][5];
    private static final int REQUEST_CODE = 1;
    private boolean is_revise;
    private RequestQueue request_queue;
    /**
     * Load generation counter. Each base load takes the incremented value as its token, and
     * getDataRevise and getPreviousStep drop a response whose token no longer matches, so the most
     * recently started load, including a draft import, is the one that fills the screen.
     */
    private int data_load;

    /**
     * For each block, its EditTexts in the order Perbaikan, Before, After, When; createDraft and
     * getDataKaizen depend on this order, mapping position j to the j-th name, type and id, and
     * submit validates them in the same order.
     */
    private List<List<EditText>> list_entity = new ArrayList<>();
    /**
     * The starting ids equal the theme 1 set in checkThemeIdKaizen and stay in force for any theme
     * that method doesn't handle; id_step is also set by getDraft for themes 1, 2, 6 and 7.
     */
    private int id_step         = 18;
    private int id_substep      = 57;
    /**
     * Indexed by an EditText's position within its block in getDataKaizen; since each block holds
     * four fields, only positions 0 to 3 of this array and of attribute_name are read.
     */
    private int[] id_attribute  = {145, 146, 147, 148, 149};
    private String[] attribute_name = {"Rencana Perbaikan", "Before", "After", "When (Waktu terlaksana)", "File"};
    /**
     * id_child_1 holds, in order, the Before text id, the Before label id, the After text id and
     * the After label id; id_child_2 holds the file-entry id for Before then After, as
     * getDataKaizen uses them.
     */
    private int[] id_child_1    = {55, 56, 57, 57};
    private int[] id_child_2    = {21, 22};
    /**
     * One-based step position taken from the extras; getDataRevise reads steps[step - 1] of the
     * kaizen data.
     */
    private int step;
    /**
     * Pattern dd-MM-yyyy in the US locale: two-digit day, two-digit month and four-digit year
     * joined by dashes.
     */
    private SimpleDateFormat dateFormatter;
    private DatePickerDialog datePickerDialog;

    /**
     * Inflates the layout before setup, since setup finds every bound view in it through
     * findViewById.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sgia_5_1);
        setup();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Stops the shared Volley queue so requests still waiting in it are not dispatched after
        // the screen is gone; the OkHttp calls started by this screen are separate and keep
        // running.
        if (request_queue != null) {
            request_queue.stop();
        }
        super.onDestroy();
    }

    /**
     * Creates the queue on first use with the application context, so every Volley request of this
     * screen shares one queue and onDestroy has a single queue to stop.
     */
    private RequestQueue getRequestQueue() {
        if (request_queue == null) {
            request_queue = Volley.newRequestQueue(getApplicationContext());
        }
        return request_queue;
    }

    /**
     * The order matters: setParams binds btn_submit and the template views before getBundle
     * relabels the button, checkThemeIdKaizen needs id_kaizen_theme from the extras, and
     * checkRevise and getDraft then send their requests in parallel; a yes on getDraft's import
     * prompt replaces whatever checkRevise loaded.
     */
    private void setup(){
        setParams();
        getBundle();
        setToolbarTitle();
        setOnClick();
        checkThemeIdKaizen(id_kaizen_theme);
        checkRevise();
        getDraft();
    }

    private void getBundle() {
        Bundle extras = getIntent().getExtras();
        // Without extras every id becomes -1, so checkThemeIdKaizen and getDraft match no theme
        // and the requests carry -1 as the kaizen id. With extras, a missing int key reads as 0
        // and a missing boolean as false, which are Bundle's defaults.
        if (extras == null){
            kaizen_title = null;
            id_kaizen_theme = -1;
            id_kaizen = -1;
            id_steps = -1;
            step = -1;
            is_revise = false;
        } else {
            kaizen_title = extras.getString("kaizen_title");
            id_kaizen_theme = extras.getInt("id_kaizen_theme");
            id_kaizen = extras.getInt("id_kaizen");
            id_steps = extras.getInt("id_step");
            step = extras.getInt("step");
            is_revise = extras.getBoolean("is_revise");

            // Themes 6 and 7 don't post from this screen; submit opens the next step activity
            // instead, so the button is relabelled NEXT.
            if (id_kaizen_theme == 6 || id_kaizen_theme == 7){
                btn_submit.setText("NEXT");
            }
        }
        Log.d("id_step", String.valueOf(id_steps));
    }

    /**
     * Checks whether a saved draft exists for this kaizen and step and, if so, offers to import
     * it. The step id depends on the theme; a theme outside 1, 2, 6 and 7 keeps whatever id_step
     * already holds. Only the prompt follows from a response: an error status, a transport failure
     * or a malformed body just closes the progress dialog.
     */
    private void getDraft(){
        if (id_kaizen_theme == 1) {
            id_step = 18;
        } else if (id_kaizen_theme == 2) {
            id_step = 26;
        }else if (id_kaizen_theme == 6) {
            id_step = 34;
        } else if (id_kaizen_theme == 7) {
            id_step = 38;
        }
        URL url = new URL();
        final String url_get_draft_steps = url.getUrlGetDraftStep(id_kaizen, id_step);
        Log.d("checking_draft", url_get_draft_steps);

        // The user and token are read once here; the anonymous request's getHeaders uses them when
        // Volley sends the request.
        final Users user = SharedPreferencesManager.getInstance(this).getUser();
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait");
        progressDialog.show();
        // Volley delivers both listeners on the main thread, so they can dismiss the dialog and
        // touch views directly.
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, url_get_draft_steps,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        try {
                            JSONObject obj = new JSONObject(response);
                            Log.d("response", obj.toString());
                            // getString turns a JSON boolean true into the string "true", so
                            // either form passes; a null or absent data field means there is no
                            // draft, and nothing is shown.
                            if(obj.getString("status").equals("true") && !obj.isNull("data")) {
                                continueFromDraft();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + user.getToken());
                return params;
            }
        };
        getRequestQueue().add(stringRequest);
    }

    /**
     * Reuses the single Dialog created in setParams, replacing its content with the import prompt;
     * the transparent window background lets the layout's own shape show. No keeps the blocks
     * loaded by checkRevise; yes closes the dialog first and then starts loadDataFromDraft.
     */
    private void continueFromDraft(){
        dialog.setContentView(R.layout.import_draft);

        Button btn_yes = (Button) dialog.findViewById(R.id.btn_yes);
        Button btn_no = (Button) dialog.findViewById(R.id.btn_no);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.show();

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                loadDataFromDraft();
            }
        });
    }

    /**
     * Replaces the current blocks with the saved draft. Incrementing data_load makes any revise or
     * previous-step response still pending be ignored, since their tokens no longer match; the
     * response of this method has no token check of its own.
     */
    private void loadDataFromDraft(){
        removeLayoutFile();
        data_load++;
        URL url = new URL();
        String url_get_draft = url.getUrlGetDraftStep(id_kaizen, id_step);
        Users user = SharedPreferencesManager.getInstance(this).getUser();

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait");
        progressDialog.show();

        // The value and staging lists are cleared when the request is sent rather than when it
        // returns, so until the response arrives they are empty while the old blocks are still on
        // screen.
        list_perbaikan.clear();
        list_before.clear();
        list_after.clear();
        list_when.clear();
        temp_files_before.clear();
        temp_files_after.clear();

        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, url_get_draft,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        try {
                            JSONObject obj = new JSONObject(response);
                            // Walks data, then each step's substeps, then each substep's
                            // attributes and their children. A child named Perbaikan or When adds
                            // one value to its list; a Before or After child holds an Uraian text
                            // plus nodes whose own children of type file carry the file names.
                            if(obj.getString("status").equals("true") && !obj.getString("status").equals(null)) {
                                JSONArray json_array_steps = new JSONArray(obj.getString("data"));
                                for (int i = 0; i < json_array_steps.length(); i++) {
                                    JSONObject step = new JSONObject(json_array_steps.getString(i));
                                    JSONArray json_array_substeps = new JSONArray(step.getString("substeps"));
                                    for (int j = 0; j < json_array_substeps.length(); j++) {
                                        JSONObject substep = new JSONObject(json_array_substeps.getString(j));
                                        JSONArray json_array_attributes = new JSONArray(substep.getString("attributes"));
                                        for (int b = 0; b < json_array_attributes.length(); b++) {
                                            JSONObject attribute = new JSONObject(json_array_attributes.getString(b));
                                            // A fresh pair of file lists is made per attribute and
                                            // added to temp_files at the end of that attribute
                                            // even when empty, so temp_files_before index i is the
                                            // i-th attribute across all substeps; block i receives
                                            // those files only when attributes and Perbaikan
                                            // values line up one to one.
                                            List<String> files_before = new ArrayList<>(), files_after = new ArrayList<>();
                                            if (attribute.has("children") && !attribute.isNull("children")) {
                                                JSONArray json_array_childrens_1 = new JSONArray(attribute.getString("children"));
                                                for (int c = 0; c < json_array_childrens_1.length(); c++) {
                                                    JSONObject child_1 = new JSONObject(json_array_childrens_1.getString(c));
                                                    Log.d("child1", child_1.getString("name"));
                                                    if (child_1.getString("name").equals("Perbaikan"))
                                                        list_perbaikan.add(child_1.getString("value"));
                                                    if (child_1.getString("name").equals("When (Waktu terlaksana)"))
                                                        list_when.add(child_1.getString("value"));
                                                    if (child_1.getString("name").equals("Before")) {
                                                        if (child_1.has("children") && !child_1.isNull("children")) {
                                                            JSONArray json_array_childrens_2 = new JSONArray(child_1.getString("children"));
                                                            for (int d = 0; d < json_array_childrens_2.length(); d++) {
                                                                JSONObject child_2 = new JSONObject(json_array_childrens_2.getString(d));
                                                                if(child_2.getString("name").equals("Uraian"))
                                                                    list_before.add(child_2.getString("value"));
                                                                else {
                                                                    if (child_2.has("children") && !child_2.isNull("children")) {
                                                                        JSONArray json_array_childrens_3 = new JSONArray(child_2.getString("children"));
                                                                        for (int e = 0; e < json_array_childrens_3.length(); e++) {
                                                                            JSONObject child_3 = new JSONObject(json_array_childrens_3.getString(e));
                                                                            // Entries of other types, and file entries whose
                                                                            // value is empty, are skipped.
                                                                            if (child_3.getString("type").equals("file") && !child_3.getString("value").equals("")) {
                                                                                Log.d("file ", child_3.getString("value"));
                                                                                files_before.add(child_3.getString("value"));
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                    if (child_1.getString("name").equals("After")) {
                                                        if (child_1.has("children") && !child_1.isNull("children")) {
                                                            JSONArray json_array_childrens_2 = new JSONArray(child_1.getString("children"));
                                                            for (int d = 0; d < json_array_childrens_2.length(); d++) {
                                                                JSONObject child_2 = new JSONObject(json_array_childrens_2.getString(d));
                                                                if(child_2.getString("name").equals("Uraian"))
                                                                    list_after.add(child_2.getString("value"));
                                                                else {
                                                                    if (child_2.has("children") && !child_2.isNull("children")) {
                                                                        JSONArray json_array_childrens_3 = new JSONArray(child_2.getString("children"));
                                                                        for (int e = 0; e < json_array_childrens_3.length(); e++) {
                                                                            JSONObject child_3 = new JSONObject(json_array_childrens_3.getString(e));
                                                                            if (child_3.getString("type").equals("file") && !child_3.getString("value").equals("")) {
                                                                                Log.d("file ", child_3.getString("value"));
                                                                                files_after.add(child_3.getString("value"));
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            temp_files_before.add(files_before);
                                            temp_files_after.add(files_after);
                                        }
                                    }
                                }
                            }
                            // The blocks are rebuilt even when status isn't "true": the lists are
                            // then empty and the screen ends up with no blocks. list_before,
                            // list_after and list_when must hold at least as many entries as
                            // list_perbaikan, because generateData reads index i of each.
                            generateData(list_perbaikan.size(), list_perbaikan, list_before, list_after, list_when);
                            // Replays the staged names after generateData has created the empty
                            // inner lists and containers; each name goes into the list, gets a row
                            // view and raises the counter. Example: temp_files_before = [[a, b],
                            // []] puts a and b under block 0, leaves block 1 empty and ends with
                            // file_count_before = {2, 0}.
                            for(int i = 0; i < temp_files_before.size(); i++){
                                for(int j = 0; j < temp_files_before.get(i).size(); j++){
                                    Log.d("file_before " + String.valueOf(i) + "|" + String.valueOf(j), temp_files_before.get(i).get(j));
                                    list_files_before.get(i).add(temp_files_before.get(i).get(j));
                                    add_layout_file(temp_files_before.get(i).get(j), 1, i);
                                    increment_file_count(1, i);
                                }
                            }
                            // The After names are replayed the same way, into list_files_after and
                            // the After containers, with side 2.
                            for(int i = 0; i < temp_files_after.size(); i++){
                                for(int j = 0; j < temp_files_after.get(i).size(); j++){
                                    Log.d("file_after" + String.valueOf(i) + "|" + String.valueOf(j), temp_files_after.get(i).get(j));
                                    list_files_after.get(i).add(temp_files_after.get(i).get(j));
                                    add_layout_file(temp_files_after.get(i).get(j), 2, i);
                                    increment_file_count(2, i);
                                }
                            }
                        } catch (JSONException e) {
                            // A draft that can't be parsed falls back to checkRevise, which
                            // reloads the base data with a new token.
                            e.printStackTrace();
                            checkRevise();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        // A transport or HTTP error falls back to the base data in the same way.
                        checkRevise();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + user.getToken());
                return params;
            }
        };
        getRequestQueue().add(stringRequest);
    }

    /**
     * Only the lists are emptied here; the row views disappear when generateData calls
     * removeAllViews. layout_files_before/after must be empty before generateLayout runs, because
     * generateLayout appends and block i has to land at index i.
     */
    private void removeLayoutFile(){
        list_files_before.clear();
        list_files_after.clear();
        layout_files_before.clear();
        layout_files_after.clear();
    }

    /**
     * Picks the base data source: when revising, the kaizen's saved values for this step;
     * otherwise the items of an earlier step, which produce blocks with empty fields.
     */
    private void checkRevise(){
        if(is_revise){
            getDataRevise();
        } else {
            getPreviousStep(id_kaizen_theme);
        }
    }

    /**
     * Loads the kaizen's saved values for this step and rebuilds the blocks and file rows from
     * them. The token taken from data_load is checked in the response, so a draft import started
     * meanwhile takes precedence.
     */
    private void getDataRevise() {
        removeLayoutFile();
        final int load = ++data_load;
        URL url = new URL();
        String url_get_data = url.getUrlKaizen()+id_kaizen;
        final ProgressDialog progressDialog = new ProgressDialog(this);
        Users user = SharedPreferencesManager.getInstance(this).getUser();

        progressDialog.setMessage("Please wait");
        progressDialog.show();

        list_perbaikan.clear();
        list_before.clear();
        list_after.clear();
        list_when.clear();
        temp_files_before.clear();
        temp_files_after.clear();

        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, url_get_data,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        // A later load has started since this request was sent, so the response is
                        // dropped right after its progress dialog is closed.
                        if (load != data_load) return;
                        try {
                            JSONObject obj = new JSONObject(response);
                            // This endpoint reports through a success key, unlike the draft
                            // endpoint's status key; getString again accepts a boolean true.
                            if(obj.getString("success").equals("true") && !obj.isNull("data")) {
                                JSONObject json_object_data = obj.getJSONObject("data");
                                JSONArray json_array_steps = new JSONArray(json_object_data.getString("steps"));
                                for(int i=0; i < json_array_steps.length(); i++){
                                    // step here is the int field, because the JSONObject of the
                                    // same name is declared only inside this block; only
                                    // steps[step - 1] is read. Example: step 5 reads index 4, and
                                    // a step of 0 or less matches no index.
                                    if(i == (step-1)) {
                                        JSONObject step = new JSONObject(json_array_steps.getString(i));
                                        JSONObject json_object_data_child = step.getJSONObject("data");
                                        JSONArray json_array_substeps = new JSONArray(json_object_data_child.getString("substeps"));
                                        for(int j=0; j < json_array_substeps.length(); j++){
                                            JSONObject substep = new JSONObject(json_array_substeps.getString(j));
                                            // Only the substep named "Melaksanakan Perbaikan"
                                            // feeds the blocks; all other substeps of the step are
                                            // passed over.
                                            if(substep.getString("name").equals("Melaksanakan Perbaikan")) {
                                                JSONArray json_array_attributes = new JSONArray(substep.getString("attributes"));
                                                for(int b=0; b < json_array_attributes.length(); b++){
                                                    JSONObject attribute = new JSONObject(json_array_attributes.getString(b));
                                                    Log.d("attribute", attribute.getString("name"));
                                                    if (attribute.has("children") && !attribute.isNull("children")) {
                                                        JSONArray json_array_childrens_1 = new JSONArray(attribute.getString("children"));
                                                        for(int c = 0; c < json_array_childrens_1.length(); c++){
                                                            JSONObject child_1 = new JSONObject(json_array_childrens_1.getString(c));
                                                            Log.d("child1", child_1.getString("name"));
                                                            if(child_1.getString("name").equals("Perbaikan"))
                                                                list_perbaikan.add(child_1.getString("value"));
                                                            if(child_1.getString("name").equals("When (Waktu terlaksana)"))
                                                                list_when.add(child_1.getString("value"));
                                                            if(child_1.getString("name").equals("Before")) {
                                                                if (child_1.has("children") && !child_1.isNull("children")) {
                                                                    JSONArray json_array_childrens_2 = new JSONArray(child_1.getString("children"));
                                                                    for(int d = 0; d < json_array_childrens_2.length(); d++){
                                                                        JSONObject child_2 = new JSONObject(json_array_childrens_2.getString(d));
                                                                        if(child_2.getString("name").equals("Uraian"))
                                                                            list_before.add(child_2.getString("value"));
                                                                        else {
                                                                            if (child_2.has("children") && !child_2.isNull("children")) {
                                                                                JSONArray json_array_childrens_3 = new JSONArray(child_2.getString("children"));
                                                                                // Unlike the draft path, a file list is added per
                                                                                // non-Uraian Before or After node that has a
                                                                                // children array, so temp_files_before index i is
                                                                                // the i-th such node; each block is expected to
                                                                                // carry exactly one of these nodes per side.
                                                                                List<String> files = new ArrayList<>();
                                                                                for (int e = 0; e < json_array_childrens_3.length(); e++) {
                                                                                    JSONObject child_3 = new JSONObject(json_array_childrens_3.getString(e));
                                                                                    if (child_3.getString("type").equals("file") && !child_3.getString("value").equals("")) {
                                                                                        Log.d("file ", child_3.getString("value"));
                                                                                        files.add(child_3.getString("value"));
                                                                                    }
                                                                                }
                                                                                temp_files_before.add(files);
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                            if(child_1.getString("name").equals("After")) {
                                                                if (child_1.has("children") && !child_1.isNull("children")) {
                                                                    JSONArray json_array_childrens_2 = new JSONArray(child_1.getString("children"));
                                                                    for(int d = 0; d < json_array_childrens_2.length(); d++){
                                                                        JSONObject child_2 = new JSONObject(json_array_childrens_2.getString(d));
                                                                        if(child_2.getString("name").equals("Uraian"))
                                                                            list_after.add(child_2.getString("value"));
                                                                        else {
                                                                            if (child_2.has("children") && !child_2.isNull("children")) {
                                                                                JSONArray json_array_childrens_3 = new JSONArray(child_2.getString("children"));
                                                                                List<String> files = new ArrayList<>();
                                                                                for (int e = 0; e < json_array_childrens_3.length(); e++) {
                                                                                    JSONObject child_3 = new JSONObject(json_array_childrens_3.getString(e));
                                                                                    if (child_3.getString("type").equals("file") && !child_3.getString("value").equals("")) {
                                                                                        Log.d("file ", child_3.getString("value"));
                                                                                        files.add(child_3.getString("value"));
                                                                                    }
                                                                                }
                                                                                temp_files_after.add(files);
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
                            // As in the draft path, the blocks are rebuilt from the four value
                            // lists first, then the staged names are replayed into the blocks with
                            // the same index.
                            generateData(list_perbaikan.size(), list_perbaikan, list_before, list_after, list_when);

                            for(int i = 0; i < temp_files_before.size(); i++){
                                for(int j = 0; j < temp_files_before.get(i).size(); j++){
                                    Log.d("file_before " + String.valueOf(i) + "|" + String.valueOf(j), temp_files_before.get(i).get(j));
                                    list_files_before.get(i).add(temp_files_before.get(i).get(j));
                                    add_layout_file(temp_files_before.get(i).get(j), 1, i);
                                    increment_file_count(1, i);
                                }
                            }
                            for(int i = 0; i < temp_files_after.size(); i++){
                                for(int j = 0; j < temp_files_after.get(i).size(); j++){
                                    Log.d("file_after" + String.valueOf(i) + "|" + String.valueOf(j), temp_files_after.get(i).get(j));
                                    list_files_after.get(i).add(temp_files_after.get(i).get(j));
                                    add_layout_file(temp_files_after.get(i).get(j), 2, i);
                                    increment_file_count(2, i);
                                }
                            }

                        } catch (JSONException e) {
                            // A malformed response leaves the lists as far as they were filled and
                            // builds no blocks; unlike the draft path there is no fallback load.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + user.getToken());
                return params;
            }
        };
        getRequestQueue().add(stringRequest);
    }

    /**
     * Binds the views every later step uses. text_file_name, button_upload and img_remove_file
     * serve as style templates: generated labels, upload buttons and file rows copy their colours,
     * backgrounds, sizes and drawables, so they must be bound before any generateLayout or
     * add_layout_file call.
     */
    private void setParams(){
        step_sgia_5_1               = this;
        // The single dialog that continueFromDraft fills with the import prompt.
        dialog                      = new Dialog(this);
        img_back                    = findViewById(R.id.img_back);
        btn_save_draft              = findViewById(R.id.btn_save_draft);
        btn_submit                  = findViewById(R.id.btn_submit);
        layout_melaksanakan_perbaikan = findViewById(R.id.layout_melaksanakan_perbaikan);
        button_upload               = findViewById(R.id.btn_upload);
        text_file_name              = findViewById(R.id.text_file_name);
        img_remove_file             = findViewById(R.id.img_remove_file);

        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
    }

    /**
     * Shows the title from the extras; a null title leaves the view empty.
     */
    private void setToolbarTitle(){
        text_kaizen_title       = findViewById(R.id.text_title_kaizen);
        text_kaizen_title.setText(kaizen_title);
    }

    /**
     * One entry per block: list_perbaikan fixes the number of blocks, while list_before,
     * list_after and list_when give the prefilled texts by the same index; getDataKaizen also
     * reads list_perbaikan for each substep's value.
     */
    private List<String> list_perbaikan = new ArrayList<>();
    private List<String> list_before = new ArrayList<>();
    private List<String> list_after = new ArrayList<>();
    private List<String> list_when = new ArrayList<>();
    private List<String> list_file = new ArrayList<>();

    /**
     * Rebuilds all blocks for a fresh start with only the Perbaikan text filled. Every per-block
     * structure is reset to len entries: len empty file lists per side, zeroed counters and
     * len-by-5 name grids. Example: len 3 gives three empty inner lists per side,
     * file_count_before = {0, 0, 0} and two 3-by-5 grids of empty strings.
     */
    private void generateData(int len, List<String> list_perbaikan){
        // Removing all child views also drops the old file rows, whose containers hang under these
        // block views.
        layout_melaksanakan_perbaikan.removeAllViews();

        list_entity.clear();

        list_files_before.clear();
        list_files_after.clear();
        for(int i = 0; i < len; i++){
            List<String> list_files = new ArrayList<>();
            list_files_before.add(list_files);
        }
        for(int i = 0; i < len; i++){
            List<String> list_files = new ArrayList<>();
            list_files_after.add(list_files);
        }

        // new int[len] starts every counter at 0, matching the empty lists made above.
        file_count_before = new int[len];
        file_count_after = new int[len];

        file_count_before = new int[len];
        file_count_after = new int[len];
        array_list_files_before = new String[len][5];
        array_list_files_after = new String[len][5];

        // New String arrays hold nulls, and later code calls equals("") on every cell, so each
        // cell is set to the empty string. With len 0 the outer loop doesn't run and row 0, which
        // then doesn't exist, is never read.
        for (int i = 0; i < array_list_files_before.length; i++) {
            for (int j = 0; j < array_list_files_before[0].length; j++) {
                array_list_files_before[i][j] = "";
            }
        }

        for (int i = 0; i < array_list_files_after.length; i++) {
            for (int j = 0; j < array_list_files_after[0].length; j++) {
                array_list_files_after[i][j] = "";
            }
        }

        // Blocks are built in index order so that list_entity, layout_files_before and
        // layout_files_after receive block i at index i.
        for(int i = 0; i < len; i++)
            generateLayout(i, list_perbaikan.get(i));
    }

    /**
     * Same reset as the other overload, but each block also gets its saved Before, After and When
     * texts; all four lists must hold at least len entries.
     */
    private void generateData(int len, List<String> list_perbaikan, List<String> list_before, List<String> list_after, List<String> list_when){
        layout_melaksanakan_perbaikan.removeAllViews();

        list_entity.clear();

        list_files_before.clear();
        list_files_after.clear();
        for(int i = 0; i < len; i++){
            List<String> list_files = new ArrayList<>();
            list_files_before.add(list_files);
        }
        for(int i = 0; i < len; i++){
            List<String> list_files = new ArrayList<>();
            list_files_after.add(list_files);
        }

        file_count_before = new int[len];
        file_count_after = new int[len];

        file_count_before = new int[len];
        file_count_after = new int[len];
        array_list_files_before = new String[len][5];
        array_list_files_after = new String[len][5];

        for (int i = 0; i < array_list_files_before.length; i++) {
            for (int j = 0; j < array_list_files_before[0].length; j++) {
                array_list_files_before[i][j] = "";
            }
        }

        for (int i = 0; i < array_list_files_after.length; i++) {
            for (int j = 0; j < array_list_files_after[0].length; j++) {
                array_list_files_after[i][j] = "";
            }
        }

        // Each call passes entry i of all four lists, so the texts stay aligned with the Perbaikan
        // value of the same block.
        for(int i = 0; i < len; i++){
            generateLayout(i, list_perbaikan.get(i), list_before.get(i), list_after.get(i), list_when.get(i));
        }
    }

    /**
     * Builds one block and appends it to layout_melaksanakan_perbaikan: a numbered badge with a
     * divider, a read-only Perbaikan row, a Before row with an upload button, a size note and a
     * file list, the same for After, and a When row filled only through the date picker. Its four
     * EditTexts go into list_entity as one entry, and its two file containers into
     * layout_files_before/after.
     */
    private void generateLayout(final int count_layout, String perbaikan) {
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Label columns take a quarter of the screen width and the When field and size notes half;
        // on a 1080 px wide display that is 270 px and 540 px.
        final int width = displayMetrics.widthPixels / 2;
        final int width2 = displayMetrics.widthPixels / 4;

        List<EditText> entity = new ArrayList<>();
        entity.clear();

        LinearLayout.LayoutParams implement_number_params = new LinearLayout.LayoutParams(100, 100);
        implement_number_params.setMargins(0, 10, 0, 10);
        TextView implement_number = new TextView(this.getApplicationContext());
        implement_number.setLayoutParams(implement_number_params);
        // Badge shows the one-based block number, so block index 0 is labelled 1.
        implement_number.setText(String.valueOf((count_layout + 1)));
        implement_number.setGravity(Gravity.CENTER);
        implement_number.setTextColor(implement_number.getResources().getColor(R.color.colorWhite));
        implement_number.setBackgroundDrawable(implement_number.getResources().getDrawable(R.drawable.ic_circle_solid));

        View view2 = new View(this.getApplicationContext());
        view2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));
        view2.setBackgroundColor(Color.parseColor("#B3B3B3"));

        LinearLayout layout_number = new LinearLayout(this.getApplicationContext());
        layout_number.setGravity(Gravity.CENTER);
        layout_number.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layout_number_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout_number.setLayoutParams(layout_number_params);
        layout_number.addView(implement_number);
        layout_number.addView(view2);

        layout_melaksanakan_perbaikan.addView(layout_number);

        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.setMargins(10, 20, 10, 15);
        linearLayoutParams.gravity = Gravity.LEFT;
        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(width2, ViewGroup.LayoutParams.WRAP_CONTENT);
        textViewParams.setMargins(10, 10, 10, 10);
        TextView rencanaPerbaikanText = new TextView(this.getApplicationContext());
        rencanaPerbaikanText.setLayoutParams(textViewParams);
        rencanaPerbaikanText.setText("Perbaikan");
        rencanaPerbaikanText.setGravity(Gravity.TOP);
        rencanaPerbaikanText.setTypeface(rencanaPerbaikanText.getTypeface(), Typeface.BOLD);
        rencanaPerbaikanText.setTextColor(text_file_name.getTextColors());

        // MATCH_PARENT lets the field fill what the fixed-width label leaves of the row.
        LinearLayout.LayoutParams editTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        editTextParams.setMargins(10, 10, 10, 10);
        EditText rencanaPerbaikanEdit = new EditText(this.getApplicationContext());
        rencanaPerbaikanEdit.setLayoutParams(editTextParams);
        rencanaPerbaikanEdit.setText(perbaikan);
        rencanaPerbaikanEdit.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        rencanaPerbaikanEdit.setTextColor(getResources().getColor(R.color.colorPrimaryBlue));
        // Disabled because the Perbaikan text comes from the server; it still sits in the block's
        // entity list, so submit also rejects the block when this text is empty.
        rencanaPerbaikanEdit.setEnabled(false);
        rencanaPerbaikanEdit.setPadding(20,20,20,20);

        entity.add(rencanaPerbaikanEdit);

        LinearLayout.LayoutParams rencanaPerbaikanLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rencanaPerbaikanLayoutParams.setMargins(10, 0, 10, 0);
        LinearLayout rencanaPerbaikanLayout = new LinearLayout(this.getApplicationContext());
        rencanaPerbaikanLayout.setOrientation(LinearLayout.HORIZONTAL);
        rencanaPerbaikanLayout.setLayoutParams(rencanaPerbaikanLayoutParams);
        rencanaPerbaikanLayout.addView(rencanaPerbaikanText);
        rencanaPerbaikanLayout.addView(rencanaPerbaikanEdit);

        LinearLayout.LayoutParams masterLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // rencanaPerbaikanLayoutParams is one shared object and margins are read when the rows are
        // laid out, so these margins replace the earlier ones for every row using it, the
        // Perbaikan row included.
        rencanaPerbaikanLayoutParams.setMargins(10, 10, 0, 10);
        final LinearLayout masterLayout = new LinearLayout(this.getApplicationContext());
        masterLayout.setOrientation(LinearLayout.VERTICAL);
        masterLayout.setLayoutParams(masterLayoutParams);
        masterLayout.addView(rencanaPerbaikanLayout);

        TextView beforeText = new TextView(this.getApplicationContext());
        beforeText.setLayoutParams(textViewParams);
        beforeText.setText("Before");
        beforeText.setGravity(Gravity.TOP);
        beforeText.setTypeface(beforeText.getTypeface(), Typeface.BOLD);
        beforeText.setTextColor(text_file_name.getTextColors());

        EditText beforeEdit = new EditText(this.getApplicationContext());
        beforeEdit.setLayoutParams(editTextParams);
        beforeEdit.setHint("Write here...");
        beforeEdit.setBackgroundDrawable(getResources().getDrawable(R.drawable.input_shape2));
        beforeEdit.setTextColor(getResources().getColor(R.color.colorBlack));
        beforeEdit.setPadding(20,20,20,20);
        entity.add(beforeEdit);

        LinearLayout beforeLayout = new LinearLayout(this.getApplicationContext());
        beforeLayout.setOrientation(LinearLayout.HORIZONTAL);
        beforeLayout.setLayoutParams(rencanaPerbaikanLayoutParams);
        beforeLayout.addView(beforeText);
        beforeLayout.addView(beforeEdit);
        masterLayout.addView(beforeLayout);

        TextView beforeAttachment = new TextView(this.getApplicationContext());
        beforeAttachment.setLayoutParams(textViewParams);
        beforeAttachment.setText("Before");
        beforeAttachment.setGravity(Gravity.TOP);
        beforeAttachment.setTypeface(beforeText.getTypeface(), Typeface.BOLD);
        beforeAttachment.setTextColor(text_file_name.getTextColors());
        // Invisible rather than gone, so it still takes a label column's width and lines the
        // button up under the field; the Empty labels below do the same for the size note and the
        // file list.
        beforeAttachment.setVisibility(View.INVISIBLE);

        Button buttonUpload = new Button(this.getApplicationContext());
        buttonUpload.setLayoutParams(masterLayoutParams);
        buttonUpload.setText(button_upload.getText());
        buttonUpload.setTextColor(button_upload.getTextColors());
        // Copies the template button's background through its constant state and then mutates it,
        // so each generated button gets its own drawable instance instead of sharing the
        // template's.
        buttonUpload.setBackgroundDrawable(button_upload.getBackground().getConstantState().newDrawable().mutate());
        // The picker result arrives later in onActivityResult, so the target block and side are
        // parked in code and params before do_upload opens it; count_layout is final, which fixes
        // the block for each button.
        buttonUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                set_code(count_layout);
                set_params(1);
                do_upload(get_params(), get_code());
            }
        });

        LinearLayout buttonUploadLayout = new LinearLayout(this.getApplicationContext());
        buttonUploadLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonUploadLayout.setLayoutParams(rencanaPerbaikanLayoutParams);
        buttonUploadLayout.addView(beforeAttachment);
        buttonUploadLayout.addView(buttonUpload);
        masterLayout.addView(buttonUploadLayout);

        TextView emptyBeforeAttach = new TextView(this.getApplicationContext());
        emptyBeforeAttach.setLayoutParams(textViewParams);
        emptyBeforeAttach.setText("Empty");
        emptyBeforeAttach.setGravity(Gravity.TOP);
        emptyBeforeAttach.setTypeface(beforeText.getTypeface(), Typeface.BOLD);
        emptyBeforeAttach.setTextColor(text_file_name.getTextColors());
        emptyBeforeAttach.setVisibility(View.INVISIBLE);

        // The note is text only; the size limit itself is applied in onActivityResult.
        TextView maxFileSize = new TextView(this.getApplicationContext());
        LinearLayout.LayoutParams fileSizeParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        maxFileSize.setLayoutParams(fileSizeParams);
        maxFileSize.setWidth(width);
        maxFileSize.setText("(Maximum file size is 10 MB)");
        maxFileSize.setTextColor(text_file_name.getTextColors());
        maxFileSize.setTypeface(maxFileSize.getTypeface(), Typeface.ITALIC);

        LinearLayout uploadFileBeforeLayout = new LinearLayout(this.getApplicationContext());
        uploadFileBeforeLayout.setOrientation(LinearLayout.HORIZONTAL);
        uploadFileBeforeLayout.setLayoutParams(rencanaPerbaikanLayoutParams);
        uploadFileBeforeLayout.addView(emptyBeforeAttach);
        uploadFileBeforeLayout.addView(maxFileSize);
        masterLayout.addView(uploadFileBeforeLayout);

        TextView afterFilee = new TextView(this.getApplicationContext());
        afterFilee.setLayoutParams(textViewParams);
        afterFilee.setText("Empty");
        afterFilee.setGravity(Gravity.TOP);
        afterFilee.setTypeface(beforeText.getTypeface(), Typeface.BOLD);
        afterFilee.setTextColor(text_file_name.getTextColors());
        afterFilee.setVisibility(View.INVISIBLE);

        LinearLayout listBeforeFileLayout = new LinearLayout(this.getApplicationContext());
        listBeforeFileLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams listBeforeFileLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        listBeforeFileLayout.setLayoutParams(listBeforeFileLayoutParam);
        // Added at this block's index, so add_layout_file finds the container with
        // layout_files_before.get(block).
        layout_files_before.add(listBeforeFileLayout);

        LinearLayout fileLayout = new LinearLayout(this.getApplicationContext());
        fileLayout.setOrientation(LinearLayout.HORIZONTAL);
        fileLayout.setLayoutParams(rencanaPerbaikanLayoutParams);
        fileLayout.addView(afterFilee);
        fileLayout.addView(listBeforeFileLayout);
        masterLayout.addView(fileLayout);

        // The Before half is attached now; the After half and the When row follow in this order,
        // which is the order they appear on screen.
        layout_melaksanakan_perbaikan.addView(masterLayout);

        TextView afterText = new TextView(this.getApplicationContext());
        afterText.setLayoutParams(textViewParams);
        afterText.setText("After");
        afterText.setGravity(Gravity.TOP);
        afterText.setTypeface(afterText.getTypeface(), Typeface.BOLD);
        afterText.setTextColor(text_file_name.getTextColors());

        EditText afterEdit = new EditText(this.getApplicationContext());
        afterEdit.setLayoutParams(editTextParams);
        afterEdit.setHint("Write here...");
        afterEdit.setBackgroundDrawable(getResources().getDrawable(R.drawable.input_shape2));
        afterEdit.setTextColor(getResources().getColor(R.color.colorBlack));
        afterEdit.setPadding(20,20,20,20);
        entity.add(afterEdit);

        LinearLayout afterLayout = new LinearLayout(this.getApplicationContext());
        afterLayout.setOrientation(LinearLayout.HORIZONTAL);
        afterLayout.setLayoutParams(rencanaPerbaikanLayoutParams);
        afterLayout.addView(afterText);
        afterLayout.addView(afterEdit);

        LinearLayout masterLayout2 = new LinearLayout(this.getApplicationContext());
        masterLayout2.setOrientation(LinearLayout.VERTICAL);
        masterLayout2.setLayoutParams(masterLayoutParams);
        masterLayout2.addView(afterLayout);

        TextView afterAttachment = new TextView(this.getApplicationContext());
        afterAttachment.setLayoutParams(textViewParams);
        afterAttachment.setText("After");
        afterAttachment.setGravity(Gravity.TOP);
        afterAttachment.setTypeface(afterText.getTypeface(), Typeface.BOLD);
        afterAttachment.setTextColor(text_file_name.getTextColors());
        afterAttachment.setVisibility(View.INVISIBLE);

        // Same as the Before button except that it passes side 2 to set_params, so the finished
        // upload goes to the After list.
        Button buttonUploadAfter = new Button(this.getApplicationContext());
        buttonUploadAfter.setLayoutParams(masterLayoutParams);
        buttonUploadAfter.setText(button_upload.getText());
        buttonUploadAfter.setTextColor(button_upload.getTextColors());
        buttonUploadAfter.setBackgroundDrawable(button_upload.getBackground().getConstantState().newDrawable().mutate());
        buttonUploadAfter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                set_code(count_layout);
                set_params(2);
                do_upload(get_params(), get_code());
            }
        });

        LinearLayout buttonUploadAfterLayout = new LinearLayout(this.getApplicationContext());
        buttonUploadAfterLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonUploadAfterLayout.setLayoutParams(rencanaPerbaikanLayoutParams);
        buttonUploadAfterLayout.addView(afterAttachment);
        buttonUploadAfterLayout.addView(buttonUploadAfter);
        masterLayout2.addView(buttonUploadAfterLayout);

        TextView emptyAfterAttach = new TextView(this.getApplicationContext());
        emptyAfterAttach.setLayoutParams(textViewParams);
        emptyAfterAttach.setText("Empty");
        emptyAfterAttach.setGravity(Gravity.TOP);
        emptyAfterAttach.setTypeface(beforeText.getTypeface(), Typeface.BOLD);
        emptyAfterAttach.setTextColor(text_file_name.getTextColors());
        emptyAfterAttach.setVisibility(View.INVISIBLE);

        TextView maxFileSizeAfter = new TextView(this.getApplicationContext());
        LinearLayout.LayoutParams fileSizeParamsAfter = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        maxFileSizeAfter.setLayoutParams(fileSizeParamsAfter);
        maxFileSizeAfter.setWidth(width);
        maxFileSizeAfter.setText("(Maximum file size is 10 MB)");
        maxFileSizeAfter.setTextColor(text_file_name.getTextColors());
        maxFileSizeAfter.setTypeface(maxFileSizeAfter.getTypeface(), Typeface.ITALIC);

        LinearLayout uploadFileAfterLayout = new LinearLayout(this.getApplicationContext());
        uploadFileAfterLayout.setOrientation(LinearLayout.HORIZONTAL);
        uploadFileAfterLayout.setLayoutParams(rencanaPerbaikanLayoutParams);
        uploadFileAfterLayout.addView(emptyAfterAttach);
        uploadFileAfterLayout.addView(maxFileSizeAfter);
        masterLayout2.addView(uploadFileAfterLayout);

        TextView afterFileTitle = new TextView(this.getApplicationContext());
        afterFileTitle.setLayoutParams(textViewParams);
        afterFileTitle.setText("Empty");
        afterFileTitle.setGravity(Gravity.TOP);
        afterFileTitle.setTypeface(beforeText.getTypeface(), Typeface.BOLD);
        afterFileTitle.setTextColor(text_file_name.getTextColors());
        afterFileTitle.setVisibility(View.INVISIBLE);

        LinearLayout listAfterFileLayout = new LinearLayout(this.getApplicationContext());
        listAfterFileLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams listAfterFileLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        listAfterFileLayout.setLayoutParams(listAfterFileLayoutParam);
        // Added at this block's index, matching layout_files_before, so both sides of block i sit
        // at index i.
        layout_files_after.add(listAfterFileLayout);

        LinearLayout fileLayoutAfter = new LinearLayout(this.getApplicationContext());
        fileLayoutAfter.setOrientation(LinearLayout.HORIZONTAL);
        fileLayoutAfter.setLayoutParams(rencanaPerbaikanLayoutParams);
        fileLayoutAfter.addView(afterFileTitle);
        fileLayoutAfter.addView(listAfterFileLayout);
        masterLayout2.addView(fileLayoutAfter);

        layout_melaksanakan_perbaikan.addView(masterLayout2);

        //When Layout
        TextView whenText = new TextView(this.getApplicationContext());
        whenText.setLayoutParams(textViewParams);
        whenText.setText("When (Waktu terlaksana)");
        whenText.setGravity(Gravity.TOP);
        whenText.setTypeface(whenText.getTypeface(), Typeface.BOLD);
        whenText.setTextColor(text_file_name.getTextColors());

        // Disabled so it can't be typed into; only show_date_picker fills it, which keeps the
        // dd-MM-yyyy form.
        final EditText input_when = new EditText(this.getApplicationContext());;
        LinearLayout.LayoutParams whenEditParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        input_when.setLayoutParams(whenEditParams);
        input_when.setHint("Write here...");
        input_when.setBackgroundDrawable(getResources().getDrawable(R.drawable.input_shape2));
        input_when.setTextColor(getResources().getColor(R.color.colorBlack));
        input_when.setPadding(20,20,20,20);
        input_when.setEnabled(false);
        entity.add(input_when);

        TextView buffer = new EditText(this.getApplicationContext());
        buffer.setText("-");

        LinearLayout dateButtonLayout = new LinearLayout(this.getApplicationContext());
        dateButtonLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams dateLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dateButtonLayout.setLayoutParams(dateLayoutParam);
        ImageView imageView = new ImageView(this.getApplicationContext());
        imageView.setImageDrawable(imageView.getResources().getDrawable(R.drawable.ic_date));
        imageView.setLayoutParams(new LinearLayout.LayoutParams(100, 100));
        imageView.setPadding(0, 15, 0, 0);
        // Each icon captures its own block's input_when, so a picked date lands in the right
        // block.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_date_picker(input_when);
            }
        });
        dateButtonLayout.addView(imageView);

        LinearLayout whenLayout = new LinearLayout(this.getApplicationContext());
        whenLayout.setOrientation(LinearLayout.HORIZONTAL);
        whenLayout.setLayoutParams(rencanaPerbaikanLayoutParams);
        whenLayout.addView(whenText);
        whenLayout.addView(input_when);
        whenLayout.addView(dateButtonLayout);

        LinearLayout masterLayout3 = new LinearLayout(this.getApplicationContext());
        masterLayout3.setOrientation(LinearLayout.VERTICAL);
        masterLayout3.setLayoutParams(masterLayoutParams);
        masterLayout3.addView(whenLayout);
        layout_melaksanakan_perbaikan.addView(masterLayout3);

        // Added last, at index count_layout, because generateData clears list_entity and then
        // builds the blocks in order.
        list_entity.add(entity);
    }
    /**
     * Same block as the other overload, with the Before, After and When fields prefilled from
     * saved values; the view tree, listeners and list bookkeeping are the same.
     */
    private  void generateLayout(final int count_layout, String perbaikan, String before, String after, String when) {
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        final int width = displayMetrics.widthPixels / 2;
        final int width2 = displayMetrics.widthPixels / 4;

        List<EditText> entity = new ArrayList<>();
        entity.clear();

        LinearLayout.LayoutParams implement_number_params = new LinearLayout.LayoutParams(100, 100);
        implement_number_params.setMargins(0, 10, 0, 10);
        TextView implement_number = new TextView(this.getApplicationContext());
        implement_number.setLayoutParams(implement_number_params);
        implement_number.setText(String.valueOf((count_layout + 1)));
        implement_number.setGravity(Gravity.CENTER);
        implement_number.setTextColor(implement_number.getResources().getColor(R.color.colorWhite));
        implement_number.setBackgroundDrawable(implement_number.getResources().getDrawable(R.drawable.ic_circle_solid));

        View view2 = new View(this.getApplicationContext());
        view2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));
        view2.setBackgroundColor(Color.parseColor("#B3B3B3"));

        LinearLayout layout_number = new LinearLayout(this.getApplicationContext());
        layout_number.setGravity(Gravity.CENTER);
        layout_number.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layout_number_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout_number.setLayoutParams(layout_number_params);
        layout_number.addView(implement_number);
        layout_number.addView(view2);

        layout_melaksanakan_perbaikan.addView(layout_number);

        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.setMargins(10, 20, 10, 15);
        linearLayoutParams.gravity = Gravity.LEFT;
        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(width2, ViewGroup.LayoutParams.WRAP_CONTENT);
        textViewParams.setMargins(10, 10, 10, 10);
        TextView rencanaPerbaikanText = new TextView(this.getApplicationContext());
        rencanaPerbaikanText.setLayoutParams(textViewParams);
        rencanaPerbaikanText.setText("Perbaikan");
        rencanaPerbaikanText.setGravity(Gravity.TOP);
        rencanaPerbaikanText.setTypeface(rencanaPerbaikanText.getTypeface(), Typeface.BOLD);
        rencanaPerbaikanText.setTextColor(text_file_name.getTextColors());

        LinearLayout.LayoutParams editTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        editTextParams.setMargins(10, 10, 10, 10);
        EditText rencanaPerbaikanEdit = new EditText(this.getApplicationContext());
        rencanaPerbaikanEdit.setLayoutParams(editTextParams);
        rencanaPerbaikanEdit.setText(perbaikan);
        rencanaPerbaikanEdit.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        rencanaPerbaikanEdit.setTextColor(getResources().getColor(R.color.colorPrimaryBlue));
        rencanaPerbaikanEdit.setEnabled(false);
        rencanaPerbaikanEdit.setPadding(20,20,20,20);

        entity.add(rencanaPerbaikanEdit);

        LinearLayout.LayoutParams rencanaPerbaikanLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rencanaPerbaikanLayoutParams.setMargins(10, 0, 10, 0);
        LinearLayout rencanaPerbaikanLayout = new LinearLayout(this.getApplicationContext());
        rencanaPerbaikanLayout.setOrientation(LinearLayout.HORIZONTAL);
        rencanaPerbaikanLayout.setLayoutParams(rencanaPerbaikanLayoutParams);
        rencanaPerbaikanLayout.addView(rencanaPerbaikanText);
        rencanaPerbaikanLayout.addView(rencanaPerbaikanEdit);

        LinearLayout.LayoutParams masterLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rencanaPerbaikanLayoutParams.setMargins(10, 10, 0, 10);
        final LinearLayout masterLayout = new LinearLayout(this.getApplicationContext());
        masterLayout.setOrientation(LinearLayout.VERTICAL);
        masterLayout.setLayoutParams(masterLayoutParams);
        masterLayout.addView(rencanaPerbaikanLayout);

        TextView beforeText = new TextView(this.getApplicationContext());
        beforeText.setLayoutParams(textViewParams);
        beforeText.setText("Before");
        beforeText.setGravity(Gravity.TOP);
        beforeText.setTypeface(beforeText.getTypeface(), Typeface.BOLD);
        beforeText.setTextColor(text_file_name.getTextColors());

        EditText beforeEdit = new EditText(this.getApplicationContext());
        beforeEdit.setLayoutParams(editTextParams);
        beforeEdit.setHint("Write here...");
        beforeEdit.setBackgroundDrawable(getResources().getDrawable(R.drawable.input_shape2));
        beforeEdit.setTextColor(getResources().getColor(R.color.colorBlack));
        beforeEdit.setPadding(20,20,20,20);
        // Prefilled saved text; unlike Perbaikan it stays editable.
        beforeEdit.setText(before);
        entity.add(beforeEdit);

        LinearLayout beforeLayout = new LinearLayout(this.getApplicationContext());
        beforeLayout.setOrientation(LinearLayout.HORIZONTAL);
        beforeLayout.setLayoutParams(rencanaPerbaikanLayoutParams);
        beforeLayout.addView(beforeText);
        beforeLayout.addView(beforeEdit);
        masterLayout.addView(beforeLayout);

        TextView beforeAttachment = new TextView(this.getApplicationContext());
        beforeAttachment.setLayoutParams(textViewParams);
        beforeAttachment.setText("Before");
        beforeAttachment.setGravity(Gravity.TOP);
        beforeAttachment.setTypeface(beforeText.getTypeface(), Typeface.BOLD);
        beforeAttachment.setTextColor(text_file_name.getTextColors());
        beforeAttachment.setVisibility(View.INVISIBLE);

        Button buttonUpload = new Button(this.getApplicationContext());
        buttonUpload.setLayoutParams(masterLayoutParams);
        buttonUpload.setText(button_upload.getText());
        buttonUpload.setTextColor(button_upload.getTextColors());
        // Each generated button again gets its own mutated copy of the template background.
        buttonUpload.setBackgroundDrawable(button_upload.getBackground().getConstantState().newDrawable().mutate());
        buttonUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                set_code(count_layout);
                set_params(1);
                do_upload(get_params(), get_code());
            }
        });

        LinearLayout buttonUploadLayout = new LinearLayout(this.getApplicationContext());
        buttonUploadLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonUploadLayout.setLayoutParams(rencanaPerbaikanLayoutParams);
        buttonUploadLayout.addView(beforeAttachment);
        buttonUploadLayout.addView(buttonUpload);
        masterLayout.addView(buttonUploadLayout);

        TextView emptyBeforeAttach = new TextView(this.getApplicationContext());
        emptyBeforeAttach.setLayoutParams(textViewParams);
        emptyBeforeAttach.setText("Empty");
        emptyBeforeAttach.setGravity(Gravity.TOP);
        emptyBeforeAttach.setTypeface(beforeText.getTypeface(), Typeface.BOLD);
        emptyBeforeAttach.setTextColor(text_file_name.getTextColors());
        emptyBeforeAttach.setVisibility(View.INVISIBLE);

        TextView maxFileSize = new TextView(this.getApplicationContext());
        LinearLayout.LayoutParams fileSizeParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        maxFileSize.setLayoutParams(fileSizeParams);
        maxFileSize.setWidth(width);
        maxFileSize.setText("(Maximum file size is 10 MB)");
        maxFileSize.setTextColor(text_file_name.getTextColors());
        maxFileSize.setTypeface(maxFileSize.getTypeface(), Typeface.ITALIC);

        LinearLayout uploadFileBeforeLayout = new LinearLayout(this.getApplicationContext());
        uploadFileBeforeLayout.setOrientation(LinearLayout.HORIZONTAL);
        uploadFileBeforeLayout.setLayoutParams(rencanaPerbaikanLayoutParams);
        uploadFileBeforeLayout.addView(emptyBeforeAttach);
        uploadFileBeforeLayout.addView(maxFileSize);
        masterLayout.addView(uploadFileBeforeLayout);

        TextView afterFilee = new TextView(this.getApplicationContext());
        afterFilee.setLayoutParams(textViewParams);
        afterFilee.setText("Empty");
        afterFilee.setGravity(Gravity.TOP);
        afterFilee.setTypeface(beforeText.getTypeface(), Typeface.BOLD);
        afterFilee.setTextColor(text_file_name.getTextColors());
        afterFilee.setVisibility(View.INVISIBLE);

        LinearLayout listBeforeFileLayout = new LinearLayout(this.getApplicationContext());
        listBeforeFileLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams listBeforeFileLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        listBeforeFileLayout.setLayoutParams(listBeforeFileLayoutParam);
        // Same index rule as in the other overload: block count_layout's container must land at
        // index count_layout.
        layout_files_before.add(listBeforeFileLayout);

        LinearLayout fileLayout = new LinearLayout(this.getApplicationContext());
        fileLayout.setOrientation(LinearLayout.HORIZONTAL);
        fileLayout.setLayoutParams(rencanaPerbaikanLayoutParams);
        fileLayout.addView(afterFilee);
        fileLayout.addView(listBeforeFileLayout);
        masterLayout.addView(fileLayout);

        layout_melaksanakan_perbaikan.addView(masterLayout);

        TextView afterText = new TextView(this.getApplicationContext());
        afterText.setLayoutParams(textViewParams);
        afterText.setText("After");
        afterText.setGravity(Gravity.TOP);
        afterText.setTypeface(afterText.getTypeface(), Typeface.BOLD);
        afterText.setTextColor(text_file_name.getTextColors());

        EditText afterEdit = new EditText(this.getApplicationContext());
        afterEdit.setLayoutParams(editTextParams);
        afterEdit.setHint("Write here...");
        afterEdit.setBackgroundDrawable(getResources().getDrawable(R.drawable.input_shape2));
        afterEdit.setTextColor(getResources().getColor(R.color.colorBlack));
        afterEdit.setPadding(20,20,20,20);
        afterEdit.setText(after);
        entity.add(afterEdit);

        LinearLayout afterLayout = new LinearLayout(this.getApplicationContext());
        afterLayout.setOrientation(LinearLayout.HORIZONTAL);
        afterLayout.setLayoutParams(rencanaPerbaikanLayoutParams);
        afterLayout.addView(afterText);
        afterLayout.addView(afterEdit);

        LinearLayout masterLayout2 = new LinearLayout(this.getApplicationContext());
        masterLayout2.setOrientation(LinearLayout.VERTICAL);
        masterLayout2.setLayoutParams(masterLayoutParams);
        masterLayout2.addView(afterLayout);

        TextView afterAttachment = new TextView(this.getApplicationContext());
        afterAttachment.setLayoutParams(textViewParams);
        afterAttachment.setText("After");
        afterAttachment.setGravity(Gravity.TOP);
        afterAttachment.setTypeface(afterText.getTypeface(), Typeface.BOLD);
        afterAttachment.setTextColor(text_file_name.getTextColors());
        afterAttachment.setVisibility(View.INVISIBLE);

        Button buttonUploadAfter = new Button(this.getApplicationContext());
        buttonUploadAfter.setLayoutParams(masterLayoutParams);
        buttonUploadAfter.setText(button_upload.getText());
        buttonUploadAfter.setTextColor(button_upload.getTextColors());
        buttonUploadAfter.setBackgroundDrawable(button_upload.getBackground().getConstantState().newDrawable().mutate());
        buttonUploadAfter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                set_code(count_layout);
                set_params(2);
                do_upload(get_params(), get_code());
            }
        });

        LinearLayout buttonUploadAfterLayout = new LinearLayout(this.getApplicationContext());
        buttonUploadAfterLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonUploadAfterLayout.setLayoutParams(rencanaPerbaikanLayoutParams);
        buttonUploadAfterLayout.addView(afterAttachment);
        buttonUploadAfterLayout.addView(buttonUploadAfter);
        masterLayout2.addView(buttonUploadAfterLayout);

        TextView emptyAfterAttach = new TextView(this.getApplicationContext());
        emptyAfterAttach.setLayoutParams(textViewParams);
        emptyAfterAttach.setText("Empty");
        emptyAfterAttach.setGravity(Gravity.TOP);
        emptyAfterAttach.setTypeface(beforeText.getTypeface(), Typeface.BOLD);
        emptyAfterAttach.setTextColor(text_file_name.getTextColors());
        emptyAfterAttach.setVisibility(View.INVISIBLE);

        TextView maxFileSizeAfter = new TextView(this.getApplicationContext());
        LinearLayout.LayoutParams fileSizeParamsAfter = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        maxFileSizeAfter.setLayoutParams(fileSizeParamsAfter);
        maxFileSizeAfter.setWidth(width);
        maxFileSizeAfter.setText("(Maximum file size is 10 MB)");
        maxFileSizeAfter.setTextColor(text_file_name.getTextColors());
        maxFileSizeAfter.setTypeface(maxFileSizeAfter.getTypeface(), Typeface.ITALIC);

        LinearLayout uploadFileAfterLayout = new LinearLayout(this.getApplicationContext());
        uploadFileAfterLayout.setOrientation(LinearLayout.HORIZONTAL);
        uploadFileAfterLayout.setLayoutParams(rencanaPerbaikanLayoutParams);
        uploadFileAfterLayout.addView(emptyAfterAttach);
        uploadFileAfterLayout.addView(maxFileSizeAfter);
        masterLayout2.addView(uploadFileAfterLayout);

        TextView afterFileTitle = new TextView(this.getApplicationContext());
        afterFileTitle.setLayoutParams(textViewParams);
        afterFileTitle.setText("Empty");
        afterFileTitle.setGravity(Gravity.TOP);
        afterFileTitle.setTypeface(beforeText.getTypeface(), Typeface.BOLD);
        afterFileTitle.setTextColor(text_file_name.getTextColors());
        afterFileTitle.setVisibility(View.INVISIBLE);

        LinearLayout listAfterFileLayout = new LinearLayout(this.getApplicationContext());
        listAfterFileLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams listAfterFileLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        listAfterFileLayout.setLayoutParams(listAfterFileLayoutParam);
        layout_files_after.add(listAfterFileLayout);

        LinearLayout fileLayoutAfter = new LinearLayout(this.getApplicationContext());
        fileLayoutAfter.setOrientation(LinearLayout.HORIZONTAL);
        fileLayoutAfter.setLayoutParams(rencanaPerbaikanLayoutParams);
        fileLayoutAfter.addView(afterFileTitle);
        fileLayoutAfter.addView(listAfterFileLayout);
        masterLayout2.addView(fileLayoutAfter);

        layout_melaksanakan_perbaikan.addView(masterLayout2);

        //When Layout
        TextView whenText = new TextView(this.getApplicationContext());
        whenText.setLayoutParams(textViewParams);
        whenText.setText("When (Waktu terlaksana)");
        whenText.setGravity(Gravity.TOP);
        whenText.setTypeface(whenText.getTypeface(), Typeface.BOLD);
        whenText.setTextColor(text_file_name.getTextColors());

        final EditText input_when = new EditText(this.getApplicationContext());;
        LinearLayout.LayoutParams whenEditParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        input_when.setLayoutParams(whenEditParams);
        input_when.setHint("Write here...");
        input_when.setBackgroundDrawable(getResources().getDrawable(R.drawable.input_shape2));
        input_when.setTextColor(getResources().getColor(R.color.colorBlack));
        input_when.setPadding(20,20,20,20);
        input_when.setEnabled(false);
        // Saved date text is shown as stored; picking a date replaces it in dd-MM-yyyy form.
        input_when.setText(when);
        entity.add(input_when);

        TextView buffer = new EditText(this.getApplicationContext());
        buffer.setText("-");

        LinearLayout dateButtonLayout = new LinearLayout(this.getApplicationContext());
        dateButtonLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams dateLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dateButtonLayout.setLayoutParams(dateLayoutParam);
        ImageView imageView = new ImageView(this.getApplicationContext());
        imageView.setImageDrawable(imageView.getResources().getDrawable(R.drawable.ic_date));
        imageView.setLayoutParams(new LinearLayout.LayoutParams(100, 100));
        imageView.setPadding(0, 15, 0, 0);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_date_picker(input_when);
            }
        });
        dateButtonLayout.addView(imageView);

        LinearLayout whenLayout = new LinearLayout(this.getApplicationContext());
        whenLayout.setOrientation(LinearLayout.HORIZONTAL);
        whenLayout.setLayoutParams(rencanaPerbaikanLayoutParams);
        whenLayout.addView(whenText);
        whenLayout.addView(input_when);
        whenLayout.addView(dateButtonLayout);

        LinearLayout masterLayout3 = new LinearLayout(this.getApplicationContext());
        masterLayout3.setOrientation(LinearLayout.VERTICAL);
        masterLayout3.setLayoutParams(masterLayoutParams);
        masterLayout3.addView(whenLayout);
        layout_melaksanakan_perbaikan.addView(masterLayout3);

        // Appended after the views, keeping list_entity index equal to the block number.
        list_entity.add(entity);
    }

    private void setOnClick(){
        // The back icon behaves like the system back action.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Saves the current fields and file lists as a draft; the activity closes once the server
        // accepts it.
        btn_save_draft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                URL url_checking_create_draft = new URL();
                String url_create_draft = url_checking_create_draft.getUrlCreateDraftStep();
                postDraft(url_create_draft, createDraft(id_kaizen_theme));
            }
        });

        // Submit first refreshes the file grids, then checks that every field of every block has
        // text; the first empty one gets an error and focus and nothing is sent. Example: with
        // every field filled except block 1's When, the loop stops there and shows the error on
        // that field.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The JSON returned here is discarded; the call is made for its side effect of
                // copying list_files_before/after into the grids that the next activity receives.
                getDataKaizen();
                List<List<String>> list_entity_string = new ArrayList<>();

                for(int i = 0; i < list_entity.size(); i++){
                    List<String> list_entity_string_child = new ArrayList<>();
                    for(int j = 0; j < list_entity.get(i).size(); j++){
                        // Plain string comparison, so a field holding only spaces counts as
                        // filled.
                        if(list_entity.get(i).get(j).getText().toString().equals("")){
                            list_entity.get(i).get(j).setError("This field cannot be empty");
                            list_entity.get(i).get(j).requestFocus();
                            return;
                        }
                        Log.d("value " + String.valueOf(i), list_entity.get(i).get(j).getText().toString());
                        list_entity_string_child.add(list_entity.get(i).get(j).getText().toString());
                    }
                    list_entity_string.add(list_entity_string_child);
                }

                // Themes 6 and 7 continue to StepSGIA6_1Activity with the field texts, the file
                // grids and the step context as extras; this screen is not finished and stays on
                // the back stack.
                if(id_kaizen_theme == 6 || id_kaizen_theme == 7){
                    getDataKaizen();

                    Intent intent = new Intent(getApplicationContext(), StepSGIA6_1Activity.class);
                    intent.putExtra("kaizen_title", kaizen_title);
                    intent.putExtra("id_kaizen_theme", id_kaizen_theme);
                    intent.putExtra("id_kaizen", id_kaizen);
                    intent.putExtra("id_step", id_steps);
                    intent.putExtra("list_file_before", array_list_files_before);
                    intent.putExtra("list_file_after", array_list_files_after);
                    // The ArrayList of lists is passed as Serializable, and the String[][] grids
                    // are serializable as they are.
                    intent.putExtra("list_entity", (Serializable) list_entity_string);
                    intent.putExtra("step", step);
                    intent.putExtra("is_revise", is_revise);
                    startActivity(intent);
                } else {
                    URL url_post_data_kaizen2 = new URL();
                    // Other themes post to the kaizen's steps endpoint; postData closes the screen
                    // once the server accepts the data.
                    String url_post_data = url_post_data_kaizen2.getUrlKaizen()+ String.valueOf(id_kaizen) + "/steps";
                    postData(url_post_data, getDataKaizen());
                }
            }
        });
    }

    /**
     * Posts the draft JSON with the user's bearer token. OkHttp runs the callbacks off the main
     * thread, so toasts go through backgroundThreadShortToast. A successful HTTP status closes the
     * activity; an error status or a transport failure keeps it open.
     */
    public void postDraft(String url, JSONObject json_obj) {
        final ProgressDialog progressDialog;
        // ProgressDialog.show already displays the dialog; setCancelable(false) below keeps it up
        // until one of the callbacks dismisses it.
        progressDialog = ProgressDialog.show(StepSGIA5_1Activity.this, "Submitting", "Please Wait", true);

        Users user = SharedPreferencesManager.getInstance(this).getUser();

        progressDialog.setCancelable(false);
        progressDialog.show();
        // The JSON is sent as UTF-8 text with a matching content-type header.
        MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(MEDIA_TYPE, json_obj.toString());

        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .addHeader("content-type", "application/json; charset=utf-8")
                .header("Authorization", "Bearer "+user.getToken())
                .build();

        // enqueue runs the call off the main thread; this method returns before any response.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Logs the request body object's toString, not the JSON that was sent.
                Log.e("response", call.request().body().toString());
                backgroundThreadShortToast(getApplicationContext(), "Error while saving draft");
                progressDialog.dismiss();
            }
            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                // OkHttp response bodies can be read only once, so the text is kept in a local for
                // logging.
                String body = response.body().string();
                Log.d("response", body);
                if (!response.isSuccessful()) {
                    backgroundThreadShortToast(getApplicationContext(), "Error while saving draft");
                    progressDialog.dismiss();
                    return;
                }
                backgroundThreadShortToast(getApplicationContext(), "Draft successfully saved");
                progressDialog.dismiss();
                // finish is called from OkHttp's callback thread.
                finish();
            }
        });
    }

    /**
     * Builds the draft JSON from the current fields and file lists. The id arrays hold one set for
     * theme 7 and a default set, with id_step as the step id, for every other theme. The result is
     * {id, step_id, step: {id, substeps}}, where the first substep lists one entity per block and
     * the second carries two fixed children.
     */
    private JSONObject createDraft(int id_kaizen_theme) {
        int[] id_value_attribute_ar = {105, 106};
        int[] id_value_attribute_child_ar = {257, 259, 260};
        int[] id_value_attribute_child_draft_ar = {186, 187, 188, 189, 191, 192, 193, 194, 195, 196, 197};
        int[] id_value_attribute_child_draft_real_before_after = {192, 193, 194, 195, 196, 197};
        int[] id_attribute_file_before = {78, 79};
        int[] id_attribute_file_after = {80, 81};
        int[] id_attribute_detail_before = {82, 84, 86, 88, 90, 92};
        int[] id_attribute_detail_after = {83, 85, 87, 89, 91, 93};
        String[] attribute_names = {"Perbaikan", "Before", "After", "When (Waktu terlaksana)"};
        String[] attribute_type = {"text", "label", "label", "text"};
        int draft_real_before = 23;
        int draft_real_after = 24;
        // For themes other than 7 the step id is whatever id_step holds after checkThemeIdKaizen
        // and getDraft.
        int id_step_draft = id_step;
        if(id_kaizen_theme == 7) {
            id_value_attribute_ar = new int[]{113, 114};
            id_value_attribute_child_ar = new int[]{284, 286, 287};
            id_value_attribute_child_draft_ar = new int[]{252, 253, 254, 255, 257, 258, 259, 260, 261, 262, 263};
            id_value_attribute_child_draft_real_before_after = new int[]{258, 259, 260, 261, 262, 263};
            id_attribute_file_before = new int[]{112, 113};
            id_attribute_file_after = new int[]{114, 115};
            id_attribute_detail_before = new int[]{116, 118, 120, 122, 124, 126};
            id_attribute_detail_after = new int[]{117, 119, 121, 123, 125, 127};
            draft_real_before = 36;
            draft_real_after = 37;
            id_step_draft = 38;
        }

        // The grids are refilled from the lists first; each inner list must hold at most 5 names,
        // the number of columns, and there must be no more lists than grid rows.
        for (int i = 0; i < array_list_files_before.length; i++) {
            for (int j = 0; j < array_list_files_before[0].length; j++) {
                array_list_files_before[i][j] = "";
            }
        }

        for (int i = 0; i < array_list_files_after.length; i++) {
            for (int j = 0; j < array_list_files_after[0].length; j++) {
                array_list_files_after[i][j] = "";
            }
        }

        for(int i = 0; i < list_files_before.size(); i++){
            for(int j = 0; j < list_files_before.get(i).size(); j++){
                array_list_files_before[i][j] = list_files_before.get(i).get(j);
                Log.d("before " + String.valueOf(i) + String.valueOf(j), array_list_files_before[i][j]);
            }
        }

        for(int i = 0; i < list_files_after.size(); i++){
            for(int j = 0; j < list_files_after.get(i).size(); j++){
                array_list_files_after[i][j] = list_files_after.get(i).get(j);
                Log.d("after " + String.valueOf(i) + String.valueOf(j), array_list_files_after[i][j]);
            }
        }

        JSONObject json_object_create       = new JSONObject();
        JSONObject json_object_step         = new JSONObject();
        JSONArray json_array_substeps       = new JSONArray();
        JSONObject json_object_attr_1       = new JSONObject();
        JSONObject json_object_attr_2       = new JSONObject();
        JSONObject json_object_child_before = new JSONObject();
        JSONObject json_object_child_after  = new JSONObject();
        JSONArray json_array_entities       = new JSONArray();
        JSONArray json_array_entity_childs       = new JSONArray();
        JSONArray json_array_entity_grand    = new JSONArray();

        // Fixed child placed later under the second substep's first attribute, using the fifth
        // draft id with an empty text value.
        JSONObject json_object_obj = new JSONObject();
        try {
            json_object_obj.put("id", id_value_attribute_child_draft_ar[4]);
            json_object_obj.put("type", "text");
            json_object_obj.put("value", "");
            json_array_entity_grand.put(json_object_obj);

            // One entity per block, with the first child id and an empty value; its children
            // follow the block's EditText order, position j taking
            // id_value_attribute_child_draft_ar[j], attribute_names[j] and attribute_type[j].
            for(int i = 0; i < list_entity.size(); i++){
                JSONObject json_object_entity = new JSONObject();
                JSONArray json_array_entity_childs2 = new JSONArray();
                json_object_entity.put("id", id_value_attribute_child_ar[0]);
                json_object_entity.put("type", "text");
                json_object_entity.put("value", "");
                for(int j = 0; j < list_entity.get(i).size(); j++){
                    JSONObject json_object_entity_child = new JSONObject();
                    json_object_entity_child.put("id", id_value_attribute_child_draft_ar[j]);
                    json_object_entity_child.put("label", attribute_names[j]);
                    json_object_entity_child.put("type", attribute_type[j]);
                    // Before (j = 1) and After (j = 2) become labels with two children: a text
                    // child with the field's text and a label child whose children are the block's
                    // non-empty file cells. Example: Before cells {a.pdf, "", "", "", ""} give one
                    // file child with id draft_real_before and value a.pdf.
                    if (j == 1 || j == 2) {
                        json_object_entity_child.put("value", "");
                        if(j == 1) {
                            JSONArray json_array_entity_childs3 = new JSONArray();
                            JSONObject json_object_entity_child_before = new JSONObject();
                            JSONObject json_object_entity_child_before_4 = new JSONObject();
                            json_object_entity_child_before.put("id", id_attribute_file_before[0]);
                            json_object_entity_child_before.put("type", "text");
                            // getText returns an Editable; JSONObject keeps it and writes out its
                            // text when the object is serialized.
                            json_object_entity_child_before.put("value", list_entity.get(i).get(j).getText());

                            json_object_entity_child_before_4.put("id", id_attribute_file_before[1]);
                            json_object_entity_child_before_4.put("type", "label");
                            json_object_entity_child_before_4.put("value", "");
                            JSONArray json_array_entity_childs5 = new JSONArray();
                            // Empty cells are skipped, so the children array holds only real
                            // names, in column order.
                            for (int f = 0; f < array_list_files_before[0].length; f++) {
                                if (!array_list_files_before[i][f].equals("")) {
                                    JSONObject json_object_draft_file = new JSONObject();
                                    json_object_draft_file.put("id", draft_real_before);
                                    json_object_draft_file.put("type", "file");
                                    json_object_draft_file.put("value", array_list_files_before[i][f]);
                                    json_array_entity_childs5.put(json_object_draft_file);
                                }
                            }
                            json_object_entity_child_before_4.put("children", json_array_entity_childs5);
                            json_array_entity_childs3.put(json_object_entity_child_before);
                            json_array_entity_childs3.put(json_object_entity_child_before_4);

                            json_object_entity_child.put("children", json_array_entity_childs3);
                        } else {
                            JSONArray json_array_entity_childs3 = new JSONArray();
                            JSONObject json_object_entity_child_before = new JSONObject();
                            JSONObject json_object_entity_child_before_4 = new JSONObject();
                            json_object_entity_child_before.put("id", id_attribute_file_after[0]);
                            json_object_entity_child_before.put("type", "text");
                            json_object_entity_child_before.put("value", list_entity.get(i).get(j).getText());

                            json_object_entity_child_before_4.put("id", id_attribute_file_after[1]);
                            json_object_entity_child_before_4.put("type", "label");
                            json_object_entity_child_before_4.put("value", "");
                            JSONArray json_array_entity_childs5 = new JSONArray();
                            // Same as the Before branch but with the After ids and the After grid.
                            for (int f = 0; f < array_list_files_after[0].length; f++) {
                                if (!array_list_files_after[i][f].equals("")) {
                                    JSONObject json_object_draft_file = new JSONObject();
                                    json_object_draft_file.put("id", draft_real_after);
                                    json_object_draft_file.put("type", "file");
                                    json_object_draft_file.put("value", array_list_files_after[i][f]);
                                    json_array_entity_childs5.put(json_object_draft_file);
                                }
                            }
                            json_object_entity_child_before_4.put("children", json_array_entity_childs5);
                            json_array_entity_childs3.put(json_object_entity_child_before);
                            json_array_entity_childs3.put(json_object_entity_child_before_4);

                            json_object_entity_child.put("children", json_array_entity_childs3);
                        }
                    } else {
                        // Perbaikan and When go in as plain values with no children.
                        json_object_entity_child.put("value", list_entity.get(i).get(j).getText());
                    }
                    json_array_entity_childs2.put(json_object_entity_child);
                }

                json_object_entity.put("children", json_array_entity_childs2);
                json_array_entities.put(json_object_entity);
            }

            // The second substep's first attribute carries the single fixed child made before the
            // loop.
            json_object_child_before.put("id", id_value_attribute_child_ar[1]);
            json_object_child_before.put("type", "text");
            json_object_child_before.put("value", "");
            json_object_child_before.put("children", json_array_entity_grand);

            json_object_child_after.put("id", id_value_attribute_child_ar[2]);
            json_object_child_after.put("type", "text");
            json_object_child_after.put("value", "");
            // The second attribute's children are an empty string rather than an array.
            json_object_child_after.put("children", "");

            json_array_entity_childs.put(json_object_child_before);
            json_array_entity_childs.put(json_object_child_after);

            // The first substep carries every block's entity; the second carries the two fixed
            // attributes.
            json_object_attr_1.put("id", id_value_attribute_ar[0]);
            json_object_attr_1.put("attributes", json_array_entities);

            json_object_attr_2.put("id", id_value_attribute_ar[1]);
            json_object_attr_2.put("attributes", json_array_entity_childs);

            json_array_substeps.put(json_object_attr_1);
            json_array_substeps.put(json_object_attr_2);

            json_object_step.put("id", id_step_draft);
            json_object_step.put("substeps", json_array_substeps);

            // The top level repeats the step id as step_id next to the kaizen id.
            json_object_create.put("id", id_kaizen);
            json_object_create.put("step_id", id_step_draft);
            json_object_create.put("step", json_object_step);
        } catch (JSONException e) {
            // A JSON failure only prints its trace; the object built up to that point is still
            // returned and posted.
            e.printStackTrace();
        }
        Log.d("DRAFT_BODY", json_object_create.toString());
        return json_object_create;
    }

    /**
     * Posts the step JSON with the same transport as postDraft. A successful HTTP status closes the
     * activity; an error status keeps it open.
     */
    public void postData(String url, JSONObject json_obj) {
        final ProgressDialog progressDialog;
        // Same dialog handling as postDraft, titled Loading.
        progressDialog = ProgressDialog.show(StepSGIA5_1Activity.this, "Loading", "Please Wait", true);

        Users user = SharedPreferencesManager.getInstance(this).getUser();

        progressDialog.setCancelable(false);
        progressDialog.show();
        MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(MEDIA_TYPE, json_obj.toString());

        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .addHeader("content-type", "application/json; charset=utf-8")
                .header("Authorization", "Bearer "+user.getToken())
                .build();

        // Runs off the main thread; every UI effect in the callback goes through
        // backgroundThreadShortToast or ends in finish.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("response", call.request().body().toString());
                backgroundThreadShortToast(getApplicationContext(), "Error while inserting kaizen data");
                progressDialog.dismiss();
            }
            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                String body = response.body().string();
                Log.d("response", body);
                if (!response.isSuccessful()) {
                    backgroundThreadShortToast(getApplicationContext(), "Error while inserting kaizen data");
                    progressDialog.dismiss();
                    return;
                }
                backgroundThreadShortToast(getApplicationContext(), "Kaizen data successfully inserted");
                progressDialog.dismiss();
                // The outer instance is named because this code runs inside the anonymous
                // callback.
                StepSGIA5_1Activity.this.finish();
            }
        });
    }

    /**
     * Shows a short toast from any thread by posting it to the main looper; OkHttp callbacks run
     * on worker threads, which have no looper for Toast. A null context or message shows nothing.
     */
    public static void backgroundThreadShortToast(final Context context, final String msg) {
        if(context != null && msg != null) {
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Opens a date picker at today's date and writes the chosen date into input through
     * dateFormatter. monthOfYear is zero-based, as Calendar.set expects, so no adjustment is
     * needed.
     */
    private void show_date_picker(final EditText input){
        final Calendar newCalendar = Calendar.getInstance();
        datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                input.setText(dateFormatter.format(newDate.getTime()));
            }
        },newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    /**
     * Loads the kaizen and collects the items of an earlier step that seed the blocks, one block
     * per "What - Penyebab Masalah" value, with the Before, After and When fields empty. The
     * data_load token lets a draft import started meanwhile take over.
     */
    private void getPreviousStep(final int id_kaizen_theme){
        URL url = new URL();
        String url_get_data = url.getUrlKaizen()+String.valueOf(id_kaizen);
        list_perbaikan.clear();
        final int load = ++data_load;
        Users user = SharedPreferencesManager.getInstance(this).getUser();
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait");
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, url_get_data,
                new Response.Listener<String>() {
                    // The RequiresApi annotation on this listener only informs lint; it does not
                    // limit when the method runs.
                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        // Stale response: a newer load has started, so this one only closes its
                        // dialog.
                        if (load != data_load) return;
                        try {
                            JSONObject obj = new JSONObject(response);
                            if(obj.getString("success").equals("true")) {
                                List<Boolean> is_exist = new ArrayList<>();
                                JSONObject json_object_data = obj.getJSONObject("data");
                                JSONArray json_array_steps = new JSONArray(json_object_data.getString("steps"));
                                for(int i=0; i < json_array_steps.length(); i++){
                                    JSONObject step = new JSONObject(json_array_steps.getString(i));
                                    // Themes 6 and 7 read steps with id 33 or 37 and take the
                                    // values from each attribute's children; the other themes read
                                    // steps 17 or 25 and take the value from the attribute itself.
                                    // Both ids are checked, so either step, or both, add values in
                                    // array order.
                                    if (id_kaizen_theme == 6 || id_kaizen_theme == 7) {
                                        if(step.getInt("id") == 33 || step.getInt("id") == 37) {
                                            Log.d("result", "true");
                                            if(step.has("data") && !step.isNull("data")){
                                                JSONObject json_object_data_child = new JSONObject(step.getString("data"));
                                                JSONArray json_array_substeps = new JSONArray(json_object_data_child.getString("substeps"));
                                                for(int j=0; j < json_array_substeps.length(); j++){
                                                    JSONObject substep = new JSONObject(json_array_substeps.getString(j));
                                                    JSONArray json_array_attributes = new JSONArray(substep.getString("attributes"));
                                                    for(int b = 0; b < json_array_attributes.length(); b++){
                                                        JSONObject attribute = new JSONObject(json_array_attributes.getString(b));
                                                        // Every attribute of a matched step must have a
                                                        // children entry here; one without it raises a
                                                        // JSONException, which skips the rest of the
                                                        // response and builds no blocks.
                                                        JSONArray json_array_childrens_1 = new JSONArray(attribute.getString("children"));
                                                        for(int c = 0; c < json_array_childrens_1.length(); c++) {
                                                            JSONObject child_1 = new JSONObject(json_array_childrens_1.getString(c));
                                                            if (child_1.getString("name").equals("What - Penyebab Masalah"))
                                                                list_perbaikan.add(child_1.getString("value"));
                                                        }

                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        if(step.getInt("id") == 17 || step.getInt("id") == 25) {
                                            Log.d("result", "true");
                                            if(step.has("data") && !step.isNull("data")){
                                                JSONObject json_object_data_child = new JSONObject(step.getString("data"));
                                                JSONArray json_array_substeps = new JSONArray(json_object_data_child.getString("substeps"));
                                                for(int j=0; j < json_array_substeps.length(); j++){
                                                    JSONObject substep = new JSONObject(json_array_substeps.getString(j));
                                                    JSONArray json_array_attributes = new JSONArray(substep.getString("attributes"));
                                                    for(int b = 0; b < json_array_attributes.length(); b++){
                                                        JSONObject attribute = new JSONObject(json_array_attributes.getString(b));
                                                        if(attribute.getString("name").equals("What - Penyebab Masalah"))
                                                            list_perbaikan.add(attribute.getString("value"));
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                for(int i = 0; i < list_perbaikan.size(); i++){
                                    Log.d("perbaikan | " + String.valueOf(i), list_perbaikan.get(i));
                                }
                                // Uses the one-list overload, so only the Perbaikan text is
                                // filled; an empty list rebuilds the screen with no blocks.
                                generateData(list_perbaikan.size(), list_perbaikan);
                            } else {
                                // Volley delivers on the main thread, so the toast can be shown
                                // directly here.
                                Toast.makeText(getApplicationContext(),"Error while getting data", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A transport or HTTP error leaves the screen as it was, apart from the
                        // toast.
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Server did not respond", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer "+user.getToken());
                return params;
            }
        };
        getRequestQueue().add(stringRequest);
    }

    /**
     * Builds the submit JSON {step: {id: id_step, substeps}} with one substep per block. Each
     * substep takes id_substep, the name Perbaikan and its value from list_perbaikan rather than
     * the EditText, so list_perbaikan must hold at least as many entries as list_entity.
     */
    private JSONObject getDataKaizen(){

        // Same grid refresh as in createDraft; submit calls this method before reading the grids.
        for (int i = 0; i < array_list_files_before.length; i++) {
            for (int j = 0; j < array_list_files_before[0].length; j++) {
                array_list_files_before[i][j] = "";
            }
        }

        for (int i = 0; i < array_list_files_after.length; i++) {
            for (int j = 0; j < array_list_files_after[0].length; j++) {
                array_list_files_after[i][j] = "";
            }
        }

        for(int i = 0; i < list_files_before.size(); i++){
            for(int j = 0; j < list_files_before.get(i).size(); j++){
                array_list_files_before[i][j] = list_files_before.get(i).get(j);
                Log.d("before " + String.valueOf(i) + String.valueOf(j), array_list_files_before[i][j]);
            }
        }

        for(int i = 0; i < list_files_after.size(); i++){
            for(int j = 0; j < list_files_after.get(i).size(); j++){
                array_list_files_after[i][j] = list_files_after.get(i).get(j);
                Log.d("after " + String.valueOf(i) + String.valueOf(j), array_list_files_after[i][j]);
            }
        }

        JSONArray json_array_substeps = new JSONArray();
        for(int a = 0; a < list_entity.size(); a++){
            try {
                JSONObject json_object_substep = new JSONObject();
                json_object_substep.put("id", id_substep);
                json_object_substep.put("name", "Perbaikan");
                json_object_substep.put("type", "text");
                json_object_substep.put("value", list_perbaikan.get(a));

                JSONArray json_array_attributes = new JSONArray();
                // array_length is the one-based position b + 1: 1 is Perbaikan and 4 is When, sent
                // as text attributes; 2 is Before and 3 is After, sent as labels with children.
                // Example for Before: [{id_child_1[0], text, field text}, {id_child_1[1], label,
                // "", children: one id_child_2[0] file entry per non-empty cell}].
                int array_length = 1;
                for(int b = 0; b < list_entity.get(a).size(); b++){
                    JSONObject json_object_attributes = new JSONObject();
                    json_object_attributes.put("id", id_attribute[b]);
                    json_object_attributes.put("name", attribute_name[b]);
                    if(array_length == 2) {
                        JSONObject json_object_child_before = new JSONObject();
                        JSONObject json_object_child_before2 = new JSONObject();
                        JSONArray json_array_entity_child = new JSONArray();
                        JSONArray json_array_file_before = new JSONArray();
                        for (int c = 0; c < array_list_files_before[0].length; c++) {
                            // This inner try covers only one file entry; a failure there drops
                            // that entry and keeps the rest.
                            try {
                                if (!array_list_files_before[a][c].equals("")) {
                                    JSONObject json_object_child_before3 = new JSONObject();
                                    json_object_child_before3.put("id", id_child_2[0]);
                                    json_object_child_before3.put("type", "file");
                                    json_object_child_before3.put("value", array_list_files_before[a][c]);
                                    json_array_file_before.put(json_object_child_before3);
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                        json_object_child_before.put("id", id_child_1[0]);
                        json_object_child_before.put("type", "text");
                        json_object_child_before.put("value", list_entity.get(a).get(b).getText().toString());
                        json_object_child_before2.put("id", id_child_1[1]);
                        json_object_child_before2.put("type", "label");
                        json_object_child_before2.put("value", "");
                        json_object_child_before2.put("children", json_array_file_before);
                        json_array_entity_child.put(json_object_child_before);
                        json_array_entity_child.put(json_object_child_before2);
                        json_object_attributes.put("type", "label");
                        json_object_attributes.put("value", "");
                        json_object_attributes.put("children", json_array_entity_child);
                    } else if (array_length == 3) {
                        // Mirrors the Before branch with id_child_1[2], id_child_1[3] and
                        // id_child_2[1], reading the After grid.
                        JSONObject json_object_child_after = new JSONObject();
                        JSONObject json_object_child_after2 = new JSONObject();
                        JSONArray json_array_entity_child_after = new JSONArray();
                        JSONArray json_array_file_after = new JSONArray();
                        for (int d = 0; d < array_list_files_after[0].length; d++) {
                            try {
                                if (!array_list_files_after[a][d].equals("")) {
                                    JSONObject json_object_child_after3 = new JSONObject();
                                    json_object_child_after3.put("id", id_child_2[1]);
                                    json_object_child_after3.put("type", "file");
                                    json_object_child_after3.put("value", array_list_files_after[a][d]);
                                    json_array_file_after.put(json_object_child_after3);
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                        json_object_child_after.put("id", id_child_1[2]);
                        json_object_child_after.put("type", "text");
                        json_object_child_after.put("value", list_entity.get(a).get(b).getText().toString());
                        json_object_child_after2.put("id", id_child_1[3]);
                        json_object_child_after2.put("type", "label");
                        json_object_child_after2.put("value", "");
                        json_object_child_after2.put("children", json_array_file_after);
                        json_array_entity_child_after.put(json_object_child_after);
                        json_array_entity_child_after.put(json_object_child_after2);
                        json_object_attributes.put("type", "label");
                        json_object_attributes.put("value", "");
                        json_object_attributes.put("children", json_array_entity_child_after);
                    } else {
                        // Perbaikan and When positions send the field text directly.
                        json_object_attributes.put("type", "text");
                        json_object_attributes.put("value", list_entity.get(a).get(b).getText().toString());
                    }
                    array_length += 1;
                    json_array_attributes.put(json_object_attributes);
                }
                json_object_substep.put("attributes", json_array_attributes);
                json_array_substeps.put(json_object_substep);
            } catch (JSONException e) {
                // Any other JSON failure ends the loop, so later blocks are left out while the
                // substeps already added are kept.
                e.printStackTrace();
                break;
            }
        }

        // Each wrapper step has its own try; a failure there only prints its trace and the partly
        // filled object is returned.
        JSONObject json_object_child = new JSONObject();
        try {
            json_object_child.put("id", id_step);
            json_object_child.put("substeps", json_array_substeps);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject json_object_main = new JSONObject();
        try {
            json_object_main.put("step", json_object_child);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("JSON", json_object_main.toString());
        return json_object_main;
    }

    /**
     * Sets the submit ids for themes 1 and 2; any other theme keeps the current field values,
     * which start out as the theme 1 set. getDraft runs later in setup and sets id_step again,
     * including for themes 6 and 7.
     */
    private void checkThemeIdKaizen(int id_kaizen_theme) {
        if (id_kaizen_theme == 1) {
            id_step = 18;
            id_substep = 57;
            id_attribute = new int[]{145, 146, 147, 148, 149};
            id_child_1 = new int[]{55, 56, 57, 57};
            id_child_2 = new int[]{21, 22};

            Log.d("id step", String.valueOf(id_step));
            Log.d("id substep", String.valueOf(id_substep));
            for (int i = 0; i < id_attribute.length; i++)
                Log.d("id attribute", String.valueOf(i) + " = " + String.valueOf(id_attribute[i]));
        } else if (id_kaizen_theme == 2) {
            id_step = 26;
            id_substep = 87;
            id_attribute = new int[]{212, 213, 214, 215, 216};
            id_child_1 = new int[]{59, 60, 61, 62};
            id_child_2 = new int[]{23, 24};

            Log.d("id step", String.valueOf(id_step));
            Log.d("id substep", String.valueOf(id_substep));
            // Logs the array reference, not its contents; the loop below logs each element.
            Log.d("id attributes", String.valueOf(id_attribute));
            for (int i = 0; i < id_attribute.length; i++)
                Log.d("id attribute", String.valueOf(i) + " = " + String.valueOf(id_attribute[i]));
        }
    }

    /**
     * Name of the current upload, shared between uploadFile and its callback: first the local file
     * name, then the server's name once the upload succeeds.
     */
    public void setFileName(String filename) {
        this.filename = filename;
    }

    public String getFilename() {
        return this.filename;
    }

    /**
     * Opens the system picker limited to office documents, plain text, PDF, zip, images and video;
     * the choice returns to onActivityResult under REQUEST_CODE.
     */
    public void chooseFile() {
        String[] mimetypes = { "application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                "application/vnd.ms-powerpoint", "application/vnd.openxmlformats-officedocument.presentationml.presentation",
                "application/vnd.ms-excel" , "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "text/plain",
                "application/pdf", "application/zip", "image/*", "video/*" };
        Intent intent_upload = new Intent(Intent.ACTION_GET_CONTENT);
        intent_upload.addCategory(Intent.CATEGORY_OPENABLE);
        if(Build.VERSION.SDK_INT >= 19){
            intent_upload.setType(mimetypes.length == 1 ? mimetypes[0] : "*/*");
            if (mimetypes.length > 0) {
                intent_upload.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
            }
        }else{
            // Older versions get the types joined by bars with the trailing bar cut off, e.g.
            // "text/plain|application/pdf" for two types.
            String mimetypes2 = "";
            for (String mimeType : mimetypes) {
                mimetypes2 += mimeType + "|";
            }
            intent_upload.setType(mimetypes2.substring(0,mimetypes2.length() - 1));
        }
        startActivityForResult(Intent.createChooser(intent_upload,"ChooseFile"), REQUEST_CODE);
    }

    public void setUri (Uri uri){
        this.uri = uri;
    }

    /**
     * Opens the picker for side x (1 is Before, anything else After) of block count_layout unless
     * that slot already holds 5 files, in which case only a toast appears.
     */
    private void do_upload(int x, int count_layout){
        if(x == 1){
            if(file_count_before[count_layout] == 5){
                backgroundThreadShortToast(this.getApplicationContext(), "Maximum file is 5");
            } else {
                chooseFile();
            }
        } else {
            if(file_count_after[count_layout] == 5){
                backgroundThreadShortToast(this.getApplicationContext(), "Maximum file is 5");
            } else {
                chooseFile();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only a successful result for the picker's request code is handled; a cancelled pick
        // returns a different result code and nothing happens.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            if (data != null) {
                setUri(data.getData());
                // The picked content URI is turned into a file path, which both the size check and
                // uploadFile use.
                String path = PathUtils.getPath(this,data.getData());
                File f = new File(path);
                // Size in whole kilobytes by integer division; more than 10000 is rejected.
                // Example: 12,000,000 bytes is 11718 KB and is rejected; 9,000,000 bytes is 8789
                // KB and goes on to uploadFile.
                int file_size = Integer.parseInt(String.valueOf(f.length()/1024));
                Log.d("File", String.valueOf(f));
                Log.d("File size", String.valueOf(file_size));
                if(file_size > 10000){
                    Toast.makeText(this, "Maximum file size is 10 MB", Toast.LENGTH_LONG).show();
                }else {
                    uploadFile(data.getData());
                }
            }
        }
    }

    /**
     * Uploads the file behind uri as a multipart form with a title part and a file part, both
     * named after the last path segment. On success the server's file.filename replaces the local
     * name and is added, on the UI thread, to the list, row views and counter of the block and
     * side held in code and params.
     */
    public void uploadFile(Uri uri){
        final ProgressDialog progressDialog;
        progressDialog = ProgressDialog.show(this, "Uploading", "Please Wait", true);

        Users user = SharedPreferencesManager.getInstance(this).getUser();

        progressDialog.setCancelable(false);
        progressDialog.show();
        URL url = new URL();
        // The file part always carries the media type image/jpg.
        final MediaType MEDIA_TYPE = MediaType.get("image/jpg");
        OkHttpClient client = new OkHttpClient();
        String path = PathUtils.getPath(this,uri);
        // The name is everything after the last slash, e.g. "/a/b/report.pdf" gives "report.pdf".
        String filename = path.substring(path.lastIndexOf("/") + 1);
        Log.d("path", path);
        Log.d("filename", filename);
        setFileName(filename);

        RequestBody req = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("title", filename)
                .addFormDataPart("file", filename, RequestBody.create(MEDIA_TYPE, new File(path)))
                .build();

        Request request = new Request.Builder()
                .url(url.getUrlUpload())
                .post(req)
                .header("Authorization", "Bearer "+user.getToken())
                .build();

        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                progressDialog.dismiss();
                backgroundThreadShortToast(getApplicationContext(), "Error while uploading file");
            }
            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                String body = response.body().string();
                Log.d("response", body);
                Log.d("File name", StepSGIA5_1Activity.this.filename);
                // An error status shows a toast and leaves the lists, views and counters
                // unchanged.
                if (!response.isSuccessful()) {
                    progressDialog.dismiss();
                    backgroundThreadShortToast(getApplicationContext(), "Error while uploading file");
                    return;
                }
                try {
                    JSONObject obj = new JSONObject(body);
                    // The response must hold a file object, which may also arrive as a JSON
                    // string, whose filename becomes the stored name; a body without it counts as
                    // a failed upload.
                    JSONObject new_obj = new JSONObject(obj.getString("file"));
                    Log.d("filename", new_obj.getString("filename"));
                    setFileName(new_obj.getString("filename"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    backgroundThreadShortToast(getApplicationContext(), "Error while uploading file");
                    return;
                }
                progressDialog.dismiss();
                backgroundThreadShortToast(getApplicationContext(), "Uploaded : "+getFilename());

                Log.d("CEK PARAM", String.valueOf(get_params()));
                // The list, view and counter changes run on the UI thread because this callback
                // runs on an OkHttp worker. params and code are read at this point, so they must
                // still name the block and side whose button started this upload.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Side 1 goes to the Before list, any other value to the After list,
                        // matching add_layout_file and increment_file_count.
                        if (get_params() == 1) {
                            list_files_before.get(get_code()).add(getFilename());
                        } else {
                            list_files_after.get(get_code()).add(getFilename());
                        }
                        add_layout_file(getFilename(), get_params(), get_code());
                        increment_file_count(get_params(), get_code());
                    }
                });
            }
        });
    }

    /**
     * Stores the side of the next upload; only the upload buttons set it.
     */
    private void set_params(int x){
        params = x;
    }

    private int get_params(){
        return params;
    }

    /**
     * Stores the block index of the next upload; only the upload buttons set it.
     */
    private void set_code(int count){
        code = count;
    }

    private int get_code(){
        return code;
    }

    /**
     * Raises the side-x counter of block count by one, stopping at 5 with a toast instead.
     * Example: a slot at 4 becomes 5; a slot already at 5 stays at 5.
     */
    private void increment_file_count(int x, int count){
        if(x == 1){
            if(file_count_before[count] == 5) {
                backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
            } else {
                file_count_before[count]++;
            }
        } else {
            if(file_count_after[count] == 5) {
                backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
            } else {
                file_count_after[count]++;
            }
        }
    }

    /**
     * Lowers the counter by one and stops at 0 with a toast, so a slot never goes negative.
     */
    private void decrement_file_count(int x, int count){
        if(x == 1){
            if(file_count_before[count] != 0){
                file_count_before[count]--;
            } else {
                backgroundThreadShortToast(getApplicationContext(), "Minimum file reached");
            }
        } else {
            if(file_count_after[count] != 0){
                file_count_after[count]--;
            } else {
                backgroundThreadShortToast(getApplicationContext(), "Minimum file reached");
            }
        }
    }

    /**
     * Adds one file row to block count's Before (x == 1) or After container: the name, which
     * starts a download when tapped, and a delete icon. Styling comes from the template views
     * text_file_name and img_remove_file.
     */
    private void add_layout_file(final String layout_file_name, final int x, final int count){
        LinearLayout file_layout_container = new LinearLayout(this.getApplicationContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 10, 0, 10);
        file_layout_container.setOrientation(LinearLayout.HORIZONTAL);
        file_layout_container.setLayoutParams(layoutParams);
        TextView text_file = new TextView(this.getApplicationContext());
        text_file.setText(layout_file_name);
        text_file.setBackgroundDrawable(text_file_name.getBackground());
        text_file.setTextColor(text_file_name.getTextColors());
        // getWidth and getHeight give the template's measured size, which is 0 until it has been
        // laid out.
        text_file.setWidth(text_file_name.getWidth());
        text_file.setHeight(text_file_name.getHeight());
        text_file.setPadding(10, 20, 20, 10);
        text_file.setGravity(text_file_name.getGravity());
        text_file.setLayoutParams(text_file_name.getLayoutParams());
        text_file.setTypeface(null, Typeface.ITALIC);
        text_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                URL url = new URL();
                DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                // The download URL is the download base plus the shown name; DownloadManager
                // fetches it in the background and the toast only reports that it started.
                Uri uri = Uri.parse(url.getUrlDownload() + text_file.getText().toString());

                DownloadManager.Request request = new DownloadManager.Request(uri);
                request.setNotificationVisibility(1);
                Long refer = downloadManager.enqueue(request);
                Toast.makeText(getApplicationContext(), "Downloading file "+text_file.getText().toString(), Toast.LENGTH_SHORT).show();
            }
        });
        LinearLayout img_del_master = new LinearLayout(this.getApplicationContext());
        img_del_master.setOrientation(LinearLayout.VERTICAL);
        ImageView img_del = new ImageView(this.getApplicationContext());
        img_del.setImageDrawable(img_remove_file.getDrawable());
        img_del.setMaxWidth(img_remove_file.getWidth());
        img_del.setMaxHeight(img_remove_file.getHeight());
        img_del.setLayoutParams(img_remove_file.getLayoutParams());
        file_layout_container.addView(text_file);
        file_layout_container.addView(img_del);
        // Deleting removes the row and the first matching name from the block's list at once, then
        // asks the server to delete the file; the counter drops only when the server answers.
        img_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (x == 1) {
                    layout_files_before.get(count).removeView(file_layout_container);
                    // remove(Object) drops only the first equal string, so with two rows of the
                    // same name one entry stays in the list.
                    list_files_before.get(count).remove(text_file.getText().toString());
                } else {
                    layout_files_after.get(count).removeView(file_layout_container);
                    list_files_after.get(count).remove(text_file.getText().toString());
                }
                remove_file(text_file.getText().toString(), text_file.getText().toString(), x, count);
            }});
        // The container is looked up by block index, so layout_files_before/after must already
        // hold block count.
        if(x == 1)
            layout_files_before.get(count).addView(file_layout_container);
        else
            layout_files_after.get(count).addView(file_layout_container);
    }

    /**
     * Asks the server to delete filename; at its one call site filename and text_file_name are the
     * same string. On any response the block's list is rebuilt and the count drops by one. On a
     * transport failure only a toast is shown.
     */
    private void remove_file(final String filename, final String text_file_name, final int x, final int count){
        final ProgressDialog progressDialog;
        progressDialog = ProgressDialog.show(this, "Removing file", "Please Wait", true);

        Users user = SharedPreferencesManager.getInstance(this).getUser();

        progressDialog.setCancelable(false);
        progressDialog.show();
        URL url_checking_remove_file = new URL();
        String url_remove_file =  url_checking_remove_file.getUrlRemoveFile();
        MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
        OkHttpClient client = new OkHttpClient();

        // The request body is {"filename": name}.
        JSONObject json = new JSONObject();
        try {
            json.put("filename", filename);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MEDIA_TYPE, json.toString());

        Request request = new Request.Builder()
                .url(url_remove_file)
                .post(body)
                .addHeader("content-type", "application/json; charset=utf-8")
                .header("Authorization", "Bearer "+user.getToken())
                .build();

        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("response", call.request().body().toString());
                backgroundThreadShortToast(getApplicationContext(), "Error while removing file");
                progressDialog.dismiss();
            }
            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                // Any HTTP response, including an error status, is treated as a removal.
                progressDialog.dismiss();
                String body_response = response.body().string();
                Log.d("response", body_response);
                backgroundThreadShortToast(getApplicationContext(), "File successfully removed");

                // The list rebuild and counter change run on the UI thread, as the toast above
                // does through the main looper.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(x == 1){
                            reinit_files(x, count);
                            decrement_file_count(x, count);
                        } else {
                            reinit_files(x, count);
                            decrement_file_count(x, count);
                        }
                    }
                });
            }
        });
    }

    /**
     * Gathers block count's names from the side-x list into a fresh list, then clears the same
     * inner list and refills it, so list_files_before/after keep pointing at the inner list that
     * generateData created.
     */
    private void reinit_files(int x, int count){
        List<String> list_files = new ArrayList<>();
        list_files.clear();
        if(x == 1){
            for(int i = 0; i < list_files_before.size(); i++){
                if(i == count){
                    for(int j = 0; j < list_files_before.get(i).size(); j++){
                        if(!list_files_before.get(i).get(j).equals("") || !list_files_before.get(i).get(j).equals(null))
                            list_files.add(list_files_before.get(i).get(j));
                    }
                }
            }

            // Clearing and refilling in place keeps the inner list's identity; replacing it with
            // set would give block count a new list object.
            list_files_before.get(count).clear();
            list_files_before.get(count).addAll(list_files);
        } else {
            for(int i = 0; i < list_files_after.size(); i++){
                if(i == count){
                    for(int j = 0; j < list_files_after.get(i).size(); j++){
                        if(!list_files_after.get(i).get(j).equals("") || !list_files_after.get(i).get(j).equals(null))
                            list_files.add(list_files_after.get(i).get(j));
                    }
                }
            }

            list_files_after.get(count).clear();
            list_files_after.get(count).addAll(list_files);
        }
    }
}
