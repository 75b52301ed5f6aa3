/*
 * Collects a written problem description for a kaizen step and lets the user attach files,
 * uploading each one to a server and deleting it again on request. onCreate looks up the views,
 * reads the title and ids from the launching intent, and attaches click handlers. A picked file
 * goes from chooseFile to onActivityResult, where its size is checked, and then to uploadFile. The
 * upload callback stores the server's name in filename and, on the UI thread, adds it to
 * list_file_name and as a new row in layout_file. Tapping a row's remove icon drops the row and
 * the name at once, then remove_file asks the server to delete it, and the next button passes the
 * description, ids, filename and a copy of the name list to Step5R1_2Activity.
 */
package com.garleno.klagen;

import android.app.Activity;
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

import org.json.JSONException;
import org.json.JSONObject;

public class Step5R1_1Activity extends AppCompatActivity {

    /**
     * Static reference to the most recently created instance, assigned in setParams and cleared
     * when that instance is destroyed.
     */
    public static Activity step_5r_1_1;
    private TextView text_kaizen_title;
    private ImageView img_back;
    private EditText input_uraian_identifikasi_masalah;
    private Button btn_next;

    /**
     * Set to -1 by getBundle when the intent carries no extras.
     */
    private int id_kaizen_theme;
    private int id_kaizen, id_steps;
    private String kaizen_title;
    private Uri uri;
    /**
     * Holds the local display name while an upload is in progress, then the server-returned name
     * once the response parses; the next button forwards its current value.
     */
    private String filename;
    private Button btn_upload;
    private LinearLayout layout_file;
    private ImageView img_remove_file;
    private TextView text_file_name;
    /**
     * Counter kept between 0 and 5 by increment_file_count and decrement_file_count; the limit in
     * do_upload checks list_file_name.size() instead of this counter.
     */
    private int file_count;
    /**
     * Server-side names of attached files in upload order; removal is by value, so only the first
     * equal entry goes.
     */
    private List<String> list_file_name = new ArrayList<String>();
    /**
     * onActivityResult compares against this to recognise the picker's result.
     */
    private static final int REQUEST_CODE = 1;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lima_r_1_1);

        // setParams must run before setOnClick because the listeners attach to the views it looks
        // up, and getBundle must run before setToolbarTitle so the title is filled.
        setup();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies kaizen_title, which getBundle sets only once in onCreate.
        setToolbarTitle();
    }

    @Override
    protected void onDestroy() {
        // The static is cleared only if it still points to this instance, so a newer instance that
        // has already replaced it keeps its reference.
        if (step_5r_1_1 == this) {
            step_5r_1_1 = null;
        }
        super.onDestroy();
    }

    private void setup() {
        setParams();
        getBundle();
        setToolbarTitle();
        setOnClick();
    }

    private void getBundle() {
        Bundle bundle = getIntent().getExtras();

        // Without extras, the title is "" and all ids are -1; with extras, a missing int key gives
        // 0 from getInt and a missing title gives null.
        if (bundle == null) {
            kaizen_title = "";
            id_kaizen_theme = -1;
            id_kaizen = -1;
            id_steps = -1;
        } else {
            kaizen_title = bundle.getString("kaizen_title");
            id_kaizen_theme = bundle.getInt("id_kaizen_theme");
            id_kaizen = bundle.getInt("id_kaizen");
            // The key is "id_step", and the next button forwards the value under that same key.
            id_steps = bundle.getInt("id_step");
        }
    }

    private void setParams() {

        img_back = (ImageView)findViewById(R.id.img_back);
        input_uraian_identifikasi_masalah = (EditText)findViewById(R.id.input_uraian_identifikasi_masalah);
        btn_next = (Button)findViewById(R.id.btn_next);
        btn_upload = (Button)findViewById(R.id.btn_upload);
        layout_file = (LinearLayout)findViewById(R.id.layout_file);
        text_file_name = (TextView)findViewById(R.id.text_file_name);
        img_remove_file = (ImageView) findViewById(R.id.img_remove_file);
        file_count = 0;

        // Assigned here so that the identity check in onDestroy matches this instance.
        step_5r_1_1 = this;

    }

    private void setToolbarTitle() {

        // The view is looked up again on each call, so this also works on the first call from
        // setup.
        text_kaizen_title = (TextView)findViewById(R.id.text_title_kaizen);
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

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only a truly empty string is rejected; text made only of spaces passes.
                if (input_uraian_identifikasi_masalah.getText().toString().equals("")) {
                    input_uraian_identifikasi_masalah.setError("This field cannot be empty");
                    input_uraian_identifikasi_masalah.requestFocus();
                } else {
                    Intent intent = new Intent(Step5R1_1Activity.this, Step5R1_2Activity.class);
                    intent.putExtra("kaizen_title", kaizen_title);
                    intent.putExtra("id_kaizen_theme", id_kaizen_theme);
                    intent.putExtra("id_kaizen", id_kaizen);
                    intent.putExtra("id_step", id_steps);
                    intent.putExtra("filename", filename);
                    intent.putExtra("input_uraian_identifikasi_masalah", input_uraian_identifikasi_masalah.getText().toString());

                    // list_file_name is declared as a List, so its items are copied into an
                    // ArrayList, which putExtra accepts as a Serializable.
                    ArrayList<String> list_new_file = new ArrayList<String>();
                    list_new_file.clear();

                    for (int i = 0; i < list_file_name.size(); i++) {
                        list_new_file.add(list_file_name.get(i));
                    }

                    intent.putExtra("list_file_name", list_new_file);

                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Rebuilds list_file_name in place and keeps its order, e.g. [a, "", null, b] becomes [a, b];
     * the list object itself stays the same.
     */
    private void reinit_files() {
        List<String> list_file_new = new ArrayList<String>();

        list_file_new.clear();

        // keep only non-null, non-empty file names
        for (int i = 0; i < list_file_name.size(); i++) {
            if (list_file_name.get(i) != null && !list_file_name.get(i).equals("")) {
                list_file_new.add(list_file_name.get(i));
            }
        }

        list_file_name.clear();
        list_file_name.addAll(list_file_new);
    }

    private void increment_file_count() {
        // At 5 the count stays put and only a toast is shown.
        if (getFile_count() == 5) {
            backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
        } else {
            file_count++;
        }
    }

    private void decrement_file_count() {
        // The count never goes below 0; at 0 a toast is shown instead.
        if (getFile_count() != 0) {
            file_count--;
        } else {
            backgroundThreadShortToast(getApplicationContext(), "Minimum file reached");
        }
    }

    private void do_upload() {
        // Once five names are attached the picker is not opened at all.
        if (list_file_name.size() == 5) {
            backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
        } else {
            chooseFile();
        }
    }

    private int getFile_count() {
        return this.file_count;
    }

    /**
     * Builds one horizontal row holding the file name and a remove icon, copying background,
     * colours, size and layout params from the template views text_file_name and img_remove_file,
     * and appends it to layout_file.
     */
    private void add_layout_file(String filename) {

        final LinearLayout parent = new LinearLayout(getApplicationContext());
        parent.setOrientation(LinearLayout.HORIZONTAL);
        parent.setLayoutParams(layout_file.getLayoutParams());

        final TextView text_file = new TextView(getApplicationContext());
        text_file.setText(filename);
        text_file.setBackgroundDrawable(text_file_name.getBackground());
        text_file.setTextColor(text_file_name.getTextColors());
        text_file.setWidth(text_file_name.getWidth());
        text_file.setHeight(text_file_name.getHeight());
        text_file.setPadding(10, 20, 20, 10);
        text_file.setGravity(text_file_name.getGravity());
        text_file.setLayoutParams(text_file_name.getLayoutParams());
        text_file.setTypeface(null, Typeface.ITALIC);
        text_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                URL url_download = new URL();
                DownloadManager downloadManager = (DownloadManager)getSystemService(DOWNLOAD_SERVICE);

                // The download address is getUrlDownload() with the shown name appended, and
                // DownloadManager keeps a notification visible during and after the download.
                Uri uri = Uri.parse(url_download.getUrlDownload() + text_file.getText().toString());
                DownloadManager.Request request = new DownloadManager.Request(uri);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                downloadManager.enqueue(request);

                Toast.makeText(getApplicationContext(), "Downloading file " + text_file.getText().toString(),
                        Toast.LENGTH_SHORT).show();
            }
        });

        ImageView imageView = new ImageView((getApplicationContext()));
        imageView.setImageDrawable(img_remove_file.getDrawable());
        imageView.setMaxWidth(img_remove_file.getWidth());
        imageView.setMaxHeight(img_remove_file.getHeight());
        imageView.setLayoutParams(img_remove_file.getLayoutParams());

        parent.addView(text_file);
        parent.addView(imageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row and the name are removed locally before the server call, so they stay
                // gone whatever the server replies.
                layout_file.removeView(parent);
                list_file_name.remove(text_file.getText().toString());

                // The same name goes to both parameters. The first is sent to the server.
                remove_file(text_file.getText().toString(), text_file.getText().toString());

            }
        });


        layout_file.addView(parent);

        parent.requestFocus();
    }

    public void chooseFile() {

        // Accepted types for the picker: Office documents, plain text, PDF, zip, and any image or
        // video.
        String[] mimeTypes =
                {"application/msword","application/vnd.openxmlformats-officedocument.wordprocessingml.document", // .doc & .docx
                "application/vnd.ms-powerpoint","application/vnd.openxmlformats-officedocument.presentationml.presentation", // .ppt & .pptx
                "application/vnd.ms-excel","application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", // .xls & .xlsx
                "text/plain",
                "application/pdf",
                "application/zip","image/*","video/*"};


        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            String mimeTypesStr = "";
            for (String mimeType : mimeTypes) {
                mimeTypesStr += mimeType + "|";
            }
            intent.setType(mimeTypesStr.substring(0,mimeTypesStr.length() - 1));
        }else{

            intent.setType(mimeTypes.length == 1 ? mimeTypes[0] : "*/*");
            if (mimeTypes.length > 0) {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            }
        }
        startActivityForResult(Intent.createChooser(intent,"ChooseFile"),REQUEST_CODE);
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Cancelled picks, empty results and other request codes are ignored.
        if(requestCode == REQUEST_CODE && resultCode == RESULT_OK && data != null){
            setUri(data.getData());
            String path = PathUtils.getPath(this,data.getData());

            File file = new File(path);
            // Size in whole KiB by integer division, e.g. 30,000,000 bytes gives 29296, which is
            // above 25000 and so is rejected.
            int file_size = Integer.parseInt(String.valueOf(file.length()/1024));
            Log.d("File", String.valueOf(file));
            Log.d("File size", String.valueOf(file_size));
            if (file_size > 25000) {
                Toast.makeText(this, "Maximum file size is 25 MB",
                        Toast.LENGTH_LONG).show();
            } else {
                uploadFile(data.getData());
            }
        }
    }

    public void uploadFile(Uri uri) {
        // The dialog cannot be cancelled by the user; every callback path below dismisses it.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Uploading", "Please Wait", true);
        progressDialog.setCancelable(false);
        progressDialog.show();
        URL urlUpload = new URL();
        final MediaType MEDIA_TYPE_JPG = MediaType.get("image/jpg");
        OkHttpClient client = new OkHttpClient();

        String path = PathUtils.getPath(this,uri);
        // Takes the text after the last "/"; a path with no "/" gives lastIndexOf -1, so the whole
        // path is used.
        String displayName = path.substring(path.lastIndexOf("/") + 1);
        Log.d("path",path);
        Log.d("filename",displayName);

        // Set before the request so the local name is logged when the response arrives.
        setFileName(displayName);
        // A multipart form with a "title" part and a "file" part, both named with the display
        // name; the file part is always labelled image/jpg, whatever the file's actual type.
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("title", displayName)
                .addFormDataPart("file",displayName , RequestBody.create(MEDIA_TYPE_JPG, new File(path)))
                .build();

        Request request = new Request.Builder()
                .url(urlUpload.getUrlUpload())
                .post(requestBody)
                .build();

        // OkHttp runs these callbacks on a background thread, which is why toasts go through
        // backgroundThreadShortToast and list and view changes go through runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                progressDialog.dismiss();
                backgroundThreadShortToast(getApplicationContext(), "Error while uploading file");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String response_data = response.body().string();
                Log.d("response", response_data);
                Log.d("File name", filename);

                try {
                    // A non-success HTTP status is turned into a JSONException so that it takes
                    // the same error branch as a malformed body.
                    if (!response.isSuccessful()) throw new JSONException("HTTP " + response.code());
                    JSONObject jsonObject = new JSONObject(response_data);
                    // The "file" field is itself a JSON string, so it is parsed a second time; its
                    // "filename" replaces the local name.
                    JSONObject json_filename = new JSONObject(jsonObject.getString("file"));
                    Log.d("filename", json_filename.getString("filename"));
                    setFileName(json_filename.getString("filename"));

                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    backgroundThreadShortToast(getApplicationContext(), "Error while uploading file");
                    return;
                }

                progressDialog.dismiss();

                backgroundThreadShortToast(getApplicationContext(), "Uploaded : " + getFilename());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Adding to the list, adding the row and incrementing the count all run
                        // together on the UI thread.
                        list_file_name.add(getFilename());
                        add_layout_file(getFilename());
                        increment_file_count();
                    }
                });
            }
        });
    }

    /**
     * Sends {"filename": filename} as JSON; file has already been removed from the list by the
     * caller. The list is tidied only when the server answers with a success status.
     */
    private void remove_file(String filename, final String file) {
        // The dialog blocks the screen until one of the two callbacks dismisses it.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Removing file", "Please Wait", true);
        progressDialog.setCancelable(false);
        progressDialog.show();
        URL url_remove = new URL();
        String url_rmv = url_remove.getUrlRemoveFile();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        OkHttpClient client = new OkHttpClient();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("filename", filename);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(JSON, jsonObject.toString());
        Request request = new Request.Builder()
                .url(url_rmv)
                .post(body)
                .addHeader("content-type", "application/json; charset=utf-8")
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                progressDialog.dismiss();
                // Only the request body object is logged here, not the exception.
                Log.e("response", call.request().body().toString());

                backgroundThreadShortToast(getApplicationContext(),"Error while removing file");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                progressDialog.dismiss();
                String response_data = response.body().string();
                Log.d("response", response_data);
                // A failed status leaves the local removal in place; only the toast differs from
                // the success path.
                if (!response.isSuccessful()) {
                    backgroundThreadShortToast(getApplicationContext(),"Error while removing file");
                    return;
                }
                backgroundThreadShortToast(getApplicationContext(),"File successfully removed");

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The name already went from the list on tap. Null and empty entries are
                        // dropped and the count goes down by one, not below 0.
                        reinit_files();
                        decrement_file_count();
                    }
                });
            }
        });
    }

    public void setFileName(String filename) {
        this.filename = filename;
    }

    public String getFilename() {
        return this.filename;
    }

    /**
     * Posts the toast to the main looper so it can be called from any thread; a null context or a
     * null message does nothing.
     */
    public static void backgroundThreadShortToast(final Context context, final String msg) {
        if (context != null && msg != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
