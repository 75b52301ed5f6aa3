/*
 * Screen for one kaizen step that takes a text description and up to five uploaded files, then
 * posts them as a nested JSON step payload to the kaizen's steps URL. The title and kaizen id come
 * from the intent extras, which are reread on every resume. A file picked in the system chooser
 * passes through onActivityResult, which refuses anything over 25000 KB, to a multipart upload.
 * The reply gives the server-side name, which is added to list_file_name and gets a row with
 * download and remove actions. Every network call is an asynchronous OkHttp callback behind a
 * non-cancelable progress dialog, and list and view changes are posted back to the UI thread.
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
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StepSS1_1Activity extends AppCompatActivity {

    private ImageView img_back, img_remove_file;
    private Button btn_submit, btn_upload;
    private EditText input_uraian_masalah_ss;
    private TextView text_kaizen_title, text_file_name;
    private String kaizen_title, filename;
    /**
     * file_count is tracked apart from list_file_name's size. It rises after each upload and falls
     * after each confirmed removal, stopping at 5 and 0 with a toast instead.
     */
    private int id_kaizen, id_steps, file_count;
    private static final int REQUEST_CODE = 1;
    private Uri uri;
    private LinearLayout layout_file;
    /**
     * Server-side names of the uploaded files, in upload order. getDataKaizen sends each non-empty
     * entry as a file child, and do_upload refuses a new pick once the list holds 5.
     */
    private List<String> list_file_name = new ArrayList<>();

    /**
     * Fixed ids for this screen: 4 is the step id and 10 the substep id in the payload.
     */
    private final int id_step = 4, id_substep = 10;
    private final int[] id_attribute = {26, 27};



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ss_1_1);
        setup();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // setToolbarTitle also rereads the intent extras, so id_kaizen and id_steps are refreshed
        // on every resume, not only at creation.
        setToolbarTitle();
    }

    private void setup(){
        setParams();
        setToolbarTitle();
        setOnClick();
    }

    private void getBundle(){
        Bundle bundle = getIntent().getExtras();
        if(bundle == null){
            this.kaizen_title = null;
            // With no extras the title is null and both ids are -1, so a submit would post to the
            // base URL followed by "-1/steps".
            this.id_kaizen = -1;
            this.id_steps = -1;
        }else{
            this.kaizen_title = bundle.getString("kaizen_title");
            this.id_kaizen = bundle.getInt("id_kaizen");
            // A bundle that lacks these keys yields 0 for both ids and null for the title.
            this.id_steps = bundle.getInt("id_step");
        }
    }

    private void setParams(){
        img_back = findViewById(R.id.img_back);
        btn_submit = findViewById(R.id.btn_submit);
        input_uraian_masalah_ss = findViewById(R.id.input_uraian_masalah_ss);
        btn_upload = findViewById(R.id.btn_upload);
        layout_file = findViewById(R.id.layout_file);
        text_file_name = findViewById(R.id.text_file_name);
        img_remove_file = findViewById(R.id.img_remove_file);
        // The template views stay hidden; add_layout_file copies their background, colours, sizes
        // and layout params into each real file row.
        text_file_name.setVisibility(View.GONE);
        img_remove_file.setVisibility(View.GONE);

        this.file_count = 0;
    }

    /**
     * Rebuilds list_file_name without null or empty entries, keeping their order. It runs on the
     * UI thread after a confirmed removal.
     */
    private void reinit_files(){
        List<String> temp = new ArrayList<>();
        temp.clear();
        for(int i=0; i<this.list_file_name.size(); i++){
            if(this.list_file_name.get(i) != null && !this.list_file_name.get(i).equals("")){
                temp.add(this.list_file_name.get(i));
            }
        }
        this.list_file_name.clear();
        this.list_file_name.addAll(temp);
    }

    /**
     * Called on the UI thread after each successful upload. At 5 the count stays the same and a
     * toast is shown.
     */
    private void increment_file_count(){
        if(getFile_count() == 5){
            backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
        }else{
            this.file_count++;
        }
    }

    private void decrement_file_count(){
        if(getFile_count() != 0){
            this.file_count--;
        }else{
            backgroundThreadShortToast(getApplicationContext(), "Minimum file reached");
        }
    }

    /**
     * The limit is checked against the list size, not file_count. A removal whose row click
     * already dropped its entry therefore frees a slot at once, before the server replies.
     */
    private void do_upload(){
        if(this.list_file_name.size() == 5){
            backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
        }else{
            chooseFile();
        }
    }

    private int getFile_count() {
        return file_count;
    }

    private void setToolbarTitle(){
        getBundle();

        text_kaizen_title = findViewById(R.id.text_title_kaizen);
        text_kaizen_title.setText(this.kaizen_title);
    }

    /**
     * Builds one horizontal row (orientation 0 is LinearLayout.HORIZONTAL) styled from the hidden
     * template views. Tapping the name downloads it, and tapping the icon removes it.
     */
    private void add_layout_file(final String filename){
        final LinearLayout parent = new LinearLayout(getApplicationContext());
        parent.setOrientation(0);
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
                URL url = new URL();
                DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                // The shown name is appended to the download base URL, for example base +
                // "report.pdf", and the system DownloadManager fetches it with a notification when
                // done.
                Uri uri = Uri.parse(url.getUrlDownload() + text_file.getText().toString());

                DownloadManager.Request request = new DownloadManager.Request(uri);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                Long reference = dm.enqueue(request);

                Toast.makeText(getApplicationContext(), "Downloading file " + text_file.getText().toString(), Toast.LENGTH_SHORT).show();
            }
        });

        final ImageView rem_file = new ImageView(getApplicationContext());
        rem_file.setImageDrawable(img_remove_file.getDrawable());
        rem_file.setMaxWidth(img_remove_file.getWidth());
        rem_file.setMaxHeight(img_remove_file.getHeight());
        rem_file.setLayoutParams(img_remove_file.getLayoutParams());

        parent.addView(text_file);
        parent.addView(rem_file);

        rem_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Row and list entry go away at once, before the server confirms. A network failure
                // therefore still hides the file; an error reply puts it back.
                layout_file.removeView(parent);
                // List.remove(Object) drops only the first equal entry, so if the same name was
                // uploaded twice the other copy stays listed.
                list_file_name.remove(text_file.getText().toString());
                remove_file(text_file.getText().toString(), text_file.getText().toString());
            }
        });

        layout_file.addView(parent);
        parent.requestFocus();
    }

    public void chooseFile() {
        String[] mimeTypes =
                {"application/msword",
                        "application/vnd.openxmlformats-officedocument.wordprocessingml.document", // .doc & .docx
                        "application/vnd.ms-powerpoint", "application/vnd.openxmlformats-officedocument.presentationml.presentation", // .ppt & .pptx
                        "application/vnd.ms-excel", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", // .xls & .xlsx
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

    public void setUri(Uri uri){
        this.uri = uri;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // A cancelled chooser or a null result does nothing.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            if (data != null) {
                setUri(data.getData());
                String file_path = PathUtils.getPath(this, data.getData());
                File file = new File(file_path);
                // Size is measured in whole kilobytes by integer division. A 25,600,000-byte file
                // is exactly 25000 KB and passes, while 25,601,024 bytes is 25001 KB and is
                // refused.
                int file_size = Integer.parseInt(String.valueOf(file.length()/1024));
                Log.d("File", String.valueOf(file));
                Log.d("File size", String.valueOf(file_size));
                if(file_size > 25000){
                    Toast.makeText(this, "Maximum file size is 25 MB", Toast.LENGTH_LONG).show();
                }else{
                    uploadFile(data.getData());
                }
            }
        }
    }


    public void uploadFile(Uri uri) {
        // The dialog cannot be cancelled by the user; each callback path below dismisses it.
        final ProgressDialog dialog = ProgressDialog.show(StepSS1_1Activity.this, "Uploading", "Please Wait", true);
        dialog.setCancelable(false);
        dialog.show();

        URL url = new URL();
        MediaType MEDIA_TYPE_JPG = MediaType.get("image/jpg");

        OkHttpClient client = new OkHttpClient();

        String file_path = PathUtils.getPath(StepSS1_1Activity.this, uri);
        // For example, "/storage/emulated/0/Download/report.pdf" gives "report.pdf", which is used
        // as the form title and the part's file name.
        String filename = file_path.substring(file_path.lastIndexOf("/") + 1);

        Log.d("path", file_path);
        Log.d("filename", filename);

        // The local name is used until the response is parsed. If parsing fails, nothing is
        // listed.
        setFileName(filename);

        // The multipart form carries the name as "title" and the file bytes under "file", with the
        // part's media type set to image/jpg.
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("title", filename)
                .addFormDataPart("file", filename, RequestBody.create(MEDIA_TYPE_JPG, new File(file_path)))
                .build();

        Request request = new Request.Builder()
                .url(url.getUrlUpload())
                .post(requestBody)
                .build();

        // Callbacks run on an OkHttp worker thread, hence the main-looper toasts and runOnUiThread
        // for list and view changes.
        client.newCall(request).enqueue(new okhttp3.Callback(){
            @Override
            public void onFailure(Call call, IOException e) {
                dialog.dismiss();
                e.printStackTrace();
                Log.e("response", call.request().body().toString());
                backgroundThreadShortToast(getApplicationContext(), "Error while uploading file");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only a successful HTTP status counts as a completed upload; a network failure
                // goes to onFailure.
                String resp = response.body().string();
                Log.d("response", resp);
                if(!response.isSuccessful()){
                    dialog.dismiss();
                    backgroundThreadShortToast(getApplicationContext(), "Error while uploading file");
                    return;
                }
                Log.d("File name", StepSS1_1Activity.this.filename);

                try {
                    // The "file" value, read as a string, is parsed as its own object, and its
                    // "filename" replaces the local name set earlier.
                    JSONObject json_parent = new JSONObject(resp);
                    JSONObject json_data = new JSONObject(json_parent.getString("file"));
                    Log.d("filename", json_data.getString("filename"));
                    setFileName(json_data.getString("filename"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialog.dismiss();
                    backgroundThreadShortToast(getApplicationContext(), "Error while uploading file");
                    return;
                }

                dialog.dismiss();

                backgroundThreadShortToast(getApplicationContext(), "Uploaded : " + getFilename());
                // The list entry, the row and the count are updated together on the UI thread,
                // using the server-side name.
                StepSS1_1Activity.this.runOnUiThread(new Runnable() {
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
     * Posts the toast to the main looper, so it can be called from OkHttp callback threads. A null
     * context or message shows nothing.
     */
    public static void backgroundThreadShortToast(final Context context, final String msg) {
        if (context != null && msg != null) {
            Looper looper = Looper.getMainLooper();
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Holds the latest upload's name: the local file name until the server reply replaces it.
     */
    public void setFileName(String filename){
        this.filename = filename;
    }

    public String getFilename() {
        return filename;
    }


    private void setOnClick(){
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                URL url = new URL();

                // Only an exactly empty text is refused. Files are optional, and an empty list
                // gives an empty children array in the payload.
                if(input_uraian_masalah_ss.getText().toString().equals("")){
                    input_uraian_masalah_ss.setError("This field cannot be empty");
                    input_uraian_masalah_ss.requestFocus();
                }else{
                    // id_kaizen comes from the intent extras, so for example 12 gives the kaizen
                    // base URL followed by "12/steps".
                    String urlPost = url.getUrlKaizen() + String.valueOf(StepSS1_1Activity.this.id_kaizen) + "/steps";
                    postData(urlPost, getDataKaizen());
                }
            }
        });

        btn_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                do_upload();
            }
        });

        text_file_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                URL url = new URL();
                DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                Uri uri = Uri.parse(url.getUrlDownload() + text_file_name.getText().toString());

                DownloadManager.Request request = new DownloadManager.Request(uri);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                Long reference = dm.enqueue(request);

                Toast.makeText(getApplicationContext(), "Downloading file " + text_file_name.getText().toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The row passes its shown name as both filename and id. The row's click has already removed id
     * from the list; an error reply puts it and its row back.
     */
    private void remove_file(String filename, final String id) {
        final ProgressDialog dialog = ProgressDialog.show(StepSS1_1Activity.this, "Removing file", "Please Wait", true);
        dialog.setCancelable(false);
        dialog.show();

        URL url = new URL();
        String url_final = url.getUrlRemoveFile();

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");

        OkHttpClient client = new OkHttpClient();
        JSONObject json = new JSONObject();

        try {
            // The server is asked to delete by name only; the id parameter is used just to restore
            // the row on an error reply.
            json.put("filename", filename);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(JSON, json.toString());

        Request request = new Request.Builder()
                .url(url_final)
                .post(body)
                .addHeader("content-type", "application/json; charset=utf-8")
                .build();

        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure leaves the row and list entry removed and file_count
                // unchanged.
                Log.e("response", call.request().body().toString());
                backgroundThreadShortToast(getApplicationContext(), "Error while removing file");
                dialog.dismiss();
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // Only a successful HTTP response counts as a removal.
                dialog.dismiss();
                String resp = response.body().string();
                Log.d("response", resp);
                if (!response.isSuccessful()) {
                    backgroundThreadShortToast(getApplicationContext(), "Error while removing file");
                    StepSS1_1Activity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            list_file_name.add(id);
                            add_layout_file(id);
                        }
                    });
                    return;
                }
                backgroundThreadShortToast(getApplicationContext(), "File successfully removed");
                StepSS1_1Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // After a confirmed removal the list is compacted and file_count drops by
                        // one, never below 0.
                        reinit_files();
                        decrement_file_count();
                    }
                });
            }
        });
    }

    /**
     * Sends json_data as a UTF-8 JSON body to url, behind a non-cancelable dialog that either
     * callback dismisses.
     */
    public void postData(String url, JSONObject json_data){
        final ProgressDialog dialog = ProgressDialog.show(StepSS1_1Activity.this, "Submitting", "Please Wait", true);
        dialog.setCancelable(false);
        dialog.show();

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");

        OkHttpClient client = new OkHttpClient();

        RequestBody body = RequestBody.create(JSON, json_data.toString());

        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .addHeader("content-type", "application/json; charset=utf-8")
                .build();

        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("response", call.request().body().toString());
                backgroundThreadShortToast(getApplicationContext(), "Error while inserting kaizen data");
                dialog.dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resp = response.body().string();
                Log.d("response", resp);
                if(!response.isSuccessful()){
                    backgroundThreadShortToast(getApplicationContext(), "Error while inserting kaizen data");
                    dialog.dismiss();
                    return;
                }
                backgroundThreadShortToast(getApplicationContext(), "Kaizen data successfully inserted");
                dialog.dismiss();
                // Only a successful response closes the screen. A failure leaves it open so the
                // user can submit again.
                finish();
            }
        });
    }

    /**
     * Returns {"step":{"id":4,"substeps":[{"id":10,"attributes":[text item, label item]}]}}. The
     * label item has id 229 and an empty value, and holds one child per listed file, each with id
     * 29 and type "file". With files "a.pdf" and "b.png", the label's children are two objects
     * holding those names in upload order.
     */
    private JSONObject getDataKaizen(){
        JSONArray children = new JSONArray();

        JSONObject item_data = new JSONObject();
        JSONObject item_data2 = new JSONObject();

        try {
            item_data.put("id", id_attribute[0]);
            item_data.put("type", "text");
            item_data.put("value", input_uraian_masalah_ss.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }


        JSONArray children2 = new JSONArray();

        for(int i=0; i<this.list_file_name.size(); i++){
            // Empty names are skipped. Entries must be non-null here, because equals is called on
            // each one.
            if(!this.list_file_name.get(i).equals("")) {
                JSONObject item_data3 = new JSONObject();
                try {
                    item_data3.put("id", 29);
                    item_data3.put("type", "file");
                    item_data3.put("value", this.list_file_name.get(i));
                    children2.put(item_data3);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        try {
            item_data2.put("id", 229);
            item_data2.put("type", "label");
            item_data2.put("value", "");
            item_data2.put("children", children2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        children.put(item_data);
        children.put(item_data2);

        JSONObject attributes = new JSONObject();
        try {
            attributes.put("attributes", children);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject id = new JSONObject();
        try {
            id.put("id", StepSS1_1Activity.this.id_steps);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject substeps = new JSONObject();
        try {
            substeps.put("id", this.id_substep);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            substeps.put("attributes", children);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject child = new JSONObject();
        try {
            child.put("substeps", substeps);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray substeps2 = new JSONArray();
        // The substep is wrapped in a one-element array because the step's "substeps" key holds a
        // list.
        substeps2.put(substeps);

        JSONObject child2 = new JSONObject();
        try {
            child2.put("id", this.id_step);
            child2.put("substeps", substeps2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject parent_data = new JSONObject();
        try {
            parent_data.put("step", child2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("JSON", parent_data.toString());

        return parent_data;
    }
}
