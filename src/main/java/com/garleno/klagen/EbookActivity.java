/*
 * Lists the ebooks for the user's selected plant. Each fetch sends a GET with the stored bearer
 * token and fills a RecyclerView, or shows an empty-state image when there is nothing to show or
 * the reply is bad. onStart fetches again whenever the screen becomes visible, and pull-to-refresh
 * fetches too. The request queue is created on first use and is stopped and cleared in onDestroy.
 */
package com.garleno.klagen;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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

public class EbookActivity extends AppCompatActivity {
    private RecyclerView.Adapter adapter;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;

    private SwipeRefreshLayout swipe;
    private ImageView img_empty;
    /**
     * Shared with the adapter; it is cleared and rebuilt on every fetch.
     */
    private ArrayList<Ebooks> arrayListEbook = new ArrayList<>();
    private ImageView img_back;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ebook);
        setup();
    }

    @Override
    protected void onStart() {
        // Fetches again on each start, so coming back to this screen reloads the list.
        super.onStart();
        getListEbook();
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            requestQueue.stop();
            // Clearing the field means any later fetch would build a fresh queue instead of using
            // the stopped one.
            requestQueue = null;
        }
        super.onDestroy();
    }

    /**
     * set_param must run before setOnClick, because the refresh listener is attached to the swipe
     * view it finds.
     */
    private void setup(){
        back();
        set_param();
        setOnClick();
    }

    private void set_param(){
        swipe = (SwipeRefreshLayout)findViewById(R.id.swipe);
        img_empty = (ImageView)findViewById(R.id.img_empty);
    }

    private void setOnClick(){
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getListEbook();
                Log.d("swipe", "swipe activated");
                // The spinner is turned off after a fixed 1000 ms whether or not the request has
                // finished; the progress dialog covers the real load.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipe.setRefreshing(false);
                    }
                }, 1000);
            }
        });
    }

    /**
     * Runs one ebook fetch and switches between the list and the empty image according to the
     * result.
     */
    private void getListEbook(){
        URL url = new URL();
        arrayListEbook.clear();
        recyclerView = (RecyclerView)findViewById(R.id.rv_ebook);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(EbookActivity.this);
        recyclerView.setLayoutManager(layoutManager);

        // The token is read fresh for each fetch and captured as final for the header override
        // below.
        Users user = SharedPreferencesManager.getInstance(EbookActivity.this).getUser();
        final String user_token = user.getToken();

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Fetching data from server...");
        progressDialog.show();

        // The request address is the ebook base URL with the selected plant id added to the end.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.getUrlEbook()+user.getSelectedPlantId(),new Response.Listener<String>(){
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    JSONObject ebookObject = new JSONObject(response);
                    // A usable reply has "status" equal to "success" and a "data" field that holds
                    // the array of ebooks.
                    if(ebookObject.getString("status").equals("success")) {

                        JSONArray ebooks = new JSONArray(ebookObject.getString("data"));
                        arrayListEbook.clear();

                        for (int i = 0; i < ebooks.length(); i++) {
                            JSONObject ebook = ebooks.getJSONObject(i);
                            // Each ebook has "id", "judul", "file" and a nested "user" object
                            // whose "nama" becomes the author.
                            JSONObject users = new JSONObject(ebook.getString("user"));

                            Ebooks obj_ebooks = new Ebooks(ebook.getInt("id"),ebook.getString("judul"),ebook.getString("file"),users.getString("nama"));
                            arrayListEbook.add(obj_ebooks);
                        }

                        adapter = new EbookAdapter(arrayListEbook, getApplicationContext());
                        recyclerView.setAdapter(adapter);

                        // An empty array shows the empty image in place of the list.
                        if (adapter.getItemCount() == 0) {
                            img_empty.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            img_empty.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                    }
                    else{
                        img_empty.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        Toast.makeText(EbookActivity.this.getApplicationContext(),"Error", Toast.LENGTH_SHORT).show();
                    }
                }
                catch (JSONException js) {
                    js.printStackTrace();
                    img_empty.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    Toast.makeText(EbookActivity.this.getApplicationContext(),"Error", Toast.LENGTH_SHORT).show();
                }
            }
        },new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error){
                progressDialog.dismiss();
                Toast.makeText(EbookActivity.this,"Server did not respond", Toast.LENGTH_SHORT).show();
            }
        }){
            // Adds the bearer token to every request this fetch makes.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + user_token);
                return params;
            }
        };
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(EbookActivity.this);
        }
        requestQueue.add(stringRequest);
    }

    private void back(){
        img_back = (ImageView)findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
