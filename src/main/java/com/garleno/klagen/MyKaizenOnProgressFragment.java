/*
 * Shows the signed-in user's kaizen items for the selected plant in a paged RecyclerView, loading
 * twenty items per page from the server with Volley and a bearer token. getListMyKaizens and
 * getListMyKaizensFiltered reset paging to page 1, rebuild the list and adapter, and attach a
 * scroll listener. That listener calls loadMore or loadMoreFiltered when the list reaches its
 * bottom and stops. All four requests parse the JSON the same way, turning each item's reviewer
 * statuses and its steps' points and statuses into summary numbers for a MyKaizens object. They
 * share currentPage, the backing list, the adapter and one lazily created RequestQueue, and the
 * filter dialog picks the date range the filtered pair send.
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
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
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
 * A support-library Fragment whose view is inflated once and kept in rootView, so later
 * onCreateView calls return the same view with its listeners already attached.
 */
public class MyKaizenOnProgressFragment extends Fragment {

    private View rootView;
    /**
     * Backing list for the first page. Both full loads clear it before their request and pass it
     * to a new adapter on success, while later pages reach the screen through the adapter's addAll
     * instead of this list.
     */
    private ArrayList<MyKaizens> arrayListMyKaizens = new ArrayList<>();
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Null until the first successful full load. The search listener checks for that, while
     * loadMore and loadMoreFiltered are only reached from scroll listeners added after it is set.
     */
    private MyKaizenAdapter adapter;
    private ImageView img_empty;
    private SearchView searchView;

    private int TOTAL_ITEM = 0;
    /**
     * Page numbers start at 1; each full reload sets currentPage back to this value before
     * building its URL.
     */
    private static final int PAGE_START = 1;
    /**
     * Page size, sent as the count parameter on every request in this fragment.
     */
    private static final int COUNT_ITEM = 20;
    /**
     * Next page to request. It is sent as-is and moved forward only after a successful parse, so
     * after the first load it is 2, and a page that failed is asked for again on the next scroll
     * to the bottom.
     */
    private int currentPage = PAGE_START;

