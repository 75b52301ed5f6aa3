/*
 * Shows a fixed layout inside KaizenActivity with the kaizen title in its toolbar, a back image
 * that calls the activity's back(), and a next button that switches to the activity's
 * fragmentStep5R5_1 instance. Views are inflated and wired once and then reused, and the title is
 * set both at setup and on every resume.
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

public class Step5R4_2Fragment extends Fragment {

    private View rootView;
    private ImageView img_back;
    private Button btn_next;
    private TextView text_kaizen_title;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // rootView is cached, so a recreated fragment view reuses the first inflation and its
        // listeners rather than building new ones.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.lima_r_4_2, container, false);
            setup();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-reads the title from the activity on every resume, not only at first inflation.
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

    private void setBundle() {

    }

    private void setOnClick() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((KaizenActivity) getActivity()).back();
            }
        });

        // Moving on is delegated to the activity's changeFragment with a fragment instance the
        // activity already holds.
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((KaizenActivity) getActivity()).changeFragment(((KaizenActivity) getActivity()).fragmentStep5R5_1);
            }
        });
    }
}
