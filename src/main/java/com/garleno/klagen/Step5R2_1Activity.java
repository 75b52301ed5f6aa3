/*
 * Presents a form with five categories, each opening with one row made of a "why" field, a "c-ver"
 * field, a file area and an attach button, and lets the user append up to four more rows per
 * category. Tapping an attach button records its category and row in index_i/index_j, opens the
 * system file picker, and the picked file is uploaded with OkHttp. The name the server returns is
 * stored in the filename grid and shown as a tappable row that can download or remove the file.
 * Submit checks that every why and c-ver field is filled, builds a nested JSON payload from the
 * field lists and the filename grid, and posts it to the kaizen steps endpoint, closing the
 * activity on success. index_i, index_j and string_file carry the target row and file name across
 * the asynchronous picker and network callbacks.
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

/**
 * Rows are addressed by a category index (0 to 4, in the order ringkas, rapi, resik, rawat, rajin)
 * and a row index j. The why list, c-ver list, file container list and attach button list of a
 * category all grow together, so j names the same row in each of them.
 */
public class Step5R2_1Activity extends AppCompatActivity {

    private ImageView img_back;
    /**
     * First-row fields taken from the layout; each one is also placed at index 0 of its category's
     * why or c-ver list.
     */
    private EditText input_trajin_why,input_trajin_c_ver,
            input_tringkas_why,input_tringkas_c_ver,
            input_trawat_why,input_trawat_c_ver,
            input_trapi_why,input_trapi_c_ver,
            input_tresik_why,input_tresik_c_ver;

    /**
     * Add buttons append a row to their category, and attach buttons open the file picker for the
     * first row of each category.
     */
    private Button btn_add_tringkas,btn_add_tresik,
            btn_add_trawat ,btn_add_trapi,
            btn_add_trajin,
            btn_attach_tringkas,btn_attach_tresik,btn_attach_trawat,btn_attach_trapi,btn_attach_trajin;

    /**
     * Template whose drawable, size and layout params are copied into every remove icon built by
     * add_layout_file.
     */
    private ImageView img_remove_file;

    /**
     * Containers that receive the file rows of each category's first row; each is stored at index
     * 0 of its per-category list below.
     */
    private LinearLayout ll_file_ringkas,ll_file_rapi,ll_file_resik,ll_file_rawat,ll_file_rajin;

    /**
     * Category containers that addRow appends new rows into.
     */
    private LinearLayout ll_tringkas,ll_tresik,ll_trawat ,ll_trapi,ll_trajin;
    /**
     * Template whose background, colours, size, gravity and layout params are copied into each
     * uploaded file name view.
     */
    private TextView text_file_name;
    private Uri uri;

    private List<LinearLayout> list_row =  new ArrayList<>();
    /**
     * Position i is wired to addRow(i + 1) in setOnClick, so the order here must match the
     * category order.
     */
    private List<Button> list_button_add =  new ArrayList<>();

    /**
     * Rebuilt on every submit click with the outer index as category 0 to 4, the same order as
     * category and id_attribute; getDataKaizen reads them, so it depends on submit having filled
     * them first.
     */
    private List<List<EditText>> parent_why = new ArrayList<>();
    private List<List<EditText>> parent_c_ver = new ArrayList<>();

    //simpan semua why ringkas
    private List<EditText> list_why_tringkas =  new ArrayList<>();
    private List <EditText> list_cver_tringkas = new ArrayList<>();

    //simpan semua why rapi
    private List<EditText> list_why_trapi=  new ArrayList<>();
    private List <EditText> list_cver_trapi = new ArrayList<>();

    //simpan semua why resik
    private List<EditText> list_why_tresik =  new ArrayList<>();
    private List <EditText> list_cver_tresik = new ArrayList<>();

    //simpan semua why rawat
    private List<EditText> list_why_trawat =  new ArrayList<>();
    private List <EditText> list_cver_trawat = new ArrayList<>();


    /**
     * Per-category file containers; entry j holds the uploaded file rows for row j.
     */
    private List<LinearLayout> list_layout_file_ringkas = new ArrayList<>();
    private List<LinearLayout> list_layout_file_rapi = new ArrayList<>();
    private List<LinearLayout> list_layout_file_resik = new ArrayList<>();
    private List<LinearLayout> list_layout_file_rawat= new ArrayList<>();
    private List<LinearLayout> list_layout_file_rajin = new ArrayList<>();

    /**
     * Per-category attach buttons; entry j belongs to row j and is disabled while that row holds a
     * file.
     */
    private List<Button> list_button_upload_ringkas = new ArrayList<>();
    private List<Button> list_button_upload_rapi = new ArrayList<>();
    private List<Button> list_button_upload_resik= new ArrayList<>();
    private List<Button> list_button_upload_rawat = new ArrayList<>();
    private List<Button> list_button_upload_rajin = new ArrayList<>();

