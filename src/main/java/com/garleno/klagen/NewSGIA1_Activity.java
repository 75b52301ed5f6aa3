/*
 * Lets a user fill in one step form of a kaizen, attach files to its sections, save it as a draft
 * or submit it, reading from the server through Volley and writing, uploading and deleting through
 * OkHttp. onCreate reads the launch extras and picks the id tables for the theme. It then asks the
 * server whether a draft exists and, when the revise flag is set, loads the saved kaizen to
 * prefill the form. Both loaders walk the same steps, substeps, attributes and children tree,
 * matching nodes by name to fill text fields and to list file rows. Attachments pass through a
 * shared section code: an attach button sets it, the chooser result reads it, and the upload
 * callback files the server's name under it in one of nine name lists. getDataKaizen and
 * createDraft turn the fields and lists back into an id-keyed tree for submit or draft save, and
 * either request closes the screen once the server accepts it.
 */
package com.garleno.klagen;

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
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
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
 * Callbacks from OkHttp run off the main thread, so changes to views and name lists are posted
 * back with runOnUiThread, and toasts go through backgroundThreadShortToast. Volley listeners, by
 * contrast, are delivered on the main thread and touch views directly.
 */
public class NewSGIA1_Activity extends AppCompatActivity {
    private ImageView img_back, img_upload_file, img_remove_file, img_remove_file_specific;
    private Button btn_save_draft, btn_submit;
    private Button btn_datepicker, btn_upload, btn_attach_specific, btn_attach_measurable, btn_attach_achievable, btn_attach_realistic, btn_attach_time_based;
    private Button btn_attach_pemilihan_tema, btn_attach_analisis_data, btn_attach_visualisasi_masalah;
    private EditText input_pemilihan_tema, input_analisis_data, input_visualisasi_masalah;
    private EditText input_kpi_plant, input_kpi_department, input_kpi_individu, input_uraian_pemilihan_tema;
    private EditText input_masalah_terpilih, input_what, input_when, input_where, input_who, input_why, input_how, input_uraian_penentuan_target;
    private EditText input_specific, input_measurable, input_achievable, input_realistic, input_time_based;
    /**
     * Kaizen id from the launch extras. It builds the draft URL, the kaizen URL used for revise
     * and submit, and the id key of a draft body. It is -1 when the screen starts without extras.
     */
    private int id_kaizen;
    /**
     * Theme id from the extras; only the values 6 and 7 change the id tables in
     * checkThemeIdKaizen.
     */
    private int id_kaizen_theme;
    private int id_steps;
    /**
     * Step id for this form, used in the draft URLs, in the step node of both bodies and in a
     * draft's step_id key. It starts at the theme 6 value, so the form has a step id even before
     * checkThemeIdKaizen runs.
     */
    private int id_step = 32;
    /**
     * Ids of the two substeps of a body, in order; the body builders read indexes 0 and 1.
     */
    private int[] id_substep = {101, 102};
    /**
     * Six attribute ids; the builders put the first four under the first substep and the last two
     * under the second.
     */
    private int[] id_attribute = {241, 242, 243, 244, 245, 246};
    /**
     * Twenty ids for the first level below the attributes. The body builders read every index from
     * 0 to 19, so a shorter table makes them throw ArrayIndexOutOfBoundsException, which their
     * JSONException catch does not stop.
     */
    private int[] id_child_1 = {270, 271, 272, 140, 141, 142, 143, 144, 145, 146, 147, 148, 149, 150, 151, 152, 153, 154, 155, 156};
    /**
     * Seventeen ids for the second level. Index 0 tags each code 6 file, indexes 1 to 10 alternate
     * text and file-holder nodes of the five target parts, and 11 to 16 do the same for the three
     * section nodes of the first attribute.
     */
    private int[] id_child_2 = {61, 62, 63, 64, 65, 66, 67, 68, 69, 70, 71, 131, 132, 133, 134, 135, 136};
    /**
     * Eight ids for single file entries: indexes 0 to 4 for the five target-part lists in order, 5
     * to 7 for the three section lists.
     */
    private int[] id_child_3 = {17, 18, 19, 20, 21, 49, 50, 51};
    private List<String> list_file_name = new ArrayList<>();
    private ArrayList<String> list_file = new ArrayList<>();
    /**
     * Each of these lists holds the names of the files in one section, in the order they were
     * added. Code 6 uses this one, codes 1 to 5 the five target-part lists below, codes 7 to 9 the
     * last three. The body builders send every entry, and do_upload checks the attach limit
     * against the list size.
     */
    private List<String> list_file_name_step_1 = new ArrayList<>();
    private List<String> list_file_name_specific = new ArrayList<>();
    private List<String> list_file_name_measurable = new ArrayList<>();
    private List<String> list_file_name_achievable = new ArrayList<>();
    private List<String> list_file_name_realistic = new ArrayList<>();
    private List<String> list_file_name_timebased = new ArrayList<>();
    private List<String> list_file_name_pemilihan_tema = new ArrayList<>();
    private List<String> list_file_name_analisis_data = new ArrayList<>();
    private List<String> list_file_name_visualisasi_masalah = new ArrayList<>();
    private TextView text_kaizen_title, text_file_name, text_file_name_specific;
    /**
     * The filename_ fields keep the last name setFileName stored for each code; the upload
     * callback and addFile read the matching getter right after storing it.
     */
    private String kaizen_title, filename, filename_achievable, filename_measurable, filename_realistic, filename_timebased, filename_specific, filename_pemilihan_tema, filename_analisis_data, filename_visualisasi_masalah;
    private String filename_step1;
    private LinearLayout layout_file, layout_file_specific, layout_file_measurable, layout_file_achievable, layout_file_realistic, layout_file_timebased;
    private LinearLayout layout_file_pemilihan_tema, layout_file_analisis_data, layout_file_visualisasi_masalah;
    /**
     * Section code, 1 to 9, of the attachment in progress. An attach button sets it before the
     * chooser opens, and onActivityResult, setFileName and the loaders read it back, so each
     * setFileName call depends on the code set just before it.
     */
    private int code;
    /**
     * 1-based position of this step in the kaizen's steps array; getDataRevise acts only on index
     * step - 1.
     */
    private int step;
    /**
     * When true, onCreate also loads the saved kaizen to prefill the form.
     */
    private boolean is_revise;
    /**
     * One Dialog serves both the draft-import prompt and the save-draft prompt. Each use swaps in
     * its own layout, and onBackPressed checks whether it is showing.
     */
    private Dialog dialog;
    private SimpleDateFormat dateFormatter;
    private DatePickerDialog datePickerDialog;
    /**
     * Per-section counters, allocated with nine slots in setParams. Codes 1 to 6 use slot code -
     * 1, and increment_file_count and decrement_file_count keep each of those slots between 0 and
     * 5.
     */
    private int[] file_count;
    private Uri uri;
    /**
     * The two request codes tell onActivityResult whether a result came from the image chooser or
     * the document chooser, though both are handled the same way.
     */
    private static final int REQUEST_CODE_FILE = 1;
    private static final int REQUEST_CODE_IMAGE = 2;
    /**
     * One Volley queue shared by every request of this screen, built on first use.
     */
    private static RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_sgia1);
        // setup must come first. It binds the views, reads the extras and picks the theme's ids,
        // and getDraft and checkRevise build their URLs from id_kaizen, id_step and is_revise.
        setup();
        // The draft check and the revise load run at the same time, so the import prompt may
        // appear while revise data is still arriving.
        getDraft();
        checkRevise();
    }

    /**
     * Runs the revise load only for launches flagged is_revise; otherwise the form starts empty,
     * apart from any draft the user imports.
     */
    private void checkRevise() {
        if (is_revise) getDataRevise();
    }

    /**
     * Builds the shared queue once, from the application context, so the static field keeps no
     * reference to this screen. Being synchronized stops two first calls from each building a
     * queue.
     */
    private static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        return requestQueue;
    }

    /**
     * Copies the launch extras into fields. With no extras at all, every id falls back to -1 and
     * is_revise to false. When extras exist but a key is missing, Bundle gives 0 for getInt, false
     * for getBoolean and null for getString, so a missing step becomes 0 and matches no index in
     * getDataRevise.
     */
    private void getBundle() {
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            kaizen_title = "";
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
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The extras are read again on each resume, then the title and the theme's id tables are
        // refreshed from them.
        getBundle();
        setToolbarTitle();
        checkThemeIdKaizen(id_kaizen_theme);
    }

    /**
     * Swaps in the id tables of theme 6 or theme 7. Any other value, including -1 from missing
     * extras, keeps the tables already set, and those start as the theme 6 ones. Each theme 7
     * table has the same length as its theme 6 counterpart, which the body builders rely on when
     * they index them.
     */
    private void checkThemeIdKaizen(int id_kaizen_theme){
        if (id_kaizen_theme == 6){
            id_step = 32;
            id_substep =  new int[] {101, 102};
            id_attribute = new int[]{241, 242, 243, 244, 245, 246};
            id_child_1 = new int[]{270, 271, 272, 140, 141, 142, 143, 144, 145, 146, 147, 148, 149, 150, 151, 152, 153, 154, 155, 156};
            id_child_2 = new int[]{61, 62, 63, 64, 65, 66, 67, 68, 69, 70, 71, 131, 132, 133, 134, 135, 136};
            id_child_3 = new int[]{17, 18, 19, 20, 21, 49, 50, 51};
        }
        else if (id_kaizen_theme == 7){
            id_step = 36;
            id_substep =  new int[] {109, 110};
            id_attribute = new int[]{266, 267, 268, 269, 271, 272};
            id_child_1 = new int[]{273, 274, 275, 204, 205, 206, 269, 207, 208, 209, 210, 211, 212, 213, 215, 216, 217, 218, 219, 220};
            id_child_2 = new int[]{130, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 137, 138, 139, 140, 141, 142};
            id_child_3 = new int[]{44, 45, 46, 47, 48, 52, 53, 54};
        }
        Log.d("id_kaizen_theme", String.valueOf(id_kaizen_theme));
    }

    /**
     * Order matters here. setParams finds the views the listeners attach to, setToolbarTitle reads
     * the extras, and checkThemeIdKaizen needs the theme id those extras supply.
     */
    private void setup() {
        setParams();
        setToolbarTitle();
        setOnClick();
        checkThemeIdKaizen(id_kaizen_theme);
    }

    /**
     * Reached both from the system back key and from the back icon.
     */
    @Override
    public void onBackPressed() {
        // While the shared dialog is showing, the default back handling runs. Otherwise the
        // save-draft prompt opens and the screen stays until the user picks an answer.
        if (dialog.isShowing()){
            super.onBackPressed();
        }else{
            setAsDraft();
        }
    }

    /**
     * Binds every view used later and sets their starting state. It must run before setOnClick,
     * the loaders and add_layout_file, which all read these fields.
     */
    private void setParams() {
        dialog = new Dialog(this);
        img_back = (ImageView) findViewById(R.id.img_back);
        btn_save_draft = (Button) findViewById(R.id.btn_save_draft);
        btn_submit = (Button) findViewById(R.id.btn_submit);

        input_uraian_pemilihan_tema = (EditText) findViewById(R.id.input_uraian_pemilihan_tema);
        input_pemilihan_tema = (EditText) findViewById(R.id.input_pemilihan_tema);
        input_analisis_data = (EditText) findViewById(R.id.input_analisis_data);
        input_visualisasi_masalah = (EditText) findViewById(R.id.input_visualisasi_masalah);
        input_kpi_plant = (EditText) findViewById(R.id.input_kpi_plant);
        input_kpi_department = (EditText) findViewById(R.id.input_kpi_department);
        input_kpi_individu = (EditText) findViewById(R.id.input_kpi_individu);
        img_upload_file = (ImageView) findViewById(R.id.img_upload_file);
        btn_upload = (Button) findViewById(R.id.btn_upload);
        btn_attach_pemilihan_tema = (Button) findViewById(R.id.btn_attach_pemilihan_tema);
        btn_attach_analisis_data = (Button) findViewById(R.id.btn_attach_analisis_data);
        btn_attach_visualisasi_masalah = (Button) findViewById(R.id.btn_attach_visualisasi_masalah);
        layout_file = (LinearLayout) findViewById(R.id.layout_file);
        layout_file_pemilihan_tema = (LinearLayout) findViewById(R.id.layout_file_pemilihan_tema);
        layout_file_analisis_data = (LinearLayout) findViewById(R.id.layout_file_analisis_data);
        layout_file_visualisasi_masalah = (LinearLayout) findViewById(R.id.layout_file_visualisasi_masalah);
        text_file_name = (TextView) findViewById(R.id.text_file_name);
        img_remove_file = (ImageView) findViewById(R.id.img_remove_file);
        // The single file-name view and its remove icon start hidden; attachments appear as rows
        // added to the layout_file containers instead.
        text_file_name.setVisibility(View.GONE);
        img_remove_file.setVisibility(View.GONE);

        input_masalah_terpilih = (EditText) findViewById(R.id.input_masalah_terpilih);
        input_what = (EditText) findViewById(R.id.input_what);
        input_when = (EditText) findViewById(R.id.input_when);
        // The date field is disabled so that only the date picker writes it. Taking input_what's
        // colour list keeps its text looking like the other fields.
        input_when.setEnabled(false);
        input_when.setTextColor(input_what.getTextColors());
        input_where = (EditText) findViewById(R.id.input_where);
        input_who = (EditText) findViewById(R.id.input_who);
        input_why = (EditText) findViewById(R.id.input_why);
        input_how = (EditText) findViewById(R.id.input_how);
        btn_datepicker =   (Button) findViewById(R.id.btn_datepicker);
        // The pattern gives a two-digit day, a two-digit month and a four-digit year joined by
        // hyphens; show_date_picker writes input_when with it.
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

        input_uraian_penentuan_target = (EditText) findViewById(R.id.input_uraian_penentuan_target);
        input_specific = (EditText) findViewById(R.id.input_specific);
        input_measurable = (EditText) findViewById(R.id.input_measurable);
        input_achievable = (EditText) findViewById(R.id.input_achievable);
        input_realistic = (EditText) findViewById(R.id.input_realistic);
        input_time_based = (EditText) findViewById(R.id.input_time_based);
        img_upload_file = (ImageView) findViewById(R.id.img_upload_file);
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
        // The two template views found here are copied by add_layout_file for the look and size of
        // every new file row.
        text_file_name_specific = (TextView) findViewById(R.id.text_file_name_specific);
        img_remove_file_specific = (ImageView) findViewById(R.id.img_remove_file_specific);
        // Nine slots, one per section code, all starting at 0.
        file_count = new int[9];
        }

    /**
     * Reads the extras itself before showing the title, so it works whether or not getBundle has
     * already run.
     */
    private void setToolbarTitle() {
        getBundle();
        text_kaizen_title = (TextView) findViewById(R.id.text_title_kaizen);
        text_kaizen_title.setText(kaizen_title);
    }

    /**
     * Only checks whether a draft exists for this kaizen and step. A draft turns into the import
     * prompt, and its content is fetched again by loadDataFromDraft if the user accepts.
     */
    private void getDraft(){
        String url = new URL().getUrlGetDraftStep(id_kaizen, id_step);
        Log.d("checking_draft", url);
        // The user comes from SharedPreferencesManager, and its token is sent as a bearer header
        // by getHeaders below.
        final Users user = SharedPreferencesManager.getInstance(this).getUser();
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait");
        progressDialog.show();
        // Volley delivers both listeners on the main thread, so they may open dialogs and touch
        // views directly.
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                JSONObject object;
                try {
                    object = new JSONObject(response);
                    Log.d("response", object.toString());
                    // Both a status of true and a non-null data field are needed; an answer
                    // without draft data leaves the form untouched.
                    if(object.getString("status").equals("true") && !object.isNull("data")){
                        continueFromDraft();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
            }
        }) {
            // Volley calls getHeaders when it sends the request; the token comes from the user
            // captured above.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer "+ user.getToken());
                return params;
            }
        };
        // Every request goes through one shared Volley queue.
        RequestQueue requestQueue = getRequestQueue(getApplicationContext());
        requestQueue.add(stringRequest);
    }

    /**
     * Reuses the shared dialog with the import layout. The buttons are looked up again after
     * setContentView because the new layout replaces the earlier views.
     */
    private void continueFromDraft() {

        dialog.setContentView(R.layout.import_draft);
        Button btn_yes = (Button) dialog.findViewById(R.id.btn_yes);
        Button btn_no = (Button) dialog.findViewById(R.id.btn_no);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining keeps whatever the form and the revise load already hold.
                dialog.dismiss();
            }
        });
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepting clears the current attachments and refills the form from the draft.
                dialog.dismiss();
                loadDataFromDraft();
            }
        });
    }

    /**
     * Empties all nine name lists and their row containers so a draft load starts from nothing.
     * Without it, importing twice would list every draft file twice.
     */
    private void removeLayoutFile() {
        list_file_name_step_1.clear();
        list_file_name_specific.clear();
        list_file_name_measurable.clear();
        list_file_name_achievable.clear();
        list_file_name_realistic.clear();
        list_file_name_timebased.clear();
        list_file_name_pemilihan_tema.clear();
        list_file_name_analisis_data.clear();
        list_file_name_visualisasi_masalah.clear();
        layout_file.removeAllViews();
        layout_file_specific.removeAllViews();
        layout_file_measurable.removeAllViews();
        layout_file_achievable.removeAllViews();
        layout_file_realistic.removeAllViews();
        layout_file_timebased.removeAllViews();
        layout_file_pemilihan_tema.removeAllViews();
        layout_file_analisis_data.removeAllViews();
        layout_file_visualisasi_masalah.removeAllViews();
    }

    /**
     * Lists a file that already exists on the server, as found by the loaders, without uploading
     * it. The name is stored under the current code, added to that section's list, shown as a row
     * and counted. The caller must set_code to the same value first, because setFileName routes by
     * the shared code rather than by this parameter.
     */
    private void addFile(int code, String filename){
        setFileName(filename);
        if(code == 1){
            list_file_name_specific.add(getFilenameSpecific());
            add_layout_file(getFilenameSpecific(), code);
            increment_file_count(code);
        }
        else if(code == 2){
            list_file_name_measurable.add(getFilenameMeasurable());
            add_layout_file(getFilenameMeasurable(), code);
            increment_file_count(code);
        }
        else if(code == 3){
            list_file_name_achievable.add(getFilenameAchievable());
            add_layout_file(getFilenameAchievable(), code);
            increment_file_count(code);
        }
        else if(code ==4){
            list_file_name_realistic.add(getFilenameRealistic());
            add_layout_file(getFilenameRealistic(), code);
            increment_file_count(code);
        }
        else if(code == 5){
            list_file_name_timebased.add(getFilenameTimebased());
            add_layout_file(getFilenameTimebased(), code);
            increment_file_count(code);
        }
        else if (code == 6){
            list_file_name_step_1.add(getFilenameStep1());
            add_layout_file(getFilenameStep1(), code);
            increment_file_count(code);
        }
        else if (code == 7){
            list_file_name_pemilihan_tema.add(getFilenamePemilihanTema());
            add_layout_file(getFilenamePemilihanTema(), code);
            increment_file_count(code);
        }
        else if (code == 8){
            list_file_name_analisis_data.add(getFilenameAnalisisData());
            add_layout_file(getFilenameAnalisisData(), code);
            increment_file_count(code);
        }
        else if (code == 9){
            list_file_name_visualisasi_masalah.add(getFilenameVisualisasiMasalah());
            add_layout_file(getFilenameVisualisasiMasalah(), code);
            increment_file_count(code);
        }
    }

    /**
     * Fetches the whole kaizen and prefills the form from the entry at position step - 1 of its
     * steps array. For step 2 that is index 1; a step of 0 or -1 matches no index, so nothing is
     * filled.
     */
    private void getDataRevise() {
        String url = new URL().getUrlKaizen()+id_kaizen;
        Log.d("revisestep", url);
        final Users user = SharedPreferencesManager.getInstance(this).getUser();
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait");
        progressDialog.show();
        // Filling fields straight from onResponse works because Volley runs it on the main thread.
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                JSONObject object, data, step_data, substep, attribute, child1, child2, child3;
                JSONArray array_steps, array_substeps, array_attributes, array_children_1, array_children_2, array_children_3;
                try {
                    object = new JSONObject(response);
                    // This endpoint signals success with a success key, while the draft endpoints
                    // use a status key.
                    if(object.getString("success").equals("true") && !object.isNull("data")){
                        data = object.getJSONObject("data");
                        // Nested values are read with getString and parsed again, which accepts
                        // both embedded JSON and JSON encoded as a string.
                        array_steps = new JSONArray(data.getString("steps"));
                        for (int i = 0; i < array_steps.length(); i++)
                            if(i == NewSGIA1_Activity.this.step-1){
                                step_data = new JSONObject(array_steps.getString(i));
                                step_data = step_data.getJSONObject("data");
                                array_substeps = new JSONArray(step_data.getString("substeps"));

                                for (int j = 0; j < array_substeps.length(); j++){
                                    substep = new JSONObject(array_substeps.getString(j));
                                    array_attributes = new JSONArray(substep.getString("attributes"));

                                    for (int k = 0; k < array_attributes.length(); k++){
                                        attribute = new JSONObject(array_attributes.getString(k));
                                        // Attributes with no children key, or with a null one, are
                                        // skipped.
                                        if(attribute.has("children") && !attribute.isNull("children")){
                                            array_children_1 = new JSONArray(attribute.getString("children"));

                                            for (int l = 0; l < array_children_1.length(); l++){
                                                child1 = new JSONObject(array_children_1.getString(l));
                                                Log.d("child1", child1.getString("name"));
                                                // Names are compared exactly, with case and spacing
                                                // included. Each first-level node writes its own
                                                // value into the field it names, and a name that
                                                // matches no field is ignored.
                                                if (child1.getString("name").equals("Uraian Pemilihan Tema")) input_uraian_pemilihan_tema.setText(child1.getString("value"));
                                                if (child1.getString("name").equals("KPI Plant")) input_kpi_plant.setText(child1.getString("value"));
                                                if (child1.getString("name").equals("KPI Department")) input_kpi_department.setText(child1.getString("value"));
                                                if (child1.getString("name").equals("KPI Individu")) input_kpi_individu.setText(child1.getString("value"));
                                                if (child1.getString("name").equals("Masalah Terpilih")) input_masalah_terpilih.setText(child1.getString("value"));
                                                if (child1.getString("name").equals("What")) input_what.setText(child1.getString("value"));
                                                if (child1.getString("name").equals("When")) input_when.setText(child1.getString("value"));
                                                if (child1.getString("name").equals("Where")) input_where.setText(child1.getString("value"));
                                                if (child1.getString("name").equals("Who")) input_who.setText(child1.getString("value"));
                                                if (child1.getString("name").equals("Why")) input_why.setText(child1.getString("value"));
                                                // Two spellings fill input_how and two names fill
                                                // the target description, so either form sent by the
                                                // server lands in the field.
                                                if (child1.getString("name").equals("How (Much/Often)") || child1.getString("name").equals("How(much/often)")) input_how.setText(child1.getString("value"));
                                                if (child1.getString("name").equals("Input Uraian") || child1.getString("name").equals("Uraian Penentuan Target")) input_uraian_penentuan_target.setText(child1.getString("value"));
                                                // The five target parts also write their own value
                                                // here; if a text child sits below, its value
                                                // overwrites this one a few steps later.
                                                if (child1.getString("name").equals("Spesific (Tertentu)")) input_specific.setText(child1.getString("value"));
                                                if (child1.getString("name").equals("Measurable (Terukur)")) input_measurable.setText(child1.getString("value"));
                                                if (child1.getString("name").equals("Achievable (Tercapai)")) input_achievable.setText(child1.getString("value"));
                                                if (child1.getString("name").equals("Reasonable (Terkait KPI)")) input_realistic.setText(child1.getString("value"));
                                                if (child1.getString("name").equals("Time - Base (Terikat Waktu)")) input_time_based.setText(child1.getString("value"));

                                                if (child1.has("children") && !child1.isNull("children")){
                                                    array_children_2 = new JSONArray(child1.getString("children"));

                                                    for (int m = 0; m < array_children_2.length(); m++){
                                                        child2 = new JSONObject(array_children_2.getString(m));

                                                        // A text child with a non-null value fills the field
                                                        // named by its parent: the five target parts and the
                                                        // three section fields. A text child under any other
                                                        // parent is ignored.
                                                        if(child2.getString("type").equals("text") && !child2.isNull("value")){
                                                            if (child1.getString("name").equals("Spesific (Tertentu)")) input_specific.setText(child2.getString("value"));
                                                            if (child1.getString("name").equals("Measurable (Terukur)")) input_measurable.setText(child2.getString("value"));
                                                            if (child1.getString("name").equals("Achievable (Tercapai)")) input_achievable.setText(child2.getString("value"));
                                                            if (child1.getString("name").equals("Reasonable (Terkait KPI)")) input_realistic.setText(child2.getString("value"));
                                                            if (child1.getString("name").equals("Time - Base (Terikat Waktu)")) input_time_based.setText(child2.getString("value"));
                                                            if (child1.getString("name").equals("Pemilihan Tema")) input_pemilihan_tema.setText(child2.getString("value"));
                                                            if (child1.getString("name").equals("Analisis Data")) input_analisis_data.setText(child2.getString("value"));
                                                            if (child1.getString("name").equals("Visualisasi Masalah")) input_visualisasi_masalah.setText(child2.getString("value"));
                                                        }

                                                        // A file child holds its names in its own children.
                                                        // Each name is listed under the section code of the
                                                        // parent node; for example, two names below Analisis
                                                        // Data give two rows in the code 8 section.
                                                        if(child2.getString("type").equals("file") && !child2.isNull("value")){
                                                            if(child2.has("children") && !child2.isNull("children")){
                                                                array_children_3 = new JSONArray(child2.getString("children"));
                                                                for (int n = 0; n < array_children_3.length(); n++){
                                                                    child3 = new JSONObject(array_children_3.getString(n));

                                                                    Log.d("child3", child3.getString("value"));
                                                                    if (child1.getString("name").equals("Spesific (Tertentu)")){
                                                                        // set_code comes before addFile because addFile
                                                                        // stores the name through setFileName, which reads
                                                                        // the shared code.
                                                                        set_code(1);
                                                                        addFile(get_code(), child3.getString("value"));
                                                                    }
                                                                    if (child1.getString("name").equals("Measurable (Terukur)")){
                                                                        set_code(2);
                                                                        addFile(get_code(), child3.getString("value"));
                                                                    }
                                                                    if (child1.getString("name").equals("Achievable (Tercapai)")){
                                                                        set_code(3);
                                                                        addFile(get_code(), child3.getString("value"));
                                                                    }
                                                                    if (child1.getString("name").equals("Reasonable (Terkait KPI)")){
                                                                        set_code(4);
                                                                        addFile(get_code(), child3.getString("value"));
                                                                    }
                                                                    if (child1.getString("name").equals("Time - Base (Terikat Waktu)")){
                                                                        set_code(5);
                                                                        addFile(get_code(), child3.getString("value"));
                                                                    }
                                                                    if (child1.getString("name").equals("Pemilihan Tema")){
                                                                        set_code(7);
                                                                        addFile(get_code(), child3.getString("value"));
                                                                    }
                                                                    if (child1.getString("name").equals("Analisis Data")){
                                                                        set_code(8);
                                                                        addFile(get_code(), child3.getString("value"));
                                                                    }
                                                                    if (child1.getString("name").equals("Visualisasi Masalah")){
                                                                        set_code(9);
                                                                        addFile(get_code(), child3.getString("value"));
                                                                    }
                                                                }
                                                            }
                                                            // Under the attribute named Keterkaitan Dengan KPI,
                                                            // the file child's own value is taken as one file
                                                            // name and listed in the code 6 section.
                                                            if(attribute.getString("name").equals("Keterkaitan Dengan KPI")){
                                                                set_code(6);
                                                                addFile(get_code(), child2.getString("value"));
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
                    // A parsing failure stops the walk where it happened. Fields and rows filled
                    // before it stay, and a toast reports the failure.
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Failed to load kaizen data", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP error leaves the form as it is and reports the failure.
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Failed to load kaizen data", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer "+ user.getToken());
                return params;
            }
        };
        RequestQueue requestQueue = getRequestQueue(getApplicationContext());
        requestQueue.add(stringRequest);
    }

    /**
     * Clears all attachment rows, fetches the saved draft again and fills the form with the same
     * name-matching walk as getDataRevise. Unlike that method, it visits every step in the draft's
     * data array rather than one position.
     */
    private void loadDataFromDraft() {
        removeLayoutFile();
        String url = new URL().getUrlGetDraftStep(id_kaizen, id_step);
        final Users user = SharedPreferencesManager.getInstance(this).getUser();
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait");
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                JSONObject object, step, substep, attribute, child1, child2, child3;
                JSONArray array_steps, array_substeps, array_attributes, array_children_1, array_children_2, array_children_3;
                try {
                    object = new JSONObject(response);
                    if(object.getString("status").equals("true") && !object.getString("status").equals(null)){
                        // Here data is itself the steps array, and each step holds its substeps
                        // directly instead of under a data key.
                        array_steps = new JSONArray(object.getString("data"));

                        for (int i = 0; i < array_steps.length(); i++){
                            step = new JSONObject(array_steps.getString(i));
                            array_substeps = new JSONArray(step.getString("substeps"));

                            for (int j = 0; j < array_substeps.length(); j++){
                                substep = new JSONObject(array_substeps.getString(j));
                                array_attributes = new JSONArray(substep.getString("attributes"));

                                for (int k = 0; k < array_attributes.length(); k++){
                                    attribute = new JSONObject(array_attributes.getString(k));
                                    if(attribute.has("children") && !attribute.isNull("children")){
                                        array_children_1 = new JSONArray(attribute.getString("children"));

                                        for (int l = 0; l < array_children_1.length(); l++){
                                            child1 = new JSONObject(array_children_1.getString(l));
                                            Log.d("child1", child1.getString("name"));
                                            if (child1.getString("name").equals("Uraian Pemilihan Tema")) input_uraian_pemilihan_tema.setText(child1.getString("value"));
                                            if (child1.getString("name").equals("KPI Plant")) input_kpi_plant.setText(child1.getString("value"));
                                            if (child1.getString("name").equals("KPI Department")) input_kpi_department.setText(child1.getString("value"));
                                            if (child1.getString("name").equals("KPI Individu")) input_kpi_individu.setText(child1.getString("value"));
                                            if (child1.getString("name").equals("Masalah Terpilih")) input_masalah_terpilih.setText(child1.getString("value"));
                                            if (child1.getString("name").equals("What")) input_what.setText(child1.getString("value"));
                                            if (child1.getString("name").equals("When")) input_when.setText(child1.getString("value"));
                                            if (child1.getString("name").equals("Where")) input_where.setText(child1.getString("value"));
                                            if (child1.getString("name").equals("Who")) input_who.setText(child1.getString("value"));
                                            if (child1.getString("name").equals("Why")) input_why.setText(child1.getString("value"));
                                            if (child1.getString("name").equals("How (Much/Often)") || child1.getString("name").equals("How(much/often)")) input_how.setText(child1.getString("value"));
                                            if (child1.getString("name").equals("Input Uraian")|| child1.getString("name").equals("Uraian Penentuan Target")) input_uraian_penentuan_target.setText(child1.getString("value"));
                                            if (child1.getString("name").equals("Spesific (Tertentu)")) input_specific.setText(child1.getString("value"));
                                            if (child1.getString("name").equals("Measurable (Terukur)")) input_measurable.setText(child1.getString("value"));
                                            if (child1.getString("name").equals("Achievable (Tercapai)")) input_achievable.setText(child1.getString("value"));
                                            if (child1.getString("name").equals("Reasonable (Terkait KPI)")) input_realistic.setText(child1.getString("value"));
                                            if (child1.getString("name").equals("Time - Base (Terikat Waktu)")) input_time_based.setText(child1.getString("value"));

                                            if (child1.has("children") && !child1.isNull("children")){
                                                array_children_2 = new JSONArray(child1.getString("children"));

                                                for (int m = 0; m < array_children_2.length(); m++){
                                                    child2 = new JSONObject(array_children_2.getString(m));

                                                    // As in the revise load, nested text arrives after
                                                    // the first-level value and so wins for the five
                                                    // target parts.
                                                    if(child2.getString("type").equals("text") && !child2.isNull("value")){
                                                        if (child1.getString("name").equals("Spesific (Tertentu)")) input_specific.setText(child2.getString("value"));
                                                        if (child1.getString("name").equals("Measurable (Terukur)")) input_measurable.setText(child2.getString("value"));
                                                        if (child1.getString("name").equals("Achievable (Tercapai)")) input_achievable.setText(child2.getString("value"));
                                                        if (child1.getString("name").equals("Reasonable (Terkait KPI)")) input_realistic.setText(child2.getString("value"));
                                                        if (child1.getString("name").equals("Time - Base (Terikat Waktu)")) input_time_based.setText(child2.getString("value"));
                                                        if (child1.getString("name").equals("Pemilihan Tema")) input_pemilihan_tema.setText(child2.getString("value"));
                                                        if (child1.getString("name").equals("Analisis Data")) input_analisis_data.setText(child2.getString("value"));
                                                        if (child1.getString("name").equals("Visualisasi Masalah")) input_visualisasi_masalah.setText(child2.getString("value"));

                                                    }

                                                    // Rows are added without any upload; since
                                                    // removeLayoutFile ran first, each draft file
                                                    // appears once.
                                                    if(child2.getString("type").equals("file") && !child2.isNull("value")){
                                                        if(child2.has("children") && !child2.isNull("children")){
                                                            array_children_3 = new JSONArray(child2.getString("children"));

                                                            for (int n = 0; n < array_children_3.length(); n++){
                                                                child3 = new JSONObject(array_children_3.getString(n));

                                                                Log.d("child3", child3.getString("value"));
                                                                if (child1.getString("name").equals("Spesific (Tertentu)")){
                                                                    set_code(1);
                                                                    addFile(get_code(), child3.getString("value"));
                                                                }
                                                                if (child1.getString("name").equals("Measurable (Terukur)")){
                                                                    set_code(2);
                                                                    addFile(get_code(), child3.getString("value"));
                                                                }
                                                                if (child1.getString("name").equals("Achievable (Tercapai)")){
                                                                    set_code(3);
                                                                    addFile(get_code(), child3.getString("value"));
                                                                }
                                                                if (child1.getString("name").equals("Reasonable (Terkait KPI)")){
                                                                    set_code(4);
                                                                    addFile(get_code(), child3.getString("value"));
                                                                }
                                                                if (child1.getString("name").equals("Time - Base (Terikat Waktu)")){
                                                                    set_code(5);
                                                                    addFile(get_code(), child3.getString("value"));
                                                                }
                                                                if (child1.getString("name").equals("Pemilihan Tema")){
                                                                    set_code(7);
                                                                    addFile(get_code(), child3.getString("value"));
                                                                }
                                                                if (child1.getString("name").equals("Analisis Data")){
                                                                    set_code(8);
                                                                    addFile(get_code(), child3.getString("value"));
                                                                }
                                                                if (child1.getString("name").equals("Visualisasi Masalah")){
                                                                    set_code(9);
                                                                    addFile(get_code(), child3.getString("value"));
                                                                }
                                                            }
                                                        }
                                                        // The KPI attribute's file value becomes a code 6
                                                        // row, as in the revise load.
                                                        if(attribute.getString("name").equals("Keterkaitan Dengan KPI")){
                                                            set_code(6);
                                                            addFile(get_code(), child2.getString("value"));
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
                    // A malformed draft is only logged, and whatever was filled before the failure
                    // stays.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed draft fetch leaves the already cleared attachment sections empty and
                // the text fields as they were.
                progressDialog.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer "+ user.getToken());
                return params;
            }
        };
        RequestQueue requestQueue = getRequestQueue(getApplicationContext());
        requestQueue.add(stringRequest);
    }

    /**
     * Rebuilds the list of a code 1 to 6 section without empty names, keeping the order; for
     * example, a, empty, b becomes a, b. The local list shadows the field of the same name, and
     * that field is left untouched.
     */
    private void reinit_files(int code){
        List<String> list_file = new ArrayList<>();
        list_file.clear();
        if(code == 1){
            int i;
            for(i = 0; i < list_file_name_specific.size(); i++){
                if(!list_file_name_specific.get(i).equals("") && !list_file_name_specific.get(i).equals(null)){
                    list_file.add(list_file_name_specific.get(i));
                }
            }
            list_file_name_specific.clear();
            list_file_name_specific.addAll(list_file);
        }else if (code == 2){
            int i;
            for(i = 0; i < list_file_name_measurable.size(); i++){
                if(!list_file_name_measurable.get(i).equals("") && !list_file_name_measurable.get(i).equals(null)){
                    list_file.add(list_file_name_measurable.get(i));
                }
            }
            list_file_name_measurable.clear();
            list_file_name_measurable.addAll(list_file);
        }else if (code == 3){
            int i;
            for(i = 0; i < list_file_name_achievable.size(); i++){
                if(!list_file_name_achievable.get(i).equals("") && !list_file_name_achievable.get(i).equals(null)){
                    list_file.add(list_file_name_achievable.get(i));
                }
            }
            list_file_name_achievable.clear();
            list_file_name_achievable.addAll(list_file);
        }else if (code == 4){
            int i;
            for(i = 0; i < list_file_name_realistic.size(); i++){
                if(!list_file_name_realistic.get(i).equals("") && !list_file_name_realistic.get(i).equals(null)){
                    list_file.add(list_file_name_realistic.get(i));
                }
            }
            list_file_name_realistic.clear();
            list_file_name_realistic.addAll(list_file);
        }else if (code == 5){
            int i;
            for(i = 0; i < list_file_name_timebased.size(); i++){
                if(!list_file_name_timebased.get(i).equals("") && !list_file_name_timebased.get(i).equals(null)){
                    list_file.add(list_file_name_timebased.get(i));
                }
            }
            list_file_name_timebased.clear();
            list_file_name_timebased.addAll(list_file);
        }else if (code == 6){
            int i;
            for(i = 0; i < list_file_name_step_1.size(); i++){
                if(!list_file_name_step_1.get(i).equals("") && !list_file_name_step_1.get(i).equals(null)){
                    list_file.add(list_file_name_step_1.get(i));
                }
            }
            list_file_name_step_1.clear();
            list_file_name_step_1.addAll(list_file);
        }
    }

    /**
     * Raises the counter of a code 1 to 6 section by one unless it already holds 5. With 4 it
     * becomes 5; with 5 it stays 5.
     */
    private void increment_file_count(int code){
        if(code == 1){
            if(getFile_count(code) != 5){
                file_count[0]++;
            }
        }else if(code == 2){
            if(getFile_count(code) != 5){
                file_count[1]++;
            }
        }else if(code == 3){
            if(getFile_count(code) != 5){
                file_count[2]++;
            }
        }else if(code == 4){
            if(getFile_count(code) != 5){
                file_count[3]++;
            }
        }else if(code == 5){
            if(getFile_count(code) != 5){
                file_count[4]++;
            }
        }else if(code == 6){
            if(getFile_count(code) != 5){
                file_count[5]++;
            }
        }
    }

    /**
     * Lowers the counter of a code 1 to 6 section, stopping at 0. From 1 it goes to 0; at 0 it
     * stays and a toast says the minimum is reached. The toast goes through
     * backgroundThreadShortToast, which also works from the main thread where this runs.
     */
    private void decrement_file_count(int code){
        if(code == 1){
            if(getFile_count(code) == 0){
                backgroundThreadShortToast(getApplicationContext(), "Minimum file reached");
            }else{
                file_count[0]--;
            }
        }else if(code == 2){
            if(getFile_count(code) == 0){
                backgroundThreadShortToast(getApplicationContext(), "Minimum file reached");
            }else{
                file_count[1]--;
            }
        }else if(code == 3){
            if(getFile_count(code) == 0){
                backgroundThreadShortToast(getApplicationContext(), "Minimum file reached");
            }else{
                file_count[2]--;
            }
        }else if(code == 4){
            if(getFile_count(code) == 0){
                backgroundThreadShortToast(getApplicationContext(), "Minimum file reached");
            }else{
                file_count[3]--;
            }
        }else if(code == 5){
            if(getFile_count(code) == 0){
                backgroundThreadShortToast(getApplicationContext(), "Minimum file reached");
            }else{
                file_count[4]--;
            }
        }else if(code == 6){
            if(getFile_count(code) == 0){
                backgroundThreadShortToast(getApplicationContext(), "Minimum file reached");
            }else{
                file_count[5]--;
            }
        }
    }

    /**
     * Opens a chooser for the section of the given code. Codes 1 to 5 use the image chooser and
     * codes 6 to 9 the document chooser. When the section's name list holds exactly 5 entries, a
     * toast is shown and no chooser opens. The check reads the name list, not file_count.
     */
    private void do_upload(int code) {
        if(code == 1){
            if(list_file_name_specific.size() == 5) backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
            else chooseImage();
        }else if(code == 2){
            if(list_file_name_measurable.size() == 5) backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
            else chooseImage();
        }else if(code == 3){
            if(list_file_name_achievable.size() == 5) backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
            else chooseImage();
        }else if(code == 4){
            if(list_file_name_realistic.size() == 5) backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
            else chooseImage();
        }else if(code == 5){
            if(list_file_name_timebased.size() == 5) backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
            else chooseImage();
        }else if(code == 6){
            if(list_file_name_step_1.size() == 5) backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
            else chooseFile();
        }else if(code == 7){
            if(list_file_name_pemilihan_tema.size() == 5) backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
            else chooseFile();
        }else if(code == 8){
            if(list_file_name_analisis_data.size() == 5) backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
            else chooseFile();
        }else if(code == 9){
            if(list_file_name_visualisasi_masalah.size() == 5) backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
            else chooseFile();
        }
    }

    /**
     * Returns the stored counter for a code. Codes 1 to 6 read slot code - 1, and a code outside 1
     * to 9 gives 0.
     */
    private int getFile_count(int code) {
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
        }else if(code == 6){
            count = file_count[5];
        }else if(code == 7){
            count = file_count[5];
        }else if(code == 8){
            count = file_count[5];
        }else if(code == 9){
            count = file_count[5];
        }
        return count;
    }

    /**
     * Adds one row for a file name to the container of the given code; tapping the name downloads
     * the file and tapping the icon removes it. The row copies its look and size from the template
     * views, so setParams must have bound those first.
     */
    private void add_layout_file(final String filename, final int code) {
        final LinearLayout parent = new LinearLayout(getApplicationContext());
        parent.setOrientation(LinearLayout.HORIZONTAL);
        // The row shares the template container's LayoutParams object rather than getting its own.
        parent.setLayoutParams(layout_file_specific.getLayoutParams());
        final TextView text_file = new TextView(getApplicationContext());
        text_file.setText(filename);
        text_file.setBackgroundDrawable(text_file_name_specific.getBackground());
        text_file.setTextColor(text_file_name_specific.getTextColors());
        text_file.setWidth(text_file_name_specific.getWidth());
        text_file.setHeight(text_file_name_specific.getHeight());
        text_file.setPadding(10, 20, 20, 10);
        text_file.setGravity(text_file_name_specific.getGravity());
        text_file.setLayoutParams(text_file_name_specific.getLayoutParams());
        text_file.setTypeface(null, Typeface.ITALIC);
        // Tapping the name queues a download of the download base URL followed by the name through
        // the system DownloadManager. The notification stays visible after the download completes.
        text_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                URL url = new URL();
                DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                Uri Download_Uri = Uri.parse(url.getUrlDownload()+text_file.getText().toString());
                DownloadManager.Request request = new DownloadManager.Request(Download_Uri);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                Long reference = downloadManager.enqueue(request);
                Toast.makeText(getApplicationContext(), "Downloading file "+text_file.getText().toString(), Toast.LENGTH_SHORT).show();
            }
        });
        final ImageView imgRemove = new ImageView(getApplicationContext());
        imgRemove.setImageDrawable(img_remove_file_specific.getDrawable());
        imgRemove.setMaxWidth(img_remove_file_specific.getWidth());
        imgRemove.setMaxHeight(img_remove_file_specific.getHeight());
        imgRemove.setLayoutParams(img_remove_file_specific.getLayoutParams());

        parent.addView(text_file);
        parent.addView(imgRemove);

        // Each branch wires the remove icon to the container and list of its own section and then
        // adds the row; the branches differ only in those two.
        if(code == 1){
            imgRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row and the list entry go at once, before the server answers, and
                    // remove_file then asks the server to delete the same name. List.remove drops
                    // only the first equal entry, so if two rows share a name, one entry remains.
                    layout_file_specific.removeView(parent);
                    list_file_name_specific.remove(text_file.getText().toString());
                    remove_file(text_file.getText().toString(), text_file.getText().toString(), code);
                }
            });
            layout_file_specific.addView(parent);
            parent.requestFocus();
        }else if(code == 2){
            imgRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    layout_file_measurable.removeView(parent);
                    list_file_name_measurable.remove(text_file.getText().toString());
                    remove_file(text_file.getText().toString(), text_file.getText().toString(), code);
                }
            });
            layout_file_measurable.addView(parent);
            parent.requestFocus();
        }else if(code == 3){
            imgRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    layout_file_achievable.removeView(parent);
                    list_file_name_achievable.remove(text_file.getText().toString());
                    remove_file(text_file.getText().toString(), text_file.getText().toString(), code);
                }
            });
            layout_file_achievable.addView(parent);
            parent.requestFocus();
        }else if(code == 4){
            imgRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    layout_file_realistic.removeView(parent);
                    list_file_name_realistic.remove(text_file.getText().toString());
                    remove_file(text_file.getText().toString(), text_file.getText().toString(), code);
                }
            });
            layout_file_realistic.addView(parent);
            parent.requestFocus();
        }else if(code == 5){
            imgRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    layout_file_timebased.removeView(parent);
                    list_file_name_timebased.remove(text_file.getText().toString());
                    remove_file(text_file.getText().toString(), text_file.getText().toString(), code);
                }
            });
            layout_file_timebased.addView(parent);
            parent.requestFocus();
        }else if (code == 6){
            imgRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    layout_file.removeView(parent);
                    list_file_name_step_1.remove(text_file.getText().toString());
                    remove_file(text_file.getText().toString(), text_file.getText().toString(), code);
                }
            });
            layout_file.addView(parent);
            parent.requestFocus();
        }else if (code == 7){
            imgRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    layout_file_pemilihan_tema.removeView(parent);
                    list_file_name_pemilihan_tema.remove(text_file.getText().toString());
                    remove_file(text_file.getText().toString(), text_file.getText().toString(), code);
                }
            });
            layout_file_pemilihan_tema.addView(parent);
            parent.requestFocus();
        }else if (code == 8){
            imgRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    layout_file_analisis_data.removeView(parent);
                    list_file_name_analisis_data.remove(text_file.getText().toString());
                    remove_file(text_file.getText().toString(), text_file.getText().toString(), code);
                }
            });
            layout_file_analisis_data.addView(parent);
            parent.requestFocus();
        }else if (code == 9){
            imgRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    layout_file_visualisasi_masalah.removeView(parent);
                    list_file_name_visualisasi_masalah.remove(text_file.getText().toString());
                    remove_file(text_file.getText().toString(), text_file.getText().toString(), code);
                }
            });
            layout_file_visualisasi_masalah.addView(parent);
            parent.requestFocus();
        }
    }

    public void chooseImage(){
        String[] MimeTypes = { "image/*" };
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.setType(MimeTypes.length == 1 ? MimeTypes[0] : "*/*");
            if (MimeTypes.length > 0) {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, MimeTypes);
            }
        } else {
            String MimeTypesStr = "";
            for (String MimeType : MimeTypes) {
                MimeTypesStr += MimeType + "|";
            }
            // substring drops the trailing bar the loop leaves, so a|b| becomes a|b.
            intent.setType(MimeTypesStr.substring(0,MimeTypesStr.length() - 1));
        }

        // The result returns to onActivityResult under REQUEST_CODE_IMAGE.
        startActivityForResult(Intent.createChooser(intent,"ChooseFile"), REQUEST_CODE_IMAGE);
    }

    public void chooseFile(){
        String[] MimeTypes = {
                "application/msword",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document", // .doc & .docx
                "application/vnd.ms-powerpoint",
                "application/vnd.openxmlformats-officedocument.presentationml.presentation", // .ppt & .pptx
                "application/vnd.ms-excel",
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", // .xls & .xlsx
                "text/plain",
                "application/pdf",
                "application/zip",
                "image/*",
                "video/*"
        };
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.setType(MimeTypes.length == 1 ? MimeTypes[0] : "*/*");
            if (MimeTypes.length > 0) {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, MimeTypes);
            }
        } else {
            String MimeTypesStr = "";
            for (String MimeType : MimeTypes) {
                MimeTypesStr += MimeType + "|";
            }
            intent.setType(MimeTypesStr.substring(0,MimeTypesStr.length() - 1));
        }

        // The result returns to onActivityResult under REQUEST_CODE_FILE.
        startActivityForResult(Intent.createChooser(intent,"ChooseFile"), REQUEST_CODE_FILE);
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    /**
     * Handles both chooser results alike. It resolves the picked content to a path, refuses files
     * over 10000 KB and uploads the rest under the code set by the attach button. Cancelled
     * pickers, other request codes and null data do nothing.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, @Nullable final Intent data) {
        if (requestCode == REQUEST_CODE_IMAGE && resultCode == RESULT_OK) {
            if (data == null) {
                //no data present
                return;
            }
            setUri(data.getData());
            String path = PathUtils.getPath(this, data.getData());
            File file = new File(path);
            // Size is counted in whole kilobytes, rounded down. 10,240,000 bytes gives 10000 and
            // passes; 10,241,024 bytes gives 10001 and is refused.
            int file_size_kb = Integer.parseInt(String.valueOf(file.length()/1024));
            Log.d("File", String.valueOf(file));
            Log.d("File size", String.valueOf(file_size_kb));
            if(file_size_kb > 10000){
                Toast.makeText(this, "Maximum file size is 10 MB", Toast.LENGTH_SHORT).show();
            }else{
                // get_code supplies the section chosen by the attach button that opened the
                // picker.
                uploadFile(data.getData(), get_code()); }
        }
        if (requestCode == REQUEST_CODE_FILE && resultCode == AppCompatActivity.RESULT_OK && data != null) {
            setUri(data.getData());
            String path = PathUtils.getPath(this, data.getData());
            File file = new File(path);
            int file_size_kb = Integer.parseInt(String.valueOf(file.length()/1024));
            Log.d("File", String.valueOf(file));
            Log.d("File size", String.valueOf(file_size_kb));
            if(file_size_kb > 10000){
                Toast.makeText(this, "Maximum file size is 10 MB", Toast.LENGTH_SHORT).show();
            }else{
                uploadFile(data.getData(), get_code());
            }
        }
    }

    /**
     * Uploads one picked file as a multipart form. Once the server replies with its stored name,
     * that name is listed under the given code.
     */
    public void uploadFile(Uri fileUri, final int code) {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Uploading", "Please Wait", true);
        final Users user = SharedPreferencesManager.getInstance(this).getUser();

        // With setCancelable(false), back presses cannot close the dialog while the upload runs.
        progressDialog.setCancelable(false);
        progressDialog.show();
        final URL url = new URL();
        final MediaType MEDIA_TYPE_JPG = MediaType.get("image/jpg");
        OkHttpClient client = new OkHttpClient();
        String filePath = PathUtils.getPath(this, fileUri);
        // The local name is the path after its last slash, so /sdcard/Download/report.pdf gives
        // report.pdf.
        String filename = filePath.substring(filePath.lastIndexOf("/") + 1);
        Log.d("path", filePath);
        Log.d("filename", filename);
        // The local name is stored first, and the server's name replaces it once the reply is
        // read.
        setFileName(filename);
        // The form carries the name twice, as a title field and as the file part's filename.
        RequestBody formBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("title", filename)
                .addFormDataPart("file", filename,
                        RequestBody.create(MEDIA_TYPE_JPG, new File(filePath)))
                .build();
        Request request = new Request.Builder()
                .url(url.getUrlUpload())
                .post(formBody)
                .header("Authorization", "Bearer "+ user.getToken())
                .build();
        // enqueue runs the call on an OkHttp thread, so the callbacks below must not touch views
        // directly.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure nothing is listed, and the local name stored earlier stays
                // in the filename field.
                progressDialog.dismiss();
                e.printStackTrace();
                Log.e("response", call.request().body().toString());
                backgroundThreadShortToast(getApplicationContext(), "Error while uploading file");
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                // A response body can be read only once, so it is kept in msg for both the log and
                // the parse.
                final String msg = response.body().string();
                JSONObject object, data;
                Log.d("response", msg);
                // An error status ends here with a toast, and the file is not listed.
                if (!response.isSuccessful()) {
                    progressDialog.dismiss();
                    backgroundThreadShortToast(getApplicationContext(), "Error while uploading file");
                    return;
                }
                try {
                    object = new JSONObject(msg);
                    // The "file" entry is read as a string and parsed again. It may arrive as a
                    // nested object, whose JSON text getString returns, or as a string holding
                    // JSON. The server's "filename" then replaces the local name stored earlier.
                    // If parsing fails, nothing is listed and an error toast is shown.
                    data = new JSONObject(object.getString("file"));
                    Log.d("filename", data.getString("filename"));

                    setFileName(data.getString("filename"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    backgroundThreadShortToast(getApplicationContext(), "Error while uploading file");
                    return;
                }
                progressDialog.dismiss();
                // The toast names whatever setFileName stored for this code, which after a good
                // reply is the server's name.
                if(code == 1) backgroundThreadShortToast(getApplicationContext(), "Uploaded : "+ getFilenameSpecific());
                else if(code == 2) backgroundThreadShortToast(getApplicationContext(), "Uploaded : "+ getFilenameMeasurable());
                else if(code == 3) backgroundThreadShortToast(getApplicationContext(), "Uploaded : "+ getFilenameAchievable());
                else if(code == 4) backgroundThreadShortToast(getApplicationContext(), "Uploaded : "+ getFilenameRealistic());
                else if(code == 5) backgroundThreadShortToast(getApplicationContext(), "Uploaded : "+ getFilenameTimebased());
                else if(code == 6) backgroundThreadShortToast(getApplicationContext(), "Uploaded : "+ getFilenameStep1());
                else if(code == 7) backgroundThreadShortToast(getApplicationContext(), "Uploaded : "+ getFilenamePemilihanTema());
                else if(code == 8) backgroundThreadShortToast(getApplicationContext(), "Uploaded : "+ getFilenameAnalisisData());
                else if(code == 9) backgroundThreadShortToast(getApplicationContext(), "Uploaded : "+ getFilenameVisualisasiMasalah());

                // Lists, rows and counters change on the main thread, because views may be touched
                // only there.
                NewSGIA1_Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each branch does for its code what addFile does, using the code captured
                        // when the upload started rather than the shared field.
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
                        }else if(code == 6){
                            list_file_name_step_1.add(getFilenameStep1());
                            add_layout_file(getFilenameStep1(), code);
                            increment_file_count(code);
                        }else if(code == 7){
                            list_file_name_pemilihan_tema.add(getFilenamePemilihanTema());
                            add_layout_file(getFilenamePemilihanTema(), code);
                            increment_file_count(code);
                        }else if(code == 8){
                            list_file_name_analisis_data.add(getFilenameAnalisisData());
                            add_layout_file(getFilenameAnalisisData(), code);
                            increment_file_count(code);
                        }else if(code == 9){
                            list_file_name_visualisasi_masalah.add(getFilenameVisualisasiMasalah());
                            add_layout_file(getFilenameVisualisasiMasalah(), code);
                            increment_file_count(code);
                        }
                    }
                });
            }
        });
    }

    /**
     * Asks the server to delete a stored name, sent as {"filename": name}. When a successful reply
     * comes, the name is dropped from the section list, empty names are stripped through
     * reinit_files and the counter is lowered. At every call shown, filename and name are the same
     * string.
     */
    private void remove_file(final String filename, final String name, final int code) {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Removing file", "Please Wait", true);
        final Users user = SharedPreferencesManager.getInstance(this).getUser();
        progressDialog.setCancelable(false);
        progressDialog.show();
        URL url = new URL();

        String url_string = url.getUrlRemoveFile();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        OkHttpClient client = new OkHttpClient();
        JSONObject data = new JSONObject();
        try {
            data.put("filename", filename);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(JSON, data.toString());
        Request request = new Request.Builder()
                .url(url_string).post(body)
                .addHeader("content-type", "application/json; charset=utf-8")
                .header("Authorization", "Bearer " + user.getToken())
                .build();

        // These callbacks also run on an OkHttp thread, so the list changes below are posted back
        // with runOnUiThread.
        client.newCall(request).enqueue(new Callback() {

            // On a network failure only the toast follows; the list change and counter drop below
            // do not run.
            @Override public void onFailure(Call call, IOException e) {
                progressDialog.dismiss();
                Log.e("response", call.request().body().toString());
                backgroundThreadShortToast(getApplicationContext(), "Error while removing file");
            }
            @Override
            public void onResponse(final Call call, final okhttp3.Response response) throws IOException {
                progressDialog.dismiss();
                // The reply body is read for the log only; the HTTP status alone decides success.
                Log.d("response", response.body().string());
                if (!response.isSuccessful()) {
                    backgroundThreadShortToast(getApplicationContext(), "Error while removing file");
                    return;
                }
                backgroundThreadShortToast(getApplicationContext(), "File successfully removed");
                NewSGIA1_Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(code == 1){
                            list_file_name_specific.remove(name);
                            reinit_files(code);
                            decrement_file_count(code);
                        } else if(code == 2){
                            list_file_name_measurable.remove(name);
                            reinit_files(code);
                            decrement_file_count(code);
                        }
                        else if(code == 3){
                            list_file_name_achievable.remove(name);
                            reinit_files(code);
                            decrement_file_count(code);
                        }
                        else if(code == 4){
                            list_file_name_realistic.remove(name);
                            reinit_files(code);
                            decrement_file_count(code);
                        }
                        else if(code == 5){
                            list_file_name_timebased.remove(name);
                            reinit_files(code);
                            decrement_file_count(code);
                        }
                        else if(code == 6){
                            list_file_name_step_1.remove(name);
                            reinit_files(code);
                            decrement_file_count(code);
                        }
                        else if(code == 7){
                            list_file_name_pemilihan_tema.remove(name);
                            reinit_files(code);
                            decrement_file_count(code);
                        }
                        else if(code == 8){
                            list_file_name_analisis_data.remove(name);
                            reinit_files(code);
                            decrement_file_count(code);
                        }
                        else if(code == 9){
                            list_file_name_visualisasi_masalah.remove(name);
                            reinit_files(code);
                            decrement_file_count(code);
                        }
                    }
                });
            }
        });
    }

    /**
     * Shows a short toast from any thread by posting it to the main looper's queue; a null context
     * or message shows nothing. Because it only posts, the toast appears after the current
     * main-thread work finishes.
     */
    public static void backgroundThreadShortToast(final Context context,final String msg) {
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

    public String getFilename() {
        return filename;
    }

    /**
     * Stores a name in the filename field of the current shared code; a code outside 1 to 9 stores
     * nothing. For example, after the measurable attach button sets code 2, the name goes to
     * filename_measurable.
     */
    public void setFileName(String filename){
        if(get_code() == 1) this.filename_specific = filename;
        else if (get_code() == 2) this.filename_measurable = filename;
        else if (get_code() == 3) this.filename_achievable = filename;
        else if (get_code() == 4) this.filename_realistic = filename;
        else if (get_code() == 5) this.filename_timebased = filename;
        else if (get_code() == 6) this.filename_step1 = filename;
        else if (get_code() == 7) this.filename_pemilihan_tema = filename;
        else if (get_code() == 8) this.filename_analisis_data = filename;
        else if (get_code() == 9) this.filename_visualisasi_masalah = filename;
    }

    /**
     * Opens a date picker at today's date and writes the picked day into input_when. monthOfYear
     * is zero-based, so month index 2 and day 5 print as 05-03 followed by the four-digit year.
     */
    private void show_date_picker(){
        Calendar newCalendar = Calendar.getInstance();
        datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // A fresh Calendar keeps the current time of day, but only the date part reaches
                // the text.
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                input_when.setText(dateFormatter.format(newDate.getTime()));
            }
        },newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    /**
     * Wires the back icon, the date picker, draft save, submit and the nine attach buttons. Each
     * attach button sets the shared code before do_upload, so the chooser result and setFileName
     * file the name under that section.
     */
    private void setOnClick() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon takes the same path as the system back key.
                onBackPressed();
            }
        });
        btn_datepicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_date_picker();
            }
        });
        btn_save_draft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving a draft runs no validation, so empty fields are saved as empty strings.
                String url = new URL().getUrlCreateDraftStep();
                postDraft(url, createDraft());
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit checks nineteen fields in screen order and stops at the first empty one,
                // marking it and moving focus there. Only exact emptiness fails, so a field
                // holding spaces passes. Attachments are not required.
                if(input_pemilihan_tema.getText().toString().equals("")){
                    input_pemilihan_tema.setError("This field cannot be empty");
                    input_pemilihan_tema.requestFocus();
                }else if(input_analisis_data.getText().toString().equals("")){
                    input_analisis_data.setError("This field cannot be empty");
                    input_analisis_data.requestFocus();
                }else if(input_visualisasi_masalah.getText().toString().equals("")){
                    input_visualisasi_masalah.setError("This field cannot be empty");
                    input_visualisasi_masalah.requestFocus();
                }
                else if(input_kpi_plant.getText().toString().equals("")){
                    input_kpi_plant.setError("This field cannot be empty");
                    input_kpi_plant.requestFocus();
                }else if(input_kpi_department.getText().toString().equals("")){
                    input_kpi_department.setError("This field cannot be empty");
                    input_kpi_department.requestFocus();
                }else if(input_kpi_individu.getText().toString().equals("")){
                    input_kpi_individu.setError("This field cannot be empty");
                    input_kpi_individu.requestFocus();
                }
                else if(input_masalah_terpilih.getText().toString().equals("")){
                    input_masalah_terpilih.setError("This field cannot be empty");
                    input_masalah_terpilih.requestFocus();
                }else if(input_what.getText().toString().equals("")){
                    input_what.setError("This field cannot be empty");
                    input_what.requestFocus();
                }else if(input_when.getText().toString().equals("")){
                    input_when.setError("This field cannot be empty");
                    input_when.requestFocus();
                }else if(input_where.getText().toString().equals("")){
                    input_where.setError("This field cannot be empty");
                    input_where.requestFocus();
                }else if(input_who.getText().toString().equals("")){
                    input_who.setError("This field cannot be empty");
                    input_who.requestFocus();
                }else if(input_why.getText().toString().equals("")){
                    input_why.setError("This field cannot be empty");
                    input_why.requestFocus();
                }else if(input_how.getText().toString().equals("")){
                    input_how.setError("This field cannot be empty");
                    input_how.requestFocus();
                }
                else if(input_uraian_penentuan_target.getText().toString().equals("")){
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
                    // With every checked field filled, the full step tree goes to the kaizen's
                    // steps URL.
                    String url = new URL().getUrlKaizen()+String.valueOf(id_kaizen)+"/steps";
                    postData(url, getDataKaizen());
                }
            }
        });

        // The single name view downloads its shown name the same way the rows do.
        text_file_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                URL url = new URL();
                DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                Uri Download_Uri = Uri.parse(url.getUrlDownload()+text_file_name.getText().toString());
                DownloadManager.Request request = new DownloadManager.Request(Download_Uri);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                Long reference = downloadManager.enqueue(request);
                Toast.makeText(getApplicationContext(), "Downloading file "+text_file_name.getText().toString(), Toast.LENGTH_SHORT).show();
            }
        });

        // Codes 1 to 5 belong to the five target parts, code 6 to the upload button, and codes 7
        // to 9 to the three section attach buttons.
        btn_attach_specific.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                set_code(1);
                do_upload(1);
            }
        });
        btn_attach_measurable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                set_code(2);
                do_upload(2);
            }
        });
        btn_attach_achievable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                set_code(3);
                do_upload(3);
            }
        });
        btn_attach_realistic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                set_code(4);
                do_upload(4);
            }
        });
        btn_attach_time_based.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                set_code(5);
                do_upload(5);
            }
        });
        btn_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                set_code(6);
                do_upload(6);
            }
        });

        btn_attach_pemilihan_tema.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                set_code(7);
                do_upload(7);
            }
        });
        btn_attach_analisis_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                set_code(8);
                do_upload(8);
            }
        });
        btn_attach_visualisasi_masalah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                set_code(9);
                do_upload(9);
            }
        });
    }

    /**
     * Each of these getters returns the last name setFileName stored for its code, and null until
     * a name has been stored.
     */
    public String getFilenameStep1() {
        return filename_step1;
    }

    public String getFilenameSpecific() {
        return filename_specific;
    }
    public String getFilenameMeasurable() {
        return filename_measurable;
    }
    public String getFilenameAchievable() {
        return filename_achievable;
    }
    public String getFilenameRealistic() {
        return filename_realistic;
    }
    public String getFilenameTimebased() {
        return filename_timebased;
    }

    public String getFilenamePemilihanTema() {
        return filename_pemilihan_tema;
    }
    public String getFilenameAnalisisData() {
        return filename_analisis_data;
    }
    public String getFilenameVisualisasiMasalah() {
        return filename_visualisasi_masalah;
    }

    /**
     * Writes the shared section code that setFileName, addFile and onActivityResult read back.
     */
    private void set_code(int i){
        this.code = i;
    }

    private int get_code(){
        return code;
    }

    /**
     * Reached from a back press while the shared dialog is hidden. No leaves without saving. Yes
     * saves the draft, and postDraft closes the screen once the server accepts it. The same Dialog
     * object is given a new layout, so the buttons from an earlier layout are replaced.
     */
    private void setAsDraft() {
        dialog.setContentView(R.layout.layout_draft);
        Button btn_yes = (Button) dialog.findViewById(R.id.btn_yes);
        Button btn_no = (Button) dialog.findViewById(R.id.btn_no);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // No leaves at once; nothing is sent and nothing is kept locally.
                finish();
            }
        });
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String url = new URL().getUrlCreateDraftStep();
                postDraft(url, createDraft());
            }
        });
    }

    /**
     * Builds the submit body from the current fields and name lists as a tree of nodes with id,
     * type, value and children. body.step holds id_step and two substeps, the first with four
     * attributes and the second with two. Every id comes from a fixed index of the theme's tables,
     * so those tables must keep their lengths.
     */
    private JSONObject getDataKaizen() {
        JSONObject body = new JSONObject();
        JSONObject step = new JSONObject();
        JSONArray substeps = new JSONArray();
        JSONObject substep1 = new JSONObject();
        JSONObject substep2 = new JSONObject();
        JSONArray attributes1 = new JSONArray();
        JSONArray attributes2 = new JSONArray();
        JSONObject attribute1 = new JSONObject();
        JSONObject attribute2 = new JSONObject();
        JSONObject attribute3 = new JSONObject();
        JSONObject attribute4 = new JSONObject();
        JSONObject attribute5 = new JSONObject();
        JSONObject attribute6 = new JSONObject();
        JSONArray children_attribute_1 = new JSONArray();
        JSONArray children_attribute_2 = new JSONArray();
        JSONArray children_attribute_3 = new JSONArray();
        JSONArray children_attribute_4 = new JSONArray();
        JSONArray children_attribute_5 = new JSONArray();
        JSONArray children_attribute_6 = new JSONArray();
        JSONObject child_1_1 = new JSONObject();
        JSONObject child_1_2 = new JSONObject();
        JSONObject child_1_3 = new JSONObject();

        JSONObject child_3_1 = new JSONObject();
        JSONObject child_3_2 = new JSONObject();
        JSONObject child_3_3 = new JSONObject();
        JSONObject child_3_4 = new JSONObject();

        JSONObject child_4_1 = new JSONObject();
        JSONObject child_4_2 = new JSONObject();
        JSONObject child_4_3 = new JSONObject();
        JSONObject child_4_4 = new JSONObject();
        JSONObject child_4_5 = new JSONObject();
        JSONObject child_4_6 = new JSONObject();
        JSONObject child_4_7 = new JSONObject();

        JSONObject child_5_1 = new JSONObject();

        JSONObject child_6_1 = new JSONObject();
        JSONObject child_6_2 = new JSONObject();
        JSONObject child_6_3 = new JSONObject();
        JSONObject child_6_4 = new JSONObject();
        JSONObject child_6_5 = new JSONObject();

        JSONArray children_array_1 = new JSONArray();
        JSONArray children_array_2 = new JSONArray();
        JSONArray children_array_3 = new JSONArray();
        JSONArray children_array_4 = new JSONArray();
        JSONArray children_array_5 = new JSONArray();
        JSONArray children_array_6 = new JSONArray();
        JSONArray children_array_7 = new JSONArray();
        JSONArray children_array_8 = new JSONArray();

        JSONObject child_6_1_1 = new JSONObject();
        JSONObject child_6_1_3 = new JSONObject();
        JSONObject child_6_1_5 = new JSONObject();
        JSONObject child_6_1_7 = new JSONObject();
        JSONObject child_6_1_9 = new JSONObject();
        JSONObject child_6_1_2 = new JSONObject();
        JSONObject child_6_1_4 = new JSONObject();
        JSONObject child_6_1_6 = new JSONObject();
        JSONObject child_6_1_8 = new JSONObject();
        JSONObject child_6_1_10 = new JSONObject();

        JSONObject child_2_1 = new JSONObject();
        JSONObject child_2_2 = new JSONObject();
        JSONArray children_array_files_1 = new JSONArray();
        JSONObject child_2_3 = new JSONObject();
        JSONObject child_2_4 = new JSONObject();
        JSONArray children_array_files_2 = new JSONArray();
        JSONObject child_2_5 = new JSONObject();
        JSONObject child_2_6 = new JSONObject();
        JSONArray children_array_files_3 = new JSONArray();

        // These are the three section nodes of the first attribute. Each pairs a text node with a
        // file-holder node whose children hold one entry per attached name.
        try {
            child_2_1.put("id", id_child_2[11]);
            child_2_1.put("type", "text");
            child_2_1.put("value", input_pemilihan_tema.getText().toString());

            child_2_2.put("id", id_child_2[12]);
            child_2_2.put("type", "file");
            // A file holder's own value is empty; its names go in its children array.
            child_2_2.put("value", "");

            child_2_3.put("id", id_child_2[13]);
            child_2_3.put("type", "text");
            child_2_3.put("value", input_analisis_data.getText().toString());

            child_2_4.put("id", id_child_2[14]);
            child_2_4.put("type", "file");
            child_2_4.put("value", "");

            child_2_5.put("id", id_child_2[15]);
            child_2_5.put("type", "text");
            child_2_5.put("value", input_visualisasi_masalah.getText().toString());

            child_2_6.put("id", id_child_2[16]);
            child_2_6.put("type", "file");
            child_2_6.put("value", "");

            // Every name becomes its own node with the same id; for example, two names give two
            // children, both tagged id_child_3[5].
            for(int i = 0; i < list_file_name_pemilihan_tema.size(); i++){
                JSONObject file = new JSONObject();
                file.put("id", id_child_3[5]);
                file.put("type", "file");
                file.put("value", list_file_name_pemilihan_tema.get(i));
                children_array_files_1.put(file);
            }
            for(int i = 0; i < list_file_name_analisis_data.size(); i++){
                JSONObject file = new JSONObject();
                file.put("id", id_child_3[6]);
                file.put("type", "file");
                file.put("value", list_file_name_analisis_data.get(i));
                children_array_files_2.put(file);
            }
            for(int i = 0; i < list_file_name_visualisasi_masalah.size(); i++){
                JSONObject file = new JSONObject();
                file.put("id", id_child_3[7]);
                file.put("type", "file");
                file.put("value", list_file_name_visualisasi_masalah.get(i));
                children_array_files_3.put(file);
            }

            child_2_2.put("children", children_array_files_1);
            child_2_4.put("children", children_array_files_2);
            child_2_6.put("children", children_array_files_3);

            children_array_1.put(child_2_1);
            children_array_1.put(child_2_2);
            children_array_2.put(child_2_3);
            children_array_2.put(child_2_4);
            children_array_3.put(child_2_5);
            children_array_3.put(child_2_6);

            // The three first-attribute nodes carry empty values and only hold the section pairs
            // built above.
            child_1_1.put("id", id_child_1[0]);
            child_1_1.put("type", "text");
            child_1_1.put("value", "");
            child_1_1.put("children", children_array_1);

            child_1_2.put("id", id_child_1[1]);
            child_1_2.put("type", "text");
            child_1_2.put("value", "");
            child_1_2.put("children", children_array_2);

            child_1_3.put("id", id_child_1[2]);
            child_1_3.put("type", "text");
            child_1_3.put("value", "");
            child_1_3.put("children", children_array_3);

            // The second attribute holds the three KPI texts and a file holder for the code 6
            // names, each name tagged id_child_2[0].
            child_3_1.put("id", id_child_1[3]);
            child_3_1.put("type", "text");
            child_3_1.put("value", input_kpi_plant.getText().toString());

            child_3_2.put("id", id_child_1[4]);
            child_3_2.put("type", "text");
            child_3_2.put("value", input_kpi_department.getText().toString());

            child_3_3.put("id", id_child_1[5]);
            child_3_3.put("type", "text");
            child_3_3.put("value", input_kpi_individu.getText().toString());

            child_3_4.put("id", id_child_1[6]);
            child_3_4.put("type", "file");
            child_3_4.put("value", "");

            JSONArray children_array_files_4 = new JSONArray();
            for(int i = 0; i < list_file_name_step_1.size(); i++){
                JSONObject file = new JSONObject();
                file.put("id", id_child_2[0]);
                file.put("type", "file");
                file.put("value", list_file_name_step_1.get(i));
                children_array_files_4.put(file);
            }
            child_3_4.put("children", children_array_files_4);

            // input_masalah_terpilih fills the third attribute on its own; the six what-to-how
            // answers that follow, in that order, fill the fourth.
            child_4_1.put("id", id_child_1[7]);
            child_4_1.put("type", "text");
            child_4_1.put("value", input_masalah_terpilih.getText().toString());

            child_4_2.put("id", id_child_1[8]);
            child_4_2.put("type", "text");
            child_4_2.put("value", input_what.getText().toString());

            child_4_3.put("id", id_child_1[9]);
            child_4_3.put("type", "text");
            child_4_3.put("value", input_when.getText().toString());

            child_4_4.put("id", id_child_1[10]);
            child_4_4.put("type", "text");
            child_4_4.put("value", input_where.getText().toString());

            child_4_5.put("id", id_child_1[11]);
            child_4_5.put("type", "text");
            child_4_5.put("value", input_who.getText().toString());

            child_4_6.put("id", id_child_1[12]);
            child_4_6.put("type", "text");
            child_4_6.put("value", input_why.getText().toString());

            child_4_7.put("id", id_child_1[13]);
            child_4_7.put("type", "text");
            child_4_7.put("value", input_how.getText().toString());

            // The target description is the only child of the fifth attribute, the first under the
            // second substep.
            child_5_1.put("id", id_child_1[14]);
            child_5_1.put("type", "text");
            child_5_1.put("value", input_uraian_penentuan_target.getText().toString());

            // The five target parts alternate text and file-holder ids from id_child_2: indexes 1
            // and 2 for the first part, up to 9 and 10 for the fifth.
            child_6_1_1.put("id", id_child_2[1]);
            child_6_1_1.put("type", "text");
            child_6_1_1.put("value", input_specific.getText().toString());

            child_6_1_2.put("id", id_child_2[2]);
            child_6_1_2.put("type", "file");
            child_6_1_2.put("value", "");

            child_6_1_3.put("id", id_child_2[3]);
            child_6_1_3.put("type", "text");
            child_6_1_3.put("value", input_measurable.getText().toString());

            child_6_1_4.put("id", id_child_2[4]);
            child_6_1_4.put("type", "file");
            child_6_1_4.put("value", "");

            child_6_1_5.put("id", id_child_2[5]);
            child_6_1_5.put("type", "text");
            child_6_1_5.put("value", input_achievable.getText().toString());

            child_6_1_6.put("id", id_child_2[6]);
            child_6_1_6.put("type", "file");
            child_6_1_6.put("value", "");

            child_6_1_7.put("id", id_child_2[7]);
            child_6_1_7.put("type", "text");
            child_6_1_7.put("value", input_realistic.getText().toString());

            child_6_1_8.put("id", id_child_2[8]);
            child_6_1_8.put("type", "file");
            child_6_1_8.put("value", "");

            child_6_1_9.put("id", id_child_2[9]);
            child_6_1_9.put("type", "text");
            child_6_1_9.put("value", input_time_based.getText().toString());

            child_6_1_10.put("id", id_child_2[10]);
            child_6_1_10.put("type", "file");
            child_6_1_10.put("value", "");

            JSONArray children_array_files_5 = new JSONArray();
            // File entries for the five parts use id_child_3 indexes 0 to 4, in the same order as
            // the parts.
            for(int i = 0; i < list_file_name_specific.size(); i++) {
                JSONObject file = new JSONObject();
                file.put("id", id_child_3[0]);
                file.put("type", "file");
                file.put("value", list_file_name_specific.get(i));
                children_array_files_5.put(file);
            }
            child_6_1_2.put("children", children_array_files_5);

            children_array_4.put(child_6_1_1);
            children_array_4.put(child_6_1_2);

            JSONArray children_array_files_6 = new JSONArray();
            for(int i = 0; i < list_file_name_measurable.size(); i++) {
                JSONObject file = new JSONObject();
                file.put("id", id_child_3[1]);
                file.put("type", "file");
                file.put("value", list_file_name_measurable.get(i));
                children_array_files_6.put(file);
            }
            child_6_1_4.put("children", children_array_files_6);

            children_array_5.put(child_6_1_3);
            children_array_5.put(child_6_1_4);

            JSONArray children_array_files_7 = new JSONArray();
            for(int i = 0; i < list_file_name_achievable.size(); i++) {
                JSONObject file = new JSONObject();
                file.put("id", id_child_3[2]);
                file.put("type", "file");
                file.put("value", list_file_name_achievable.get(i));
                children_array_files_7.put(file);
            }
            child_6_1_6.put("children", children_array_files_7);

            children_array_6.put(child_6_1_5);
            children_array_6.put(child_6_1_6);

            JSONArray children_array_files_8 = new JSONArray();
            for(int i = 0; i < list_file_name_realistic.size(); i++) {
                JSONObject file = new JSONObject();
                file.put("id", id_child_3[3]);
                file.put("type", "file");
                file.put("value", list_file_name_realistic.get(i));
                children_array_files_8.put(file);
            }
            child_6_1_8.put("children", children_array_files_8);

            children_array_7.put(child_6_1_7);
            children_array_7.put(child_6_1_8);

            JSONArray children_array_files_9 = new JSONArray();
            for(int i = 0; i < list_file_name_timebased.size(); i++) {
                JSONObject file = new JSONObject();
                file.put("id", id_child_3[4]);
                file.put("type", "file");
                file.put("value", list_file_name_timebased.get(i));
                children_array_files_9.put(file);
            }
            child_6_1_10.put("children", children_array_files_9);

            children_array_8.put(child_6_1_9);
            children_array_8.put(child_6_1_10);

            // Each part is wrapped in a node of type label with an empty value, using id_child_1
            // indexes 15 to 19.
            child_6_1.put("id", id_child_1[15]);
            child_6_1.put("type", "label");
            child_6_1.put("value", "");
            child_6_1.put("children", children_array_4);

            child_6_2.put("id", id_child_1[16]);
            child_6_2.put("type", "label");
            child_6_2.put("value", "");
            child_6_2.put("children", children_array_5);

            child_6_3.put("id", id_child_1[17]);
            child_6_3.put("type", "label");
            child_6_3.put("value", "");
            child_6_3.put("children", children_array_6);

            child_6_4.put("id", id_child_1[18]);
            child_6_4.put("type", "label");
            child_6_4.put("value", "");
            child_6_4.put("children", children_array_7);

            child_6_5.put("id", id_child_1[19]);
            child_6_5.put("type", "label");
            child_6_5.put("value", "");
            child_6_5.put("children", children_array_8);

            children_attribute_1.put(child_1_1);
            children_attribute_1.put(child_1_2);
            children_attribute_1.put(child_1_3);

            children_attribute_2.put(child_3_1);
            children_attribute_2.put(child_3_2);
            children_attribute_2.put(child_3_3);
            children_attribute_2.put(child_3_4);

            // child_4_1 goes alone into the third attribute, while child_4_2 to child_4_7 fill the
            // fourth.
            children_attribute_3.put(child_4_1);
            children_attribute_4.put(child_4_2);
            children_attribute_4.put(child_4_3);
            children_attribute_4.put(child_4_4);
            children_attribute_4.put(child_4_5);
            children_attribute_4.put(child_4_6);
            children_attribute_4.put(child_4_7);

            children_attribute_5.put(child_5_1);

            children_attribute_6.put(child_6_1);
            children_attribute_6.put(child_6_2);
            children_attribute_6.put(child_6_3);
            children_attribute_6.put(child_6_4);
            children_attribute_6.put(child_6_5);

            attribute1.put("id", id_attribute[0]);
            attribute1.put("type", "text");
            attribute1.put("value", "");
            attribute1.put("children", children_attribute_1);

            attribute2.put("id", id_attribute[1]);
            attribute2.put("type", "text");
            attribute2.put("value", "");
            attribute2.put("children", children_attribute_2);

            attribute3.put("id", id_attribute[2]);
            attribute3.put("type", "text");
            attribute3.put("value", "");
            attribute3.put("children", children_attribute_3);

            attribute4.put("id", id_attribute[3]);
            attribute4.put("type", "text");
            attribute4.put("value", "");
            attribute4.put("children", children_attribute_4);

            attribute5.put("id", id_attribute[4]);
            attribute5.put("type", "text");
            attribute5.put("value", "");
            attribute5.put("children", children_attribute_5);

            attribute6.put("id", id_attribute[5]);
            attribute6.put("type", "text");
            attribute6.put("value", "");
            attribute6.put("children", children_attribute_6);

            // The first substep gets attributes one to four, and the second gets five and six.
            attributes1.put(attribute1);
            attributes1.put(attribute2);
            attributes1.put(attribute3);
            attributes1.put(attribute4);
            attributes2.put(attribute5);
            attributes2.put(attribute6);

            substep1.put("id", id_substep[0]);
            substep1.put("attributes", attributes1);

            substep2.put("id", id_substep[1]);
            substep2.put("attributes", attributes2);

            substeps.put(substep1);
            substeps.put(substep2);

            step.put("id", id_step);
            step.put("substeps", substeps);

            // Only the step goes into the submit body; the kaizen id travels in the URL instead.
            body.put("step", step);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("BODY", body.toString());
        return body;
    }

    /**
     * Builds the same tree as getDataKaizen from the same fields and lists. It also adds the
     * kaizen id as id and the step id as step_id at the top level, since the draft URL is built
     * without arguments. Keeping the two builders alike keeps a saved draft in the shape submit
     * sends.
     */
    private JSONObject createDraft() {
        JSONObject body = new JSONObject();
        JSONObject step = new JSONObject();
        JSONArray substeps = new JSONArray();
        JSONObject substep1 = new JSONObject();
        JSONObject substep2 = new JSONObject();
        JSONArray attributes1 = new JSONArray();
        JSONArray attributes2 = new JSONArray();
        JSONObject attribute1 = new JSONObject();
        JSONObject attribute2 = new JSONObject();
        JSONObject attribute3 = new JSONObject();
        JSONObject attribute4 = new JSONObject();
        JSONObject attribute5 = new JSONObject();
        JSONObject attribute6 = new JSONObject();
        JSONArray children_attribute_1 = new JSONArray();
        JSONArray children_attribute_2 = new JSONArray();
        JSONArray children_attribute_3 = new JSONArray();
        JSONArray children_attribute_4 = new JSONArray();
        JSONArray children_attribute_5 = new JSONArray();
        JSONArray children_attribute_6 = new JSONArray();
        JSONObject child_1_1 = new JSONObject();
        JSONObject child_1_2 = new JSONObject();
        JSONObject child_1_3 = new JSONObject();

        JSONObject child_3_1 = new JSONObject();
        JSONObject child_3_2 = new JSONObject();
        JSONObject child_3_3 = new JSONObject();
        JSONObject child_3_4 = new JSONObject();

        JSONObject child_4_1 = new JSONObject();
        JSONObject child_4_2 = new JSONObject();
        JSONObject child_4_3 = new JSONObject();
        JSONObject child_4_4 = new JSONObject();
        JSONObject child_4_5 = new JSONObject();
        JSONObject child_4_6 = new JSONObject();
        JSONObject child_4_7 = new JSONObject();

        JSONObject child_5_1 = new JSONObject();

        JSONObject child_6_1 = new JSONObject();
        JSONObject child_6_2 = new JSONObject();
        JSONObject child_6_3 = new JSONObject();
        JSONObject child_6_4 = new JSONObject();
        JSONObject child_6_5 = new JSONObject();

        JSONArray children_array_1 = new JSONArray();
        JSONArray children_array_2 = new JSONArray();
        JSONArray children_array_3 = new JSONArray();
        JSONArray children_array_4 = new JSONArray();
        JSONArray children_array_5 = new JSONArray();
        JSONArray children_array_6 = new JSONArray();
        JSONArray children_array_7 = new JSONArray();
        JSONArray children_array_8 = new JSONArray();

        JSONObject child_6_1_1 = new JSONObject();
        JSONObject child_6_1_3 = new JSONObject();
        JSONObject child_6_1_5 = new JSONObject();
        JSONObject child_6_1_7 = new JSONObject();
        JSONObject child_6_1_9 = new JSONObject();
        JSONObject child_6_1_2 = new JSONObject();
        JSONObject child_6_1_4 = new JSONObject();
        JSONObject child_6_1_6 = new JSONObject();
        JSONObject child_6_1_8 = new JSONObject();
        JSONObject child_6_1_10 = new JSONObject();

        JSONObject child_2_1 = new JSONObject();
        JSONObject child_2_2 = new JSONObject();
        JSONArray children_array_files_1 = new JSONArray();
        JSONObject child_2_3 = new JSONObject();
        JSONObject child_2_4 = new JSONObject();
        JSONArray children_array_files_2 = new JSONArray();
        JSONObject child_2_5 = new JSONObject();
        JSONObject child_2_6 = new JSONObject();
        JSONArray children_array_files_3 = new JSONArray();

        // Any text field may still be empty here, since saving a draft runs no validation.
        try {
            child_2_1.put("id", id_child_2[11]);
            child_2_1.put("type", "text");
            child_2_1.put("value", input_pemilihan_tema.getText().toString());

            child_2_2.put("id", id_child_2[12]);
            child_2_2.put("type", "file");
            child_2_2.put("value", "");

            child_2_3.put("id", id_child_2[13]);
            child_2_3.put("type", "text");
            child_2_3.put("value", input_analisis_data.getText().toString());

            child_2_4.put("id", id_child_2[14]);
            child_2_4.put("type", "file");
            child_2_4.put("value", "");

            child_2_5.put("id", id_child_2[15]);
            child_2_5.put("type", "text");
            child_2_5.put("value", input_visualisasi_masalah.getText().toString());

            child_2_6.put("id", id_child_2[16]);
            child_2_6.put("type", "file");
            child_2_6.put("value", "");

            for(int i = 0; i < list_file_name_pemilihan_tema.size(); i++){
                JSONObject file = new JSONObject();
                file.put("id", id_child_3[5]);
                file.put("type", "file");
                file.put("value", list_file_name_pemilihan_tema.get(i));
                children_array_files_1.put(file);
            }
            for(int i = 0; i < list_file_name_analisis_data.size(); i++){
                JSONObject file = new JSONObject();
                file.put("id", id_child_3[6]);
                file.put("type", "file");
                file.put("value", list_file_name_analisis_data.get(i));
                children_array_files_2.put(file);
            }
            for(int i = 0; i < list_file_name_visualisasi_masalah.size(); i++){
                JSONObject file = new JSONObject();
                file.put("id", id_child_3[7]);
                file.put("type", "file");
                file.put("value", list_file_name_visualisasi_masalah.get(i));
                children_array_files_3.put(file);
            }

            child_2_2.put("children", children_array_files_1);
            child_2_4.put("children", children_array_files_2);
            child_2_6.put("children", children_array_files_3);

            children_array_1.put(child_2_1);
            children_array_1.put(child_2_2);
            children_array_2.put(child_2_3);
            children_array_2.put(child_2_4);
            children_array_3.put(child_2_5);
            children_array_3.put(child_2_6);

            child_1_1.put("id", id_child_1[0]);
            child_1_1.put("type", "text");
            child_1_1.put("value", "");
            child_1_1.put("children", children_array_1);

            child_1_2.put("id", id_child_1[1]);
            child_1_2.put("type", "text");
            child_1_2.put("value", "");
            child_1_2.put("children", children_array_2);

            child_1_3.put("id", id_child_1[2]);
            child_1_3.put("type", "text");
            child_1_3.put("value", "");
            child_1_3.put("children", children_array_3);

            child_3_1.put("id", id_child_1[3]);
            child_3_1.put("type", "text");
            child_3_1.put("value", input_kpi_plant.getText().toString());

            child_3_2.put("id", id_child_1[4]);
            child_3_2.put("type", "text");
            child_3_2.put("value", input_kpi_department.getText().toString());

            child_3_3.put("id", id_child_1[5]);
            child_3_3.put("type", "text");
            child_3_3.put("value", input_kpi_individu.getText().toString());

            child_3_4.put("id", id_child_1[6]);
            child_3_4.put("type", "file");
            child_3_4.put("value", "");

            // Code 6 names go under the KPI file holder, as in the submit body.
            JSONArray children_array_files_4 = new JSONArray();
            for(int i = 0; i < list_file_name_step_1.size(); i++){
                JSONObject file = new JSONObject();
                file.put("id", id_child_2[0]);
                file.put("type", "file");
                file.put("value", list_file_name_step_1.get(i));
                children_array_files_4.put(file);
            }
            child_3_4.put("children", children_array_files_4);

            child_4_1.put("id", id_child_1[7]);
            child_4_1.put("type", "text");
            child_4_1.put("value", input_masalah_terpilih.getText().toString());

            child_4_2.put("id", id_child_1[8]);
            child_4_2.put("type", "text");
            child_4_2.put("value", input_what.getText().toString());

            child_4_3.put("id", id_child_1[9]);
            child_4_3.put("type", "text");
            child_4_3.put("value", input_when.getText().toString());

            child_4_4.put("id", id_child_1[10]);
            child_4_4.put("type", "text");
            child_4_4.put("value", input_where.getText().toString());

            child_4_5.put("id", id_child_1[11]);
            child_4_5.put("type", "text");
            child_4_5.put("value", input_who.getText().toString());

            child_4_6.put("id", id_child_1[12]);
            child_4_6.put("type", "text");
            child_4_6.put("value", input_why.getText().toString());

            child_4_7.put("id", id_child_1[13]);
            child_4_7.put("type", "text");
            child_4_7.put("value", input_how.getText().toString());

            child_5_1.put("id", id_child_1[14]);
            child_5_1.put("type", "text");
            child_5_1.put("value", input_uraian_penentuan_target.getText().toString());

            child_6_1_1.put("id", id_child_2[1]);
            child_6_1_1.put("type", "text");
            child_6_1_1.put("value", input_specific.getText().toString());

            child_6_1_2.put("id", id_child_2[2]);
            child_6_1_2.put("type", "file");
            child_6_1_2.put("value", "");

            child_6_1_3.put("id", id_child_2[3]);
            child_6_1_3.put("type", "text");
            child_6_1_3.put("value", input_measurable.getText().toString());

            child_6_1_4.put("id", id_child_2[4]);
            child_6_1_4.put("type", "file");
            child_6_1_4.put("value", "");

            child_6_1_5.put("id", id_child_2[5]);
            child_6_1_5.put("type", "text");
            child_6_1_5.put("value", input_achievable.getText().toString());

            child_6_1_6.put("id", id_child_2[6]);
            child_6_1_6.put("type", "file");
            child_6_1_6.put("value", "");

            child_6_1_7.put("id", id_child_2[7]);
            child_6_1_7.put("type", "text");
            child_6_1_7.put("value", input_realistic.getText().toString());

            child_6_1_8.put("id", id_child_2[8]);
            child_6_1_8.put("type", "file");
            child_6_1_8.put("value", "");

            child_6_1_9.put("id", id_child_2[9]);
            child_6_1_9.put("type", "text");
            child_6_1_9.put("value", input_time_based.getText().toString());

            child_6_1_10.put("id", id_child_2[10]);
            child_6_1_10.put("type", "file");
            child_6_1_10.put("value", "");

            JSONArray children_array_files_5 = new JSONArray();
            for(int i = 0; i < list_file_name_specific.size(); i++) {
                JSONObject file = new JSONObject();
                file.put("id", id_child_3[0]);
                file.put("type", "file");
                file.put("value", list_file_name_specific.get(i));
                children_array_files_5.put(file);
            }
            child_6_1_2.put("children", children_array_files_5);

            children_array_4.put(child_6_1_1);
            children_array_4.put(child_6_1_2);

            JSONArray children_array_files_6 = new JSONArray();
            for(int i = 0; i < list_file_name_measurable.size(); i++) {
                JSONObject file = new JSONObject();
                file.put("id", id_child_3[1]);
                file.put("type", "file");
                file.put("value", list_file_name_measurable.get(i));
                children_array_files_6.put(file);
            }
            child_6_1_4.put("children", children_array_files_6);

            children_array_5.put(child_6_1_3);
            children_array_5.put(child_6_1_4);

            JSONArray children_array_files_7 = new JSONArray();
            for(int i = 0; i < list_file_name_achievable.size(); i++) {
                JSONObject file = new JSONObject();
                file.put("id", id_child_3[2]);
                file.put("type", "file");
                file.put("value", list_file_name_achievable.get(i));
                children_array_files_7.put(file);
            }
            child_6_1_6.put("children", children_array_files_7);

            children_array_6.put(child_6_1_5);
            children_array_6.put(child_6_1_6);

            JSONArray children_array_files_8 = new JSONArray();
            for(int i = 0; i < list_file_name_realistic.size(); i++) {
                JSONObject file = new JSONObject();
                file.put("id", id_child_3[3]);
                file.put("type", "file");
                file.put("value", list_file_name_realistic.get(i));
                children_array_files_8.put(file);
            }
            child_6_1_8.put("children", children_array_files_8);

            children_array_7.put(child_6_1_7);
            children_array_7.put(child_6_1_8);

            JSONArray children_array_files_9 = new JSONArray();
            for(int i = 0; i < list_file_name_timebased.size(); i++) {
                JSONObject file = new JSONObject();
                file.put("id", id_child_3[4]);
                file.put("type", "file");
                file.put("value", list_file_name_timebased.get(i));
                children_array_files_9.put(file);
            }
            child_6_1_10.put("children", children_array_files_9);

            children_array_8.put(child_6_1_9);
            children_array_8.put(child_6_1_10);

            child_6_1.put("id", id_child_1[15]);
            child_6_1.put("type", "label");
            child_6_1.put("value", "");
            child_6_1.put("children", children_array_4);

            child_6_2.put("id", id_child_1[16]);
            child_6_2.put("type", "label");
            child_6_2.put("value", "");
            child_6_2.put("children", children_array_5);

            child_6_3.put("id", id_child_1[17]);
            child_6_3.put("type", "label");
            child_6_3.put("value", "");
            child_6_3.put("children", children_array_6);

            child_6_4.put("id", id_child_1[18]);
            child_6_4.put("type", "label");
            child_6_4.put("value", "");
            child_6_4.put("children", children_array_7);

            child_6_5.put("id", id_child_1[19]);
            child_6_5.put("type", "label");
            child_6_5.put("value", "");
            child_6_5.put("children", children_array_8);

            children_attribute_1.put(child_1_1);
            children_attribute_1.put(child_1_2);
            children_attribute_1.put(child_1_3);

            children_attribute_2.put(child_3_1);
            children_attribute_2.put(child_3_2);
            children_attribute_2.put(child_3_3);
            children_attribute_2.put(child_3_4);

            children_attribute_3.put(child_4_1);
            children_attribute_4.put(child_4_2);
            children_attribute_4.put(child_4_3);
            children_attribute_4.put(child_4_4);
            children_attribute_4.put(child_4_5);
            children_attribute_4.put(child_4_6);
            children_attribute_4.put(child_4_7);

            children_attribute_5.put(child_5_1);

            children_attribute_6.put(child_6_1);
            children_attribute_6.put(child_6_2);
            children_attribute_6.put(child_6_3);
            children_attribute_6.put(child_6_4);
            children_attribute_6.put(child_6_5);

            attribute1.put("id", id_attribute[0]);
            attribute1.put("type", "text");
            attribute1.put("value", "");
            attribute1.put("children", children_attribute_1);

            attribute2.put("id", id_attribute[1]);
            attribute2.put("type", "text");
            attribute2.put("value", "");
            attribute2.put("children", children_attribute_2);

            attribute3.put("id", id_attribute[2]);
            attribute3.put("type", "text");
            attribute3.put("value", "");
            attribute3.put("children", children_attribute_3);

            attribute4.put("id", id_attribute[3]);
            attribute4.put("type", "text");
            attribute4.put("value", "");
            attribute4.put("children", children_attribute_4);

            attribute5.put("id", id_attribute[4]);
            attribute5.put("type", "text");
            attribute5.put("value", "");
            attribute5.put("children", children_attribute_5);

            attribute6.put("id", id_attribute[5]);
            attribute6.put("type", "text");
            attribute6.put("value", "");
            attribute6.put("children", children_attribute_6);

            attributes1.put(attribute1);
            attributes1.put(attribute2);
            attributes1.put(attribute3);
            attributes1.put(attribute4);
            attributes2.put(attribute5);
            attributes2.put(attribute6);

            substep1.put("id", id_substep[0]);
            substep1.put("attributes", attributes1);

            substep2.put("id", id_substep[1]);
            substep2.put("attributes", attributes2);

            substeps.put(substep1);
            substeps.put(substep2);

            step.put("id", id_step);
            step.put("substeps", substeps);

            // These two keys are the only difference from the submit body.
            body.put("id", id_kaizen);
            body.put("step_id", id_step);
            body.put("step", step);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("BODY", body.toString());
        return body;
    }

    /**
     * Posts the JSON body with the bearer token. The dialog cannot be cancelled, so the user waits
     * for an answer. Once a successful reply arrives the screen closes. On failure or an error
     * status it stays open with the form intact, so the user can try again.
     */
    public void postData(String url, JSONObject postData){
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Loading", "Please Wait", true);
        final Users user = SharedPreferencesManager.getInstance(this).getUser();
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The body is sent as UTF-8 JSON text with a matching content-type header.
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(JSON, postData.toString());
        Request request = new Request.Builder()
                .url(url).post(body)
                .addHeader("content-type", "application/json; charset=utf-8")
                .header("Authorization", "Bearer " + user.getToken())
                .build();

        client.newCall(request).enqueue(new Callback() {

            @Override public void onFailure(Call call, IOException e) {
                Log.e("response", call.request().body().toString());
                backgroundThreadShortToast(getApplicationContext(), "Error while inserting kaizen data");
                progressDialog.dismiss();
            }
            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                // The body is read for the log only, and the HTTP status decides success.
                Log.d("response", response.body().string());
                if (!response.isSuccessful()) {
                    backgroundThreadShortToast(getApplicationContext(), "Error while inserting kaizen data");
                    progressDialog.dismiss();
                    return;
                }
                backgroundThreadShortToast(getApplicationContext(), "Kaizen data successfully inserted");
                progressDialog.dismiss();
                // The success toast was already posted with the application context, so it still
                // shows after the screen closes.
                finish();
            }
        });
    }

    /**
     * Same flow as postData, but against the draft URL. A successful reply closes the screen, and a
     * failure or error status leaves it open with the form as it was.
     */
    public void postDraft(String url, JSONObject postData){
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Submitting", "Please Wait", true);
        final Users user = SharedPreferencesManager.getInstance(this).getUser();
        progressDialog.setCancelable(false);
        progressDialog.show();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(JSON, postData.toString());
        Request request = new Request.Builder()
                .url(url).post(body)
                .addHeader("content-type", "application/json; charset=utf-8")
                .header("Authorization", "Bearer " + user.getToken())
                .build();

        client.newCall(request).enqueue(new Callback() {

            @Override public void onFailure(Call call, IOException e) {
                Log.e("response", call.request().body().toString());
                backgroundThreadShortToast(getApplicationContext(), "Error while saving draft");
                progressDialog.dismiss();
            }
            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                // As with submit, the body is only logged and the status decides.
                Log.d("response", response.body().string());
                if (!response.isSuccessful()) {
                    backgroundThreadShortToast(getApplicationContext(), "Error while saving draft");
                    progressDialog.dismiss();
                    return;
                }
                backgroundThreadShortToast(getApplicationContext(), "Draft successfully saved");
                progressDialog.dismiss();
                // Closing here also completes the back-press path: after Yes in setAsDraft, the
                // screen closes only through this success.
                finish();
            }
        });
    }

}
