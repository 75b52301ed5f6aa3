/*
 * Collects eight text fields for step 5, substep 11, copies them into the KaizenActivity bundle,
 * and on submit posts them with the chosen file name as one JSON step, then finishes the activity.
 * onCreateView inflates the layout once, and setup looks up the views, sets the title and wires
 * the back, file-pick and submit listeners. onResume and the submit handler both call setBundle,
 * which writes the current texts into the activity's bundle and hands that bundle to
 * fragmentStepSS2_2 as its arguments. Submit checks the fields in order, copies the activity's
 * filename into filename2, builds the payload with getDataKaizen, calls postData and finishes.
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

public class StepSS2_1Fragment extends Fragment {

    /**
     * Inflated on the first onCreateView and kept, so a later call returns the same view objects,
     * and the EditTexts keep whatever text they held.
     */
    private View rootView;
    private ImageView img_back,img_upload_file;
    private Button btn_submit;
    private EditText input_rca,
            input_rencana_perbaikan,
            input_tujuan,
            input_pic,
            input_due_date,
            input_dimana,
            input_cara_perbaikan,
            input_biaya;
    private TextView text_kaizen_title;

    /**
     * After setBundle this is the activity's own bundle object, and the same object becomes
     * fragmentStepSS2_2's arguments, so the keys written here are what that fragment reads back.
     */
    private Bundle bundle;

    /**
     * Sent as the payload's step id (5) and as the id of its single substep (11) in getDataKaizen.
     */
    private final int id_step = 5, id_substep = 11;
    /**
     * Read by index in getDataKaizen: indexes 0 to 7 pair with the eight text fields from
     * input_rca to input_biaya, and index 8 (37) with the file attribute.
     */
    private final int [] id_attribute = {28,29,30,31,32,33,34,35,37};


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call inflates and runs setup, so the view lookups and listener wiring
        // happen once per fragment instance.
        if(rootView == null)
        {
            // attachToRoot is false because the fragment manager adds the returned view to
            // container itself.
            rootView = inflater.inflate(R.layout.ss_2_1, container, false);
            setup();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set again on each resume as well as in setup, so it follows any change to
        // getKaizenTitle made while the fragment was paused.
        setToolbarTitle();
        // Pushes the current texts to the activity bundle on every resume, so fragmentStepSS2_2
        // receives them as arguments even when submit is never pressed.
        setBundle();
    }



    private void setup(){
        // set the elements
        setParams();

        setToolbarTitle();

        // handle onclick and button actions
        setOnClick();
    }

    /**
     * Must run before setOnClick and setBundle, which dereference these fields; each lookup
     * assumes the id exists in ss_2_1.
     */
    private void setParams()
    {
        // set the buttons and input fields
        img_back            = (ImageView)rootView.findViewById(R.id.img_back);
        btn_submit          = (Button) rootView.findViewById(R.id.btn_submit);
        input_rca           = (EditText)rootView.findViewById(R.id.input_rca);
        input_rencana_perbaikan = (EditText)rootView.findViewById(R.id.input_rencana_perbaikan);
        input_tujuan        = (EditText)rootView.findViewById(R.id.input_tujuan);
        input_pic           = (EditText)rootView.findViewById(R.id.input_pic);
        input_due_date      = (EditText)rootView.findViewById(R.id.input_due_date);
        input_dimana        = (EditText)rootView.findViewById(R.id.input_dimana);
        input_cara_perbaikan= (EditText)rootView.findViewById(R.id.input_cara_perbaikan);
        input_biaya         = (EditText)rootView.findViewById(R.id.input_biaya);
        img_upload_file     = (ImageView) rootView.findViewById(R.id.img_upload_file);


    }

    /**
     * Looks the title view up again on each call instead of keeping it from setParams. It needs
     * rootView to be inflated and the host to be a KaizenActivity, otherwise the cast throws
     * ClassCastException.
     */
    private void setToolbarTitle(){
        // set the title
        text_kaizen_title = (TextView)rootView.findViewById(R.id.text_title_kaizen);
        text_kaizen_title.setText(((KaizenActivity)getActivity()).getKaizenTitle());
    }


    /**
     * Each listener calls getActivity() at click time, so it acts on the KaizenActivity that hosts
     * the fragment when the click happens.
     */
    private void setOnClick()
    {
        // onclick on the back button
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((KaizenActivity)getActivity()).back();
            }
        });

        img_upload_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // upload file

                ((KaizenActivity)getActivity()).chooseFile();

            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // send the data then close the activity


                // set arguments and bundle
                setBundle();

                // check data
                if(input_rca.getText().toString().equals("")){
                    // Fields are checked top to bottom; the first empty one gets the error and
                    // focus and the handler returns, so nothing is posted. Only an exact empty
                    // string fails, and a field holding just spaces passes. setBundle has already
                    // run, so the bundle holds the texts even when the check stops here.
                    input_rca.setError("This field cannot be empty");
                    input_rca.requestFocus();
                    return;
                }
                if(input_rencana_perbaikan.getText().toString().equals("")){
                    input_rencana_perbaikan.setError("This field cannot be empty");
                    input_rencana_perbaikan.requestFocus();
                    return;
                }
                if(input_tujuan.getText().toString().equals("")){
                    input_tujuan.setError("This field cannot be empty");
                    input_tujuan.requestFocus();
                    return;
                }
                if(input_pic.getText().toString().equals("")){
                    input_pic.setError("This field cannot be empty");
                    input_pic.requestFocus();
                    return;
                }
                if(input_due_date.getText().toString().equals("")){
                    input_due_date.setError("This field cannot be empty");
                    input_due_date.requestFocus();
                    return;
                }
                if(input_dimana.getText().toString().equals("")){
                    input_dimana.setError("This field cannot be empty");
                    input_dimana.requestFocus();
                    return;
                }
                if(input_cara_perbaikan.getText().toString().equals("")){
                    input_cara_perbaikan.setError("This field cannot be empty");
                    input_cara_perbaikan.requestFocus();
                    return;
                }
                if(input_biaya.getText().toString().equals("")){
                    // Checked only for emptiness, so any non-empty text, numeric or not, is sent
                    // as this attribute's value.
                    input_biaya.setError("This field cannot be empty");
                    input_biaya.requestFocus();
                    return;
                }

                // Resolves to this package's URL class, since java.net is not imported; it is
                // built with no arguments.
                URL url = new URL();

                // change filename2 in the KaizenActivity to filename
                ((KaizenActivity)getActivity()).setFileName2(((KaizenActivity)getActivity()).getFilename());

                // filename2 was set from filename just above, before getDataKaizen runs, because
                // the file attribute reads getFilename2; in the other order the payload would
                // carry the previous filename2. The id is appended with no separator, so for
                // id_kaizen 12 the address is getUrlKaizen() followed directly by "12/steps".
                String url_post = url.getUrlKaizen()+String.valueOf(((KaizenActivity)getActivity()).getId_kaizen()) + "/steps";

                ((KaizenActivity)getActivity()).postData(url_post , getDataKaizen());


                ((KaizenActivity)getActivity()).finish();
            }
        });



    }

    /**
     * Builds {"step":{"id":5,"substeps":[{"id":11,"attributes":[...]}]}}, where each attribute is
     * {"id","type","value"}. Each put sits in its own try, so a JSONException is only printed and
     * the rest of the payload is still built and returned.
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
        JSONObject jsonObject37 = new JSONObject();

        try
        {
            // Reached only from the submit handler after the checks, so every text value read from
            // the EditTexts here is non-empty.
            jsonObject28.put("id",id_attribute[0]);
            jsonObject28.put("type","text");
            jsonObject28.put("value",input_rca.getText().toString());
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }

        try
        {
            jsonObject29.put("id",id_attribute[1]);
            jsonObject29.put("type","text");
            jsonObject29.put("value",input_rencana_perbaikan.getText().toString());
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }

        try
        {
            jsonObject30.put("id",id_attribute[2]);
            jsonObject30.put("type","text");
            jsonObject30.put("value",input_tujuan.getText().toString());
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }

        try
        {
            jsonObject31.put("id",id_attribute[3]);
            jsonObject31.put("type","text");
            jsonObject31.put("value",input_pic.getText().toString());
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }

        try
        {
            jsonObject32.put("id",id_attribute[4]);
            jsonObject32.put("type","text");
            jsonObject32.put("value",input_due_date.getText().toString());
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }

        try
        {
            jsonObject33.put("id",id_attribute[5]);
            jsonObject33.put("type","text");
            jsonObject33.put("value",input_dimana.getText().toString());
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }


        try
        {
            jsonObject34.put("id",id_attribute[6]);
            jsonObject34.put("type","text");
            jsonObject34.put("value",input_cara_perbaikan.getText().toString());
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }

        try
        {
            jsonObject35.put("id",id_attribute[7]);
            jsonObject35.put("type","text");
            jsonObject35.put("value",input_biaya.getText().toString());
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }

        try
        {
            // If getFilename2 returns null, org.json's put removes the "value" key instead of
            // storing null, so this attribute would carry only id and type.
            jsonObject37.put("id",id_attribute[8]);
            jsonObject37.put("type","file");
            jsonObject37.put("value",((KaizenActivity)getActivity()).getFilename2());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }



        // put to the array
        arrayAttributes.put(jsonObject28);
        // The array order matches id_attribute: 28 through 35, then 37.
        arrayAttributes.put(jsonObject29);
        arrayAttributes.put(jsonObject30);
        arrayAttributes.put(jsonObject31);
        arrayAttributes.put(jsonObject32);
        arrayAttributes.put(jsonObject33);
        arrayAttributes.put(jsonObject34);
        arrayAttributes.put(jsonObject35);
        arrayAttributes.put(jsonObject37);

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
            // jsonObject2 is the one substep: it carries id_substep and the attribute array, and
            // it is the object placed into the substeps array below.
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
        // substeps is sent as an array holding that single substep object.
        jsonArray.put(jsonObject2);

        JSONObject jsonObjectSteps = new JSONObject();
        try
        {
            // The step id comes from the id_step constant (5).
            jsonObjectSteps.put("id",id_step);
            jsonObjectSteps.put("substeps", jsonArray);
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }

        JSONObject jsonObjectStep = new JSONObject();

        try
        {
            // The outer "step" wrapper; this object is what postData receives.
            jsonObjectStep.put("step", jsonObjectSteps);
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
        /////////////////////////////////////////

        Log.d("JSON", jsonObjectStep.toString());

        // The whole payload, file name included, has been written to the debug log under tag JSON
        // just before this return.
        return jsonObjectStep;
    }


    /**
     * Stores the eight texts under keys spelled like the field names in the activity's bundle,
     * then sets that bundle as fragmentStepSS2_2's arguments. It runs on each resume and before
     * the submit checks, so the bundle always holds the latest text, empty or not.
     */
    private void setBundle(){

        // get the bundle from the KaizenActivity
        bundle = ((KaizenActivity)getActivity()).bundle;

        // These keys must match the getString calls in StepSS2_2Fragment exactly; Bundle.getString
        // returns null for a missing key, and that attribute would then lose its value.
        bundle.putString("input_rca",input_rca.getText().toString());
        bundle.putString("input_rencana_perbaikan",input_rencana_perbaikan.getText().toString());
        bundle.putString("input_tujuan",input_tujuan.getText().toString());
        bundle.putString("input_pic",input_pic.getText().toString());
        bundle.putString("input_due_date",input_due_date.getText().toString());
        bundle.putString("input_dimana",input_dimana.getText().toString());
        bundle.putString("input_cara_perbaikan",input_cara_perbaikan.getText().toString());
        bundle.putString("input_biaya",input_biaya.getText().toString());

        // pass the values to fragmentStepSS2_2 in KaizenActivity
        ((KaizenActivity)getActivity()).fragmentStepSS2_2.setArguments(bundle);
    }


}
