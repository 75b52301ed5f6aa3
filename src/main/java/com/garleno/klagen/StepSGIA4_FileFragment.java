/*
 * Shows a fixed layout page in the Kaizen step flow, with a back image that asks the host
 * KaizenActivity to go back and a next button that switches the activity to its
 * fragmentStepSGIA5_1. The view is inflated once and kept in rootView, so returning to this
 * fragment reuses the same views and listeners. The toolbar title is read from the activity at
 * setup and again on every resume. The host must be a KaizenActivity, because each handler casts
 * getActivity() to it.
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

public class StepSGIA4_FileFragment extends Fragment {

    private View rootView;
    private ImageView img_back;
    private Button btn_next;
    private TextView text_kaizen_title;


    public StepSGIA4_FileFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Setup runs only on the first inflation, so the click listeners are attached once per
        // fragment instance.
        if (rootView == null){
            rootView = inflater.inflate(R.layout.sgia_4_file, container, false);
            setup();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reading the title here makes the text follow the activity's current title rather than
        // the one it had when the view was first inflated.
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
        // Looks up the view on each call, which relies on onCreateView having already filled
        // rootView.
        text_kaizen_title = rootView.findViewById(R.id.text_title_kaizen);
        text_kaizen_title.setText(((KaizenActivity) getActivity()).getKaizenTitle());
    }

    private void setBundle(){

    }

    private void setOnClick(){
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((KaizenActivity) getActivity()).back();
            }
        });
        // Moves forward to the activity's fragmentStepSGIA5_1 instance rather than creating a new
        // fragment.
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((KaizenActivity) getActivity()).changeFragment(((KaizenActivity)getActivity()).fragmentStepSGIA5_1);
            }
        });
    }
}
