/*
 * Shows the sgia_2_2 layout with the kaizen title taken from the hosting KaizenActivity, and a
 * back icon that hands navigation to that activity's back method.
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

public class StepSGIA2_2Fragment extends Fragment {
    private View rootView;

    private ImageView img_back;
    private Button btn_next;
    private TextView text_kaizen_title;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated and wired once and then reused, so later calls return the same view
        // with its listeners already set.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.sgia_2_2, container, false);

            setup();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is read again from the activity each time the fragment resumes, not only when
        // the view is first built.
        setToolbarTitle();

        setBundle();
    }

    private void setup() {
        setParams();
        setToolbarTitle();
        setOnClick();
    }

    private void setParams() {
        // These lookups must come before setOnClick, which attaches listeners to the views found
        // here.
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

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void setBundle() {

    }
}
