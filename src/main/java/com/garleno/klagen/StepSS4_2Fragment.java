/*
 * Shows the six lettered fields (S, Q, C, D, M, E) and, on submit, posts them as JSON to the
 * host's steps endpoint. The payload also carries an input_uraian_hasil_perbaikan value taken from
 * the fragment arguments and a file name taken from the host. As in StepSS4_1Fragment, the view is
 * inflated once, and setup binds the widgets, sets the title and attaches listeners in that order.
 * The host must be a KaizenActivity. getDataKaizen puts all eight attributes into a single
 * substep.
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

public class StepSS4_2Fragment extends Fragment {

    private ImageView img_back;

    private Button btn_submit;

    private EditText input_s;
    private EditText input_q;
    private EditText input_c;
    private EditText input_d;
    private EditText input_m;
    private EditText input_e;

    private TextView text_kaizen_title;

    private View rootView;

    /**
     * Step 7 and substep 15 match StepSS4_1Fragment, but here every attribute sits in substep 15.
     */
    private final int id_step = 7;
    private final int id_substep = 15;
    /**
     * Positions differ from StepSS4_1Fragment: index 0 (44) is input_uraian_hasil_perbaikan, 1
     * (45) is the file, and 2 to 7 (46 to 51) are S, Q, C, D, M, E.
     */
    private final int id_attribute[] = {44, 45, 46, 47, 48, 49, 50, 51};

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (rootView == null){
            rootView = inflater.inflate(R.layout.ss_4_2,container,false);
            setup();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the title from the host on every resume.
        setToolbarTitle();
    }

    private void setup(){
        setParams();
        setToolbarTitle();
        setOnClick();
    }

    /**
     * This layout has no input_uraian_hasil_perbaikan field; getDataKaizen takes that text from
     * the arguments bundle.
     */
    private void setParams(){
        img_back = rootView.findViewById(R.id.img_back);
        btn_submit = rootView.findViewById(R.id.btn_submit);

        input_s = rootView.findViewById(R.id.input_s);
        input_q = rootView.findViewById(R.id.input_q);
        input_c = rootView.findViewById(R.id.input_c);
        input_d = rootView.findViewById(R.id.input_d);
        input_m = rootView.findViewById(R.id.input_m);
        input_e = rootView.findViewById(R.id.input_e);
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

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL helper is created and setFileName4 is called before validation, so the
                // host's file name is updated even when a field is empty.
                URL url = new URL();
                ((KaizenActivity)getActivity()).setFileName4(((KaizenActivity)getActivity()).getFilename());
                // Only the first empty field, in S, Q, C, D, M, E order, gets the error and focus;
                // equals("") lets whitespace-only text through.
                if (input_s.getText().toString().equals("")){
                    input_s.setError("This field cannot be empty");
                    input_s.requestFocus();
                }
                else if (input_q.getText().toString().equals("")){
                    input_q.setError("This field cannot be empty");
                    input_q.requestFocus();
                }
                else if (input_c.getText().toString().equals("")){
                    input_c.setError("This field cannot be empty");
                    input_c.requestFocus();
                }
                else if (input_d.getText().toString().equals("")){
                    input_d.setError("This field cannot be empty");
                    input_d.requestFocus();
                }
                else if (input_m.getText().toString().equals("")){
                    input_m.setError("This field cannot be empty");
                    input_m.requestFocus();
                }
                else if (input_e.getText().toString().equals("")){
                    input_e.setError("This field cannot be empty");
                    input_e.requestFocus();
                }
                else {
                    // For kaizen id 12, the endpoint is getUrlKaizen() followed by 12/steps; the
                    // payload is posted, and the host is then finished.
                    String url2 = url.getUrlKaizen()+String.valueOf(((KaizenActivity)getActivity()).getId_kaizen())+"/steps";
                    ((KaizenActivity) getActivity()).postData(url2, getDataKaizen());
                    ((KaizenActivity) getActivity()).finish();
                }
            }
        });
    }

    /**
     * Builds {"step": {"id": 7, "substeps": [{"id": 15, "attributes": [...]}]}}, where the eight
     * attributes are hasil_perbaikan, the file, and then the six lettered texts.
     */
    private JSONObject getDataKaizen(){
        JSONArray attribute_array = new JSONArray();
        JSONObject hasil_perbaikan = new JSONObject();
        JSONObject file_after = new JSONObject();
        JSONObject attribute_s = new JSONObject();
        JSONObject attribute_q = new JSONObject();
        JSONObject attribute_c = new JSONObject();
        JSONObject attribute_d = new JSONObject();
        JSONObject attribute_m = new JSONObject();
        JSONObject attribute_e = new JSONObject();
        try {
            hasil_perbaikan.put("id", id_attribute[0]);
            hasil_perbaikan.put("type", "text");
            // getArguments() must be non-null, so the fragment needs an arguments bundle. If the
            // bundle lacks the key, getString returns null, and JSONObject.put with null removes
            // "value", leaving only id and type.
            hasil_perbaikan.put("value", getArguments().getString("input_uraian_hasil_perbaikan"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            file_after.put("id", id_attribute[1]);
            file_after.put("type", "file");
            // The value is whatever the host's getFilename4 returns after the submit handler has
            // passed getFilename to setFileName4.
            file_after.put("value", ((KaizenActivity)getActivity()).getFilename4());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            attribute_s.put("id", id_attribute[2]);
            attribute_s.put("type", "text");
            attribute_s.put("value", input_s.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            attribute_q.put("id", id_attribute[3]);
            attribute_q.put("type", "text");
            attribute_q.put("value", input_q.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            attribute_c.put("id", id_attribute[4]);
            attribute_c.put("type", "text");
            attribute_c.put("value", input_c.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            attribute_d.put("id", id_attribute[5]);
            attribute_d.put("type", "text");
            attribute_d.put("value", input_d.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            attribute_m.put("id", id_attribute[6]);
            attribute_m.put("type", "text");
            attribute_m.put("value", input_m.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            attribute_e.put("id", id_attribute[7]);
            attribute_e.put("type", "text");
            attribute_e.put("value", input_e.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Insertion order is the JSON order, so the ids run 44 to 51.
        attribute_array.put(hasil_perbaikan);
        attribute_array.put(file_after);
        attribute_array.put(attribute_s);
        attribute_array.put(attribute_q);
        attribute_array.put(attribute_c);
        attribute_array.put(attribute_d);
        attribute_array.put(attribute_m);
        attribute_array.put(attribute_e);

        JSONObject attribute = new JSONObject();

        try {
            attribute.put("attributes", attribute_array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject attribute_step = new JSONObject();
        try {
            attribute_step.put("id", ((KaizenActivity)getActivity()).getId_step());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject substeps = new JSONObject();
        try {
            // The id and the attributes are put in separate try blocks, so a failure on the id
            // still lets the attributes be added.
            substeps.put("id", id_substep);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            substeps.put("attributes", attribute_array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject attribute_substep = new JSONObject();
        try {
            attribute_substep.put("substeps", substeps);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray substeps_array = new JSONArray();
        // The array holds one substep, unlike the three-substep payload in StepSS4_1Fragment.
        substeps_array.put(substeps);

        JSONObject step = new JSONObject();
        try {
            step.put("id", id_step);
            step.put("substeps", substeps_array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject root = new JSONObject();
        try {
            root.put("step", step);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Logs the full payload, including the argument text and field texts, under the tag JSON.
        Log.d("JSON", root.toString());

        return root;
    }
}
