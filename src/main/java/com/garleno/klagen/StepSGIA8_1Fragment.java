/*
 * Collects one text field and an uploaded file name for a kaizen step, and posts them through the
 * hosting KaizenActivity, which every handler reaches by casting getActivity(). The view is
 * inflated once and reused. On each resume the toolbar title is refreshed, and the step, substep
 * and attribute ids are chosen from the activity's theme id. On submit the text is checked and the
 * activity's current file name is copied into its step-8 slot. A nested JSON payload is then built
 * from the chosen ids, posted to the kaizen's steps URL, and the activity is finished.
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

public class StepSGIA8_1Fragment extends Fragment {

    private EditText input_uraian_standarisasi;
    private Button btn_submit, btn_upload;
    private ImageView img_back;
    private View rootView;
    private TextView text_kaizen_title;
    /**
     * The defaults equal the theme-1 ids. checkThemeIdKaizen may overwrite them on every resume,
     * so getDataKaizen uses whichever theme was applied last.
     */
    private int id_step = 21, id_substep = 64;
    private int[] id_attribute = {160, 161};

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept when the fragment's view is recreated, so setup and its click
        // listeners run once per fragment instance, not on every onCreateView call.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.sgia_8_1, container, false);
            setup();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle();
        // This runs before any submit click can, so the ids read by getDataKaizen match the
        // activity's theme when the screen is shown.
        checkThemeIdKaizen(((KaizenActivity)getActivity()).getId_kaizen_theme());
    }

    private void setup(){
        setParams();
        setToolbarTitle();
        setOnClick();
    }

    private void setParams(){
        img_back = rootView.findViewById(R.id.img_back);
        btn_submit = rootView.findViewById(R.id.btn_submit);
        btn_upload = rootView.findViewById(R.id.btn_upload);
        input_uraian_standarisasi = rootView.findViewById(R.id.input_uraian_standarisasi);
    }

    private void setToolbarTitle(){
        text_kaizen_title = rootView.findViewById(R.id.text_title_kaizen);
        text_kaizen_title.setText(((KaizenActivity)getActivity()).getKaizenTitle());
    }

    private void setOnClick() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((KaizenActivity)getActivity()).back();
            }
        });

        btn_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((KaizenActivity)getActivity()).chooseFile();
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty string is rejected; text made of spaces passes and is
                // sent.
                if(input_uraian_standarisasi.getText().toString().equals("")){
                    input_uraian_standarisasi.setError("This field cannot be empty");
                    input_uraian_standarisasi.requestFocus();
                }else{
                    // The activity's getFilename value is copied into its step-8 slot before
                    // getDataKaizen reads getFilename8, so the file item is built from the name
                    // held at submit time.
                    URL url = new URL();

                    ((KaizenActivity)getActivity()).setFileName8(((KaizenActivity)getActivity()).getFilename());

                    // For example, kaizen id 7 gives the kaizen base URL followed by "7/steps".
                    // finish is called as soon as postData returns.
                    String urlPost = url.getUrlKaizen() + String.valueOf(((KaizenActivity)getActivity()).getId_kaizen()) + "/steps";
                    ((KaizenActivity)getActivity()).postData(urlPost, getDataKaizen());
                    ((KaizenActivity)getActivity()).finish();
                }
            }
        });
    }

    /**
     * Returns {"step":{"id":id_step,"substeps":[{"id":id_substep,"attributes":[text item, file
     * item]}]}}. With theme 2 this means step 29, substep 94 and items 227 and 228. Each put is
     * wrapped on its own, so a JSONException is printed and only that key is left out.
     */
    private JSONObject getDataKaizen(){
        JSONArray children = new JSONArray();

        JSONObject item_data = new JSONObject();
        JSONObject item_data2 = new JSONObject();

        try {
            item_data.put("id", id_attribute[0]);
            item_data.put("type", "text");
            item_data.put("value", input_uraian_standarisasi.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            item_data2.put("id", id_attribute[1]);
            item_data2.put("type", "file");
            item_data2.put("value", ((KaizenActivity)getActivity()).getFilename8());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        children.put(item_data);
        children.put(item_data2);

        JSONObject attributes = new JSONObject();
        try {
            attributes.put("attributes", children);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject id = new JSONObject();
        try {
            id.put("id", ((KaizenActivity)getActivity()).getId_step());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject substeps = new JSONObject();
        try {
            substeps.put("id", id_substep);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            substeps.put("attributes", children);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject child = new JSONObject();
        try {
            child.put("substeps", substeps);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray substeps2 = new JSONArray();
        substeps2.put(substeps);

        JSONObject child2 = new JSONObject();
        try {
            child2.put("id", id_step);
            child2.put("substeps", substeps2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject parent_data = new JSONObject();
        try {
            parent_data.put("step", child2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("JSON", parent_data.toString());

        return parent_data;
    }

    /**
     * Theme 1 sets 21/64/{160,161} and theme 2 sets 29/94/{227,228}. Any other theme id keeps the
     * current values, which are the theme-1 defaults unless theme 2 was applied earlier.
     */
    private void checkThemeIdKaizen(int id_theme){
        if(id_theme == 1){
            this.id_step = 21;
            this.id_substep = 64;
            this.id_attribute = new int[]{160, 161};

            Log.d("id step", String.valueOf(id_step));
            Log.d("id substep", String.valueOf(id_substep));
            for(int i=0; i<id_attribute.length; i++){
                Log.d("id attribute", String.valueOf(i) +" = "+ String.valueOf(id_attribute[i]));
            }
        }else if(id_theme == 2){
            this.id_step = 29;
            this.id_substep = 94;
            this.id_attribute = new int[]{227, 228};

            Log.d("id step", String.valueOf(id_step));
            Log.d("id substep", String.valueOf(id_substep));
            Log.d("id attributes", String.valueOf(id_attribute));
            for(int i=0; i<id_attribute.length; i++){
                Log.d("id attribute", String.valueOf(i) +" = "+ String.valueOf(id_attribute[i]));
            }
        }
    }
}
