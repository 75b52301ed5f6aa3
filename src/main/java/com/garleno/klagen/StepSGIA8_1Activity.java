/*
 * Collects the text typed into input_uraian_standarisasi and up to five attached files for one
 * kaizen step, then posts both as a nested JSON step. A file is picked through the system chooser,
 * size-checked, and uploaded as multipart. The name the server returns goes into list_file_name
 * and gets a row in layout_file; each row can download the file or ask the server to remove it.
 * The numeric step, substep, attribute and child ids start as theme-1 values in onCreate and are
 * chosen again on each onResume from the theme id in the launching intent. getDataKaizen reads
 * these ids when submit builds the request body, and every network reply is handled on an OkHttp
 * background thread, which reaches the UI only through runOnUiThread or the main-looper toast
 * helper.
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
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StepSGIA8_1Activity extends AppCompatActivity {
    /**
     * img_remove_file and text_file_name act as templates: add_layout_file copies their drawable,
     * colours, sizes and layout params into every file row it builds.
     */
    private ImageView img_back, img_remove_file;
    private Button btn_submit, btn_upload;
    private LinearLayout layout_file;
    private TextView text_kaizen_title, text_file_name;
    private EditText input_uraian_standarisasi;
    private String kaizen_title, filename;
    /**
     * id_kaizen, id_steps and id_kaizen_theme come from the intent extras, or -1 without extras;
     * the remaining ids are server ids picked per theme by checkThemeIdKaizen.
     */
    private int id_kaizen, id_steps, id_kaizen_theme, id_step, id_substep, id_child_1;
    private int[] id_substeps, id_attribute;
    /**
     * Server-side names of the uploaded files, in upload order; getDataKaizen sends each non-empty
     * entry as a file child, and do_upload's limit of five is checked against this list's size.
     */
    private List<String> list_file_name = new ArrayList<>();
    private static final int REQUEST_CODE = 1;
    /**
     * Counter kept within 0..5 by increment_file_count and decrement_file_count; it moves
     * alongside list_file_name but is kept separately from it.
     */
    private int file_count;
    /**
     * Content URI of the most recent successful pick, set in onActivityResult.
     */
    private Uri uri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sgia_8_1);

        // These defaults equal the theme-1 branch of checkThemeIdKaizen, so the ids are set even
        // when the theme is neither 1 nor 2, which leaves them untouched on resume.
        id_step = 21; //id step
        id_substep = 64;
        id_substeps = new int[]{64, 65};
        id_attribute = new int[]{160, 161};
        id_child_1 = 89;
        // setup runs setParams before setToolbarTitle and setOnClick because both use the views it
        // looks up, and getBundle before setToolbarTitle so the title text is already loaded.
        setup();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreate and on every return to the screen, so a theme-2 intent switches the
        // ids to 29, 94 and so on before the user can submit.
        setToolbarTitle();
        checkThemeIdKaizen(id_kaizen_theme);
    }

    private void setup() {
        setParams();
        getBundle();
        setToolbarTitle();
        setOnClick();
    }

    private void getBundle() {
        Bundle extras = getIntent().getExtras();
        // With no extras the ids become -1 and the title null; with extras but a missing key,
        // Bundle.getInt yields 0 and getString yields null.
        if (extras == null) {
            kaizen_title = null;
            id_kaizen_theme = -1;
            id_kaizen = -1;
            id_steps = -1;
        } else {
            kaizen_title = extras.getString("kaizen_title");
            id_kaizen_theme = extras.getInt("id_kaizen_theme");
            id_kaizen = extras.getInt("id_kaizen");
            // The "id_step" extra is stored in id_steps; the id_step sent in the body comes from
            // the theme table instead.
            id_steps = extras.getInt("id_step");
        }
        Log.d("id_step", String.valueOf(id_steps));
    }

    private void setParams() {
        img_back = (ImageView) findViewById(R.id.img_back);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_upload = (Button) findViewById(R.id.btn_upload);
        input_uraian_standarisasi = (EditText) findViewById(R.id.input_uraian_standarisasi);
        layout_file = (LinearLayout) findViewById(R.id.layout_file);
        text_file_name = (TextView) findViewById(R.id.text_file_name);
        img_remove_file = (ImageView) findViewById(R.id.img_remove_file);
        // Resets the attached-file counter each time the activity is created.
        file_count = 0;
    }

    private void setToolbarTitle() {
        // Looks the title view up again on each call, because onResume calls this method as well
        // as setup.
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
                // Only an exact empty string is rejected, so text made only of spaces passes.
                // Otherwise the address is getUrlKaizen() followed by id_kaizen and "/steps";
                // id_kaizen 12 gives the base then "12/steps".
                if (input_uraian_standarisasi.getText().toString().equals("")) {
                    input_uraian_standarisasi.setError("This field cannot be empty");
                    input_uraian_standarisasi.requestFocus();
                } else {
                    URL url_obj = new URL();
                    final String url_string = url_obj.getUrlKaizen() + String.valueOf(id_kaizen) + "/steps";
                    postData(url_string, getDataKaizen());

                }
            }
        });
    }

    /**
     * Drops null and empty entries while keeping order, then refills the same list object in place
     * so every holder of list_file_name sees the result; for example [a, "", null, b] becomes [a,
     * b].
     */
    private void reinit_files() {
        List<String> temp = new ArrayList<>();
        temp.clear();

        for (int x=0;x<list_file_name.size();x++) {
            if (list_file_name.get(x) != null && !list_file_name.get(x).equals("")) {
                temp.add(list_file_name.get(x));
            }
        }

        list_file_name.clear();
        list_file_name.addAll(temp);
    }

    /**
     * At five the counter stays put and a toast is posted; otherwise it grows by one, so 4 becomes
     * 5 and a sixth call changes nothing.
     */
    private void increment_file_count() {
        if (getFile_count() == 5) {
            backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
        } else {
            this.file_count += 1;
        }
    }

    /**
     * At zero the counter stays put with a toast; otherwise it drops by one.
     */
    private void decrement_file_count() {
        if (getFile_count() == 0) {
            backgroundThreadShortToast(getApplicationContext(), "Minimum file reached");
        } else {
            this.file_count -= 1;
        }
    }

    /**
     * The limit is checked against list_file_name rather than file_count: with four names the
     * chooser opens, and with five it is refused.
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
     * Builds one horizontal row with the file name and a remove icon and appends it to
     * layout_file. The widths and heights copied from the templates are their measured sizes, so
     * they are 0 if the templates have not been laid out yet.
     */
    private void add_layout_file(String file_name) {
        final LinearLayout parent = new LinearLayout(getApplicationContext());
        parent.setOrientation(LinearLayout.HORIZONTAL);
        parent.setLayoutParams(layout_file.getLayoutParams());

        final TextView text_file = new TextView(getApplicationContext());
        text_file.setText(file_name);
        text_file.setBackgroundDrawable(text_file_name.getBackground());
        text_file.setTextColor(text_file_name.getTextColors());
        text_file.setWidth(text_file_name.getWidth());
        text_file.setHeight(text_file_name.getHeight());
        text_file.setPadding(10,20,20,10);
        text_file.setGravity(text_file_name.getGravity());
        text_file.setLayoutParams(text_file_name.getLayoutParams());
        text_file.setTypeface(null, Typeface.ITALIC);
        text_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The download address is getUrlDownload() plus the row's text, so the row must
                // show the exact server-side name. DownloadManager then shows a notification while
                // the file downloads and after it finishes.
                URL url = new URL();
                DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                Uri uri = Uri.parse(url.getUrlDownload() + text_file.getText().toString());

                DownloadManager.Request request = new DownloadManager.Request(uri);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                downloadManager.enqueue(request);
                Toast.makeText(getApplicationContext(), "Downloading file " + text_file.getText().toString(), Toast.LENGTH_SHORT).show();
            }
        });

        final ImageView img_remove = new ImageView(getApplicationContext());
        img_remove.setImageDrawable(img_remove_file.getDrawable());
        img_remove.setMaxWidth(img_remove_file.getWidth());
        img_remove.setMaxHeight(img_remove_file.getHeight());
        img_remove.setLayoutParams(img_remove_file.getLayoutParams());

        parent.addView(text_file);
        parent.addView(img_remove);

        img_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row and the name leave the screen and the list before the server answers;
                // remove_file puts them back if the server refuses. List.remove drops only the
                // first equal entry, so with a duplicate name one copy stays.
                layout_file.removeView(parent);
                list_file_name.remove(text_file.getText().toString());
                remove_file(text_file.getText().toString(), text_file.getText().toString());
            }
        });

        layout_file.addView(parent);
        parent.requestFocus();
    }

    public void chooseFile(){
        // Document, spreadsheet, presentation, text, PDF, zip, image and video types that the
        // chooser offers.
        String[] mimeTypes = {
                "application/msword",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                "application/vnd.ms-powerpoint",
                "application/vnd.openxmlformats-officedocument.presentationml.presentation",
                "application/vnd.ms-excel",
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                "text/plain",
                "application/pdf",
                "application/zip",
                "image/*",
                "video/*",
                };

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
            intent.setType(mimeTypesStr.substring(0,mimeTypesStr.length() - 1));
        }
        // REQUEST_CODE lets onActivityResult tell this pick apart from other results.
        startActivityForResult(Intent.createChooser(intent,"ChooseFile"), REQUEST_CODE);
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, @Nullable Intent data) {
        // Cancelled picks and other request codes are ignored.
        if (reqCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if(data != null){
                setUri(data.getData());
                // The size is in KiB by integer division and compared with 25000, about 24.4 MiB.
                // For example, 30,000,000 bytes gives 29296 and is refused, while 1500 bytes gives
                // 1. A path with no file behind it has length 0 and passes.
                String current_path = PathUtils.getPath(this, data.getData());
                File file = new File(current_path);
                int file_size = Integer.parseInt(String.valueOf(file.length()/1024));
                Log.d("File", String.valueOf(file));
                Log.d("File size", String.valueOf(file_size));

                if (file_size > 25000) { // 25 MB
                    Toast.makeText(this, "Maximum file size is 25 MB", Toast.LENGTH_LONG).show();
                } else {
                    uploadFile(data.getData());
                }
            }
        }
    }

    public void uploadFile(Uri uri){
        // ProgressDialog.show already displays the dialog; making it non-cancelable keeps it up
        // until one of the callbacks below dismisses it.
        final ProgressDialog progressDialog = ProgressDialog.show(StepSGIA8_1Activity.this, "Uploading", "Please Wait", true);
        final Users usr = SharedPreferencesManager.getInstance(StepSGIA8_1Activity.this).getUser();

        progressDialog.setCancelable(false);
        progressDialog.show();

        URL url_obj = new URL();
        final String url_string = url_obj.getUrlUpload();
        final MediaType MEDIA_TYPE_JPG = MediaType.get("image/jpg");
        OkHttpClient client = new OkHttpClient();
        String full_path_file = PathUtils.getPath(this, uri);
        // Takes the text after the last slash, so "/storage/x/report.pdf" gives "report.pdf". It
        // is stored now so it can serve as the name if the server reply cannot be parsed.
        String name_file = full_path_file.substring(full_path_file.lastIndexOf("/")+1);


        Log.d("path", full_path_file);
        Log.d("filename", name_file);
        setFileName(name_file);

        // Multipart form with a "title" part carrying the local name and a "file" part streamed
        // from the resolved path; the bearer token comes from the stored user.
        RequestBody file_request_body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("title", name_file)
                .addFormDataPart("file", name_file,
                        RequestBody.create(MEDIA_TYPE_JPG, new File(full_path_file)))
                .build();
        Request request_object = new Request.Builder()
                .url(url_string)
                .post(file_request_body)
                .header("Authorization", "Bearer " + usr.getToken())
                .build();

        // enqueue returns at once; both callbacks run on an OkHttp worker thread, which is why the
        // UI work below is posted to the main thread.
        client.newCall(request_object).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                progressDialog.dismiss();
                e.printStackTrace();
                Log.e("response", call.request().body().toString());
                backgroundThreadShortToast(getApplicationContext(), "Error while uploading file");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.close();
                    progressDialog.dismiss();
                    backgroundThreadShortToast(getApplicationContext(), "Error while uploading file");
                    return;
                }
                // The body can be read only once, so it is kept as a string. The reply's "file"
                // value is read as text and parsed again, which works whether the server nests an
                // object or sends one as a JSON string.
                String response_string = response.body().string();
                Log.d("response", response_string);
                Log.d("File name", filename);
                try {
                    JSONObject obj_response = new JSONObject(response_string);
                    JSONObject obj_response_child = new JSONObject(obj_response.getString("file"));

                    Log.d("filename", obj_response_child.getString("filename"));
                    // On a parse failure this is skipped and filename keeps the local name set
                    // before the request.
                    setFileName(obj_response_child.getString("filename"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                progressDialog.dismiss();
                backgroundThreadShortToast(getApplicationContext(), "Uploaded : " + getFilename());

                // The list entry, the row and the counter change together on the UI thread, so a
                // successful upload adds one to each.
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
     * filename is one shared field for all uploads, so it holds whichever name was set last,
     * whether from the local path or the server reply.
     */
    public void setFileName(String filename){
        this.filename = filename;
    }

    public String getFilename(){
        return this.filename;
    }

    /**
     * The server removal takes the name shown on the row; the row's click has already removed that
     * name from the list. If the server refuses the removal, the name and its row are put back.
     */
    private void remove_file(String file_name, final String file_in_list_name) {
        // Sends {"filename": file_name} as JSON to getUrlRemoveFile with the bearer token.
        final ProgressDialog progressDialog = ProgressDialog.show(StepSGIA8_1Activity.this, "Removing file", "Please Wait", true);
        final Users usr = SharedPreferencesManager.getInstance(StepSGIA8_1Activity.this).getUser();

        progressDialog.setCancelable(false);
        progressDialog.show();

        URL url = new URL();
        final String url_string = url.getUrlRemoveFile();
        final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
        OkHttpClient client = new OkHttpClient();
        JSONObject object_kaizen = new JSONObject();

        try {
            // JSONObject.put throws JSONException only for a null key or a non-finite number, so
            // with a string key and value this catch is not reached.
            object_kaizen.put("filename", file_name);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody request_body = RequestBody.create(MEDIA_TYPE_JSON, object_kaizen.toString());

        Request request_object = new Request.Builder()
                .url(url_string)
                .post(request_body)
                .addHeader("content-type", "application/json; charset=utf-8")
                .header("Authorization", "Bearer " + usr.getToken())
                .build();

        client.newCall(request_object).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("response", call.request().body().toString());
                backgroundThreadShortToast(getApplicationContext(), "Error while removing file");
                progressDialog.dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The dialog is closed before the status is checked, so both the success and the
                // refusal branches leave it closed; reading the body here also consumes it.
                progressDialog.dismiss();
                Log.d("response", response.body().string());
                if (!response.isSuccessful()) {
                    backgroundThreadShortToast(getApplicationContext(), "Error while removing file");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The restored name goes to the end of the list and its row to the
                            // bottom of layout_file, not back to its earlier position.
                            list_file_name.add(file_in_list_name);
                            add_layout_file(file_in_list_name);
                        }
                    });
                    return;
                }
                backgroundThreadShortToast(getApplicationContext(), "File successfully removed");

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // After a confirmed removal, stray empty or null names are cleared and the
                        // counter drops by one, e.g. from 3 to 2.
                        reinit_files();
                        decrement_file_count();
                    }
                });
            }
        });
    }

    public void postData(String url, JSONObject json_object) {
        final ProgressDialog progressDialog = ProgressDialog.show(StepSGIA8_1Activity.this, "Submitting", "Please Wait", true);
        final Users usr = SharedPreferencesManager.getInstance(StepSGIA8_1Activity.this).getUser();

        progressDialog.setCancelable(false);
        progressDialog.show();

        final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
        OkHttpClient client = new OkHttpClient();
        // The whole step object from getDataKaizen is sent as one JSON body.
        RequestBody request_body = RequestBody.create(MEDIA_TYPE_JSON, json_object.toString());

        Request request_object = new Request.Builder()
                .url(url)
                .post(request_body)
                .addHeader("content-type", "application/json; charset=utf-8")
                .header("Authorization", "Bearer " + usr.getToken())
                .build();

        client.newCall(request_object).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("response", call.request().body().toString());
                backgroundThreadShortToast(getApplicationContext(), "Error while inserting kaizen data");
                progressDialog.dismiss();
            }

            // OkHttp calls onResponse for every HTTP reply, error statuses included, so the screen
            // closes only when the server answers with a successful status.
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.close();
                    backgroundThreadShortToast(getApplicationContext(), "Error while inserting kaizen data");
                    progressDialog.dismiss();
                    return;
                }
                Log.d("response", response.body().string());
                backgroundThreadShortToast(getApplicationContext(), "Kaizen data successfully inserted");
                progressDialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Safe to call from any thread because the toast is posted to the main looper; a null context
     * or message posts nothing. Being static, it can be called from the OkHttp callbacks without
     * reaching the activity's state.
     */
    public static void backgroundThreadShortToast(final Context context, final String msg) {
        if (context != null && msg != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Builds
     * {"step":{"id":id_step,"substeps":[{"id":id_substeps[0],"attributes":[text]},{"id":id_substeps[1],"attributes":[label]}]}},
     * where text holds id_attribute[0] and the typed value, and label holds id_attribute[1] with
     * one file child per uploaded name. For theme 1 this gives step 21, substeps 64 and 65,
     * attributes 160 and 161, and child id 89.
     */
    private JSONObject getDataKaizen() {
        JSONArray attribute = new JSONArray();

        JSONArray attribute_label = new JSONArray();

        JSONObject attribute_object_text = new JSONObject();

        JSONObject attribute_object_label = new JSONObject();

        try {
            attribute_object_text.put("id", id_attribute[0]);
            attribute_object_text.put("type", "text");
            attribute_object_text.put("value", input_uraian_standarisasi.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray child_array_object = new JSONArray();
        for (int i=0;i<list_file_name.size();i++) {
            // Entries must not be null here, since equals is called on each; empty strings are
            // skipped. Every file child carries the same id_child_1, so files differ only by
            // value.
            if(!list_file_name.get(i).equals("")) {
                JSONObject child_object = new JSONObject();
                try {
                    child_object.put("id", id_child_1);
                    child_object.put("type", "file");
                    child_object.put("value", list_file_name.get(i));

                    child_array_object.put(child_object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }


        try {
            // The label attribute carries an empty value; its content is only the list of file
            // children.
            attribute_object_label.put("id", id_attribute[1]);
            attribute_object_label.put("type", "label");
            attribute_object_label.put("value", "");
            attribute_object_label.put("children", child_array_object);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        attribute.put(attribute_object_text);
        attribute_label.put(attribute_object_label);

        JSONObject attribute_wrapper_text = new JSONObject();
        try {
            attribute_wrapper_text.put("attributes", attribute);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject step_id = new JSONObject();
        try {
            step_id.put("id", id_steps);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject substep_object_text = new JSONObject();
        try {
            substep_object_text.put("id", id_substeps[0]);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            substep_object_text.put("attributes", attribute);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        JSONObject substep_object_label = new JSONObject();
        try {
            substep_object_label.put("substeps", substep_object_text);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject substep_label = new JSONObject();
        try {
            substep_label.put("id", id_substeps[1]);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            substep_label.put("attributes", attribute_label);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject substep_label_wrapper_object = new JSONObject();
        try {
            substep_label_wrapper_object.put("substeps", substep_label);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The array holds the text substep first and the label substep second, matching the
        // id_substeps order.
        JSONArray substep = new JSONArray();
        substep.put(substep_object_text);
        substep.put(substep_label);

        JSONObject step_object = new JSONObject();
        try {
            step_object.put("id", id_step);
            step_object.put("substeps", substep);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject kaizen_object = new JSONObject();
        try {
            kaizen_object.put("step", step_object);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("JSON", kaizen_object.toString());

        return kaizen_object;
    }

    /**
     * The argument is the theme id. Theme 1 gives step 21, substeps 64/65, attributes 160/161 and
     * child 89; theme 2 gives 29, 94/95, 227/228 and 90. Any other value, including -1 from
     * missing extras, leaves the current ids as they are.
     */
    private void checkThemeIdKaizen(int idKaizen){
        if(idKaizen == 1){
            id_step = 21; //id step
            id_substep = 64;
            id_substeps = new int[]{64, 65};
            id_attribute = new int[]{160, 161};
            id_child_1 = 89;
            Log.d("id step", String.valueOf(id_step));
            Log.d("id substep", String.valueOf(id_substep));
            for(int i=0;i<id_attribute.length;i++){
                Log.d("id attribute", String.valueOf(i) + " = " + String.valueOf(id_attribute[i]));
            }
        } else if(idKaizen == 2){
            id_step = 29; //id step
            id_substep = 94;
            id_substeps = new int[]{94, 95};
            id_attribute = new int[]{227, 228};
            id_child_1 = 90;
            Log.d("id step", String.valueOf(id_step));
            Log.d("id substep", String.valueOf(id_substep));
            Log.d("id attributes", String.valueOf(id_attribute));
            for(int i=0;i<id_attribute.length;i++){
                Log.d("id attribute", String.valueOf(i) + " = " + String.valueOf(id_attribute[i]));
            }
        }
    }
}
