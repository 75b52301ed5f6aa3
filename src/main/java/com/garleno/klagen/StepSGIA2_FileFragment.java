/*
 * Shows the sgia_2_file layout with the kaizen title from the hosting KaizenActivity. The back
 * icon calls the activity's back method, and the next button asks the activity to switch to its
 * fragmentStepSGIA3_1 instance.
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

public class StepSGIA2_FileFragment extends Fragment {
    private View rootView;

    private ImageView img_back;
    private Button btn_next;
    private TextView text_kaizen_title;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating only when rootView is null keeps one view for the fragment's lifetime, so
        // setup and its listeners are applied once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.sgia_2_file, container, false);

            setup();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the title on every resume from the activity's current value.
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

        // Navigation goes through the activity's changeFragment, which is passed the fragment
        // object the activity holds in a field rather than a new one.
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((KaizenActivity) getActivity()).changeFragment(((KaizenActivity) getActivity()).fragmentStepSGIA3_1);
            }
        });
    }

    private void setBundle() {

    }
}
