/*
 * Collects the final evaluation for this kaizen step and posts it as one step payload: a
 * description, six text entries labelled S, Q, C, D, M and E, and attachments picked through the
 * host KaizenActivity. onCreateView inflates the layout once and wires the views and listeners.
 * onResume refreshes the toolbar title and picks the step, substep and attribute ids for the
 * activity's theme. Submitting checks the seven text fields in order, builds the JSON in
 * getDataKaizen from those ids, the field values and the activity's stored file name, posts it to
 * the kaizen's steps URL and finishes the activity.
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

/**
 * Every call into the host casts getActivity() to KaizenActivity, so this fragment must be
 * attached to that activity or the cast throws ClassCastException.
 */
public class StepSGIA6_1Fragment extends Fragment {
    private View rootView;
    //Toolbar
    private TextView text_kaizen_title;

    // FILE LAYOUT
    private EditText input_uraian_evaluasi_hasil;
    private ImageView img_upload_file;

    /**
     * Text values for S, Q, C, D, M and E; they become attributes 1 to 6 of the payload, in this
     * order.
     */
    private EditText input_s;
    private EditText input_q;
    private EditText input_c;
    private EditText input_d;
    private EditText input_m;
    private EditText input_e;

    /**
     * Each attach button passes its slot index to chooseFileDebug, from 0 for S through 5 for E,
     * matching the six slots of array_file_name.
     */
    private Button btn_attach_s;
    private Button btn_attach_q;
    private Button btn_attach_c;
    private Button btn_attach_d;
    private Button btn_attach_m;
    private Button btn_attach_e;

    // BUTTON
    private Button btn_submit;
    private ImageView img_back;

    // ARRAY FILE CHOOSED
    private String[] array_file_name;

