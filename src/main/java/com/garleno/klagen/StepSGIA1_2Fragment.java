/*
 * Collects a chosen problem and answers to the what, when, where, who, why and how fields, checks
 * that none is empty, and posts them as one JSON step to the server through the hosting
 * KaizenActivity. The layout is inflated and wired once, and later lifecycle calls reuse the same
 * view. Each onResume refreshes the title and picks the step, substep and attribute ids for the
 * activity's theme, and getDataKaizen later reads those ids when a submit builds the payload. Four
 * more values come from the fragment's arguments, and a file name comes from the activity. The
 * host must be a KaizenActivity, because every callback casts getActivity() to it.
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

public class StepSGIA1_2Fragment extends Fragment {

    /**
     * Cached inflated layout; once it is set, onCreateView returns the same view, so the EditText
     * contents survive the fragment's view being recreated.
     */
    private View rootView;

    private TextView text_title_kaizen;
    private ImageView img_back;
    private Button btn_submit;
    private EditText input_masalah_terpilih;
    private EditText input_what;
    private EditText input_when;
    private EditText input_where;
    private EditText input_who;
    private EditText input_why;
    private EditText input_how;

    /**
     * Defaults are the theme 1 ids, so they apply until checkThemeIdKaizen picks ids for another
     * theme.
     */
    private int id_step = 14;
    private int id_substep = 39;
    /**
     * Holds twelve ids read by index 0 to 11 in getDataKaizen, one per JSON attribute, so its
     * length must stay at least twelve.
     */
    private int[] id_attribute = new int[]{97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108};

    public StepSGIA1_2Fragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating and wiring only on the first call keeps listeners from being attached twice to
        // the reused views.
        if (rootView == null){
            rootView = inflater.inflate(R.layout.sgia_1_2, container, false);
            setup();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle();
        // The ids are picked on every resume, so a submit uses the theme that is current when the
        // screen was last shown.
        checkThemeIdKaizen(((KaizenActivity)getActivity()).getId_kaizen_theme());
    }

    private void setup(){
        setParams();
        setToolbarTitle();
        setOnClick();
    }

    private void setParams(){
        text_title_kaizen = rootView.findViewById(R.id.text_title_kaizen);
        img_back = rootView.findViewById(R.id.img_back);
        btn_submit = rootView.findViewById(R.id.btn_submit);
        input_masalah_terpilih = rootView.findViewById(R.id.input_masalah_terpilih);
        input_what = rootView.findViewById(R.id.input_what);
        input_when = rootView.findViewById(R.id.input_when);
        input_where = rootView.findViewById(R.id.input_where);
        input_who = rootView.findViewById(R.id.input_who);
        input_why = rootView.findViewById(R.id.input_why);
        input_how = rootView.findViewById(R.id.input_how);
    }

    /**
     * Called from both setup and onResume, so a title changed in the activity appears when the
     * user returns to this screen.
     */
    private void setToolbarTitle(){
        text_title_kaizen = rootView.findViewById(R.id.text_title_kaizen);
        text_title_kaizen.setText(((KaizenActivity)getActivity()).getKaizenTitle());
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
                // Fields are checked top to bottom, and only the first empty one gets the error
                // and focus. Only an exact empty string is rejected, so "  " passes.
                if (input_masalah_terpilih.getText().toString().equals("")){
                    input_masalah_terpilih.setError("This field cannot be empty");
                    input_masalah_terpilih.requestFocus();
                } else if (input_what.getText().toString().equals("")){
                    input_what.setError("This field cannot be empty");
                    input_what.requestFocus();
                } else if (input_when.getText().toString().equals("")){
                    input_when.setError("This field cannot be empty");
                    input_when.requestFocus();
                } else if (input_where.getText().toString().equals("")){
                    input_where.setError("This field cannot be empty");
                    input_where.requestFocus();
                } else if (input_who.getText().toString().equals("")){
                    input_who.setError("This field cannot be empty");
                    input_who.requestFocus();
                } else if (input_why.getText().toString().equals("")){
                    input_why.setError("This field cannot be empty");
                    input_why.requestFocus();
                } else if (input_how.getText().toString().equals("")){
                    input_how.setError("This field cannot be empty");
                    input_how.requestFocus();
                } else {
                    // The activity's current file name is copied into filename1 before
                    // getDataKaizen runs, because the twelfth attribute reads getFilename1().
                    URL url = new URL();
                    ((KaizenActivity) getActivity()).setFileName1(((KaizenActivity) getActivity()).getFilename());

                    // The kaizen id is appended to the base URL, then "/steps"; for kaizen id 5
                    // the result is getUrlKaizen() + "5/steps".
                    String urlKaizen = url.getUrlKaizen() + String.valueOf(((KaizenActivity) getActivity()).getId_kaizen()) + "/steps";

                    // The activity is finished right after postData returns, so nothing on this
                    // screen waits for the post's outcome.
                    JSONObject dataKaizen = getDataKaizen();
                    ((KaizenActivity) getActivity()).postData(urlKaizen, dataKaizen);
                    ((KaizenActivity) getActivity()).finish();
                }
            }
        });
    }

    /**
     * Builds {"step":{"id":id_step,"substeps":[{"id":id_substep,"attributes":[...]}]}} with twelve
     * {id,type,value} attributes. Each put sits in its own try, so a JSONException only leaves
     * that one object incomplete and the rest are still built.
     */
    private JSONObject getDataKaizen(){
        JSONArray jsonArrayAttr = new JSONArray();
        JSONObject jsonObjectAttr1 = new JSONObject();
        JSONObject jsonObjectAttr2 = new JSONObject();
        JSONObject jsonObjectAttr3 = new JSONObject();
        JSONObject jsonObjectAttr4 = new JSONObject();
        JSONObject jsonObjectAttr5 = new JSONObject();
        JSONObject jsonObjectAttr6 = new JSONObject();
        JSONObject jsonObjectAttr7 = new JSONObject();
        JSONObject jsonObjectAttr8 = new JSONObject();
        JSONObject jsonObjectAttr9 = new JSONObject();
        JSONObject jsonObjectAttr10 = new JSONObject();
        JSONObject jsonObjectAttr11 = new JSONObject();
        JSONObject jsonObjectAttr12 = new JSONObject();

        // Attributes 1 to 4 come from the argument Bundle, so arguments must be set on the
        // fragment. A missing key gives null, and put with a null value leaves that attribute
        // without a "value" entry.
        try {
            jsonObjectAttr1.put("id", id_attribute[0]);
            jsonObjectAttr1.put("type", "text");
            jsonObjectAttr1.put("value", getArguments().getString("input_uraian_pemilihan_tema"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObjectAttr2.put("id", id_attribute[1]);
            jsonObjectAttr2.put("type", "text");
            jsonObjectAttr2.put("value", getArguments().getString("input_kpi_plant"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObjectAttr3.put("id", id_attribute[2]);
            jsonObjectAttr3.put("type", "text");
            jsonObjectAttr3.put("value", getArguments().getString("input_kpi_department"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObjectAttr4.put("id", id_attribute[3]);
            jsonObjectAttr4.put("type", "text");
            jsonObjectAttr4.put("value", getArguments().getString("input_kpi_individu"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Attributes 5 to 11 come from the form fields, which the submit handler has already
        // checked are non-empty.
        try {
            jsonObjectAttr5.put("id", id_attribute[4]);
            jsonObjectAttr5.put("type", "text");
            jsonObjectAttr5.put("value", input_masalah_terpilih.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObjectAttr6.put("id", id_attribute[5]);
            jsonObjectAttr6.put("type", "text");
            jsonObjectAttr6.put("value", input_what.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObjectAttr7.put("id", id_attribute[6]);
            jsonObjectAttr7.put("type", "text");
            jsonObjectAttr7.put("value", input_when.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObjectAttr8.put("id", id_attribute[7]);
            jsonObjectAttr8.put("type", "text");
            jsonObjectAttr8.put("value", input_where.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObjectAttr9.put("id", id_attribute[8]);
            jsonObjectAttr9.put("type", "text");
            jsonObjectAttr9.put("value", input_who.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObjectAttr10.put("id", id_attribute[9]);
            jsonObjectAttr10.put("type", "text");
            jsonObjectAttr10.put("value", input_why.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObjectAttr11.put("id", id_attribute[10]);
            jsonObjectAttr11.put("type", "text");
            jsonObjectAttr11.put("value", input_how.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only this attribute has type "file", and its value is the name copied into filename1
        // just before this method ran.
        try {
            jsonObjectAttr12.put("id", id_attribute[11]);
            jsonObjectAttr12.put("type", "file");
            jsonObjectAttr12.put("value", ((KaizenActivity) getActivity()).getFilename1());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Array position follows the id_attribute index, so entry n carries id_attribute[n-1].
        jsonArrayAttr.put(jsonObjectAttr1);
        jsonArrayAttr.put(jsonObjectAttr2);
        jsonArrayAttr.put(jsonObjectAttr3);
        jsonArrayAttr.put(jsonObjectAttr4);
        jsonArrayAttr.put(jsonObjectAttr5);
        jsonArrayAttr.put(jsonObjectAttr6);
        jsonArrayAttr.put(jsonObjectAttr7);
        jsonArrayAttr.put(jsonObjectAttr8);
        jsonArrayAttr.put(jsonObjectAttr9);
        jsonArrayAttr.put(jsonObjectAttr10);
        jsonArrayAttr.put(jsonObjectAttr11);
        jsonArrayAttr.put(jsonObjectAttr12);

        JSONObject jsonObjectAttributes = new JSONObject();
        try {
            jsonObjectAttributes.put("attributes", jsonArrayAttr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject jsonObjectIdStep = new JSONObject();
        try {
            jsonObjectIdStep.put("id", ((KaizenActivity) getActivity()).getId_step());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This substep object carries the payload's attributes and is the only element of the
        // substeps array.
        JSONObject jsonObjectSubstep = new JSONObject();
        try {
            jsonObjectSubstep.put("id", id_substep);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObjectSubstep.put("attributes", jsonArrayAttr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject jsonObjectSubsteps = new JSONObject();
        try {
            jsonObjectSubsteps.put("substeps", jsonObjectSubstep);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray jsonArraySubsteps = new JSONArray();
        jsonArraySubsteps.put(jsonObjectSubstep);

        // The step id comes from the id_step field set by checkThemeIdKaizen; for theme 2 it is
        // 22.
        JSONObject jsonObjectSteps = new JSONObject();
        try {
            jsonObjectSteps.put("id", id_step);
            jsonObjectSteps.put("substeps", jsonArraySubsteps);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject data = new JSONObject();
        try {
            data.put("step", jsonObjectSteps);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Logs the full payload under tag "JSON" before it is returned for posting.
        Log.d("JSON", data.toString());
        return data;
    }

    /**
     * Only themes 1 and 2 change the ids. Any other value keeps the previous ones, which start as
     * the theme 1 defaults. For theme 2 the ids are step 22, substep 66 and attributes 162 to 173.
     */
    private void checkThemeIdKaizen(int id_kaizen_theme) {
        if (id_kaizen_theme == 1){
            id_step = 14;
            id_substep = 39;
            id_attribute = new int[]{97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108};
            Log.d("id step", String.valueOf(id_step));
            Log.d("id substep", String.valueOf(id_substep));
            // Logs each attribute as "index = id", for example "0 = 97" for theme 1.
            for (int i=0; i<id_attribute.length; i++) {
                Log.d("id attribute", String.valueOf(i) + " = " + String.valueOf(id_attribute[i]));
            }
        } else if (id_kaizen_theme == 2) {
            id_step = 22;
            id_substep = 66;
            id_attribute = new int[]{162, 163, 164, 165, 166, 167, 168, 169, 170, 171, 172, 173};
            Log.d("id step", String.valueOf(id_step));
            Log.d("id substep", String.valueOf(id_substep));
            Log.d("id attributes", String.valueOf(id_attribute));
            for (int i=0; i<id_attribute.length; i++) {
                Log.d("id attribute", String.valueOf(i) + " = " + String.valueOf(id_attribute[i]));
            }
        }
        // Logged for every theme value, including values that change no ids.
        Log.d("id kaizen theme", String.valueOf(id_kaizen_theme));
    }
}
