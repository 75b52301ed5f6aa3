/*
 * Drives one form screen for a kaizen record. On start it fetches the record by the id from the
 * launching intent and copies one attribute of the step with id 5 into a read-only field. The user
 * then fills three more fields and attaches files to a before list and an after list. Each attach
 * click sets the shared code field (1 before, 2 after) and opens the system chooser; on return the
 * file is uploaded by OkHttp multipart, the server's name is stored in the matching list, and a
 * row is added whose icon deletes the file on the server again. Submit checks the four fields in
 * order, then getDataKaizen nests the inputs and both lists into one JSON body that postData sends
 * to the record's steps address, closing the screen on a successful status. Network callbacks run
 * off the main thread, so toasts go through backgroundThreadShortToast and view and list changes
 * go through runOnUiThread.
 */
package com.garleno.klagen;

import android.app.DatePickerDialog;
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

public class StepSS3_1Activity extends AppCompatActivity {
    private ImageView img_back;
    private Button btn_submit; // Submit
    private TextView text_title_kaizen, text_rencana_perbaikan;
    /**
     * input_when is filled by show_date_picker in the dd-MM-yyyy form; submit checks only that it
     * is not empty, not that it parses as a date.
     */
    private EditText input_rencana_perbaikan, input_before, input_after, input_when; // ss_3_1- input
    private Button btn_attach_before, btn_attach_after; // ss_3_1- attach files
    private LinearLayout layout_file_before, layout_file_after; // ss_3_1- attach files
    private TextView text_file_name_before, text_file_name_after; // ss_3_1- attach files
    private ImageView img_remove_file_before, img_remove_file_after; // ss_3_1- attach files

    private Button btn_datepicker; // Datepicker
    /**
     * Created in setParams with Locale.US, so the digits stay ASCII whatever the device locale is;
     * day 5 of month index 2 gives "05-03-" followed by the four-digit year.
     */
    private SimpleDateFormat dateFormatter;
    private DatePickerDialog datePickerDialog;

    /**
     * The chooser is started with this value, and onActivityResult ignores any result that comes
     * back with another request code.
     */
    private static final int REQUEST_CODE = 1;
    /**
     * Side selector shared across the pick and upload flow: 1 means the before list, 2 the after
     * list. The attach buttons set it before the chooser opens. uploadFile captures it as a final
     * parameter, but setFileName reads this field again when the upload reply arrives, so the two
     * readings agree only while no other attach click happens in between.
     */
    private int code;
    private Uri uri;
    /**
     * filename_before and filename_after hold the latest name for each side: first the local file
     * name, then the name the server returns. They are read back through getFilenameBefore and
     * getFilenameAfter once an upload succeeds.
     */
    private String filename_before = "", filename_after = "", filename;

    /**
     * id_kaizen and id_steps come from the intent extras through getBundle and are -1 without
     * extras. file_count holds two counters, index 0 for the before side and index 1 for the after
     * side.
     */
    private int id_kaizen, id_steps, file_count[]; // id_kaizen from the intent extras
    private String kaizen_title, perbaikan; // kaizen_title from the intent extras

    /**
     * Both lists hold server file names in upload order. They are serialized by getDataKaizen,
     * trimmed by remove clicks and reinit_files, and capped at five entries by the size check in
     * do_upload.
     */
    private List<String> list_file_name_before = new ArrayList<>();
    private List<String> list_file_name_after = new ArrayList<>();
    /**
     * Created by getPreviousStep and kept in this field so that onDestroy can stop it.
     */
    private RequestQueue requestQueue;

