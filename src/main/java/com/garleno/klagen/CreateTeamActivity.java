/*
 * Builds a team on one screen. The signed-in user is the first member, and four add buttons open
 * one shared dialog that lists users fetched from the server. Picking a user either appends them
 * to the member strip (role 1) or fills the PM, advisor or facilitator slot (roles 2 to 4).
 * showListUser must set the dialog's layout before getListUser looks up the list inside it. The
 * role slots start with id -1 and are checked when candidates are filtered. The request queue is
 * created on the first fetch and stopped in onDestroy.
 */
package com.garleno.klagen;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class CreateTeamActivity extends AppCompatActivity {
    /**
     * The signed-in user read from shared preferences; their id is left out of every candidate
     * list.
     */
    private Users user;
    /**
     * The three role slots; id -1 and a null name mean the slot is still empty.
     */
    private Member pm, advisor, facilitator;

    private RecyclerView.Adapter adapter;
    private RecyclerView recyclerView;
    /**
     * Members shown in the horizontal strip; the signed-in user is always at index 0.
     */
    private ArrayList<Member> arrayListMember = new ArrayList<>();
    private RecyclerView.LayoutManager layoutManager;

    private TextView txt_pm, txt_advisor, txt_facilitator;
    private ImageView img_add_member, img_add_pm, img_add_advisor, img_add_facilitator;

    /**
     * One dialog is reused for every pick; its content view is set again each time it opens.
     */
    private Dialog dialog;
    private SelectMemberAdapter adapterSelectMember;
    private RecyclerView recyclerViewSelectMember;
    /**
     * Candidates for the open dialog. It is refilled on each fetch, and the click handler reads it
     * by position.
     */
    private ArrayList<Member> arrayListSelectMember = new ArrayList<>();
    private RecyclerView.LayoutManager layoutManagerSelectMember;

    private ImageView img_back;
    private Button btn_create_team;
    private RequestQueue requestQueue;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_team);
        setup();
        back();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Stops the queue's dispatchers so that no queued request is processed after the screen is
     * gone.
     */
    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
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

    /**
     * Appends a member and tells the adapter only about the new last index; for example, with 2
     * members already present the new one is at index 2.
     */
    private void insertMember(int id, String nama){
        Member member = new Member(id,nama);
        arrayListMember.add(member);
        adapter.notifyItemInserted(arrayListMember.size() - 1);
        recyclerView.smoothScrollToPosition(adapter.getItemCount());
    }

    /**
     * Must run after setContentView, because every view here is found by id in that layout.
     */
    private void setup(){
        user = SharedPreferencesManager.getInstance(CreateTeamActivity.this).getUser();
        dialog = new Dialog(CreateTeamActivity.this);
        pm = new Member(-1,null);
        advisor = new Member(-1,null);
        facilitator = new Member(-1,null);

        img_add_member = (ImageView)findViewById(R.id.img_add_member);
        img_add_pm = (ImageView)findViewById(R.id.img_add_pm);
        img_add_advisor = (ImageView)findViewById(R.id.img_add_advisor);
        img_add_facilitator = (ImageView)findViewById(R.id.img_add_facilitator);
        btn_create_team = (Button)findViewById(R.id.btn_create_team);

        txt_pm = (TextView)findViewById(R.id.txt_nama_pm);
        txt_advisor = (TextView)findViewById(R.id.txt_nama_advisor);
        txt_facilitator = (TextView)findViewById(R.id.txt_nama_facilitator);

        // The role names stay hidden until update fills them in after a pick.
        txt_pm.setVisibility(View.INVISIBLE);
        txt_advisor.setVisibility(View.INVISIBLE);
        txt_facilitator.setVisibility(View.INVISIBLE);

        // Each button passes its role code: 1 member, 2 PM, 3 advisor, 4 facilitator.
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

        recyclerView = (RecyclerView)findViewById(R.id.rv_kaizen_member);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(CreateTeamActivity.this,LinearLayoutManager.HORIZONTAL,false);
        recyclerView.setLayoutManager(layoutManager);

        // Seeding the signed-in user here also removes them from later candidate lists through the
        // member filter.
        arrayListMember.add(new Member(user.getId(),user.getNama()));
        adapter = new MemberAdapter(arrayListMember, getApplicationContext());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Fetches all users and leaves out the signed-in user, current members and filled role slots.
     * It then shows the rest in the dialog and applies the pick according to the role.
     */
    private void getListUser(final int role){
        URL url = new URL();
        // Found inside the dialog, so the dialog's layout must already be set by showListUser.
        recyclerViewSelectMember = (RecyclerView)dialog.findViewById(R.id.rv_select_member);
        recyclerViewSelectMember.setHasFixedSize(true);
        layoutManagerSelectMember = new LinearLayoutManager(CreateTeamActivity.this);
        recyclerViewSelectMember.setLayoutManager(layoutManagerSelectMember);

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Mengambil data dari server...");
        progressDialog.show();
        arrayListSelectMember.clear();

        // A plain GET with no extra headers; the reply is parsed as a JSON array of objects with
        // "id" and "nama".
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.getUrlUser(),new Response.Listener<String>(){
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    JSONArray json_users = new JSONArray(response);

                    for(int i=0; i<json_users.length(); i++){
                        JSONObject json_user = json_users.getJSONObject(i);
                        if(json_user.getInt("id") != user.getId()){
                            Member member = new Member(json_user.getInt("id"), json_user.getString("nama"));
                            arrayListSelectMember.add(member);
                        }
                    }

                    // Removes each current member from the candidates. j-- undoes the index shift
                    // after a removal: with candidates [4,9,6] and member 9, removing index 1
                    // leaves [4,6], and the loop then checks 6 at index 1 again.
                    for(int i=0; i<arrayListMember.size();i++){
                        for(int j=0;j<arrayListSelectMember.size();j++){
                            if (arrayListMember.get(i).getId() == arrayListSelectMember.get(j).getId()){
                                arrayListSelectMember.remove(j);
                                j--;
                            }
                        }
                    }

                    // Users already chosen as PM, advisor or facilitator cannot be picked again
                    for(int i=0;i<arrayListSelectMember.size();i++){
                        int candidate_id = arrayListSelectMember.get(i).getId();
                        if(candidate_id == pm.getId() || candidate_id == advisor.getId() || candidate_id == facilitator.getId()){
                            arrayListSelectMember.remove(i);
                            // Steps back for the same index-shift reason as the member loop above.
                            i--;
                        }
                    }

                    // A new adapter is created for each response, so the dialog always shows the
                    // list just filtered.
                    adapterSelectMember = new SelectMemberAdapter(arrayListSelectMember,getApplicationContext());
                    recyclerViewSelectMember.setAdapter(adapterSelectMember);
                    adapterSelectMember.setOnItemClickListener(new SelectMemberAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            int member_id = arrayListSelectMember.get(position).getId();
                            String member_name = arrayListSelectMember.get(position).getNama();
                            // role is fixed when getListUser is called, so the same dialog serves
                            // all four buttons.
                            if(role == 1)
                                insertMember(member_id,member_name);

                            if(role == 2){
                                pm.setId(member_id);
                                pm.setNama(member_name);
                                update(2,member_name);
                            }

                            if(role == 3){
                                advisor.setId(member_id);
                                advisor.setNama(member_name);
                                update(3,member_name);
                            }

                            if(role == 4){
                                facilitator.setId(member_id);
                                facilitator.setNama(member_name);
                                update(4,member_name);
                            }
                            // The dialog closes after any pick.
                            dialog.dismiss();
                        }
                    });
                }
                catch (JSONException js) {
                    js.printStackTrace();
                    dialog.dismiss();
                    Toast.makeText(CreateTeamActivity.this,"Invalid data from server", Toast.LENGTH_SHORT).show();
                }
            }
        },new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error){
                // On a network error both the progress dialog and the picker close before the
                // toast is shown.
                progressDialog.dismiss();
                dialog.dismiss();
                Toast.makeText(CreateTeamActivity.this,"Server did not respond", Toast.LENGTH_SHORT).show();
            }
        });
        // The queue is created only once and then reused by later fetches.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(CreateTeamActivity.this);
        }
        requestQueue.add(stringRequest);
    }

    /**
     * Order matters: set the layout, show the dialog, then fetch, because getListUser looks up
     * views in this layout.
     */
    private void showListUser(int role){
        dialog.setContentView(R.layout.select_member);
        // A transparent window background lets the layout's own background shape show without the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();
        getListUser(role);
    }

    /**
     * Swaps the slot's add icon for a profile image and shows the chosen name. Role 1 has no slot,
     * so it changes nothing here.
     */
    private void update(int role, String nama){
        if(role==2){
            img_add_pm.setEnabled(true);
            img_add_pm.setImageResource(R.drawable.profile);
            img_add_pm.setBackgroundResource(R.drawable.image_profile);

            txt_pm.setText(nama);
            txt_pm.setVisibility(View.VISIBLE);
        }
        if(role==3){
            img_add_advisor.setEnabled(true);
            img_add_advisor.setImageResource(R.drawable.profile);
            img_add_advisor.setBackgroundResource(R.drawable.image_profile);

            txt_advisor.setText(nama);
            txt_advisor.setVisibility(View.VISIBLE);
        }
        if(role==4){
            img_add_facilitator.setEnabled(true);
            img_add_facilitator.setImageResource(R.drawable.profile);
            img_add_facilitator.setBackgroundResource(R.drawable.image_profile);

            txt_facilitator.setText(nama);
            txt_facilitator.setVisibility(View.VISIBLE);
        }
    }
}
