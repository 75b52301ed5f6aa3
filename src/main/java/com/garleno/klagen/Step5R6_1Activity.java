/*
 * Runs one kaizen step screen where the user writes a standardisation description and attaches up
 * to five files, then submits both as one nested JSON step. A picked file goes from chooseFile to
 * onActivityResult, which checks its size, and then to uploadFile. The upload callback stores the
 * name the server returns and, on the UI thread, appends it to list_file_name and adds a row
 * through add_layout_file. Each row's remove icon drops the row and its name at once and calls
 * remove_file, which puts both back if the server rejects the removal. Submit builds the body with
 * getDataKaizen from list_file_name and sends it with postData, which closes the screen on
 * success.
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

public class Step5R6_1Activity extends AppCompatActivity {
    private ImageView img_back;
    private TextView text_kaizen_title;
    private Button btn_submit, btn_upload;
    private EditText input_uraian_standarisasi;

    private LinearLayout layout_file;
    private TextView text_file_name;
    private ImageView img_remove_file;
    /**
     * Counts rows added after successful uploads and is kept apart from list_file_name: it rises
     * in increment_file_count, falls only after a confirmed removal, and stays between 0 and 5.
     */
    private int file_count;
    /**
     * Server-side names of the uploaded files in upload order; getDataKaizen turns each non-empty
     * entry into a file child, and do_upload refuses a new pick once it holds five.
     */
    private List<String> list_file_name = new ArrayList<>();

    /**
     * The content Uri of the most recent pick, set in onActivityResult before the size check.
     */
    private Uri uri;
    /**
     * Shared by uploadFile and its callback: it first holds the local name and is then replaced by
     * the server's name, which the UI-thread step reads back through getFilename.
     */
    private String filename;

    /**
     * Tags the chooser request so onActivityResult can tell its result apart.
     */
    private static final int REQUEST_CODE = 1;

    private String kaizen_title;
    /**
     * Filled by getBundle, all -1 when the screen is started without extras.
     */
    private int id_kaizen_theme, id_kaizen, id_steps;
    /**
     * Fixed ids placed in the submitted JSON: step 13, substep 37, attribute 95 for the
     * description text and 96 for the file label.
     */
    private final int id_step = 13, id_substep = 37, id_attribute[] = {95, 96};
    /**
     * Id given to every file child under attribute 96.
     */
    private int id_child_1 = 116;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lima_r_6_1);

        // All view lookup, extras and listeners are set in one pass before the screen is shown.
        setup();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set again on every resume, from the kaizen_title read at creation.
        setToolbarTitle();
    }

    /**
     * Without extras the title is null and every id is -1; with extras, Bundle.getInt returns 0
     * for a missing key. id_steps is read from the "id_step" extra.
     */
    private void getBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            kaizen_title = null;
            id_kaizen_theme = -1;
            id_kaizen = -1;
            id_steps = -1;
        } else {
            kaizen_title = bundle.getString("kaizen_title");
            id_kaizen_theme = bundle.getInt("id_kaizen_theme");
            id_kaizen = bundle.getInt("id_kaizen");
            id_steps = bundle.getInt("id_step");
        }
        Log.d("id_step", String.valueOf(id_steps));
    }

    /**
     * setParams must run before setOnClick, which attaches listeners to the views it finds, and
     * getBundle must run before setToolbarTitle so the title is known.
     */
    private void setup() {
        setParams();
        getBundle();
        setToolbarTitle();
        setOnClick();
    }

    private void setParams() {
        img_back = (ImageView) findViewById(R.id.img_back);
        btn_submit = (Button) findViewById(R.id.btn_submit);

        btn_upload = (Button) findViewById(R.id.btn_upload);
        input_uraian_standarisasi = (EditText) findViewById(R.id.input_uraian_standarisasi);
        layout_file = (LinearLayout) findViewById(R.id.layout_file);
        text_file_name = (TextView) findViewById(R.id.text_file_name);
        img_remove_file = (ImageView) findViewById(R.id.img_remove_file);
        file_count = 0;
    }

    /**
     * Looks the title view up again on each call, so it also works when called from onResume.
     */
    private void setToolbarTitle() {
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

        btn_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                do_upload();
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty description blocks submission and puts the error and focus on the
                // field; no request is sent.
                if (input_uraian_standarisasi.getText().toString().equals("")) {
                    input_uraian_standarisasi.setError("This field cannot be empty");
                    input_uraian_standarisasi.requestFocus();
                } else {
                    URL url = new URL();
                    // The kaizen id becomes a path segment, so for id_kaizen 42 the URL ends in
                    // "42/steps".
                    String url_insert_kaizen = url.getUrlKaizen() + String.valueOf(id_kaizen) + "/steps";
                    postData(url_insert_kaizen, getDataKaizen());
                }
            }
        });
    }

    /**
     * Rebuilds list_file_name through a temporary list and copies the kept entries back into the
     * same list object, so the field keeps its identity; called after a confirmed removal.
     */
    private void reinit_files() {
        List<String> list_temp = new ArrayList<>();
        list_temp.clear();
        for (int i = 0; i < list_file_name.size(); i++) {
            if (!list_file_name.get(i).equals("") || !list_file_name.get(i).equals(null)) {
                list_temp.add(list_file_name.get(i));
            }
        }
        list_file_name.clear();
        list_file_name.addAll(list_temp);
    }

    /**
     * At 5 only a toast is shown and the count is unchanged; otherwise it rises by one, for
     * example from 4 to 5.
     */
    private void increment_file_count() {
        if (getFile_count() == 5) {
            backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
        } else {
            file_count = file_count + 1;
        }
    }

    /**
     * At 0 only a toast is shown, so the count never goes negative.
     */
    private void decrement_file_count() {
        if (getFile_count() == 0) {
            backgroundThreadShortToast(getApplicationContext(), "Minimum file reached");
        } else {
            file_count = file_count - 1;
        }
    }

    /**
     * The limit here is checked on list_file_name's size, not on file_count, so a sixth chooser
     * never opens while five names are listed.
     */
    private void do_upload() {
        if (list_file_name.size() == 5) {
            backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
        } else {
            chooseFile();
        }
    }

    private int getFile_count() {
        return file_count;
    }

    /**
     * Builds one row for an uploaded file, copying the look of the template views text_file_name
     * and img_remove_file from the layout. Tapping the name downloads the file, and tapping the
     * icon removes the row and asks the server to delete the file.
     */
    private void add_layout_file(final String filename) {
        final LinearLayout layout = new LinearLayout(getApplicationContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        // The row takes the container's own layout params object.
        layout.setLayoutParams(layout_file.getLayoutParams());

        final TextView text_file = new TextView(getApplicationContext());
        text_file.setText(filename);
        text_file.setBackgroundDrawable(text_file_name.getBackground());
        text_file.setTextColor(text_file_name.getTextColors());
        // Width and height come from the template's measured size, which is 0 if the template has
        // not been laid out yet.
        text_file.setWidth(text_file_name.getWidth());
        text_file.setHeight(text_file_name.getHeight());
        text_file.setPadding(10, 20, 20, 10);
        text_file.setGravity(text_file_name.getGravity());
        text_file.setLayoutParams(text_file_name.getLayoutParams());
        text_file.setTypeface(null, Typeface.ITALIC);
        text_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                URL url = new URL();
                DownloadManager downloadmanager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                // The download address is getUrlDownload followed by the name shown in the row,
                // which is the server's name.
                Uri uri = Uri.parse(url.getUrlDownload() + text_file.getText().toString());
                DownloadManager.Request request = new DownloadManager.Request(uri);
                // The system notification stays visible after the download completes.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                Long reference = downloadmanager.enqueue(request);
                Toast.makeText(getApplicationContext(), "Downloading file " + text_file.getText().toString(), Toast.LENGTH_SHORT).show();
            }
        });

        // This local view shadows the field, so the this.img_remove_file calls below read the
        // template icon.
        final ImageView img_remove_file = new ImageView(getApplicationContext());
        img_remove_file.setImageDrawable(this.img_remove_file.getDrawable());
        img_remove_file.setMaxWidth(this.img_remove_file.getWidth());
        img_remove_file.setMaxHeight(this.img_remove_file.getHeight());
        img_remove_file.setLayoutParams(this.img_remove_file.getLayoutParams());

        layout.addView(text_file);
        layout.addView(img_remove_file);

        img_remove_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row and the list entry go before the server answers; remove_file re-adds
                // both if the request is rejected.
                layout_file.removeView(layout);
                list_file_name.remove(text_file.getText().toString());
                // The shown name is passed twice: once as the name the server should delete and
                // once as the name to restore on failure.
                remove_file(text_file.getText().toString(), text_file.getText().toString());
            }
        });
        // New rows are appended at the bottom of the container.
        layout_file.addView(layout);
        layout.requestFocus();
    }

    //METHOD TO CHOOSE FILE
    public void chooseFile() {
        // Office documents, plain text, PDF, zip, images and videos are the pickable types.
        String mimeTypes[] = {"application/msword",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                "application/vnd.ms-powerpoint",
                "application/vnd.openxmlformats-officedocument.presentationml.presentation",
                "application/vnd.ms-excel",
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                "text/plain",
                "application/pdf",
                "application/zip", "image/*", "video/*"};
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
            intent.setType(mimeTypesStr.substring(0, mimeTypesStr.length() - 1));
        }
        // The pick comes back in onActivityResult under REQUEST_CODE.
        startActivityForResult(Intent.createChooser(intent, "ChooseFile"), REQUEST_CODE);
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    //ACTIVITY RESULT
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Cancelled picks, other request codes and empty results are ignored.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            setUri(data.getData());
            // The resolved path is used here only to read the file's size.
            final String path = PathUtils.getPath(this, data.getData());
            File file = new File(path);
            // The size is whole kilobytes by integer division: 30,720,000 bytes gives 30000 KB and
            // is refused, while 25,600,000 bytes gives exactly 25000 KB and passes, because the
            // test is strictly greater.
            int file_size = Integer.parseInt(String.valueOf(file.length() / 1024));
            Log.d("File", String.valueOf(file));
            Log.d("File size", String.valueOf(file_size));
            if (file_size > 25000) {
                Toast.makeText(this, "Maximum file size is 25 MB", Toast.LENGTH_LONG).show();
            } else {
                // The Uri is handed on and its path is resolved again inside uploadFile.
                uploadFile(data.getData());
            }
        }

    }

    //METHOD TO UPLOAD FILE
    public void uploadFile(Uri fileUri) {
        // A non-cancelable spinner blocks the screen until a callback branch dismisses it.
        final ProgressDialog progressDialog = ProgressDialog.show(Step5R6_1Activity.this, "Uploading", "Please Wait", true);
        progressDialog.setCancelable(false);
        progressDialog.show();

        final URL url = new URL();
        // Every file is sent with this media type, whatever type was picked.
        final MediaType MEDIA_TYPE = MediaType.get("image/jpg");
        final OkHttpClient client = new OkHttpClient();
        final String path = PathUtils.getPath(Step5R6_1Activity.this, fileUri);
        // The name is the text after the last slash, so "/sdcard/Download/report.pdf" gives
        // "report.pdf"; it is sent as both the title and the part's file name.
        String filename = path.substring(path.lastIndexOf("/") + 1);
        Log.d("path", path);
        Log.d("filename", filename);
        // The local name is stored first and is replaced by the name from the response.
        setFileName(filename);
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("title", filename)
                .addFormDataPart("file", filename,
                        RequestBody.create(MEDIA_TYPE, new File(path)))
                .build();
        Request request = new Request.Builder()
                .url(url.getUrlUpload())
                .post(requestBody)
                .build();
        // The call runs asynchronously and its callbacks run on an OkHttp thread, so toasts go
        // through backgroundThreadShortToast and view changes through runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                progressDialog.dismiss();
                e.printStackTrace();
                Log.e("response", call.request().body().toString());
                backgroundThreadShortToast(getApplicationContext(), "Error while uploading file");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is read into a string before any branch.
                String respStr = response.body().string();
                Log.d("response", respStr);
                Log.d("File name", Step5R6_1Activity.this.filename);
                // On a non-2xx status no row is added and the counter is unchanged.
                if (!response.isSuccessful()) {
                    progressDialog.dismiss();
                    backgroundThreadShortToast(getApplicationContext(), "Error while uploading file");
                    return;
                }
                try {
                    JSONObject obj = new JSONObject(respStr);
                    // getString returns the "file" value as text, and that text is parsed again as
                    // an object whose "filename" replaces the local name.
                    JSONObject filenameJson = new JSONObject(obj.getString("file"));
                    Log.d("filename", filenameJson.getString("filename"));
                    setFileName(filenameJson.getString("filename"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    backgroundThreadShortToast(getApplicationContext(), "Error while uploading file");
                    return;
                }
                progressDialog.dismiss();
                backgroundThreadShortToast(getApplicationContext(), "Uploaded : " + getFilename());
                // The list, the row and the counter are updated together on the UI thread, each
                // reading the server name stored above.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        list_file_name.add(getFilename());
                        add_layout_file(getFilename());
                        increment_file_count();
                    }
                });
            }
        });
    }

    public void setFileName(String filename) {
        this.filename = filename;
    }

    public String getFilename() {
        return filename;
    }

    /**
     * Posts {"filename": name} as JSON to the remove URL. A failed call or a non-2xx answer
     * restores the row with restore_name, and success only updates the list and the counter.
     */
    private void remove_file(final String filename, final String text_file_name) {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Removing file", "Please Wait", true);
        progressDialog.setCancelable(false);
        progressDialog.show();
        URL url = new URL();
        final String url_remove_file = url.getUrlRemoveFile();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        final OkHttpClient client = new OkHttpClient();
        JSONObject postData = new JSONObject();
        try {
            postData.put("filename", filename);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(JSON, postData.toString());
        Request request = new Request.Builder()
                .url(url_remove_file)
                .post(body)
                .addHeader("content-type", "application/json; charset=utf-8")
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                progressDialog.dismiss();
                Log.e("response", call.request().body().toString());
                backgroundThreadShortToast(getApplicationContext(), "Error while removing file");
            }

            // Only a successful response counts as a removal; the body is only logged.
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The dialog is closed before the status is checked, so every branch below runs
                // without it.
                progressDialog.dismiss();
                final String result = response.body().string();
                Log.d("response", result);
                // The restored name is appended, so after a failed removal the file moves to the
                // end of both the list and the rows.
                if (!response.isSuccessful()) {
                    backgroundThreadShortToast(getApplicationContext(), "Error while removing file");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            list_file_name.add(text_file_name);
                            add_layout_file(text_file_name);
                        }
                    });
                    return;
                }
                backgroundThreadShortToast(getApplicationContext(), "File successfully removed");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The name was already dropped when the row was removed.
                        reinit_files();
                        // The counter goes down only once the server has confirmed the removal.
                        decrement_file_count();
                    }
                });

            }
        });

    }

    /**
     * Posts the step JSON and closes the screen once a successful HTTP response arrives.
     */
    public void postData(String url, JSONObject postData) {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Submitting", "Please Wait", true);
        progressDialog.setCancelable(false);
        progressDialog.show();

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        final OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(JSON, postData.toString());
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .addHeader("content-type", "application/json; charset=utf-8")
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("response", call.request().body().toString());
                backgroundThreadShortToast(getApplicationContext(), "Error while inserting kaizen data");
                progressDialog.dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String result = response.body().string();
                Log.d("response", result);
                // On a non-2xx status the screen stays open with its input, so the user can submit
                // again.
                if (!response.isSuccessful()) {
                    backgroundThreadShortToast(getApplicationContext(), "Error while inserting kaizen data");
                    progressDialog.dismiss();
                    return;
                }
                backgroundThreadShortToast(getApplicationContext(), "Kaizen data successfully inserted");
                progressDialog.dismiss();
                // The screen closes only after the server accepts the step.
                finish();
            }
        });
    }

    /**
     * Posts the toast to the main looper, so it can be called from any thread, including OkHttp
     * callbacks; a null context or message shows nothing.
     */
    public static void backgroundThreadShortToast(final Context context, final String msg) {
        if (context == null || msg == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    //CREATE JSON OBJECT
    private JSONObject getDataKaizen() {
        // Builds {"step":{"id":13,"substeps":[{"id":37,"attributes":[A95,A96]}]}}, where A95 is
        // the description text and A96 is a "label" whose children hold one
        // {"id":116,"type":"file","value":name} per non-empty name. With two uploaded files there
        // are two children; with none, children is an empty array.
        JSONArray attributes = new JSONArray();

        JSONObject type1attr = new JSONObject();
        JSONObject type2attr = new JSONObject();
        try {
            type1attr.put("id", id_attribute[0]);
            type1attr.put("type", "text");
            type1attr.put("value", input_uraian_standarisasi.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray children_array_1 = new JSONArray();
        for (int i = 0; i < list_file_name.size(); i++) {
            // Empty names are skipped, so they never reach the server.
            if (!list_file_name.get(i).equals("")) {
                JSONObject child = new JSONObject();
                try {
                    child.put("id", id_child_1);
                    child.put("type", "file");
                    child.put("value", list_file_name.get(i));
                    children_array_1.put(child);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        try {
            type2attr.put("id", id_attribute[1]);
            type2attr.put("type", "label");
            type2attr.put("value", "");
            type2attr.put("children", children_array_1);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The text attribute is placed before the file label.
        attributes.put(type1attr);
        attributes.put(type2attr);

        JSONObject attrObj = new JSONObject();
        try {
            attrObj.put("attributes", attributes);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //Step kaizen
        JSONObject step_cat = new JSONObject();
        try {
            step_cat.put("id", id_steps);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //Substeps category
        JSONObject substep_cat = new JSONObject();
        try {
            substep_cat.put("id", id_substep);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            substep_cat.put("attributes", attributes);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //Substeps json object array
        JSONObject sub_subArray = new JSONObject();
        try {
            sub_subArray.put("substeps", substep_cat);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The array holds the single substep, so "substeps" is a one-element array.
        JSONArray substep_array = new JSONArray();
        substep_array.put(substep_cat);

        JSONObject step_and_substep_cat = new JSONObject();
        try {
            // The step id sent is the fixed 13, not the id_steps read from the extras.
            step_and_substep_cat.put("id", id_step);
            step_and_substep_cat.put("substeps", substep_array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject data_to_insert = new JSONObject();
        try {
            data_to_insert.put("step", step_and_substep_cat);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The whole body is logged before it is returned to the submit handler.
        Log.d("JSON", data_to_insert.toString());
        return data_to_insert;
    }

}
