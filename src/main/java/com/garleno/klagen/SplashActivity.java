/*
 * Launch screen: it asks for storage read permission, then after a 300 ms pause on a background
 * thread asks the server whether this app's version code is current. A current version goes to
 * HomeActivity or LoginActivity, depending on the stored login state. An outdated version shows a
 * dialog whose button opens the update URL and closes the app's activities. A network or parse
 * failure shows a dialog whose button restarts this activity. One Dialog object serves both
 * popups, and the Volley queue made for the check is stopped in onDestroy.
 */
package com.garleno.klagen;

import android.Manifest;
import android.app.Dialog;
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
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.garleno.klagen.Service.AppVer;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {
    private AppVer appVer = new AppVer();

    private Dialog dialog;

    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash_screen);

        setup();

        // The sleep runs off the main thread; Volley calls its listeners on the main thread, so
        // the dialogs and activity starts in them run there. An interrupt skips the check and
        // leaves the splash showing.
        Thread thread = new Thread(){
            @Override
            public void run() {
                try {
                    sleep(300);

                    // The int from get_code is appended to the check URL, so a code of 12 sends a
                    // GET to the getUrlCheckVersion string followed by "12".
                    check_version_app(appVer.get_code());

                } catch (InterruptedException ex) {
                }
            }
        };

        thread.start();
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    private void setup() {
        dialog = new Dialog(this);

        // The permission request does not block and its return value is not used, so the version
        // check goes ahead whatever the user answers.
        isStoragePermissionGranted();
    }

    private void home(){
        startActivity(new Intent(SplashActivity.this, HomeActivity.class));
        finish();
    }

    private void login() {
        startActivity(new Intent(SplashActivity.this, LoginActivity.class));
        finish();
    }

    private void check_version_app(final int version_app) {
        // Create URL
        URL url = new URL();
        String endPoint = url.getUrlCheckVersion() + String.valueOf(version_app);

        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(
                Request.Method.GET,
                endPoint,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // "last_version" is compared as the strings "true" and "false". Any
                            // other value only shows a toast and the splash stays on screen. A
                            // missing key throws JSONException, which shows the retry dialog.
                            if (jsonObject.getString("last_version").equals("true")) { // if version is the last version, go to home or login activity

                                // Login state comes from whether an email is stored, as decided by
                                // SharedPreferencesManager.isLoggedIn.
                                if (SharedPreferencesManager.getInstance(getApplicationContext()).isLoggedIn()) {
                                    // Go to HomeActivity
                                    home();

                                } else {
                                    // Go to LoginActivity
                                    login();
                                }
                            }
                            else if (jsonObject.getString("last_version").equals("false")) { // outdated version, ask for update
                                // An outdated reply must carry data.url and data.release; if
                                // either is missing, JSONException leads to the retry dialog.
                                JSONObject data = jsonObject.getJSONObject("data");
                                String url_ = data.getString("url");
                                String release = data.getString("release");

                                showPopUp("Sorry, your application is out of date. Please update your application", url_, release);
                            }
                            else {
                                Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            error("Ops, server did not respond. Try again");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Ops, server did not respond. Try again", Toast.LENGTH_SHORT).show();

                error("Ops, server did not respond. Try again");
            }
        });

        // Kept in a field so onDestroy can stop it; each retry builds a new activity, which makes
        // a new queue.
        requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);

    }

    private void showPopUp(String info, final String url, String release) {
        dialog.setContentView(R.layout.pop_up);
        // Not cancelable, so Back or a touch outside cannot close it, and the button is the only
        // way on.
        dialog.setCancelable(false);

        LinearLayout ll_text = dialog.findViewById(R.id.ll_text);

        TextView txt = dialog.findViewById(R.id.text_popup_info);
        TextView txt2 = dialog.findViewById(R.id.text_popup_info_2);

        txt2.setVisibility(View.VISIBLE);
        txt2.setTypeface(txt2.getTypeface(), Typeface.BOLD_ITALIC);

        Button button = dialog.findViewById(R.id.btn_popup_ok);

        // OnClickListener
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(browserIntent);
                // After the browser intent is sent, every activity of this task's affinity is
                // finished, so the outdated app does not stay in use.
                exit_app();
            }
        });

        txt.setText(info);
        txt2.setText("New release: " + release);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    private void error(String info) {
        dialog.setContentView(R.layout.pop_up);
        dialog.setCancelable(false);
        TextView txt = dialog.findViewById(R.id.text_popup_info);
        Button button = dialog.findViewById(R.id.btn_popup_ok);

        // OnClickListener
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish plus startActivity(getIntent()) opens a fresh splash, which asks for the
                // permission again and repeats the version check.
                dialog.dismiss();
                finish();
                startActivity(getIntent());
            }
        });

        txt.setText(info);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    public  boolean isStoragePermissionGranted() {
        // Runtime permission checks exist only from API 23; older versions grant storage
        // permission at install.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)  == PackageManager.PERMISSION_GRANTED) {
                Log.e("Storage Permission","Permission granted");
                return true;
            } else {
                Log.e("Storage Permission","Permission revoked");
                // Request code 1; this class does not override onRequestPermissionsResult, so the
                // user's answer is not acted on here.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE }, 1);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            Log.e("Storage Permission","Permission granted");
            return true;
        }
    }

    private void exit_app(){
        // Uses the framework call above API 16 and ActivityCompat otherwise, which covers API 16
        // and older.
        if (Build.VERSION.SDK_INT > 16)
            finishAffinity();
        else ActivityCompat.finishAffinity(this);
    }
}
