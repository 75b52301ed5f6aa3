/*
 * Shows one more text field for step 5, substep 11, and posts the whole substep: the eight values
 * typed on StepSS2_1Fragment arrive through this fragment's arguments, and this screen adds its
 * own text and the chosen file. onCreateView inflates ss_2_2 once, and setup looks up the views,
 * sets the title and wires the back, submit and file-pick listeners. On submit the handler copies
 * filename into filename2, requires the single input to be non-empty, builds the payload with
 * getDataKaizen, posts it to the same steps URL as the first fragment and finishes the activity.
 * The arguments must already have been set by StepSS2_1Fragment.setBundle, because getDataKaizen
 * reads them.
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

public class StepSS2_2Fragment extends Fragment {

    /**
     * Cached after the first inflate, so a later onCreateView returns the same views and
     * input_uraian_masalah_perbaikan keeps its text.
     */
    private View rootView;
    private ImageView img_back, img_file_ss_2;
    private Button btn_submit;
    private EditText input_uraian_masalah_perbaikan;
    private TextView text_kaizen_title;
    /**
     * Same ids as StepSS2_1Fragment, so both screens post into step 5, substep 11.
     */
    private final int id_step = 5, id_substep = 11;
    /**
     * getDataKaizen reads index 8 (35) for input_biaya, 9 (36) for input_uraian_masalah_perbaikan
     * and 10 (37) for the file attribute.
     */
    private final int [] id_attribute = {28,29,30,31,32,33,34,34,35,36,37};


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(rootView == null)
        {
            rootView = inflater.inflate(R.layout.ss_2_2, container, false);
            setup();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume only refreshes the title here; this fragment writes no bundle and only reads its
        // arguments.
        setToolbarTitle();
    }

    private void setup(){
        // set the elements
        setParams();

        setToolbarTitle();
        // handle onclick and button actions
        setOnClick();
    }

    /**
     * Must run before setOnClick, which sets listeners on img_back, btn_submit and img_file_ss_2.
     */
    private void setParams()
    {
        // set the buttons
        img_back            = (ImageView)rootView.findViewById(R.id.img_back);
        btn_submit          = (Button) rootView.findViewById(R.id.btn_submit);
        input_uraian_masalah_perbaikan = (EditText)rootView.findViewById(R.id.input_uraian_masalah_perbaikan);
        img_file_ss_2       = (ImageView) rootView.findViewById(R.id.img_file_ss_2);



    }

    /**
     * Needs an inflated rootView and a KaizenActivity host; the cast throws ClassCastException
     * under any other activity.
     */
    private void setToolbarTitle(){
        // set the title
        text_kaizen_title = (TextView)rootView.findViewById(R.id.text_title_kaizen);
        text_kaizen_title.setText(((KaizenActivity)getActivity()).getKaizenTitle());
    }

    private void setOnClick()
    {
        // onclick on the back button
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((KaizenActivity)getActivity()).back();
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            // filename2 is copied from filename before the empty check, so a rejected submit still
            // updates it. The copy must come before getDataKaizen, whose file attribute reads
            // getFilename2.
            @Override
            public void onClick(View v) {
                // send the data then close the activity
                URL url = new URL();
                // change filename2 in the KaizenActivity to filename
                ((KaizenActivity)getActivity()).setFileName2(((KaizenActivity)getActivity()).getFilename());

                // check data
                if(input_uraian_masalah_perbaikan.getText().toString().equals("")){
                    // Only this screen's field is checked. The eight values from the arguments are
                    // sent as setBundle last wrote them, and onResume may have written them before
                    // any check ran.
                    input_uraian_masalah_perbaikan.setError("This field cannot be empty");
                    input_uraian_masalah_perbaikan.requestFocus();
                    return;
                }


                // Same address form as StepSS2_1Fragment: getUrlKaizen(), then the id with no
                // separator, then "/steps".
                String url_post = url.getUrlKaizen()+String.valueOf(((KaizenActivity)getActivity()).getId_kaizen()) + "/steps";
                ((KaizenActivity)getActivity()).postData(url_post,
                        getDataKaizen());
                ((KaizenActivity)getActivity()).finish();


            }
        });


        // Opens the activity's file chooser; the submit handler later copies the activity's
        // filename into filename2 for the file attribute.
        img_file_ss_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // get the file
                ((KaizenActivity)getActivity()).chooseFile();

            }
        });
    }


    private void checkInput(){}


    /**
     * Same nesting as the payload in StepSS2_1Fragment, but the attributes array holds ten
     * entries. A JSONException is only printed and the payload is still returned.
     */
    private JSONObject getDataKaizen()
    {
        JSONArray arrayAttributes = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject28 = new JSONObject();
        JSONObject jsonObject29 = new JSONObject();
        JSONObject jsonObject30 = new JSONObject();
        JSONObject jsonObject31 = new JSONObject();
        JSONObject jsonObject32 = new JSONObject();
        JSONObject jsonObject33 = new JSONObject();
        JSONObject jsonObject34 = new JSONObject();
        JSONObject jsonObject35 = new JSONObject();
        JSONObject jsonObject36 = new JSONObject();
        JSONObject jsonObject37 = new JSONObject();

        JSONObject jsonObject34b = new JSONObject();

        try
        {
            // Values for ids 28 to 35 come from getArguments(), the bundle
            // StepSS2_1Fragment.setBundle filled. A missing key gives null, and org.json's put
            // then drops the "value" key from that attribute.
            jsonObject28.put("id",id_attribute[0]);
            jsonObject28.put("type","text");
            jsonObject28.put("value",getArguments().getString("input_rca"));
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }

        try
        {
            jsonObject29.put("id",id_attribute[1]);
            jsonObject29.put("type","text");
            jsonObject29.put("value",getArguments().getString("input_rencana_perbaikan"));
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }

        try
        {
            jsonObject30.put("id",id_attribute[2]);
            jsonObject30.put("type","text");
            jsonObject30.put("value",getArguments().getString("input_tujuan"));
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }

        try
        {
            jsonObject31.put("id",id_attribute[3]);
            jsonObject31.put("type","text");
            jsonObject31.put("value",getArguments().getString("input_pic"));
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }

        try
        {
            jsonObject32.put("id",id_attribute[4]);
            jsonObject32.put("type","text");
            jsonObject32.put("value",getArguments().getString("input_due_date"));
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }

        try
        {
            jsonObject33.put("id",id_attribute[5]);
            jsonObject33.put("type","text");
            jsonObject33.put("value",getArguments().getString("input_dimana"));
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }


        try
        {
            jsonObject34.put("id",id_attribute[6]);
            jsonObject34.put("type","text");
            jsonObject34.put("value",getArguments().getString("input_cara_perbaikan"));
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }

        try
        {
            // Takes index 8, whose entry is 35, so the id matches the object name and
            // input_biaya's value.
            jsonObject35.put("id",id_attribute[8]);
            jsonObject35.put("type","text");
            jsonObject35.put("value",getArguments().getString("input_biaya"));
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
        try
        {
            // The only text value read from this fragment's own view; the submit handler has
            // already checked that it is non-empty.
            jsonObject36.put("id",id_attribute[9]);
            jsonObject36.put("type","text");
            jsonObject36.put("value",input_uraian_masalah_perbaikan.getText().toString());
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }

        try
        {
            // Index 10 gives 37, and the value is filename2, set from filename at the start of the
            // submit click.
            jsonObject37.put("id",id_attribute[10]);
            jsonObject37.put("type","file");
            jsonObject37.put("value",((KaizenActivity)getActivity()).getFilename2());
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }



        // put to the array
        arrayAttributes.put(jsonObject28);
        // Order is ids 28 to 37, then jsonObject34b, which gets no puts and is only added when it
        // holds something.
        arrayAttributes.put(jsonObject29);
        arrayAttributes.put(jsonObject30);
        arrayAttributes.put(jsonObject31);
        arrayAttributes.put(jsonObject32);
        arrayAttributes.put(jsonObject33);
        arrayAttributes.put(jsonObject34);
        arrayAttributes.put(jsonObject35);
        arrayAttributes.put(jsonObject36);
        arrayAttributes.put(jsonObject37);
        if (jsonObject34b.length() > 0) {
            arrayAttributes.put(jsonObject34b);
        }

        jsonObject = new JSONObject();
        try
        {
            jsonObject.put("attributes",arrayAttributes);
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }

        JSONObject jsonObject1 = new JSONObject();
        try
        {
            jsonObject1.put("id",((KaizenActivity)getActivity()).getId_step());
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }

        JSONObject jsonObject2 = new JSONObject();
        try
        {
            jsonObject2.put("id",id_substep);
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }

        try
        {
            // The single substep carries id 11 and the attribute array; this is the object placed
            // into the substeps array below.
            jsonObject2.put("attributes",arrayAttributes);
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }


        JSONObject jsonObjectSubstep = new JSONObject();
        try
        {
            jsonObjectSubstep.put("substeps",jsonObject2);
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
        ///////////////////////////////////////////
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(jsonObject2);

        JSONObject jsonObjectSteps = new JSONObject();
        try
        {
            jsonObjectSteps.put("id",id_step);
            // substeps is an array holding just that one object, the same shape StepSS2_1Fragment
            // sends.
            jsonObjectSteps.put("substeps", jsonArray);
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }

        JSONObject jsonObjectStep = new JSONObject();

        try
        {
            // Produces {"step":{"id":5,"substeps":[{"id":11,"attributes":[...]}]}}, which is what
            // postData receives.
            jsonObjectStep.put("step", jsonObjectSteps);
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
        /////////////////////////////////////////

        Log.d("JSON", jsonObjectStep.toString());

        // The full payload has been logged under tag JSON just before this return.
        return jsonObjectStep;
    }
}
