/*
 * Shows a step-5 screen with only a back icon and a next button, and passes both actions to the
 * hosting KaizenActivity: back calls its back(), and next switches to its fragmentStep5R6_1. As in
 * the form screen, the view is inflated once and cached, and the toolbar title is refreshed from
 * the activity on every resume.
 */
package com.garleno.klagen;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class Step5R5_2Fragment extends Fragment {

    private View rootView;
    private ImageView img_back;
    private Button btn_next;
    private TextView text_kaizen_title;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Caching the view means setup and listener wiring happen once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.lima_r_5_2, container, false);
            setup();
        }
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle();
        setBundle();
    }

    private void setup() {
        setParams();
        setToolbarTitle();
        setOnClick();

    }

    private void setParams() {
        img_back = (ImageView) rootView.findViewById(R.id.img_back);
        btn_next = (Button) rootView.findViewById(R.id.btn_next);
    }

    private void setToolbarTitle() {
        text_kaizen_title = (TextView) rootView.findViewById(R.id.text_title_kaizen);
        text_kaizen_title.setText(((KaizenActivity) getActivity()).getKaizenTitle());
    }

    private void setOnClick() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((KaizenActivity) getActivity()).back();
            }
        });

        // Next hands the activity's own fragmentStep5R6_1 instance to changeFragment rather than
        // creating a new fragment.
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((KaizenActivity) getActivity()).changeFragment(((KaizenActivity) getActivity()).fragmentStep5R6_1);

            }
        });
    }

    private void setBundle() {

    }

}
