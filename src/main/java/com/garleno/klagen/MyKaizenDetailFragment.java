/*
 * Shows the detail screen of one kaizen: a header built from the fragment arguments, then the
 * team, department, people, members and steps loaded from the server. onCreateView inflates the
 * layout once and runs setup, which binds views, wires the back button and swipe refresh, and
 * fills the header from the arguments. Every onResume and every swipe then calls getListData,
 * which sends an authorised GET through a lazily created Volley queue. The response handler fills
 * the views and the two shared lists, sets the status button, and counts fully approved steps.
 * Only when that count equals the number of steps does it reveal a link that hands a PDF report
 * URL to the system DownloadManager.
 */
package com.garleno.klagen;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyKaizenDetailFragment extends Fragment {

    private Button btn_status_kaizen;
    private CircleImageView img_add_pm, img_add_advisor, img_add_facilitator;
    private LinearLayout ll_kaizen_bg, ll_download_report;
    private ImageView img_back;
    /**
     * Written by setParams and by the "any approver is 1" step branch through setStatusKaizen; the
     * visible status itself lives on btn_status_kaizen.
     */
    private String status_kaizen;
    private TextView text_kaizen_theme, text_team_name, text_department, text_loi, text_nama_pm, text_nama_advisor,
            text_nama_facilitator, text_description;
    /**
     * Both lists live as long as the fragment and are refilled on each successful load, then
     * wrapped in new adapters.
     */
    private ArrayList<Member> arrayListMember = new ArrayList<>();
    private ArrayList<MyKaizenDetail> arrayListMyKaizenDetail = new ArrayList<>();
    private RecyclerView.Adapter adapter, adapterMember;
    private RecyclerView recyclerView, recyclerViewMember;
    private RecyclerView.LayoutManager layoutManager, layoutManagerMember;
    /**
     * Cached so that a second onCreateView call for the same fragment instance returns the already
     * built view without binding or wiring it again.
     */
    private View rootView;
    private SwipeRefreshLayout swipe;
    private Users user;
    /**
     * Holds the team name from the latest successful response; the report download reads it
     * through get_team_name.
     */
    private String team_name;
    /**
     * Created on first use by getRequestQueue and torn down in onDestroy.
     */
    private RequestQueue requestQueue;

    @Nullable
    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // setup runs only when the view is built for the first time, so listeners and the header
        // are set once per fragment instance.
        if (rootView == null) {

            rootView = inflater.inflate(R.layout.mykaizen_detail, container, false);

            setup();
        }

        return rootView;

    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on every resume, including the first one after creation, so returning to the
        // screen always fetches fresh data and shows a progress dialog.
        getListData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the queue halts its dispatchers; nulling it lets a later getRequestQueue call
        // build a fresh one instead of reusing a stopped queue.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
    }

    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // Built on the application context so the queue does not keep a reference to the
            // hosting activity.
            requestQueue = Volley.newRequestQueue(getContext().getApplicationContext());
        }
        return requestQueue;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void setup() {
        setParams();
        setOnClick();
        retrieveData();
    }

    private void setParams() {

        status_kaizen = "";

        img_back = (ImageView) rootView.findViewById(R.id.img_back);

        ll_kaizen_bg = (LinearLayout) rootView.findViewById(R.id.ll_kaizen_bg);
        text_kaizen_theme = (TextView) rootView.findViewById(R.id.text_kaizen_theme);
        text_team_name = (TextView) rootView.findViewById(R.id.text_team_name);
        btn_status_kaizen = (Button) rootView.findViewById(R.id.btn_status_kaizen);

        text_department = (TextView) rootView.findViewById(R.id.text_department);
        text_loi = (TextView) rootView.findViewById(R.id.text_loi);

        text_description = (TextView) rootView.findViewById(R.id.text_description);

        img_add_pm = (CircleImageView) rootView.findViewById(R.id.img_add_pm);
        img_add_advisor = (CircleImageView) rootView.findViewById(R.id.img_add_advisor);
        img_add_facilitator = (CircleImageView) rootView.findViewById(R.id.img_add_facilitator);

        text_nama_pm = (TextView) rootView.findViewById(R.id.text_nama_pm);
        text_nama_advisor = (TextView) rootView.findViewById(R.id.text_nama_advisor);
        text_nama_facilitator = (TextView) rootView.findViewById(R.id.text_nama_facilitator);
        // Selecting the name views is what lets a TextView set to marquee scroll long names.
        text_nama_pm.setSelected(true);
        text_nama_advisor.setSelected(true);
        text_nama_facilitator.setSelected(true);

        ll_download_report = (LinearLayout) rootView.findViewById(R.id.ll_download_report);
        // Hidden from the start; only a response in which every step counts as done makes it
        // visible, and nothing here hides it again on later loads.
        ll_download_report.setVisibility(View.GONE);

        swipe = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe);
    }

    private void setOnClick() {

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((MyKaizenActivity) getActivity()).back();
            }
        });

        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is cleared after a fixed 1000 ms whether or not the request has
                // finished; the progress dialog from getListData covers the actual wait.
                getListData();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipe.setRefreshing(false);
                    }
                }, 1000);
            }
        });
    }

    private void set_team_name(String team_name) {
        this.team_name = team_name;
    }

    private String get_team_name() {
        return this.team_name;
    }

    private void getListData() {

        URL url = new URL();

        // Bundle.getInt returns 0 when "id_kaizen" is absent, which would request kaizen 0.
        final int id_kaizen = getArguments().getInt("id_kaizen");

        // Base address that each avatar file name from the response is appended to.
        String urlImageProfile = url.getUrlFiles();


        final ProgressDialog loading = new ProgressDialog(getContext());
        loading.setMessage("Please wait");
        loading.show();


        // Read before the request is queued so that getHeaders, which runs later on Volley's
        // thread, finds the user and token in place.
        user = SharedPreferencesManager.getInstance(getActivity()).getUser();

        recyclerViewMember = (RecyclerView) rootView.findViewById(R.id.rv_member_list);
        recyclerViewMember.setHasFixedSize(true);
        // Members scroll horizontally while steps use the default vertical list; both layout
        // managers are rebuilt on each load.
        layoutManagerMember = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerViewMember.setLayoutManager(layoutManagerMember);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_mykaizen_detail);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);



        // The kaizen id is appended directly to the base path from URL.getUrlKaizen, e.g. a base
        // ending in "/kaizen/" with id 42 yields ".../kaizen/42".
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.getUrlKaizen()+String.valueOf(id_kaizen),
                new Response.Listener<String>() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onResponse(String response) {
                        //hiding the progressbar after completion
                        loading.dismiss();
                        // Checked after dismissing the dialog so the dialog always closes, but
                        // before any view or resource access, which would fail once the fragment
                        // is detached.
                        if (getActivity() == null) return;
                        try {
                            JSONObject obj = new JSONObject(response);

                            // Compared as a string: JSONObject.getString turns a boolean true into
                            // "true", so both a boolean and a string value pass.
                            if (obj.getString("success").equals("true")) {
                                // Both lists are emptied when the reply arrives, so repeated or
                                // overlapping loads from resume or swipe do not duplicate members
                                // or steps.
                                arrayListMember.clear();
                                arrayListMyKaizenDetail.clear();
                                Drawable img;
                                // Each nested value is read with getString and parsed again; this
                                // accepts a real nested object as well as one encoded as a JSON
                                // string, since getString returns the object's text.
                                org.json.JSONObject dataArr = new JSONObject(obj.getString("data"));


                                    Log.d("data", String.valueOf(dataArr));

                                    JSONObject theme = new JSONObject(dataArr.getString("theme"));
                                    JSONObject department = new JSONObject(dataArr.getString("department"));
                                    JSONObject line_of_improvement = new JSONObject(dataArr.getString("line_of_improvement"));
                                    JSONArray dataArrSteps = new JSONArray(dataArr.getString("steps"));
                                    JSONArray dataArrMembers = new JSONArray(dataArr.getString("members"));
                                    JSONObject dataArrPerformance_manager = new JSONObject(dataArr.getString("performance_manager"));
                                    JSONObject dataArrAdvisor = new JSONObject(dataArr.getString("advisor"));
                                    JSONObject dataArrFacilitator = new JSONObject(dataArr.getString("facilitator"));

                                    set_team_name(dataArr.getString("name"));
                                    text_description.setText(dataArr.getString("description"));
                                    text_department.setText(department.getString("name"));
                                    text_loi.setText(line_of_improvement.getString("name"));
                                    // Picasso loads each avatar asynchronously into its circle
                                    // view; the URL is the files base plus the avatar value.
                                    Picasso.get().load(urlImageProfile + dataArrPerformance_manager.getString("avatar")).into(img_add_pm);
                                    Picasso.get().load(urlImageProfile + dataArrAdvisor.getString("avatar")).into(img_add_advisor);
                                    Picasso.get().load(urlImageProfile + dataArrFacilitator.getString("avatar")).into(img_add_facilitator);
                                    text_nama_pm.setText(dataArrPerformance_manager.getString("name"));
                                    text_nama_advisor.setText(dataArrAdvisor.getString("name"));
                                    text_nama_facilitator.setText(dataArrFacilitator.getString("name"));


                                    // Each member object needs id, name and avatar; a missing key
                                    // throws JSONException, which aborts the whole response and
                                    // shows the error toast.
                                    for (int i = 0; i < dataArrMembers.length(); i++) {

                                        JSONObject dataMember = new JSONObject(dataArrMembers.getString(i));

                                        Member member = new Member(dataMember.getInt("id"), dataMember.getString("name"), dataMember.getString("avatar"));

                                        arrayListMember.add(member);
                                    }



                                    // Kaizen-level status first: any 0 gives On Going, otherwise
                                    // any 3 gives Rejected, otherwise On Going. A 0 wins over a 3,
                                    // so advisor 3 with facilitator 0 still shows On Going. The
                                    // step loop below may overwrite this label.
                                    if (dataArr.getInt("status_advisor") == 0 || dataArr.getInt("status_facilitator") == 0 || dataArr.getInt("status_performance_manager") == 0 ) {
                                        img = getResources().getDrawable(R.drawable.sync_white);
                                        btn_status_kaizen.setText("On Going");
                                        btn_status_kaizen.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
                                        btn_status_kaizen.setBackground(getContext().getResources().getDrawable(R.drawable.button2_yellow));
                                    } else if (dataArr.getInt("status_advisor") == 3 || dataArr.getInt("status_facilitator") == 3 || dataArr.getInt("status_performance_manager") == 3) {
                                        img = getResources().getDrawable(R.drawable.reject);
                                        btn_status_kaizen.setText("Rejected");
                                        btn_status_kaizen.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
                                        btn_status_kaizen.setBackground(getContext().getResources().getDrawable(R.drawable.button2_red));
                                    }else{
                                        img = getResources().getDrawable(R.drawable.sync_white);
                                        btn_status_kaizen.setText("On Going");
                                        btn_status_kaizen.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
                                        btn_status_kaizen.setBackground(getContext().getResources().getDrawable(R.drawable.button2_yellow));
                                    }

                                    // steps_number counts every step, with or without data, while
                                    // steps_done only grows for steps whose three statuses are all
                                    // 1.
                                    int steps_number = dataArrSteps.length();
                                    int steps_done = 0;

                                    for (int j = 0; j < dataArrSteps.length(); j++) {
                                        JSONObject step = new JSONObject(dataArrSteps.getString(j));

                                        // Steps with no "data" key or a JSON null there take the
                                        // else branch and get placeholder values.
                                        if(step.has("data") && step.isNull("data") == false) {

                                            JSONObject dataStep = new JSONObject(step.getString("data"));
                                            Log.d("data step : ", dataStep.getString("id"));

                                            // The literal 1 here and 0 in the placeholder
                                            // constructor below mark whether the step carried
                                            // data; the remaining arguments are the kaizen, theme,
                                            // step and step-data ids, kaizen and step statuses,
                                            // and per-role points.
                                            MyKaizenDetail myKaizenDetail = new MyKaizenDetail(dataArr.getInt("id"), theme.getInt("id"), step.getInt("id"), dataStep.getInt("id"), dataArr.getInt("status_advisor"), dataArr.getInt("status_facilitator"), dataArr.getInt("status_performance_manager"), step.getString("title"), step.getString("name"), dataStep.getInt("status_advisor"), dataStep.getInt("status_facilitator"), dataStep.getInt("status_performance_manager"), 1, dataStep.getInt("point_advisor"), dataStep.getInt("point_facilitator"), dataStep.getInt("point_performance_manager"));

                                            arrayListMyKaizenDetail.add(myKaizenDetail);
                                            // Each step with data overwrites the status button, so
                                            // the last step reaching this chain decides the label.
                                            // Checks run in order: any 0, any 3, any 2, all 1,
                                            // then any 1. For example (1,2,1) lands on the "any 2"
                                            // branch: On Going, not counted as done.
                                            if ((dataStep.getInt("status_advisor") == 0 || dataStep.getInt("status_facilitator") == 0 || dataStep.getInt("status_performance_manager") == 0)) {
                                                img = getResources().getDrawable(R.drawable.sync_white);
                                                btn_status_kaizen.setText("On Going");
                                                btn_status_kaizen.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
                                                btn_status_kaizen.setBackground(getContext().getResources().getDrawable(R.drawable.button2_yellow));
                                            }
                                            else if (dataStep.getInt("status_advisor") == 3 || dataStep.getInt("status_facilitator") == 3 || dataStep.getInt("status_performance_manager") == 3) {
                                            img = getResources().getDrawable(R.drawable.reject);
                                            btn_status_kaizen.setText("Rejected");
                                            btn_status_kaizen.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
                                            btn_status_kaizen.setBackground(getContext().getResources().getDrawable(R.drawable.button2_red));
                                        }else if((dataStep.getInt("status_advisor") == 0 && dataStep.getInt("status_facilitator") == 0 && dataStep.getInt("status_performance_manager") == 0)) {
                                                btn_status_kaizen.setText("On Going");
                                                btn_status_kaizen.setBackground(getContext().getResources().getDrawable(R.drawable.button2_yellow));
                                            }else if(dataStep.getInt("status_advisor") == 2 || dataStep.getInt("status_facilitator") == 2 || dataStep.getInt("status_performance_manager") == 2){
                                                btn_status_kaizen.setText("On Going");
                                                btn_status_kaizen.setBackground(getContext().getResources().getDrawable(R.drawable.button2_yellow));
                                            }
                                            else if ( (dataStep.getInt("status_advisor") == 1) && (dataStep.getInt("status_facilitator") == 1) &&(dataStep.getInt("status_performance_manager") == 1)) {
                                        steps_done = steps_done+1;
                                        if(j == dataArrSteps.length()-1){
                                                img = getResources().getDrawable(R.drawable.check);
                                                btn_status_kaizen.setText("Closed");
                                                btn_status_kaizen.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
                                                btn_status_kaizen.setBackground(getContext().getResources().getDrawable(R.drawable.button2_green));
                                            }else{
                                                img = getResources().getDrawable(R.drawable.sync_white);
                                                btn_status_kaizen.setText("On Going");
                                                btn_status_kaizen.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
                                                btn_status_kaizen.setBackground(getContext().getResources().getDrawable(R.drawable.button2_yellow));
                                            }

                                    }else if(dataStep.getInt("status_advisor") == 1 || dataStep.getInt("status_facilitator") == 1 || dataStep.getInt("status_performance_manager") == 1){
                                                setStatusKaizen("On Going");
                                                status_kaizen = "On Going";
                                                btn_status_kaizen.setBackground(getContext().getResources().getDrawable(R.drawable.button2_yellow));
                                            }
                                        }else{

                                            // Placeholder step: -1 for the step-data id and the
                                            // three step statuses, 0 for the data flag and the
                                            // three points; the kaizen-level statuses and step
                                            // title and name still come from the response.
                                            MyKaizenDetail myKaizenDetail = new MyKaizenDetail(dataArr.getInt("id"), theme.getInt("id"), step.getInt("id"), -1, dataArr.getInt("status_advisor"), dataArr.getInt("status_facilitator"),  dataArr.getInt("status_performance_manager"), step.getString("title"), step.getString("name"), -1, -1, -1, 0, 0,  0, 0);

                                            arrayListMyKaizenDetail.add(myKaizenDetail);
                                        }

                                    }

                                    // With three steps of which one has no data, steps_done is at
                                    // most 2, so the link stays hidden. With an empty steps array
                                    // both counts are 0 and the link is shown.
                                    if(steps_done == steps_number){

                                        ll_download_report.setVisibility(View.VISIBLE);

                                        ll_download_report.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // The listener reads the theme id from the arguments
                                                // and the team name at click time, so it uses the
                                                // name from the latest response.
                                                download_report(getArguments().getInt("id_theme"), id_kaizen, get_team_name());
                                            }
                                        });
                                    }

                                    // New adapters over the refilled lists are attached on each
                                    // load, built with the application context rather than the
                                    // activity.
                                    adapterMember = new MemberAdapter(arrayListMember, getActivity().getApplicationContext(), 1);
                                    recyclerViewMember.setAdapter(adapterMember);

                                    adapter = new MyKaizenDetailAdapter(arrayListMyKaizenDetail, getActivity().getApplicationContext());
                                    recyclerView.setAdapter(adapter);
                            } else {

                                Toast.makeText(getContext(), "Error", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Any missing key or malformed value anywhere in the payload ends up
                            // here, after whatever views were already set before the failing read.
                            Toast.makeText(getContext(), "Error", Toast.LENGTH_SHORT).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        loading.dismiss();
                        // Same order as the success path: close the dialog, then stop if the
                        // fragment is no longer attached.
                        if (getActivity() == null) return;
                        Toast.makeText(getContext(), "Server did not respond", Toast.LENGTH_SHORT).show();
                    }
                }) {

            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // Sends the stored user's token as a Bearer credential; getHeaders runs when
                // Volley dispatches the request.
                headers.put("Authorization", "Bearer "+user.getToken());
                return headers;
            }
        };

        // 60000 ms initial timeout with Volley's default retry count; a backoff multiplier of 1
        // makes Volley add the current timeout to itself on each retry, so a retry waits 120000
        // ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1));

        // Every load shares the fragment's single RequestQueue.
        getRequestQueue().add(stringRequest);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void retrieveData() {


        // Like the other Bundle.getInt reads, a missing key yields 0, which matches no theme
        // branch below.
        final int id_theme = getArguments().getInt("id_theme");
        // The team name shown in the header comes from the arguments; the field of the same name
        // is filled later from the response and is what the report uses.
        final String team_name = getArguments().getString("team_name");
        String kaizen_theme = "";
        final int id_status_kaizen = getArguments().getInt("id_status_kaizen");


            // Theme ids 1 and 6 share a title and green background, and 2 and 7 share a title and
            // red background; 4 and 5 both use blue. Any other id leaves the layout's background
            // and an empty title.
            if (id_theme == 1 || id_theme == 6) {
                ll_kaizen_bg.setBackground(getContext().getResources().getDrawable(R.drawable.bg_green));
                kaizen_theme = "Small Group Improvement Activity";
            } else if (id_theme == 2 || id_theme == 7) {
                ll_kaizen_bg.setBackground(getContext().getResources().getDrawable(R.drawable.bg_red));
                kaizen_theme = "Problem Solving Group";
            } else if (id_theme == 3) {
                ll_kaizen_bg.setBackground(getContext().getResources().getDrawable(R.drawable.bg_orange));
                kaizen_theme = "5R Improvement";
            } else if (id_theme == 4) {
                ll_kaizen_bg.setBackground(getContext().getResources().getDrawable(R.drawable.bg_blue));
                kaizen_theme = "Suggestion System";
            } else if (id_theme == 5) {
                ll_kaizen_bg.setBackground(getContext().getResources().getDrawable(R.drawable.bg_blue));
                kaizen_theme = "New Suggestion System";
            }


        text_kaizen_theme.setText(kaizen_theme);

        text_team_name.setText(team_name);

        // Cleared so no status shows until getListData sets one from the response.
        btn_status_kaizen.setText("");
    }


    private void setStatusKaizen(String status_kaizen) {
        this.status_kaizen = status_kaizen;
    }

    /**
     * Builds the report URL from a theme code, the kaizen id and the team name, then hands it to
     * the system DownloadManager, which fetches the file in the background.
     */
    private void download_report(int id_theme, int id_kaizen, String name) {

        URL url = new URL();

        final ProgressDialog loading = new ProgressDialog(getContext());
        loading.setMessage("Preparing pdf file");
        loading.show();
        loading.setCancelable(false);

        String theme = "";

        // Maps theme ids to URL path codes, with the newer themes 5 to 7 having their own codes.
        // An id outside 1 to 7 leaves the code empty and the URL is still built.
        if(id_theme == 1){
            theme = "sgia";
        }else if(id_theme == 2){
            theme = "psg";
        }else if(id_theme == 3){
            theme = "5r";
        }else if(id_theme == 4){
            theme = "ss";
        }else if(id_theme == 5){
            theme = "ssnew";
        }else if(id_theme == 6){
            theme = "sgianew";
        }else if(id_theme == 7){
            theme = "psgnew";
        }



        // Spaces in the team name become underscores, e.g. "Team Alpha" becomes "Team_Alpha"; no
        // other characters are changed.
        String urlReportPdf = url.getNewUrlReportPdf(theme, id_kaizen, name.replace(" ", "_"));

        Log.d("url", urlReportPdf);


        DownloadManager downloadManager = (DownloadManager) getContext().getSystemService(getContext().DOWNLOAD_SERVICE);
        Uri Download_Uri = Uri.parse(urlReportPdf);
        DownloadManager.Request request = new DownloadManager.Request(Download_Uri);

        request.setMimeType("application/pdf");
        // The system notification shows download progress, since this fragment does not track the
        // download itself.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);

        // enqueue only schedules the download and returns its id, so the dialog dismissed just
        // below covers only the setup, not the transfer.
        long downloadReference = downloadManager.enqueue(request);
        Log.d("reference" , String.valueOf(downloadReference));
        Log.d("request" , String.valueOf(request));

        loading.dismiss();

        Toast.makeText(getContext(), "Downloading report", Toast.LENGTH_SHORT).show();

    }
}
