/*
 * Read-only summary page of an SGIA kaizen entry, hosted by KaizenActivity. The view is inflated
 * once and then reused, with the views bound and the back button wired at that point. Each
 * onResume sets the toolbar title from the host, copies the argument strings into the text views
 * and rebuilds the horizontal member list. The host must be a KaizenActivity, and the fragment
 * must carry an arguments Bundle with the team, person, theme and KPI strings plus a "teamMembers"
 * parcelable list.
 */
package com.garleno.klagen;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class SGIASummaryFragment extends Fragment {

    /**
     * Kept across view recreation, so a return from the back stack reuses the same inflated view
     * and its bound fields instead of inflating again.
     */
    private View rootView;

    private ImageView img_back;
    private Button btn_submit;

    private TextView text_kaizen_title;

    private TextView text_summary_team_name;
    private TextView text_summary_team_description;
    private TextView text_summary_team_department;
    private TextView text_summary_team_loi;

    private RecyclerView recyclerView;
    /**
     * Replaced by a new MemberAdapter on each resume, built from arrayListMember as it stands
     * then.
     */
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;

    private TextView text_summary_team_pm;
    private TextView text_summary_team_advisor;
    private TextView text_summary_team_facilitator;


    private TextView text_summary_pemilihan_tema;
    private TextView text_summary_kpi_plant;
    private TextView text_summary_kpi_department;
    private TextView text_summary_kpi_individu;

    /**
     * Filled from the "teamMembers" argument in retrieveData and handed to the adapter in
     * setRecyclerView.
     */
    private ArrayList<Member> arrayListMember;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate and setup only on the first call; later calls return the cached view without
        // rebinding or re-registering listeners.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.sgia_summary, container, false);

            setup();

        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The title is re-read on every resume so it follows the host's current kaizen title.
        setToolbarTitle();
        // retrieveData must come before setRecyclerView, because it loads the member list the
        // adapter is built from.
        retrieveData();
        setRecyclerView();
    }

    private void setup() {
        setParams();
        setToolbarTitle();
        setOnClick();
    }

    /**
     * Every id must exist in the sgia_summary layout; a missing one leaves its field null and the
     * first setText on it throws.
     */
    private void setParams() {
        img_back = (ImageView) rootView.findViewById(R.id.img_back);
        btn_submit = (Button) rootView.findViewById(R.id.btn_submit);

        text_summary_team_name = (TextView) rootView.findViewById(R.id.text_summary_team_name);
        text_summary_team_description = (TextView) rootView.findViewById(R.id.text_summary_team_description);
        text_summary_team_department = (TextView) rootView.findViewById(R.id.text_summary_team_department);
        text_summary_team_loi = (TextView) rootView.findViewById(R.id.text_summary_team_loi);

        text_summary_team_pm = (TextView) rootView.findViewById(R.id.text_summary_team_pm);
        text_summary_team_advisor = (TextView) rootView.findViewById(R.id.text_summary_team_advisor);
        text_summary_team_facilitator = (TextView) rootView.findViewById(R.id.text_summary_team_facilitator);

        text_summary_pemilihan_tema = (TextView) rootView.findViewById(R.id.text_summary_pemilihan_tema);
        text_summary_kpi_plant = (TextView) rootView.findViewById(R.id.text_summary_kpi_plant);
        text_summary_kpi_department = (TextView) rootView.findViewById(R.id.text_summary_kpi_department);
        text_summary_kpi_individu = (TextView) rootView.findViewById(R.id.text_summary_kpi_individu);

    }

    private void setToolbarTitle() {
        // The title view is looked up again on each call, since this runs from both setup and
        // onResume.
        text_kaizen_title = (TextView) rootView.findViewById(R.id.text_title_kaizen);


        // The cast assumes the host activity is KaizenActivity; any other host throws
        // ClassCastException.
        text_kaizen_title.setText(((KaizenActivity) getActivity()).getKaizenTitle());
    }

    private void setOnClick() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((KaizenActivity) getActivity()).back();
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    /**
     * Needs a non-null arguments Bundle, or the first getArguments() call throws. A missing key
     * returns null from getString.
     */
    private void retrieveData() {

        text_summary_team_name.setText(getArguments().getString("teamName"));
        text_summary_team_description.setText(getArguments().getString("description"));
        text_summary_team_department.setText(getArguments().getString("department"));
        text_summary_team_loi.setText(getArguments().getString("loi"));

        // A missing key gives a null list, which is passed as is to MemberAdapter.
        arrayListMember = getArguments().getParcelableArrayList("teamMembers");

        text_summary_team_pm.setText(getArguments().getString("namaPm"));
        text_summary_team_advisor.setText(getArguments().getString("namaAdvisor"));
        text_summary_team_facilitator.setText(getArguments().getString("namaFacilitator"));

        text_summary_pemilihan_tema.setText(getArguments().getString("uraianPemilihanTema"));
        text_summary_kpi_plant.setText(getArguments().getString("kpiPlant"));
        text_summary_kpi_department.setText(getArguments().getString("kpiDepartment"));
        text_summary_kpi_individu.setText(getArguments().getString("kpiIndividu"));

    }

    private void setRecyclerView() {
        // The member list scrolls horizontally without reversed order, and setHasFixedSize tells
        // the RecyclerView that adapter changes do not alter its own size.
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_summary_kaizen_member);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The trailing 1 is passed to MemberAdapter unchanged, along with the application context
        // instead of the activity.
        adapter = new MemberAdapter(arrayListMember, getActivity().getApplicationContext(), 1);
        recyclerView.setAdapter(adapter);
    }


}
