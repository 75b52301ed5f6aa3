/*
 * Shows a form with four text inputs and, on submit, posts them as one step through the hosting
 * KaizenActivity, together with a value taken from the fragment arguments and the activity's file
 * name. onCreateView inflates once and wires views, title and listeners; nothing is loaded from
 * the server. The submit listener validates the inputs, and getDataKaizen turns them into the JSON
 * body, which is posted before the activity is finished.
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

public class StepSS3_2Fragment extends Fragment {
    private View rootView;
    private ImageView img_back;
    private Button btn_submit;
    private TextView text_kaizen_title;
    private EditText input_rencana_perbaikan, input_before, input_after, input_when;
    private Bundle bundle;
    /**
     * Fixed ids written into the posted body as the step id and the substep id.
     */
    private final int id_step = 6;
    private final int id_substep = 13;
    /**
     * Six attribute ids in body order: 38 for the argument value, 39 for the file, and 40 to 43
     * for the four text inputs.
     */
    private final int[] id_attribute = {38,39,40,41,42,43};

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept across view re-creation, so inflation and listener wiring happen once
        // per fragment instance.
        if (rootView == null){
            rootView = inflater.inflate(R.layout.ss_3_2, container, false);
            setup();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the title from the activity each time the fragment returns to the front.
        setToolbarTitle();
    }

    private void setup(){
        setParams();
        setToolbarTitle();
        setOnClick();
    }

    private void setParams(){
        img_back = (ImageView)rootView.findViewById(R.id.img_back);
        btn_submit = (Button)rootView.findViewById(R.id.btn_submit);
        input_rencana_perbaikan = (EditText)rootView.findViewById(R.id.input_rencana_perbaikan);
        input_before = (EditText)rootView.findViewById(R.id.input_before);
        input_after = (EditText)rootView.findViewById(R.id.input_after);
        input_when = (EditText)rootView.findViewById(R.id.input_when);
    }

    private void setToolbarTitle(){
        text_kaizen_title = (TextView)rootView.findViewById(R.id.text_title_kaizen);
        text_kaizen_title.setText(((KaizenActivity)getActivity()).getKaizenTitle());
    }

    private void setOnClick(){
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((KaizenActivity)getActivity()).back();
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                URL url = new URL();
                ((KaizenActivity)getActivity()).setFileName3(((KaizenActivity)getActivity()).getFilename());
                // Checks run in screen order and stop at the first empty field, which gets the
                // error and the focus; a field holding only spaces passes.
                if (input_rencana_perbaikan.getText().toString().equals("")){
                    input_rencana_perbaikan.setError("This field cannot be empty");
                    input_rencana_perbaikan.requestFocus();
                } else if (input_before.getText().toString().equals("")) {
                    input_before.setError("This field cannot be empty");
                    input_before.requestFocus();
                } else if (input_after.getText().toString().equals("")) {
                    input_after.setError("This field cannot be empty");
                    input_after.requestFocus();
                } else if (input_when.getText().toString().equals("")) {
                    input_when.setError("This field cannot be empty");
                    input_when.requestFocus();
                } else {
                    // Example: if getId_kaizen() returns 12, the POST goes to the kaizen URL
                    // followed by "12/steps".
                    String urlString = url.getUrlKaizen() + String.valueOf(((KaizenActivity)getActivity()).getId_kaizen()) + "/steps";
                    ((KaizenActivity)getActivity()).postData(urlString, getDataKaizen());
                    ((KaizenActivity)getActivity()).finish();
                }
            }
        });
    }

    /**
     * Builds the body posted on submit, shaped as
     * {"step":{"id":6,"substeps":[{"id":13,"attributes":[…six attributes…]}]}}. Each attribute is
     * filled in its own try block, so a failure in one still lets the others be added.
     */
    private JSONObject getDataKaizen(){
        JSONArray arrayAttribute = new JSONArray();
        JSONObject objectEvaluasiHasil = new JSONObject();
        JSONObject objectFile = new JSONObject();
        JSONObject objectRencanaPerbaikan = new JSONObject();
        JSONObject objectBefore = new JSONObject();
        JSONObject objectAfter = new JSONObject();
        JSONObject objectWhen = new JSONObject();

        try {
            objectEvaluasiHasil.put("id", id_attribute[0]);
            objectEvaluasiHasil.put("type", "text");
            // Read from the fragment arguments under the key "input_uraian_evaluasi_hasil", so the
            // fragment must be created with an arguments bundle; a missing key gives null, and
            // org.json's put with a null value leaves no "value" entry.
            objectEvaluasiHasil.put("value", getArguments().getString("input_uraian_evaluasi_hasil"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            objectFile.put("id", id_attribute[1]);
            objectFile.put("type", "file");
            // The only attribute of type "file"; its value comes from the activity rather than
            // from an input.
            objectFile.put("value", ((KaizenActivity)getActivity()).getFilename3());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            objectRencanaPerbaikan.put("id", id_attribute[2]);
            objectRencanaPerbaikan.put("type", "text");
            objectRencanaPerbaikan.put("value", input_rencana_perbaikan.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            objectBefore.put("id", id_attribute[3]);
            objectBefore.put("type", "text");
            objectBefore.put("value", input_before.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            objectAfter.put("id", id_attribute[4]);
            objectAfter.put("type", "text");
            objectAfter.put("value", input_after.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            objectWhen.put("id", id_attribute[5]);
            objectWhen.put("type", "text");
            objectWhen.put("value", input_when.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The order of these puts fixes the order of the attributes in the posted array, matching
        // the id_attribute order.
        arrayAttribute.put(objectEvaluasiHasil);
        arrayAttribute.put(objectFile);
        arrayAttribute.put(objectRencanaPerbaikan);
        arrayAttribute.put(objectBefore);
        arrayAttribute.put(objectAfter);
        arrayAttribute.put(objectWhen);

        JSONObject objectAttributes = new JSONObject();
        try {
            objectAttributes.put("attributes", arrayAttribute);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject objectIdStep = new JSONObject();
        try {
            objectIdStep.put("id", ((KaizenActivity)getActivity()).getId_step());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This substep carries only an id and the attribute list, with no type or value of its
        // own.
        JSONObject objectSubstep = new JSONObject();
        try {
            objectSubstep.put("id", id_substep);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            objectSubstep.put("attributes", arrayAttribute);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject objectSubstepAttribute = new JSONObject();
        try {
            objectSubstepAttribute.put("substeps", objectSubstep);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray arraySubstep = new JSONArray();
        // Only objectSubstep goes into this array, so the step always holds exactly one substep.
        arraySubstep.put(objectSubstep);

        JSONObject objectStep = new JSONObject();
        try {
            objectStep.put("id", id_step);
            objectStep.put("substeps", arraySubstep);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject objectTemp = new JSONObject();
        try {
            objectTemp.put("step", objectStep);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Logs the full body before it is returned to the submit listener.
        Log.d("JSON", objectTemp.toString());
        return objectTemp;
    }
}