    /**
     * Outer index is the category; it must stay aligned with count, filename, category and
     * id_attribute.
     */
    private List<List<LinearLayout>> list_layout_file = new ArrayList<>();
    private List<List<Button>> list_button_upload = new ArrayList<>();
    private Button btn_submit;

    /**
     * Name of the most recent upload, set locally before the request and replaced by the server's
     * name in the response callback.
     */
    private String string_file;
    /**
     * Tags the picker request so onActivityResult can recognise its result.
     */
    private static final int REQUEST_CODE = 1;

    private List<EditText> list_why_trajin=  new ArrayList<>();
    private List <EditText> list_cver_trajin = new ArrayList<>();

    private TextView text_kaizen_title;

    private String kaizen_title;
    private int id_kaizen_theme;
    private int id_kaizen;
    private int id_steps;

    /**
     * Rows added per category beyond the first one; capped at 4 by addRow, so a category holds at
     * most 5 rows, matching filename's 5 columns.
     */
    private int[] count;
    /**
     * Grid indexed [category][row]; an empty string means that row has no file, and each cell is
     * sent as the file value in getDataKaizen.
     */
    private String[][] filename;
    /**
     * Category and row of the attach button tapped last, read back when the upload response
     * arrives.
     */
    private int index_i;
    private int index_j;

    /**
     * Fixed ids written into the submitted JSON as the step id and the substep id.
     */
    private final int id_step = 9;
    private final int id_substep = 20;
    /**
     * id_attribute[i] and category[i] are the id and name of the attribute sent for category i.
     */
    private final int [] id_attribute = {60,61,62,63,64};
    private final String[] category = {"Tidak Ringkas","Tidak Rapi","Tidak Resik","Tidak Rawat","Tidak Rajin"};
    /**
     * Ids written for the why, c-ver and file entries of each row, in that order.
     */
    private int [] id_last_children = {16,17,18};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain every id that setParams looks up, or the later calls on those
        // views fail.
        setContentView(R.layout.lima_r_2_1);

