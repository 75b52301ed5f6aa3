/*
 * Shows the signed-in user's point total and a list of rewards for the user's selected plant.
 * onCreate binds the views and handlers, starting from the point value saved in
 * SharedPreferencesManager. Each onStart then sends two GET requests that carry the user's token
 * as a Bearer header, and both go through one Volley queue that all instances of this activity
 * share. The point request replaces the header text, and the reward request rebuilds the
 * RecyclerView or shows an empty-state image. Pull-to-refresh reloads only the reward list, and
 * the options menu opens HistoryPointActivity.
 */
package com.garleno.klagen;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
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

public class MyPointActivity extends AppCompatActivity{

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * This list is reused across loads. getListPoint clears it before each request, and the
     * response refills it.
     */
    private ArrayList<Points> arrayListPoint = new ArrayList<Points>();
    private ImageView img_options, img_back, img_empty;
    private TextView txtPoint;
    private SwipeRefreshLayout swipe;
    /**
     * The field is static, so every instance of this activity shares one queue. It is created from
     * the application context, so it does not hold a reference to any single activity.
     */
    private static RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_point);

        setup();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the screen becomes visible again, including on return from the
        // history screen, so both requests and both progress dialogs run again.
        getListPoint();
        getUserPoint();
    }

    /**
     * The URL depends on the user's selected plant. If the response status is not "success", the
     * header keeps the locally stored value that setParams wrote. A network error is only logged.
     */
    private void getUserPoint() {
        URL url = new URL();
        final ProgressDialog progressDialog = new ProgressDialog(this);
        Users user = SharedPreferencesManager.getInstance(this).getUser();
        progressDialog.setMessage("Getting data from server");
        progressDialog.show();
        String urlUserPoint = url.getUrlUserPoint(user.getSelectedPlantId());
        // The token is copied into a final local so that the anonymous getHeaders override below
        // can read it.
        final String user_token = user.getToken();
        StringRequest request = new StringRequest(Request.Method.GET, urlUserPoint, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    JSONObject jsonResponseUserPoint = new JSONObject(response);
                    // If the "status" key is missing, getString throws JSONException, which the
                    // catch below only prints.
                    if (jsonResponseUserPoint.getString("status").equals("success")) {
                        JSONObject jsonObjectData = jsonResponseUserPoint.getJSONObject("data");
                        // The total is read as a string and given a suffix, so a total of 120 is
                        // shown as "120 pts".
                        txtPoint.setText(jsonObjectData.getString("total") + " pts");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Log.d("error", String.valueOf(error));
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + user_token);
                return params;
            }
        };
        getRequestQueue().add(request);
    }

    /**
     * Fetches the reward list and fills the RecyclerView. Each call clears the list, looks up the
     * view again and attaches a new layout manager before it sends the request.
     */
    private void getListPoint() {
        URL url = new URL();
        Users user = SharedPreferencesManager.getInstance(this).getUser();
        final String user_token = user.getToken();
        String urlMyReward = url.getUrlMyReward(user.getSelectedPlantId());
        // Clearing the list before the request keeps a refresh from appending duplicate items.
        // Until the response arrives, the list stays empty in memory.
        arrayListPoint.clear();
        recyclerView = (RecyclerView) findViewById(R.id.rv_point);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Getting data from server...");
        progressDialog.show();
        StringRequest request = new StringRequest(Request.Method.GET, urlMyReward, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    if (jsonResponse.getString("status").equals("success")) {
                        // "data" is read as a string and then parsed into an array, so it has to
                        // be either a JSON array or a string that holds valid JSON array text.
                        JSONArray jsonArray = new JSONArray(jsonResponse.getString("data"));
                        for (int i=0; i<jsonArray.length(); i++) {
                            JSONObject jsonObjectResponse = jsonArray.getJSONObject(i);
                            // Each item needs all five keys with these types. If one is missing or
                            // has the wrong type, JSONException stops the loop, and the adapter
                            // update below is skipped.
                            Points points = new Points(
                                    jsonObjectResponse.getInt("id"),
                                    jsonObjectResponse.getString("nama"),
                                    jsonObjectResponse.getInt("target_point"),
                                    jsonObjectResponse.getString("status"),
                                    jsonObjectResponse.getBoolean("isClaimable")
                            );
                            arrayListPoint.add(points);
                        }
                        // A new adapter is attached on every successful load, and the list then
                        // decides which view is shown.
                        adapter = new PointAdapter(arrayListPoint, getApplicationContext());
                        recyclerView.setAdapter(adapter);
                        // An empty "data" array shows the placeholder image instead of the list.
                        if (adapter.getItemCount() == 0) {
                            img_empty.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            img_empty.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A status other than "success" also shows the placeholder image, and the
                        // user sees a short "Error" toast.
                        img_empty.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP failure the list and placeholder keep their current
                // visibility, and only a toast is shown.
                progressDialog.dismiss();
                Toast.makeText(MyPointActivity.this, "Server did not respond", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + user_token);
                return params;
            }
        };
        getRequestQueue().add(request);
    }

    /**
     * The queue is created on first use and then reused by every later request, from any instance.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    private void setup() {
        /** Initiate parameter and button click for page navigating */
        setParams();
        setOnClick();
    }

    /**
     * Binds the views and shows the stored point total right away, before the server response
     * replaces it.
     */
    private void setParams() {
        /** Initiate components */
        Users user = SharedPreferencesManager.getInstance(this).getUser();
        img_options = (ImageView) findViewById(R.id.img_options);
        img_back = (ImageView) findViewById(R.id.img_back);
        txtPoint = (TextView) findViewById(R.id.text_mypoint_point);
        txtPoint.setText(String.valueOf(user.getPoint()) + " pts");
        img_empty = (ImageView) findViewById(R.id.img_empty);
        swipe = findViewById(R.id.swipe);
    }

    private void setOnClick() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        img_options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler does not check which item was picked, so any menu entry opens the
                // point history screen.
                PopupMenu menu = new PopupMenu(MyPointActivity.this, img_options);
                menu.getMenuInflater().inflate(R.menu.menu_mypoint, menu.getMenu());
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        Intent intent = new Intent(MyPointActivity.this, HistoryPointActivity.class);
                        startActivity(intent);
                        return false;
                    }
                });
                menu.show();
            }
        });
        // A refresh reloads only the reward list, not the point total. The spinner is turned off
        // after a fixed 1000 ms, whether or not the request has finished by then.
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getListPoint();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipe.setRefreshing(false);
                    }
                }, 1000);
            }
        });
    }
}
