/*
 * Shows the signed-in user's notifications from a server and sends read and delete changes back.
 * onCreate builds the request queue and wires the views, and onStart loads the list with an
 * authorised GET. readNotification, deleteNotification and the delete-all button all go through
 * send, which reloads the list after each successful response. Every request shares the one queue,
 * and every load refills the same list object that is handed to the adapter.
 */
package com.garleno.klagen;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the user's notifications, newest first. A tap marks one read, the row icon deletes one and
 * the delete-all button deletes them all; each change reloads the list.
 */
public class NotificationActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipe;
    private ImageView img_empty, img_back;
    private Button btn_delete_all;
    /**
     * Reused across reloads: it is cleared and refilled only after a successful load, and the same
     * instance is given to each new adapter.
     */
    private ArrayList<Notifications> arrayListNotification = new ArrayList<>();
    /**
     * Created in onCreate before any request can be queued, and stopped in onDestroy.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification);
        requestQueue = Volley.newRequestQueue(this);
        setup();
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers so pending requests are not sent after the activity is
        // torn down.
        requestQueue.stop();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every return to the foreground, so the list is fetched again each time, not only
        // on first creation.
        getListNotification();
    }

    private void setup() {
        swipe = (SwipeRefreshLayout) findViewById(R.id.swipe);
        img_empty = (ImageView) findViewById(R.id.img_empty);
        img_back = (ImageView) findViewById(R.id.img_back);
        btn_delete_all = (Button) findViewById(R.id.btn_delete_all);
        recyclerView = (RecyclerView) findViewById(R.id.rv_notification);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_delete_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes true so the server's message is toasted before the reload.
                send(Request.Method.DELETE, new URL().getUrlDeleteAllNotification(), true);
            }
        });
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getListNotification();
                // Hides the swipe spinner after a fixed 1000 ms whether or not the load has
                // finished; the progress dialog tracks the real request.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipe.setRefreshing(false);
                    }
                }, 1000);
            }
        });
    }

    private void getListNotification() {
        // The token is read once here and captured by getHeaders below, so each request carries
        // the token current when it was built.
        final String user_token = SharedPreferencesManager.getInstance(this).getUser().getToken();

        // A new dialog is shown for each load and is dismissed first thing in both callbacks.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Fetching data from server...");
        progressDialog.show();

        StringRequest request = new StringRequest(Request.Method.GET, new URL().getUrlMynotification(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    // A missing "status" key throws JSONException, which is caught below and
                    // leaves the previous list and views as they were.
                    if (jsonResponse.getString("status").equals("success")) {
                        // Emptied here, not when the request is sent, so overlapping reloads
                        // do not add their rows twice.
                        arrayListNotification.clear();
                        // getString returns the array's JSON text, and new JSONArray parses it
                        // again into the rows.
                        JSONArray notifications = new JSONArray(jsonResponse.getString("data"));
                        for (int i = 0; i < notifications.length(); i++) {
                            JSONObject notification = notifications.getJSONObject(i);
                            // An "is_read" of 1 maps to true, and any other integer maps to false.
                            arrayListNotification.add(new Notifications(
                                    notification.getInt("id"),
                                    notification.getString("title"),
                                    notification.getString("body"),
                                    notification.getString("created_at"),
                                    notification.getInt("is_read") == 1));
                        }
                        // A fresh adapter is set on each load instead of notifying the old one of
                        // changes.
                        recyclerView.setAdapter(new NotificationAdapter(arrayListNotification, NotificationActivity.this));
                        if (arrayListNotification.isEmpty()) {
                            img_empty.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            img_empty.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A non-success status hides the list, but leaves the list's previous
                        // contents in memory.
                        img_empty.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // The dialog is already dismissed here, so a malformed reply only leaves the
                    // screen unchanged.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // A network failure leaves whatever list was shown before.
                Toast.makeText(NotificationActivity.this, "Server did not respond", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + user_token);
                return params;
            }
        };
        requestQueue.add(request);
    }

    void readNotification(int id) {
        // The id is appended to the URL text as is, and false suppresses any toast. The list still
        // reloads afterwards.
        send(Request.Method.PUT, new URL().getUrlUpdateNotification() + id, false);
    }

    void deleteNotification(int id) {
        // Same URL building as readNotification, but the server's message is shown.
        send(Request.Method.DELETE, new URL().getUrlDeleteNotification() + id, true);
    }

    /**
     * Sends a change with the Bearer token, shows the server's message if asked, then reloads.
     */
    private void send(int method, String url, final boolean showMessage) {
        final String user_token = SharedPreferencesManager.getInstance(this).getUser().getToken();
        StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    if (showMessage) {
                        // If the reply has no "message", the JSONException is caught and the
                        // reload below still runs.
                        Toast.makeText(getApplicationContext(), new JSONObject(response).getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reloads after any successful HTTP response, even one whose body failed to parse.
                getListNotification();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure nothing is reloaded, so the list keeps its old state.
                Toast.makeText(NotificationActivity.this, "Server did not respond", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + user_token);
                return params;
            }
        };
        requestQueue.add(request);
    }
}
