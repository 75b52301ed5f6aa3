/*
 * Loads a kaizen record from the server, collects the "Rencana Perbaikan" values from its step
 * with id 10, and builds one input block per value with Before, After and When fields and an
 * Attach File button. Each block's EditTexts are kept in list_entity in a fixed order that
 * getDataKaizen maps by index onto id_attribute and attribute_name, while attached files are held
 * by KaizenActivity and looked up by block index. On submit every field must be non-empty, then
 * the values are posted as step 11 and the activity finishes.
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

public class Step5R4_1Fragment extends Fragment {

    private View rootView;
    private ImageView img_back;
    private Button btn_submit;
    private LinearLayout layout_melaksanakan_perbaikan;
    private TextView text_kaizen_title;

    /**
     * Step and substep ids written into the posted JSON; every block becomes a substep with the
     * same id 31.
     */
    private final int id_step = 11;
    private final int id_substep = 31;
    /**
     * Index j of a block's EditText list selects id_attribute[j] and attribute_name[j], so these
     * two arrays and the five EditTexts added per block in generateLayout must stay in the same
     * order; index 4 is always sent as the file attribute.
     */
    private final int[] id_attribute = {83,84,85,86,82};
    private String[] attribute_name = new String[]{"Rencana Perbaikan", "Before", "After", "When", "File"};

    /**
     * One inner list per block, in block order, each holding five EditTexts; index i here matches
     * index i in list_perbaikan and the block index passed to the activity for files.
     */
    private List<List<EditText>> list_entity = new ArrayList<>();
    /**
     * Plan texts filled by getPreviousStep, used both to fill each block's first field and as each
     * substep's value.
     */
    private List<String> list_perbaikan = new ArrayList<>();

    private String[] array_file_name;
    /**
     * Created lazily in getPreviousStep, and stopped and cleared in onDestroy.
     */
    private RequestQueue requestQueue;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflation, wiring and the server fetch happen only on the first onCreateView; later
        // calls return the cached view with its generated blocks intact, so the data is not
        // fetched again.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.lima_r_4_1, container, false);
            setup();
            getPreviousStep();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes the title from the activity on each resume.
        setToolbarTitle();
    }

    @Override
    public void onDestroy() {
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }

    private void setup() {
        setParams();
        setToolbarTitle();
        setOnClick();
    }


    private void setParams() {
        img_back = (ImageView) rootView.findViewById(R.id.img_back);
        btn_submit = (Button) rootView.findViewById(R.id.btn_submit);
        layout_melaksanakan_perbaikan = (LinearLayout) rootView.findViewById(R.id.layout_melaksanakan_perbaikan);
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

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Fields are checked block by block in list order; the first empty one gets an
                // error and focus and the return stops the submit, so nothing is posted until
                // every field is filled. With no blocks the loop passes straight through.
                for (int i = 0; i < list_entity.size(); i++) {
                    for (int j = 0; j < list_entity.get(i).size(); j++) {

                        if(list_entity.get(i).get(j).getText().toString().equals("")) {
                            list_entity.get(i).get(j).setError("This field cannot be empty");
                            list_entity.get(i).get(j).requestFocus();
                            return;
                        }
                        else Log.d("value " + String.valueOf(i), list_entity.get(i).get(j).getText().toString());
                    }
                }

                getDataKaizen();
                // Posts to the kaizen URL plus the activity's kaizen id plus "/steps"; finish() is
                // called as soon as postData returns.
                String URL_post = new URL().getUrlKaizen() + String.valueOf(((KaizenActivity) getActivity()).getId_kaizen()) + "/steps";
                ((KaizenActivity) getActivity()).postData(URL_post, getDataKaizen());
                ((KaizenActivity) getActivity()).finish();
            }
        });
    }

    private void generateData(int size, List<String> list) {
        // Clearing both the container and list_entity first keeps views and list indexes aligned
        // if the data is generated again.
        layout_melaksanakan_perbaikan.removeAllViews();
        list_entity.clear();

        // One empty name slot per block; the activity is told the same count, matching the block
        // indexes later passed to chooseFileDebug and getFileAtIndex.
        array_file_name = new String[size];
        for(int i = 0; i < array_file_name.length; i++) array_file_name[i] = "";

        ((KaizenActivity) getActivity()).setFileCount(size);

        // Expects list to hold at least size entries; block i is built from list.get(i).
        for (int i = 0; i < size; i++) {
            generateLayout(i, list.get(i));
        }
    }

    private void generateLayout(final int count_layout, String perbaikan) {

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Widths are fractions of the screen width in pixels; on a 1080 px wide screen TEXT_WIDTH,
        // used for the row labels, is 270 px.
        int LAYOUT_WIDTH = metrics.widthPixels/2;
        int TEXT_WIDTH = metrics.widthPixels/4;

        final List<EditText> list_edittext = new ArrayList<>();
        list_edittext.clear();

        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params3.setMargins(10,15,10,15);

        //count layout
        TextView text_count = new TextView(getContext());
        text_count.setLayoutParams(params3);
        // Blocks are numbered from 1 for display while count_layout stays zero-based.
        text_count.setText(String.valueOf(count_layout+1));
        text_count.setGravity(Gravity.CENTER);
        layout_melaksanakan_perbaikan.addView(text_count);

        //layout item
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LAYOUT_WIDTH,LinearLayout.LayoutParams.WRAP_CONTENT);
        params1.setMargins(10,20,10,15);
        params1.gravity = Gravity.LEFT;

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(TEXT_WIDTH, LinearLayout.LayoutParams.WRAP_CONTENT);
        params2.setMargins(10,10,10,10);

        //perbaikan

        TextView textView1 = new TextView(getContext());
        textView1.setLayoutParams(params2);
        textView1.setText("Perbaikan");
        textView1.setGravity(Gravity.TOP);
        textView1.setTypeface(textView1.getTypeface(), Typeface.BOLD);

        //perbaikan value
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(10,10,10,10);

        // The plan text is shown but disabled so it cannot be edited; it still sits at index 0 of
        // the block's list and is sent as the Rencana Perbaikan attribute.
        EditText editText1 = new EditText(getContext());
        editText1.setLayoutParams(params);
        editText1.setText(perbaikan);
        editText1.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        editText1.setTextColor(getResources().getColor(R.color.colorPrimaryBlue));
        editText1.setEnabled(false);
        editText1.setPadding(10,10,10,10);
        list_edittext.add(editText1);

        //layout item for perbaikan
        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params4.setMargins(10,0,10,0);

        LinearLayout linear_item1 = new LinearLayout(getContext());
        linear_item1.setOrientation(LinearLayout.HORIZONTAL);
        linear_item1.setLayoutParams(params4);
        linear_item1.addView(textView1);
        linear_item1.addView(editText1);

        LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params5.setMargins(10,10,0,10);

        // This container holds both the Perbaikan row and the Before row; After and When each get
        // their own container.
        LinearLayout linear_perbaikan = new LinearLayout(getContext());
        linear_perbaikan.setOrientation(LinearLayout.VERTICAL);
        linear_perbaikan.setLayoutParams(params5);
        linear_perbaikan.addView(linear_item1);

        //before
        TextView textView2 = new TextView(getContext());
        textView2.setLayoutParams(params2);
        textView2.setText("Before");
        textView2.setGravity(Gravity.TOP);
        textView2.setTypeface(textView2.getTypeface(), Typeface.BOLD);

        EditText editText2 = new EditText(getContext());
        editText2.setLayoutParams(params);
        editText2.setHint("Write here...");
        editText2.setBackgroundDrawable(getResources().getDrawable(R.drawable.input_shape2));
        editText2.setPadding(10,20,20,10);
        list_edittext.add(editText2);

        LinearLayout linear_item2 = new LinearLayout(getContext());
        linear_item2.setOrientation(LinearLayout.HORIZONTAL);
        linear_item2.setLayoutParams(params4);
        linear_item2.addView(textView2);
        linear_item2.addView(editText2);

        linear_perbaikan.addView(linear_item2);

        layout_melaksanakan_perbaikan.addView(linear_perbaikan);

        //after
        TextView textView3 = new TextView(getContext());
        textView3.setLayoutParams(params2);
        textView3.setText("After");
        textView3.setGravity(Gravity.TOP);
        textView3.setTypeface(textView3.getTypeface(), Typeface.BOLD);

        EditText editText3 = new EditText(getContext());
        editText3.setLayoutParams(params);
        editText3.setHint("Write here...");
        editText3.setBackgroundDrawable(getResources().getDrawable(R.drawable.input_shape2));
        editText3.setPadding(10, 20, 0, 10);
        list_edittext.add(editText3);

        LinearLayout linear_item3 = new LinearLayout(getContext());
        linear_item3.setOrientation(LinearLayout.HORIZONTAL);
        linear_item3.setLayoutParams(params4);
        linear_item3.addView(textView3);
        linear_item3.addView(editText3);

        LinearLayout linear_perbaikan2 = new LinearLayout(getContext());
        linear_perbaikan2.setOrientation(LinearLayout.VERTICAL);
        linear_perbaikan2.setLayoutParams(params5);
        linear_perbaikan2.addView(linear_item3);

        layout_melaksanakan_perbaikan.addView(linear_perbaikan2);

        //when
        TextView textView4 = new TextView(getContext());
        textView4.setLayoutParams(params2);
        textView4.setText("When");
        textView4.setGravity(Gravity.TOP);
        textView4.setTypeface(textView4.getTypeface(), Typeface.BOLD);

        EditText editText4 = new EditText(getContext());
        editText4.setLayoutParams(params);
        editText4.setHint("Write here...");
        editText4.setBackgroundDrawable(getResources().getDrawable(R.drawable.input_shape2));
        editText4.setPadding(10, 20, 0, 10);
        list_edittext.add(editText4);

        // A fifth EditText holding "-" is added to the list but never to a layout, so it always
        // passes the empty check; it takes index 4, which getDataKaizen sends as the file
        // attribute using the activity's file instead of this text.
        EditText editText5 = new EditText(getContext());
        editText5.setText("-");
        list_edittext.add(editText5);

        LinearLayout linear_item4 = new LinearLayout(getContext());
        linear_item4.setOrientation(LinearLayout.HORIZONTAL);
        linear_item4.setLayoutParams(params4);
        linear_item4.addView(textView4);
        linear_item4.addView(editText4);

        LinearLayout linear_perbaikan3 = new LinearLayout(getContext());
        linear_perbaikan3.setOrientation(LinearLayout.VERTICAL);
        linear_perbaikan3.setLayoutParams(params5);
        linear_perbaikan3.addView(linear_item4);

        layout_melaksanakan_perbaikan.addView(linear_perbaikan3);

        //upload
        Button btn_upload = new Button(getContext());
        btn_upload.setLayoutParams(params5);
        btn_upload.setText("Attach File");
        btn_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((KaizenActivity) getActivity()).chooseFileDebug(count_layout);
            }
        });

        LinearLayout linear_upload = new LinearLayout(getContext());
        linear_upload.setOrientation(LinearLayout.VERTICAL);
        linear_upload.setLayoutParams(params5);

        linear_upload.addView(btn_upload);
        layout_melaksanakan_perbaikan.addView(linear_upload);

        // The list is stored only after all five fields are added, in the order Perbaikan, Before,
        // After, When, file placeholder.
        list_entity.add(list_edittext);
    }

    private void getPreviousStep() {

        // Fetches the whole kaizen record by id; the progress dialog stays up until either
        // callback dismisses it.
        String url = new URL().getUrlKaizen() + String.valueOf(((KaizenActivity) getActivity()).getId_kaizen());
        list_perbaikan.clear();

        final ProgressDialog pd = new ProgressDialog(getContext());
        pd.setMessage("Please wait");
        pd.show();
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onResponse(String response) {
                pd.dismiss();

                try {
                    JSONObject json = new JSONObject(response);
                    // Only a "success" value equal to "true" is treated as usable; anything else
                    // shows a toast and creates no blocks.
                    if(json.getString("success").equals("true")) {

                        List<String> list_temp = new ArrayList<>();
                        JSONObject data = json.getJSONObject("data");
                        JSONArray steps = new JSONArray(data.getString("steps"));

                        for (int i = 0; i < steps.length(); i++) {
                            JSONObject object_step = new JSONObject(steps.getString(i));

                            // Only the step with id 10 is read, and only if it carries non-null
                            // data; values named "Rencana Perbaikan" from all its substeps are
                            // appended in the order they appear, so two substeps with two matching
                            // attributes each give four blocks.
                            if(object_step.getInt("id") == 10) {

                                if(object_step.has("data") && !object_step.isNull("data")) {

                                    JSONObject rincian = new JSONObject(object_step.getString("data"));
                                    JSONArray substeps = new JSONArray(rincian.getString("substeps"));

                                    for (int k = 0; k < substeps.length(); k++) {

                                        JSONObject substep = new JSONObject(substeps.getString(k));
                                        JSONArray attributes = new JSONArray(substep.getString("attributes"));

                                        for (int l = 0; l < attributes.length(); l++) {

                                            JSONObject attribute = new JSONObject(attributes.getString(l));
                                            if(attribute.getString("name").equals("Rencana Perbaikan")) {
                                                list_perbaikan.add(attribute.getString("value"));
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        //debug perbaikan
                        for (int i = 0; i < list_perbaikan.size(); i++) {
                            Log.d("perbaikan | " + String.valueOf(i), list_perbaikan.get(i));
                        }

                        // Blocks are built only here, after a good response; if nothing matched,
                        // size is 0, no blocks appear and a submit posts an empty substeps array.
                        generateData(list_perbaikan.size(), list_perbaikan);
                    }
                    else {
                        Toast.makeText(getContext(), "Error while getting data", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    // A JSONException ends parsing before generateData runs, so no blocks are
                    // built; values already appended remain in list_perbaikan.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();
                // On a network or server error list_perbaikan stays empty and no blocks are shown.
                Toast.makeText(getContext(), "Server did not respond", Toast.LENGTH_SHORT).show();
            }
        });

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getContext());
        }
        requestQueue.add(request);
    }

    /**
     * Builds {"step":{"id":11,"substeps":[...]}} with one substep per block: id 31, name
     * Perbaikan, the plan text as value, and five attributes taken from the block's EditTexts.
     */
    private JSONObject getDataKaizen () {

        JSONObject obj_data = new JSONObject();
        JSONObject obj_step = new JSONObject();
        JSONArray arr_substep = new JSONArray();

        try {

            for (int i = 0; i < list_entity.size(); i++) {

                JSONObject obj_substep = new JSONObject();
                obj_substep.put("id", id_substep);
                obj_substep.put("name", "Perbaikan");
                obj_substep.put("type", "text");
                obj_substep.put("value", list_perbaikan.get(i));

                JSONArray att1 = new JSONArray();
                for (int j = 0; j < list_entity.get(i).size(); j++) {

                    JSONObject obj_att = new JSONObject();
                    obj_att.put("id", id_attribute[j]);
                    obj_att.put("name", attribute_name[j]);

                        // The last entry of each block is sent as type file with the activity's
                        // stored file for block i; the others are sent as text from their
                        // EditTexts. For any block that gives ids 83 to 86 as text and 82 as the
                        // file.
                        if(j == list_entity.get(i).size()-1) {
                            obj_att.put("type", "file");
                            obj_att.put("value", ((KaizenActivity) getActivity()).getFileAtIndex(i));
                        }
                        else {
                            obj_att.put("type", "text");
                            obj_att.put("value", list_entity.get(i).get(j).getText().toString());
                        }

                    att1.put(obj_att);
                }
                obj_substep.put("attributes", att1);
                arr_substep.put(obj_substep);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //json
        try {
            obj_step.put("id", id_step);
            obj_step.put("substeps", arr_substep);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            obj_data.put("step", obj_step);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("JSON", obj_data.toString());

        return obj_data;
    }
}
