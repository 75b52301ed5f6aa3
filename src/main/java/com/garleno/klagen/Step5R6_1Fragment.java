/*
 * Shows the same standardisation step as a fragment inside KaizenActivity: it displays the host's
 * title, checks the description, and hands the URL and JSON body to the host's postData. Instead
 * of a list of file children it sends one file attribute whose value is the host's filename6. The
 * submit handler sets filename6 from the host's current filename just before the body is built.
 * Every call casts getActivity() to KaizenActivity, so the fragment only works inside that host.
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

public class Step5R6_1Fragment extends Fragment {
    private ImageView img_back;
    private TextView text_kaizen_title;
    private View rootView;
    private Button btn_submit;
    private EditText input_uraian_standarisasi;
    /**
     * Fixed ids for the JSON body: step 13, substep 37, attribute 95 for text and 96 for the file.
     */
    private final int id_step = 13, id_substep = 37, id_attribute[] = {95, 96};

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept, so views are looked up and listeners attached only once, even
        // when the fragment's view is requested again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.lima_r_6_1, container, false);
            setup();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is read from the host again on each resume.
        setToolbarTitle();
    }

    private void setup() {
        setParams();
        setToolbarTitle();
        setOnClick();
    }

    private void setParams() {
        img_back = (ImageView) rootView.findViewById(R.id.img_back);
        btn_submit = (Button) rootView.findViewById(R.id.btn_submit);
        input_uraian_standarisasi = (EditText) rootView.findViewById(R.id.input_uraian_standarisasi);
    }

    private void setToolbarTitle() {
        text_kaizen_title = (TextView) rootView.findViewById(R.id.text_title_kaizen);
        // The title comes from the host activity rather than from the fragment's arguments.
        text_kaizen_title.setText(((KaizenActivity) getActivity()).getKaizenTitle());
    }

    private void setOnClick() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((KaizenActivity) getActivity()).back();
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty description blocks submission and marks the field.
                if (input_uraian_standarisasi.getText().toString().equals("")) {
                    input_uraian_standarisasi.setError("This field cannot be empty");
                    input_uraian_standarisasi.requestFocus();
                } else {
                    URL url = new URL();
                    ((KaizenActivity) getActivity()).setFileName6(((KaizenActivity) getActivity()).getFilename());
                    // The URL is built from the host's kaizen id, so for id 42 it ends in
                    // "42/steps".
                    String url_insert_kaizen = url.getUrlKaizen() + String.valueOf(((KaizenActivity) getActivity()).getId_kaizen()) + "/steps";
                    ((KaizenActivity) getActivity()).postData(url_insert_kaizen, getDataKaizen());
                }
            }
        });
    }
    /**
     * Builds {"step":{"id":13,"substeps":[{"id":37,"attributes":[A95,A96]}]}}, where A95 holds the
     * description text and A96 is a "file" attribute whose value is the host's filename6; it has
     * no children.
     */
    private JSONObject getDataKaizen() {
        JSONArray attributes = new JSONArray();

        JSONObject type1attr = new JSONObject();
        JSONObject type2attr = new JSONObject();
        try {
            type1attr.put("id", id_attribute[0]);
            type1attr.put("type", "text");
            type1attr.put("value", input_uraian_standarisasi.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            type2attr.put("id", id_attribute[1]);
            type2attr.put("type", "file");
            type2attr.put("value", ((KaizenActivity)getActivity()).getFilename6());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        attributes.put(type1attr);
        attributes.put(type2attr);

        JSONObject attrObj = new JSONObject();
        try {
            attrObj.put("attributes", attributes);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //Step kaizen
        JSONObject step_cat = new JSONObject();
        try {
            // The step id is taken from the host.
            step_cat.put("id", ((KaizenActivity)getActivity()).getId_step());
        }catch (JSONException e){
            e.printStackTrace();
        }

        //Substeps category
        JSONObject substep_cat = new JSONObject();
        try {
            substep_cat.put("id", id_substep);
        }catch (JSONException e){
            e.printStackTrace();
        }

        try {
            substep_cat.put("attributes", attributes);
        }catch (JSONException e){
            e.printStackTrace();
        }

        //Substeps json object array
        JSONObject sub_subArray = new JSONObject();
        try {
            sub_subArray.put("substeps", substep_cat);
        }catch (JSONException e){
            e.printStackTrace();
        }

        JSONArray substep_array = new JSONArray();
        substep_array.put(substep_cat);

        JSONObject step_and_substep_cat = new JSONObject();
        try {
            // The step id in the body is the fixed 13.
            step_and_substep_cat.put("id", id_step);
            step_and_substep_cat.put("substeps", substep_array);
        }catch (JSONException e){
            e.printStackTrace();
        }

        JSONObject data_to_insert = new JSONObject();
        try {
            data_to_insert.put("step", step_and_substep_cat);
        }catch (JSONException e){
            e.printStackTrace();
        }

        Log.d("JSON", data_to_insert.toString());
        return data_to_insert;
    }

}
