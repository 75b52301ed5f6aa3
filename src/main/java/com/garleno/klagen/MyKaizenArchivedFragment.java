/*
 * Lists kaizen items for the user's selected plant in a paged, searchable RecyclerView, fetched as
 * JSON through Volley with a bearer token. A fresh load runs on resume, on pull-to-refresh or from
 * the filter dialog. It resets currentPage to 1, clears the shared list, parses page 1, installs a
 * new adapter and adds one scroll listener. When scrolling stops at the bottom, that listener
 * calls the matching load-more method, which sends currentPage and appends that page. The fields
 * user, adapter, recyclerView, arrayListMyKaizens and currentPage are shared by every load, so the
 * latest fresh load decides what later pages request.
 */
package com.garleno.klagen;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view tree is inflated once and kept in rootView, so listeners set up in setup() stay
 * attached to it across view recreation, while the list contents are fetched again each time the
 * fragment resumes.
 */
public class MyKaizenArchivedFragment extends Fragment {
    /**
     * Sent as count on every request. With 20, page 1 is requested first, and each successful
     * response, fresh or appended, moves the next request on to the following page number.
     */
    private static final int COUNT_ITEM = 20;
    /**
     * Value every fresh load writes into currentPage before building its URL; the load-more
     * methods never reset it.
     */
    private static final int PAGE_START = 1;

    /**
     * Filled only by the fresh-load methods: cleared before their request, refilled from the
     * response and passed to a new MyKaizenAdapter. Appended pages reach the adapter through
     * addAll with a separate local list, so no method here appends to this list directly.
     */
    private ArrayList<MyKaizens> arrayListMyKaizens = new ArrayList<>();
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Null until the first successful fresh load. The search listener checks for null; the
     * load-more methods call addAll without a check and rely on the scroll listener being added
     * only after an adapter has been set.
     */
    private MyKaizenAdapter adapter;
    /**
     * Built once in setParams with the fragment's context and reused by openFilter, which sets its
     * content view anew on each opening.
     */
    private Dialog dialog;
    private ImageView img_filter_kaizen,img_empty;
    /**
     * The yyyy-MM-dd pattern with Locale.US keeps ASCII digits whatever the device language; the
     * formatted text is what ends up in the date query parameters.
     */
    private SimpleDateFormat dateFormatter;
    /**
     * Holds only the picker opened most recently; each calendar icon click builds a fresh one and
     * overwrites this field.
     */
    private DatePickerDialog datePickerDialog;
    private SwipeRefreshLayout swipe;
    /**
     * Created on first use by getRequestQueue and stopped and cleared in onDestroy; every request
     * in this fragment goes through it.
     */
    private RequestQueue requestQueue;
    /**
     * Reloaded from SharedPreferencesManager at the start of each load method. The getHeaders
     * overrides read this field when Volley sends the request, so they use whichever user object
     * the most recent load call stored.
     */
    private Users user;

