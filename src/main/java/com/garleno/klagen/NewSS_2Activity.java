/*
 * Runs a form screen where the user fills in the rencana_perbaikan, before, after, when and
 * uraian_hasil_perbaikan fields, plus six optional lettered sections (S, Q, C, D, M, E), attaching
 * up to five files to before, after and each lettered section. The result is sent as one nested
 * JSON step, either as a final submission or as a draft. onCreate first reads the intent extras,
 * then starts three GETs on one shared Volley queue: one fills and locks the rencana_perbaikan
 * field from earlier steps, one offers to import a saved draft, and one refills the form for a
 * revision. Attachments go from an attach button to the system picker, then to a multipart OkHttp
 * upload, and the name the server returns is added to that section's list, shown as a row and
 * counted. The int field code names the section (1 before, 2 after, 3 to 8 for S to E) across
 * these asynchronous steps, and setFileName, addFile and both loaders read it, so it must be set
 * before any file is picked or added.
 */
package com.garleno.klagen;

import android.app.DatePickerDialog;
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
import android.support.annotation.RequiresApi;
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
 * State is kept per section: each of the eight file sections has a name list, a container of rows
 * and a slot in file_count. Only the lists feed the JSON that is submitted or saved as a draft;
 * the rows are what the user sees. The activity also keeps one reusable Dialog and one lazily
 * built Volley queue, while uploads, removals and posts go through OkHttp with a new client for
 * each call.
 */
public class NewSS_2Activity extends AppCompatActivity {
    private TextView text_kaizen_title;
    /**
     * input_before, input_after, input_when and input_uraian_hasil_perbaikan are required on
     * submit. input_s to input_e are optional, but each must hold text before its own attach
     * button opens the picker. input_rencana_perbaikan is filled and locked by getPreviousStep.
     */
    private EditText input_rencana_perbaikan, input_before, input_after, input_when, input_uraian_hasil_perbaikan, input_s, input_q,
            input_c, input_d, input_m, input_e;
    private Button btn_submit, btn_attach_before, btn_attach_after, btn_datepicker, btn_save_draft, btn_attach_s, btn_attach_q,
            btn_attach_c, btn_attach_d, btn_attach_m, btn_attach_e;
    /**
     * A new dialog is built on every tap of the date button; the field only keeps the latest one.
     */
    private DatePickerDialog datePickerDialog;
    private TextView text_rencana_perbaikan, text_file_name_before, text_file_name_after, text_file_name_s, text_file_name_q, text_file_name_c,
            text_file_name_d, text_file_name_m, text_file_name_e;
    /**
     * Containers that get one row per attached file; removeLayoutFile empties all eight at once.
     */
    private LinearLayout layout_file_before, layout_file_after;
    private LinearLayout layout_file_s, layout_file_q, layout_file_c, layout_file_d, layout_file_m, layout_file_e;

    /**
     * These remove icons stay hidden. Every row built later carries its own icon, copied from
     * img_remove_file_before whatever the section.
     */
    private ImageView img_remove_file_before, img_remove_file_after, img_back, img_remove_file_s, img_remove_file_q, img_remove_file_c,
            img_remove_file_d, img_remove_file_m, img_remove_file_e;
    /**
     * Used by the date picker callback, so the dd-MM-yyyy text it produces is also what
     * getDataKaizen and createDraft send as the date value.
     */
    private SimpleDateFormat dateFormatter;
    /**
     * id_kaizen and id_step key the draft lookups, and id_kaizen also builds the submit URL. Both
     * are -1 when the activity starts without extras.
     */
    private int id_kaizen, id_step;
    /**
     * Section code 1 to 8, set by the last attach button or by the draft and revise parsers.
     * onActivityResult, setFileName and addFile read it later, after the picker or a network reply
     * returns, so nothing may change it in between.
     */
    private int code;
    /**
     * Filled by getPreviousStep from an earlier step's attribute; stays null when no attribute
     * with a matching name is found.
     */
    private String perbaikan;
    private String kaizen_title;
    /**
     * One Dialog serves both the save-draft prompt and the import-draft prompt. Each prompt
     * replaces its content, and onBackPressed checks whether it is showing.
     */
    private Dialog dialog;
    /**
     * Set from the "is_revise" extra; when true, checkRevise makes onCreate also refill the form
     * from the stored step.
     */
    private boolean is_revise;

    //FILENAME
    private String filename, filename_before = "", filename_after = "", filename_s, filename_q, filename_c, filename_d, filename_m, filename_e;
    /**
     * Server-side names of the files attached in each section, in the order they were added. These
     * lists, not the visible rows, are what getDataKaizen and createDraft serialize.
     */
    private List<String> list_file_name_before = new ArrayList<String>();
    private List<String> list_file_name_after = new ArrayList<String>();
    private List<String> list_file_name_s = new ArrayList<String>();
    private List<String> list_file_name_q = new ArrayList<String>();
    private List<String> list_file_name_c = new ArrayList<String>();
    private List<String> list_file_name_d = new ArrayList<String>();
    private List<String> list_file_name_m = new ArrayList<String>();
    private List<String> list_file_name_e = new ArrayList<String>();

    //REQUEST CODE UNTUK UPLOAD
    private static final int REQUEST_CODE = 1;
    /**
     * step is the 1-based position that getDataRevise turns into the index steps[step - 1].
     * id_steps is read from the "id_step" extra.
     */
    private int step, id_steps;
    private Uri uri;
    /**
     * Built on first use by getRequestQueue and stopped in onDestroy.
     */
    private RequestQueue requestQueue;

