/*
 * Shows one kaizen's approval page. It reads the kaizen id from the launching intent and sends two
 * bearer-token GETs for the same URL over a shared Volley queue. One reply fills the header:
 * theme, team, the three reviewers and the member strip. The other fills the step list, the
 * attachments and the report link. The reviewer ids saved from the header reply decide which role
 * string approval() sends, and until that reply arrives the stored ids are 0. Approve, revise and
 * reject each open one reused dialog that requires a comment and then PATCH the status with
 * OkHttp, posting the result toast back to the main thread. When all steps are fully approved, a
 * link hands a PDF report URL to the system DownloadManager.
 */
package com.garleno.klagen;

import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose state lives in fields filled by asynchronous replies. The header request sets the
 * reviewer ids and theme id; the step request sets jsonObject, slug, team_name and id_step. Click
 * handlers read these later, so what they see depends on which replies have already arrived.
 */
public class ApprovalDetailActivity extends AppCompatActivity {

    private ImageView img_back;
    private LinearLayout ll_approval_detail_bg;
    private TextView text_approval_kaizen_theme;
    private TextView text_approval_team_name;
    private TextView text_department;
    private TextView text_loi;
    /**
     * Theme id taken from the header reply. It stays at the int default 0 until then, and 0
     * matches no branch in setBgKaizen or download_report.
     */
    public int id_theme_kaizen;
    private TextView text_description;
    private String team_name;
    /**
     * Slug from the step reply, passed into the report URL when the download link is tapped.
     */
    private String slug;

    /**
     * Whole latest step reply, stored before the success check and handed to ApprovalDetailAdapter
     * together with the lists.
     */
    private JSONObject jsonObject;

    /**
     * Id of the step most recently read in the step loop. Each ApprovalDetail reads it back right
     * after it is set, so during construction it is the current step's id and after the loop it is
     * the last step's id.
     */
    private int id_step;
    /**
     * -1 when the intent carried no extras, 0 when extras existed without the key; either value is
     * appended to both request URLs unchanged.
     */
    private int id_kaizen;
    /**
     * Filled only by the header reply and never cleared, so each call of getListMemberKaizen
     * appends again; setup calls it once.
     */
    private ArrayList<Member> arrayListMembers = new ArrayList<>();
    /**
     * These five lists are cleared at the start of every getApprovalList call, so a refresh
     * rebuilds them. arrayListApproval and arrayListKaizen get one entry per step,
     * arrayListPointKaizen one per step with a data block, arrayListComment one per nonzero
     * reviewer status, and arrayListFile one per non-empty file value.
     */
    private ArrayList<ApprovalDetail> arrayListApproval = new ArrayList<>();
    private ArrayList<Comment> arrayListComment = new ArrayList<>();
    private ArrayList<FileAttach> arrayListFile = new ArrayList<>();
    private ArrayList<Kaizen> arrayListKaizen = new ArrayList<>();
    private ArrayList<PointKaizen> arrayListPointKaizen = new ArrayList<>();

    /**
     * The unsuffixed trio drives the horizontal member strip and the trio ending in 2 drives the
     * vertical step list; both are set up freshly on each fetch.
     */
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter2;
    private RecyclerView.LayoutManager layoutManager2;
    private RecyclerView recyclerView2;

    private Button btn_approval_revise;
    private Button btn_approval_reject;
    private Button btn_approval_approve;

    private LinearLayout btn_group_layout;
    /**
     * The single dialog reused by openDialog. Its content view is replaced on every open, which
     * also discards the submit listener attached during an earlier open.
     */
    private Dialog pDialog;
    private Dialog dialog;
    private CircleImageView img_add_facilitator;
    private CircleImageView img_add_advisor;
    private CircleImageView img_add_pm;

    private TextView text_nama_pm;
    private TextView text_nama_advisor;
    private TextView text_nama_facilitator;
    /**
     * Reviewer ids saved from the header reply. approval() compares the current user's id against
     * them in advisor, facilitator, performance manager order.
     */
    private int id_advisor;
    private int id_facilitator;
    private int id_performance_manager;
    private LinearLayout ll_download_report;
    private SwipeRefreshLayout swipe;
    private ScrollView scrollView;
    /**
     * One queue, created lazily by whichever fetch runs first and shared by both; onDestroy stops
     * it.
     */
    private RequestQueue approvalRequestQueue;

