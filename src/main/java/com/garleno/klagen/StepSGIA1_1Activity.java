/*
 * Collects a text description, three KPI texts and up to five attached files, and then passes them
 * to the next step screen. A picked file comes back in onActivityResult, is checked for size and
 * is posted by uploadFile. On success, the name the server returns is stored in filename, appended
 * to list_file_name, shown as a new row by add_layout_file and counted in file_count, all on the
 * UI thread. Tapping a row's remove icon drops the row at once and calls remove_file; if the
 * server call fails, restore_file_row adds the row back. The static step_sgia_1_1 points at the
 * live instance from setParams until onDestroy.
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

public class StepSGIA1_1Activity extends AppCompatActivity {

    private Uri uri;
    /**
     * Tags the picker request so onActivityResult handles only results from chooseFile.
     */
    private final static int REQUEST_CODE = 1;
    /**
     * Set first to the local file name and then, if the reply parses, to the name the server
     * returns. It is written on the OkHttp thread and read on the UI thread. It holds only the
     * most recent upload, and stays null until an upload reaches setFileName.
     */
    private String filename;
    /**
     * Names of the uploaded files in upload order. Only the UI thread changes it, through the
     * upload and remove callbacks.
     */
    private List<String> list_file_name = new ArrayList<>();
    /**
     * Counter kept between 0 and 5 by increment_file_count and decrement_file_count. It is tracked
     * apart from list_file_name.size().
     */
    private int file_count;

    private ImageView img_back;
    private Button btn_next;
    private TextView text_kaizen_title;
    private Button btn_upload;
    /**
     * All four must be non-empty before btn_next opens the next step.
     */
    private EditText input_uraian_pemilihan_tema, input_kpi_plant, input_kpi_department, input_kpi_individu;
    private ImageView img_upload_file;
    private LinearLayout layout_file;
    private TextView text_file_name;
    private ImageView img_remove_file;

    /**
     * These four come from the launching intent's extras in getBundle. Without extras, the title
     * is "" and each id is -1.
     */
    private String kaizen_title;
    private int id_kaizen;
    private int id_kaizen_theme;
    private int id_steps;

    /**
     * Assigned the current instance in setParams, so it points at the most recently created form
     * until that form is destroyed.
     */
    public static Activity step_sgia_1_1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sgia_1_1);
        setup();
    }

    /**
     * If extras exist but a key is missing, Bundle.getString gives null and getInt gives 0, not
     * -1. The step id is read under the key "id_step".
     */
    private void getBundle(){
        Bundle bundle = getIntent().getExtras();
        if (bundle == null)
        {
            kaizen_title            = "";
            id_kaizen_theme         =-1;
            id_kaizen               =-1;
            id_steps                =-1;
        }else {
            kaizen_title         = bundle.getString("kaizen_title");
            id_kaizen_theme      = bundle.getInt("id_kaizen_theme");
            id_kaizen            = bundle.getInt("id_kaizen");
            id_steps             = bundle.getInt("id_step");
        }
    }

    /**
     * Extras are read here rather than in onCreate, so the title set during onCreate is still
     * unset; this call fills it in on each resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        getBundle();
        setToolbarTitle();
    }

    @Override
    protected void onDestroy() {
        // Clears the static only if it still points at this instance, so destroying an older form
        // does not wipe the reference to a newer one.
        if (step_sgia_1_1 == this) {
            step_sgia_1_1 = null;
        }
        super.onDestroy();
    }

    private void setup()
    {
        // setParams must run first, because setOnClick attaches listeners to the views it looks
        // up.
        setParams();
        setToolbarTitle();
        setOnClick();
    }

    private void setParams(){
        img_back                        = (ImageView)findViewById(R.id.img_back);
        btn_next                        = (Button)findViewById(R.id.btn_next);
        input_uraian_pemilihan_tema    = (EditText) findViewById(R.id.input_uraian_pemilihan_tema);
        input_kpi_plant                = (EditText) findViewById(R.id.input_kpi_plant);
        input_kpi_department           = (EditText) findViewById(R.id.input_kpi_department);
        input_kpi_individu             = (EditText) findViewById(R.id.input_kpi_individu);
        img_upload_file                 =(ImageView) findViewById(R.id.img_upload_file);
        btn_upload                      = (Button)findViewById(R.id.btn_upload);
        layout_file                     = (LinearLayout)findViewById(R.id.layout_file);
        text_file_name                  = (TextView) findViewById(R.id.text_file_name);

        img_remove_file                 = (ImageView) findViewById(R.id.img_remove_file);


        // These two views stay hidden and serve as style templates: add_layout_file copies their
        // background, colours, size, gravity, layout params and icon into each new row.
        text_file_name.setVisibility(View.GONE);
        img_remove_file.setVisibility(View.GONE);

        file_count = 0;

        step_sgia_1_1 = this;
    }

    private void setToolbarTitle(){
        text_kaizen_title   = (TextView) findViewById(R.id.text_title_kaizen);
        text_kaizen_title.setText(kaizen_title);
    }

    /**
     * Rebuilds list_file_name without null or "" entries and keeps the order of the rest. For
     * example, ["a.pdf", "", null, "b.png"] becomes ["a.pdf", "b.png"].
     */
    private void reinit_files(){
        List<String> list = new ArrayList<>();
        list.clear();

        // keep only non-empty file names
        for(int i=0; i<list_file_name.size(); i++){
            if(list_file_name.get(i) != null && !list_file_name.get(i).equals("")){
                list.add(list_file_name.get(i));
            }
        }

        list_file_name.clear();
        list_file_name.addAll(list);
    }

    /**
     * At 5 the counter stays at 5 and a toast is shown; otherwise it rises by one. The toast goes
     * through backgroundThreadShortToast, so this works from any thread.
     */
    private void increment_file_count(){
        if(getFile_count() == 5){
            StepSGIA1_1Activity.backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
        }
        else{
            file_count += 1;
        }
    }

    /**
     * Floors at 0: a decrement at 0 only shows a toast.
     */
    private void decrement_file_count(){
        if(getFile_count() != 0)
            file_count -= 1;
        else{
            StepSGIA1_1Activity.backgroundThreadShortToast(getApplicationContext(), "Minimum file reached");
        }
    }

    private void do_upload(){
        // The limit is checked against the list size, not file_count, and is checked before the
        // picker opens, so a sixth file cannot be chosen.
        if(list_file_name.size() == 5){
            StepSGIA1_1Activity.backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
        }
        else{
            chooseFile();
        }
    }

    private int getFile_count(){
        return file_count;
    }

    /**
     * Builds one horizontal row with the file name and a remove icon, styled after the hidden
     * templates, and appends it to layout_file. The row's listeners capture text_file and parent,
     * so each row downloads and removes only its own file.
     */
    private void add_layout_file(String filename){
        final LinearLayout parent = new LinearLayout(getApplicationContext());
        parent.setOrientation(LinearLayout.HORIZONTAL);
        parent.setLayoutParams(layout_file.getLayoutParams());

        final TextView text_file = new TextView(getApplicationContext());
        text_file.setText(filename);
        text_file.setBackgroundDrawable(text_file_name.getBackground());
        text_file.setTextColor(text_file_name.getTextColors());
        text_file.setWidth(text_file_name.getWidth());
        text_file.setHeight(text_file_name.getHeight());
        text_file.setPadding(10,20,20,10);
        text_file.setGravity(text_file_name.getGravity());
        text_file.setLayoutParams(text_file_name.getLayoutParams());
        text_file.setTypeface(null, Typeface.ITALIC);
        text_file.setOnClickListener(new View.OnClickListener()
        {
            private DownloadManager downloadManager;

            @Override
            public void onClick(View view) {
                URL url = new URL();

                downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                // The download address is the base from URL.getUrlDownload() with the row's
                // displayed name appended as it stands. DownloadManager fetches it in the
                // background and shows a notification when it finishes.
                Uri uri = Uri.parse(url.getUrlDownload() + text_file.getText().toString());
                DownloadManager.Request request = new DownloadManager.Request(uri);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                Long reference = downloadManager.enqueue(request);
                Toast.makeText(StepSGIA1_1Activity.this.getApplicationContext(), "Downloading file " + text_file.getText().toString(), Toast.LENGTH_SHORT).show();
            }
        });

        final ImageView img_remove = new ImageView(getApplicationContext());
        img_remove.setImageDrawable(img_remove_file.getDrawable());
        img_remove.setMaxWidth(img_remove_file.getWidth());
        img_remove.setMaxHeight(img_remove_file.getHeight());
        img_remove.setLayoutParams(img_remove_file.getLayoutParams());

        parent.addView(text_file);
        parent.addView(img_remove);
        img_remove.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // The row goes before the server replies and comes back if removal fails.
                // remove_file updates the list and counter on its success path.
                layout_file.removeView(parent);
                // The displayed name is passed twice: once as the name sent to the server and once
                // as the key used to update list_file_name or rebuild the row.
                remove_file(text_file.getText().toString(), text_file.getText().toString());
            }
        });

        layout_file.addView(parent);

        // Moves focus to the new row, so the most recent upload is scrolled into view.
        parent.requestFocus();

    }

    /**
     * Opens the system picker for office documents, plain text, PDF, zip, images and video; the
     * result arrives in onActivityResult with REQUEST_CODE.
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
                        "application/zip","image/*","video/*"};
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
            String mimeTypesStr = "";
            for (String mimeType : mimeTypes) {
                mimeTypesStr += mimeType + "|";
            }
            // Drops the trailing "|" left by the loop.
            intent.setType(mimeTypesStr.substring(0,mimeTypesStr.length() - 1));
        } else {
            intent.setType(mimeTypes.length == 1 ? mimeTypes[0] : "*/*");
            if (mimeTypes.length > 0) {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            }
        }
        startActivityForResult(Intent.createChooser(intent,"ChooseFile"),REQUEST_CODE);
    }

    public void setUri(Uri uri){
        this.uri=uri;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // A cancelled picker or a different request code is ignored.
        if(requestCode == REQUEST_CODE && resultCode== RESULT_OK)
        {
            if(data!=null)
            {
                setUri(data.getData());
                String path = PathUtils.getPath(this, data.getData());

                File file = new File(path);
                // The size is in KiB with truncating division. A 25,600,000-byte file gives 25000
                // and is uploaded; a 25,601,024-byte file gives 25001 and is rejected by the check
                // below.
                String temp = String.valueOf(file.length()/1024);
                int file_size = Integer.parseInt(temp);

                Log.d("File", String.valueOf(file));
                Log.d("File size", String.valueOf(file_size));

                if(file_size > 25000) // > 25 MB
                    Toast.makeText(this, "Maximum file size is 25 MB", Toast.LENGTH_LONG).show();
                else
                    uploadFile(data.getData());
            }
        }
    }

    /**
     * Shows a blocking dialog, then posts the file as a multipart form with a "title" part and a
     * "file" part. The call runs on an OkHttp worker thread, so the callbacks hand UI work back
     * through runOnUiThread or backgroundThreadShortToast.
     */
    public void uploadFile(final Uri fileUri)
    {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Uploading", "Please Wait", true);
        progressDialog.setCancelable(false);
        progressDialog.show();

        URL url = new URL();

        final MediaType MEDIA_TYPE = MediaType.get("image/jpg");

        OkHttpClient client = new OkHttpClient();

        String realpath = PathUtils.getPath(this,fileUri);
        // Keeps the text after the last slash. For example,
        // "/storage/emulated/0/Download/report.pdf" gives "report.pdf".
        final String filename    = realpath.substring(realpath.lastIndexOf("/")+1);

        Log.d("path", realpath);
        Log.d("filename", filename);

        // Set before the request, so if the reply lacks a parsable "file" object, the local name
        // is the one that gets listed.
        setFileName(filename);

        final MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("title", filename)
                .addFormDataPart("file", filename,
                        RequestBody.create(MEDIA_TYPE, new File(realpath)))
                .build();

        Request request = new Request.Builder()
                .url(url.getUrlUpload())
                .post(requestBody)
                .build();

        // Whatever the outcome, each callback path dismisses the dialog.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure only logs and closes the dialog; nothing is added to the list
                // or the counter.
                e.printStackTrace();
                progressDialog.dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // An error status ends the upload without listing the file.
                if (!response.isSuccessful()) {
                    response.close();
                    progressDialog.dismiss();
                    backgroundThreadShortToast(getApplicationContext(), "Error while uploading file");
                    return;
                }
                // The body can be read only once, so it is kept in res for logging and parsing.
                String res = response.body().string();
                Log.d("response", res);
                Log.d("File name", StepSGIA1_1Activity.this.filename);

                try {
                    JSONObject jsonObject = new JSONObject(res);
                    // The "file" value is read as text and parsed again, so it may arrive either
                    // as a nested object or as an encoded JSON string. The listed name is taken
                    // from its "filename" field.
                    JSONObject file_obj = new JSONObject(jsonObject.getString("file"));
                    Log.d("filename", file_obj.getString("filename"));
                    setFileName(file_obj.getString("filename"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                progressDialog.dismiss();

                // getFilename() now holds the server's name if the parse succeeded; otherwise it
                // holds the local name.
                backgroundThreadShortToast(getApplicationContext(), "Uploaded : " + getFilename());

                // View and list changes must run on the UI thread, and this callback runs on an
                // OkHttp thread.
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

    /**
     * Posts {"filename": filename_req} as JSON. clicked_file is the name used to update the list
     * on success, or to rebuild the row on failure, since the row is gone already.
     */
    private void remove_file(final String filename_req, final String clicked_file){
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Removing file", "Please Wait", true);
        progressDialog.setCancelable(false);
        progressDialog.show();

        URL url = new URL();
        String Url = url.getUrlRemoveFile();

        MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

        OkHttpClient client = new OkHttpClient();

        JSONObject postdata = new JSONObject();
        try {
            postdata.put("filename", filename_req);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final RequestBody body = RequestBody.create(MEDIA_TYPE, postdata.toString());
        Request request = new Request.Builder()
                .url(Url)
                .post(body)
                .addHeader("content-type","application/json; charset=utf-8")
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                progressDialog.dismiss();
                Log.e("response", call.request().body().toString());
                StepSGIA1_1Activity.backgroundThreadShortToast(getApplicationContext(), "Error while removing file");
                // The rebuilt row goes at the end of layout_file, not at its old position.
                restore_file_row(clicked_file);
            }

            // A successful HTTP response counts as success. The name is removed, empty entries
            // are cleared and the counter drops by one.
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                progressDialog.dismiss();

                // Any non-2xx reply is treated like a failure: the row is restored and the list
                // and counter stay as they were.
                if (!response.isSuccessful()) {
                    response.close();
                    StepSGIA1_1Activity.backgroundThreadShortToast(getApplicationContext(), "Error while removing file");
                    restore_file_row(clicked_file);
                    return;
                }

                String res = response.body().string();
                Log.d("response", res);

                StepSGIA1_1Activity.backgroundThreadShortToast(getApplicationContext(), "File successfully removed");

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // List.remove(Object) drops only the first matching entry; if the same
                        // name was uploaded twice, the other copy stays.
                        list_file_name.remove(clicked_file);
                        reinit_files();
                        decrement_file_count();
                    }
                });
            }
        });
    }

    /**
     * Appends a fresh row for file_name. The work is posted to the UI thread because the callers
     * run on an OkHttp thread.
     */
    private void restore_file_row(final String file_name){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                add_layout_file(file_name);
            }
        });
    }

    /**
     * Posts the toast to the main looper, so it can be called from network callbacks. If context
     * or msg is null, nothing is shown.
     */
    public static void backgroundThreadShortToast(final Context context,
                                                  final String msg)
    {
        if (context != null && msg != null)
        {
            Looper mainLooper = Looper.getMainLooper();
            new Handler(mainLooper).post(new Runnable()
            {
                @Override
                public void run()
                {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public void setFileName(String filename){
        this.filename=filename;
    }

    public String getFilename() {
        return filename;
    }

    private void setOnClick()
    {
        img_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Checks the fields top to bottom and stops at the first empty one, marking it and
                // giving it focus. Only exactly "" counts as empty, so text of only spaces passes.
                if(input_uraian_pemilihan_tema.getText().toString().equals(""))
                {
                    input_uraian_pemilihan_tema.setError("This field cannot be empty");
                    input_uraian_pemilihan_tema.requestFocus();
                }
                else if(input_kpi_plant.getText().toString().equals(""))
                {
                    input_kpi_plant.setError("This field cannot be empty");
                    input_kpi_plant.requestFocus();
                }
                else if(input_kpi_department.getText().toString().equals(""))
                {
                    input_kpi_department.setError("This field cannot be empty");
                    input_kpi_department.requestFocus();
                }
                else if(input_kpi_individu.getText().toString().equals(""))
                {
                    input_kpi_individu.setError("This field cannot be empty");
                    input_kpi_individu.requestFocus();
                }
                else
                {
                    Intent intent = new Intent(StepSGIA1_1Activity.this, StepSGIA1_2Activity.class);
                    intent.putExtra("kaizen_title"              , kaizen_title);
                    intent.putExtra("id_kaizen_theme"           , id_kaizen_theme);
                    intent.putExtra("id_kaizen"                 , id_kaizen);
                    intent.putExtra("id_step"                   , id_steps);
                    // Only the most recent upload's name is sent here; the full set goes in
                    // "list_file_name" below.
                    intent.putExtra("filename"                  , filename);
                    intent.putExtra("input_uraian_pemilihan_tema", input_uraian_pemilihan_tema.getText().toString());
                    intent.putExtra("input_kpi_plant"           , input_kpi_plant.getText().toString());
                    intent.putExtra("input_kpi_department"      , input_kpi_department.getText().toString());
                    intent.putExtra("input_kpi_individu"        , input_kpi_individu.getText().toString());

                    // Copies into an ArrayList, because list_file_name is declared as a List and
                    // putExtra needs the Serializable ArrayList overload. The copy is a snapshot
                    // of the list at the moment of the tap.
                    ArrayList<String> temp_list = new ArrayList<>();
                    temp_list.clear();

                    for(int i=0; i<list_file_name.size(); i++){
                        temp_list.add(list_file_name.get(i));
                    }

                    intent.putExtra("list_file_name", temp_list);

                    startActivity(intent);
                }
            }
        });

        btn_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                do_upload();
            }
        });

        // Same download action as the rows built in add_layout_file, but for the hidden template
        // view's own text.
        text_file_name.setOnClickListener(new View.OnClickListener()
        {
            private DownloadManager downloadManager;

            @Override
            public void onClick(View view) {
                URL url = new URL();

                downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                Uri uri = Uri.parse(url.getUrlDownload() + text_file_name.getText().toString());
                DownloadManager.Request request = new DownloadManager.Request(uri);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                Long reference = downloadManager.enqueue(request);
                Toast.makeText(StepSGIA1_1Activity.this.getApplicationContext(), "Downloading file " + text_file_name.getText().toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
