/*
 * Runs one step of a cause-and-effect form with a problem field and five cause categories (man,
 * material, machine, method, environment); each category starts with one field from the layout and
 * can grow by adding more fields in code. Each category keeps a LinearLayout of added fields and a
 * parallel list whose first entry is the layout field and whose later entries follow the added
 * views in order. Add and remove handlers change the container and list together and then call
 * checkParentChild to show or hide that category's remove button. Pressing Next checks that the
 * problem field is not empty, then calls getFishboneData and setBundle in that order, and asks
 * KaizenActivity to switch to fragmentStepSGIA3_2.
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
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Every cast of getActivity() to KaizenActivity in this class requires the fragment to be hosted
 * by that activity, or a ClassCastException is thrown.
 */
public class StepSGIA3_1Fragment extends Fragment {
    /**
     * Inflated once and kept, so the views, the lists and the typed text are reused if the
     * fragment's view is created again.
     */
    private View rootView;
    private TextView text_kaizen_title;
    private ImageView img_back;
    private EditText input_masalah, input_man, input_material, input_machine, input_method, input_environment;
    private LinearLayout ll_man, ll_material, ll_machine, ll_method, ll_environment;
    private ImageView img_add_man, img_add_material, img_add_machine, img_add_method, img_add_environment;
    private ImageView img_remove_man, img_remove_material, img_remove_machine, img_remove_method, img_remove_environment;
    private ScrollView sv_fishbone;
    private Button btn_next;

    /**
     * Each list begins with the category's layout field at index 0; every field added afterwards
     * is appended, and remove takes off the last entry, so order matches the container's children.
     */
    private List<EditText> list_man = new ArrayList<>();
    private List<EditText> list_material = new ArrayList<>();
    private List<EditText> list_machine = new ArrayList<>();
    private List<EditText> list_method = new ArrayList<>();
    private List<EditText> list_environment = new ArrayList<>();

    /**
     * Per-category counters that the add handlers raise by one on each add; nothing in this class
     * lowers them or resets them after setParams.
     */
    private int id_edittext_man, id_edittext_material, id_edittext_machine, id_edittext_method, id_edittext_environment;

    /**
     * Filled by getFishboneData just before setBundle puts them into the bundle; each array has
     * one slot per possible field in its category.
     */
    private String[] array_man, array_material, array_machine, array_method, array_environment;

    /**
     * One entry per category, all set to 1 in setParams and sent as "status_category".
     */
    private int[] status;

    /**
     * Replaced with a new instance on every add, so no two added fields share a LayoutParams
     * object.
     */
    private LinearLayout.LayoutParams layoutParams;

    /**
     * Refers to the activity's shared bundle, not a private copy, so the values written here reach
     * whatever else reads that bundle.
     */
    private Bundle bundle;


