/*
 * Builds the screen for step 8, substep 17 of a kaizen entry: five text fields, each with an
 * attach button, plus a back icon and a submit button. Views are inflated and wired once, and the
 * title is read from the hosting KaizenActivity on creation and again on every resume. Submit
 * checks the five fields in a fixed order. Only when all five hold text does it combine them with
 * a passed-in argument and the activity's stored file name into one nested JSON body, which it
 * posts to the kaizen steps endpoint. Every action goes through the hosting activity, so the
 * fragment must be attached to a KaizenActivity.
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

public class Step5R1_2Fragment extends Fragment {
    private View rootView;
    private ImageView img_back;
    private Button btn_submit;
    private Button btn_attach_specific, btn_attach_measurable, btn_attach_achievable, btn_attach_realistic, btn_attach_time_based;
    private EditText input_specific, input_measurable, input_achievable, input_realistic, input_time_based;
    private TextView text_kaizen_title;
    private String [] array_file_name;

    /**
     * Step id written to the "id" of the "step" object in the posted body; getDataKaizen uses this
     * constant, not the activity's getId_step value.
     */
    private final int id_step = 8;
    private final int id_substep = 17;
    /**
     * Attribute ids matched by position to the seven attribute objects in getDataKaizen: index 0
     * is the argument text, index 1 the file name, and indexes 2 to 6 the specific, measurable,
     * achievable, realistic and time-based fields.
     */
    private final int [] id_attribute = {52, 53, 54, 56, 57, 58, 59};

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is cached in rootView, so inflation, setup and listener wiring happen only on
        // the first call. Later calls, such as when the fragment comes back from the back stack,
        // reuse the same view with its typed text still in place.
        if (rootView == null){
            rootView = inflater.inflate(R.layout.lima_r_1_2, container, false);
            setup();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the title again here because the activity's kaizen title may have changed while
        // this fragment was not in front.
        setToolbarTitle();
    }

    private void setup(){
        // setParams must run first, because setToolbarTitle and setOnClick use the views it looks
        // up.
        setParams();
        setToolbarTitle();
        setOnClick();
    }

    private void setParams(){
        img_back = rootView.findViewById(R.id.img_back);
        btn_submit = rootView.findViewById(R.id.btn_submit);
        input_specific = rootView.findViewById(R.id.input_specific);
        input_measurable = rootView.findViewById(R.id.input_measurable);
        input_achievable = rootView.findViewById(R.id.input_achievable);
        input_realistic = rootView.findViewById(R.id.input_realistic);
        input_time_based = rootView.findViewById(R.id.input_time_based);
        btn_attach_specific = rootView.findViewById(R.id.btn_attach_specific);
        btn_attach_measurable = rootView.findViewById(R.id.btn_attach_measurable);
        btn_attach_achievable = rootView.findViewById(R.id.btn_attach_achievable);
        btn_attach_realistic = rootView.findViewById(R.id.btn_attach_realistic);
        btn_attach_time_based = rootView.findViewById(R.id.btn_attach_time_based);

        // Five slots, one per attach button; the array length, 5, is reported to the activity as
        // its file count.
        array_file_name = new String [5];

        for (int i = 0; i < array_file_name.length; i++) {
            array_file_name [i] = "";
        }

        ((KaizenActivity)getActivity()).setFileCount(array_file_name.length);
    }

    private void setToolbarTitle(){
        // The title view is looked up on every call rather than in setParams, so this method also
        // works when called from onResume.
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

        // Each attach button passes its own slot index to the activity, from 0 for specific to 4
        // for time-based, matching the order of the five inputs.
        btn_attach_specific.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((KaizenActivity)getActivity()).chooseFileDebug(0);
            }
        });

        btn_attach_measurable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((KaizenActivity)getActivity()).chooseFileDebug(1);
            }
        });

        btn_attach_achievable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((KaizenActivity)getActivity()).chooseFileDebug(2);
            }
        });

        btn_attach_realistic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((KaizenActivity)getActivity()).chooseFileDebug(3);
            }
        });

        btn_attach_time_based.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((KaizenActivity)getActivity()).chooseFileDebug(4);
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked in screen order, and the first empty one gets the error and
                // focus while nothing is sent. For example, with specific filled and measurable
                // empty, only measurable is marked. Text made only of spaces counts as filled,
                // because only an exact empty string is rejected.
                if (!input_specific.getText().toString().equals("")){
                    if (!input_measurable.getText().toString().equals("")){
                        if (!input_achievable.getText().toString().equals("")){
                            if (!input_realistic.getText().toString().equals("")){
                                if (!input_time_based.getText().toString().equals("")){
                                    // The next line copies the activity's current file name into
                                    // its filename1 slot before getDataKaizen runs. This order
                                    // matters because the file attribute reads getFilename1;
                                    // swapping the steps would send the previous value.
                                    URL url_data = new URL();
                                    ((KaizenActivity)getActivity()).setFileName1(((KaizenActivity)getActivity()).getFilename());
                                    // The endpoint is the kaizen base URL, then the kaizen id,
                                    // then "/steps"; with id 12 the path ends in "12/steps".
                                    String endpoint = url_data.getUrlKaizen()+String.valueOf(((KaizenActivity)getActivity()).getId_kaizen())+"/steps";
                                    ((KaizenActivity)getActivity()).postData(endpoint, getDataKaizen());
                                } else {
                                    input_time_based.setError("This field cannot be empty");
                                    input_time_based.requestFocus();
                                }
                            } else {
                                input_realistic.setError("This field cannot be empty");
                                input_realistic.requestFocus();
                            }
                        } else {
                            input_achievable.setError("This field cannot be empty");
                            input_achievable.requestFocus();
                        }
                    } else {
                        input_measurable.setError("This field cannot be empty");
                        input_measurable.requestFocus();
                    }
                } else {
                    input_specific.setError("This field cannot be empty");
                    input_specific.requestFocus();
                }
            }
        });
    }

    /**
     * Returns {"step": {"id": 8, "substeps": [{"id": 17, "attributes": [seven objects]}]}}. Each
     * put sits in its own try, so a JSONException is printed and the build continues with that key
     * missing instead of stopping.
     */
    private JSONObject getDataKaizen(){
        JSONArray att_array = new JSONArray();
        JSONObject att_object1 = new JSONObject();
        JSONObject att_object2 = new JSONObject();
        JSONObject att_object3 = new JSONObject();
        JSONObject att_object4 = new JSONObject();
        JSONObject att_object5 = new JSONObject();
        JSONObject att_object6 = new JSONObject();
        JSONObject att_object7 = new JSONObject();

        try {
            att_object1.put("id", id_attribute[0]);
            att_object1.put("type", "text");
            // getArguments() is dereferenced directly, so the fragment must be created with an
            // arguments bundle. If the key is absent, the value is null and JSONObject.put removes
            // "value" from this object.
            att_object1.put("value", getArguments().getString("input_uraian_identifikasi_masalah"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            att_object2.put("id", id_attribute[1]);
            att_object2.put("type", "file");
            // Sends whatever name the activity holds in filename1, which the submit handler sets
            // just before this call; the type "file" sets it apart from the six text values.
            att_object2.put("value", ((KaizenActivity)getActivity()).getFilename1());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            att_object3.put("id", id_attribute[2]);
            att_object3.put("type", "text");
            att_object3.put("value", input_specific.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            att_object4.put("id", id_attribute[3]);
            att_object4.put("type", "text");
            att_object4.put("value", input_measurable.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            att_object5.put("id", id_attribute[4]);
            att_object5.put("type", "text");
            att_object5.put("value", input_achievable.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            att_object6.put("id", id_attribute[5]);
            att_object6.put("type", "text");
            att_object6.put("value", input_realistic.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            att_object7.put("id", id_attribute[6]);
            att_object7.put("type", "text");
            att_object7.put("value", input_time_based.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The order of these puts fixes the order in the sent array, matching id_attribute
        // positions 52, 53, 54, 56, 57, 58, 59.
        att_array.put(att_object1);
        att_array.put(att_object2);
        att_array.put(att_object3);
        att_array.put(att_object4);
        att_array.put(att_object5);
        att_array.put(att_object6);
        att_array.put(att_object7);

        JSONObject substeps_object1 = new JSONObject();
        try {
            substeps_object1.put("attributes", att_array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject step_object2 = new JSONObject();
        try {
            step_object2.put("id", ((KaizenActivity)getActivity()).getId_step());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject substep_object = new JSONObject();
        try {
            substep_object.put("id", id_substep);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // The same att_array instance is placed here, and this substep object is the one that
            // ends up in the posted body.
            substep_object.put("attributes", att_array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject steps_object = new JSONObject();
        try {
            steps_object.put("substeps", substep_object);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray final_array = new JSONArray();
        // substeps is sent as a one-element array holding substep 17.
        final_array.put(substep_object);

        JSONObject final_object = new JSONObject();
        try {
            final_object.put("id", id_step);
            final_object.put("substeps", final_array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject my_object = new JSONObject();
        try {
            my_object.put("step", final_object);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Logs the full body, including all entered text and the file name, under the tag "JSON".
        Log.d("JSON", my_object.toString());
        return my_object;
    }
}
