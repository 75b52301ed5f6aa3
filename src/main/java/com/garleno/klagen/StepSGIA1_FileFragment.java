/*
 * Shows a step screen with the kaizen title, a back control and a next button, inflating its
 * layout once and reusing the view afterwards. The hosting KaizenActivity supplies the title and
 * handles both navigation actions. Back calls the activity's back(), and next asks the activity to
 * show the fragment it holds as fragmentStepSGIA2_1.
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

public class StepSGIA1_FileFragment extends Fragment {

    private View rootView;

    private TextView text_kaizen_title;
    private ImageView img_back;
    private Button btn_next;

    public StepSGIA1_FileFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Setup runs only on the first inflate, so the click listeners are attached once even when
        // the view is handed back again.
        if (rootView == null){
            rootView = inflater.inflate(R.layout.sgia_1_file, container, false);
            setup();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        // The title is refreshed on every resume, so a title changed in the activity appears when
        // the user returns here.
        super.onResume();
        setToolbarTitle();
        setBundle();
    }

    private void setup(){
        setParams();
        setToolbarTitle();
        setOnClick();
    }

    private void setParams(){
        img_back = rootView.findViewById(R.id.img_back);
        btn_next = rootView.findViewById(R.id.btn_next);
    }

    private void setToolbarTitle(){
        text_kaizen_title = rootView.findViewById(R.id.text_title_kaizen);
        text_kaizen_title.setText(((KaizenActivity)getActivity()).getKaizenTitle());
    }

    private void setOnClick(){
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((KaizenActivity)getActivity()).back();
            }
        });

        // The target is the fragment instance the activity keeps in fragmentStepSGIA2_1; this
        // screen does not create it.
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((KaizenActivity) getActivity()).changeFragment(((KaizenActivity) getActivity()).fragmentStepSGIA2_1);
            }
        });
    }

    private void setBundle(){

    }
}
