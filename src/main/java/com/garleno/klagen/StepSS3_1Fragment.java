/*
 * Shows a form with four text inputs and two attach buttons, fills and locks the first input from
 * an earlier step fetched from the server, and on submit posts all inputs as one step through the
 * hosting KaizenActivity. onCreateView inflates the layout once, then runs setup to wire views,
 * title and listeners, and getPreviousStep to load the earlier step. The submit listener checks
 * the inputs, and getDataKaizen turns them into the JSON body. Every activity call casts
 * getActivity() to KaizenActivity, so the host must be that class.
 */
package com.garleno.klagen;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StepSS3_1Fragment extends Fragment {
    private View rootView;
    private ImageView img_back;
    private Button btn_submit, btn_attach_before, btn_attach_after;
    private TextView text_rencana_perbaikan, text_kaizen_title;
    private EditText input_rencana_perbaikan, input_before, input_after, input_when;
    private String[] array_file_name;
    /**
     * Fixed ids written into the posted body: id_step becomes the step id and id_substep the
     * substep id.
     */
    private final int id_step = 6;
    private final int id_substep = 13;
    /**
     * One id per posted attribute, in the order getDataKaizen adds them: indexes 0 to 3 for the
     * four text inputs, index 4 for the file.
     */
    private final int[] id_attribute = {38,39,40,41,42};
    /**
     * Values read from the earlier step; cleared at the start of each fetch so a second call does
     * not add duplicates.
     */
    private List<String> list_perbaikan = new ArrayList<>();
    /**
     * Assigned only inside getPreviousStep, which is why onDestroy checks it for null.
     */
    private RequestQueue requestQueue;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept across view re-creation, so inflation, listener wiring and the server
        // fetch happen once per fragment instance; later calls return the same view.
        if (rootView == null){
            rootView = inflater.inflate(R.layout.ss_3_1, container, false);
            setup();
            getPreviousStep();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the title from the activity each time the fragment returns to the front, on top
        // of the read done in setup.
        setToolbarTitle();
    }

    @Override
    public void onDestroy() {
        // Stops the queue's dispatchers when the fragment goes away; it stays null if the view was
        // never created.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    private void setup(){
        setParams();
        setToolbarTitle();
        setOnClick();
    }

    private void setParams(){
        img_back = (ImageView)rootView.findViewById(R.id.img_back);
        btn_submit = (Button)rootView.findViewById(R.id.btn_submit);
        text_rencana_perbaikan = (TextView)rootView.findViewById(R.id.text_rencana_perbaikan);
        input_rencana_perbaikan = (EditText)rootView.findViewById(R.id.input_rencana_perbaikan);
        input_before = (EditText)rootView.findViewById(R.id.input_before);
        input_after = (EditText)rootView.findViewById(R.id.input_after);
        input_when = (EditText)rootView.findViewById(R.id.input_when);
        btn_attach_before = (Button)rootView.findViewById(R.id.btn_attach_before);
        btn_attach_after = (Button)rootView.findViewById(R.id.btn_attach_after);
        // Two empty slots, one for each attach button index; the activity receives the array
        // length, 2, as its file count.
        array_file_name = new String[2];
        for (int a=0;a<array_file_name.length;a++){
            array_file_name[a] = "";
        }
        ((KaizenActivity)getActivity()).setFileCount(array_file_name.length);
    }

    private void setToolbarTitle(){
        text_kaizen_title = (TextView)rootView.findViewById(R.id.text_title_kaizen);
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
                // Checks run in screen order and stop at the first empty field, which gets the
                // error and the focus; only when all four are non-empty does the post happen. A
                // field holding only spaces passes, since only the exact empty string is rejected.
                if (input_rencana_perbaikan.getText().toString().equals("")){
                    input_rencana_perbaikan.setError("This field cannot be empty");
                    input_rencana_perbaikan.requestFocus();
                } else if (input_before.getText().toString().equals("")) {
                    input_before.setError("This field cannot be empty");
                    input_before.requestFocus();
                } else if (input_after.getText().toString().equals("")) {
                    input_after.setError("This field cannot be empty");
                    input_after.requestFocus();
                } else if (input_when.getText().toString().equals("")) {
                    input_when.setError("This field cannot be empty");
                    input_when.requestFocus();
                } else {
                    URL url = new URL();
                    ((KaizenActivity)getActivity()).setFileName3(((KaizenActivity)getActivity()).getFilename());

                    // Example: if getId_kaizen() returns 12, the POST goes to the kaizen URL
                    // followed by "12/steps".
                    String urlString = url.getUrlKaizen() + String.valueOf(((KaizenActivity)getActivity()).getId_kaizen()) + "/steps";
                    ((KaizenActivity)getActivity()).postData(urlString, getDataKaizen());
                    ((KaizenActivity)getActivity()).finish();
                }
            }
        });
        btn_attach_before.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((KaizenActivity)getActivity()).chooseFileDebug(0);
            }
        });
        btn_attach_after.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((KaizenActivity)getActivity()).chooseFileDebug(1);
            }
        });
    }

    /**
     * Sends a GET for the whole kaizen, using the kaizen URL plus its id, and shows a dialog until
     * a reply or an error arrives. It then collects from step 5 every attribute named "What:
     * Rencana Perbaikan" into list_perbaikan.
     */
    private void getPreviousStep(){
        URL url = new URL();
        String urlString = url.getUrlKaizen() + String.valueOf(((KaizenActivity)getActivity()).getId_kaizen());
        list_perbaikan.clear();
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Please wait");
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, urlString, new com.android.volley.Response.Listener<String>() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onResponse(String s) {
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // success is read as a string, so both a JSON boolean true and the text "true"
                    // pass; any other value shows the error toast.
                    if (jsonObject.getString("success").equals("true")) {
                        List<JSONObject> list = new ArrayList<>();
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONArray arraySteps = new JSONArray(data.getString("steps"));
                        for (int f = 0; f < arraySteps.length(); f++) {
                            JSONObject objectSteps = new JSONObject(arraySteps.getString(f));
                            // Only the step with id 5 is read; when its data is missing or JSON
                            // null, nothing is added to the list.
                            if (objectSteps.getInt("id") == 5){
                                if (objectSteps.has("data")) {
                                    if(!objectSteps.isNull("data")){
                                        JSONObject objectSubstep = new JSONObject(objectSteps.getString("data"));
                                        JSONArray arraySubstep = new JSONArray(objectSubstep.getString("substeps"));
                                        for (int b = 0; b < arraySubstep.length(); b++) {
                                            JSONObject substep = new JSONObject(arraySubstep.getString(b));
                                            JSONArray arrayAttribute = new JSONArray(substep.getString("attributes"));
                                            for (int c = 0; c < arrayAttribute.length(); c++) {
                                                JSONObject object = new JSONObject(arrayAttribute.getString(c));
                                                // Logs the value of every attribute in step 5, not
                                                // only the matching ones.
                                                Log.d("name", object.getString("value"));
                                                if(object.getString("name").equals("What: Rencana Perbaikan")){
                                                    list_perbaikan.add(object.getString("value"));
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Each match overwrites the field, so it ends holding the last match and
                        // is locked against edits; with no match the field keeps its text and
                        // stays editable.
                        for (int b=0;b<list_perbaikan.size();b++){
                            Log.d("perbaikan | "+String.valueOf(b), list_perbaikan.get(b));
                            input_rencana_perbaikan.setText(list_perbaikan.get(b));
                            input_rencana_perbaikan.setEnabled(false);
                        }
                    } else {
                        Toast.makeText(getContext(), "Error while getting data", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.dismiss();
                Toast.makeText(getContext(), "Server did not respond", Toast.LENGTH_SHORT).show();
            }
        });
        // A new queue is made on each call and stored so onDestroy can stop it.
        requestQueue = Volley.newRequestQueue(getContext());
        requestQueue.add(stringRequest);
    }

    /**
     * Builds the body posted on submit, shaped as
     * {"step":{"id":6,"substeps":[{"id":13,"type":"text","value":<text of
     * text_rencana_perbaikan>,"attributes":[{"id":38,"type":"text","value":<input_rencana_perbaikan>},
     * …, {"id":42,"type":"file","value":<getFilename3()>}]}]}}. Each attribute is filled in its
     * own try block, so a failure there leaves that object partly filled while the others are
     * still added.
     */
    private JSONObject getDataKaizen(){
        JSONArray arrayAttribute = new JSONArray();
        JSONObject objectRencanaPerbaikan = new JSONObject();
        JSONObject objectBefore = new JSONObject();
        JSONObject objectAfter = new JSONObject();
        JSONObject objectWhen = new JSONObject();
        JSONObject objectFile = new JSONObject();

        try {
            objectRencanaPerbaikan.put("id", id_attribute[0]);
            objectRencanaPerbaikan.put("type", "text");
            objectRencanaPerbaikan.put("value", input_rencana_perbaikan.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            objectBefore.put("id", id_attribute[1]);
            objectBefore.put("type", "text");
            objectBefore.put("value", input_before.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            objectAfter.put("id", id_attribute[2]);
            objectAfter.put("type", "text");
            objectAfter.put("value", input_after.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            objectWhen.put("id", id_attribute[3]);
            objectWhen.put("type", "text");
            objectWhen.put("value", input_when.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            objectFile.put("id", id_attribute[4]);
            objectFile.put("type", "file");
            // The only attribute of type "file"; its value comes from the activity, not from this
            // fragment's inputs.
            objectFile.put("value", ((KaizenActivity)getActivity()).getFilename3());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The order of these puts fixes the order of the attributes in the posted array.
        arrayAttribute.put(objectRencanaPerbaikan);
        arrayAttribute.put(objectBefore);
        arrayAttribute.put(objectAfter);
        arrayAttribute.put(objectWhen);
        arrayAttribute.put(objectFile);

        JSONObject objectAttributes = new JSONObject();
        try {
            objectAttributes.put("attributes", arrayAttribute);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject objectIdStep = new JSONObject();
        try {
            objectIdStep.put("id", ((KaizenActivity)getActivity()).getId_step());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject objectSubstep = new JSONObject();
        try {
            objectSubstep.put("id", id_substep);
            objectSubstep.put("type", "text");
            // The substep also carries the current text of text_rencana_perbaikan as its own
            // value, next to the attribute list.
            objectSubstep.put("value", text_rencana_perbaikan.getText().toString());
            objectSubstep.put("attributes", arrayAttribute);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject objectSubstepAttribute = new JSONObject();
        try {
            objectSubstepAttribute.put("substeps", objectSubstep);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only objectSubstep goes into this array, so the step always holds exactly one substep.
        JSONArray arraySubstep = new JSONArray();
        arraySubstep.put(objectSubstep);

        JSONObject objectStep = new JSONObject();
        try {
            objectStep.put("id", id_step);
            objectStep.put("substeps", arraySubstep);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject objectTemp = new JSONObject();
        try {
            objectTemp.put("step", objectStep);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Logs the full body before it is returned to the submit listener.
        Log.d("JSON", objectTemp.toString());
        return objectTemp;
    }

}