        setup();
    }

    @Override
    public void onResume(){
        super.onResume();
        // Applies kaizen_title again on every resume; it is null when the intent carried no
        // extras.
        setToolbarTitle();
    }
    /**
     * setParams must run before setOnClick because setOnClick walks list_button_add, which
     * setParams fills; getBundle runs before setToolbarTitle so the title is known when it is set.
     */
    private void setup(){
        setParams();
        getBundle();
        setToolbarTitle();
        setOnClick();
    }

    /**
     * Looks up the first-row views of each category, seeds every per-category list at index 0, and
     * resets the row counters and file grid.
     */
    private void setParams(){
        img_back = findViewById(R.id.img_back);
        btn_submit = findViewById(R.id.btn_submit);

        input_tringkas_why= findViewById(R.id.input_tringkas_why);
        input_tringkas_c_ver= findViewById(R.id.input_tringkas_c_ver);

        btn_attach_tringkas=findViewById(R.id.btn_attach_tringkas);
        btn_add_tringkas = findViewById(R.id.btn_add_tringkas);
        ll_tringkas = findViewById(R.id.tringkas_row);

        text_file_name= findViewById(R.id.text_file_name);
        img_remove_file=findViewById(R.id.img_remove_file);
        list_why_tringkas.add(input_tringkas_why);
        list_cver_tringkas.add(input_tringkas_c_ver);

        input_trapi_why= findViewById(R.id.input_trapi_why);
        input_trapi_c_ver = findViewById(R.id.input_trapi_c_ver);
        btn_attach_trapi= findViewById(R.id.btn_attach_trapi);
        btn_add_trapi = findViewById(R.id.btn_add_trapi);
        ll_trapi= findViewById(R.id.trapi_row);
        list_why_trapi.add(input_trapi_why);
        list_cver_trapi.add(input_trapi_c_ver);

        input_tresik_why= findViewById(R.id.input_tresik_why);
        input_tresik_c_ver = findViewById(R.id.input_tresik_c_ver);
        btn_attach_tresik= findViewById(R.id.btn_attach_tresik);
        btn_add_tresik= findViewById(R.id.btn_add_tresik);
        ll_tresik= findViewById(R.id.tresik_row);
        list_why_tresik.add(input_tresik_why);
        list_cver_tresik.add(input_tresik_c_ver);

        input_trawat_why= findViewById(R.id.input_trawat_why);
        input_trawat_c_ver = findViewById(R.id.input_trawat_c_ver);
        btn_attach_trawat= findViewById(R.id.btn_attach_trawat);
        btn_add_trawat = findViewById(R.id.btn_add_trawat);
        ll_trawat = findViewById(R.id.trawat_row);
        list_why_trawat.add(input_trawat_why);
        list_cver_trawat.add(input_trawat_c_ver);

        input_trajin_why= findViewById(R.id.input_trajin_why);
        input_trajin_c_ver= findViewById(R.id.input_trajin_c_ver);
        btn_attach_trajin=findViewById(R.id.btn_attach_trajin);
        btn_add_trajin= findViewById(R.id.btn_add_trajin);
        ll_trajin = findViewById(R.id.trajin_row);
        list_why_trajin.add(input_trajin_why);
        list_cver_trajin.add(input_trajin_c_ver);

        // Category containers in the same order as the other per-category lists.
        list_row.add(ll_tringkas);
        list_row.add(ll_trapi);
        list_row.add(ll_tresik);
        list_row.add(ll_trawat);
        list_row.add(ll_trajin);

        // Filled in category order so that setOnClick can map button i to category i + 1.
        list_button_add.add(btn_add_tringkas);
        list_button_add.add(btn_add_trapi);
        list_button_add.add(btn_add_tresik);
        list_button_add.add(btn_add_trawat);
        list_button_add.add(btn_add_trajin);

        ll_file_ringkas = findViewById(R.id.ll_file_ringkas);
        ll_file_rapi = findViewById(R.id.ll_file_rapi);
        ll_file_resik = findViewById(R.id.ll_file_resik);
        ll_file_rawat = findViewById(R.id.ll_file_rawat);
        ll_file_rajin = findViewById(R.id.ll_file_rajin);

        list_layout_file_ringkas.add(ll_file_ringkas);
        list_layout_file_rapi.add(ll_file_rapi);
        list_layout_file_resik.add(ll_file_resik);
        list_layout_file_rawat.add(ll_file_rawat);
        list_layout_file_rajin.add(ll_file_rajin);

        list_layout_file.add(list_layout_file_ringkas);
        list_layout_file.add(list_layout_file_rapi);
        list_layout_file.add(list_layout_file_resik);
        list_layout_file.add(list_layout_file_rawat);
        list_layout_file.add(list_layout_file_rajin);

        list_button_upload_ringkas.add(btn_attach_tringkas);
        list_button_upload_rapi.add(btn_attach_trapi);
        list_button_upload_resik.add(btn_attach_tresik);
        list_button_upload_rawat.add(btn_attach_trawat);
        list_button_upload_rajin.add(btn_attach_trajin);

        list_button_upload.add(list_button_upload_ringkas);
        list_button_upload.add(list_button_upload_rapi);
        list_button_upload.add(list_button_upload_resik);
        list_button_upload.add(list_button_upload_rawat);
        list_button_upload.add(list_button_upload_rajin);

        // Every category starts with only its layout row, so no rows have been added yet.
        count = new int[]{0,0,0,0,0};
        // Every cell starts as an empty string, so rows without a file still send a string value;
        // 5 columns fit the first row plus four added rows.
        filename =new String[5][5];
        for(int i =0;i < filename.length;i++){
            for(int j = 0;j < filename[i].length;j++){
                filename[i][j] ="";
            }
        }
        // Registers listeners for the first-row attach buttons, which requires list_button_upload
        // to be filled just above.
        set_click_btn_upload();
    }

    private void setToolbarTitle(){
        text_kaizen_title = findViewById(R.id.text_title_kaizen);
        text_kaizen_title.setText(kaizen_title);
    }

    private void getBundle(){
        Bundle extras = getIntent().getExtras();
        // With no extras the title is null and every id is -1, so a later submit posts to a URL
        // built with -1.
        if (extras == null) {
            kaizen_title=null;
            id_kaizen_theme = -1;
            id_kaizen = -1;
            id_steps = -1;
        } else {
            kaizen_title = extras.getString("kaizen_title");
            // Bundle.getInt returns 0 for a key that is missing from a non-null bundle.
            id_kaizen_theme = extras.getInt("id_kaizen_theme");
            id_kaizen = extras.getInt("id_kaizen");
            // The extra "id_step" is read into id_steps, which is separate from the constant
            // id_step.
            id_steps = extras.getInt("id_step");
        }
        Log.d("id_step",String.valueOf(id_steps));
    }

    private void set_index_i(int value){
        this.index_i = value;
    }
    private void set_index_j(int value){
        this.index_j = value;
    }
    private int get_index_i(){
        return this.index_i;
    }
    private int get_index_j(){
        return this.index_j;
    }

    /**
     * Sets a listener on every attach button each time it runs; addRow calls it again after each
     * new row, so the new button gets one, and earlier buttons get a replacement that carries the
     * same indices.
     */
    private void set_click_btn_upload(){
        for(int i = 0;i < list_button_upload.size(); i++){
            for(int j = 0;j < list_button_upload.get(i).size();j++){
                // Final copies are needed because the anonymous listener can only capture
                // effectively final locals.
                final int finalI = i;
                final int finalJ = j;
                list_button_upload.get(i).get(j).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The target row is recorded before the picker opens; the upload callback
                        // reads it back through get_index_i and get_index_j.
                        set_index_i(finalI);
                        set_index_j(finalJ);
                        chooseFile();
                    }
                });
            }
        }
    }

    /**
     * Opens a chooser limited to the listed document, text, pdf, zip, image and video types; its
     * result comes back to onActivityResult with REQUEST_CODE.
     */
    public void chooseFile() {
        String[] mimeTypes = {"application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document", //.doc & .docx
                "application/vnd.ms-powerpoint", "application/vnd.openxmlformats-officedocument.presentationml.presentation", // .ppt & .pptx
                "application/vnd.ms-excel", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", // .xls & .xlsx
                "text/plain", "application/pdf", "application/zip","image/*","video/*"}; //text, pdf ,.zip, images, videos

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.setType(mimeTypes.length == 1 ? mimeTypes[0] : "*/*");
            if (mimeTypes.length > 0) {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            }
        } else {
            // Older versions get one type string joined with "|"; for example "a|b|" loses its
            // trailing bar through the substring call and becomes "a|b".
            String mimeTypesStr = "";
            for (String mimeType : mimeTypes) {
                mimeTypesStr += mimeType + "|";
            }
            intent.setType(mimeTypesStr.substring(0,mimeTypesStr.length() - 1));
        }
        startActivityForResult(Intent.createChooser(intent,"ChooseFile"), REQUEST_CODE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Cancelled picks, other request codes and results without data are ignored.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            setUri(data.getData());

            // PathUtils turns the picked content Uri into a file path so its size can be read from
            // the File.
            String path = PathUtils.getPath(this,data.getData());
            File file = new File(path);

            // Converts the byte length to whole kilobytes by integer division; for example
            // 30,000,000 bytes gives 29296 KB, which is over the 25000 KB limit, while 20,480,000
            // bytes gives 20000 KB and is uploaded.
            int file_size = Integer.parseInt(String.valueOf(file.length()/1024)); // Size in KB
            Log.d("File",String.valueOf(file));
            Log.d("File size",String.valueOf(file_size));

            if(file_size>25000){
                Toast.makeText(this,"Maximum file size is 25 MB",Toast.LENGTH_LONG).show();
            }
            else{
                uploadFile(data.getData());
            }
        }
    }

    /**
     * Shows a blocking progress dialog, posts the file as a multipart form with a "title" part and
     * a "file" part to the upload endpoint, and handles the reply on an OkHttp background thread.
     */
    public void uploadFile(final Uri uri){

        final ProgressDialog pd = ProgressDialog.show(this,"Uploading","Please Wait",true);
        pd.setCancelable(false);
        pd.show();

        // url supplies the endpoint strings used here and in the download, remove and submit
        // calls.
        URL url = new URL();
        // The file part of every upload is sent with this media type.
        String mime = "image/jpg";
        final MediaType MEDIA_TYPE_JPG = MediaType.get(mime);

        OkHttpClient client = new OkHttpClient();
        String path = PathUtils.getPath(this,uri);

        // Keeps the text after the last "/"; for example "/storage/docs/report.pdf" becomes
        // "report.pdf", and a path with no slash gives index 0 and is kept whole.
        String filename = path.substring(path.lastIndexOf("/")+1);

        Log.d("path",path);
        Log.d("filename",filename);

        // Stored before the request; the callback replaces it with the name the server returns.
        setFileName(filename);

        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("title", filename)
                .addFormDataPart("file", filename,
                        RequestBody.create(MEDIA_TYPE_JPG, new File(path)));

        RequestBody requestBody = multipartBuilder.build();
        Request request = new Request.Builder()
                .url(url.getUrlUpload())
                .post(requestBody)
                .build();

        // enqueue runs the callbacks off the main thread, which is why toasts go through
        // backgroundThreadShortToast and view changes through runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure the dialog is closed and an error is shown. No name is stored, no row
                // is shown and the attach button stays enabled.
                e.printStackTrace();
                pd.dismiss();
                backgroundThreadShortToast(getApplicationContext(),"Error while uploading file");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // An OkHttp response body can be read only once, so it is read into res and reused
                // for logging and parsing.
                String res = response.body().string();
                Log.d("response",res);
                Log.d("File name",string_file);

                // A non-2xx status closes the dialog and shows an error; the grid, rows and button
                // stay unchanged.
                if (!response.isSuccessful()) {
                    pd.dismiss();
                    backgroundThreadShortToast(getApplicationContext(),"Error while uploading file");
                    return;
                }

                JSONObject json_response;
                try {
                    // The reply must be an object whose "file" value parses again as a JSON object
                    // carrying "filename".
                    JSONObject res_wrapper = new JSONObject(res);
                    json_response = new JSONObject(res_wrapper.getString("file"));
                    Log.d("filename",json_response.getString("filename"));
                    // Replaces the local name stored above with the name the server returned. If
                    // the body is not the expected JSON, nothing is stored or shown.
                    setFileName(json_response.getString("filename"));

                } catch (JSONException e) {
                    e.printStackTrace();
                    pd.dismiss();
                    backgroundThreadShortToast(getApplicationContext(),"Error while uploading file");
                    return;
                }

                // The dialog is closed only after the name has been parsed, so each path through
                // this callback closes it.
                pd.dismiss();
                backgroundThreadShortToast(getApplicationContext(),"Uploaded"+" : "+getFilename());

                // The grid, file row and attach button are updated on the main thread because
                // views may only change there.
                runOnUiThread(new Runnable() {
                    public void run() {
                        // update views here
                        Step5R2_1Activity.this.filename[get_index_i()][get_index_j()] = getFilename();
                        add_layout_file(getFilename(),get_index_i(),get_index_j());
                        // Disabling the button keeps one file per row; the remove icon enables it
                        // again.
                        list_button_upload.get(get_index_i()).get(get_index_j()).setEnabled(false);
                    }
                });
            }
        });
    }
    public void setFileName(String filename){
        this.string_file = filename;
    }
    public String getFilename(){
        return this.string_file;
    }

    public void setUri(Uri uri){
        this.uri = uri;
    }


    /**
     * Clearing the cell makes submit send an empty file value for that row.
     */
    private void set_file(int i,int j){
        this.filename[i][j] = "";
    }

    /**
     * Builds a horizontal row with the file name and a remove icon, styled by copying from the
     * template views, and appends it to the file container of category i, row j.
     */
    private void add_layout_file(String text,int i,int j){
        final LinearLayout parent_button_filename = new LinearLayout (getApplicationContext());

        LinearLayout.LayoutParams lp_parent = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Only the top and bottom margins are set to 10, so stacked file rows are spaced apart
        // vertically.
        lp_parent.setMargins(0,10,0,10);
        parent_button_filename.setOrientation(LinearLayout.HORIZONTAL);
        parent_button_filename.setLayoutParams(lp_parent);

        final TextView text_file = new TextView(getApplicationContext());
        text_file.setText(text);
        text_file.setBackgroundDrawable(text_file_name.getBackground());
        text_file.setTextColor(text_file_name.getTextColors());
        text_file.setWidth(text_file_name.getWidth());
        text_file.setHeight(text_file_name.getHeight());
        text_file.setPadding(10,20,20,10);
        text_file.setGravity(text_file_name.getGravity());
        text_file.setLayoutParams(text_file_name.getLayoutParams());
        text_file.setTypeface(null, Typeface.ITALIC);

        // Tapping the name enqueues a system download of the download endpoint followed by the
        // shown name, with a notification that stays after completion.
        text_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                URL url = new URL();
                DownloadManager downloadmanager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                Uri uri = Uri.parse(url.getUrlDownload()+text_file.getText().toString());
                DownloadManager.Request request = new DownloadManager.Request(uri);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                Long reference = downloadmanager.enqueue(request);
                Toast.makeText(getApplicationContext(),"Downloading file "+text_file.getText().toString(),Toast.LENGTH_SHORT).show();
            }
        });
        LinearLayout parent_img_remove = new LinearLayout(getApplicationContext());
        parent_img_remove.setOrientation(LinearLayout.VERTICAL);

        // Remove icon copied from img_remove_file so it matches the layout's look.
        final ImageView img_to_add = new ImageView(getApplicationContext());
        img_to_add.setImageDrawable(img_remove_file.getDrawable());
        img_to_add.setMaxWidth(img_remove_file.getWidth());
        img_to_add.setMaxHeight(img_remove_file.getHeight());
        img_to_add.setLayoutParams(img_remove_file.getLayoutParams());

        parent_button_filename.addView(text_file);
        parent_button_filename.addView(img_to_add);

        // The captured i and j tie this icon to its own row, whatever target index_i and index_j
        // point at later.
        img_to_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view is removed at once, before the server call, and the filename entry is
                // cleared and the attach button enabled again whatever that call returns.
                list_layout_file.get(i).get(j).removeView(parent_button_filename);
                set_file(i,j);
                list_button_upload.get(i).get(j).setEnabled(true);
                // The name is passed as both key and value; only key goes into the request body.
                remove_file(text_file.getText().toString(),text_file.getText().toString(),i,j);
            }
        });

        // The file row is added to the container for the same (i, j) that its remove listener
        // uses.
        list_layout_file.get(i).get(j).addView(parent_button_filename);
    }

    /**
     * Posts {"filename": key} to the remove endpoint behind a blocking dialog; on a 2xx reply it
     * clears the grid cell and enables the attach button again on the main thread.
     */
    private void remove_file(String key,String value,int i,int j){
        final ProgressDialog pd = ProgressDialog.show(this,"Removing file","Please Wait",true);
        pd.setCancelable(false);
        pd.show();

        URL url = new URL();
        String url_path = url.getUrlRemoveFile();

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        OkHttpClient client = new OkHttpClient();
        JSONObject json_to_send = new JSONObject();
        try {
            json_to_send.put("filename", key);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(JSON,json_to_send.toString());
        Request request = new Request.Builder()
                .url(url_path)
                .post(body)
                .addHeader("content-type", "application/json; charset=utf-8")
                .build();
         client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("response",call.request().body().toString());
                backgroundThreadShortToast(getApplicationContext(),"Error while removing file");
                pd.dismiss();
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The dialog is closed before the status check so that success and error both
                // close it.
                pd.dismiss();

                // Reading the body here consumes it, so it is used only for the log line.
                Log.d("response",response.body().string());
                if (!response.isSuccessful()) {
                    backgroundThreadShortToast(getApplicationContext(),"Error while removing file");
                    return;
                }
                backgroundThreadShortToast(getApplicationContext(),"File successfully removed");
                runOnUiThread(new Runnable() {
                    public void run() {
                        set_file(i,j);
                        list_button_upload.get(i).get(j).setEnabled(true);
                    }
                });

            }
        });
    }

    /**
     * length is the 1-based category number (1 is ringkas, 5 is rajin). The new row copies its
     * styles from the first ringkas row whatever category it goes into.
     */
    private void addRow(int length){
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(10,10,10,10);

        final EditText text_view = new EditText(getApplicationContext());
        text_view.setTextColor(input_tringkas_why.getTextColors());
        text_view.setHint(input_tringkas_why.getHint());
        text_view.setWidth(input_tringkas_why.getWidth());
        // getConstantState().newDrawable() gives each new field its own background instance, so
        // state changes in one view do not show on the template or on other rows.
        text_view.setBackgroundDrawable(input_tringkas_why.getBackground().getConstantState().newDrawable());
        text_view.setPadding(10,20,20,10);
        text_view.setGravity(input_tringkas_why.getGravity());
        text_view.setLayoutParams(lp);

        final EditText edit_text = new EditText(getApplicationContext());
        edit_text.setTextColor(input_tringkas_why.getTextColors());
        edit_text.setHint(input_tringkas_c_ver.getHint());
        edit_text.setWidth(input_tringkas_c_ver.getWidth());
        edit_text.setBackgroundDrawable(input_tringkas_c_ver.getBackground().getConstantState().newDrawable());
        edit_text.setPadding(10,20,20,10);
        edit_text.setGravity(input_tringkas_c_ver.getGravity());
        edit_text.setLayoutParams(lp);

        // Holds the file rows uploaded for this new row; it is stored in list_layout_file at the
        // row's index.
        final LinearLayout layout_file = new LinearLayout (getApplicationContext());
        layout_file.setOrientation(LinearLayout.VERTICAL);

        Button btn_attach = new Button(getApplicationContext());
        btn_attach.setText("+ ATTACH IMAGE");
        btn_attach.setLayoutParams(lp);
        btn_attach.setTextColor(btn_attach_tringkas.getTextColors());
        btn_attach.setBackgroundDrawable(btn_attach_tringkas.getBackground().getConstantState().newDrawable());


        // Children are stacked in the order why field, c-ver field, file area, attach button.
        LinearLayout row = new LinearLayout(getApplicationContext());
        row.setOrientation(LinearLayout.VERTICAL);
        row.setLayoutParams(lp);
        row.addView(text_view);
        row.addView(edit_text);
        row.addView(layout_file);
        row.addView(btn_attach);

        // The five branches differ only in the target container and lists. A counter of 4 means
        // four added rows plus the first one, so from the fifth tap onward on the same add button
        // only the toast appears.
        if(length == 1){
            if(count[length-1] == 4){
                Toast.makeText(getApplicationContext(),"Maximum why and c-ver is 5",Toast.LENGTH_SHORT).show();
            }
            else{
                ll_tringkas.addView(row);
                list_why_tringkas.add(text_view);
                list_cver_tringkas.add(edit_text);
                // The new row's index j equals the list size before the add, the same position its
                // fields take in the why and c-ver lists.
                list_layout_file.get(length-1).add(layout_file);
                list_button_upload.get(length-1).add(btn_attach);
                // Registering listeners again gives the new attach button its own category and row
                // indices.
                set_click_btn_upload();
                // Counted only on success, so rejected taps leave the cap unchanged.
                count[length-1]++;
            }
        }
        else if(length == 2){
            if(count[length-1] == 4){
                Toast.makeText(getApplicationContext(),"Maximum why and c-ver is 5",Toast.LENGTH_SHORT).show();
            }
            else{
                ll_trapi.addView(row);
                list_why_trapi.add(text_view);
                list_cver_trapi.add(edit_text);

                list_layout_file.get(length-1).add(layout_file);
                list_button_upload.get(length-1).add(btn_attach);
                set_click_btn_upload();
                count[length-1]++;
            }
        }
        else if(length == 3){
            if(count[length-1] == 4){
                Toast.makeText(getApplicationContext(),"Maximum why and c-ver is 5",Toast.LENGTH_SHORT).show();
            }
            else{
                ll_tresik.addView(row);
                list_why_tresik.add(text_view);
                list_cver_tresik.add(edit_text);

                list_layout_file.get(length-1).add(layout_file);
                list_button_upload.get(length-1).add(btn_attach);
                set_click_btn_upload();
                count[length-1]++;
            }

        }
        else if(length == 4){
            if(count[length-1] == 4){
                Toast.makeText(getApplicationContext(),"Maximum why and c-ver is 5",Toast.LENGTH_SHORT).show();
            }
            else{
                ll_trawat.addView(row);
                list_why_trawat.add(text_view);
                list_cver_trawat.add(edit_text);

                list_layout_file.get(length-1).add(layout_file);
                list_button_upload.get(length-1).add(btn_attach);
                set_click_btn_upload();
                count[length-1]++;
            }

        }
        else if(length == 5){
            if(count[length-1] == 4){
                Toast.makeText(getApplicationContext(),"Maximum why and c-ver is 5",Toast.LENGTH_SHORT).show();
            }
            else{
                ll_trajin.addView(row);
                list_why_trajin.add(text_view);
                list_cver_trajin.add(edit_text);

                list_layout_file.get(length-1).add(layout_file);
                list_button_upload.get(length-1).add(btn_attach);
                set_click_btn_upload();
                count[length-1]++;
            }
        }
    }

    /**
     * Wires the back arrow, the five add buttons and submit.
     */
    private void setOnClick(){
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Button i calls addRow(i + 1) because addRow numbers its categories from 1.
        for(int i = 0;i < list_button_add.size();i++){
            final int finalI = i;
            list_button_add.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addRow(finalI+1);
                }
            });
        }

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clearing before refilling keeps repeated submits from adding the same lists
                // twice.
                parent_why.clear();
                parent_why.add(list_why_tringkas);
                parent_why.add(list_why_trapi);
                parent_why.add(list_why_tresik);
                parent_why.add(list_why_trawat);
                parent_why.add(list_why_trajin);

                parent_c_ver.clear();
                parent_c_ver.add(list_cver_tringkas);
                parent_c_ver.add(list_cver_trapi);
                parent_c_ver.add(list_cver_tresik);
                parent_c_ver.add(list_cver_trawat);
                parent_c_ver.add(list_cver_trajin);

                // Fields are checked by category, then row, with why before c-ver; the first empty
                // one gets an error and focus, and submission stops there. Attached files are not
                // required.
                for(int i = 0;i < parent_why.size();i++){
                    Log.d("category",category[i]);
                    for(int j = 0; j< parent_why.get(i).size();j++){
                        if(parent_why.get(i).get(j).getText().toString().equals("")){
                            parent_why.get(i).get(j).setError("This field cannot be empty");
                            parent_why.get(i).get(j).requestFocus();
                            return;
                        }
                        else if(parent_c_ver.get(i).get(j).getText().toString().equals("")){
                            parent_c_ver.get(i).get(j).setError("This field cannot be empty");
                            parent_c_ver.get(i).get(j).requestFocus();
                            return;
                        }
                        else{
                            Log.d("why value " + String.valueOf(i) + " | " + String.valueOf(j), parent_why.get(i).get(j).getText().toString());
                            Log.d("cver value " + String.valueOf(i) + " | " + String.valueOf(j), parent_c_ver.get(i).get(j).getText().toString());
                        }
                    }
                }
                URL url = new URL();
                // With id_kaizen 42 the target is the kaizen endpoint followed by "42/steps".
                String URL = url.getUrlKaizen()+String.valueOf(id_kaizen)+"/steps" ;
                // getDataKaizen reads the parent lists that were just filled.
                postData(URL,getDataKaizen());
            }
        });
    }

    /**
     * Posts the JSON behind a blocking dialog; on a 2xx reply it shows a success toast and closes
     * the activity, and otherwise it shows an error toast and stays open.
     */
    public void postData(String url, JSONObject postdata) {
        final ProgressDialog pd = ProgressDialog.show(this,"Loading","Please Wait",true);
        pd.setCancelable(false);
        pd.show();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        OkHttpClient client = new OkHttpClient();
        // The same content type is given both to the body and to the explicit header.
        RequestBody body = RequestBody.create(JSON,postdata.toString());
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .addHeader("content-type", "application/json; charset=utf-8")
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("response",call.request().body().toString());
                 backgroundThreadShortToast(getApplicationContext(),"Error while inserting kaizen data");
                pd.dismiss();

            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Error bodies are logged, the dialog is closed, and the form stays open so the
                // user can retry.
                if (!response.isSuccessful()) {
                    Log.e("response",response.body().string());
                    backgroundThreadShortToast(getApplicationContext(),"Error while inserting kaizen data");
                    pd.dismiss();
                    return;
                }
                Log.d("response",response.body().string());
                backgroundThreadShortToast(getApplicationContext(),"Kaizen data successfully inserted");
                // Closing the dialog before finish keeps it from outliving the activity window.
                pd.dismiss();
                // Perform action on success
                finish();
            }
        });
    }
    /**
     * Posts the toast to the main looper so it can be called from OkHttp callback threads; a null
     * context or message shows nothing.
     */
    public static void backgroundThreadShortToast(final Context context, final String msg) {
        if (context != null && msg != null) {
            Looper.getMainLooper();
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Returns {"step": {"id": id_step, "substeps": [{"id": id_substep, "attributes": [...]}]}}.
     * Each attribute carries a category's id and name and one child per row, and each child holds
     * that row's why text, c-ver text and grid file name.
     */
    private JSONObject getDataKaizen(){
        JSONArray attributes = new JSONArray();

        // any JSON error stops building the remaining attributes
        try {
            for(int i = 0;i < parent_why.size();i++){
                // type and value stay empty at attribute level; the row data sits in the nested
                // children.
                JSONObject attribute = new JSONObject();

                attribute.put("id",id_attribute[i]);
                attribute.put("name",category[i]);
                attribute.put("type","");
                attribute.put("value","");

                JSONArray children = new JSONArray();
                for(int j = 0;j < parent_why.get(i).size();j++){
                    // A fresh array per row keeps each row's why, c-ver and file entries separate.
                    JSONArray array_children = new JSONArray();
                    JSONObject child = new JSONObject();

                    // Every row child gets the same fixed id and the label "Problem".
                    child.put("id",11);
                    child.put("label","Problem");
                    child.put("type","");
                    child.put("value","");

                    JSONObject why = new JSONObject();
                    why.put("id", id_last_children[0]);
                    why.put("name","Why");
                    why.put("type","text");
                    // Text is read from the live EditText at build time, so the payload holds what
                    // the fields show at submit.
                    why.put("value",parent_why.get(i).get(j).getText().toString());
                    array_children.put(why);

                    JSONObject cver = new JSONObject();
                    cver.put("id", id_last_children[1]);
                    cver.put("name","C-Ver");
                    cver.put("type","text");
                    cver.put("value",parent_c_ver.get(i).get(j).getText().toString());
                    array_children.put(cver);

                    JSONObject file = new JSONObject();
                    file.put("id", id_last_children[2]);
                    file.put("name","File");
                    file.put("type","file");
                    // Empty when the row never got a file or its file was removed.
                    file.put("value",filename[i][j]);
                    array_children.put(file);

                    child.put("children",array_children);
                    children.put(child);

                    // The same array is put again on each pass, so after the loop the attribute
                    // holds the children of all its rows.
                    attribute.put("children",children);
                }

                attributes.put(attribute);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject attributes_value = new JSONObject();
        try {
            attributes_value.put("attributes",attributes);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject id_steps_value = new JSONObject();
        try {
            id_steps_value.put("id",id_steps);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The substep holds the same attributes array built above.
        JSONObject substeps_object = new JSONObject();
        try {
            substeps_object.put("id",id_substep);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            substeps_object.put("attributes",attributes);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject substeps_value = new JSONObject();
        try {
            substeps_value.put("substeps",substeps_object);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Substeps are sent as an array with this one substep.
        JSONArray substeps_array = new JSONArray();
        substeps_array.put(substeps_object);

        JSONObject step_object = new JSONObject();
        try {
            step_object.put("id",id_step);
            step_object.put("substeps",substeps_array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Everything is wrapped under the top-level key "step".
        JSONObject data = new JSONObject();
        try {
            data.put("step",step_object);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("JSON",data.toString());
        return data;
    }
}
