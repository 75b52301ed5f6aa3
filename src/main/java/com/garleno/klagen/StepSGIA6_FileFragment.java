/*
 * Shows the sgia_6_file screen with the kaizen title, a back arrow handled by
 * KaizenActivity.back(), and a next button that asks the activity to switch to its
 * fragmentStepSGIA7_1 instance. onCreateView inflates and wires the view once, and onResume
 * refreshes the title; setBundle has an empty body.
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

public class StepSGIA6_FileFragment extends Fragment {
    private View rootView;
    private ImageView img_back;
    private Button btn_next;

    //Toolbar
    private TextView text_kaizen_title;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Caching rootView means setParams and setOnClick run only on the first inflate, so
        // listeners are not attached twice.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.sgia_6_file, container, false);
            setup();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reading the title again on resume keeps the toolbar in step with the activity when this
        // step is shown again.
        this.setToolbarTitle();
        this.setBundle();
    }

    private void setup() {
        setParams();
        setToolbarTitle();
        setOnClick();
    }

    private void setParams() {
        img_back = rootView.findViewById(R.id.img_back);
        btn_next = rootView.findViewById(R.id.btn_next);
    }

    private void setToolbarTitle() {
        text_kaizen_title = rootView.findViewById(R.id.text_title_kaizen);
        text_kaizen_title.setText(((KaizenActivity) getActivity()).getKaizenTitle());
    }

    private void setOnClick() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((KaizenActivity) getActivity()).back();
            }
        });

        // The target is the fragment instance the activity holds in fragmentStepSGIA7_1; the
        // activity decides how to show it.
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((KaizenActivity) getActivity()).changeFragment(((KaizenActivity) getActivity()).fragmentStepSGIA7_1);
            }
        });
    }

    private void setBundle() {

    }
}
