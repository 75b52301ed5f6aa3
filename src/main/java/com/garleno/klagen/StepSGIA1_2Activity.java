/*
 * Collects a kaizen problem statement and its what/when/where/who/why/how answers, then either
 * moves to the next step screen or posts everything to the server as one step record. onCreate
 * binds views and listeners. onResume reads the earlier screen's values and file names from the
 * intent and picks the step, substep and attribute IDs for the theme. The submit button checks
 * seven fields in order, and for themes other than 6 and 7 sends the JSON from getDataKaizen
 * through postData. postData runs the request asynchronously, shows toasts through the main
 * looper, and on success finishes this screen and the preceding one.
 */
package com.garleno.klagen;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StepSGIA1_2Activity extends AppCompatActivity {

    /**
     * File names passed in from the previous screen; getDataKaizen turns each non-empty one into a
     * file attribute under the fifth substep.
     */
    private ArrayList<String> list_file = new ArrayList<String>();
    private ImageView img_back;
    private EditText input_masalah_terpilih;
    private EditText input_what;
    private EditText input_where;
    private EditText input_who;
    private EditText input_why;
    private EditText input_how;
    private EditText input_when;
    private Button   btn_datepicker;
    private Button btn_submit;
    private TextView text_title_kaizen;
    /**
     * Text shown in the toolbar; null when the intent carries no extras, and still null during
     * onCreate because getBundle first runs in onResume.
     */
    private String kaizen_title;


    /**
     * Forms the POST path in the submit handler; when extras exist but this key is missing, getInt
     * yields 0.
     */
    private int     id_kaizen;
    /**
     * Chooses the flow: 6 and 7 only navigate, while 1 and 2 select ID sets in checkThemeIdKaizen.
     */
    private int     id_kaizen_theme;
    private int     id_steps;
    /**
     * These starting values equal the theme 1 set in checkThemeIdKaizen, so a theme other than 1
     * or 2 posts with them.
     */
    private int     id_step = 14;
    private int     id_substep = 39;
    /**
     * One ID per substep object in getDataKaizen, used in order for substeps 1 to 5.
     */
    private int[]   id_substeps = {39,40,41,42,43};
    /**
     * Index 0 is the theme description, 1 to 3 the three KPIs, 4 the chosen problem, 5 to 10 what,
     * when, where, who, why, how, and 11 the label that holds the files.
     */
    private int[]   id_attribute = {97,98,99,100,101,102,103,104,105,106,107,108};
    /**
     * Attribute ID given to every file entry, however many files there are.
     */
    private int     id_file = 31;

    private DatePickerDialog datePickerDialog;
    /**
     * Pattern dd-MM-yyyy: two-digit day and month, four-digit year, written into input_when by the
     * date picker.
     */
    private SimpleDateFormat dateFormatter;

    /**
     * Values typed on an earlier screen, carried in the intent and posted unchanged in substeps 1
     * and 2.
     */
    private String input_uraian_pemilihan_tema;
    private String input_kpi_plant;
    private String input_kpi_department;
    private String input_kpi_individu;

    private String filename;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sgia_1_2);

        // Intent values are not read here; they load in onResume, which always follows onCreate.
        setup();
    }

    /**
     * Reloads intent values each time the screen resumes. Without extras every ID becomes -1, the
     * texts become null and the button keeps the label from the layout. It sets btn_submit's text,
     * so it needs setParams to have run first.
     */
    private void getBundle(){
        Bundle extras = getIntent().getExtras();
        if(extras == null) {
            kaizen_title        = null;
            id_kaizen_theme     = -1;
            id_kaizen           = -1;
            id_steps            = -1;
            filename            = null;

            input_uraian_pemilihan_tema     = null;
            input_kpi_plant                 = null;
            input_kpi_department            = null;
            input_kpi_individu              = null;
        } else {
            kaizen_title        = extras.getString("kaizen_title");
            id_kaizen_theme     = extras.getInt("id_kaizen_theme");
            id_kaizen           = extras.getInt("id_kaizen");
            id_steps            = extras.getInt("id_step");
            filename            = extras.getString("filename");

            input_uraian_pemilihan_tema     = extras.getString("input_uraian_pemilihan_tema");
            input_kpi_plant                 = extras.getString("input_kpi_plant");
            input_kpi_department            = extras.getString("input_kpi_department");
            input_kpi_individu              = extras.getString("input_kpi_individu");

            // The list arrives as a Serializable extra and is cast without a check.
            ArrayList<String> listFileName = (ArrayList<String>) getIntent().getSerializableExtra("list_file_name");

            list_file.clear();
            // A copy of the list from the intent replaces the field, so the files sent are exactly
            // those passed in.
            list_file = new ArrayList<String>(listFileName);

            // The labels match the submit handler: themes 6 and 7 only go to the next screen, so
            // they read NEXT, and every other theme posts, so it reads SUBMIT.
            if(id_kaizen_theme != 6) {
                if(id_kaizen_theme != 7)
                {
                    btn_submit.setText("SUBMIT");
                }
                else {
                    btn_submit.setText("NEXT");
                }
            }
            else {
                btn_submit.setText("NEXT");
            }

            // Logs each file under a 1-based tag, so the first file is tagged "file 1".
            for(int i = 0; i < list_file.size(); i++)
            {
                Log.d("file " + String.valueOf(i+1), list_file.get(i));
            }
        }
    }

    @Override
    public void onResume(){
        super.onResume();

        getBundle();
        setToolbarTitle();
        checkThemeIdKaizen(id_kaizen_theme);
    }

    /**
     * setParams must run first, since setToolbarTitle and setOnClick use the views it binds; the
     * title is empty at this point because kaizen_title is still null.
     */
    private void setup(){
        setParams();
        setToolbarTitle();
        setOnClick();
    }

    private void setParams(){
        text_title_kaizen           = findViewById(R.id.text_title_kaizen);
        img_back                    = findViewById(R.id.img_back);

        btn_submit                  = findViewById(R.id.btn_submit);

        input_masalah_terpilih      = findViewById(R.id.input_masalah_terpilih);
        input_what                  = findViewById(R.id.input_what);
        input_when                  = findViewById(R.id.input_when);
        input_where                 = findViewById(R.id.input_where);
        input_who                   = findViewById(R.id.input_who);
        input_why                   = findViewById(R.id.input_why);
        input_how                   = findViewById(R.id.input_how);
        btn_datepicker              = findViewById(R.id.btn_datepicker);
        // Locale.US keeps the digits in the formatted date Western whatever the device locale is.
        dateFormatter               = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
    }

    private void setToolbarTitle(){
        text_title_kaizen           = findViewById(R.id.text_title_kaizen);
        text_title_kaizen.setText(kaizen_title);
    }

    private void setOnClick(){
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

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked in screen order; the first empty one gets the error and
                // focus, and later ones are not checked until it is filled. Only exactly empty
                // text fails, so a field holding only spaces passes.
                if(input_masalah_terpilih.getText().toString().equals("")){
                    input_masalah_terpilih.setError("This field cannot be empty");
                    input_masalah_terpilih.requestFocus();
                } else if (input_what.getText().toString().equals("")){
                    input_what.setError("This field cannot be empty");
                    input_what.requestFocus();
                } else if(input_when.getText().toString().equals("")){
                    input_when.setError("This field cannot be empty");
                    input_when.requestFocus();
                } else if(input_where.getText().toString().equals("")){
                    input_where.setError("This field cannot be empty");
                    input_where.requestFocus();
                } else if(input_who.getText().toString().equals("")){
                    input_who.setError("This field cannot be empty");
                    input_who.requestFocus();
                } else if(input_why.getText().toString().equals("")){
                    input_why.setError("This field cannot be empty");
                    input_why.requestFocus();
                } else if(input_how.getText().toString().equals("")){
                    input_how.setError("This field cannot be empty");
                    input_how.requestFocus();
                } else {
                    // These themes open the next screen without posting and without passing any
                    // extras to it.
                    if(id_kaizen_theme == 6 || id_kaizen_theme == 7){
                        Intent intent = new Intent(StepSGIA1_2Activity.this,  StepSGIA2_1Activity.class);
                        startActivity(intent);
                    } else {
                        // The kaizen ID is appended to the base path, so id 12 gives the base
                        // followed by "12/steps".
                        String url = new URL().getUrlKaizen() + String.valueOf(id_kaizen) + "/steps";
                        postData(url, getDataKaizen());
                    }
                }
            }
        });
    }

    /**
     * The picker opens on today's date, taken from a fresh Calendar.
     */
    private void show_date_picker() {
        // calendar pointer for the datepicker
        final Calendar calendar = Calendar.getInstance();

        // show the datepicker
        datePickerDialog = new DatePickerDialog(StepSGIA1_2Activity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // DatePicker reports a zero-based month and Calendar.set takes a zero-based month
                // too, so the value passes through without adjustment.
                newDate.set(year, month, dayOfMonth);
                input_when.setText(dateFormatter.format(newDate.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    public void postData(String url, JSONObject jsonData) {
        // Not cancelable, so the user cannot leave while the request is in flight; each callback
        // path below dismisses it.
        final ProgressDialog progress = ProgressDialog.show(StepSGIA1_2Activity.this, "Loading","Please Wait", true);
        progress.setCancelable(false);
        progress.show();

        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

        OkHttpClient client = new OkHttpClient();
        // The JSON tree is serialized once here, so edits to jsonData after this call are not
        // sent.
        RequestBody body = RequestBody.create(JSON, jsonData.toString());
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .addHeader("content-type", "application/json; charset=utf-8")
                .build();

        // enqueue returns at once and OkHttp calls back on a worker thread, which is why toasts go
        // through backgroundThreadShortToast and finish is posted with runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Reached when no HTTP response arrives, such as on a network error; error status
                // codes go to onResponse instead.
                Log.e("response", call.request().body().toString());
                StepSGIA1_2Activity.backgroundThreadShortToast(StepSGIA1_2Activity.this.getApplicationContext(), "Error while inserting kaizen data");
                progress.dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once and this read consumes it, so the code below
                // relies on the status code alone.
                Log.d("response", response.body().string());
                // isSuccessful is true only for codes 200 to 299; on any other code the screen
                // stays open so the user can submit again.
                if (!response.isSuccessful()) {
                    StepSGIA1_2Activity.backgroundThreadShortToast(StepSGIA1_2Activity.this.getApplicationContext(), "Error while inserting kaizen data");
                    progress.dismiss();
                    return;
                }
                StepSGIA1_2Activity.backgroundThreadShortToast(StepSGIA1_2Activity.this.getApplicationContext(), "Kaizen data successfully inserted");
                progress.dismiss();

                // Finishing runs on the UI thread; the previous step's activity is also finished,
                // when its static reference is set, so Back does not return to the completed form.
                StepSGIA1_2Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (StepSGIA1_1Activity.step_sgia_1_1 != null) StepSGIA1_1Activity.step_sgia_1_1.finish();
                        StepSGIA1_2Activity.this.finish();
                    }
                });
            }
        });
    }

    /**
     * Shows a {@link Toast} on the UI thread.
     * @param msg The message to show. Same as {@link Toast#makeText}
     */
    public static void backgroundThreadShortToast(final Context context, final String msg) {
        if (context != null && msg != null) {
            Looper.getMainLooper();
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Builds {"step":{"id":id_step,"substeps":[five substeps]}}, where each substep is
     * {"id":id_substeps[k],"attributes":[...]}. For theme 1 the first substep is
     * {"id":39,"attributes":[{"id":97,"type":"text","value":...}]}. Only the objects reachable
     * from "step" end up in the result.
     */
    private JSONObject getDataKaizen(){
        /* @ Uraian Pemilihan Tema */
        JSONArray attrs1 = new JSONArray();

        JSONArray attrsKpi = new JSONArray();

        // A null value from the intent drops the "value" key from this object, because org.json's
        // put removes the mapping when given null.
        JSONObject jsonUraianPemilihanTema = new JSONObject();
        try {
            jsonUraianPemilihanTema.put("id", id_attribute[0]);
            jsonUraianPemilihanTema.put("type", "text");
            jsonUraianPemilihanTema.put("value", input_uraian_pemilihan_tema);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject jsonKpiPlant = new JSONObject();
        try {
            jsonKpiPlant.put("id", id_attribute[1]);
            jsonKpiPlant.put("type", "text");
            jsonKpiPlant.put("value", input_kpi_plant);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject jsonKpiDepartment = new JSONObject();
        try {
            jsonKpiDepartment.put("id", id_attribute[2]);
            jsonKpiDepartment.put("type", "text");
            jsonKpiDepartment.put("value", input_kpi_department);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject jsonKpiIndividu = new JSONObject();
        try {
            jsonKpiIndividu.put("id", id_attribute[3]);
            jsonKpiIndividu.put("type", "text");
            jsonKpiIndividu.put("value", input_kpi_individu);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray attrs2 = new JSONArray();

        // Fields from this screen are read from the views at submit time, after the handler has
        // checked that none is empty.
        JSONObject jsonMasalahTerpilih = new JSONObject();
        try {
            jsonMasalahTerpilih.put("id", id_attribute[4]);
            jsonMasalahTerpilih.put("type", "text");
            jsonMasalahTerpilih.put("value", input_masalah_terpilih.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray attrs3 = new JSONArray();

        // The six answers go into one substep in the order what, when, where, who, why, how,
        // matching id_attribute indexes 5 to 10.
        JSONObject jsonWhat = new JSONObject();
        try {
            jsonWhat.put("id", id_attribute[5]);
            jsonWhat.put("type", "text");
            jsonWhat.put("value", input_what.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject jsonWhen = new JSONObject();
        try {
            jsonWhen.put("id", id_attribute[6]);
            jsonWhen.put("type", "text");
            jsonWhen.put("value", input_when.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject jsonWhere = new JSONObject();
        try {
            jsonWhere.put("id", id_attribute[7]);
            jsonWhere.put("type", "text");
            jsonWhere.put("value", input_where.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject jsonWho = new JSONObject();
        try {
            jsonWho.put("id", id_attribute[8]);
            jsonWho.put("type", "text");
            jsonWho.put("value", input_who.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject jsonWhy = new JSONObject();
        try {
            jsonWhy.put("id", id_attribute[9]);
            jsonWhy.put("type", "text");
            jsonWhy.put("value", input_why.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject jsonHow = new JSONObject();
        try {
            jsonHow.put("id", id_attribute[10]);
            jsonHow.put("type", "text");
            jsonHow.put("value", input_how.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray attrs4 = new JSONArray();

        JSONArray listFile = new JSONArray();

        // Empty names are skipped, so a list of "a.jpg", "" and "b.jpg" gives two file entries,
        // both with the id from id_file.
        for(int i = 0; i < list_file.size(); i++)
        {
            if(!list_file.get(i).equals("")){
                JSONObject jsonFile = new JSONObject();
                try {
                    jsonFile.put("id", id_file);
                    jsonFile.put("type", "file");
                    jsonFile.put("value", list_file.get(i));
                    listFile.put(jsonFile);
                } catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }

        // A label attribute with an empty value that carries the file entries as its children;
        // with no files, children is an empty array.
        JSONObject jsonFile = new JSONObject();
        try {
            jsonFile.put("id", id_attribute[11]);
            jsonFile.put("type", "label");
            jsonFile.put("value", "");
            jsonFile.put("children", listFile);
        } catch (JSONException e){
            e.printStackTrace();
        }

        // The arrays are filled here, before the substep objects below take references to them.
        attrs1.put(jsonUraianPemilihanTema);

        attrsKpi.put(jsonKpiPlant);
        attrsKpi.put(jsonKpiDepartment);
        attrsKpi.put(jsonKpiIndividu);
        attrs2.put(jsonMasalahTerpilih);
        attrs3.put(jsonWhat);
        attrs3.put(jsonWhen);
        attrs3.put(jsonWhere);
        attrs3.put(jsonWho);
        attrs3.put(jsonWhy);
        attrs3.put(jsonHow);
        attrs4.put(jsonFile);

        JSONObject objAttr1 = new JSONObject();
        try {
            objAttr1.put("attributes", attrs1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject objAttrKpi = new JSONObject();
        try {
            objAttrKpi.put("attributes", attrsKpi);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject objAttr2 = new JSONObject();
        try {
            objAttr2.put("attributes", attrs2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject objAttr3 = new JSONObject();
        try {
            objAttr3.put("attributes", attrs3);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject objAttr4 = new JSONObject();
        try {
            objAttr4.put("attributes", attrs4);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject stepsStatus = new JSONObject();
        try {
            stepsStatus.put("id", id_steps);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject substep1 = new JSONObject();
        try {
            substep1.put("id", id_substeps[0]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            substep1.put("attributes", attrs1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject objSubstep1 = new JSONObject();
        try {
            objSubstep1.put("substeps", substep1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject substep2 = new JSONObject();
        try {
            substep2.put("id", id_substeps[1]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            substep2.put("attributes", attrsKpi);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject objSubstep2 = new JSONObject();
        try {
            objSubstep2.put("substeps", substep2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject substep3 = new JSONObject();
        try {
            substep3.put("id", id_substeps[2]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            substep3.put("attributes", attrs2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject objSubstep3 = new JSONObject();
        try {
            objSubstep3.put("substeps", substep3);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject substep4 = new JSONObject();
        try {
            substep4.put("id", id_substeps[3]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            substep4.put("attributes", attrs3);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject objSubstep4 = new JSONObject();
        try {
            objSubstep4.put("substeps", substep4);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject substep5 = new JSONObject();
        try {
            substep5.put("id", id_substeps[4]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            substep5.put("attributes", attrs4);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject objSubstep5 = new JSONObject();
        try {
            objSubstep5.put("substeps", substep5);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The order of this array fixes the substep order in the request and matches the
        // id_substeps indexes 0 to 4.
        JSONArray arrayTemp = new JSONArray();
        arrayTemp.put(substep1);
        arrayTemp.put(substep2);
        arrayTemp.put(substep3);
        arrayTemp.put(substep4);
        arrayTemp.put(substep5);

        JSONObject step1 = new JSONObject();
        try {
            step1.put("id", id_step);
            step1.put("substeps", arrayTemp);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The request body has the single key "step"; its id is id_step, for example 14 for theme
        // 1.
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("step", step1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("JSON", jsonData.toString());

        return jsonData;
    }

    /**
     * Theme 1 restores the starting ID sets and theme 2 switches to its own. Any other theme
     * changes nothing, so the current values stay, and they start as the theme 1 set. The
     * parameter hides the field of the same name but receives that field's value from onResume.
     */
    private void checkThemeIdKaizen(int id_kaizen_theme)
    {
        if(id_kaizen_theme == 1) {
            id_step = 14;
            id_substep = 39;
            id_substeps = new int[]{39, 40, 41, 42, 43};
            id_attribute = new int[]{97,98,99,100,101,102,103,104,105,106,107,108};
            id_file = 31;

            Log.d("id step", String.valueOf(id_step));
            Log.d("id substep", String.valueOf(id_substep));
            for(int i = 0; i < id_attribute.length; i++) {
                Log.d("id attribute", String.valueOf(i) + " = " +String.valueOf(id_attribute[i]));
            }
        } else if(id_kaizen_theme == 2) {
            // Theme 2 uses the same array sizes as theme 1, five substeps and twelve attributes,
            // so the indexes in getDataKaizen stay in range.
            id_step = 22;
            id_substep = 66;
            id_substeps = new int[]{66, 67, 68, 69, 70};
            id_attribute = new int[]{162,163,164,165,166,167,168,169,170,171,172,173};
            id_file = 32;

            Log.d("id step", String.valueOf(id_step));
            Log.d("id substep", String.valueOf(id_substep));
            Log.d("id attributes", String.valueOf(id_attribute));
            for(int i = 0; i < id_attribute.length; i++) {
                Log.d("id attribute", String.valueOf(i)+" = "+String.valueOf(id_attribute[i]));
            }
        }

        // Logged for every theme, including those that leave the IDs unchanged.
        Log.d("id kaizen theme", String.valueOf( id_kaizen_theme ));

    }
}
