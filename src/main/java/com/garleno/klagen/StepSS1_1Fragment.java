/*
 * Fragment for one step of a kaizen form: it shows a single problem-description field and, on
 * submit, posts that text together with a file name held by the host activity. The layout is
 * inflated once and cached, after which setup finds the views, sets the title and wires the
 * listeners. On submit the field is validated, getDataKaizen builds the JSON payload, and the host
 * activity's postData sends it. The host activity is then finished. Every activity call casts to
 * KaizenActivity, so the fragment only works inside that activity.
 */
package com.garleno.klagen;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StepSS1_1Fragment extends Fragment {

    /**
     * Fixed ids written into the payload: 4 becomes step.id, 10 becomes the substep id, and 26 and
     * 27 are the text and file attributes.
     */
    private final int id_step = 4;
    private final int id_substep = 10;
    private final int[] id_attribute = {26, 27};

    private View rootView;

    private ImageView img_back;
    private EditText input_uraian_masalah_ss;
    private Button   btn_submit;
    private TextView text_kaizen_title;
    private Bundle bundle;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated only once and then reused, so setup and its listeners run once even
        // when onCreateView is called again.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.ss_1_1, container, false);
            setup();
        }
        return rootView;
    }

    @Override
    public void onResume(){
        super.onResume();
        // The title is read from the activity again on every resume, not only on first inflation.
        setToolbarTitle();
    }

    private void setup(){
        setParams();
        setToolbarTitle();
        setOnClick();
    }

    private void setParams(){
        img_back                 = (ImageView) rootView.findViewById(R.id.img_back);
        btn_submit               = (Button)    rootView.findViewById(R.id.btn_submit);
        input_uraian_masalah_ss = (EditText)  rootView.findViewById(R.id.input_uraian_masalah_ss);
    }

    private void setToolbarTitle(){
        text_kaizen_title = (TextView) rootView.findViewById(R.id.text_title_kaizen);
        // This throws ClassCastException if the host activity is not a KaizenActivity.
        text_kaizen_title.setText(((KaizenActivity) getActivity()).getKaizenTitle());
    }

    private void setOnClick(){

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((KaizenActivity) getActivity()).back();
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Before validation runs, the click handler copies the activity's current file
                // name into file name 1, which getDataKaizen reads for the file attribute.
                URL url = new URL();

                ((KaizenActivity) getActivity()).setFileName1(((KaizenActivity) getActivity()).getFilename());

                // Only an exactly empty string is rejected; whitespace-only input passes because
                // the text is not trimmed.
                if(input_uraian_masalah_ss.getText().toString().equals("")){
                    input_uraian_masalah_ss.setError("This field cannot be empty");
                    input_uraian_masalah_ss.requestFocus();
                } else {
                    // The URL is the kaizen base followed by the id and "/steps"; for id 7 it
                    // becomes base + "7/steps".
                    String urlKaizen2 = url.getUrlKaizen() + String.valueOf(((KaizenActivity) getActivity()).getId_kaizen()) + "/steps";
                    ((KaizenActivity) getActivity()).postData(urlKaizen2, getDataKaizen());
                    // The host activity is closed once postData returns.
                    getActivity().finish();
                }
            }
        });
    }

    private JSONObject getDataKaizen(){
        //setup attrbute for JSON

        JSONArray jsonArray = new JSONArray();

        JSONObject attr1 = new JSONObject();
        JSONObject attr2 = new JSONObject();

        // Each put has its own catch, so a JSONException only prints a stack trace and drops that
        // key without aborting the build.
        try {
            attr1.put("id", id_attribute[0])  ;
            attr1.put("type", "text");        ;
            attr1.put("value", input_uraian_masalah_ss.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            attr2.put("id", id_attribute[1]) ;
            attr2.put("type", "file");       ;
            attr2.put("value", ((KaizenActivity) getActivity()).getFilename1());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        jsonArray.put(attr1);
        jsonArray.put(attr2);

        JSONObject attrs = new JSONObject();
        try {
            attrs.put("attributes", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject argument1 = new JSONObject();
        try {
            argument1.put("id", ((KaizenActivity) getActivity()).getId_step());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The substep reuses the same attribute array that was built above.
        JSONObject substep = new JSONObject();
        try {
            substep.put("id", id_substep);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            substep.put("attributes", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject substeps = new JSONObject();
        try {
            substeps.put("substeps", substep);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The single substep is wrapped in an array because the payload carries substeps as a
        // list.
        JSONArray tmp = new JSONArray();
        tmp.put(substep);
        JSONObject sub = new JSONObject();
        try {
            sub.put("id", id_step);
            sub.put("substeps", tmp);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject finalvalue = new JSONObject();
        try {
            finalvalue.put("step", sub);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The full payload is logged under the tag "JSON", including the user's text.
        Log.d("JSON", finalvalue.toString());
        return finalvalue;
    }
}