    /**
     * Fixed ids written into the submit payload. id_step is the outer step id, id_substep the
     * single substep id, and getDataKaizen reads id_attribute indices 0 to 3, in that order, for
     * its four attributes.
     */
    private final int id_step = 6, id_substep = 13, id_attribute[] = {38, 39, 40, 41, 42};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ss_3_1);
        setup();
        // Has to run after setup, because setup calls getBundle through setToolbarTitle, and that
        // is what sets id_kaizen, which this request builds its address from; before that call the
        // field is still 0.
        getPreviousStep();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the extras again through getBundle on each resume, so the title and id fields
        // always reflect the current intent.
        setToolbarTitle();
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            // Stops the queue's dispatchers, so no further queued Volley request is processed once
            // the activity is going away.
            requestQueue.stop();
        }
        super.onDestroy();
    }

    private void setup() {
        // setParams runs first because setToolbarTitle and setOnClick use the views it looks up;
        // setOnClick would fail on null buttons otherwise.
        setParams();
        setToolbarTitle();
        setOnClick();
    }

    private void setParams() {
        img_back                                    = (ImageView) findViewById(R.id.img_back);
        btn_submit                                  = (Button) findViewById(R.id.btn_submit);
        text_rencana_perbaikan                      = (TextView) findViewById(R.id.text_rencana_perbaikan);
        input_rencana_perbaikan                     = (EditText) findViewById(R.id.input_rencana_perbaikan);
        input_before                                = (EditText) findViewById(R.id.input_before);
        input_after                                 = (EditText) findViewById(R.id.input_after);
        input_when                                  = (EditText) findViewById(R.id.input_when);
        btn_attach_before                           = (Button) findViewById(R.id.btn_attach_before);
        btn_attach_after                            = (Button) findViewById(R.id.btn_attach_after);
        layout_file_before                          = (LinearLayout) findViewById(R.id.layout_file_before);
        text_file_name_before                       = (TextView) findViewById(R.id.text_file_name_before);
        img_remove_file_before                      = (ImageView) findViewById(R.id.img_remove_file_before);
        layout_file_after                           = (LinearLayout) findViewById(R.id.layout_file_after);
        text_file_name_after                        = (TextView) findViewById(R.id.text_file_name_after);
        img_remove_file_after                       = (ImageView) findViewById(R.id.img_remove_file_after);

        // These four template views stay in the layout but hidden; add_layout_file copies their
        // background, colors, sizes and layout params into every file row it builds.
        text_file_name_before.setVisibility(View.GONE);
        text_file_name_after.setVisibility(View.GONE);
        img_remove_file_before.setVisibility(View.GONE);
        img_remove_file_after.setVisibility(View.GONE);

        btn_datepicker                              = (Button) findViewById(R.id.btn_datepicker);
        // The pattern gives a two-digit day, a two-digit month and a four-digit year joined by
        // dashes.
        dateFormatter                               = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

        // max file = 5
        file_count                                  = new int[2];
    }

    private void show_date_picker() {
        Calendar newCalendar = Calendar.getInstance();
        // The dialog opens on today's date, taken from a fresh Calendar at the moment of the
        // click.
        datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                Calendar newDate = Calendar.getInstance();
                // DatePicker reports monthOfYear zero-based, and Calendar.set also takes a
                // zero-based month, so the value passes through unchanged; index 0 is January and
                // is formatted as "01".
                newDate.set(year, monthOfYear, dayOfMonth);
                input_when.setText(dateFormatter.format(newDate.getTime()));
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.show();
    }

    /**
     * Without any extras the ids become -1 and the title null. With extras but a missing key,
     * Bundle.getInt yields 0 and getString yields null.
     */
    private void getBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            kaizen_title                            = null;
            id_kaizen                               = -1;
            id_steps                                = -1;
        } else {
            kaizen_title                            = bundle.getString("kaizen_title");
            // The step id is read under the key "id_step" into id_steps, which is separate from
            // the constant id_step used in the payload.
            id_kaizen                               = bundle.getInt("id_kaizen");
            id_steps                                = bundle.getInt("id_step");
        }
    }

    private void setToolbarTitle() {
        // Refreshes the id fields as a side effect, which onCreate relies on before
        // getPreviousStep runs.
        getBundle();
        text_title_kaizen = (TextView) findViewById(R.id.text_title_kaizen);
        text_title_kaizen.setText(kaizen_title);
    }

    private void set_code(int c) {
        code = c;
    }

    private int getCode() {
        return code;
    }

    /**
     * Removes empty names from the list for the given side. The kept entries are collected in tmp
     * and copied back into the same list object, so the field keeps its identity. For example
     * ["a.pdf", "", "b.pdf"] becomes ["a.pdf", "b.pdf"]. A code other than 1 or 2 changes nothing.
     */
    private void reinit_files(int deleted_file_code) {
        List<String> tmp = new ArrayList<>();
        tmp.clear();
        if (deleted_file_code == 1) {
            for (int i=0;i<list_file_name_before.size();i++) {
                if (list_file_name_before.get(i).equals("") == false && list_file_name_before.get(i).equals(null) == false) {
                    tmp.add(list_file_name_before.get(i));
                }
            }

            // Clearing before addAll avoids changing the list while the loop above is still
            // reading it.
            list_file_name_before.clear();
            list_file_name_before.addAll(tmp);
        } else if (deleted_file_code == 2) {
            for (int i=0;i<list_file_name_after.size();i++) {
                if (list_file_name_after.get(i).equals("") == false && list_file_name_after.get(i).equals(null) == false) {
                    tmp.add(list_file_name_after.get(i));
                }
            }

            list_file_name_after.clear();
            list_file_name_after.addAll(tmp);
        }

    }

    /**
     * Raises the counter for one side. A counter at 5 stays at 5 and shows a toast instead. The
     * counter is kept apart from the list sizes, which are what do_upload actually checks.
     */
    private void increment_file_count(int code) {
        if (code == 1) {
            // Compared with == 5, so the counter stops at exactly five as long as it only ever
            // moves in steps of one.
            if (getFile_count(code) == 5) {
                backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
            } else {
                file_count[0] = file_count[0] + 1;
            }
        } else if (code == 2) {
            if (getFile_count(code) == 5) {
                backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
            } else {
                file_count[1] = file_count[1] + 1;
            }
        }
    }

    /**
     * Lowers the counter for one side but not below zero; at zero it only shows a toast.
     */
    private void decrement_file_count(int code) {
        if (code == 1) {
            if (getFile_count(code) != 0) {
                file_count[0] = file_count[0] - 1;
            } else {
                backgroundThreadShortToast(getApplicationContext(), "Minimum file reached");
            }
        } else if (code == 2) {
            if (getFile_count(code) != 0) {
                file_count[1] = file_count[1] - 1;
            } else {
                backgroundThreadShortToast(getApplicationContext(), "Minimum file reached");
            }
        }
    }

    /**
     * Opens the chooser only while the chosen side's list holds fewer than five names; with five
     * it shows a toast and stops there. Codes other than 1 and 2 do nothing at all.
     */
    private void do_upload(int code) {
        if (code == 1) {
            // Uses the list size, not file_count, so a remove that the server rejected, which puts
            // the name back, still counts against the limit.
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
        }
    }

    /**
     * Returns the counter for side 1 or 2, and 0 for any other code.
     */
    private int getFile_count(int code) {
        int cnt = 0;
        if (code == 1) {
            cnt = file_count[0];
        } else if (code == 2) {
            cnt = file_count[1];
        }
        return cnt;
    }

    /**
     * Builds one horizontal row for an uploaded file, made of a name label and a remove icon, and
     * adds it to the before or after container chosen by code. Both sides take their look from the
     * hidden before templates. Clicking the label downloads the file, and clicking the icon
     * removes the row and its list entry and then asks the server to delete the file.
     */
    private void add_layout_file(String file_name, int code) {
        LinearLayout parent = new LinearLayout(getApplicationContext());
        parent.setOrientation(LinearLayout.HORIZONTAL);
        // Shares the LayoutParams object of layout_file_before, not a copy of it.
        parent.setLayoutParams(layout_file_before.getLayoutParams());

        final TextView text_file = new TextView(getApplicationContext());
        text_file.setText(file_name);
        text_file.setBackgroundDrawable(text_file_name_before.getBackground());
        text_file.setTextColor(text_file_name_before.getTextColors());
        text_file.setWidth(text_file_name_before.getWidth());
        text_file.setHeight(text_file_name_before.getHeight());
        // setPadding takes pixels, so the padding does not scale with screen density.
        text_file.setPadding(10, 20, 20, 10);
        text_file.setGravity(text_file_name_before.getGravity());
        text_file.setLayoutParams(text_file_name_before.getLayoutParams());
        text_file.setTypeface(null, Typeface.ITALIC);
        text_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                URL url = new URL();
                DownloadManager downloadmanager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

                // The download address is the URL helper's download base followed by the label
                // text as it stands, so a server name with spaces or other reserved characters
                // goes into Uri.parse unencoded.
                Uri uri = Uri.parse(url.getUrlDownload() + text_file.getText().toString());
                DownloadManager.Request request = new DownloadManager.Request(uri);
                // The system download notification stays visible while the file downloads and
                // after it completes.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                Long reference = downloadmanager.enqueue(request);
                Toast.makeText(getApplicationContext(), "Downloading file " + text_file.getText().toString(), Toast.LENGTH_SHORT).show();
            }
        });
        final ImageView img = new ImageView(getApplicationContext());
        // Uses the same drawable instance as the template icon.
        img.setImageDrawable(img_remove_file_before.getDrawable());
        img.setMaxWidth(img_remove_file_before.getWidth());
        img.setMaxHeight(img_remove_file_before.getHeight());
        img.setLayoutParams(img_remove_file_before.getLayoutParams());

        parent.addView(text_file);
        parent.addView(img);

        // Only codes 1 and 2 add the row to a container; with any other code the row is built but
        // never shown.
        if (code == 1) {
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row and its list entry go away at once, before the server confirms. The
                    // remove callback does not remove the name again; an error reply puts both
                    // back.
                    layout_file_before.removeView(parent);
                    list_file_name_before.remove(text_file.getText().toString());
                    // The name is passed twice: the first copy goes into the delete request, and
                    // the second is what gets re-added to the list and the layout if the server
                    // answers with an error status.
                    remove_file(text_file.getText().toString(),text_file.getText().toString(),code);
                }
            });
            // The row is added as the last child, so rows appear in upload order.
            layout_file_before.addView(parent);
            parent.requestFocus();
        } else if (code == 2) {
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layout_file_after.removeView(parent);
                    list_file_name_after.remove(text_file.getText().toString());
                    remove_file(text_file.getText().toString(),text_file.getText().toString(),code);
                }
            });
            layout_file_after.addView(parent);
            parent.requestFocus();
        }
    }

    private void setOnClick() {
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
                // Checks the fields top to bottom and marks only the first empty one, so at most
                // one error shows per click. The plan field is disabled after a successful load;
                // if the record held no matching attribute it stays empty, and submit stops at
                // this check.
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
                } else {
                    URL url = new URL();
                    // The address is the kaizen base followed by the id and "/steps"; for id 7 it
                    // ends in "7/steps". With no extras, id_kaizen is -1 and the address ends in
                    // "-1/steps".
                    String url_insert = url.getUrlKaizen() + String.valueOf(id_kaizen) + "/steps";
                    postData(url_insert, getDataKaizen());
                }
            }
        });

        btn_attach_before.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The side has to be stored before the chooser opens, because the result comes
                // back later in onActivityResult, which reads it through getCode.
                set_code(1);
                do_upload(getCode());
            }
        });

        btn_attach_after.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                set_code(2);
                do_upload(getCode());
            }
        });

        // Downloads through the same base-plus-name address as the rows built in add_layout_file;
        // these template labels are hidden by setParams, though.
        text_file_name_before.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                URL url = new URL();
                DownloadManager downloadmanager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

                Uri uri = Uri.parse(url.getUrlDownload() + text_file_name_before.getText().toString());
                DownloadManager.Request request = new DownloadManager.Request(uri);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                Long reference = downloadmanager.enqueue(request);
                Toast.makeText(getApplicationContext(), "Downloading file " + text_file_name_before.getText().toString(), Toast.LENGTH_SHORT).show();
            }
        });

        text_file_name_after.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                URL url = new URL();
                DownloadManager downloadmanager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

                Uri uri = Uri.parse(url.getUrlDownload() + text_file_name_after.getText().toString());
                DownloadManager.Request request = new DownloadManager.Request(uri);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                Long reference = downloadmanager.enqueue(request);
                Toast.makeText(getApplicationContext(), "Downloading file " + text_file_name_after.getText().toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Loads the record and looks for the value of the attribute named "What: Rencana Perbaikan" in
     * every substep of the step whose id is 5. The value goes into the plan field, which is then
     * disabled so it cannot be edited. A non-true success flag, bad JSON or a network error each
     * show a toast and leave the field enabled.
     */
    private void getPreviousStep() {
        URL url = new URL();
        String url_detail_kaizen = url.getUrlKaizen() + String.valueOf(id_kaizen);

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait");
        progressDialog.show();

        // Volley delivers both listeners on the main thread, so views are touched here directly,
        // with no runOnUiThread.
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, url_detail_kaizen, new Response.Listener<String>() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onResponse(String response) {
                // Dismissed before parsing, so a JSONException shows an error and leaves the
                // dialog closed.
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getString turns a JSON boolean true into the string "true", so this check
                    // accepts either a boolean or a string flag.
                    if (jsonObject.getString("success").equals("true")) {
                        List<HashMap<String, String>> fillMaps = new ArrayList<>();
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        // Reading with getString and parsing again works whether the server nests
                        // the array directly or sends it as a JSON string, because org.json
                        // renders nested values back to JSON text.
                        JSONArray steps_array = new JSONArray(dataObject.getString("steps"));
                        for (int i = 0; i < steps_array.length(); i++) {
                            JSONObject obj_steps = new JSONObject(steps_array.getString(i));
                            // The has and isNull checks skip a step whose data is missing or null,
                            // so getString is never called on a null value; steps with any other
                            // id are passed over.
                            if (obj_steps.getInt("id") == 5 && obj_steps.has("data") == true && obj_steps.isNull("data") == false) {
                                JSONObject data_obj = new JSONObject(obj_steps.getString("data"));

                                JSONArray substeps_array = new JSONArray(data_obj.getString("substeps"));
                                for (int j = 0; j < substeps_array.length(); j++) {
                                    JSONObject obj_substeps = new JSONObject(substeps_array.getString(j));

                                    JSONArray attribute_array = new JSONArray(obj_substeps.getString("attributes"));
                                    for (int k = 0; k < attribute_array.length(); k++) {
                                        JSONObject obj_attribute = new JSONObject(attribute_array.getString(k));
                                        Log.d("name", obj_attribute.getString("value"));
                                        // The name must match exactly. If several attributes
                                        // match, the last one in the walk wins, because each match
                                        // overwrites perbaikan.
                                        if (obj_attribute.getString("name").equals("What: Rencana Perbaikan") == true) {
                                            perbaikan = obj_attribute.getString("value");
                                            Log.d("perbaikan", perbaikan);
                                        }
                                    }
                                }
                            }
                        }
                        // When nothing matched, perbaikan keeps its earlier value, null on the
                        // first load, and a null text shows as an empty field.
                        input_rencana_perbaikan.setText(perbaikan);
                        input_rencana_perbaikan.setEnabled(false);
                    } else {
                        Toast.makeText(StepSS3_1Activity.this, "Error while getting data", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(StepSS3_1Activity.this, "Error while getting data", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(StepSS3_1Activity.this, "Server did not respond", Toast.LENGTH_SHORT).show();
            }
        });
        // A new queue is made on each call, and the field keeps only the latest one for onDestroy.
        requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Opens the system content picker limited to office documents, plain text, PDF, zip, images
     * and video. The pick comes back to onActivityResult under REQUEST_CODE.
     */
    public void chooseFile() {
        String[] mimeTypes =
                {"application/msword","application/vnd.openxmlformats-officedocument.wordprocessingml.document", // .doc & .docx
                        "application/vnd.ms-powerpoint","application/vnd.openxmlformats-officedocument.presentationml.presentation", // .ppt & .pptx
                        "application/vnd.ms-excel","application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", // .xls & .xlsx
                        "text/plain", "application/pdf",
                        "application/zip","image/*", "video/*"};
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        if (Build.VERSION.SDK_INT >= 19) {
            intent.setType(mimeTypes.length == 1 ? mimeTypes[0] : "*/*");
            if (mimeTypes.length > 0) {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            }
        } else {
            // Older versions get a single type string with the types joined by "|", built by
            // appending a bar after every type.
            String mimeTypesStr = "";
            for (String mimeType : mimeTypes) {
                mimeTypesStr += mimeType + "|";
            }
            // Cuts off the trailing bar, so "a|b|" becomes "a|b".
            intent.setType(mimeTypesStr.substring(0,mimeTypesStr.length() - 1));
        }
        // Wrapping the intent in a chooser shows the app picker titled "ChooseFile" every time,
        // instead of letting a default app open it directly.
        startActivityForResult(Intent.createChooser(intent,"ChooseFile"), REQUEST_CODE);
    }

    public void setUri(Uri u) {
        uri = u;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // A cancelled pick, or a result without data, is ignored with no toast.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            setUri(data.getData());
            String path = PathUtils.getPath(this, data.getData());
            File sumber = new File(path);
            // PathUtils.getPath turns the content URI into a path string for File. The size is in
            // whole KiB after integer division, so 30,000,000 bytes gives 29296.
            int file_size = Integer.parseInt(String.valueOf(sumber.length() / 1024));
            Log.d("File", String.valueOf(sumber));
            Log.d("File size", String.valueOf(file_size));
            // The limit is 25 * 1000 = 25000 KiB. A file of 20,971,520 bytes gives 20480 and is
            // uploaded, while 29296 is rejected with a toast.
            if (file_size > 25 * 1000) {
                Toast.makeText(this, "Maximum file size is 25 MB", Toast.LENGTH_LONG).show();
            } else {
                uploadFile(data.getData(), getCode());
            }
        }
    }

    /**
     * Sends the picked file as a multipart form with a title part and a file part, both named by
     * the last path segment. A successful reply with readable JSON puts the server's name in the
     * list for the captured code, adds a row and raises the counter.
     */
    public void uploadFile(Uri fileuri, final int code) {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Uploading", "Please Wait", true);
        progressDialog.setCancelable(false);
        progressDialog.show();

        URL url = new URL();
        // Every upload declares the file part as image/jpg, whatever type was picked.
        MediaType MEDIA_TYPE = MediaType.get("image/jpg");
        OkHttpClient okHttpClient = new OkHttpClient();
        String path = PathUtils.getPath(this, fileuri);
        // Takes the text after the last slash, so "/a/b/report.pdf" gives "report.pdf"; a path
        // with no slash stays whole because lastIndexOf returns -1.
        String file_name = path.substring(path.lastIndexOf("/") + 1);
        Log.d("path", path);
        Log.d("filename", file_name);
        // Stores the local file name first; if the server's JSON cannot be parsed below, the
        // upload is reported as failed and nothing is added to the list.
        setFileName(file_name);

        // Both parts carry the local file name; the server's reply may name the stored file
        // differently.
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("title", file_name)
                .addFormDataPart("file", file_name, RequestBody.create(MEDIA_TYPE, new File(path)))
                .build();
        Request request = new Request.Builder()
                .url(url.getUrlUpload())
                .post(requestBody)
                .build();

        // OkHttp runs these callbacks on a background thread, which is why toasts here go through
        // backgroundThreadShortToast and list and view work goes through runOnUiThread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                progressDialog.dismiss();
                e.printStackTrace();
                Log.e("response", call.request().body().toString());
                backgroundThreadShortToast(getApplicationContext(), "Error while uploading file");
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                // OkHttp calls onResponse for any HTTP status, so a server error status still ends
                // up here and is checked first. The body can be read only once.
                String str_response = response.body().string();
                Log.d("response", str_response);
                if (!response.isSuccessful()) {
                    progressDialog.dismiss();
                    backgroundThreadShortToast(getApplicationContext(), "Error while uploading file");
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(str_response);
                    // The reply is expected to carry a "file" object whose "filename" replaces the
                    // local name for the side given by the current code.
                    JSONObject obj_file = new JSONObject(jsonObject.getString("file"));
                    Log.d("filename", obj_file.getString("filename"));
                    setFileName(obj_file.getString("filename"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    backgroundThreadShortToast(getApplicationContext(), "Error while uploading file");
                    return;
                }
                // The dialog is dismissed only after parsing succeeded, since both failure
                // branches above dismiss it themselves before returning.
                progressDialog.dismiss();
                if (code == 1) {
                    backgroundThreadShortToast(getApplicationContext(), "Uploaded : " + getFilenameBefore());
                } else if (code == 2) {
                    backgroundThreadShortToast(getApplicationContext(), "Uploaded : " + getFilenameAfter());
                }
                // The list, the rows and the counter change on the main thread, so the UI and
                // getDataKaizen see them in the same order as the uploads.
                runOnUiThread(new Runnable() {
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
                        }
                    }
                });
            }
        });
    }

    /**
     * Shows a short toast from any thread by posting it to the main looper's Handler. A null
     * context or null message does nothing.
     */
    public static void backgroundThreadShortToast(final Context context, final String msg) {
        if (context != null && msg != null) {
            Looper.getMainLooper();
            Looper looper = Looper.getMainLooper();
            // Toast has to be created on a thread with a Looper; posting to the main looper makes
            // that true even when called from OkHttp's threads.
            new Handler(looper).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Writes the name into the slot picked by the code field at call time; any code other than 1
     * or 2 drops the name.
     */
    public void setFileName(String filename) {
        if (getCode() == 1) {
            this.filename_before = filename;
        } else if (getCode() == 2){
            this.filename_after = filename;
        }
    }

    public String getFilename() {
        return this.filename;
    }

    public String getFilenameBefore() {
        return this.filename_before;
    }

    public String getFilenameAfter() {
        return this.filename_after;
    }

    /**
     * Asks the server to delete a file by posting {"filename": name} as JSON. The click handler
     * has already removed the row and list entry. A success reply then clears empty entries and
     * lowers the counter, an error status puts the name and row back, and a network failure only
     * shows a toast.
     */
    private void remove_file(String filename, final String file_name_label, final int code) {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Removing file", "Please Wait", true);
        progressDialog.setCancelable(false);
        progressDialog.show();

        URL url = new URL();
        String url_remove_file = url.getUrlRemoveFile();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        OkHttpClient okhttpclient = new OkHttpClient();

        JSONObject objFile = new JSONObject();
        try {
            // put on a String key with a String value does not throw here, so the body always
            // contains the filename key.
            objFile.put("filename", filename);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestbody = RequestBody.create(JSON, objFile.toString());

        Request request = new Request.Builder()
                .url(url_remove_file)
                .post(requestbody)
                .addHeader("content-type", "application/json; charset=utf-8")
                .build();

        // Runs off the main thread like the upload callbacks, so list and view work below is
        // posted with runOnUiThread.
        okhttpclient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                progressDialog.dismiss();
                Log.e("response", call.request().body().toString());
                backgroundThreadShortToast(getApplicationContext(), "Error while removing file");
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                progressDialog.dismiss();
                Log.d("response", response.body().string());
                // The body was read above for the log, so this branch goes only by the status
                // code.
                if (!response.isSuccessful()) {
                    backgroundThreadShortToast(getApplicationContext(), "Error while removing file");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (code == 1) {
                                // The restored name is appended at the end of the list and the row
                                // is appended at the bottom of the container, so the order may
                                // differ from before the remove.
                                list_file_name_before.add(file_name_label);
                            } else if (code == 2) {
                                list_file_name_after.add(file_name_label);
                            }
                            add_layout_file(file_name_label, code);
                        }
                    });
                    return;
                }
                // The counter is lowered only on this path, and decrement_file_count keeps it from
                // going below zero.
                backgroundThreadShortToast(getApplicationContext(), "File successfully removed");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 1) {
                            reinit_files(code);
                            // Counter only goes down after the server confirms; a network failure
                            // leaves it as it was, although the row is already gone.
                            decrement_file_count(code);
                        } else if (code == 2) {
                            reinit_files(code);
                            decrement_file_count(code);
                        }
                    }
                });
            }
        });
    }

    /**
     * Posts the given JSON to the given address and shows a blocking dialog until a reply or
     * failure. Only a successful status closes the activity; otherwise the form stays open with
     * its data, so the user can submit again.
     */
    public void postData(String url, JSONObject jsonObject) {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Submitting", "Please Wait", true);
        progressDialog.setCancelable(false);
        progressDialog.show();

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        OkHttpClient okhttpclient = new OkHttpClient();

        RequestBody requestbody = RequestBody.create(JSON, jsonObject.toString());

        Request request = new Request.Builder()
                .url(url)
                .post(requestbody)
                .addHeader("content-type", "application/json; charset=utf-8")
                .build();

        // The callback runs on an OkHttp thread, so toasts go through backgroundThreadShortToast.
        okhttpclient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("response", call.request().body().toString());
                backgroundThreadShortToast(getApplicationContext(), "Error while inserting kaizen data");
                progressDialog.dismiss();
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                // Any HTTP status reaches onResponse, so the status is checked before the success
                // toast and finish().
                Log.d("response", response.body().string());
                if (!response.isSuccessful()) {
                    backgroundThreadShortToast(getApplicationContext(), "Error while inserting kaizen data");
                    progressDialog.dismiss();
                    return;
                }
                // finish() runs only after the success toast is posted, and that toast uses the
                // application context, so it still shows after the activity closes.
                backgroundThreadShortToast(getApplicationContext(), "Kaizen data successfully inserted");
                progressDialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Builds {"step": {"id": id_step, "substeps": [substep]}}. The substep holds the fixed substep
     * id, the plan label text, and four attributes in order: the plan text, a before group with
     * the before text and the before files, an after group with the after text and the after
     * files, and the date text. The step id sent is the constant id_step, not the id_steps read
     * from the extras.
     */
    private JSONObject getDataKaizen() {
        // attributes
        // first attribute
        JSONObject attribute1 = new JSONObject();
        try {
            attribute1.put("id", id_attribute[0]);
            attribute1.put("type", "text");
            attribute1.put("value", input_rencana_perbaikan.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // second and third attributes
        JSONObject attribute2 = new JSONObject();
        JSONObject attribute2_2 = new JSONObject();
        JSONObject child2_1 = new JSONObject();
        JSONObject child2_2 = new JSONObject();
        JSONObject child2_3 = new JSONObject();
        JSONObject child2_4 = new JSONObject();
        JSONArray child2_array_1 = new JSONArray();
        JSONArray child2_array_2 = new JSONArray();
        JSONArray child2_2_1_values = new JSONArray();
        JSONArray child2_4_1_values = new JSONArray();
        // Each non-empty before name becomes {"id": 19, "type": "file", "value": name}, so the
        // list ["a.pdf"] gives one entry; an empty list gives an empty children array.
        for (int i=0;i<list_file_name_before.size();i++) {
            if (list_file_name_before.get(i).equals("") == false) {
                JSONObject tmp = new JSONObject();
                try {
                    tmp.put("id", 19);
                    tmp.put("type", "file");
                    tmp.put("value", list_file_name_before.get(i));

                    child2_2_1_values.put(tmp);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // After names are built the same way, but with id 20.
        for (int i=0;i<list_file_name_after.size();i++) {
            if (list_file_name_after.get(i).equals("") == false) {
                JSONObject tmp = new JSONObject();
                try {
                    tmp.put("id", 20);
                    tmp.put("type", "file");
                    tmp.put("value", list_file_name_after.get(i));

                    child2_4_1_values.put(tmp);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // The before group gets a text child with id 12 and a label child with id 13 that holds
        // the before files; the after group gets a text child with id 14 and a file child with id
        // 15 that holds the after files.
        try {
            child2_1.put("id", 12);
            child2_1.put("type", "text");
            child2_1.put("value", input_before.getText().toString());
            child2_2.put("id", 13);
            child2_2.put("type", "label");
            child2_2.put("value", "");
            child2_2.put("children", child2_2_1_values);

            child2_3.put("id", 14);
            child2_3.put("type", "text");
            child2_3.put("value", input_after.getText().toString());
            child2_4.put("id", 15);
            child2_4.put("type", "file");
            child2_4.put("value", "");
            child2_4.put("children", child2_4_1_values);

            child2_array_1.put(child2_1);
            child2_array_1.put(child2_2);

            child2_array_2.put(child2_3);
            child2_array_2.put(child2_4);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // The two group attributes take id_attribute[1] and [2] and have no value of their
            // own, only their children arrays.
            attribute2.put("id", id_attribute[1]);
            attribute2.put("type", "label");
            attribute2.put("value", "");
            attribute2.put("children", child2_array_1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            attribute2_2.put("id", id_attribute[2]);
            attribute2_2.put("type", "label");
            attribute2_2.put("value", "");
            attribute2_2.put("children", child2_array_2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // fourth attribute
        JSONObject attribute3 = new JSONObject();
        try {
            attribute3.put("id", id_attribute[3]);
            attribute3.put("type", "text");
            attribute3.put("value", input_when.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The order of the attributes array is fixed as plan, before, after, date, matching
        // id_attribute indices 0 to 3.
        JSONArray attributes = new JSONArray();
        attributes.put(attribute1);
        attributes.put(attribute2);
        attributes.put(attribute2_2);
        attributes.put(attribute3);

        JSONObject attributes_object = new JSONObject();
        try {
            attributes_object.put("attributes", attributes);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject step_json = new JSONObject();
        try {
            step_json.put("id", id_steps);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // substep
        JSONObject substep_json = new JSONObject();
        try {
            substep_json.put("id", id_substep);
            substep_json.put("type", "text");
            // The substep value is the text shown in text_rencana_perbaikan, not what the user
            // typed into input_rencana_perbaikan.
            substep_json.put("value", text_rencana_perbaikan.getText().toString());
            substep_json.put("attributes", attributes);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject main_substeps_json = new JSONObject();
        try {
            main_substeps_json.put("substeps", substep_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray array_substeps_json = new JSONArray();
        // The single substep is wrapped in a one-element array, because the outer step carries
        // "substeps" as a list.
        array_substeps_json.put(substep_json);

        JSONObject real_substep = new JSONObject();
        try {
            // The outer step id is the constant id_step, and the substeps array is nested under
            // it.
            real_substep.put("id", id_step);
            real_substep.put("substeps", array_substeps_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject final_substep = new JSONObject();
        try {
            final_substep.put("step", real_substep);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The whole payload, including the text fields and file names, is written to the debug log
        // before it is returned.
        Log.d("JSON", final_substep.toString());

        return final_substep;
    }
}
