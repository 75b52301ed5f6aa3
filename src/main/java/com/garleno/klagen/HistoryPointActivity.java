/*
 * Loads the signed-in user's point history for their selected plant and lists it, showing an empty
 * image when there are no rows. getListHistory is the only loader, called from onStart and from
 * pull to refresh. It sends an authorised GET for the plant and, on a "success" reply, rebuilds
 * arrayListHistory and sets a new HistoryPointAdapter over it. One Volley queue is made on the
 * first load and stopped in onDestroy.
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
 * Lists the user's point history in the selected plant, newest first (the server's order).
 */
public class HistoryPointActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipe;
    private ImageView img_empty, img_back;
    /**
     * Shared with each adapter built from it, and cleared only once a good reply has arrived.
     */
    private ArrayList<HistoryPoints> arrayListHistory = new ArrayList<>();
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_point);
        setup();
    }

    /**
     * Loading from onStart rather than onCreate reloads the history each time the screen becomes
     * visible again.
     */
    @Override
    protected void onStart() {
        super.onStart();
        getListHistory();
    }

    @Override
    protected void onDestroy() {
        // Pending requests are halted when the screen is destroyed; the queue is null if no load
        // was ever started.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    private void setup() {
        swipe = (SwipeRefreshLayout) findViewById(R.id.swipe);
        img_empty = (ImageView) findViewById(R.id.img_empty);
        img_back = (ImageView) findViewById(R.id.img_back);
        recyclerView = (RecyclerView) findViewById(R.id.rv_history_point);
        // The layout manager is set once here, so reloads only swap the adapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getListHistory();
                // The refresh spinner stops after one second whether or not the request has
                // finished.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipe.setRefreshing(false);
                    }
                }, 1000);
            }
        });
    }

    private void getListHistory() {
        Users user = SharedPreferencesManager.getInstance(this).getUser();
        // Final because getHeaders reads it later, when Volley builds the request.
        final String user_token = user.getToken();

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Fetching data from server...");
        progressDialog.show();

        // The plant id is appended to the path, for example getUrlHistoryPoint() followed by "3"
        // for plant 3.
        StringRequest request = new StringRequest(Request.Method.GET, new URL().getUrlHistoryPoint() + user.getSelectedPlantId(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    // This endpoint signals success with status "success", unlike the approval
                    // list's success "true". Any other value shows the empty state and a toast.
                    if (jsonResponse.getString("status").equals("success")) {
                        // Emptied here, not when the request is sent, so overlapping reloads
                        // do not add their rows twice.
                        arrayListHistory.clear();
                        JSONArray histories = new JSONArray(jsonResponse.getString("data"));
                        for (int i = 0; i < histories.length(); i++) {
                            JSONObject history = histories.getJSONObject(i);
                            arrayListHistory.add(new HistoryPoints(
                                    history.getInt("point"),
                                    history.getString("description"),
                                    history.getString("created_at")));
                        }
                        // A new adapter over the refilled list makes the RecyclerView redraw every
                        // row.
                        recyclerView.setAdapter(new HistoryPointAdapter(arrayListHistory));
                        // Empty data counts as a normal reply: it switches to the empty image
                        // without a toast.
                        if (arrayListHistory.isEmpty()) {
                            img_empty.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            img_empty.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        img_empty.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A malformed reply or a missing key is handled like a failed status.
                    e.printStackTrace();
                    img_empty.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error the previous rows and visibility are left unchanged.
                progressDialog.dismiss();
                Toast.makeText(HistoryPointActivity.this, "Server did not respond", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + user_token);
                return params;
            }
        };
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(request);
    }
}
