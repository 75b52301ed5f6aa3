package com.garleno.klagen;

import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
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

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the intent extras kaizen_title, id_kaizen_theme, id_kaizen, id_step, step and is_revise,
 * plus list_entity, list_file_before and list_file_after for themes 6 and 7. Section codes 1 to 6
 * stand for S, Q, C, D, M and E in every method below, and code - 1 is the matching index into
 * file_count.
 */
public class StepSGIA6_1Activity extends AppCompatActivity {

    private LinearLayout layout_manfaat;

    /**
     * img_remove_file_s is hidden in setParams and serves as the template whose drawable, size and
     * layout params add_layout_file copies onto each new remove icon.
     */
    private ImageView img_back, img_upload_file, img_remove_file_s;

    /**
     * text_file_name_s is likewise a hidden template for the file name TextView of every row;
     * text_kaizen_title is looked up again on each setToolbarTitle call.
     */
    private TextView text_kaizen_title, text_file_name_s;

    /**
     * One description input per section plus input_uraian_hasil_perbaikan, which submit requires
     * to be non-empty. An empty section text blocks attaching to that section, and getDataKaizen
     * then leaves the section out of its selected attributes.
     */
    private EditText input_uraian_hasil_perbaikan, input_s, input_q, input_c, input_d, input_m, input_e;

    /**
     * Containers holding one horizontal row per attached file, appended in the order
     * add_layout_file is called; removeLayoutFile empties all six at once.
     */
    private LinearLayout layout_file_s, layout_file_q, layout_file_c, layout_file_d, layout_file_m, layout_file_e;

    /**
     * Each attach button stores its section code and opens the file picker, but only when that
     * section's text is non-empty.
     */
    private Button btn_attach_s, btn_attach_q, btn_attach_c, btn_attach_d, btn_attach_m, btn_attach_e;

    private Button btn_save_draft, btn_submit;

    /**
     * filename_s to filename_e each hold the name of the latest upload for their section, first
     * the local file name and then the name the server returns; setFileName picks the slot from
     * the code field.
     */
    private String kaizen_title, filename, filename_s, filename_q, filename_c, filename_d, filename_m, filename_e;
    /**
     * The names sent to the server as this section's files, one list per section. The loaders,
     * uploadFile and each row's remove button keep them in step with the rows of the matching
     * container; getDataKaizen, sqcdme and do_upload read them.
     */
    private List<String> list_file_name_s = new ArrayList<>();
    private List<String> list_file_name_q = new ArrayList<>();
    private List<String> list_file_name_c = new ArrayList<>();
    private List<String> list_file_name_d = new ArrayList<>();
    private List<String> list_file_name_m = new ArrayList<>();
    private List<String> list_file_name_e = new ArrayList<>();

    /**
     * id_kaizen_theme, id_kaizen and id_steps come from the extras and are -1 when there are none.
     * id_step is reassigned by checkThemeIdKaizen and getDraft and is the step id used in the
     * draft URLs, createDraft and getDataKaizen; the initial values match theme 1.
     */
    private int id_kaizen_theme, id_kaizen, id_steps, id_step = 19, id_substep = 59;

    /**
     * Ties the chooser started by chooseFile to its result in onActivityResult.
     */
    private static final int REQUEST_CODE = 1;

    /**
     * code is the section, 1 to 6, of the last attach tap; it has to survive the round trip
     * through the file picker because onActivityResult and setFileName read it afterwards. step is
     * the 1-based position getDataRevise uses to pick one entry of the kaizen's steps array.
     */
    private int code, step;

    /**
     * Set from each picked file in onActivityResult; uploadFile receives the same uri as a
     * parameter instead of reading this field.
     */
    private Uri uri;

    /**
     * Per-section counters kept between 0 and 5 by increment_file_count and decrement_file_count,
     * indexed by code - 1; setParams allocates them, so they start at zero.
     */
    private int[] file_count;
    /**
     * Theme 1 ids by default; checkThemeIdKaizen replaces all three arrays for theme 2.
     * id_attribute[0] tags the main description and [1] to [6] the S to E attributes, id_child_1
     * holds a text id and a file id per section in that order, and id_child_2 holds one file entry
     * id per section.
     */
    private int[] id_attribute = {150, 151, 152, 153, 154, 155, 156, 157};
    private int[] id_child_1 = {63, 64, 65, 66, 67, 68, 69, 70, 71, 72, 73, 74};
    private int[] id_child_2 = {25, 26, 27, 28, 29, 30};

    /**
     * Filled from extras for themes 6 and 7 only. Row i of list_entity holds an entity's values in
     * the order Perbaikan, Before, After, When, at most four since createBody labels them from a
     * four-entry array, and row i of each file array holds that entity's file names, with empty
     * strings in unused slots.
     */
    private String[][] array_list_files_before;
    private String[][] array_list_files_after;
    private List<List<String>> list_entity = new ArrayList<>();

