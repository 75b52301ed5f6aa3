/*
 * Drives the dashboard screen: it shows the stored user's name, employee number and avatar,
 * refreshes the profile and plant list from the server with bearer-token GET requests, and opens
 * other screens from its tiles. setParams must run first, since it loads the stored user whose id
 * builds the request URLs and whose token goes into each Authorization header. getListPlant fills
 * the plant dropdown, and selecting a plant saves its id and triggers getUserPoint, whose total
 * then replaces the overall point getUser shows. All requests share one lazily built Volley queue
 * that onDestroy stops and discards.
 */
package com.garleno.klagen;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {

    /**
     * Inflated once and kept across later onCreateView calls, so setup and the click listeners it
     * attaches run only on the first call.
     */
    private View rootView;
    private TextView text_user_nama;
    private TextView text_user_point;
    private CircleImageView img_user_avatar;
    private LinearLayout ll_user_approval;
    private LinearLayout ll_user_ebook;
    private LinearLayout ll_user_mykaizen;
    private LinearLayout ll_user_mypoint;
    private Button btn_user_createkaizen;
    private ImageView img_badge_notification;
    private TextView text_user_id;
    private Spinner dd_plant;
    /**
     * First loaded in setParams, then reloaded from SharedPreferencesManager by getListPlant and
     * again after getUser stores a new avatar, so it can change between requests.
     */
    private Users user;
    private int notification_count;
    /**
     * Created on first use by getRequestQueue and set back to null in onDestroy, so a later
     * request builds a fresh queue rather than using a stopped one.
     */
    private RequestQueue requestQueue;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built only when none exists yet; on later calls the cached view is returned
        // and setup is not repeated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dashboard, container, false);
            setup();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the fragment returns to the foreground: the profile is fetched again, the
        // stored name and avatar redrawn, and the plant list reloaded together with its selection.
        getUser();
        setUserData();
        getListPlant();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a queue that was actually created is stopped; nulling the field lets
        // getRequestQueue build a new one if a request is made afterwards.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
    }

    private RequestQueue getRequestQueue(){
        if (requestQueue == null) {
            // getContext() is non-null only while the fragment is attached, so requests must be
            // started in that state; the queue itself is built on the application context, not the
            // activity.
            requestQueue = Volley.newRequestQueue(getContext().getApplicationContext());
        }
        return requestQueue;
    }

    private void setup(){
        // setParams has to run before getUser and setUserData, because both read the user field
        // and the views it assigns.
        setParams();
        // Shows the stored user at once; getUser then updates the avatar, and the points until a
        // plant is selected, when its response arrives.
        getUser();
        setUserData();
        setOnClick();
    }

    private void setParams(){
        // Loaded before any view lookup; the later steps expect a stored user to be present, since
        // they call its getters directly.
        user = SharedPreferencesManager.getInstance(getActivity()).getUser();
        img_user_avatar = rootView.findViewById(R.id.img_user_avatar);
        text_user_nama = rootView.findViewById(R.id.text_user_nama);
        text_user_point = rootView.findViewById(R.id.text_user_point);
        text_user_id = rootView.findViewById(R.id.text_user_id);
        ll_user_approval = rootView.findViewById(R.id.ll_user_approval);
        ll_user_ebook = rootView.findViewById(R.id.ll_user_ebook);
        ll_user_mykaizen = rootView.findViewById(R.id.ll_user_mykaizen);
        ll_user_mypoint = rootView.findViewById(R.id.ll_user_mypoint);
        btn_user_createkaizen = rootView.findViewById(R.id.btn_user_createkaizen);
        dd_plant = rootView.findViewById(R.id.dd_plant);
        img_badge_notification = rootView.findViewById(R.id.img_badge_notification);
    }

    private void setUserData(){
        text_user_nama.setText(user.getNama());
        text_user_id.setText(String.valueOf(user.getEmployee_no()));
        URL url = new URL();
        // Avatar URL is the files base URL with the stored avatar path appended; Picasso may serve
        // it from cache, which is why getUser invalidates and reloads it once the server returns
        // the current avatar.
        Picasso.get().load(url.getUrlFiles()+user.getAvatar()).into(img_user_avatar);
    }

    /**
     * Each dashboard tile and the notification badge open one activity; since setup runs only on
     * first inflation, each view gets its listener once.
     */
    private void setOnClick(){
        btn_user_createkaizen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                kaizenActivity();
            }
        });
        ll_user_mypoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mypointActivity();
            }
        });
        ll_user_mykaizen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myKaizenActivity();
            }
        });
        ll_user_ebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ebookActivity();
            }
        });
        ll_user_approval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                approvalActivity();
            }
        });
        img_badge_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notificationActivity();
            }
        });
    }

    private void getListPlant(){
        URL url = new URL();
        // Reloaded from preferences so the selected plant id saved by an earlier onItemSelected is
        // the one matched below.
        user = SharedPreferencesManager.getInstance(getContext()).getUser();
        String URL = url.getUrlGetListPlant(user.getId());
        Log.d("current_plant_id",String.valueOf(user.getSelectedPlantId()));
        // Read now and captured by getHeaders, so the request carries the token as it was when the
        // list was requested.
        String user_token = user.getToken();
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        // Shared between the response handler, which fills it, and the selection listener below,
        // which maps a spinner position back to a plant id; the adapter wraps this same list.
        final ArrayList<Plant> plants = new ArrayList<>();
        plants.clear();
        progressDialog.setMessage("Getting data from server...");
        // The dialog is dismissed on both the success and the error path, including when the body
        // fails to parse.
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response){
                        progressDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("status").equals("success")) {
                                // data is read as text and parsed again, so the handler expects it
                                // to hold a JSON array of plant objects.
                                JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));
                                Plant plant_target = null;
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject plant_object = jsonArray.getJSONObject(i);
                                    Plant plant = new Plant(
                                            plant_object.getInt("id"),
                                            plant_object.getString("name"),
                                            plant_object.getString("logo"));
                                    // Only a plant whose id equals the stored selection becomes
                                    // the target, e.g. stored id 3 with plants 1, 3, 5 gives
                                    // position 1; if several plants shared that id, the last one
                                    // would win.
                                    if (user.getSelectedPlantId() == plant_object.getInt("id")){
                                        plant_target = plant;
                                    }
                                    plants.add(plant);
                                }
                                ArrayAdapter<Plant> dataAdapter = new ArrayAdapter<Plant>(rootView.getContext(),
                                        R.layout.spinner_plant, plants);
                                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                dd_plant.setAdapter(dataAdapter);
                                // Changing the selection fires onItemSelected, which stores the
                                // plant id and fetches that plant's points. With no stored plant
                                // (-1) the first plant is selected.
                                dd_plant.setSelection(Math.max(dataAdapter.getPosition(plant_target), 0));
                            } else {
                                // A non-success status leaves the spinner with whatever adapter it
                                // already had and only shows a toast.
                                Toast.makeText(rootView.getContext(), "Error", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(rootView.getContext(), "Error", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        progressDialog.dismiss();
                        Toast.makeText(rootView.getContext(), "Error", Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> header = new HashMap<>();
                header.put("Authorization", "Bearer "+user_token);
                return header;
            }
        };
        RequestQueue queue = getRequestQueue();
        queue.add(stringRequest);
        // Registered after enqueueing but before the response can arrive: Volley delivers
        // responses on the main thread, which is busy running this method, so the listener is in
        // place when setSelection fires it. Each call replaces the previous listener with one
        // bound to the new plants list.
        dd_plant.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // i indexes plants directly because the adapter was built over this same list; the
                // chosen id is persisted so the next getListPlant restores it.
                int selected_plant_id = plants.get(i).getId();
                SharedPreferencesManager.getInstance(getContext()).setSpSelectedPlantId(selected_plant_id);
                getUserPoint(selected_plant_id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void getUserPoint(int plant_id){
        URL url = new URL();
        // Called from onItemSelected each time a plant is selected; every call shows its own
        // progress dialog and sends a separate request.
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Getting data from server");
        progressDialog.show();
        // The URL is built from the plant id passed in, while the token in the header comes from
        // the user field.
        final String URL = url.getUrlUserPoint(plant_id);
        String user_token = user.getToken();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response){
                        progressDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // total is both stored and shown, e.g. total 120 is saved as the int
                            // 120 and displayed as "120 pts"; a non-success status changes nothing
                            // beyond closing the dialog.
                            if (jsonObject.getString("status").equals("success")) {
                                JSONObject point_object = jsonObject.getJSONObject("data");
                                SharedPreferencesManager.getInstance(rootView.getContext().getApplicationContext()).setSpPoint(point_object.getInt("total"));
                                text_user_point.setText(point_object.getString("total")+" pts");
                            }
                        } catch (JSONException e) {
                            // A malformed body is only logged, so the previous point text stays on
                            // screen.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        progressDialog.dismiss();
                        Log.d("error", String.valueOf(error));
                        Toast.makeText(rootView.getContext(), "Error", Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> header = new HashMap<>();
                header.put("Authorization", "Bearer "+user_token);
                return header;
            }
        };
        RequestQueue queue = getRequestQueue();
        queue.add(stringRequest);
    }

    private void getUser(){
        // Get user from server
        URL url = new URL();
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Getting data from server");
        progressDialog.show();
        // Profile URL is the user endpoint base with the numeric user id appended.
        final String URL = url.getUrlUserId()+user.getId();
        String user_token = user.getToken();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response){
                        progressDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getString turns a boolean true into "true", so the check passes
                            // whether the server sends the flag as a boolean or a string.
                            if (jsonObject.getString("success").equals("true")) {
                                JSONObject user_object = jsonObject.getJSONObject("data");
                                Log.d("id",user_object.getString("id"));
                                // Stored avatar is replaced with the server value before the views
                                // are updated; the overall point is stored and shown only until a
                                // plant is selected.
                                if (dd_plant.getSelectedItem() == null) {
                                    SharedPreferencesManager.getInstance(rootView.getContext().getApplicationContext()).resetSpPoint(user_object.getInt("point"));
                                    text_user_point.setText(user_object.getString("point")+" pts");
                                }
                                SharedPreferencesManager.getInstance(rootView.getContext().getApplicationContext()).resetSpAvatar(user_object.getString("avatar"));
                                // Reloaded so the user field reflects the avatar just stored,
                                // which the URLs below are built from.
                                user = SharedPreferencesManager.getInstance(rootView.getContext().getApplicationContext()).getUser();
                                // Drops Picasso's memory-cache entry for the plain avatar URL, so
                                // the next load of that URL does not come from the memory cache.
                                Picasso.get().invalidate(url.getUrlFiles()+user.getAvatar());
                                Picasso.get().
                                        load(url.getUrlFiles()+user.getAvatar()+"/"+"?="+System.currentTimeMillis())
                                        .networkPolicy(NetworkPolicy.NO_CACHE)
                                        .memoryPolicy(MemoryPolicy.NO_CACHE);
                                // Appending the current time in milliseconds makes each URL
                                // unique, so it never matches an earlier cached entry.
                                Picasso.get().load(url.getUrlFiles()+user.getAvatar()+"/"+"?="+System.currentTimeMillis())
                                        .into(img_user_avatar);
                                Picasso.get().load(url.getUrlFiles()+user.getAvatar()).into(img_user_avatar);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // A failed profile fetch is only logged; the views keep the stored data
                        // that setUserData already drew.
                        progressDialog.dismiss();
                        Log.d("error", String.valueOf(error));
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> header = new HashMap<>();
                header.put("Authorization", "Bearer "+user_token);
                return header;
            }
        };
        RequestQueue queue = getRequestQueue();
        queue.add(stringRequest);
    }

    /**
     * Each launcher starts its screen on top of the host activity without extra data; setOnClick
     * wires them to the dashboard views.
     */
    public void ebookActivity(){
        Intent intent = new Intent(getActivity(), EbookActivity.class);
        startActivity(intent);
    }
    public void mypointActivity(){
        Intent intent = new Intent(getActivity(), MyPointActivity.class);
        startActivity(intent);
    }
    public void kaizenActivity(){
        Intent intent = new Intent(getActivity(), KaizenActivity.class);
        startActivity(intent);
    }
    public void approvalActivity(){
        Intent intent = new Intent(getActivity(), ApprovalActivity.class);
        startActivity(intent);
    }
    public void notificationActivity(){
        Intent intent = new Intent(getActivity(), NotificationActivity.class);
        startActivity(intent);
    }
    public void myKaizenActivity(){
        Intent intent = new Intent(getActivity(), MyKaizenActivity.class);
        startActivity(intent);
    }
}