    /**
     * Re-read from SharedPreferencesManager before every request. The getHeaders overrides read
     * this field when Volley builds the request, so they use the token of the user stored at that
     * point.
     */
    private Users user;
    private ImageView img_filter_kaizen;
    /**
     * Filter dialog, created once in setParams and given a fresh layout each time openFilter runs.
     * The progress dialogs in the request methods are locals with the same name that shadow this
     * field inside those methods.
     */
    private Dialog dialog;
    /**
     * Holds whichever date picker was opened last; each tap on either calendar icon replaces it
     * with a new one.
     */
    private DatePickerDialog datePickerDialog;
    /**
     * Formats picked dates as yyyy-MM-dd, the text written into the filter fields and later sent
     * as date_start and date_end.
     */
    private SimpleDateFormat dateFormatter;
    private SwipeRefreshLayout swipe;
    /**
     * Created on first use by getRequestQueue and stopped and dropped in onDestroy.
     */
    private RequestQueue requestQueue;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation and wiring happen only on the first call. When the fragment's view is
        // requested again, the cached view is returned and setup is not run a second time, so
        // listeners are not attached twice.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.my_kaizen_on_progress, container, false);
            this.setup();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads page 1 without a date range, so a date filter applied earlier is
        // replaced by the full list whenever the fragment returns to the foreground.
        getListMyKaizens();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the queue halts its dispatchers. Setting the field to null makes
        // getRequestQueue build a fresh queue if a request is made afterwards.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
    }

    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // Built from the application context so the queue keeps no reference to the activity;
            // getContext() has to be non-null here, which holds while the fragment is attached.
            requestQueue = Volley.newRequestQueue(getContext().getApplicationContext());
        }
        return requestQueue;
    }

    private void setup() {
        // setParams must run first because setOnClick uses swipe, which is only looked up in
        // setParams.
        setParams();
        setOnClick();
    }

    /**
     * Looks up views from rootView and attaches the search and filter-icon listeners, so rootView
     * must already be inflated when this runs.
     */
    private void setParams() {
        img_empty = rootView.findViewById(R.id.img_empty);
        dialog = new Dialog(getContext());
        img_filter_kaizen = rootView.findViewById(R.id.img_filter_kaizen);
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd",
                Locale.US);
        swipe = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe);

        searchView = rootView.findViewById(R.id.input_text);
        searchView.setQueryHint("Search team name");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView itself; filtering
                // already happens on each text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filters the adapter built by the last full load. Before any load has succeeded
                // there is no adapter, so typed text is ignored rather than throwing.
                if (adapter != null) {
                    adapter.getFilter().filter(newText);
                }
                return false;
            }
        });

        img_filter_kaizen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the date-range dialog; its filter button is what starts
                // getListMyKaizensFiltered.
                openFilter();
            }
        });
    }


    /**
     * Wires pull-to-refresh. It relies on swipe having been found by setParams.
     */
    private void setOnClick() {
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull always reloads the unfiltered first page, even when a date filter was
                // active.
                getListMyKaizens();
                final Handler handler = new Handler();

                // The spinner is hidden after a fixed 1000 ms whether or not the request has
                // finished; the progress dialog shown by the reload stays until Volley answers.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipe.setRefreshing(false);
                    }
                }, 1000);
            }
        });
    }

    /**
     * Full unfiltered reload, called from onResume and the swipe refresh. It resets paging,
     * rebuilds the layout manager, list and adapter from page 1, and on success installs the
     * scroll listener that fetches further pages.
     */
    private void getListMyKaizens() {
        // Paging restarts here: the URL below asks for page 1, and the success path moves
        // currentPage to 2.
        currentPage = PAGE_START;
        URL url = new URL();
        user = SharedPreferencesManager.getInstance(getActivity()).getUser();

        // Gives base + plantId + "?count=20&page=1". The base comes from URL.getUrlMyKaizen and is
        // joined to the plant id with no separator added here.
        final String urlMyKaizen = url.getUrlMyKaizen() + user.getSelectedPlantId() + "?count=" + COUNT_ITEM +
                "&page=" + currentPage;


        // Listeners from earlier loads are removed so only the one added after this response is
        // active; otherwise an old filtered listener could keep asking for date-filtered pages
        // into this unfiltered list.
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_mykaizen);
        recyclerView.clearOnScrollListeners();

        // A new LinearLayoutManager on each reload starts the list at the top again; fixed size
        // tells RecyclerView that item changes do not resize the view itself.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);


        // This local shadows the filter Dialog field; both callbacks below dismiss this progress
        // dialog, not the filter dialog.
        final ProgressDialog dialog = new ProgressDialog(getContext());
        dialog.setMessage("Please wait");
        dialog.show();

        // Cleared before the request goes out, so earlier items are dropped even if the request
        // later fails.
        arrayListMyKaizens.clear();

        // GET request whose listener and error listener both run on the main thread, so views can
        // be changed directly inside them.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, urlMyKaizen, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed before parsing so a parse failure cannot leave the progress dialog on
                // screen.
                dialog.dismiss();
                try {
                    JSONObject obj = new JSONObject(response);
                    // Any value of success other than the text "true" counts as a failed load and
                    // shows the empty image.
                    if (obj.getString("success").equals("true")) {
                        // A null data field is handled like an empty result and also shows
                        // img_empty.
                        if (!obj.isNull("data")) {
                            // data is read as text and parsed again as an array. A missing
                            // success, data or item field throws JSONException, which this method
                            // only prints.
                            JSONArray listItem = new JSONArray(obj.getString("data"));
                            String updatedAt = "";


                            // Each item becomes one MyKaizens. The item-level statuses set
                            // starting values that the step loop below may overwrite.
                            for (int a = 0; a < listItem.length(); a++) {
                                JSONObject json_data = listItem.getJSONObject(a);
                                JSONObject themeObjectForID = new JSONObject(json_data.getString("theme"));
                                int latest = 0;
                                int statusAllStages = 0;
                                int statusEachStep = 0;
                                // Overall status only counts once all three reviewers have a status
                                if (json_data.getInt("status_advisor") != 0 && json_data.getInt("status_facilitator") != 0 && json_data.getInt("status_performance_manager") != 0) {
                                    // Checks run in the order 3, then 2, then all 1. Statuses 1,
                                    // 2, 1 give 2 for both values; 1, 1, 4 match none of them, so
                                    // both become 0.
                                    if (json_data.getInt("status_advisor") == 3 || json_data.getInt("status_facilitator") == 3 || json_data.getInt("status_performance_manager") == 3) {
                                        statusAllStages = 3;
                                        statusEachStep = 3;
                                    } else if (json_data.getInt("status_advisor") == 2 || json_data.getInt("status_facilitator") == 2 || json_data.getInt("status_performance_manager") == 2) {
                                        statusAllStages = 2;
                                        statusEachStep = 2;
                                    } else if (json_data.getInt("status_advisor") == 1 && json_data.getInt("status_facilitator") == 1 && json_data.getInt("status_performance_manager") == 1) {
                                        statusAllStages = 1;
                                        statusEachStep = 1;
                                    } else {
                                        statusAllStages = 0;
                                        statusEachStep = 0;
                                    }
                                } else {
                                    statusAllStages = 0;
                                    statusEachStep = 0;
                                }

                                // steps is read as a string and parsed again, so it must hold a
                                // JSON array.
                                JSONArray stepsArray = new JSONArray(json_data.getString("steps"));
                                // point sums, over steps that carry data, the integer average of
                                // the three reviewer points.
                                int point = 0;
                                int max = 0;
                                boolean remain = false;

                                // Steps whose data is missing or null add nothing to point or max
                                // and leave the statuses as they were.
                                for (int b = 0; b < stepsArray.length(); b++) {
                                    JSONObject stepElements = new JSONObject(stepsArray.getString(b));
                                        if (stepElements.has("data") && !stepElements.isNull("data")) {
                                                JSONObject dataElements = new JSONObject(stepElements.getString("data"));
                                                // Integer division truncates per step: points 4, 5
                                                // and 5 give 14 / 3 = 4, and two such steps give
                                                // point 8.
                                                point += (dataElements.getInt("point_advisor") + dataElements.getInt("point_facilitator") + dataElements.getInt("point_performance_manager")) / 3;
                                                // remain is overwritten on every step with data, so
                                                // it reflects only the last such step: true just
                                                // when none of its three points is 0 or 1. Points 2,
                                                // 3, 4 give true; 2, 1, 4 give false.
                                                if((dataElements.getDouble("point_advisor") == 0) || (dataElements.getDouble("point_facilitator") == 0) || (dataElements.getDouble("point_performance_manager") == 0) || (dataElements.getDouble("point_advisor") == 1) || (dataElements.getDouble("point_facilitator") == 1) || (dataElements.getDouble("point_performance_manager") == 1)){
                                                    remain = false;
                                                } else {
                                                    remain = true;
                                                }
                                                updatedAt = dataElements.getString("updated_at");
                                            // max counts steps that carry data, not the length of
                                            // steps.
                                            max++;

                                            // Step statuses overwrite the item-level ones, and a
                                            // later step overwrites an earlier one, so the values
                                            // passed on come from the last step with data.
                                            if (dataElements.getInt("status_advisor") != 0 && dataElements.getInt("status_facilitator") != 0 && dataElements.getInt("status_performance_manager") != 0) {
                                                 // A step with statuses 2, 1, 1 has no 3, so the
                                                 // any-2 branch below sets statusEachStep to 2 and
                                                 // resets statusAllStages to 0.
                                                 if (dataElements.getInt("status_advisor") == 3 || dataElements.getInt("status_facilitator") == 3 || dataElements.getInt("status_performance_manager") == 3) {
                                                    statusAllStages = 3;
                                                    statusEachStep = 3;
                                                } else if (dataElements.getInt("status_advisor") == 0 && dataElements.getInt("status_facilitator") == 0 && dataElements.getInt("status_performance_manager") == 0) {
                                                    statusAllStages = 0;
                                                    statusEachStep = 0;
                                                } else if (dataElements.getInt("status_advisor") == 2 || dataElements.getInt("status_facilitator") == 2 || dataElements.getInt("status_performance_manager") == 2) {
                                                     statusAllStages = 0;
                                                     statusEachStep = 2;
                                                } else if (dataElements.getInt("status_advisor") == 1 && dataElements.getInt("status_facilitator") == 1 && dataElements.getInt("status_performance_manager") == 1) {
                                                     // Only an all-1 step at the last index of steps sets
                                                     // statusAllStages and latest to 1. An all-1 step
                                                     // earlier in the array just sets statusEachStep to 1
                                                     // and keeps statusAllStages as it was.
                                                     if (b == stepsArray.length() - 1) {
                                                         statusAllStages = 1;
                                                         latest = 1;
                                                    }
                                                    statusEachStep = 1;
                                                } else if (dataElements.getInt("status_advisor") == 0 || dataElements.getInt("status_facilitator") == 0 || dataElements.getInt("status_performance_manager") == 0) {
                                                    statusEachStep = 4;
                                                }

                                            } else {
                                                // Any reviewer status of 0 on a step gives
                                                // statusEachStep 4 and keeps statusAllStages. Item
                                                // statuses 1, 1, 1 followed by one step with 1, 0, 0
                                                // end as statusAllStages 1 and statusEachStep 4.
                                                statusEachStep = 4;
                                            }



                                        }


                                }

                                if (updatedAt.equals("")) {
                                    updatedAt = json_data.getString("updated_at");
                                }

                                // Argument order must match the MyKaizens constructor: item id,
                                // theme id, name, both statuses, max, latest, point, created_at,
                                // updated_at, and remain as 1 or 0.
                                MyKaizens mydata = new MyKaizens(
                                        json_data.getInt("id"),
                                        themeObjectForID.getInt("id"),
                                        json_data.getString("name"),
                                        statusAllStages,
                                        statusEachStep,
                                        max,
                                        latest,
                                        point,
                                        json_data.getString("created_at"),
                                        json_data.getString("updated_at"),
                                        remain ? 1 : 0
                                );

                                arrayListMyKaizens.add(mydata);
                            }

                            // A new adapter replaces any earlier one, so search filtering and
                            // later page appends act on this load's data.
                            adapter = new MyKaizenAdapter(arrayListMyKaizens, recyclerView.getContext().getApplicationContext(), 0);
                            recyclerView.setAdapter(adapter);
                            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                @Override
                                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                                    Log.d("state", String.valueOf(newState));
                                    int idle_id = RecyclerView.SCROLL_STATE_IDLE;
                                    Log.d("idle_id", String.valueOf(idle_id));
                                    super.onScrollStateChanged(recyclerView, newState);

                                    // canScrollVertically(1) is false once the list is at its
                                    // bottom; also requiring SCROLL_STATE_IDLE makes loadMore fire
                                    // when scrolling stops there rather than on every scroll
                                    // event.
                                    if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                                        loadMore();
                                    }
                                }
                            });

                            // A successful page with zero items shows the empty image instead of
                            // the list.
                            if (adapter.getItemCount() == 0) {
                                img_empty.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            } else {
                                img_empty.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }

                            // Advanced only after a successful parse, so the next bottom-of-list
                            // scroll asks for page 2.
                            currentPage++;

                        } else {
                            img_empty.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }

                    } else {
                        img_empty.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    // Only printed: the progress dialog was already dismissed, and the visibility
                    // of the list and empty image is left as it was.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                Toast.makeText(getContext(), "Server did not respond", Toast.LENGTH_SHORT).show();
                // On a network or HTTP error the list is hidden and the empty image is shown with
                // a toast.
                img_empty.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // Built when Volley prepares the request, using the user field as it is at that
                // moment, normally the one loaded at the top of this method.
                headers.put("Authorization", "Bearer " + user.getToken());
                return headers;
            }
        };
        // Every call shares the fragment's single RequestQueue.
        getRequestQueue().add(stringRequest);

    }

    /**
     * Fetches currentPage without a date range and appends it. Unlike the full load it leaves the
     * list, layout manager and scroll listener alone, and it needs adapter to be set already.
     */
    private void loadMore() {
        URL url = new URL();
        user = SharedPreferencesManager.getInstance(getActivity()).getUser();

        // Same URL shape as the full load, but with the current page, for example page=2 right
        // after the first load.
        final String urlMyKaizen = url.getUrlMyKaizen() + user.getSelectedPlantId() + "?count=" + COUNT_ITEM +
                "&page=" + currentPage;

        final ProgressDialog dialog = new ProgressDialog(getContext());
        dialog.setMessage("Please wait");
        dialog.show();

        // Items are gathered in temp and handed to adapter.addAll in one call once the whole page
        // is parsed; a JSONException midway drops the page and leaves currentPage unchanged.
        final ArrayList<MyKaizens> temp = new ArrayList<>();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, urlMyKaizen, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                try {
                    JSONObject obj = new JSONObject(response);
                    // A success other than "true" or a null data changes nothing and keeps
                    // currentPage, so the next scroll to the bottom asks for the same page again.
                    if (obj.getString("success").equals("true")) {
                        if (!obj.isNull("data")) {
                            JSONArray listItem = new JSONArray(obj.getString("data"));
                            String updatedAt = "";

                            // Parsing repeats getListMyKaizens item for item, so a change to the
                            // status, point or remain rules has to be made in all four copies.
                            for (int a = 0; a < listItem.length(); a++) {
                                JSONObject json_data = listItem.getJSONObject(a);
                                JSONObject themeObjectForID = new JSONObject(json_data.getString("theme"));
                                int latest = 0;
                                int statusAllStages = 0;
                                int statusEachStep = 0;
                                // Same item-level precedence as in the full load: any 3 first,
                                // then any 2, then all 1, otherwise 0.
                                if (json_data.getInt("status_advisor") != 0 && json_data.getInt("status_facilitator") != 0 && json_data.getInt("status_performance_manager") != 0) {
                                    if (json_data.getInt("status_advisor") == 3 || json_data.getInt("status_facilitator") == 3 || json_data.getInt("status_performance_manager") == 3) {
                                        statusAllStages = 3;
                                        statusEachStep = 3;
                                    } else if (json_data.getInt("status_advisor") == 2 || json_data.getInt("status_facilitator") == 2 || json_data.getInt("status_performance_manager") == 2) {
                                        statusAllStages = 2;
                                        statusEachStep = 2;
                                    } else if (json_data.getInt("status_advisor") == 1 && json_data.getInt("status_facilitator") == 1 && json_data.getInt("status_performance_manager") == 1) {
                                        statusAllStages = 1;
                                        statusEachStep = 1;
                                    } else {
                                        statusAllStages = 0;
                                        statusEachStep = 0;
                                    }
                                } else {
                                    statusAllStages = 0;
                                    statusEachStep = 0;
                                }

                                JSONArray stepsArray = new JSONArray(json_data.getString("steps"));
                                int max = 0;
                                int point = 0;
                                boolean remain = false;

                                for (int b = 0; b < stepsArray.length(); b++) {
                                    JSONObject stepElements = new JSONObject(stepsArray.getString(b));
                                    if (stepElements.has("data") && !stepElements.isNull("data")) {
                                        JSONObject dataElements = new JSONObject(stepElements.getString("data"));
                                        // Same truncating per-step average as the full load:
                                        // points 3, 3 and 4 add 10 / 3 = 3.
                                        point += (dataElements.getInt("point_advisor") + dataElements.getInt("point_facilitator") + dataElements.getInt("point_performance_manager")) / 3;
                                        if ((dataElements.getDouble("point_advisor") == 0) || (dataElements.getDouble("point_facilitator") == 0) || (dataElements.getDouble("point_performance_manager") == 0) || (dataElements.getDouble("point_advisor") == 1) || (dataElements.getDouble("point_facilitator") == 1) || (dataElements.getDouble("point_performance_manager") == 1)) {
                                            remain = false;
                                        } else {
                                            remain = true;
                                        }
                                        updatedAt = dataElements.getString("updated_at");
                                        max++;

                                        if (dataElements.getInt("status_advisor") != 0 && dataElements.getInt("status_facilitator") != 0 && dataElements.getInt("status_performance_manager") != 0) {
                                            if (dataElements.getInt("status_advisor") == 3 || dataElements.getInt("status_facilitator") == 3 || dataElements.getInt("status_performance_manager") == 3) {
                                                statusAllStages = 3;
                                                statusEachStep = 3;
                                            } else if (dataElements.getInt("status_advisor") == 0 && dataElements.getInt("status_facilitator") == 0 && dataElements.getInt("status_performance_manager") == 0) {
                                                statusAllStages = 0;
                                                statusEachStep = 0;
                                            } else if (dataElements.getInt("status_advisor") == 2 || dataElements.getInt("status_facilitator") == 2 || dataElements.getInt("status_performance_manager") == 2) {
                                                statusAllStages = 0;
                                                statusEachStep = 2;
                                            } else if (dataElements.getInt("status_advisor") == 1 && dataElements.getInt("status_facilitator") == 1 && dataElements.getInt("status_performance_manager") == 1) {
                                                // As in the full load, only an all-1 step at the
                                                // last index of steps marks the item with
                                                // statusAllStages 1 and latest 1.
                                                if (b == stepsArray.length() - 1) {
                                                    statusAllStages = 1;
                                                    latest = 1;
                                                }
                                                statusEachStep = 1;
                                            } else if (dataElements.getInt("status_advisor") == 0 || dataElements.getInt("status_facilitator") == 0 || dataElements.getInt("status_performance_manager") == 0) {
                                                statusEachStep = 4;
                                            }

                                        } else {
                                            statusEachStep = 4;
                                        }


                                    }

                                }

                                if (updatedAt.equals("")) {
                                    updatedAt = json_data.getString("updated_at");
                                }

                                MyKaizens mydata = new MyKaizens(
                                        json_data.getInt("id"),
                                        themeObjectForID.getInt("id"),
                                        json_data.getString("name"),
                                        statusAllStages,
                                        statusEachStep,
                                        max,
                                        latest,
                                        point,
                                        json_data.getString("created_at"),
                                        json_data.getString("updated_at"),
                                        remain ? 1 : 0
                                );

                                Log.d("name", mydata.getTeam_name());

                                temp.add(mydata);
                            }

                            // An empty page hands an empty temp to addAll and still advances
                            // currentPage, so the following scroll asks for the page after it.
                            adapter.addAll(temp);

                            currentPage++;
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                // A failed next page hides the whole list, including pages already loaded, until a
                // later full load succeeds and makes it visible again.
                Toast.makeText(getContext(), "Server did not respond", Toast.LENGTH_SHORT).show();
                img_empty.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                final Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + user.getToken());
                return headers;
            }
        };
        getRequestQueue().add(stringRequest);
    }

    /**
     * Filtered counterpart of loadMore. date_start and date_end are the values captured by the
     * scroll listener of the last filtered load and are sent with every later page.
     */
    private void loadMoreFiltered(final String date_start, final String date_end) {
        URL url = new URL();
        user = SharedPreferencesManager.getInstance(getActivity()).getUser();

        // The dates are appended as given with no URL encoding; the filter dialog writes them only
        // as yyyy-MM-dd text.
        final String urlMyKaizen = url.getUrlMyKaizen() + user.getSelectedPlantId() + "?date_start=" + date_start + "&date_end=" + date_end + "&count=" + COUNT_ITEM +
                "&page=" + currentPage;


        final ProgressDialog dialog = new ProgressDialog(getContext());
        dialog.setMessage("Please wait");
        dialog.show();

        // Collects this page before the single addAll call below, so a parse error midway adds
        // nothing.
        final ArrayList<MyKaizens> temp = new ArrayList<>();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, urlMyKaizen, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getString("success").equals("true")) {
                        if (!obj.isNull("data")) {
                            JSONArray listItem = new JSONArray(obj.getString("data"));
                            String updatedAt = "";

                            // Same item and step rules as the other three parsers, including the
                            // truncating point average and the last-step remain value.
                            for (int a = 0; a < listItem.length(); a++) {
                                JSONObject json_data = listItem.getJSONObject(a);
                                JSONObject themeObjectForID = new JSONObject(json_data.getString("theme"));
                                int latest = 0;
                                int statusAllStages = 0;
                                int statusEachStep = 0;
                                if (json_data.getInt("status_advisor") != 0 && json_data.getInt("status_facilitator") != 0 && json_data.getInt("status_performance_manager") != 0) {
                                    if (json_data.getInt("status_advisor") == 3 || json_data.getInt("status_facilitator") == 3 || json_data.getInt("status_performance_manager") == 3) {
                                        statusAllStages = 3;
                                        statusEachStep = 3;
                                    } else if (json_data.getInt("status_advisor") == 2 || json_data.getInt("status_facilitator") == 2 || json_data.getInt("status_performance_manager") == 2) {
                                        statusAllStages = 2;
                                        statusEachStep = 2;
                                    } else if (json_data.getInt("status_advisor") == 1 && json_data.getInt("status_facilitator") == 1 && json_data.getInt("status_performance_manager") == 1) {
                                        statusAllStages = 1;
                                        statusEachStep = 1;
                                    } else {
                                        statusAllStages = 0;
                                        statusEachStep = 0;
                                    }
                                } else {
                                    statusAllStages = 0;
                                    statusEachStep = 0;
                                }

                                JSONArray stepsArray = new JSONArray(json_data.getString("steps"));
                                int max = 0;
                                int point = 0;
                                boolean remain = false;

                                for (int b = 0; b < stepsArray.length(); b++) {
                                    JSONObject stepElements = new JSONObject(stepsArray.getString(b));
                                    if (stepElements.has("data") && !stepElements.isNull("data")) {
                                        JSONObject dataElements = new JSONObject(stepElements.getString("data"));
                                        // For points 5, 5 and 5 this adds 15 / 3 = 5 to point;
                                        // steps without data add nothing.
                                        point += (dataElements.getInt("point_advisor") + dataElements.getInt("point_facilitator") + dataElements.getInt("point_performance_manager")) / 3;
                                        if ((dataElements.getDouble("point_advisor") == 0) || (dataElements.getDouble("point_facilitator") == 0) || (dataElements.getDouble("point_performance_manager") == 0) || (dataElements.getDouble("point_advisor") == 1) || (dataElements.getDouble("point_facilitator") == 1) || (dataElements.getDouble("point_performance_manager") == 1)) {
                                            remain = false;
                                        } else {
                                            remain = true;
                                        }
                                        updatedAt = dataElements.getString("updated_at");
                                        max++;

                                        if (dataElements.getInt("status_advisor") != 0 && dataElements.getInt("status_facilitator") != 0 && dataElements.getInt("status_performance_manager") != 0) {
                                            if (dataElements.getInt("status_advisor") == 3 || dataElements.getInt("status_facilitator") == 3 || dataElements.getInt("status_performance_manager") == 3) {
                                                statusAllStages = 3;
                                                statusEachStep = 3;
                                            } else if (dataElements.getInt("status_advisor") == 0 && dataElements.getInt("status_facilitator") == 0 && dataElements.getInt("status_performance_manager") == 0) {
                                                statusAllStages = 0;
                                                statusEachStep = 0;
                                            } else if (dataElements.getInt("status_advisor") == 2 || dataElements.getInt("status_facilitator") == 2 || dataElements.getInt("status_performance_manager") == 2) {
                                                statusAllStages = 0;
                                                statusEachStep = 2;
                                            } else if (dataElements.getInt("status_advisor") == 1 && dataElements.getInt("status_facilitator") == 1 && dataElements.getInt("status_performance_manager") == 1) {
                                                if (b == stepsArray.length() - 1) {
                                                    statusAllStages = 1;
                                                    latest = 1;
                                                }
                                                statusEachStep = 1;
                                            } else if (dataElements.getInt("status_advisor") == 0 || dataElements.getInt("status_facilitator") == 0 || dataElements.getInt("status_performance_manager") == 0) {
                                                statusEachStep = 4;
                                            }

                                        } else {
                                            statusEachStep = 4;
                                        }


                                    }

                                }

                                if (updatedAt.equals("")) {
                                    updatedAt = json_data.getString("updated_at");
                                }

                                MyKaizens mydata = new MyKaizens(
                                        json_data.getInt("id"),
                                        themeObjectForID.getInt("id"),
                                        json_data.getString("name"),
                                        statusAllStages,
                                        statusEachStep,
                                        max,
                                        latest,
                                        point,
                                        json_data.getString("created_at"),
                                        json_data.getString("updated_at"),
                                        remain ? 1 : 0
                                );

                                temp.add(mydata);
                            }

                            // Appends the page and advances currentPage. The error path below
                            // hides the list and shows a toast, as loadMore does.
                            adapter.addAll(temp);
                            currentPage++;
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                Toast.makeText(getContext(), "Server did not respond", Toast.LENGTH_SHORT).show();
                img_empty.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                final Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + user.getToken());
                return headers;
            }
        };
        getRequestQueue().add(stringRequest);
    }

    /**
     * Full reload for a date range chosen in openFilter. It resets paging and clears the list; on
     * success it builds a new adapter whose scroll listener calls loadMoreFiltered with the same
     * dates.
     */
    private void getListMyKaizensFiltered(final String date_start, final String date_end) {
        URL url = new URL();


        // Paging restarts for each new range, so switching ranges never continues the previous
        // range's page count.
        currentPage = PAGE_START;
        user = SharedPreferencesManager.getInstance(getActivity()).getUser();


        // Builds base + plantId + "?date_start=…&date_end=…&count=20&page=1"; both dates can be
        // the same text when only one field was filled.
        final String urlMyKaizen = url.getUrlMyKaizen() + user.getSelectedPlantId() + "?date_start=" + date_start + "&date_end=" + date_end + "&count=" + COUNT_ITEM +
                "&page=" + currentPage;

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_mykaizen);
        // Removing the old listeners stops the unfiltered loadMore, or a listener holding an
        // earlier range, from firing on this list.
        recyclerView.clearOnScrollListeners();

        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);


        final ProgressDialog dialog = new ProgressDialog(getContext());
        dialog.setMessage("Please wait");
        dialog.show();

        // Clearing before the request means earlier items are gone even if this request fails.
        arrayListMyKaizens.clear();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, urlMyKaizen, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getString("success").equals("true")) {
                        if (!obj.isNull("data")) {
                            JSONArray listItem = new JSONArray(obj.getString("data"));
                            String updatedAt = "";

                            for (int a = 0; a < listItem.length(); a++) {
                                JSONObject json_data = listItem.getJSONObject(a);
                                JSONObject themeObjectForID = new JSONObject(json_data.getString("theme"));
                                int latest = 0;
                                int statusAllStages = 0;
                                int statusEachStep = 0;
                                // Item-level statuses follow the same any-3, any-2, all-1 order as
                                // the unfiltered load.
                                if (json_data.getInt("status_advisor") != 0 && json_data.getInt("status_facilitator") != 0 && json_data.getInt("status_performance_manager") != 0) {
                                    if (json_data.getInt("status_advisor") == 3 || json_data.getInt("status_facilitator") == 3 || json_data.getInt("status_performance_manager") == 3) {
                                        statusAllStages = 3;
                                        statusEachStep = 3;
                                    } else if (json_data.getInt("status_advisor") == 2 || json_data.getInt("status_facilitator") == 2 || json_data.getInt("status_performance_manager") == 2) {
                                        statusAllStages = 2;
                                        statusEachStep = 2;
                                    } else if (json_data.getInt("status_advisor") == 1 && json_data.getInt("status_facilitator") == 1 && json_data.getInt("status_performance_manager") == 1) {
                                        statusAllStages = 1;
                                        statusEachStep = 1;
                                    } else {
                                        statusAllStages = 0;
                                        statusEachStep = 0;
                                    }
                                } else {
                                    statusAllStages = 0;
                                    statusEachStep = 0;
                                }

                                JSONArray stepsArray = new JSONArray(json_data.getString("steps"));
                                int max = 0;
                                int point = 0;
                                boolean remain = false;

                                for (int b = 0; b < stepsArray.length(); b++) {
                                    JSONObject stepElements = new JSONObject(stepsArray.getString(b));
                                    if (stepElements.has("data") && !stepElements.isNull("data")) {
                                        JSONObject dataElements = new JSONObject(stepElements.getString("data"));
                                        // Per-step contribution is the truncated average of the
                                        // three points; points 1, 1 and 2 add 4 / 3 = 1.
                                        point += (dataElements.getInt("point_advisor") + dataElements.getInt("point_facilitator") + dataElements.getInt("point_performance_manager")) / 3;
                                        if ((dataElements.getDouble("point_advisor") == 0) || (dataElements.getDouble("point_facilitator") == 0) || (dataElements.getDouble("point_performance_manager") == 0) || (dataElements.getDouble("point_advisor") == 1) || (dataElements.getDouble("point_facilitator") == 1) || (dataElements.getDouble("point_performance_manager") == 1)) {
                                            remain = false;
                                        } else {
                                            remain = true;
                                        }
                                        updatedAt = dataElements.getString("updated_at");
                                        max++;

                                        if (dataElements.getInt("status_advisor") != 0 && dataElements.getInt("status_facilitator") != 0 && dataElements.getInt("status_performance_manager") != 0) {
                                            if (dataElements.getInt("status_advisor") == 3 || dataElements.getInt("status_facilitator") == 3 || dataElements.getInt("status_performance_manager") == 3) {
                                                statusAllStages = 3;
                                                statusEachStep = 3;
                                            } else if (dataElements.getInt("status_advisor") == 0 && dataElements.getInt("status_facilitator") == 0 && dataElements.getInt("status_performance_manager") == 0) {
                                                statusAllStages = 0;
                                                statusEachStep = 0;
                                            } else if (dataElements.getInt("status_advisor") == 2 || dataElements.getInt("status_facilitator") == 2 || dataElements.getInt("status_performance_manager") == 2) {
                                                statusAllStages = 0;
                                                statusEachStep = 2;
                                            } else if (dataElements.getInt("status_advisor") == 1 && dataElements.getInt("status_facilitator") == 1 && dataElements.getInt("status_performance_manager") == 1) {
                                                // An all-1 step at the last index is the only case
                                                // that sets latest to 1 for the item.
                                                if (b == stepsArray.length() - 1) {
                                                    statusAllStages = 1;
                                                    latest = 1;
                                                }
                                                statusEachStep = 1;
                                            } else if (dataElements.getInt("status_advisor") == 0 || dataElements.getInt("status_facilitator") == 0 || dataElements.getInt("status_performance_manager") == 0) {
                                                statusEachStep = 4;
                                            }

                                        } else {
                                            statusEachStep = 4;
                                        }


                                    }

                                }

                                if (updatedAt.equals("")) {
                                    updatedAt = json_data.getString("updated_at");
                                }

                                MyKaizens mydata = new MyKaizens(
                                        json_data.getInt("id"),
                                        themeObjectForID.getInt("id"),
                                        json_data.getString("name"),
                                        statusAllStages,
                                        statusEachStep,
                                        max,
                                        latest,
                                        point,
                                        json_data.getString("created_at"),
                                        json_data.getString("updated_at"),
                                        remain ? 1 : 0
                                );

                                arrayListMyKaizens.add(mydata);
                            }

                            // A new adapter over the freshly filled list; search text typed
                            // earlier is not re-applied to it here.
                            adapter = new MyKaizenAdapter(arrayListMyKaizens, recyclerView.getContext().getApplicationContext(), 0);
                            recyclerView.setAdapter(adapter);
                            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                @Override
                                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                                    super.onScrollStateChanged(recyclerView, newState);

                                    if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                                        // The dates captured here are the ones every later page
                                        // uses; a new filter swaps this listener out through
                                        // clearOnScrollListeners.
                                        loadMoreFiltered(date_start, date_end);
                                    }
                                }
                            });

                            if (adapter.getItemCount() == 0) {
                                img_empty.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            } else {
                                img_empty.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                            // Advanced only on success, so the first filtered scroll asks for page
                            // 2 of this range.
                            currentPage++;

                        } else {
                            img_empty.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }

                    } else {
                        img_empty.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);

                    }

                } catch (JSONException e) {
                    // Unlike the unfiltered load, a parse error here also shows the empty image
                    // and hides the list.
                    e.printStackTrace();
                    img_empty.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // No toast here, unlike the other three error handlers; only the empty image is
                // shown.
                dialog.dismiss();
                img_empty.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + user.getToken());
                return headers;
            }
        };
        getRequestQueue().add(stringRequest);
    }


    /**
     * Re-inflates the shared Dialog's content on each call, so the fields start empty and every
     * listener is new; nothing carries over from the previous filter.
     */
    private void openFilter() {
        dialog.setContentView(R.layout.layout_filter);
        final EditText date_start = dialog.findViewById(R.id.input_date_start);
        final EditText date_end = dialog.findViewById(R.id.input_date_end);
        ImageView img_date_start = dialog.findViewById(R.id.img_date_start);
        ImageView img_date_end = dialog.findViewById(R.id.img_date_end);
        LinearLayout layout = dialog.findViewById(R.id.layout_filter_closed);
        Button btn_filter = dialog.findViewById(R.id.btn_filter);

        // The layout's layout_filter_closed section is kept hidden on this screen.
        layout.setVisibility(View.GONE);

        img_date_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date, taken from the device clock.
                final Calendar newCalendar = Calendar.getInstance();
                datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar newDate = Calendar.getInstance();
                        // monthOfYear is 0-based like Calendar's month field, so it goes straight
                        // into set, and the formatter prints it 1-based: monthOfYear 2 with day 5
                        // gives yyyy-03-05.
                        newDate.set(year, monthOfYear, dayOfMonth);
                        date_start.setText(dateFormatter.format(newDate.getTime()));
                    }

                }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
            }
        });

        img_date_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar newCalendar = Calendar.getInstance();
                datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar newDate = Calendar.getInstance();
                        newDate.set(year, monthOfYear, dayOfMonth);
                        // Same conversion as the start field, writing into the end field.
                        date_end.setText(dateFormatter.format(newDate.getTime()));
                    }

                }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
            }
        });

        btn_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields empty shows an error on the start field and keeps the dialog open;
                // no request is made.
                if (TextUtils.isEmpty(date_start.getText()) && TextUtils.isEmpty(date_end.getText())) {
                    date_start.setError("Tanggal masih kosong");
                    date_start.requestFocus();
                } else if (!TextUtils.isEmpty(date_start.getText()) && TextUtils.isEmpty(date_end.getText())) {
                    // Only a start date sends it as both start and end, so the request covers just
                    // that one date; the next branch does the same with the end date.
                    getListMyKaizensFiltered(String.valueOf(date_start.getText()), String.valueOf(date_start.getText()));
                    dialog.dismiss();
                } else if (TextUtils.isEmpty(date_start.getText()) && !TextUtils.isEmpty(date_end.getText())) {
                    getListMyKaizensFiltered(String.valueOf(date_end.getText()), String.valueOf(date_end.getText()));
                    dialog.dismiss();
                } else if (!TextUtils.isEmpty(date_start.getText()) && !TextUtils.isEmpty(date_end.getText())) {
                    // Both dates are sent as typed; their order is not checked, so a start later
                    // than the end reaches the server unchanged.
                    getListMyKaizensFiltered(String.valueOf(date_start.getText()), String.valueOf(date_end.getText()));
                    dialog.dismiss();
                }
            }
        });

        // A transparent window background lets the layout's own background show in place of the
        // dialog's default frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        dialog.show();
    }

    public void onRefresh() {
    }

}
