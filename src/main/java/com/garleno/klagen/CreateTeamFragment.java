/*
 * Builds a team-creation form inside the hosting KaizenActivity: on first view creation it finds
 * the views, loads the plant's departments from the server and seeds the member list with the
 * signed-in user. Choosing a department sends a second request for that department's lines of
 * improvement. Picking a member, PM, advisor or facilitator opens a shared dialog that fetches the
 * plant's users, filters them by role and by who is already chosen, and writes the pick into the
 * team list or one of the three role holders. The create button validates the form, stores the
 * values in the activity's bundle, passes a JSON body to the activity's postData and opens
 * MyKaizenActivity. All requests share one lazily built Volley queue that is stopped in onDestroy,
 * and one Dialog object serves both the user picker and pop-up messages.
 */
package com.garleno.klagen;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SearchView;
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
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The two query listener methods at the bottom only return false; the filtering search boxes use
 * their own anonymous listeners.
 */
public class CreateTeamFragment extends Fragment implements SearchView.OnQueryTextListener{

  /**
   * Cached so that onCreateView inflates and runs setup only once per fragment instance and
   * returns the same view, with its state, afterwards.
   */
  private View rootView;
  private Bundle bundle;
  /**
   * One Dialog is reused for the user picker and for pop-ups; each use calls setContentView, so
   * showing a pop-up replaces whatever layout the dialog held.
   */
  private Dialog dialog;
  private URL url;
  private Users user;

  private Date currentTime;

  private ImageView img_add_member;
  private CircleImageView img_add_pm, img_add_advisor, img_add_facilitator;
  private Button btn_create_team;
  private ImageView img_back;

  private EditText input_team_name, input_team_desciption;
  private TextView txt_team_member_count;
  private TextView txt_pm, txt_advisor, txt_facilitator;
  private Spinner dd_department, dd_loi;

  private int kaizenCategory;

  private RecyclerView recyclerView, recyclerViewSelectMember;
  private RecyclerView.Adapter adapter;
  private SelectMemberAdapter adapterSelectMember;
  private RecyclerView.LayoutManager layoutManager, layoutManagerSelectMember;

  /**
   * The team being built. Its first entry is the signed-in user, added in setRecyclerView. Its
   * size is checked against the activity's min and max, and its ids become the request's members
   * array.
   */
  private ArrayList<Member> arrayListMember = new ArrayList<Member>();
  /**
   * Candidates shown in the picker dialog, refilled on every load.
   */
  private ArrayList<Member> arrayListSelectMember = new ArrayList<Member>();
  /**
   * Candidates who already hold the PM, advisor or facilitator role, gathered so they can be
   * removed from the candidate list.
   */
  private ArrayList<Member> arrayListTempMember = new ArrayList<Member>();

  /**
   * Role holders are mutated in place when picked. An id of -1, set in setParams, means none is
   * chosen yet, which checkForm tests with id < 0.
   */
  private Member pm;
  private Member advisor;
  private Member facilitator;

  /**
   * Set by the spinner listeners and read by getDataKaizen; they stay 0 until a selection fires.
   */
  public int id_department, id_loi;

  private Fragment fragment;

  /**
   * Created on first use by getRequestQueue and set back to null in onDestroy.
   */
  private RequestQueue requestQueue;


