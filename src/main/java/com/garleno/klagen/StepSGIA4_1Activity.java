/*
 * Shows one editable plan row per root cause (RCA) of a kaizen step and sends the rows to the
 * server as a nested JSON step, either submitted or saved as a draft. The intent extras decide
 * where rows come from: for themes 6 and 7 they come from the analysis lists passed by the
 * previous screen, optionally prefilled from a revision or a draft fetched with Volley; for every
 * other theme they are read from earlier steps of the same kaizen. generateData builds the rows,
 * and list_entity, list_files, layout_files, file_count and array_list_files are all indexed by
 * the same row position. Files are uploaded, listed and removed per row through OkHttp, and the
 * code field carries the row index from the pressed upload button to the upload response. OkHttp
 * callbacks run off the main thread, so they show toasts through backgroundThreadShortToast and
 * change lists, views and the activity's state through runOnUiThread.
 */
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

public class StepSGIA4_1Activity extends AppCompatActivity {

    /**
     * Reused for the draft prompt. setAsDraft sets its content view each time the prompt opens,
     * and onBackPressed reads isShowing() to choose between closing the screen and opening the
     * prompt.
     */
    private Dialog dialog;
    private ImageView img_back;
    private Button btn_submit, btn_save_draft;
    private LinearLayout layout_rca;
    /**
     * step counts from 1: getDataRevise reads the kaizen's steps array at index step - 1. id_steps
     * holds the "id_step" extra and is only logged here; createBody and createDraft declare locals
     * of the same name that hide it.
     */
    private int step, id_kaizen, id_kaizen_theme, id_steps;
    private String kaizen_title;
    private SimpleDateFormat dateFormatter;
    private DatePickerDialog datePickerDialog;
    private TextView text_kaizen_title;
    /**
     * Read only on the theme 6 and 7 path. setRencana loads revision data when is_revise is set,
     * else draft data when draft is set, and otherwise builds empty rows; is_revise wins when both
     * are true.
     */
    private boolean draft, is_revise;
    /**
     * Problem text from the intent. createBody and createDraft send it as the value of the
     * "Masalah" attribute that heads the analysis tree.
     */
    private String problem;

    /**
     * Row index of the upload button pressed last. The upload response reads it through get_code()
     * to choose the row that receives the new file, so it must still name that row when the upload
     * finishes.
     */
    private int code;

    private Button button_upload;
    /**
     * Ties the chooser started in chooseFile to the result handled in onActivityResult.
     */
    private static final int REQUEST_CODE = 1;
    /**
     * Name of the latest upload. uploadFile first sets it to the local file name and then, once
     * the reply parses, to the server's "file.filename"; the UI block of the response lists that
     * value.
     */
    private String filename;
    private Uri uri;

    /**
     * Template views from the layout. add_layout_file copies the background, colours, size,
     * gravity and layout params of text_file_name, and the drawable and size of img_remove_file,
     * for each listed file; generateLayout borrows the text colours of text_file_name for its
     * labels.
     */
    private TextView text_file_name;
    private ImageView img_remove_file;

    /**
     * One entry per row, each holding nine EditTexts in the order of attribute_name, so
     * list_entity.get(i).get(j) is sent under attribute_name[j]. The submit check walks these
     * lists in that order and stops at the first empty field.
     */
    private List<List<EditText>> list_entity = new ArrayList<>();
    /**
     * rencana holds the RCA text of each shown row, by row index. tempRencana holds the "What -
     * Penyebab Masalah" values read back from a revision or draft, in the order they appear in the
     * response.
     */
    private List<String> rencana = new ArrayList<>(), tempRencana = new ArrayList<>();

    /**
     * Saved field values read back from a revision or draft. Each list grows in response order, so
     * entry j pairs with tempRencana entry j only when every saved Rencana carries each of these
     * children exactly once.
     */
    private List<String> what = new ArrayList<>(), why = new ArrayList<>(), who = new ArrayList<>(), when = new ArrayList<>(), where = new ArrayList<>(), how = new ArrayList<>(), how_much = new ArrayList<>();
    /**
     * File names per row, indexed like rencana. assignFile and the upload response add names, and
     * the remove icon of a listed file takes its name out.
     */
    private List<List<String>> list_files = new ArrayList<>();
    /**
     * list_category is indexed by category. list_cause and list_is_valid, both from the previous
     * screen, are indexed [category][cause], and list_why_parent and list_c_ver_parent
     * [category][cause][why]; all of them share those indices.
     */
    private List<String> list_category = new ArrayList<>();
    private List<List<String>> list_cause = new ArrayList<>();
    private List<List<String>> list_is_valid = new ArrayList<>();
    private List<List<List<String>>> list_why_parent = new ArrayList<>();
    private List<List<List<String>>> list_c_ver_parent = new ArrayList<>();

    /**
     * Names sent for the nine fields of a row, in the order generateLayout adds EditTexts to
     * list_edit_text; reordering one without the other sends values under the wrong names. The
     * last name, "File", is sent as a label whose children are the row's files.
     */
    private static final String[] attribute_name = {
            "What - Penyebab Masalah",
            "What - Ide Perbaikan",
            "Why - Alasan Perbaikan",
            "Who - PIC",
            "When - Waktu Rencana",
            "Where - Lokasi Perbaikan",
            "How - Cara Perbaikan",
            "How Much - Biaya",
            "File"
    };

    /**
     * Grid of file names with five slots per row, "" marking an empty slot. generateData sizes it
     * to the row count, and each request builder refills it from list_files before serialising;
     * five matches the per-row limit kept by do_upload and increment_file_count.
     */
    private String[][] array_list_files = new String[0][5];

    /**
     * File names per why from the "list_files" extra, indexed [category][cause][why] like
     * list_why_parent. Each why's "File" child in createBody and createDraft takes its value from
     * here.
     */
    private String[][][] list_files_parent;

    /**
     * Per-row containers for listed files. generateLayout appends one per row in row order, so
     * layout_files.get(i) belongs to row i.
     */
    private List<LinearLayout> layout_files = new ArrayList<>();

    /**
     * id_step, id_substep and id_attribute start with one set of ids; checkThemeIdKaizen
     * overwrites them and sets id_subfile for themes 1 and 2, and id_subfile otherwise keeps the
     * int default of 0. getDataKaizen reads these fields, while createBody and createDraft use
     * their own locals.
     */
    private int id_step = 17, id_subfile;
    private int[] id_attribute = {136, 137, 138, 139, 140, 141, 142, 143, 144};
    private int id_substep = 49;

    /**
     * Files per row, held between 0 and 5 by increment_file_count and decrement_file_count.
     * do_upload refuses a new upload for a row already at 5, and generateData recreates the array
     * at the row count.
     */
    private int[] file_count;

    /**
     * Created lazily by getRequestQueue and shared by the three Volley GETs; onDestroy stops it.
     */
    private RequestQueue requestQueue;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setup, since setParams looks up its views by id.
        setContentView(R.layout.sgia_4_1);

