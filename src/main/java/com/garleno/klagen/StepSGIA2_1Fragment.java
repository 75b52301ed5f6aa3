/*
 * Collects a target description and five SMART criteria for one kaizen substep, checks that none
 * is empty, and posts them with one file name as a JSON step through the hosting KaizenActivity.
 * The layout is inflated once and kept in rootView, so setup looks up views and attaches listeners
 * only on the first onCreateView. Each onResume re-reads the title and calls checkThemeIdKaizen,
 * which may overwrite id_step, id_substep and id_attribute. The payload therefore carries the ids
 * of the theme seen at the last resume. On submit, getDataKaizen builds the body from the six
 * inputs, those ids and the activity's second file name.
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

public class StepSGIA2_1Fragment extends Fragment {
    private View rootView;

    /**
     * These defaults match theme 1 in checkThemeIdKaizen. They stay in use when the theme is
     * neither 1 nor 2, because that method then changes nothing.
     */
    private int id_step = 15;
    private int id_substep = 44;
    /**
     * Holds seven attribute ids in payload order: index 0 is the target description, 1 to 5 are
     * specific, measurable, achievable, realistic and time-based, and 6 is the file attribute.
     */
    private int[] id_attribute = {109, 110, 111, 112, 113, 114, 115};

    private ImageView img_back,
            img_upload_file;
    private EditText input_uraian_penentuan_target,
            input_specific,
            input_measurable,
            input_achievable,
            input_realistic,
            input_time_based;
    private Button btn_submit,
            btn_attach_specific,
            btn_attach_measurable,
            btn_attach_achievable,
            btn_attach_realistic,
            btn_attach_time_based;
    private TextView text_kaizen_title;

    /**
     * Has five slots, one per attach button. In this code only its length is read, to tell the
     * activity how many files this step takes.
     */
    private String[] array_file_name;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returning the cached view keeps the typed text and listeners when the fragment's view is
        // requested again, and stops setup from running twice.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.sgia_2_1, container, false);

            setup();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle();

        // This runs on every resume, before the user can tap submit, so getDataKaizen always reads
        // the ids for the current theme.
        checkThemeIdKaizen(((KaizenActivity) getActivity()).getId_kaizen_theme());
    }

    private void setup() {
        // setParams must run first, because setOnClick attaches listeners to the views it looks
        // up.
        setParams();
        setToolbarTitle();
        setOnClick();
    }

    private void setParams() {
        img_back = (ImageView) rootView.findViewById(R.id.img_back);
        btn_submit = (Button) rootView.findViewById(R.id.btn_submit);

        input_uraian_penentuan_target   = (EditText) rootView.findViewById(R.id.input_uraian_penentuan_target);
        input_specific                  = (EditText) rootView.findViewById(R.id.input_specific);
        input_measurable                = (EditText) rootView.findViewById(R.id.input_measurable);
        input_achievable                = (EditText) rootView.findViewById(R.id.input_achievable);
        input_realistic                 = (EditText) rootView.findViewById(R.id.input_realistic);
        input_time_based                = (EditText) rootView.findViewById(R.id.input_time_based);

        img_upload_file   = (ImageView) rootView.findViewById(R.id.img_upload_file);
        btn_attach_specific     = (Button)  rootView.findViewById(R.id.btn_attach_specific);
        btn_attach_measurable   = (Button)  rootView.findViewById(R.id.btn_attach_measurable);
        btn_attach_achievable   = (Button)  rootView.findViewById(R.id.btn_attach_achievable);
        btn_attach_realistic    = (Button)  rootView.findViewById(R.id.btn_attach_realistic);
        btn_attach_time_based   = (Button)  rootView.findViewById(R.id.btn_attach_time_based);

        // Each slot starts as an empty string rather than null.
        array_file_name = new String[5];
        for (int i = 0; i < array_file_name.length; i++) {
            array_file_name[i] = "";
        }

        ((KaizenActivity) getActivity()).setFileCount(array_file_name.length);
    }

    private void setToolbarTitle() {
        text_kaizen_title = (TextView) rootView.findViewById(R.id.text_title_kaizen);
        text_kaizen_title.setText(((KaizenActivity) getActivity()).getKaizenTitle());
    }

    private void setOnClick() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((KaizenActivity) getActivity()).back();
            }
        });

        // The general upload icon calls chooseFile with no slot index, unlike the attach buttons
        // below.
        img_upload_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((KaizenActivity) getActivity()).chooseFile();
            }
        });

        // The attach buttons pass indexes 0 to 4 in the order specific, measurable, achievable,
        // realistic, time-based, which is one index per slot of array_file_name.
        btn_attach_specific.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((KaizenActivity) getActivity()).chooseFileDebug(0);
            }
        });

        btn_attach_measurable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((KaizenActivity) getActivity()).chooseFileDebug(1);
            }
        });

        btn_attach_achievable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((KaizenActivity) getActivity()).chooseFileDebug(2);
            }
        });

        btn_attach_realistic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((KaizenActivity) getActivity()).chooseFileDebug(3);
            }
        });

        btn_attach_time_based.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((KaizenActivity) getActivity()).chooseFileDebug(4);
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked from top to bottom, and only the first empty one gets the
                // error and focus. A field holding only spaces is not equal to the empty string,
                // so it passes.
                if (input_uraian_penentuan_target.getText().toString().equals("")) {
                    input_uraian_penentuan_target.setError("This field cannot be empty");
                    input_uraian_penentuan_target.requestFocus();
                }
                else if (input_specific.getText().toString().equals("")) {
                    input_specific.setError("This field cannot be empty");
                    input_specific.requestFocus();
                }
                else if (input_measurable.getText().toString().equals("")) {
                    input_measurable.setError("This field cannot be empty");
                    input_measurable.requestFocus();
                }
                else if (input_achievable.getText().toString().equals("")) {
                    input_achievable.setError("This field cannot be empty");
                    input_achievable.requestFocus();
                }
                else if (input_realistic.getText().toString().equals("")) {
                    input_realistic.setError("This field cannot be empty");
                    input_realistic.requestFocus();
                }
                else if (input_time_based.getText().toString().equals("")) {
                    input_time_based.setError("This field cannot be empty");
                    input_time_based.requestFocus();
                }
                else {
                    // The file name is copied into the second slot before getDataKaizen runs,
                    // because the file attribute's value is read from getFilename2.
                    URL url = new URL();
                    ((KaizenActivity) getActivity()).setFileName2(((KaizenActivity) getActivity()).getFilename());
                    // For a kaizen id of 7, the endpoint is getUrlKaizen() followed by "7/steps".
                    // After the post, the whole activity is finished, not just this fragment.
                    String endpoint = url.getUrlKaizen()+String.valueOf(((KaizenActivity) getActivity()).getId_kaizen())+"/steps";
                    ((KaizenActivity) getActivity()).postData(endpoint, getDataKaizen());
                    ((KaizenActivity) getActivity()).finish();
                }
            }
        });
    }

    /**
     * Builds {"step": {"id": id_step, "substeps": [{"id": id_substep, "attributes": [...]}]}},
     * where each attribute has an id, a type and a value. The first six are type text and hold the
     * inputs' text, and the seventh is type file and holds the activity's getFilename2 value.
     */
    private JSONObject getDataKaizen() {
        JSONArray arr_attributes    = new JSONArray();
        JSONObject obj_attribute1   = new JSONObject();
        JSONObject obj_attribute2   = new JSONObject();
        JSONObject obj_attribute3   = new JSONObject();
        JSONObject obj_attribute4   = new JSONObject();
        JSONObject obj_attribute5   = new JSONObject();
        JSONObject obj_attribute6   = new JSONObject();
        JSONObject obj_attribute7   = new JSONObject();

        // Each group of puts has its own try. A JSONException is only printed, so an object may be
        // left partly filled while building goes on.
        try {
            obj_attribute1.put("id", id_attribute[0]);
            obj_attribute1.put("type", "text");
            obj_attribute1.put("value", input_uraian_penentuan_target.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            obj_attribute2.put("id", id_attribute[1]);
            obj_attribute2.put("type", "text");
            obj_attribute2.put("value", input_specific.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            obj_attribute3.put("id", id_attribute[2]);
            obj_attribute3.put("type", "text");
            obj_attribute3.put("value", input_measurable.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            obj_attribute4.put("id", id_attribute[3]);
            obj_attribute4.put("type", "text");
            obj_attribute4.put("value", input_achievable.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            obj_attribute5.put("id", id_attribute[4]);
            obj_attribute5.put("type", "text");
            obj_attribute5.put("value", input_realistic.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            obj_attribute6.put("id", id_attribute[5]);
            obj_attribute6.put("type", "text");
            obj_attribute6.put("value", input_time_based.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            obj_attribute7.put("id", id_attribute[6]);
            obj_attribute7.put("type", "file");
            obj_attribute7.put("value", ((KaizenActivity) getActivity()).getFilename2());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The order of these puts sets the attribute order in the payload, indexes 0 to 6 as in
        // id_attribute.
        arr_attributes.put(obj_attribute1);
        arr_attributes.put(obj_attribute2);
        arr_attributes.put(obj_attribute3);
        arr_attributes.put(obj_attribute4);
        arr_attributes.put(obj_attribute5);
        arr_attributes.put(obj_attribute6);
        arr_attributes.put(obj_attribute7);

        JSONObject obj_attributes = new JSONObject();
        try {
            obj_attributes.put("attributes", arr_attributes);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject obj_id_step = new JSONObject();
        try {
            obj_id_step.put("id", ((KaizenActivity) getActivity()).getId_step());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject obj_substep = new JSONObject();
        try {
            obj_substep.put("id", id_substep);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // The attributes array built above becomes this substep's attribute list.
            obj_substep.put("attributes", arr_attributes);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject obj_list_substep = new JSONObject();
        try {
            obj_list_substep.put("substeps", obj_substep);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray arr_substeps = new JSONArray();
        // The step holds a one-element substeps array that wraps this substep.
        arr_substeps.put(obj_substep);

        JSONObject obj_step = new JSONObject();
        try {
            // This uses the fragment's own id_step field as set by checkThemeIdKaizen, so theme 1
            // gives 15 and theme 2 gives 23.
            obj_step.put("id", id_step);
            obj_step.put("substeps", arr_substeps);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject obj_step_new = new JSONObject();
        try {
            obj_step_new.put("step", obj_step);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("JSON", obj_step_new.toString());

        return obj_step_new;
    }

    // Selects the step, substep and attribute ids that belong to the kaizen theme
    private void checkThemeIdKaizen(int id_kaizen_theme) {
        // Theme 1 restores the defaults: step 15, substep 44 and attribute ids 109 to 115. Any
        // theme other than 1 or 2 leaves the previous ids in place.
        if (id_kaizen_theme == 1) {
            id_step = 15;
            id_substep = 44;
            id_attribute = new int[]{109, 110, 111, 112, 113, 114, 115};
            Log.d("id step", String.valueOf(id_step));
            Log.d("id substep", String.valueOf(id_substep));
            for (int i = 0; i < id_attribute.length; i++) {
                Log.d("id attribute", String.valueOf(i)+" = "+String.valueOf(id_attribute[i]));
            }
        }

        else if (id_kaizen_theme == 2) {
            id_step = 23;
            id_substep = 71;
            // Under theme 2 the ids are not consecutive at the end: the six text fields take 174
            // to 179 and the file attribute takes 182.
            id_attribute = new int[]{174, 175, 176, 177, 178, 179, 182};
            Log.d("id step", String.valueOf(id_step));
            Log.d("id substep", String.valueOf(id_substep));
            Log.d("id attributes", String.valueOf(id_attribute));
            // Each id is logged with its index, for example "6 = 182" for the file attribute under
            // theme 2.
            for (int i = 0; i < id_attribute.length; i++) {
                Log.d("id attribute", String.valueOf(i)+" = "+String.valueOf(id_attribute[i]));
            }
        }
    }
}