  @Override
  @Nullable
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // Without this guard a recreated view would run setRecyclerView again and add the signed-in
    // user to the team a second time.
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.create_team, container, false);
      setup();
      setRecyclerView();
    }
    return rootView;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Re-reads min and max from the activity and recolours the add icon each time the fragment
    // returns to the foreground.
    setLabelMemberCount();
    checkMemberCount();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Stopping the queue halts its dispatchers so queued requests are not processed after the
    // fragment is gone; nulling it lets getRequestQueue build a fresh queue if one is needed
    // again.
    if (requestQueue != null) {
      requestQueue.stop();
      requestQueue = null;
    }
  }

  private void setup() {
    // setParams must run first because it finds the views and creates user, dialog and url, which
    // the later steps read.
    setParams();
    setLabelMemberCount();
    setSpinner();
    setOnClick();
    checkMemberCount();
  }

  private void setParams() {
    user = SharedPreferencesManager.getInstance(getContext()).getUser();
    dialog = new Dialog(getContext());
    url = new URL();

      pm = new Member(-1, null, null);
      advisor = new Member(-1, null, null);
      facilitator = new Member(-1, null, null);

    img_add_member = rootView.findViewById(R.id.img_add_member);
    img_add_pm = rootView.findViewById(R.id.img_add_pm);
      img_add_advisor = rootView.findViewById(R.id.img_add_advisor);
      img_add_facilitator = rootView.findViewById(R.id.img_add_facilitator);
    img_back = rootView.findViewById(R.id.img_back);
    btn_create_team = rootView.findViewById(R.id.btn_create_team);
    dd_department = rootView.findViewById(R.id.dd_department);
    dd_loi = rootView.findViewById(R.id.dd_loi);

    input_team_name = rootView.findViewById(R.id.input_team_name);
    input_team_desciption = rootView.findViewById(R.id.input_team_description);
    txt_team_member_count = rootView.findViewById(R.id.text_team_member_count);
    txt_pm = rootView.findViewById(R.id.txt_nama_pm);
    txt_advisor = rootView.findViewById(R.id.txt_nama_advisor);
    txt_facilitator = rootView.findViewById(R.id.txt_nama_facilitator);

    txt_pm.setSelected(true);
    txt_advisor.setSelected(true);
    txt_facilitator.setSelected(true);

    // The name labels stay hidden until update fills and shows them after a pick.
    txt_pm.setVisibility(View.INVISIBLE);
    txt_advisor.setVisibility(View.INVISIBLE);
    txt_facilitator.setVisibility(View.INVISIBLE);
  }

  private void setLabelMemberCount() {
    // With a min of 3 and a max of 8 this reads "Members (Min : 3, Max : 8)". The cast requires
    // the host activity to be a KaizenActivity.
    txt_team_member_count.setText("Members (Min : "
            + String.valueOf(((KaizenActivity) getActivity()).getMinMembers())
            + ", Max : "
            + ((KaizenActivity) getActivity()).getMaxMembers() + ")");
  }

  private void setSpinner() {

    // Final locals captured by the spinner listeners; spinner positions index straight into them,
    // so each list must stay in the same order as its adapter.
    final ArrayList<Departments> department = new ArrayList<>();
    final ArrayList<LineOfImprovements> loi = new ArrayList<>();

    // This one ProgressDialog is shared by the department request and every later
    // line-of-improvement request.
    final ProgressDialog progressDialog = new ProgressDialog(getContext());

    progressDialog.setMessage("Getting data from server...");
    progressDialog.show();

    // The URL is the department base plus the selected plant id. The reply is expected as an
    // object with "status" and a "data" array of items with "name" and "id"; "data" is read as a
    // string and parsed again as an array.
    StringRequest stringRequest = new StringRequest(Request.Method.GET, url.getUrlDepartment() + user.getSelectedPlantId(),
            new Response.Listener<String>() {
              @Override
              public void onResponse(String resp) {

                progressDialog.dismiss();

                try {
                  JSONObject res = new JSONObject(resp);

                  // Any other status shows "Error". Malformed JSON or a missing key is only
                  // printed, leaving the spinner without an adapter.
                  if(res.getString("status").equals("success")){

                    JSONArray jsonArray = new JSONArray(res.getString("data"));
                    for(int i=0; i < jsonArray.length(); i++){

                      JSONObject jsonObject = jsonArray.getJSONObject(i);

                      Departments departments = new Departments(jsonObject.getString("name"),jsonObject.getInt("id"));

                      department.add(departments);
                    }

                    // Creating adapter for spinner
                    ArrayAdapter<Departments> dataAdapter = new ArrayAdapter<Departments>(CreateTeamFragment.this.getContext(), android.R.layout.simple_spinner_dropdown_item, department);

                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                    // Setting an adapter normally selects position 0, which fires the department
                    // listener below, so the first department's lines load without a tap.
                    dd_department.setAdapter(dataAdapter);

                  }else{
                    Toast.makeText(CreateTeamFragment.this.getContext(), "Error", Toast.LENGTH_SHORT).show();
                  }
                } catch (JSONException e) {
                  e.printStackTrace();
                }
              }

            },new Response.ErrorListener() {
              @Override
              public void onErrorResponse(VolleyError error) {

                progressDialog.dismiss();
                Toast.makeText(CreateTeamFragment.this.getContext(), "Server did not respond", Toast.LENGTH_SHORT).show();

              }
            }){
      // Each request carries the stored user's token as a Bearer Authorization header.
      @Override
      public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> params = new HashMap<String, String>();
        params.put("Authorization", "Bearer "+user.getToken());
        return params;
      }
    };

    RequestQueue requestQueue = getRequestQueue();
    requestQueue.add(stringRequest);

    // Line of improvement stays locked until a department has been loaded
    dd_loi.setEnabled(false);
    dd_loi.setClickable(false);

    dd_department.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the department list in adapter order.
        final int id_department = department.get(position).getId_department();

        setId_department(id_department);

        progressDialog.setMessage("Getting data from server...");
        progressDialog.show();

        // Emptied before the request so lines from the previously chosen department are not mixed
        // with the new ones, which the response appends.
        loi.clear();

        // The path is the line base, the department id, then "/line-of-improvements", so
        // department 12 gives ".../12/line-of-improvements" after the base. This reply uses a
        // different envelope: "success" must equal the string "true", and each item's name field
        // is "nama".
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.getUrlLine()+id_department+"/line-of-improvements",
                new Response.Listener<String>() {
                  @Override
                  public void onResponse(String resp) {

                    progressDialog.dismiss();

                    try {
                      JSONObject res = new JSONObject(resp);

                      if(res.getString("success").equals("true")){

                        JSONArray jsonArray = new JSONArray(res.getString("data"));
                        for(int i=0; i < jsonArray.length(); i++){

                          JSONObject jsonObject = jsonArray.getJSONObject(i);

                          LineOfImprovements lineOfImprovements = new LineOfImprovements(jsonObject.getString("nama"),jsonObject.getInt("id"));

                          loi.add(lineOfImprovements);
                        }

                        // Creating adapter for spinner
                        ArrayAdapter<LineOfImprovements> dataAdapter = new ArrayAdapter<LineOfImprovements>(CreateTeamFragment.this.getContext(), android.R.layout.simple_spinner_dropdown_item, loi);

                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                        dd_loi.setAdapter(dataAdapter);

                        // The spinner is unlocked only after a successful load; an error reply
                        // leaves it locked.
                        dd_loi.setEnabled(true);
                        dd_loi.setClickable(true);

                      }else{
                        Toast.makeText(CreateTeamFragment.this.getContext(), "Error", Toast.LENGTH_SHORT).show();
                      }
                    } catch (JSONException e) {
                      e.printStackTrace();
                    }
                  }

                },new Response.ErrorListener() {
                  @Override
                  public void onErrorResponse(VolleyError error) {

                    progressDialog.dismiss();
                    Toast.makeText(CreateTeamFragment.this.getContext(), "Server did not respond", Toast.LENGTH_SHORT).show();

                  }
                }){
          @Override
          public Map<String, String> getHeaders() throws AuthFailureError {
            Map<String, String> params = new HashMap<String, String>();
            params.put("Authorization", "Bearer "+user.getToken());
            return params;
          }
        };

        RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(stringRequest);

      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {

      }
    });

    dd_loi.getSelectedItemPosition();

    dd_loi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the shared loi list, which the response fills in adapter order.
        int id_loi = loi.get(position).getId_loi();

        setId_loi(id_loi);

      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {

      }
    });

  }

  private void setOnClick() {
    img_back.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        ((KaizenActivity) getActivity()).back();
      }
    });

    // The codes passed to showListUser mean 1 team member, 2 PM, 3 advisor and 4 facilitator;
    // getListUser and update use the same codes.
    img_add_member.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
          showListUser(1);
      }
    });

    img_add_pm.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
          showListUser(2);
      }
    });

      img_add_advisor.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              showListUser(3);
          }
      });

      img_add_facilitator.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              showListUser(4);
          }
      });

    btn_create_team.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // checkForm submits only when every check passes; otherwise it marks a field or shows a
        // pop-up.
        checkForm();
      }
    });
  }

  /**
   * A horizontal list whose first item is the signed-in user, so that user always counts toward
   * the team size; the adapter also receives this fragment.
   */
  private void setRecyclerView(){
    recyclerView = rootView.findViewById(R.id.rv_kaizen_member);
    recyclerView.setHasFixedSize(true);
    layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
    recyclerView.setLayoutManager(layoutManager);
    arrayListMember.add(new Member(user.getId(), user.getNama(), user.getAvatar()));
    adapter = new MemberAdapter(arrayListMember, getActivity().getApplicationContext(), CreateTeamFragment.this);
    recyclerView.setAdapter(adapter);
  }

  /**
   * The icon turns grey once the team reaches the maximum; with a max of 5, a fifth member gives
   * add_grey.
   */
  public void checkMemberCount(){
    if(arrayListMember.size() < ((KaizenActivity) getActivity()).getMaxMembers()){
      img_add_member.setImageResource(R.drawable.add);
    }else{
      img_add_member.setImageResource(R.drawable.add_grey);
    }
  }

  /**
   * Only the new last position is notified, and the list then scrolls toward its end so the new
   * member is visible.
   */
  private void insertMember(int id, String nama, String avatar){

    Member member = new Member(id, nama, avatar);

    arrayListMember.add(member);
    adapter.notifyItemInserted(arrayListMember.size() - 1);
    recyclerView.smoothScrollToPosition(adapter.getItemCount());

  }


  /**
   * Must run after showListUser has set the picker layout, since it looks up rv_select_member
   * inside the dialog. Every call fetches the plant's users again.
   */
  private void getListUser(final int param){

    final URL url = new URL();

    recyclerViewSelectMember = dialog.findViewById(R.id.rv_select_member);
    recyclerViewSelectMember.setHasFixedSize(true);
    layoutManagerSelectMember = new LinearLayoutManager(getContext());
    recyclerViewSelectMember.setLayoutManager(layoutManagerSelectMember);

    final ProgressDialog progressDialog = new ProgressDialog(getContext());

    progressDialog.setMessage("Getting data from server...");
    progressDialog.show();

    // Both lists are cleared so earlier candidates and role exclusions do not carry over into this
    // load.
    arrayListSelectMember.clear();
    arrayListTempMember.clear();

    StringRequest stringRequest = new StringRequest(Request.Method.GET, url.getUrlUser() + user.getSelectedPlantId(),
            new Response.Listener<String>() {
              @Override
              public void onResponse(String resp) {

                progressDialog.dismiss();

                try {
                  JSONObject res = new JSONObject(resp);
                  if(res.getString("status").equals("success")){

                    JSONArray jsonArray = new JSONArray(res.getString("data"));
                    for(int i=0; i < jsonArray.length(); i++){

                      JSONObject jsonObject = jsonArray.getJSONObject(i);

                      // Code 2 keeps users with is_performance_manager equal to 1, code 3
                      // is_advisor and code 4 is_facilitator, while any other code keeps everyone.
                      // Every branch leaves out the signed-in user.
                      if (param == 2) {
                          if(jsonObject.getInt("id") != user.getId() && jsonObject.getInt("is_performance_manager") == 1){

                              // The shown name is "nama" followed by the employee number in
                              // brackets, and that combined text is what gets stored when the user
                              // is picked.
                              Member member = new Member(jsonObject.getInt("id"), jsonObject.getString("nama") + " (" + jsonObject.getString("employee_no") + ")", jsonObject.getString("avatar"));

                              arrayListSelectMember.add(member);
                          }
                      }else if (param == 3) {
                          if(jsonObject.getInt("id") != user.getId() && jsonObject.getInt("is_advisor") == 1){

                              Member member = new Member(jsonObject.getInt("id"), jsonObject.getString("nama") + " (" + jsonObject.getString("employee_no") + ")", jsonObject.getString("avatar"));

                              arrayListSelectMember.add(member);
                          }
                      }else if (param == 4) {
                          if(jsonObject.getInt("id") != user.getId() && jsonObject.getInt("is_facilitator") == 1){

                              Member member = new Member(jsonObject.getInt("id"), jsonObject.getString("nama") + " (" + jsonObject.getString("employee_no") + ")", jsonObject.getString("avatar"));

                              arrayListSelectMember.add(member);
                          }
                      }else{
                          if(jsonObject.getInt("id") != user.getId()){

                              Member member = new Member(jsonObject.getInt("id"), jsonObject.getString("nama") + " (" + jsonObject.getString("employee_no") + ")", jsonObject.getString("avatar"));

                              arrayListSelectMember.add(member);
                          }
                      }
                    }
                  }

                  // Users already chosen as PM, advisor or facilitator are not offered again
                  for (int i = 0; i < arrayListSelectMember.size(); i++) {
                      // If status is not success nothing was added, so this loop runs over an
                      // empty list and the dialog opens with no candidates.
                      if (arrayListSelectMember.get(i).getId() == pm.getId()) {
                          arrayListTempMember.add(arrayListSelectMember.get(i));
                      }

                      if (arrayListSelectMember.get(i).getId() == advisor.getId()) {
                          arrayListTempMember.add(arrayListSelectMember.get(i));
                      }

                      if (arrayListSelectMember.get(i).getId() == facilitator.getId()) {
                          arrayListTempMember.add(arrayListSelectMember.get(i));
                      }
                  }

                  // Current team members are removed through Member's equality, since those
                  // entries are separate objects built in setRecyclerView and insertMember.
                  arrayListSelectMember.removeAll(arrayListMember);
                  // The role-holder entries were taken from this same list, so they match by
                  // reference under removeAll.
                  arrayListSelectMember.removeAll(arrayListTempMember);

                  // A new adapter is built on every load; the search boxes filter through this
                  // field, which stays null until the first load completes.
                  adapterSelectMember = new SelectMemberAdapter(arrayListSelectMember, getActivity().getApplicationContext());

                  recyclerViewSelectMember.setAdapter(adapterSelectMember);

                  adapterSelectMember.setOnItemClickListener(new SelectMemberAdapter.OnItemClickListener(){

                    @Override
                    public void onItemClick(int position) {

                        // Reads the picked candidate from arrayListSelectMember at the position
                        // the adapter reports.
                        final int id = arrayListSelectMember.get(position).getId();
                        final String nama = arrayListSelectMember.get(position).getNama();
                        final String avatar = arrayListSelectMember.get(position).getAvatar();

                        // Code 1 appends to the team and refreshes the add icon. Codes 2 to 4
                        // overwrite the role object in place, so a new pick replaces the previous
                        // holder, and then refresh its avatar and label.
                        if (param == 1) {
                            insertMember(id, nama, avatar);

                            checkMemberCount();
                        }

                        if (param == 2) {
                            pm.setId(id);
                            pm.setNama(nama);
                            pm.setAvatar(avatar);

                            update(2, nama, avatar);
                        }

                        if (param == 3) {
                            advisor.setId(id);
                            advisor.setNama(nama);
                            advisor.setAvatar(avatar);

                            update(3, nama, avatar);
                        }

                        if (param == 4) {
                            facilitator.setId(id);
                            facilitator.setNama(nama);
                            facilitator.setAvatar(avatar);

                            update(4, nama, avatar);
                        }

                      // The picker closes after any pick.
                      dialog.dismiss();

                    }
                  });

                } catch (JSONException e) {
                  e.printStackTrace();
                }
              }

            },new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {

        // On failure both the progress dialog and the picker close; showPopUp then reuses the same
        // dialog to show the message.
        progressDialog.dismiss();
        dialog.dismiss();

        Toast.makeText(CreateTeamFragment.this.getContext(), "Server did not respond", Toast.LENGTH_SHORT).show();

        showPopUp("Server did not respond");

      }
    }){
      @Override
      public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> params = new HashMap<>();
        params.put("Authorization", "Bearer "+user.getToken());
        return params;
      }
    };

    RequestQueue requestQueue = getRequestQueue();
    requestQueue.add(stringRequest);

  }

  /**
   * Lazily built, so a new queue is made if one is needed after onDestroy has cleared the field.
   */
  private RequestQueue getRequestQueue() {
    if (requestQueue == null) {
      requestQueue = Volley.newRequestQueue(CreateTeamFragment.this.getContext());
    }
    return requestQueue;
  }

  /**
   * Writes into the activity's own bundle object, then sets it as the arguments of the activity's
   * summary fragment. Department and line are stored as the spinner items' toString text and roles
   * as id plus name; the department and line ids travel only in getDataKaizen.
   */
  private void setBundle(){
    bundle = ((KaizenActivity) getActivity()).bundle;
    bundle.putString("teamName", input_team_name.getText().toString());
    bundle.putParcelableArrayList("teamMembers", arrayListMember);
    bundle.putString("description", input_team_desciption.getText().toString());
    bundle.putString("department", dd_department.getSelectedItem().toString());
    bundle.putString("loi", dd_loi.getSelectedItem().toString());

    bundle.putInt("idPm", pm.getId());
    bundle.putString("namaPm", pm.getNama());
    bundle.putInt("idAdvisor", advisor.getId());
    bundle.putString("namaAdvisor", advisor.getNama());
    bundle.putInt("idFacilitator", facilitator.getId());
    bundle.putString("namaFacilitator", facilitator.getNama());

    ((KaizenActivity) getActivity()).fragmentSGIASummary.setArguments(bundle);
  }

  /**
   * Checks run in order and stop at the first failure. For example, a filled name and description
   * with 2 members against a min of 3 shows "Minimum members not reached". The last check covers a
   * line spinner with no adapter, because no department ever loaded, and a selected position
   * outside the current list.
   */
  private void checkForm() {
    if(TextUtils.isEmpty(input_team_name.getText())){
      input_team_name.setError("Team name cannot be empty");
      input_team_name.requestFocus();
    }
    else if(TextUtils.isEmpty(input_team_desciption.getText())){
      input_team_desciption.setError("Description cannot be empty");
      input_team_desciption.requestFocus();
    }
    else if(arrayListMember.size() < ((KaizenActivity) getActivity()).getMinMembers()){
      showPopUp("Minimum members not reached");
    }
    else if(arrayListMember.size() > ((KaizenActivity) getActivity()).getMaxMembers()){
      showPopUp("Team members exceeds maximum");
    }
      else if(pm.getId() < 0){
          showPopUp("PM is empty");
      }else if(advisor.getId() < 0){
          showPopUp("Advisor is empty");
      }else if(facilitator.getId() < 0){
          showPopUp("Facilitator is empty");
      }else if(dd_department.getSelectedItem() == null || dd_loi.getAdapter() == null
              || dd_loi.getSelectedItemPosition() < 0
              || dd_loi.getSelectedItemPosition() >= dd_loi.getAdapter().getCount()){
          showPopUp("Department or line of improvement is empty");
      }
    else{
      setBundle();
      changeFragment();
    }
  }

  /**
   * Opens MyKaizenActivity on top of the current activity.
   */
  private void myKaizenActivity(){
    startActivity(new Intent(getActivity(), MyKaizenActivity.class));

  }

  /**
   * Categories 1 to 7 each set their own title, then post the same body and open MyKaizenActivity.
   * Any other category does nothing, so the form stays open with no message. getDataKaizen is
   * evaluated as an argument before postData runs.
   */
  private void changeFragment(){
    if(((KaizenActivity) getActivity()).getKaizenCategory() == 1){
      ((KaizenActivity) getActivity()).setKaizenTitle("SGIA");
        ((KaizenActivity) getActivity()).postData(url.getUrlKaizen(), getDataKaizen());
        myKaizenActivity();
    }

    if(((KaizenActivity) getActivity()).getKaizenCategory() == 2){
      ((KaizenActivity) getActivity()).setKaizenTitle("PSG");
        ((KaizenActivity) getActivity()).postData(url.getUrlKaizen(), getDataKaizen());
        myKaizenActivity();
    }

    if(((KaizenActivity) getActivity()).getKaizenCategory() == 3){
      ((KaizenActivity) getActivity()).setKaizenTitle("5R");
        ((KaizenActivity) getActivity()).postData(url.getUrlKaizen(), getDataKaizen());
        myKaizenActivity();
    }

    if(((KaizenActivity) getActivity()).getKaizenCategory() == 4){
      ((KaizenActivity) getActivity()).setKaizenTitle("SS");
        ((KaizenActivity) getActivity()).postData(url.getUrlKaizen(), getDataKaizen());
        myKaizenActivity();
    }

    if(((KaizenActivity) getActivity()).getKaizenCategory() == 5){
      ((KaizenActivity) getActivity()).setKaizenTitle("SS NEW");
        ((KaizenActivity) getActivity()).postData(url.getUrlKaizen(), getDataKaizen());
        myKaizenActivity();
    }

      if(((KaizenActivity) getActivity()).getKaizenCategory() == 6){
          ((KaizenActivity) getActivity()).setKaizenTitle("SGIA NEW");
          ((KaizenActivity) getActivity()).postData(url.getUrlKaizen(), getDataKaizen());
          myKaizenActivity();
      }

      if(((KaizenActivity) getActivity()).getKaizenCategory() == 7){
          ((KaizenActivity) getActivity()).setKaizenTitle("PSG NEW");
          ((KaizenActivity) getActivity()).postData(url.getUrlKaizen(), getDataKaizen());
          myKaizenActivity();
      }
  }

  private void showListUser(int param){

      // Only adding a team member is blocked at the maximum; roles can always be picked again.
      if (param == 1 && arrayListMember.size() >= ((KaizenActivity) getActivity()).getMaxMembers()) {
          showPopUp("Maximum member reached");
      }else{
          // The layout is set before getListUser runs, since that method finds its RecyclerView
          // inside the dialog.
          dialog.setContentView(R.layout.select_member);
          final SearchView search = dialog.findViewById(R.id.input_text);
          search.setQueryHint("search member");

          search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
              @Override
              public boolean onQueryTextSubmit(String query) {
                  return false;
              }

              @Override
              public boolean onQueryTextChange(String newText) {
                  // The adapter exists only after the first load finishes, so typing earlier does
                  // nothing.
                  if (adapterSelectMember != null) {
                      adapterSelectMember.getFilter().filter(newText);
                  }
                  return false;
              }
          });


          // A transparent window background lets the layout's own shape show.
          dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
          dialog.show();
          getListUser(param);
      }
  }

    /**
     * Codes 2 to 4 match the picker codes; any other code changes nothing. The avatar URL is the
     * files base plus the avatar path, and Picasso loads it into the circle image in place of the
     * add icon.
     */
    private void update(int target, String nama, String avatar) {
      URL url = new URL();

      if (target == 2) {
          img_add_pm.setEnabled(true);
          Picasso.get().load(url.getUrlFiles() + avatar).into(img_add_pm);
          txt_pm.setText(nama);
          txt_pm.setVisibility(View.VISIBLE);
      }

      if (target == 3) {
          img_add_advisor.setEnabled(true);
          Picasso.get().load(url.getUrlFiles() + avatar).into(img_add_advisor);
          txt_advisor.setText(nama);
          txt_advisor.setVisibility(View.VISIBLE);
      }

      if (target == 4) {
          img_add_facilitator.setEnabled(true);
          Picasso.get().load(url.getUrlFiles() + avatar).into(img_add_facilitator);
          txt_facilitator.setText(nama);
          txt_facilitator.setVisibility(View.VISIBLE);
      }
    }

  /**
   * Replaces the dialog's current layout with the pop-up; its OK button dismisses the same shared
   * dialog.
   */
  public void showPopUp(String message){
    dialog.setContentView(R.layout.pop_up);

    TextView info = dialog.findViewById(R.id.text_popup_info);
    Button button = dialog.findViewById(R.id.btn_popup_ok);
    button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });

    info.setText(message);

    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    dialog.show();
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.menu, menu);

    MenuItem searchItem = menu.findItem(R.id.action_search);
    // This menu search filters the picker's candidates through the same adapter as the dialog's
    // search box.
    SearchView searchView = (SearchView) searchItem.getActionView();

    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
      @Override
      public boolean onQueryTextSubmit(String query) {
        return false;
      }

      @Override
      public boolean onQueryTextChange(String newText) {
        adapterSelectMember.getFilter().filter(newText);
        return false;
      }
    });

    super.onCreateOptionsMenu(menu,inflater);
  }

  /**
   * The body has the shape {"kaizen": {...}, "members": [ids]}; a team of users 5 and 9 gives
   * "members":[5,9]. theme_id is the activity's kaizen category, and unpicked roles would be sent
   * as -1, which checkForm rules out first.
   */
  private JSONObject getDataKaizen(){
    JSONObject jsonObject = null;
    JSONArray jsonArray = new JSONArray();

    for(int i=0; i<arrayListMember.size(); i++){
      jsonArray.put(arrayListMember.get(i).getId());
    }

    JSONObject jsonObject1 = null;

    try {
      jsonObject1 = new JSONObject();
      jsonObject1.put("theme_id",((KaizenActivity) getActivity()).getKaizenCategory());
      jsonObject1.put("name", input_team_name.getText().toString());
      jsonObject1.put("id_performance_manager", pm.getId());
      jsonObject1.put("id_advisor", advisor.getId());
      jsonObject1.put("id_facilitator", facilitator.getId());
      jsonObject1.put("description", input_team_desciption.getText().toString());
      jsonObject1.put("id_department", getId_department());
      jsonObject1.put("id_line_of_improvement", getId_loi());
      jsonObject1.put("plant_id", user.getSelectedPlantId());

    } catch (JSONException e) {
      e.printStackTrace();
    }

    try {
      jsonObject = new JSONObject();
      jsonObject.put("kaizen", jsonObject1);
      jsonObject.put("members", jsonArray);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    // Logs the full request body under the tag BODY.
    Log.d("BODY", jsonObject.toString());

    return jsonObject;
  }


  /**
   * Called from the department spinner listener once a department is selected.
   */
  public void setId_department(int id_department) {
    this.id_department = id_department;
  }

  public int getId_department() {
    return this.id_department;
  }

  /**
   * Called from the line spinner listener; the value stays 0 until a line is selected.
   */
  public void setId_loi(int id_loi) {
    this.id_loi = id_loi;
  }

  public int getId_loi() {
    return this.id_loi;
  }

  /**
   * Returning false leaves the default handling in place; no filtering is done here.
   */
  @Override
  public boolean onQueryTextSubmit(String query) {
    return false;
  }

  @Override
  public boolean onQueryTextChange(String newText) {
    return false;
  }
}