        setup();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers, so queued Volley requests are not processed
        // after the screen closes. The null check covers a screen that never made a request, such
        // as one started without extras.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Built on first use with the application context, so the queue holds no reference to this
     * activity; later calls return the same queue.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }


    /**
     * The order matters. setParams must find the views before getBundle, because the theme 6 and 7
     * path without revise or draft calls generateData straight away and generateLayout needs
     * layout_rca, text_file_name and button_upload. setToolbarTitle follows getBundle so
     * kaizen_title has been read.
     */
    private void setup() {
        setParams();
        getBundle();
        setToolbarTitle();
        setOnClick();
    }

    /**
     * Looks up the fixed views and creates the reusable dialog and the formatter that
     * show_date_picker uses for the date fields.
     */
    private void setParams() {
        dialog = new Dialog(this);
        img_back = findViewById(R.id.img_back);
        btn_submit = findViewById(R.id.btn_submit);
        btn_save_draft = findViewById(R.id.btn_save_draft);
        layout_rca = findViewById(R.id.layout_rca);
        button_upload = findViewById(R.id.btn_upload);
        text_file_name = findViewById(R.id.text_file_name);
        img_remove_file = findViewById(R.id.img_remove_file);

        // Locale.US keeps the formatted digits the same on any device locale. With this pattern
        // the picker's zero-based month 2 becomes "03" in the middle field.
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
    }

    /**
     * Shows the title read by getBundle; with no extras it is null and the view shows no text.
     */
    private void setToolbarTitle() {
        text_kaizen_title = findViewById(R.id.text_title_kaizen);
        text_kaizen_title.setText(kaizen_title);
    }

    /**
     * Reads the kaizen context from the intent and picks the source of the rows. Keys missing from
     * the bundle read as 0 or false through getInt and getBoolean. Themes 6 and 7 take rows from
     * extras in setRencana; every other theme sets its ids in checkThemeIdKaizen and then fetches
     * the earlier steps in getPreviousStep.
     */
    private void getBundle() {
        Bundle bundle = getIntent().getExtras();
        // Without extras every id is -1 and nothing is fetched or built, so the form stays empty.
        if (bundle == null) {
            kaizen_title = null;
            id_kaizen_theme = -1;
            id_kaizen = -1;
            id_steps = -1;
            is_revise = false;
            draft = false;
            step = -1;
        }
        else {
            kaizen_title = bundle.getString("kaizen_title");
            id_kaizen_theme = bundle.getInt("id_kaizen_theme");
            id_kaizen = bundle.getInt("id_kaizen");
            id_steps = bundle.getInt("id_step");
            is_revise = bundle.getBoolean("is_revise");
            step = bundle.getInt("step");
            draft = bundle.getBoolean("draft");
            if (id_kaizen_theme == 6 || id_kaizen_theme == 7) {
                setRencana();
            }
            else {
                // Runs before the fetch so the ids used by getDataKaizen on submit or draft match
                // the theme.
                checkThemeIdKaizen(id_kaizen_theme);
                getPreviousStep();
            }
        }
        Log.d("id_step", String.valueOf(id_steps));
    }

    /**
     * Fetches the whole kaizen and reads back the step being revised so the rows from setRencana
     * can be prefilled. The per-row file lists and the saved-value lists are cleared first, so a
     * repeat call does not stack entries. The rows themselves always come from rencana; the
     * response supplies only their values and files.
     */
    private void getDataRevise() {
        removeLayoutFile();

        tempRencana.clear();
        what.clear();
        why.clear();
        who.clear();
        who.clear();
        when.clear();
        where.clear();
        how.clear();
        how_much.clear();

        // One file list per "Rencana" attribute, in the same order as its "What - Penyebab
        // Masalah" value enters tempRencana. restoreFilesByRencana pairs them by index, which holds as long as
        // each Rencana carries exactly one such child.
        List<List<String>> temp_files = new ArrayList<>();

        URL url = new URL();
        // The kaizen URL with its id; getPreviousStep fetches the same address but reads different
        // steps of the response.
        String completed_url = url.getUrlKaizen() + id_kaizen;
        Log.d("revisestep", completed_url);

        SharedPreferencesManager sharedPreferencesManager = SharedPreferencesManager.getInstance(this);
        Users user = sharedPreferencesManager.getUser();

        // Dismissed in both Volley callbacks; the response callback dismisses it before parsing,
        // so a parse error leaves no dialog open.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait");
        progressDialog.show();

        // Volley delivers both callbacks on the main thread, so they can build views and show
        // toasts directly.
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, completed_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    JSONObject json = new JSONObject(response);

                    // When this check fails the rows are still built below, but tempRencana stays
                    // empty, so every row shows empty fields and no files.
                    if (json.getString("success").equals("true") && !json.isNull("data")) {
                        JSONObject json_data = json.getJSONObject("data");

                        JSONArray json_step = new JSONArray(json_data.getString("steps"));
                        for (int i = 0; i < json_step.length(); i++) {
                            // Only the step being revised is read: a step of 2, for example, reads
                            // json_step index 1, and every other index is skipped.
                            if (i == step-1) {
                                JSONObject json_step_data = new JSONObject(json_step.getString(i));
                                JSONObject json_data_2 = json_step_data.getJSONObject("data");

                                JSONArray json_substep = new JSONArray(json_data_2.getString("substeps"));
                                for (int j = 0; j < json_substep.length(); j++) {
                                    JSONObject json_substep_data = new JSONObject(json_substep.getString(j));
                                    JSONArray json_attribute = new JSONArray(json_substep_data.getString("attributes"));
                                    for (int k = 0; k < json_attribute.length(); k++) {
                                        // Created per attribute but kept only for a "Rencana"
                                        // attribute, and kept even when that attribute has no
                                        // children or no files, so every Rencana takes its place
                                        // in temp_files.
                                        List<String> temp_files_2 = new ArrayList<>();
                                        JSONObject json_attr_data = new JSONObject(json_attribute.getString(k));
                                        // Each child of a "Rencana" attribute is sorted into a
                                        // list by its name, so the lists fill in the order the
                                        // children appear in the response.
                                        if (json_attr_data.getString("name").equals("Rencana")) {
                                            if (json_attr_data.has("children") && !json_attr_data.isNull("children")) {
                                                JSONArray json_child = new JSONArray(json_attr_data.getString("children"));
                                                for (int l = 0; l < json_child.length(); l++) {
                                                    JSONObject json_child_data = new JSONObject(json_child.getString(l));
                                                    Log.d("child1", json_child_data.getString("name"));
                                                    if (json_child_data.getString("name").equals("What - Penyebab Masalah")) {
                                                        tempRencana.add(json_child_data.getString("value"));
                                                    }
                                                    if (json_child_data.getString("name").equals("What - Ide Perbaikan")) {
                                                        what.add(json_child_data.getString("value"));
                                                    }
                                                    if (json_child_data.getString("name").equals("Why - Alasan Perbaikan")) {
                                                        why.add(json_child_data.getString("value"));
                                                    }
                                                    if (json_child_data.getString("name").equals("Who - PIC")) {
                                                        who.add(json_child_data.getString("value"));
                                                    }
                                                    if (json_child_data.getString("name").equals("When - Waktu Rencana")) {
                                                        when.add(json_child_data.getString("value"));
                                                    }
                                                    if (json_child_data.getString("name").equals("Where - Lokasi Perbaikan")) {
                                                        where.add(json_child_data.getString("value"));
                                                    }
                                                    if (json_child_data.getString("name").equals("How - Cara Perbaikan")) {
                                                        how.add(json_child_data.getString("value"));
                                                    }
                                                    if (json_child_data.getString("name").equals("How Much - Biaya")) {
                                                        how_much.add(json_child_data.getString("value"));
                                                    }
                                                    // Only entries of type "file" with a non-empty value
                                                    // are kept; their order becomes the order the files
                                                    // are listed in the row.
                                                    if (json_child_data.getString("name").equals("File") && json_child_data.has("children")) {
                                                        JSONArray json_file_child = new JSONArray(json_child_data.getString("children"));
                                                        for (int m = 0; m < json_file_child.length(); m++) {
                                                            JSONObject json_file_child_data = new JSONObject(json_file_child.getString(m));
                                                            if (json_file_child_data.getString("type").equals("file") && !json_file_child_data.getString("value").equals("")) {
                                                                temp_files_2.add(json_file_child_data.getString("value"));
                                                            }
                                                        }
                                                    }
                                                }

                                            }
                                            temp_files.add(temp_files_2);
                                        }
                                    }
                                }
                            }
                        }

                    }

                    // generateData must run before restoreFilesByRencana. It creates the list_files and
                    // layout_files entries that assignFile writes into by row index. Each
                    // fitToRowCount(...) call pads or cuts a list to the row count.
                    generateData(rencana.size(), rencana, fitToRowCount(rencana.size(), what), fitToRowCount(rencana.size(), why), fitToRowCount(rencana.size(), who), fitToRowCount(rencana.size(), when), fitToRowCount(rencana.size(), where), fitToRowCount(rencana.size(), how), fitToRowCount(rencana.size(), how_much));
                    // Runs after generateData has made an empty file list and container for every
                    // row; it matches rows to saved entries by RCA text and lists the matched
                    // entries' files.
                    restoreFilesByRencana(rencana.size(), temp_files);

                } catch (JSONException e) {
                    // A parse error stops before generateData, so no rows are shown.
                    e.printStackTrace();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // On a network error only the dialog closes; no rows are built.
                        progressDialog.dismiss();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + user.getToken());
                return headers;
            }
        };

        // Everything above only prepares the request; the rows appear when the response arrives.
        getRequestQueue().add(stringRequest);
    }

    /**
     * Same read-back as getDataRevise, but from the draft endpoint for this kaizen and the theme's
     * step, 33 or 37 through checkKaizenStep, whose "data" is an array of forms that each hold
     * substeps. It also clears the file lists and saved-value lists before fetching.
     */
    private void loadDataFromDraft() {
        removeLayoutFile();

        tempRencana.clear();
        what.clear();
        why.clear();
        who.clear();
        who.clear();
        when.clear();
        where.clear();
        how.clear();
        how_much.clear();

        List<List<String>> temp_files = new ArrayList<>();

        URL url = new URL();
        // The step id here must match the "step_id" that createDraft sends for the same theme, or
        // the saved draft is not found.
        String url_get = url.getUrlGetDraftStep(id_kaizen, checkKaizenStep(id_kaizen_theme));
        Log.d("url_draft", url_get);

        SharedPreferencesManager sharedPreferencesManager = SharedPreferencesManager.getInstance(this);
        Users user = sharedPreferencesManager.getUser();

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait");
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, url_get, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    JSONObject json = new JSONObject(response);

                    // The draft endpoint reports "status" rather than "success". As in
                    // getDataRevise, generateData below runs whatever this check says, leaving
                    // empty fields when nothing matched.
                    if (json.getString("status").equals("true") && !json.getString("status").equals(null)) {
                        JSONArray json_array = new JSONArray(json.getString("data"));
                        for (int i = 0; i < json_array.length(); i++) {
                            JSONObject json_data_form = new JSONObject(json_array.getString(i));
                            Log.d("response", json_data_form.toString());
                            JSONArray json_substep = new JSONArray(json_data_form.getString("substeps"));

                            for (int j = 0; j < json_substep.length(); j++) {
                                JSONObject json_substep_object = new JSONObject(json_substep.getString(j));
                                JSONArray json_attribute = new JSONArray(json_substep_object.getString("attributes"));
                                for (int k = 0; k < json_attribute.length(); k++) {
                                    List<String> temp_files_2 = new ArrayList<>();
                                    JSONObject json_attr_data = new JSONObject(json_attribute.getString(k));
                                    // Every form and substep is scanned, and each "Rencana"
                                    // attribute found adds one entry to temp_files, so entries
                                    // from several forms follow one another in response order.
                                    if (json_attr_data.getString("name").equals("Rencana")) {
                                        if (json_attr_data.has("children") && !json_attr_data.isNull("children")) {
                                            JSONArray json_child = new JSONArray(json_attr_data.getString("children"));
                                            for (int l = 0; l < json_child.length(); l++) {
                                                JSONObject json_child_data = new JSONObject(json_child.getString(l));
                                                Log.d("child1", json_child_data.getString("name"));
                                                if (json_child_data.getString("name").equals("What - Penyebab Masalah")) {
                                                    tempRencana.add(json_child_data.getString("value"));
                                                }
                                                if (json_child_data.getString("name").equals("What - Ide Perbaikan")) {
                                                    what.add(json_child_data.getString("value"));
                                                }
                                                if (json_child_data.getString("name").equals("Why - Alasan Perbaikan")) {
                                                    why.add(json_child_data.getString("value"));
                                                }
                                                if (json_child_data.getString("name").equals("Who - PIC")) {
                                                    who.add(json_child_data.getString("value"));
                                                }
                                                if (json_child_data.getString("name").equals("When - Waktu Rencana")) {
                                                    when.add(json_child_data.getString("value"));
                                                }
                                                if (json_child_data.getString("name").equals("Where - Lokasi Perbaikan")) {
                                                    where.add(json_child_data.getString("value"));
                                                }
                                                if (json_child_data.getString("name").equals("How - Cara Perbaikan")) {
                                                    how.add(json_child_data.getString("value"));
                                                }
                                                if (json_child_data.getString("name").equals("How Much - Biaya")) {
                                                    how_much.add(json_child_data.getString("value"));
                                                }
                                                // Here "children" must also be non-null before the
                                                // file entries are read.
                                                if (json_child_data.getString("name").equals("File") && json_child_data.has("children") && !json_child_data.isNull("children")) {
                                                    JSONArray json_file_child = new JSONArray(json_child_data.getString("children"));
                                                    for (int m = 0; m < json_file_child.length(); m++) {
                                                        JSONObject json_file_child_data = new JSONObject(json_file_child.getString(m));
                                                        if (json_file_child_data.getString("type").equals("file") && !json_file_child_data.getString("value").equals("")) {
                                                            temp_files_2.add(json_file_child_data.getString("value"));
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        temp_files.add(temp_files_2);
                                    }
                                }
                            }
                        }
                    }

                    // Draft values reach the rows the same way revision values do: text fields by
                    // the first tempRencana match inside generateLayout, files one-to-one through
                    // restoreFilesByRencana.
                    generateData(rencana.size(), rencana, fitToRowCount(rencana.size(), what), fitToRowCount(rencana.size(), why), fitToRowCount(rencana.size(), who), fitToRowCount(rencana.size(), when), fitToRowCount(rencana.size(), where), fitToRowCount(rencana.size(), how), fitToRowCount(rencana.size(), how_much));
                    restoreFilesByRencana(rencana.size(), temp_files);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        progressDialog.dismiss();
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
     * Builds the row list for themes 6 and 7 from the previous screen's analysis, passed as
     * serialized extras, and then chooses how to fill it. The extras read here must all be
     * present, since list_why_parent, list_is_valid and list_files_parent are indexed without null
     * checks.
     */
    private void setRencana() {
        rencana.clear();

        problem = getIntent().getStringExtra("problem");
        list_category = (ArrayList<String>) getIntent().getSerializableExtra("list_category");
        list_cause = (ArrayList<List<String>>) getIntent().getSerializableExtra("list_cause");
        list_is_valid = (ArrayList<List<String>>) getIntent().getSerializableExtra("list_valid");
        list_why_parent = (ArrayList<List<List<String>>>) getIntent().getSerializableExtra("list_why");
        list_c_ver_parent = (ArrayList<List<List<String>>>) getIntent().getSerializableExtra("list_c_ver");

        // Read for the File children of each why in createBody and createDraft; it needs the same
        // [category][cause][why] shape as list_why_parent.
        list_files_parent = (String[][][]) getIntent().getSerializableExtra("list_files");

        Log.d("PROBLEM", problem);

        // A row comes from each cause marked valid ("1") that has at least one why, and it is that
        // cause's last why. For example, a valid cause with whys w1, w2, w3 yields the row w3,
        // while a cause marked "0" or with no whys yields nothing. Rows keep category-then-cause
        // order.
        for (int i = 0; i < list_why_parent.size(); i++) {
            for (int j = 0; j < list_why_parent.get(i).size(); j++) {
                for (int k = 0; k < list_why_parent.get(i).get(j).size(); k++) {
                    if (list_is_valid.get(i).get(j).equals("1")) {
                        if (k == list_why_parent.get(i).get(j).size() - 1) {
                            Log.d("why_value", String.valueOf(i) + "|" + String.valueOf(j) + "|" + String.valueOf(k) + " " + list_why_parent.get(i).get(j).get(k));
                            Log.d("file_value", String.valueOf(i) + "|" + String.valueOf(j) + "|" + String.valueOf(k) + " " + list_files_parent[i][j][k]);
                            rencana.add(list_why_parent.get(i).get(j).get(k));
                        }
                    }
                }
            }
        }

        Log.d("rencana_size", String.valueOf(rencana.size()));

        // The revise and draft paths build rows only when their fetch returns; the plain path
        // builds empty rows at once.
        if (is_revise) {
            getDataRevise();
        }
        else {
            if (draft) {
                Log.d("draft_step4", String.valueOf(draft));
                loadDataFromDraft();
            }
            else {
                generateData(rencana.size(), rencana);
            }
        }
    }

    /**
     * Lists one restored file in row idx: it records the name, adds its view to the row's
     * container and raises the row's count. generateData must already have created row idx in
     * list_files and layout_files.
     */
    private void assignFile(int idx, String filename) {
        list_files.get(idx).add(filename);
        add_layout_file(filename, idx);
        increment_file_count(idx);
    }

    /**
     * Pairs each row with at most one saved entry of equal RCA text, and each saved entry with at
     * most one row, taking the first free match, then lists that entry's files. With rows A, B, A
     * and saved entries A, A, row 0 takes entry 0, row 1 finds none, and row 2 skips the taken
     * entry 0 and takes entry 1. temp_files needs an entry for each matched j.
     */
    private void restoreFilesByRencana(int rencana_size, List<List<String>> temp_files) {
        List<List<String>> temp = new ArrayList<>();

        for (int i = 0; i < rencana.size(); i++) {
            temp.add(new ArrayList());
        }

        if (rencana_size >= temp_files.size()) {
            for (int i = 0; i < temp_files.size(); i++) {
                temp.set(i, temp_files.get(i));
            }
        }
        else {
            for (int i = 0; i < temp.size(); i++) {
                temp.set(i, temp_files.get(i));
            }
        }

        List<Integer> rencana_temp = new ArrayList<>();
        List<Integer> temp_rencana_temp = new ArrayList<>();

        for (int i = 0; i < rencana.size(); i++) {
            for (int j = 0; j < tempRencana.size(); j++) {
                Log.d("list_rencana", String.valueOf(rencana.get(i)));
                if (rencana.get(i).equals(tempRencana.get(j))) {
                    if (!rencana_temp.contains(i) && !temp_rencana_temp.contains(j)) {
                        // The entry's files are listed in the order they were read; text fields
                        // are not touched here.
                        for (int k = 0; k < temp_files.get(j).size(); k++) {
                            assignFile(i, temp_files.get(j).get(k));
                        }

                        // Recording both indices keeps each row and each saved entry to a single
                        // pairing.
                        rencana_temp.add(i);
                        temp_rencana_temp.add(j);

                        for (int k = 0; k < rencana_temp.size(); k++) {
                            Log.d("temp", rencana_temp.get(k) + " | " + String.valueOf(k));
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns a new list of exactly rencana_size strings: data's entries at the same index, then
     * "" for the rest. With 3 rows and data [x] the result is [x, "", ""]; with 1 row and data [x,
     * y] it is [x]. data itself is not changed.
     */
    private List<String> fitToRowCount(int rencana_size, List<String> data) {
        List<String> temp = new ArrayList<>();

        for (int i = 0; i < rencana_size; i++) {
            temp.add("");
        }

        if (rencana_size >= data.size()) {
            for (int i = 0; i < data.size(); i++) {
                temp.set(i, data.get(i));
            }
        }
        else {
            for (int i = 0; i < temp.size(); i++) {
                temp.set(i, data.get(i));
            }
        }

        return temp;
    }

    @Override
    public void onBackPressed() {
        // While the draft dialog is up, back keeps its default behaviour. Otherwise the user is
        // asked whether to save a draft.
        if(dialog.isShowing()) {
            super.onBackPressed();
        } else {
            setAsDraft();
        }
    }

    /**
     * Shows the draft prompt. "No" closes the screen without saving; "Yes" posts the current rows
     * as a draft, and the screen then closes only if the post succeeds. The button listeners are
     * set afresh each time the prompt opens.
     */
    private void setAsDraft() {
        dialog.setContentView(R.layout.layout_draft);
        Button btn_yes = dialog.findViewById(R.id.btn_yes);
        Button btn_no = dialog.findViewById(R.id.btn_no);
        // A transparent window background lets the layout's own background show instead of the
        // dialog's default one.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving without a draft discards whatever was typed and any files listed on this
                // screen.
                dialog.dismiss();
                finish();
            }
        });

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                URL url = new URL();
                String completed_url = url.getUrlCreateDraftStep();
                // The draft body is built from the fields as they are when "Yes" is tapped.
                postDraft(completed_url, createDraft(id_kaizen_theme));
            }
        });
    }

    /**
     * Posts a draft body as JSON with OkHttp. The callbacks run on OkHttp's thread, so toasts go
     * through backgroundThreadShortToast and finishing goes through runOnUiThread. After a network
     * failure or a non-2xx answer the screen stays open with its rows intact.
     */
    public void postDraft(String url, JSONObject postData) {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Submitting", "Please Wait", true);

        SharedPreferencesManager sharedPreferencesManager = SharedPreferencesManager.getInstance(this);
        Users user = sharedPreferencesManager.getUser();

        // Not cancelable, so the user waits for the request; the failure callback and both
        // response branches dismiss it.
        progressDialog.setCancelable(false);
        progressDialog.show();

        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");

        OkHttpClient client = new OkHttpClient();
        // RequestBody.create(MediaType, String) encodes the JSON text in the media type's charset,
        // UTF-8 here.
        RequestBody body = RequestBody.create(mediaType, postData.toString());
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .addHeader("content-type", "application/json; charset=utf-8")
                .header("Authorization", "Bearer " + user.getToken())
                .build();

        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("response", call.request().body().toString());
                backgroundThreadShortToast(getApplicationContext(), "Error while saving draft");
                progressDialog.dismiss();
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                // The body is read before the status check so it is logged either way; string()
                // reads it fully and closes it.
                String mMessage = response.body().string();
                Log.d("response", mMessage);
                // isSuccessful means a 2xx status; anything else leaves the screen open for
                // another try.
                if (!response.isSuccessful()) {
                    backgroundThreadShortToast(getApplicationContext(), "Error while saving draft");
                    progressDialog.dismiss();
                    return;
                }
                backgroundThreadShortToast(getApplicationContext(), "Draft successfully saved");
                progressDialog.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On success, the step 3 screens held in static fields are closed along
                        // with this one, when they were opened (themes 1 and 2 start this screen
                        // directly).
                        if (StepSGIA3_1Activity.step_sgia_3_1 != null) StepSGIA3_1Activity.step_sgia_3_1.finish();
                        if (StepSGIA3_2Activity.step_sgia_3_2 != null) StepSGIA3_2Activity.step_sgia_3_2.finish();
                        finish();
                    }
                });
            }
        });

    }

    /**
     * Wires back, save-draft and submit. The back icon goes through onBackPressed, so it also
     * shows the draft prompt.
     */
    private void setOnClick() {
        // BACK
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Saves a draft without asking; on success the screen closes just as after a submit.
        btn_save_draft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                URL url = new URL();
                String completed_url = url.getUrlCreateDraftStep();
                postDraft(completed_url, createDraft(id_kaizen_theme));
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fields are checked in row order and field order, and the first empty one gets
                // the error and the focus; nothing is sent until every field is filled. The
                // off-screen file field always holds "-", and the date field, which cannot be
                // typed in, must have been set through the date picker.
                for (int i = 0; i < list_entity.size(); i++) {
                    for (int j = 0; j < list_entity.get(i).size(); j++) {
                        if (list_entity.get(i).get(j).getText().toString().equals("")) {
                            list_entity.get(i).get(j).setError("This field cannot be empty");
                            list_entity.get(i).get(j).requestFocus();
                            return;
                        }
                        else {
                            Log.d("value " + String.valueOf(i) + " | " + String.valueOf(j), list_entity.get(i).get(j).getText().toString());
                        }
                    }
                }

                // Themes other than 6 and 7 send the flat body from getDataKaizen; themes 6 and 7
                // send the nested tree from createBody, which also repeats the previous analysis.
                // Both go to the kaizen's "/steps" URL.
                if (id_kaizen_theme != 6 && id_kaizen_theme != 7) {
                    URL url = new URL();
                    String insert_data_url = url.getUrlKaizen() + String.valueOf(id_kaizen) + "/steps";
                    postData(insert_data_url, getDataKaizen());
                }
                else {
                    JSONObject body = createBody(id_kaizen_theme);
                    URL url = new URL();
                    String completed_url = url.getUrlKaizen() + String.valueOf(id_kaizen) + "/steps";
                    postData(completed_url, createBody(id_kaizen_theme));
                }
            }
        });
    }

    /**
     * Builds the submit body for themes 6 and 7: a step whose first substep repeats the problem
     * and its cause analysis from the extras, and whose second substep holds one entry per row
     * with its nine fields. The ids start as theme 6's set and are swapped for theme 7's below.
     * array_list_files is refilled from list_files first, so files added or removed since the last
     * build are included.
     */
    private JSONObject createBody(int id_kaizen_theme) {
        int id_steps = 33;

        int[] id_attribute = {157, 177, 178, 179, 180, 181, 182, 183, 184, 185};
        int id_substep = 22;
        int[] id_why = {8, 9};
        int id_rencana = 12;
        int[] id_file = {2, 3, 4};
        int[] id_rencana_master = {103, 104};
        int[] id_masalah_master = {247, 249};
        int[] id_masalah = {72, 73, 74, 75, 76, 77};

        // Every slot is cleared first, so a file removed since the last build does not linger in a
        // slot that list_files no longer fills. With five slots per row, each row of list_files
        // must hold at most five names.
        for (int j = 0; j < array_list_files.length; j++) {
            for (int k = 0; k < array_list_files[0].length; k++) {
                array_list_files[j][k] = "";
            }
        }

        for (int i = 0; i < list_files.size(); i++) {
            for (int j = 0; j < list_files.get(i).size(); j++) {
                array_list_files[i][j] = list_files.get(i).get(j);
            }
        }

        // Theme 7 replaces each id set with its own; theme 6 keeps the set declared above.
        if (id_kaizen_theme == 7) {
            id_steps = 37;
            int[] id_temp_attribute = {222, 242, 243, 244, 245, 246, 247, 248, 249, 250};
            id_attribute = id_temp_attribute;

            int id_temp_substep = 31;
            id_substep = id_temp_substep;

            int[] id_temp_why = {10, 15};
            id_why = id_temp_why;

            int id_temp_rencana = 13;
            id_rencana = id_temp_rencana;

            int[] id_temp_file = {5, 6, 7};
            id_file = id_temp_file;

            int[] id_temp_rencana_master = {111, 112};
            id_rencana_master = id_temp_rencana_master;

            int[] id_temp_masalah_master = {274, 276};
            id_masalah_master = id_temp_masalah_master;

            int[] id_temp_masalah = {96, 97, 98, 99, 100, 101};
            id_masalah = id_temp_masalah;
        }

        JSONArray jsonArray_problem = new JSONArray();
        // One object per category, labelled with the category and given id_masalah[i]; id_masalah
        // has six entries, so at most six categories can be sent. Its children are Cause objects,
        // each holding a Reason, whose children are one Problem per why, and a Valid flag.
        for (int i = 0; i < list_why_parent.size(); i++) {
            JSONObject whyObj = new JSONObject();
            try {
                whyObj.put("id", id_masalah[i]);
                whyObj.put("label", list_category.get(i));
                whyObj.put("type", "");
                whyObj.put("value", "");

                Log.d("listcategory", list_category.get(i));

                JSONArray jsonArray_rencana = new JSONArray();

                int whys = 0;

                for (int j = 0; j < list_why_parent.get(i).size(); j++) {
                    JSONObject rencanaObj = null;

                    Log.d("cause value", list_cause.get(i).get(j));

                    // A cause of "-" is left out entirely, whys and all.
                    if (!list_cause.get(i).get(j).equals("-")) {
                        rencanaObj = new JSONObject();
                        rencanaObj.put("id", id_substep);
                        rencanaObj.put("label", "Cause");
                        rencanaObj.put("type", "text");
                        rencanaObj.put("value", list_cause.get(i).get(j));
                        JSONArray jsonArray_subrencana = new JSONArray();

                        JSONObject reasonObj = new JSONObject();
                        reasonObj.put("id", id_why[0]);
                        reasonObj.put("label", "Reason");
                        reasonObj.put("type", "");
                        reasonObj.put("value", "");
                        JSONArray jsonArray_subreason = new JSONArray();

                        Log.d("is_valid", list_is_valid.get(i).get(j));

                        JSONObject validObj = new JSONObject();
                        validObj.put("id", id_why[1]);
                        validObj.put("label", "Valid");
                        validObj.put("type", "text");
                        validObj.put("value", list_is_valid.get(i).get(j));

                        // whys counts causes in this category that have at least one why; below it
                        // decides whether the category keeps a "children" key.
                        if (list_why_parent.get(i).get(j).size() != 0) {
                            whys++;
                        }

                        // Each why becomes a Problem with three children read at the same
                        // [i][j][k]: the why text, its C-Ver text and the file name from
                        // list_files_parent. A cause with two whys ends with two Problems under
                        // its Reason.
                        for (int k = 0; k < list_why_parent.get(i).get(j).size(); k++) {
                            JSONArray jsonArray_why = new JSONArray();

                            Log.d("Problem", String.valueOf(k));
                            Log.d("nilai why", list_why_parent.get(i).get(j).get(k));
                            Log.d("nilai c_ver", list_c_ver_parent.get(i).get(j).get(k));

                            JSONObject problemObj = new JSONObject();
                            problemObj.put("id", id_rencana);
                            problemObj.put("label", "Problem");
                            problemObj.put("type", "");
                            problemObj.put("value", "");

                            JSONObject whyObject = new JSONObject();
                            whyObject.put("id", id_file[0]);
                            whyObject.put("name", "Why");
                            whyObject.put("type", "text");
                            whyObject.put("value", list_why_parent.get(i).get(j).get(k));
                            jsonArray_why.put(whyObject);


                            JSONObject c_verObj = new JSONObject();
                            c_verObj.put("id", id_file[1]);
                            c_verObj.put("name", "C-Ver");
                            c_verObj.put("type", "text");
                            c_verObj.put("value", list_c_ver_parent.get(i).get(j).get(k));
                            jsonArray_why.put(c_verObj);

                            JSONObject fileObj = new JSONObject();
                            fileObj.put("id", id_file[2]);
                            fileObj.put("name", "File");
                            fileObj.put("type", "file");
                            fileObj.put("value", list_files_parent[i][j][k]);
                            jsonArray_why.put(fileObj);

                            problemObj.put("children", jsonArray_why);
                            jsonArray_subreason.put(problemObj);
                            // The same growing array is set as the Reason's children on each pass;
                            // a cause with no whys leaves the Reason without a "children" key.
                            reasonObj.put("children", jsonArray_subreason);
                        }
                        jsonArray_subrencana.put(reasonObj);
                        jsonArray_subrencana.put(validObj);
                        rencanaObj.put("children", jsonArray_subrencana);
                        jsonArray_rencana.put(rencanaObj);
                    }
                }

                // JSONObject.put with a null value removes the key, so a category with no counted
                // whys is sent without "children". For example, causes "-" and one with no whys
                // leave whys at 0.
                if (whys != 0) {
                    whyObj.put("children", jsonArray_rencana);
                }
                else {
                    whyObj.put("children", null);
                }
                jsonArray_problem.put(whyObj);
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }

        JSONArray jsonArray_subrencana = new JSONArray();
        JSONObject subrencanaObj = new JSONObject();
        JSONObject rencanamasterObj = new JSONObject();
        JSONArray jsonArray_masalahmaster = new JSONArray();
        JSONArray jsonArray_rencanamaster = new JSONArray();
        JSONArray jsonArray_substep = new JSONArray();
        JSONObject subsubstep = new JSONObject();
        JSONObject substep = new JSONObject();
        JSONObject postBody = new JSONObject();
        JSONObject base = new JSONObject();

        try {
            // The problem text heads the first substep, with the category tree as its children.
            subrencanaObj.put("id", id_attribute[0]);
            subrencanaObj.put("label", "Masalah");
            subrencanaObj.put("type", "text");
            subrencanaObj.put("value", problem);
            subrencanaObj.put("children", jsonArray_problem);
            jsonArray_subrencana.put(subrencanaObj);

            // One entry per row of list_entity; rencana must have at least as many entries, since
            // row i's value is rencana.get(i).
            for (int i = 0; i < list_entity.size(); i++) {
                JSONObject rencanaObj = new JSONObject();
                rencanaObj.put("id", id_masalah_master[1]);
                rencanaObj.put("type", "text");
                rencanaObj.put("value", rencana.get(i));
                JSONArray jsonArray_rencana = new JSONArray();

                for (int j = 0; j < list_entity.get(i).size(); j++) {
                    JSONObject attrObj = new JSONObject();
                    // Index 0 of id_attribute belongs to "Masalah" above, so field j uses index j
                    // + 1; the ten ids cover "Masalah" and the nine fields.
                    attrObj.put("id", id_attribute[j + 1]);
                    attrObj.put("name", attribute_name[j]);

                    // The last field is the off-screen file placeholder: its text is not sent, and
                    // the row's non-empty file slots go as children instead, each with id
                    // id_masalah[5].
                    if (j == list_entity.get(i).size() - 1) {
                        attrObj.put("type", "label");
                        attrObj.put("value", "");

                        JSONArray files_attr = new JSONArray();

                        for (int k = 0; k < array_list_files[i].length; k++) {
                            if (!array_list_files[i][k].equals("")) {
                                JSONObject file_child = new JSONObject();
                                try {
                                    file_child.put("id", id_masalah[5]);
                                    file_child.put("type", "file");
                                    file_child.put("value", array_list_files[i][k]);
                                    files_attr.put(file_child);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        attrObj.put("children", files_attr);
                    }
                    else {
                        attrObj.put("type", "text");
                        attrObj.put("value", list_entity.get(i).get(j).getText().toString());
                    }
                    jsonArray_rencana.put(attrObj);
                }
                rencanaObj.put("children", jsonArray_rencana);
                jsonArray_rencanamaster.put(rencanaObj);
            }

            // The label object wraps the Masalah tree; it becomes the only attribute of the first
            // substep, while the row entries form the attributes of the second.
            rencanamasterObj.put("id", id_masalah_master[0]);
            rencanamasterObj.put("type", "label");
            rencanamasterObj.put("value", "");
            rencanamasterObj.put("children", jsonArray_subrencana);
            jsonArray_masalahmaster.put(rencanamasterObj);

            subsubstep.put("id", id_rencana_master[0]);
            subsubstep.put("attributes", jsonArray_masalahmaster);
            jsonArray_substep.put(subsubstep);

            substep.put("id", id_rencana_master[1]);
            substep.put("attributes", jsonArray_rencanamaster);
            jsonArray_substep.put(substep);

            // The step id is 33 for theme 6 and 37 for theme 7, the same pair checkKaizenStep and
            // createDraft use.
            postBody.put("id", id_steps);
            postBody.put("substeps", jsonArray_substep);

            // "step" is put last, so an error anywhere above leaves base empty.
            base.put("step", postBody);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("body", base.toString());

        return base;
    }

    /**
     * Builds the same tree as the submit, plus top-level "id" and "step_id" naming the kaizen and
     * step for the draft endpoint: getDataKaizen's under id_step for themes other than 6 and 7,
     * else createBody's. The step ids here (33, or 37 for theme 7) match what checkKaizenStep
     * uses when the draft is loaded.
     */
    private JSONObject createDraft(int id_kaizen_theme) {
        // Themes other than 6 and 7 reuse the submit body and add the kaizen id and the id_step
        // field, which checkThemeIdKaizen set from the theme.
        if (id_kaizen_theme != 6 && id_kaizen_theme != 7) {
            JSONObject base = getDataKaizen();
            try {
                base.put("id", id_kaizen);
                base.put("step_id", id_step);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return base;
        }

        // From here on the body is built exactly as in createBody, with the same theme 7 swap and
        // the same refresh of array_list_files, so a change to one builder must be mirrored in the
        // other to keep drafts and submits alike.
        int id_steps = 33;

        int[] id_attribute = {157, 177, 178, 179, 180, 181, 182, 183, 184, 185};
        int id_substep = 22;
        int[] id_why = {8, 9};
        int id_rencana = 12;
        int[] id_file = {2, 3, 4};
        int[] id_rencana_master = {103, 104};
        int[] id_masalah_master = {247, 249};
        int[] id_masalah = {72, 73, 74, 75, 76, 77};

        // Same slot reset as in createBody, so a draft never carries a file that was removed from
        // list_files.
        for (int j = 0; j < array_list_files.length; j++) {
            for (int k = 0; k < array_list_files[0].length; k++) {
                array_list_files[j][k] = "";
            }
        }

        for (int i = 0; i < list_files.size(); i++) {
            for (int j = 0; j < list_files.get(i).size(); j++) {
                array_list_files[i][j] = list_files.get(i).get(j);
            }
        }

        if (id_kaizen_theme == 7) {
            id_steps = 37;
            int[] id_temp_attribute = {222, 242, 243, 244, 245, 246, 247, 248, 249, 250};
            id_attribute = id_temp_attribute;

            int id_temp_substep = 31;
            id_substep = id_temp_substep;

            int[] id_temp_why = {10, 15};
            id_why = id_temp_why;

            int id_temp_rencana = 13;
            id_rencana = id_temp_rencana;

            int[] id_temp_file = {5, 6, 7};
            id_file = id_temp_file;

            int[] id_temp_rencana_master = {111, 112};
            id_rencana_master = id_temp_rencana_master;

            int[] id_temp_masalah_master = {274, 276};
            id_masalah_master = id_temp_masalah_master;

            int[] id_temp_masalah = {96, 97, 98, 99, 100, 101};
            id_masalah = id_temp_masalah;
        }

        JSONArray jsonArray_problem = new JSONArray();
        for (int i = 0; i < list_why_parent.size(); i++) {
            JSONObject whyObj = new JSONObject();
            try {
                // Categories past the sixth would have no id in id_masalah, as in createBody.
                whyObj.put("id", id_masalah[i]);
                whyObj.put("label", list_category.get(i));
                whyObj.put("type", "");
                whyObj.put("value", "");

                Log.d("listcategory", list_category.get(i));

                JSONArray jsonArray_rencana = new JSONArray();

                int whys = 0;

                for (int j = 0; j < list_why_parent.get(i).size(); j++) {
                    JSONObject rencanaObj = null;

                    Log.d("cause value", list_cause.get(i).get(j));

                    // As in createBody, a cause of "-" is skipped with all of its whys.
                    if (!list_cause.get(i).get(j).equals("-")) {
                        rencanaObj = new JSONObject();
                        rencanaObj.put("id", id_substep);
                        rencanaObj.put("label", "Cause");
                        rencanaObj.put("type", "text");
                        rencanaObj.put("value", list_cause.get(i).get(j));
                        JSONArray jsonArray_subrencana = new JSONArray();

                        JSONObject reasonObj = new JSONObject();
                        reasonObj.put("id", id_why[0]);
                        reasonObj.put("label", "Reason");
                        reasonObj.put("type", "");
                        reasonObj.put("value", "");
                        JSONArray jsonArray_subreason = new JSONArray();

                        Log.d("is_valid", list_is_valid.get(i).get(j));

                        JSONObject validObj = new JSONObject();
                        validObj.put("id", id_why[1]);
                        validObj.put("label", "Valid");
                        validObj.put("type", "text");
                        validObj.put("value", list_is_valid.get(i).get(j));

                        if (list_why_parent.get(i).get(j).size() != 0) {
                            whys++;
                        }

                        for (int k = 0; k < list_why_parent.get(i).get(j).size(); k++) {
                            JSONArray jsonArray_why = new JSONArray();

                            Log.d("Problem", String.valueOf(k));
                            Log.d("nilai why", list_why_parent.get(i).get(j).get(k));
                            Log.d("nilai c_ver", list_c_ver_parent.get(i).get(j).get(k));

                            JSONObject problemObj = new JSONObject();
                            problemObj.put("id", id_rencana);
                            problemObj.put("label", "Problem");
                            problemObj.put("type", "");
                            problemObj.put("value", "");

                            JSONObject whyObject = new JSONObject();
                            whyObject.put("id", id_file[0]);
                            whyObject.put("name", "Why");
                            whyObject.put("type", "text");
                            whyObject.put("value", list_why_parent.get(i).get(j).get(k));
                            jsonArray_why.put(whyObject);


                            JSONObject c_verObj = new JSONObject();
                            c_verObj.put("id", id_file[1]);
                            c_verObj.put("name", "C-Ver");
                            c_verObj.put("type", "text");
                            c_verObj.put("value", list_c_ver_parent.get(i).get(j).get(k));
                            jsonArray_why.put(c_verObj);

                            JSONObject fileObj = new JSONObject();
                            fileObj.put("id", id_file[2]);
                            fileObj.put("name", "File");
                            fileObj.put("type", "file");
                            fileObj.put("value", list_files_parent[i][j][k]);
                            jsonArray_why.put(fileObj);

                            problemObj.put("children", jsonArray_why);
                            jsonArray_subreason.put(problemObj);
                            reasonObj.put("children", jsonArray_subreason);
                        }
                        jsonArray_subrencana.put(reasonObj);
                        jsonArray_subrencana.put(validObj);
                        rencanaObj.put("children", jsonArray_subrencana);
                        jsonArray_rencana.put(rencanaObj);
                    }
                }

                // With no counted whys the "children" key is removed, matching the submit body.
                if (whys != 0) {
                    whyObj.put("children", jsonArray_rencana);
                }
                else {
                    whyObj.put("children", null);
                }
                jsonArray_problem.put(whyObj);
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }

        JSONArray jsonArray_subrencana = new JSONArray();
        JSONObject subrencanaObj = new JSONObject();
        JSONObject rencanamasterObj = new JSONObject();
        JSONArray jsonArray_masalahmaster = new JSONArray();
        JSONArray jsonArray_rencanamaster = new JSONArray();
        JSONArray jsonArray_substep = new JSONArray();
        JSONObject subsubstep = new JSONObject();
        JSONObject substep = new JSONObject();
        JSONObject postBody = new JSONObject();
        JSONObject base = new JSONObject();

        try {
            subrencanaObj.put("id", id_attribute[0]);
            subrencanaObj.put("label", "Masalah");
            subrencanaObj.put("type", "text");
            subrencanaObj.put("value", problem);
            subrencanaObj.put("children", jsonArray_problem);
            jsonArray_subrencana.put(subrencanaObj);

            // Rows are read from the live EditTexts, so the draft holds exactly what is on screen,
            // empty fields included; drafts skip the submit check.
            for (int i = 0; i < list_entity.size(); i++) {
                JSONObject rencanaObj = new JSONObject();
                rencanaObj.put("id", id_masalah_master[1]);
                rencanaObj.put("type", "text");
                rencanaObj.put("value", rencana.get(i));
                JSONArray jsonArray_rencana = new JSONArray();

                for (int j = 0; j < list_entity.get(i).size(); j++) {
                    JSONObject attrObj = new JSONObject();
                    attrObj.put("id", id_attribute[j + 1]);
                    attrObj.put("name", attribute_name[j]);

                    if (j == list_entity.get(i).size() - 1) {
                        attrObj.put("type", "label");
                        attrObj.put("value", "");

                        JSONArray files_attr = new JSONArray();

                        for (int k = 0; k < array_list_files[i].length; k++) {
                            if (!array_list_files[i][k].equals("")) {
                                JSONObject file_child = new JSONObject();
                                try {
                                    file_child.put("id", id_masalah[5]);
                                    file_child.put("type", "file");
                                    file_child.put("value", array_list_files[i][k]);
                                    files_attr.put(file_child);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        attrObj.put("children", files_attr);
                    }
                    else {
                        attrObj.put("type", "text");
                        attrObj.put("value", list_entity.get(i).get(j).getText().toString());
                    }
                    jsonArray_rencana.put(attrObj);
                }
                rencanaObj.put("children", jsonArray_rencana);
                jsonArray_rencanamaster.put(rencanaObj);
            }

            rencanamasterObj.put("id", id_masalah_master[0]);
            rencanamasterObj.put("type", "label");
            rencanamasterObj.put("value", "");
            rencanamasterObj.put("children", jsonArray_subrencana);
            jsonArray_masalahmaster.put(rencanamasterObj);

            subsubstep.put("id", id_rencana_master[0]);
            subsubstep.put("attributes", jsonArray_masalahmaster);
            jsonArray_substep.put(subsubstep);

            substep.put("id", id_rencana_master[1]);
            substep.put("attributes", jsonArray_rencanamaster);
            jsonArray_substep.put(substep);

            postBody.put("id", id_steps);
            postBody.put("substeps", jsonArray_substep);

            // The kaizen id and the step id go beside "step" at the top, where the draft endpoint
            // reads them; "step_id" repeats the id set inside "step".
            base.put("id", id_kaizen);
            base.put("step_id", id_steps);
            base.put("step", postBody);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("body", base.toString());

        return base;
    }

    /**
     * Posts a finished step as JSON with OkHttp the same way postDraft posts a draft; only the
     * messages differ. A failure keeps the screen and its rows so the user can submit again.
     */
    public void postData(String url, JSONObject postData) {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Loading", "Please Wait", true);

        SharedPreferencesManager sharedPreferencesManager = SharedPreferencesManager.getInstance(this);
        Users user = sharedPreferencesManager.getUser();

        progressDialog.setCancelable(false);
        progressDialog.show();

        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");

        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(mediaType, postData.toString());
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .addHeader("content-type", "application/json; charset=utf-8")
                .header("Authorization", "Bearer " + user.getToken())
                .build();

        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("response", call.request().body().toString());
                backgroundThreadShortToast(getApplicationContext(),"Error while inserting kaizen data");
                progressDialog.dismiss();
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                String mMessage = response.body().string();
                Log.d("response", mMessage);
                // Any non-2xx status counts as a failure, with the body only logged.
                if (!response.isSuccessful()) {
                    backgroundThreadShortToast(getApplicationContext(),"Error while inserting kaizen data");
                    progressDialog.dismiss();
                    return;
                }
                backgroundThreadShortToast(getApplicationContext(),"Kaizen data successfully inserted");
                progressDialog.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // As in postDraft, both step 3 screens are closed through their static
                        // references before this one finishes, when they were opened (themes 1
                        // and 2 start this screen directly).
                        if (StepSGIA3_1Activity.step_sgia_3_1 != null) StepSGIA3_1Activity.step_sgia_3_1.finish();
                        if (StepSGIA3_2Activity.step_sgia_3_2 != null) StepSGIA3_2Activity.step_sgia_3_2.finish();
                        finish();
                    }
                });
            }
        });

    }

    /**
     * Shows a short toast from any thread by posting it to the main looper, which OkHttp callbacks
     * need because they run off the main thread. A null context or message shows nothing.
     */
    public static void backgroundThreadShortToast(final Context context, final String msg) {
        if (context != null && msg != null) {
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
     * Rebuilds the form with one empty row per entry of rencana. The views, list_entity and
     * layout_files are cleared and file_count and array_list_files are resized, but list_files
     * only gets rencana_size new lists appended; the reload paths clear it through
     * removeLayoutFile first so row i maps to list_files.get(i).
     */
    private void generateData(int rencana_size, List<String> rencana) {
        layout_rca.removeAllViews();
        list_entity.clear();
        layout_files.clear();

        for (int i = 0; i < rencana_size; i++) {
            List<String> file_list = new ArrayList<>();
            list_files.add(file_list);
        }

        // A new array starts every row at 0; earlier counts are dropped.
        file_count = new int[rencana_size];

        // Five slots per row, all "" so the request builders can skip empty slots with equals("").
        array_list_files = new String[rencana_size][5];
        for (int i = 0; i < array_list_files.length; i++) {
            for (int j = 0; j < array_list_files[0].length; j++) {
                array_list_files[i][j] = "";
            }
        }

        // generateLayout appends to list_entity and layout_files, so rows must be built in index
        // order for position and list index to agree.
        for (int i = 0; i < rencana_size; i++) {
            generateLayout(i, rencana.get(i));
        }
    }

    /**
     * Same as the other overload, except fields are prefilled from saved data. rencana and each
     * list must have at least rencana_size entries; fitToRowCount() guarantees that for the lists.
     */
    private void generateData(int rencana_size, List<String> rencana, List<String> what, List<String> why, List<String> who, List<String> when, List<String> where, List<String> how, List<String> how_much) {
        // Clears the same state as the other overload; layout_rca loses every view, including
        // those of earlier rows.
        layout_rca.removeAllViews();
        list_entity.clear();
        layout_files.clear();

        for (int i = 0; i < rencana_size; i++) {
            List<String> file_list = new ArrayList<>();
            list_files.add(file_list);
        }

        file_count = new int[rencana_size];

        array_list_files = new String[rencana_size][5];
        for (int i = 0; i < array_list_files.length; i++) {
            for (int j = 0; j < array_list_files[0].length; j++) {
                array_list_files[i][j] = "";
            }
        }

        // Only rencana.get(i) shapes the row itself; the field text comes from matching the RCA
        // text against tempRencana inside generateLayout.
        for (int i = 0; i < rencana_size; i++) {
            generateLayout(i, rencana.get(i), what.get(i), why.get(i), who.get(i), when.get(i), where.get(i), how.get(i), how_much.get(i));
            Log.d("location", where.get(i));
        }
    }

    /**
     * Called by the upload button after do_upload has opened the chooser; the chooser's result
     * arrives later, so code is set by the time uploadFile runs.
     */
    private void set_code(int code) {
        this.code = code;
    }

    private int get_code() {
        return code;
    }

    /**
     * Appends the row for position to layout_rca: a numbered header, then labelled sections for
     * What (read-only RCA text and Ide Perbaikan), WHY, WHO, WHEN (date by picker), WHERE, HOW and
     * HOW MUCH, then an upload button, a size note and an empty container for files. Its nine
     * EditTexts go to list_entity and its container to layout_files, both at index position.
     */
    private void generateLayout(int position, String rencana) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Widths come from raw pixels: on a screen 1080 pixels wide, section titles and the date
        // field get 540 and field labels 270.
        int width_dp_layout = displayMetrics.widthPixels / 2;
        int width_dp_text = displayMetrics.widthPixels / 4;

        // Rows are numbered from 1 on screen, and the same number becomes the upload button's view
        // id.
        int idx = position + 1;

        List<EditText> list_edit_text = new ArrayList<>();
        list_edit_text.clear();

        LinearLayout.LayoutParams layoutParams100_number = new LinearLayout.LayoutParams(100, 100);
        layoutParams100_number.setMargins(0, 10, 0, 10);

        // RCA NUMBER
        TextView rca_number_textview = new TextView(getApplicationContext());
        // A fixed 100 by 100 pixel circle holds the row number, followed by a 2-pixel divider line
        // that fills the rest of the header.
        rca_number_textview.setLayoutParams(layoutParams100_number);
        rca_number_textview.setText(String.valueOf(idx));
        rca_number_textview.setGravity(Gravity.CENTER);
        rca_number_textview.setTextColor(rca_number_textview.getResources().getColor(R.color.colorWhite));
        rca_number_textview.setBackgroundDrawable(rca_number_textview.getResources().getDrawable(R.drawable.ic_circle_solid));

        // VIEW TO LINE
        View view_line = new View(getApplicationContext());
        view_line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
        view_line.setBackgroundColor(Color.parseColor("#B3B3B3"));

        LinearLayout linearLayout_title = new LinearLayout(getApplicationContext());
        linearLayout_title.setGravity(Gravity.CENTER);
        linearLayout_title.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout_title.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // ADD TO LAYOUT
        linearLayout_title.addView(rca_number_textview);
        linearLayout_title.addView(view_line);

        layout_rca.addView(linearLayout_title);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width_dp_layout, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(10, 20, 10, 15);
        layoutParams.gravity = Gravity.LEFT;

        // WHAT
        TextView what = new TextView(getApplicationContext());
        what.setLayoutParams(layoutParams);
        what.setWidth(width_dp_layout);
        what.setText("What");
        what.setTypeface(what.getTypeface(), Typeface.BOLD);
        what.setTextColor(text_file_name.getTextColors());

        layout_rca.addView(what);

        LinearLayout.LayoutParams layoutRCAParams = new LinearLayout.LayoutParams(width_dp_text, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutRCAParams.setMargins(10, 10, 10, 10);

        // RCA
        TextView rcaText = new TextView(getApplicationContext());
        rcaText.setLayoutParams(layoutRCAParams);
        rcaText.setText("RCA");
        rcaText.setGravity(Gravity.TOP);
        rcaText.setTextColor(text_file_name.getTextColors());

        LinearLayout.LayoutParams layoutEditTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutEditTextParams.setMargins(10, 10, 10, 10);

        EditText rcaEditText = new EditText(getApplicationContext());
        rcaEditText.setLayoutParams(layoutEditTextParams);
        rcaEditText.setText(rencana);
        rcaEditText.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        rcaEditText.setTextColor(getResources().getColor(R.color.colorPrimary));
        // Disabled, so the cause can't be edited, but it still counts in the submit check and is
        // sent as "What - Penyebab Masalah".
        rcaEditText.setEnabled(false);
        rcaEditText.setPadding(20, 20, 20, 20);

        list_edit_text.add(rcaEditText);

        LinearLayout.LayoutParams layoutSubParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutSubParams.setMargins(10, 0, 10, 0);

        LinearLayout subLayout = new LinearLayout(getApplicationContext());
        subLayout.setOrientation(LinearLayout.HORIZONTAL);
        subLayout.setLayoutParams(layoutSubParams);

        subLayout.addView(rcaText);
        subLayout.addView(rcaEditText);

        LinearLayout.LayoutParams layoutParentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // layoutSubParams is one object shared by subLayout above and every label-and-field row
        // built below, so these margins apply to all of them, subLayout included.
        layoutSubParams.setMargins(10, 10, 0 , 10);

        LinearLayout parentLayout = new LinearLayout(getApplicationContext());
        parentLayout.setOrientation(LinearLayout.VERTICAL);
        parentLayout.setLayoutParams(layoutParentParams);

        parentLayout.addView(subLayout);

        // ADD IDE PERBAIKAN
        TextView ide = new TextView(getApplicationContext());
        ide.setLayoutParams(layoutRCAParams);
        ide.setText("Ide Perbaikan");
        ide.setGravity(Gravity.TOP);
        ide.setTextColor(text_file_name.getTextColors());

        EditText ideEditText = new EditText(getApplicationContext());
        ideEditText.setLayoutParams(layoutEditTextParams);
        ideEditText.setHint("Write here...");
        ideEditText.setBackgroundDrawable(getResources().getDrawable(R.drawable.input_shape2));
        ideEditText.setTextColor(getResources().getColor(R.color.colorBlack));
        ideEditText.setPadding(20, 20, 20, 20);

        list_edit_text.add(ideEditText);

        LinearLayout ideLayout = new LinearLayout(getApplicationContext());
        ideLayout.setOrientation(LinearLayout.HORIZONTAL);
        ideLayout.setLayoutParams(layoutSubParams);

        ideLayout.addView(ide);
        ideLayout.addView(ideEditText);

        parentLayout.addView(ideLayout);

        layout_rca.addView(parentLayout);

        // WHY
        TextView why = new TextView(getApplicationContext());
        why.setLayoutParams(layoutParams);
        why.setWidth(width_dp_layout);
        why.setText("WHY");
        why.setTypeface(what.getTypeface(), Typeface.BOLD);
        why.setTextColor(text_file_name.getTextColors());

        layout_rca.addView(why);

        // TUJUAN
        TextView tujuan = new TextView(getApplicationContext());
        tujuan.setLayoutParams(layoutRCAParams);
        tujuan.setText("Tujuan");
        tujuan.setGravity(Gravity.TOP);
        tujuan.setTextColor(text_file_name.getTextColors());

        EditText tujuanEditText = new EditText(getApplicationContext());
        tujuanEditText.setLayoutParams(layoutEditTextParams);
        tujuanEditText.setHint("Write here...");
        tujuanEditText.setBackgroundDrawable(getResources().getDrawable(R.drawable.input_shape2));
        tujuanEditText.setTextColor(getResources().getColor(R.color.colorBlack));
        tujuanEditText.setPadding(20, 20, 20, 20);

        list_edit_text.add(tujuanEditText);

        LinearLayout tujuanLayout = new LinearLayout(getApplicationContext());
        tujuanLayout.setOrientation(LinearLayout.HORIZONTAL);
        tujuanLayout.setLayoutParams(layoutSubParams);

        tujuanLayout.addView(tujuan);
        tujuanLayout.addView(tujuanEditText);

        LinearLayout VLayout = new LinearLayout(getApplicationContext());
        VLayout.setOrientation(LinearLayout.VERTICAL);
        VLayout.setLayoutParams(layoutParentParams);

        VLayout.addView(tujuanLayout);

        layout_rca.addView(VLayout);

        // WHO
        TextView who = new TextView(getApplicationContext());
        who.setLayoutParams(layoutParams);
        who.setWidth(width_dp_layout);
        who.setText("WHO");
        who.setTypeface(what.getTypeface(), Typeface.BOLD);
        who.setTextColor(text_file_name.getTextColors());

        layout_rca.addView(who);

        // PIC
        TextView pic = new TextView(getApplicationContext());
        pic.setLayoutParams(layoutRCAParams);
        pic.setText("PIC");
        pic.setGravity(Gravity.TOP);
        pic.setTextColor(text_file_name.getTextColors());

        EditText picEditText = new EditText(getApplicationContext());
        picEditText.setLayoutParams(layoutEditTextParams);
        picEditText.setHint("Write here...");
        picEditText.setBackgroundDrawable(getResources().getDrawable(R.drawable.input_shape2));
        picEditText.setTextColor(getResources().getColor(R.color.colorBlack));
        picEditText.setPadding(20, 20, 20, 20);

        list_edit_text.add(picEditText);

        LinearLayout picLayout = new LinearLayout(getApplicationContext());
        picLayout.setOrientation(LinearLayout.HORIZONTAL);
        picLayout.setLayoutParams(layoutSubParams);

        picLayout.addView(pic);
        picLayout.addView(picEditText);

        LinearLayout WLayout = new LinearLayout(getApplicationContext());
        WLayout.setOrientation(LinearLayout.VERTICAL);
        WLayout.setLayoutParams(layoutParentParams);

        WLayout.addView(picLayout);

        layout_rca.addView(WLayout);

        // WHEN
        TextView when = new TextView(getApplicationContext());
        when.setLayoutParams(layoutParams);
        when.setWidth(width_dp_layout);
        when.setText("WHEN");
        when.setTypeface(what.getTypeface(), Typeface.BOLD);
        when.setTextColor(text_file_name.getTextColors());

        layout_rca.addView(when);

        // Waktu Rencana
        TextView waktuRencana = new TextView(getApplicationContext());
        waktuRencana.setLayoutParams(layoutRCAParams);
        waktuRencana.setText("Waktu Rencana");
        waktuRencana.setGravity(Gravity.TOP);
        waktuRencana.setTextColor(text_file_name.getTextColors());

        final EditText input_due_date = new EditText(getApplicationContext());
        input_due_date.setLayoutParams(new LinearLayout.LayoutParams(width_dp_layout, LinearLayout.LayoutParams.WRAP_CONTENT));
        input_due_date.setHint("Write here...");
        // Disabled so the date is set only through the calendar icon, which writes the formatted
        // date here.
        input_due_date.setEnabled(false);
        input_due_date.setBackgroundDrawable(getResources().getDrawable(R.drawable.input_shape2));
        input_due_date.setTextColor(getResources().getColor(R.color.colorBlack));
        input_due_date.setPadding(20, 20, 20, 20);

        list_edit_text.add(input_due_date);

        LinearLayout choose_date = new LinearLayout(getApplicationContext());
        choose_date.setGravity(Gravity.CENTER);
        choose_date.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        ImageView img_date = new ImageView(getApplicationContext());
        img_date.setImageDrawable(img_date.getResources().getDrawable(R.drawable.ic_date));
        img_date.setLayoutParams(new LinearLayout.LayoutParams(100, 100));
        img_date.setPadding(0,15,0,0);
        // Each row's icon opens a picker bound to this row's own date field, captured as a final
        // local.
        img_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show_date_picker(input_due_date);
            }
        });

        choose_date.addView(img_date);

        LinearLayout waktuLayout = new LinearLayout(getApplicationContext());
        waktuLayout.setOrientation(LinearLayout.HORIZONTAL);
        waktuLayout.setLayoutParams(layoutSubParams);

        waktuLayout.addView(waktuRencana);
        waktuLayout.addView(input_due_date);
        waktuLayout.addView(choose_date);

        LinearLayout WhenLayout = new LinearLayout(getApplicationContext());
        WhenLayout.setOrientation(LinearLayout.VERTICAL);
        WhenLayout.setLayoutParams(layoutParentParams);

        WhenLayout.addView(waktuLayout);

        layout_rca.addView(WhenLayout);

        // WHERE
        TextView where = new TextView(getApplicationContext());
        where.setLayoutParams(layoutParams);
        where.setWidth(width_dp_layout);
        where.setText("WHERE");
        where.setTypeface(what.getTypeface(), Typeface.BOLD);
        where.setTextColor(text_file_name.getTextColors());

        layout_rca.addView(where);

        // Dimana
        TextView dimana = new TextView(getApplicationContext());
        dimana.setLayoutParams(layoutRCAParams);
        dimana.setText("Dimana");
        dimana.setGravity(Gravity.TOP);
        dimana.setTextColor(text_file_name.getTextColors());

        EditText dimanaEditText = new EditText(getApplicationContext());
        dimanaEditText.setLayoutParams(layoutEditTextParams);
        dimanaEditText.setHint("Write here...");
        dimanaEditText.setBackgroundDrawable(getResources().getDrawable(R.drawable.input_shape2));
        dimanaEditText.setTextColor(getResources().getColor(R.color.colorBlack));
        dimanaEditText.setPadding(20, 20, 20, 20);

        list_edit_text.add(dimanaEditText);

        LinearLayout WhereLayout = new LinearLayout(getApplicationContext());
        WhereLayout.setOrientation(LinearLayout.HORIZONTAL);
        WhereLayout.setLayoutParams(layoutSubParams);

        WhereLayout.addView(dimana);
        WhereLayout.addView(dimanaEditText);

        LinearLayout WLocationLayout = new LinearLayout(getApplicationContext());
        WLocationLayout.setOrientation(LinearLayout.VERTICAL);
        WLocationLayout.setLayoutParams(layoutParentParams);

        WLocationLayout.addView(WhereLayout);

        layout_rca.addView(WLocationLayout);

        // HOW
        TextView how = new TextView(getApplicationContext());
        how.setLayoutParams(layoutParams);
        how.setWidth(width_dp_layout);
        how.setText("HOW");
        how.setTypeface(what.getTypeface(), Typeface.BOLD);
        how.setTextColor(text_file_name.getTextColors());

        layout_rca.addView(how);

        // Cara Perbaikan
        TextView caraPerbaikan = new TextView(getApplicationContext());
        caraPerbaikan.setLayoutParams(layoutRCAParams);
        caraPerbaikan.setText("Cara Perbaikan");
        caraPerbaikan.setGravity(Gravity.TOP);
        caraPerbaikan.setTextColor(text_file_name.getTextColors());

        EditText perbaikanEditText = new EditText(getApplicationContext());
        perbaikanEditText.setLayoutParams(layoutEditTextParams);
        perbaikanEditText.setHint("Write here...");
        perbaikanEditText.setBackgroundDrawable(getResources().getDrawable(R.drawable.input_shape2));
        perbaikanEditText.setTextColor(getResources().getColor(R.color.colorBlack));
        perbaikanEditText.setPadding(20, 20, 20, 20);

        list_edit_text.add(perbaikanEditText);

        LinearLayout perbaikanLayout = new LinearLayout(getApplicationContext());
        perbaikanLayout.setOrientation(LinearLayout.HORIZONTAL);
        perbaikanLayout.setLayoutParams(layoutSubParams);

        perbaikanLayout.addView(caraPerbaikan);
        perbaikanLayout.addView(perbaikanEditText);

        LinearLayout HMLayout = new LinearLayout(getApplicationContext());
        HMLayout.setOrientation(LinearLayout.VERTICAL);
        HMLayout.setLayoutParams(layoutParentParams);

        HMLayout.addView(perbaikanLayout);

        layout_rca.addView(HMLayout);

        // HOW MUCH
        TextView how_much = new TextView(getApplicationContext());
        how_much.setLayoutParams(layoutParams);
        how_much.setWidth(width_dp_layout);
        how_much.setText("HOW MUCH");
        how_much.setTypeface(what.getTypeface(), Typeface.BOLD);
        how_much.setTextColor(text_file_name.getTextColors());

        layout_rca.addView(how_much);

        // Biaya
        TextView biaya = new TextView(getApplicationContext());
        biaya.setLayoutParams(layoutRCAParams);
        biaya.setText("Biaya (Rp)");
        biaya.setGravity(Gravity.TOP);
        biaya.setTextColor(text_file_name.getTextColors());

        final EditText biayaEditText = new EditText(getApplicationContext());
        biayaEditText.setLayoutParams(layoutEditTextParams);
        biayaEditText.setHint("Write here...");
        // TYPE_CLASS_NUMBER brings up a digits-only keyboard; the value is still sent as text.
        biayaEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        biayaEditText.setBackgroundDrawable(getResources().getDrawable(R.drawable.input_shape2));
        biayaEditText.setTextColor(getResources().getColor(R.color.colorBlack));
        biayaEditText.setPadding(20, 20, 20, 20);

        list_edit_text.add(biayaEditText);

        // Never added to the screen. It fills the ninth slot so the row lines up with
        // attribute_name's "File", and its "-" passes the empty check; the request builders send
        // the row's file list in its place.
        EditText edittext_file = new EditText(getApplicationContext());
        edittext_file.setText("-");
        list_edit_text.add(edittext_file);

        LinearLayout biayaLayout = new LinearLayout(getApplicationContext());
        biayaLayout.setOrientation(LinearLayout.HORIZONTAL);
        biayaLayout.setLayoutParams(layoutSubParams);

        biayaLayout.addView(biaya);
        biayaLayout.addView(biayaEditText);

        LinearLayout HMuchLayout = new LinearLayout(getApplicationContext());
        HMuchLayout.setOrientation(LinearLayout.VERTICAL);
        HMuchLayout.setLayoutParams(layoutParentParams);

        HMuchLayout.addView(biayaLayout);

        layout_rca.addView(HMuchLayout);

        // Final copy of position for the click listener, which hands it to do_upload and stores it
        // with set_code.
        final int count_layout = position;

        Button btn_file = new Button(getApplicationContext());
        btn_file.setId(idx);
        btn_file.setLayoutParams(layoutParentParams);
        btn_file.setText(button_upload.getText());
        btn_file.setTextColor(button_upload.getTextColors());
        // The drawable is copied through its constant state and mutated, so each button gets its
        // own instance instead of sharing state with button_upload's background.
        btn_file.setBackgroundDrawable(button_upload.getBackground().getConstantState().newDrawable().mutate());

        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams1.setMargins(20, 20, 20, 20);
        btn_file.setLayoutParams(layoutParams1);

        btn_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // do_upload checks this row's count before opening the chooser; set_code records
                // the row for the upload response.
                do_upload(count_layout);
                set_code(count_layout);
            }
        });

        TextView max = new TextView(getApplicationContext());
        max.setLayoutParams(layoutParams);
        max.setWidth(width_dp_layout);
        // The limit stated here is enforced in onActivityResult, which refuses files over 10000
        // KB.
        max.setText("(Maximum file size is 10 MB)");
        max.setTextColor(biaya.getTextColors());

        max.setTypeface(what.getTypeface(), Typeface.ITALIC);

        LinearLayout layout_files_div = new LinearLayout(getApplicationContext());
        layout_files_div.setOrientation(LinearLayout.VERTICAL);
        layout_files_div.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Added in row order, so layout_files.get(position) is this container; add_layout_file and
        // the remove icon rely on that.
        layout_files.add(layout_files_div);

        LinearLayout filesLayout = new LinearLayout(getApplicationContext());
        LinearLayout.LayoutParams filesParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        filesParams.setMargins(0, 0, 0, 40);
        filesLayout.setOrientation(LinearLayout.VERTICAL);
        filesLayout.setLayoutParams(filesParams);

        filesLayout.addView(btn_file);
        filesLayout.addView(max);
        filesLayout.addView(layout_files_div);

        layout_rca.addView(filesLayout);

        // Added after every view is built, so list_entity.get(position) holds this row's nine
        // fields.
        list_entity.add(list_edit_text);
    }

    /**
     * Builds the same row as the other overload, but fills each editable field from the saved
     * lists. Each field scans tempRencana for the first entry equal to this row's RCA text and
     * takes the saved value at that index from the activity's list, so rows with the same RCA text
     * show the same saved values and rows with no match stay empty.
     */
    private void generateLayout(int position, String rencana, String what, String why, String who, String when, String where, String how, String how_much) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width_dp_layout = displayMetrics.widthPixels / 2;
        int width_dp_text = displayMetrics.widthPixels / 4;

        int idx = position + 1;

        List<EditText> list_edit_text = new ArrayList<>();
        list_edit_text.clear();

        LinearLayout.LayoutParams layoutParams100_number = new LinearLayout.LayoutParams(100, 100);
        layoutParams100_number.setMargins(0, 10, 0, 10);

        // RCA NUMBER
        TextView rca_number_textview = new TextView(getApplicationContext());
        rca_number_textview.setLayoutParams(layoutParams100_number);
        rca_number_textview.setText(String.valueOf(idx));
        rca_number_textview.setGravity(Gravity.CENTER);
        rca_number_textview.setTextColor(rca_number_textview.getResources().getColor(R.color.colorWhite));
        rca_number_textview.setBackgroundDrawable(rca_number_textview.getResources().getDrawable(R.drawable.ic_circle_solid));

        // VIEW TO LINE
        View view_line = new View(getApplicationContext());
        view_line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
        view_line.setBackgroundColor(Color.parseColor("#B3B3B3"));

        LinearLayout linearLayout_title = new LinearLayout(getApplicationContext());
        linearLayout_title.setGravity(Gravity.CENTER);
        linearLayout_title.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout_title.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // ADD TO LAYOUT
        linearLayout_title.addView(rca_number_textview);
        linearLayout_title.addView(view_line);

        layout_rca.addView(linearLayout_title);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width_dp_layout, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(10, 20, 10, 15);
        layoutParams.gravity = Gravity.LEFT;

        // WHAT
        TextView what_textview = new TextView(getApplicationContext());
        what_textview.setLayoutParams(layoutParams);
        what_textview.setWidth(width_dp_layout);
        what_textview.setText("What");
        what_textview.setTypeface(what_textview.getTypeface(), Typeface.BOLD);
        what_textview.setTextColor(text_file_name.getTextColors());

        layout_rca.addView(what_textview);

        LinearLayout.LayoutParams layoutRCAParams = new LinearLayout.LayoutParams(width_dp_text, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutRCAParams.setMargins(10, 10, 10, 10);

        // RCA
        TextView rcaText = new TextView(getApplicationContext());
        rcaText.setLayoutParams(layoutRCAParams);
        rcaText.setText("RCA");
        rcaText.setGravity(Gravity.TOP);
        rcaText.setTextColor(text_file_name.getTextColors());

        LinearLayout.LayoutParams layoutEditTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutEditTextParams.setMargins(10, 10, 10, 10);

        EditText rcaEditText = new EditText(getApplicationContext());
        rcaEditText.setLayoutParams(layoutEditTextParams);
        rcaEditText.setText(rencana);
        rcaEditText.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        rcaEditText.setTextColor(getResources().getColor(R.color.colorPrimary));
        rcaEditText.setEnabled(false);
        rcaEditText.setPadding(20, 20, 20, 20);

        list_edit_text.add(rcaEditText);

        LinearLayout.LayoutParams layoutSubParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutSubParams.setMargins(10, 0, 10, 0);

        LinearLayout subLayout = new LinearLayout(getApplicationContext());
        subLayout.setOrientation(LinearLayout.HORIZONTAL);
        subLayout.setLayoutParams(layoutSubParams);

        subLayout.addView(rcaText);
        subLayout.addView(rcaEditText);

        LinearLayout.LayoutParams layoutParentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // As in the other overload, these margins change the one params object shared by subLayout
        // and the label-and-field rows that follow.
        layoutSubParams.setMargins(10, 10, 0 , 10);

        LinearLayout parentLayout = new LinearLayout(getApplicationContext());
        parentLayout.setOrientation(LinearLayout.VERTICAL);
        parentLayout.setLayoutParams(layoutParentParams);

        parentLayout.addView(subLayout);

        // ADD IDE PERBAIKAN
        TextView ide_textview = new TextView(getApplicationContext());
        ide_textview.setLayoutParams(layoutRCAParams);
        ide_textview.setText("Ide Perbaikan");
        ide_textview.setGravity(Gravity.TOP);
        ide_textview.setTextColor(text_file_name.getTextColors());

        EditText ideEditText = new EditText(getApplicationContext());
        ideEditText.setLayoutParams(layoutEditTextParams);
        ideEditText.setHint("Write here...");
        // values are looked up by matching the RCA text against the saved entries
        for (int j = 0; j < tempRencana.size(); j++) {
            // The break stops at the first equal entry, so later saved entries with the same RCA
            // text never fill this field.
            if (rencana.equals(tempRencana.get(j))) {
                ideEditText.setText(this.what.get(j));
                break;
            }
        }
        ideEditText.setBackgroundDrawable(getResources().getDrawable(R.drawable.input_shape2));
        ideEditText.setTextColor(getResources().getColor(R.color.colorBlack));
        ideEditText.setPadding(20, 20, 20, 20);

        list_edit_text.add(ideEditText);

        LinearLayout ideLayout = new LinearLayout(getApplicationContext());
        ideLayout.setOrientation(LinearLayout.HORIZONTAL);
        ideLayout.setLayoutParams(layoutSubParams);

        ideLayout.addView(ide_textview);
        ideLayout.addView(ideEditText);

        parentLayout.addView(ideLayout);

        layout_rca.addView(parentLayout);

        // WHY
        TextView why_textview = new TextView(getApplicationContext());
        why_textview.setLayoutParams(layoutParams);
        why_textview.setWidth(width_dp_layout);
        why_textview.setText("WHY");
        why_textview.setTypeface(what_textview.getTypeface(), Typeface.BOLD);
        why_textview.setTextColor(text_file_name.getTextColors());

        layout_rca.addView(why_textview);

        // TUJUAN
        TextView tujuan_textview = new TextView(getApplicationContext());
        tujuan_textview.setLayoutParams(layoutRCAParams);
        tujuan_textview.setText("Tujuan");
        tujuan_textview.setGravity(Gravity.TOP);
        tujuan_textview.setTextColor(text_file_name.getTextColors());

        EditText tujuanEditText = new EditText(getApplicationContext());
        tujuanEditText.setLayoutParams(layoutEditTextParams);
        tujuanEditText.setHint("Write here...");
        for (int j = 0; j < tempRencana.size(); j++) {
            if (rencana.equals(tempRencana.get(j))) {
                tujuanEditText.setText(this.why.get(j));
                break;
            }
        }
        tujuanEditText.setBackgroundDrawable(getResources().getDrawable(R.drawable.input_shape2));
        tujuanEditText.setTextColor(getResources().getColor(R.color.colorBlack));
        tujuanEditText.setPadding(20, 20, 20, 20);

        list_edit_text.add(tujuanEditText);

        LinearLayout tujuanLayout = new LinearLayout(getApplicationContext());
        tujuanLayout.setOrientation(LinearLayout.HORIZONTAL);
        tujuanLayout.setLayoutParams(layoutSubParams);

        tujuanLayout.addView(tujuan_textview);
        tujuanLayout.addView(tujuanEditText);

        LinearLayout VLayout = new LinearLayout(getApplicationContext());
        VLayout.setOrientation(LinearLayout.VERTICAL);
        VLayout.setLayoutParams(layoutParentParams);

        VLayout.addView(tujuanLayout);

        layout_rca.addView(VLayout);

        // WHO
        TextView who_textview = new TextView(getApplicationContext());
        who_textview.setLayoutParams(layoutParams);
        who_textview.setWidth(width_dp_layout);
        who_textview.setText("WHO");
        who_textview.setTypeface(what_textview.getTypeface(), Typeface.BOLD);
        who_textview.setTextColor(text_file_name.getTextColors());

        layout_rca.addView(who_textview);

        // PIC
        TextView pic_textview = new TextView(getApplicationContext());
        pic_textview.setLayoutParams(layoutRCAParams);
        pic_textview.setText("PIC");
        pic_textview.setGravity(Gravity.TOP);
        pic_textview.setTextColor(text_file_name.getTextColors());

        EditText picEditText = new EditText(getApplicationContext());
        picEditText.setLayoutParams(layoutEditTextParams);
        picEditText.setHint("Write here...");
        for (int j = 0; j < tempRencana.size(); j++) {
            if (rencana.equals(tempRencana.get(j))) {
                picEditText.setText(this.who.get(j));
                break;
            }
        }
        picEditText.setBackgroundDrawable(getResources().getDrawable(R.drawable.input_shape2));
        picEditText.setTextColor(getResources().getColor(R.color.colorBlack));
        picEditText.setPadding(20, 20, 20, 20);

        list_edit_text.add(picEditText);

        LinearLayout picLayout = new LinearLayout(getApplicationContext());
        picLayout.setOrientation(LinearLayout.HORIZONTAL);
        picLayout.setLayoutParams(layoutSubParams);

        picLayout.addView(pic_textview);
        picLayout.addView(picEditText);

        LinearLayout WLayout = new LinearLayout(getApplicationContext());
        WLayout.setOrientation(LinearLayout.VERTICAL);
        WLayout.setLayoutParams(layoutParentParams);

        WLayout.addView(picLayout);

        layout_rca.addView(WLayout);

        // WHEN
        TextView when_textview = new TextView(getApplicationContext());
        when_textview.setLayoutParams(layoutParams);
        when_textview.setWidth(width_dp_layout);
        when_textview.setText("WHEN");
        when_textview.setTypeface(what_textview.getTypeface(), Typeface.BOLD);
        when_textview.setTextColor(text_file_name.getTextColors());

        layout_rca.addView(when_textview);

        // Waktu Rencana
        TextView waktuRencana_textview = new TextView(getApplicationContext());
        waktuRencana_textview.setLayoutParams(layoutRCAParams);
        waktuRencana_textview.setText("Waktu Rencana");
        waktuRencana_textview.setGravity(Gravity.TOP);
        waktuRencana_textview.setTextColor(text_file_name.getTextColors());

        final EditText input_due_date = new EditText(getApplicationContext());
        input_due_date.setLayoutParams(new LinearLayout.LayoutParams(width_dp_layout, LinearLayout.LayoutParams.WRAP_CONTENT));
        input_due_date.setHint("Write here...");
        for (int j = 0; j < tempRencana.size(); j++) {
            if (rencana.equals(tempRencana.get(j))) {
                input_due_date.setText(this.when.get(j));
                break;
            }
        }
        // Set after the saved text so the date shows but can only be changed through the picker.
        input_due_date.setEnabled(false);
        input_due_date.setBackgroundDrawable(getResources().getDrawable(R.drawable.input_shape2));
        input_due_date.setTextColor(getResources().getColor(R.color.colorBlack));
        input_due_date.setPadding(20, 20, 20, 20);

        list_edit_text.add(input_due_date);

        LinearLayout choose_date = new LinearLayout(getApplicationContext());
        choose_date.setGravity(Gravity.CENTER);
        choose_date.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        ImageView img_date = new ImageView(getApplicationContext());
        img_date.setImageDrawable(img_date.getResources().getDrawable(R.drawable.ic_date));
        img_date.setLayoutParams(new LinearLayout.LayoutParams(100, 100));
        img_date.setPadding(0,15,0,0);
        img_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show_date_picker(input_due_date);
            }
        });

        choose_date.addView(img_date);

        LinearLayout waktuLayout = new LinearLayout(getApplicationContext());
        waktuLayout.setOrientation(LinearLayout.HORIZONTAL);
        waktuLayout.setLayoutParams(layoutSubParams);

        waktuLayout.addView(waktuRencana_textview);
        waktuLayout.addView(input_due_date);
        waktuLayout.addView(choose_date);

        LinearLayout WhenLayout = new LinearLayout(getApplicationContext());
        WhenLayout.setOrientation(LinearLayout.VERTICAL);
        WhenLayout.setLayoutParams(layoutParentParams);

        WhenLayout.addView(waktuLayout);

        layout_rca.addView(WhenLayout);

        // WHERE
        TextView where_textview = new TextView(getApplicationContext());
        where_textview.setLayoutParams(layoutParams);
        where_textview.setWidth(width_dp_layout);
        where_textview.setText("WHERE");
        where_textview.setTypeface(what_textview.getTypeface(), Typeface.BOLD);
        where_textview.setTextColor(text_file_name.getTextColors());

        layout_rca.addView(where_textview);

        // Dimana
        TextView dimana_textview = new TextView(getApplicationContext());
        dimana_textview.setLayoutParams(layoutRCAParams);
        dimana_textview.setText("Dimana");
        dimana_textview.setGravity(Gravity.TOP);
        dimana_textview.setTextColor(text_file_name.getTextColors());

        EditText dimanaEditText = new EditText(getApplicationContext());
        dimanaEditText.setLayoutParams(layoutEditTextParams);
        dimanaEditText.setHint("Write here...");
        for (int j = 0; j < tempRencana.size(); j++) {
            Log.d("tempRencana", tempRencana.get(j));
            Log.d("lokasiRencana " + String.valueOf(j+1), this.where.get(j));
            if (rencana.equals(tempRencana.get(j))) {
                dimanaEditText.setText(this.where.get(j));
                break;
            }
        }
        dimanaEditText.setBackgroundDrawable(getResources().getDrawable(R.drawable.input_shape2));
        dimanaEditText.setTextColor(getResources().getColor(R.color.colorBlack));
        dimanaEditText.setPadding(20, 20, 20, 20);

        list_edit_text.add(dimanaEditText);

        LinearLayout WhereLayout = new LinearLayout(getApplicationContext());
        WhereLayout.setOrientation(LinearLayout.HORIZONTAL);
        WhereLayout.setLayoutParams(layoutSubParams);

        WhereLayout.addView(dimana_textview);
        WhereLayout.addView(dimanaEditText);

        LinearLayout WLocationLayout = new LinearLayout(getApplicationContext());
        WLocationLayout.setOrientation(LinearLayout.VERTICAL);
        WLocationLayout.setLayoutParams(layoutParentParams);

        WLocationLayout.addView(WhereLayout);

        layout_rca.addView(WLocationLayout);

        // HOW
        TextView how_textview = new TextView(getApplicationContext());
        how_textview.setLayoutParams(layoutParams);
        how_textview.setWidth(width_dp_layout);
        how_textview.setText("HOW");
        how_textview.setTypeface(what_textview.getTypeface(), Typeface.BOLD);
        how_textview.setTextColor(text_file_name.getTextColors());

        layout_rca.addView(how_textview);

        // Cara Perbaikan
        TextView caraPerbaikan_textview = new TextView(getApplicationContext());
        caraPerbaikan_textview.setLayoutParams(layoutRCAParams);
        caraPerbaikan_textview.setText("Cara Perbaikan");
        caraPerbaikan_textview.setGravity(Gravity.TOP);
        caraPerbaikan_textview.setTextColor(text_file_name.getTextColors());

        EditText perbaikanEditText = new EditText(getApplicationContext());
        perbaikanEditText.setLayoutParams(layoutEditTextParams);
        perbaikanEditText.setHint("Write here...");
        for (int j = 0; j < tempRencana.size(); j++) {
            if (rencana.equals(tempRencana.get(j))) {
                perbaikanEditText.setText(this.how.get(j));
                break;
            }
        }
        perbaikanEditText.setBackgroundDrawable(getResources().getDrawable(R.drawable.input_shape2));
        perbaikanEditText.setTextColor(getResources().getColor(R.color.colorBlack));
        perbaikanEditText.setPadding(20, 20, 20, 20);

        list_edit_text.add(perbaikanEditText);

        LinearLayout perbaikanLayout = new LinearLayout(getApplicationContext());
        perbaikanLayout.setOrientation(LinearLayout.HORIZONTAL);
        perbaikanLayout.setLayoutParams(layoutSubParams);

        perbaikanLayout.addView(caraPerbaikan_textview);
        perbaikanLayout.addView(perbaikanEditText);

        LinearLayout HMLayout = new LinearLayout(getApplicationContext());
        HMLayout.setOrientation(LinearLayout.VERTICAL);
        HMLayout.setLayoutParams(layoutParentParams);

        HMLayout.addView(perbaikanLayout);

        layout_rca.addView(HMLayout);

        // HOW MUCH
        TextView how_much_textview = new TextView(getApplicationContext());
        how_much_textview.setLayoutParams(layoutParams);
        how_much_textview.setWidth(width_dp_layout);
        how_much_textview.setText("HOW MUCH");
        how_much_textview.setTypeface(what_textview.getTypeface(), Typeface.BOLD);
        how_much_textview.setTextColor(text_file_name.getTextColors());

        layout_rca.addView(how_much_textview);

        // Biaya
        TextView biayaPerbaikan_textview = new TextView(getApplicationContext());
        biayaPerbaikan_textview.setLayoutParams(layoutRCAParams);
        biayaPerbaikan_textview.setText("Biaya (Rp)");
        biayaPerbaikan_textview.setGravity(Gravity.TOP);
        biayaPerbaikan_textview.setTextColor(text_file_name.getTextColors());

        final EditText biayaEditText = new EditText(getApplicationContext());
        biayaEditText.setLayoutParams(layoutEditTextParams);
        biayaEditText.setHint("Write here...");
        for (int j = 0; j < tempRencana.size(); j++) {
            if (rencana.equals(tempRencana.get(j))) {
                biayaEditText.setText(this.how_much.get(j));
                break;
            }
        }
        // Applied after the saved text; the numeric keyboard only affects what is typed from here
        // on.
        biayaEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        biayaEditText.setBackgroundDrawable(getResources().getDrawable(R.drawable.input_shape2));
        biayaEditText.setTextColor(getResources().getColor(R.color.colorBlack));
        biayaEditText.setPadding(20, 20, 20, 20);

        list_edit_text.add(biayaEditText);

        // As in the empty row, the ninth field stays off screen holding "-", and its place in the
        // request is taken by the row's files.
        EditText edittext_file = new EditText(getApplicationContext());
        edittext_file.setText("-");
        list_edit_text.add(edittext_file);

        LinearLayout biayaLayout = new LinearLayout(getApplicationContext());
        biayaLayout.setOrientation(LinearLayout.HORIZONTAL);
        biayaLayout.setLayoutParams(layoutSubParams);

        biayaLayout.addView(biayaPerbaikan_textview);
        biayaLayout.addView(biayaEditText);

        LinearLayout HMuchLayout = new LinearLayout(getApplicationContext());
        HMuchLayout.setOrientation(LinearLayout.VERTICAL);
        HMuchLayout.setLayoutParams(layoutParentParams);

        HMuchLayout.addView(biayaLayout);

        layout_rca.addView(HMuchLayout);

        final int count_layout = position;

        Button btn_file = new Button(getApplicationContext());
        btn_file.setId(idx);
        btn_file.setLayoutParams(layoutParentParams);
        btn_file.setText(button_upload.getText());
        btn_file.setTextColor(button_upload.getTextColors());
        btn_file.setBackgroundDrawable(button_upload.getBackground().getConstantState().newDrawable().mutate());

        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams1.setMargins(20, 20, 20, 20);
        btn_file.setLayoutParams(layoutParams1);

        btn_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                do_upload(count_layout);
                set_code(count_layout);
            }
        });

        TextView max = new TextView(getApplicationContext());
        max.setLayoutParams(layoutParams);
        max.setWidth(width_dp_layout);
        max.setText("(Maximum file size is 10 MB)");
        max.setTextColor(biayaPerbaikan_textview.getTextColors());

        max.setTypeface(what_textview.getTypeface(), Typeface.ITALIC);

        LinearLayout layout_files_div = new LinearLayout(getApplicationContext());
        layout_files_div.setOrientation(LinearLayout.VERTICAL);
        layout_files_div.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Added in row order, so restoreFilesByRencana and the upload response can reach this
        // container through layout_files.get(position).
        layout_files.add(layout_files_div);

        LinearLayout filesLayout = new LinearLayout(getApplicationContext());
        LinearLayout.LayoutParams filesParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        filesParams.setMargins(0, 0, 0, 40);
        filesLayout.setLayoutParams(filesParams);
        filesLayout.setOrientation(LinearLayout.VERTICAL);

        filesLayout.addView(btn_file);
        filesLayout.addView(max);
        filesLayout.addView(layout_files_div);

        layout_rca.addView(filesLayout);

        list_entity.add(list_edit_text);
    }

    /**
     * Opens a date dialog starting at today and writes the picked date into the given field as
     * day, month and four-digit year joined by dashes. The picker's month is zero-based like
     * Calendar's, so it passes to Calendar.set unchanged. The dialog is kept in datePickerDialog,
     * replacing any earlier one.
     */
    private void show_date_picker(final EditText editText) {
        Calendar newCalendar = Calendar.getInstance();
        datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                editText.setText(dateFormatter.format(newDate.getTime()));
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    /**
     * Builds the submit body for themes other than 6 and 7: a "step" holding id_step and one
     * "Rencana" substep per row with its nine attributes. Field j goes with id_attribute[j] and
     * attribute_name[j], and the last field's text is replaced by the row's file names, each with
     * id id_subfile. Like createBody, it first refills array_list_files from list_files.
     */
    private JSONObject getDataKaizen() {

        for (int i = 0; i < array_list_files.length; i++) {
            for (int j = 0; j < array_list_files[0].length; j++) {
                array_list_files[i][j] = "";
            }
        }

        for (int i = 0; i < list_files.size(); i++) {
            for (int j = 0; j < list_files.get(i).size(); j++) {
                array_list_files[i][j] = list_files.get(i).get(j);
                Log.d(String.valueOf(i) + String.valueOf(j), array_list_files[i][j]);
            }
        }

        JSONArray jsonArray_substep = new JSONArray();
        try {
            for (int i = 0; i < list_entity.size(); i++) {
                JSONObject posObj = new JSONObject();
                // Each row is its own substep object; all of them carry the same id_substep and
                // hold the row's RCA text as value.
                posObj.put("id", id_substep);
                posObj.put("name", "Rencana");
                posObj.put("type", "text");
                posObj.put("value", rencana.get(i));
                JSONArray jsonArray_attribut = new JSONArray();

                for (int j = 0; j < list_entity.get(i).size(); j++) {
                    JSONObject attrObj = new JSONObject();
                    attrObj.put("id", id_attribute[j]);
                    attrObj.put("name", attribute_name[j]);

                    if (j == list_entity.get(i).size() - 1) {
                        attrObj.put("type", "label");
                        attrObj.put("value", "");

                        JSONArray files_attr = new JSONArray();

                        for (int k = 0; k < array_list_files[i].length; k++) {
                            if (!array_list_files[i][k].equals("")) {
                                JSONObject file_child = new JSONObject();
                                try {
                                    file_child.put("id", id_subfile);
                                    file_child.put("type", "file");
                                    file_child.put("value", array_list_files[i][k]);
                                    files_attr.put(file_child);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        attrObj.put("children", files_attr);
                    }
                    else {
                        attrObj.put("type", "text");
                        attrObj.put("value", list_entity.get(i).get(j).getText().toString());
                    }
                    jsonArray_attribut.put(attrObj);
                }
                posObj.put("attributes", jsonArray_attribut);
                jsonArray_substep.put(posObj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject object_substep = new JSONObject();
        try {
            object_substep.put("id", id_step);
            object_substep.put("substeps", jsonArray_substep);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject object_step = new JSONObject();
        try {
            object_step.put("step", object_substep);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("JSON", object_step.toString());
        return object_step;
    }

    /**
     * Loads rows from the analysis stored in the steps with id 16 or 24 of the same kaizen. The
     * "Valid" value of each entry that yields a why, and the "Why" under the last child of that
     * entry, go into two parallel lists. A why becomes a row when the validity at the same index is
     * "valid" or "1".
     */
    private void getPreviousStep() {
        URL url = new URL();
        String completed_url = url.getUrlKaizen() + String.valueOf(id_kaizen);
        Log.d("url", completed_url);

        // Clears earlier rows so a repeat fetch does not add rows twice.
        rencana.clear();

        SharedPreferencesManager sharedPreferencesManager = SharedPreferencesManager.getInstance(this);
        Users user = sharedPreferencesManager.getUser();

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait");
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, completed_url, new Response.Listener<String>() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    JSONObject json = new JSONObject(response);

                    if (json.getString("success").equals("true")) {
                        List<String> list_why = new ArrayList<>();
                        List<String> list_validity = new ArrayList<>();

                        JSONObject json_data = json.getJSONObject("data");

                        JSONArray json_step = new JSONArray(json_data.getString("steps"));
                        for (int i = 0; i < json_step.length(); i++) {
                            JSONObject json_step_data = new JSONObject(json_step.getString(i));

                            if (json_step_data.getInt("id") == 16 || json_step_data.getInt("id") == 24) {
                                if (json_step_data.has("data") && !json_step_data.isNull("data")) {
                                    JSONObject json_data_1 = new JSONObject(json_step_data.getString("data"));
                                    JSONArray json_substep = new JSONArray(json_data_1.getString("substeps"));
                                    for (int j = 0; j < json_substep.length(); j++) {
                                        JSONObject json_substep_data = new JSONObject(json_substep.getString(j));
                                        JSONArray json_attr = new JSONArray(json_substep_data.getString("attributes"));
                                        for (int k = 0; k < json_attr.length(); k++) {
                                            JSONObject json_attr_data = new JSONObject(json_attr.getString(k));
                                            // Each attribute of those steps must carry a
                                            // "children" key; one without it throws, which ends
                                            // the parse in the catch below.
                                            JSONArray json_child_0 = new JSONArray(json_attr_data.getString("children"));
                                            for (int l = 0; l < json_child_0.length(); l++) {
                                                JSONObject json_data_entry = new JSONObject(json_child_0.getString(l));

                                                if (json_data_entry.has("children") && !json_data_entry.isNull("children")) {
                                                    JSONArray json_child_1 = new JSONArray(json_data_entry.getString("children"));
                                                    for (int m = 0; m < json_child_1.length(); m++) {
                                                        JSONObject json_data_child = new JSONObject(json_child_1.getString(m));

                                                        if (json_data_child.has("children") && !json_data_child.isNull("children")) {
                                                            JSONArray json_child_2 = new JSONArray(json_data_child.getString("children"));
                                                            // Sizes before this entry is scanned. If the entry
                                                            // adds a Valid but no Why, that Valid is removed
                                                            // below so the two lists stay index-paired. For
                                                            // example, an entry with Valid "1" and Why "x", then
                                                            // one with Valid "0" and no Why, leaves validity
                                                            // ["1"] and why ["x"].
                                                            int valid_start = list_validity.size(), why_start = list_why.size();
                                                            for (int n = 0; n < json_child_2.length(); n++) {
                                                                JSONObject json_data_subchild = new JSONObject(json_child_2.getString(n));

                                                                if (json_data_subchild.getString("name").equals("Valid")) {
                                                                    list_validity.add(json_data_subchild.getString("value"));
                                                                }

                                                                if (json_data_subchild.has("children") && !json_data_subchild.isNull("children")) {
                                                                    JSONArray json_child_3 = new JSONArray(json_data_subchild.getString("children"));
                                                                    for (int o = 0; o < json_child_3.length(); o++) {
                                                                        JSONObject json_data_subsubchild = new JSONObject(json_child_3.getString(o));

                                                                        // Only the last child of each item is searched for
                                                                        // "Why" values; earlier children are skipped.
                                                                        if (o == json_child_3.length() - 1) {
                                                                            Log.d("test | " + String.valueOf(o), json_data_subsubchild.getString("name"));

                                                                            if (json_data_subsubchild.has("children") && !json_data_subsubchild.isNull("children")) {
                                                                                JSONArray json_child_4 = new JSONArray(json_data_subsubchild.getString("children"));
                                                                                for (int p = 0; p < json_child_4.length(); p++) {
                                                                                    JSONObject json_data_grandchild = new JSONObject(json_child_4.getString(p));
                                                                                    if (json_data_grandchild.getString("name").equals("Why")) {
                                                                                        Log.d("value | " + String.valueOf(l) + "|", json_data_grandchild.getString("value"));
                                                                                        list_why.add(json_data_grandchild.getString("value"));
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                            if (list_why.size() == why_start && list_validity.size() > valid_start) {
                                                                list_validity.remove(list_validity.size() - 1);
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

                        // A why is kept when the validity at the same index is "valid" or "1", and
                        // rows keep response order. Whys [x, y] with validity ["1", "0"] give the
                        // single row x.
                        for (int i = 0; i < list_why.size(); i++) {
                            Log.d("list why | " + String.valueOf(i), list_why.get(i));
                            if (list_validity.get(i).equals("valid") || list_validity.get(i).equals("1")) {
                                rencana.add(list_why.get(i));
                            }
                        }
                        // Builds empty rows; this path never prefills from a revision or draft.
                        generateData(rencana.size(), rencana);
                    }
                    else {
                        // A reply without success "true" shows a toast and builds no rows, while
                        // submit stays enabled.
                        Toast toast = Toast.makeText(getApplicationContext(),  "Error while getting data", Toast.LENGTH_SHORT);
                        toast.show();
                    }

                } catch (JSONException e) {
                    // No rows are built, so submit is turned off rather than post an empty step.
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Error while getting data", Toast.LENGTH_SHORT).show();
                    btn_submit.setEnabled(false);
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        progressDialog.dismiss();
                        // On a network error the form stays empty after the toast.
                        Toast toast = Toast.makeText(getApplicationContext(),  "Server did not respond", Toast.LENGTH_SHORT);
                        toast.show();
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
     * Sets the ids getDataKaizen sends for themes 1 and 2; any other theme keeps the field
     * initializers and an id_subfile of 0.
     */
    private void checkThemeIdKaizen(int id_kaizen_theme) {
        if (id_kaizen_theme == 1) {
            id_step = 17;
            id_substep = 49;
            int id_temp_attribute[] = {136, 137, 138, 139, 140, 141, 142, 143, 231};
            id_attribute = id_temp_attribute;

            id_subfile = 53;

            Log.d("id step", String.valueOf(id_step));
            Log.d("id substep", String.valueOf(id_substep));
            for (int i = 0; i < id_attribute.length; i++) {
                Log.d("id attribute", String.valueOf(i) + " = " + String.valueOf(id_attribute[i]));
            }
        }
        else if (id_kaizen_theme == 2) {
            id_step = 25;
            id_substep = 79;
            int id_temp_attribute[] = {203, 204, 205, 206, 207, 208, 209, 210, 232};
            id_attribute = id_temp_attribute;

            id_subfile = 54;

            Log.d("id step", String.valueOf(id_step));
            Log.d("id substep", String.valueOf(id_substep));
            Log.d("id attributes", String.valueOf(id_attribute));
            for (int i = 0; i < id_attribute.length; i++) {
                Log.d("id attribute", String.valueOf(i) + " = " + String.valueOf(id_attribute[i]));
            }
        }
    }

    /**
     * The stored name is shared by uploadFile's request setup, its response callback and the UI
     * block that lists the file.
     */
    public void setFileName(String filename) {
        this.filename = filename;
    }

    public String getFilename() {
        return this.filename;
    }

    /**
     * Opens a system chooser for one openable document among Office, text, PDF, zip, image and
     * video types; the result returns to onActivityResult under REQUEST_CODE.
     */
    public void chooseFile() {
        String[] mimeTypes =
                {"application/msword","application/vnd.openxmlformats-officedocument.wordprocessingml.document", // .doc & .docx
                        "application/vnd.ms-powerpoint","application/vnd.openxmlformats-officedocument.presentationml.presentation", // .ppt & .pptx
                        "application/vnd.ms-excel","application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", // .xls & .xlsx
                        "text/plain",
                        "application/pdf",
                        "application/zip", "image/*", "video/*"};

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
        startActivityForResult(Intent.createChooser(intent,"ChooseFile"), REQUEST_CODE);
    }

    /**
     * Keeps the last picked Uri; onActivityResult sets it before starting the upload.
     */
    public void setUri (Uri uri) {
        this.uri = uri;
    }

    /**
     * Refuses a sixth file for the row with a toast and otherwise opens the chooser. The row index
     * is not passed on; the caller stores it with set_code.
     */
    private void do_upload(int count_layout) {
        if (file_count[count_layout] == 5) {
            backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
        }
        else {
            chooseFile();
        }
    }

    /**
     * Only results from chooseFile with RESULT_OK are handled; a cancelled pick or null data does
     * nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                setUri(data.getData());
                String path = PathUtils.getPath(this, data.getData());
                File file = new File(path);
                // Size in whole kilobytes, rounded down. A file of 10,485,760 bytes is 10240 KB
                // and is refused, while one of 10,240,000 bytes is exactly 10000 KB and is
                // allowed.
                int file_size = Integer.parseInt(String.valueOf(file.length()/1024));

                Log.d("File", String.valueOf(file));
                Log.d("File size", String.valueOf(file_size));

                if (file_size > 10000) {
                    Toast toast = Toast.makeText(this, "Maximum file size is 10 MB", Toast.LENGTH_LONG);
                    toast.show();
                }
                else {
                    uploadFile(data.getData());
                }
            }
        }
    }

    /**
     * Uploads as a multipart form with "title" and "file" parts. The file part is always labelled
     * image/jpg, whatever type was picked. The local file name is used until the server's
     * "file.filename" replaces it. If the server answers with an error or the response can't be
     * parsed, nothing is listed.
     */
    public void uploadFile(final Uri uri) {
        // The dialog can't be cancelled; the failure callback and each response branch dismiss it.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Uploading", "Please Wait", true);

        SharedPreferencesManager sharedPreferencesManager = SharedPreferencesManager.getInstance(this);
        Users user = sharedPreferencesManager.getUser();

        progressDialog.setCancelable(false);
        progressDialog.show();

        URL urls = new URL();
        String url = urls.getUrlUpload();

        MediaType mediaType = MediaType.get("image/jpg");

        OkHttpClient client = new OkHttpClient();
        String path = PathUtils.getPath(this, uri);
        // The part after the last slash: a path ending in "/docs/report.pdf" gives "report.pdf",
        // which becomes both the form title and the file part's name.
        String filename = path.substring(path.lastIndexOf("/")+1);
        Log.d("path", path);
        Log.d("filename", filename);

        // Stored before sending so the callback can log a name; the server's name replaces it only
        // once the reply parses.
        setFileName(filename);

        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("title", filename)
                .addFormDataPart("file", filename,
                        RequestBody.create(mediaType, new File(path)))
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .header("Authorization", "Bearer " + user.getToken())
                .build();

        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                progressDialog.dismiss();
                backgroundThreadShortToast(getApplicationContext(),"Upload failed, please try again");
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                String mMessage = response.body().string();
                Log.d("response", mMessage);
                Log.d("File name", StepSGIA4_1Activity.this.filename);
                if (!response.isSuccessful()) {
                    progressDialog.dismiss();
                    backgroundThreadShortToast(getApplicationContext(),"Upload failed, please try again");
                    return;
                }
                try {
                    JSONObject object = new JSONObject(mMessage);
                    // The reply must hold a "file" value that parses as an object with "filename";
                    // that name is what gets listed, and later sent with the step and used to
                    // remove the file.
                    JSONObject file_object = new JSONObject(object.getString("file"));
                    Log.d("filename", file_object.getString("filename"));
                    setFileName(file_object.getString("filename"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    backgroundThreadShortToast(getApplicationContext(),"Upload failed, please try again");
                    return;
                }

                progressDialog.dismiss();
                backgroundThreadShortToast(getApplicationContext(),"Uploaded : " + getFilename());

                // list_files and the views change only on the main thread. The row is read through
                // get_code() at this point, so it is the row whose button was pressed last.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        list_files.get(get_code()).add(getFilename());
                        add_layout_file(getFilename(), get_code());
                        increment_file_count(get_code());
                    }
                });
            }
        });
    }

    /**
     * Raises the row's count up to 5; at 5 it shows a toast and leaves the count. Restored files
     * also pass through here, so a row restored with more than five files lists them all but
     * counts five.
     */
    private void increment_file_count(int position) {
        if (file_count[position] == 5) {
            backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
        }
        else {
            file_count[position]++;
        }
    }

    /**
     * Lowers the row's count, stopping at 0 with a toast.
     */
    private void decrement_file_count(int position) {
        if (file_count[position] == 0) {
            backgroundThreadShortToast(getApplicationContext(), "Minimum file reached");
        }
        else {
            file_count[position]--;
        }
    }

    /**
     * Adds one listed file to row position: a name that downloads the file when tapped and an icon
     * that removes it. Both copy the look of the template views from the layout.
     */
    private void add_layout_file(String filename, int position) {
        LinearLayout layout = new LinearLayout(getApplicationContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 10, 0, 10);

        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(layoutParams);

        // FILENAME
        final TextView text_file = new TextView(getApplicationContext());
        text_file.setText(filename);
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
                DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                // The download address is the download base URL followed by the shown name, so the
                // shown text must stay the stored file name.
                Uri uri = Uri.parse(url.getUrlDownload() + text_file.getText().toString());
                DownloadManager.Request request = new DownloadManager.Request(uri);
                // The system shows a notification while downloading and keeps it once the download
                // completes.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                Long reference = downloadManager.enqueue(request);

                Toast.makeText(getApplicationContext(), "Downloading file " + text_file.getText().toString(), Toast.LENGTH_SHORT).show();
            }
        });

        // layout
        LinearLayout layout1 = new LinearLayout(getApplicationContext());
        layout1.setOrientation(LinearLayout.VERTICAL);

        // REMOVE BUTTON
        ImageView i_button = new ImageView(getApplicationContext());
        i_button.setImageDrawable(img_remove_file.getDrawable());
        i_button.setMaxWidth(img_remove_file.getWidth());
        i_button.setMaxHeight(img_remove_file.getHeight());
        i_button.setLayoutParams(img_remove_file.getLayoutParams());

        layout.addView(text_file);
        layout.addView(i_button);

        i_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The view and the name leave the row before the server answers.
                // List.remove(Object) takes only the first equal name, so of two files listed
                // under the same name, one stays in the list.
                layout_files.get(position).removeView(layout);
                list_files.get(position).remove(text_file.getText().toString());
                remove_file(text_file.getText().toString(), text_file.getText().toString(), position);
            }
        });
        // Appended to the row's container, so files show in the order they were added.
        layout_files.get(position).addView(layout);
    }

    /**
     * Asks the server to delete the file by name. On any HTTP response, it rebuilds the row's list
     * and lowers the row's count.
     */
    private void remove_file(String filename, String filename_replace, final int position_layout) {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Removing file", "Please Wait", true);

        SharedPreferencesManager sharedPreferencesManager = SharedPreferencesManager.getInstance(this);
        Users user = sharedPreferencesManager.getUser();

        progressDialog.setCancelable(false);
        progressDialog.show();

        URL url = new URL();
        String request_url = url.getUrlRemoveFile();

        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");

        JSONObject postData = new JSONObject();
        try {
            // The server is told which file to delete by its shown name alone.
            postData.put("filename", filename);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(mediaType, postData.toString());
        Request request = new Request.Builder()
                .url(request_url)
                .post(body)
                .addHeader("content-type", "application/json; charset=utf-8")
                .header("Authorization", "Bearer " + user.getToken())
                .build();

        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("response", call.request().body().toString());
                backgroundThreadShortToast(getApplicationContext(),"Error while removing file");
                progressDialog.dismiss();
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                progressDialog.dismiss();
                String mMessage = response.body().string();
                Log.d("response", mMessage);
                backgroundThreadShortToast(getApplicationContext(),"File successfully removed");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread because it touches list_files and file_count,
                        // which the UI also uses.
                        reinit_files(position_layout);
                        decrement_file_count(position_layout);
                    }
                });
            }
        });
    }

    /**
     * Empties the per-row file names and container references before a reload; the views go with
     * generateData's removeAllViews, and file_count is recreated there.
     */
    private void removeLayoutFile() {
        list_files.clear();
        layout_files.clear();
    }

    /**
     * Rebuilds row position's list in place from its current entries, so the same list object
     * stays in list_files; other rows are left alone.
     */
    private void reinit_files(int position) {
        List<String> files = new ArrayList<>();
        files.clear();
        for (int i = 0; i < list_files.size(); i++) {
            if (i == position) {
                for (int j = 0; j < list_files.get(i).size(); j++) {
                    if (!list_files.get(i).get(j).equals("") || !list_files.get(i).get(j).equals(null)) {
                        files.add(list_files.get(i).get(j));
                    }
                }
            }
        }
        list_files.get(position).clear();
        list_files.get(position).addAll(files);
    }

    /**
     * Theme 6 maps to 33. Every other theme, 7 included, maps to 37. These match the step ids
     * createDraft sends for themes 6 and 7.
     */
    private int checkKaizenStep(int id_kaizen_theme) {
        // Used only to build the draft URL in loadDataFromDraft.
        if (id_kaizen_theme == 6) {
            return 33;
        }
        else {
            return 37;
        }
    }

}
