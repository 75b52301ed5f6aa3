/*
 * Fetches the kaizens waiting on the user's approval and shows them in a searchable list that can
 * be pulled to refresh. onResume and pull to refresh both call getListApproval. It sends an
 * authorised GET, rebuilds arrayListApproval from the reply, creates a fresh ApprovalAdapter and
 * reapplies the current search text. Typing in the search box runs the adapter's filter directly.
 * The empty image and the list swap visibility by the filtered row count. The Volley queue is
 * created on the first load and stopped when the screen is destroyed.
 */
package com.garleno.klagen;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Filter;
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
 * Lists the kaizens the user approves (as performance manager, advisor or facilitator) from
 * getNewUrlApprove(). A row with "approved" "true" still has a step waiting for this user.
 */
public class ApprovalActivity extends AppCompatActivity {
    /**
     * Replaced by a new instance on each successful load, and null until the first reply arrives.
     */
    private ApprovalAdapter adapter;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;

    private SwipeRefreshLayout swipe;
    private ImageView img_empty;
    private ImageView img_back;
    private EditText input_search;
    /**
     * Filled by getListApproval and handed to the adapter; it is cleared when a load starts and
     * again when a reply parses.
     */
    private ArrayList<MyKaizens> arrayListApproval = new ArrayList<>();
    /**
     * Created lazily on the first load and reused by every reload, so all requests share one
     * queue.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.approval);
        setup();
    }

    /**
     * Reloads on every return, so a step decided on the detail screen updates the list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getListApproval();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The queue is still null if the screen closes before any load was started.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    private void setup() {
        back();
        set_param();
        setOnClick();
    }

    private void set_param() {
        swipe = (SwipeRefreshLayout) findViewById(R.id.swipe);
        img_empty = (ImageView) findViewById(R.id.img_empty);
        input_search = (EditText) findViewById(R.id.input_search);
    }

    private void setOnClick() {
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getListApproval();
                // The spinner is hidden after a fixed second, not when the reply arrives, so it
                // can stop before or after the list updates.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipe.setRefreshing(false);
                    }
                }, 1000);
            }
        });

        input_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The null check covers typing before the first reply. That text still takes
                // effect later, because each load reapplies input_search.
                if (adapter != null) {
                    adapter.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Runs on every resume and refresh. The layout manager is rebuilt each time, and the old rows
     * are dropped before the request goes out.
     */
    private void getListApproval() {
        URL url = new URL();
        arrayListApproval.clear();
        recyclerView = (RecyclerView) findViewById(R.id.rv_approval);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(ApprovalActivity.this);
        recyclerView.setLayoutManager(layoutManager);

        Users user = SharedPreferencesManager.getInstance(ApprovalActivity.this).getUser();
        // Final so that getHeaders can read it when Volley builds the request later.
        final String user_token = user.getToken();

        // A new dialog is made per call; both the reply path and the error path dismiss it.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait");
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.getNewUrlApprove(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    JSONObject obj = new JSONObject(response);
                    // success is compared as the string "true". A reply without that key throws
                    // and lands in the catch below.
                    if (obj.getString("success").equals("true")) {
                        // data is read as a string holding a JSON array, hence the second parse.
                        JSONArray kaizens = new JSONArray(obj.getString("data"));
                        arrayListApproval.clear();

                        for (int i = 0; i < kaizens.length(); i++) {
                            JSONObject kaizen = kaizens.getJSONObject(i);
                            // theme and creator are nested objects read through getString and
                            // parsed again; only theme.id and creator.name are kept.
                            JSONObject theme = new JSONObject(kaizen.getString("theme"));
                            JSONObject creator = new JSONObject(kaizen.getString("creator"));

                            arrayListApproval.add(new MyKaizens(
                                    kaizen.getInt("id"),
                                    theme.getInt("id"),
                                    kaizen.getString("name"),
                                    creator.getString("name"),
                                    kaizen.getString("created_at"),
                                    kaizen.getString("approved")
                            ));
                        }

                        // Built after the list is complete: the adapter keeps a copy for its search.
                        adapter = new ApprovalAdapter(arrayListApproval, ApprovalActivity.this);
                        recyclerView.setAdapter(adapter);
                        // Filtering with the current search text keeps a typed query across
                        // reloads. The empty check runs in the callback, so it counts filtered
                        // rows: five kaizens and a query "pump" that matches none leave
                        // getItemCount at 0, and the empty image shows.
                        adapter.getFilter().filter(input_search.getText(), new Filter.FilterListener() {
                            @Override
                            public void onFilterComplete(int count) {
                                if (adapter.getItemCount() == 0) {
                                    img_empty.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                } else {
                                    img_empty.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    } else {
                        // A reply whose success is not "true" shows the empty state rather than
                        // the rows of an earlier load.
                        img_empty.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        Toast.makeText(ApprovalActivity.this, "Error while getting data", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException js) {
                    // A malformed reply or a missing key is handled like a failed status.
                    js.printStackTrace();
                    img_empty.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    Toast.makeText(ApprovalActivity.this, "Error while getting data", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP error only closes the dialog and toasts; the views stay as
                // they were.
                progressDialog.dismiss();
                Toast.makeText(ApprovalActivity.this, "Server did not respond", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Each request carries the stored token as a bearer header.
                params.put("Authorization", "Bearer " + user_token);
                return params;
            }
        };
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(ApprovalActivity.this);
        }
        requestQueue.add(stringRequest);
    }

    /**
     * The back arrow simply finishes, with no confirm step.
     */
    private void back() {
        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