    // api data kaizen
    private int id_step = 19;
    /**
     * These defaults, with id_step above, match theme 1 in checkThemeIdKaizen, so a theme other
     * than 1 or 2 keeps whichever ids were last set.
     */
    private int id_substep = 59;
    /**
     * Eight attribute ids, read by index in getDataKaizen: 0 for the description, 1 to 6 for S
     * through E, and 7 for the file attribute.
     */
    private int[] id_attribute = {150,151,152,153,154,155,156,157};

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept across view recreation, so setup and the listener wiring run only on
        // the first inflate; later calls return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.sgia_6_1, container, false);
            setup();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        this.setToolbarTitle();
        // Runs on every resume, so the ids a later submit uses follow the activity's theme as it
        // was at the last resume.
        checkThemeIdKaizen(((KaizenActivity) getActivity()).getId_kaizen_theme());

    }

    private void setup() {
        // setParams must run first because setOnClick attaches listeners to the views it looks up.
        setParams();
        setToolbarTitle();
        setOnClick();
    }

    private void setParams() {
        img_back = rootView.findViewById(R.id.img_back);
        btn_submit = rootView.findViewById(R.id.btn_submit);
        img_upload_file = rootView.findViewById(R.id.img_upload_file);
        input_uraian_evaluasi_hasil = rootView.findViewById(R.id.input_uraian_hasil_perbaikan);

        input_s = rootView.findViewById(R.id.input_s);
        input_q = rootView.findViewById(R.id.input_q);
        input_c = rootView.findViewById(R.id.input_c);
        input_d = rootView.findViewById(R.id.input_d);
        input_m = rootView.findViewById(R.id.input_m);
        input_e = rootView.findViewById(R.id.input_e);

        btn_attach_s = rootView.findViewById(R.id.btn_attach_s);
        btn_attach_q = rootView.findViewById(R.id.btn_attach_q);
        btn_attach_c = rootView.findViewById(R.id.btn_attach_c);
        btn_attach_d = rootView.findViewById(R.id.btn_attach_d);
        btn_attach_m = rootView.findViewById(R.id.btn_attach_m);
        btn_attach_e = rootView.findViewById(R.id.btn_attach_e);

        // Six slots, one for each attach button index from 0 to 5, each starting as an empty
        // string; the length, 6, is passed to the activity through setFileCount.
        array_file_name = new String[6];

        for (int i = 0; i < array_file_name.length; i++) {
            array_file_name[i] = "";
        }

        ((KaizenActivity) getActivity()).setFileCount(array_file_name.length);
    }

    private void setToolbarTitle() {
        // The view is looked up again on each call because onResume also calls this, and the title
        // is read from the activity each time, so a changed title shows after returning.
        text_kaizen_title = rootView.findViewById(R.id.text_title_kaizen);
        text_kaizen_title.setText(((KaizenActivity) getActivity()).getKaizenTitle());
    }

    private void setOnClick() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((KaizenActivity) getActivity()).back();
            }
        });

        // The upload image uses chooseFile, while each attach button below uses chooseFileDebug
        // with a slot index.
        img_upload_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((KaizenActivity) getActivity()).chooseFile();
            }
        });

        btn_attach_s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((KaizenActivity) getActivity()).chooseFileDebug(0);
            }
        });

        btn_attach_q.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((KaizenActivity) getActivity()).chooseFileDebug(1);
            }
        });

        btn_attach_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((KaizenActivity) getActivity()).chooseFileDebug(2);
            }
        });

        btn_attach_d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((KaizenActivity) getActivity()).chooseFileDebug(3);
            }
        });

        btn_attach_m.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((KaizenActivity) getActivity()).chooseFileDebug(4);
            }
        });

        btn_attach_e.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((KaizenActivity) getActivity()).chooseFileDebug(5);
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked in screen order and the chain stops at the first empty one,
                // so one click marks at most one error and moves focus there; text made only of
                // spaces is not "" and passes.
                if (input_uraian_evaluasi_hasil.getText().toString().equals("")) {
                    input_uraian_evaluasi_hasil.setError("This field cannot be empty");
                    input_uraian_evaluasi_hasil.requestFocus();
                } else if (input_s.getText().toString().equals("")) {
                    input_s.setError("This field cannot be empty");
                    input_s.requestFocus();
                } else if (input_q.getText().toString().equals("")) {
                    input_q.setError("This field cannot be empty");
                    input_q.requestFocus();
                } else if (input_c.getText().toString().equals("")) {
                    input_c.setError("This field cannot be empty");
                    input_c.requestFocus();
                } else if (input_d.getText().toString().equals("")) {
                    input_d.setError("This field cannot be empty");
                    input_d.requestFocus();
                } else if (input_m.getText().toString().equals("")) {
                    input_m.setError("This field cannot be empty");
                    input_m.requestFocus();
                } else if (input_e.getText().toString().equals("")) {
                    input_e.setError("This field cannot be empty");
                    input_e.requestFocus();
                } else {
                    // The activity's current file name is copied into its filename-6 slot before
                    // the payload is built, because getDataKaizen reads getFilename6 for the file
                    // attribute.
                    URL getCurrentUrl = new URL();
                    ((KaizenActivity) getActivity()).setFileName6(((KaizenActivity) getActivity()).getFilename());
                    // The URL is the kaizen base URL followed directly by the kaizen id and
                    // "/steps", with no separator added; with id 42 it ends in "42/steps".
                    String url_kaizen = getCurrentUrl.getUrlKaizen()+ String.valueOf(((KaizenActivity) getActivity()).getId_kaizen())+"/steps";
                    ((KaizenActivity) getActivity()).postData(url_kaizen, getDataKaizen());
                    ((KaizenActivity) getActivity()).finish();
                }
            }
        });
    }

    /**
     * Builds {"step": {"id": id_step, "substeps": [{"id": id_substep, "attributes": [...]}]}},
     * where attributes holds eight {id, type, value} objects in id_attribute order. Each put sits
     * in its own try, so a JSONException is only printed and the object keeps whatever keys were
     * already set.
     */
    private JSONObject getDataKaizen(){
        JSONArray attributes = new JSONArray();
        JSONObject jsonObj1 = new JSONObject();
        JSONObject jsonObj2 = new JSONObject();
        JSONObject jsonObj3 = new JSONObject();
        JSONObject jsonObj4 = new JSONObject();
        JSONObject jsonObj5 = new JSONObject();
        JSONObject jsonObj6 = new JSONObject();
        JSONObject jsonObj7 = new JSONObject();
        JSONObject jsonObj8 = new JSONObject();


        try {
            // Text attributes take the raw field string; the submit handler has already made sure
            // none of the seven fields is "".
            jsonObj1.put("id", id_attribute[0]);
            jsonObj1.put("type", "text");
            jsonObj1.put("value", input_uraian_evaluasi_hasil.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObj2.put("id", id_attribute[1]);
            jsonObj2.put("type", "text");
            jsonObj2.put("value", input_s.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObj3.put("id", id_attribute[2]);
            jsonObj3.put("type", "text");
            jsonObj3.put("value", input_q.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObj4.put("id", id_attribute[3]);
            jsonObj4.put("type", "text");
            jsonObj4.put("value", input_c.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObj5.put("id", id_attribute[4]);
            jsonObj5.put("type", "text");
            jsonObj5.put("value", input_d.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObj6.put("id", id_attribute[5]);
            jsonObj6.put("type", "text");
            jsonObj6.put("value", input_m.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObj7.put("id", id_attribute[6]);
            jsonObj7.put("type", "text");
            jsonObj7.put("value", input_e.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObj8.put("id", id_attribute[7]);
            // The eighth attribute is typed "file", and its value is the name the submit handler
            // stored with setFileName6 just before this call.
            jsonObj8.put("type", "file");
            jsonObj8.put("value", ((KaizenActivity) getActivity()).getFilename6());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Array order fixes each attribute's position in the payload: description, S, Q, C, D, M,
        // E, then the file.
        attributes.put(jsonObj1);
        attributes.put(jsonObj2);
        attributes.put(jsonObj3);
        attributes.put(jsonObj4);
        attributes.put(jsonObj5);
        attributes.put(jsonObj6);
        attributes.put(jsonObj7);
        attributes.put(jsonObj8);

        JSONObject jsonObjectAtribut = new JSONObject();
        try {
            jsonObjectAtribut.put("attributes", attributes);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject jsonObjectSteps = new JSONObject();
        try {
            jsonObjectSteps.put("id", ((KaizenActivity) getActivity()).getId_step());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject jsonObjectSubStep = new JSONObject();
        try {
            jsonObjectSubStep.put("id", id_substep);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObjectSubStep.put("attributes", attributes);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject jsonObjectSubSteps = new JSONObject();
        try {
            jsonObjectSubSteps.put("substeps", jsonObjectSubStep);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Value array of substep
        JSONArray arraySteps = new JSONArray();
        // The substep object, holding id_substep and the attribute array, is wrapped in a
        // one-element array that becomes the step's substeps value.
        arraySteps.put(jsonObjectSubStep);

        //value step
        JSONObject jsonObjectStep = new JSONObject();
        // The step id here is the field set by checkThemeIdKaizen, for example 27 for theme 2.
        try {
            jsonObjectStep.put("id", id_step);
            jsonObjectStep.put("substeps", arraySteps);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject jsonObjectsKaizen = new JSONObject();
        try {
            jsonObjectsKaizen.put("step", jsonObjectStep);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Logs the full payload, field text included, under the tag "JSON".
        Log.d("JSON", jsonObjectsKaizen.toString());
        return jsonObjectsKaizen;
    }

    /**
     * Theme 1 selects step 19, substep 59 and attributes 150 to 157; theme 2 selects step 27,
     * substep 89 and attributes 217 to 224. Any other theme changes nothing and leaves the
     * previous or default ids.
     */
    private void checkThemeIdKaizen(int id_kaizen_theme) {
        if (id_kaizen_theme == 1){
            id_step = 19;
            id_substep = 59;
            id_attribute = new int[]{150,151,152,153,154,155,156,157};

            Log.d("id step", String.valueOf(id_step));
            Log.d("id substep", String.valueOf(id_substep));
            // Logs each attribute id by position, for example "0 = 150" for theme 1.
            for (int i = 0; i < id_attribute.length; i++){
                Log.d("id attribute", String.valueOf(i) + " = " + String.valueOf(id_attribute[i]));
            }
        }else if (id_kaizen_theme == 2){
            id_step = 27;
            id_substep = 89;
            id_attribute = new int[]{217,218,219,220,221,222,223,224};

            Log.d("id step", String.valueOf(id_step));
            Log.d("id substep", String.valueOf(id_substep));
            Log.d("id attributes", String.valueOf(id_attribute));

            for (int i = 0; i < id_attribute.length; i++){
                Log.d("id attribute", String.valueOf(i) + " = " + String.valueOf(id_attribute[i]));
            }
        }
    }

}
