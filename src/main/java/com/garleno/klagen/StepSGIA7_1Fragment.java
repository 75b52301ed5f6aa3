/*
 * Shows one step of a kaizen form, where the user enters a description and picks a file through
 * the hosting KaizenActivity, and submits both as nested JSON. onCreateView inflates the layout
 * once and wires the listeners. onResume refreshes the title and chooses the step, substep and
 * attribute ids for the activity's current theme. On submit, the text is checked, the activity's
 * chosen file name is copied into its step-7 slot, and the JSON from getDataKaizen is posted. The
 * activity is then finished.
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

public class StepSGIA7_1Fragment extends Fragment {
    private View rootView;
    private ImageView img_back;
    private TextView text_kaizen_title;
    private Button btn_upload, btn_submit;
    private EditText input_uraian_standarisasi;
    /**
     * The defaults equal the theme-1 ids, so a theme other than 1 or 2 leaves these values as they
     * are.
     */
    private int id_step = 20, id_substep = 62;
    private int[] id_attribute = new int[]{158, 159}; //id_attribute[0] uraian, id_attribute[1] file

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept on the fragment, so a later onCreateView returns the same view
        // with its entered text, and setup binds the listeners only once.
        if (rootView == null){
            rootView = inflater.inflate(R.layout.sgia_7_1, container, false);
            setup();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle();

        // This runs on every resume, so the ids follow the theme the activity reports at that
        // moment; the cast requires the host to be a KaizenActivity.
        int id_kaizen_theme = ((KaizenActivity) getActivity()).getId_kaizen_theme();
        checkThemeIdKaizen(id_kaizen_theme);
    }

    private void setup() {
        setParams();
        setToolbarTitle();
        setOnClick();
    }

    private void setParams() {
        img_back = rootView.findViewById(R.id.img_back);

        btn_submit = rootView.findViewById(R.id.btn_submit);
        btn_upload = rootView.findViewById(R.id.btn_upload);

        input_uraian_standarisasi = rootView.findViewById(R.id.input_uraian_standarisasi);
    }

    private void setToolbarTitle() {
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
                // Only an exactly empty string is rejected; text of only spaces passes.
                if (input_uraian_standarisasi.getText().toString().equals("")){
                    input_uraian_standarisasi.setError("This field cannot be empty");
                    input_uraian_standarisasi.requestFocus();
                } else {
                    URL url = new URL();
                    ((KaizenActivity)getActivity()).setFileName7(((KaizenActivity)getActivity()).getFilename());
                    // The id is appended straight after the base, so kaizen id 5 gives the base
                    // followed by "5/steps".
                    String stepurl = url.getUrlKaizen() + String.valueOf(((KaizenActivity)getActivity()).getId_kaizen()) + "/steps";
                    ((KaizenActivity)getActivity()).postData(stepurl, getDataKaizen());
                    ((KaizenActivity)getActivity()).finish();
                }
            }
        });
    }

    /**
     * Builds
     * {"step":{"id":id_step,"substeps":[{"id":id_substep,"attributes":[{"id":a0,"type":"text","value":text},{"id":a1,"type":"file","value":filename7}]}]}}.
     * Only stepjson is returned.
     */
    private JSONObject getDataKaizen(){
        JSONArray attributes = new JSONArray();

        JSONObject attribute0 = new JSONObject();
        JSONObject attribute1 = new JSONObject();

        // Each put has its own try, so a JSONException is printed and only that key is left out;
        // the rest of the object is still built.
        try {
            attribute0.put("id", id_attribute[0]);
            attribute0.put("type", "text");
            attribute0.put("value", input_uraian_standarisasi.getText().toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            attribute1.put("id", id_attribute[1]);
            attribute1.put("type", "file");
            attribute1.put("value", ((KaizenActivity)getActivity()).getFilename7());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The order places the text attribute first and the file second, matching id_attribute[0]
        // and id_attribute[1].
        attributes.put(attribute0);
        attributes.put(attribute1);

        JSONObject attributeObject = new JSONObject();
        try {
            attributeObject.put("attributes", attributes);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject stepObject = new JSONObject();
        try {
            stepObject.put("id", ((KaizenActivity)getActivity()).getId_step());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject substepObject = new JSONObject();
        try {
            substepObject.put("id", id_substep);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            substepObject.put("attributes", attributes);
        } catch (JSONException e) {
            e.printStackTrace();
        }




        JSONObject substepsObject = new JSONObject();
        try {
            substepsObject.put("substeps", substepObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray substepsArray = new JSONArray();
        // The single substep is wrapped in an array because "substeps" is sent as a list.
        substepsArray.put(substepObject);

        JSONObject personObject = new JSONObject();
        try {
            // Uses the fragment's theme-dependent id_step, not the activity's getId_step, so theme
            // 2 sends 28.
            personObject.put("id", id_step);
            personObject.put("substeps", substepsArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject stepjson = new JSONObject();
        try {
            stepjson.put("step", personObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Logs the full request body under the tag "JSON".
        Log.d("JSON", String.valueOf(stepjson.toString()));

        return stepjson;
    }

    /**
     * Theme 1 sets 20, 62 and {158, 159}; theme 2 sets 28, 92 and {225, 226}.
     */
    private void checkThemeIdKaizen(int kaizen_theme_id) {
        if (kaizen_theme_id == 1) {
            id_step = 20;
            id_substep = 62;
            id_attribute = new int[]{158, 159}; //id_attribute[0] uraian, id_attribute[1] file

            Log.d("id step", String.valueOf(id_step));
            Log.d("id substep", String.valueOf(id_substep));
            for (int i = 0; i < id_attribute.length; i++){
                Log.d("id attribute", String.valueOf(i) + " = " + String.valueOf(id_attribute[i]));
            }
        } else if (kaizen_theme_id == 2) {
            id_step = 28;
            id_substep = 92;
            id_attribute = new int[]{225, 226};

            Log.d("id step", String.valueOf(id_step));
            Log.d("id substep", String.valueOf(id_substep));
            // String.valueOf on an int array prints the array reference, so the loop below logs
            // the actual values.
            Log.d("id attributes", String.valueOf(id_attribute));

            for (int i = 0; i < id_attribute.length; i++){
                Log.d("id attribute", String.valueOf(i) + " = " + String.valueOf(id_attribute[i]));
            }
        }
    }
}
