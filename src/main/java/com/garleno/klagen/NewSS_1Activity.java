/*
 * Shows a form for one step of a kaizen record, with nine text inputs and two separate lists of
 * attached files. It can fill that form from a saved draft or from the record under revision, and
 * it sends the form back to the server as nested JSON. onCreate runs setup, which binds the views,
 * reads the intent extras and wires the clicks. It then runs getDraft, which can offer to import a
 * draft, and checkRevise, which reloads the step when the intent asks for a revision. The shared
 * field code (1 or 2) picks which file group an upload, a file-name slot or a parsed file entry
 * belongs to, so it must be set before those calls. Server reads go through a Volley queue, while
 * uploads, removals, submits and drafts use OkHttp with a Bearer token; OkHttp callbacks reach the
 * UI only through runOnUiThread or the main-thread toast helper.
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
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewSS_1Activity extends AppCompatActivity{

    /**
     * The nine inputs below are written by loadDataFromDraft and getDataRevise, which match server
     * child names exactly. The submit check and both JSON builders read them in this same order.
     */
    private EditText input_uraian_masalah_ss;
    private EditText input_rca;
    private EditText input_rencana_perbaikan;
    private EditText input_tujuan;
    private EditText input_pic;
    private EditText input_due_date;
    private EditText input_dimana;
    private EditText input_cara_perbaikan;
    private EditText input_biaya;
    private Button btn_save_draft;
    private Button btn_submit;
    private Button btn_upload;
    private Button btn_upload_2;
    /**
     * Containers that receive one generated row per attached file, the first for group 1 and the
     * second for group 2.
     */
    private LinearLayout layout_file;
    private LinearLayout layout_file_2;
    /**
     * These template views stay hidden. add_layout_file copies their background, colours, size,
     * gravity, layout params and drawable onto each row it builds.
     */
    private TextView text_file_name;
    private TextView text_file_name_2;
    private ImageView img_remove_file;
    private ImageView img_remove_file_2;
    private TextView text_kaizen_title;
    private ImageView img_back;
    private DatePickerDialog datePickerDialog;
    /**
     * Formats the picked due date as a two-digit day, a two-digit month and a four-digit year,
     * separated by dashes.
     */
    private SimpleDateFormat dateFormatter;
    private Button btn_datepicker;
    /**
     * Last URI returned by the file chooser. It is stored by onActivityResult, but uploadFile
     * receives its URI as an argument instead of reading this field.
     */
    private Uri uri;
    /**
     * Per-group file counters: index 0 counts group 1 and index 1 counts group 2.
     * increment_file_count and decrement_file_count keep each one between 0 and 5.
     */
    private int counter[];
    private int file_count;
    /**
     * Names of the group 1 files, as returned by the server or read from loaded data. Both JSON
     * builders turn them into file entries under the first substep.
     */
    private List<String> list_file_name = new ArrayList<>();
    /**
     * Names of the group 2 files, which both JSON builders nest under the file child of the second
     * substep.
     */
    private List<String> list_file_name_2 = new ArrayList<>();
    private String kaizen_title;
    /**
     * id_kaizen builds the draft, revision and submit URLs. id_step is read from the extra
     * id_kaizen_step and is used in the draft URL and as step_id. id_steps is read from the extra
     * id_step.
     */
    private int id_kaizen;
    private int id_step;
    private int id_steps;
    /**
     * One-based position of this step within the kaizen record. getDataRevise uses it to select
     * steps[step - 1].
     */
    private int step;
    private boolean is_revise;
    /**
     * Ties the chooser started in chooseFile to the result handled in onActivityResult.
     */
    private static final int REQUEST_CODE = 1;
    /**
     * Latest file name for group 1 (filename) and group 2 (filename2). setFileName writes one of
     * them according to code, and the upload callback reads it back.
     */
    private String filename;
    private String filename2;
    /**
     * Current file group, 1 or 2. It is set by the upload buttons before picking a file, or by the
     * substep name while parsing server data.
     */
    private int code;
    /**
     * One Dialog reused for both the save-as-draft and the import-draft prompt. It is created in
     * setParams, so it exists before onBackPressed can read it.
     */
    private Dialog dialog;
    /**
     * Created lazily by getRequestQueue and stopped in onDestroy.
     */
    private RequestQueue requestQueue;

    /**
     * Back Button pressed
     */
    @Override
    public void onBackPressed() {
        // When the shared prompt is already showing, back gets the default handling. Otherwise
        // back opens the save-as-draft prompt instead of leaving the screen directly.
        if(dialog.isShowing()) {
            super.onBackPressed();
        } else {
            setAsDraft();
        }
    }

    /**
     * The order matters. setup reads the intent extras through setToolbarTitle, so id_kaizen,
     * id_step, step and is_revise are set before getDraft and checkRevise build their URLs. Both
     * of those requests can be in flight at the same time.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_ss_1);
        setup();
        getDraft();
        checkRevise();

    }

    /**
     * Re-reads the intent extras on every resume, so the title and ids follow the activity's
     * current intent.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setToolbarTitle();
    }

    /**
     * Stops the Volley queue's dispatchers when the activity is destroyed. The OkHttp calls are
     * not part of this queue.
     */
    @Override
    protected void onDestroy() {
        if(requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Builds the queue on first use with the application context, so the queue holds no reference
     * to the activity. Later calls return the same queue.
     */
    private RequestQueue getRequestQueue() {
        if(requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * Setup view
     */
    private void setup() {
        // setParams must run first, because setToolbarTitle and setOnClick use the views it binds.
        setParams();
        setToolbarTitle();
        setOnClick();
    }

    /**
     * Get previous activity data
     */
    private void getBundle() {
        // With no extras at all, the ids and step become -1 and is_revise becomes false. When
        // extras exist, Bundle returns 0 for a missing int key and false for a missing boolean, so
        // a partial bundle gives zeros rather than -1.
        Bundle bundle = getIntent().getExtras();
        if(bundle == null) {
            kaizen_title = null;
            id_kaizen = -1;
            id_step = -1;
            id_steps = -1;
            step = -1;
            is_revise = false;
        } else {
            kaizen_title = bundle.getString("kaizen_title");
            id_kaizen = bundle.getInt("id_kaizen");
            id_step = bundle.getInt("id_kaizen_step");
            id_steps = bundle.getInt("id_step");
            step = bundle.getInt("step");
            is_revise = bundle.getBoolean("is_revise");
        }
        Log.d("step", String.valueOf(step));
        Log.d("is_revise", String.valueOf(is_revise));
    }

    /**
     * Clear all list file
     */
    private void removeLayoutFile() {
        // Runs before a draft is imported, so the imported files are not appended to lists and
        // rows already on screen.
        list_file_name.clear();
        list_file_name_2.clear();
        layout_file.removeAllViews();
        layout_file_2.removeAllViews();
    }

    /**
     * Get draft data
     */
    private void getDraft() {
        // This first request only checks whether a draft exists. The form stays empty until the
        // user accepts the prompt, and loadDataFromDraft then fetches the same URL again.
        String url_get_draft = new URL().getUrlGetDraftStep(id_kaizen, id_step);
        Log.d("checking_draft", url_get_draft);
        // The user is read once here. The getHeaders override uses this captured object for the
        // Bearer token.
        final Users user = SharedPreferencesManager.getInstance(this).getUser();
        final ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage("Please wait");
        loading.show();
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, url_get_draft, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                try {
                    JSONObject responseObject = new JSONObject(response);
                    Log.d("response", responseObject.toString());
                    // The import prompt appears only when "status" is the string "true" and
                    // "data" is present and not null. A parse error is logged and no prompt is shown.
                    if(responseObject.getString("status").equals("true")) {
                        if(!responseObject.isNull("data")) {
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
                // A network or HTTP error only closes the progress dialog, so the form starts
                // empty and no message is shown.
                loading.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + user.getToken());
                return headers;
            }
        };

        getRequestQueue().add(stringRequest);
    }

    /**
     * Load data from draft
     */
    private void loadDataFromDraft() {
        // Clears the file lists and rows, then walks data, substeps, attributes, children and the
        // file entries inside the children. It fills the inputs by exact child name and adds the
        // files to the group chosen by the substep name.
        removeLayoutFile();
        String url_get_draft = new URL().getUrlGetDraftStep(id_kaizen, id_step);
        final Users user = SharedPreferencesManager.getInstance(this).getUser();
        final ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage("Please wait");
        loading.show();
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, url_get_draft, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                try {
                    JSONObject responseObject = new JSONObject(response);
                    if(responseObject.getString("status").equals("true")) {
                        if(!responseObject.getString("status").equals(null)) {
                            // Here data is read as an array of step objects, each holding a
                            // substeps array.
                            JSONArray dataArray = new JSONArray(responseObject.getString("data"));
                            for(int i = 0; i < dataArray.length(); i++) {
                                JSONObject dataObject = new JSONObject(dataArray.getString(i));
                                Log.d("response", dataObject.toString());
                                JSONArray substeps = new JSONArray(dataObject.getString("substeps"));
                                for(int j = 0; j < substeps.length(); j++) {
                                    JSONObject substepsObject = new JSONObject(substeps.getString(j));
                                    JSONArray attributes = new JSONArray(substepsObject.getString("attributes"));
                                    // The substep name selects the file group for every file entry
                                    // found below it, because addFile and setFileName read code.
                                    // For example, a substep named Usulan Perbaikan whose child
                                    // holds a file value a.pdf runs set_code(2) and then
                                    // addFile(2, a.pdf). That adds a.pdf to list_file_name_2, adds
                                    // a row to layout_file_2 and raises counter[1] from 0 to 1.
                                    if(substepsObject.getString("name").equals("Uraian Masalah")) {
                                        set_code(1);
                                    }
                                    if(substepsObject.getString("name").equals("Usulan Perbaikan")) {
                                        set_code(2);
                                    }
                                    // Attributes that have no children key, or whose children
                                    // value is null, are skipped.
                                    for(int k = 0; k < attributes.length(); k++) {
                                        JSONObject attributesObject = new JSONObject(attributes.getString(k));
                                        if(attributesObject.has("children")) {
                                            if(!attributesObject.isNull("children")) {
                                                JSONArray children = new JSONArray(attributesObject.getString("children"));
                                                for(int l = 0; l < children.length(); l++) {
                                                    JSONObject childrenObject = new JSONObject(children.getString(l));
                                                    // Each child is compared against every label. A
                                                    // child matching no label leaves the inputs
                                                    // untouched, but its nested file entries are still
                                                    // read below.
                                                    if(childrenObject.getString("name").equals("Input Uraian Masalah")) {
                                                        input_uraian_masalah_ss.setText(childrenObject.getString("value"));
                                                    }
                                                    if(childrenObject.getString("name").equals("What: Penyebab")) {
                                                        input_rca.setText(childrenObject.getString("value"));
                                                    }
                                                    if(childrenObject.getString("name").equals("What - Rencana Perbaikan")) {
                                                        input_rencana_perbaikan.setText(childrenObject.getString("value"));
                                                    }
                                                    if(childrenObject.getString("name").equals("Why - Alasan Perbaikan")) {
                                                        input_tujuan.setText(childrenObject.getString("value"));
                                                    }
                                                    if(childrenObject.getString("name").equals("Who - PIC")) {
                                                        input_pic.setText(childrenObject.getString("value"));
                                                    }
                                                    if(childrenObject.getString("name").equals("When: Due Date")) {
                                                        input_due_date.setText(childrenObject.getString("value"));
                                                    }
                                                    if(childrenObject.getString("name").equals("Where: Dimana")) {
                                                        input_dimana.setText(childrenObject.getString("value"));
                                                    }
                                                    if(childrenObject.getString("name").equals("How: Cara Perbaikan")) {
                                                        input_cara_perbaikan.setText(childrenObject.getString("value"));
                                                    }
                                                    if(childrenObject.getString("name").equals("How Much: Biaya (Rp)")) {
                                                        input_biaya.setText(childrenObject.getString("value"));
                                                    }
                                                    if(childrenObject.has("children")) {
                                                        if(!childrenObject.isNull("children")) {
                                                            JSONArray files_array = new JSONArray(childrenObject.getString("children"));
                                                            for(int m = 0; m < files_array.length(); m++) {
                                                                JSONObject files = new JSONObject(files_array.getString(m));
                                                                // Only entries whose type is file and whose value is
                                                                // not null become attachments. Each one goes to
                                                                // addFile with the group currently in code.
                                                                if(files.getString("type").equals("file")) {
                                                                    if(!files.isNull("value")) {
                                                                        addFile(getCode(), files.getString("value"));
                                                                        Log.d("getcode", String.valueOf(getCode()));
                                                                        Log.d("value", files.getString("value"));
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
                    // A missing key or malformed JSON anywhere stops the whole walk. Inputs and
                    // files applied before that point stay on screen, and no message is shown.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + user.getToken());
                return headers;
            }
        };

        getRequestQueue().add(stringRequest);
    }

    /**
     * Add files to list file
     * @param code
     * @param filename
     */
    private void addFile(int code, String filename) {
        // setFileName picks its slot from code, not from this parameter, so callers pass getCode()
        // to keep the two in step. The name is then read back from that slot, appended to the
        // matching list, shown as a row and counted.
        setFileName(filename);
        if(code == 1) {
            list_file_name.add(getFilename());
            add_layout_file(getFilename(), code);
            increment_file_count(code);
        } else if(code == 2) {
            list_file_name_2.add(getFilename2());
            add_layout_file(getFilename2(), code);
            increment_file_count(code);
        }
    }

    /**
     * Setup parameters
     */
    private void setParams() {
        // Creates the single dialog that both prompts reuse.
        dialog = new Dialog(this);
        img_back = (ImageView) findViewById(R.id.img_back);
        btn_save_draft = (Button) findViewById(R.id.btn_save_draft);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        input_uraian_masalah_ss = (EditText) findViewById(R.id.input_uraian_masalah_ss);
        input_rca = (EditText) findViewById(R.id.input_rca);
        input_rencana_perbaikan = (EditText) findViewById(R.id.input_rencana_perbaikan);
        input_tujuan = (EditText) findViewById(R.id.input_tujuan);
        input_pic = (EditText) findViewById(R.id.input_pic);
        input_due_date = (EditText) findViewById(R.id.input_due_date);
        // Typing into the due date is disabled, so only the date picker or loaded data set it.
        input_due_date.setEnabled(false);
        input_dimana = (EditText) findViewById(R.id.input_dimana);
        input_cara_perbaikan = (EditText) findViewById(R.id.input_cara_perbaikan);
        input_biaya = (EditText) findViewById(R.id.input_biaya);
        btn_upload = (Button) findViewById(R.id.btn_upload);
        btn_upload_2 = (Button) findViewById(R.id.btn_upload_2);
        layout_file = (LinearLayout) findViewById(R.id.layout_file);
        layout_file_2 = (LinearLayout) findViewById(R.id.layout_file_2);
        text_file_name = (TextView) findViewById(R.id.text_file_name);
        text_file_name_2 = (TextView) findViewById(R.id.text_file_name_2);
        img_remove_file = (ImageView) findViewById(R.id.img_remove_file);
        img_remove_file_2 = (ImageView) findViewById(R.id.img_remove_file_2);
        btn_datepicker = (Button) findViewById(R.id.btn_datepicker);
        // Locale.US keeps the digits and separators of the formatted date independent of the
        // device language.
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

        // Hidden templates whose look add_layout_file copies onto each generated row.
        text_file_name.setVisibility(View.GONE);
        text_file_name_2.setVisibility(View.GONE);
        img_remove_file.setVisibility(View.GONE);
        img_remove_file_2.setVisibility(View.GONE);
        file_count = 0;
        // Both group counters start at zero.
        counter = new int[2];

    }

    /**
     * Show date picker
     */
    private void show_date_picker() {
        // Opens on today's date. Calendar and DatePicker both number months from 0, so monthOfYear
        // goes straight into set. For example, monthOfYear 2 with dayOfMonth 5 formats as 05-03
        // followed by a dash and the four-digit year.
        final Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        datePickerDialog = new DatePickerDialog(NewSS_1Activity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newCal = Calendar.getInstance();
                newCal.set(year, monthOfYear, dayOfMonth);
                // The picked date overwrites any due date loaded from a draft or from revision
                // data.
                input_due_date.setText(dateFormatter.format(newCal.getTime()));
            }
        }, year, month, day);

        datePickerDialog.show();
    }

    /**
     * Remove array list if files from server are corrupt/not exists
     * @param code
     */
    private void reinit_files(int code) {
        // Collects the kept entries of the chosen group in a temporary list and copies them back
        // into the same list object, so the field keeps pointing at one list. A code other than 1
        // or 2 changes nothing.
        List<String> temp = new ArrayList<>();
        temp.clear();
        if(code == 1) {
            for(int i = 0; i < list_file_name.size(); i++) {
                if(!list_file_name.get(i).equals("") || !list_file_name.get(i).equals(null)) {
                    temp.add(list_file_name.get(i));
                }
            }
            list_file_name.clear();
            list_file_name.addAll(temp);
        }else if(code == 2) {
            for(int i = 0; i < list_file_name_2.size(); i++) {
                if(!list_file_name_2.get(i).equals("") || !list_file_name_2.get(i).equals(null)) {
                    temp.add(list_file_name_2.get(i));
                }
            }
            list_file_name_2.clear();
            list_file_name_2.addAll(temp);
        }
    }

    /**
     * Increment file arrays count
     * @param code
     */
    private void increment_file_count(int code) {
        // Raises the group's counter by one unless it already holds 5. For example, 4 becomes 5,
        // and a further call leaves it at 5. A code other than 1 or 2 does nothing.
        if(code == 1) {
            if(getFile_count(code) != 5) {
                counter[0] += 1;
            }
        } else if(code == 2) {
            if(getFile_count(code) != 5) {
                counter[1] += 1;
            }
        }
    }

    /**
     * Decrement file arrays count
     * @param code
     */
    private void decrement_file_count(int code) {
        // Lowers the group's counter by one but never below 0. When it is already 0, a toast is
        // posted instead.
        if(code == 1) {
            if(getFile_count(code) != 0) {
                counter[0] -= 1;
            }else if(getFile_count(code) == 0) {
                String shortToast = "Minimum file reached";
                backgroundThreadShortToast(getApplicationContext(), shortToast);
            }
        }else if(code == 2) {
            if(getFile_count(code) != 0) {
                counter[1] -= 1;
            }else if(getFile_count(code) == 0) {
                String shortToast = "Minimum file reached";
                backgroundThreadShortToast(getApplicationContext(), shortToast);
            }
        }
    }

    /**
     * Start file chooser
     * @param code
     */
    private void do_upload(int code) {
        // The limit of 5 is checked on the list size, not on counter. The chooser does not carry
        // the group; onActivityResult reads it later from code, which the upload button sets just
        // before this call.
        if(code == 1) {
            if(list_file_name.size() == 5) {
                String shortToast = "Maximum file is 5";
                backgroundThreadShortToast(getApplicationContext(), shortToast);
            } else {
                chooseFile();
            }
        } else if(code == 2) {
            if(list_file_name_2.size() == 5) {
                String shortToast = "Maximum file is 5";
                backgroundThreadShortToast(getApplicationContext(), shortToast);
            } else {
                chooseFile();
            }
        }
    }

    /**
     * Returns the counter for group 1 or group 2, and 0 for any other code.
     */
    private int getFile_count(int code) {
        int result = 0;
        if(code == 1) {
            result  = counter[0];
        } else if(code == 2) {
            result  = counter[1];
        }
        return result;
    }

    /**
     * Set toolbar title
     */
    private void setToolbarTitle() {
        // Reads the extras first, so every call also refreshes the ids, step and is_revise that
        // the other methods use.
        getBundle();
        text_kaizen_title = (TextView) findViewById(R.id.text_title_kaizen);
        text_kaizen_title.setText(kaizen_title);

    }

    /**
     * Add layout file
     * @param fileName
     * @param code
     */
    private void add_layout_file(String fileName, final int code) {
        // Builds one horizontal row holding the file name and a delete icon, styled from the
        // hidden templates. The row is appended to the container of the given group.
        final LinearLayout layout = new LinearLayout(getApplicationContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(layout_file.getLayoutParams());
        final TextView text_file = new TextView(getApplicationContext());
        final ImageView img_delete = new ImageView(getApplicationContext());

        text_file.setText(fileName);
        text_file.setBackgroundDrawable(text_file_name.getBackground());
        text_file.setTextColor(text_file_name.getTextColors());
        text_file.setWidth(text_file_name.getWidth());
        text_file.setHeight(text_file_name.getHeight());
        text_file.setPadding(10, 20, 20, 10);
        text_file.setGravity(text_file_name.getGravity());
        text_file.setLayoutParams(text_file_name.getLayoutParams());
        text_file.setTypeface(null, Typeface.ITALIC);
        // Tapping the name downloads the file from the download base URL followed by the shown
        // name, with a visible system notification.
        text_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                URL url = new URL();
                DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                Uri uri = Uri.parse(url.getUrlDownload() + text_file.getText().toString());
                DownloadManager.Request request = new DownloadManager.Request(uri);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                Long reference = downloadManager.enqueue(request);
                Toast.makeText(getApplicationContext(), "Downloading file " + text_file.getText().toString(), Toast.LENGTH_SHORT).show();
            }
        });

        img_delete.setImageDrawable(img_remove_file.getDrawable());
        img_delete.setMaxWidth(img_remove_file.getWidth());
        img_delete.setMaxHeight(img_remove_file.getHeight());
        img_delete.setLayoutParams(img_remove_file.getLayoutParams());


        layout.addView(text_file);
        layout.addView(img_delete);
        // Tapping the icon removes the row and the list entry at once. remove_file then asks the
        // server to delete the file and, on success, lowers the group's counter. The shown text is
        // passed both as the server file name and as the list entry.
        if(code == 1) {
            img_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layout_file.removeView(layout);
                    list_file_name.remove(text_file.getText().toString());
                    remove_file(text_file.getText().toString(), text_file.getText().toString(), code);
                }
            });
            layout_file.addView(layout);
            layout.requestFocus();
        } else if(code == 2) {
            img_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layout_file_2.removeView(layout);
                    list_file_name_2.remove(text_file.getText().toString());
                    remove_file(text_file.getText().toString(), text_file.getText().toString(), code);
                }
            });
            layout_file_2.addView(layout);
            layout.requestFocus();
        }
    }

    public void chooseFile() {
        // Eleven accepted types covering office documents, plain text, PDF, ZIP, images and video.
        String[] mimeTypes =
                {"application/msword","application/vnd.openxmlformats-officedocument.wordprocessingml.document", // .doc & .docx
                        "application/vnd.ms-powerpoint","application/vnd.openxmlformats-officedocument.presentationml.presentation", // .ppt & .pptx
                        "application/vnd.ms-excel","application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", // .xls & .xlsx
                        "text/plain",
                        "application/pdf",
                        "application/zip",
                        "image/*",
                        "video/*"};

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.setType(mimeTypes.length == 1 ? mimeTypes[0] : "*/*");
            if (mimeTypes.length > 0) {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            }
        } else {
            // Before KitKat the types are joined with bars and the trailing bar is cut off, so
            // a|b| becomes a|b.
            String mimeTypesStr = "";
            for (String mimeType : mimeTypes) {
                mimeTypesStr += mimeType + "|";
            }
            intent.setType(mimeTypesStr.substring(0,mimeTypesStr.length() - 1));
        }
        // The result arrives in onActivityResult under REQUEST_CODE.
        startActivityForResult(Intent.createChooser(intent,"ChooseFile"), REQUEST_CODE);
    }

    /**
     * Stores the chooser URI. Uploads receive their URI directly from onActivityResult.
     */
    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only a successful pick for REQUEST_CODE that carries data is handled; a cancelled pick
        // does nothing.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            if (data != null) {
                setUri(data.getData());
                // PathUtils turns the content URI into a file path so the file's length can be
                // read. uploadFile resolves the path again on its own.
                String selectedFilePath = PathUtils.getPath(this, data.getData());
                File file = new File(selectedFilePath);
                // The size is taken in KiB by integer division, and the cap is 10000 KiB. For
                // example, 10,240,000 bytes gives 10000 and is sent, while 10,241,024 bytes gives
                // 10001 and is refused with the toast.
                int file_size = Integer.parseInt(String.valueOf(file.length()/1024));
                Log.d("File", String.valueOf(file));
                Log.d("File size", String.valueOf(file_size));
                if(file_size <= 10000) {
                    // The group comes from code, as set by the upload button that opened the
                    // chooser.
                    uploadFile(data.getData(), getCode());
                }
                else {
                    Toast.makeText(this, "Maximum file size is 10 MB", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Posts the picked file as a multipart form to the upload URL. When the server answers with a
     * file object, the returned name is added to the group given by code.
     */
    public void uploadFile(final Uri uri, final int code) {
        final ProgressDialog loading = ProgressDialog.show(this, "Uploading", "Please Wait", true);
        Users user = SharedPreferencesManager.getInstance(this).getUser();
        loading.setCancelable(false);
        loading.show();

        URL url = new URL();
        // The file part's media type is image/jpg for every picked file, whatever its real type.
        MediaType mediaType = MediaType.get("image/jpg");
        OkHttpClient client = new OkHttpClient();
        String path = PathUtils.getPath(NewSS_1Activity.this, uri);
        // The local name is everything after the last slash of the resolved path. It is sent both
        // as the title part and as the file part's name.
        String filename = path.substring(path.lastIndexOf("/")+1);
        Log.d("path", path);
        Log.d("filename", filename);
        // Until the server replies, the slot holds the local file name. The reply then replaces it
        // with the server's "filename". If the reply cannot be parsed, an error toast is shown and
        // the file is not added to either list.
        setFileName(filename);

        final RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("title", filename)
                .addFormDataPart("file", filename,
                        RequestBody.create(mediaType, new File(path)))
                .build();

        Request request = new Request.Builder()
                .url(url.getUrlUpload())
                .post(body)
                .header("Authorization", "Bearer "+ user.getToken())
                .build();

        Log.d("url_upload", url.getUrlUpload());
        Log.d("body", body.toString());

        // OkHttp runs these callbacks off the main thread. That is why toasts go through
        // backgroundThreadShortToast and list and view changes go through runOnUiThread.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                loading.dismiss();
                e.printStackTrace();
                Log.e("response", call.request().body().toString());
                String shortToast = "Error while uploading file";
                backgroundThreadShortToast(getApplicationContext(), shortToast);
            }
            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                // The answer must contain a file object with a filename, and that server name
                // replaces the local name in the group's slot.
                final String responseStr = response.body().string();
                Log.d("response", responseStr);
                try {
                    JSONObject response_obj = new JSONObject(responseStr);
                    Log.d("response", response_obj.toString());
                    JSONObject file_obj = new JSONObject(response_obj.getString("file"));
                    Log.d("filename", file_obj.getString("filename"));
                    setFileName(file_obj.getString("filename"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    loading.dismiss();
                    backgroundThreadShortToast(getApplicationContext(), "Error while uploading file");
                    return;
                }
                loading.dismiss();
                if(code == 1) {
                    backgroundThreadShortToast(getApplicationContext(), "Uploaded : " + getFilename());
                } else if(code == 2) {
                    backgroundThreadShortToast(getApplicationContext(), "Uploaded : " + getFilename2());
                }
                // A file is added to the list, shown as a row and counted only after the server
                // answer has been parsed.
                NewSS_1Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(code == 1) {
                            list_file_name.add(getFilename());
                            add_layout_file(getFilename(), code);
                            increment_file_count(code);
                        } else if(code == 2) {
                            list_file_name_2.add(getFilename2());
                            add_layout_file(getFilename2(), code);
                            increment_file_count(code);
                        }
                    }
                });
            }
        });
    }

    /**
     * Posts the toast to the main looper, so it can be called from OkHttp threads. A null context
     * or message shows nothing.
     */
    public static void backgroundThreadShortToast(final Context context,
                                                  final String msg) {
        if (context != null && msg != null) {
            Looper.getMainLooper();
            Looper.getMainLooper();
            new Handler(Looper.getMainLooper())
                    .post(new Runnable() {

                        public void run() {
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    });
        }
    }

    /**
     * The slot is chosen by the current code, not by a parameter, so set_code must run first. With
     * any code other than 1 or 2 the name is not stored.
     */
    public void setFileName(String fileName) {
        if(getCode() == 1) {this.filename = fileName;}
        else if(getCode() == 2) {this.filename2 = fileName;}
    }

    /**
     * Sets the file group that setFileName, the addFile callers and onActivityResult read.
     */
    private void set_code(int code) {
        this.code = code;
    }

    private int getCode() {
        return this.code;
    }
    /**
     * Return the last names stored by setFileName for group 1 and group 2 respectively.
     */
    public String getFilename() {
        return this.filename;
    }

    public String getFilename2() {
        return this.filename2;
    }

    /**
     * Wires the back icon, the draft and submit buttons, both upload buttons, the template's
     * download tap and the date picker.
     */
    private void setOnClick() {
        //back
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        /**
         * Save draft
         */
        btn_save_draft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                URL url = new URL();
                // Saving a draft sends createDraft without checking any field.
                String url_create_draft = url.getUrlCreateDraftStep();
                postDraft(url_create_draft, createDraft());
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                URL url = new URL();
                String error = "This field cannot be empty";
                // Fields are checked in form order. The first empty one gets the error and focus,
                // and the click stops there. Only an exactly empty string fails, so text made of
                // spaces passes, and no attached file is required.
                if(input_uraian_masalah_ss.getText().toString().equals("")) {
                    input_uraian_masalah_ss.setError(error);
                    input_uraian_masalah_ss.requestFocus();
                    return;
                } else if(input_rca.getText().toString().equals("")) {
                    input_rca.setError(error);
                    input_rca.requestFocus();
                    return;
                } else if(input_rencana_perbaikan.getText().toString().equals("")) {
                    input_rencana_perbaikan.setError(error);
                    input_rencana_perbaikan.requestFocus();
                    return;
                } else if(input_tujuan.getText().toString().equals("")) {
                    input_tujuan.setError(error);
                    input_tujuan.requestFocus();
                    return;
                } else if(input_pic.getText().toString().equals("")) {
                    input_pic.setError(error);
                    input_pic.requestFocus();
                    return;
                } else if(input_due_date.getText().toString().equals("")) {
                    input_due_date.setError(error);
                    input_due_date.requestFocus();
                    return;
                } else if(input_dimana.getText().toString().equals("")) {
                    input_dimana.setError(error);
                    input_dimana.requestFocus();
                    return;
                } else if(input_cara_perbaikan.getText().toString().equals("")) {
                    input_cara_perbaikan.setError(error);
                    input_cara_perbaikan.requestFocus();
                    return;
                } else if(input_biaya.getText().toString().equals("")) {
                    input_biaya.setError(error);
                    input_biaya.requestFocus();
                    return;
                } else {
                    // The submit URL is the kaizen base URL, followed by the id and /steps. For
                    // example, id_kaizen 12 gives the base followed by 12/steps.
                    String url_submit_ss = url.getUrlKaizen() + String.valueOf(id_kaizen) + "/steps";
                    postData(url_submit_ss, getDataKaizen());
                }

            }
        });

        /**
         * File uploader
         */
        btn_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // code is set before do_upload so that onActivityResult, uploadFile and
                // setFileName all target group 1. The second button does the same for group 2.
                set_code(1);
                do_upload(1);
            }
        });

        btn_upload_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                set_code(2);
                do_upload(2);
            }
        });


        // The template name view also downloads on tap, the same way generated rows do.
        text_file_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                URL url = new URL();
                DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                Uri uri = Uri.parse(url.getUrlDownload() + text_file_name.getText().toString());
                DownloadManager.Request request = new DownloadManager.Request(uri);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                Long reference = downloadManager.enqueue(request);
                Toast.makeText(getApplicationContext(), "Downloading file " + text_file_name.getText().toString(), Toast.LENGTH_SHORT).show();
            }
        });

        btn_datepicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_date_picker();
            }
        });
    }

    /**
     * Remove file
     * @param filename
     * @param name
     * @param code
     */
    private void remove_file(String filename, final String name, final int code) {
        // Asks the server to delete a file. filename goes into the JSON body, and name is the list
        // entry removed after the server confirms.
        final ProgressDialog loading = ProgressDialog.show(this, "Removing file", "Please Wait", true);
        Users user = SharedPreferencesManager.getInstance(this).getUser();
        loading.setCancelable(false);
        loading.show();

        URL url = new URL();
        String url_remove_file = url.getUrlRemoveFile();
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");

        OkHttpClient client = new OkHttpClient();
        JSONObject data_kaizen = new JSONObject();
        try {
            data_kaizen.put("filename", filename);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(mediaType, data_kaizen.toString());

        Request request = new Request.Builder()
                .url(url_remove_file)
                .post(body)
                .addHeader("content-type", "application/json; charset=utf-8")
                .header("Authorization", "Bearer "+ user.getToken())
                .build();

        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("response", call.request().body().toString());
                String shortToast = "Error while removing file";
                backgroundThreadShortToast(getApplicationContext(), shortToast);
                loading.dismiss();
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                loading.dismiss();
                // OkHttp calls onResponse for any HTTP status, so an error status from the server
                // is reported as an error here.
                Log.d("response", response.body().string());
                if(!response.isSuccessful()) {
                    backgroundThreadShortToast(getApplicationContext(), "Error while removing file");
                    return;
                }
                String shortToast = "File successfully removed";
                backgroundThreadShortToast(getApplicationContext(), shortToast);
                // On success the list is filtered and the group's counter is lowered on the main
                // thread.
                NewSS_1Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(code == 1) {
                            list_file_name.remove(name);
                            reinit_files(code);
                            decrement_file_count(code);
                        } else if(code == 2) {
                            list_file_name_2.remove(name);
                            reinit_files(code);
                            decrement_file_count(code);
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends the submit JSON with a Bearer token. The progress dialog cannot be cancelled, so the
     * user waits until one of the callbacks dismisses it.
     */
    public void postData(String url, JSONObject postdata) {
        final ProgressDialog loading = ProgressDialog.show(this, "Submitting", "Please Wait", true);
        Users user = SharedPreferencesManager.getInstance(this).getUser();
        loading.setCancelable(false);
        loading.show();
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");

        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(mediaType, postdata.toString());

        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .addHeader("content-type", "application/json; charset=utf-8")
                .header("Authorization", "Bearer "+ user.getToken())
                .build();

        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("response", call.request().body().toString());
                String shortToast = "Error while inserting kaizen data";
                backgroundThreadShortToast(getApplicationContext(), shortToast);
                loading.dismiss();
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                // A successful HTTP response is shown as success and finishes the activity. An
                // error status or a transport failure leaves the form open.
                Log.d("response", response.body().string());
                if(!response.isSuccessful()) {
                    backgroundThreadShortToast(getApplicationContext(), "Error while inserting kaizen data");
                    loading.dismiss();
                    return;
                }
                String shortToast = "Kaizen data successfully inserted";
                backgroundThreadShortToast(getApplicationContext(), shortToast);
                loading.dismiss();
                NewSS_1Activity.this.finish();
            }
        });
    }

    /**
     * Same flow as postData, with draft messages. A successful save finishes the activity, which
     * is also how the back prompt closes the screen after Yes.
     */
    public void postDraft(String url, JSONObject postdata) {
        final ProgressDialog loading = ProgressDialog.show(this, "Submitting", "Please Wait", true);
        Users user = SharedPreferencesManager.getInstance(this).getUser();
        loading.setCancelable(false);
        loading.show();
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");

        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(mediaType, postdata.toString());

        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .addHeader("content-type", "application/json; charset=utf-8")
                .header("Authorization", "Bearer "+ user.getToken())
                .build();

        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("response", call.request().body().toString());
                String shortToast = "Error while saving draft";
                backgroundThreadShortToast(getApplicationContext(), shortToast);
                loading.dismiss();
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                // A successful HTTP response closes the screen. On an error status or a failure
                // the user stays on the form with the entered data.
                Log.d("response", response.body().string());
                if(!response.isSuccessful()) {
                    backgroundThreadShortToast(getApplicationContext(), "Error while saving draft");
                    loading.dismiss();
                    return;
                }
                String shortToast = "Draft successfully saved";
                backgroundThreadShortToast(getApplicationContext(), shortToast);
                loading.dismiss();
                NewSS_1Activity.this.finish();
            }
        });
    }

    /**
     * Builds the submit body: one step with the fixed id 30 and two substeps. Each substep holds
     * one attribute whose children are the form values in form order, and each file group is
     * nested under the file child of its substep.
     */
    private JSONObject getDataKaizen() {
        JSONObject uraian_masalah_file_entry = null;
        JSONArray uraian_masalah_file_entries = new JSONArray();
        for(int i = 0; i < list_file_name.size(); i++) {
            // Empty names are skipped, so a list holding a.pdf and an empty string yields a single
            // entry.
            if(!list_file_name.get(i).equals("")) {
                uraian_masalah_file_entry = new JSONObject();
                try {
                    // Group 1 entries use id 43 and group 2 entries use id 44, the same as in
                    // createDraft.
                    uraian_masalah_file_entry.put("id", 43);
                    uraian_masalah_file_entry.put("type", "file");
                    uraian_masalah_file_entry.put("value", list_file_name.get(i));
                    uraian_masalah_file_entries.put(uraian_masalah_file_entry);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        JSONObject usulan_perbaikan_file_entry = null;
        JSONArray usulan_perbaikan_file_entries = new JSONArray();
        for(int i = 0; i < list_file_name_2.size(); i++) {
            if(!list_file_name_2.get(i).equals("")) {
                usulan_perbaikan_file_entry = new JSONObject();
                try {
                    usulan_perbaikan_file_entry.put("id", 44);
                    usulan_perbaikan_file_entry.put("type", "file");
                    usulan_perbaikan_file_entry.put("value", list_file_name_2.get(i));
                    usulan_perbaikan_file_entries.put(usulan_perbaikan_file_entry);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Each child carries a fixed id, a type of text or file, and its value. The two file
        // children have an empty value and hold their entries under children.
        JSONObject input_uraian_masalahObject = new JSONObject();
        JSONObject uraian_masalah_fileObject = new JSONObject();
        JSONObject rcaObject = new JSONObject();
        JSONObject rencana_perbaikanObject = new JSONObject();
        JSONObject tujuanObject = new JSONObject();
        JSONObject picObject = new JSONObject();
        JSONObject due_dateObject = new JSONObject();
        JSONObject dimanaObject = new JSONObject();
        JSONObject cara_perbaikanObject = new JSONObject();
        JSONObject biayaObject = new JSONObject();
        JSONObject usulan_perbaikan_fileObject = new JSONObject();
        try {
            input_uraian_masalahObject.put("id", 117);
            input_uraian_masalahObject.put("type", "text");
            input_uraian_masalahObject.put("value", input_uraian_masalah_ss.getText().toString());
            uraian_masalah_fileObject.put("id", 118);
            uraian_masalah_fileObject.put("type", "file");
            uraian_masalah_fileObject.put("value", "");
            uraian_masalah_fileObject.put("children", uraian_masalah_file_entries);
            rcaObject.put("id", 119);
            rcaObject.put("type", "text");
            rcaObject.put("value", input_rca.getText().toString());
            rencana_perbaikanObject.put("id", 120);
            rencana_perbaikanObject.put("type", "text");
            rencana_perbaikanObject.put("value", input_rencana_perbaikan.getText().toString());
            tujuanObject.put("id", 121);
            tujuanObject.put("type", "text");
            tujuanObject.put("value", input_tujuan.getText().toString());
            picObject.put("id", 122);
            picObject.put("type", "text");
            picObject.put("value", input_pic.getText().toString());
            due_dateObject.put("id", 123);
            due_dateObject.put("type", "text");
            due_dateObject.put("value", input_due_date.getText().toString());
            dimanaObject.put("id", 124);
            dimanaObject.put("type", "text");
            dimanaObject.put("value", input_dimana.getText().toString());
            cara_perbaikanObject.put("id", 125);
            cara_perbaikanObject.put("type", "text");
            cara_perbaikanObject.put("value", input_cara_perbaikan.getText().toString());
            biayaObject.put("id", 126);
            biayaObject.put("type", "text");
            biayaObject.put("value", input_biaya.getText().toString());
            usulan_perbaikan_fileObject.put("id", 127);
            usulan_perbaikan_fileObject.put("type", "file");
            usulan_perbaikan_fileObject.put("value", "");
            usulan_perbaikan_fileObject.put("children", usulan_perbaikan_file_entries);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The first substep holds the first input and the group 1 files. The second holds the
        // other eight inputs and the group 2 files.
        JSONArray uraian_masalah_array = new JSONArray();
        uraian_masalah_array.put(input_uraian_masalahObject);
        uraian_masalah_array.put(uraian_masalah_fileObject);

        JSONArray usulan_perbaikan_array = new JSONArray();
        usulan_perbaikan_array.put(rcaObject);
        usulan_perbaikan_array.put(rencana_perbaikanObject);
        usulan_perbaikan_array.put(tujuanObject);
        usulan_perbaikan_array.put(picObject);
        usulan_perbaikan_array.put(due_dateObject);
        usulan_perbaikan_array.put(dimanaObject);
        usulan_perbaikan_array.put(cara_perbaikanObject);
        usulan_perbaikan_array.put(biayaObject);
        usulan_perbaikan_array.put(usulan_perbaikan_fileObject);

        JSONArray uraian_masalah_attributes_array = new JSONArray();
        JSONArray usulan_perbaikan_attributes_array = new JSONArray();

        JSONObject uraian_masalahObject = new JSONObject();
        JSONObject usulan_perbaikanObject = new JSONObject();
        try {
            uraian_masalahObject.put("id", 236);
            uraian_masalahObject.put("type", "text");
            uraian_masalahObject.put("value", "");
            uraian_masalahObject.put("children", uraian_masalah_array);

            usulan_perbaikanObject.put("id", 237);
            usulan_perbaikanObject.put("type", "text");
            usulan_perbaikanObject.put("value", "");
            usulan_perbaikanObject.put("children", usulan_perbaikan_array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        uraian_masalah_attributes_array.put(uraian_masalahObject);
        usulan_perbaikan_attributes_array.put(usulan_perbaikanObject);

        JSONObject stepObject = new JSONObject();
        try {
            stepObject.put("id", id_steps);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject substeps_1Object = new JSONObject();
        JSONObject substeps_2Object = new JSONObject();
        try {
            substeps_1Object.put("id", 97);
            substeps_1Object.put("attributes", uraian_masalah_attributes_array);
            substeps_2Object.put("id", 98);
            substeps_2Object.put("attributes", usulan_perbaikan_attributes_array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject substepsObject = new JSONObject();
        try {
            substepsObject.put("substeps", substeps_1Object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray substeps_array = new JSONArray();
        substeps_array.put(substeps_1Object);
        substeps_array.put(substeps_2Object);

        JSONObject stepsObject = new JSONObject();
        try {
            stepsObject.put("id", 30);
            stepsObject.put("substeps", substeps_array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The submit body has only the step key, because the kaizen id travels in the URL.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("step", stepsObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("JSON", jsonObject.toString());

        return jsonObject;
    }

    /**
     * Builds the same step tree as getDataKaizen from the same inputs and lists. At the top level
     * it also adds id_kaizen as id and id_step as step_id, because the draft URL carries neither.
     */
    private JSONObject createDraft() {
        JSONObject uraian_masalah_file_entry = null;
        JSONArray uraian_masalah_file_entries = new JSONArray();
        for(int i = 0; i < list_file_name.size(); i++) {
            if(!list_file_name.get(i).equals("")) {
                uraian_masalah_file_entry = new JSONObject();
                try {
                    // Same file-entry rule as the submit body: empty names are skipped, and the
                    // entry ids are 43 and 44.
                    uraian_masalah_file_entry.put("id", 43);
                    uraian_masalah_file_entry.put("type", "file");
                    uraian_masalah_file_entry.put("value", list_file_name.get(i));
                    uraian_masalah_file_entries.put(uraian_masalah_file_entry);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        JSONObject usulan_perbaikan_file_entry = null;
        JSONArray usulan_perbaikan_file_entries = new JSONArray();
        for(int i = 0; i < list_file_name_2.size(); i++) {
            if(!list_file_name_2.get(i).equals("")) {
                usulan_perbaikan_file_entry = new JSONObject();
                try {
                    usulan_perbaikan_file_entry.put("id", 44);
                    usulan_perbaikan_file_entry.put("type", "file");
                    usulan_perbaikan_file_entry.put("value", list_file_name_2.get(i));
                    usulan_perbaikan_file_entries.put(usulan_perbaikan_file_entry);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        JSONObject input_uraian_masalahObject = new JSONObject();
        JSONObject uraian_masalah_fileObject = new JSONObject();
        JSONObject rcaObject = new JSONObject();
        JSONObject rencana_perbaikanObject = new JSONObject();
        JSONObject tujuanObject = new JSONObject();
        JSONObject picObject = new JSONObject();
        JSONObject due_dateObject = new JSONObject();
        JSONObject dimanaObject = new JSONObject();
        JSONObject cara_perbaikanObject = new JSONObject();
        JSONObject biayaObject = new JSONObject();
        JSONObject usulan_perbaikan_fileObject = new JSONObject();
        try {
            input_uraian_masalahObject.put("id", 117);
            input_uraian_masalahObject.put("type", "text");
            input_uraian_masalahObject.put("value", input_uraian_masalah_ss.getText().toString());
            uraian_masalah_fileObject.put("id", 118);
            uraian_masalah_fileObject.put("type", "file");
            uraian_masalah_fileObject.put("value", "");
            uraian_masalah_fileObject.put("children", uraian_masalah_file_entries);
            rcaObject.put("id", 119);
            rcaObject.put("type", "text");
            rcaObject.put("value", input_rca.getText().toString());
            rencana_perbaikanObject.put("id", 120);
            rencana_perbaikanObject.put("type", "text");
            rencana_perbaikanObject.put("value", input_rencana_perbaikan.getText().toString());
            tujuanObject.put("id", 121);
            tujuanObject.put("type", "text");
            tujuanObject.put("value", input_tujuan.getText().toString());
            picObject.put("id", 122);
            picObject.put("type", "text");
            picObject.put("value", input_pic.getText().toString());
            due_dateObject.put("id", 123);
            due_dateObject.put("type", "text");
            due_dateObject.put("value", input_due_date.getText().toString());
            dimanaObject.put("id", 124);
            dimanaObject.put("type", "text");
            dimanaObject.put("value", input_dimana.getText().toString());
            cara_perbaikanObject.put("id", 125);
            cara_perbaikanObject.put("type", "text");
            cara_perbaikanObject.put("value", input_cara_perbaikan.getText().toString());
            biayaObject.put("id", 126);
            biayaObject.put("type", "text");
            biayaObject.put("value", input_biaya.getText().toString());
            usulan_perbaikan_fileObject.put("id", 127);
            usulan_perbaikan_fileObject.put("type", "file");
            usulan_perbaikan_fileObject.put("value", "");
            usulan_perbaikan_fileObject.put("children", usulan_perbaikan_file_entries);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray uraian_masalah_array = new JSONArray();
        uraian_masalah_array.put(input_uraian_masalahObject);
        uraian_masalah_array.put(uraian_masalah_fileObject);

        JSONArray usulan_perbaikan_array = new JSONArray();
        usulan_perbaikan_array.put(rcaObject);
        usulan_perbaikan_array.put(rencana_perbaikanObject);
        usulan_perbaikan_array.put(tujuanObject);
        usulan_perbaikan_array.put(picObject);
        usulan_perbaikan_array.put(due_dateObject);
        usulan_perbaikan_array.put(dimanaObject);
        usulan_perbaikan_array.put(cara_perbaikanObject);
        usulan_perbaikan_array.put(biayaObject);
        usulan_perbaikan_array.put(usulan_perbaikan_fileObject);

        JSONArray uraian_masalah_attributes_array = new JSONArray();
        JSONArray usulan_perbaikan_attributes_array = new JSONArray();

        JSONObject uraian_masalahObject = new JSONObject();
        JSONObject usulan_perbaikanObject = new JSONObject();
        try {
            uraian_masalahObject.put("id", 236);
            uraian_masalahObject.put("type", "text");
            uraian_masalahObject.put("value", "");
            uraian_masalahObject.put("children", uraian_masalah_array);

            usulan_perbaikanObject.put("id", 237);
            usulan_perbaikanObject.put("type", "text");
            usulan_perbaikanObject.put("value", "");
            usulan_perbaikanObject.put("children", usulan_perbaikan_array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        uraian_masalah_attributes_array.put(uraian_masalahObject);
        usulan_perbaikan_attributes_array.put(usulan_perbaikanObject);

        JSONObject stepObject = new JSONObject();
        try {
            stepObject.put("id", id_steps);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject substeps_1Object = new JSONObject();
        JSONObject substeps_2Object = new JSONObject();
        try {
            substeps_1Object.put("id", 97);
            substeps_1Object.put("attributes", uraian_masalah_attributes_array);
            substeps_2Object.put("id", 98);
            substeps_2Object.put("attributes", usulan_perbaikan_attributes_array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject substepsObject = new JSONObject();
        try {
            substepsObject.put("substeps", substeps_1Object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray substeps_array = new JSONArray();
        substeps_array.put(substeps_1Object);
        substeps_array.put(substeps_2Object);

        JSONObject stepsObject = new JSONObject();
        try {
            stepsObject.put("id", 30);
            stepsObject.put("substeps", substeps_array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // These two top-level keys are the only difference between the draft body and the submit
        // body.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id_kaizen);
            jsonObject.put("step_id", id_step);
            jsonObject.put("step", stepsObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("JSON", jsonObject.toString());

        return jsonObject;
    }

    /**
     * Reuses the shared dialog with the draft layout. No closes the screen without saving. Yes
     * posts the draft, and the screen closes only when that save succeeds.
     */
    private void setAsDraft() {
        dialog.setContentView(R.layout.layout_draft);
        final Button draft_yes;
        Button draft_no;
        draft_yes = (Button) dialog.findViewById(R.id.btn_yes);
        draft_no = (Button) dialog.findViewById(R.id.btn_no);
        // A transparent window background lets the layout's own background show as the dialog's
        // shape.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        draft_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                NewSS_1Activity.this.finish();
            }
        });

        draft_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                URL url = new URL();
                String url_create_draft = url.getUrlCreateDraftStep();
                postDraft(url_create_draft, createDraft());
            }
        });
    }

    /**
     * Reuses the shared dialog with the import layout. No keeps the empty form, and Yes loads the
     * draft into it.
     */
    private void continueFromDraft() {
        dialog.setContentView(R.layout.import_draft);
        final Button import_draft_yes;
        Button import_draft_no;
        import_draft_yes = (Button) dialog.findViewById(R.id.btn_yes);
        import_draft_no = (Button) dialog.findViewById(R.id.btn_no);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        import_draft_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        import_draft_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                loadDataFromDraft();
            }
        });
    }

    /**
     * Check is_revise from previous activity
     */
    private void checkRevise() {
        // Runs only when the intent asks for a revision; is_revise is false when there are no
        // extras.
        if(is_revise == true) {
            getDataRevise();
        }
    }

    /**
     * Loads the whole kaizen record and fills the form from the step at position step. It uses the
     * same name matching and file grouping as loadDataFromDraft.
     */
    private void getDataRevise() {
        URL url = new URL();
        String url_get_rejected_data = url.getUrlKaizen() + id_kaizen;
        final Users user = SharedPreferencesManager.getInstance(this).getUser();
        final ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage("Please wait");
        loading.show();
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, url_get_rejected_data, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                try {
                    JSONObject response_obj = new JSONObject(response);
                    // This endpoint reports its result under success, not status, and compares it
                    // as the string true.
                    if(response_obj.getString("success").equals("true")) {
                        if(!response_obj.isNull("data")) {
                            JSONObject dataObject = response_obj.getJSONObject("data");
                            JSONArray steps = new JSONArray(dataObject.getString("steps"));
                            for(int i = 0; i < steps.length(); i++) {
                                // Steps count from 1 in the intent and from 0 in the array, so
                                // step 2 reads index 1. A step of 0 or -1 matches no index, and
                                // nothing is filled.
                                if(i == (step-1)) {
                                    JSONObject stepsObject = new JSONObject(steps.getString(i));
                                    // Unlike in the draft response, here the substeps sit under a
                                    // data object inside each step.
                                    JSONObject data_stepObject = stepsObject.getJSONObject("data");
                                    Log.d("name", data_stepObject.toString());
                                    JSONArray substeps = new JSONArray(data_stepObject.getString("substeps"));
                                    for(int j = 0; j < substeps.length(); j++) {
                                        JSONObject substepsObject = new JSONObject(substeps.getString(j));
                                        JSONArray attributes = new JSONArray(substepsObject.getString("attributes"));
                                        if(substepsObject.getString("name").equals("Uraian Masalah")) {
                                            set_code(1);
                                        }
                                        if(substepsObject.getString("name").equals("Usulan Perbaikan")) {
                                            set_code(2);
                                        }
                                        for(int k = 0; k < attributes.length(); k++) {
                                            JSONObject attributesObject = new JSONObject(attributes.getString(k));
                                            if(attributesObject.has("children")) {
                                                if(!attributesObject.isNull("children")) {
                                                    JSONArray children = new JSONArray(attributesObject.getString("children"));
                                                    for(int l = 0; l < children.length(); l++) {
                                                        JSONObject childrenObject = new JSONObject(children.getString(l));
                                                        if(childrenObject.getString("name").equals("Input Uraian Masalah")) {
                                                            input_uraian_masalah_ss.setText(childrenObject.getString("value"));
                                                        }
                                                        if(childrenObject.getString("name").equals("What: Penyebab")) {
                                                            input_rca.setText(childrenObject.getString("value"));
                                                        }
                                                        if(childrenObject.getString("name").equals("What - Rencana Perbaikan")) {
                                                            input_rencana_perbaikan.setText(childrenObject.getString("value"));
                                                        }
                                                        if(childrenObject.getString("name").equals("Why - Alasan Perbaikan")) {
                                                            input_tujuan.setText(childrenObject.getString("value"));
                                                        }
                                                        if(childrenObject.getString("name").equals("Who - PIC")) {
                                                            input_pic.setText(childrenObject.getString("value"));
                                                        }
                                                        if(childrenObject.getString("name").equals("When: Due Date")) {
                                                            input_due_date.setText(childrenObject.getString("value"));
                                                        }
                                                        if(childrenObject.getString("name").equals("Where: Dimana")) {
                                                            input_dimana.setText(childrenObject.getString("value"));
                                                        }
                                                        if(childrenObject.getString("name").equals("How: Cara Perbaikan")) {
                                                            input_cara_perbaikan.setText(childrenObject.getString("value"));
                                                        }
                                                        if(childrenObject.getString("name").equals("How Much: Biaya (Rp)")) {
                                                            input_biaya.setText(childrenObject.getString("value"));
                                                        }
                                                        if(childrenObject.has("children")) {
                                                            if(!childrenObject.isNull("children")) {
                                                                JSONArray files_array = new JSONArray(childrenObject.getString("children"));
                                                                for(int m = 0; m < files_array.length(); m++) {
                                                                    JSONObject files = new JSONObject(files_array.getString(m));
                                                                    if(files.getString("type").equals("file")) {
                                                                        if(!files.isNull("value")) {
                                                                            addFile(getCode(), files.getString("value"));
                                                                            Log.d("getcode", String.valueOf(getCode()));
                                                                            Log.d("value", files.getString("value"));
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
                    // Both a parse error and a network error show the same failure toast, whereas
                    // the draft requests stay silent on failure.
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Failed to load kaizen data", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(getApplicationContext(), "Failed to load kaizen data", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer "+ user.getToken());
                return headers;
            }
        };

        getRequestQueue().add(stringRequest);

    }


}