    //FILE COUNT
    private int[] file_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_ss_2);
        // setup must run first. Its setToolbarTitle call runs getBundle, which fills id_kaizen,
        // id_step and step before the requests below build their URLs from them.
        setup();
        // The three GETs below run at the same time on the shared queue, each with its own
        // progress dialog, so their replies can come in any order. getDataRevise and an imported
        // draft write the same fields and lists, so whichever is applied last decides what the
        // form shows.
        getPreviousStep();
        getDraft();
        // Only revision launches fetch the stored step; for other launches this call does nothing.
        checkRevise();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Re-runs getBundle, so the id fields and the title are read from the intent again
        // whenever the screen returns to the foreground.
        setToolbarTitle();
    }

    @Override
    protected void onDestroy() {
        // stop() halts the Volley dispatchers, so GETs still queued are not run once the screen is
        // gone. The OkHttp calls made by upload, remove and post are not on this queue.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Created lazily on the first GET and shared by all of them afterwards. Passing the
     * application context keeps the queue from holding a reference to this activity.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    private void setup() {
        // Order matters: setParams binds the views that setToolbarTitle and setOnClick use, and
        // both would fail on unbound fields if it ran later.
        setParams();
        setToolbarTitle();
        setOnClick();
    }

    private void removeLayoutFile() {
        // Empties every section's name list and its visible rows, so a draft import replaces the
        // attachments on screen instead of adding to them.
        list_file_name_before.clear();
        list_file_name_after.clear();
        list_file_name_q.clear();
        list_file_name_s.clear();
        list_file_name_c.clear();
        list_file_name_d.clear();
        list_file_name_m.clear();
        list_file_name_e.clear();
        layout_file_before.removeAllViews();
        layout_file_after.removeAllViews();
        layout_file_q.removeAllViews();
        layout_file_s.removeAllViews();
        layout_file_c.removeAllViews();
        layout_file_d.removeAllViews();
        layout_file_m.removeAllViews();
        layout_file_e.removeAllViews();
    }

    private void setParams() {
        // Builds the shared prompt dialog up front, so onBackPressed can always ask isShowing even
        // before any prompt has been shown.
        dialog = new Dialog(this);
        img_back = (ImageView) findViewById(R.id.img_back);

        btn_save_draft = (Button) findViewById(R.id.btn_save_draft);
        btn_submit = (Button) findViewById(R.id.btn_submit);

        text_rencana_perbaikan = (TextView) findViewById(R.id.text_rencana_perbaikan);

        input_rencana_perbaikan = (EditText) findViewById(R.id.input_rencana_perbaikan);
        input_before = (EditText) findViewById(R.id.input_before);
        input_after = (EditText) findViewById(R.id.input_after);
        input_when = (EditText) findViewById(R.id.input_when);
        input_uraian_hasil_perbaikan = (EditText) findViewById(R.id.input_uraian_hasil_perbaikan);

        // The date field cannot be typed into. Apart from show_date_picker, only the draft and
        // revise loaders set its text.
        input_when.setEnabled(false);

        input_s = (EditText) findViewById(R.id.input_s);
        input_q = (EditText) findViewById(R.id.input_q);
        input_c = (EditText) findViewById(R.id.input_c);
        input_d = (EditText) findViewById(R.id.input_d);
        input_m = (EditText) findViewById(R.id.input_m);
        input_e = (EditText) findViewById(R.id.input_e);

        btn_attach_before = (Button) findViewById(R.id.btn_attach_before);
        btn_attach_after = (Button) findViewById(R.id.btn_attach_after);

        layout_file_before = (LinearLayout) findViewById(R.id.layout_file_before);
        text_file_name_before = (TextView) findViewById(R.id.text_file_name_before);
        img_remove_file_before = (ImageView) findViewById(R.id.img_remove_file_before);

        layout_file_after = (LinearLayout) findViewById(R.id.layout_file_after);
        text_file_name_after = (TextView) findViewById(R.id.text_file_name_after);
        img_remove_file_after = (ImageView) findViewById(R.id.img_remove_file_after);

        // The template name views and remove icons are hidden here but stay in the layout.
        // add_layout_file copies the before templates' background, colors, size, gravity, layout
        // params and drawable for every new row in all eight sections, so removing these views
        // would break every row.
        text_file_name_before.setVisibility(View.GONE);
        text_file_name_after.setVisibility(View.GONE);

        img_remove_file_before.setVisibility(View.GONE);
        img_remove_file_after.setVisibility(View.GONE);

        btn_datepicker = (Button) findViewById(R.id.btn_datepicker);

        // Locale.US keeps the day, month and year digits in ASCII whatever the device language is.
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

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
        text_file_name_q = (TextView) findViewById(R.id.text_file_name_q);
        text_file_name_c = (TextView) findViewById(R.id.text_file_name_c);
        text_file_name_d = (TextView) findViewById(R.id.text_file_name_d);
        text_file_name_m = (TextView) findViewById(R.id.text_file_name_m);
        text_file_name_e = (TextView) findViewById(R.id.text_file_name_e);

        img_remove_file_s = (ImageView) findViewById(R.id.img_remove_file_s);
        img_remove_file_q = (ImageView) findViewById(R.id.img_remove_file_q);
        img_remove_file_c = (ImageView) findViewById(R.id.img_remove_file_c);
        img_remove_file_d = (ImageView) findViewById(R.id.img_remove_file_d);
        img_remove_file_m = (ImageView) findViewById(R.id.img_remove_file_m);
        img_remove_file_e = (ImageView) findViewById(R.id.img_remove_file_e);

        text_file_name_s.setVisibility(View.GONE);
        text_file_name_q.setVisibility(View.GONE);
        text_file_name_c.setVisibility(View.GONE);
        text_file_name_d.setVisibility(View.GONE);
        text_file_name_m.setVisibility(View.GONE);
        text_file_name_e.setVisibility(View.GONE);

        img_remove_file_s.setVisibility(View.GONE);
        img_remove_file_q.setVisibility(View.GONE);
        img_remove_file_c.setVisibility(View.GONE);
        img_remove_file_d.setVisibility(View.GONE);
        img_remove_file_m.setVisibility(View.GONE);
        img_remove_file_e.setVisibility(View.GONE);


        // One counter per section, at index code - 1: code 1 (before) uses file_count[0] and code
        // 8 (E) uses file_count[7]. All eight start at 0.
        file_count = new int[8];

    }

    private void show_date_picker() {
        // The picker opens on today's date, taken from this Calendar.
        final Calendar calendar = Calendar.getInstance();

        datePickerDialog = new DatePickerDialog(NewSS_2Activity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker passes a 0-based month and Calendar.set expects the same, so no shift
                // is needed. Day 5 with month index 2 is written as "05-03-" followed by the
                // four-digit year.
                Calendar newCalendar = Calendar.getInstance();
                newCalendar.set(year, month, dayOfMonth);
                input_when.setText(dateFormatter.format(newCalendar.getTime()));
            }

        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    private void getBundle() {
        Bundle bundle = getIntent().getExtras();
        // With no extras every id and step is -1 and is_revise is false. The URLs then carry -1,
        // and getDataRevise is never started.
        if (bundle == null) {
            this.kaizen_title = null;
            this.id_kaizen = -1;
            this.id_step = -1;
            this.id_steps = -1;
            this.step = -1;
            this.is_revise = false;
        } else {
            // A bundle with a missing key yields Bundle's defaults: null for strings, 0 for ints
            // and false for booleans. The keys cross over: the "id_kaizen_step" extra goes into
            // id_step, and the "id_step" extra goes into id_steps.
            this.kaizen_title = bundle.getString("kaizen_title");
            this.id_kaizen = bundle.getInt("id_kaizen");
            this.id_step = bundle.getInt("id_kaizen_step");
            this.id_steps = bundle.getInt("id_step");
            this.step = bundle.getInt("step");
            this.is_revise = bundle.getBoolean("is_revise");
        }
        Log.d("id_kaizen", String.valueOf(id_kaizen));
        Log.d("id_step", String.valueOf(id_step));
        Log.d("step", String.valueOf(step));
        Log.d("is_revise", String.valueOf(is_revise));
    }

    /**
     * Checks whether a draft exists for this kaizen and step, and offers to load it when "status"
     * is "true" and "data" is present and not null. A reply without "status" throws inside the try
     * and is only printed, so no prompt appears. A network error only closes the progress dialog.
     */
    private void getDraft() {
        URL url = new URL();
        // The lookup uses the same id_kaizen and id_step pair that createDraft writes into a saved
        // draft body, so a saved draft is found again on the next visit.
        String urls = url.getUrlGetDraftStep(id_kaizen, id_step);
        SharedPreferencesManager manager = SharedPreferencesManager.getInstance(this);
        // The token is read once, when the request is built, and getHeaders below sends it as a
        // Bearer header.
        final Users user = manager.getUser();
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait");
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, urls, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getString("status").equals("true")) {
                        if (!obj.isNull("data")) {
                            // continueFromDraft only asks the user; nothing is loaded until the
                            // yes button is tapped.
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
                progressDialog.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + user.getToken());
                return params;
            }
        };

        // Every request here goes through one RequestQueue shared by the calls in this activity.
        RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(stringRequest);
    }

    private void setToolbarTitle() {
        // getBundle is run from here, so every caller of setToolbarTitle also refreshes all the id
        // fields from the intent.
        getBundle();
        text_kaizen_title = (TextView) findViewById(R.id.text_title_kaizen);
        // A null title, when the extras are missing, leaves the title view empty.
        text_kaizen_title.setText(kaizen_title);
    }

    //PROSES UPLOAD FILE
    private void set_code(int code) {
        // Only this setter writes code. The attach buttons and the draft and revise parsers call
        // it just before do_upload or addFile, so later callbacks store the name in the right
        // section.
        this.code = code;
    }

    private int get_code() {
        // Read by onActivityResult, setFileName and the parsers after set_code; it returns
        // whatever section was set last.
        return this.code;
    }

    //REINIT FILE LIST
    private void reinit_files(int code) {
        // Rebuilds the chosen section's list in place: entries are copied to a temporary list
        // through the check below, then the original list is cleared and refilled in the same
        // order. The list object itself stays the same. A code outside 1 to 8 leaves every list
        // untouched.
        List<String> _tmp_reinit = new ArrayList<>();
        _tmp_reinit.clear();
        if (code == 1) {
            for (int i = 0; i < list_file_name_before.size(); i++) {

                if (!list_file_name_before.get(i).equals("") || !list_file_name_before.get(i).equals(null)) {
                    _tmp_reinit.add(list_file_name_before.get(i));
                }
            }

            // Clearing and refilling, rather than assigning the temporary list, keeps the field
            // pointing at the same list object that the click handlers and the JSON builders read.
            list_file_name_before.clear();
            list_file_name_before.addAll(_tmp_reinit);
        } else if (code == 2) {
            for (int i = 0; i < list_file_name_after.size(); i++) {

                if (!list_file_name_after.get(i).equals("") || !list_file_name_after.get(i).equals(null)) {
                    _tmp_reinit.add(list_file_name_after.get(i));
                }
            }

            list_file_name_after.clear();
            list_file_name_after.addAll(_tmp_reinit);
        } else if (code == 3) {
            for (int i = 0; i < list_file_name_s.size(); i++) {

                if (!list_file_name_s.get(i).equals("") || !list_file_name_s.get(i).equals(null)) {
                    _tmp_reinit.add(list_file_name_s.get(i));
                }
            }

            list_file_name_s.clear();
            list_file_name_s.addAll(_tmp_reinit);
        } else if (code == 4) {
            for (int i = 0; i < list_file_name_q.size(); i++) {

                if (!list_file_name_q.get(i).equals("") || !list_file_name_q.get(i).equals(null)) {
                    _tmp_reinit.add(list_file_name_q.get(i));
                }
            }

            list_file_name_q.clear();
            list_file_name_q.addAll(_tmp_reinit);
        } else if (code == 5) {
            for (int i = 0; i < list_file_name_c.size(); i++) {

                if (!list_file_name_c.get(i).equals("") || !list_file_name_c.get(i).equals(null)) {
                    _tmp_reinit.add(list_file_name_c.get(i));
                }
            }

            list_file_name_c.clear();
            list_file_name_c.addAll(_tmp_reinit);
        } else if (code == 6) {
            for (int i = 0; i < list_file_name_d.size(); i++) {

                if (!list_file_name_d.get(i).equals("") || !list_file_name_d.get(i).equals(null)) {
                    _tmp_reinit.add(list_file_name_d.get(i));
                }
            }

            list_file_name_d.clear();
            list_file_name_d.addAll(_tmp_reinit);
        } else if (code == 7) {
            for (int i = 0; i < list_file_name_m.size(); i++) {

                if (!list_file_name_m.get(i).equals("") || !list_file_name_m.get(i).equals(null)) {
                    _tmp_reinit.add(list_file_name_m.get(i));
                }
            }

            list_file_name_m.clear();
            list_file_name_m.addAll(_tmp_reinit);
        } else if (code == 8) {
            for (int i = 0; i < list_file_name_e.size(); i++) {

                if (!list_file_name_e.get(i).equals("") || !list_file_name_e.get(i).equals(null)) {
                    _tmp_reinit.add(list_file_name_e.get(i));
                }
            }

            list_file_name_e.clear();
            list_file_name_e.addAll(_tmp_reinit);
        }
    }

    private void increment_file_count(int code) {

        // Raises the section's counter by one unless it already equals 5, so the counter stops at
        // 5. A code outside 1 to 8 changes nothing.
        if (code == 1) {
            if (getFile_count(code) != 5) {
                this.file_count[0]++;
            }
        } else if (code == 2) {
            if (getFile_count(code) != 5) {
                this.file_count[1]++;
            }
        } else if (code == 3) {
            if (getFile_count(code) != 5) {
                this.file_count[2]++;
            }
        } else if (code == 4) {
            if (getFile_count(code) != 5) {
                this.file_count[3]++;
            }
        } else if (code == 5) {
            if (getFile_count(code) != 5) {
                this.file_count[4]++;
            }
        } else if (code == 6) {
            if (getFile_count(code) != 5) {
                this.file_count[5]++;
            }
        } else if (code == 7) {
            if (getFile_count(code) != 5) {
                this.file_count[6]++;
            }
        } else if (code == 8) {
            if (getFile_count(code) != 5) {
                this.file_count[7]++;
            }
        }
    }

    private void decrement_file_count(int code) {
        // Lowers the section's counter unless it is already 0; at 0 it posts a "Minimum file
        // reached" toast instead. The toast goes through backgroundThreadShortToast, so this works
        // from any thread.
        if (code == 1) {
            if (getFile_count(code) != 0) {
                this.file_count[0]--;
            } else {
                backgroundThreadShortToast(getApplicationContext(), "Minimum file reached");
            }
        } else if (code == 2) {
            if (getFile_count(code) != 0) {
                this.file_count[1]--;
            } else {
                backgroundThreadShortToast(getApplicationContext(), "Minimum file reached");
            }
        } else if (code == 3) {
            if (getFile_count(code) != 0) {
                this.file_count[2]--;
            } else {
                backgroundThreadShortToast(getApplicationContext(), "Minimum file reached");
            }
        } else if (code == 4) {
            if (getFile_count(code) != 0) {
                this.file_count[3]--;
            } else {
                backgroundThreadShortToast(getApplicationContext(), "Minimum file reached");
            }
        } else if (code == 5) {
            if (getFile_count(code) != 0) {
                this.file_count[4]--;
            } else {
                backgroundThreadShortToast(getApplicationContext(), "Minimum file reached");
            }
        } else if (code == 6) {
            if (getFile_count(code) != 0) {
                this.file_count[5]--;
            } else {
                backgroundThreadShortToast(getApplicationContext(), "Minimum file reached");
            }
        } else if (code == 7) {
            if (getFile_count(code) != 0) {
                this.file_count[6]--;
            } else {
                backgroundThreadShortToast(getApplicationContext(), "Minimum file reached");
            }
        } else if (code == 8) {
            if (getFile_count(code) != 0) {
                this.file_count[7]--;
            } else {
                backgroundThreadShortToast(getApplicationContext(), "Minimum file reached");
            }
        }
    }

    //UPLOAD PROCESS
    private void do_upload(int code) {
        // The five-file limit is read from the section's name list, not from file_count: at
        // exactly 5 names a toast is shown and the picker stays closed. code must already be set,
        // because the picked file comes back through onActivityResult, which uploads into
        // get_code().
        if (code == 1) {
            if (list_file_name_before.size() == 5) {
                backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
            } else {
                chooseFile();
            }
        } else if (code == 2) {
            if (list_file_name_after.size() == 5) {
                backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
            } else {
                chooseFile();
            }
        } else if (code == 3) {
            if (list_file_name_s.size() == 5) {
                backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
            } else {
                chooseFile();
            }
        } else if (code == 4) {
            if (list_file_name_q.size() == 5) {
                backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
            } else {
                chooseFile();
            }
        } else if (code == 5) {
            if (list_file_name_c.size() == 5) {
                backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
            } else {
                chooseFile();
            }
        } else if (code == 6) {
            if (list_file_name_d.size() == 5) {
                backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
            } else {
                chooseFile();
            }
        } else if (code == 7) {
            if (list_file_name_m.size() == 5) {
                backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
            } else {
                chooseFile();
            }
        } else if (code == 8) {
            if (list_file_name_e.size() == 5) {
                backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
            } else {
                chooseFile();
            }
        }

    }

    private int getFile_count(int code) {
        // Maps code 1 to 8 onto file_count[0] to file_count[7]. Any other code reads as 0.
        int jumlah = 0;
        if (code == 1) {
            jumlah = file_count[0];
        } else if (code == 2) {
            jumlah = file_count[1];
        } else if (code == 3) {
            jumlah = file_count[2];
        } else if (code == 4) {
            jumlah = file_count[3];
        } else if (code == 5) {
            jumlah = file_count[4];
        } else if (code == 6) {
            jumlah = file_count[5];
        } else if (code == 7) {
            jumlah = file_count[6];
        } else if (code == 8) {
            jumlah = file_count[7];
        }
        return jumlah;
    }

    private void add_layout_file(final String filename, final int code) {
        // Builds one row for a file name: a TextView styled from text_file_name_before and an
        // ImageView copied from img_remove_file_before. Tapping the name downloads the file and
        // tapping the icon removes it. code only chooses the container, so a code outside 1 to 8
        // builds the row but never attaches it.
        final LinearLayout layout_before = new LinearLayout(getApplicationContext());
        layout_before.setOrientation(LinearLayout.HORIZONTAL);
        layout_before.setLayoutParams(layout_file_before.getLayoutParams());

        final TextView text_file = new TextView(getApplicationContext());
        text_file.setText(filename);
        text_file.setBackgroundDrawable(text_file_name_before.getBackground());
        text_file.setTextColor(text_file_name_before.getTextColors());
        text_file.setWidth(text_file_name_before.getWidth());
        text_file.setHeight(text_file_name_before.getHeight());
        text_file.setPadding(10, 20, 20, 10);
        text_file.setGravity(text_file_name_before.getGravity());
        text_file.setLayoutParams(text_file_name_before.getLayoutParams());
        // Italic text marks attachment rows; the padding and typeface are set here rather than
        // copied from the template.
        text_file.setTypeface(null, Typeface.ITALIC);
        text_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The download URL is getUrlDownload() followed directly by the shown name, with
                // no separator added, so the row must show the exact name the server stored.
                // DownloadManager fetches the file in the background and posts a notification when
                // it is done.
                URL url = new URL();
                DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                Uri uri = Uri.parse(url.getUrlDownload() + text_file.getText().toString());

                DownloadManager.Request request = new DownloadManager.Request(uri);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                Long refernece = downloadManager.enqueue(request);
                Toast.makeText(getApplicationContext(), "Downloading file " + text_file.getText().toString(), Toast.LENGTH_SHORT).show();
            }
        });

        final ImageView img = new ImageView(getApplicationContext());
        img.setImageDrawable(img_remove_file_before.getDrawable());
        img.setMaxWidth(img_remove_file_before.getWidth());
        img.setMaxHeight(img_remove_file_before.getHeight());
        img.setLayoutParams(img_remove_file_before.getLayoutParams());

        layout_before.addView(text_file);
        layout_before.addView(img);

        // The branches differ only in the container and the list. Each click handler captures its
        // own row view, so a tap removes exactly that row even when another row shows the same
        // name.
        if (code == 1) {
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row and the first list entry with this name are removed at once, before
                    // the server answers. remove_file then asks the server to delete the file, and
                    // its success path updates the list and counter again. List.remove(Object)
                    // drops only the first entry equal to the name.
                    layout_file_before.removeView(layout_before);
                    list_file_name_before.remove(text_file.getText().toString());
                    remove_file(text_file.getText().toString(), text_file.getText().toString(), code);
                }
            });
            layout_file_before.addView(layout_before);
            // Focusing the new row brings it into view inside the scrolling form.
            layout_before.requestFocus();
        } else if (code == 2) {
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layout_file_after.removeView(layout_before);
                    list_file_name_after.remove(text_file.getText().toString());
                    remove_file(text_file.getText().toString(), text_file.getText().toString(), code);
                }
            });
            layout_file_after.addView(layout_before);
            layout_before.requestFocus();
        } else if (code == 3) {
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layout_file_s.removeView(layout_before);
                    list_file_name_s.remove(text_file.getText().toString());
                    remove_file(text_file.getText().toString(), text_file.getText().toString(), code);
                }
            });
            layout_file_s.addView(layout_before);
            layout_before.requestFocus();
        } else if (code == 4) {
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layout_file_q.removeView(layout_before);
                    list_file_name_q.remove(text_file.getText().toString());
                    remove_file(text_file.getText().toString(), text_file.getText().toString(), code);
                }
            });
            layout_file_q.addView(layout_before);
            layout_before.requestFocus();
        } else if (code == 5) {
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layout_file_c.removeView(layout_before);
                    list_file_name_c.remove(text_file.getText().toString());
                    remove_file(text_file.getText().toString(), text_file.getText().toString(), code);
                }
            });
            layout_file_c.addView(layout_before);
            layout_before.requestFocus();
        } else if (code == 6) {
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layout_file_d.removeView(layout_before);
                    list_file_name_d.remove(text_file.getText().toString());
                    remove_file(text_file.getText().toString(), text_file.getText().toString(), code);
                }
            });
            layout_file_d.addView(layout_before);
            layout_before.requestFocus();
        } else if (code == 7) {
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layout_file_m.removeView(layout_before);
                    list_file_name_m.remove(text_file.getText().toString());
                    remove_file(text_file.getText().toString(), text_file.getText().toString(), code);
                }
            });
            layout_file_m.addView(layout_before);
            layout_before.requestFocus();
        } else if (code == 8) {
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layout_file_e.removeView(layout_before);
                    list_file_name_e.remove(text_file.getText().toString());
                    remove_file(text_file.getText().toString(), text_file.getText().toString(), code);
                }
            });
            layout_file_e.addView(layout_before);
            layout_before.requestFocus();
        }


    }

    @Override
    public void onBackPressed() {
        // While the shared dialog is not showing, back (including the toolbar back icon, which
        // calls this method) opens the save-draft prompt instead of leaving. Otherwise the default
        // back handling runs.
        if (!dialog.isShowing()) {
            setAsDraft();
        } else {
            super.onBackPressed();
        }

    }

    private void setOnClick() {
        // The toolbar icon goes through onBackPressed, so it gets the same save-draft prompt as
        // the system back key.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                // Saving a draft needs no field to be filled; createDraft sends whatever is
                // present and the draft URL carries no ids.
                URL url = new URL();
                String urls = url.getUrlCreateDraftStep();
                postDraft(urls, createDraft());
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Required fields are checked in screen order, and only the first empty one gets
                // an error and focus. The S to E fields are not checked. input_when is disabled,
                // but setError still marks it.
                if (input_rencana_perbaikan.getText().toString().equals("")) {
                    input_rencana_perbaikan.setError("This field cannot be empty");
                    input_rencana_perbaikan.requestFocus();
                } else if (input_before.getText().toString().equals("")) {
                    input_before.setError("This field cannot be empty");
                    input_before.requestFocus();
                } else if (input_after.getText().toString().equals("")) {
                    input_after.setError("This field cannot be empty");
                    input_after.requestFocus();
                } else if (input_when.getText().toString().equals("")) {
                    input_when.setError("This field cannot be empty");
                    input_when.requestFocus();
                } else if (input_uraian_hasil_perbaikan.getText().toString().equals("")) {
                    input_uraian_hasil_perbaikan.setError("This field cannot be empty");
                    input_uraian_hasil_perbaikan.requestFocus();
                } else {
                    URL url = new URL();
                    // The id and "/steps" are appended directly to getUrlKaizen() with no
                    // separator added; for id_kaizen 42 the result is getUrlKaizen() + "42/steps".
                    String urls = url.getUrlKaizen() + String.valueOf(id_kaizen) + "/steps";
                    postData(urls, getDataKaizen());
                }
            }
        });

        btn_attach_before.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // set_code comes first because do_upload may open the picker, and the picked file
                // is routed by get_code() when onActivityResult runs later.
                set_code(1);
                do_upload(1);
            }
        });

        btn_attach_after.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                set_code(2);
                do_upload(2);
            }
        });

        btn_attach_s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A lettered section takes attachments only once its text field holds text.
                // Otherwise a toast names the empty field and the picker stays closed, which
                // matches the JSON builders, where an empty field drops that section's children.
                if (!input_s.getText().toString().equals(null) && !input_s.getText().toString().equals("")) {
                    set_code(3);
                    do_upload(3);
                } else {
                    Toast.makeText(getApplicationContext(), "Field S is empty", Toast.LENGTH_SHORT).show();
                }

            }
        });

        btn_attach_q.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!input_q.getText().toString().equals(null) && !input_q.getText().toString().equals("")) {
                    set_code(4);
                    do_upload(4);
                } else {
                    Toast.makeText(getApplicationContext(), "Field Q is empty", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btn_attach_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!input_c.getText().toString().equals(null) && !input_c.getText().toString().equals("")) {
                    set_code(5);
                    do_upload(5);
                } else {
                    Toast.makeText(getApplicationContext(), "Field C is empty", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btn_attach_d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!input_d.getText().toString().equals(null) && !input_d.getText().toString().equals("")) {
                    set_code(6);
                    do_upload(6);
                } else {
                    Toast.makeText(getApplicationContext(), "Field D is empty", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btn_attach_m.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!input_m.getText().toString().equals(null) && !input_m.getText().toString().equals("")) {
                    set_code(7);
                    do_upload(7);
                } else {
                    Toast.makeText(getApplicationContext(), "Field M is empty", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btn_attach_e.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!input_e.getText().toString().equals(null) && !input_e.getText().toString().equals("")) {
                    set_code(8);
                    do_upload(8);
                } else {
                    Toast.makeText(getApplicationContext(), "Field E is empty", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // These handlers belong to the template views, which setParams keeps GONE, so they take no
        // taps while hidden. Rows made by add_layout_file carry their own download handler built
        // the same way.
        text_file_name_before.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                URL url = new URL();
                DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                Uri uri = Uri.parse(url.getUrlDownload() + text_file_name_before.getText().toString());

                DownloadManager.Request request = new DownloadManager.Request(uri);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                Long refernece = downloadManager.enqueue(request);
                Toast.makeText(getApplicationContext(), "Downloading file " + text_file_name_before.getText().toString(), Toast.LENGTH_SHORT).show();
            }
        });

        text_file_name_after.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                URL url = new URL();
                DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                Uri uri = Uri.parse(url.getUrlDownload() + text_file_name_after.getText().toString());

                DownloadManager.Request request = new DownloadManager.Request(uri);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                Long refernece = downloadManager.enqueue(request);
                Toast.makeText(getApplicationContext(), "Downloading file " + text_file_name_after.getText().toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getPreviousStep() {
        // Fetches the whole kaizen and searches its earlier steps for the rencana_perbaikan value,
        // then shows it locked. Two step ids are recognized. In step 5 the value sits directly on
        // a substep attribute named "What: Rencana Perbaikan" or "What - Rencana Perbaikan". In
        // step 30 it sits one level deeper, among an attribute's children. Steps are walked in
        // array order, so the last match wins.
        URL url = new URL();
        final String urls = url.getUrlKaizen() + String.valueOf(id_kaizen);
        SharedPreferencesManager manager = SharedPreferencesManager.getInstance(this);
        final Users user = manager.getUser();
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait");
        progressDialog.show();
        StringRequest st = new StringRequest(com.android.volley.Request.Method.GET, urls, new Response.Listener<String>() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                JSONObject obj = null;
                try {
                    obj = new JSONObject(response);
                    // This endpoint signals success with a "success" string, while the draft
                    // endpoint uses "status"; a missing key throws and goes to the catch.
                    if ((obj.getString("success").equals("true"))) {
                        JSONObject data_array = obj.getJSONObject("data");
                        // getString returns a nested array or object as its JSON text, which is
                        // then parsed again. The other loaders use the same read-then-reparse
                        // pattern.
                        JSONArray steps_array = new JSONArray(data_array.getString("steps"));
                        for (int i = 0; i < steps_array.length(); i++) {
                            JSONObject past_step = new JSONObject(steps_array.getString(i));

                            if (past_step.getInt("id") == 5) {
                                // A step with no data or with null data is skipped. A missing
                                // substeps, attributes or name key throws, and the catch ends the
                                // whole scan before the field is set.
                                if (past_step.has("data") && !past_step.isNull("data")) {
                                    JSONObject jsonObject = new JSONObject(past_step.getString("data"));
                                    JSONArray substeps_s1 = new JSONArray(jsonObject.getString("substeps"));
                                    for (int j = 0; j < substeps_s1.length(); j++) {
                                        JSONObject attributes = new JSONObject(substeps_s1.getString(j));
                                        JSONArray attributes_s1 = new JSONArray(attributes.getString("attributes"));
                                        for (int k = 0; k < attributes_s1.length(); k++) {
                                            JSONObject children = new JSONObject(attributes_s1.getString(k));
                                            if (children.getString("name").equals("What: Rencana Perbaikan")
                                                    || children.getString("name").equals("What - Rencana Perbaikan")) {
                                                perbaikan = children.getString("value");
                                            }
                                        }
                                    }
                                }
                            }

                            if (past_step.getInt("id") == 30) {
                                if (past_step.has("data") && !past_step.isNull("data")) {
                                    JSONObject jsonObject = new JSONObject(past_step.getString("data"));
                                    JSONArray substeps_s1 = new JSONArray(jsonObject.getString("substeps"));
                                    for (int j = 0; j < substeps_s1.length(); j++) {
                                        JSONObject attributes = new JSONObject(substeps_s1.getString(j));
                                        JSONArray attributes_s1 = new JSONArray(attributes.getString("attributes"));
                                        for (int k = 0; k < attributes_s1.length(); k++) {
                                            JSONObject children = new JSONObject(attributes_s1.getString(k));
                                            if (children.has("children") && !children.isNull("children")) {
                                                JSONArray before_array = new JSONArray(children.getString("children"));
                                                for (int l = 0; l < before_array.length(); l++) {
                                                    JSONObject child = new JSONObject(before_array.getString(l));
                                                    if (child.getString("name").equals("What - Rencana Perbaikan")) {
                                                        perbaikan = child.getString("value");
                                                        Log.d("name", child.getString("name"));
                                                    }

                                                }
                                            }
                                        }
                                    }
                                }
                            }

                        }
                        //Berhasil
                        input_rencana_perbaikan.setText(perbaikan);
                        // The field is filled and locked even when nothing matched; perbaikan is
                        // then null and the field shows empty text.
                        input_rencana_perbaikan.setEnabled(false);

                    } else {
                        // A reply whose flag is not "true" only shows this toast, and the field
                        // stays editable.
                        Toast.makeText(NewSS_2Activity.this, "Error while getting data", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // Only a transport or HTTP error reaches here; the field keeps whatever it had.
                Toast.makeText(NewSS_2Activity.this, "Server did not respond", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + user.getToken());
                return params;
            }
        };

        // Uses the same shared queue as getDraft and getDataRevise, so onDestroy stops all three
        // together.
        RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(st);
    }

    // FILE CHOOSER UNTUK UPLOAD
    public void chooseFile() {
        // The picker is limited to Office documents, plain text, PDF, zip, images and video.
        String[] mimeTypes =
                {"application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document", // .doc & .docx
                        "application/vnd.ms-powerpoint", "application/vnd.openxmlformats-officedocument.presentationml.presentation", // .ppt & .pptx
                        "application/vnd.ms-excel", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", // .xls & .xlsx
                        "text/plain",
                        "application/pdf",
                        "application/zip", "image/*", "video/*"};

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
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
        // REQUEST_CODE links the result back to onActivityResult. The section is not carried in
        // the intent; it is recovered there from code.
        startActivityForResult(Intent.createChooser(intent, "ChooseFile"), REQUEST_CODE);
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // A cancelled pick, another request code or a null intent does nothing, and code keeps its
        // value.
        if (requestCode == REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    setUri(data.getData());

                    String paths = PathUtils.getPath(this, data.getData());
                    File files = new File(paths);

                    // The size is in whole kilobytes by integer division. 10,240,000 bytes gives
                    // 10000 and is accepted; 10,241,024 bytes gives 10001 and is rejected by the
                    // check below.
                    int file_size = Integer.parseInt(String.valueOf(files.length() / 1024));

                    Log.d("File", String.valueOf(files));
                    Log.d("File size", String.valueOf(file_size));

                    if (file_size > 10000) {
                        Toast.makeText(this, "Maximum file size is 10 MB", Toast.LENGTH_LONG).show();
                    } else {
                        // The section comes from code, which the attach button set before the
                        // picker opened.
                        uploadFile(data.getData(), get_code());
                    }
                }
            }
        }
    }


    //PROSES UPLOAD FILE KE SERVER
    public void uploadFile(final Uri fileUri, final int code) {
        // ProgressDialog.show already displays the dialog; making it not cancelable keeps the user
        // from closing it while the request runs.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Uploading", "Please Wait", true);
        SharedPreferencesManager sharedPreferencesManager = SharedPreferencesManager.getInstance(this);
        final Users user = sharedPreferencesManager.getUser();
        progressDialog.setCancelable(false);
        progressDialog.show();
        URL url = new URL();
        final String urls = url.getUrlUpload();
        MediaType MEDIA_TYPE = MediaType.get("image/jpg");

        // Each upload builds its own OkHttpClient, so nothing is shared between concurrent
        // uploads.
        final OkHttpClient client = new OkHttpClient();
        File file;
        String paths = PathUtils.getPath(this, fileUri);
        // The local name is the text after the last "/"; a path ending in "/docs/plan.pdf" gives
        // "plan.pdf". It is sent both as the title field and as the file part's name.
        String filename = paths.substring(paths.lastIndexOf("/") + 1);
        Log.d("path", paths);
        Log.d("filename", filename);
        // The local name goes into the current section's slot now; a good reply overwrites it with
        // the server's name before anything is listed.
        setFileName(filename);
        file = new File(paths);
        // The multipart form has two parts: "title" with the name and "file" with the file's bytes
        // read from the resolved path.
        RequestBody requestBodys = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("title", filename)
                .addFormDataPart("file", filename, RequestBody.create(MEDIA_TYPE, file))
                .build();

        final Request requests = new Request.Builder()
                .url(urls)
                .post(requestBodys)
                .header("Authorization", "Bearer " + user.getToken())
                .build();

        // enqueue runs the call on OkHttp's own thread. Both callbacks therefore show toasts
        // through backgroundThreadShortToast and touch views only inside runOnUiThread.
        client.newCall(requests).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a transport failure nothing is listed or counted; only the local name stays
                // in the section's slot.
                progressDialog.dismiss();
                e.printStackTrace();
                Log.e("response", call.request().body().toString());
                backgroundThreadShortToast(NewSS_2Activity.this.getApplicationContext(), "Error while uploading file");
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                // The reply is judged only by its JSON, not by its HTTP status: any reply whose
                // body holds file.filename counts as an upload.
                String isi = response.body().string();
                Log.d("response", isi);
                try {
                    JSONObject obj = new JSONObject(isi);
                    JSONObject data = new JSONObject(obj.getString("file"));
                    Log.d("filename", data.getString("filename"));
                    // The server's name replaces the local one in the slot. This runs on the
                    // OkHttp thread and again picks the slot from get_code() at this moment, so
                    // the code set by the attach button has to stay unchanged until the reply is
                    // in. If the reply is not JSON or has no file.filename, an error toast is
                    // shown and nothing is listed.
                    setFileName(data.getString("filename"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    backgroundThreadShortToast(NewSS_2Activity.this.getApplicationContext(), "Error while uploading file");
                    return;
                }
                // The toast reads the section's slot after the server name was stored.
                progressDialog.dismiss();
                if (code == 1) {
                    backgroundThreadShortToast(NewSS_2Activity.this.getApplicationContext(), "Uploaded : " + getFilenameBefore());
                } else if (code == 2) {
                    backgroundThreadShortToast(NewSS_2Activity.this.getApplicationContext(), "Uploaded : " + getFilenameAfter());
                } else if (code == 3) {
                    backgroundThreadShortToast(NewSS_2Activity.this.getApplicationContext(), "Uploaded : " + getFilenameS());
                } else if (code == 4) {
                    backgroundThreadShortToast(NewSS_2Activity.this.getApplicationContext(), "Uploaded : " + getFilenameQ());
                } else if (code == 5) {
                    backgroundThreadShortToast(NewSS_2Activity.this.getApplicationContext(), "Uploaded : " + getFilenameC());
                } else if (code == 6) {
                    backgroundThreadShortToast(NewSS_2Activity.this.getApplicationContext(), "Uploaded : " + getFilenameD());
                } else if (code == 7) {
                    backgroundThreadShortToast(NewSS_2Activity.this.getApplicationContext(), "Uploaded : " + getFilenameM());
                } else if (code == 8) {
                    backgroundThreadShortToast(NewSS_2Activity.this.getApplicationContext(), "Uploaded : " + getFilenameE());
                }

                // The list entry, the row and the counter are updated together on the main thread,
                // because add_layout_file creates and attaches views. The code parameter, captured
                // when the upload started, chooses the list and container.
                NewSS_2Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 1) {
                            list_file_name_before.add(getFilenameBefore());
                            add_layout_file(getFilenameBefore(), code);
                            increment_file_count(code);
                        } else if (code == 2) {
                            list_file_name_after.add(getFilenameAfter());
                            add_layout_file(getFilenameAfter(), code);
                            increment_file_count(code);
                        } else if (code == 3) {
                            list_file_name_s.add(getFilenameS());
                            add_layout_file(getFilenameS(), code);
                            increment_file_count(code);
                        } else if (code == 4) {
                            list_file_name_q.add(getFilenameQ());
                            add_layout_file(getFilenameQ(), code);
                            increment_file_count(code);
                        } else if (code == 5) {
                            list_file_name_c.add(getFilenameC());
                            add_layout_file(getFilenameC(), code);
                            increment_file_count(code);
                        } else if (code == 6) {
                            list_file_name_d.add(getFilenameD());
                            add_layout_file(getFilenameD(), code);
                            increment_file_count(code);
                        } else if (code == 7) {
                            list_file_name_m.add(getFilenameM());
                            add_layout_file(getFilenameM(), code);
                            increment_file_count(code);
                        } else if (code == 8) {
                            list_file_name_e.add(getFilenameE());
                            add_layout_file(getFilenameE(), code);
                            increment_file_count(code);
                        }
                    }
                });
            }


        });

    }

    //TOAST FUNCTION
    public static void backgroundThreadShortToast(final Context context, final String msg) {
        // A null context or message posts nothing. Posting to a Handler on the main looper lets
        // callers on OkHttp threads show a toast; a call made on the main thread is also delayed
        // until the next pass of the loop.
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

    //BUAT DAPETIN FILENAME
    public void setFileName(String filename) {
        // The slot is chosen by the current code, not by a parameter, so callers must set code
        // first. A code outside 1 to 8 stores nothing. Each slot holds only the latest name for
        // its section, while the lists keep every name.
        if (get_code() == 1) {
            this.filename_before = filename;
        } else if (get_code() == 2) {
            this.filename_after = filename;
        } else if (get_code() == 3) {
            this.filename_s = filename;
        } else if (get_code() == 4) {
            this.filename_q = filename;
        } else if (get_code() == 5) {
            this.filename_c = filename;
        } else if (get_code() == 6) {
            this.filename_d = filename;
        } else if (get_code() == 7) {
            this.filename_m = filename;
        } else if (get_code() == 8) {
            this.filename_e = filename;
        }

    }

    public String getFilename() {
        return this.filename;
    }

    public String getFilenameBefore() {
        // Read right after setFileName by the upload callback and addFile, so it returns the name
        // just stored for section 1.
        return this.filename_before;
    }

    public String getFilenameAfter() {
        return this.filename_after;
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

    //HAPUS FILE
    private void remove_file(String filename, final String layout, final int code) {
        // Sends {"filename": name} as JSON to the remove endpoint with the user's token, on its
        // own OkHttpClient. The dialog cannot be closed by the user and is dismissed in every
        // callback path.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Removing file", "Please Wait", true);
        SharedPreferencesManager sharedPreferencesManager = SharedPreferencesManager.getInstance(this);
        final Users user = sharedPreferencesManager.getUser();
        progressDialog.setCancelable(false);
        progressDialog.show();
        URL url = new URL();
        final String urls = url.getUrlRemoveFile();
        MediaType MEDIA_TYPES = MediaType.parse("application/json; charset=utf-8");

        final OkHttpClient client = new OkHttpClient();

        JSONObject postData = new JSONObject();

        try {
            postData.put("filename", filename);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The body is the JSON text of postData, labeled with the same JSON media type as the
        // content-type header below.
        RequestBody requestBodys = RequestBody.create(MEDIA_TYPES, postData.toString());

        final Request requests = new Request.Builder()
                .url(urls)
                .post(requestBodys)
                .addHeader("content-type", "application/json; charset=utf-8")
                .header("Authorization", "Bearer " + user.getToken())
                .build();

        client.newCall(requests).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a transport failure only a toast appears; the row and list entry were already
                // removed by the click handler, and the counter is unchanged.
                progressDialog.dismiss();
                Log.e("response", call.request().body().toString());
                backgroundThreadShortToast(NewSS_2Activity.this.getApplicationContext(), "Error while removing file");
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                progressDialog.dismiss();
                String isi = response.body().string();
                Log.d("response", isi);
                // A non-2xx status shows the error toast and changes nothing more locally.
                if (!response.isSuccessful()) {
                    backgroundThreadShortToast(NewSS_2Activity.this.getApplicationContext(), "Error while removing file");
                    return;
                }
                backgroundThreadShortToast(NewSS_2Activity.this.getApplicationContext(), "File successfully removed");
                // On success this runs on the main thread: it removes the first entry equal to
                // layout from the section's list, rebuilds the list and lowers the section's
                // counter, which stops at 0.
                NewSS_2Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 1) {
                            list_file_name_before.remove(layout);
                            reinit_files(code);
                            decrement_file_count(code);
                        } else if (code == 2) {
                            list_file_name_after.remove(layout);
                            reinit_files(code);
                            decrement_file_count(code);
                        } else if (code == 3) {
                            list_file_name_s.remove(layout);
                            reinit_files(code);
                            decrement_file_count(code);
                        } else if (code == 4) {
                            list_file_name_q.remove(layout);
                            reinit_files(code);
                            decrement_file_count(code);
                        } else if (code == 5) {
                            list_file_name_c.remove(layout);
                            reinit_files(code);
                            decrement_file_count(code);
                        } else if (code == 6) {
                            list_file_name_d.remove(layout);
                            reinit_files(code);
                            decrement_file_count(code);
                        } else if (code == 7) {
                            list_file_name_m.remove(layout);
                            reinit_files(code);
                            decrement_file_count(code);
                        } else if (code == 8) {
                            list_file_name_e.remove(layout);
                            reinit_files(code);
                            decrement_file_count(code);
                        }
                    }
                });
            }
        });


    }

    //POST JSON
    public void postData(String urls, JSONObject data) {
        // Posts the JSON from getDataKaizen as the body with a Bearer token. The dialog cannot be
        // closed by the user and is dismissed on every path.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Submitting", "Please Wait", true);
        SharedPreferencesManager sharedPreferencesManager = SharedPreferencesManager.getInstance(this);
        final Users user = sharedPreferencesManager.getUser();
        progressDialog.setCancelable(false);
        progressDialog.show();
        MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

        OkHttpClient client = new OkHttpClient();
        // data.toString() gives compact JSON text; the whole step tree goes out in one request.
        RequestBody body = RequestBody.create(MEDIA_TYPE, data.toString());
        Request request = new Request.Builder()
                .url(urls)
                .post(body)
                .addHeader("content-type", "application/json; charset=utf-8")
                .header("Authorization", "Bearer " + user.getToken())
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("response", call.request().body().toString());
                backgroundThreadShortToast(NewSS_2Activity.this.getApplicationContext(), "Error while inserting kaizen data");
                progressDialog.dismiss();
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                String isi = response.body().string();
                Log.d("response", isi);
                // Only a 2xx status counts as inserted. The body is read before the check, so it
                // is logged in both cases.
                if (!response.isSuccessful()) {
                    backgroundThreadShortToast(NewSS_2Activity.this.getApplicationContext(), "Error while inserting kaizen data");
                    progressDialog.dismiss();
                    return;
                }
                backgroundThreadShortToast(NewSS_2Activity.this.getApplicationContext(), "Kaizen data successfully inserted");
                progressDialog.dismiss();
                // finish() runs only on a successful reply. An error status or a transport error
                // keeps the activity open.
                finish();
            }
        });

    }

    /**
     * Same request shape as postData, sent to the draft endpoint; it also finishes the activity on
     * a successful reply only.
     */
    public void postDraft(String urls, JSONObject data) {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Submitting", "Please Wait", true);
        SharedPreferencesManager sharedPreferencesManager = SharedPreferencesManager.getInstance(this);
        final Users user = sharedPreferencesManager.getUser();
        progressDialog.setCancelable(false);
        progressDialog.show();
        MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(MEDIA_TYPE, data.toString());
        // The request has the same shape as in postData; only the endpoint and the toast texts
        // differ.
        Request request = new Request.Builder()
                .url(urls)
                .post(body)
                .addHeader("content-type", "application/json; charset=utf-8")
                .header("Authorization", "Bearer " + user.getToken())
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("response", call.request().body().toString());
                backgroundThreadShortToast(NewSS_2Activity.this.getApplicationContext(), "Error while saving draft");
                progressDialog.dismiss();
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                String isi = response.body().string();
                Log.d("response", isi);
                // A non-2xx status keeps the form open, so an unsaved draft can be retried or the
                // screen left through the prompt again.
                if (!response.isSuccessful()) {
                    backgroundThreadShortToast(NewSS_2Activity.this.getApplicationContext(), "Error while saving draft");
                    progressDialog.dismiss();
                    return;
                }
                backgroundThreadShortToast(NewSS_2Activity.this.getApplicationContext(), "Draft successfully saved");
                progressDialog.dismiss();
                finish();
            }
        });
    }

    private JSONObject getDataKaizen() {
        // Builds the submit body from the current fields and file lists as {"step": {"id": 31,
        // "substeps": [...]}}. Substep 99 holds attribute 238, whose children are the
        // rencana_perbaikan text (128), label 129 with the before text and files, label 130 with
        // the after text and files, and the date (131). Substep 100 holds attribute 239 with the
        // result text (132) and attribute 240 with the lettered sections 133 to 138. Every number
        // is a fixed id sent as it is.
        JSONArray file_step = new JSONArray();
        JSONArray file_substep = new JSONArray();
        JSONArray file_substep_attribute = new JSONArray();

        JSONObject attribute1 = new JSONObject();
        JSONObject attribute1child1 = new JSONObject();
        JSONObject attribute1child1_s1 = new JSONObject();
        JSONObject attribute2 = new JSONObject();
        JSONObject attribute_uraian_hasil_perbaikan = new JSONObject();
        JSONObject attribute_s = new JSONObject();
        JSONObject attribute_q = new JSONObject();
        JSONObject attribute_c = new JSONObject();
        JSONObject attribute_d = new JSONObject();
        JSONObject attribute_m = new JSONObject();
        JSONObject attribute_e = new JSONObject();
        JSONObject uraian_before = new JSONObject();
        JSONObject attribute1child1_2 = new JSONObject();
        JSONObject uraian_after = new JSONObject();
        JSONObject attribute1child1_s1_2 = new JSONObject();
        JSONArray array_before = new JSONArray();
        JSONArray array_after = new JSONArray();
        JSONArray array_file_before = new JSONArray();
        JSONArray array_file_after = new JSONArray();

        // Each non-empty name becomes {"id": 9, "type": "file", "value": name}; the list [a.pdf,
        // "", b.png] yields two entries, for a.pdf and b.png. The after list uses id 10, and the S
        // to E lists use ids 11 to 16 in the same way.
        for (int i = 0; i < list_file_name_before.size(); i++) {
            if (!list_file_name_before.get(i).equals("")) {
                JSONObject files = new JSONObject();
                try {
                    files.put("id", 9);
                    files.put("type", "file");
                    files.put("value", list_file_name_before.get(i));
                    array_file_before.put(files);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        for (int i = 0; i < list_file_name_after.size(); i++) {
            if (!list_file_name_after.get(i).equals("")) {
                JSONObject files = new JSONObject();
                try {
                    files.put("id", 10);
                    files.put("type", "file");
                    files.put("value", list_file_name_after.get(i));
                    array_file_after.put(files);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        // One file array per lettered section, later nested under that section's label child.
        JSONArray array_file_s = new JSONArray();
        JSONArray array_file_q = new JSONArray();
        JSONArray array_file_c = new JSONArray();
        JSONArray array_file_d = new JSONArray();
        JSONArray array_file_m = new JSONArray();
        JSONArray array_file_e = new JSONArray();
        JSONArray array_child_s1 = new JSONArray();
        JSONArray array_child_q1 = new JSONArray();
        JSONArray array_child_c1 = new JSONArray();
        JSONArray array_child_d1 = new JSONArray();
        JSONArray array_child_m1 = new JSONArray();
        JSONArray array_child_e1 = new JSONArray();
        JSONObject child_s1_1 = new JSONObject();
        JSONObject child_q1_1 = new JSONObject();
        JSONObject child_c1_1 = new JSONObject();
        JSONObject child_d1_1 = new JSONObject();
        JSONObject child_m1_1 = new JSONObject();
        JSONObject child_e1_1 = new JSONObject();
        JSONObject child_s1_2 = new JSONObject();
        JSONObject child_q1_2 = new JSONObject();
        JSONObject child_c1_2 = new JSONObject();
        JSONObject child_d1_2 = new JSONObject();
        JSONObject child_m1_2 = new JSONObject();
        JSONObject child_e1_2 = new JSONObject();

        for (int i = 0; i < list_file_name_s.size(); i++) {
            if (!list_file_name_s.get(i).equals("")) {
                JSONObject files = new JSONObject();
                try {
                    files.put("id", 11);
                    files.put("type", "file");
                    files.put("value", list_file_name_s.get(i));
                    array_file_s.put(files);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        for (int i = 0; i < list_file_name_q.size(); i++) {
            if (!list_file_name_q.get(i).equals("")) {
                JSONObject files = new JSONObject();
                try {
                    files.put("id", 12);
                    files.put("type", "file");
                    files.put("value", list_file_name_q.get(i));
                    array_file_q.put(files);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        for (int i = 0; i < list_file_name_c.size(); i++) {
            if (!list_file_name_c.get(i).equals("")) {
                JSONObject files = new JSONObject();
                try {
                    files.put("id", 13);
                    files.put("type", "file");
                    files.put("value", list_file_name_c.get(i));
                    array_file_c.put(files);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        for (int i = 0; i < list_file_name_d.size(); i++) {
            if (!list_file_name_d.get(i).equals("")) {
                JSONObject files = new JSONObject();
                try {
                    files.put("id", 14);
                    files.put("type", "file");
                    files.put("value", list_file_name_d.get(i));
                    array_file_d.put(files);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        for (int i = 0; i < list_file_name_m.size(); i++) {
            if (!list_file_name_m.get(i).equals("")) {
                JSONObject files = new JSONObject();
                try {
                    files.put("id", 15);
                    files.put("type", "file");
                    files.put("value", list_file_name_m.get(i));
                    array_file_m.put(files);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        for (int i = 0; i < list_file_name_e.size(); i++) {
            if (!list_file_name_e.get(i).equals("")) {
                JSONObject files = new JSONObject();
                try {
                    files.put("id", 16);
                    files.put("type", "file");
                    files.put("value", list_file_name_e.get(i));
                    array_file_e.put(files);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        // Each try block only prints a JSONException and carries on, so a failed put leaves that
        // part of the body incomplete instead of stopping the build.
        try {

            // Each lettered section gets a pair: a text child with the field's content (49, 51 and
            // so on up to 59) and a label child whose children are that section's files (50, 52
            // and so on up to 60).
            child_s1_1.put("id", 49);
            child_s1_1.put("type", "text");
            child_s1_1.put("value", input_s.getText().toString());

            child_s1_2.put("id", 50);
            child_s1_2.put("type", "label");
            child_s1_2.put("value", "");
            child_s1_2.put("children", array_file_s);

            child_q1_1.put("id", 51);
            child_q1_1.put("type", "text");
            child_q1_1.put("value", input_q.getText().toString());

            child_q1_2.put("id", 52);
            child_q1_2.put("type", "label");
            child_q1_2.put("value", "");
            child_q1_2.put("children", array_file_q);

            child_c1_1.put("id", 53);
            child_c1_1.put("type", "text");
            child_c1_1.put("value", input_c.getText().toString());

            child_c1_2.put("id", 54);
            child_c1_2.put("type", "label");
            child_c1_2.put("value", "");
            child_c1_2.put("children", array_file_c);

            child_d1_1.put("id", 55);
            child_d1_1.put("type", "text");
            child_d1_1.put("value", input_d.getText().toString());

            child_d1_2.put("id", 56);
            child_d1_2.put("type", "label");
            child_d1_2.put("value", "");
            child_d1_2.put("children", array_file_d);

            child_m1_1.put("id", 57);
            child_m1_1.put("type", "text");
            child_m1_1.put("value", input_m.getText().toString());

            child_m1_2.put("id", 58);
            child_m1_2.put("type", "label");
            child_m1_2.put("value", "");
            child_m1_2.put("children", array_file_m);

            child_e1_1.put("id", 59);
            child_e1_1.put("type", "text");
            child_e1_1.put("value", input_e.getText().toString());

            child_e1_2.put("id", 60);
            child_e1_2.put("type", "label");
            child_e1_2.put("value", "");
            child_e1_2.put("children", array_file_e);

            array_child_s1.put(child_s1_1);
            array_child_s1.put(child_s1_2);
            array_child_q1.put(child_q1_1);
            array_child_q1.put(child_q1_2);
            array_child_c1.put(child_c1_1);
            array_child_c1.put(child_c1_2);
            array_child_d1.put(child_d1_1);
            array_child_d1.put(child_d1_2);
            array_child_m1.put(child_m1_1);
            array_child_m1.put(child_m1_2);
            array_child_e1.put(child_e1_1);
            array_child_e1.put(child_e1_2);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        try {

            // Before and after each pair their text (45, 47) with a child holding their files (46,
            // 48). The after file holder is typed "file", while the before one is typed "label".
            uraian_before.put("id", 45);
            uraian_before.put("type", "text");
            uraian_before.put("value", input_before.getText().toString());

            attribute1child1_2.put("id", 46);
            attribute1child1_2.put("type", "label");
            attribute1child1_2.put("value", "");
            attribute1child1_2.put("children", array_file_before);


            uraian_after.put("id", 47);
            uraian_after.put("type", "text");
            uraian_after.put("value", input_after.getText().toString());

            attribute1child1_s1_2.put("id", 48);
            attribute1child1_s1_2.put("type", "file");
            attribute1child1_s1_2.put("value", "");
            attribute1child1_s1_2.put("children", array_file_after);

            array_before.put(uraian_before);
            array_before.put(attribute1child1_2);
            array_after.put(uraian_after);
            array_after.put(attribute1child1_s1_2);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        //attribute 1
        try {
            attribute1.put("id", 128);
            attribute1.put("type", "text");
            attribute1.put("value", input_rencana_perbaikan.getText().toString());
            attribute1child1.put("id", 129);
            attribute1child1.put("type", "label");
            attribute1child1.put("value", "");
            attribute1child1.put("children", array_before);
            attribute1child1_s1.put("id", 130);
            attribute1child1_s1.put("type", "label");
            attribute1child1_s1.put("value", "");
            attribute1child1_s1.put("children", array_after);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //attribute 2
        try {
            attribute2.put("id", 131);
            attribute2.put("type", "text");
            // The date is sent as the dd-MM-yyyy text shown in input_when, not as a timestamp.
            attribute2.put("value", input_when.getText().toString());
            attribute_uraian_hasil_perbaikan.put("id", 132);
            attribute_uraian_hasil_perbaikan.put("type", "text");
            attribute_uraian_hasil_perbaikan.put("value", input_uraian_hasil_perbaikan.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //attribute 3
        try {
            attribute_s.put("id", 133);
            attribute_s.put("type", "label");
            attribute_s.put("value", "");
            // For an empty field, put with a null value leaves "children" absent from the section
            // object, because org.json removes a key whose value is null. A filled field gets the
            // text-and-files pair built above.
            if (input_s.getText().toString().equals(null) || input_s.getText().toString().equals("")) {
                attribute_s.put("children", null);
            } else {
                attribute_s.put("children", array_child_s1);
            }

            attribute_q.put("id", 134);
            attribute_q.put("type", "label");
            attribute_q.put("value", "");
            if (input_q.getText().toString().equals(null) || input_q.getText().toString().equals("")) {
                attribute_q.put("children", null);
            } else {
                attribute_q.put("children", array_child_q1);
            }

            attribute_c.put("id", 135);
            attribute_c.put("type", "label");
            attribute_c.put("value", "");
            if (input_c.getText().toString().equals(null) || input_c.getText().toString().equals("")) {
                attribute_c.put("children", null);
            } else {
                attribute_c.put("children", array_child_c1);
            }

            attribute_d.put("id", 136);
            attribute_d.put("type", "label");
            attribute_d.put("value", "");
            if (input_d.getText().toString().equals(null) || input_d.getText().toString().equals("")) {
                attribute_d.put("children", null);
            } else {
                attribute_d.put("children", array_child_d1);
            }

            attribute_m.put("id", 137);
            attribute_m.put("type", "label");
            attribute_m.put("value", "");
            if (input_m.getText().toString().equals(null) || input_m.getText().toString().equals("")) {
                attribute_m.put("children", null);
            } else {
                attribute_m.put("children", array_child_m1);
            }

            attribute_e.put("id", 138);
            attribute_e.put("type", "label");
            attribute_e.put("value", "");
            if (input_e.getText().toString().equals(null) || input_e.getText().toString().equals("")) {
                attribute_e.put("children", null);
            } else {
                attribute_e.put("children", array_child_e1);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The order here is the order of attribute 238's children: rencana_perbaikan text, before,
        // after, date.
        file_step.put(attribute1);
        file_step.put(attribute1child1);
        file_step.put(attribute1child1_s1);
        file_step.put(attribute2);

        file_substep.put(attribute_uraian_hasil_perbaikan);

        if (!input_s.getText().toString().equals(null) || !input_s.getText().toString().equals("")){
            file_substep_attribute.put(attribute_s);
            Log.d("value",input_s.getText().toString());
        }
        if (!input_q.getText().toString().equals(null) || !input_q.getText().toString().equals("")){
            file_substep_attribute.put(attribute_q);
            Log.d("value",input_q.getText().toString());
        }
        if (!input_c.getText().toString().equals(null) || !input_c.getText().toString().equals("")){
            file_substep_attribute.put(attribute_c);
            Log.d("value",input_c.getText().toString());
        }
        if (!input_d.getText().toString().equals(null) || !input_d.getText().toString().equals("")){
            file_substep_attribute.put(attribute_d);
            Log.d("value",input_d.getText().toString());
        }
        if (!input_m.getText().toString().equals(null) || !input_m.getText().toString().equals("")){
            file_substep_attribute.put(attribute_m);
            Log.d("value",input_m.getText().toString());
        }
        if (!input_e.getText().toString().equals(null) || !input_e.getText().toString().equals("")){
            file_substep_attribute.put(attribute_e);
            Log.d("value",input_e.getText().toString());
        }

        //substeps
        JSONObject substeps_objects = new JSONObject();
        try {
            substeps_objects.put("id", this.id_steps);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        //attribute 1,2,3
        JSONObject attribute_object1 = new JSONObject();
        JSONObject attribute_object2 = new JSONObject();
        JSONObject attribute_object3 = new JSONObject();
        try {
            // Attribute 238 wraps the first group, 239 the result text and 240 the lettered
            // sections; they are split across two substeps below.
            attribute_object1.put("id", 238);
            attribute_object1.put("type", "text");
            attribute_object1.put("value", "");
            attribute_object1.put("children", file_step);
            attribute_object2.put("id", 239);
            attribute_object2.put("type", "label");
            attribute_object2.put("value", "");
            attribute_object2.put("children", file_substep);
            attribute_object3.put("id", 240);
            attribute_object3.put("type", "label");
            attribute_object3.put("value", "");
            attribute_object3.put("children", file_substep_attribute);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray substep1 = new JSONArray();
        substep1.put(attribute_object1);
        JSONArray substep2 = new JSONArray();
        substep2.put(attribute_object2);
        substep2.put(attribute_object3);


        JSONObject child_object1 = new JSONObject();
        JSONObject child_object2 = new JSONObject();
        try {
            child_object1.put("id", 99);
            child_object1.put("attributes", substep1);
            child_object2.put("id", 100);
            child_object2.put("attributes", substep2);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray children_array = new JSONArray();
        children_array.put(child_object1);
        children_array.put(child_object2);

        //ngeput 99
        JSONObject step_item = new JSONObject();
        try {
            // Step id 31 and substep ids 99 and 100 are fixed, so this body always targets the
            // same step layout whatever step the extras name.
            step_item.put("id", 31);
            step_item.put("substeps", children_array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //ngeput step
        JSONObject step_obj = new JSONObject();
        try {
            step_obj.put("step", step_item);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("JSON", step_obj.toString());

        // Unlike createDraft, this body has no kaizen or step id; the kaizen id travels in the
        // submit URL.
        return step_obj;
    }

    private JSONObject createDraft(){
        // Builds the same tree as getDataKaizen from the same fields and lists. The only
        // difference is the top level, which also carries "id" (id_kaizen) and "step_id" (id_step)
        // next to "step", because the draft URL takes no ids.
        JSONArray file_step = new JSONArray();
        JSONArray file_substep = new JSONArray();
        JSONArray file_substep_attribute = new JSONArray();

        JSONObject attribute1 = new JSONObject();
        JSONObject attribute1child1 = new JSONObject();
        JSONObject attribute1child1_s1 = new JSONObject();
        JSONObject attribute2 = new JSONObject();
        JSONObject attribute_uraian_hasil_perbaikan = new JSONObject();
        JSONObject attribute_s = new JSONObject();
        JSONObject attribute_q = new JSONObject();
        JSONObject attribute_c = new JSONObject();
        JSONObject attribute_d = new JSONObject();
        JSONObject attribute_m = new JSONObject();
        JSONObject attribute_e = new JSONObject();
        JSONObject uraian_before = new JSONObject();
        JSONObject attribute1child1_2 = new JSONObject();
        JSONObject uraian_after = new JSONObject();
        JSONObject attribute1child1_s1_2 = new JSONObject();
        JSONArray array_before = new JSONArray();
        JSONArray array_after = new JSONArray();
        JSONArray array_file_before = new JSONArray();
        JSONArray array_file_after = new JSONArray();

        // Same per-file entries as in getDataKaizen: ids 9 to 16 by section, with empty names
        // skipped.
        for (int i = 0; i < list_file_name_before.size(); i++) {
            if (!list_file_name_before.get(i).equals("")) {
                JSONObject files = new JSONObject();
                try {
                    files.put("id", 9);
                    files.put("type", "file");
                    files.put("value", list_file_name_before.get(i));
                    array_file_before.put(files);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        for (int i = 0; i < list_file_name_after.size(); i++) {
            if (!list_file_name_after.get(i).equals("")) {
                JSONObject files = new JSONObject();
                try {
                    files.put("id", 10);
                    files.put("type", "file");
                    files.put("value", list_file_name_after.get(i));
                    array_file_after.put(files);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        JSONArray array_file_s = new JSONArray();
        JSONArray array_file_q = new JSONArray();
        JSONArray array_file_c = new JSONArray();
        JSONArray array_file_d = new JSONArray();
        JSONArray array_file_m = new JSONArray();
        JSONArray array_file_e = new JSONArray();
        JSONArray array_child_s1 = new JSONArray();
        JSONArray array_child_q1 = new JSONArray();
        JSONArray array_child_c1 = new JSONArray();
        JSONArray array_child_d1 = new JSONArray();
        JSONArray array_child_m1 = new JSONArray();
        JSONArray array_child_e1 = new JSONArray();
        JSONObject child_s1_1 = new JSONObject();
        JSONObject child_q1_1 = new JSONObject();
        JSONObject child_c1_1 = new JSONObject();
        JSONObject child_d1_1 = new JSONObject();
        JSONObject child_m1_1 = new JSONObject();
        JSONObject child_e1_1 = new JSONObject();
        JSONObject child_s1_2 = new JSONObject();
        JSONObject child_q1_2 = new JSONObject();
        JSONObject child_c1_2 = new JSONObject();
        JSONObject child_d1_2 = new JSONObject();
        JSONObject child_m1_2 = new JSONObject();
        JSONObject child_e1_2 = new JSONObject();

        for (int i = 0; i < list_file_name_s.size(); i++) {
            if (!list_file_name_s.get(i).equals("")) {
                JSONObject files = new JSONObject();
                try {
                    files.put("id", 11);
                    files.put("type", "file");
                    files.put("value", list_file_name_s.get(i));
                    array_file_s.put(files);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        for (int i = 0; i < list_file_name_q.size(); i++) {
            if (!list_file_name_q.get(i).equals("")) {
                JSONObject files = new JSONObject();
                try {
                    files.put("id", 12);
                    files.put("type", "file");
                    files.put("value", list_file_name_q.get(i));
                    array_file_q.put(files);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        for (int i = 0; i < list_file_name_c.size(); i++) {
            if (!list_file_name_c.get(i).equals("")) {
                JSONObject files = new JSONObject();
                try {
                    files.put("id", 13);
                    files.put("type", "file");
                    files.put("value", list_file_name_c.get(i));
                    array_file_c.put(files);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        for (int i = 0; i < list_file_name_d.size(); i++) {
            if (!list_file_name_d.get(i).equals("")) {
                JSONObject files = new JSONObject();
                try {
                    files.put("id", 14);
                    files.put("type", "file");
                    files.put("value", list_file_name_d.get(i));
                    array_file_d.put(files);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        for (int i = 0; i < list_file_name_m.size(); i++) {
            if (!list_file_name_m.get(i).equals("")) {
                JSONObject files = new JSONObject();
                try {
                    files.put("id", 15);
                    files.put("type", "file");
                    files.put("value", list_file_name_m.get(i));
                    array_file_m.put(files);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        for (int i = 0; i < list_file_name_e.size(); i++) {
            if (!list_file_name_e.get(i).equals("")) {
                JSONObject files = new JSONObject();
                try {
                    files.put("id", 16);
                    files.put("type", "file");
                    files.put("value", list_file_name_e.get(i));
                    array_file_e.put(files);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        try {

            // Lettered section pairs, built the same way as for submit, so a draft holds
            // everything a submission would.
            child_s1_1.put("id", 49);
            child_s1_1.put("type", "text");
            child_s1_1.put("value", input_s.getText().toString());

            child_s1_2.put("id", 50);
            child_s1_2.put("type", "label");
            child_s1_2.put("value", "");
            child_s1_2.put("children", array_file_s);

            child_q1_1.put("id", 51);
            child_q1_1.put("type", "text");
            child_q1_1.put("value", input_q.getText().toString());

            child_q1_2.put("id", 52);
            child_q1_2.put("type", "label");
            child_q1_2.put("value", "");
            child_q1_2.put("children", array_file_q);

            child_c1_1.put("id", 53);
            child_c1_1.put("type", "text");
            child_c1_1.put("value", input_c.getText().toString());

            child_c1_2.put("id", 54);
            child_c1_2.put("type", "label");
            child_c1_2.put("value", "");
            child_c1_2.put("children", array_file_c);

            child_d1_1.put("id", 55);
            child_d1_1.put("type", "text");
            child_d1_1.put("value", input_d.getText().toString());

            child_d1_2.put("id", 56);
            child_d1_2.put("type", "label");
            child_d1_2.put("value", "");
            child_d1_2.put("children", array_file_d);

            child_m1_1.put("id", 57);
            child_m1_1.put("type", "text");
            child_m1_1.put("value", input_m.getText().toString());

            child_m1_2.put("id", 58);
            child_m1_2.put("type", "label");
            child_m1_2.put("value", "");
            child_m1_2.put("children", array_file_m);

            child_e1_1.put("id", 59);
            child_e1_1.put("type", "text");
            child_e1_1.put("value", input_e.getText().toString());

            child_e1_2.put("id", 60);
            child_e1_2.put("type", "label");
            child_e1_2.put("value", "");
            child_e1_2.put("children", array_file_e);

            array_child_s1.put(child_s1_1);
            array_child_s1.put(child_s1_2);
            array_child_q1.put(child_q1_1);
            array_child_q1.put(child_q1_2);
            array_child_c1.put(child_c1_1);
            array_child_c1.put(child_c1_2);
            array_child_d1.put(child_d1_1);
            array_child_d1.put(child_d1_2);
            array_child_m1.put(child_m1_1);
            array_child_m1.put(child_m1_2);
            array_child_e1.put(child_e1_1);
            array_child_e1.put(child_e1_2);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        try {

            uraian_before.put("id", 45);
            uraian_before.put("type", "text");
            uraian_before.put("value", input_before.getText().toString());

            attribute1child1_2.put("id", 46);
            attribute1child1_2.put("type", "label");
            attribute1child1_2.put("value", "");
            attribute1child1_2.put("children", array_file_before);


            uraian_after.put("id", 47);
            uraian_after.put("type", "text");
            uraian_after.put("value", input_after.getText().toString());

            attribute1child1_s1_2.put("id", 48);
            attribute1child1_s1_2.put("type", "file");
            attribute1child1_s1_2.put("value", "");
            attribute1child1_s1_2.put("children", array_file_after);

            array_before.put(uraian_before);
            array_before.put(attribute1child1_2);
            array_after.put(uraian_after);
            array_after.put(attribute1child1_s1_2);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        //attribute 1
        try {
            attribute1.put("id", 128);
            attribute1.put("type", "text");
            attribute1.put("value", input_rencana_perbaikan.getText().toString());
            attribute1child1.put("id", 129);
            attribute1child1.put("type", "label");
            attribute1child1.put("value", "");
            attribute1child1.put("children", array_before);
            attribute1child1_s1.put("id", 130);
            attribute1child1_s1.put("type", "label");
            attribute1child1_s1.put("value", "");
            attribute1child1_s1.put("children", array_after);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //attribute 2
        try {
            attribute2.put("id", 131);
            attribute2.put("type", "text");
            attribute2.put("value", input_when.getText().toString());
            attribute_uraian_hasil_perbaikan.put("id", 132);
            attribute_uraian_hasil_perbaikan.put("type", "text");
            attribute_uraian_hasil_perbaikan.put("value", input_uraian_hasil_perbaikan.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //attribute 3
        try {
            attribute_s.put("id", 133);
            attribute_s.put("type", "label");
            attribute_s.put("value", "");
            // Empty lettered fields leave "children" absent here too; loadDataFromDraft reads a
            // lettered section only when it has children, so such sections load back empty.
            if (input_s.getText().toString().equals(null) || input_s.getText().toString().equals("")) {
                attribute_s.put("children", null);
            } else {
                attribute_s.put("children", array_child_s1);
            }

            attribute_q.put("id", 134);
            attribute_q.put("type", "label");
            attribute_q.put("value", "");
            if (input_q.getText().toString().equals(null) || input_q.getText().toString().equals("")) {
                attribute_q.put("children", null);
            } else {
                attribute_q.put("children", array_child_q1);
            }

            attribute_c.put("id", 135);
            attribute_c.put("type", "label");
            attribute_c.put("value", "");
            if (input_c.getText().toString().equals(null) || input_c.getText().toString().equals("")) {
                attribute_c.put("children", null);
            } else {
                attribute_c.put("children", array_child_c1);
            }

            attribute_d.put("id", 136);
            attribute_d.put("type", "label");
            attribute_d.put("value", "");
            if (input_d.getText().toString().equals(null) || input_d.getText().toString().equals("")) {
                attribute_d.put("children", null);
            } else {
                attribute_d.put("children", array_child_d1);
            }

            attribute_m.put("id", 137);
            attribute_m.put("type", "label");
            attribute_m.put("value", "");
            if (input_m.getText().toString().equals(null) || input_m.getText().toString().equals("")) {
                attribute_m.put("children", null);
            } else {
                attribute_m.put("children", array_child_m1);
            }

            attribute_e.put("id", 138);
            attribute_e.put("type", "label");
            attribute_e.put("value", "");
            if (input_e.getText().toString().equals(null) || input_e.getText().toString().equals("")) {
                attribute_e.put("children", null);
            } else {
                attribute_e.put("children", array_child_e1);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        file_step.put(attribute1);
        file_step.put(attribute1child1);
        file_step.put(attribute1child1_s1);
        file_step.put(attribute2);

        file_substep.put(attribute_uraian_hasil_perbaikan);

        if (!input_s.getText().toString().equals(null) || !input_s.getText().toString().equals("")){
            file_substep_attribute.put(attribute_s);
            Log.d("value",input_s.getText().toString());
        }
        if (!input_q.getText().toString().equals(null) || !input_q.getText().toString().equals("")){
            file_substep_attribute.put(attribute_q);
            Log.d("value",input_q.getText().toString());
        }
        if (!input_c.getText().toString().equals(null) || !input_c.getText().toString().equals("")){
            file_substep_attribute.put(attribute_c);
            Log.d("value",input_c.getText().toString());
        }
        if (!input_d.getText().toString().equals(null) || !input_d.getText().toString().equals("")){
            file_substep_attribute.put(attribute_d);
            Log.d("value",input_d.getText().toString());
        }
        if (!input_m.getText().toString().equals(null) || !input_m.getText().toString().equals("")){
            file_substep_attribute.put(attribute_m);
            Log.d("value",input_m.getText().toString());
        }
        if (!input_e.getText().toString().equals(null) || !input_e.getText().toString().equals("")){
            file_substep_attribute.put(attribute_e);
            Log.d("value",input_e.getText().toString());
        }

        //substeps
        JSONObject substeps_objects = new JSONObject();
        try {
            substeps_objects.put("id", this.id_steps);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        //attribute 1,2,3
        JSONObject attribute_object1 = new JSONObject();
        JSONObject attribute_object2 = new JSONObject();
        JSONObject attribute_object3 = new JSONObject();
        try {
            attribute_object1.put("id", 238);
            attribute_object1.put("type", "text");
            attribute_object1.put("value", "");
            attribute_object1.put("children", file_step);
            attribute_object2.put("id", 239);
            attribute_object2.put("type", "label");
            attribute_object2.put("value", "");
            attribute_object2.put("children", file_substep);
            attribute_object3.put("id", 240);
            attribute_object3.put("type", "label");
            attribute_object3.put("value", "");
            attribute_object3.put("children", file_substep_attribute);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray substep1 = new JSONArray();
        substep1.put(attribute_object1);
        JSONArray substep2 = new JSONArray();
        substep2.put(attribute_object2);
        substep2.put(attribute_object3);


        JSONObject child_object1 = new JSONObject();
        JSONObject child_object2 = new JSONObject();
        try {
            child_object1.put("id", 99);
            child_object1.put("attributes", substep1);
            child_object2.put("id", 100);
            child_object2.put("attributes", substep2);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray children_array = new JSONArray();
        children_array.put(child_object1);
        children_array.put(child_object2);

        //ngeput 99
        JSONObject step_item = new JSONObject();
        try {
            step_item.put("id", 31);
            step_item.put("substeps", children_array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //ngeput step
        JSONObject step_obj = new JSONObject();
        try {
            // These are the same id_kaizen and id_step values that getDraft and loadDataFromDraft
            // use to find the draft again.
            step_obj.put("id", this.id_kaizen);
            step_obj.put("step_id", this.id_step);
            step_obj.put("step", step_item);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("DRAFT", step_obj.toString());

        return step_obj;
    }

    private void setAsDraft() {
        // setContentView replaces the dialog's content on every call, so the buttons are looked up
        // and wired again each time.
        dialog.setContentView(R.layout.layout_draft);
        final Button btn_yes = (Button) dialog.findViewById(R.id.btn_yes);
        final Button btn_no = (Button) dialog.findViewById(R.id.btn_no);
        // A transparent window background leaves only the layout's own background visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();

        // No leaves without saving anything.
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        // Yes sends createDraft to the draft endpoint. postDraft finishes the activity only when
        // the server accepts, so a failed save leaves the user on the form with a toast.
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                URL url = new URL();
                String urls = url.getUrlCreateDraftStep();
                postDraft(urls, createDraft());
            }
        });
    }

    private void loadDataFromDraft(){
        // Existing attachments are cleared before the request, so the draft's files replace those
        // on screen rather than join them.
        this.removeLayoutFile();
        URL url = new URL();
        String urls = url.getUrlGetDraftStep(this.id_kaizen, this.id_step);
        SharedPreferencesManager manager = SharedPreferencesManager.getInstance(this);
        final Users user = manager.getUser();
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait");
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, urls, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    JSONObject obj = new JSONObject(response);
                    // Here "data" is read as an array of steps, each with substeps, attributes and
                    // named children. Form fields are matched by the children's "name" values.
                    if(obj.getString("status").equals("true")){
                        if(!obj.getString("status").equals(null)){
                            JSONArray jsonArray = new JSONArray(obj.getString("data"));
                            for (int i = 0; i < jsonArray.length() ; i++){
                                JSONObject object = new JSONObject(jsonArray.getString(i));
                                JSONArray substeps = new JSONArray(object.getString("substeps"));
                                Log.d("substep", object.toString());
                                for (int j = 0; j < substeps.length(); j++){
                                    JSONObject substepsObj = new JSONObject(substeps.getString(j));
                                    JSONArray attributes = new JSONArray(substepsObj.getString("attributes"));

                                    for(int k = 0; k < attributes.length(); k++){
                                        JSONObject attr = new JSONObject(attributes.getString(k));
                                        if (attr.has("children") && !attr.isNull("children")){
                                            JSONArray children = new JSONArray(attr.getString("children"));
                                            for (int l = 0; l < children.length(); l++){
                                                JSONObject child = new JSONObject(children.getString(l));
                                                // set_code(1) has to come before addFile: addFile
                                                // stores the name through setFileName, which picks
                                                // the slot from code.
                                                if(child.getString("name").equals("Before")){
                                                    set_code(1);
                                                    // Before and After read "children" without checking
                                                    // that it exists. If it is missing, getString
                                                    // throws, and the catch ends the whole load, keeping
                                                    // whatever was filled so far.
                                                    JSONArray child1op = new JSONArray(child.getString("children"));
                                                    for (int p = 0; p < child1op.length(); p++){
                                                        JSONObject child1op_obj = new JSONObject(child1op.getString(p));
                                                        if (child1op_obj.getString("name").equals("Uraian")){
                                                            input_before.setText(child1op_obj.getString("value"));
                                                        }
                                                        if (child1op_obj.has("children") && !child1op_obj.isNull("children")){
                                                            JSONArray child1op2 = new JSONArray(child1op_obj.getString("children"));
                                                            for (int x = 0; x < child1op2.length(); x++){
                                                                JSONObject child1op2_obj = new JSONObject(child1op2.getString(x));
                                                                Log.d("child2", child1op2_obj.toString());
                                                                if (child1op2_obj.getString("type").equals("file")){
                                                                    // Only entries typed "file" with a non-null value
                                                                    // are added; each one gets a list entry and a row,
                                                                    // and raises the counter.
                                                                    if(!child1op2_obj.isNull("value")){
                                                                        addFile(get_code(), child1op2_obj.getString("value"));
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }

                                                if(child.getString("name").equals("After")){
                                                    set_code(2);
                                                    JSONArray child1op = new JSONArray(child.getString("children"));
                                                    for (int p = 0; p < child1op.length(); p++){
                                                        JSONObject child1op_obj = new JSONObject(child1op.getString(p));
                                                        if (child1op_obj.getString("name").equals("Uraian")){
                                                            input_after.setText(child1op_obj.getString("value"));
                                                        }
                                                        if (child1op_obj.has("children") && !child1op_obj.isNull("children")){
                                                            JSONArray child1op2 = new JSONArray(child1op_obj.getString("children"));
                                                            for (int x = 0; x < child1op2.length(); x++){
                                                                JSONObject child1op2_obj = new JSONObject(child1op2.getString(x));
                                                                Log.d("child2", child1op2_obj.toString());
                                                                if (child1op2_obj.getString("type").equals("file")){
                                                                    if(!child1op2_obj.isNull("value")){
                                                                        addFile(get_code(), child1op2_obj.getString("value"));
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }

                                                // When and the result text sit directly on the child
                                                // as "value", with no nested children.
                                                if(child.getString("name").equals("When")){
                                                    input_when.setText(child.getString("value"));
                                                }

                                                if(child.getString("name").equals("Input Uraian Hasil Perbaikan")){
                                                    input_uraian_hasil_perbaikan.setText(child.getString("value"));
                                                }


                                                if(child.getString("name").equals("S")){
                                                    // A lettered section is read only when it has
                                                    // children, which matches createDraft leaving
                                                    // children out for empty fields.
                                                    if (child.has("children") && !child.isNull("children")) {
                                                        set_code(3);
                                                        JSONArray child1op = new JSONArray(child.getString("children"));
                                                        for (int p = 0; p < child1op.length(); p++) {
                                                            JSONObject child1op_obj = new JSONObject(child1op.getString(p));
                                                            if (child1op_obj.getString("name").equals("Uraian")) {
                                                                input_s.setText(child1op_obj.getString("value"));
                                                            }

                                                            if (child1op_obj.has("children") && !child1op_obj.isNull("children")){
                                                                JSONArray child1op2 = new JSONArray(child1op_obj.getString("children"));
                                                                for (int x = 0; x < child1op2.length(); x++){
                                                                    JSONObject child1op2_obj = new JSONObject(child1op2.getString(x));
                                                                    Log.d("child2", child1op2_obj.toString());
                                                                    if (child1op2_obj.getString("type").equals("file")){
                                                                        if(!child1op2_obj.isNull("value")){
                                                                            addFile(get_code(), child1op2_obj.getString("value"));
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }

                                                if(child.getString("name").equals("Q")){
                                                    if (child.has("children") && !child.isNull("children")) {
                                                        set_code(4);
                                                        JSONArray child1op = new JSONArray(child.getString("children"));
                                                        for (int p = 0; p < child1op.length(); p++) {
                                                            JSONObject child1op_obj = new JSONObject(child1op.getString(p));
                                                            if (child1op_obj.getString("name").equals("Uraian")) {
                                                                input_q.setText(child1op_obj.getString("value"));
                                                            }
                                                            if (child1op_obj.has("children") && !child1op_obj.isNull("children")){
                                                                JSONArray child1op2 = new JSONArray(child1op_obj.getString("children"));
                                                                for (int x = 0; x < child1op2.length(); x++){
                                                                    JSONObject child1op2_obj = new JSONObject(child1op2.getString(x));
                                                                    Log.d("child2", child1op2_obj.toString());
                                                                    if (child1op2_obj.getString("type").equals("file")){
                                                                        if(!child1op2_obj.isNull("value")){
                                                                            addFile(get_code(), child1op2_obj.getString("value"));
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }

                                                if(child.getString("name").equals("C")){
                                                    if (child.has("children") && !child.isNull("children")) {
                                                        set_code(5);
                                                        JSONArray child1op = new JSONArray(child.getString("children"));
                                                        for (int p = 0; p < child1op.length(); p++) {
                                                            JSONObject child1op_obj = new JSONObject(child1op.getString(p));
                                                            if (child1op_obj.getString("name").equals("Uraian")) {
                                                                input_c.setText(child1op_obj.getString("value"));
                                                            }
                                                            if (child1op_obj.has("children") && !child1op_obj.isNull("children")){
                                                                JSONArray child1op2 = new JSONArray(child1op_obj.getString("children"));
                                                                for (int x = 0; x < child1op2.length(); x++){
                                                                    JSONObject child1op2_obj = new JSONObject(child1op2.getString(x));
                                                                    Log.d("child2", child1op2_obj.toString());
                                                                    if (child1op2_obj.getString("type").equals("file")){
                                                                        if(!child1op2_obj.isNull("value")){
                                                                            addFile(get_code(), child1op2_obj.getString("value"));
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }

                                                if(child.getString("name").equals("D")){
                                                    if (child.has("children") && !child.isNull("children")) {
                                                        set_code(6);
                                                        JSONArray child1op = new JSONArray(child.getString("children"));
                                                        for (int p = 0; p < child1op.length(); p++) {
                                                            JSONObject child1op_obj = new JSONObject(child1op.getString(p));
                                                            if (child1op_obj.getString("name").equals("Uraian")) {
                                                                input_d.setText(child1op_obj.getString("value"));
                                                            }
                                                            if (child1op_obj.has("children") && !child1op_obj.isNull("children")){
                                                                JSONArray child1op2 = new JSONArray(child1op_obj.getString("children"));
                                                                for (int x = 0; x < child1op2.length(); x++){
                                                                    JSONObject child1op2_obj = new JSONObject(child1op2.getString(x));
                                                                    Log.d("child2", child1op2_obj.toString());
                                                                    if (child1op2_obj.getString("type").equals("file")){
                                                                        if(!child1op2_obj.isNull("value")){
                                                                            addFile(get_code(), child1op2_obj.getString("value"));
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }

                                                if(child.getString("name").equals("M")){
                                                    if (child.has("children") && !child.isNull("children")) {
                                                        set_code(7);
                                                        JSONArray child1op = new JSONArray(child.getString("children"));
                                                        for (int p = 0; p < child1op.length(); p++) {
                                                            JSONObject child1op_obj = new JSONObject(child1op.getString(p));
                                                            if (child1op_obj.getString("name").equals("Uraian")) {
                                                                input_m.setText(child1op_obj.getString("value"));
                                                            }
                                                            if (child1op_obj.has("children") && !child1op_obj.isNull("children")){
                                                                JSONArray child1op2 = new JSONArray(child1op_obj.getString("children"));
                                                                for (int x = 0; x < child1op2.length(); x++){
                                                                    JSONObject child1op2_obj = new JSONObject(child1op2.getString(x));
                                                                    Log.d("child2", child1op2_obj.toString());
                                                                    if (child1op2_obj.getString("type").equals("file")){
                                                                        if(!child1op2_obj.isNull("value")){
                                                                            addFile(get_code(), child1op2_obj.getString("value"));
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }

                                                if(child.getString("name").equals("E")){
                                                    if (child.has("children") && !child.isNull("children")) {
                                                        set_code(8);
                                                        JSONArray child1op = new JSONArray(child.getString("children"));
                                                        for (int p = 0; p < child1op.length(); p++) {
                                                            JSONObject child1op_obj = new JSONObject(child1op.getString(p));
                                                            if (child1op_obj.getString("name").equals("Uraian")) {
                                                                input_e.setText(child1op_obj.getString("value"));
                                                            }
                                                            if (child1op_obj.has("children") && !child1op_obj.isNull("children")){
                                                                JSONArray child1op2 = new JSONArray(child1op_obj.getString("children"));
                                                                for (int x = 0; x < child1op2.length(); x++){
                                                                    JSONObject child1op2_obj = new JSONObject(child1op2.getString(x));
                                                                    Log.d("child2", child1op2_obj.toString());
                                                                    if (child1op2_obj.getString("type").equals("file")){
                                                                        if(!child1op2_obj.isNull("value")){
                                                                            addFile(get_code(), child1op2_obj.getString("value"));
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
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only closes the dialog. Text fields keep their contents, but the
                // attachments were already cleared above.
                progressDialog.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + user.getToken());
                return params;
            }
        };

        // Runs on the shared queue, so onDestroy also stops this load if it is still waiting.
        RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(stringRequest);

    }

    private void continueFromDraft(){
        // Puts the import prompt into the same dialog used by setAsDraft, so onBackPressed treats
        // it the same way while it shows.
        dialog.setContentView(R.layout.import_draft);
        Button btn_yes = (Button) dialog.findViewById(R.id.btn_yes);
        Button btn_no = (Button) dialog.findViewById(R.id.btn_no);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No closes the prompt and keeps the form as it is; the draft stays on the server.
                dialog.dismiss();
            }
        });

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Yes triggers a second GET of the same draft; getDraft's reply only decided
                // whether to ask.
                dialog.dismiss();
                loadDataFromDraft();
            }
        });
    }

    private void addFile(int code, String filename){
        // Adds a server-side name without uploading anything. It stores the name in the slot for
        // the current code, then appends it to the list chosen by the code parameter, adds its row
        // and raises the counter. Callers pass get_code(), so slot and list agree. The five-file
        // limit in do_upload is not checked here.
        setFileName(filename);
        if (code == 1) {
            list_file_name_before.add(getFilenameBefore());
            add_layout_file(getFilenameBefore(), code);
            increment_file_count(code);
        } else if (code == 2) {
            list_file_name_after.add(getFilenameAfter());
            add_layout_file(getFilenameAfter(), code);
            increment_file_count(code);
        } else if (code == 3) {
            list_file_name_s.add(getFilenameS());
            add_layout_file(getFilenameS(), code);
            increment_file_count(code);
        } else if (code == 4) {
            list_file_name_q.add(getFilenameQ());
            add_layout_file(getFilenameQ(), code);
            increment_file_count(code);
        } else if (code == 5) {
            list_file_name_c.add(getFilenameC());
            add_layout_file(getFilenameC(), code);
            increment_file_count(code);
        } else if (code == 6) {
            list_file_name_d.add(getFilenameD());
            add_layout_file(getFilenameD(), code);
            increment_file_count(code);
        } else if (code == 7) {
            list_file_name_m.add(getFilenameM());
            add_layout_file(getFilenameM(), code);
            increment_file_count(code);
        } else if (code == 8) {
            list_file_name_e.add(getFilenameE());
            add_layout_file(getFilenameE(), code);
            increment_file_count(code);
        }

    }

    private void checkRevise(){
        // is_revise comes from the extras read in setup, so this must run after setup.
        if(is_revise){
            getDataRevise();
        }

    }

    private void getDataRevise(){
        URL url = new URL();
        // Fetches the whole kaizen and refills the form from the step at position step - 1 in its
        // steps array; step 2 reads steps[1]. With step 0 or -1, or past the end of the array, no
        // index matches and nothing changes. The files found are added to whatever is already
        // listed.
        String urls = url.getUrlKaizen() + this.id_kaizen;
        final ProgressDialog progressDialog = new ProgressDialog(this);
        SharedPreferencesManager sharedPreferencesManager = SharedPreferencesManager.getInstance(this);
        final Users user = sharedPreferencesManager.getUser();
        progressDialog.setMessage("Please wait");
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, urls, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try{
                    JSONObject data = new JSONObject(response);
                    // This endpoint uses the "success" flag, like getPreviousStep; a missing flag
                    // key goes to the catch and its toast.
                    if(data.getString("success").equals("true")){
                        if(!data.isNull("data")){
                            JSONObject kaizen = data.getJSONObject("data");
                            JSONArray steps = new JSONArray(kaizen.getString("steps"));
                            for (int i = 0; i < steps.length(); i++){
                                // The loop visits every step but acts only on one index, so at
                                // most one step is read.
                                if(i == (step - 1)){
                                    JSONObject object = new JSONObject(steps.getString(i));
                                    // getJSONObject throws if that step has no data object, and
                                    // the catch then shows the load-failure toast.
                                    JSONObject jsonObject = object.getJSONObject("data");
                                    Log.d("name", jsonObject.toString());
                                    JSONArray substeps = new JSONArray(jsonObject.getString("substeps"));
                                    for (int j = 0; j < substeps.length(); j++){
                                        JSONObject substepsObj = new JSONObject(substeps.getString(j));
                                        JSONArray attributes = new JSONArray(substepsObj.getString("attributes"));

                                        for(int k = 0; k < attributes.length(); k++){
                                            JSONObject attr = new JSONObject(attributes.getString(k));
                                            if (attr.has("children") && !attr.isNull("children")){
                                                JSONArray children = new JSONArray(attr.getString("children"));
                                                for (int l = 0; l < children.length(); l++){
                                                    JSONObject child = new JSONObject(children.getString(l));
                                                    if(child.getString("name").equals("Before")){
                                                        // As in the draft loader, code is set before the
                                                        // nested files are added, so setFileName writes to
                                                        // this section's slot.
                                                        set_code(1);
                                                        JSONArray child1op = new JSONArray(child.getString("children"));
                                                        for (int p = 0; p < child1op.length(); p++){
                                                            JSONObject child1op_obj = new JSONObject(child1op.getString(p));
                                                            if (child1op_obj.getString("name").equals("Uraian")){
                                                                input_before.setText(child1op_obj.getString("value"));
                                                            }
                                                            if (child1op_obj.has("children") && !child1op_obj.isNull("children")){
                                                                JSONArray child1op2 = new JSONArray(child1op_obj.getString("children"));
                                                                for (int x = 0; x < child1op2.length(); x++){
                                                                    JSONObject child1op2_obj = new JSONObject(child1op2.getString(x));
                                                                    Log.d("child2", child1op2_obj.toString());
                                                                    if (child1op2_obj.getString("type").equals("file")){
                                                                        if(!child1op2_obj.isNull("value")){
                                                                            addFile(get_code(), child1op2_obj.getString("value"));
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }

                                                    if(child.getString("name").equals("After")){
                                                        set_code(2);
                                                        JSONArray child1op = new JSONArray(child.getString("children"));
                                                        for (int p = 0; p < child1op.length(); p++){
                                                            JSONObject child1op_obj = new JSONObject(child1op.getString(p));
                                                            if (child1op_obj.getString("name").equals("Uraian")){
                                                                input_after.setText(child1op_obj.getString("value"));
                                                            }
                                                            if (child1op_obj.has("children") && !child1op_obj.isNull("children")){
                                                                JSONArray child1op2 = new JSONArray(child1op_obj.getString("children"));
                                                                for (int x = 0; x < child1op2.length(); x++){
                                                                    JSONObject child1op2_obj = new JSONObject(child1op2.getString(x));
                                                                    Log.d("child2", child1op2_obj.toString());
                                                                    if (child1op2_obj.getString("type").equals("file")){
                                                                        if(!child1op2_obj.isNull("value")){
                                                                            addFile(get_code(), child1op2_obj.getString("value"));
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }

                                                    // When and the result text are plain values on the
                                                    // child, with no nested children.
                                                    if(child.getString("name").equals("When")){
                                                        input_when.setText(child.getString("value"));
                                                    }

                                                    if(child.getString("name").equals("Input Uraian Hasil Perbaikan")){
                                                        input_uraian_hasil_perbaikan.setText(child.getString("value"));
                                                    }


                                                    // Lettered sections without children are skipped,
                                                    // leaving their fields and lists as they were.
                                                    if(child.getString("name").equals("S")){
                                                        if (child.has("children") && !child.isNull("children")) {
                                                            set_code(3);
                                                            JSONArray child1op = new JSONArray(child.getString("children"));
                                                            for (int p = 0; p < child1op.length(); p++) {
                                                                JSONObject child1op_obj = new JSONObject(child1op.getString(p));
                                                                if (child1op_obj.getString("name").equals("Uraian")) {
                                                                    input_s.setText(child1op_obj.getString("value"));
                                                                }

                                                                if (child1op_obj.has("children") && !child1op_obj.isNull("children")){
                                                                    JSONArray child1op2 = new JSONArray(child1op_obj.getString("children"));
                                                                    for (int x = 0; x < child1op2.length(); x++){
                                                                        JSONObject child1op2_obj = new JSONObject(child1op2.getString(x));
                                                                        Log.d("child2", child1op2_obj.toString());
                                                                        if (child1op2_obj.getString("type").equals("file")){
                                                                            if(!child1op2_obj.isNull("value")){
                                                                                addFile(get_code(), child1op2_obj.getString("value"));
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }

                                                    if(child.getString("name").equals("Q")){
                                                        if (child.has("children") && !child.isNull("children")) {
                                                            set_code(4);
                                                            JSONArray child1op = new JSONArray(child.getString("children"));
                                                            for (int p = 0; p < child1op.length(); p++) {
                                                                JSONObject child1op_obj = new JSONObject(child1op.getString(p));
                                                                if (child1op_obj.getString("name").equals("Uraian")) {
                                                                    input_q.setText(child1op_obj.getString("value"));
                                                                }
                                                                if (child1op_obj.has("children") && !child1op_obj.isNull("children")){
                                                                    JSONArray child1op2 = new JSONArray(child1op_obj.getString("children"));
                                                                    for (int x = 0; x < child1op2.length(); x++){
                                                                        JSONObject child1op2_obj = new JSONObject(child1op2.getString(x));
                                                                        Log.d("child2", child1op2_obj.toString());
                                                                        if (child1op2_obj.getString("type").equals("file")){
                                                                            if(!child1op2_obj.isNull("value")){
                                                                                addFile(get_code(), child1op2_obj.getString("value"));
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }

                                                    if(child.getString("name").equals("C")){
                                                        if (child.has("children") && !child.isNull("children")) {
                                                            set_code(5);
                                                            JSONArray child1op = new JSONArray(child.getString("children"));
                                                            for (int p = 0; p < child1op.length(); p++) {
                                                                JSONObject child1op_obj = new JSONObject(child1op.getString(p));
                                                                if (child1op_obj.getString("name").equals("Uraian")) {
                                                                    input_c.setText(child1op_obj.getString("value"));
                                                                }
                                                                if (child1op_obj.has("children") && !child1op_obj.isNull("children")){
                                                                    JSONArray child1op2 = new JSONArray(child1op_obj.getString("children"));
                                                                    for (int x = 0; x < child1op2.length(); x++){
                                                                        JSONObject child1op2_obj = new JSONObject(child1op2.getString(x));
                                                                        Log.d("child2", child1op2_obj.toString());
                                                                        if (child1op2_obj.getString("type").equals("file")){
                                                                            if(!child1op2_obj.isNull("value")){
                                                                                addFile(get_code(), child1op2_obj.getString("value"));
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }

                                                    if(child.getString("name").equals("D")){
                                                        if (child.has("children") && !child.isNull("children")) {
                                                            set_code(6);
                                                            JSONArray child1op = new JSONArray(child.getString("children"));
                                                            for (int p = 0; p < child1op.length(); p++) {
                                                                JSONObject child1op_obj = new JSONObject(child1op.getString(p));
                                                                if (child1op_obj.getString("name").equals("Uraian")) {
                                                                    input_d.setText(child1op_obj.getString("value"));
                                                                }
                                                                if (child1op_obj.has("children") && !child1op_obj.isNull("children")){
                                                                    JSONArray child1op2 = new JSONArray(child1op_obj.getString("children"));
                                                                    for (int x = 0; x < child1op2.length(); x++){
                                                                        JSONObject child1op2_obj = new JSONObject(child1op2.getString(x));
                                                                        Log.d("child2", child1op2_obj.toString());
                                                                        if (child1op2_obj.getString("type").equals("file")){
                                                                            if(!child1op2_obj.isNull("value")){
                                                                                addFile(get_code(), child1op2_obj.getString("value"));
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }

                                                    if(child.getString("name").equals("M")){
                                                        if (child.has("children") && !child.isNull("children")) {
                                                            set_code(7);
                                                            JSONArray child1op = new JSONArray(child.getString("children"));
                                                            for (int p = 0; p < child1op.length(); p++) {
                                                                JSONObject child1op_obj = new JSONObject(child1op.getString(p));
                                                                if (child1op_obj.getString("name").equals("Uraian")) {
                                                                    input_m.setText(child1op_obj.getString("value"));
                                                                }
                                                                if (child1op_obj.has("children") && !child1op_obj.isNull("children")){
                                                                    JSONArray child1op2 = new JSONArray(child1op_obj.getString("children"));
                                                                    for (int x = 0; x < child1op2.length(); x++){
                                                                        JSONObject child1op2_obj = new JSONObject(child1op2.getString(x));
                                                                        Log.d("child2", child1op2_obj.toString());
                                                                        if (child1op2_obj.getString("type").equals("file")){
                                                                            if(!child1op2_obj.isNull("value")){
                                                                                addFile(get_code(), child1op2_obj.getString("value"));
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }

                                                    if(child.getString("name").equals("E")){
                                                        if (child.has("children") && !child.isNull("children")) {
                                                            set_code(8);
                                                            JSONArray child1op = new JSONArray(child.getString("children"));
                                                            for (int p = 0; p < child1op.length(); p++) {
                                                                JSONObject child1op_obj = new JSONObject(child1op.getString(p));
                                                                if (child1op_obj.getString("name").equals("Uraian")) {
                                                                    input_e.setText(child1op_obj.getString("value"));
                                                                }
                                                                if (child1op_obj.has("children") && !child1op_obj.isNull("children")){
                                                                    JSONArray child1op2 = new JSONArray(child1op_obj.getString("children"));
                                                                    for (int x = 0; x < child1op2.length(); x++){
                                                                        JSONObject child1op2_obj = new JSONObject(child1op2.getString(x));
                                                                        Log.d("child2", child1op2_obj.toString());
                                                                        if (child1op2_obj.getString("type").equals("file")){
                                                                            if(!child1op2_obj.isNull("value")){
                                                                                addFile(get_code(), child1op2_obj.getString("value"));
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
                    e.printStackTrace();
                    // Any missing key along the path ends up here, after the fields parsed up to
                    // that point have already been set.
                    Toast.makeText(getApplicationContext(), "Failed to load kaizen data", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // Transport and HTTP errors show the same toast as a parse failure; the form keeps
                // what it had.
                Toast.makeText(getApplicationContext(), "Failed to load kaizen data", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + user.getToken());
                return params;
            }
        };

        // Shares the queue with the other two onCreate requests, so replies are delivered on the
        // main thread in whatever order they finish.
        RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(stringRequest);
    }
}
