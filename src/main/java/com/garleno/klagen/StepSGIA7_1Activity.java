/*
 * Runs one kaizen form step: the user writes a description in input_uraian_standarisasi, attaches
 * up to five files, and submits everything to the server as one nested JSON step. onCreate binds
 * views and reads the intent extras, and onResume then picks the step, substep, attribute and
 * child ids for theme 1 or 2, so the ids are set before any button can be pressed. Uploading goes
 * through chooseFile, then onActivityResult, then uploadFile. Each upload adds one entry to
 * list_file_name and one row to layout_file, and the row's remove icon calls remove_file. OkHttp
 * callbacks run off the main thread, so they change the list and views only inside runOnUiThread
 * and show toasts only through backgroundThreadShortToast.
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

public class StepSGIA7_1Activity extends AppCompatActivity {

    /**
     * Template views: add_layout_file copies the drawable, size and layout params of
     * img_remove_file and text_file_name into each new row, and the templates themselves are never
     * filled in.
     */
    private ImageView img_back, img_remove_file;
    private Button btn_submit, btn_upload;
    private EditText input_uraian_standarisasi;
    private LinearLayout layout_file;
    private TextView text_file_name, text_kaizen_title;
    /**
     * Server-side names of the attached files in upload order; getDataKaizen sends each non-empty
     * entry as a "file" child, and do_upload caps uploads by this list's size.
     */
    private List<String> list_file_name = new ArrayList<>();
    /**
     * filename holds the most recent upload's name, first the local one and then the server's, and
     * the upload callback reads it back through getFilename.
     */
    private String kaizen_title, filename;
    /**
     * id_steps comes from the "id_step" extra, while the step id actually sent in the JSON is the
     * id_step field below. file_count is a separate counter kept between 0 and 5 by
     * increment_file_count and decrement_file_count.
     */
    private int id_kaizen, id_kaizen_theme, file_count, id_steps;
    private static final int REQUEST_CODE = 1;
    private Uri uri;
    /**
     * These defaults equal the theme-1 values in checkThemeIdKaizen, so they still apply when the
     * theme extra is neither 1 nor 2.
     */
    private int id_step = 20;
    private int id_substep = 62;
    private int[] id_substeps = {62, 63};
    private int [] id_attribute = {158, 159};
    private int id_child_1 = 87;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sgia_7_1);

        setup();
    }

    @Override
    public void onResume() {
        super.onResume();

        setToolbarTitle();
        // Re-selecting the ids on every resume keeps them matched to id_kaizen_theme before
        // getDataKaizen can read them from a submit click.
        checkThemeIdKaizen(id_kaizen_theme);
    }

    private void getBundle() {
        Bundle extras = getIntent().getExtras();
        // With no extras at all every value falls back to -1 and the title to null. When there are
        // extras but a key is missing, Bundle.getInt returns 0 for it.
        if(null == extras) {
            kaizen_title = null;
            id_kaizen_theme = -1;
            id_kaizen = -1;
            id_steps = -1;
        } else {
            kaizen_title = extras.getString("kaizen_title");
            id_kaizen_theme = extras.getInt("id_kaizen_theme");
            id_kaizen = extras.getInt("id_kaizen");
            id_steps = extras.getInt("id_step");
        }
        Log.d("id_step", String.valueOf(id_steps));
    }

    private void setup() {
        // Views must be bound before setToolbarTitle and setOnClick use them, and the extras must
        // be read before the title is set.
        setParams();
        getBundle();
        setToolbarTitle();
        setOnClick();
    }

    private void setParams() {
        img_back = findViewById(R.id.img_back);
        btn_submit = findViewById(R.id.btn_submit);
        btn_upload = findViewById(R.id.btn_upload);
        input_uraian_standarisasi = findViewById(R.id.input_uraian_standarisasi);
        layout_file = findViewById(R.id.layout_file);
        text_file_name = findViewById(R.id.text_file_name);
        img_remove_file = findViewById(R.id.img_remove_file);
        file_count = 0;
    }

    private void setToolbarTitle() {
        text_kaizen_title = findViewById(R.id.text_title_kaizen);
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
                // Only the text is required; submitting with no attached files is allowed and
                // sends an empty children array.
                if(input_uraian_standarisasi.getText().toString().equals("")) {
                    input_uraian_standarisasi.setError("This field cannot be empty");
                    input_uraian_standarisasi.requestFocus();
                } else {
                    URL url = new URL();
                    // Builds the endpoint from the kaizen id, for example id_kaizen 42 gives the
                    // kaizen base URL followed by "42/steps".
                    String urlKaizen = url.getUrlKaizen() + String.valueOf(id_kaizen) + "/steps";
                    postData(urlKaizen, getDataKaizen());
                }
            }
        });
    }

    /**
     * Rebuilds the list without null or empty names. It refills the same list object, so every
     * code path that holds list_file_name keeps seeing the current contents.
     */
    private void reinit_files() {
        List<String> new_list_file_name = new ArrayList<>();
        new_list_file_name.clear();
        for(int i = 0; i < list_file_name.size(); i++) {
            if (list_file_name.get(i) != null && !list_file_name.get(i).equals("")) {
                new_list_file_name.add(list_file_name.get(i));
            }
        }
        list_file_name.clear();
        list_file_name.addAll(new_list_file_name);
    }

    private void increment_file_count() {
        // Caps the counter at five; at the cap it shows a toast and leaves the count unchanged.
        if(getFile_count() == 5) {
            backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
        } else {
            file_count = file_count + 1;
        }
    }

    private void decrement_file_count() {
        // Floors the counter at zero, so a decrement at zero only shows a toast.
        if(getFile_count() == 0) {
            backgroundThreadShortToast(getApplicationContext(), "Minimum file reached");
        } else {
            file_count = file_count - 1;
        }
    }

    private void do_upload() {
        // The limit is checked against the number of listed names, not file_count, before the
        // chooser is opened.
        if(list_file_name.size() == 5) {
            backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
        } else {
            chooseFile();
        }
    }

    private int getFile_count() {
        return file_count;
    }

    /**
     * Builds one horizontal row for an uploaded file: a text view holding the server file name,
     * which downloads on tap, and a remove icon, both styled by copying the hidden template views.
     */
    private void add_layout_file(String file_name) {
        LinearLayout linearLayout = new LinearLayout(getApplicationContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setLayoutParams(layout_file.getLayoutParams());

        final TextView text_file = new TextView(getApplicationContext());
        text_file.setText(file_name);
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
            public void onClick(View view) {
                URL url = new URL();
                DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                // The download address is the download base URL plus the name shown in the row, so
                // the row text must stay the server's stored name.
                Uri uri = Uri.parse(url.getUrlDownload() + text_file.getText().toString());
                DownloadManager.Request request = new DownloadManager.Request(uri);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                // DownloadManager runs the transfer in the system's download service and posts a
                // notification when it completes; the returned id is only kept in a local
                // variable.
                Long reference = downloadManager.enqueue(request);
                Toast.makeText(getApplicationContext(), "Downloading file " + text_file.getText().toString(), Toast.LENGTH_SHORT).show();
            }
        });
        final ImageView img_remove = new ImageView(getApplicationContext());
        img_remove.setImageDrawable(img_remove_file.getDrawable());
        img_remove.setMaxWidth(img_remove_file.getWidth());
        img_remove.setMaxHeight(img_remove_file.getHeight());
        img_remove.setLayoutParams(img_remove_file.getLayoutParams());

        linearLayout.addView(text_file);
        linearLayout.addView(img_remove);
        img_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row and the list entry are removed at once, before the server answers;
                // List.remove(Object) drops only the first entry equal to the name if duplicates
                // exist.
                layout_file.removeView(linearLayout);
                list_file_name.remove(text_file.getText().toString());
                remove_file(text_file.getText().toString(), text_file.getText().toString());
            }
        });
        layout_file.addView(linearLayout);
        linearLayout.requestFocus();
    }

    public void chooseFile() {
        String[] mimeTypes =
                {"application/msword",
                        "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                        "application/vnd.ms-powerpoint",
                        "application/vnd.openxmlformats-officedocument.presentationml.presentation",
                        "application/vnd.ms-excel",
                        "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                        "text/plain",
                        "application/pdf",
                        "application/zip",
                        "image/*",
                        "video/*"};

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.setType(mimeTypes.length == 1 ? mimeTypes[0] : "*/*");
            if (mimeTypes.length > 0) {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            }

        } else {
            // Older versions get one "|"-joined string; the loop leaves a trailing "|", for
            // example "a|b|", and substring trims it to "a|b".
            String mimeTypesStr = "";
            for (String mimeType : mimeTypes) {
                mimeTypesStr += mimeType + "|";
            }
            intent.setType(mimeTypesStr.substring(0, mimeTypesStr.length() - 1));
        }
        startActivityForResult(Intent.createChooser(intent, "ChooseFile"), REQUEST_CODE);

    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        // Handles only this activity's picker request, and only when the user actually chose
        // something.
        if(requestCode == REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            setUri(data.getData());
              // The content Uri is turned into a file-system path so that the file's length can be
              // read with File.
              String s = PathUtils.getPath(this, data.getData());
              File f = new File(s);
              // The size is whole kilobytes: a 30 MB file is 31457280 bytes, which gives 30720 KB
              // and is rejected because it exceeds 25000. A file of exactly 25000 KB is still
              // accepted.
              int file_size = Integer.parseInt(String.valueOf(f.length()/1024)); // Size in KB
              Log.d("File", String.valueOf(f));
              Log.d("File size", String.valueOf(file_size));
//              if right here condition file size let upload else give toast that max size is 25MB
              if(file_size > 25000) {
                  Toast.makeText(this, "Maximum file size is 25 MB", Toast.LENGTH_LONG).show();
              } else {
                  uploadFile(data.getData());
              }
        }
    }

    /**
     * Uploads the chosen file as a multipart form with a "title" field and a "file" part, both
     * named after the local file name, and sends the user's token as a Bearer header.
     */
    public void uploadFile(Uri fileUri) {
        // ProgressDialog.show already displays the dialog. Making it non-cancelable means the
        // callbacks below are the only code that closes it.
        final ProgressDialog pd = ProgressDialog.show(StepSGIA7_1Activity.this, "Uploading", "Please Wait", true);
        Users users = SharedPreferencesManager.getInstance(this).getUser();

        pd.setCancelable(false);
        pd.show();

        URL url = new URL();
        String urlUpload = url.getUrlUpload();
        // The same media type is used for every part whatever the chosen file's real type.
        MediaType mediaType = MediaType.get("image/jpg");
        OkHttpClient okHttpClient = new OkHttpClient();

        String path = PathUtils.getPath(this, fileUri);
        // The local name is the text after the last "/", for example
        // "/storage/emulated/0/Download/report.pdf" gives "report.pdf".
        String fileName = path.substring(path.lastIndexOf("/") + 1);
        Log.d("path", path);
        Log.d("filename", fileName);
        // Storing the local name first means filename holds a value even if the server reply
        // cannot be parsed, and the callback logs and lists that value.
        setFileName(fileName);

        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("title", fileName)
                .addFormDataPart(
                        "file", fileName,
                        RequestBody.create(mediaType, new File(path))
                )
                .build();
        Request request = new Request.Builder().url(urlUpload).post(body)
                .header("Authorization", "Bearer " + users.getToken()).build();

        // finally, execute the request
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure nothing is added to the list or the layout; the user only
                // sees the error toast.
                pd.dismiss();
                e.printStackTrace();
                Log.e("response", call.request().body().toString());
                backgroundThreadShortToast(getApplicationContext(), "Error while uploading file");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is kept as a string and used for both
                // logging and parsing.
                String responseString = response.body().string();
                Log.d("response", responseString);
                Log.d("File name", filename);
                if (!response.isSuccessful()) {
                    pd.dismiss();
                    backgroundThreadShortToast(getApplicationContext(), "Error while uploading file");
                    return;
                }
                JSONObject jsonObjectStr = null;
                try {
                    jsonObjectStr = new JSONObject(responseString);
                    // The "file" entry is read as a string and parsed again as its own JSON
                    // object. Its "filename" value then replaces the local name, so later
                    // downloads and the submit use the server's name.
                    JSONObject json = new JSONObject(jsonObjectStr.getString("file"));
                    Log.d("filename", json.getString("filename"));
                    setFileName(json.getString("filename"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Every successful response, including one without a "file" entry, ends with the
                // dialog dismissed and the file listed.
                pd.dismiss();
                backgroundThreadShortToast(getApplicationContext(), "Uploaded : " + getFilename());
                StepSGIA7_1Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // List, row and counter change together on the main thread, so the list
                        // and layout_file stay in step for each upload.
                        list_file_name.add(getFilename());
                        add_layout_file(getFilename());
                        increment_file_count();
                    }
                });
            }
        });
    }

    public void setFileName(String file_name) {
        this.filename = file_name;
    }

    public String getFilename() {
        return filename;
    }

    /**
     * file_name is sent to the server. The row's click has already removed file_in_list_name from
     * the local list; it is put back if the server refuses the removal. The only caller passes the
     * same string for both.
     */
    private void remove_file(String file_name, final String file_in_list_name) {
        // Same dialog pattern as uploadFile: the server is asked to delete the file by name in a
        // JSON body {"filename": name}.
        final ProgressDialog pd = ProgressDialog.show(StepSGIA7_1Activity.this, "Removing file", "Please Wait", true);
        Users users = SharedPreferencesManager.getInstance(this).getUser();

        pd.setCancelable(false);
        pd.show();

        URL url = new URL();
        String urlRemoveFile = url.getUrlRemoveFile();

        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        OkHttpClient okHttpClient = new OkHttpClient();

        JSONObject postdata = new JSONObject();
        try {
            postdata.put("filename", file_name);
        } catch(JSONException e){
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(JSON, postdata.toString());
        Request request = new Request.Builder().url(urlRemoveFile).post(body)
                .addHeader("content-type", "application/json; charset=utf-8")
                .header("Authorization", "Bearer " + users.getToken()).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("response", call.request().body().toString());
                backgroundThreadShortToast(getApplicationContext(), "Error while removing file");
                pd.dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The dialog is dismissed before the body is read, so it closes for error
                // responses as well as successful ones.
                pd.dismiss();
                final String responseString = response.body().string();
                Log.d("response", responseString);
                if (!response.isSuccessful()) {
                    backgroundThreadShortToast(getApplicationContext(), "Error while removing file");
                    StepSGIA7_1Activity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A refused removal re-adds the name and a fresh row. addView appends,
                            // so the row reappears at the end of the layout, not at its old
                            // position.
                            list_file_name.add(file_in_list_name);
                            add_layout_file(file_in_list_name);
                        }
                    });
                    return;
                }
                backgroundThreadShortToast(getApplicationContext(), "File successfully removed");
                StepSGIA7_1Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The entry is already gone from the list, so success only compacts the
                        // list and lowers file_count.
                        reinit_files();
                        decrement_file_count();
                    }
                });
            }
        });
    }

    /**
     * The dialog cannot be cancelled, so both callbacks must dismiss it. A successful HTTP response
     * closes the activity.
     */
    public void postData(final String url, JSONObject jObject) {
        // Sends the JSON built by getDataKaizen as the request body, with a JSON content type and
        // the user's Bearer token.
        final ProgressDialog pd = ProgressDialog.show(StepSGIA7_1Activity.this, "Submitting", "Please Wait", true);
        Users users = SharedPreferencesManager.getInstance(this).getUser();

        pd.setCancelable(false);
        pd.show();

        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        OkHttpClient okHttpClient = new OkHttpClient();

        RequestBody body = RequestBody.create(JSON, jObject.toString());
        Request request = new Request.Builder().url(url).post(body)
                .addHeader("content-type", "application/json; charset=utf-8")
                .header("Authorization", "Bearer " + users.getToken()).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("response", call.request().body().toString());
                backgroundThreadShortToast(getApplicationContext(), "Error while inserting kaizen data");
                pd.dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reading the body here also makes it available in the log when the server rejects
                // the data.
                String responseResult = response.body().string();
                Log.d("response", responseResult);
                if (!response.isSuccessful()) {
                    backgroundThreadShortToast(getApplicationContext(), "Error while inserting kaizen data");
                    pd.dismiss();
                    return;
                }
                backgroundThreadShortToast(getApplicationContext(), "Kaizen data successfully inserted");
                pd.dismiss();
                // finish is called only after a successful response; any error leaves the form
                // open so the user can try again.
                StepSGIA7_1Activity.this.finish();
            }
        });
    }

    /**
     * Posts the toast to the main looper so it can be called from OkHttp callback threads. When
     * the context or message is null it does nothing.
     */
    public static void backgroundThreadShortToast(final Context context, final String msg) {
        if (context != null && msg != null) {
            Looper.getMainLooper();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Builds {"step":{"id":id_step,"substeps":[S1,S2]}}. S1 is
     * {"id":id_substeps[0],"attributes":[text attribute]}. S2 is
     * {"id":id_substeps[1],"attributes":[label attribute with "children"]}.
     */
    private JSONObject getDataKaizen() {
        JSONArray listAttributes = new JSONArray();
        JSONArray listAttributes1 = new JSONArray();

        JSONObject objectAttribute = new JSONObject();
        JSONObject objectAttribute1 = new JSONObject();
        try {
            // The first attribute carries the typed description as a "text" value.
            objectAttribute.put("id", id_attribute[0]);
            objectAttribute.put("type", "text");
            objectAttribute.put("value", input_uraian_standarisasi.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray listChild = new JSONArray();
        // Each non-empty file name becomes a child {"id":id_child_1,"type":"file","value":name}.
        // For theme 2 with two uploads this gives two children with id 88.
        for (int i = 0; i < list_file_name.size(); i++) {
            if(!list_file_name.get(i).equals("")) {
                JSONObject objectChild = new JSONObject();
                try {
                    objectChild.put("id", id_child_1);
                    objectChild.put("type", "file");
                    objectChild.put("value", list_file_name.get(i));
                    listChild.put(objectChild);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        try {
            // The second attribute is an empty "label" whose only content is the file children.
            objectAttribute1.put("id", id_attribute[1]);
            objectAttribute1.put("type", "label");
            objectAttribute1.put("value", "");
            objectAttribute1.put("children", listChild);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        listAttributes.put(objectAttribute);
        listAttributes1.put(objectAttribute1);

        JSONObject jsonObjectAttributes = new JSONObject();
        try {
            jsonObjectAttributes.put("attributes", listAttributes);
        } catch(JSONException e) {
            e.printStackTrace();
        }

        JSONObject jsonObjectStepId = new JSONObject();
        try {
            jsonObjectStepId.put("id", id_steps);
        } catch(JSONException e) {
            e.printStackTrace();
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id_substeps[0]);
            jsonObject.put("attributes", listAttributes);
        } catch(JSONException e) {
            e.printStackTrace();
        }

        JSONObject jsonObjectSubstep1 = new JSONObject();
        try {
            jsonObjectSubstep1.put("substeps", jsonObject);
        } catch(JSONException e) {
            e.printStackTrace();
        }

        JSONObject jsonObjectSubstep = new JSONObject();
        try {
            jsonObjectSubstep.put("id", id_substeps[1]);
            jsonObjectSubstep.put("attributes", listAttributes1);
        } catch(JSONException e) {
            e.printStackTrace();
        }

        JSONObject jsonObjectSubstep2 = new JSONObject();
        try {
            jsonObjectSubstep2.put("substeps", jsonObjectSubstep);
        } catch(JSONException e) {
            e.printStackTrace();
        }


        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject1 = new JSONObject();
        try {
            // Only jsonObject and jsonObjectSubstep go into the array. For theme 2 the step id is
            // 28 with substeps 92 and 93, which hold attributes 225 and 226.
            jsonArray.put(jsonObject);
            jsonArray.put(jsonObjectSubstep);
            jsonObject1.put("id", id_step);
            jsonObject1.put("substeps", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }



        JSONObject jsonObjectStep = new JSONObject();
        try {
            jsonObjectStep.put("step", jsonObject1);
        } catch(JSONException e) {
            e.printStackTrace();
        }

        Log.d("JSON", jsonObjectStep.toString());
        return jsonObjectStep;
    }

    /**
     * Any theme other than 1 or 2, including the -1 used when extras are missing, leaves the
     * current ids unchanged.
     */
    private void checkThemeIdKaizen(int idKaizenTheme) {
        if(idKaizenTheme == 1) {
            id_step = 20;
            id_substep = 62;
            id_substeps = new int[] {62, 63};
            id_attribute = new int[] {158, 159};
            id_child_1 = 87;
            Log.d("id step", String.valueOf(id_step));
            Log.d("id substep", String.valueOf(id_substep));

            for (int i = 0; i < id_attribute.length; i++) {
                Log.d("id attribute", String.valueOf(i) + " = " + String.valueOf(id_attribute[i]));
            }

        } else if(idKaizenTheme == 2) {
            id_step = 28;
            id_substep = 92;
            id_substeps = new int[] {92, 93};
            id_attribute =  new int[] {225, 226};
            id_child_1 = 88;
            Log.d("id step", String.valueOf(id_step));
            Log.d("id substep", String.valueOf(id_substep));
            // String.valueOf on an int array logs the array's identity, not its values; the loop
            // below logs each value.
            Log.d("id attributes", String.valueOf(id_attribute));

            for (int i = 0; i < id_attribute.length; i++) {
                Log.d("id attribute", String.valueOf(i) + " = " + String.valueOf(id_attribute[i]));
            }
        }
    }
}
