/*
 * Edits and sends one combined step made of two parts, each a required text and up to five
 * uploaded files. On create it reads the intent, switches to the theme 7 ids when needed, asks the
 * server for a draft and, when revising, loads the kaizen's stored step. fillForm feeds both
 * sources into the same widgets and file lists. Uploads and removals go to the server through
 * OkHttp, and the form keeps only the returned names in list_file_name and list_file_name_8.
 * getDataKaizen turns those names and texts into the step body. The field code carries the part
 * from an upload tap through to onActivityResult.
 */
package com.garleno.klagen;

import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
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

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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
 * Step 4 of the new SGIA (theme 6) and PSG (theme 7) flows. It folds the old Steps 7 and 8
 * (StepSGIA7_1Activity, StepSGIA8_1Activity) into one screen: each part is a "Uraian
 * Standarisasi" text with up to five files, section code 1 for the old Step 7 part and 2 for the
 * old Step 8 part. Drafts, the import prompt and revise follow NewSGIA1_Activity. Both parts
 * carry the same names, so the loaders tell them apart by attribute id.
 */
public class NewSGIA4_Activity extends AppCompatActivity {
    private ImageView img_back, img_remove_file;
    private Button btn_save_draft, btn_submit, btn_upload, btn_upload_8;
    private EditText input_uraian_standarisasi, input_uraian_standarisasi_8;
    private LinearLayout layout_file, layout_file_8;
    private TextView text_file_name, text_kaizen_title;
    /**
     * Holds the names the server returned for part 1; list_file_name_8 holds part 2. getDataKaizen
     * posts both lists, and the remove icon edits them.
     */
    private List<String> list_file_name = new ArrayList<>();
    private List<String> list_file_name_8 = new ArrayList<>();
    private String kaizen_title;
    /**
     * code is the part (1 or 2) of the last upload tap and is read back when the picker returns.
     * step is the position getDataRevise uses.
     */
    private int id_kaizen, id_kaizen_theme, step, code;
    private boolean is_revise;
    /**
     * One dialog serves both the leave-as-draft prompt and the import-draft prompt; each swaps in
     * its own layout.
     */
    private Dialog dialog;
    private RequestQueue requestQueue;
    /**
     * onActivityResult only handles results that carry this request code.
     */
    private static final int REQUEST_CODE = 1;
    /**
     * Theme 6 set (old SGIA Steps 7 and 8 under step 35); checkThemeIdKaizen gives theme 7 the old
     * PSG Steps 7 and 8 under step 39. Substeps, attributes and file ids by part: [0], [1] and
     * id_child_1[0] for part 1, [2], [3] and id_child_1[1] for part 2.
     */
    private int id_step = 35;
    private int[] id_substeps = {62, 63, 64, 65};
    private int[] id_attribute = {158, 159, 160, 161};
    private int[] id_child_1 = {87, 89};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_sgia4);
        // setup must run first, because getDraft builds its URL from id_kaizen and id_step, which
        // getBundle and checkThemeIdKaizen fill.
        setup();
        getDraft();
        // When revising, the stored step is loaded in addition to the draft check. Both write to
        // the same fields, and a later draft import clears the file rows first.
        if (is_revise) getDataRevise();
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) requestQueue.stop();
        super.onDestroy();
    }

    private void setup() {
        setParams();
        getBundle();
        // Runs after getBundle because it reads the theme from the intent; any theme other than 7
        // keeps the theme 6 ids.
        checkThemeIdKaizen(id_kaizen_theme);
        text_kaizen_title = (TextView) findViewById(R.id.text_title_kaizen);
        text_kaizen_title.setText(kaizen_title);
        setOnClick();
    }

    /**
     * Same keys as NewSGIA1_Activity; the posted step id comes from checkThemeIdKaizen.
     */
    private void getBundle() {
        Bundle extras = getIntent().getExtras();
        // Without extras every id is -1, so requests carry -1 and revise stays off.
        if (extras == null) {
            kaizen_title = "";
            id_kaizen_theme = -1;
            id_kaizen = -1;
            step = -1;
            is_revise = false;
        } else {
            kaizen_title = extras.getString("kaizen_title");
            // getInt gives 0 for a missing key, so an intent without id_kaizen_theme uses the
            // theme 6 ids.
            id_kaizen_theme = extras.getInt("id_kaizen_theme");
            id_kaizen = extras.getInt("id_kaizen");
            step = extras.getInt("step");
            is_revise = extras.getBoolean("is_revise");
        }
    }

    private void checkThemeIdKaizen(int id_kaizen_theme) {
        if (id_kaizen_theme == 7) {
            id_step = 39;
            id_substeps = new int[]{92, 93, 94, 95};
            id_attribute = new int[]{225, 226, 227, 228};
            id_child_1 = new int[]{88, 90};
        }
    }

    private void setParams() {
        dialog = new Dialog(this);
        img_back = (ImageView) findViewById(R.id.img_back);
        btn_save_draft = (Button) findViewById(R.id.btn_save_draft);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_upload = (Button) findViewById(R.id.btn_upload);
        btn_upload_8 = (Button) findViewById(R.id.btn_upload_8);
        input_uraian_standarisasi = (EditText) findViewById(R.id.input_uraian_standarisasi);
        input_uraian_standarisasi_8 = (EditText) findViewById(R.id.input_uraian_standarisasi_8);
        layout_file = (LinearLayout) findViewById(R.id.layout_file);
        layout_file_8 = (LinearLayout) findViewById(R.id.layout_file_8);
        text_file_name = (TextView) findViewById(R.id.text_file_name);
        img_remove_file = (ImageView) findViewById(R.id.img_remove_file);
    }

    @Override
    public void onBackPressed() {
        // While the dialog is up, the normal back handling runs; otherwise back opens the
        // save-draft prompt instead of leaving.
        if (dialog.isShowing()) {
            super.onBackPressed();
        } else {
            setAsDraft();
        }
    }

    private void setOnClick() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow goes through onBackPressed, so it shows the same draft prompt.
                onBackPressed();
            }
        });
        btn_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                do_upload(1);
            }
        });
        btn_upload_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                do_upload(2);
            }
        });
        btn_save_draft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving a draft needs no filled fields; empty texts and lists are sent as they
                // are.
                postDraft(new URL().getUrlCreateDraftStep(), createDraft());
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both texts must be non-empty before submit, and the first empty one gets focus;
                // files are optional.
                if (input_uraian_standarisasi.getText().toString().equals("")) {
                    input_uraian_standarisasi.setError("This field cannot be empty");
                    input_uraian_standarisasi.requestFocus();
                } else if (input_uraian_standarisasi_8.getText().toString().equals("")) {
                    input_uraian_standarisasi_8.setError("This field cannot be empty");
                    input_uraian_standarisasi_8.requestFocus();
                } else {
                    // For kaizen 12, for example, the URL is getUrlKaizen() followed by
                    // "12/steps".
                    postData(new URL().getUrlKaizen() + String.valueOf(id_kaizen) + "/steps", getDataKaizen());
                }
            }
        });
    }

    private void setAsDraft() {
        dialog.setContentView(R.layout.layout_draft);
        Button btn_yes = (Button) dialog.findViewById(R.id.btn_yes);
        Button btn_no = (Button) dialog.findViewById(R.id.btn_no);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No skips saving and closes the screen.
                dialog.dismiss();
                finish();
            }
        });
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Yes saves the draft; the screen closes only if post gets a successful reply.
                postDraft(new URL().getUrlCreateDraftStep(), createDraft());
            }
        });
    }

    private List<String> getList(int code) {
        // Any code other than 1 selects the part 2 list.
        return code == 1 ? list_file_name : list_file_name_8;
    }

    private void do_upload(int code) {
        // Stored before the picker opens, so onActivityResult knows which part the chosen file
        // belongs to.
        this.code = code;
        // The cap is five names per part; each part keeps its own five.
        if (getList(code).size() == 5) {
            StepSGIA7_1Activity.backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
        } else {
            chooseFile();
        }
    }

    public void chooseFile() {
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
                "video/*"};
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // The type is left open, and EXTRA_MIME_TYPES narrows the picker to office files, text,
        // PDF, zip, images and video.
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        startActivityForResult(Intent.createChooser(intent, "ChooseFile"), REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            File file = new File(PathUtils.getPath(this, data.getData()));
            // Whole KiB, as in StepSGIA7_1Activity and StepSGIA8_1Activity.
            if (file.length() / 1024 > 25000) {
                Toast.makeText(this, "Maximum file size is 25 MB", Toast.LENGTH_LONG).show();
            } else {
                uploadFile(file, code);
            }
        }
    }

    /**
     * Adds a name the server holds to the part's list and a row for it, as after an upload.
     */
    private void addFile(int code, String name) {
        // Adding both the list entry and the row keeps the posted body and the screen in step.
        getList(code).add(name);
        add_layout_file(name, code);
    }

    /**
     * One row: the name downloads on tap, the icon removes it. Looks are copied from the
     * text_file_name and img_remove_file templates, as in StepSGIA7_1Activity.
     */
    private void add_layout_file(String file_name, final int code) {
        // code selects the container: 1 gives layout_file, and any other value gives
        // layout_file_8.
        final LinearLayout layout = code == 1 ? layout_file : layout_file_8;
        final LinearLayout parent = new LinearLayout(getApplicationContext());
        parent.setOrientation(LinearLayout.HORIZONTAL);
        parent.setLayoutParams(layout.getLayoutParams());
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
                DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                // The row's own text is the server name, appended as the path to getUrlDownload().
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(new URL().getUrlDownload() + text_file.getText().toString()));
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
        img_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row and the list entry are removed first, and then the server call runs; its
                // result does not change the list.
                layout.removeView(parent);
                // List.remove drops the first equal name, so with two identical names one tap
                // removes only one of them.
                getList(code).remove(text_file.getText().toString());
                remove_file(text_file.getText().toString());
            }
        });
        parent.addView(text_file);
        parent.addView(img_remove);
        layout.addView(parent);
        parent.requestFocus();
    }

    public void uploadFile(File file, final int code) {
        // The dialog is not cancellable, so it stays until the upload callback closes it.
        final ProgressDialog pd = ProgressDialog.show(this, "Uploading", "Please Wait", true);
        final Users users = SharedPreferencesManager.getInstance(this).getUser();
        pd.setCancelable(false);
        final String filename = file.getName();
        // The local file name is sent both as the title and as the file part's name.
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("title", filename)
                .addFormDataPart("file", filename, RequestBody.create(MediaType.get("image/jpg"), file))
                .build();
        Request request = new Request.Builder().url(new URL().getUrlUpload()).post(body)
                .header("Authorization", "Bearer " + users.getToken()).build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                pd.dismiss();
                StepSGIA7_1Activity.backgroundThreadShortToast(getApplicationContext(), "Error while uploading file");
            }

            // OkHttp runs this callback off the main thread, which is why addFile is posted
            // through runOnUiThread below.
            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                String responseString = response.body().string();
                Log.d("response", responseString);
                String stored = filename;
                try {
                    // A non-2xx status is routed into the same catch as a bad body, so both end in
                    // the error toast.
                    if (!response.isSuccessful()) throw new JSONException("HTTP " + response.code());
                    // The name kept is the one the server reports in file.filename, not the local
                    // name. It is this name that gets posted and later downloaded.
                    stored = new JSONObject(new JSONObject(responseString).getString("file")).getString("filename");
                } catch (JSONException e) {
                    e.printStackTrace();
                    pd.dismiss();
                    StepSGIA7_1Activity.backgroundThreadShortToast(getApplicationContext(), "Error while uploading file");
                    return;
                }
                final String name = stored;
                pd.dismiss();
                StepSGIA7_1Activity.backgroundThreadShortToast(getApplicationContext(), "Uploaded : " + name);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        addFile(code, name);
                    }
                });
            }
        });
    }

    private void remove_file(String file_name) {
        final ProgressDialog pd = ProgressDialog.show(this, "Removing file", "Please Wait", true);
        final Users users = SharedPreferencesManager.getInstance(this).getUser();
        pd.setCancelable(false);
        // The request body is {"filename": name}.
        JSONObject postdata = new JSONObject();
        try {
            postdata.put("filename", file_name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), postdata.toString());
        Request request = new Request.Builder().url(new URL().getUrlRemoveFile()).post(body)
                .addHeader("content-type", "application/json; charset=utf-8")
                .header("Authorization", "Bearer " + users.getToken()).build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                pd.dismiss();
                StepSGIA7_1Activity.backgroundThreadShortToast(getApplicationContext(), "Error while removing file");
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                // Dismissed before the status check, so the dialog closes on both outcomes.
                pd.dismiss();
                Log.d("response", response.body().string());
                if (!response.isSuccessful()) {
                    StepSGIA7_1Activity.backgroundThreadShortToast(getApplicationContext(), "Error while removing file");
                    return;
                }
                StepSGIA7_1Activity.backgroundThreadShortToast(getApplicationContext(), "File successfully removed");
            }
        });
    }

    /**
     * {"step":{"id":35|39,"substeps":[{62|92:[158|225 text]},{63|93:[159|226 label: files 87|88]},
     * {64|94:[160|227 text]},{65|95:[161|228 label: files 89|90]}]}}, the bodies of
     * StepSGIA7_1Activity and StepSGIA8_1Activity one after the other.
     */
    private JSONObject getDataKaizen() {
        JSONObject body = new JSONObject();
        JSONObject step = new JSONObject();
        JSONArray substeps = new JSONArray();
        try {
            // part 0 is the old Step 7 and part 1 the old Step 8. For theme 6, part 1 uses text
            // attribute 160, label 161, substeps 64 and 65, and file id 89.
            for (int part = 0; part < 2; part++) {
                JSONObject text = new JSONObject();
                text.put("id", id_attribute[2 * part]);
                text.put("type", "text");
                text.put("value", (part == 0 ? input_uraian_standarisasi : input_uraian_standarisasi_8).getText().toString());
                JSONArray files = new JSONArray();
                for (String name : getList(part + 1)) {
                    // Empty names are skipped, so they never reach the server.
                    if (!name.equals("")) {
                        JSONObject file = new JSONObject();
                        file.put("id", id_child_1[part]);
                        file.put("type", "file");
                        file.put("value", name);
                        files.put(file);
                    }
                }
                JSONObject label = new JSONObject();
                label.put("id", id_attribute[2 * part + 1]);
                label.put("type", "label");
                // The label carries no value; its files travel in children.
                label.put("value", "");
                label.put("children", files);
                // Each part adds two substeps, the text one and then the label one, giving four in
                // order.
                substeps.put(new JSONObject().put("id", id_substeps[2 * part]).put("attributes", new JSONArray().put(text)));
                substeps.put(new JSONObject().put("id", id_substeps[2 * part + 1]).put("attributes", new JSONArray().put(label)));
            }
            step.put("id", id_step);
            step.put("substeps", substeps);
            body.put("step", step);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("BODY", body.toString());
        return body;
    }

    /**
     * The submit body plus id and step_id, the pair getDraft and loadDataFromDraft ask for.
     */
    private JSONObject createDraft() {
        // getDataKaizen builds a fresh object on each call, so adding id and step_id here does not
        // change submit bodies.
        JSONObject body = getDataKaizen();
        try {
            body.put("id", id_kaizen);
            body.put("step_id", id_step);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }

    /**
     * Fills both parts from a stored step's substeps: the text attributes by id, and the file
     * children of the label attributes.
     */
    private void fillForm(JSONArray array_substeps) throws JSONException {
        for (int j = 0; j < array_substeps.length(); j++) {
            // Each substep and each attribute is read as a JSON string and parsed again.
            JSONArray array_attributes = new JSONArray(new JSONObject(array_substeps.getString(j)).getString("attributes"));
            for (int k = 0; k < array_attributes.length(); k++) {
                JSONObject attribute = new JSONObject(array_attributes.getString(k));
                int id = attribute.getInt("id");
                // Text ids are matched one by one, so if several substeps or steps carry the same
                // id, the last one read wins.
                if (id == id_attribute[0]) input_uraian_standarisasi.setText(attribute.getString("value"));
                if (id == id_attribute[2]) input_uraian_standarisasi_8.setText(attribute.getString("value"));
                if ((id == id_attribute[1] || id == id_attribute[3]) && attribute.has("children") && !attribute.isNull("children")) {
                    JSONArray array_children = new JSONArray(attribute.getString("children"));
                    for (int l = 0; l < array_children.length(); l++) {
                        JSONObject child = new JSONObject(array_children.getString(l));
                        if (child.getString("type").equals("file") && !child.getString("value").equals("")) {
                            // The label id picks the part: id_attribute[1] fills part 1 and
                            // id_attribute[3] fills part 2. Files with an empty value are skipped.
                            addFile(id == id_attribute[1] ? 1 : 2, child.getString("value"));
                        }
                    }
                }
            }
        }
    }

    /**
     * Only checks whether a draft exists. The form is filled by loadDataFromDraft after the user
     * agrees, and it fetches the draft again.
     */
    private void getDraft() {
        get(new URL().getUrlGetDraftStep(id_kaizen, id_step), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // Only a "true" status with non-null data offers the import prompt; anything
                    // else leaves the form as it is without notice.
                    if (object.getString("status").equals("true") && !object.isNull("data")) {
                        continueFromDraft();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void continueFromDraft() {
        dialog.setContentView(R.layout.import_draft);
        Button btn_yes = (Button) dialog.findViewById(R.id.btn_yes);
        Button btn_no = (Button) dialog.findViewById(R.id.btn_no);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No keeps the draft on the server and the form unchanged.
                dialog.dismiss();
            }
        });
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                loadDataFromDraft();
            }
        });
    }

    /**
     * Clears both parts' rows and names, then fills the form from every step in the draft's data.
     */
    private void loadDataFromDraft() {
        // Cleared before loading, so an import replaces any rows already shown, such as those from
        // a revise load. The files themselves stay on the server.
        list_file_name.clear();
        list_file_name_8.clear();
        layout_file.removeAllViews();
        layout_file_8.removeAllViews();
        get(new URL().getUrlGetDraftStep(id_kaizen, id_step), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getString("status").equals("true")) {
                        JSONArray array_steps = new JSONArray(object.getString("data"));
                        // Every step in data is applied in turn, so a later step overwrites the
                        // text of an earlier one.
                        for (int i = 0; i < array_steps.length(); i++) {
                            fillForm(new JSONArray(new JSONObject(array_steps.getString(i)).getString("substeps")));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fills the form from steps[step-1] of the kaizen when opened to revise.
     */
    private void getDataRevise() {
        get(new URL().getUrlKaizen() + id_kaizen, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getString("success").equals("true") && !object.isNull("data")) {
                        JSONArray array_steps = new JSONArray(object.getJSONObject("data").getString("steps"));
                        // step is 1-based: step 4 reads array index 3, and that entry's data holds
                        // the substeps.
                        JSONObject step_data = new JSONObject(array_steps.getString(step - 1)).getJSONObject("data");
                        fillForm(new JSONArray(step_data.getString("substeps")));
                    }
                } catch (JSONException e) {
                    // A missing step or key lands here and shows the load failure toast.
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Failed to load kaizen data", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Volley GET with the bearer token and a "Please wait" dialog; errors close the dialog and
     * toast that the data failed to load.
     */
    private void get(String url, final Response.Listener<String> listener) {
        final Users user = SharedPreferencesManager.getInstance(this).getUser();
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait");
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                // The caller's listener runs only for a reply, and the dialog is already closed by
                // then.
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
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
        // Created once and shared by every GET on this screen; onDestroy stops it.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(stringRequest);
    }

    public void postData(String url, JSONObject postData) {
        post(url, postData, "Loading", "Kaizen data successfully inserted", "Error while inserting kaizen data");
    }

    public void postDraft(String url, JSONObject postData) {
        post(url, postData, "Submitting", "Draft successfully saved", "Error while saving draft");
    }

    /**
     * JSON POST with the bearer token; a successful reply toasts done and closes the screen, an
     * error reply or a failure toasts error and keeps the form.
     */
    private void post(String url, JSONObject postData, String title, final String done, final String error) {
        // Submit and draft use different titles; in both cases the dialog blocks input until the
        // callback.
        final ProgressDialog progressDialog = ProgressDialog.show(this, title, "Please Wait", true);
        final Users user = SharedPreferencesManager.getInstance(this).getUser();
        progressDialog.setCancelable(false);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), postData.toString());
        Request request = new Request.Builder()
                .url(url).post(body)
                .addHeader("content-type", "application/json; charset=utf-8")
                .header("Authorization", "Bearer " + user.getToken())
                .build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure the form stays open so the user can retry.
                StepSGIA7_1Activity.backgroundThreadShortToast(getApplicationContext(), error);
                progressDialog.dismiss();
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                // The body is read and logged before the status check, so it is consumed on both
                // paths.
                Log.d("response", response.body().string());
                if (!response.isSuccessful()) {
                    StepSGIA7_1Activity.backgroundThreadShortToast(getApplicationContext(), error);
                    progressDialog.dismiss();
                    return;
                }
                StepSGIA7_1Activity.backgroundThreadShortToast(getApplicationContext(), done);
                progressDialog.dismiss();
                // Success closes the screen after both a submit and a draft save.
                finish();
            }
        });
    }
}