    /**
     * Requires API 21 because setup reaches setBgKaizen, which uses Context.getDrawable(int),
     * added at that level.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before setup, since setParams looks up every view in it and
        // the later methods dereference those fields.
        setContentView(R.layout.approval_detail);

        setup();
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers, so requests still waiting in it are no longer
        // dispatched after the activity is finished. It is null if neither fetch ever ran.
        if (approvalRequestQueue != null) {
            approvalRequestQueue.stop();
        }
        super.onDestroy();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void setup() {
        setParams();
        setOnClick();
        getExtra();
        getListMemberKaizen();
        getId_theme_kaizen();
        // id_theme_kaizen is still 0 at this point because the header reply has not arrived, so
        // this call sets no background. The header handler calls setBgKaizen again after storing
        // the theme id.
        setBgKaizen();
        getApprovalList();
    }


    /**
     * Binds views and sets their starting visibility. Every later method reads these fields, so
     * this must run first.
     */
    private void setParams() {
        // Created once here and reused for every approve, revise or reject prompt.
        dialog = new Dialog(this);
        img_back = findViewById(R.id.img_back);
        ll_approval_detail_bg = findViewById(R.id.ll_approval_detail_bg);
        text_approval_kaizen_theme = findViewById(R.id.text_approval_kaizen_theme);
        text_approval_team_name = findViewById(R.id.text_approval_team_name);
        text_department = findViewById(R.id.text_department);
        text_loi = findViewById(R.id.text_loi);
        text_description = findViewById(R.id.text_description);

        btn_approval_approve = findViewById(R.id.btn_approval_approve);
        btn_approval_reject = findViewById(R.id.btn_approval_reject);
        btn_approval_revise = findViewById(R.id.btn_approval_revise);
        btn_group_layout = findViewById(R.id.btn_group_layout);

        img_add_pm = findViewById(R.id.img_add_pm);
        img_add_advisor = findViewById(R.id.img_add_advisor);
        img_add_facilitator = findViewById(R.id.img_add_facilitator);

        text_nama_pm = findViewById(R.id.text_nama_pm);
        text_nama_advisor = findViewById(R.id.text_nama_advisor);
        text_nama_facilitator = findViewById(R.id.text_nama_facilitator);

        // A TextView only animates marquee ellipsizing while selected, so this lets long reviewer
        // names scroll when the layout gives them that ellipsize mode.
        text_nama_pm.setSelected(true);
        text_nama_advisor.setSelected(true);
        text_nama_facilitator.setSelected(true);

        // Revise and the whole button group start hidden; openDialog hides the group again after
        // an approve or reject submission.
        btn_approval_revise.setVisibility(View.GONE);
        btn_group_layout.setVisibility(View.GONE);

        ll_download_report = findViewById(R.id.ll_download_report);
        swipe = findViewById(R.id.swipe);

        scrollView = (ScrollView) findViewById(R.id.scrollView);
        // Posting defers the scroll until after the first layout pass, when the ScrollView knows
        // its content height; FOCUS_DOWN then moves to the bottom.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    /**
     * Maps approve, revise and reject to the codes 1, 2 and 3. openDialog forwards that code to
     * approval() as the status value sent to the server.
     */
    private void setOnClick() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        btn_approval_approve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDialog(1);
            }
        });

        btn_approval_revise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDialog(2);
            }
        });

        btn_approval_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDialog(3);
            }
        });

        // A refresh re-fetches only the steps; the header, members and reviewer ids are not
        // reloaded.
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getApprovalList();
                // The no-argument Handler binds to the main thread's looper. The spinner is
                // cleared after a fixed 1000 ms, independent of when the reply actually arrives.
                final Handler handler = new Handler();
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
     * No extras at all gives -1. Extras without an "id_kaizen" key give getInt's default of 0.
     */
    private void getExtra() {
        Bundle extras = getIntent().getExtras();
        if(extras == null) {
            this.id_kaizen= -1;
        } else {
            this.id_kaizen= extras.getInt("id_kaizen");
        }
    }

    private void setSlug(String s)
    {
        this.slug = s;
    }

    private String getSlug()
    {
        return this.slug;
    }

    private void set_team_name(String s) {
        this.team_name = s;
    }

    private String get_team_name()
    {
        return this.team_name;
    }

    private void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    private JSONObject getJsonObject()
    {
        return this.jsonObject;
    }


    /**
     * Maps theme ids 1 to 7 onto four backgrounds: 1 and 6 green, 2 and 7 red, 3 orange, 4 and 5
     * blue. Any other id, including the initial 0, leaves the current background unchanged.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void setBgKaizen() {
        if(id_theme_kaizen == 1) {
            ll_approval_detail_bg.setBackgroundDrawable(ll_approval_detail_bg.getContext().getDrawable(R.drawable.bg_green));
        } else if(id_theme_kaizen == 2) {
            ll_approval_detail_bg.setBackgroundDrawable(ll_approval_detail_bg.getContext().getDrawable(R.drawable.bg_red));
        } else if(id_theme_kaizen == 3) {
            ll_approval_detail_bg.setBackgroundDrawable(ll_approval_detail_bg.getContext().getDrawable(R.drawable.bg_orange));
        } else if(id_theme_kaizen == 4) {
            ll_approval_detail_bg.setBackgroundDrawable(ll_approval_detail_bg.getContext().getDrawable(R.drawable.bg_blue));
        } else if(id_theme_kaizen == 5) {
            ll_approval_detail_bg.setBackgroundDrawable(ll_approval_detail_bg.getContext().getDrawable(R.drawable.bg_blue));
        } else if(id_theme_kaizen == 6) {
            ll_approval_detail_bg.setBackgroundDrawable(ll_approval_detail_bg.getContext().getDrawable(R.drawable.bg_green));
        } else if(id_theme_kaizen == 7) {
            ll_approval_detail_bg.setBackgroundDrawable(ll_approval_detail_bg.getContext().getDrawable(R.drawable.bg_red));
        }
    }

    public void back() {
        // Calls AppCompatActivity's back handling directly, giving the back arrow the same default
        // behaviour as the system back key.
        super.onBackPressed();
    }

    private void setId_step(int id_step) {
        this.id_step = id_step;
    }

    private int getId_step()
    {
        return this.id_step;
    }

    /**
     * Fetches the kaizen record and fills the header: theme name, team name, the three reviewers'
     * ids, avatars and names, and the member strip. It also stores the theme id and reapplies the
     * background. The reviewer ids it saves are what approval() later matches the user against.
     */
    private void getListMemberKaizen() {
        SharedPreferencesManager manager = SharedPreferencesManager.getInstance(this);
        final Users user = manager.getUser();

        URL url = new URL();
        String url_files = url.getUrlFiles();
        // Kaizen base from getUrlKaizen plus the id. getApprovalList builds the same string, so
        // both requests fetch the same record.
        String url_get_member_list = url.getUrlKaizen() + String.valueOf(id_kaizen);
        recyclerView = findViewById(R.id.rv_approval_member_list);

        recyclerView.setHasFixedSize(true);
        // Horizontal layout for the member strip; false keeps the normal left-to-right order.
        layoutManager = new LinearLayoutManager(this, LinearLayout.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // Shown until either listener runs. Both listeners dismiss it first, so a parse failure
        // does not leave the dialog on screen.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait");
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, url_get_member_list,
                new Response.Listener<String>() {
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void onResponse(String response) {
                        //hiding progress dialog
                        progressDialog.dismiss();

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only the exact text "true" under success proceeds; any other value
                            // shows the error toast and leaves the header empty.
                            if (jsonObject.getString("success").equals("true")) {
                                // Nested objects are read as text and re-parsed. A missing key or
                                // unparsable value throws JSONException, which is only logged, so
                                // everything after the failing key, including the ids, members and
                                // background, stays unset.
                                JSONObject data = jsonObject.getJSONObject("data");

                                // THEME KAIZEN
                                JSONObject theme = new JSONObject(data.getString("theme"));
                                String kaizen_theme = theme.getString("name");
                                setKaizenTheme(kaizen_theme);

                                // TEAM NAME
                                String team_name = data.getString("name");
                                setTeamName(team_name);

                                // GET ADVISOR
                                JSONObject advisor = new JSONObject(data.getString("advisor"));
                                // These ids must be stored before approval() runs; otherwise it
                                // matches no role and sends an empty one.
                                setIdAdvisor(advisor.getInt("id"));

                                // GET FACILITATOR
                                JSONObject facilitator = new JSONObject(data.getString("facilitator"));
                                setIdFacilitator(facilitator.getInt("id"));

                                // GET PERFORMANCE MANAGER
                                JSONObject performance_manager = new JSONObject(data.getString("performance_manager"));
                                setIdPerformanceManager(performance_manager.getInt("id"));

                                // -- SET GAMBAR PM ADVISOR FACILITATOR --
                                Picasso.get().load(url_files + performance_manager.getString("avatar")).into(img_add_pm);
                                // Each avatar URL is the files base plus the avatar value as
                                // stored, with no separator added; Picasso loads the images
                                // asynchronously into the three circles.
                                Picasso.get().load(url_files + advisor.getString("avatar")).into(img_add_advisor);
                                Picasso.get().load(url_files + facilitator.getString("avatar")).into(img_add_facilitator);

                                // -- SET NAMA PM ADVISOR FACILITATOR
                                text_nama_pm.setText(performance_manager.getString("name"));
                                text_nama_advisor.setText(advisor.getString("name"));
                                text_nama_facilitator.setText(facilitator.getString("name"));

                                // List Member
                                JSONArray arrayMembers = new JSONArray(data.getString("members"));
                                // Each member needs id, name and avatar. A single missing key
                                // throws, which stops the loop and skips the theme id, adapter and
                                // background steps after it.
                                for(int i = 0; i < arrayMembers.length(); i++) {
                                    JSONObject jsonObject2 = arrayMembers.getJSONObject(i);
                                    Member member = new Member(
                                            jsonObject2.getInt("id"),
                                            jsonObject2.getString("name"),
                                            jsonObject2.getString("avatar")
                                    );
                                    arrayListMembers.add(member);
                                }

                                // Stored after the members are read, so the setBgKaizen call below
                                // sees the real theme id.
                                setIdTheme(theme.getInt("id"));

                                adapter = new MemberAdapter(arrayListMembers, getApplicationContext(),1);
                                recyclerView.setAdapter(adapter);


                                // This is the call that actually colours the page, since the one
                                // in setup runs while the theme id is still 0.
                                setBgKaizen();
                            } else {
                                Toast.makeText(ApprovalDetailActivity.this, "Error while getting data", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    // Volley delivers every failure here, including timeouts and HTTP error
                    // statuses.
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        //displaying the error in toast if occurrs
                        progressDialog.dismiss();
                        Toast.makeText(ApprovalDetailActivity.this, "Server did not respond", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                String token = "Bearer "+ user.getToken();
                headers.put("Authorization", token);
                return headers;
            }
        };

        // Created on first use. Both fetch methods share this one queue, which onDestroy stops.
        if (approvalRequestQueue == null) {
            approvalRequestQueue = Volley.newRequestQueue(this);
        }
        approvalRequestQueue.add(stringRequest);
    }

    /**
     * Fetches the same kaizen record and rebuilds the step list. It fills department, line of
     * improvement and description, then builds one ApprovalDetail per step with that step's
     * rendered text, plus reviewer comments and file attachments. It shows the report link when
     * everything is approved. Swipe refresh calls it again.
     */
    public void getApprovalList() {
        URL url = new URL();
        String url_get_approval_detail = url.getUrlKaizen() + String.valueOf(this.id_kaizen);
        recyclerView2 = findViewById(R.id.rv_approval_detail);

        recyclerView2.setHasFixedSize(true);
        layoutManager2 = new LinearLayoutManager(this);
        recyclerView2.setLayoutManager(layoutManager2);
        // Nested scrolling is off so the list moves with the enclosing ScrollView instead of
        // scrolling on its own.
        recyclerView2.setNestedScrollingEnabled(false);

        final Users user = SharedPreferencesManager.getInstance(this).getUser();

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait");
        progressDialog.show();

        // Cleared before the request, so each refresh starts empty and the new reply does not
        // append to the previous one.
        arrayListApproval.clear();
        arrayListComment.clear();
        arrayListFile.clear();
        arrayListKaizen.clear();
        arrayListPointKaizen.clear();

        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, url_get_approval_detail,
                new Response.Listener<String>() {
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void onResponse(String response) {
                        //hiding progress dialog
                        progressDialog.dismiss();

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Stored before the success check, so the adapter receives the whole
                            // reply, including top-level keys.
                            setJsonObject(jsonObject);
                            if (jsonObject.getString("success").equals("true")) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                JSONObject theme = new JSONObject(data.getString("theme"));
                                JSONObject department = new JSONObject(data.getString("department"));
                                JSONObject line_of_improvement = new JSONObject(data.getString("line_of_improvement"));

                                // SET TEXT DEPARTMENT
                                text_department.setText(department.getString("name"));

                                // SET TEXT LOI
                                text_loi.setText(line_of_improvement.getString("name"));

                                // SET TEXT DESCRIPTION
                                text_description.setText(data.getString("description"));
                                // steps is the ordered list of step objects; index a becomes step
                                // number a + 1.
                                JSONArray arrayApproval = new JSONArray(data.getString("steps"));
                                set_team_name(data.getString("name"));
                                setSlug(data.getString("slug"));

                                // CEK SEMUA APPROVED ATAU BELUM, INISIAL VAR = 0
                                int[] arrsemuaapproved = new int[arrayApproval.length()];
                                // Arrays sized to the step count. Index a holds step a's data id
                                // and its three comment strings, while steps without a data block
                                // keep 0 and null.
                                String[] commentAdvisor = new String[arrayApproval.length()];
                                String[] commentFacilitator = new String[arrayApproval.length()];
                                String[] commentPm = new String[arrayApproval.length()];
                                // status1, status2 and status3 record whether the advisor,
                                // facilitator and performance manager each gave status 1 on the
                                // last step. countapproved counts the steps where all three are 1.
                                int status1 = 0;
                                int status2 = 0;
                                int status3 = 0;
                                int countapproved = 0;
                                // Overwritten on every iteration, so after the loop it is 1
                                // exactly when at least one step exists.
                                int isLast = 0;

                                for(int a = 0; a < arrayApproval.length(); a++)
                                {
                                    int step_number = a + 1;
                                    // True only on the final index. For example, with 3 steps, a =
                                    // 2 gives step_number 3 and sets isLast to 1.
                                    if(step_number == arrayApproval.length())
                                    {
                                        isLast = 1;
                                    } else {
                                        isLast = 0;
                                    }
                                    JSONObject jsonObject2 = new JSONObject(arrayApproval.getString(a));
                                    // The reviewer objects are re-parsed from the kaizen data on
                                    // every iteration and are identical for each step. Each
                                    // Comment and ApprovalDetail therefore uses the kaizen-level
                                    // reviewer, not a per-step one.
                                    JSONObject advisor = new JSONObject(data.getString("advisor"));
                                    JSONObject facilitator = new JSONObject(data.getString("facilitator"));
                                    JSONObject performance_manager = new JSONObject(data.getString("performance_manager"));
                                    // Must come before the ApprovalDetail construction, which
                                    // reads the value back through getId_step().
                                    setId_step(jsonObject2.getInt("id"));

                                    // A step counts as started only when its "data" key exists and
                                    // is not JSON null. Otherwise the else branch adds placeholder
                                    // entries, so every step still gets a row.
                                    if(jsonObject2.has("data") && !jsonObject2.isNull("data"))
                                    {
                                        JSONObject data2 = new JSONObject(jsonObject2.getString("data"));
                                        JSONArray substeps = new JSONArray(data2.getString("substeps"));
                                        arrsemuaapproved[a] = data2.getInt("id");
                                        commentAdvisor[a] = data2.getString("comment_advisor");
                                        commentFacilitator[a] = data2.getString("comment_facilitator");
                                        commentPm[a] = data2.getString("comment_performance_manager");
                                        // A step is fully approved only when all three statuses
                                        // equal 1. For example, statuses 1, 1 and 2 do not
                                        // increment countapproved.
                                        if (data2.getInt("status_advisor") == 1 && data2.getInt("status_facilitator") == 1 && data2.getInt("status_performance_manager") == 1) {
                                            countapproved++;
                                        }

                                        // The three reviewers' points for this step, kept in step
                                        // order alongside arrayListApproval.
                                        Kaizen kaizen = new Kaizen(
                                                data2.getInt("point_advisor"),
                                                data2.getInt("point_facilitator"),
                                                data2.getInt("point_performance_manager")
                                        );
                                        arrayListKaizen.add(kaizen);

                                        // The same four arrays are passed for every started step.
                                        // When this runs, indices up to a are filled and later
                                        // ones still hold 0 or null.
                                        PointKaizen pointKaizen = new PointKaizen(
                                                arrsemuaapproved,
                                                commentAdvisor,
                                                commentFacilitator,
                                                commentPm
                                        );

                                        arrayListPointKaizen.add(pointKaizen);

                                        // -- CEK KOMEN ADVISOR FACILITATOR PM --
                                        Comment comment;
                                        // COMMENT ADVISOR
                                        if(data2.getInt("status_advisor") != 0) {
                                            // A reviewer's comment is recorded only when their
                                            // status is nonzero, so status 0 adds nothing. Name
                                            // and avatar come from the kaizen-level reviewer;
                                            // date, text and status come from this step's data.
                                            comment = new Comment(
                                                    advisor.getString("name"),
                                                    data2.getString("date_advisor"),
                                                    data2.getString("comment_advisor"),
                                                    advisor.getString("avatar"),
                                                    data2.getInt("status_advisor")
                                            );
                                            arrayListComment.add(comment);
                                        }

                                        // COMMENT FACILITATOR
                                        if(data2.getInt("status_facilitator") != 0) {
                                            comment = new Comment(
                                                    facilitator.getString("name"),
                                                    data2.getString("date_facilitator"),
                                                    data2.getString("comment_facilitator"),
                                                    facilitator.getString("avatar"),
                                                    data2.getInt("status_facilitator")
                                            );
                                            arrayListComment.add(comment);
                                        }

                                        // COMMENT PERFORMANCE MANAGER
                                        if(data2.getInt("status_performance_manager") != 0) {
                                            comment = new Comment(
                                                    performance_manager.getString("name"),
                                                    data2.getString("date_performance_manager"),
                                                    data2.getString("comment_performance_manager"),
                                                    performance_manager.getString("avatar"),
                                                    data2.getInt("status_performance_manager")
                                            );
                                            arrayListComment.add(comment);
                                        }


                                        // GET ALL APPROVED STATUS
                                        if(step_number == arrayApproval.length()) {
                                            // Only the last step sets status1 to status3; earlier
                                            // steps' statuses affect countapproved alone.
                                            if(data2.getInt("status_advisor") == 1)
                                            {
                                                status1 = 1;
                                            }

                                            if(data2.getInt("status_facilitator") == 1)
                                            {
                                                status2 = 1;
                                            }

                                            if(data2.getInt("status_performance_manager") == 1)
                                            {
                                                status3 = 1;
                                            }
                                        }

                                        // value accumulates this step's rendered text across all
                                        // of its substeps. temp collects the names of empty-valued
                                        // attributes whose children key is null and is appended
                                        // after each substep.
                                        String value = "";
                                        String temp = "";

                                        // Each substep's attributes are scanned in order. Each
                                        // text block below bullets the non-empty lines after
                                        // trimming them. For example, the value "a\n\n  b" splits
                                        // into "a", "" and "  b" and renders as "• a\n\n• b\n\n".
                                        for (int i = 0; i < substeps.length(); i++) {
                                            JSONObject substep = new JSONObject(substeps.getString(i));
                                            JSONArray arrayAttributes = new JSONArray(substep.getString("attributes"));
                                            for (int j = 0; j < arrayAttributes.length(); j++)
                                            {
                                                JSONObject attr = new JSONObject(arrayAttributes.getString(j));
                                                // Only non-file attributes produce text here; file
                                                // attributes are collected further down and never
                                                // enter value.
                                                if(!attr.getString("type").equals("file"))
                                                {
                                                    // CEK PDF KAIZEN YANG HANYA STEP 1
                                                    if((attr.getString("value").equals(null) || attr.getString("value").equals("")) && (attr.has("children") && attr.isNull("children")))
                                                    {
                                                        // Reached when value is empty and children is
                                                        // present but null. Splitting an empty value yields
                                                        // one empty string, so hasil stays empty and only
                                                        // the name goes into temp; for example, name "Goal"
                                                        // adds "Goal\n\n\n".
                                                        String value1 = attr.getString("value");
                                                        String[] values = value1.split("\n");
                                                        Log.d("valueasd", attr.getString("name"));
                                                        Log.d("paragraph count ", String.valueOf(values.length));
                                                        String hasil = "";
                                                        for (String paragraf : values) {
                                                            if (!paragraf.isEmpty()) {
                                                                hasil += "\u2022 " + paragraf.trim() + "\n\n";
                                                            }
                                                        }

                                                        temp += attr.getString("name") + "\n\n" + hasil + "\n";
                                                    }

                                                    // A non-empty value takes precedence over children:
                                                    // its lines become bullets under "name:" and the
                                                    // else branch is skipped, even when children exist.
                                                    if (!attr.getString("value").equals(null) && !attr.getString("value").equals("")) {
                                                        String value1 = attr.getString("value");
                                                        String[] values = value1.split("\n");
                                                        Log.d("value 2", attr.getString("name"));
                                                        Log.d("paragraph count ", String.valueOf(values.length));
                                                        String hasil = "";
                                                        for (String paragraf : values) {
                                                            if (!paragraf.isEmpty()) {
                                                                hasil += "\u2022 " + paragraf.trim() + "\n\n";
                                                            }
                                                        }
                                                        value += attr.getString("name") + ":" + "\n\n" + hasil + "\n";
                                                    }
                                                    else if (attr.has("children") && !attr.isNull("children") ){
                                                        // With an empty value and a non-null children list,
                                                        // the name becomes a heading. Each child then either
                                                        // adds a FileAttach (type file with a non-empty
                                                        // value) or adds its own bulleted "name:" block to
                                                        // value.
                                                        value += "\n"+attr.getString("name")+"\n\n";
                                                        JSONArray children = new JSONArray(attr.getString("children"));
                                                        for (int k = 0; k < children.length(); k++) {
                                                            JSONObject chi = new JSONObject(children.getString(k));
                                                            Log.d("value 1", chi.getString("value"));
                                                            if(chi.getString("type").equals("file") && !chi.getString("value").equals("")) {
                                                                FileAttach files = new FileAttach(
                                                                        chi.getString("value"),
                                                                        chi.getString("value")
                                                                );
                                                                arrayListFile.add(files);
                                                            } else {
                                                                String value1 = chi.getString("value");
                                                                String[] values = value1.split("\n");
                                                                String hasil = "";
                                                                for (String paragraf : values) {
                                                                    if (!paragraf.isEmpty()) {
                                                                        hasil += "\u2022 " + paragraf.trim() + "\n\n";
                                                                    }
                                                                }
                                                                value += chi.getString("name") + ":" + "\n\n" + hasil + "\n";
                                                            }

                                                        }
                                                        // Clearing temp here drops any name-only headings
                                                        // collected earlier in this same substep.
                                                        temp = "";
                                                    }
                                                }
                                                // GET FILE
                                                if(attr.getString("type").equals("file") && !attr.getString("value").equals("")) {
                                                    // The file value is passed as both constructor
                                                    // arguments; attributes of type file with an empty
                                                    // value are skipped.
                                                    FileAttach files = new FileAttach(
                                                            attr.getString("value"),
                                                            attr.getString("value")
                                                    );
                                                    arrayListFile.add(files);
                                                }

                                                // Regardless of the text branches above, each
                                                // child's own children list is scanned. File
                                                // grandchildren become attachments, and only
                                                // grandchildren named "Why" or "C-Ver" add text.
                                                // Children without a children list add nothing in
                                                // this pass.
                                                if (attr.has("children") && !attr.isNull("children")) {
                                                    JSONArray children = new JSONArray(attr.getString("children"));
                                                    for (int k = 0; k < children.length(); k++) {
                                                        JSONObject chi = new JSONObject(children.getString(k));
                                                        if (chi.has("children") && !chi.isNull("children")) {
                                                            JSONArray children1 = new JSONArray(chi.getString("children"));
                                                            for (int k1 = 0; k1 < children1.length(); k1++) {
                                                                JSONObject chi1 = new JSONObject(children1.getString(k1));
                                                                Log.d("value 3", chi1.getString("value"));
                                                                // GET FILE
                                                                if(chi1.getString("type").equals("file") && !chi1.getString("value").equals("")) {
                                                                    FileAttach files = new FileAttach(
                                                                            chi1.getString("value"),
                                                                            chi1.getString("value")
                                                                    );
                                                                    arrayListFile.add(files);
                                                                }

                                                                // Names are matched exactly and case-sensitively, so
                                                                // "why" or "C-ver" contribute no text.
                                                                if(chi1.getString("name").equals("Why")) {
                                                                    String value1 = chi1.getString("value");
                                                                    String[] values = value1.split("\n");
                                                                    Log.d("paragraph count ", String.valueOf(values.length));
                                                                    String hasil = "";
                                                                    for (String paragraf : values) {
                                                                        if (!paragraf.isEmpty()) {
                                                                            hasil += "\u2022 " + paragraf.trim() + "\n\n";
                                                                        }
                                                                    }

                                                                    value += chi1.getString("name") + "\n\n" + hasil + "\n";
                                                                }
                                                                if(chi1.getString("name").equals("C-Ver")) {
                                                                    String value1 = chi1.getString("value");
                                                                    String[] values = value1.split("\n");
                                                                    Log.d("paragraph count ", String.valueOf(values.length));
                                                                    String hasil = "";
                                                                    for (String paragraf : values)
                                                                    {
                                                                        if(!paragraf.isEmpty()) {
                                                                            // C-Ver lines get a check mark, where every other
                                                                            // block uses the bullet character.
                                                                            hasil += "\u2713 " + paragraf.trim() + "\n\n";
                                                                        }

                                                                    }
                                                                    value += chi1.getString("name")+"\n\n"+hasil+"\n";
                                                                }


                                                            }
                                                        }
                                                    }
                                                    // temp is also cleared whenever the attribute has a
                                                    // non-null children list, so only headings gathered
                                                    // after the last such attribute survive to the end
                                                    // of the substep.
                                                    temp = "";
                                                }
                                            }

                                            // After each substep, the remaining temp names are
                                            // appended between newlines. temp then resets so
                                            // headings do not carry into the next substep.
                                            value += "\n"+temp+"\n";

                                            temp = "";
                                        }

                                        // Started step: the row takes the step data id, the kaizen
                                        // name and id, the theme id, the step title, the reviewer
                                        // ids and statuses, the step name, true, the rendered
                                        // text, the step id and the last-step flag.
                                        ApprovalDetail approvalDetail = new ApprovalDetail(
                                                data2.getInt("id"),
                                                data.getString("name"),
                                                data.getInt("id"),
                                                theme.getInt("id"),
                                                jsonObject2.getString("title"),
                                                advisor.getInt("id"),
                                                facilitator.getInt("id"),
                                                performance_manager.getInt("id"),
                                                data2.getInt("status_advisor"),
                                                data2.getInt("status_facilitator"),
                                                data2.getInt("status_performance_manager"),
                                                jsonObject2.getString("name"),
                                                true,
                                                value,
                                                getId_step(),
                                                isLast
                                        );
                                        arrayListApproval.add(approvalDetail);
                                    } else {
                                        // Unstarted step: -1 points keep arrayListKaizen aligned
                                        // one-to-one with the steps, so index a in both lists
                                        // refers to the same step.
                                        Kaizen kaizen = new Kaizen(
                                                -1,
                                                -1,
                                                -1
                                        );
                                        arrayListKaizen.add(kaizen);

                                        // Placeholder row with -1 ids and statuses and null where
                                        // the started branch passes the title and text. It passes
                                        // false where that branch passes true, and this
                                        // constructor call has one argument fewer.
                                        ApprovalDetail approvalDetail = new ApprovalDetail(
                                                -1,
                                                -1,
                                                theme.getInt("id"),
                                                null,
                                                advisor.getInt("id"),
                                                facilitator.getInt("id"),
                                                performance_manager.getInt("id"),
                                                -1,
                                                -1,
                                                -1,
                                                jsonObject2.getString("name"),
                                                false,
                                                null,
                                                getId_step(),
                                                isLast
                                        );
                                        arrayListApproval.add(approvalDetail);
                                    }

                                }

                                // The report link appears only when every step has a "data" block
                                // with all three statuses at 1, and the last step is approved by
                                // all three roles. Example: 5 steps with 4 fully approved gives
                                // countapproved 4 against step_count 5, so the link stays hidden.
                                int step_count = arrsemuaapproved.length;
                                // isLast is 1 only when the steps array is non-empty, so a kaizen
                                // with no steps never shows the report link.
                                if(isLast == 1 )
                                {
                                    if(countapproved == step_count && (status1 == 1 && status2 == 1 && status3 == 1))
                                    {
                                        ll_download_report.setVisibility(View.VISIBLE);
                                        // The listener reads the theme id and slug when tapped, so
                                        // it uses whatever the latest replies stored at that
                                        // moment.
                                        ll_download_report.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                download_report(getId_theme_kaizen(), id_kaizen, getSlug());
                                            }
                                        });
                                    }
                                }


                                // A new adapter is built on every reply and takes the three
                                // per-step lists, the raw reply, this activity and the kaizen id.
                                adapter2 = new ApprovalDetailAdapter(arrayListApproval, arrayListKaizen, arrayListPointKaizen, getApplicationContext(), getJsonObject(), ApprovalDetailActivity.this, id_kaizen);
                                recyclerView2.setAdapter(adapter2);



                            } else {
                                Toast.makeText(ApprovalDetailActivity.this, "Error while getting data", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    // Same failure path as the header request; on a refresh, the lists have
                    // already been cleared but the previous adapter stays attached.
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        //displaying the error in toast if occurrs
                        progressDialog.dismiss();
                        Toast.makeText(ApprovalDetailActivity.this, "Server did not respond", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                String token = "Bearer "+ user.getToken();
                headers.put("Authorization", token);
                return headers;
            }
        };

        if (approvalRequestQueue == null) {
            approvalRequestQueue = Volley.newRequestQueue(this);
        }
        approvalRequestQueue.add(stringRequest);
    }

    /**
     * The three setters are called only from the header reply; approval() reads the values back
     * through the getters below.
     */
    public void setIdAdvisor(int id)
    {
        this.id_advisor = id;
    }

    public void setIdFacilitator(int id)
    {
        this.id_facilitator = id;
    }

    public void setIdPerformanceManager(int id)
    {
        this.id_performance_manager = id;
    }

    public int getIdAdvisor()
    {
        return this.id_advisor;
    }

    public int getIdFacilitator()
    {
        return this.id_facilitator;
    }

    public int getIdPerformanceManager()
    {
        return this.id_performance_manager;
    }

    private void setIdTheme(int id_theme) {
        this.id_theme_kaizen = id_theme;
    }

    private void setKaizenTheme(String kaizen_theme) {
        // Writes straight to the header view; the theme name is not kept in a field.
        this.text_approval_kaizen_theme.setText(kaizen_theme);
    }

    private void setTeamName(String team_name) {
        this.text_approval_team_name.setText(team_name);
    }

    private int getId_theme_kaizen() {
        return this.id_theme_kaizen;
    }

    /**
     * The role argument is 1, 2 or 3 from the approve, revise and reject buttons, and it is
     * forwarded to approval() as the status.
     */
    private void openDialog(int role) {
        final Users user = SharedPreferencesManager.getInstance(this).getUser();
        // Resetting the content view rebuilds the dialog's views, so the submit listener set below
        // is the only one on the new button.
        dialog.setContentView(R.layout.approval_options);

        TextView text_comment = (TextView) dialog.findViewById(R.id.text_comment);
        TextView text_point = (TextView) dialog.findViewById(R.id.text_point);
        final EditText input_comment = (EditText) dialog.findViewById(R.id.input_comment);
        final EditText input_point = (EditText) dialog.findViewById(R.id.input_point);
        Button btn_submit = (Button) dialog.findViewById(R.id.btn_submit);

        // The point label and input are hidden in all three cases; only the comment is collected.
        text_point.setVisibility(View.GONE);
        input_point.setVisibility(View.GONE);

        // Each branch submits only with a non-empty comment; otherwise it puts an error on the
        // field and focuses it. Approve and reject also hide the button group after submitting,
        // while revise leaves it as it is.
        if(role == 1) {
            btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(input_comment.getText().toString())) {
                        approval(id_kaizen, 1, user.getId(), input_comment.getText().toString());
                        dialog.dismiss();
                        btn_group_layout.setVisibility(View.GONE);

                    } else {
                        input_comment.setError("Your comment is empty");
                        input_comment.requestFocus();
                    }
                }
            });
        }
        if(role == 2) {
            btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(input_comment.getText().toString())) {
                        approval(id_kaizen, 2, user.getId(), input_comment.getText().toString());
                        dialog.dismiss();
                    } else {
                        input_comment.setError("Your comment is empty");
                        input_comment.requestFocus();
                    }
                }
            });
        }
        if(role == 3) {
            btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(input_comment.getText().toString())) {
                        approval(id_kaizen, 3, user.getId(), input_comment.getText().toString());
                        dialog.dismiss();
                        btn_group_layout.setVisibility(View.GONE);

                    } else {
                        input_comment.setError("Your comment is empty");
                        input_comment.requestFocus();
                    }
                }
            });
        }
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Sends the status change for the current user. The role string comes from matching id_user
     * against the stored reviewer ids in advisor, facilitator, performance manager order. A user
     * holding two roles is therefore sent as the first match, and a user matching none sends an
     * empty role.
     */
    public void approval(int id_kaizen, int status, int id_user, String comment) {
        Users user = SharedPreferencesManager.getInstance(this).getUser();

        URL url = new URL();
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        OkHttpClient client = new OkHttpClient();
        // For example, id_kaizen 12 gives the kaizen base URL followed by "12/status".
        String url_update = url.getUrlKaizen()+ String.valueOf(id_kaizen) + "/status";
        Log.d("url : ", url_update);

        String status_role = "";

        if(getIdAdvisor() == id_user) {
            status_role = "advisor";
        } else if(getIdFacilitator() == id_user) {
            status_role = "facilitator";
        } else if(getIdPerformanceManager() == id_user) {
            status_role = "performance_manager";
        }

        JSONObject postdata = new JSONObject();
        try {
            postdata.put("role", status_role);
            // The status goes out as a JSON string such as "1", not as a number.
            postdata.put("status", String.valueOf(status));
            postdata.put("comment", comment);
        } catch(JSONException e){
            e.printStackTrace();
        }

        // RequestBody.create encodes the JSON text with the media type's charset, UTF-8 here.
        RequestBody body = RequestBody.create(JSON, postdata.toString());

        // PATCH carrying the JSON body and a Bearer token read from the stored user at call time.
        Request request = new Request.Builder()
                .url(url_update)
                .patch(body)
                .addHeader("content-type", "application/json; charset=utf-8")
                .header("Authorization", "Bearer "+user.getToken())
                .build();
        // enqueue returns at once and both callbacks run on an OkHttp background thread. That is
        // why they post their toasts through backgroundThreadShortToast instead of calling Toast
        // directly.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Called when no HTTP response was obtained, for example on a connection error or
                // a cancelled call.
                Log.e("response", call.request().body().toString());

                backgroundThreadShortToast(getApplicationContext(), "Error");

            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                // OkHttp calls this for any HTTP reply, whatever its status code. string() reads
                // the whole body and closes it.
                Log.e("response", response.body().string());

                backgroundThreadShortToast(getApplicationContext(),"Status kaizen updated");
            }
        });
    }
    // Shows a toast on the main thread from a background thread
    public static void backgroundThreadShortToast(final Context context, final String msg) {
        // A null context or message is skipped silently. The Handler bound to the main looper runs
        // the toast on the UI thread, whichever thread calls this.
        if (context != null && msg != null) {
            Looper.getMainLooper();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Maps theme ids 1 to 7 onto distinct strings, builds the report URL from that string, the
     * kaizen id and the slug, and enqueues it with the system DownloadManager. An id outside 1 to
     * 7 leaves theme as an empty string.
     */
    private void download_report(int id_theme, int id_kaizen, String slug) {
        URL url = new URL();
        ProgressDialog pg = new ProgressDialog(this);
        pg.setMessage("Preparing pdf file");
        pg.setCancelable(false);
        String theme = "";
        // Each of the seven ids has its own string here, unlike setBgKaizen, where pairs of ids
        // share a colour.
        if(id_theme == 1) {
            theme = "sgia";
        } else if(id_theme == 2) {
            theme = "psg";
        } else if(id_theme == 3) {
            theme = "5r";
        } else if(id_theme == 4) {
            theme = "ss";
        } else if(id_theme == 5) {
            theme = "ssnew";
        } else if(id_theme == 6) {
            theme = "sgianew";
        } else if(id_theme == 7) {
            theme = "psgnew";
        }
        String url_report = url.getNewUrlReportPdf(theme, id_kaizen, slug);
        Log.d("url_download", url_report);
        // DownloadManager performs the transfer as a system service, so it continues independently
        // of this activity once enqueued.
        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

        Uri Download_Uri = Uri.parse(url_report);
        DownloadManager.Request request = new DownloadManager.Request(Download_Uri);

        //Restrict the types of networks over which this download may proceed.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        // Lets the media scanner index the finished file; the flags above allow the download over
        // both Wi-Fi and mobile data.
        request.allowScanningByMediaScanner();
        //Set the MIME type of the downloaded file.
        request.setMimeType("application/pdf");
        //Show the download in notifications while running and after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        //Enqueue a new download
        Long reference = downloadManager.enqueue(request);

        pg.dismiss();
        // enqueue returns immediately, so this toast only confirms that the download was queued,
        // not that it finished.
        Toast.makeText(getApplicationContext(), "Downloading report", Toast.LENGTH_SHORT).show();
    }
}
