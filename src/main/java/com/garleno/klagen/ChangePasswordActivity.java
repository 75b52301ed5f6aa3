/*
 * Lets a signed-in user change a password. The form checks the three fields in order, then
 * changePassword posts the email, old password and new password as JSON with the stored bearer
 * token. OkHttp runs the request on its own thread, so its callbacks hand UI work (clearing the
 * fields and showing toasts) to the main thread through a Handler. setup has to run after
 * setContentView, because it looks up the views and attaches the listeners that use them.
 */
package com.garleno.klagen;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends AppCompatActivity {
    private ImageView img_back;

    private EditText input_old_password, input_new_password, input_new_password_verif;
    private Button btn_change;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password);

        setup();
    }

    private void setup() {
        setParams();
        setOnClick();
    }

    private void setParams() {
        img_back = findViewById(R.id.img_back);

        input_old_password = findViewById(R.id.input_old_password);
        input_new_password = findViewById(R.id.input_new_password);
        input_new_password_verif = findViewById(R.id.input_new_password_verif);

        btn_change = findViewById(R.id.btn_change);
    }

    private void setOnClick() {
        // The user is read once, when the listeners are attached, and its email is what the
        // request sends.
        Users user = SharedPreferencesManager.getInstance(ChangePasswordActivity.this).getUser();

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks stop at the first failure, in this order: old empty, new empty, new
                // shorter than 6, confirm empty, confirm shorter than 6, confirm differing. For
                // example, a new password "abc12" fails the length check before the confirm field
                // is looked at. The old password is only checked for being non-empty.
                if (input_old_password.getText().toString().equals("")) {
                    input_old_password.setError("This field cannot be empty");
                    input_old_password.requestFocus();
                } else if (input_new_password.getText().toString().equals("")) {
                    input_new_password.setError("This field cannot be empty");
                    input_new_password.requestFocus();
                } else if (input_new_password.getText().toString().length() < 6) {
                    input_new_password.setError("Minimum password length is 6");
                    input_new_password.requestFocus();
                } else if (input_new_password_verif.getText().toString().equals("")) {
                    input_new_password_verif.setError("This field cannot be empty");
                    input_new_password_verif.requestFocus();
                    // The second requestFocus takes focus, so the cursor lands on the new-password
                    // field while the error sits on the confirm field.
                    input_new_password.requestFocus();
                } else if (input_new_password_verif.getText().toString().length() < 6) {
                    input_new_password_verif.setError("Minimum password length is 6");
                    input_new_password_verif.requestFocus();
                    input_new_password.requestFocus();
                } else if (!input_new_password_verif.getText().toString().equals(input_new_password.getText().toString())) {
                    // The mismatch error goes on the new-password field, and focus ends on the
                    // confirm field.
                    input_new_password.setError("New password is not match");
                    input_new_password.requestFocus();
                    input_new_password_verif.requestFocus();
                } else {

                    changePassword(user.getEmail(), input_old_password.getText().toString(), input_new_password.getText().toString());
                }
            }
        });
    }

    /**
     * Shows a non-cancellable progress dialog, builds the JSON body and sends it asynchronously;
     * both callbacks dismiss the dialog, so the screen is released whether or not the server
     * answers.
     */
    public void changePassword(String email, String old_password, String new_password) {
        final URL url = new URL();
        final ProgressDialog progressDialog = ProgressDialog.show(ChangePasswordActivity.this, "Updating password", "Please Wait", true);
        // The token for the Authorization header comes from the stored user read here.
        Users user = SharedPreferencesManager.getInstance(ChangePasswordActivity.this).getUser();

        progressDialog.setCancelable(false);
        progressDialog.show();

        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        OkHttpClient client = new OkHttpClient();
        JSONObject postData = new JSONObject();
        String post_url = url.getUrlPasswordChange();

        try {
            postData.put("email", email);
            postData.put("old_password", old_password);
            postData.put("new_password", new_password);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(JSON, postData.toString());

        client.newCall(new Request.Builder().url(post_url).post(body).addHeader("Authorization", "Bearer " + user.getToken()).addHeader("content-type", "application/json; charset=utf-8").build()).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException error) {
                progressDialog.dismiss();

                Log.e("response", call.request().body().toString());

                backgroundThreadShortToast(getApplicationContext(), "Error");
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                progressDialog.dismiss();

                String responseBody = response.body().string();

                Log.d("response", responseBody);

                JSONObject jsonObject;
                // Both values start empty, so a reply that is not JSON or lacks either key leaves
                // success unequal to "true" and shows an empty toast.
                String success = "", message = "";

                try {
                    jsonObject = new JSONObject(responseBody);

                    Log.d("message", jsonObject.getString("message"));

                    // getString turns a JSON boolean true into the text "true", so both a boolean
                    // reply and a string reply pass the check below.
                    success = jsonObject.getString("success");
                    message = jsonObject.getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (success.equals("true")) {
                    Looper.getMainLooper();

                    // The fields are cleared on the main thread because views must not be changed
                    // from OkHttp's thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            input_old_password.setText("");
                            input_new_password.setText("");
                            input_new_password_verif.setText("");
                        }
                    });
                }

                // The server's message is shown whether or not success was "true".
                backgroundThreadShortToast(getApplicationContext(), message);
            }
        });
    }

    /**
     * Posts a short toast to the main looper, so it can be called from any thread; a null context
     * or null message shows nothing.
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
}
