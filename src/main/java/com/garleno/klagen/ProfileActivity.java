/*
 * Shows the signed-in user's profile and lets them replace their avatar. On create, the views are
 * bound and the cached Users record from SharedPreferencesManager fills the screen. A Volley GET
 * then refreshes the point total. The back icon finishes the activity and the browse icon opens an
 * image picker. A picked file of 500 KB or less is posted through OkHttp as multipart form data.
 * Once any reply arrives, retrieveData fetches the user detail, stores the returned avatar name
 * and relaunches the activity so the screen is rebuilt from preferences.
 */
package com.garleno.klagen;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileActivity extends AppCompatActivity {

    private TextView text_user_id;
    private TextView text_user_point;
    private CircleImageView img_user_avatar;
    private ImageView img_browse;
    private ImageView img_back;
    /**
     * Set once in getDataUser from SharedPreferencesManager; getUserPoint and retrieveData later
     * read the token, plant id and avatar from this same object.
     */
    private Users user;

    /**
     * Last-chosen file name (the part of the path after the final slash), stored by uploadFile
     * through setFileName.
     */
    private String filename;

    /**
     * Static, so every instance of this activity, including the one relaunched after an avatar
     * change, reuses one Volley queue; getRequestQueue creates it on first use.
     */
    private static RequestQueue requestQueue;

    /**
     * Tags the picker started in chooseFile, so onActivityResult reacts only to that result.
     */
    private static final int REQUEST_CODE = 1;
    private TextView text_username;
    private TextView text_email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile);

        // setup must run after setContentView, because setParams looks up views in the profile
        // layout.
        setup();

    }

    private void setup() {
        // Order matters: views must be bound before they are filled, and getDataUser sets user,
        // which getUserPoint reads for the plant id and token.
        setParams();

        getDataUser();

        getUserPoint();

        setOnClick();
    }

    private void setParams() {
        img_back = (ImageView) findViewById(R.id.img_back);
        text_user_id = (TextView) findViewById(R.id.text_user_id);
        text_user_point = (TextView) findViewById(R.id.text_user_point);
        img_user_avatar = (CircleImageView) findViewById(R.id.img_user_avatar);
        img_browse = (ImageView) findViewById(R.id.img_browse);
        text_username = (TextView) findViewById(R.id.text_username);
        text_email = (TextView) findViewById(R.id.text_email);
    }

    /**
     * Fills the screen from the cached Users record alone, with no network call; getUserPoint may
     * later overwrite the point text with the server value.
     */
    private void getDataUser() {
        URL url = new URL();
        user = SharedPreferencesManager.getInstance(this).getUser();
        text_user_id.setText(String.valueOf(user.getEmployee_no()));
        text_user_point.setText(String.valueOf(user.getPoint()) + " pts");
        // The avatar URL is the files base URL followed directly by the stored avatar name, so
        // that name must carry any path or extension the server expects.
        Picasso.get().load(url.getUrlFiles() + user.getAvatar()).into(img_user_avatar);
        text_username.setText(user.getNama());
        text_email.setText(user.getEmail());
        Log.d("called","get data user");
    }

    public void setOnClick() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        img_browse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseFile();
            }
        });
    }

    /**
     * Builds an ACTION_GET_CONTENT intent limited to openable image content and wraps it in a
     * chooser titled "ChooseFile"; the pick comes back in onActivityResult under REQUEST_CODE.
     */
    public void chooseFile() {
        final String[] mimeTypes = {"image/*"};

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
        startActivityForResult(Intent.createChooser(intent, "ChooseFile"), REQUEST_CODE);
    }


    private void setFileName(String fileName){
        this.filename = fileName;
    }

    private String getFilename(){
        return this.filename;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Ignores other request codes and cancelled picks; a null intent is also skipped, so
        // nothing is uploaded.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            if (data != null) {
                String filePath = PathUtils.getPath(this, data.getData());
                File file = new File(filePath);
                // Size in whole kilobytes by integer division: 512,000 bytes gives 500 and is
                // accepted, while 513,024 bytes gives 501 and is rejected.
                int file_size = Integer.parseInt(String.valueOf(file.length() / 1024));
                Log.d("File", String.valueOf(file));
                Log.d("File size", String.valueOf(file_size));
                if (file_size > 500) {
                    Toast.makeText(this, "Maximum file size is 500 KB", Toast.LENGTH_LONG).show();
                } else {
                    // Passes the content Uri rather than the File; uploadFile resolves the path
                    // again with PathUtils.
                    uploadFile(data.getData());
                }
            }
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void uploadFile(Uri uri) {
        // Every upload is labelled image/jpg, whatever format the picked image actually has.
        String uri1 = "image/jpg";
        ProgressDialog progressDialog = ProgressDialog.show(this, "Uploading", "Please Wait", true);
        Users users_data = SharedPreferencesManager.getInstance(this).getUser();
        final MediaType MEDIA_TYPE = MediaType.get(uri1);
        // Made non-cancelable so the dialog stays until a callback dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        URL url = new URL();
        OkHttpClient client = new OkHttpClient();
        String path = PathUtils.getPath(this, uri);

        // Keeps only the text after the last slash: "/storage/emulated/0/DCIM/a.png" gives
        // "a.png"; a path with no slash gives lastIndexOf -1, so the whole path is used.
        String fileName = path.substring(path.lastIndexOf("/") + 1);
        // OkHttp callbacks run on a background thread, so this main-looper handler is what lets
        // the response callback start UI work.
        final Handler handler = new Handler(Looper.getMainLooper());

        Log.d("path",path);
        Log.d("filename",fileName);
        setFileName(fileName);

        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", fileName, RequestBody.create(MEDIA_TYPE, new File(path)))
                .build();

        // The target is the avatar-change URL with the user id appended, sent with the cached
        // token as a Bearer header.
        Request request = new Request.Builder()
                .url(url.getUrlAvatarChange() + users_data.getId())
                .addHeader("Authorization", "Bearer " + users_data.getToken())
                .post(requestBody)
                .build();

        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure only logs the trace and closes the dialog; no toast is shown
                // and retrieveData is not started.
                e.printStackTrace();
                progressDialog.dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so the string is kept and reused for both the
                // log and the JSON parse.
                String responseStr = response.body().string();
                Log.d("response", responseStr);

                /*mengganti data avatar di shared preference*/

                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        // retrieveData is posted for every HTTP reply, whatever the status, and
                        // runs on the main thread because it creates a ProgressDialog and updates
                        // views.
                        retrieveData();
                    }
                });

                // The toast text is the reply's "message" field. If the body is not JSON or lacks
                // that key, a fixed error text is used instead, and the finally block still closes
                // the dialog and shows the toast.
                String message = null;
                try {
                    JSONObject jsonObject = new JSONObject(responseStr);
                    message = jsonObject.getString("message");
                } catch (JSONException e) {
                    message = "Error while updating avatar";
                    e.printStackTrace();
                } finally {
                    progressDialog.dismiss();
                    backgroundThreadShortToast(getApplicationContext(), message);
                }
            }
        });
    }

    /*toast message */

    public static void backgroundThreadShortToast(final Context context,
                                                  final String msg) {
        // Shows a short toast from any thread by posting it to the main looper. The call does
        // nothing when either the context or the message is null.
        if (context != null && msg != null) {
            Looper.getMainLooper();
            Looper looper = Looper.getMainLooper();
            new Handler(looper).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /*mendapatkan poin user*/

    private void getUserPoint() {
        // Fetches the point total for the user's selected plant. While waiting it shows a progress
        // dialog, which both the success and the error listener close.
        URL url = new URL();
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Getting data from server");
        progressDialog.show();

        String url_point = url.getUrlUserPoint(user.getSelectedPlantId());
        String user_token = user.getToken();

        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, url_point, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    // Only a "success" status updates anything. The total is stored in preferences
                    // as an int and shown with " pts", so {"data":{"total":120}} shows "120 pts".
                    // Any other status leaves the cached value from getDataUser on screen.
                    if (status.equals("success")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        SharedPreferencesManager.getInstance(getApplicationContext()).setSpPoint(data.getInt("total"));
                        text_user_point.setText(data.getString("total") + " pts");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Log.d("error", String.valueOf(error));
            }
        }) {
            // Volley asks for headers when it sends the request, so the token captured when the
            // request was built goes out as a Bearer header.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + user_token);
                return headers;
            }
        };
        getRequestQueue().add(stringRequest);
    }

    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // Uses the application context so the shared queue holds no reference to a particular
            // activity instance.
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    /*mendapatkan avatar*/

    private void retrieveData() {
        // Reloads the user detail after an upload and saves the returned avatar name to
        // preferences, then recreates the screen. A non-success status shows "Error", and a
        // network error shows "Server did not respond".
        final URL url = new URL();
        final String user_token = user.getToken();
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Getting data from server");
        progressDialog.show();
        String url_detail_user = url.getUrlDetailUser();

        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, url_detail_user, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    String status = jsonObject.getString("status");
                    if (status.equals("success")) {
                        // The data field is read as a string and parsed again, which accepts both
                        // a nested object (getString returns its JSON text) and a JSON-encoded
                        // string.
                        JSONObject dataObject = new JSONObject(jsonObject.getString("data"));
                        Log.d("response", dataObject.toString());
                        SharedPreferencesManager.getInstance(getApplicationContext()).resetSpAvatar(dataObject.getString("avatar"));

                        /*memperbaharui avatar*/

                        Picasso.get().invalidate(url.getUrlFiles() + user.getAvatar());
                        // Picasso's cache entry for the old URL is removed. The extra time-stamped
                        // query makes this load a new URL, so a cached image is not reused.
                        Picasso.get().load(url.getUrlFiles() + user.getAvatar() + "/?=" + System.currentTimeMillis()).into(img_user_avatar);
                        Picasso.get().load(url.getUrlFiles() + user.getAvatar()).into(img_user_avatar);
                        // Restarting with the same intent runs onCreate again, and setup then
                        // reads the user from SharedPreferencesManager afresh, which now holds the
                        // updated avatar name.
                        finish();
                        startActivity(getIntent());

                    } else {
                        Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(ProfileActivity.this, "Server did not respond", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + user_token);
                return headers;
            }
        };
        getRequestQueue().add(stringRequest);
    }

}
