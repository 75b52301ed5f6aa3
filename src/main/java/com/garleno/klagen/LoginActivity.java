/*
 * Handles sign-in and the app version gate. Each start and resume asks the server whether the
 * installed version code is current: if so and a user is already stored, the home screen opens; if
 * not, a blocking pop-up links to the update and closes the app. loginUser validates the two
 * fields, posts them with the push-messaging token and device model, stores the returned user with
 * its plants, then reruns the version check, which is what moves a signed-in user to the home
 * screen. A flag keeps only one version check in flight, and all requests share one lazily built
 * Volley queue.
 */
package com.garleno.klagen;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.garleno.klagen.Retrofit.NodeJS;
import com.garleno.klagen.Retrofit.RetrofitClient;
import com.garleno.klagen.Service.AppVer;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import io.reactivex.disposables.CompositeDisposable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    Button btn_login;
    EditText input_email, input_password;
    NodeJS myAPI;
    CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Push-messaging token; stays empty until getTokenFCM's asynchronous success callback stores
     * it, so a login sent before that carries an empty token.
     */
    private String user_token;
    private Dialog dialog;
    private AppVer appVer = new AppVer();
    private RequestQueue requestQueue;
    /**
     * True while a version-check request is in flight; set before enqueueing and cleared in both
     * the response and the error callback.
     */
    private boolean versionCheckPending;


    @Override
    protected void onStop() {
        // Pending Rx subscriptions are dropped whenever the screen stops being visible.
        compositeDisposable.clear();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        compositeDisposable.clear();
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    private RequestQueue getRequestQueue(){
        // Built on the application context on first use and reused for every later request of this
        // activity.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        // Init API
        myAPI = RetrofitClient.getInstance().create(NodeJS.class);
        // Starts empty so loginUser always has a non-null token to send, even if the FCM callback
        // has not run yet.
        user_token = "";

        input_email = findViewById(R.id.input_email);
        input_password = findViewById(R.id.input_password);
        btn_login = findViewById(R.id.btn_login);
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginUser();
            }
        });
        dialog = new Dialog(this);

        // The FCM token is requested as soon as the screen is created, giving it the most time to
        // arrive before login is pressed.
        getTokenFCM();
        // onResume follows onCreate and calls the same check; the pending flag makes that second
        // call return at once while this request is still in flight.
        check_version_app(appVer.get_code());
        isStoragePermissionGranted();
    }

    private void check_version_app(int current_version){
        // Guards against overlapping checks, e.g. onCreate and onResume running back to back, or a
        // login finishing while a check is pending; a skipped call is not retried later.
        if (versionCheckPending) {
            return;
        }
        versionCheckPending = true;
        URL url = new URL();
        // The installed version code is appended to the check URL, e.g. code 7 gives the base URL
        // followed by "7".
        String current_url = url.getUrlCheckVersion() + String.valueOf(current_version);
        Log.d("checkversion",current_url);
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Getting data from server");
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, current_url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response){
                        progressDialog.dismiss();
                        // Cleared before parsing so that even a malformed body still allows a
                        // later check.
                        versionCheckPending = false;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // last_version decides the outcome: "true" means current, "false"
                            // means an update exists, and any other value is reported as an error.
                            if (jsonObject.getString("last_version").equals("true")) {
                                // Only a stored session moves on to the home screen; without one
                                // the login form stays.
                                if (SharedPreferencesManager.getInstance(getApplicationContext()).isLoggedIn()) {
                                    homeIntent();
                                }
                            } else if (jsonObject.getString("last_version").equals("false")){
                                JSONObject object = jsonObject.getJSONObject("data");
                                Log.d("release date",object.getString("release"));
                                // The data object supplies the download link and release label for
                                // the blocking pop-up.
                                showPopUp("Sorry, your application is out of date. Please update your application", object.getString("url"), object.getString("release"));
                            }
                            else{
                                Toast.makeText(getApplicationContext(),"Error",Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),"Error",Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        progressDialog.dismiss();
                        versionCheckPending = false;
                        Toast.makeText(getApplicationContext(),"Server did not respond",Toast.LENGTH_SHORT).show();
                    }
                }
        );
        getRequestQueue().add(stringRequest);
    }

    private void exit_app(){
        // finishAffinity closes this activity and every activity below it in the same task.
        int version = android.os.Build.VERSION.SDK_INT;
        if(version > 16)
        {
            this.finishAffinity();
        }
        else
        {
            ActivityCompat.finishAffinity(this);
        }
    }

    private void showPopUp(final String information, final String popup_type, String release_date){
        // The pop-up cannot be cancelled, so the only way out is its button, which opens
        // popup_type as a link in a browser and then closes the app.
        this.dialog.setContentView(R.layout.pop_up);
        this.dialog.setCancelable(false);
        LinearLayout ll_text = this.dialog.findViewById(R.id.ll_text);
        final TextView text_popup_info = this.dialog.findViewById(R.id.text_popup_info);
        final TextView text_popup_info_2 = this.dialog.findViewById(R.id.text_popup_info_2);
        // The second line is forced visible and set in bold italic to carry the release label.
        text_popup_info_2.setVisibility(View.VISIBLE);
        text_popup_info_2.setTypeface(text_popup_info_2.getTypeface(), Typeface.BOLD_ITALIC);
        Button btn_popup = this.dialog.findViewById(R.id.btn_popup_ok);
        btn_popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                    Intent browser_intent = new Intent(Intent.ACTION_VIEW, Uri.parse(popup_type));
                    startActivity(browser_intent);
                    exit_app();

            }
        });
        text_popup_info.setText(information);
        text_popup_info_2.setText("New release: "+release_date);
        // Transparent window background so only the pop_up layout's own background is drawn.
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.dialog.show();
    }

    public void loginUser(){
        // The email field holds what its error text calls the employee number; it is sent under
        // the key email.
        final String email = input_email.getText().toString();
        final String password = input_password.getText().toString();
        // The token is captured here, when login is pressed; getParams sends this captured value.
        final String token = getUserToken();
        ProgressDialog progressDialog = new ProgressDialog(this);
        // Fields are checked in order and only the first empty one gets an error, so the request
        // is sent only when both are filled.
        if (TextUtils.isEmpty(email)){
            input_email.setError("Please input your employee number");
            input_email.requestFocus();
        }
        else if (TextUtils.isEmpty(password)){
            input_password.setError("Please input your password");
            input_password.requestFocus();
        }
        else {
            progressDialog.setMessage("Please wait");
            // Not cancellable, so it stays up while the request runs; both callbacks dismiss it.
            progressDialog.setCancelable(false);
            progressDialog.show();
            URL url = new URL();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url.getUrlLogin(),
                    new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(String response){
                            progressDialog.dismiss();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // As a string comparison this accepts the success flag whether it
                                // arrives as a boolean or as text.
                                if (jsonObject.getString("success").equals("true")) {
                                    JSONObject user_object = jsonObject.getJSONObject("user");
                                    // plant_user and each entry's plant are read as text and
                                    // parsed again, so both must hold JSON; the array is sized to
                                    // the entry count, one Plant_User per entry in server order.
                                    JSONArray jsonArray = new JSONArray(user_object.getString("plant_user"));
                                    Plant_User[] plant_user = new Plant_User[jsonArray.length()];
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject plant_user_object = jsonArray.getJSONObject(i);
                                        JSONObject plant_object = new JSONObject(plant_user_object.getString("plant"));
                                        Plant plant = new Plant(
                                                plant_object.getInt("id"),
                                                plant_object.getString("name"),
                                                plant_object.getString("logo"));
                                        plant_user[i] = new Plant_User(
                                                plant_user_object.getInt("id"),
                                                plant_user_object.getInt("point"),
                                                plant
                                        );
                                        Log.d("id",String.valueOf(plant_user[i].getId()));
                                        Log.d("point",String.valueOf(plant_user[i].getPoint()));
                                        Log.d("plant_name",String.valueOf(plant_user[i].getPlants().getLogo()));
                                    }
                                    Users user = new Users(
                                            user_object.getInt("id"),
                                            user_object.getString("name"),
                                            user_object.getString("email"),
                                            user_object.getString("no_telp_hp"),
                                            user_object.getInt("is_admin"),
                                            user_object.getInt("is_performance_manager"),
                                            user_object.getInt("is_financial_manager"),
                                            user_object.getInt("is_verified"),
                                            user_object.getString("avatar"),
                                            user_object.getString("employee_no"),
                                            plant_user, 0,
                                            jsonObject.getString("token")
                                    );
                                    // Once the user is stored, the rerun version check reads
                                    // isLoggedIn to decide whether to open the home screen; an
                                    // outdated version shows the update pop-up instead.
                                    SharedPreferencesManager.getInstance(getApplicationContext()).userLogin(user);
                                    check_version_app(appVer.get_code());
                                } else {
                                    // Any success flag other than "true" is reported as an unknown
                                    // user.
                                    Toast.makeText(getApplicationContext(),"User not found",Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(),"Error",Toast.LENGTH_SHORT).show();
                            }
                        }
                    },
                    new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error)
                        {
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(),"Server did not respond",Toast.LENGTH_SHORT).show();
                        }
                    }
            ) {
                @Override
                protected Map<String,String> getParams() throws AuthFailureError{
                    Map<String,String> header = new HashMap<>();
                    getTokenFCM();
                    header.put("email", email);
                    header.put("password", password);
                    header.put("token", token);
                    // device is the handset's model name from Build.MODEL.
                    header.put("device",getDeviceInfo());
                    return header;
                }
            };
            getRequestQueue().add(stringRequest);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so a user who left to update is checked again;
        // skipped while a check is pending.
        check_version_app(appVer.get_code());
    }

    public boolean isStoragePermissionGranted() {
        // From API 23 storage read access is granted at runtime; below that it is granted at
        // install and the method reports true.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.e("Storage Permission","Permission granted");
                return true;
            } else {
                Log.e("Storage Permission","Permission revoked");
                // Asks the user with request code 1 and reports false, since the answer arrives
                // later through the permission result callback.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }
        else {
            Log.e("Storage Permission","Permission granted");
            return true;
        }
    }

    private void homeIntent(){
        // finish removes the login screen so Back from the home screen does not return to it.
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    private void splashScreen(){
        startActivity(new Intent(this, SplashActivity.class));
        finish();
    }

    public void getTokenFCM(){
        // Asynchronous; the listener is tied to this activity, so it is removed when the activity
        // stops and a token arriving after that is not stored.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        String token = instanceIdResult.getToken();
                        setUserToken(token);
                    }
        });
    }

    private void setUserToken(String token){
        user_token=token;
    }
    private String getUserToken(){
        return user_token;
    }
    private String getDeviceInfo(){
        return Build.MODEL;
    }
}
