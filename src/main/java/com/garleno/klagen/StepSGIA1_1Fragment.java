/*
 * Fragment form of the same step, hosted by KaizenActivity, which supplies the title, the back
 * action, the file picker and a shared Bundle. The layout is inflated and wired once; later
 * onCreateView calls return the same rootView, so typed text survives fragment switches. When all
 * four fields are filled, the texts are written into the host's bundle, that bundle becomes the
 * arguments of the host's fragmentStepSGIA1_2, and the host switches to that fragment.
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

public class StepSGIA1_1Fragment extends Fragment {

    private View rootView;

    private ImageView img_back;
    private Button btn_next;
    private TextView text_kaizen_title;
    private EditText input_uraian_pemilihan_tema, input_kpi_plant, input_kpi_department, input_kpi_individu;
    private ImageView img_upload_file;

    private Bundle bundle;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating only when rootView is null keeps the views and their listeners from the first
        // call, so setup runs once per fragment instance.
        if (rootView == null) {
            rootView                = inflater.inflate(R.layout.sgia_1_1, container, false);
            setup();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle();
    }

    private void setup()
    {
        setParams();
        setToolbarTitle();
        setOnClick();
    }

    private void setParams(){
        img_back                        = (ImageView) rootView.findViewById(R.id.img_back);
        btn_next                        = (Button) rootView.findViewById(R.id.btn_next);
        input_uraian_pemilihan_tema     = (EditText) rootView.findViewById(R.id.input_uraian_pemilihan_tema);
        input_kpi_plant                 = (EditText) rootView.findViewById(R.id.input_kpi_plant);
        input_kpi_department            = (EditText) rootView.findViewById(R.id.input_kpi_department);
        input_kpi_individu              = (EditText) rootView.findViewById(R.id.input_kpi_individu);
        img_upload_file                 =(ImageView) rootView.findViewById(R.id.img_upload_file);
    }

    private void setToolbarTitle(){
        text_kaizen_title   = (TextView) rootView.findViewById(R.id.text_title_kaizen);
        // Casts the host to KaizenActivity, so this fragment works only inside that activity.
        text_kaizen_title.setText(((KaizenActivity) getActivity()).getKaizenTitle());
    }

    private void setOnClick()
    {
        img_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ((KaizenActivity)getActivity()).back();
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The same top-to-bottom empty-field check as in StepSGIA1_1Activity: the first
                // field equal to "" gets an error and focus.
                if(input_uraian_pemilihan_tema.getText().toString().equals(""))
                {
                    input_uraian_pemilihan_tema.setError("This field cannot be empty");
                    input_uraian_pemilihan_tema.requestFocus();
                }
                else if(input_kpi_plant.getText().toString().equals(""))
                {
                    input_kpi_plant.setError("This field cannot be empty");
                    input_kpi_plant.requestFocus();
                }
                else if(input_kpi_department.getText().toString().equals(""))
                {
                    input_kpi_department.setError("This field cannot be empty");
                    input_kpi_department.requestFocus();
                }
                else if(input_kpi_individu.getText().toString().equals(""))
                {
                    input_kpi_individu.setError("This field cannot be empty");
                    input_kpi_individu.requestFocus();
                }
                else
                {
                    // Runs before changeFragment, so the next fragment already has its arguments
                    // when it is shown.
                    setBundle();
                    ((KaizenActivity) getActivity()).changeFragment(((KaizenActivity) getActivity()).fragmentStepSGIA1_2);
                }
            }
        });

        img_upload_file.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                ((KaizenActivity) getActivity()).chooseFile();
            }
        });
    }

    /**
     * Writes into the host's Bundle object itself, not a copy, so keys stored there by earlier
     * steps stay alongside the four field texts. The same object is then handed to the next
     * fragment.
     */
    private void setBundle(){
        bundle = ((KaizenActivity) getActivity()).bundle;

        bundle.putString("input_uraian_pemilihan_tema"   , input_uraian_pemilihan_tema.getText().toString());
        bundle.putString("input_kpi_plant"               , input_kpi_plant.getText().toString());
        bundle.putString("input_kpi_department"          , input_kpi_department.getText().toString());
        bundle.putString("input_kpi_individu"            , input_kpi_individu.getText().toString());

        ((KaizenActivity) getActivity()).fragmentStepSGIA1_2.setArguments(bundle);
    }
}
