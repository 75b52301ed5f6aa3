/*
 * Collects pairs of "why" and "c-ver" text entries for five fixed categories, lets the user add
 * rows per category, checks that none is empty and posts them as a nested JSON step. onCreateView
 * inflates the layout once, and setup binds the layout fields, seeds each category's field lists
 * with them and wires the buttons. Each add button calls addRow with a 1-based category position,
 * which appends new fields to both the layout and that category's lists. The submit handler
 * gathers the per-category lists into parent_why and parent_c_ver, which getDataKaizen then reads,
 * so they must be filled before the JSON is built. The host must be a KaizenActivity, which
 * supplies the title, file choosing, ids, the filename and posting.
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
import android.graphics.drawable.Drawable;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps its views and the per-category field lists in fields, so rows entered stay in place while
 * this fragment instance and its cached root view live.
 */
public class Step5R2_1Fragment extends Fragment {
    private List<EditText> list_why = new ArrayList<>();
    private List<EditText> list_cver = new ArrayList<>();

    private List<LinearLayout> list_row = new ArrayList<>();
    private List<Button> list_button_add = new ArrayList<>();

    /**
     * Filled only on submit, with one entry per category in the same order as category and
     * id_attribute; cleared first so that repeated submits do not stack duplicate entries.
     */
    private List<List<EditText>> parent_why = new ArrayList<>();
    private List<List<EditText>> parent_c_ver = new ArrayList<>();

    private View rootView;
    private ImageView img_back;
    private TextView text_kaizen_title;
    /**
     * Layout fields; the tringkas pair and its attach button also serve as the style source for
     * every row added in any category.
     */
    private EditText input_tringkas_why, input_tringkas_c_ver, input_trapi_why, input_trapi_c_ver,
            input_tresik_why, input_tresik_c_ver, input_trawat_why, input_trawat_c_ver,
            input_trajin_why, input_trajin_c_ver;

    private Button btn_attach_tringkas, btn_add_tringkas, btn_attach_trapi, btn_add_trapi, btn_attach_tresik,
            btn_add_tresik, btn_attach_trawat, btn_add_trawat, btn_attach_trajin, btn_add_trajin;

    private LinearLayout ll_tringkas, ll_trapi, ll_tresik, ll_trawat, ll_trajin;
    private Button btn_submit;

    /**
     * Each category keeps its why and c-ver fields in two parallel lists: index 0 is the layout
     * field, and addRow appends to both at once, so entry j of one list pairs with entry j of the
     * other at submit.
     */
    private List<EditText> list_why_tringkas = new ArrayList<>();
    private List<EditText> list_cver_tringkas = new ArrayList<>();
    private List<EditText> list_why_trapi = new ArrayList<>();
    private List<EditText> list_cver_trapi = new ArrayList<>();
    private List<EditText> list_why_tresik = new ArrayList<>();
    private List<EditText> list_cver_tresik = new ArrayList<>();
    private List<EditText> list_why_trawat = new ArrayList<>();
    private List<EditText> list_cver_trawat = new ArrayList<>();
    private List<EditText> list_why_trajin = new ArrayList<>();
    private List<EditText> list_cver_trajin = new ArrayList<>();

    /**
     * Indexed by position minus one; it counts only added rows, not the layout row, so a value of
     * 4 means the category shows five rows.
     */
    private int[] count; // number of rows added per category

    /**
     * Sent as the step id at the top of the posted JSON, while id_substep is the id of its single
     * substep.
     */
    private final int id_step = 9;
    private final int id_substep = 20;
    /**
     * Parallel to category: entry i gives the id and name of the attribute built for category i in
     * getDataKaizen.
     */
    private final int[] id_attribute = {60,61,62,63,64};
    private final String[] category = {"Tidak Ringkas", "Tidak Rapi", "Tidak Resik", "Tidak Rawat", "Tidak Rajin"};

    /**
     * Used in this order as the ids of the three children of every problem entry.
     */
    private int[] id_last_children = {16,17,18}; // id for why, c_ver, & file

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated and wired only the first time; later calls return the same view,
        // because running setup again would add the layout fields to the category lists a second
        // time.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.lima_r_2_1, container, false);

