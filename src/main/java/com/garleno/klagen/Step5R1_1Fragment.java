/*
 * A fragment form of the first problem-description screen, hosted inside KaizenActivity, with no
 * file attachments. Its layout is inflated once and the same view is reused on later onCreateView
 * calls. The title comes from the host, and the next button writes the description into the host's
 * shared bundle before switching to fragmentStep5R1_2.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public class Step5R1_1Fragment extends Fragment {

    private View rootView;
    private TextView text_kaizen_title;
    private ImageView img_back;
    private EditText input_uraian_identifikasi_masalah;
    private Button btn_next;
    private Bundle bundle;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The cached rootView keeps typed text across re-creation and prevents the listeners from
        // being attached a second time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.lima_r_1_1, container, false);

            setup();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the title from the host each time the fragment resumes.
        setToolbarTitle();
    }

    private void setup() {
        setParams();
        setToolbarTitle();
        setOnClick();
    }

    private void setParams() {

        img_back = (ImageView)rootView.findViewById(R.id.img_back);
        input_uraian_identifikasi_masalah = (EditText)rootView.findViewById(R.id.input_uraian_identifikasi_masalah);
        btn_next = (Button)rootView.findViewById(R.id.btn_next);
    }

    private void setToolbarTitle() {

        text_kaizen_title = (TextView)rootView.findViewById(R.id.text_title_kaizen);
        // The cast requires the hosting activity to be a KaizenActivity; any other host throws
        // ClassCastException.
        text_kaizen_title.setText(((KaizenActivity)getActivity()).getKaizenTitle());
    }

    private void setOnClick() {


        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((KaizenActivity)getActivity()).back();
            }
        });


        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (input_uraian_identifikasi_masalah.getText().toString().equals("")) {
                    input_uraian_identifikasi_masalah.setError("This field cannot be empty");
                    input_uraian_identifikasi_masalah.requestFocus();
                } else {
                    // setBundle must run before changeFragment so that fragmentStep5R1_2 already
                    // has its arguments when it is shown.
                    setBundle();
                    ((KaizenActivity) getActivity()).changeFragment(((KaizenActivity) getActivity()).fragmentStep5R1_2);
                }

            }
        });
    }

    private void setBundle() {
        // This is the host's own bundle object, so the new key joins shared state that later steps
        // can read, and the same object is then set as the next fragment's arguments.
        bundle = ((KaizenActivity)getActivity()).bundle;

        bundle.putString("input_uraian_identifikasi_masalah", input_uraian_identifikasi_masalah.getText().toString());
        ((KaizenActivity)getActivity()).fragmentStep5R1_2.setArguments(bundle);
    }
}
