/*
 * Shows a form for one kaizen step, lets the user attach up to five files, and posts the form as
 * JSON. onCreate looks up the views and sets the click listeners. A picked file goes from
 * onActivityResult to uploadFile, whose OkHttp callback adds the server's file name to
 * list_file_name and adds a row built by add_layout_file. Tapping a row's icon removes the row at
 * once and calls remove_file, which restores the row if the server answers with an error status.
 * Submit checks each text field, then getDataKaizen turns the inputs and list_file_name into the
 * body that postData sends; network callbacks run off the main thread, so toasts go through
 * backgroundThreadShortToast and list or view changes through runOnUiThread.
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
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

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

public class StepSS2_1Activity extends AppCompatActivity {

    private ImageView img_back;

    /**
     * Read from the "id_step" extra in getBundle; it is -1 when the activity was started without
     * extras.
     */
    private int id_steps;
    /**
     * Kaizen id from the "id_kaizen" extra, placed in the submit URL path; it is -1 without
     * extras, so the path then ends in "-1/steps".
     */
    private int id_kaizen;

    /**
     * Sent as the step "id" in the JSON built by getDataKaizen.
     */
    private final int id_step = 5;

    /**
     * Sent as the single substep's "id" in the submitted JSON.
     */
    private final int id_substep = 11;

    /**
     * Attribute ids for the submitted fields; getDataKaizen pairs indices 0 to 7 with the eight
     * text inputs in the order rca, rencana perbaikan, tujuan, pic, due date, dimana, cara
     * perbaikan, biaya.
     */
    private final int[] id_attribute = {28, 29, 30, 31, 32, 33, 34, 35, 37};

    private String kaizen_title;
    private TextView text_kaizen_title;

    private EditText input_rca;
    private EditText input_rencana_perbaikan;
    private EditText input_tujuan;
    private EditText input_pic;
    private EditText input_due_date;
    private EditText input_dimana;
    private EditText input_cara_perbaikan;
    private EditText input_biaya;

    private Button btn_upload;

    private LinearLayout layout_file;

    private TextView text_file_name;
    private ImageView img_remove_file;

    private Button btn_submit;

    private Button btn_datepicker;

    private DatePickerDialog datePickerDialog;
    private SimpleDateFormat dateFormatter;

    /**
     * Passed to startActivityForResult in chooseFile and checked in onActivityResult to recognise
     * the picker's result.
     */
    private static final int REQUEST_CODE = 1;
    /**
     * Last picked content Uri, set in onActivityResult; the upload itself reads the Uri straight
     * from the result intent.
     */
    private Uri uri;
    /**
     * Shared between uploadFile and its callback: it holds the local name while the request runs
     * and the server's name once the response is parsed.
     */
    private String filename;

    /**
     * Server-side names of the files attached so far, in upload order; do_upload caps it at five
     * entries and getDataKaizen sends each non-empty one.
     */
    private List<String> list_file_name = new ArrayList<>();

    /**
     * Counter kept beside list_file_name: it goes up after each successful upload and down after
     * each successful removal, and stays between 0 and 5, with a toast at either bound.
     */
    private int file_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setup must run after setContentView because setParams looks up views in the inflated
        // layout.
        setContentView(R.layout.ss_2_1);
        setup();
    }

    /**
     * Reads the intent extras and the title again each time the screen returns to the foreground.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        setToolbarTitle();
    }

    /**
     * Copies the intent extras into fields. Without any extras the title becomes null and both ids
     * become -1. A bundle that lacks a key gives the Bundle defaults instead: 0 for the ints and
     * null for the title.
     */
    private void getBundle()
    {
        Bundle bundle = getIntent().getExtras();

        if(bundle == null) {
            kaizen_title = null;
            id_kaizen = -1;
            id_steps = -1;
        } else {
            kaizen_title = bundle.getString("kaizen_title");
            id_kaizen = bundle.getInt("id_kaizen");
            id_steps = bundle.getInt("id_step");
        }
    }

    private void setup()
    {
        // setParams must come first, since setToolbarTitle and setOnClick use the views it looks
        // up.
        setParams();
        setToolbarTitle();
        setOnClick();
    }

    private void setParams()
    {
        img_back = findViewById(R.id.img_back);

        btn_submit = findViewById(R.id.btn_submit);

        input_rca = findViewById(R.id.input_rca);
        input_rencana_perbaikan = findViewById(R.id.input_rencana_perbaikan);
        input_tujuan = findViewById(R.id.input_tujuan);
        input_pic = findViewById(R.id.input_pic);
        input_due_date = findViewById(R.id.input_due_date);
        input_dimana = findViewById(R.id.input_dimana);
        input_cara_perbaikan = findViewById(R.id.input_cara_perbaikan);
        input_biaya = findViewById(R.id.input_biaya);

        btn_upload = findViewById(R.id.btn_upload);

        layout_file = findViewById(R.id.layout_file);

        text_file_name = findViewById(R.id.text_file_name);
        img_remove_file = findViewById(R.id.img_remove_file);

        btn_datepicker = findViewById(R.id.btn_datepicker);

        // These two views serve only as style templates for the rows made by add_layout_file, so
        // they stay hidden.
        text_file_name.setVisibility(View.GONE);
        img_remove_file.setVisibility(View.GONE);

        // Due-date text format: day 7 of the first month becomes "07-01-" followed by the
        // four-digit year.
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

        file_count = 0;
    }

    /**
     * Opens the dialog on today's date, and the listener writes the chosen day into
     * input_due_date. monthOfYear is zero-based, as Calendar.set expects, so it is passed on
     * unchanged.
     */
    private void show_date_picker()
    {
        Calendar newCalendar = Calendar.getInstance();
        datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                input_due_date.setText(dateFormatter.format(newDate.getTime()));
            }

        },newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    /**
     * Rebuilds list_file_name in place from a filtered copy, so getDataKaizen and the row
     * listeners keep using the same list object.
     */
    private void reinit_files()
    {
        List<String> list = new ArrayList<String>();

        list.clear();

        for(int i = 0; i < list_file_name.size(); i++) {
            if(!list_file_name.get(i).equals("") || !list_file_name.get(i).equals(null)) {
                list.add(list_file_name.get(i));
            }
        }

        list_file_name.clear();
        list_file_name.addAll(list);
    }

    /**
     * Called after an upload succeeds; when the count is already five it leaves the counter alone
     * and shows a toast instead.
     */
    private void increment_file_count()
    {
        if(getFile_count() == 5) {
            backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
        } else {
            file_count++;
        }
    }

    /**
     * Called after a successful removal; the counter never drops below zero.
     */
    private void decrement_file_count()
    {
        if(getFile_count() == 0) {
            backgroundThreadShortToast(getApplicationContext(), "Minimum file reached");
        } else {
            file_count--;
        }
    }

    private void do_upload()
    {
        // The limit is checked against list_file_name, not file_count; when five names are listed
        // the picker is not opened.
        if(list_file_name.size() == 5) {
            backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
        } else {
            chooseFile();
        }
    }

    /**
     * Builds one horizontal row, a name text plus a remove icon, styled after the hidden template
     * views, and appends it to layout_file. The row reuses layout_file's own LayoutParams object,
     * and the text and icon reuse their templates' params.
     */
    private void add_layout_file(String filename)
    {
        final LinearLayout parent = new LinearLayout(getApplicationContext());
        parent.setOrientation(LinearLayout.HORIZONTAL);
        ViewGroup.LayoutParams paramsL = layout_file.getLayoutParams();
        parent.setLayoutParams(paramsL);

        final TextView text_file = new TextView(getApplicationContext());
        text_file.setText(filename);
        text_file.setBackgroundDrawable(text_file_name.getBackground());
        text_file.setTextColor(text_file_name.getTextColors());
        text_file.setWidth(text_file_name.getWidth());
        text_file.setHeight(text_file_name.getHeight());
        text_file.setPadding(10, 20, 20, 10);
        text_file.setGravity(text_file_name.getGravity());
        ViewGroup.LayoutParams paramsT = text_file_name.getLayoutParams();
        text_file.setLayoutParams(paramsT);
        text_file.setTypeface(null, Typeface.ITALIC);
        // Tapping the name downloads the file: the name is appended to the download base URL and
        // handed to DownloadManager, which shows a notification when the download finishes.
        text_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                URL url = new URL();
                DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                Uri uri = Uri.parse(url.getUrlDownload()+text_file.getText().toString());
                DownloadManager.Request request = new DownloadManager.Request(uri);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                Long reference = downloadManager.enqueue(request);

                Toast.makeText(getApplicationContext(), "Downloading file " + text_file.getText().toString(), Toast.LENGTH_SHORT).show();
            }
        });

        // The remove icon copies the template's drawable and takes its current size as maximum
        // width and height.
        final ImageView img_file = new ImageView(getApplicationContext());
        img_file.setImageDrawable(img_remove_file.getDrawable());
        img_file.setMaxWidth(img_remove_file.getWidth());
        img_file.setMaxHeight(img_remove_file.getHeight());
        ViewGroup.LayoutParams paramsI = img_remove_file.getLayoutParams();
        img_file.setLayoutParams(paramsI);

        parent.addView(text_file);
        parent.addView(img_file);

        img_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row and the list entry go away at once, before the server answers; the
                // callback in remove_file puts them back if the server refuses the removal.
                layout_file.removeView(parent);
                // remove(Object) drops only the first entry equal to the shown name, so with
                // duplicate names one entry stays.
                list_file_name.remove(text_file.getText().toString());
                // The name is passed twice: once for the request payload, and once to rebuild the
                // row if the server answers with an error.
                remove_file(text_file.getText().toString(), text_file.getText().toString());
            }
        });

        // Rows are appended, so they appear in the order the uploads finished.
        layout_file.addView(parent);
        parent.requestFocus();
    }

    private int getFile_count()
    {
        return file_count;
    }

    /**
     * Reads the extras again before setting the title, so the title follows the current intent; a
     * null title leaves the TextView empty.
     */
    private void setToolbarTitle()
    {
        getBundle();

        text_kaizen_title = findViewById(R.id.text_title_kaizen);
        text_kaizen_title.setText(kaizen_title);
    }

    private void setOnClick()
    {
        // Back arrow behaves like the system back button.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        btn_datepicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show_date_picker();
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fields are checked top to bottom. The first empty one gets an error and focus
                // and the submit stops there, so only one error shows at a time; text made only of
                // spaces counts as filled.
                if(input_rca.getText().toString().equals("")) {
                    input_rca.setError("This field cannot be empty");
                    input_rca.requestFocus();
                    return;
                }

                if(input_rencana_perbaikan.getText().toString().equals("")) {
                    input_rencana_perbaikan.setError("This field cannot be empty");
                    input_rencana_perbaikan.requestFocus();
                    return;
                }

                if(input_tujuan.getText().toString().equals("")) {
                    input_tujuan.setError("This field cannot be empty");
                    input_tujuan.requestFocus();
                    return;
                }

                if(input_pic.getText().toString().equals("")) {
                    input_pic.setError("This field cannot be empty");
                    input_pic.requestFocus();
                    return;
                }

                if(input_due_date.getText().toString().equals("")) {
                    input_due_date.setError("This field cannot be empty");
                    input_due_date.requestFocus();
                    return;
                }

                if(input_dimana.getText().toString().equals("")) {
                    input_dimana.setError("This field cannot be empty");
                    input_dimana.requestFocus();
                    return;
                }

                if(input_cara_perbaikan.getText().toString().equals("")) {
                    input_cara_perbaikan.setError("This field cannot be empty");
                    input_cara_perbaikan.requestFocus();
                    return;
                }

                if(input_biaya.getText().toString().equals("")) {
                    input_biaya.setError("This field cannot be empty");
                    input_biaya.requestFocus();
                    return;
                }

                URL url = new URL();
                // The submit URL is the kaizen base followed by the id and "/steps"; an id of 12
                // gives the base followed by "12/steps".
                String urlPostData = url.getUrlKaizen() + String.valueOf(id_kaizen) + "/steps";
                postData(urlPostData, getDataKaizen());
            }
        });

        btn_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                do_upload();
            }
        });

        // The hidden template downloads its own text when tapped, the same way the rows do.
        text_file_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                URL url = new URL();
                DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                Uri uri = Uri.parse(url.getUrlDownload()+text_file_name.getText().toString());
                DownloadManager.Request request = new DownloadManager.Request(uri);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                Long reference = downloadManager.enqueue(request);

                Toast.makeText(getApplicationContext(), "Downloading file " + text_file_name.getText().toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Opens a system chooser for openable content of these types: Word, PowerPoint and Excel
     * files, plain text, PDF, zip, images and video.
     */
    public void chooseFile() {
        String[] mimeTypes =
                {"application/msword",
                        "application/vnd.openxmlformats-officedocument.wordprocessingml.document", // .doc & .docx
                        "application/vnd.ms-powerpoint",
                        "application/vnd.openxmlformats-officedocument.presentationml.presentation", // .ppt & .pptx
                        "application/vnd.ms-excel",
                        "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", // .xls & .xlsx
                        "text/plain",
                        "application/pdf",
                        "application/zip", "image/*", "video/*"};

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Before KitKat the types are joined into one string: {"a","b"} gives "a|b|", and the
        // substring drops the last "|" to leave "a|b".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            StringBuilder mimeTypesStr = new StringBuilder();
            for (String mimeType : mimeTypes) {
                mimeTypesStr.append(mimeType).append("|");
            }
            intent.setType(mimeTypesStr.substring(0,mimeTypesStr.length() - 1));
        } else {
            intent.setType(mimeTypes.length == 1 ? mimeTypes[0] : "*/*");
            if (mimeTypes.length > 0) {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            }
        }
        // The chosen file comes back to onActivityResult tagged with REQUEST_CODE.
        startActivityForResult(Intent.createChooser(intent,"ChooseFile"), REQUEST_CODE);
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only picker results with RESULT_OK and a data intent are handled; cancelling the picker
        // does nothing.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            if(data!=null) {
                setUri(data.getData());

                // The content Uri is turned into a file path by PathUtils so the file's size can
                // be read.
                String destination = PathUtils.getPath(this,data.getData());
                File file = new File(destination);
                // The size is in whole kilobytes, rounded down, and anything above 25000 KB is
                // refused. A 30 MB file (31,457,280 bytes) gives 30720 and is refused; a 24 MB
                // file gives 24576 and is uploaded.
                int size_file = Integer.parseInt(String.valueOf(file.length()/1024));

                Log.d("File", String.valueOf(file));
                Log.d("File size", String.valueOf(size_file));

                if(size_file > 25000) {
                    Toast.makeText(this, "Maximum file size is 25 MB", Toast.LENGTH_LONG).show();
                } else {
                    uploadFile(data.getData());
                }
            }
        }
    }

    /**
     * Sends the chosen file as a multipart form with a "title" part and a "file" part, both using
     * the last path segment as the name. The modal progress dialog stays up until the callback
     * dismisses it, which it does on every outcome.
     */
    public void uploadFile(Uri Fileuri) {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Uploading", "Please Wait", true);
        progressDialog.setCancelable(false);
        progressDialog.show();

        URL url = new URL();
        final MediaType MEDIA_TYPE = MediaType.get("image/jpg");
        OkHttpClient client = new OkHttpClient();

        File mFile;
        String tempPath = PathUtils.getPath(this, Fileuri);
        mFile = new File(tempPath);
        // The name is everything after the last "/": "/storage/emulated/0/Download/report.pdf"
        // gives "report.pdf".
        final String fName = tempPath.substring(tempPath.lastIndexOf("/") +1);
        Log.d("path", tempPath);
        Log.d("filename",fName);
        setFileName(fName);

        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("title", fName)
                .addFormDataPart("file", fName, RequestBody.create(MEDIA_TYPE, mFile))
                .build();

        Request request = new Request.Builder()
                .url(url.getUrlUpload())
                .post(body)
                .build();

        // enqueue runs the request on OkHttp's own thread, so the callbacks change views only
        // through runOnUiThread and show toasts through backgroundThreadShortToast.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                progressDialog.dismiss();
                e.printStackTrace();
                Log.e("response", call.request().body().toString());
                backgroundThreadShortToast(getApplicationContext(),"Error while uploading file");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responbody;
                // A response body can be read only once, so it is kept in a local for both the log
                // and the JSON parse.
                responbody = response.body().string();
                Log.d("response", responbody);
                Log.d("File name", filename);

                // An error status closes the dialog and returns before parsing, so nothing is
                // added to the list or the layout.
                if (!response.isSuccessful()) {
                    progressDialog.dismiss();
                    backgroundThreadShortToast(getApplicationContext(),"Error while uploading file");
                    return;
                }

                JSONObject jObject = null;
                try {
                    jObject = new JSONObject(responbody);
                    // The "file" value is read as text and parsed again, so either an embedded
                    // object or a JSON string from the server works here.
                    JSONObject jObject_File = new JSONObject(jObject.getString("file"));

                    Log.d("filename", jObject_File.getString("filename"));
                    // Replaces the local name set before the upload with the name the server
                    // returned. If parsing fails, the upload is reported as an error and nothing
                    // is listed.
                    setFileName(jObject_File.getString("filename"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    backgroundThreadShortToast(getApplicationContext(),"Error while uploading file");
                    return;
                }

                progressDialog.dismiss();
                backgroundThreadShortToast(getApplicationContext(), "Uploaded : " + getFilename());

                // The list, the new row and the counter change on the main thread, after the name
                // has been set to its final value.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The stored name is the server's, which is the name rows download by and
                        // the one remove_file sends.
                        list_file_name.add(getFilename());
                        add_layout_file(getFilename());
                        increment_file_count();
                    }
                });
            }
        });
    }

    /**
     * Asks the server to delete a file by posting {"filename": filename}. An error status adds
     * name back to the list and builds its row again; a network failure only shows a toast, and
     * the row stays removed.
     */
    private void remove_file(String filename, final String name)
    {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Removing file", "Please Wait", true);
        progressDialog.setCancelable(false);
        progressDialog.show();

        URL url = new URL();
        String urlRemove = url.getUrlRemoveFile();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");

        OkHttpClient client = new OkHttpClient();

        JSONObject payload = new JSONObject();

        try {
            payload.put("filename", filename);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The body and the header both declare JSON in UTF-8.
        RequestBody body = RequestBody.create(JSON, payload.toString());
        Request request = new Request.Builder()
                .url(urlRemove)
                .post(body)
                .addHeader("content-type", "application/json; charset=utf-8")
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                progressDialog.dismiss();
                Log.e("response", call.request().body().toString());
                backgroundThreadShortToast(getApplicationContext(),"Error while removing file");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The dialog is dismissed before the status is checked, so it closes on both
                // branches.
                progressDialog.dismiss();
                Log.d("response", response.body().string());
                if (!response.isSuccessful()) {
                    backgroundThreadShortToast(getApplicationContext(), "Error while removing file");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The entry goes back at the end of the list and its row at the bottom
                            // of the layout, so a restored file moves to the last position.
                            list_file_name.add(name);
                            add_layout_file(name);
                        }
                    });
                    return;
                }
                backgroundThreadShortToast(getApplicationContext(), "File successfully removed");

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On success only the list rebuild and the counter change remain; the row
                        // and the entry were already removed by the row's click handler.
                        reinit_files();
                        decrement_file_count();
                    }
                });
            }
        });
    }

    /**
     * Shows a short toast from any thread by posting it to the main looper; a null context or
     * message shows nothing. Called from the main thread it still works, and the toast simply
     * appears on a later pass of the loop.
     */
    public static void backgroundThreadShortToast(final Context context,
                                                  final String msg) {
        if (context != null && msg != null) {
            Looper.getMainLooper();
            Looper.getMainLooper();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public void setFileName(String Filename) {
        this.filename = Filename;
    }

    public String getFilename() {
        return filename;
    }

    /**
     * Posts data as JSON to urlPostData behind a modal progress dialog that cannot be cancelled,
     * and closes the screen after a success.
     */
    public void postData(String urlPostData, JSONObject data) {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Submitting", "Please Wait", true);
        progressDialog.setCancelable(false);
        progressDialog.show();

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");

        OkHttpClient client = new OkHttpClient();

        RequestBody body = RequestBody.create(JSON, data.toString());
        Request request = new Request.Builder()
                .url(urlPostData)
                .post(body)
                .addHeader("content-type", "application/json; charset=utf-8")
                .build();

        // Only a successful response closes the screen; an error status keeps the entered data.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("response", call.request().body().toString());
                backgroundThreadShortToast(getApplicationContext(),"Error while inserting kaizen data");
                progressDialog.dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reading the body for the log consumes it; nothing after this needs the body.
                Log.d("response", response.body().string());
                if (!response.isSuccessful()) {
                    backgroundThreadShortToast(getApplicationContext(),"Error while inserting kaizen data");
                    progressDialog.dismiss();
                    return;
                }
                backgroundThreadShortToast(getApplicationContext(), "Kaizen data successfully inserted");
                progressDialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Returns {"step": {"id": id_step, "substeps": [{"id": id_substep, "attributes": [...]}]}}.
     * attributes holds eight text entries of the form {id, type "text", value} in form order. A
     * ninth "label" entry follows, whose children hold one "file" entry per non-empty name in
     * list_file_name.
     */
    private JSONObject getDataKaizen()
    {
        JSONArray payload_attribute = new JSONArray();

        JSONObject payload_rca = new JSONObject();
        JSONObject payload_rencana = new JSONObject();
        JSONObject payload_tujuan = new JSONObject();
        JSONObject payload_pic = new JSONObject();
        JSONObject payload_due_date = new JSONObject();
        JSONObject payload_dimana = new JSONObject();
        JSONObject payload_cara = new JSONObject();
        JSONObject payload_biaya = new JSONObject();
        JSONObject payload_file = new JSONObject();

        // Each put sits in its own try block; a JSONException only prints its trace and leaves
        // that object partly filled, while the rest of the payload is still built.
        try {
            payload_rca.put("id", id_attribute[0]);
            payload_rca.put("type", "text");
            payload_rca.put("value", input_rca.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            payload_rencana.put("id", id_attribute[1]);
            payload_rencana.put("type", "text");
            payload_rencana.put("value", input_rencana_perbaikan.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            payload_tujuan.put("id", id_attribute[2]);
            payload_tujuan.put("type", "text");
            payload_tujuan.put("value", input_tujuan.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            payload_pic.put("id", id_attribute[3]);
            payload_pic.put("type", "text");
            payload_pic.put("value", input_pic.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            payload_due_date.put("id", id_attribute[4]);
            payload_due_date.put("type", "text");
            payload_due_date.put("value", input_due_date.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            payload_dimana.put("id", id_attribute[5]);
            payload_dimana.put("type", "text");
            payload_dimana.put("value", input_dimana.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            payload_cara.put("id", id_attribute[6]);
            payload_cara.put("type", "text");
            payload_cara.put("value", input_cara_perbaikan.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            payload_biaya.put("id", id_attribute[7]);
            payload_biaya.put("type", "text");
            payload_biaya.put("value", input_biaya.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray payload_file_attribute = new JSONArray();

        // Empty names are skipped; with no files attached, the label's children array is empty.
        for(int i = 0; i < list_file_name.size(); i++) {
            if(list_file_name.get(i).equals("")) {

            }else {
                JSONObject object = new JSONObject();
                try {
                    object.put("id", id_attribute[1]);
                    object.put("type", "file");
                    object.put("value", list_file_name.get(i));

                    payload_file_attribute.put(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        try {
            // The label entry carries an empty value; the files travel only in its children.
            payload_file.put("id", 229);
            payload_file.put("type", "label");
            payload_file.put("value", "");
            payload_file.put("children", payload_file_attribute);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The order of these puts sets the order of the attributes array the server receives.
        payload_attribute.put(payload_rca);
        payload_attribute.put(payload_rencana);
        payload_attribute.put(payload_tujuan);
        payload_attribute.put(payload_pic);
        payload_attribute.put(payload_due_date);
        payload_attribute.put(payload_dimana);
        payload_attribute.put(payload_cara);
        payload_attribute.put(payload_biaya);
        payload_attribute.put(payload_file);

        JSONObject data_attribute = new JSONObject();

        try {
            data_attribute.put("attributes", payload_attribute);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject payload_stepID = new JSONObject();

        try {
            payload_stepID.put("id", id_steps);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject data_substep = new JSONObject();

        try {
            data_substep.put("id", id_substep);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            data_substep.put("attributes", payload_attribute);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject steps = new JSONObject();

        try {
            steps.put("substeps", data_substep);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The substep is wrapped in a one-element array, because "substeps" is sent as a list.
        JSONArray payload_substep = new JSONArray();
        payload_substep.put(data_substep);

        JSONObject data_step = new JSONObject();

        try {
            data_step.put("id", id_step);
            data_step.put("substeps", payload_substep);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject payload_step = new JSONObject();

        try {
            payload_step.put("step", data_step);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Logs the full payload before returning it to the submit handler, which passes it to
        // postData.
        Log.d("JSON", payload_step.toString());

        return payload_step;
    }
}