    private SearchView searchView;
    private View rootView;
    private int TOTAL_ITEM= 0;
    /**
     * Next page number to request. Fresh loads set it to 1, send it, and raise it to 2 on success.
     * Each load-more sends the current value and raises it only when success is true, so after a
     * failure or an unsuccessful answer the same page is asked for again at the next stop at the
     * bottom.
     */
    private int currentPage = PAGE_START;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The null check makes inflation and setup() happen once per fragment instance; when the
        // view is requested again the cached tree is returned as it is, with its listeners already
        // set and nothing attached twice.
        if(rootView==null){
            rootView = inflater.inflate(R.layout.my_kaizen_archived, container, false);
            setup();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume runs an unfiltered fresh load, so results chosen in the filter dialog are
        // replaced by page 1 of the unfiltered list whenever the user comes back to this screen.
        getListMyKaizens();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stop() halts the queue's dispatchers; nulling the field means a later getRequestQueue
        // call builds a new queue rather than adding to the stopped one, which would not dispatch
        // the request.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
    }

    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // Uses the application context so the queue does not hold on to the host activity.
            // getContext() is dereferenced here, so a call while the fragment has no context
            // throws a NullPointerException.
            requestQueue = Volley.newRequestQueue(getContext().getApplicationContext());
        }
        return requestQueue;
    }

    //setup custom method
    private void setup(){
        // Order matters: setOnClick uses the swipe field, which setParams assigns by looking it up
        // in rootView.
        setParams();
        setOnClick();
    }

    private void setParams() {
        // Each view field is looked up in the cached rootView, so the references stay valid for as
        // long as onCreateView keeps returning that same tree.
        img_empty = rootView.findViewById(R.id.img_empty);
        // Runs inside onCreateView, while the fragment has a context, so the reused filter dialog
        // is bound to that context from the start.
        dialog = new Dialog(getContext());
        img_filter_kaizen = rootView.findViewById(R.id.img_filter_kaizen);
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        swipe = rootView.findViewById(R.id.swipe);
        searchView = rootView.findViewById(R.id.input_text);
        // Which adapter fields the typed text is matched against is decided by MyKaizenAdapter's
        // filter, not here.
        searchView.setQueryHint("Search team name");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView; filtering already
                // happens as each character changes the query.
                return false;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                // Text typed before the first successful load is ignored because no adapter exists
                // yet. Each fresh load installs a new adapter, so a query already in the box is
                // applied to it only when the text next changes.
                if (adapter != null) {
                    adapter.getFilter().filter(newText);
                }
                return false;
            }
        });
        img_filter_kaizen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog's button ends in one of the filtered fresh loads, or in nothing when
                // every field is empty.
                openFilter();
            }
        });
    }

    private void setOnClick() {
        // Pull-to-refresh runs the unfiltered fresh load, the same as onResume, so an active date
        // filter is dropped.
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getListMyKaizens();
                Log.d("swipe", "swipe activated");
                // The spinner is turned off after a fixed 1000 ms whether or not the request has
                // answered; the progress dialog shown by getListMyKaizens is what stays up until a
                // callback runs. Handler() with no looper argument binds to the calling thread,
                // here the main thread.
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
     * Unfiltered fresh load: resets paging and the RecyclerView setup, shows a progress dialog and
     * fetches page 1. On success it builds MyKaizens items into arrayListMyKaizens, installs a new
     * adapter and a scroll listener that pages through loadMore, and toggles the empty image. The
     * three filtered fresh loads below repeat this sequence with extra query parameters.
     */
    private void getListMyKaizens(){
        // Must run before the URL is built, because the URL embeds currentPage; after an earlier
        // session reached page 5, this puts page=1 back into the request.
        currentPage = PAGE_START;
        URL url = new URL();
        user = SharedPreferencesManager.getInstance(getActivity()).getUser();
        // The URL is the getUrlMyKaizen() base, then the plant id, then ?count=20&page=1 here. The
        // parts are joined by plain string concatenation.
        final String urlMyKaizen = url.getUrlMyKaizen()  + user.getSelectedPlantId() + "?count=" + COUNT_ITEM + "&page=" + currentPage;
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_mykaizen);
        // Each successful fresh load adds one scroll listener. Clearing first keeps exactly one,
        // so one stop at the bottom sends one page request, and no listener left from an earlier
        // filter keeps paging with that filter's dates, even if this request then fails.
        recyclerView.clearOnScrollListeners();
        recyclerView.setHasFixedSize(true);
        // A new LayoutManager on every fresh load puts the list back at its top.
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // Shown before the request is queued and dismissed first thing in both callbacks, so it
        // closes even when the parse that follows throws.
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Please wait");
        progressDialog.show();
        // Cleared now so that the response is the only source of the new adapter's items; when the
        // request fails the list stays empty.
        arrayListMyKaizens.clear();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, urlMyKaizen,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        try
                        {
                            // From here, any JSONException, such as a missing key in one item or
                            // step, skips the rest of the response. No adapter is installed and
                            // currentPage is not raised; this path only prints the stack trace and
                            // leaves the views as they were.
                            JSONObject jsonObject = new JSONObject(response);
                            // getString coerces a JSON boolean to the text true, so both a boolean
                            // true and the string true pass; anything else goes to the error
                            // branch.
                            String condition = jsonObject.getString("success");
                            if (condition.equals("true")){
                                // data is read as text and reparsed, which accepts either a JSON
                                // array or a string that contains one.
                                JSONArray jsonArrayData = new JSONArray(jsonObject.getString("data"));
                                // Declared outside the item loop, so it keeps the updated_at of
                                // the most recent step with data across every item in this
                                // response; the constructor below receives the item's own
                                // updated_at field instead.
                                String updated_at_for_steps = "";
                                for (int i = 0; i < jsonArrayData.length(); i++) {
                                    JSONObject jsonObjectData = jsonArrayData.getJSONObject(i);
                                    // theme is reparsed the same way and only its id is read; each
                                    // element of steps is reparsed as an object inside the step
                                    // loop.
                                    JSONObject jsonObjectThemes = new JSONObject(jsonObjectData.getString("theme"));
                                    JSONArray jsonArraySteps = new JSONArray(jsonObjectData.getString("steps"));
                                    // Per-item accumulators, reset for every item: two status
                                    // codes, the running sum of per-step point means, the count of
                                    // steps that carried data, a flag raised only by an all-1
                                    // final step, and a completion flag decided by the last step
                                    // with data.
                                    int status_for_advisor = 0, status_for_fasilitator = 0;
                                    double total_point_steps = 0;
                                    int count_point = 0;
                                    int last_step_id = 0;
                                    int all_steps_completed = 0;
                                    // status semua step, done, approved, rejected
                                    if (jsonObjectData.getInt("status_advisor") == 3 || jsonObjectData.getInt("status_facilitator") == 3 || jsonObjectData.getInt("status_performance_manager") == 3 ){
                                        // jika rejected maka status 3
                                        status_for_advisor = 3;
                                        status_for_fasilitator = 3;
                                    } else if ((jsonObjectData.getInt("status_advisor") == 2 || jsonObjectData.getInt("status_facilitator") == 2 || jsonObjectData.getInt("status_performance_manager") == 2)) {
                                        status_for_advisor = 2;
                                        status_for_fasilitator = 2;
                                    } else if (jsonObjectData.getInt("status_advisor") == 1 && jsonObjectData.getInt("status_facilitator") == 1
                                            && jsonObjectData.getInt("status_performance_manager") == 1){
                                        status_for_advisor = 1;
                                        status_for_fasilitator = 1;
                                    } else if (jsonObjectData.getInt("status_advisor") == 0 && jsonObjectData.getInt("status_facilitator") == 0) {
                                        // This branch writes the value the advisor code already
                                        // holds, so an item reaching it keeps 0 and 0 unless its
                                        // steps change them.
                                        status_for_advisor = 0;
                                    }
                                    // Steps are read in array order and every step with data
                                    // overwrites the codes, so later steps take precedence. A step
                                    // whose data key is missing or null is skipped completely: it
                                    // adds no points and is not counted.
                                    for (int j = 0; j < jsonArraySteps.length(); j++) {
                                        JSONObject jsonObjectSteps = new JSONObject(jsonArraySteps.getString(j));
                                        if (jsonObjectSteps.has("data") && !jsonObjectSteps.isNull("data")) {
                                            JSONObject jsonObjectStepsData = new JSONObject(jsonObjectSteps.getString("data"));
                                            Log.d("updated at arcv", jsonObjectStepsData.getString("updated_at"));
                                            updated_at_for_steps = jsonObjectStepsData.getString("updated_at");
                                            // Adds the mean of the step's three points. Example:
                                            // points 3, 4 and 5 add 4.0; a second step with 2, 2
                                            // and 5 adds 3.0, so the item ends with 7.0 and
                                            // count_point 2.
                                            total_point_steps += (jsonObjectStepsData.getDouble("point_advisor") + jsonObjectStepsData.getDouble("point_facilitator") + jsonObjectStepsData.getDouble("point_performance_manager")) / 3;
                                            // Rewritten by every step with data, so only the last
                                            // such step decides the flag. It is 1 only when none
                                            // of the three points is exactly 0.00 and none is
                                            // exactly 1.00: points 2, 3, 4 give 1; 1, 3, 4 give 0;
                                            // 0, 3, 4 give 0.
                                            if ((jsonObjectStepsData.getDouble("point_advisor") != 0.00 && jsonObjectStepsData.getDouble("point_facilitator") != 0.00 && jsonObjectStepsData.getDouble("point_performance_manager") != 0.00) && (jsonObjectStepsData.getDouble("point_advisor") != 1.00 && jsonObjectStepsData.getDouble("point_facilitator") != 1.00 && jsonObjectStepsData.getDouble("point_performance_manager") != 1.00)) {
                                                all_steps_completed = 1;
                                            } else {
                                                all_steps_completed = 0;
                                            }
                                            count_point++;
                                            // Step-level codes use their own order: any 3 sets
                                            // both to 3; all three 0 sets both to 0; any 2 sets
                                            // advisor 0 and facilitator 2; all three 1 sets
                                            // facilitator 1; any remaining step with a 0 sets
                                            // facilitator 4. Example: 3, 2, 0 gives 3 and 3; 2, 1,
                                            // 1 gives 0 and 2.
                                            if (jsonObjectStepsData.getInt("status_advisor") == 3 || jsonObjectStepsData.getInt("status_facilitator") == 3 || jsonObjectStepsData.getInt("status_performance_manager") == 3) {
                                                // jika rejected maka status 3
                                                status_for_advisor = 3;
                                                status_for_fasilitator = 3;
                                            } else if (jsonObjectStepsData.getInt("status_advisor") == 0 && jsonObjectStepsData.getInt("status_facilitator") == 0 && jsonObjectStepsData.getInt("status_performance_manager") == 0) {
                                                status_for_advisor = 0;
                                                status_for_fasilitator = 0;
                                            } else if (jsonObjectStepsData.getInt("status_advisor") == 2 || jsonObjectStepsData.getInt("status_facilitator") == 2 || jsonObjectStepsData.getInt("status_performance_manager") == 2){
                                                status_for_advisor = 0;
                                                status_for_fasilitator = 2;
                                            } else if (jsonObjectStepsData.getInt("status_advisor") == 1 && jsonObjectStepsData.getInt("status_facilitator") == 1 && jsonObjectStepsData.getInt("status_performance_manager") == 1){
                                                // Only the final array element can raise advisor to
                                                // 1 and set last_step_id. With an item at 0, 0, 0
                                                // and two steps both 1, 1, 1, the first step sets
                                                // facilitator 1 and leaves advisor 0; the last sets
                                                // advisor 1 and last_step_id 1. If the final element
                                                // has no data this never fires.
                                                if (j == jsonArraySteps.length() - 1) {
                                                    status_for_advisor = 1;
                                                    last_step_id = 1;
                                                }
                                                status_for_fasilitator = 1;
                                            } else if (jsonObjectStepsData.getInt("status_advisor") == 0 || jsonObjectStepsData.getInt("status_facilitator") == 0 || jsonObjectStepsData.getInt("status_performance_manager") == 0){
                                                status_for_fasilitator = 4;
                                            }
                                        }
                                    }
                                    // Takes the item's updated_at only while no step with data has
                                    // been seen anywhere in this response so far.
                                    if (updated_at_for_steps.equals("")) {
                                        updated_at_for_steps =jsonObjectData.getString("updated_at" );
                                    }
                                    // Arguments follow the MyKaizens constructor order: item id,
                                    // theme id, name, advisor and facilitator codes,
                                    // steps-with-data count, last-step flag, point total,
                                    // created_at, updated_at, completion flag. Keep this order in
                                    // step with that constructor if either changes.
                                    MyKaizens myKaizens = new MyKaizens(
                                            jsonObjectData.getInt("id"),
                                            jsonObjectThemes.getInt("id"),
                                            jsonObjectData.getString("name"),
                                            status_for_advisor,
                                            status_for_fasilitator,
                                            count_point,
                                            last_step_id,
                                            total_point_steps,
                                            jsonObjectData.getString("created_at"),
                                            jsonObjectData.getString("updated_at"),
                                            all_steps_completed);
                                    arrayListMyKaizens.add(myKaizens);
                                }
                                // A new adapter is built over arrayListMyKaizens on each fresh
                                // load, with the application context taken from the RecyclerView
                                // and the same third argument of 1 that every fresh load passes.
                                adapter= new MyKaizenAdapter(arrayListMyKaizens,recyclerView.getContext().getApplicationContext(), 1);
                                recyclerView.setAdapter(adapter);
                                // Added only after the adapter is set, so loadMore can call
                                // adapter.addAll whenever this listener fires.
                                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                    @Override
                                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                                        super.onScrollStateChanged(recyclerView, newState);
                                        // canScrollVertically(1) is false once the list cannot
                                        // move further down, and state 0 is RecyclerView's idle
                                        // state, so a page is requested each time scrolling comes
                                        // to rest at the bottom, not while the finger is still
                                        // dragging.
                                        if (!recyclerView.canScrollVertically(1)) {
                                            if (newState == 0) {
                                                loadMore();
                                            }
                                        }
                                    }
                                });
                                Log.d("count_kaizen", String.valueOf(adapter.getItemCount()));
                                // Uses the adapter's count: an empty data array hides the list and
                                // shows the empty image; any item reverses that.
                                if (adapter.getItemCount() == 0){
                                    img_empty.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                } else {
                                    img_empty.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                }
                                // Raised only here, after the page was parsed, so the first
                                // loadMore asks for page 2.
                                currentPage++;
                            } else {
                                // Reached when success is anything but true; the list is hidden
                                // together with any items from an earlier load, and currentPage
                                // stays at 1.
                                Toast.makeText(getContext(), "Error", Toast.LENGTH_SHORT).show();
                                img_empty.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }catch(JSONException e){
                            // Only printed: unlike getListKaizensClosedFiltered and
                            // getListKaizensFiltered, this path does not switch to the empty
                            // image, and the progress dialog has already been dismissed.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Volley calls this after its retries are used up or on an error response;
                        // the list is hidden and the empty image shown, with no toast, unlike the
                        // load-more error path.
                        progressDialog.dismiss();
                        img_empty.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Volley calls getHeaders when sending, so the token is read from the user field
                // at that time. Example: a token T produces the header Authorization: Bearer T.
                Map<String,String> params=new HashMap<String,String>();
                params.put("Authorization", "Bearer " + user.getToken());
                return params;
            }
        };
        // Every call shares the fragment's single RequestQueue.
        getRequestQueue().add(stringRequest);
    }

    /**
     * Appends the page in currentPage using the unfiltered URL. Parsing follows getListMyKaizens,
     * but the items go into a local list and through adapter.addAll, and the RecyclerView, its
     * listeners and its layout manager are left as they are.
     */
    private void loadMore() {
        URL url = new URL();
        user = SharedPreferencesManager.getInstance(getActivity()).getUser();
        // No reset before building the URL: after a fresh load and one appended page, currentPage
        // is 3, so this sends count=20&page=3.
        final String urlMyKaizen = url.getUrlMyKaizen()  + user.getSelectedPlantId() + "?count=" + COUNT_ITEM + "&page=" + currentPage;
        // A progress dialog is shown for every page append, so each stop at the bottom brings one
        // up until a callback dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Please wait");
        progressDialog.show();
        // Local to this call, so each appended page is handed to the adapter on its own and
        // arrayListMyKaizens is not touched here.
        final ArrayList<MyKaizens> temp = new ArrayList<>();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, urlMyKaizen,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        try
                        {
                            JSONObject jsonObject = new JSONObject(response);
                            String condition = jsonObject.getString("success");
                            // When success is not true nothing visible happens: no toast, no view
                            // change and no page advance, so the next stop at the bottom sends the
                            // same page number again.
                            if (condition.equals("true")){
                                JSONArray jsonArrayData = new JSONArray(jsonObject.getString("data"));
                                String updated_at_for_steps = "";
                                for (int i = 0; i < jsonArrayData.length(); i++) {
                                    JSONObject jsonObjectData = jsonArrayData.getJSONObject(i);
                                    JSONObject jsonObjectThemes = new JSONObject(jsonObjectData.getString("theme"));
                                    JSONArray jsonArraySteps = new JSONArray(jsonObjectData.getString("steps"));
                                    int status_for_advisor = 0, status_for_fasilitator = 0;
                                    double total_point_steps = 0;
                                    int count_point = 0;
                                    int last_step_id = 0;
                                    int all_steps_completed = 0;
                                    // status semua step, done, approved, rejected
                                    if (jsonObjectData.getInt("status_advisor") == 3 || jsonObjectData.getInt("status_facilitator") == 3 || jsonObjectData.getInt("status_performance_manager") == 3 ){
                                        // jika rejected maka status 3
                                        status_for_advisor = 3;
                                        status_for_fasilitator = 3;
                                    } else if ((jsonObjectData.getInt("status_advisor") == 2 || jsonObjectData.getInt("status_facilitator") == 2 || jsonObjectData.getInt("status_performance_manager") == 2)) {
                                        status_for_advisor = 2;
                                        status_for_fasilitator = 2;
                                    } else if (jsonObjectData.getInt("status_advisor") == 1 && jsonObjectData.getInt("status_facilitator") == 1
                                            && jsonObjectData.getInt("status_performance_manager") == 1){
                                        status_for_advisor = 1;
                                        status_for_fasilitator = 1;
                                    } else if (jsonObjectData.getInt("status_advisor") == 0 && jsonObjectData.getInt("status_facilitator") == 0) {
                                        status_for_advisor = 0;
                                    }
                                    for (int j = 0; j < jsonArraySteps.length(); j++) {
                                        JSONObject jsonObjectSteps = new JSONObject(jsonArraySteps.getString(j));
                                        if (jsonObjectSteps.has("data") && !jsonObjectSteps.isNull("data")) {
                                            JSONObject jsonObjectStepsData = new JSONObject(jsonObjectSteps.getString("data"));
                                            Log.d("updated at arcv", jsonObjectStepsData.getString("updated_at"));
                                            updated_at_for_steps = jsonObjectStepsData.getString("updated_at");
                                            // Example with three steps whose point means are 5.0,
                                            // 2.5 and 4.0: the total becomes 11.5 and count_point
                                            // 3; a fourth step with null data changes neither.
                                            total_point_steps += (jsonObjectStepsData.getDouble("point_advisor") + jsonObjectStepsData.getDouble("point_facilitator") + jsonObjectStepsData.getDouble("point_performance_manager")) / 3;
                                            // Example across two steps: a first step 2, 3, 4 sets
                                            // the flag to 1, but a last step 4, 1, 4 resets it to
                                            // 0, because the last step with data always has the
                                            // final word.
                                            if ((jsonObjectStepsData.getDouble("point_advisor") != 0.00 && jsonObjectStepsData.getDouble("point_facilitator") != 0.00 && jsonObjectStepsData.getDouble("point_performance_manager") != 0.00) && (jsonObjectStepsData.getDouble("point_advisor") != 1.00 && jsonObjectStepsData.getDouble("point_facilitator") != 1.00 && jsonObjectStepsData.getDouble("point_performance_manager") != 1.00)) {
                                                all_steps_completed = 1;
                                            } else {
                                                all_steps_completed = 0;
                                            }
                                            count_point++;
                                            // Trace: item 1, 1, 1 gives 1 and 1; a step 1, 2, 1
                                            // then gives advisor 0 and facilitator 2; a following
                                            // final step 1, 1, 1 gives facilitator 1, advisor 1
                                            // and last_step_id 1.
                                            if (jsonObjectStepsData.getInt("status_advisor") == 3 || jsonObjectStepsData.getInt("status_facilitator") == 3 || jsonObjectStepsData.getInt("status_performance_manager") == 3) {
                                                // jika rejected maka status 3
                                                status_for_advisor = 3;
                                                status_for_fasilitator = 3;
                                            } else if (jsonObjectStepsData.getInt("status_advisor") == 0 && jsonObjectStepsData.getInt("status_facilitator") == 0 && jsonObjectStepsData.getInt("status_performance_manager") == 0) {
                                                status_for_advisor = 0;
                                                status_for_fasilitator = 0;
                                            } else if (jsonObjectStepsData.getInt("status_advisor") == 2 || jsonObjectStepsData.getInt("status_facilitator") == 2 || jsonObjectStepsData.getInt("status_performance_manager") == 2){
                                                status_for_advisor = 0;
                                                status_for_fasilitator = 2;
                                            } else if (jsonObjectStepsData.getInt("status_advisor") == 1 && jsonObjectStepsData.getInt("status_facilitator") == 1 && jsonObjectStepsData.getInt("status_performance_manager") == 1){
                                                if (j == jsonArraySteps.length() - 1) {
                                                    status_for_advisor = 1;
                                                    last_step_id = 1;
                                                }
                                                status_for_fasilitator = 1;
                                            } else if (jsonObjectStepsData.getInt("status_advisor") == 0 || jsonObjectStepsData.getInt("status_facilitator") == 0 || jsonObjectStepsData.getInt("status_performance_manager") == 0){
                                                status_for_fasilitator = 4;
                                            }
                                        }
                                    }

                                    // updated_at_for_steps starts empty for each response,
                                    // including each appended page, so this fallback depends only
                                    // on steps seen in this page.
                                    if (updated_at_for_steps.equals("")) {
                                        updated_at_for_steps =jsonObjectData.getString("updated_at" );
                                    }
                                    // Built with the same argument order as in getListMyKaizens;
                                    // the item's own updated_at is passed, not
                                    // updated_at_for_steps.
                                    MyKaizens myKaizens = new MyKaizens(
                                            jsonObjectData.getInt("id"),
                                            jsonObjectThemes.getInt("id"),
                                            jsonObjectData.getString("name"),
                                            status_for_advisor,
                                            status_for_fasilitator,
                                            count_point,
                                            last_step_id,
                                            total_point_steps,
                                            jsonObjectData.getString("created_at"),
                                            jsonObjectData.getString("updated_at"),
                                            all_steps_completed);
                                    temp.add(myKaizens);
                                }
                                // An empty data array still reaches here: addAll receives an empty
                                // list and currentPage still rises, so the next stop at the bottom
                                // asks for the page after.
                                adapter.addAll(temp);
                                currentPage++;
                            }
                        }catch(JSONException e){
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        // A failed page hides the whole list, including pages already shown, and
                        // shows the empty image; only a later successful fresh load makes the list
                        // visible again.
                        Toast.makeText(getContext(), "Server did not respond", Toast.LENGTH_SHORT).show();
                        img_empty.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> params=new HashMap<String,String>();
                // Same header as the fresh loads, built from the user field this call stored,
                // unless a later load call replaced it before sending.
                params.put("Authorization", "Bearer " + user.getToken());
                return params;
            }
        };
        getRequestQueue().add(stringRequest);
    }

    /**
     * Appends the next page of the date_start/date_end filter. The strings come from the scroll
     * listener of getListKaizensCreatedFiltered, so every page of one filter session reuses the
     * same range; only the URL differs from loadMore.
     */
    private void loadMoreCreatedFiltered(final String date_start, final String date_end) {
        URL url = new URL();
        user = SharedPreferencesManager.getInstance(getActivity()).getUser();
        // Example with range strings S and E at page 2: base, plant id, then
        // ?date_start=S&date_end=E&count=20&page=2. The strings are inserted exactly as they were
        // read from the dialog fields.
        final String urlMyKaizen = url.getUrlMyKaizen() + user.getSelectedPlantId() + "?date_start=" + date_start +
                "&date_end=" + date_end + "&count=" + COUNT_ITEM + "&page=" + currentPage;

        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Please wait");
        progressDialog.show();
        // Buffer for this page only, passed whole to adapter.addAll after the loop finishes.
        final ArrayList<MyKaizens> temp = new ArrayList<>();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, urlMyKaizen,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        try
                        {
                            JSONObject jsonObject = new JSONObject(response);
                            String condition = jsonObject.getString("success");
                            if (condition.equals("true")){
                                JSONArray jsonArrayData = new JSONArray(jsonObject.getString("data"));
                                String updated_at_for_steps = "";
                                for (int i = 0; i < jsonArrayData.length(); i++) {
                                    JSONObject jsonObjectData = jsonArrayData.getJSONObject(i);
                                    JSONObject jsonObjectThemes = new JSONObject(jsonObjectData.getString("theme"));
                                    JSONArray jsonArraySteps = new JSONArray(jsonObjectData.getString("steps"));
                                    int status_for_advisor = 0, status_for_fasilitator = 0;
                                    double total_point_steps = 0;
                                    int count_point = 0;
                                    int last_step_id = 0;
                                    int all_steps_completed = 0;
                                    // status semua step, done, approved, rejected
                                    if (jsonObjectData.getInt("status_advisor") == 3 || jsonObjectData.getInt("status_facilitator") == 3 || jsonObjectData.getInt("status_performance_manager") == 3 ){
                                        // jika rejected maka status 3
                                        status_for_advisor = 3;
                                        status_for_fasilitator = 3;
                                    } else if ((jsonObjectData.getInt("status_advisor") == 2 || jsonObjectData.getInt("status_facilitator") == 2 || jsonObjectData.getInt("status_performance_manager") == 2)) {
                                        status_for_advisor = 2;
                                        status_for_fasilitator = 2;
                                    } else if (jsonObjectData.getInt("status_advisor") == 1 && jsonObjectData.getInt("status_facilitator") == 1
                                            && jsonObjectData.getInt("status_performance_manager") == 1){
                                        status_for_advisor = 1;
                                        status_for_fasilitator = 1;
                                    } else if (jsonObjectData.getInt("status_advisor") == 0 && jsonObjectData.getInt("status_facilitator") == 0) {
                                        status_for_advisor = 0;
                                    }
                                    for (int j = 0; j < jsonArraySteps.length(); j++) {
                                        JSONObject jsonObjectSteps = new JSONObject(jsonArraySteps.getString(j));
                                        if (jsonObjectSteps.has("data") && !jsonObjectSteps.isNull("data")) {
                                            JSONObject jsonObjectStepsData = new JSONObject(jsonObjectSteps.getString("data"));
                                            Log.d("updated at arcv", jsonObjectStepsData.getString("updated_at"));
                                            updated_at_for_steps = jsonObjectStepsData.getString("updated_at");
                                            // Points are read as doubles, so fractional scores are
                                            // kept: 1.5, 2.5 and 3.5 add 2.5 to the total.
                                            total_point_steps += (jsonObjectStepsData.getDouble("point_advisor") + jsonObjectStepsData.getDouble("point_facilitator") + jsonObjectStepsData.getDouble("point_performance_manager")) / 3;
                                            // The check compares exactly against 0.00 and 1.00, so
                                            // 1.5, 2.0 and 3.0 pass and set the flag to 1, while
                                            // 2.0, 1.0 and 3.0 clear it.
                                            if ((jsonObjectStepsData.getDouble("point_advisor") != 0.00 && jsonObjectStepsData.getDouble("point_facilitator") != 0.00 && jsonObjectStepsData.getDouble("point_performance_manager") != 0.00) && (jsonObjectStepsData.getDouble("point_advisor") != 1.00 && jsonObjectStepsData.getDouble("point_facilitator") != 1.00 && jsonObjectStepsData.getDouble("point_performance_manager") != 1.00)) {
                                                all_steps_completed = 1;
                                            } else {
                                                all_steps_completed = 0;
                                            }
                                            count_point++;
                                            // Trace: a step 0, 0, 0 sets both codes to 0 even
                                            // after an earlier step set 3, because each step with
                                            // data overwrites the codes.
                                            if (jsonObjectStepsData.getInt("status_advisor") == 3 || jsonObjectStepsData.getInt("status_facilitator") == 3 || jsonObjectStepsData.getInt("status_performance_manager") == 3) {
                                                // jika rejected maka status 3
                                                status_for_advisor = 3;
                                                status_for_fasilitator = 3;
                                            } else if (jsonObjectStepsData.getInt("status_advisor") == 0 && jsonObjectStepsData.getInt("status_facilitator") == 0 && jsonObjectStepsData.getInt("status_performance_manager") == 0) {
                                                status_for_advisor = 0;
                                                status_for_fasilitator = 0;
                                            } else if (jsonObjectStepsData.getInt("status_advisor") == 2 || jsonObjectStepsData.getInt("status_facilitator") == 2 || jsonObjectStepsData.getInt("status_performance_manager") == 2){
                                                status_for_advisor = 0;
                                                status_for_fasilitator = 2;
                                            } else if (jsonObjectStepsData.getInt("status_advisor") == 1 && jsonObjectStepsData.getInt("status_facilitator") == 1 && jsonObjectStepsData.getInt("status_performance_manager") == 1){
                                                // Position is checked with j against the array
                                                // length, so a step that is all 1 but not last
                                                // leaves last_step_id at 0; with three steps, only
                                                // the element at index 2 can set it.
                                                if (j == jsonArraySteps.length() - 1) {
                                                    status_for_advisor = 1;
                                                    last_step_id = 1;
                                                }
                                                status_for_fasilitator = 1;
                                            } else if (jsonObjectStepsData.getInt("status_advisor") == 0 || jsonObjectStepsData.getInt("status_facilitator") == 0 || jsonObjectStepsData.getInt("status_performance_manager") == 0){
                                                status_for_fasilitator = 4;
                                            }
                                        }
                                    }

                                    if (updated_at_for_steps.equals("")) {
                                        updated_at_for_steps =jsonObjectData.getString("updated_at" );
                                    }
                                    MyKaizens myKaizens = new MyKaizens(
                                            jsonObjectData.getInt("id"),
                                            jsonObjectThemes.getInt("id"),
                                            jsonObjectData.getString("name"),
                                            status_for_advisor,
                                            status_for_fasilitator,
                                            count_point,
                                            last_step_id,
                                            total_point_steps,
                                            jsonObjectData.getString("created_at"),
                                            jsonObjectData.getString("updated_at"),
                                            all_steps_completed);
                                    temp.add(myKaizens);
                                }
                                // Appends this page and moves to the next page number, even when
                                // the page held no items.
                                adapter.addAll(temp);
                                currentPage++;
                            }
                        }catch(JSONException e){
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        // Same failure handling as loadMore: a toast, then the whole list hidden
                        // behind the empty image.
                        Toast.makeText(getContext(), "Server did not respond", Toast.LENGTH_SHORT).show();
                        img_empty.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> params=new HashMap<String,String>();
                params.put("Authorization", "Bearer " + user.getToken());
                return params;
            }
        };
        getRequestQueue().add(stringRequest);
    }

    /**
     * Appends the next page of the closed filter, sending close_start and close_end instead of
     * date_start and date_end; everything else matches loadMoreCreatedFiltered.
     */
    private void loadMoreClosedFiltered(final String close_start, final String close_end) {
        URL url = new URL();
        user = SharedPreferencesManager.getInstance(getActivity()).getUser();
        // Example with closed range strings C1 and C2 at page 4:
        // ?close_start=C1&close_end=C2&count=20&page=4 after the plant id.
        final String urlMyKaizen = url.getUrlMyKaizen() + user.getSelectedPlantId() + "?close_start=" + close_start +
                "&close_end=" + close_end + "&count=" + COUNT_ITEM + "&page=" + currentPage;

        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Please wait");
        progressDialog.show();
        final ArrayList<MyKaizens> temp = new ArrayList<>();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, urlMyKaizen,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        try
                        {
                            JSONObject jsonObject = new JSONObject(response);
                            String condition = jsonObject.getString("success");
                            if (condition.equals("true")){
                                JSONArray jsonArrayData = new JSONArray(jsonObject.getString("data"));
                                String updated_at_for_steps = "";
                                for (int i = 0; i < jsonArrayData.length(); i++) {
                                    JSONObject jsonObjectData = jsonArrayData.getJSONObject(i);
                                    JSONObject jsonObjectThemes = new JSONObject(jsonObjectData.getString("theme"));
                                    JSONArray jsonArraySteps = new JSONArray(jsonObjectData.getString("steps"));
                                    int status_for_advisor = 0, status_for_fasilitator = 0;
                                    double total_point_steps = 0;
                                    int count_point = 0;
                                    int last_step_id = 0;
                                    int all_steps_completed = 0;
                                    // status semua step, done, approved, rejected
                                    if (jsonObjectData.getInt("status_advisor") == 3 || jsonObjectData.getInt("status_facilitator") == 3 || jsonObjectData.getInt("status_performance_manager") == 3 ){
                                        // jika rejected maka status 3
                                        status_for_advisor = 3;
                                        status_for_fasilitator = 3;
                                    } else if ((jsonObjectData.getInt("status_advisor") == 2 || jsonObjectData.getInt("status_facilitator") == 2 || jsonObjectData.getInt("status_performance_manager") == 2)) {
                                        status_for_advisor = 2;
                                        status_for_fasilitator = 2;
                                    } else if (jsonObjectData.getInt("status_advisor") == 1 && jsonObjectData.getInt("status_facilitator") == 1
                                            && jsonObjectData.getInt("status_performance_manager") == 1){
                                        status_for_advisor = 1;
                                        status_for_fasilitator = 1;
                                    } else if (jsonObjectData.getInt("status_advisor") == 0 && jsonObjectData.getInt("status_facilitator") == 0) {
                                        status_for_advisor = 0;
                                    }
                                    for (int j = 0; j < jsonArraySteps.length(); j++) {
                                        JSONObject jsonObjectSteps = new JSONObject(jsonArraySteps.getString(j));
                                        if (jsonObjectSteps.has("data") && !jsonObjectSteps.isNull("data")) {
                                            JSONObject jsonObjectStepsData = new JSONObject(jsonObjectSteps.getString("data"));
                                            Log.d("updated at arcv", jsonObjectStepsData.getString("updated_at"));
                                            updated_at_for_steps = jsonObjectStepsData.getString("updated_at");
                                            // Example: two steps with points 4, 4, 4 and 1, 2, 3
                                            // add 4.0 and 2.0, giving a total of 6.0 over
                                            // count_point 2.
                                            total_point_steps += (jsonObjectStepsData.getDouble("point_advisor") + jsonObjectStepsData.getDouble("point_facilitator") + jsonObjectStepsData.getDouble("point_performance_manager")) / 3;
                                            // With those same two steps the flag ends at 0: the
                                            // first step passes, but the second has a point of
                                            // exactly 1.00 and decides the result.
                                            if ((jsonObjectStepsData.getDouble("point_advisor") != 0.00 && jsonObjectStepsData.getDouble("point_facilitator") != 0.00 && jsonObjectStepsData.getDouble("point_performance_manager") != 0.00) && (jsonObjectStepsData.getDouble("point_advisor") != 1.00 && jsonObjectStepsData.getDouble("point_facilitator") != 1.00 && jsonObjectStepsData.getDouble("point_performance_manager") != 1.00)) {
                                                all_steps_completed = 1;
                                            } else {
                                                all_steps_completed = 0;
                                            }
                                            count_point++;
                                            // Trace with an item at 3, 3, 3 and a single step 1,
                                            // 1, 1: the item gives 3 and 3, and the step, being
                                            // the last element, replaces them with 1 and 1 and
                                            // sets last_step_id 1.
                                            if (jsonObjectStepsData.getInt("status_advisor") == 3 || jsonObjectStepsData.getInt("status_facilitator") == 3 || jsonObjectStepsData.getInt("status_performance_manager") == 3) {
                                                // jika rejected maka status 3
                                                status_for_advisor = 3;
                                                status_for_fasilitator = 3;
                                            } else if (jsonObjectStepsData.getInt("status_advisor") == 0 && jsonObjectStepsData.getInt("status_facilitator") == 0 && jsonObjectStepsData.getInt("status_performance_manager") == 0) {
                                                status_for_advisor = 0;
                                                status_for_fasilitator = 0;
                                            } else if (jsonObjectStepsData.getInt("status_advisor") == 2 || jsonObjectStepsData.getInt("status_facilitator") == 2 || jsonObjectStepsData.getInt("status_performance_manager") == 2){
                                                status_for_advisor = 0;
                                                status_for_fasilitator = 2;
                                            } else if (jsonObjectStepsData.getInt("status_advisor") == 1 && jsonObjectStepsData.getInt("status_facilitator") == 1 && jsonObjectStepsData.getInt("status_performance_manager") == 1){
                                                if (j == jsonArraySteps.length() - 1) {
                                                    status_for_advisor = 1;
                                                    last_step_id = 1;
                                                }
                                                status_for_fasilitator = 1;
                                            } else if (jsonObjectStepsData.getInt("status_advisor") == 0 || jsonObjectStepsData.getInt("status_facilitator") == 0 || jsonObjectStepsData.getInt("status_performance_manager") == 0){
                                                status_for_fasilitator = 4;
                                            }
                                        }
                                    }

                                    if (updated_at_for_steps.equals("")) {
                                        updated_at_for_steps =jsonObjectData.getString("updated_at" );
                                    }
                                    MyKaizens myKaizens = new MyKaizens(
                                            jsonObjectData.getInt("id"),
                                            jsonObjectThemes.getInt("id"),
                                            jsonObjectData.getString("name"),
                                            status_for_advisor,
                                            status_for_fasilitator,
                                            count_point,
                                            last_step_id,
                                            total_point_steps,
                                            jsonObjectData.getString("created_at"),
                                            jsonObjectData.getString("updated_at"),
                                            all_steps_completed);
                                    temp.add(myKaizens);
                                }
                                // Items are appended only after the whole page parsed; a
                                // JSONException in any item drops the page and keeps currentPage,
                                // so the same page is requested again.
                                adapter.addAll(temp);
                                currentPage++;
                            }
                        }catch(JSONException e){
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Toast.makeText(getContext(), "Server did not respond", Toast.LENGTH_SHORT).show();
                        img_empty.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> params=new HashMap<String,String>();
                params.put("Authorization", "Bearer " + user.getToken());
                return params;
            }
        };
        getRequestQueue().add(stringRequest);
    }

    /**
     * Appends the next page of the combined filter, sending both ranges. It is called only by the
     * listener from getListKaizensFiltered, which passes the four strings that method received.
     */
    private void loadMoreFiltered(final String date_start, final String date_end, final String close_start, final String close_end) {
        URL url = new URL();
        user = SharedPreferencesManager.getInstance(getActivity()).getUser();
        // Example with date range S, E and closed range C1, C2 at page 2:
        // ?date_start=S&date_end=E&close_start=C1&close_end=C2&count=20&page=2 after the plant id.
        // When the dialog had only one field of a pair filled, both values of that pair are the
        // same string.
        final String urlMyKaizen = url.getUrlMyKaizen() + user.getSelectedPlantId() + "?date_start=" + date_start +
                "&date_end=" + date_end + "&close_start=" + close_start + "&close_end=" + close_end + "&count=" + COUNT_ITEM + "&page=" + currentPage;

        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Please wait");
        progressDialog.show();
        final ArrayList<MyKaizens> temp = new ArrayList<>();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, urlMyKaizen,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        try
                        {
                            JSONObject jsonObject = new JSONObject(response);
                            String condition = jsonObject.getString("success");
                            if (condition.equals("true")){
                                JSONArray jsonArrayData = new JSONArray(jsonObject.getString("data"));
                                String updated_at_for_steps = "";
                                for (int i = 0; i < jsonArrayData.length(); i++) {
                                    JSONObject jsonObjectData = jsonArrayData.getJSONObject(i);
                                    JSONObject jsonObjectThemes = new JSONObject(jsonObjectData.getString("theme"));
                                    JSONArray jsonArraySteps = new JSONArray(jsonObjectData.getString("steps"));
                                    int status_for_advisor = 0, status_for_fasilitator = 0;
                                    double total_point_steps = 0;
                                    int count_point = 0;
                                    int last_step_id = 0;
                                    int all_steps_completed = 0;
                                    // status semua step, done, approved, rejected
                                    if (jsonObjectData.getInt("status_advisor") == 3 || jsonObjectData.getInt("status_facilitator") == 3 || jsonObjectData.getInt("status_performance_manager") == 3 ){
                                        // jika rejected maka status 3
                                        status_for_advisor = 3;
                                        status_for_fasilitator = 3;
                                    } else if ((jsonObjectData.getInt("status_advisor") == 2 || jsonObjectData.getInt("status_facilitator") == 2 || jsonObjectData.getInt("status_performance_manager") == 2)) {
                                        status_for_advisor = 2;
                                        status_for_fasilitator = 2;
                                    } else if (jsonObjectData.getInt("status_advisor") == 1 && jsonObjectData.getInt("status_facilitator") == 1
                                            && jsonObjectData.getInt("status_performance_manager") == 1){
                                        status_for_advisor = 1;
                                        status_for_fasilitator = 1;
                                    } else if (jsonObjectData.getInt("status_advisor") == 0 && jsonObjectData.getInt("status_facilitator") == 0) {
                                        status_for_advisor = 0;
                                    }
                                    for (int j = 0; j < jsonArraySteps.length(); j++) {
                                        JSONObject jsonObjectSteps = new JSONObject(jsonArraySteps.getString(j));
                                        if (jsonObjectSteps.has("data") && !jsonObjectSteps.isNull("data")) {
                                            JSONObject jsonObjectStepsData = new JSONObject(jsonObjectSteps.getString("data"));
                                            Log.d("updated at arcv", jsonObjectStepsData.getString("updated_at"));
                                            updated_at_for_steps = jsonObjectStepsData.getString("updated_at");
                                            // Example: a single step 0, 0, 6 adds 2.0 and counts
                                            // 1; a step whose data is null adds nothing and leaves
                                            // count_point unchanged.
                                            total_point_steps += (jsonObjectStepsData.getDouble("point_advisor") + jsonObjectStepsData.getDouble("point_facilitator") + jsonObjectStepsData.getDouble("point_performance_manager")) / 3;
                                            // With that step 0, 0, 6 the flag is 0, because any
                                            // point equal to 0.00 fails the first half of the
                                            // check.
                                            if ((jsonObjectStepsData.getDouble("point_advisor") != 0.00 && jsonObjectStepsData.getDouble("point_facilitator") != 0.00 && jsonObjectStepsData.getDouble("point_performance_manager") != 0.00) && (jsonObjectStepsData.getDouble("point_advisor") != 1.00 && jsonObjectStepsData.getDouble("point_facilitator") != 1.00 && jsonObjectStepsData.getDouble("point_performance_manager") != 1.00)) {
                                                all_steps_completed = 1;
                                            } else {
                                                all_steps_completed = 0;
                                            }
                                            count_point++;
                                            // Trace: steps 3, 1, 1 and then 0, 1, 1 as the last
                                            // element. The first gives 3 and 3; the second gives
                                            // facilitator 4 and keeps advisor 3.
                                            if (jsonObjectStepsData.getInt("status_advisor") == 3 || jsonObjectStepsData.getInt("status_facilitator") == 3 || jsonObjectStepsData.getInt("status_performance_manager") == 3) {
                                                // jika rejected maka status 3
                                                status_for_advisor = 3;
                                                status_for_fasilitator = 3;
                                            } else if (jsonObjectStepsData.getInt("status_advisor") == 0 && jsonObjectStepsData.getInt("status_facilitator") == 0 && jsonObjectStepsData.getInt("status_performance_manager") == 0) {
                                                status_for_advisor = 0;
                                                status_for_fasilitator = 0;
                                            } else if (jsonObjectStepsData.getInt("status_advisor") == 2 || jsonObjectStepsData.getInt("status_facilitator") == 2 || jsonObjectStepsData.getInt("status_performance_manager") == 2){
                                                status_for_advisor = 0;
                                                status_for_fasilitator = 2;
                                            } else if (jsonObjectStepsData.getInt("status_advisor") == 1 && jsonObjectStepsData.getInt("status_facilitator") == 1 && jsonObjectStepsData.getInt("status_performance_manager") == 1){
                                                if (j == jsonArraySteps.length() - 1) {
                                                    status_for_advisor = 1;
                                                    last_step_id = 1;
                                                }
                                                status_for_fasilitator = 1;
                                            } else if (jsonObjectStepsData.getInt("status_advisor") == 0 || jsonObjectStepsData.getInt("status_facilitator") == 0 || jsonObjectStepsData.getInt("status_performance_manager") == 0){
                                                status_for_fasilitator = 4;
                                            }
                                        }
                                    }

                                    if (updated_at_for_steps.equals("")) {
                                        updated_at_for_steps =jsonObjectData.getString("updated_at" );
                                    }
                                    MyKaizens myKaizens = new MyKaizens(
                                            jsonObjectData.getInt("id"),
                                            jsonObjectThemes.getInt("id"),
                                            jsonObjectData.getString("name"),
                                            status_for_advisor,
                                            status_for_fasilitator,
                                            count_point,
                                            last_step_id,
                                            total_point_steps,
                                            jsonObjectData.getString("created_at"),
                                            jsonObjectData.getString("updated_at"),
                                            all_steps_completed);
                                    temp.add(myKaizens);
                                }
                                // Same append rule: items go to the adapter and the page number
                                // rises only after the whole page parsed.
                                adapter.addAll(temp);
                                currentPage++;
                            }
                        }catch(JSONException e){
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Toast.makeText(getContext(), "Server did not respond", Toast.LENGTH_SHORT).show();
                        img_empty.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> params=new HashMap<String,String>();
                params.put("Authorization", "Bearer " + user.getToken());
                return params;
            }
        };
        getRequestQueue().add(stringRequest);
    }

    /**
     * Fresh load for the date_start/date_end range. It follows getListMyKaizens step for step,
     * adds both dates to the URL, logs that URL, and installs a listener that pages through
     * loadMoreCreatedFiltered with the same two strings. It also sets a longer retry policy.
     */
    private void getListKaizensCreatedFiltered(String date_start, String date_end) {
        currentPage = PAGE_START;
        URL url = new URL();
        user = SharedPreferencesManager.getInstance(getActivity()).getUser();
        final String urlMyKaizen = url.getUrlMyKaizen() + user.getSelectedPlantId() + "?date_start=" + date_start +
                "&date_end=" + date_end + "&count=" + COUNT_ITEM + "&page=" + currentPage;
        // Logs the complete request URL with the plant id and dates; the token travels only in the
        // Authorization header, so it is not part of this log line.
        Log.d("filter", urlMyKaizen);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_mykaizen);
        // Clearing here means that once this method runs, even if its request then fails, no
        // listener from loadMore or another filter remains to fire.
        recyclerView.clearOnScrollListeners();
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Please wait");
        progressDialog.show();
        // Cleared before the request, so an error leaves no list data and only the empty image.
        arrayListMyKaizens.clear();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, urlMyKaizen,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        try
                        {
                            JSONObject jsonObject = new JSONObject(response);
                            String condition = jsonObject.getString("success");
                            // Same success check and parse as getListMyKaizens; the status, point
                            // and flag rules below are identical.
                            if (condition.equals("true")){
                                JSONArray jsonArrayData = new JSONArray(jsonObject.getString("data"));
                                String updated_at_for_steps = "";
                                for (int i = 0; i < jsonArrayData.length(); i++) {
                                    JSONObject jsonObjectData = jsonArrayData.getJSONObject(i);
                                    JSONObject jsonObjectThemes = new JSONObject(jsonObjectData.getString("theme"));
                                    JSONArray jsonArraySteps = new JSONArray(jsonObjectData.getString("steps"));
                                    int status_for_advisor = 0, status_for_fasilitator = 0;
                                    double total_point_steps = 0;
                                    int count_point = 0;
                                    int last_step_id = 0;
                                    int all_steps_completed = 0;
                                    // status semua step, done, approved, rejected
                                    if (jsonObjectData.getInt("status_advisor") == 3 || jsonObjectData.getInt("status_facilitator") == 3 || jsonObjectData.getInt("status_performance_manager") == 3 ){
                                        // jika rejected maka status 3
                                        status_for_advisor = 3;
                                        status_for_fasilitator = 3;
                                    } else if ((jsonObjectData.getInt("status_advisor") == 2 || jsonObjectData.getInt("status_facilitator") == 2 || jsonObjectData.getInt("status_performance_manager") == 2)) {
                                        status_for_advisor = 2;
                                        status_for_fasilitator = 2;
                                    } else if (jsonObjectData.getInt("status_advisor") == 1 && jsonObjectData.getInt("status_facilitator") == 1
                                            && jsonObjectData.getInt("status_performance_manager") == 1){
                                        status_for_advisor = 1;
                                        status_for_fasilitator = 1;
                                    } else if (jsonObjectData.getInt("status_advisor") == 0 && jsonObjectData.getInt("status_facilitator") == 0) {
                                        status_for_advisor = 0;
                                    }
                                    for (int j = 0; j < jsonArraySteps.length(); j++) {
                                        JSONObject jsonObjectSteps = new JSONObject(jsonArraySteps.getString(j));
                                        if (jsonObjectSteps.has("data") && !jsonObjectSteps.isNull("data")) {
                                            JSONObject jsonObjectStepsData = new JSONObject(jsonObjectSteps.getString("data"));
                                            Log.d("updated at arcv", jsonObjectStepsData.getString("updated_at"));
                                            updated_at_for_steps = jsonObjectStepsData.getString("updated_at");
                                            // Example: points 10, 0 and 5 add 5.0; zero points
                                            // still count toward the mean, and the step still
                                            // raises count_point.
                                            total_point_steps += (jsonObjectStepsData.getDouble("point_advisor") + jsonObjectStepsData.getDouble("point_facilitator") + jsonObjectStepsData.getDouble("point_performance_manager")) / 3;
                                            // Those points give flag 0 because of the 0; points 2,
                                            // 2, 2 would give 1.
                                            if ((jsonObjectStepsData.getDouble("point_advisor") != 0.00 && jsonObjectStepsData.getDouble("point_facilitator") != 0.00 && jsonObjectStepsData.getDouble("point_performance_manager") != 0.00) && (jsonObjectStepsData.getDouble("point_advisor") != 1.00 && jsonObjectStepsData.getDouble("point_facilitator") != 1.00 && jsonObjectStepsData.getDouble("point_performance_manager") != 1.00)) {
                                                all_steps_completed = 1;
                                            } else {
                                                all_steps_completed = 0;
                                            }
                                            count_point++;
                                            // Trace, final step 2, 2, 2: advisor 0, facilitator 2,
                                            // and last_step_id stays 0 because only the all-1
                                            // branch sets it.
                                            if (jsonObjectStepsData.getInt("status_advisor") == 3 || jsonObjectStepsData.getInt("status_facilitator") == 3 || jsonObjectStepsData.getInt("status_performance_manager") == 3) {
                                                // jika rejected maka status 3
                                                status_for_advisor = 3;
                                                status_for_fasilitator = 3;
                                            } else if (jsonObjectStepsData.getInt("status_advisor") == 0 && jsonObjectStepsData.getInt("status_facilitator") == 0 && jsonObjectStepsData.getInt("status_performance_manager") == 0) {
                                                status_for_advisor = 0;
                                                status_for_fasilitator = 0;
                                            } else if (jsonObjectStepsData.getInt("status_advisor") == 2 || jsonObjectStepsData.getInt("status_facilitator") == 2 || jsonObjectStepsData.getInt("status_performance_manager") == 2){
                                                status_for_advisor = 0;
                                                status_for_fasilitator = 2;
                                            } else if (jsonObjectStepsData.getInt("status_advisor") == 1 && jsonObjectStepsData.getInt("status_facilitator") == 1 && jsonObjectStepsData.getInt("status_performance_manager") == 1){
                                                if (j == jsonArraySteps.length() - 1) {
                                                    status_for_advisor = 1;
                                                    last_step_id = 1;
                                                }
                                                status_for_fasilitator = 1;
                                            } else if (jsonObjectStepsData.getInt("status_advisor") == 0 || jsonObjectStepsData.getInt("status_facilitator") == 0 || jsonObjectStepsData.getInt("status_performance_manager") == 0){
                                                status_for_fasilitator = 4;
                                            }
                                        }
                                    }

                                    if (updated_at_for_steps.equals("")) {
                                        updated_at_for_steps =jsonObjectData.getString("updated_at" );
                                    }
                                    MyKaizens myKaizens = new MyKaizens(
                                            jsonObjectData.getInt("id"),
                                            jsonObjectThemes.getInt("id"),
                                            jsonObjectData.getString("name"),
                                            status_for_advisor,
                                            status_for_fasilitator,
                                            count_point,
                                            last_step_id,
                                            total_point_steps,
                                            jsonObjectData.getString("created_at"),
                                            jsonObjectData.getString("updated_at"),
                                            all_steps_completed);
                                    arrayListMyKaizens.add(myKaizens);
                                }
                                // Replaces the adapter just as an unfiltered load does; the new
                                // adapter is built from this response's items only.
                                adapter= new MyKaizenAdapter(arrayListMyKaizens,recyclerView.getContext().getApplicationContext(), 1);
                                recyclerView.setAdapter(adapter);
                                // The listener captures date_start and date_end, so every page of
                                // this filter repeats the same range until another fresh load
                                // clears the listener.
                                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                    @Override
                                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                                        super.onScrollStateChanged(recyclerView, newState);
                                        if (!recyclerView.canScrollVertically(1)) {
                                            if (newState == 0) {
                                                loadMoreCreatedFiltered(date_start, date_end);
                                            }
                                        }
                                    }
                                });
                                // An empty first page shows the empty image; with the list gone
                                // there is nothing to scroll, so no load-more follows.
                                if (adapter.getItemCount() == 0){
                                    img_empty.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                } else {
                                    img_empty.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                }
                                // Raised only on success, so the first loadMoreCreatedFiltered
                                // sends page 2.
                                currentPage++;
                            } else {
                                Toast.makeText(getContext(), "Error", Toast.LENGTH_SHORT).show();
                                img_empty.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }catch(JSONException e){
                            // Parse errors are only printed here; the views keep their previous
                            // visibility.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        img_empty.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> params=new HashMap<String,String>();
                params.put("Authorization", "Bearer " + user.getToken());
                return params;
            }
        };
        // 60000 ms initial timeout, one retry and backoff multiplier 1; the retry's timeout grows
        // by timeout times multiplier, to 120000 ms. Only this load and getListKaizensFiltered set
        // a policy; the other requests use Volley's default.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1));
        getRequestQueue().add(stringRequest);
    }

    /**
     * Fresh load for the closed range. Its parameters are named date_start and date_end but are
     * sent as close_start and close_end, and the installed listener pages through
     * loadMoreClosedFiltered with them.
     */
    private void getListKaizensClosedFiltered(String date_start, String date_end) {
        currentPage = PAGE_START;
        URL url = new URL();
        user = SharedPreferencesManager.getInstance(getActivity()).getUser();
        // Example with range strings C1 and C2: ?close_start=C1&close_end=C2&count=20&page=1 after
        // the plant id.
        final String urlMyKaizen = url.getUrlMyKaizen() + user.getSelectedPlantId() + "?close_start=" + date_start +
                "&close_end=" + date_end + "&count=" + COUNT_ITEM + "&page=" + currentPage;
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_mykaizen);
        recyclerView.clearOnScrollListeners();
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Please wait");
        progressDialog.show();
        arrayListMyKaizens.clear();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, urlMyKaizen,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        try
                        {
                            JSONObject jsonObject = new JSONObject(response);
                            String condition = jsonObject.getString("success");
                            // Same success check and parse rules as the unfiltered fresh load.
                            if (condition.equals("true")){
                                JSONArray jsonArrayData = new JSONArray(jsonObject.getString("data"));
                                String updated_at_for_steps = "";
                                for (int i = 0; i < jsonArrayData.length(); i++) {
                                    JSONObject jsonObjectData = jsonArrayData.getJSONObject(i);
                                    JSONObject jsonObjectThemes = new JSONObject(jsonObjectData.getString("theme"));
                                    JSONArray jsonArraySteps = new JSONArray(jsonObjectData.getString("steps"));
                                    int status_for_advisor = 0, status_for_fasilitator = 0;
                                    double total_point_steps = 0;
                                    int count_point = 0;
                                    int last_step_id = 0;
                                    int all_steps_completed = 0;
                                    // status semua step, done, approved, rejected
                                    if (jsonObjectData.getInt("status_advisor") == 3 || jsonObjectData.getInt("status_facilitator") == 3 || jsonObjectData.getInt("status_performance_manager") == 3 ){
                                        // jika rejected maka status 3
                                        status_for_advisor = 3;
                                        status_for_fasilitator = 3;
                                    } else if ((jsonObjectData.getInt("status_advisor") == 2 || jsonObjectData.getInt("status_facilitator") == 2 || jsonObjectData.getInt("status_performance_manager") == 2)) {
                                        status_for_advisor = 2;
                                        status_for_fasilitator = 2;
                                    } else if (jsonObjectData.getInt("status_advisor") == 1 && jsonObjectData.getInt("status_facilitator") == 1
                                            && jsonObjectData.getInt("status_performance_manager") == 1){
                                        status_for_advisor = 1;
                                        status_for_fasilitator = 1;
                                    } else if (jsonObjectData.getInt("status_advisor") == 0 && jsonObjectData.getInt("status_facilitator") == 0) {
                                        status_for_advisor = 0;
                                    }
                                    for (int j = 0; j < jsonArraySteps.length(); j++) {
                                        JSONObject jsonObjectSteps = new JSONObject(jsonArraySteps.getString(j));
                                        if (jsonObjectSteps.has("data") && !jsonObjectSteps.isNull("data")) {
                                            JSONObject jsonObjectStepsData = new JSONObject(jsonObjectSteps.getString("data"));
                                            Log.d("updated at arcv", jsonObjectStepsData.getString("updated_at"));
                                            updated_at_for_steps = jsonObjectStepsData.getString("updated_at");
                                            // Example: points 1, 1, 1 add 1.0 per step; two such
                                            // steps give 2.0 and count_point 2.
                                            total_point_steps += (jsonObjectStepsData.getDouble("point_advisor") + jsonObjectStepsData.getDouble("point_facilitator") + jsonObjectStepsData.getDouble("point_performance_manager")) / 3;
                                            // Those all-1 points give flag 0, since a point of
                                            // exactly 1.00 fails the second half of the check.
                                            if ((jsonObjectStepsData.getDouble("point_advisor") != 0.00 && jsonObjectStepsData.getDouble("point_facilitator") != 0.00 && jsonObjectStepsData.getDouble("point_performance_manager") != 0.00) && (jsonObjectStepsData.getDouble("point_advisor") != 1.00 && jsonObjectStepsData.getDouble("point_facilitator") != 1.00 && jsonObjectStepsData.getDouble("point_performance_manager") != 1.00)) {
                                                all_steps_completed = 1;
                                            } else {
                                                all_steps_completed = 0;
                                            }
                                            count_point++;
                                            if (jsonObjectStepsData.getInt("status_advisor") == 3 || jsonObjectStepsData.getInt("status_facilitator") == 3 || jsonObjectStepsData.getInt("status_performance_manager") == 3) {
                                                // jika rejected maka status 3
                                                status_for_advisor = 3;
                                                status_for_fasilitator = 3;
                                            } else if (jsonObjectStepsData.getInt("status_advisor") == 0 && jsonObjectStepsData.getInt("status_facilitator") == 0 && jsonObjectStepsData.getInt("status_performance_manager") == 0) {
                                                status_for_advisor = 0;
                                                status_for_fasilitator = 0;
                                            } else if (jsonObjectStepsData.getInt("status_advisor") == 2 || jsonObjectStepsData.getInt("status_facilitator") == 2 || jsonObjectStepsData.getInt("status_performance_manager") == 2){
                                                status_for_advisor = 0;
                                                status_for_fasilitator = 2;
                                            } else if (jsonObjectStepsData.getInt("status_advisor") == 1 && jsonObjectStepsData.getInt("status_facilitator") == 1 && jsonObjectStepsData.getInt("status_performance_manager") == 1){
                                                // With those two steps also coded 1, 1, 1,
                                                // facilitator becomes 1 after the first step, and
                                                // advisor becomes 1 with last_step_id 1 after the
                                                // second, the final element.
                                                if (j == jsonArraySteps.length() - 1) {
                                                    status_for_advisor = 1;
                                                    last_step_id = 1;
                                                }
                                                status_for_fasilitator = 1;
                                            } else if (jsonObjectStepsData.getInt("status_advisor") == 0 || jsonObjectStepsData.getInt("status_facilitator") == 0 || jsonObjectStepsData.getInt("status_performance_manager") == 0){
                                                status_for_fasilitator = 4;
                                            }
                                        }
                                    }

                                    if (updated_at_for_steps.equals("")) {
                                        updated_at_for_steps =jsonObjectData.getString("updated_at" );
                                    }
                                    MyKaizens myKaizens = new MyKaizens(
                                            jsonObjectData.getInt("id"),
                                            jsonObjectThemes.getInt("id"),
                                            jsonObjectData.getString("name"),
                                            status_for_advisor,
                                            status_for_fasilitator,
                                            count_point,
                                            last_step_id,
                                            total_point_steps,
                                            jsonObjectData.getString("created_at"),
                                            jsonObjectData.getString("updated_at"),
                                            all_steps_completed);
                                    arrayListMyKaizens.add(myKaizens);
                                }
                                // New adapter over this response's items, as in the other fresh
                                // loads.
                                adapter= new MyKaizenAdapter(arrayListMyKaizens,recyclerView.getContext().getApplicationContext(), 1);
                                recyclerView.setAdapter(adapter);
                                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                    @Override
                                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                                        super.onScrollStateChanged(recyclerView, newState);
                                        if (!recyclerView.canScrollVertically(1)) {
                                            if (newState == 0) {
                                                // The listener captures the two closed strings, so
                                                // each appended page repeats that range.
                                                loadMoreClosedFiltered(date_start, date_end);
                                            }
                                        }
                                    }
                                });
                                if (adapter.getItemCount() == 0){
                                    img_empty.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                } else {
                                    img_empty.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                }
                                currentPage++;
                            } else {
                                Toast.makeText(getContext(), "Error", Toast.LENGTH_SHORT).show();
                                img_empty.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }catch(JSONException e){
                            // Unlike getListMyKaizens, a parse error here also hides the list and
                            // shows the empty image, so earlier results stay hidden after a
                            // malformed answer.
                            e.printStackTrace();
                            img_empty.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        img_empty.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> params=new HashMap<String,String>();
                params.put("Authorization", "Bearer " + user.getToken());
                return params;
            }
        };
        // No retry policy is set here, so Volley's default applies, unlike the created-range and
        // combined fresh loads.
        getRequestQueue().add(stringRequest);
    }

    /**
     * Fresh load with both ranges. It builds one URL with all four dates and installs a listener
     * that pages through loadMoreFiltered with the same four strings. It uses the 60000 ms retry
     * policy and, on a parse error, shows the empty image as getListKaizensClosedFiltered does.
     */
    private void getListKaizensFiltered(String date_start, String date_end, String closed_start, String closed_end) {
        currentPage = PAGE_START;
        URL url = new URL();
        user = SharedPreferencesManager.getInstance(getActivity()).getUser();
        // Example: date range S, E and closed range C1, C2 give
        // ?date_start=S&date_end=E&close_start=C1&close_end=C2&count=20&page=1 after the plant id.
        final String urlMyKaizen = url.getUrlMyKaizen() + user.getSelectedPlantId() + "?date_start=" + date_start +
                "&date_end=" + date_end + "&close_start=" + closed_start + "&close_end=" + closed_end + "&count=" + COUNT_ITEM + "&page=" + currentPage;
        Log.d("filter", urlMyKaizen);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_mykaizen);
        recyclerView.clearOnScrollListeners();
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Please wait");
        progressDialog.show();
        arrayListMyKaizens.clear();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, urlMyKaizen,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        try
                        {
                            JSONObject jsonObject = new JSONObject(response);
                            String condition = jsonObject.getString("success");
                            if (condition.equals("true")){
                                JSONArray jsonArrayData = new JSONArray(jsonObject.getString("data"));
                                String updated_at_for_steps = "";
                                for (int i = 0; i < jsonArrayData.length(); i++) {
                                    JSONObject jsonObjectData = jsonArrayData.getJSONObject(i);
                                    JSONObject jsonObjectThemes = new JSONObject(jsonObjectData.getString("theme"));
                                    JSONArray jsonArraySteps = new JSONArray(jsonObjectData.getString("steps"));
                                    int status_for_advisor = 0, status_for_fasilitator = 0;
                                    double total_point_steps = 0;
                                    int count_point = 0;
                                    int last_step_id = 0;
                                    int all_steps_completed = 0;
                                    // status semua step, done, approved, rejected
                                    if (jsonObjectData.getInt("status_advisor") == 3 || jsonObjectData.getInt("status_facilitator") == 3 || jsonObjectData.getInt("status_performance_manager") == 3 ){
                                        // jika rejected maka status 3
                                        status_for_advisor = 3;
                                        status_for_fasilitator = 3;
                                    } else if ((jsonObjectData.getInt("status_advisor") == 2 || jsonObjectData.getInt("status_facilitator") == 2 || jsonObjectData.getInt("status_performance_manager") == 2)) {
                                        status_for_advisor = 2;
                                        status_for_fasilitator = 2;
                                    } else if (jsonObjectData.getInt("status_advisor") == 1 && jsonObjectData.getInt("status_facilitator") == 1
                                            && jsonObjectData.getInt("status_performance_manager") == 1){
                                        status_for_advisor = 1;
                                        status_for_fasilitator = 1;
                                    } else if (jsonObjectData.getInt("status_advisor") == 0 && jsonObjectData.getInt("status_facilitator") == 0) {
                                        status_for_advisor = 0;
                                    }
                                    for (int j = 0; j < jsonArraySteps.length(); j++) {
                                        JSONObject jsonObjectSteps = new JSONObject(jsonArraySteps.getString(j));
                                        if (jsonObjectSteps.has("data") && !jsonObjectSteps.isNull("data")) {
                                            JSONObject jsonObjectStepsData = new JSONObject(jsonObjectSteps.getString("data"));
                                            Log.d("updated at arcv", jsonObjectStepsData.getString("updated_at"));
                                            updated_at_for_steps = jsonObjectStepsData.getString("updated_at");
                                            // Example: three steps with means 2.0, 3.0 and 4.0
                                            // give a total of 9.0 over count_point 3.
                                            total_point_steps += (jsonObjectStepsData.getDouble("point_advisor") + jsonObjectStepsData.getDouble("point_facilitator") + jsonObjectStepsData.getDouble("point_performance_manager")) / 3;
                                            // With those steps the flag reflects only the third
                                            // step, whatever the first two gave.
                                            if ((jsonObjectStepsData.getDouble("point_advisor") != 0.00 && jsonObjectStepsData.getDouble("point_facilitator") != 0.00 && jsonObjectStepsData.getDouble("point_performance_manager") != 0.00) && (jsonObjectStepsData.getDouble("point_advisor") != 1.00 && jsonObjectStepsData.getDouble("point_facilitator") != 1.00 && jsonObjectStepsData.getDouble("point_performance_manager") != 1.00)) {
                                                all_steps_completed = 1;
                                            } else {
                                                all_steps_completed = 0;
                                            }
                                            count_point++;
                                            // Trace: an item at 1, 1, 1 followed by one step 0, 0,
                                            // 0 ends at 0 and 0, because the step's all-0 branch
                                            // overwrites the item's 1 and 1.
                                            if (jsonObjectStepsData.getInt("status_advisor") == 3 || jsonObjectStepsData.getInt("status_facilitator") == 3 || jsonObjectStepsData.getInt("status_performance_manager") == 3) {
                                                // jika rejected maka status 3
                                                status_for_advisor = 3;
                                                status_for_fasilitator = 3;
                                            } else if (jsonObjectStepsData.getInt("status_advisor") == 0 && jsonObjectStepsData.getInt("status_facilitator") == 0 && jsonObjectStepsData.getInt("status_performance_manager") == 0) {
                                                status_for_advisor = 0;
                                                status_for_fasilitator = 0;
                                            } else if (jsonObjectStepsData.getInt("status_advisor") == 2 || jsonObjectStepsData.getInt("status_facilitator") == 2 || jsonObjectStepsData.getInt("status_performance_manager") == 2){
                                                status_for_advisor = 0;
                                                status_for_fasilitator = 2;
                                            } else if (jsonObjectStepsData.getInt("status_advisor") == 1 && jsonObjectStepsData.getInt("status_facilitator") == 1 && jsonObjectStepsData.getInt("status_performance_manager") == 1){
                                                if (j == jsonArraySteps.length() - 1) {
                                                    status_for_advisor = 1;
                                                    last_step_id = 1;
                                                }
                                                status_for_fasilitator = 1;
                                            } else if (jsonObjectStepsData.getInt("status_advisor") == 0 || jsonObjectStepsData.getInt("status_facilitator") == 0 || jsonObjectStepsData.getInt("status_performance_manager") == 0){
                                                status_for_fasilitator = 4;
                                            }
                                        }
                                    }

                                    if (updated_at_for_steps.equals("")) {
                                        updated_at_for_steps =jsonObjectData.getString("updated_at" );
                                    }
                                    MyKaizens myKaizens = new MyKaizens(
                                            jsonObjectData.getInt("id"),
                                            jsonObjectThemes.getInt("id"),
                                            jsonObjectData.getString("name"),
                                            status_for_advisor,
                                            status_for_fasilitator,
                                            count_point,
                                            last_step_id,
                                            total_point_steps,
                                            jsonObjectData.getString("created_at"),
                                            jsonObjectData.getString("updated_at"),
                                            all_steps_completed);
                                    arrayListMyKaizens.add(myKaizens);
                                }
                                adapter= new MyKaizenAdapter(arrayListMyKaizens,recyclerView.getContext().getApplicationContext(), 1);
                                recyclerView.setAdapter(adapter);
                                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                    @Override
                                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                                        super.onScrollStateChanged(recyclerView, newState);
                                        if (!recyclerView.canScrollVertically(1)) {
                                            if (newState == 0) {
                                                // Captures all four strings, so pages appended later
                                                // keep both ranges unchanged.
                                                loadMoreFiltered(date_start, date_end, closed_start, closed_end);
                                            }
                                        }
                                    }
                                });
                                if (adapter.getItemCount() == 0){
                                    img_empty.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                } else {
                                    img_empty.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                }
                                currentPage++;
                            } else {
                                Toast.makeText(getContext(), "Error", Toast.LENGTH_SHORT).show();
                                img_empty.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }catch(JSONException e){
                            // A parse error hides the list and shows the empty image, as in the
                            // closed-range load.
                            e.printStackTrace();
                            img_empty.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        img_empty.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> params=new HashMap<String,String>();
                params.put("Authorization", "Bearer " + user.getToken());
                return params;
            }
        };
        // Same 60000 ms, one-retry policy as the created-range load.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1));
        getRequestQueue().add(stringRequest);
    }

    /**
     * Fills the reused dialog with the filter layout and wires each calendar icon to a date picker
     * that writes a yyyy-MM-dd string into its field. It wires the button to pick one fresh load
     * based on which of date_start, date_end, closed_start and closed_end hold text. A pair with
     * only one field filled is sent with that value as both ends.
     */
    private void openFilter() {
        // Setting the content view on each opening creates new field views, so the lookups and
        // listeners below always belong to the views now shown; text from an earlier opening is
        // not carried over.
        dialog.setContentView(R.layout.layout_filter);
        EditText date_start = dialog.findViewById(R.id.input_date_start);
        EditText date_end = dialog.findViewById(R.id.input_date_end);
        EditText closed_start = dialog.findViewById(R.id.input_closed_date_start);
        EditText closed_end = dialog.findViewById(R.id.input_closed_date_end);
        ImageView img_date_start = dialog.findViewById(R.id.img_date_start);
        ImageView img_date_end = dialog.findViewById(R.id.img_date_end);
        ImageView img_closed_date_start = dialog.findViewById(R.id.img_closed_date_start);
        ImageView img_closed_date_end = dialog.findViewById(R.id.img_closed_date_end);
        Button btn_filter = dialog.findViewById(R.id.btn_filter);
        img_date_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker starts on today's date in the default time zone.
                final Calendar calendar = Calendar.getInstance();
                datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year_kaizen, int month_kaizen, int dayOfMonth_kaizen) {
                        Calendar newDate = Calendar.getInstance();
                        // DatePicker reports a zero-based month, the same convention Calendar.set
                        // uses, so no adjustment is needed; the time of day comes from now but the
                        // yyyy-MM-dd pattern drops it.
                        newDate.set(year_kaizen, month_kaizen, dayOfMonth_kaizen);
                        // The field text is what the button later reads; the picker itself keeps
                        // no state.
                        date_start.setText(dateFormatter.format(newDate.getTime()));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
                datePickerDialog.show();
            }
        });

        img_date_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar calendar = Calendar.getInstance();
                // Same picker flow, writing into date_end.
                datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year_kaizen, int month_kaizen, int dayOfMonth_kaizen) {
                        Calendar newDate = Calendar.getInstance();
                        newDate.set(year_kaizen, month_kaizen, dayOfMonth_kaizen);
                        date_end.setText(dateFormatter.format(newDate.getTime()));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
                datePickerDialog.show();
            }
        });

        img_closed_date_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar calendar = Calendar.getInstance();
                // Same picker flow, writing into closed_start.
                datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year_kaizen, int month_kaizen, int dayOfMonth_kaizen) {
                        Calendar newDate = Calendar.getInstance();
                        newDate.set(year_kaizen, month_kaizen, dayOfMonth_kaizen);
                        closed_start.setText(dateFormatter.format(newDate.getTime()));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
                datePickerDialog.show();
            }
        });

        img_closed_date_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar calendar = Calendar.getInstance();
                // Same picker flow, writing into closed_end.
                datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year_kaizen, int month_kaizen, int dayOfMonth_kaizen) {
                        Calendar newDate = Calendar.getInstance();
                        newDate.set(year_kaizen, month_kaizen, dayOfMonth_kaizen);
                        closed_end.setText(dateFormatter.format(newDate.getTime()));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
                datePickerDialog.show();
            }
        });
        btn_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four filled: one combined request with both ranges exactly as entered.
                if (!TextUtils.isEmpty(date_start.getText()) && !TextUtils.isEmpty(date_end.getText()) && !TextUtils.isEmpty(closed_start.getText()) && !TextUtils.isEmpty(closed_end.getText())){
                    String tanggal_mulai = date_start.getText().toString();
                    String tanggal_akhir_mulai = date_end.getText().toString();
                    String tanggal_mulai_perencanaan = closed_start.getText().toString();
                    String tanggal_akhir_perencanaan = closed_end.getText().toString();
                    getListKaizensFiltered(tanggal_mulai, tanggal_akhir_mulai, tanggal_mulai_perencanaan, tanggal_akhir_perencanaan);
                } else if (TextUtils.isEmpty(date_start.getText()) && TextUtils.isEmpty(date_end.getText()) || TextUtils.isEmpty(closed_start.getText()) && TextUtils.isEmpty(closed_end.getText())) {
                    if (!TextUtils.isEmpty(date_start.getText()) || !TextUtils.isEmpty(date_end.getText())) {
                        // Both date fields filled: start and end as entered.
                        if (!TextUtils.isEmpty(date_start.getText()) && !TextUtils.isEmpty(date_end.getText())){
                            String tanggal_mulai = date_start.getText().toString();
                            String tanggal_akhir_mulai = date_end.getText().toString();
                            getListKaizensCreatedFiltered(tanggal_mulai, tanggal_akhir_mulai);
                        } else if (!TextUtils.isEmpty(date_start.getText())) {
                            String tanggal_mulai = date_start.getText().toString();
                            String tanggal_akhir_mulai = date_start.getText().toString();
                            getListKaizensCreatedFiltered(tanggal_mulai, tanggal_akhir_mulai);
                        } else if (!TextUtils.isEmpty(date_end.getText())) {
                            String tanggal_mulai = date_end.getText().toString();
                            String tanggal_akhir_mulai = date_end.getText().toString();
                            // Both strings hold date_end, so the swapped argument order still
                            // sends the same value twice.
                            getListKaizensCreatedFiltered(tanggal_akhir_mulai, tanggal_mulai);
                        }
                    } else if (!TextUtils.isEmpty(closed_start.getText()) || !TextUtils.isEmpty(closed_end.getText())) {
                        // The date pair is empty here, so the closed pair is used with the same
                        // one-field rule.
                        if (!TextUtils.isEmpty(closed_start.getText()) && !TextUtils.isEmpty(closed_end.getText())) {
                            String tanggal_mulai_perencanaan = closed_start.getText().toString();
                            String tanggal_akhir_perencanaan = closed_end.getText().toString();
                            getListKaizensClosedFiltered(tanggal_mulai_perencanaan, tanggal_akhir_perencanaan);
                        } else if (!TextUtils.isEmpty(closed_start.getText())) {
                            String tanggal_mulai_perencanaan = closed_start.getText().toString();
                            String tanggal_akhir_perencanaan = closed_start.getText().toString();
                            getListKaizensClosedFiltered(tanggal_mulai_perencanaan,tanggal_akhir_perencanaan);
                        } else if (!TextUtils.isEmpty(closed_end.getText())) {
                            String tanggal_mulai_perencanaan = closed_end.getText().toString();
                            String tanggal_akhir_perencanaan = closed_end.getText().toString();
                            // Both strings hold closed_end; the swapped order sends it as both
                            // ends.
                            getListKaizensClosedFiltered(tanggal_akhir_perencanaan,tanggal_mulai_perencanaan);
                        }
                    }
                } else if (!TextUtils.isEmpty(date_start.getText())
                        && !TextUtils.isEmpty(date_end.getText())
                        && !TextUtils.isEmpty(closed_start.getText())){
                    // From here each pair has at least one field filled and not all four are. With
                    // date_start, date_end and closed_start filled, closed_start fills both closed
                    // ends.
                    String tanggal_mulai = date_start.getText().toString();
                    String tanggal_akhir_mulai = date_end.getText().toString();
                    String tanggal_mulai_perencanaan = closed_start.getText().toString();
                    String tanggal_akhir_perencanaan = closed_start.getText().toString();
                    getListKaizensFiltered(tanggal_mulai, tanggal_akhir_mulai,
                            tanggal_mulai_perencanaan, tanggal_akhir_perencanaan);
                } else if (!TextUtils.isEmpty(date_start.getText())
                        && !TextUtils.isEmpty(date_end.getText())
                        && !TextUtils.isEmpty(closed_end.getText())){
                    // date_start, date_end and closed_end filled, closed_start empty: closed_end
                    // fills both closed ends.
                    String tanggal_mulai = date_start.getText().toString();
                    String tanggal_akhir_mulai = date_end.getText().toString();
                    String tanggal_mulai_perencanaan = closed_end.getText().toString();
                    String tanggal_akhir_perencanaan = closed_end.getText().toString();
                    getListKaizensFiltered(tanggal_mulai, tanggal_akhir_mulai,
                            tanggal_mulai_perencanaan, tanggal_akhir_perencanaan);
                } else if (!TextUtils.isEmpty(date_end.getText())
                        && !TextUtils.isEmpty(closed_start.getText())
                        && !TextUtils.isEmpty(closed_end.getText())){
                    // date_start empty and the other three filled: date_end fills both date ends.
                    String tanggal_mulai = date_end.getText().toString();
                    String tanggal_akhir_mulai = date_end.getText().toString();
                    String tanggal_mulai_perencanaan = closed_start.getText().toString();
                    String tanggal_akhir_perencanaan = closed_end.getText().toString();
                    getListKaizensFiltered(tanggal_mulai, tanggal_akhir_mulai,
                            tanggal_mulai_perencanaan, tanggal_akhir_perencanaan);
                } else if (!TextUtils.isEmpty(date_start.getText())
                        && !TextUtils.isEmpty(closed_start.getText())
                        && !TextUtils.isEmpty(closed_end.getText())){
                    // date_end empty and the other three filled: date_start fills both date ends.
                    String tanggal_mulai = date_start.getText().toString();
                    String tanggal_akhir_mulai = date_start.getText().toString();
                    String tanggal_mulai_perencanaan = closed_start.getText().toString();
                    String tanggal_akhir_perencanaan = closed_end.getText().toString();
                    getListKaizensFiltered(tanggal_mulai, tanggal_akhir_mulai,
                            tanggal_mulai_perencanaan, tanggal_akhir_perencanaan);
                } else if (!TextUtils.isEmpty(date_start.getText())
                        && !TextUtils.isEmpty(closed_start.getText())){
                    // Only date_start and closed_start: each fills both ends of its pair.
                    String tanggal_mulai = date_start.getText().toString();
                    String tanggal_akhir_mulai = date_start.getText().toString();
                    String tanggal_mulai_perencanaan = closed_start.getText().toString();
                    String tanggal_akhir_perencanaan = closed_start.getText().toString();
                    getListKaizensFiltered(tanggal_mulai, tanggal_akhir_mulai,
                            tanggal_mulai_perencanaan, tanggal_akhir_perencanaan);
                } else if (!TextUtils.isEmpty(date_start.getText())
                        && !TextUtils.isEmpty(closed_end.getText())){
                    // Only date_start and closed_end: each fills both ends of its pair.
                    String tanggal_mulai = date_start.getText().toString();
                    String tanggal_akhir_mulai = date_start.getText().toString();
                    String tanggal_mulai_perencanaan = closed_end.getText().toString();
                    String tanggal_akhir_perencanaan = closed_end.getText().toString();
                    getListKaizensFiltered(tanggal_mulai, tanggal_akhir_mulai,
                            tanggal_mulai_perencanaan, tanggal_akhir_perencanaan);
                } else if (!TextUtils.isEmpty(date_end.getText())
                        && !TextUtils.isEmpty(closed_start.getText())){
                    // Only date_end and closed_start: each fills both ends of its pair.
                    String tanggal_mulai = date_end.getText().toString();
                    String tanggal_akhir_mulai = date_end.getText().toString();
                    String tanggal_mulai_perencanaan = closed_start.getText().toString();
                    String tanggal_akhir_perencanaan = closed_start.getText().toString();
                    getListKaizensFiltered(tanggal_mulai, tanggal_akhir_mulai,
                            tanggal_mulai_perencanaan, tanggal_akhir_perencanaan);
                } else if (!TextUtils.isEmpty(date_end.getText())
                        && !TextUtils.isEmpty(closed_end.getText())){
                    // Only date_end and closed_end. This is the last of the eight cases where each
                    // pair has text, so every mix of filled fields reaches some branch.
                    String tanggal_mulai = date_end.getText().toString();
                    String tanggal_akhir_mulai = date_end.getText().toString();
                    String tanggal_mulai_perencanaan = closed_end.getText().toString();
                    String tanggal_akhir_perencanaan = closed_end.getText().toString();
                    getListKaizensFiltered(tanggal_mulai, tanggal_akhir_mulai,
                            tanggal_mulai_perencanaan, tanggal_akhir_perencanaan);
                }
                // The dialog closes after every press, including when all fields were empty and
                // nothing was fetched.
                dialog.dismiss();
            }
        });
        // Clearing the window background leaves only what the filter layout draws itself.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

}
