/*
 * Shows the sgia_6_2 screen with the kaizen title in its toolbar and a back arrow that returns
 * through KaizenActivity.back(). The next button's listener has an empty body, so tapping it does
 * nothing. The host must be a KaizenActivity for the casts to succeed.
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

public class StepSGIA6_2Fragment extends Fragment {
    private View rootView;
    //Toolbar
    private TextView text_kaizen_title;

    // BUTTON
    private Button btn_next;
    private ImageView img_back;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated and wired only once; later calls reuse the cached rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.sgia_6_2, container, false);
            setup();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set again on each resume so it matches the activity's current title.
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

        // No action is attached here, unlike the file step's next button, which switches
        // fragments.
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    private void setBundle() {

    }
}