    /**
     * is_revise keeps its previous value when the intent has no extras. dialog is created once in
     * setParams and reused by continueFromDraft. requestQueue is created on first use by
     * getRequestQueue and stopped in onDestroy. data_load counts form loads, so getDataRevise can
     * tell whether another load started after it.
     */
    private boolean is_revise;
    private Dialog dialog;
    private RequestQueue requestQueue;
    private int data_load;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sgia_6_1);
        // setContentView has to run first, because setup looks up every view by id.
        setup();
    }

    /**
     * For theme 1 it reassigns the initial values, for theme 2 it swaps in the second set of ids,
     * and for any other theme, 6 and 7 included, the fields keep whatever they hold. Example:
     * after theme 2, getDataKaizen tags the S attribute with 218 and its text child with 75.
     */
    private void checkThemeIdKaizen(int id_kaizen_theme) {
        //theme 1
        if (id_kaizen_theme == 1) {
            id_step = 19;
            id_substep = 59;
            id_attribute = new int[]{150, 151, 152, 153, 154, 155, 156, 157};
            id_child_1 = new int[]{63, 64, 65, 66, 67, 68, 69, 70, 71, 72, 73, 74};
            id_child_2 = new int[]{25, 26, 27, 28, 29, 30};
            // Logging only; the assignments above are what the later body builders read.
            Log.d("id step", String.valueOf(id_step));
            Log.d("id substep", String.valueOf(id_substep));
            for (int i=0;i<id_attribute.length;i++) {
                Log.d("id attribute", String.valueOf(i) + " = " + String.valueOf(id_attribute[i]));
            }
        }
        //theme 2
        else if (id_kaizen_theme == 2) {
            id_step = 27;
            id_substep = 89;
            id_attribute = new int[]{217, 218, 219, 220, 221, 222, 223, 224};
            id_child_1 = new int[]{75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86};
            id_child_2 = new int[]{31, 32, 33, 34, 35, 36};
            Log.d("id step", String.valueOf(id_step));
            Log.d("id substep", String.valueOf(id_substep));
            Log.d("id attributes", String.valueOf(id_attribute));
            for (int i=0;i<id_attribute.length;i++) {
                Log.d("id attribute", String.valueOf(i) + " = " + String.valueOf(id_attribute[i]));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // getBundle runs again inside setToolbarTitle, so every resume reloads each extras-backed
        // field, including list_entity and both file arrays, from the intent.
        setToolbarTitle();
    }

    @Override
    protected void onDestroy() {
        // Stops the dispatcher threads of the queue created lazily by getRequestQueue; the field
        // is still null only when no Volley request was ever made.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Built from the application context on the first call and reused afterwards; getDraft,
     * loadDataFromDraft and getDataRevise all add to this one queue.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    private void setup() {
        // The order matters: setToolbarTitle runs getBundle, which fills id_kaizen_theme,
        // id_kaizen and is_revise, and every later call here reads them. setParams must also
        // precede setOnClick, which attaches listeners to the views it binds.
        setParams();
        setToolbarTitle();
        setOnClick();

        // Picks the id arrays that getDataKaizen reads at submit time.
        checkThemeIdKaizen(id_kaizen_theme);

        // checkRevise and getDraft both start requests that write the same inputs and file lists.
        // Volley delivers each reply on the main thread. getDataRevise clears the lists when it
        // starts, and loadDataFromDraft clears them again only when the user accepts the draft.
        // Accepting therefore replaces the revise files, while text inputs the draft does not
        // mention keep their revise values. A revise reply that arrives after accepting is dropped.
        checkRevise();
        getDraft();
    }

    private void getDraft() {

        // Sets the step id for the draft URL per theme; any other theme leaves id_step as
        // checkThemeIdKaizen or the initializer left it. createDraft and getDataKaizen later read
        // the same field, so it also decides which step a saved draft or a submit targets.
        if(id_kaizen_theme == 1){
            id_step = 19;
        }else if(id_kaizen_theme == 2){
            id_step = 27;
        }else if(id_kaizen_theme == 6){
            id_step = 34;
        }else if(id_kaizen_theme == 7){
            id_step = 38;
        }

        // Only checks whether a draft exists; the draft contents are fetched again by
        // loadDataFromDraft if the user accepts the prompt.
        String path = new URL().getUrlGetDraftStep(id_kaizen, id_step);
        Log.d("checking_draft", path);
        Users user = SharedPreferencesManager.getInstance(StepSGIA6_1Activity.this).getUser();
        // Each call creates its own dialog and only these two listeners hold it, so they are the
        // only code that can close it.
        ProgressDialog progress = new ProgressDialog(StepSGIA6_1Activity.this);
        progress.setMessage("Please wait");
        progress.show();
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, path, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissing first means the dialog closes even when parsing below throws.
                progress.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.d("response", jsonObject.toString());
                    // Android's org.json getString coerces, so a JSON boolean true and the string
                    // "true" both pass; a missing status key throws and lands in the catch without
                    // any prompt.
                    if(jsonObject.getString("status").equals("true")){
                        // The prompt appears only when the "data" key exists and is not null.
                        if(!jsonObject.isNull("data")){
                            // The prompt only asks; nothing in the form changes until the user
                            // taps yes.
                            continueFromDraft();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error no prompt appears and the form keeps what it already
                // has.
                progress.dismiss();
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Every Volley request in this class sends the same bearer header, built from the
                // stored user's token when Volley asks for headers.
                params.put("Authorization", "Bearer " + user.getToken());
                return params;
            }
        };
        getRequestQueue().add(stringRequest);
    }

    private void continueFromDraft() {
        // The shared dialog receives the import_draft layout on every call, so its content is
        // replaced each time instead of a new dialog being made.
        dialog.setContentView(R.layout.import_draft);
        Button btn_yes = (Button) dialog.findViewById(R.id.btn_yes);
        Button btn_no = (Button) dialog.findViewById(R.id.btn_no);
        // A transparent window background leaves only the layout's own drawing visible.
        dialog.getWindow()
                .setBackgroundDrawable
                        (new ColorDrawable
                                (android.graphics.Color.TRANSPARENT));
        dialog.show();
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining leaves the form as checkRevise filled it, or empty when the screen is
                // not revising.
                dialog.dismiss();
            }
        });
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The prompt closes first so it is gone before loadDataFromDraft opens its
                // progress dialog.
                dialog.dismiss();
                loadDataFromDraft();
            }
        });
    }

    private void loadDataFromDraft() {
        // Clears the six lists and containers so the draft's files replace any shown before; text
        // inputs change only where the draft names them.
        removeLayoutFile();
        // Raising data_load makes a getDataRevise reply still in flight find a number different
        // from the one it captured, so it returns without touching the form.
        data_load++;

        // Same URL as getDraft, built from id_step as getDraft set it.
        String path = new URL().getUrlGetDraftStep(id_kaizen, id_step);
        Users user = SharedPreferencesManager.getInstance(StepSGIA6_1Activity.this).getUser();
        ProgressDialog progress = new ProgressDialog(StepSGIA6_1Activity.this);
        progress.setMessage("Please wait");
        progress.show();
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, path, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progress.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // A parse failure or a missing key at any level throws JSONException and stops
                    // the walk there; inputs and rows filled before the throw stay in the form.
                    if (jsonObject.getString("status").equals("true")) {
                        if (!jsonObject.getString("status").equals(null)) {

                            JSONArray attributes, children, grandchildren, files;
                            // The expected shape is data, then substeps, attributes, children,
                            // children and children again. The local names lag one level:
                            // attributes holds substeps, children holds attributes and
                            // grandchildren an attribute's children. Unlike getDataRevise, no step
                            // index or substep name is checked, so every substep in the draft is
                            // walked.
                            JSONArray data = new JSONArray(jsonObject.getString("data"));
                            JSONObject object, child, grandchild, file;
                            for(int i=0; i<data.length(); i++){
                                object = new JSONObject(data.getString(i));
                                attributes = new JSONArray(object.getString("substeps"));
                                for (int k=0; k<attributes.length(); k++) {
                                    child = new JSONObject(attributes.getString(k));
                                    children = new JSONArray(child.getString("attributes"));
                                    for (int j=0; j<children.length(); j++) {
                                        grandchild = new JSONObject(children.getString(j));
                                        // Attributes with no children key, or with null there, are
                                        // skipped.
                                        if (grandchild.has("children") && !grandchild.isNull("children")) {
                                            grandchildren = new JSONArray(grandchild.getString("children"));
                                            for (int l=0; l<grandchildren.length(); l++) {
                                                file = new JSONObject(grandchildren.getString(l));
                                                Log.d("child1", file.getString("name"));

                                                // A child named Uraian Evaluasi Hasil feeds the main
                                                // description; it is still walked below if it has
                                                // children of its own.
                                                if (file.getString("name").equals("Uraian Evaluasi Hasil")){
                                                    input_uraian_hasil_perbaikan.setText(file.getString("value"));
                                                }

                                                // Only children with their own non-null children
                                                // reach the section checks.
                                                if (file.has("children") && !file.isNull("children")) {

                                                    // Each entry below the child is tested against the
                                                    // child's name, so a child named S sends its Uraian
                                                    // entry to input_s and the files held by its other
                                                    // entries to the S section.
                                                    files = new JSONArray(file.getString("children"));
                                                    for (int x=0; x<files.length(); x++) {
                                                        JSONObject data1 = new JSONObject(files.getString(x));
                                                        Log.d("child2", data1.getString("value"));

                                                        //file S
                                                        if (file.getString("name").equals("S")) {
                                                            // An entry named Uraian sets the section text; any
                                                            // other entry that has children is read as a file
                                                            // holder.
                                                            if (data1.getString("name").equals("Uraian")) {
                                                                input_s.setText(data1.getString("value"));
                                                            } else if (data1.has("children") && !data1.isNull("children")) {
                                                                JSONArray files1 = new JSONArray(data1.getString("children"));
                                                                for (int i1 = 0; i1 < files1.length(); i1++) {
                                                                    JSONObject file1 = new JSONObject(files1.getString(i1));
                                                                    // Only entries typed file with a non-empty value are
                                                                    // kept, and each becomes a list entry, a row and a
                                                                    // count, in that order. Example: a holder with a.pdf
                                                                    // and one blank file entry adds a single row.
                                                                    if (file1.getString("type").equals("file")) {
                                                                        if (!file1.getString("value").equals("")) {
                                                                            list_file_name_s.add(file1.getString("value"));
                                                                            add_layout_file(file1.getString("value"), 1);
                                                                            increment_file_count(1);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }

                                                        //file Q
                                                        if (file.getString("name").equals("Q")) {
                                                            if (data1.getString("name").equals("Uraian")) {
                                                                input_q.setText(data1.getString("value"));
                                                            } else if (data1.has("children") && !data1.isNull("children")) {
                                                                JSONArray files1 = new JSONArray(data1.getString("children"));
                                                                for (int i1 = 0; i1 < files1.length(); i1++) {
                                                                    JSONObject file1 = new JSONObject(files1.getString(i1));
                                                                    if (file1.getString("type").equals("file")) {
                                                                        if (!file1.getString("value").equals("")) {
                                                                            list_file_name_q.add(file1.getString("value"));
                                                                            // Code 2 sends the row to layout_file_q and the
                                                                            // count to file_count[1]; C, D, M and E follow with
                                                                            // codes 3 to 6.
                                                                            add_layout_file(file1.getString("value"), 2);
                                                                            increment_file_count(2);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }

                                                        //file C
                                                        if (file.getString("name").equals("C")) {
                                                            if (data1.getString("name").equals("Uraian")) {
                                                                input_c.setText(data1.getString("value"));
                                                            } else if (data1.has("children") && !data1.isNull("children")) {
                                                                JSONArray files1 = new JSONArray(data1.getString("children"));
                                                                for (int i1 = 0; i1 < files1.length(); i1++) {
                                                                    JSONObject file1 = new JSONObject(files1.getString(i1));
                                                                    if (file1.getString("type").equals("file")) {
                                                                        if (!file1.getString("value").equals("")) {
                                                                            list_file_name_c.add(file1.getString("value"));
                                                                            add_layout_file(file1.getString("value"), 3);
                                                                            increment_file_count(3);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }

                                                        //file D
                                                        if (file.getString("name").equals("D")) {
                                                            if (data1.getString("name").equals("Uraian")) {
                                                                input_d.setText(data1.getString("value"));
                                                            } else if (data1.has("children") && !data1.isNull("children")) {
                                                                JSONArray files1 = new JSONArray(data1.getString("children"));
                                                                for (int i1 = 0; i1 < files1.length(); i1++) {
                                                                    JSONObject file1 = new JSONObject(files1.getString(i1));
                                                                    if (file1.getString("type").equals("file")) {
                                                                        if (!file1.getString("value").equals("")) {
                                                                            list_file_name_d.add(file1.getString("value"));
                                                                            add_layout_file(file1.getString("value"), 4);
                                                                            increment_file_count(4);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }

                                                        //file M
                                                        if (file.getString("name").equals("M")) {
                                                            if (data1.getString("name").equals("Uraian")) {
                                                                input_m.setText(data1.getString("value"));
                                                            } else if (data1.has("children") && !data1.isNull("children")) {
                                                                JSONArray files1 = new JSONArray(data1.getString("children"));
                                                                for (int i1 = 0; i1 < files1.length(); i1++) {
                                                                    JSONObject file1 = new JSONObject(files1.getString(i1));
                                                                    if (file1.getString("type").equals("file")) {
                                                                        if (!file1.getString("value").equals("")) {
                                                                            list_file_name_m.add(file1.getString("value"));
                                                                            add_layout_file(file1.getString("value"), 5);
                                                                            increment_file_count(5);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }

                                                        //file E
                                                        if (file.getString("name").equals("E")) {
                                                            if (data1.getString("name").equals("Uraian")) {
                                                                input_e.setText(data1.getString("value"));
                                                            } else if (data1.has("children") && !data1.isNull("children")) {
                                                                JSONArray files1 = new JSONArray(data1.getString("children"));
                                                                for (int i1 = 0; i1 < files1.length(); i1++) {
                                                                    JSONObject file1 = new JSONObject(files1.getString(i1));
                                                                    if (file1.getString("type").equals("file")) {
                                                                        if (!file1.getString("value").equals("")) {
                                                                            list_file_name_e.add(file1.getString("value"));
                                                                            add_layout_file(file1.getString("value"), 6);
                                                                            increment_file_count(6);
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
                    }
                } catch (JSONException e) {
                    // Parse errors are only printed; the progress dialog was already dismissed at
                    // the top of the listener.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An error reply leaves the lists and containers empty, since they were cleared
                // before the request went out.
                progress.dismiss();
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + user.getToken());
                return params;
            }
        };
        getRequestQueue().add(stringRequest);
    }

    /**
     * file_count is left as it is; it changes only through increment_file_count and
     * decrement_file_count.
     */
    private void removeLayoutFile() {
        list_file_name_s.clear();
        list_file_name_q.clear();
        list_file_name_c.clear();
        list_file_name_d.clear();
        list_file_name_m.clear();
        list_file_name_e.clear();
        layout_file_s.removeAllViews();
        layout_file_q.removeAllViews();
        layout_file_c.removeAllViews();
        layout_file_d.removeAllViews();
        layout_file_m.removeAllViews();
        layout_file_e.removeAllViews();
    }

    private void setParams() {
        // The dialog is built once here and reused for every draft prompt.
        dialog = new Dialog(this);
        img_back = (ImageView) findViewById(R.id.img_back);

        btn_save_draft = (Button) findViewById(R.id.btn_save_draft);
        btn_submit = (Button) findViewById(R.id.btn_submit);

        input_uraian_hasil_perbaikan = (EditText) findViewById(R.id.input_uraian_hasil_perbaikan);
        input_s = (EditText) findViewById(R.id.input_s);
        input_q = (EditText) findViewById(R.id.input_q);
        input_c = (EditText) findViewById(R.id.input_c);
        input_d = (EditText) findViewById(R.id.input_d);
        input_m = (EditText) findViewById(R.id.input_m);
        input_e = (EditText) findViewById(R.id.input_e);

        layout_manfaat = (LinearLayout) findViewById(R.id.layout_manfaat);

        img_upload_file = (ImageView) findViewById(R.id.img_upload_file);

        btn_attach_s = (Button) findViewById(R.id.btn_attach_s);
        btn_attach_q = (Button) findViewById(R.id.btn_attach_q);
        btn_attach_c = (Button) findViewById(R.id.btn_attach_c);
        btn_attach_d = (Button) findViewById(R.id.btn_attach_d);
        btn_attach_m = (Button) findViewById(R.id.btn_attach_m);
        btn_attach_e = (Button) findViewById(R.id.btn_attach_e);

        layout_file_s = (LinearLayout) findViewById(R.id.layout_file_s);
        layout_file_q = (LinearLayout) findViewById(R.id.layout_file_q);
        layout_file_c = (LinearLayout) findViewById(R.id.layout_file_c);
        layout_file_d = (LinearLayout) findViewById(R.id.layout_file_d);
        layout_file_m = (LinearLayout) findViewById(R.id.layout_file_m);
        layout_file_e = (LinearLayout) findViewById(R.id.layout_file_e);

        text_file_name_s = (TextView) findViewById(R.id.text_file_name_s);
        img_remove_file_s = (ImageView) findViewById(R.id.img_remove_file_s);

        // These two views are never shown themselves; add_layout_file copies their look into every
        // row it builds.
        text_file_name_s.setVisibility(View.GONE);
        img_remove_file_s.setVisibility(View.GONE);

        // Six counters, one per section, all starting at zero.
        file_count = new int[6];
    }

    private void getBundle() {
        Bundle extras = getIntent().getExtras();
        // Without extras every id becomes -1 and the title null, and checkRevise does nothing
        // because is_revise is left at false.
        if (extras == null) {
            kaizen_title = null;
            id_kaizen_theme = -1;
            id_kaizen = -1;
            id_steps = -1;
            step = -1;
        } else {
            kaizen_title = extras.getString("kaizen_title");
            // getInt and getBoolean return 0 and false for a missing key, so a missing theme
            // selects neither id set in checkThemeIdKaizen.
            id_kaizen_theme = extras.getInt("id_kaizen_theme");
            id_kaizen = extras.getInt("id_kaizen");
            // The extra named id_step is stored in id_steps; the id_step field is set separately
            // from the theme.
            id_steps = extras.getInt("id_step");
            step = extras.getInt("step");
            // is_revise is assigned only in this branch, so without extras it keeps its default
            // false.
            is_revise = extras.getBoolean("is_revise");
            if (id_kaizen_theme == 6 || id_kaizen_theme == 7) {
                // For themes 6 and 7 these three extras are required: a null list_entity throws at
                // size() below. The logging loop also reads both arrays at [i][k] for every entity
                // value, so each file row must be at least as long as the matching entity row.
                list_entity = (ArrayList<List<String>>) getIntent().getSerializableExtra("list_entity");
                array_list_files_before = (String[][]) getIntent().getSerializableExtra("list_file_before");
                array_list_files_after = (String[][]) getIntent().getSerializableExtra("list_file_after");
                for (int i=0;i<list_entity.size();i++) {
                    for (int k=0;k<list_entity.get(i).size();k++) {
                        Log.d("value " + String.valueOf(i) + "|" + String.valueOf(k), list_entity.get(i).get(k));
                        Log.d("file_before " + String.valueOf(i) + "|" + String.valueOf(k), array_list_files_before[i][k]);
                        Log.d("file_after" + String.valueOf(i) + "|" + String.valueOf(k), array_list_files_after[i][k]);
                    }
                }
            }
        }
        Log.d("id_step", String.valueOf(id_steps));
    }

    private void setToolbarTitle() {
        // Re-reading the extras here is what fills the id fields before the rest of setup runs.
        getBundle();
        // The title view is looked up on every call; with no extras the title is set to null,
        // which a TextView shows as empty text.
        text_kaizen_title = (TextView) findViewById(R.id.text_title_kaizen);
        text_kaizen_title.setText(kaizen_title);
    }

    private void setOnClick() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btn_save_draft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // createDraft is used for every theme, so for themes 1 and 2 the draft has an
                // empty first substep, because list_entity is empty, and the six sections go in
                // through sqcdme with the theme 6 ids.
                String path = new URL().getUrlCreateDraftStep();
                postDraft(path, createDraft(id_kaizen_theme));
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the main description is checked; setError shows the message on the field
                // and focus moves there.
                if (input_uraian_hasil_perbaikan.getText().toString().equals("")) {
                    input_uraian_hasil_perbaikan.setError("This field cannot be empty");
                    input_uraian_hasil_perbaikan.requestFocus();
                } else {

                    // The kaizen id is part of the path, so postData's body needs no kaizen id of
                    // its own.
                    String url = new URL().getUrlKaizen() + id_kaizen + "/steps";

                    // Themes 6 and 7 carry list_entity and the before and after files in their
                    // body; every other theme sends the six-section body from getDataKaizen.
                    if (id_kaizen_theme == 6 || id_kaizen_theme == 7) {
                        postData(url, createBody(id_kaizen_theme));
                    } else {
                        postData(url, getDataKaizen());
                    }
                }
            }
        });

        btn_attach_s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A section must have text before a file can be attached to it; the code set in
                // the else branch is read again when the picker returns.
                if (input_s.getText().toString().equals(null) || input_s.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "Field S is empty", Toast.LENGTH_SHORT).show();
                } else {
                    // Setting code before do_upload lets onActivityResult, setFileName and the
                    // upload toasts find the section after the picker returns.
                    set_code(1);
                    do_upload(get_code());
                }
            }
        });

        btn_attach_q.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (input_q.getText().toString().equals(null) || input_q.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "Field Q is empty", Toast.LENGTH_SHORT).show();
                } else {
                    set_code(2);
                    do_upload(get_code());
                }
            }
        });

        btn_attach_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (input_c.getText().toString().equals(null) || input_c.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "Field C is empty", Toast.LENGTH_SHORT).show();
                } else {
                    set_code(3);
                    do_upload(get_code());
                }
            }
        });

        btn_attach_d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (input_d.getText().toString().equals(null) || input_d.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "Field D is empty", Toast.LENGTH_SHORT).show();
                } else {
                    set_code(4);
                    do_upload(get_code());
                }
            }
        });

        btn_attach_m.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (input_m.getText().toString().equals(null) || input_m.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "Field M is empty", Toast.LENGTH_SHORT).show();
                } else {
                    set_code(5);
                    do_upload(get_code());
                }
            }
        });

        btn_attach_e.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (input_e.getText().toString().equals(null) || input_e.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "Field E is empty", Toast.LENGTH_SHORT).show();
                } else {
                    set_code(6);
                    do_upload(get_code());
                }
            }
        });
    }

    private void checkRevise() {
        // is_revise comes from the extras read by getBundle, which setup has already run.
        if (is_revise) {
            getDataRevise();
        }
    }

    /**
     * Posts the draft body the same way postData posts a submit. A successful HTTP reply closes
     * both screens; a network failure or an error status keeps this one open.
     */
    public void postDraft(String path, JSONObject object) {
        final ProgressDialog progress = ProgressDialog.show(StepSGIA6_1Activity.this, "Submitting",
                "Please Wait", true);
        Users user = SharedPreferencesManager.getInstance(this).getUser();
        // setCancelable(false) keeps a back press from closing the dialog while the post is in
        // flight; each callback path dismisses it.
        progress.setCancelable(false);
        progress.show();
        // The same JSON media type is set on the body and again as an explicit content-type
        // header.
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        OkHttpClient client = new OkHttpClient();

        // The draft JSON is serialized once, here, so edits made to the form while the call runs
        // are not sent.
        RequestBody body = RequestBody.create(JSON, object.toString());
        Request request = new Request.Builder()
                .url(path)
                .post(body)
                .addHeader("content-type", "application/json; charset=utf-8")
                .header("Authorization", "Bearer " + user.getToken())
                .build();

        // enqueue runs the call on OkHttp's own threads, so neither callback touches views
        // directly.
        Call mCall = client.newCall(request);
        mCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("response", call.request().body().toString());
                backgroundThreadShortToast(getApplicationContext(), "Error while saving draft");
                progress.dismiss();
            }

            @Override
            public void onResponse(Call call, final okhttp3.Response response) throws IOException {
                // string() reads and closes the body, so it can be read only once per response.
                // OkHttp calls onResponse for any HTTP status, so a rejected draft is turned away
                // here and keeps this screen open.
                Log.d("response", response.body().string());
                if (!response.isSuccessful()) {
                    backgroundThreadShortToast(getApplicationContext(), "Error while saving draft");
                    progress.dismiss();
                    return;
                }
                // The toast uses the application context, so it stays visible after both screens
                // finish.
                backgroundThreadShortToast(getApplicationContext(), "Draft successfully saved");
                progress.dismiss();
                StepSGIA6_1Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // step_sgia_5_1 is a static field of StepSGIA5_1Activity, null when this
                        // screen was started directly (themes 1 and 2). Finishing it together with
                        // this activity closes both screens of the flow.
                        if (StepSGIA5_1Activity.step_sgia_5_1 != null) StepSGIA5_1Activity.step_sgia_5_1.finish();
                        StepSGIA6_1Activity.this.finish();
                    }
                });
            }
        });
    }

    private void getDataRevise() {

        // Starting from empty lists and containers keeps a reload from duplicating rows.
        removeLayoutFile();
        // The pre-increment stores this load's number; a later loadDataFromDraft raises data_load
        // and turns this reply stale.
        final int load = ++data_load;

        // Fetches the whole kaizen rather than one step, so the step is picked out by position
        // below.
        String url = new URL().getUrlKaizen() + id_kaizen;
        Users user = SharedPreferencesManager.getInstance(this).getUser();
        // A separate dialog from getDraft's, so both can be open together when setup starts the
        // two loads.
        ProgressDialog progress = new ProgressDialog(this);
        progress.setMessage("Please wait");
        progress.show();
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progress.dismiss();
                        // A stale reply still dismisses its dialog but leaves the form alone.
                        if (load != data_load) return;
                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            // This endpoint reports its result under success, while the draft
                            // endpoints use status.
                            if (jsonResponse.getString("success").equals("true")) {
                                if (!jsonResponse.isNull("data")) {
                                    // data must be a JSON object here; any other value throws, and
                                    // the form stays as cleared above.
                                    JSONObject data = jsonResponse.getJSONObject("data");
                                    JSONObject step, substep, attribute, child1, child2;
                                    // getString returns the JSON text of an array as well as of a
                                    // string, and the JSONArray constructor parses either.
                                    JSONArray steps = new JSONArray(data.getString("steps"));
                                    JSONArray substeps, attributes, children1, children2;

                                    // step is 1-based: with step 6 only steps[5] is read, and step
                                    // -1 from missing extras matches no index. The qualified
                                    // StepSGIA6_1Activity.this.step is needed because the local
                                    // JSONObject named step hides the field.
                                    for (int i = 0; i < steps.length(); i++) {
                                        //step
                                        if (i == StepSGIA6_1Activity.this.step - 1) {
                                            // Each step entry wraps its content in a data object
                                            // that holds the substeps.
                                            step = new JSONObject(steps.getString(i)).getJSONObject("data");

                                            substeps = new JSONArray(step.getString("substeps"));

                                            for (int k = 0; k < substeps.length(); k++) {
                                                //substep
                                                substep = new JSONObject(substeps.getString(k));
                                                // Only the substep named Evaluasi Hasil is read; the
                                                // step's other substeps are skipped.
                                                if (substep.getString("name").equals("Evaluasi Hasil")) {
                                                    attributes = new JSONArray(substep.getString("attributes"));

                                                    for (int l = 0; l < attributes.length(); l++) {
                                                        //attribute
                                                        attribute = new JSONObject(attributes.getString(l));
                                                        Log.d("attribute", attribute.getString("name"));
                                                        // From here down the walk matches loadDataFromDraft:
                                                        // attribute children, their children, and file
                                                        // holders beside each section's Uraian entry.
                                                        if (attribute.has("children") && !attribute.isNull("children")) {
                                                            children1 = new JSONArray(attribute.getString("children"));

                                                            for (int m = 0; m < children1.length(); m++) {
                                                                //child 1
                                                                child1 = new JSONObject(children1.getString(m));
                                                                Log.d("child1", child1.getString("name"));
                                                                if(child1.getString("name").equals("Uraian Evaluasi Hasil")){
                                                                    input_uraian_hasil_perbaikan.setText(child1.getString("value"));
                                                                }

                                                                if (child1.has("children") && !child1.isNull("children")) {
                                                                    children2 = new JSONArray(child1.getString("children"));

                                                                    for (int n = 0; n < children2.length(); n++) {
                                                                        //child 2
                                                                        child2 = new JSONObject(children2.getString(n));
                                                                        Log.d("child2", child2.getString("value"));

                                                                        //file S
                                                                        if (child1.getString("name").equals("S")) {
                                                                            if (child2.getString("name").equals("Uraian")) {
                                                                                input_s.setText(child2.getString("value"));
                                                                            } else if (child2.has("children") && !child2.isNull("children")) {
                                                                                JSONArray files = new JSONArray(child2.getString("children"));
                                                                                for (int i1 = 0; i1 < files.length(); i1++) {
                                                                                    JSONObject file = new JSONObject(files.getString(i1));
                                                                                    if (file.getString("type").equals("file")) {
                                                                                        // Blank values are skipped, so no empty row appears
                                                                                        // for them.
                                                                                        if (!file.getString("value").equals("")) {
                                                                                            list_file_name_s.add(file.getString("value"));
                                                                                            add_layout_file(file.getString("value"), 1);
                                                                                            increment_file_count(1);
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }

                                                                        //file Q
                                                                        if (child1.getString("name").equals("Q")) {
                                                                            // Same handling as S, with code 2 routing the rows
                                                                            // and count to Q.
                                                                            if (child2.getString("name").equals("Uraian")) {
                                                                                input_q.setText(child2.getString("value"));
                                                                            } else if (child2.has("children") && !child2.isNull("children")) {
                                                                                JSONArray files = new JSONArray(child2.getString("children"));
                                                                                for (int i2 = 0; i2 < files.length(); i2++) {
                                                                                    JSONObject file = new JSONObject(files.getString(i2));
                                                                                    if (file.getString("type").equals("file")) {
                                                                                        if (!file.getString("value").equals("")) {
                                                                                            list_file_name_q.add(file.getString("value"));
                                                                                            add_layout_file(file.getString("value"), 2);
                                                                                            increment_file_count(2);
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }


                                                                        //file C
                                                                        if (child1.getString("name").equals("C")) {
                                                                            if (child2.getString("name").equals("Uraian")) {
                                                                                input_c.setText(child2.getString("value"));
                                                                            } else if (child2.has("children") && !child2.isNull("children")) {
                                                                                JSONArray files = new JSONArray(child2.getString("children"));
                                                                                for (int i3 = 0; i3 < files.length(); i3++) {
                                                                                    JSONObject file = new JSONObject(files.getString(i3));
                                                                                    if (file.getString("type").equals("file")) {
                                                                                        if (!file.getString("value").equals("")) {
                                                                                            list_file_name_c.add(file.getString("value"));
                                                                                            add_layout_file(file.getString("value"), 3);
                                                                                            increment_file_count(3);
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }

                                                                        //file D
                                                                        if (child1.getString("name").equals("D")) {
                                                                            if (child2.getString("name").equals("Uraian")) {
                                                                                input_d.setText(child2.getString("value"));
                                                                            } else if (child2.has("children") && !child2.isNull("children")) {
                                                                                JSONArray files = new JSONArray(child2.getString("children"));
                                                                                for (int i4 = 0; i4 < files.length(); i4++) {
                                                                                    JSONObject file = new JSONObject(files.getString(i4));
                                                                                    if (file.getString("type").equals("file")) {
                                                                                        if (!file.getString("value").equals("")) {
                                                                                            list_file_name_d.add(file.getString("value"));
                                                                                            add_layout_file(file.getString("value"), 4);
                                                                                            increment_file_count(4);
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }

                                                                        //file M
                                                                        if (child1.getString("name").equals("M")) {
                                                                            if (child2.getString("name").equals("Uraian")) {
                                                                                input_m.setText(child2.getString("value"));
                                                                            } else if (child2.has("children") && !child2.isNull("children")) {
                                                                                JSONArray files = new JSONArray(child2.getString("children"));
                                                                                for (int i5 = 0; i5 < files.length(); i5++) {
                                                                                    JSONObject file = new JSONObject(files.getString(i5));
                                                                                    if (file.getString("type").equals("file")) {
                                                                                        if (!file.getString("value").equals("")) {
                                                                                            list_file_name_m.add(file.getString("value"));
                                                                                            add_layout_file(file.getString("value"), 5);
                                                                                            increment_file_count(5);
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }

                                                                        //file E
                                                                        if (child1.getString("name").equals("E")) {
                                                                            if (child2.getString("name").equals("Uraian")) {
                                                                                input_e.setText(child2.getString("value"));
                                                                            } else if (child2.has("children") && !child2.isNull("children")) {
                                                                                JSONArray files = new JSONArray(child2.getString("children"));
                                                                                for (int i6 = 0; i6 < files.length(); i6++) {
                                                                                    JSONObject file = new JSONObject(files.getString(i6));
                                                                                    if (file.getString("type").equals("file")) {
                                                                                        if (!file.getString("value").equals("")) {
                                                                                            list_file_name_e.add(file.getString("value"));
                                                                                            add_layout_file(file.getString("value"), 6);
                                                                                            increment_file_count(6);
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

                                    }

                                }
                            }
                        } catch (JSONException e) {
                            // A parse error part way leaves the fields and rows filled so far in
                            // place.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + user.getToken());
                return params;
            }
        };

        // The request joins the queue getDraft also uses, so both replies are delivered on the
        // main thread, one after the other.
        getRequestQueue().add(stringRequest);
    }

    private void set_code(int code) {
        this.code = code;
    }

    private int get_code() {
        return code;
    }

    private void reinit_files(int code) {
        // Copies the section's entries into a new list and refills the section's list from it,
        // keeping their order; remove_file calls this after the server confirms a removal.
        List<String> empty = new ArrayList<>();
        empty.clear();
        if (code == 1) {
            for (int i = 0; i < list_file_name_s.size(); i++) {
                if (!list_file_name_s.get(i).equals("") || !list_file_name_s.get(i).equals(null)) {
                    empty.add(list_file_name_s.get(i));
                }
            }
            list_file_name_s.clear();
            list_file_name_s.addAll(empty);
        } else if (code == 2) {
            for (int i = 0; i < list_file_name_q.size(); i++) {
                if (!list_file_name_q.get(i).equals("") || !list_file_name_q.get(i).equals(null)) {
                    empty.add(list_file_name_q.get(i));
                }
            }
            list_file_name_q.clear();
            list_file_name_q.addAll(empty);
        } else if (code == 3) {
            for (int i = 0; i < list_file_name_c.size(); i++) {
                if (!list_file_name_c.get(i).equals("") || !list_file_name_c.get(i).equals(null)) {
                    empty.add(list_file_name_c.get(i));
                }
            }
            list_file_name_c.clear();
            list_file_name_c.addAll(empty);
        } else if (code == 4) {
            for (int i = 0; i < list_file_name_d.size(); i++) {
                if (!list_file_name_d.get(i).equals("") || !list_file_name_d.get(i).equals(null)) {
                    empty.add(list_file_name_d.get(i));
                }
            }
            list_file_name_d.clear();
            list_file_name_d.addAll(empty);
        } else if (code == 5) {
            for (int i = 0; i < list_file_name_m.size(); i++) {
                if (!list_file_name_m.get(i).equals("") || !list_file_name_m.get(i).equals(null)) {
                    empty.add(list_file_name_m.get(i));
                }
            }
            list_file_name_m.clear();
            list_file_name_m.addAll(empty);
        } else if (code == 6) {
            for (int i = 0; i < list_file_name_e.size(); i++) {
                if (!list_file_name_e.get(i).equals("") || !list_file_name_e.get(i).equals(null)) {
                    empty.add(list_file_name_e.get(i));
                }
            }
            list_file_name_e.clear();
            list_file_name_e.addAll(empty);
        }
    }

    private int getFile_count(int code) {

        // Codes outside 1 to 6 fall through and return 0. Example: code 4 reads file_count[3].
        int files = 0;

        if (code == 1) {
            files = file_count[0];
        } else if (code == 2) {
            files = file_count[1];
        } else if (code == 3) {
            files = file_count[2];
        } else if (code == 4) {
            files = file_count[3];
        } else if (code == 5) {
            files = file_count[4];
        } else if (code == 6) {
            files = file_count[5];
        }

        return files;
    }

    private void increment_file_count(int code) {
        if (code == 1) {
            // The counter stops at 5, and reaching it only shows a toast; every caller has already
            // added the list entry and the row by then.
            if (getFile_count(code) == 5) {
                backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
            } else {
                file_count[0]++;
            }
        } else if (code == 2) {
            if (getFile_count(code) == 5) {
                backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
            } else {
                file_count[1]++;
            }
        } else if (code == 3) {
            if (getFile_count(code) == 5) {
                backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
            } else {
                file_count[2]++;
            }
        } else if (code == 4) {
            if (getFile_count(code) == 5) {
                backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
            } else {
                file_count[3]++;
            }
        } else if (code == 5) {
            if (getFile_count(code) == 5) {
                backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
            } else {
                file_count[4]++;
            }
        } else if (code == 6) {
            if (getFile_count(code) == 5) {
                backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
            } else {
                file_count[5]++;
            }
        }
    }

    private void decrement_file_count(int code) {
        if (code == 1) {
            // The counter never goes below 0; at 0 only a toast appears.
            if (getFile_count(code) == 0) {
                backgroundThreadShortToast(getApplicationContext(), "Minimum file reached");
            } else {
                file_count[0]--;
            }
        } else if (code == 2) {
            if (getFile_count(code) == 0) {
                backgroundThreadShortToast(getApplicationContext(), "Minimum file reached");
            } else {
                file_count[1]--;
            }
        } else if (code == 3) {
            if (getFile_count(code) == 0) {
                backgroundThreadShortToast(getApplicationContext(), "Minimum file reached");
            } else {
                file_count[2]--;
            }
        } else if (code == 4) {
            if (getFile_count(code) == 0) {
                backgroundThreadShortToast(getApplicationContext(), "Minimum file reached");
            } else {
                file_count[3]--;
            }
        } else if (code == 5) {
            if (getFile_count(code) == 0) {
                backgroundThreadShortToast(getApplicationContext(), "Minimum file reached");
            } else {
                file_count[4]--;
            }
        } else if (code == 6) {
            if (getFile_count(code) == 0) {
                backgroundThreadShortToast(getApplicationContext(), "Minimum file reached");
            } else {
                file_count[5]--;
            }
        }
    }

    private void do_upload(int code) {
        if (code == 1) {
            // The gate uses the list size, not file_count: a section already holding five names
            // opens no picker. Example: four names in list_file_name_d let code 4 through to
            // chooseFile.
            if (list_file_name_s.size() == 5) {
                backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
            } else {
                chooseFile();
            }
        } else if (code == 2) {
            if (list_file_name_q.size() == 5) {
                backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
            } else {
                chooseFile();
            }
        } else if (code == 3) {
            if (list_file_name_c.size() == 5) {
                backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
            } else {
                chooseFile();
            }
        } else if (code == 4) {
            if (list_file_name_d.size() == 5) {
                backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
            } else {
                chooseFile();
            }
        } else if (code == 5) {
            if (list_file_name_m.size() == 5) {
                backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
            } else {
                chooseFile();
            }
        } else if (code == 6) {
            if (list_file_name_e.size() == 5) {
                backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
            } else {
                chooseFile();
            }
        }
    }

    public void setFileName(String filename) {
        // The slot is chosen by the code field, not by a parameter. uploadFile calls this from an
        // OkHttp thread, and the field changes only on an attach tap, so it still names the
        // section whose picker returned.
        if (get_code() == 1) {
            this.filename_s = filename;
        } else if (get_code() == 2) {
            this.filename_q = filename;
        } else if (get_code() == 3) {
            this.filename_c = filename;
        } else if (get_code() == 4) {
            this.filename_d = filename;
        } else if (get_code() == 5) {
            this.filename_m = filename;
        } else if (get_code() == 6) {
            this.filename_e = filename;
        }
    }

    private void add_layout_file(String filename, int code) {
        // Every row is built from the application context and styled by copying the hidden S
        // templates, whatever the section.
        final LinearLayout parent = new LinearLayout(getApplicationContext());
        parent.setOrientation(LinearLayout.HORIZONTAL);
        parent.setLayoutParams(layout_file_s.getLayoutParams());

        final TextView text_file = new TextView(getApplicationContext());
        text_file.setText(filename);
        text_file.setBackgroundDrawable(text_file_name_s.getBackground());
        text_file.setTextColor(text_file_name_s.getTextColors());
        text_file.setWidth(text_file_name_s.getWidth());
        text_file.setHeight(text_file_name_s.getHeight());
        text_file.setPadding(10, 20, 20, 10);
        text_file.setGravity(text_file_name_s.getGravity());
        text_file.setLayoutParams(text_file_name_s.getLayoutParams());
        text_file.setTypeface(null, Typeface.ITALIC);

        // Tapping a name downloads getUrlDownload() followed by that name through the system
        // DownloadManager, with a notification once complete; the name is read from the TextView
        // at tap time.
        text_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                URL url = new URL();
                String file_name = text_file.getText().toString();
                DownloadManager downloadmanager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                Uri uri = Uri.parse(url.getUrlDownload() + file_name);
                DownloadManager.Request request = new DownloadManager.Request(uri);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                downloadmanager.enqueue(request);

                Toast.makeText(getApplicationContext(), "Downloading file " + text_file.getText().toString(), Toast.LENGTH_SHORT).show();
            }
        });

        // The remove icon copies the template's drawable and uses its measured size as upper
        // limits.
        ImageView remove = new ImageView(getApplicationContext());
        remove.setImageDrawable(img_remove_file_s.getDrawable());
        remove.setMaxWidth(img_remove_file_s.getWidth());
        remove.setMaxHeight(img_remove_file_s.getHeight());
        remove.setLayoutParams(img_remove_file_s.getLayoutParams());

        parent.addView(text_file);
        parent.addView(remove);

        // code picks the container and the list; a code outside 1 to 6 builds the row but attaches
        // it to no container.
        if (code == 1) {
            remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row and list entry are removed before the server answers, so the screen
                    // updates at once. List.remove(Object) drops only the first equal name; with
                    // a.pdf listed twice, one copy stays.
                    layout_file_s.removeView(parent);
                    list_file_name_s.remove(text_file.getText().toString());
                    // remove_file receives the same name twice. The first is sent to the server,
                    // and the second is put back in the list if the server refuses the removal.
                    remove_file(text_file.getText().toString(), text_file.getText().toString(), code);
                }
            });
            layout_file_s.addView(parent);
            parent.requestFocus();
        } else if (code == 2) {
            remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    layout_file_q.removeView(parent);
                    list_file_name_q.remove(text_file.getText().toString());
                    remove_file(text_file.getText().toString(), text_file.getText().toString(), code);
                }
            });
            layout_file_q.addView(parent);
            parent.requestFocus();
        } else if (code == 3) {
            remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    layout_file_c.removeView(parent);
                    list_file_name_c.remove(text_file.getText().toString());
                    remove_file(text_file.getText().toString(), text_file.getText().toString(), code);
                }
            });
            layout_file_c.addView(parent);
            parent.requestFocus();
        } else if (code == 4) {
            remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    layout_file_d.removeView(parent);
                    list_file_name_d.remove(text_file.getText().toString());
                    remove_file(text_file.getText().toString(), text_file.getText().toString(), code);
                }
            });
            layout_file_d.addView(parent);
            parent.requestFocus();
        } else if (code == 5) {
            remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    layout_file_m.removeView(parent);
                    list_file_name_m.remove(text_file.getText().toString());
                    remove_file(text_file.getText().toString(), text_file.getText().toString(), code);
                }
            });
            layout_file_m.addView(parent);
            parent.requestFocus();
        } else if (code == 6) {
            remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    layout_file_e.removeView(parent);
                    list_file_name_e.remove(text_file.getText().toString());
                    remove_file(text_file.getText().toString(), text_file.getText().toString(), code);
                }
            });
            layout_file_e.addView(parent);
            parent.requestFocus();
        }
    }

    public void chooseFile() {
        // CATEGORY_OPENABLE limits the picker to content that can be opened as a stream.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        String[] mimeTypes = new String[]{"application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                "application/vnd.ms-powerpoint",
                "application/vnd.openxmlformats-officedocument.presentationml.presentation",
                "application/vnd.ms-excel",
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "text/plain",
                "application/pdf", "application/zip","image/*","video/*"};

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.setType(mimeTypes.length == 1 ? mimeTypes[0] : "*/*");
            if (mimeTypes.length > 0) {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            }
        } else {
            // Older versions get a single type string with the entries joined by a bar; the
            // substring drops the trailing separator. Example: text/plain and application/pdf give
            // text/plain|application/pdf.
            String mimeTypesStr = "";

            for (String mimeType : mimeTypes) {
                mimeTypesStr += mimeType + "|";
            }
            intent.setType(mimeTypesStr.substring(0, mimeTypesStr.length() - 1));
        }

        // The result returns to onActivityResult under REQUEST_CODE, with the chosen section still
        // held in code.
        startActivityForResult(Intent.createChooser(intent, "ChooseFile"), REQUEST_CODE);
    }

    public void setUri(Uri u) {
        this.uri = u;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        // A cancelled picker returns a result other than RESULT_OK or no data, and nothing is
        // uploaded.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && null != data) {

            setUri(data.getData());

            // The file is read through a filesystem path resolved by PathUtils; uploadFile repeats
            // the same lookup for the request body.
            String path = PathUtils.getPath(this, data.getData());
            File myFile = new File(path);
            // The length in bytes divided by 1024 with integer division gives whole kilobytes.
            // Example: 10,240,000 bytes is 10000 and passes, while 10,300,000 bytes is 10058 and
            // is refused.
            int file_size = Integer.parseInt(String.valueOf(myFile.length() / 1024));
            Log.d("File", String.valueOf(myFile));
            Log.d("File size", String.valueOf(file_size));
            // The limit is 10000 kilobytes, shown to the user as 10 MB.
            if (file_size > 10000) {
                Toast.makeText(this, "Maximum file size is 10 MB", Toast.LENGTH_LONG).show();
            } else {
                // The section code is read now, while no upload is running, and passed along so
                // the callback adds the name to that section.
                uploadFile(data.getData(), get_code());

            }

        }
    }

    /**
     * Sends the file at uri as multipart form data, with "title" and "file" parts, to
     * getUrlUpload. After a successful reply carrying the server's name, that name is added to the
     * section's list and row and counted. Otherwise only a toast appears.
     */
    public void uploadFile(Uri uri, final int code) {
        // Non-cancelable while the upload runs; every callback path below dismisses it.
        final ProgressDialog progress = ProgressDialog.show(StepSGIA6_1Activity.this, "Uploading",
                "Please Wait", true);
        Users user = SharedPreferencesManager.getInstance(this).getUser();
        progress.setCancelable(false);
        progress.show();
        URL url = new URL();
        MediaType MEDIA_TYPE_IMAGE = MediaType.get("image/jpg");
        OkHttpClient client = new OkHttpClient();
        Call mCall;

        String path = PathUtils.getPath(StepSGIA6_1Activity.this, uri);
        // The name is the text after the last slash. Example: /storage/Download/report.pdf gives
        // report.pdf.
        String filename = path.substring(path.lastIndexOf("/") + 1);

        Log.d("path", path);
        Log.d("filename", filename);

        // The slot for the current code first receives the local name, and the server's name
        // replaces it below. If the reply has no file.filename, an error toast appears and
        // nothing is listed.
        setFileName(filename);

        // Two form parts: title holds the name as text, and file holds the bytes with the same
        // name as its filename.
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("title", filename)
                .addFormDataPart("file", filename, RequestBody.create(MEDIA_TYPE_IMAGE, new File(path)))
                .build();
        final Request request = new Request.Builder()
                .url(url.getUrlUpload())
                .post(requestBody)
                .header("Authorization", "Bearer " + user.getToken())
                .build();

        mCall = client.newCall(request);
        // OkHttp runs these callbacks off the main thread. Toasts therefore go through
        // backgroundThreadShortToast, and list and view changes go through runOnUiThread.
        // onResponse fires for every HTTP status, so an error status is turned away before the
        // entry is added.
        mCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure leaves the list, rows and count as they were; the slot keeps
                // the local name set before the call.
                progress.dismiss();
                e.printStackTrace();
                Log.e("response", call.request().body().toString());
                backgroundThreadShortToast(getApplicationContext(), "Error while uploading file");
            }

            @Override
            public void onResponse(Call call, final okhttp3.Response response) throws IOException {
                // The body is read into jsonData once and used both for the log and for parsing.
                String jsonData = response.body().string();
                JSONObject JObject, file_object;
                Log.d("response", jsonData);
                // An error status ends here with a toast; the slot still holds the local name.
                if (!response.isSuccessful()) {
                    progress.dismiss();
                    backgroundThreadShortToast(getApplicationContext(), "Error while uploading file");
                    return;
                }

                try {
                    JObject = new JSONObject(jsonData);
                    // The reply must hold file as an object, or as a string of one, with a
                    // filename key; anything else ends in the catch, which shows the error toast
                    // and lists nothing.
                    file_object = new JSONObject(JObject.getString("file"));
                    Log.d("filename", file_object.getString("filename"));
                    setFileName(file_object.getString("filename"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    progress.dismiss();
                    backgroundThreadShortToast(getApplicationContext(), "Error while uploading file");
                    return;
                }

                progress.dismiss();

                // The toast shows the server's name, which setFileName has just stored in the
                // section's slot.
                if (code == 1) {
                    backgroundThreadShortToast(getApplicationContext(), "Uploaded : " + getFilenameS());
                } else if (code == 2) {
                    backgroundThreadShortToast(getApplicationContext(), "Uploaded : " + getFilenameQ());
                } else if (code == 3) {
                    backgroundThreadShortToast(getApplicationContext(), "Uploaded : " + getFilenameC());
                } else if (code == 4) {
                    backgroundThreadShortToast(getApplicationContext(), "Uploaded : " + getFilenameD());
                } else if (code == 5) {
                    backgroundThreadShortToast(getApplicationContext(), "Uploaded : " + getFilenameM());
                } else if (code == 6) {
                    backgroundThreadShortToast(getApplicationContext(), "Uploaded : " + getFilenameE());
                }

                // List, row and count change on the main thread in that order, all using the
                // server's name stored above.
                StepSGIA6_1Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 1) {
                            list_file_name_s.add(getFilenameS());
                            add_layout_file(getFilenameS(), code);
                            increment_file_count(code);
                        } else if (code == 2) {
                            list_file_name_q.add(getFilenameQ());
                            add_layout_file(getFilenameQ(), code);
                            increment_file_count(code);
                        } else if (code == 3) {
                            list_file_name_c.add(getFilenameC());
                            add_layout_file(getFilenameC(), code);
                            increment_file_count(code);
                        } else if (code == 4) {
                            list_file_name_d.add(getFilenameD());
                            add_layout_file(getFilenameD(), code);
                            increment_file_count(code);
                        } else if (code == 5) {
                            list_file_name_m.add(getFilenameM());
                            add_layout_file(getFilenameM(), code);
                            increment_file_count(code);
                        } else if (code == 6) {
                            list_file_name_e.add(getFilenameE());
                            add_layout_file(getFilenameE(), code);
                            increment_file_count(code);
                        }
                    }
                });
            }
        });
    }

    public String getFilename() {
        return this.filename;
    }

    public String getFilenameS() {
        return this.filename_s;
    }

    public String getFilenameQ() {
        return this.filename_q;
    }

    public String getFilenameC() {
        return this.filename_c;
    }

    public String getFilenameD() {
        return this.filename_d;
    }

    public String getFilenameM() {
        return this.filename_m;
    }

    public String getFilenameE() {
        return this.filename_e;
    }

    /**
     * Asks the server to delete filename. On a successful HTTP reply it rebuilds the list for code
     * and lowers file_count. On an error reply the row and the file_name entry the caller removed
     * are put back. On a network failure only a toast appears, and they stay gone.
     */
    private void remove_file(final String filename, final String file_name, final int code) {
        final ProgressDialog progress = ProgressDialog.show(StepSGIA6_1Activity.this, "Removing file",
                "Please Wait", true);
        Users user = SharedPreferencesManager.getInstance(this).getUser();
        progress.setCancelable(false);
        progress.show();
        URL url = new URL();
        String path = url.getUrlRemoveFile();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        OkHttpClient client = new OkHttpClient();
        // The request body is a single JSON object holding the filename key.
        JSONObject x = new JSONObject();
        try {
            x.put("filename", filename);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(JSON, x.toString());
        Request request = new Request.Builder()
                .url(path)
                .post(body)
                .addHeader("content-type", "application/json; charset=utf-8")
                .header("Authorization", "Bearer " + user.getToken())
                .build();

        Call mCall = client.newCall(request);
        mCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure the entry the click removed stays gone from the screen and
                // the list, and file_count is not lowered on this path.
                progress.dismiss();
                Log.e("response", call.request().body().toString());
                backgroundThreadShortToast(getApplicationContext(), "Error while removing " +
                        "file");
            }

            @Override
            public void onResponse(Call call, final okhttp3.Response response) throws IOException {
                // The dialog closes before the status check, so both outcomes dismiss it.
                progress.dismiss();
                // string() consumes the body; here it is read for the log only.
                Log.d("response", response.body().string());
                if (!response.isSuccessful()) {
                    backgroundThreadShortToast(getApplicationContext(), "Error while removing file");
                    // Restoring happens on the main thread. The row goes back at the end of the
                    // container, not in its former place, and file_count was never lowered on this
                    // path, so it needs no change.
                    StepSGIA6_1Activity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (code == 1) {
                                list_file_name_s.add(file_name);
                            } else if (code == 2) {
                                list_file_name_q.add(file_name);
                            } else if (code == 3) {
                                list_file_name_c.add(file_name);
                            } else if (code == 4) {
                                list_file_name_d.add(file_name);
                            } else if (code == 5) {
                                list_file_name_m.add(file_name);
                            } else if (code == 6) {
                                list_file_name_e.add(file_name);
                            }
                            add_layout_file(file_name, code);
                        }
                    });
                    return;
                }
                backgroundThreadShortToast(getApplicationContext(), "File successfully removed");
                StepSGIA6_1Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 1) {
                            // The click handler in add_layout_file has already removed this entry.
                            // The decrement is what keeps file_count in step with the rows.
                            reinit_files(code);
                            decrement_file_count(code);
                        } else if (code == 2) {
                            reinit_files(code);
                            decrement_file_count(code);
                        } else if (code == 3) {
                            reinit_files(code);
                            decrement_file_count(code);
                        } else if (code == 4) {
                            reinit_files(code);
                            decrement_file_count(code);
                        } else if (code == 5) {
                            reinit_files(code);
                            decrement_file_count(code);
                        } else if (code == 6) {
                            reinit_files(code);
                            decrement_file_count(code);
                        }
                    }
                });
            }
        });
    }

    /**
     * Posts the step body to path. A network failure or an error status keeps the screen open with
     * an error toast. A successful HTTP reply shows the success toast and closes this screen and
     * StepSGIA5_1Activity's.
     */
    public void postData(String path, JSONObject object) {
        final ProgressDialog progress = ProgressDialog.show(StepSGIA6_1Activity.this, "Submitting",
                "Please Wait", true);
        Users user = SharedPreferencesManager.getInstance(this).getUser();
        // setCancelable(false) keeps a back press from closing the dialog while the post is in
        // flight.
        progress.setCancelable(false);
        progress.show();

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        OkHttpClient client = new OkHttpClient();
        // The body is serialized once, when the call is built.
        RequestBody body = RequestBody.create(JSON, object.toString());
        Request request = new Request.Builder()
                .url(path)
                .post(body)
                .addHeader("content-type", "application/json; charset=utf-8")
                .header("Authorization", "Bearer " + user.getToken())
                .build();

        Call mCall = client.newCall(request);
        mCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                progress.dismiss();
                Log.e("response", call.request().body().toString());
                backgroundThreadShortToast(getApplicationContext(), "Error while inserting kaizen " +
                        "data");
            }

            @Override
            public void onResponse(Call call, final okhttp3.Response response) throws IOException {
                // Reading the body for the log consumes it; the status check below needs only the
                // response code.
                Log.d("response", response.body().string());
                if (!response.isSuccessful()) {
                    progress.dismiss();
                    backgroundThreadShortToast(getApplicationContext(), "Error while inserting kaizen " +
                            "data");
                    return;
                }
                backgroundThreadShortToast(getApplicationContext(), "Kaizen data successfully " +
                        "inserted");
                progress.dismiss();
                StepSGIA6_1Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Both screens close after a successful reply; StepSGIA5_1Activity's only when
                        // it was opened (themes 1 and 2 start this screen directly).
                        if (StepSGIA5_1Activity.step_sgia_5_1 != null) StepSGIA5_1Activity.step_sgia_5_1.finish();
                        StepSGIA6_1Activity.this.finish();
                    }
                });
            }
        });
    }


    public static void backgroundThreadShortToast(final Context context, final String msg) {
        // A null context or message shows nothing. The handler on the main looper lets OkHttp
        // threads show toasts, and a call from the main thread only defers the toast to a later
        // turn of the loop.
        if (context != null && msg != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private JSONObject createBody(int id_kaizen_theme) {

        // These locals hide the fields of the same names and start with the theme 6 ids; theme 7
        // swaps them all, and any other theme keeps the theme 6 ones.
        int id_step = 34;

        int[] id_substep = {105, 106};
        int[] id_attribute = {257, 259, 260};
        int[] id_attribute_2 = {186, 187, 188, 189, 191, 192, 193, 194, 195, 196, 197};
        int[] id_attribute_3 = {192, 193, 194, 195, 196, 197};

        int[] id_child_before = {78, 79};
        int[] id_child_after = {80, 81};
        int[] id_child_x = {82, 84, 86, 88, 90, 92};
        int[] id_child_y = {83, 85, 87, 89, 91, 93};

        int id_file_x_before = 23;
        int id_file_x_after = 24;

        // Labels and types for an entity row's four columns, by position; an entity row with more
        // than four values would index past them.
        String[] attributes = {"Perbaikan", "Before", "After", "When"};
        String[] types = {"text", "label", "label", "text"};

        if (id_kaizen_theme == 7) {
            id_step = 38;
            id_substep = new int[]{113, 114};
            id_attribute = new int[]{284, 286, 287};
            id_attribute_2 = new int[]{252, 253, 254, 255, 257, 258, 259, 260, 261, 262, 263};
            id_attribute_3 = new int[]{258, 259, 260, 261, 262, 263};

            id_child_before = new int[]{112, 113};
            id_child_after = new int[]{114, 115};
            id_child_x = new int[]{116, 118, 120, 122, 124, 126};
            id_child_y = new int[]{117, 119, 121, 123, 125, 127};

            id_file_x_before = 36;
            id_file_x_after = 37;
        }

        JSONObject body = new JSONObject();
        JSONObject step = new JSONObject();
        JSONArray substeps = new JSONArray();
        JSONObject substep_1 = new JSONObject();
        JSONObject substep_2 = new JSONObject();
        JSONObject attribute_uraian = new JSONObject();
        JSONObject attribute_sqcdme = new JSONObject();
        JSONArray attributes_1 = new JSONArray();
        JSONArray attributes_2 = new JSONArray();
        JSONArray children_uraian = new JSONArray();
        JSONObject child_uraian = new JSONObject();

        try {
            //uraian
            child_uraian.put("id", id_attribute_2[4]);
            child_uraian.put("type", "text");
            child_uraian.put("value", input_uraian_hasil_perbaikan.getText().toString());
            children_uraian.put(child_uraian);

            // One attribute per entity row, all sharing id_attribute[0], each carrying the row's
            // values as children.
            for (int i=0;i<list_entity.size();i++) {

                JSONObject attribute = new JSONObject();
                JSONArray children = new JSONArray();

                attribute.put("id", id_attribute[0]);
                attribute.put("type", "text");
                attribute.put("value", "");

                for (int k=0;k<list_entity.get(i).size();k++) {

                    Log.d("value " + String.valueOf(i) + "|" + String.valueOf(k), list_entity.get(i).get(k));
                    Log.d("file_before " + String.valueOf(i) + "|" + String.valueOf(k), array_list_files_before[i][k]);
                    Log.d("file_after " + String.valueOf(i) + "|" + String.valueOf(k), array_list_files_after[i][k]);

                    JSONObject grandchild = new JSONObject();

                    // Grandchild ids follow id_attribute_2 by column: theme 6 tags Perbaikan 186,
                    // Before 187, After 188 and When 189.
                    grandchild.put("id", id_attribute_2[k]);
                    grandchild.put("label", attributes[k]);
                    grandchild.put("type", types[k]);

                    // Columns 1 and 2 become labels with an empty value whose children hold the
                    // column text and a file holder; columns 0 and 3 carry their text directly as
                    // the value.
                    if (k == 1 || k == 2) {

                        grandchild.put("value", "");

                        if (k == 1) {
                            //before
                            JSONArray grandchildren = new JSONArray();
                            JSONObject child_text = new JSONObject();
                            JSONObject child_files = new JSONObject();

                            // Before's text goes under id_child_before[0] and its file holder
                            // under id_child_before[1].
                            child_text.put("id", id_child_before[0]);
                            child_text.put("type", "text");
                            child_text.put("value", list_entity.get(i).get(k));

                            child_files.put("id", id_child_before[1]);
                            child_files.put("type", "label");
                            child_files.put("value", "");

                            JSONArray files = new JSONArray();

                            // The loop bound is row 0's length, so every row of
                            // array_list_files_before must be at least that long; empty names are
                            // skipped. Example: a row holding x.pdf, a blank and y.pdf adds two
                            // file entries, both tagged id_file_x_before.
                            for (int j = 0; j < array_list_files_before[0].length; j++) {

                                if (!array_list_files_before[i][j].equals("")) {

                                    JSONObject file = new JSONObject();
                                    file.put("id", id_file_x_before);
                                    file.put("type", "file");
                                    file.put("value", array_list_files_before[i][j]);
                                    files.put(file);

                                }
                            }

                            child_files.put("children", files);
                            grandchildren.put(child_text);
                            grandchildren.put(child_files);
                            grandchild.put("children", grandchildren);

                        } else {
                            //after
                            JSONArray grandchildren = new JSONArray();
                            JSONObject child_text = new JSONObject();
                            JSONObject child_files = new JSONObject();

                            child_text.put("id", id_child_after[0]);
                            child_text.put("type", "text");
                            child_text.put("value", list_entity.get(i).get(k));

                            child_files.put("id", id_child_after[1]);
                            child_files.put("type", "label");
                            child_files.put("value", "");

                            JSONArray files = new JSONArray();

                            // Same as the Before branch, over array_list_files_after with
                            // id_child_after and id_file_x_after.
                            for (int j = 0; j < array_list_files_after[0].length; j++) {

                                if (!array_list_files_after[i][j].equals("")) {

                                    JSONObject file = new JSONObject();
                                    file.put("id", id_file_x_after);
                                    file.put("type", "file");
                                    file.put("value", array_list_files_after[i][j]);
                                    files.put(file);

                                }
                            }

                            child_files.put("children", files);
                            grandchildren.put(child_text);
                            grandchildren.put(child_files);
                            grandchild.put("children", grandchildren);

                        }

                    } else {

                        grandchild.put("value", list_entity.get(i).get(k));

                    }

                    children.put(grandchild);
                }

                attribute.put("children", children);
                attributes_1.put(attribute);
            }

            // The Uraian attribute uses id_attribute[1] and the SQCDME attribute id_attribute[2]:
            // 259 and 260 for theme 6.
            attribute_uraian.put("id", id_attribute[1]);
            attribute_uraian.put("type", "text");
            attribute_uraian.put("value", "");
            attribute_uraian.put("children", children_uraian);

            attribute_sqcdme.put("id", id_attribute[2]);
            attribute_sqcdme.put("type", "text");
            attribute_sqcdme.put("value", "");
            // sqcdme supplies the six section attributes with their texts and listed files.
            attribute_sqcdme.put("children", sqcdme(id_attribute_3, id_child_x, id_child_y));

            attributes_2.put(attribute_uraian);
            attributes_2.put(attribute_sqcdme);

            // Resulting shape: step with id and substeps, substep_1 holding the entity attributes
            // and substep_2 holding Uraian and SQCDME; the kaizen id travels in the submit URL
            // instead.
            substep_1.put("id", id_substep[0]);
            substep_1.put("attributes", attributes_1);
            substep_2.put("id", id_substep[1]);
            substep_2.put("attributes", attributes_2);

            substeps.put(substep_1);
            substeps.put(substep_2);

            step.put("id", id_step);
            step.put("substeps", substeps);
            body.put("step", step);

        } catch (JSONException e) {
            // A JSONException is only printed, and whatever body was built so far is returned.
            e.printStackTrace();
        }
        Log.d("BODY", body.toString());

        return body;
    }

    private JSONObject createDraft(int id_kaizen_theme) {

        // The step id starts from the id_step field, which getDraft set per theme, instead of a
        // fixed 34; theme 7 still forces 38 below.
        int id_step = this.id_step;

        int[] id_substep = {105, 106};
        int[] id_attribute = {257, 259, 260};
        int[] id_attribute_2 = {186, 187, 188, 189, 191, 192, 193, 194, 195, 196, 197};
        int[] id_attribute_3 = {192, 193, 194, 195, 196, 197};

        int[] id_child_before = {78, 79};
        int[] id_child_after = {80, 81};
        int[] id_child_x = {82, 84, 86, 88, 90, 92};
        int[] id_child_y = {83, 85, 87, 89, 91, 93};

        int id_file_x_before = 23;
        int id_file_x_after = 24;
        String[] attributes = {"Perbaikan", "Before", "After", "When"};
        String[] types = {"text", "label", "label", "text"};

        // Theme 7 replaces every id, the step id taken from the field included.
        if (id_kaizen_theme == 7) {
            id_step = 38;
            id_substep = new int[]{113, 114};
            id_attribute = new int[]{284, 286, 287};
            id_attribute_2 = new int[]{252, 253, 254, 255, 257, 258, 259, 260, 261, 262, 263};
            id_attribute_3 = new int[]{258, 259, 260, 261, 262, 263};

            id_child_before = new int[]{112, 113};
            id_child_after = new int[]{114, 115};
            id_child_x = new int[]{116, 118, 120, 122, 124, 126};
            id_child_y = new int[]{117, 119, 121, 123, 125, 127};

            id_file_x_before = 36;
            id_file_x_after = 37;
        }

        JSONObject body = new JSONObject();
        JSONObject step = new JSONObject();
        JSONArray substeps = new JSONArray();
        JSONObject substep_1 = new JSONObject();
        JSONObject substep_2 = new JSONObject();
        JSONObject attribute_uraian = new JSONObject();
        JSONObject attribute_sqcdme = new JSONObject();
        JSONArray attributes_1 = new JSONArray();
        JSONArray attributes_2 = new JSONArray();
        JSONArray children_uraian = new JSONArray();
        JSONObject child_uraian = new JSONObject();

        try {
            //uraian
            child_uraian.put("id", id_attribute_2[4]);
            child_uraian.put("type", "text");
            child_uraian.put("value", input_uraian_hasil_perbaikan.getText().toString());
            children_uraian.put(child_uraian);

            // Entity rows are serialized exactly as in createBody; for themes 1 and 2 list_entity
            // is empty and no entity attribute is added.
            for (int i=0;i<list_entity.size();i++) {

                JSONObject attribute = new JSONObject();
                JSONArray children = new JSONArray();

                attribute.put("id", id_attribute[0]);
                attribute.put("type", "text");
                attribute.put("value", "");

                for (int k=0;k<list_entity.get(i).size();k++) {
                    Log.d("value " + String.valueOf(i) + "|" + String.valueOf(k), list_entity.get(i).get(k));
                    Log.d("file_before " + String.valueOf(i) + "|" + String.valueOf(k), array_list_files_before[i][k]);
                    Log.d("file_after " + String.valueOf(i) + "|" + String.valueOf(k), array_list_files_after[i][k]);

                    JSONObject grandchild = new JSONObject();

                    grandchild.put("id", id_attribute_2[k]);
                    grandchild.put("label", attributes[k]);
                    grandchild.put("type", types[k]);

                    if (k == 1 || k == 2) {

                        grandchild.put("value", "");

                        if (k == 1) {
                            //before
                            JSONArray grandchildren = new JSONArray();
                            JSONObject child_text = new JSONObject();
                            JSONObject child_files = new JSONObject();

                            child_text.put("id", id_child_before[0]);
                            child_text.put("type", "text");
                            child_text.put("value", list_entity.get(i).get(k));

                            child_files.put("id", id_child_before[1]);
                            child_files.put("type", "label");
                            child_files.put("value", "");

                            JSONArray files = new JSONArray();

                            for (int j = 0; j < array_list_files_before[0].length; j++) {

                                if (!array_list_files_before[i][j].equals("")) {

                                    JSONObject file = new JSONObject();
                                    file.put("id", id_file_x_before);
                                    file.put("type", "file");
                                    file.put("value", array_list_files_before[i][j]);
                                    files.put(file);

                                }
                            }

                            child_files.put("children", files);
                            grandchildren.put(child_text);
                            grandchildren.put(child_files);
                            grandchild.put("children", grandchildren);

                        } else {
                            //after
                            JSONArray grandchildren = new JSONArray();
                            JSONObject child_text = new JSONObject();
                            JSONObject child_files = new JSONObject();

                            child_text.put("id", id_child_after[0]);
                            child_text.put("type", "text");
                            child_text.put("value", list_entity.get(i).get(k));

                            child_files.put("id", id_child_after[1]);
                            child_files.put("type", "label");
                            child_files.put("value", "");

                            JSONArray files = new JSONArray();

                            for (int j = 0; j < array_list_files_after[0].length; j++) {

                                if (!array_list_files_after[i][j].equals("")) {

                                    JSONObject file = new JSONObject();
                                    file.put("id", id_file_x_after);
                                    file.put("type", "file");
                                    file.put("value", array_list_files_after[i][j]);
                                    files.put(file);

                                }
                            }

                            child_files.put("children", files);
                            grandchildren.put(child_text);
                            grandchildren.put(child_files);
                            grandchild.put("children", grandchildren);

                        }

                    } else {

                        grandchild.put("value", list_entity.get(i).get(k));

                    }

                    children.put(grandchild);
                }

                attribute.put("children", children);
                attributes_1.put(attribute);
            }

            attribute_uraian.put("id", id_attribute[1]);
            attribute_uraian.put("type", "text");
            attribute_uraian.put("value", "");
            attribute_uraian.put("children", children_uraian);

            attribute_sqcdme.put("id", id_attribute[2]);
            attribute_sqcdme.put("type", "text");
            attribute_sqcdme.put("value", "");
            attribute_sqcdme.put("children", sqcdme(id_attribute_3, id_child_x, id_child_y));

            attributes_2.put(attribute_uraian);
            attributes_2.put(attribute_sqcdme);

            substep_1.put("id", id_substep[0]);
            substep_1.put("attributes", attributes_1);
            substep_2.put("id", id_substep[1]);
            substep_2.put("attributes", attributes_2);

            substeps.put(substep_1);
            substeps.put(substep_2);

            step.put("id", id_step);
            step.put("substeps", substeps);

            // Unlike createBody, the draft carries the kaizen id and the step id at the top level,
            // since getUrlCreateDraftStep takes no arguments.
            body.put("id", id_kaizen);
            body.put("step_id", id_step);
            body.put("step", step);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("BODY_DRAFT", body.toString());

        return body;
    }

    /**
     * Builds the submit body for themes other than 6 and 7 from the description, the six section
     * texts and the six file lists, using the id arrays checkThemeIdKaizen chose.
     */
    private JSONObject getDataKaizen() {
        JSONArray attributes = new JSONArray();
        JSONArray attributes_selected = new JSONArray();
        JSONArray children_s = new JSONArray();
        JSONArray children_q = new JSONArray();
        JSONArray children_c = new JSONArray();
        JSONArray children_d = new JSONArray();
        JSONArray children_m = new JSONArray();
        JSONArray children_e = new JSONArray();
        JSONArray files_s = new JSONArray();
        JSONArray files_q = new JSONArray();
        JSONArray files_c = new JSONArray();
        JSONArray files_d = new JSONArray();
        JSONArray files_m = new JSONArray();
        JSONArray files_e = new JSONArray();

        JSONObject attribute_uraian = new JSONObject();
        JSONObject attribute_s = new JSONObject();
        JSONObject attribute_q = new JSONObject();
        JSONObject attribute_c = new JSONObject();
        JSONObject attribute_d = new JSONObject();
        JSONObject attribute_m = new JSONObject();
        JSONObject attribute_e = new JSONObject();

        //s
        JSONObject child_s_x = new JSONObject();
        //q
        JSONObject child_q_x = new JSONObject();
        //c
        JSONObject child_c_x = new JSONObject();
        //d
        JSONObject child_d_x = new JSONObject();
        //m
        JSONObject child_m_x = new JSONObject();
        //e
        JSONObject child_e_x = new JSONObject();

        JSONObject child_s_file = new JSONObject();
        JSONObject child_q_file = new JSONObject();
        JSONObject child_c_file = new JSONObject();
        JSONObject child_d_file = new JSONObject();
        JSONObject child_m_file = new JSONObject();
        JSONObject child_e_file = new JSONObject();

        //uraian
        try {
            // The main description is the first attribute, tagged id_attribute[0]: 150 for theme
            // 1, 217 for theme 2.
            attribute_uraian.put("id", id_attribute[0]);
            attribute_uraian.put("type", "text");
            attribute_uraian.put("value", input_uraian_hasil_perbaikan.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //file_s
        for (int i = 0; i < list_file_name_s.size(); i++) {
            if (list_file_name_s.get(i).equals("")) {
            } else {
                JSONObject x = new JSONObject();
                try {
                    x.put("id", id_child_2[0]);
                    x.put("type", "file");
                    x.put("value", list_file_name_s.get(i));
                    files_s.put(x);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        //file_q
        for (int i = 0; i < list_file_name_q.size(); i++) {
            if (list_file_name_q.get(i).equals("")) {
            } else {
                JSONObject x = new JSONObject();
                try {
                    x.put("id", id_child_2[1]);
                    x.put("type", "file");
                    x.put("value", list_file_name_q.get(i));
                    files_q.put(x);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        //file_c
        for (int i = 0; i < list_file_name_c.size(); i++) {
            if (list_file_name_c.get(i).equals("")) {
            } else {
                JSONObject x = new JSONObject();
                try {
                    x.put("id", id_child_2[2]);
                    x.put("type", "file");
                    x.put("value", list_file_name_c.get(i));
                    files_c.put(x);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        //file_d
        for (int i = 0; i < list_file_name_d.size(); i++) {
            if (list_file_name_d.get(i).equals("")) {
            } else {
                JSONObject x = new JSONObject();
                try {
                    x.put("id", id_child_2[3]);
                    x.put("type", "file");
                    x.put("value", list_file_name_d.get(i));
                    files_d.put(x);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        //file_m
        for (int i = 0; i < list_file_name_m.size(); i++) {
            if (list_file_name_m.get(i).equals("")) {
            } else {
                JSONObject x = new JSONObject();
                try {
                    x.put("id", id_child_2[4]);
                    x.put("type", "file");
                    x.put("value", list_file_name_m.get(i));
                    files_m.put(x);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        //file_e
        for (int i = 0; i < list_file_name_e.size(); i++) {
            if (list_file_name_e.get(i).equals("")) {
            } else {
                JSONObject x = new JSONObject();
                try {
                    x.put("id", id_child_2[5]);
                    x.put("type", "file");
                    x.put("value", list_file_name_e.get(i));
                    files_e.put(x);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Each section yields a text child tagged id_child_1[2n] and a file child tagged
        // id_child_1[2n+1], with n running from 0 for S to 5 for E. Example for theme 1, S: text
        // child 63 and file child 64.
        try {
            child_s_x.put("id", id_child_1[0]);
            child_s_x.put("type", "text");
            child_s_x.put("value", input_s.getText().toString());

            // The file child's own value stays empty; the names travel in its children array.
            child_s_file.put("id", id_child_1[1]);
            child_s_file.put("type", "file");
            child_s_file.put("value", "");
            child_s_file.put("children", files_s);

            child_q_x.put("id", id_child_1[2]);
            child_q_x.put("type", "text");
            child_q_x.put("value", input_q.getText().toString());

            child_q_file.put("id", id_child_1[3]);
            child_q_file.put("type", "file");
            child_q_file.put("value", "");
            child_q_file.put("children", files_q);

            child_c_x.put("id", id_child_1[4]);
            child_c_x.put("type", "text");
            child_c_x.put("value", input_c.getText().toString());

            child_c_file.put("id", id_child_1[5]);
            child_c_file.put("type", "file");
            child_c_file.put("value", "");
            child_c_file.put("children", files_c);

            child_d_x.put("id", id_child_1[6]);
            child_d_x.put("type", "text");
            child_d_x.put("value", input_d.getText().toString());

            child_d_file.put("id", id_child_1[7]);
            child_d_file.put("type", "file");
            child_d_file.put("value", "");
            child_d_file.put("children", files_d);

            child_m_x.put("id", id_child_1[8]);
            child_m_x.put("type", "text");
            child_m_x.put("value", input_m.getText().toString());

            child_m_file.put("id", id_child_1[9]);
            child_m_file.put("type", "file");
            child_m_file.put("value", "");
            child_m_file.put("children", files_m);

            child_e_x.put("id", id_child_1[10]);
            child_e_x.put("type", "text");
            child_e_x.put("value", input_e.getText().toString());

            child_e_file.put("id", id_child_1[11]);
            child_e_file.put("type", "file");
            child_e_file.put("value", "");
            child_e_file.put("children", files_e);

            //children
            children_s.put(child_s_x);
            children_s.put(child_s_file);

            children_q.put(child_q_x);
            children_q.put(child_q_file);

            children_c.put(child_c_x);
            children_c.put(child_c_file);

            children_d.put(child_d_x);
            children_d.put(child_d_file);

            children_m.put(child_m_x);
            children_m.put(child_m_file);

            children_e.put(child_e_x);
            children_e.put(child_e_file);

            //attributes
            attribute_s.put("id", id_attribute[1]);
            attribute_s.put("type", "label");
            attribute_s.put("value", "");
            // An empty section gets an empty string in place of the children array, and is left
            // out of the selection below anyway.
            if (input_s.getText().toString().equals(null) || input_s.getText().toString().equals("")) {
                attribute_s.put("children", "");
            } else {
                attribute_s.put("children", children_s);
            }

            attribute_q.put("id", id_attribute[2]);
            // The second put replaces the first, so type ends as label for Q to E, as it is for S.
            attribute_q.put("type", "text");
            attribute_q.put("type", "label");
            attribute_q.put("value", "");
            if (input_q.getText().toString().equals(null) || input_q.getText().toString().equals("")) {
                attribute_q.put("children", "");
            } else {
                attribute_q.put("children", children_q);
            }

            attribute_c.put("id", id_attribute[3]);
            attribute_c.put("type", "text");
            attribute_c.put("type", "label");
            attribute_c.put("value", "");
            if (input_c.getText().toString().equals(null) || input_c.getText().toString().equals("")) {
                attribute_c.put("children", "");
            } else {
                attribute_c.put("children", children_c);
            }

            attribute_d.put("id", id_attribute[4]);
            attribute_d.put("type", "text");
            attribute_d.put("type", "label");
            attribute_d.put("value", "");
            if (input_d.getText().toString().equals(null) || input_d.getText().toString().equals("")) {
                attribute_d.put("children", "");
            } else {
                attribute_d.put("children", children_d);
            }

            attribute_m.put("id", id_attribute[5]);
            attribute_m.put("type", "text");
            attribute_m.put("type", "label");
            attribute_m.put("value", "");
            if (input_m.getText().toString().equals(null) || input_m.getText().toString().equals("")) {
                attribute_m.put("children", "");
            } else {
                attribute_m.put("children", children_m);
            }

            attribute_e.put("id", id_attribute[6]);
            attribute_e.put("type", "text");
            attribute_e.put("type", "label");
            attribute_e.put("value", "");
            if (input_e.getText().toString().equals(null) || input_e.getText().toString().equals("")) {
                attribute_e.put("children", "");
            } else {
                attribute_e.put("children", children_e);
            }

            // Only the description goes into attributes; a section joins attributes_selected only
            // when its text is non-empty.
            attributes.put(attribute_uraian);
            if (input_s.getText().toString().equals(null) || input_s.getText().toString().equals("")) {
            } else {
                attributes_selected.put(attribute_s);
            }
            if (input_q.getText().toString().equals(null) || input_q.getText().toString().equals("")) {
            } else {
                attributes_selected.put(attribute_q);
            }
            if (input_c.getText().toString().equals(null) || input_c.getText().toString().equals("")) {
            } else {
                attributes_selected.put(attribute_c);
            }
            if (input_d.getText().toString().equals(null) || input_d.getText().toString().equals("")) {
            } else {
                attributes_selected.put(attribute_d);
            }
            if (input_m.getText().toString().equals(null) || input_m.getText().toString().equals("")) {
            } else {
                attributes_selected.put(attribute_m);
            }
            if (input_e.getText().toString().equals(null) || input_e.getText().toString().equals("")) {
            } else {
                attributes_selected.put(attribute_e);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject substep = new JSONObject();
        try {
            substep.put("attributes", attributes);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject subid = new JSONObject();
        try {
            subid.put("id", id_steps);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject substep1 = new JSONObject();
        JSONObject substep2 = new JSONObject();
        try {
            // Substep ids are fixed at 15 and 16 for every theme; substep1 carries the description
            // and substep2 the selected sections.
            substep1.put("id", 15);
            substep1.put("attributes", attributes);
            substep2.put("id", 16);
            substep2.put("attributes", attributes_selected);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject step = new JSONObject();
        try {
            step.put("substeps", substep1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The two substep objects form the substeps array of the step that is sent.
        JSONArray steps = new JSONArray();
        steps.put(substep1);
        steps.put(substep2);

        JSONObject id_step = new JSONObject();
        try {
            // The local JSONObject declared just above is also named id_step and hides the int
            // field, so this.id_step is needed to reach the field. At submit time the field holds
            // what getDraft last set: 19 for theme 1 and 27 for theme 2.
            id_step.put("id", this.id_step);
            id_step.put("substeps", steps);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Final shape: step with id and substeps, the first substep holding the description and
        // the second the selected sections.
        JSONObject step_id = new JSONObject();
        try {
            step_id.put("step", id_step);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("JSON", step_id.toString());
        // Returned as the submit body for postData.
        return step_id;
    }

    private JSONArray sqcdme(int[] ids, int[] ids_children_x, int[] ids_children_y) {
        // Builds the SQCDME attributes for createBody and createDraft from the six section texts
        // and lists; attribute ids come from ids, text children from ids_children_x and file
        // children from ids_children_y, index 0 for S through 5 for E.
        JSONArray attributes = new JSONArray();

        JSONObject attribute_s = new JSONObject();
        JSONObject attribute_q = new JSONObject();
        JSONObject attribute_c = new JSONObject();
        JSONObject attribute_d = new JSONObject();
        JSONObject attribute_m = new JSONObject();
        JSONObject attribute_e = new JSONObject();

        //s
        JSONObject child_s_x = new JSONObject();
        //q
        JSONObject child_q_x = new JSONObject();
        //c
        JSONObject child_c_x = new JSONObject();
        //d
        JSONObject child_d_x = new JSONObject();
        //m
        JSONObject child_m_x = new JSONObject();
        //e
        JSONObject child_e_x = new JSONObject();

        JSONObject child_s_file = new JSONObject();
        JSONObject child_q_file = new JSONObject();
        JSONObject child_c_file = new JSONObject();
        JSONObject child_d_file = new JSONObject();
        JSONObject child_m_file = new JSONObject();
        JSONObject child_e_file = new JSONObject();

        //children
        JSONArray children_s = new JSONArray();
        JSONArray children_q = new JSONArray();
        JSONArray children_c = new JSONArray();
        JSONArray children_d = new JSONArray();
        JSONArray children_m = new JSONArray();
        JSONArray children_e = new JSONArray();

        JSONArray files_s = new JSONArray();
        JSONArray files_q = new JSONArray();
        JSONArray files_c = new JSONArray();
        JSONArray files_d = new JSONArray();
        JSONArray files_m = new JSONArray();
        JSONArray files_e = new JSONArray();

        //file_s
        for (int i = 0; i < list_file_name_s.size(); i++) {
            if (list_file_name_s.get(i).equals("")) {
            } else {
                JSONObject x = new JSONObject();
                try {
                    x.put("id", id_child_2[0]);
                    x.put("type", "file");
                    x.put("value", list_file_name_s.get(i));
                    files_s.put(x);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        //file_q
        for (int i = 0; i < list_file_name_q.size(); i++) {
            if (list_file_name_q.get(i).equals("")) {
            } else {
                JSONObject x = new JSONObject();
                try {
                    x.put("id", id_child_2[1]);
                    x.put("type", "file");
                    x.put("value", list_file_name_q.get(i));
                    files_q.put(x);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        //file_c
        for (int i = 0; i < list_file_name_c.size(); i++) {
            if (list_file_name_c.get(i).equals("")) {
            } else {
                JSONObject x = new JSONObject();
                try {
                    x.put("id", id_child_2[2]);
                    x.put("type", "file");
                    x.put("value", list_file_name_c.get(i));
                    files_c.put(x);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        //file_d
        for (int i = 0; i < list_file_name_d.size(); i++) {
            if (list_file_name_d.get(i).equals("")) {
            } else {
                JSONObject x = new JSONObject();
                try {
                    x.put("id", id_child_2[3]);
                    x.put("type", "file");
                    x.put("value", list_file_name_d.get(i));
                    files_d.put(x);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        //file_m
        for (int i = 0; i < list_file_name_m.size(); i++) {
            if (list_file_name_m.get(i).equals("")) {
            } else {
                JSONObject x = new JSONObject();
                try {
                    x.put("id", id_child_2[4]);
                    x.put("type", "file");
                    x.put("value", list_file_name_m.get(i));
                    files_m.put(x);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        //file_e
        for (int i = 0; i < list_file_name_e.size(); i++) {
            if (list_file_name_e.get(i).equals("")) {
            } else {
                JSONObject x = new JSONObject();
                try {
                    x.put("id", id_child_2[5]);
                    x.put("type", "file");
                    x.put("value", list_file_name_e.get(i));
                    files_e.put(x);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        try {
            // Example, theme 6, S: text child 82 and file child 83, the first entries of
            // id_child_x and id_child_y.
            child_s_x.put("id", ids_children_x[0]);
            child_s_x.put("type", "text");
            child_s_x.put("value", input_s.getText().toString());

            child_s_file.put("id", ids_children_y[0]);
            child_s_file.put("type", "file");
            child_s_file.put("value", "");
            child_s_file.put("children", files_s);

            child_q_x.put("id", ids_children_x[1]);
            child_q_x.put("type", "text");
            child_q_x.put("value", input_q.getText().toString());

            child_q_file.put("id", ids_children_y[1]);
            child_q_file.put("type", "file");
            child_q_file.put("value", "");
            child_q_file.put("children", files_q);

            child_c_x.put("id", ids_children_x[2]);
            child_c_x.put("type", "text");
            child_c_x.put("value", input_c.getText().toString());

            child_c_file.put("id", ids_children_y[2]);
            child_c_file.put("type", "file");
            child_c_file.put("value", "");
            child_c_file.put("children", files_c);

            child_d_x.put("id", ids_children_x[3]);
            child_d_x.put("type", "text");
            child_d_x.put("value", input_d.getText().toString());

            child_d_file.put("id", ids_children_y[3]);
            child_d_file.put("type", "file");
            child_d_file.put("value", "");
            child_d_file.put("children", files_d);

            child_m_x.put("id", ids_children_x[4]);
            child_m_x.put("type", "text");
            child_m_x.put("value", input_m.getText().toString());

            child_m_file.put("id", ids_children_y[4]);
            child_m_file.put("type", "file");
            child_m_file.put("value", "");
            child_m_file.put("children", files_m);

            child_e_x.put("id", ids_children_x[5]);
            child_e_x.put("type", "text");
            child_e_x.put("value", input_e.getText().toString());

            child_e_file.put("id", ids_children_y[5]);
            child_e_file.put("type", "file");
            child_e_file.put("value", "");
            child_e_file.put("children", files_e);

            //children
            children_s.put(child_s_x);
            children_s.put(child_s_file);

            children_q.put(child_q_x);
            children_q.put(child_q_file);

            children_c.put(child_c_x);
            children_c.put(child_c_file);

            children_d.put(child_d_x);
            children_d.put(child_d_file);

            children_m.put(child_m_x);
            children_m.put(child_m_file);

            children_e.put(child_e_x);
            children_e.put(child_e_file);

            //attributes
            attribute_s.put("id", ids[0]);
            attribute_s.put("type", "label");
            attribute_s.put("value", "");
            attribute_s.put("children", children_s);

            attribute_q.put("id", ids[1]);
            attribute_q.put("type", "text");
            attribute_q.put("type", "label");
            attribute_q.put("value", "");
            attribute_q.put("children", children_q);

            attribute_c.put("id", ids[2]);
            attribute_c.put("type", "text");
            attribute_c.put("type", "label");
            attribute_c.put("value", "");
            attribute_c.put("children", children_c);

            attribute_d.put("id", ids[3]);
            attribute_d.put("type", "text");
            attribute_d.put("type", "label");
            attribute_d.put("value", "");
            attribute_d.put("children", children_d);

            attribute_m.put("id", ids[4]);
            attribute_m.put("type", "text");
            attribute_m.put("type", "label");
            attribute_m.put("value", "");
            attribute_m.put("children", children_m);

            attribute_e.put("id", ids[5]);
            attribute_e.put("type", "text");
            attribute_e.put("type", "label");
            attribute_e.put("value", "");
            attribute_e.put("children", children_e);

            if (input_s.getText().toString().equals(null) && input_s.getText().toString().equals("")) {
            } else {
                attributes.put(attribute_s);
            }
            if (input_q.getText().toString().equals(null) && input_q.getText().toString().equals("")) {
            } else {
                attributes.put(attribute_q);
            }
            if (input_c.getText().toString().equals(null) && input_c.getText().toString().equals("")) {
            } else {
                attributes.put(attribute_c);
            }
            if (input_d.getText().toString().equals(null) && input_d.getText().toString().equals("")) {
            } else {
                attributes.put(attribute_d);
            }
            if (input_m.getText().toString().equals(null) && input_m.getText().toString().equals("")) {
            } else {
                attributes.put(attribute_m);
            }
            if (input_e.getText().toString().equals(null) && input_e.getText().toString().equals("")) {
            } else {
                attributes.put(attribute_e);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("SQCDME", attributes.toString());

        return attributes;
    }
}