            setup();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the title from the activity each time the fragment returns to the foreground,
        // not only when the view was first built.
        setToolbarTitle();
    }

    private void setup(){
        // setParams must run first, since setOnClick reads the buttons and lists it fills.
        setParams();
        setToolbarTitle();
        setOnClick();
    }

    private void setParams(){
        img_back = (ImageView) rootView.findViewById(R.id.img_back);
        btn_submit = (Button) rootView.findViewById(R.id.btn_submit);

        input_tringkas_why = (EditText) rootView.findViewById(R.id.input_tringkas_why);
        input_tringkas_c_ver = (EditText) rootView.findViewById(R.id.input_tringkas_c_ver);
        btn_attach_tringkas = (Button) rootView.findViewById(R.id.btn_attach_tringkas);
        btn_add_tringkas = (Button) rootView.findViewById(R.id.btn_add_tringkas);
        ll_tringkas = (LinearLayout) rootView.findViewById(R.id.tringkas_row);

        list_why_tringkas.add(input_tringkas_why);
        list_cver_tringkas.add(input_tringkas_c_ver);

        input_trapi_why = (EditText) rootView.findViewById(R.id.input_trapi_why);
        input_trapi_c_ver = (EditText) rootView.findViewById(R.id.input_trapi_c_ver);
        btn_attach_trapi = (Button) rootView.findViewById(R.id.btn_attach_trapi);
        btn_add_trapi = (Button) rootView.findViewById(R.id.btn_add_trapi);
        ll_trapi = (LinearLayout) rootView.findViewById(R.id.trapi_row);

        list_why_trapi.add(input_trapi_why);
        list_cver_trapi.add(input_trapi_c_ver);

        input_tresik_why = (EditText) rootView.findViewById(R.id.input_tresik_why);
        input_tresik_c_ver = (EditText) rootView.findViewById(R.id.input_tresik_c_ver);
        btn_attach_tresik = (Button) rootView.findViewById(R.id.btn_attach_tresik);
        btn_add_tresik = (Button) rootView.findViewById(R.id.btn_add_tresik);
        ll_tresik = (LinearLayout) rootView.findViewById(R.id.tresik_row);

        list_why_tresik.add(input_tresik_why);
        list_cver_tresik.add(input_tresik_c_ver);

        input_trawat_why = (EditText) rootView.findViewById(R.id.input_trawat_why);
        input_trawat_c_ver = (EditText) rootView.findViewById(R.id.input_trawat_c_ver);
        btn_attach_trawat = (Button) rootView.findViewById(R.id.btn_attach_trawat);
        btn_add_trawat = (Button) rootView.findViewById(R.id.btn_add_trawat);
        ll_trawat = (LinearLayout) rootView.findViewById(R.id.trawat_row);

        list_why_trawat.add(input_trawat_why);
        list_cver_trawat.add(input_trawat_c_ver);

        input_trajin_why = (EditText) rootView.findViewById(R.id.input_trajin_why);
        input_trajin_c_ver = (EditText) rootView.findViewById(R.id.input_trajin_c_ver);
        btn_attach_trajin = (Button) rootView.findViewById(R.id.btn_attach_trajin);
        btn_add_trajin = (Button) rootView.findViewById(R.id.btn_add_trajin);
        ll_trajin = (LinearLayout) rootView.findViewById(R.id.trajin_row);

        list_why_trajin.add(input_trajin_why);
        list_cver_trajin.add(input_trajin_c_ver);

        list_row.add(ll_tringkas);
        list_row.add(ll_trapi);
        list_row.add(ll_tresik);
        list_row.add(ll_trawat);
        list_row.add(ll_trajin);

        list_button_add.add(btn_add_tringkas);
        list_button_add.add(btn_add_trapi);
        list_button_add.add(btn_add_tresik);
        list_button_add.add(btn_add_trawat);
        list_button_add.add(btn_add_trajin);

        //init
        count = new int[] {0, 0, 0, 0, 0};
    }

    private void setToolbarTitle(){
        // Looks the title view up on each call and casts the host to KaizenActivity; any other
        // host activity makes this cast throw ClassCastException.
        text_kaizen_title = (TextView) rootView.findViewById(R.id.text_title_kaizen);
        text_kaizen_title.setText(((KaizenActivity) getActivity()).getKaizenTitle());
    }

    private void addRow(int position){
        // One LayoutParams object with 10-pixel margins is shared by the row container and all
        // three of its views.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(10,10,10,10);

        // Hint, width, background and gravity are taken from the tringkas field whichever category
        // the row is for.
        EditText et_why = new EditText(getContext());
        et_why.setHint(input_tringkas_why.getHint());
        et_why.setWidth(input_tringkas_why.getWidth());
        // copyBackground gives each new view its own drawable instead of the template's instance.
        et_why.setBackgroundDrawable(copyBackground(input_tringkas_why));
        et_why.setPadding(10,20,20,10);
        et_why.setGravity(input_tringkas_why.getGravity());
        et_why.setLayoutParams(params);

        EditText et_c_ver = new EditText(getContext());
        et_c_ver.setHint(input_tringkas_c_ver.getHint());
        et_c_ver.setWidth(input_tringkas_c_ver.getWidth());
        et_c_ver.setBackgroundDrawable(copyBackground(input_tringkas_c_ver));
        et_c_ver.setPadding(10, 20, 20, 10);
        et_c_ver.setGravity(input_tringkas_c_ver.getGravity());
        et_c_ver.setLayoutParams(params);

        // Like the layout attach buttons, the new button calls chooseFile with only the argument
        // 1, passing no row or category.
        Button btn_attach = new Button(getContext());
        btn_attach.setText("+ Attach Image");
        btn_attach.setLayoutParams(params);
        btn_attach.setTextColor(btn_attach_tringkas.getTextColors());
        btn_attach.setBackgroundDrawable(copyBackground(btn_attach_tringkas));
        //set on click btn attach
        btn_attach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((KaizenActivity)getActivity()).chooseFile(1);
            }
        });

        // Stacks why, c-ver and attach vertically as one row block.
        LinearLayout ll_new_row = new LinearLayout(getContext());
        ll_new_row.setOrientation(LinearLayout.VERTICAL);
        ll_new_row.setLayoutParams(params);

        ll_new_row.addView(et_why);
        ll_new_row.addView(et_c_ver);
        ll_new_row.addView(btn_attach);

        // The views are built before the limit check, so when the limit is hit they are simply
        // dropped. Position p uses count[p-1]: after four adds to Tidak Rapi, count[1] is 4 and
        // the next tap on position 2 only shows the toast. Positions outside 1 to 5 add nothing.
        if(position == 1) {
            if(count[position - 1] == 4){
                Toast.makeText(getContext(), "Maximum why and c-ver is 5", Toast.LENGTH_SHORT).show();
            }else {
                ll_tringkas.addView(ll_new_row);
                list_why_tringkas.add(et_why);
                list_cver_tringkas.add(et_c_ver);

                // Raised only after the row and both list entries are added, keeping count equal
                // to the number of added rows.
                count[position - 1]++;
            }
        } else if(position == 2){
            if(count[position - 1] == 4){
                Toast.makeText(getContext(), "Maximum why and c-ver is 5", Toast.LENGTH_SHORT).show();
            }else {
                ll_trapi.addView(ll_new_row);
                list_why_trapi.add(et_why);
                list_cver_trapi.add(et_c_ver);

                count[position - 1]++;
            }
        } else if(position == 3){
            if(count[position - 1] == 4){
                Toast.makeText(getContext(), "Maximum why and c-ver is 5", Toast.LENGTH_SHORT).show();
            }else {
                ll_tresik.addView(ll_new_row);
                list_why_tresik.add(et_why);
                list_cver_tresik.add(et_c_ver);

                count[position - 1]++;
            }
        } else if(position == 4){
            if(count[position - 1] == 4){
                Toast.makeText(getContext(), "Maximum why and c-ver is 5", Toast.LENGTH_SHORT).show();
            }else {
                ll_trawat.addView(ll_new_row);
                list_why_trawat.add(et_why);
                list_cver_trawat.add(et_c_ver);

                count[position - 1]++;
            }
        } else if(position == 5){
            if(count[position - 1] == 4){
                Toast.makeText(getContext(), "Maximum why and c-ver is 5", Toast.LENGTH_SHORT).show();
            }else {
                ll_trajin.addView(ll_new_row);
                list_why_trajin.add(et_why);
                list_cver_trajin.add(et_c_ver);

                count[position - 1]++;
            }
        }
    }

    /**
     * Builds a fresh drawable from the source's constant state so that two views do not share one
     * Drawable object, whose callback and state belong to a single view; with no background or no
     * constant state the original object is returned as is.
     */
    private Drawable copyBackground(View source){
        Drawable background = source.getBackground();
        if(background == null || background.getConstantState() == null){
            return background;
        }
        return background.getConstantState().newDrawable(getResources());
    }

    private void setOnClick(){
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((KaizenActivity)getActivity()).back();
            }
        });

        // finalI copies the loop index for the listener, and one is added because addRow expects
        // 1-based positions that follow the order of list_button_add.
        for (int i = 0; i < list_button_add.size(); i++) {
            final int finalI = i;
            list_button_add.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addRow(finalI + 1);
                }
            });
        }

        // Every attach button, from the layout or added by addRow, calls chooseFile with the same
        // argument 1.
        btn_attach_tringkas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((KaizenActivity)getActivity()).chooseFile(1);
            }
        });

        btn_attach_trapi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((KaizenActivity)getActivity()).chooseFile(1);
            }
        });

        btn_attach_tresik.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((KaizenActivity)getActivity()).chooseFile(1);
            }
        });

        btn_attach_trawat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((KaizenActivity)getActivity()).chooseFile(1);
            }
        });

        btn_attach_trajin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((KaizenActivity)getActivity()).chooseFile(1);
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lists put here are the live category lists, so rows added after an earlier
                // failed submit are included on the next one.
                parent_why.clear();
                parent_why.add(list_why_tringkas);
                parent_why.add(list_why_trapi);
                parent_why.add(list_why_tresik);
                parent_why.add(list_why_trawat);
                parent_why.add(list_why_trajin);

                parent_c_ver.clear();
                parent_c_ver.add(list_cver_tringkas);
                parent_c_ver.add(list_cver_trapi);
                parent_c_ver.add(list_cver_tresik);
                parent_c_ver.add(list_cver_trawat);
                parent_c_ver.add(list_cver_trajin);

                //validation
                for (int i = 0; i < parent_why.size(); i++) {
                    // Categories are checked in order and, within one, rows top-down with why
                    // before c-ver; the first empty field gets the error and focus and the submit
                    // stops there. Indexing c-ver with j relies on addRow keeping both lists of a
                    // category the same size.
                    Log.d("category", category[i]);

                    for (int j = 0; j < parent_why.get(i).size(); j++) {
                        if(parent_why.get(i).get(j).getText().toString().equals("")){
                            parent_why.get(i).get(j).setError("This field cannot be empty");
                            parent_why.get(i).get(j).requestFocus();
                            return;
                        } else if(parent_c_ver.get(i).get(j).getText().toString().equals("")){
                            parent_c_ver.get(i).get(j).setError("This field cannot be empty");
                            parent_c_ver.get(i).get(j).requestFocus();
                            return;
                        } else {
                            // Reached only for a row whose two fields are both non-empty; it logs
                            // the entered text tagged with category and row index.
                            Log.d("why value " + String.valueOf(i) + " | " + String.valueOf(j), parent_why.get(i).get(j).getText().toString());
                            Log.d("cver value " + String.valueOf(i) + " | " + String.valueOf(j), parent_c_ver.get(i).get(j).getText().toString());
                        }
                    }
                }

                // validation done
                URL url = new URL();
                // The filename currently held by the activity is handed back through setFileName2
                // before posting.
                String filename = ((KaizenActivity) getActivity()).getFilename();
                ((KaizenActivity) getActivity()).setFileName2(filename);

                // The endpoint is the kaizen base URL followed by the kaizen id and "/steps"; with
                // id 42 the path ends in "42/steps".
                String kaizen_url = url.getUrlKaizen() + String.valueOf(((KaizenActivity) getActivity()).getId_kaizen()) + "/steps";
                // post data
                ((KaizenActivity) getActivity()).postData(kaizen_url, getDataKaizen());

                // The activity is closed as soon as postData returns.
                getActivity().finish();
            }
        });
    }

    /**
     * Reads parent_why and parent_c_ver, so it needs the submit handler to have filled them;
     * called earlier it yields an empty attributes array. The result has the shape
     * {"step":{"id":9,"substeps":[{"id":20,"attributes":[...]}]}}.
     */
    private JSONObject getDataKaizen(){
        JSONArray array_attribute = new JSONArray();
        final String problemTitle = "Problem";

        try {
            // One attribute per category; a JSONException jumps past the rest of the loop, so
            // categories already put stay in the array and later ones are missing.
            for (int i = 0; i < parent_why.size(); i++) {
                JSONObject attribute = new JSONObject();
                attribute.put("id", id_attribute[i]);
                attribute.put("name", category[i]);
                attribute.put("type", "");
                attribute.put("value", "");

                JSONArray children = new JSONArray();
                // Each row becomes a "Problem" entry with id 11 whose children are Why, C-Ver and
                // an empty File entry; a category with three rows gets three problem entries.
                for (int j = 0; j < parent_why.get(i).size(); j++) {
                    JSONArray child_problem = new JSONArray();
                    JSONObject problem = new JSONObject();
                    problem.put("id", 11);
                    problem.put("label", problemTitle);
                    problem.put("type", "");
                    problem.put("value", "");

                    JSONObject grandchild_why = new JSONObject();
                    grandchild_why.put("id", id_last_children[0]);
                    grandchild_why.put("name", "Why");
                    grandchild_why.put("type", "text");
                    grandchild_why.put("value", parent_why.get(i).get(j).getText().toString());

                    child_problem.put(grandchild_why);

                    JSONObject grand_child_cver = new JSONObject();
                    grand_child_cver.put("id", id_last_children[1]);
                    grand_child_cver.put("name", "C-Ver");
                    grand_child_cver.put("type", "text");
                    grand_child_cver.put("value", parent_c_ver.get(i).get(j).getText().toString());

                    child_problem.put(grand_child_cver);

                    JSONObject grand_child_file = new JSONObject();
                    grand_child_file.put("id", id_last_children[2]);
                    grand_child_file.put("name", "File");
                    grand_child_file.put("type", "file");
                    grand_child_file.put("value", "");

                    child_problem.put(grand_child_file);

                    problem.put("children", child_problem);

                    children.put(problem);
                    // Puts the same children array on each pass, so after the loop the attribute
                    // holds every row of its category.
                    attribute.put("children", children);

                }
                array_attribute.put(attribute);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject child_attribute = new JSONObject();
        try {
            child_attribute.put("attributes", array_attribute);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject id = new JSONObject();
        try {
            id.put("id", ((KaizenActivity) getActivity()).getId_step());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The substep carries the attributes array and is the only element of the step's substeps
        // list.
        JSONObject substep = new JSONObject();
        try {
            substep.put("id", id_substep);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            substep.put("attributes", array_attribute);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject substep_child = new JSONObject();
        try {
            substep_child.put("substeps", substep);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray substep_array = new JSONArray();
        substep_array.put(substep);

        JSONObject step = new JSONObject();
        try {
            step.put("id", id_step);
            step.put("substeps", substep_array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject main = new JSONObject();
        try {
            main.put("step", step);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Logs the full payload, including every entered text.
        Log.d("JSON", main.toString());

        return main;
    }
}
