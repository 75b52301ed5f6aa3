/*
 * Read-only summary page for an SS kaizen entry, hosted by KaizenActivity. The layout is inflated
 * once and cached, and on that first inflate the text views are bound and the back icon is wired
 * to the host's back(). Each onResume sets the toolbar title from the host and then calls
 * setBundle. retrieveData maps string arguments to the summary views, covering team details,
 * problem, root cause, plan, cost, before and after results, the six single-letter fields and four
 * file names.
 */
package com.garleno.klagen;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class SSSummary_Fragment extends Fragment {
    /**
     * Cached so that later onCreateView calls, for example after the fragment returns from the
     * back stack, reuse the first inflated view and its bound fields.
     */
    private View rootView;

    private ImageView img_back;

    /**
     * Bound in setToolbarTitle rather than setParams, and looked up again each time the title is
     * refreshed.
     */
    private TextView text_kaizen_title;

    /**
     * Team block, filled from the "teamName", "description", "department" and "loi" arguments.
     */
    private TextView text_summary_team_name;
    private TextView text_summary_team_description;
    private TextView text_summary_team_department;
    private TextView text_summary_team_loi;
    /**
     * Problem and improvement-plan block; each view is filled from the "input_"-prefixed argument
     * whose suffix mostly matches the view name.
     */
    private TextView text_uraian_masalah_summary;
    private TextView text_rca_summary;
    private TextView text_rencana_perbaikan_summary;
    private TextView text_tujuan_summary;
    private TextView text_pic_summary;
    private TextView text_due_date_summary;
    private TextView text_dimana_summary;
    private TextView text_cara_perbaikan_summary;
    private TextView text_biaya_summary;
    /**
     * These two views read keys that do not follow their own names:
     * "input_uraian_masalah_perbaikan" and "input_uraian_evaluasi_hasil".
     */
    private TextView text_usulan_perbaikan_summary;
    private TextView text_evaluasi_hasil_summary;
    private TextView text_perbaikan_summary;
    private TextView text_before_summary;
    private TextView text_after_summary;
    private TextView text_when_summary;
    private TextView text_uraian_hasil_perbaikan_summary;
    /**
     * Six views filled from the arguments "input_s" through "input_e", one per letter.
     */
    private TextView text_s_summary;
    private TextView text_q_summary;
    private TextView text_c_summary;
    private TextView text_d_summary;
    private TextView text_m_summary;
    private TextView text_e_summary;
    /**
     * Show the strings stored under "file1" through "file4", one key per view.
     */
    private TextView text_file_name_1;
    private TextView text_file_name_2;
    private TextView text_file_name_3;
    private TextView text_file_name_4;
    /**
     * Not bound in setParams, so it stays null.
     */
    private TextView text_rencana_perbaikan;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating and calling setup only when rootView is null keeps the listener from being
        // registered twice.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.ss_summary, container, false);

            setup();

        }
        return rootView;

    }

    @Override
    public void onResume() {
        super.onResume();

        // The title is refreshed on every resume so it reflects the host's current kaizen title.
        setToolbarTitle();
        setBundle();

    }

    private void setup() {
        setParams();
        setToolbarTitle();
        setOnClick();
    }

    /**
     * Each id has to exist in the ss_summary layout; a missing one leaves its field null, and the
     * first setText on it throws a NullPointerException.
     */
    private void setParams() {
        img_back = (ImageView) rootView.findViewById(R.id.img_back);

        text_summary_team_name  = (TextView) rootView.findViewById(R.id.text_summary_team_name);
        text_summary_team_description  = (TextView) rootView.findViewById(R.id.text_summary_team_description);
        text_summary_team_department = (TextView) rootView.findViewById(R.id.text_summary_team_department);
        text_summary_team_loi  = (TextView) rootView.findViewById(R.id.text_summary_team_loi);
        text_uraian_masalah_summary  = (TextView) rootView.findViewById(R.id.text_uraian_masalah_summary);
        text_rca_summary  = (TextView) rootView.findViewById(R.id.text_rca_summary);
        text_rencana_perbaikan_summary  = (TextView) rootView.findViewById(R.id.text_rencana_perbaikan_summary);
        text_tujuan_summary  = (TextView) rootView.findViewById(R.id.text_tujuan_summary);
        text_pic_summary  = (TextView) rootView.findViewById(R.id.text_pic_summary);
        text_due_date_summary  = (TextView) rootView.findViewById(R.id.text_due_date_summary);
        text_dimana_summary  = (TextView) rootView.findViewById(R.id.text_dimana_summary);
        text_cara_perbaikan_summary  = (TextView) rootView.findViewById(R.id.text_cara_perbaikan_summary);
        text_biaya_summary  = (TextView) rootView.findViewById(R.id.text_biaya_summary);
        text_usulan_perbaikan_summary  = (TextView) rootView.findViewById(R.id.text_usulan_perbaikan_summary);
        text_evaluasi_hasil_summary  = (TextView) rootView.findViewById(R.id.text_evaluasi_hasil_summary);
        text_perbaikan_summary  = (TextView) rootView.findViewById(R.id.text_perbaikan_summary);
        text_before_summary  = (TextView) rootView.findViewById(R.id.text_before_summary);
        text_after_summary  = (TextView) rootView.findViewById(R.id.text_after_summary);
        text_when_summary  = (TextView) rootView.findViewById(R.id.text_when_summary);
        text_uraian_hasil_perbaikan_summary  = (TextView) rootView.findViewById(R.id.text_uraian_hasil_perbaikan_summary);
        text_s_summary = (TextView) rootView.findViewById(R.id.text_s_summary);
        text_q_summary = (TextView) rootView.findViewById(R.id.text_q_summary);
        text_c_summary = (TextView) rootView.findViewById(R.id.text_c_summary);
        text_d_summary = (TextView) rootView.findViewById(R.id.text_d_summary);
        text_m_summary = (TextView) rootView.findViewById(R.id.text_m_summary);
        text_e_summary = (TextView) rootView.findViewById(R.id.text_e_summary);
        text_file_name_1 = (TextView) rootView.findViewById(R.id.text_file_name_1);
        text_file_name_2 = (TextView) rootView.findViewById(R.id.text_file_name_2);
        text_file_name_3 = (TextView) rootView.findViewById(R.id.text_file_name_3);
        text_file_name_4 = (TextView) rootView.findViewById(R.id.text_file_name_4);

    }

    private void setToolbarTitle () {
        // This runs from both setup and onResume, so the title view is looked up on each call.
        text_kaizen_title = (TextView) rootView.findViewById(R.id.text_title_kaizen);

        // Requires the host to be a KaizenActivity; a different host makes this cast throw
        // ClassCastException.
        text_kaizen_title.setText(((KaizenActivity)getActivity()).getKaizenTitle());
    }

    private void setOnClick() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((KaizenActivity)getActivity()).back();
            }
        });
    }

    /**
     * Requires a non-null arguments Bundle, otherwise the first getArguments() call throws. A key
     * that is absent returns null from getString, and that null is passed straight to setText.
     */
    private void retrieveData() {
        text_summary_team_name.setText(getArguments().getString("teamName"));
        text_summary_team_description.setText(getArguments().getString("description"));
        text_summary_team_department.setText(getArguments().getString("department"));
        text_summary_team_loi.setText(getArguments().getString("loi"));
        // The problem description comes from "input_uraian_masalah_ss", which carries an "_ss"
        // suffix that the other keys lack.
        text_uraian_masalah_summary.setText(getArguments().getString("input_uraian_masalah_ss"));
        text_rca_summary.setText(getArguments().getString("input_rca"));
        text_rencana_perbaikan_summary.setText(getArguments().getString("input_rencana_perbaikan"));
        text_tujuan_summary.setText(getArguments().getString("input_tujuan"));
        text_pic_summary.setText(getArguments().getString("input_pic"));
        text_due_date_summary.setText(getArguments().getString("input_due_date"));
        text_dimana_summary.setText(getArguments().getString("input_dimana"));
        text_cara_perbaikan_summary.setText(getArguments().getString("input_cara_perbaikan"));
        text_biaya_summary.setText(getArguments().getString("input_biaya"));
        text_usulan_perbaikan_summary.setText(getArguments().getString("input_uraian_masalah_perbaikan"));
        text_evaluasi_hasil_summary.setText(getArguments().getString("input_uraian_evaluasi_hasil"));
        text_perbaikan_summary.setText(getArguments().getString("input_perbaikan"));
        text_before_summary.setText(getArguments().getString("input_before"));
        text_after_summary.setText(getArguments().getString("input_after"));
        text_when_summary.setText(getArguments().getString("input_when"));
        text_uraian_hasil_perbaikan_summary.setText(getArguments().getString("input_uraian_hasil_perbaikan"));
        // The six single-letter keys are read in the order s, q, c, d, m, e, each into the view of
        // the same letter.
        text_s_summary.setText(getArguments().getString("input_s"));
        text_q_summary.setText(getArguments().getString("input_q"));
        text_c_summary.setText(getArguments().getString("input_c"));
        text_d_summary.setText(getArguments().getString("input_d"));
        text_m_summary.setText(getArguments().getString("input_m"));
        text_e_summary.setText(getArguments().getString("input_e"));
        // File names are shown as plain text; no file is opened or loaded here.
        text_file_name_1.setText(getArguments().getString("file1"));
        text_file_name_2.setText(getArguments().getString("file2"));
        text_file_name_3.setText(getArguments().getString("file3"));
        text_file_name_4.setText(getArguments().getString("file4"));
    }

    private void setBundle() {

    }
}
