/*
 * Collects a step-5 results form (a description, six letter-coded text fields S, Q, C, D, M and E,
 * and file attachments), then validates it and posts it as JSON through the hosting
 * KaizenActivity. That activity holds the file picking, the stored file names, the kaizen id and
 * the network call. The view is inflated and wired once, and onResume only refreshes the toolbar
 * title. Submit checks the text fields in form order, copies the activity's current file name into
 * its step-5 slot, builds the nested step/substeps/attributes payload and passes it with the
 * kaizen's "/steps" URL to postData. Every call casts getActivity() to KaizenActivity, so the
 * fragment must be hosted by that activity.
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

public class Step5R5_1Fragment extends Fragment {

    private View rootView;
    private ImageView img_back, img_upload_file;
    private Button btn_attach_s, btn_attach_q, btn_attach_c, btn_attach_d, btn_attach_m, btn_attach_e, btn_submit;
    private EditText input_uraian_hasil_perbaikan, input_s, input_q, input_c, input_d, input_m, input_e;
    private TextView text_kaizen_title;

    /**
     * Six slots, one per attach button (indexes 0 to 5 passed to chooseFileDebug); each starts as
     * an empty string, and the array's length is what setFileCount receives.
     */
    private String[] array_file_name;

    /**
     * Fixed server ids: the step id goes into the payload's "step" object and the substep id into
     * its single substep.
     */
    private final int id_step = 12;
    private final int id_substep = 34;
    /**
     * Attribute ids in payload order: 87 for the description, 88 for the uploaded file, then 89 to
     * 94 for S, Q, C, D, M and E.
     */
    private final int[] id_attribute = new int[]{87, 88, 89, 90, 91, 92, 93, 94};

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is cached in rootView, so when the fragment's view is created again the same
        // view comes back with its typed text and attached listeners, and setup runs only once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.lima_r_5_1, container, false);
            setup();
        }
        return rootView;
    }


    @Override
    public void onResume() {
        // The title is read again on every resume, so a title the activity changed while this
        // fragment was hidden is shown.
        super.onResume();
        setToolbarTitle();
    }

    /**
     * setParams must run first, because setOnClick attaches listeners to the views it looks up.
     */
    private void setup() {
        setParams();
        setToolbarTitle();
        setOnClick();

    }

    private void setParams() {
        img_back = (ImageView) rootView.findViewById(R.id.img_back);
        btn_submit = (Button) rootView.findViewById(R.id.btn_submit);
        input_uraian_hasil_perbaikan = (EditText) rootView.findViewById(R.id.input_uraian_hasil_perbaikan);
        input_s = (EditText) rootView.findViewById(R.id.input_s);
        input_q = (EditText) rootView.findViewById(R.id.input_q);
        input_c = (EditText) rootView.findViewById(R.id.input_c);
        input_d = (EditText) rootView.findViewById(R.id.input_d);
        input_m = (EditText) rootView.findViewById(R.id.input_m);
        input_e = (EditText) rootView.findViewById(R.id.input_e);
        img_upload_file = (ImageView) rootView.findViewById(R.id.img_upload_file);
        btn_attach_s = (Button) rootView.findViewById(R.id.btn_attach_s);
        btn_attach_q = (Button) rootView.findViewById(R.id.btn_attach_q);
        btn_attach_c = (Button) rootView.findViewById(R.id.btn_attach_c);
        btn_attach_d = (Button) rootView.findViewById(R.id.btn_attach_d);
        btn_attach_m = (Button) rootView.findViewById(R.id.btn_attach_m);
        btn_attach_e = (Button) rootView.findViewById(R.id.btn_attach_e);

        array_file_name = new String[6];
        for (int i = 0; i < array_file_name.length; i++) {
            array_file_name[i] = "";
        }
        ((KaizenActivity) getActivity()).setFileCount(array_file_name.length);
    }

    /**
     * Looks the title view up on each call instead of caching it, so the same method serves both
     * setup and onResume.
     */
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

        // Each attach button passes its own index (S=0 through E=5) to the activity's chooser,
        // matching the slots of array_file_name.
        btn_attach_s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((KaizenActivity) getActivity()).chooseFileDebug(0);
            }
        });

        btn_attach_q.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((KaizenActivity) getActivity()).chooseFileDebug(1);
            }
        });

        btn_attach_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((KaizenActivity) getActivity()).chooseFileDebug(2);
            }
        });

        btn_attach_d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((KaizenActivity) getActivity()).chooseFileDebug(3);
            }
        });

        btn_attach_m.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((KaizenActivity) getActivity()).chooseFileDebug(4);
            }
        });

        btn_attach_e.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((KaizenActivity) getActivity()).chooseFileDebug(5);
            }
        });

        // Checks fields top to bottom and stops at the first empty one, showing an error on it and
        // moving focus there; data is sent only when all seven fields hold text.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares against the exact empty string, so a field holding only spaces passes.
                if (input_uraian_hasil_perbaikan.getText().toString().equals("")) {
                    input_uraian_hasil_perbaikan.setError("This field cannot be empty");
                    input_uraian_hasil_perbaikan.requestFocus();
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
                    // setFileName5 has to run before getDataKaizen, because attribute 88 reads
                    // getFilename5; without it the payload would carry whatever step-5 name was
                    // stored earlier.
                    URL URL = new URL();
                    ((KaizenActivity) getActivity()).setFileName5(((KaizenActivity) getActivity()).getFilename());
                    // For example, kaizen id 7 gives the base kaizen URL followed by "7/steps".
                    String URL_post = URL.getUrlKaizen() + String.valueOf(((KaizenActivity) getActivity()).getId_kaizen()) + "/steps";
                    ((KaizenActivity) getActivity()).postData(URL_post, getDataKaizen());
                }

            }
        });

        // The upload icon calls the activity's general chooseFile rather than an indexed slot; the
        // name sent on submit is whatever getFilename returns at that moment.
        img_upload_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((KaizenActivity) getActivity()).chooseFile();
            }
        });
    }

    /**
     * Builds {"step":{"id":12,"substeps":[{"id":34,"attributes":[...]}]}}, where each attribute is
     * an object with "id", "type" ("text" or "file") and "value". Each put sits in its own try
     * block, so a JSONException is printed and building continues with that key left out.
     */
    private JSONObject getDataKaizen() {
        JSONObject json, json2, step, step_id, substeps, attribute1, attribute2, attribute3, attribute4, attribute5, attribute6, attribute7, attribute8, attributes;
        JSONArray array2, array1;

        attribute1 = new JSONObject();
        array1 = new JSONArray();
        attribute2 = new JSONObject();
        attribute3 = new JSONObject();
        attribute4 = new JSONObject();
        attribute5 = new JSONObject();
        attribute6 = new JSONObject();
        attribute7 = new JSONObject();
        attribute8 = new JSONObject();
        try {
            attribute1.put("id", id_attribute[0]);
            attribute1.put("type", "text");
            attribute1.put("value", input_uraian_hasil_perbaikan.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            attribute2.put("id", id_attribute[1]);
            attribute2.put("type", "file");
            attribute2.put("value", ((KaizenActivity) getActivity()).getFilename5());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            attribute3.put("id", id_attribute[2]);
            attribute3.put("type", "text");
            attribute3.put("value", input_s.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            attribute4.put("id", id_attribute[3]);
            attribute4.put("type", "text");
            attribute4.put("value", input_q.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            attribute5.put("id", id_attribute[4]);
            attribute5.put("type", "text");
            attribute5.put("value", input_c.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            attribute6.put("id", id_attribute[5]);
            attribute6.put("type", "text");
            attribute6.put("value", input_d.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            attribute7.put("id", id_attribute[6]);
            attribute7.put("type", "text");
            attribute7.put("value", input_m.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            attribute8.put("id", id_attribute[7]);
            attribute8.put("type", "text");
            attribute8.put("value", input_e.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Array order follows id_attribute: description, file, then S, Q, C, D, M, E.
        array1.put(attribute1);
        array1.put(attribute2);
        array1.put(attribute3);
        array1.put(attribute4);
        array1.put(attribute5);
        array1.put(attribute6);
        array1.put(attribute7);
        array1.put(attribute8);

        attributes = new JSONObject();
        try {
            attributes.put("attributes", array1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        step_id = new JSONObject();
        try {
            step_id.put("id", ((KaizenActivity) getActivity()).getId_step());
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The single substep carries id 34 and the same attribute array.
        substeps = new JSONObject();
        try {
            substeps.put("id", id_substep);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            substeps.put("attributes", array1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        json2 = new JSONObject();
        try {
            json2.put("substeps", substeps);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The substep is wrapped in a one-element array because "substeps" is sent as a list.
        array2 = new JSONArray();
        array2.put(substeps);

        step = new JSONObject();
        try {
            step.put("id", id_step);
            step.put("substeps", array2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        json = new JSONObject();
        try {
            json.put("step", step);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Logs the full payload, including every typed value, under the "JSON" tag before
        // returning it.
        Log.d("JSON", json.toString());
        return json;
    }

}
