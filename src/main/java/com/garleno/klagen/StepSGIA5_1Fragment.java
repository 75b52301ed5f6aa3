/*
 * Builds one form block for each improvement plan ("Rencana Perbaikan") fetched from the server,
 * collects Before, After and When text for each block, and submits everything as one step. On
 * first inflation, getPreviousStep fetches the kaizen, gathers the plan values from steps with id
 * 17 or 25, and generateData builds a block for each of them. onResume picks the step, substep and
 * attribute ids from the kaizen theme. On submit, every field is checked for text, and
 * getDataKaizen turns list_entity into the payload, taking the file value from the activity. The
 * activity then posts the payload and finishes. list_entity, list_perbaikan and the activity's
 * file slots share the block index i, so their orders must match.
 */
package com.garleno.klagen;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class StepSGIA5_1Fragment extends Fragment {

    private View rootView;
    private ImageView img_back;
    private Button btn_submit;
    private TextView text_kaizen_title;
    private LinearLayout layout_melaksanakan_perbaikan;
    private String[] array_file_name;
    /**
     * One inner list per block, each holding five EditTexts in the order plan, Before, After,
     * When, file placeholder; index j lines up with id_attribute[j] and attribute_name[j].
     */
    private List<List<EditText>> list_entity = new ArrayList<>();
    /**
     * Defaults match theme 1; checkThemeIdKaizen overwrites these on each resume.
     */
    private int id_step = 18;
    private int id_substep = 57;
    /**
     * Must have at least as many entries as each inner list of list_entity, since getDataKaizen
     * indexes it by field position.
     */
    private int id_attribute[] = {145,146,147,148,149};
    private String attribute_name[] = {"Rencana Perbaikan", "Before", "After", "When", "File"};
    /**
     * Plan texts in server order; entry i supplies the substep value for block i when the payload
     * is built.
     */
    private List<String> list_perbaikan = new ArrayList<>();
    /**
     * Created lazily in getPreviousStep and reused for later requests; onDestroy stops its
     * dispatchers and drops it.
     */
    private RequestQueue requestQueue;


    public StepSGIA5_1Fragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null){
            rootView = inflater.inflate(R.layout.sgia_5_1, container, false);
            setup();
            // Runs only on first inflation, so the blocks are built once per fragment instance,
            // not on every return to it.
            getPreviousStep();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle();
        // Runs on each resume, after onCreateView, so the ids are set before the user can press
        // submit.
        checkThemeIdKaizen(((KaizenActivity) getActivity()).getId_kaizen_theme());
    }

    @Override
    public void onDestroy() {
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }

    private void setup(){
        setParams();
        setToolbarTitle();
        setOnClick();
    }

    private void setParams(){
        img_back = rootView.findViewById(R.id.img_back);
        btn_submit = rootView.findViewById(R.id.btn_submit);
        layout_melaksanakan_perbaikan = rootView.findViewById(R.id.layout_melaksanakan_perbaikan);
    }

    private void setToolbarTitle(){
        text_kaizen_title = rootView.findViewById(R.id.text_title_kaizen);
        text_kaizen_title.setText(((KaizenActivity) getActivity()).getKaizenTitle());
    }

    private void setOnClick(){
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((KaizenActivity) getActivity()).back();
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks blocks in order and stops at the first empty field, marking it with an
                // error and focusing it; nothing is posted in that case. The disabled plan field
                // is checked too, so an empty plan value from the server blocks submission. The
                // file placeholder always holds "-" and so never fails this check.
                for (int i=0;i<list_entity.size();i++){
                    for (int j=0;j<list_entity.get(i).size();j++){
                        if (list_entity.get(i).get(j).getText().toString().equals("")){
                            list_entity.get(i).get(j).setError("This field cannot be empty");
                            list_entity.get(i).get(j).requestFocus();
                            return;
                        }else {
                            Log.d("value "+String.valueOf(i), list_entity.get(i).get(j).getText().toString());
                        }
                    }
                }
                getDataKaizen();
                URL urlClass = new URL();
                // Endpoint is the kaizen base URL plus the kaizen id plus "/steps"; for id 42 it
                // ends in "42/steps".
                String url = urlClass.getUrlKaizen()+String.valueOf(((KaizenActivity)getActivity()).getId_kaizen())+"/steps";
                ((KaizenActivity)getActivity()).postData(url,getDataKaizen());
                ((KaizenActivity)getActivity()).finish();
            }
        });
    }

    /**
     * Clears earlier views and entries first, so that calling this again replaces the blocks
     * instead of appending duplicates. size must not exceed list_perbaikan's length.
     */
    private void generateData(int size, List<String> list_perbaikan){
        layout_melaksanakan_perbaikan.removeAllViews();
        list_entity.clear();
        // Holds one empty entry per block.
        array_file_name = new String[size];
        for (int i=0;i<array_file_name.length;i++){
            array_file_name[i] = "";
        }
        ((KaizenActivity)getActivity()).setFileCount(size);
        for (int i=0;i<size;i++){
            generateLayout(i,list_perbaikan.get(i));
        }
    }

    /**
     * Appends to the container, in order: a number label, the plan row, the Before, After and When
     * rows, and an Attach File button. Its five EditTexts are added to list_entity last, so
     * list_entity's index equals count_layout when generateData calls this in ascending order.
     */
    private void generateLayout(final int count_layout, String tindakan){
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int layout_width = metrics.widthPixels / 2;
        // Label width is a quarter of the screen width; for example, a 1080 px wide screen gives
        // 270 px labels.
        int size = metrics.widthPixels / 4;
        List<EditText> list_edit_text = new ArrayList<>();
        list_edit_text.clear();
        LinearLayout.LayoutParams layout_param = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layout_param.setMargins(10,15,10,15);

        TextView text_number = new TextView(getContext());
        text_number.setLayoutParams(layout_param);
        // Shows 1-based numbering, so block index 0 is labelled "1".
        text_number.setText(String.valueOf(count_layout+1));
        text_number.setGravity(Gravity.CENTER);
        layout_melaksanakan_perbaikan.addView(text_number);

        LinearLayout.LayoutParams layout_column = new LinearLayout.LayoutParams(
                layout_width,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layout_column.setMargins(10,20,10,15);
        layout_column.gravity = Gravity.LEFT;

        LinearLayout.LayoutParams layout_title = new LinearLayout.LayoutParams(
                size,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layout_title.setMargins(10,10,10,10);

        TextView text_title_perbaikan = new TextView(getContext());
        text_title_perbaikan.setLayoutParams(layout_title);
        text_title_perbaikan.setText("Perbaikan");
        text_title_perbaikan.setGravity(Gravity.TOP);
        text_title_perbaikan.setTypeface(text_title_perbaikan.getTypeface(), Typeface.BOLD);

        LinearLayout.LayoutParams edittext_params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        edittext_params.setMargins(10,10,10,10);

        EditText edittext_input = new EditText(getContext());
        edittext_input.setLayoutParams(edittext_params);
        edittext_input.setText(tindakan);
        edittext_input.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        edittext_input.setTextColor(getResources().getColor(R.color.colorPrimaryBlue));
        // Disabled so the plan text fetched from the server can't be edited, yet it stays in the
        // list and is sent as the first attribute.
        edittext_input.setEnabled(false);
        edittext_input.setPadding(10,10,10,10);
        list_edit_text.add(edittext_input);

        LinearLayout.LayoutParams form1_params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        form1_params.setMargins(10,0,10,0);
        LinearLayout layout_form1 = new LinearLayout(getContext());
        layout_form1.setOrientation(LinearLayout.HORIZONTAL);
        layout_form1.setLayoutParams(form1_params);
        layout_form1.addView(text_title_perbaikan);
        layout_form1.addView(edittext_input);

        LinearLayout.LayoutParams form_lists = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        form1_params.setMargins(10,10,0,10);
        LinearLayout layout_form_perbaikan = new LinearLayout(getContext());
        layout_form_perbaikan.setOrientation(LinearLayout.VERTICAL);
        layout_form_perbaikan.setLayoutParams(form_lists);
        layout_form_perbaikan.addView(layout_form1);

        TextView text_title_before = new TextView(getContext());
        text_title_before.setLayoutParams(layout_title);
        text_title_before.setText("Before");
        text_title_before.setGravity(Gravity.TOP);
        text_title_before.setTypeface(text_title_before.getTypeface(), Typeface.BOLD);

        EditText edittext_before = new EditText(getContext());
        edittext_before.setLayoutParams(edittext_params);
        edittext_before.setHint("Write here...");
        edittext_before.setBackgroundDrawable(getResources().getDrawable(R.drawable.input_shape2));
        edittext_before.setPadding(10,20,20,10);
        list_edit_text.add(edittext_before);

        LinearLayout layout_form2 = new LinearLayout(getContext());
        layout_form2.setOrientation(LinearLayout.HORIZONTAL);
        layout_form2.setLayoutParams(form1_params);
        layout_form2.addView(text_title_before);
        layout_form2.addView(edittext_before);
        layout_form_perbaikan.addView(layout_form2);
        layout_melaksanakan_perbaikan.addView(layout_form_perbaikan);

        TextView text_title_after = new TextView(getContext());
        text_title_after.setLayoutParams(layout_title);
        text_title_after.setText("After");
        text_title_after.setGravity(Gravity.TOP);
        text_title_after.setTypeface(text_title_after.getTypeface(), Typeface.BOLD);

        EditText edittext_after = new EditText(getContext());
        edittext_after.setLayoutParams(edittext_params);
        edittext_after.setHint("Write here...");
        edittext_after.setBackgroundDrawable(getResources().getDrawable(R.drawable.input_shape2));
        edittext_after.setPadding(10,20,0,10);
        list_edit_text.add(edittext_after);

        LinearLayout layout_form3 = new LinearLayout(getContext());
        layout_form3.setOrientation(LinearLayout.HORIZONTAL);
        layout_form3.setLayoutParams(form1_params);
        layout_form3.addView(text_title_after);
        layout_form3.addView(edittext_after);

        LinearLayout layout_form_after = new LinearLayout(getContext());
        layout_form_after.setOrientation(LinearLayout.VERTICAL);
        layout_form_after.setLayoutParams(form_lists);
        layout_form_after.addView(layout_form3);
        layout_melaksanakan_perbaikan.addView(layout_form_after);

        TextView text_title_when = new TextView(getContext());
        text_title_when.setLayoutParams(layout_title);
        text_title_when.setText("When");
        text_title_when.setGravity(Gravity.TOP);
        text_title_when.setTypeface(text_title_when.getTypeface(), Typeface.BOLD);

        EditText edittext_when = new EditText(getContext());
        edittext_when.setLayoutParams(edittext_params);
        edittext_when.setHint("Write here...");
        edittext_when.setBackgroundDrawable(getResources().getDrawable(R.drawable.input_shape2));
        edittext_when.setPadding(10,20,0,10);
        list_edit_text.add(edittext_when);

        // Hidden placeholder filling the file attribute slot; the real value comes from the attached file
        EditText edittext_file = new EditText(getContext());
        // Non-empty text lets the submit check pass. This EditText is never added to any layout,
        // and getDataKaizen ignores its text because it is the last field.
        edittext_file.setText("-");
        list_edit_text.add(edittext_file);

        LinearLayout layout_form4 = new LinearLayout(getContext());
        layout_form4.setOrientation(LinearLayout.HORIZONTAL);
        layout_form4.setLayoutParams(form1_params);
        layout_form4.addView(text_title_when);
        layout_form4.addView(edittext_when);

        LinearLayout layout_form_when = new LinearLayout(getContext());
        layout_form_when.setOrientation(LinearLayout.VERTICAL);
        layout_form_when.setLayoutParams(form_lists);
        layout_form_when.addView(layout_form4);
        layout_melaksanakan_perbaikan.addView(layout_form_when);

        Button btn_attach_file = new Button(getContext());
        btn_attach_file.setLayoutParams(form_lists);
        btn_attach_file.setText("Attach File");
        // count_layout is captured per block, so each button asks the activity to store the chosen
        // file at its own block's index.
        btn_attach_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((KaizenActivity) getActivity()).chooseFileDebug(count_layout);
            }
        });
        LinearLayout layout_btn_attach = new LinearLayout(getContext());
        layout_btn_attach.setOrientation(LinearLayout.VERTICAL);
        layout_btn_attach.setLayoutParams(form_lists);
        layout_btn_attach.addView(btn_attach_file);
        layout_melaksanakan_perbaikan.addView(layout_btn_attach);
        list_entity.add(list_edit_text);
    }

    private void getPreviousStep(){
        URL urlClass = new URL();
        String url = urlClass.getUrlKaizen()+String.valueOf(((KaizenActivity)getActivity()).getId_kaizen());
        list_perbaikan.clear();
        // The dialog is dismissed in both the success and the error callback.
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Please wait");
        progressDialog.show();
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                // The response can arrive after the fragment is detached. Returning here avoids UI
                // work with no activity or context.
                if (getActivity() == null) return;
                try {
                    JSONObject jsonObject1 = new JSONObject(response);
                    // Android's getString coerces values to strings, so either a boolean true or
                    // the string "true" passes.
                    if (jsonObject1.getString("success").equals("true")){
                        List<String> array_perbaikan = new ArrayList<>();
                        JSONObject jsonObject2 = jsonObject1.getJSONObject("data");
                        // Nested values are read with getString and parsed again, which works
                        // whether the server sends them as JSON objects or as JSON-encoded
                        // strings.
                        JSONArray jsonArray1 = new JSONArray(jsonObject2.getString("steps"));
                        for (int i=0;i<jsonArray1.length();i++){
                            JSONObject jsonObject3 = new JSONObject(jsonArray1.getString(i));
                            // Each attribute named "Rencana Perbaikan" in any substep of these
                            // steps adds one entry, in the order it appears. For example, two
                            // matching substeps with one such attribute each produce two blocks.
                            if (jsonObject3.getInt("id") == 17 || jsonObject3.getInt("id") == 25){
                                // Steps whose data is missing or null add nothing.
                                if (jsonObject3.has("data") && !jsonObject3.isNull("data")){
                                    JSONObject jsonObject4 = new JSONObject(jsonObject3.getString("data"));
                                    JSONArray jsonArray2 = new JSONArray(jsonObject4.getString("substeps"));
                                    for (int j=0;j<jsonArray2.length();j++){
                                        JSONObject jsonObject5 = new JSONObject(jsonArray2.getString(j));
                                        JSONArray jsonArray3 = new JSONArray(jsonObject5.getString("attributes"));
                                        for(int k=0;k<jsonArray3.length();k++){
                                            JSONObject jsonObject6 = new JSONObject(jsonArray3.getString(k));
                                            if (jsonObject6.getString("name").equals("Rencana Perbaikan")){
                                                list_perbaikan.add(jsonObject6.getString("value"));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        for (int i=0;i<list_perbaikan.size();i++){
                            Log.d("perbaikan | "+String.valueOf(i),list_perbaikan.get(i));
                        }
                        // With zero plans, the container is emptied, the activity gets a file
                        // count of 0, and a later submit posts an empty substeps array.
                        generateData(list_perbaikan.size(), list_perbaikan);
                    }else {
                        Toast.makeText(getContext(),"Error while getting data", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged; no blocks are built and no message is
                    // shown.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                if (getActivity() == null) return;
                Toast.makeText(getContext(), "Server did not respond", Toast.LENGTH_SHORT).show();
            }
        });
        // Uses the application context so the queue does not hold a reference to the fragment's
        // activity.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getContext().getApplicationContext());
        }
        requestQueue.add(request);
    }

    /**
     * Produces {"step":{"id":id_step,"substeps":[...]}} with one substep per block, each using
     * id_substep, name "Perbaikan", type "text" and list_perbaikan.get(i) as its value. Each field
     * j becomes an attribute with id_attribute[j] and attribute_name[j]. Fields 0 to 3 are type
     * "text" with the EditText's text, and the last is type "file" with the activity's file at
     * index i.
     */
    private JSONObject getDataKaizen(){
        JSONObject step = new JSONObject();
        JSONObject substep = new JSONObject();
        JSONObject attribute = new JSONObject();
        JSONArray array_substeps = new JSONArray();

        try {
            for (int i=0;i<list_entity.size();i++){
                substep = new JSONObject();
                substep.put("id",id_substep);
                substep.put("name","Perbaikan");
                substep.put("type","text");
                substep.put("value", list_perbaikan.get(i));//value for rencana perbaikan / tindakan
                JSONArray array_attributes = new JSONArray();
                for (int j=0;j<list_entity.get(i).size();j++){
                    attribute = new JSONObject();
                    attribute.put("id",id_attribute[j]);
                    attribute.put("name",attribute_name[j]);
                    // The file attribute is chosen by position, so the placeholder must stay the
                    // last field in each inner list.
                    if (j == list_entity.get(i).size()-1){
                        attribute.put("type","file");
                        attribute.put("value", ((KaizenActivity)getActivity()).getFileAtIndex(i));
                    }else {
                        attribute.put("type","text");
                        attribute.put("value",list_entity.get(i).get(j).getText().toString());
                    }
                    array_attributes.put(attribute);
                }
                substep.put("attributes",array_attributes);
                array_substeps.put(substep);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        step = new JSONObject();
        try {
            step.put("id",id_step);
            step.put("substeps",array_substeps);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject finalJSON = new JSONObject();
        try {
            finalJSON.put("step",step);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("JSON",finalJSON.toString());
        return finalJSON;
    }

    /**
     * Theme 1 selects step 18, substep 57 and attributes 145–149; theme 2 selects step 26, substep
     * 87 and attributes 212–216. Any other theme leaves the current ids in place. attribute_name
     * is the same for both themes.
     */
    private void checkThemeIdKaizen(int id_theme){
        if (id_theme == 1) {
            id_step = 18;
            id_substep = 57;
            id_attribute = new int[]{145, 146, 147, 148, 149};
            Log.d("id step", String.valueOf(id_step));
            Log.d("id substep", String.valueOf(id_substep));
            for (int i=0;i<id_attribute.length;i++){
                Log.d("id attribute", String.valueOf(i)+" = "+String.valueOf(id_attribute[i]));
            }
        }else if (id_theme == 2){
            id_step = 26;
            id_substep = 87;
            id_attribute = new int[]{212,213,214,215,216};
            Log.d("id step", String.valueOf(id_step));
            Log.d("id substep", String.valueOf(id_substep));
            Log.d("id attributes", String.valueOf(id_attribute));
            for (int i=0;i<id_attribute.length;i++){
                Log.d("id attribute", String.valueOf(i)+" = "+String.valueOf(id_attribute[i]));
            }
        }
    }
}
