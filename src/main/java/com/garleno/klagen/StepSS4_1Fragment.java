/*
 * Shows a form with the input_uraian_hasil_perbaikan field, six lettered fields (S, Q, C, D, M, E)
 * and attach buttons, and on submit posts the entries as JSON to the host's steps endpoint. The
 * view is inflated once and cached, and setup then binds the widgets, sets the toolbar title and
 * attaches listeners, in that order. The host must be a KaizenActivity: it supplies the title,
 * kaizen id and file names, and it does the file picking, posting and finishing. getDataKaizen
 * turns the seven field texts and the stored file name into one step with three substeps.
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

public class StepSS4_1Fragment extends Fragment {
    private ImageView img_back;
    private ImageView img_upload_file;

    private Button btn_submit;
    private Button btn_attach_s;
    private Button btn_attach_q;
    private Button btn_attach_c;
    private Button btn_attach_d;
    private Button btn_attach_m;
    private Button btn_attach_e;

    private EditText input_uraian_hasil_perbaikan;
    private EditText input_s;
    private EditText input_q;
    private EditText input_c;
    private EditText input_d;
    private EditText input_m;
    private EditText input_e;

    private TextView text_kaizen_title;

    private View rootView;

    /**
     * Six slots, one per attach button index 0 to 5; in this class only its length is used, and
     * setParams reports it to the host.
     */
    private String array_file_name[];

    /**
     * Sent as the id of the single step in the payload built by getDataKaizen.
     */
    private final int id_step = 7;
    /**
     * Id of the first substep, which carries only the hasil_perbaikan attribute; the other two
     * substep ids, 16 and 96, are written inline in getDataKaizen.
     */
    private final int id_substep = 15;
    /**
     * Attribute ids by position: index 0 (44) is input_uraian_hasil_perbaikan, 1 to 6 (45 to 50)
     * are S, Q, C, D, M, E in that order, and 7 (51) is the attached file.
     */
    private final int id_attribute[] = {44, 45, 46, 47, 48, 49, 50, 51};

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (rootView == null){
            rootView = inflater.inflate(R.layout.ss_4_1,container,false);
            setup();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is read from the host again on every resume, so the toolbar follows the host's
        // current value rather than the one read during setup.
        setToolbarTitle();
    }

    private void setup(){
        // setParams must come first: setToolbarTitle reads rootView, and setOnClick attaches
        // listeners to fields that stay null until setParams fills them.
        setParams();
        setToolbarTitle();
        setOnClick();
    }


    private void setParams(){
        img_back = rootView.findViewById(R.id.img_back);
        btn_submit = rootView.findViewById(R.id.btn_submit);

        input_uraian_hasil_perbaikan = rootView.findViewById(R.id.input_uraian_hasil_perbaikan);
        input_s = rootView.findViewById(R.id.input_s);
        input_q = rootView.findViewById(R.id.input_q);
        input_c = rootView.findViewById(R.id.input_c);
        input_d = rootView.findViewById(R.id.input_d);
        input_m = rootView.findViewById(R.id.input_m);
        input_e = rootView.findViewById(R.id.input_e);

        img_upload_file = rootView.findViewById(R.id.img_upload_file);
        btn_attach_s = rootView.findViewById(R.id.btn_attach_s);
        btn_attach_q = rootView.findViewById(R.id.btn_attach_q);
        btn_attach_c = rootView.findViewById(R.id.btn_attach_c);
        btn_attach_d = rootView.findViewById(R.id.btn_attach_d);
        btn_attach_m = rootView.findViewById(R.id.btn_attach_m);
        btn_attach_e = rootView.findViewById(R.id.btn_attach_e);

        // Six empty names, matching the six attach buttons; the host is told the count, 6, before
        // any file is picked.
        array_file_name = new String[6];
        for (int i = 0; i < array_file_name.length; i++){
            array_file_name[i] = "";
        }
        ((KaizenActivity)getActivity()).setFileCount(array_file_name.length);
    }

    private void setToolbarTitle(){
        text_kaizen_title = rootView.findViewById(R.id.text_title_kaizen);
        // Every cast to KaizenActivity in this class assumes that activity is the host; any other
        // host throws ClassCastException.
        text_kaizen_title.setText(((KaizenActivity)getActivity()).getKaizenTitle());
    }

    private void setOnClick(){
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((KaizenActivity)getActivity()).back();
            }
        });

        // The host's getFilename value is passed to setFileName4 before validation, so this
        // happens even when a field turns out to be empty.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((KaizenActivity)getActivity()).setFileName4(((KaizenActivity)getActivity()).getFilename());

                // Fields are checked top to bottom, and only the first empty one gets the error
                // and focus; nothing is posted until all seven hold text. The test is equals(""),
                // so a field holding only spaces passes.
                if (input_uraian_hasil_perbaikan.getText().toString().equals("")){
                    input_uraian_hasil_perbaikan.setError("This field cannot be empty");
                    input_uraian_hasil_perbaikan.requestFocus();
                }
                else if (input_s.getText().toString().equals("")){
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
                    // The endpoint is getUrlKaizen() followed by the kaizen id and /steps; for id
                    // 12 it is the base URL followed by 12/steps. The payload is built and handed
                    // to postData, and the host activity is then finished.
                    URL url = new URL();
                    ((KaizenActivity)getActivity()).setFileName4(((KaizenActivity)getActivity()).getFilename());
                    String url2 = url.getUrlKaizen()+String.valueOf(((KaizenActivity)getActivity()).getId_kaizen())+"/steps";
                    ((KaizenActivity)getActivity()).postData(url2, getDataKaizen());
                    ((KaizenActivity)getActivity()).finish();
                }
            }
        });

        // Unlike the attach buttons, this picker call passes no slot index.
        img_upload_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((KaizenActivity)getActivity()).chooseFile();
            }
        });

        // Attach buttons pass indices 0 to 5 in S, Q, C, D, M, E order, the same range as
        // array_file_name.
        btn_attach_s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((KaizenActivity)getActivity()).chooseFileDebug(0);
            }
        });

        btn_attach_q.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((KaizenActivity)getActivity()).chooseFileDebug(1);
            }
        });

        btn_attach_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((KaizenActivity)getActivity()).chooseFileDebug(2);
            }
        });

        btn_attach_d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((KaizenActivity)getActivity()).chooseFileDebug(3);
            }
        });

        btn_attach_m.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((KaizenActivity)getActivity()).chooseFileDebug(4);
            }
        });

        btn_attach_e.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((KaizenActivity)getActivity()).chooseFileDebug(5);
            }
        });
    }

    /**
     * Builds {"step": {"id": 7, "substeps": [...]}} with three substeps: 15 holds hasil_perbaikan
     * (44), 16 holds the six lettered texts (45 to 50), and 96 holds the file attribute (51). Each
     * attribute is an object with id, type ("text" or "file") and value.
     */
    private JSONObject getDataKaizen(){
        JSONArray attribute_array = new JSONArray();
        JSONArray attribute_array_s = new JSONArray();
        JSONArray attribute_array_file = new JSONArray();


        JSONObject hasil_perbaikan = new JSONObject();
        JSONObject attribute_s = new JSONObject();
        JSONObject attribute_q = new JSONObject();
        JSONObject attribute_c = new JSONObject();
        JSONObject attribute_d = new JSONObject();
        JSONObject attribute_m = new JSONObject();
        JSONObject attribute_e = new JSONObject();
        JSONObject attribute_file = new JSONObject();
        // Each object is filled in its own try, so a JSONException leaves only that object
        // incomplete; the stack trace is printed and building carries on.
        try {
            hasil_perbaikan.put("id", id_attribute[0]);
            hasil_perbaikan.put("type", "text");
            hasil_perbaikan.put("value", input_uraian_hasil_perbaikan.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            attribute_s.put("id", id_attribute[1]);
            attribute_s.put("type", "text");
            attribute_s.put("value", input_s.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            attribute_q.put("id", id_attribute[2]);
            attribute_q.put("type", "text");
            attribute_q.put("value", input_q.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            attribute_c.put("id", id_attribute[3]);
            attribute_c.put("type", "text");
            attribute_c.put("value", input_c.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            attribute_d.put("id", id_attribute[4]);
            attribute_d.put("type", "text");
            attribute_d.put("value", input_d.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            attribute_m.put("id", id_attribute[5]);
            attribute_m.put("type", "text");
            attribute_m.put("value", input_m.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            attribute_e.put("id", id_attribute[6]);
            attribute_e.put("type", "text");
            attribute_e.put("value", input_e.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            attribute_file.put("id", id_attribute[7]);
            attribute_file.put("type", "file");
            // The value comes from the host's getFilename4, called after the submit handler has
            // passed getFilename to setFileName4.
            attribute_file.put("value", ((KaizenActivity)getActivity()).getFilename4());
        } catch (JSONException e) {
            e.printStackTrace();
        }


        attribute_array.put(hasil_perbaikan);

        // The six lettered attributes keep the S, Q, C, D, M, E order inside their array.
        attribute_array_s.put(attribute_s);
        attribute_array_s.put(attribute_q);
        attribute_array_s.put(attribute_c);
        attribute_array_s.put(attribute_d);
        attribute_array_s.put(attribute_m);
        attribute_array_s.put(attribute_e);

        attribute_array_file.put(attribute_file);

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
        JSONObject substeps_s = new JSONObject();
        JSONObject substeps_sq = new JSONObject();
        JSONObject substeps_file = new JSONObject();

        // Substep ids 15, 16 and 96 pair with attribute_array, attribute_array_s and
        // attribute_array_file respectively.
        try {
            substeps_s.put("id", id_substep);
            substeps_s.put("attributes", attribute_array);

            substeps_sq.put("id", 16);
            substeps_sq.put("attributes", attribute_array_s);

            substeps_file.put("id", 96);
            substeps_file.put("attributes", attribute_array_file);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject substeps = new JSONObject();
        try {
            substeps.put("substeps", substeps_s);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray substeps_array = new JSONArray();
        // Insertion order fixes the order of the substeps in the JSON: 15, then 16, then 96.
        substeps_array.put(substeps_s);
        substeps_array.put(substeps_sq);
        substeps_array.put(substeps_file);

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
        // Logs the whole payload, including every field text, under the tag JSON.
        Log.d("JSON", root.toString());

        return root;
    }
}