    public StepSGIA3_1Fragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating and running setup only when rootView is null keeps listeners from being
        // attached twice and keeps the lists from getting a second copy of the layout fields.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.sgia_3_1, container, false);
            setup();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the title from the activity again each time the fragment resumes, so the header
        // shows the activity's current value and not only the one from setup.
        setToolbarTitle();
    }

    /**
     * setParams has to run first, because setToolbarTitle and setOnClick use the views that it
     * looks up.
     */
    private void setup() {
        setParams();
        setToolbarTitle();
        setOnClick();
    }

    /**
     * Looks up the views, hides every remove button, puts each layout field at index 0 of its list
     * and sets the counters and status array; it must run only once, or the layout fields would be
     * added to the lists again.
     */
    private void setParams() {
        img_back = (ImageView)rootView.findViewById(R.id.img_back);
        btn_next = (Button)rootView.findViewById(R.id.btn_next);
        sv_fishbone = (ScrollView)rootView.findViewById(R.id.sv_fishbone);

        input_masalah = (EditText)rootView.findViewById(R.id.input_masalah);
        input_man = (EditText)rootView.findViewById(R.id.input_man);
        input_material = (EditText)rootView.findViewById(R.id.input_material);
        input_machine = (EditText)rootView.findViewById(R.id.input_machine);
        input_method = (EditText)rootView.findViewById(R.id.input_method);
        input_environment = (EditText)rootView.findViewById(R.id.input_environment);

        ll_man = (LinearLayout)rootView.findViewById(R.id.ll_man);
        ll_material = (LinearLayout)rootView.findViewById(R.id.ll_material);
        ll_machine = (LinearLayout)rootView.findViewById(R.id.ll_machine);
        ll_method = (LinearLayout)rootView.findViewById(R.id.ll_method);
        ll_environment = (LinearLayout)rootView.findViewById(R.id.ll_environment);

        img_add_man = (ImageView)rootView.findViewById(R.id.img_add_man);
        img_add_material = (ImageView)rootView.findViewById(R.id.img_add_material);
        img_add_machine = (ImageView)rootView.findViewById(R.id.img_add_machine);
        img_add_method = (ImageView)rootView.findViewById(R.id.img_add_method);
        img_add_environment = (ImageView)rootView.findViewById(R.id.img_add_environment);

        img_remove_man = (ImageView)rootView.findViewById(R.id.img_remove_man);
        img_remove_material = (ImageView)rootView.findViewById(R.id.img_remove_material);
        img_remove_machine = (ImageView)rootView.findViewById(R.id.img_remove_machine);
        img_remove_method = (ImageView)rootView.findViewById(R.id.img_remove_method);
        img_remove_environment = (ImageView)rootView.findViewById(R.id.img_remove_environment);
        //invisible remove button
        img_remove_man.setVisibility(View.GONE);
        // The remove buttons start hidden; checkParentChild shows each one once its container has
        // at least one child.
        img_remove_material.setVisibility(View.GONE);
        img_remove_machine.setVisibility(View.GONE);
        img_remove_method.setVisibility(View.GONE);
        img_remove_environment.setVisibility(View.GONE);

        //adding the first edit text
        list_man.add(input_man);
        // With the layout field as entry 0, list size is always one more than the number of fields
        // added in code, and getFishboneData reads the layout field's text into slot 0.
        list_material.add(input_material);
        list_machine.add(input_machine);
        list_method.add(input_method);
        list_environment.add(input_environment);

        id_edittext_man = 0;
        id_edittext_material = 0;
        id_edittext_machine = 0;
        id_edittext_method = 0;
        id_edittext_environment = 0;

        // Five entries, in the same order as the category codes 1 to 5 used by the helper methods.
        status = new int[]{1, 1, 1, 1, 1};

    }

    private void setToolbarTitle() {
        text_kaizen_title = (TextView)rootView.findViewById(R.id.text_title_kaizen);
        // The TextView is looked up again on every call; the text comes from
        // KaizenActivity.getKaizenTitle().
        text_kaizen_title.setText(((KaizenActivity)getActivity()).getKaizenTitle());
    }

    /**
     * Category codes run from 1 (man) to 5 (environment); any other value matches no branch and
     * changes nothing.
     */
    private void incrementIdEdittext(int category){
        if(category == 1){
            //man
            id_edittext_man++;
        }else if(category == 2){
            //material
            id_edittext_material++;
        }else if(category == 3){
            //machine
            id_edittext_machine++;
        }else if(category == 4){
            //method
            id_edittext_method++;
        }else if(category == 5){
            //environment
            id_edittext_environment++;
        }
    }

    /**
     * Returns the counter for the given category code, or 0 for a code outside 1 to 5; for
     * example, after two man adds, getId_edittext(1) returns 2.
     */
    private int getId_edittext(int category){
        int result = 0;
        if(category == 1){
            result = id_edittext_man;
        }else if(category == 2){
            result = id_edittext_material;
        }else if(category == 3){
            result = id_edittext_machine;
        }else if(category == 4){
            result = id_edittext_method;
        }else if(category == 5){
            result = id_edittext_environment;
        }
        return result;
    }

    /**
     * Despite its name, this handles all five categories, chosen by the code passed in.
     */
    private void removeEditTextMan(int category){
        if(category == 1){
            // Takes the last child off the container and the last entry off the list together, so
            // the list stays paired with the views; when the container is already empty it only
            // hides the button.
            if(ll_man.getChildCount() != 0){
                ll_man.removeViewAt(ll_man.getChildCount()-1);
                list_man.remove(list_man.size()-1);
            }else{
                img_remove_man.setVisibility(View.GONE);
            }
        }else if(category == 2){
            if(ll_material.getChildCount() != 0){
                ll_material.removeViewAt(ll_material.getChildCount()-1);
                list_material.remove(list_material.size()-1);
            }else{
                img_remove_material.setVisibility(View.GONE);
            }
        }else if(category == 3){
            if(ll_machine.getChildCount() != 0){
                ll_machine.removeViewAt(ll_machine.getChildCount()-1);
                list_machine.remove(list_machine.size()-1);
            }else{
                img_remove_machine.setVisibility(View.GONE);
            }
        }else if(category == 4){
            if(ll_method.getChildCount() != 0){
                ll_method.removeViewAt(ll_method.getChildCount()-1);
                list_method.remove(list_method.size()-1);
            }else{
                img_remove_method.setVisibility(View.GONE);
            }
        }else if(category == 5){
            if(ll_environment.getChildCount() != 0){
                ll_environment.removeViewAt(ll_environment.getChildCount()-1);
                list_environment.remove(list_environment.size()-1);
            }else{
                img_remove_environment.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the category's remove button when its container has any child and hides it when empty;
     * called after each add and each remove so the button matches the new count.
     */
    private void checkParentChild(int category){
        if(category == 1){
            if(ll_man.getChildCount() != 0){
                img_remove_man.setVisibility(View.VISIBLE);
            }else{
                img_remove_man.setVisibility(View.GONE);
            }
        }else if(category == 2){
            if(ll_material.getChildCount() != 0){
                img_remove_material.setVisibility(View.VISIBLE);
            }else{
                img_remove_material.setVisibility(View.GONE);
            }
        }else if(category == 3){
            if(ll_machine.getChildCount() != 0){
                img_remove_machine.setVisibility(View.VISIBLE);
            }else{
                img_remove_machine.setVisibility(View.GONE);
            }
        }else if(category == 4){
            if(ll_method.getChildCount() != 0){
                img_remove_method.setVisibility(View.VISIBLE);
            }else{
                img_remove_method.setVisibility(View.GONE);
            }
        }else if(category == 5){
            if(ll_environment.getChildCount() != 0){
                img_remove_environment.setVisibility(View.VISIBLE);
            }else{
                img_remove_environment.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds one array per category, each of the given length, and fills it from the matching
     * list, with "-" in every slot that has no field.
     */
    private void getFishboneData(int length){
        // Next passes 5; each list holds at most five fields (see the add handlers), so every
        // index i below fits in the array.
        array_man = new String[length];
        array_material = new String[length];
        array_machine = new String[length];
        array_method = new String[length];
        array_environment = new String[length];

        //set initial array value to "-"
        for(int i = 0; i<length; i++){
            // Slots beyond a category's field count keep "-", so every array has the same length
            // whatever the number of fields; for example, three man fields give [t0, t1, t2, "-",
            // "-"].
            array_man[i] = "-";
            array_material[i] = "-";
            array_machine[i] = "-";
            array_method[i] = "-";
            array_environment[i] = "-";
        }

        //get manpower fishbone data
        for(int i = 0; i<list_man.size(); i++){
            // Text is copied as typed, so an empty field yields "" and not "-".
            array_man[i] = list_man.get(i).getText().toString();
            Log.d("Man "+String.valueOf(i+1), array_man[i]);
        }
        //get material fishbone data
        for(int i = 0; i<list_material.size(); i++){
            array_material[i] = list_material.get(i).getText().toString();
            Log.d("Material "+String.valueOf(i+1), array_material[i]);
        }
        //get machine fishbone data
        for(int i = 0; i<list_machine.size(); i++){
            array_machine[i] = list_machine.get(i).getText().toString();
            Log.d("Machine "+String.valueOf(i+1), array_machine[i]);
        }
        //get method fishbone data
        for(int i = 0; i<list_method.size(); i++){
            array_method[i] = list_method.get(i).getText().toString();
            Log.d("Method "+String.valueOf(i+1), array_method[i]);
        }
        //get environment fishbone data
        for(int i = 0; i<list_environment.size(); i++){
            array_environment[i] = list_environment.get(i).getText().toString();
            Log.d("Environment "+String.valueOf(i+1), array_environment[i]);
        }
    }

    /**
     * Attaches every listener: back, an add and a remove for each of the five categories, and
     * Next.
     */
    private void setOnClick() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((KaizenActivity)getActivity()).back();
            }
        });

        // Adds another man field unless the container already has four children; since the list is
        // one longer than the number of fields added in code, it never goes past the five slots
        // getFishboneData(5) fills.
        img_add_man.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ll_man.getChildCount() == 4){
                    Toast.makeText(getContext(), "Maximum cause is 5", Toast.LENGTH_SHORT).show();
                }else{
                    // Full width, content height and a 10-pixel margin on each side for the new
                    // field.
                    layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(10, 10, 10, 10);
                    // Only the counter changes here; its value is read just for the log line
                    // below.
                    incrementIdEdittext(1);
                    Log.d("id edit text", String.valueOf(getId_edittext(1)));
                    // The new field takes its background, size, gravity and hint from the layout
                    // field, so it looks like the category's first entry.
                    EditText editText = new EditText(getContext());
                    editText.setBackgroundDrawable(input_man.getBackground());
                    editText.setWidth(input_man.getWidth());
                    editText.setHeight(input_man.getHeight());
                    editText.setPadding(10, 20, 20, 10);
                    editText.setGravity(input_man.getGravity());
                    editText.setHint(input_man.getHint());
                    editText.setLayoutParams(layoutParams);
                    // The view is added before checkParentChild runs, so the container is no
                    // longer empty when it is checked and the remove button shows.
                    ll_man.addView(editText);
                    checkParentChild(1);
                    // Appended after the view is added, keeping the list in the same order as the
                    // container's children for removal and data collection.
                    list_man.add(editText);
                    //cursor on latest edit text added
                    list_man.get(list_man.size()-1).requestFocus();
                    // Focus moves to the newly added field so the user can type into it directly.
                    Log.d("child count", String.valueOf(ll_man.getChildCount()));
                }
            }
        });

        // Same steps as the man handler, using the material container, list and layout field with
        // category code 2.
        img_add_material.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ll_material.getChildCount() == 4){
                    Toast.makeText(getContext(), "Maximum cause is 5", Toast.LENGTH_SHORT).show();
                }else{
                    layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(10, 10, 10, 10);
                    incrementIdEdittext(2);
                    Log.d("id edit text", String.valueOf(getId_edittext(2)));
                    EditText editText = new EditText(getContext());
                    editText.setBackgroundDrawable(input_material.getBackground());
                    editText.setWidth(input_material.getWidth());
                    editText.setHeight(input_material.getHeight());
                    editText.setPadding(10, 20, 20, 10);
                    editText.setGravity(input_material.getGravity());
                    editText.setHint(input_material.getHint());
                    editText.setLayoutParams(layoutParams);
                    ll_material.addView(editText);
                    checkParentChild(2);
                    list_material.add(editText);
                    //cursor on latest edit text added
                    list_material.get(list_material.size()-1).requestFocus();
                    Log.d("child count", String.valueOf(ll_material.getChildCount()));
                }
            }
        });

        // Same steps as the man handler, using the machine container, list and layout field with
        // category code 3.
        img_add_machine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ll_machine.getChildCount() == 4){
                    Toast.makeText(getContext(), "Maximum cause is 5", Toast.LENGTH_SHORT).show();
                }else{
                    layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(10, 10, 10, 10);
                    incrementIdEdittext(3);
                    Log.d("id edit text", String.valueOf(getId_edittext(3)));
                    EditText editText = new EditText(getContext());
                    editText.setBackgroundDrawable(input_machine.getBackground());
                    editText.setWidth(input_machine.getWidth());
                    editText.setHeight(input_machine.getHeight());
                    editText.setPadding(10, 20, 20, 10);
                    editText.setGravity(input_machine.getGravity());
                    editText.setHint(input_machine.getHint());
                    editText.setLayoutParams(layoutParams);
                    ll_machine.addView(editText);
                    checkParentChild(3);
                    list_machine.add(editText);
                    //cursor on latest edit text added
                    list_machine.get(list_machine.size()-1).requestFocus();
                    Log.d("child count", String.valueOf(ll_machine.getChildCount()));
                }
            }
        });

        // Same steps as the man handler, using the method container, list and layout field with
        // category code 4.
        img_add_method.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ll_method.getChildCount() == 4){
                    Toast.makeText(getContext(), "Maximum cause is 5", Toast.LENGTH_SHORT).show();
                }else{
                    layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(10, 10, 10, 10);
                    incrementIdEdittext(4);
                    Log.d("id edit text", String.valueOf(getId_edittext(4)));
                    EditText editText = new EditText(getContext());
                    editText.setBackgroundDrawable(input_method.getBackground());
                    editText.setWidth(input_method.getWidth());
                    editText.setHeight(input_method.getHeight());
                    editText.setPadding(10, 20, 20, 10);
                    editText.setGravity(input_method.getGravity());
                    editText.setHint(input_method.getHint());
                    editText.setLayoutParams(layoutParams);
                    ll_method.addView(editText);
                    checkParentChild(4);
                    list_method.add(editText);
                    //cursor on latest edit text added
                    list_method.get(list_method.size()-1).requestFocus();
                    Log.d("child count", String.valueOf(ll_method.getChildCount()));
                }
            }
        });

        // Same steps as the man handler, using the environment container, list and layout field
        // with category code 5.
        img_add_environment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ll_environment.getChildCount() == 4){
                    Toast.makeText(getContext(), "Maximum cause is 5", Toast.LENGTH_SHORT).show();
                }else{
                    layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(10, 10, 10, 10);
                    incrementIdEdittext(5);
                    Log.d("id edit text", String.valueOf(getId_edittext(5)));
                    EditText editText = new EditText(getContext());
                    editText.setBackgroundDrawable(input_environment.getBackground());
                    editText.setWidth(input_environment.getWidth());
                    editText.setHeight(input_environment.getHeight());
                    editText.setPadding(10, 20, 20, 10);
                    editText.setGravity(input_environment.getGravity());
                    editText.setHint(input_environment.getHint());
                    editText.setLayoutParams(layoutParams);
                    ll_environment.addView(editText);
                    checkParentChild(5);
                    list_environment.add(editText);
                    //cursor on latest edit text added
                    list_environment.get(list_environment.size()-1).requestFocus();
                    Log.d("child count", String.valueOf(ll_environment.getChildCount()));
                }
            }
        });


        // Removes the newest man field, then updates the button's visibility for the count that is
        // left.
        img_remove_man.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkParentChild must run after the removal: once the last added field is gone,
                // the count reaches zero and the button hides.
                removeEditTextMan(1);
                checkParentChild(1);
            }
        });

        img_remove_material.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeEditTextMan(2);
                checkParentChild(2);
            }
        });

        img_remove_machine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeEditTextMan(3);
                checkParentChild(3);
            }
        });

        img_remove_method.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeEditTextMan(4);
                checkParentChild(4);
            }
        });

        img_remove_environment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeEditTextMan(5);
                checkParentChild(5);
            }
        });

        // The problem field is the only one checked; empty cause fields are accepted and stored as
        // "".
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On empty input it shows an inline error and focuses the field, and stays on this
                // step without building the bundle.
                if(input_masalah.getText().toString().equals("")){
                    input_masalah.setError("This field cannot be empty");
                    input_masalah.requestFocus();
                }else{
                    // This must run before setBundle, which reads the arrays it fills; otherwise
                    // the bundle would get null arrays on the first press, or stale ones on a
                    // later press.
                    getFishboneData(5);
                    // The arguments must be set on the next fragment before changeFragment
                    // switches to it.
                    setBundle();
                    ((KaizenActivity)getActivity()).changeFragment(((KaizenActivity)getActivity()).fragmentStepSGIA3_2);
                }
            }
        });

    }

    private void setBundle(){
        //set bundle to be send to next fragment, put the argument if exists and add or replace it
        bundle = ((KaizenActivity)getActivity()).bundle;
        // putString replaces any earlier value under the same key, so pressing Next again
        // overwrites the previous step's entries instead of adding to them.
        bundle.putString("input_masalah", input_masalah.getText().toString());
        bundle.putString("input_man", input_man.getText().toString());
        bundle.putString("input_material", input_material.getText().toString());
        bundle.putString("input_machine", input_machine.getText().toString());
        bundle.putString("input_method", input_method.getText().toString());
        bundle.putString("input_environment", input_environment.getText().toString());
        // The layout fields' text appears twice in the bundle: under the "input_*" keys and as
        // index 0 of each array.
        bundle.putStringArray("array_man", array_man);
        bundle.putStringArray("array_material", array_material);
        bundle.putStringArray("array_machine", array_machine);
        bundle.putStringArray("array_method", array_method);
        bundle.putStringArray("array_environment", array_environment);
        // setArguments gives the same shared activity bundle to fragmentStepSGIA3_2, so that
        // fragment reads exactly these keys.
        bundle.putIntArray("status_category", status);
        ((KaizenActivity)getActivity()).fragmentStepSGIA3_2.setArguments(bundle);
    }

}
