/*
 * Shows the five fishbone categories (Man, Material, Machine, Method, Environment) received
 * through the fragment arguments, each with up to five cause slots, and lets the user add extra
 * why and c-ver field pairs under each slot. On every resume it refreshes the toolbar title, picks
 * step, substep and attribute ids from the activity's theme id, and rebuilds section and slot
 * visibility from the arguments. Submitting runs getListInput to gather the shown fields into
 * nested category/slot/entry lists, then checkError blocks on the first empty field. When every
 * field passes, getDataKaizen builds a nested step JSON that is posted to the kaizen steps URL
 * before the activity finishes.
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
import android.widget.CheckBox;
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
 * The fragment keeps its view tree and every list of fields for its whole life, so fields the user
 * adds stay in place across resumes; most lists are indexed first by category (0 to 4, Man to
 * Environment) and then by cause slot (0 to 4).
 */
public class StepSGIA3_2Fragment extends Fragment {
    /**
     * Inflated once and reused by onCreateView, so setup and all listener wiring run only on the
     * first call.
     */
    private View rootView;
    private TextView text_kaizen_title;
    private ImageView img_back;
    private Button btn_submit;

    /**
     * Outer section containers, one per category; getFishboneData shows a section only when its
     * matching "input_*" argument is non-empty.
     */
    private LinearLayout ll_man, ll_material, ll_machine, ll_method, ll_environment;
    /**
     * Cause texts per slot for each category, read from the arguments on every resume;
     * getFishboneData walks all five arrays using array_man's length, so they are expected to be
     * equally long and no longer than the five slot layouts.
     */
    private String[] array_man, array_material, array_machine, array_method, array_environment;
    /**
     * Labels of the categories whose status flag is 1, in Man-to-Environment order;
     * list_id_category holds their ids (index + 1) at the same positions, so a position found in
     * one list is valid in the other.
     */
    private List<String> list_category = new ArrayList<>();
    /**
     * Five lists of cause texts, one per category in fixed order, rebuilt on every resume;
     * getDataKaizen reads it as [category][slot].
     */
    private List<List<String>> list_cause = new ArrayList<>();
    private List<List<String>> list_why = new ArrayList<>();
    private List<List<String>> list_c_ver = new ArrayList<>();
    private List<List<String>> list_is_valid = new ArrayList<>();
    /**
     * Per-category results of getListInput: for each of the five slots, the non-empty texts of its
     * shown why fields (or c-ver fields in the list_c_ver_* set below), in the order the fields
     * were added.
     */
    private List<List<String>> list_why_man = new ArrayList<>();
    private List<List<String>> list_why_material = new ArrayList<>();
    private List<List<String>> list_why_machine = new ArrayList<>();
    private List<List<String>> list_why_method = new ArrayList<>();
    private List<List<String>> list_why_environment = new ArrayList<>();
    private List<List<String>> list_c_ver_man = new ArrayList<>();
    private List<List<String>> list_c_ver_material = new ArrayList<>();
    private List<List<String>> list_c_ver_machine = new ArrayList<>();
    private List<List<String>> list_c_ver_method = new ArrayList<>();
    private List<List<String>> list_c_ver_environment = new ArrayList<>();
    /**
     * One entry per checkbox of the category, kept at its slot position: "1" checked and shown,
     * "0" unchecked and shown, "" when hidden, so index j always matches cause slot j.
     */
    private List<String> list_is_valid_man = new ArrayList<>();
    private List<String> list_is_valid_material = new ArrayList<>();
    private List<String> list_is_valid_machine = new ArrayList<>();
    private List<String> list_is_valid_method = new ArrayList<>();
    private List<String> list_is_valid_environment = new ArrayList<>();
    /**
     * Groups the five per-category string lists so getDataKaizen can address a text as
     * [category][slot][entry]; list_c_ver_parent has the same shape for c-ver texts.
     */
    private List<List<List<String>>> list_why_parent = new ArrayList<>();
    private List<List<List<String>>> list_c_ver_parent = new ArrayList<>();

    private List<Integer> list_id_category = new ArrayList<>();

    /**
     * The shown EditText fields themselves, per slot, collected by getListInput so checkError can
     * mark and focus an empty one.
     */
    private List<List<EditText>> input_why_man = new ArrayList<>();
    private List<List<EditText>> input_why_material = new ArrayList<>();
    private List<List<EditText>> input_why_machine = new ArrayList<>();
    private List<List<EditText>> input_why_method = new ArrayList<>();
    private List<List<EditText>> input_why_environment = new ArrayList<>();
    private List<List<EditText>> input_c_ver_man = new ArrayList<>();
    private List<List<EditText>> input_c_ver_material = new ArrayList<>();
    private List<List<EditText>> input_c_ver_machine = new ArrayList<>();
    private List<List<EditText>> input_c_ver_method = new ArrayList<>();
    private List<List<EditText>> input_c_ver_environment = new ArrayList<>();

    /**
     * Validity checkboxes, one per cause slot in layout order; the per-category lists are filled
     * once in setParams.
     */
    private List<CheckBox> check_is_valid_man = new ArrayList<>();
    private List<CheckBox> check_is_valid_material = new ArrayList<>();
    private List<CheckBox> check_is_valid_machine = new ArrayList<>();
    private List<CheckBox> check_is_valid_method = new ArrayList<>();
    private List<CheckBox> check_is_valid_environment = new ArrayList<>();

    /**
     * Only the shown checkboxes per category; getDataKaizen uses it for logging, while the
     * exported values come from list_is_valid.
     */
    private List<List<CheckBox>> check_is_valid = new ArrayList<>();

    /**
     * Shape [category][slot][field] of shown EditTexts; checkError walks input_why_parent and
     * reads input_c_ver_parent at the same indices.
     */
    private List<List<List<EditText>>> input_why_parent = new ArrayList<>();
    private List<List<List<EditText>>> input_c_ver_parent = new ArrayList<>();

    /**
     * Slot layouts for the Man category, index 0 to 4 matching cause slot 1 to 5; hidden in
     * setParams and shown again per slot by getFishboneData.
     */
    private List<LinearLayout> list_layout_man = new ArrayList<>();
    private List<TextView> list_reason_man = new ArrayList<>();

    /**
     * list_why_man_N starts with the slot's static why field from the layout and grows by one
     * entry per field added through addRowWhyParent; element 0 of list_why_man_1 also serves as
     * the style template for every added field.
     */
    private List<EditText> list_why_man_1 = new ArrayList<>();
    private List<EditText> list_why_man_2 = new ArrayList<>();
    private List<EditText> list_why_man_3 = new ArrayList<>();
    private List<EditText> list_why_man_4 = new ArrayList<>();
    private List<EditText> list_why_man_5 = new ArrayList<>();

    private List<EditText> list_c_ver_man_1 = new ArrayList<>();
    private List<EditText> list_c_ver_man_2 = new ArrayList<>();
    private List<EditText> list_c_ver_man_3 = new ArrayList<>();
    private List<EditText> list_c_ver_man_4 = new ArrayList<>();
    private List<EditText> list_c_ver_man_5 = new ArrayList<>();

    /**
     * Row containers that receive the dynamically built why/c-ver/upload groups, one per Man slot.
     */
    private List<LinearLayout> list_row_man = new ArrayList<>();
    /**
     * Man keeps a separate upload button list per slot, while the other categories share one list
     * across all five slots.
     */
    private List<Button> list_button_upload_man_1 = new ArrayList<>();
    private List<Button> list_button_upload_man_2 = new ArrayList<>();
    private List<Button> list_button_upload_man_3 = new ArrayList<>();
    private List<Button> list_button_upload_man_4 = new ArrayList<>();
    private List<Button> list_button_upload_man_5 = new ArrayList<>();
    /**
     * File names recorded by the static Man slot upload buttons, one list per slot; nothing else
     * in this class reads them.
     */
    private List<String> list_file_man_1 = new ArrayList<>();
    private List<String> list_file_man_2 = new ArrayList<>();
    private List<String> list_file_man_3 = new ArrayList<>();
    private List<String> list_file_man_4 = new ArrayList<>();
    private List<String> list_file_man_5 = new ArrayList<>();
    /**
     * Add buttons, one per slot; setOnClick binds button i to addRowWhyParent with row number i +
     * 1.
     */
    private List<Button> list_button_add_man = new ArrayList<>();

    private List<LinearLayout> list_layout_material = new ArrayList<>();
    private List<TextView> list_reason_material = new ArrayList<>();

    private List<EditText> list_why_material_1 = new ArrayList<>();
    private List<EditText> list_why_material_2 = new ArrayList<>();
    private List<EditText> list_why_material_3 = new ArrayList<>();
    private List<EditText> list_why_material_4 = new ArrayList<>();
    private List<EditText> list_why_material_5 = new ArrayList<>();

    private List<EditText> list_c_ver_material_1 = new ArrayList<>();
    private List<EditText> list_c_ver_material_2 = new ArrayList<>();
    private List<EditText> list_c_ver_material_3 = new ArrayList<>();
    private List<EditText> list_c_ver_material_4 = new ArrayList<>();
    private List<EditText> list_c_ver_material_5 = new ArrayList<>();

    private List<LinearLayout> list_row_material = new ArrayList<>();
    /**
     * Holds all five static Material upload buttons plus every upload button added to any Material
     * slot.
     */
    private List<Button> list_button_upload_material = new ArrayList<>();
    private List<String> list_file_material = new ArrayList<>();
    private List<Button> list_button_add_material = new ArrayList<>();

    private List<LinearLayout> list_layout_machine = new ArrayList<>();
    private List<TextView> list_reason_machine = new ArrayList<>();

    private List<EditText> list_why_machine_1 = new ArrayList<>();
    private List<EditText> list_why_machine_2 = new ArrayList<>();
    private List<EditText> list_why_machine_3 = new ArrayList<>();
    private List<EditText> list_why_machine_4 = new ArrayList<>();
    private List<EditText> list_why_machine_5 = new ArrayList<>();

    private List<EditText> list_c_ver_machine_1 = new ArrayList<>();
    private List<EditText> list_c_ver_machine_2 = new ArrayList<>();
    private List<EditText> list_c_ver_machine_3 = new ArrayList<>();
    private List<EditText> list_c_ver_machine_4 = new ArrayList<>();
    private List<EditText> list_c_ver_machine_5 = new ArrayList<>();

    private List<LinearLayout> list_row_machine = new ArrayList<>();
    private List<Button> list_button_upload_machine = new ArrayList<>();
    private List<String> list_file_machine = new ArrayList<>();
    private List<Button> list_button_add_machine = new ArrayList<>();

    private List<LinearLayout> list_layout_method = new ArrayList<>();
    private List<TextView> list_reason_method = new ArrayList<>();

    private List<EditText> list_why_method_1 = new ArrayList<>();
    private List<EditText> list_why_method_2 = new ArrayList<>();
    private List<EditText> list_why_method_3 = new ArrayList<>();
    private List<EditText> list_why_method_4 = new ArrayList<>();
    private List<EditText> list_why_method_5 = new ArrayList<>();

    private List<EditText> list_c_ver_method_1 = new ArrayList<>();
    private List<EditText> list_c_ver_method_2 = new ArrayList<>();
    private List<EditText> list_c_ver_method_3 = new ArrayList<>();
    private List<EditText> list_c_ver_method_4 = new ArrayList<>();
    private List<EditText> list_c_ver_method_5 = new ArrayList<>();

    private List<LinearLayout> list_row_method = new ArrayList<>();
    private List<Button> list_button_upload_method = new ArrayList<>();
    private List<String> list_file_method = new ArrayList<>();
    private List<Button> list_button_add_method = new ArrayList<>();

    private List<LinearLayout> list_layout_environment = new ArrayList<>();
    private List<TextView> list_reason_environment = new ArrayList<>();

    private List<EditText> list_why_environment_1 = new ArrayList<>();
    private List<EditText> list_why_environment_2 = new ArrayList<>();
    private List<EditText> list_why_environment_3 = new ArrayList<>();
    private List<EditText> list_why_environment_4 = new ArrayList<>();
    private List<EditText> list_why_environment_5 = new ArrayList<>();

    private List<EditText> list_c_ver_environment_1 = new ArrayList<>();
    private List<EditText> list_c_ver_environment_2 = new ArrayList<>();
    private List<EditText> list_c_ver_environment_3 = new ArrayList<>();
    private List<EditText> list_c_ver_environment_4 = new ArrayList<>();
    private List<EditText> list_c_ver_environment_5 = new ArrayList<>();

    private List<LinearLayout> list_row_environment = new ArrayList<>();
    private List<Button> list_button_upload_environment = new ArrayList<>();
    private List<String> list_file_environment = new ArrayList<>();
    private List<Button> list_button_add_environment = new ArrayList<>();

    /**
     * Rebuilt at the start of each addRowWhyParent call and shared by the new why, c-ver and
     * upload views and the row container.
     */
    private LinearLayout.LayoutParams layoutParams;

    /**
     * Number of fields added per slot (index = row - 1); with one static field already present,
     * the cap of 4 additions limits a slot to 5 why/c-ver pairs. The counts are never reset, so
     * they survive resumes just like the added views.
     */
    private int[] count_man;
    private int[] count_material;
    private int[] count_machine;
    private int[] count_method;
    private int[] count_environment;

    /**
     * Defaults match the values checkThemeIdKaizen sets for theme 1; onResume overwrites them for
     * theme 1 or 2 before any submit can happen.
     */
    private int id_step = 16;
    private int id_substep = 47;
    /**
     * Ids written on the Why, C-Ver and File child nodes of each problem in the exported JSON, in
     * that order.
     */
    private int[] id_last_children = {7, 8, 9};
    /**
     * Only element 0 is read, as the id of the root attribute in getDataKaizen; checkThemeIdKaizen
     * replaces the array with a single-element one.
     */
    private int[] id_attribute = {116, 117, 118, 119, 120, 121, 122, 123, 124, 125, 126, 127, 128, 129, 130, 131, 132, 133, 134, 135};

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Caching rootView means the same views, listeners and added rows come back when the
        // fragment's view is recreated, instead of being inflated again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.sgia_3_2, container, false);
            setup();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle();
        // Assumes the host activity is a KaizenActivity; the cast fails for any other host.
        checkThemeIdKaizen(((KaizenActivity) getActivity()).getId_kaizen_theme());
        getFishboneData();
    }

    /**
     * Order matters: setParams must fill the view lists before setOnClick loops over them to
     * attach listeners.
     */
    private void setup() {
        setParams();
        setToolbarTitle();
        setOnClick();
    }

    /**
     * Looks up every static view once and stores them in per-category lists whose index is the
     * cause slot minus one, so all later code can address views by (category, slot).
     */
    private void setParams() {
        img_back = (ImageView) rootView.findViewById(R.id.img_back);
        btn_submit = (Button) rootView.findViewById(R.id.btn_submit);

        ll_man = (LinearLayout) rootView.findViewById(R.id.ll_man);
        list_layout_man.add((LinearLayout) rootView.findViewById(R.id.layout_man_1));
        list_layout_man.add((LinearLayout) rootView.findViewById(R.id.layout_man_2));
        list_layout_man.add((LinearLayout) rootView.findViewById(R.id.layout_man_3));
        list_layout_man.add((LinearLayout) rootView.findViewById(R.id.layout_man_4));
        list_layout_man.add((LinearLayout) rootView.findViewById(R.id.layout_man_5));

        // Slots start hidden; getFishboneData decides which ones to show from the cause texts.
        for (int i = 0; i < list_layout_man.size(); i++) {
            list_layout_man.get(i).setVisibility(View.GONE);
        }

        list_reason_man.add((TextView) rootView.findViewById(R.id.text_reason_man_1));
        list_reason_man.add((TextView) rootView.findViewById(R.id.text_reason_man_2));
        list_reason_man.add((TextView) rootView.findViewById(R.id.text_reason_man_3));
        list_reason_man.add((TextView) rootView.findViewById(R.id.text_reason_man_4));
        list_reason_man.add((TextView) rootView.findViewById(R.id.text_reason_man_5));

        list_why_man_1.add((EditText) rootView.findViewById(R.id.input_man_why_1));
        list_why_man_2.add((EditText) rootView.findViewById(R.id.input_man_why_2));
        list_why_man_3.add((EditText) rootView.findViewById(R.id.input_man_why_3));
        list_why_man_4.add((EditText) rootView.findViewById(R.id.input_man_why_4));
        list_why_man_5.add((EditText) rootView.findViewById(R.id.input_man_why_5));

        list_c_ver_man_1.add((EditText) rootView.findViewById(R.id.input_man_c_ver_1));
        list_c_ver_man_2.add((EditText) rootView.findViewById(R.id.input_man_c_ver_2));
        list_c_ver_man_3.add((EditText) rootView.findViewById(R.id.input_man_c_ver_3));
        list_c_ver_man_4.add((EditText) rootView.findViewById(R.id.input_man_c_ver_4));
        list_c_ver_man_5.add((EditText) rootView.findViewById(R.id.input_man_c_ver_5));

        check_is_valid_man.add((CheckBox) rootView.findViewById(R.id.check_man_1));
        check_is_valid_man.add((CheckBox) rootView.findViewById(R.id.check_man_2));
        check_is_valid_man.add((CheckBox) rootView.findViewById(R.id.check_man_3));
        check_is_valid_man.add((CheckBox) rootView.findViewById(R.id.check_man_4));
        check_is_valid_man.add((CheckBox) rootView.findViewById(R.id.check_man_5));

        list_row_man.add((LinearLayout) rootView.findViewById(R.id.man_row_1));
        list_row_man.add((LinearLayout) rootView.findViewById(R.id.man_row_2));
        list_row_man.add((LinearLayout) rootView.findViewById(R.id.man_row_3));
        list_row_man.add((LinearLayout) rootView.findViewById(R.id.man_row_4));
        list_row_man.add((LinearLayout) rootView.findViewById(R.id.man_row_5));

        list_button_add_man.add((Button) rootView.findViewById(R.id.btn_add_man_1));
        list_button_add_man.add((Button) rootView.findViewById(R.id.btn_add_man_2));
        list_button_add_man.add((Button) rootView.findViewById(R.id.btn_add_man_3));
        list_button_add_man.add((Button) rootView.findViewById(R.id.btn_add_man_4));
        list_button_add_man.add((Button) rootView.findViewById(R.id.btn_add_man_5));

        list_button_upload_man_1.add((Button) rootView.findViewById(R.id.btn_attach_man_1));
        list_button_upload_man_2.add((Button) rootView.findViewById(R.id.btn_attach_man_2));
        list_button_upload_man_3.add((Button) rootView.findViewById(R.id.btn_attach_man_3));
        list_button_upload_man_4.add((Button) rootView.findViewById(R.id.btn_attach_man_4));
        list_button_upload_man_5.add((Button) rootView.findViewById(R.id.btn_attach_man_5));

        ll_material = (LinearLayout) rootView.findViewById(R.id.ll_material);
        list_layout_material.add((LinearLayout) rootView.findViewById(R.id.layout_material_1));
        list_layout_material.add((LinearLayout) rootView.findViewById(R.id.layout_material_2));
        list_layout_material.add((LinearLayout) rootView.findViewById(R.id.layout_material_3));
        list_layout_material.add((LinearLayout) rootView.findViewById(R.id.layout_material_4));
        list_layout_material.add((LinearLayout) rootView.findViewById(R.id.layout_material_5));

        for (int i = 0; i < list_layout_material.size(); i++) {
            list_layout_material.get(i).setVisibility(View.GONE);
        }

        list_reason_material.add((TextView) rootView.findViewById(R.id.text_reason_material_1));
        list_reason_material.add((TextView) rootView.findViewById(R.id.text_reason_material_2));
        list_reason_material.add((TextView) rootView.findViewById(R.id.text_reason_material_3));
        list_reason_material.add((TextView) rootView.findViewById(R.id.text_reason_material_4));
        list_reason_material.add((TextView) rootView.findViewById(R.id.text_reason_material_5));

        list_why_material_1.add((EditText) rootView.findViewById(R.id.input_material_why_1));
        list_why_material_2.add((EditText) rootView.findViewById(R.id.input_material_why_2));
        list_why_material_3.add((EditText) rootView.findViewById(R.id.input_material_why_3));
        list_why_material_4.add((EditText) rootView.findViewById(R.id.input_material_why_4));
        list_why_material_5.add((EditText) rootView.findViewById(R.id.input_material_why_5));

        list_c_ver_material_1.add((EditText) rootView.findViewById(R.id.input_material_c_ver_1));
        list_c_ver_material_2.add((EditText) rootView.findViewById(R.id.input_material_c_ver_2));
        list_c_ver_material_3.add((EditText) rootView.findViewById(R.id.input_material_c_ver_3));
        list_c_ver_material_4.add((EditText) rootView.findViewById(R.id.input_material_c_ver_4));
        list_c_ver_material_5.add((EditText) rootView.findViewById(R.id.input_material_c_ver_5));

        check_is_valid_material.add((CheckBox) rootView.findViewById(R.id.check_material_1));
        check_is_valid_material.add((CheckBox) rootView.findViewById(R.id.check_material_2));
        check_is_valid_material.add((CheckBox) rootView.findViewById(R.id.check_material_3));
        check_is_valid_material.add((CheckBox) rootView.findViewById(R.id.check_material_4));
        check_is_valid_material.add((CheckBox) rootView.findViewById(R.id.check_material_5));

        list_row_material.add((LinearLayout) rootView.findViewById(R.id.material_row_1));
        list_row_material.add((LinearLayout) rootView.findViewById(R.id.material_row_2));
        list_row_material.add((LinearLayout) rootView.findViewById(R.id.material_row_3));
        list_row_material.add((LinearLayout) rootView.findViewById(R.id.material_row_4));
        list_row_material.add((LinearLayout) rootView.findViewById(R.id.material_row_5));

        list_button_add_material.add((Button) rootView.findViewById(R.id.btn_add_material_1));
        list_button_add_material.add((Button) rootView.findViewById(R.id.btn_add_material_2));
        list_button_add_material.add((Button) rootView.findViewById(R.id.btn_add_material_3));
        list_button_add_material.add((Button) rootView.findViewById(R.id.btn_add_material_4));
        list_button_add_material.add((Button) rootView.findViewById(R.id.btn_add_material_5));

        list_button_upload_material.add((Button) rootView.findViewById(R.id.btn_attach_material_1));
        list_button_upload_material.add((Button) rootView.findViewById(R.id.btn_attach_material_2));
        list_button_upload_material.add((Button) rootView.findViewById(R.id.btn_attach_material_3));
        list_button_upload_material.add((Button) rootView.findViewById(R.id.btn_attach_material_4));
        list_button_upload_material.add((Button) rootView.findViewById(R.id.btn_attach_material_5));

        ll_machine = (LinearLayout) rootView.findViewById(R.id.ll_machine);
        list_layout_machine.add((LinearLayout) rootView.findViewById(R.id.layout_machine_1));
        list_layout_machine.add((LinearLayout) rootView.findViewById(R.id.layout_machine_2));
        list_layout_machine.add((LinearLayout) rootView.findViewById(R.id.layout_machine_3));
        list_layout_machine.add((LinearLayout) rootView.findViewById(R.id.layout_machine_4));
        list_layout_machine.add((LinearLayout) rootView.findViewById(R.id.layout_machine_5));

        for (int i = 0; i < list_layout_machine.size(); i++) {
            list_layout_machine.get(i).setVisibility(View.GONE);
        }

        list_reason_machine.add((TextView) rootView.findViewById(R.id.text_reason_machine_1));
        list_reason_machine.add((TextView) rootView.findViewById(R.id.text_reason_machine_2));
        list_reason_machine.add((TextView) rootView.findViewById(R.id.text_reason_machine_3));
        list_reason_machine.add((TextView) rootView.findViewById(R.id.text_reason_machine_4));
        list_reason_machine.add((TextView) rootView.findViewById(R.id.text_reason_machine_5));

        list_why_machine_1.add((EditText) rootView.findViewById(R.id.input_machine_why_1));
        list_why_machine_2.add((EditText) rootView.findViewById(R.id.input_machine_why_2));
        list_why_machine_3.add((EditText) rootView.findViewById(R.id.input_machine_why_3));
        list_why_machine_4.add((EditText) rootView.findViewById(R.id.input_machine_why_4));
        list_why_machine_5.add((EditText) rootView.findViewById(R.id.input_machine_why_5));

        list_c_ver_machine_1.add((EditText) rootView.findViewById(R.id.input_machine_c_ver_1));
        list_c_ver_machine_2.add((EditText) rootView.findViewById(R.id.input_machine_c_ver_2));
        list_c_ver_machine_3.add((EditText) rootView.findViewById(R.id.input_machine_c_ver_3));
        list_c_ver_machine_4.add((EditText) rootView.findViewById(R.id.input_machine_c_ver_4));
        list_c_ver_machine_5.add((EditText) rootView.findViewById(R.id.input_machine_c_ver_5));

        check_is_valid_machine.add((CheckBox) rootView.findViewById(R.id.check_machine_1));
        check_is_valid_machine.add((CheckBox) rootView.findViewById(R.id.check_machine_2));
        check_is_valid_machine.add((CheckBox) rootView.findViewById(R.id.check_machine_3));
        check_is_valid_machine.add((CheckBox) rootView.findViewById(R.id.check_machine_4));
        check_is_valid_machine.add((CheckBox) rootView.findViewById(R.id.check_machine_5));

        list_row_machine.add((LinearLayout) rootView.findViewById(R.id.machine_row_1));
        list_row_machine.add((LinearLayout) rootView.findViewById(R.id.machine_row_2));
        list_row_machine.add((LinearLayout) rootView.findViewById(R.id.machine_row_3));
        list_row_machine.add((LinearLayout) rootView.findViewById(R.id.machine_row_4));
        list_row_machine.add((LinearLayout) rootView.findViewById(R.id.machine_row_5));

        list_button_add_machine.add((Button) rootView.findViewById(R.id.btn_add_machine_1));
        list_button_add_machine.add((Button) rootView.findViewById(R.id.btn_add_machine_2));
        list_button_add_machine.add((Button) rootView.findViewById(R.id.btn_add_machine_3));
        list_button_add_machine.add((Button) rootView.findViewById(R.id.btn_add_machine_4));
        list_button_add_machine.add((Button) rootView.findViewById(R.id.btn_add_machine_5));

        list_button_upload_machine.add((Button) rootView.findViewById(R.id.btn_attach_machine_1));
        list_button_upload_machine.add((Button) rootView.findViewById(R.id.btn_attach_machine_2));
        list_button_upload_machine.add((Button) rootView.findViewById(R.id.btn_attach_machine_3));
        list_button_upload_machine.add((Button) rootView.findViewById(R.id.btn_attach_machine_4));
        list_button_upload_machine.add((Button) rootView.findViewById(R.id.btn_attach_machine_5));

        ll_method = (LinearLayout) rootView.findViewById(R.id.ll_method);
        list_layout_method.add((LinearLayout) rootView.findViewById(R.id.layout_method_1));
        list_layout_method.add((LinearLayout) rootView.findViewById(R.id.layout_method_2));
        list_layout_method.add((LinearLayout) rootView.findViewById(R.id.layout_method_3));
        list_layout_method.add((LinearLayout) rootView.findViewById(R.id.layout_method_4));
        list_layout_method.add((LinearLayout) rootView.findViewById(R.id.layout_method_5));
        for (int i = 0; i < list_layout_method.size(); i++) {
            list_layout_method.get(i).setVisibility(View.GONE);
        }

        list_reason_method.add((TextView) rootView.findViewById(R.id.text_reason_method_1));
        list_reason_method.add((TextView) rootView.findViewById(R.id.text_reason_method_2));
        list_reason_method.add((TextView) rootView.findViewById(R.id.text_reason_method_3));
        list_reason_method.add((TextView) rootView.findViewById(R.id.text_reason_method_4));
        list_reason_method.add((TextView) rootView.findViewById(R.id.text_reason_method_5));

        list_why_method_1.add((EditText) rootView.findViewById(R.id.input_method_why_1));
        list_why_method_2.add((EditText) rootView.findViewById(R.id.input_method_why_2));
        list_why_method_3.add((EditText) rootView.findViewById(R.id.input_method_why_3));
        list_why_method_4.add((EditText) rootView.findViewById(R.id.input_method_why_4));
        list_why_method_5.add((EditText) rootView.findViewById(R.id.input_method_why_5));

        list_c_ver_method_1.add((EditText) rootView.findViewById(R.id.input_method_c_ver_1));
        list_c_ver_method_2.add((EditText) rootView.findViewById(R.id.input_method_c_ver_2));
        list_c_ver_method_3.add((EditText) rootView.findViewById(R.id.input_method_c_ver_3));
        list_c_ver_method_4.add((EditText) rootView.findViewById(R.id.input_method_c_ver_4));
        list_c_ver_method_5.add((EditText) rootView.findViewById(R.id.input_method_c_ver_5));

        check_is_valid_method.add((CheckBox) rootView.findViewById(R.id.check_method_1));
        check_is_valid_method.add((CheckBox) rootView.findViewById(R.id.check_method_2));
        check_is_valid_method.add((CheckBox) rootView.findViewById(R.id.check_method_3));
        check_is_valid_method.add((CheckBox) rootView.findViewById(R.id.check_method_4));
        check_is_valid_method.add((CheckBox) rootView.findViewById(R.id.check_method_5));

        list_row_method.add((LinearLayout) rootView.findViewById(R.id.method_row_1));
        list_row_method.add((LinearLayout) rootView.findViewById(R.id.method_row_2));
        list_row_method.add((LinearLayout) rootView.findViewById(R.id.method_row_3));
        list_row_method.add((LinearLayout) rootView.findViewById(R.id.method_row_4));
        list_row_method.add((LinearLayout) rootView.findViewById(R.id.method_row_5));

        list_button_add_method.add((Button) rootView.findViewById(R.id.btn_add_method_1));
        list_button_add_method.add((Button) rootView.findViewById(R.id.btn_add_method_2));
        list_button_add_method.add((Button) rootView.findViewById(R.id.btn_add_method_3));
        list_button_add_method.add((Button) rootView.findViewById(R.id.btn_add_method_4));
        list_button_add_method.add((Button) rootView.findViewById(R.id.btn_add_method_5));

        list_button_upload_method.add((Button) rootView.findViewById(R.id.btn_attach_method_1));
        list_button_upload_method.add((Button) rootView.findViewById(R.id.btn_attach_method_2));
        list_button_upload_method.add((Button) rootView.findViewById(R.id.btn_attach_method_3));
        list_button_upload_method.add((Button) rootView.findViewById(R.id.btn_attach_method_4));
        list_button_upload_method.add((Button) rootView.findViewById(R.id.btn_attach_method_5));

        ll_environment = (LinearLayout) rootView.findViewById(R.id.ll_environment);
        list_layout_environment.add((LinearLayout) rootView.findViewById(R.id.layout_environment_1));
        list_layout_environment.add((LinearLayout) rootView.findViewById(R.id.layout_environment_2));
        list_layout_environment.add((LinearLayout) rootView.findViewById(R.id.layout_environment_3));
        list_layout_environment.add((LinearLayout) rootView.findViewById(R.id.layout_environment_4));
        list_layout_environment.add((LinearLayout) rootView.findViewById(R.id.layout_environment_5));

        for (int i = 0; i < list_layout_environment.size(); i++) {
            list_layout_environment.get(i).setVisibility(View.GONE);
        }

        list_reason_environment.add((TextView) rootView.findViewById(R.id.text_reason_environment_1));
        list_reason_environment.add((TextView) rootView.findViewById(R.id.text_reason_environment_2));
        list_reason_environment.add((TextView) rootView.findViewById(R.id.text_reason_environment_3));
        list_reason_environment.add((TextView) rootView.findViewById(R.id.text_reason_environment_4));
        list_reason_environment.add((TextView) rootView.findViewById(R.id.text_reason_environment_5));

        list_why_environment_1.add((EditText) rootView.findViewById(R.id.input_environment_why_1));
        list_why_environment_2.add((EditText) rootView.findViewById(R.id.input_environment_why_2));
        list_why_environment_3.add((EditText) rootView.findViewById(R.id.input_environment_why_3));
        list_why_environment_4.add((EditText) rootView.findViewById(R.id.input_environment_why_4));
        list_why_environment_5.add((EditText) rootView.findViewById(R.id.input_environment_why_5));

        list_c_ver_environment_1.add((EditText) rootView.findViewById(R.id.input_environment_c_ver_1));
        list_c_ver_environment_2.add((EditText) rootView.findViewById(R.id.input_environment_c_ver_2));
        list_c_ver_environment_3.add((EditText) rootView.findViewById(R.id.input_environment_c_ver_3));
        list_c_ver_environment_4.add((EditText) rootView.findViewById(R.id.input_environment_c_ver_4));
        list_c_ver_environment_5.add((EditText) rootView.findViewById(R.id.input_environment_c_ver_5));

        check_is_valid_environment.add((CheckBox) rootView.findViewById(R.id.check_environment_1));
        check_is_valid_environment.add((CheckBox) rootView.findViewById(R.id.check_environment_2));
        check_is_valid_environment.add((CheckBox) rootView.findViewById(R.id.check_environment_3));
        check_is_valid_environment.add((CheckBox) rootView.findViewById(R.id.check_environment_4));
        check_is_valid_environment.add((CheckBox) rootView.findViewById(R.id.check_environment_5));

        list_row_environment.add((LinearLayout) rootView.findViewById(R.id.environment_row_1));
        list_row_environment.add((LinearLayout) rootView.findViewById(R.id.environment_row_2));
        list_row_environment.add((LinearLayout) rootView.findViewById(R.id.environment_row_3));
        list_row_environment.add((LinearLayout) rootView.findViewById(R.id.environment_row_4));
        list_row_environment.add((LinearLayout) rootView.findViewById(R.id.environment_row_5));

        list_button_add_environment.add((Button) rootView.findViewById(R.id.btn_add_environment_1));
        list_button_add_environment.add((Button) rootView.findViewById(R.id.btn_add_environment_2));
        list_button_add_environment.add((Button) rootView.findViewById(R.id.btn_add_environment_3));
        list_button_add_environment.add((Button) rootView.findViewById(R.id.btn_add_environment_4));
        list_button_add_environment.add((Button) rootView.findViewById(R.id.btn_add_environment_5));

        list_button_upload_environment.add((Button) rootView.findViewById(R.id.btn_attach_environment_1));
        list_button_upload_environment.add((Button) rootView.findViewById(R.id.btn_attach_environment_2));
        list_button_upload_environment.add((Button) rootView.findViewById(R.id.btn_attach_environment_3));
        list_button_upload_environment.add((Button) rootView.findViewById(R.id.btn_attach_environment_4));
        list_button_upload_environment.add((Button) rootView.findViewById(R.id.btn_attach_environment_5));

        // Each category gets five zeroed counters, one per slot, that addRowWhyParent uses to
        // enforce the field cap.
        count_man = new int[]{0, 0, 0, 0, 0};
        count_material = new int[]{0, 0, 0, 0, 0};
        count_machine = new int[]{0, 0, 0, 0, 0};
        count_method = new int[]{0, 0, 0, 0, 0};
        count_environment = new int[]{0, 0, 0, 0, 0};
    }

    /**
     * The view is looked up again on every call; the title comes from the activity, so it reflects
     * any change made there since the last resume.
     */
    private void setToolbarTitle() {
        text_kaizen_title = (TextView) rootView.findViewById(R.id.text_title_kaizen);
        text_kaizen_title.setText(((KaizenActivity) getActivity()).getKaizenTitle());
    }

    /**
     * Reloads all fishbone inputs from the fragment arguments and resets the on-screen state
     * derived from them; it does not remove fields added by the user or reset the counters.
     */
    private void getFishboneData() {
        array_man = getArguments().getStringArray("array_man");
        array_material = getArguments().getStringArray("array_material");
        array_machine = getArguments().getStringArray("array_machine");
        array_method = getArguments().getStringArray("array_method");
        array_environment = getArguments().getStringArray("array_environment");

        // Cleared first because this runs on every resume and would otherwise append duplicate
        // categories and causes.
        list_category.clear();
        list_id_category.clear();
        list_cause.clear();

        String[] array_category = {"Man", "Material", "Machine", "Method", "Environment"};
        // status_category is indexed like array_category, so it may have at most five flags.
        // Example: flags {1, 0, 1, 0, 0} give list_category [Man, Machine] and list_id_category
        // [1, 3].
        for (int i = 0; i < getArguments().getIntArray("status_category").length; i++) {
            if (getArguments().getIntArray("status_category")[i] == 1) {
                list_category.add(array_category[i]);
                list_id_category.add(i + 1);
            }
            Log.d("category value | " + String.valueOf(i), array_category[i]);
        }

        // Clears reason texts for all five slots of every category so that a shorter cause array
        // on this resume leaves no stale text from the previous one.
        for (int i = 0; i < list_reason_man.size(); i++) {
            list_reason_man.get(i).setText("");
            list_reason_material.get(i).setText("");
            list_reason_machine.get(i).setText("");
            list_reason_method.get(i).setText("");
            list_reason_environment.get(i).setText("");
        }

        List<String> list_man = new ArrayList<>();
        List<String> list_material = new ArrayList<>();
        List<String> list_machine = new ArrayList<>();
        List<String> list_method = new ArrayList<>();
        List<String> list_environment = new ArrayList<>();

        // Copies the arrays into lists in a fixed order (Man, Material, Machine, Method,
        // Environment) that matches the category index used by getListInput and getDataKaizen.
        for (int i = 0; i < array_man.length; i++) {
            list_man.add(array_man[i]);
            list_material.add(array_material[i]);
            list_machine.add(array_machine[i]);
            list_method.add(array_method[i]);
            list_environment.add(array_environment[i]);
        }

        list_cause.add(list_man);
        list_cause.add(list_material);
        list_cause.add(list_machine);
        list_cause.add(list_method);
        list_cause.add(list_environment);

        // A category's section is shown only when its "input_*" argument is non-empty; an empty
        // string hides the whole section, and getListInput then drops its fields because they are
        // no longer shown.
        if (!getArguments().getString("input_man").equals("")) {
            ll_man.setVisibility(View.VISIBLE);
            // Hides every slot before showing the ones that have a cause, so a slot that was
            // visible on an earlier resume is hidden again when its cause is now empty.
            for (int i = 0; i < list_layout_man.size(); i++) {
                list_layout_man.get(i).setVisibility(View.GONE);
            }
            // A slot whose cause is "" or "-" stays hidden; any other text shows the slot. The
            // text is written to the reason label in both cases.
            for (int i = 0; i < array_man.length; i++) {
                if (array_man[i].equals("") || array_man[i].equals(null) || array_man[i].equals("-")) {
                    list_layout_man.get(i).setVisibility(View.GONE);
                    list_reason_man.get(i).setText(array_man[i]);
                } else {
                    list_layout_man.get(i).setVisibility(View.VISIBLE);
                    list_reason_man.get(i).setText(array_man[i]);
                }
            }
        } else {
            ll_man.setVisibility(View.GONE);
        }

        // Same show/hide rule as Man, applied to the Material section and slots.
        if (!getArguments().getString("input_material").equals("")) {
            ll_material.setVisibility(View.VISIBLE);
            for (int i = 0; i < list_layout_material.size(); i++) {
                list_layout_material.get(i).setVisibility(View.GONE);
            }
            for (int i = 0; i < array_material.length; i++) {
                if (array_material[i].equals("") || array_material[i].equals(null) || array_material[i].equals("-")) {
                    list_layout_material.get(i).setVisibility(View.GONE);
                    list_reason_material.get(i).setText(array_material[i]);
                } else {
                    list_layout_material.get(i).setVisibility(View.VISIBLE);
                    list_reason_material.get(i).setText(array_material[i]);
                }
            }
        } else {
            ll_material.setVisibility(View.GONE);
        }

        // Same show/hide rule as Man, applied to the Machine section and slots.
        if (!getArguments().getString("input_machine").equals("")) {
            ll_machine.setVisibility(View.VISIBLE);
            for (int i = 0; i < list_layout_machine.size(); i++) {
                list_layout_machine.get(i).setVisibility(View.GONE);
            }
            for (int i = 0; i < array_machine.length; i++) {
                if (array_machine[i].equals("") || array_machine[i].equals(null) || array_machine[i].equals("-")) {
                    list_layout_machine.get(i).setVisibility(View.GONE);
                    list_reason_machine.get(i).setText(array_machine[i]);
                } else {
                    list_layout_machine.get(i).setVisibility(View.VISIBLE);
                    list_reason_machine.get(i).setText(array_machine[i]);
                }
            }
        } else {
            ll_machine.setVisibility(View.GONE);
        }

        // Same show/hide rule as Man, applied to the Method section and slots.
        if (!getArguments().getString("input_method").equals("")) {
            ll_method.setVisibility(View.VISIBLE);
            for (int i = 0; i < list_layout_method.size(); i++) {
                list_layout_method.get(i).setVisibility(View.GONE);
            }
            for (int i = 0; i < array_method.length; i++) {
                if (array_method[i].equals("") || array_method[i].equals(null) || array_method[i].equals("-")) {
                    list_layout_method.get(i).setVisibility(View.GONE);
                    list_reason_method.get(i).setText(array_method[i]);
                } else {
                    list_layout_method.get(i).setVisibility(View.VISIBLE);
                    list_reason_method.get(i).setText(array_method[i]);
                }
            }
        } else {
            ll_method.setVisibility(View.GONE);
        }

        // Same show/hide rule as Man, applied to the Environment section and slots.
        if (!getArguments().getString("input_environment").equals("")) {
            ll_environment.setVisibility(View.VISIBLE);
            for (int i = 0; i < list_layout_environment.size(); i++) {
                list_layout_environment.get(i).setVisibility(View.GONE);
            }
            for (int i = 0; i < array_environment.length; i++) {
                if (array_environment[i].equals("") || array_environment[i].equals(null) || array_environment[i].equals("-")) {
                    list_layout_environment.get(i).setVisibility(View.GONE);
                    list_reason_environment.get(i).setText(array_environment[i]);
                } else {
                    list_layout_environment.get(i).setVisibility(View.VISIBLE);
                    list_reason_environment.get(i).setText(array_environment[i]);
                }
            }
        } else {
            ll_environment.setVisibility(View.GONE);
        }
    }

    /**
     * Appends one why/c-ver/upload group under slot row (1 to 5) of category (1 Man to 5
     * Environment), styled after the static Man slot 1 fields, and registers the new fields in
     * that slot's lists so getListInput picks them up. Category values outside 1 to 5 add nothing.
     */
    private void addRowWhyParent(int category, int row) {
        layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // The same params object, with its 10-pixel margins, is set on all three new views and on
        // the row container.
        layoutParams.setMargins(10, 10, 10, 10);

        // Copies hint, width, background and gravity from the first static Man why field so added
        // fields look like the layout's own fields, whatever category they are added to.
        EditText input_why = new EditText(getContext());
        input_why.setHint(list_why_man_1.get(0).getHint());
        input_why.setWidth(list_why_man_1.get(0).getWidth());
        input_why.setBackgroundDrawable(list_why_man_1.get(0).getBackground());
        input_why.setPadding(10, 20, 20, 10);
        input_why.setGravity(list_why_man_1.get(0).getGravity());
        input_why.setLayoutParams(layoutParams);

        EditText input_c_ver = new EditText(getContext());
        input_c_ver.setHint(list_c_ver_man_1.get(0).getHint());
        input_c_ver.setWidth(list_c_ver_man_1.get(0).getWidth());
        input_c_ver.setBackgroundDrawable(list_c_ver_man_1.get(0).getBackground());
        input_c_ver.setPadding(10, 20, 20, 10);
        input_c_ver.setGravity(list_c_ver_man_1.get(0).getGravity());
        input_c_ver.setLayoutParams(layoutParams);

        TextView text_valid = new TextView(getContext());
        text_valid.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        text_valid.setText("Valid");

        // Styled after the static Man upload button, with text colours taken from the first Man
        // add button.
        Button upload = new Button(getContext());
        upload.setText("+ Attach Image");
        upload.setLayoutParams(layoutParams);
        upload.setBackgroundDrawable(list_button_upload_man_1.get(0).getBackground());
        upload.setTextColor(list_button_add_man.get(0).getTextColors());
        // This listener only opens the chooser; unlike the static upload buttons wired in
        // setOnClick, it records no file name.
        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((KaizenActivity) getActivity()).chooseFile(999);
            }
        });

        // The why field, c-ver field and upload button go into one vertical container so that they
        // are shown or hidden together with their slot.
        LinearLayout ll_row = new LinearLayout(getContext());
        ll_row.setOrientation(LinearLayout.VERTICAL);
        ll_row.setLayoutParams(layoutParams);
        ll_row.addView(input_why);
        ll_row.addView(input_c_ver);
        ll_row.addView(upload);

        // man
        if (category == 1) {
            // The views above are built before this check, so when the slot already has 4
            // additions they are simply discarded and only the toast appears. Example: a fifth
            // click on an add button finds count_man[row - 1] == 4.
            if (count_man[row - 1] == 4) {
                Toast.makeText(getContext(), "Maximum why and c-ver is 5", Toast.LENGTH_SHORT).show();
            } else {
                // Attaching to the slot's row makes the new fields visible and subject to the
                // slot's visibility, which getListInput relies on through isShown.
                list_row_man.get(row - 1).addView(ll_row);
                if (row == 1) {
                    list_why_man_1.add(input_why);
                    list_c_ver_man_1.add(input_c_ver);
                    list_button_upload_man_1.add(upload);
                }

                if (row == 2) {
                    list_why_man_2.add(input_why);
                    list_c_ver_man_2.add(input_c_ver);
                    list_button_upload_man_2.add(upload);
                }

                if (row == 3) {
                    list_why_man_3.add(input_why);
                    list_c_ver_man_3.add(input_c_ver);
                    list_button_upload_man_3.add(upload);
                }

                if (row == 4) {
                    list_why_man_4.add(input_why);
                    list_c_ver_man_4.add(input_c_ver);
                    list_button_upload_man_4.add(upload);
                }

                if (row == 5) {
                    list_why_man_5.add(input_why);
                    list_c_ver_man_5.add(input_c_ver);
                    list_button_upload_man_5.add(upload);
                }

                // Counted only when the group was actually added, so the cap tracks real additions
                // per slot.
                count_man[row - 1] += 1;
            }
        } else if (category == 2) {
            // Same flow as Man, except that all new upload buttons join the single
            // list_button_upload_material list.
            if (count_material[row - 1] == 4) {
                Toast.makeText(getContext(), "Maximum why and c-ver is 5", Toast.LENGTH_SHORT).show();
            } else {
                list_row_material.get(row - 1).addView(ll_row);
                if (row == 1) {
                    list_why_material_1.add(input_why);
                    list_c_ver_material_1.add(input_c_ver);
                }

                if (row == 2) {
                    list_why_material_2.add(input_why);
                    list_c_ver_material_2.add(input_c_ver);
                }

                if (row == 3) {
                    list_why_material_3.add(input_why);
                    list_c_ver_material_3.add(input_c_ver);
                }

                if (row == 4) {
                    list_why_material_4.add(input_why);
                    list_c_ver_material_4.add(input_c_ver);
                }

                if (row == 5) {
                    list_why_material_5.add(input_why);
                    list_c_ver_material_5.add(input_c_ver);
                }

                // Added after the slot-specific lists; the button's position in this list does not
                // encode its slot.
                list_button_upload_material.add(upload);
                count_material[row - 1] += 1;
            }
        } else if (category == 3) {
            // Same flow as Material, applied to Machine slots.
            if (count_machine[row - 1] == 4) {
                Toast.makeText(getContext(), "Maximum why and c-ver is 5", Toast.LENGTH_SHORT).show();
            } else {
                list_row_machine.get(row - 1).addView(ll_row);
                if (row == 1) {
                    list_why_machine_1.add(input_why);
                    list_c_ver_machine_1.add(input_c_ver);
                }

                if (row == 2) {
                    list_why_machine_2.add(input_why);
                    list_c_ver_machine_2.add(input_c_ver);
                }

                if (row == 3) {
                    list_why_machine_3.add(input_why);
                    list_c_ver_machine_3.add(input_c_ver);
                }

                if (row == 4) {
                    list_why_machine_4.add(input_why);
                    list_c_ver_machine_4.add(input_c_ver);
                }

                if (row == 5) {
                    list_why_machine_5.add(input_why);
                    list_c_ver_machine_5.add(input_c_ver);
                }

                list_button_upload_machine.add(upload);
                count_machine[row - 1] += 1;
            }
        } else if (category == 4) {
            // Same flow as Material, applied to Method slots.
            if (count_method[row - 1] == 4) {
                Toast.makeText(getContext(), "Maximum why and c-ver is 5", Toast.LENGTH_SHORT).show();
            } else {
                list_row_method.get(row - 1).addView(ll_row);
                if (row == 1) {
                    list_why_method_1.add(input_why);
                    list_c_ver_method_1.add(input_c_ver);
                }

                if (row == 2) {
                    list_why_method_2.add(input_why);
                    list_c_ver_method_2.add(input_c_ver);
                }

                if (row == 3) {
                    list_why_method_3.add(input_why);
                    list_c_ver_method_3.add(input_c_ver);
                }

                if (row == 4) {
                    list_why_method_4.add(input_why);
                    list_c_ver_method_4.add(input_c_ver);
                }

                if (row == 5) {
                    list_why_method_5.add(input_why);
                    list_c_ver_method_5.add(input_c_ver);
                }

                list_button_upload_method.add(upload);
                count_method[row - 1] += 1;
            }
        } else if (category == 5) {
            // Same flow as Material, applied to Environment slots.
            if (count_environment[row - 1] == 4) {
                Toast.makeText(getContext(), "Maximum why and c-ver is 5", Toast.LENGTH_SHORT).show();
            } else {
                list_row_environment.get(row - 1).addView(ll_row);
                if (row == 1) {
                    list_why_environment_1.add(input_why);
                    list_c_ver_environment_1.add(input_c_ver);
                }

                if (row == 2) {
                    list_why_environment_2.add(input_why);
                    list_c_ver_environment_2.add(input_c_ver);
                }

                if (row == 3) {
                    list_why_environment_3.add(input_why);
                    list_c_ver_environment_3.add(input_c_ver);
                }

                if (row == 4) {
                    list_why_environment_4.add(input_why);
                    list_c_ver_environment_4.add(input_c_ver);
                }

                if (row == 5) {
                    list_why_environment_5.add(input_why);
                    list_c_ver_environment_5.add(input_c_ver);
                }

                list_button_upload_environment.add(upload);
                count_environment[row - 1] += 1;
            }
        }
    }

    /**
     * Wires all listeners once, from setup; the loops see only the buttons that exist at that
     * moment, so buttons added later by addRowWhyParent keep the listener given to them there.
     */
    private void setOnClick() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((KaizenActivity) getActivity()).back();
            }
        });

        // finalI copies the loop index so each listener keeps its own slot number; button i maps
        // to row i + 1.
        for (int i = 0; i < list_button_add_man.size(); i++) {
            final int finalI = i;
            list_button_add_man.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addRowWhyParent(1, finalI + 1);
                }
            });
        }

        for (int i = 0; i < list_button_add_material.size(); i++) {
            final int finalI = i;
            list_button_add_material.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addRowWhyParent(2, finalI + 1);
                }
            });
        }

        for (int i = 0; i < list_button_add_machine.size(); i++) {
            final int finalI = i;
            list_button_add_machine.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addRowWhyParent(3, finalI + 1);
                }
            });
        }

        for (int i = 0; i < list_button_add_method.size(); i++) {
            final int finalI = i;
            list_button_add_method.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addRowWhyParent(4, finalI + 1);
                }
            });
        }

        for (int i = 0; i < list_button_add_environment.size(); i++) {
            final int finalI = i;
            list_button_add_environment.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addRowWhyParent(5, finalI + 1);
                }
            });
        }

        // At setup each Man per-slot list holds just its static upload button, so each loop wires
        // one button.
        for (int i = 0; i < list_button_upload_man_1.size(); i++) {
            list_button_upload_man_1.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((KaizenActivity) getActivity()).chooseFile(999);
                    // getFilename is read right after chooseFile returns, so it records whatever
                    // name the activity holds at that moment and appends it to the slot's list.
                    list_file_man_1.add(((KaizenActivity) getActivity()).getFilename());
                }
            });
        }

        for (int i = 0; i < list_button_upload_man_2.size(); i++) {
            list_button_upload_man_2.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((KaizenActivity) getActivity()).chooseFile(999);
                    list_file_man_2.add(((KaizenActivity) getActivity()).getFilename());
                }
            });
        }


        for (int i = 0; i < list_button_upload_man_3.size(); i++) {
            list_button_upload_man_3.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((KaizenActivity) getActivity()).chooseFile(999);
                    list_file_man_3.add(((KaizenActivity) getActivity()).getFilename());
                }
            });
        }

        for (int i = 0; i < list_button_upload_man_4.size(); i++) {
            list_button_upload_man_4.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((KaizenActivity) getActivity()).chooseFile(999);
                    list_file_man_4.add(((KaizenActivity) getActivity()).getFilename());
                }
            });
        }

        for (int i = 0; i < list_button_upload_man_5.size(); i++) {
            list_button_upload_man_5.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((KaizenActivity) getActivity()).chooseFile(999);
                    list_file_man_5.add(((KaizenActivity) getActivity()).getFilename());
                }
            });
        }

        // Wires the five static Material upload buttons; all of them append to the one
        // list_file_material list.
        for (int i = 0; i < list_button_upload_material.size(); i++) {
            list_button_upload_material.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((KaizenActivity) getActivity()).chooseFile(999);
                    list_file_material.add(((KaizenActivity) getActivity()).getFilename());
                }
            });
        }

        // Wires the five static Machine upload buttons, all appending to list_file_machine.
        for (int i = 0; i < list_button_upload_machine.size(); i++) {
            list_button_upload_machine.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((KaizenActivity) getActivity()).chooseFile(999);
                    list_file_machine.add(((KaizenActivity) getActivity()).getFilename());
                }
            });
        }

        // Wires the five static Method upload buttons, all appending to list_file_method.
        for (int i = 0; i < list_button_upload_method.size(); i++) {
            list_button_upload_method.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((KaizenActivity) getActivity()).chooseFile(999);
                    list_file_method.add(((KaizenActivity) getActivity()).getFilename());
                }
            });
        }

        // Wires the five static Environment upload buttons, all appending to
        // list_file_environment.
        for (int i = 0; i < list_button_upload_environment.size(); i++) {
            list_button_upload_environment.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((KaizenActivity) getActivity()).chooseFile(999);
                    list_file_environment.add(((KaizenActivity) getActivity()).getFilename());
                }
            });
        }

        // getListInput must run first because checkError reads the input_why_parent and
        // input_c_ver_parent lists it fills.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getListInput();
                checkError();
            }
        });
    }

    /**
     * Rebuilds every derived list from the current view state: shown EditTexts for validation,
     * non-empty shown texts for export, and per-slot checkbox values. It can run several times per
     * submit since it clears everything first.
     */
    private void getListInput() {
        // Clearing is required because the lists are fields and the method runs twice per submit
        // (here and from getDataKaizen); without it every entry would appear twice.
        list_why.clear();
        list_why_parent.clear();

        list_why_man.clear();
        list_why_material.clear();
        list_why_machine.clear();
        list_why_method.clear();
        list_why_environment.clear();

        list_c_ver.clear();
        list_c_ver_parent.clear();
        list_c_ver_man.clear();
        list_c_ver_material.clear();
        list_c_ver_machine.clear();
        list_c_ver_method.clear();
        list_c_ver_environment.clear();

        list_is_valid.clear();

        list_is_valid_man.clear();
        list_is_valid_material.clear();
        list_is_valid_machine.clear();
        list_is_valid_method.clear();
        list_is_valid_environment.clear();

        input_why_parent.clear();
        input_why_man.clear();
        input_why_material.clear();
        input_why_machine.clear();
        input_why_method.clear();
        input_why_environment.clear();

        input_c_ver_parent.clear();
        input_c_ver_man.clear();
        input_c_ver_material.clear();
        input_c_ver_machine.clear();
        input_c_ver_method.clear();
        input_c_ver_environment.clear();

        check_is_valid.clear();

        // Groups the five per-slot field lists of each category so one loop shape can process
        // every slot; these are the live field lists, not copies, so fields added later appear
        // here too.
        List<List<EditText>> list_why_man_parent = new ArrayList<List<EditText>>();
        list_why_man_parent.clear();
        list_why_man_parent.add(list_why_man_1);
        list_why_man_parent.add(list_why_man_2);
        list_why_man_parent.add(list_why_man_3);
        list_why_man_parent.add(list_why_man_4);
        list_why_man_parent.add(list_why_man_5);

        List<List<EditText>> list_why_material_parent = new ArrayList<List<EditText>>();
        list_why_material_parent.clear();
        list_why_material_parent.add(list_why_material_1);
        list_why_material_parent.add(list_why_material_2);
        list_why_material_parent.add(list_why_material_3);
        list_why_material_parent.add(list_why_material_4);
        list_why_material_parent.add(list_why_material_5);

        List<List<EditText>> list_why_machine_parent = new ArrayList<List<EditText>>();
        list_why_machine_parent.clear();
        list_why_machine_parent.add(list_why_machine_1);
        list_why_machine_parent.add(list_why_machine_2);
        list_why_machine_parent.add(list_why_machine_3);
        list_why_machine_parent.add(list_why_machine_4);
        list_why_machine_parent.add(list_why_machine_5);

        List<List<EditText>> list_why_method_parent = new ArrayList<List<EditText>>();
        list_why_method_parent.clear();
        list_why_method_parent.add(list_why_method_1);
        list_why_method_parent.add(list_why_method_2);
        list_why_method_parent.add(list_why_method_3);
        list_why_method_parent.add(list_why_method_4);
        list_why_method_parent.add(list_why_method_5);

        List<List<EditText>> list_why_environment_parent = new ArrayList<List<EditText>>();
        list_why_environment_parent.clear();
        list_why_environment_parent.add(list_why_environment_1);
        list_why_environment_parent.add(list_why_environment_2);
        list_why_environment_parent.add(list_why_environment_3);
        list_why_environment_parent.add(list_why_environment_4);
        list_why_environment_parent.add(list_why_environment_5);

        List<List<EditText>> list_c_ver_man_parent = new ArrayList<List<EditText>>();
        list_c_ver_man_parent.clear();
        list_c_ver_man_parent.add(list_c_ver_man_1);
        list_c_ver_man_parent.add(list_c_ver_man_2);
        list_c_ver_man_parent.add(list_c_ver_man_3);
        list_c_ver_man_parent.add(list_c_ver_man_4);
        list_c_ver_man_parent.add(list_c_ver_man_5);

        List<List<EditText>> list_c_ver_material_parent = new ArrayList<List<EditText>>();
        list_c_ver_material_parent.clear();
        list_c_ver_material_parent.add(list_c_ver_material_1);
        list_c_ver_material_parent.add(list_c_ver_material_2);
        list_c_ver_material_parent.add(list_c_ver_material_3);
        list_c_ver_material_parent.add(list_c_ver_material_4);
        list_c_ver_material_parent.add(list_c_ver_material_5);

        List<List<EditText>> list_c_ver_machine_parent = new ArrayList<List<EditText>>();
        list_c_ver_machine_parent.clear();
        list_c_ver_machine_parent.add(list_c_ver_machine_1);
        list_c_ver_machine_parent.add(list_c_ver_machine_2);
        list_c_ver_machine_parent.add(list_c_ver_machine_3);
        list_c_ver_machine_parent.add(list_c_ver_machine_4);
        list_c_ver_machine_parent.add(list_c_ver_machine_5);

        List<List<EditText>> list_c_ver_method_parent = new ArrayList<List<EditText>>();
        list_c_ver_method_parent.clear();
        list_c_ver_method_parent.add(list_c_ver_method_1);
        list_c_ver_method_parent.add(list_c_ver_method_2);
        list_c_ver_method_parent.add(list_c_ver_method_3);
        list_c_ver_method_parent.add(list_c_ver_method_4);
        list_c_ver_method_parent.add(list_c_ver_method_5);

        List<List<EditText>> list_c_ver_environment_parent = new ArrayList<List<EditText>>();
        list_c_ver_environment_parent.clear();
        list_c_ver_environment_parent.add(list_c_ver_environment_1);
        list_c_ver_environment_parent.add(list_c_ver_environment_2);
        list_c_ver_environment_parent.add(list_c_ver_environment_3);
        list_c_ver_environment_parent.add(list_c_ver_environment_4);
        list_c_ver_environment_parent.add(list_c_ver_environment_5);

        // Checkbox lists per category in Man-to-Environment order, matching the category index
        // used by the other lists.
        List<List<CheckBox>> list_check_is_valid_parent = new ArrayList<List<CheckBox>>();
        list_check_is_valid_parent.clear();
        list_check_is_valid_parent.add(check_is_valid_man);
        list_check_is_valid_parent.add(check_is_valid_material);
        list_check_is_valid_parent.add(check_is_valid_machine);
        list_check_is_valid_parent.add(check_is_valid_method);
        list_check_is_valid_parent.add(check_is_valid_environment);

        // Keeps only fields that are shown, meaning the field and every ancestor are visible, so
        // hidden sections and slots without a cause drop out. Each slot still gets a list,
        // possibly empty, keeping the slot index.
        for (int i = 0; i < list_why_man_parent.size(); i++) {
            List<EditText> list = new ArrayList<>();
            list.clear();
            for (int j = 0; j < list_why_man_parent.get(i).size(); j++) {
                if (list_why_man_parent.get(i).get(j).isShown()) {
                    list.add(list_why_man_parent.get(i).get(j));
                }
            }
            input_why_man.add(list);
        }
        // Adds the category's lists in a fixed order so that index 0 of input_why_parent is Man
        // and index 4 is Environment.
        input_why_parent.add(input_why_man);

        for (int i = 0; i < list_why_material_parent.size(); i++) {
            List<EditText> list = new ArrayList<>();
            list.clear();
            for (int j = 0; j < list_why_material_parent.get(i).size(); j++) {
                if (list_why_material_parent.get(i).get(j).isShown()) {
                    list.add(list_why_material_parent.get(i).get(j));
                }
            }
            input_why_material.add(list);
        }
        input_why_parent.add(input_why_material);

        for (int i = 0; i < list_why_machine_parent.size(); i++) {
            List<EditText> list = new ArrayList<>();
            list.clear();
            for (int j = 0; j < list_why_machine_parent.get(i).size(); j++) {
                if (list_why_machine_parent.get(i).get(j).isShown()) {
                    list.add(list_why_machine_parent.get(i).get(j));
                }
            }
            input_why_machine.add(list);
        }
        input_why_parent.add(input_why_machine);

        for (int i = 0; i < list_why_method_parent.size(); i++) {
            List<EditText> list = new ArrayList<>();
            list.clear();
            for (int j = 0; j < list_why_method_parent.get(i).size(); j++) {
                if (list_why_method_parent.get(i).get(j).isShown()) {
                    list.add(list_why_method_parent.get(i).get(j));
                }
            }
            input_why_method.add(list);
        }
        input_why_parent.add(input_why_method);

        for (int i = 0; i < list_why_environment_parent.size(); i++) {
            List<EditText> list = new ArrayList<>();
            list.clear();
            for (int j = 0; j < list_why_environment_parent.get(i).size(); j++) {
                if (list_why_environment_parent.get(i).get(j).isShown()) {
                    list.add(list_why_environment_parent.get(i).get(j));
                }
            }
            input_why_environment.add(list);
        }
        input_why_parent.add(input_why_environment);

        // The c-ver lists are filtered the same way, so the k-th shown c-ver of a slot pairs with
        // the k-th shown why of that slot.
        for (int i = 0; i < list_c_ver_man_parent.size(); i++) {
            List<EditText> list = new ArrayList<>();
            list.clear();
            for (int j = 0; j < list_c_ver_man_parent.get(i).size(); j++) {
                if (list_c_ver_man_parent.get(i).get(j).isShown()) {
                    list.add(list_c_ver_man_parent.get(i).get(j));
                }
            }
            input_c_ver_man.add(list);
        }
        input_c_ver_parent.add(input_c_ver_man);

        for (int i = 0; i < list_c_ver_material_parent.size(); i++) {
            List<EditText> list = new ArrayList<>();
            list.clear();
            for (int j = 0; j < list_c_ver_material_parent.get(i).size(); j++) {
                if (list_c_ver_material_parent.get(i).get(j).isShown()) {
                    list.add(list_c_ver_material_parent.get(i).get(j));
                }
            }
            input_c_ver_material.add(list);
        }
        input_c_ver_parent.add(input_c_ver_material);

        for (int i = 0; i < list_c_ver_machine_parent.size(); i++) {
            List<EditText> list = new ArrayList<>();
            list.clear();
            for (int j = 0; j < list_c_ver_machine_parent.get(i).size(); j++) {
                if (list_c_ver_machine_parent.get(i).get(j).isShown()) {
                    list.add(list_c_ver_machine_parent.get(i).get(j));
                }
            }
            input_c_ver_machine.add(list);
        }
        input_c_ver_parent.add(input_c_ver_machine);

        for (int i = 0; i < list_c_ver_method_parent.size(); i++) {
            List<EditText> list = new ArrayList<>();
            list.clear();
            for (int j = 0; j < list_c_ver_method_parent.get(i).size(); j++) {
                if (list_c_ver_method_parent.get(i).get(j).isShown()) {
                    list.add(list_c_ver_method_parent.get(i).get(j));
                }
            }
            input_c_ver_method.add(list);
        }
        input_c_ver_parent.add(input_c_ver_method);

        for (int i = 0; i < list_c_ver_environment_parent.size(); i++) {
            List<EditText> list = new ArrayList<>();
            list.clear();
            for (int j = 0; j < list_c_ver_environment_parent.get(i).size(); j++) {
                if (list_c_ver_environment_parent.get(i).get(j).isShown()) {
                    list.add(list_c_ver_environment_parent.get(i).get(j));
                }
            }
            input_c_ver_environment.add(list);
        }
        input_c_ver_parent.add(input_c_ver_environment);

        // Filtered lists of shown checkboxes; unlike list_is_valid below, hidden boxes are
        // dropped, so positions here do not match slot numbers.
        for (int i = 0; i < list_check_is_valid_parent.size(); i++) {
            List<CheckBox> list = new ArrayList<>();
            list.clear();
            for (int j = 0; j < list_check_is_valid_parent.get(i).size(); j++) {
                if (list_check_is_valid_parent.get(i).get(j).isShown()) {
                    list.add(list_check_is_valid_parent.get(i).get(j));
                }
            }
            check_is_valid.add(list);
        }


        // Texts are kept only when the field is shown and non-empty, so list_why_man holds for
        // each slot just the answers the user actually typed.
        for (int i = 0; i < list_why_man_parent.size(); i++) {
            List<String> list = new ArrayList<>();
            list.clear();
            for (int j = 0; j < list_why_man_parent.get(i).size(); j++) {
                if (!list_why_man_parent.get(i).get(j).getText().toString().equals("") && list_why_man_parent.get(i).get(j).isShown()) {
                    list.add(list_why_man_parent.get(i).get(j).getText().toString());
                }
            }
            list_why_man.add(list);
        }
        list_why_parent.add(list_why_man);

        for (int i = 0; i < list_why_material_parent.size(); i++) {
            List<String> list = new ArrayList<>();
            list.clear();
            for (int j = 0; j < list_why_material_parent.get(i).size(); j++) {
                if (!list_why_material_parent.get(i).get(j).getText().toString().equals("") && list_why_material_parent.get(i).get(j).isShown()) {
                    list.add(list_why_material_parent.get(i).get(j).getText().toString());
                }
            }
            list_why_material.add(list);
        }
        list_why_parent.add(list_why_material);

        for (int i = 0; i < list_why_machine_parent.size(); i++) {
            List<String> list = new ArrayList<>();
            list.clear();
            for (int j = 0; j < list_why_machine_parent.get(i).size(); j++) {
                if (!list_why_machine_parent.get(i).get(j).getText().toString().equals("") && list_why_machine_parent.get(i).get(j).isShown()) {
                    list.add(list_why_machine_parent.get(i).get(j).getText().toString());
                }
            }
            list_why_machine.add(list);
        }
        list_why_parent.add(list_why_machine);

        for (int i = 0; i < list_why_method_parent.size(); i++) {
            List<String> list = new ArrayList<>();
            list.clear();
            for (int j = 0; j < list_why_method_parent.get(i).size(); j++) {
                if (!list_why_method_parent.get(i).get(j).getText().toString().equals("") && list_why_method_parent.get(i).get(j).isShown()) {
                    list.add(list_why_method_parent.get(i).get(j).getText().toString());
                }
            }
            list_why_method.add(list);
        }
        list_why_parent.add(list_why_method);

        for (int i = 0; i < list_why_environment_parent.size(); i++) {
            List<String> list = new ArrayList<>();
            list.clear();
            for (int j = 0; j < list_why_environment_parent.get(i).size(); j++) {
                if (!list_why_environment_parent.get(i).get(j).getText().toString().equals("") && list_why_environment_parent.get(i).get(j).isShown()) {
                    list.add(list_why_environment_parent.get(i).get(j).getText().toString());
                }
            }
            list_why_environment.add(list);
        }
        list_why_parent.add(list_why_environment);

        // Same rule for c-ver texts; since checkError rejects any shown empty field before export,
        // these lists end up as long as the why lists of the same slot.
        for (int i = 0; i < list_c_ver_man_parent.size(); i++) {
            List<String> list = new ArrayList<>();
            list.clear();
            for (int j = 0; j < list_c_ver_man_parent.get(i).size(); j++) {
                if (!list_c_ver_man_parent.get(i).get(j).getText().toString().equals("") && list_c_ver_man_parent.get(i).get(j).isShown()) {
                    list.add(list_c_ver_man_parent.get(i).get(j).getText().toString());
                }
            }
            list_c_ver_man.add(list);
        }
        list_c_ver_parent.add(list_c_ver_man);

        for (int i = 0; i < list_c_ver_material_parent.size(); i++) {
            List<String> list = new ArrayList<>();
            list.clear();
            for (int j = 0; j < list_c_ver_material_parent.get(i).size(); j++) {
                if (!list_c_ver_material_parent.get(i).get(j).getText().toString().equals("") && list_c_ver_material_parent.get(i).get(j).isShown()) {
                    list.add(list_c_ver_material_parent.get(i).get(j).getText().toString());
                }
            }
            list_c_ver_material.add(list);
        }
        list_c_ver_parent.add(list_c_ver_material);

        for (int i = 0; i < list_c_ver_machine_parent.size(); i++) {
            List<String> list = new ArrayList<>();
            list.clear();
            for (int j = 0; j < list_c_ver_machine_parent.get(i).size(); j++) {
                if (!list_c_ver_machine_parent.get(i).get(j).getText().toString().equals("") && list_c_ver_machine_parent.get(i).get(j).isShown()) {
                    list.add(list_c_ver_machine_parent.get(i).get(j).getText().toString());
                }
            }
            list_c_ver_machine.add(list);
        }
        list_c_ver_parent.add(list_c_ver_machine);

        for (int i = 0; i < list_c_ver_method_parent.size(); i++) {
            List<String> list = new ArrayList<>();
            list.clear();
            for (int j = 0; j < list_c_ver_method_parent.get(i).size(); j++) {
                if (!list_c_ver_method_parent.get(i).get(j).getText().toString().equals("") && list_c_ver_method_parent.get(i).get(j).isShown()) {
                    list.add(list_c_ver_method_parent.get(i).get(j).getText().toString());
                }
            }
            list_c_ver_method.add(list);
        }
        list_c_ver_parent.add(list_c_ver_method);

        for (int i = 0; i < list_c_ver_environment_parent.size(); i++) {
            List<String> list = new ArrayList<>();
            list.clear();
            for (int j = 0; j < list_c_ver_environment_parent.get(i).size(); j++) {
                if (!list_c_ver_environment_parent.get(i).get(j).getText().toString().equals("") && list_c_ver_environment_parent.get(i).get(j).isShown()) {
                    list.add(list_c_ver_environment_parent.get(i).get(j).getText().toString());
                }
            }
            list_c_ver_environment.add(list);
        }
        list_c_ver_parent.add(list_c_ver_environment);

        for (int i = 0; i < list_why.size(); i++) {
            for (int j = 0; j < list_why.get(i).size(); j++) {
                Log.d("list why " + String.valueOf(i) + "|" + String.valueOf(j), list_why.get(i).get(j));
            }
        }

        // Produces one value per checkbox, including hidden ones, so
        // list_is_valid.get(category).get(slot) stays aligned with the cause slot used in
        // getDataKaizen.
        for (int i = 0; i < list_check_is_valid_parent.size(); i++) {
            List<String> list = new ArrayList<>();
            list.clear();
            for (int j = 0; j < list_check_is_valid_parent.get(i).size(); j++) {
                String value = "";
                if (list_check_is_valid_parent.get(i).get(j).isChecked() && list_check_is_valid_parent.get(i).get(j).isShown()) {
                    value = "1";
                } else if (!list_check_is_valid_parent.get(i).get(j).isChecked() && list_check_is_valid_parent.get(i).get(j).isShown()) {
                    value = "0";
                }
                // A hidden checkbox matches neither branch and contributes "", keeping the
                // position filled.
                list.add(value);
            }
            list_is_valid.add(list);
        }
    }

    /**
     * Walks category, then slot, then field, and stops at the first empty why or c-ver: it sets an
     * error on that field, focuses it and returns without posting. Only when every shown pair is
     * filled does it post the JSON and finish the activity.
     */
    private void checkError() {
        for (int i = 0; i < input_why_parent.size(); i++) {
            for (int j = 0; j < input_why_parent.get(i).size(); j++) {
                for (int k = 0; k < input_why_parent.get(i).get(j).size(); k++) {
                    // The why field is checked before its paired c-ver, so a pair with both empty
                    // reports the why field first.
                    if (input_why_parent.get(i).get(j).get(k).getText().toString().equals("")) {
                        input_why_parent.get(i).get(j).get(k).setError("This field cannot be empty");
                        input_why_parent.get(i).get(j).get(k).requestFocus();
                        return;
                    } else if (input_c_ver_parent.get(i).get(j).get(k).getText().toString().equals("")) {
                        input_c_ver_parent.get(i).get(j).get(k).setError("This field cannot be empty");
                        input_c_ver_parent.get(i).get(j).get(k).requestFocus();
                        return;
                    }
                }
            }
        }

        // Builds the kaizen base URL followed by the activity's kaizen id and "/steps".
        String url = new URL().getUrlKaizen() + String.valueOf(((KaizenActivity) getActivity()).getId_kaizen()) + "/steps";
        ((KaizenActivity) getActivity()).postData(url, getDataKaizen());
        ((KaizenActivity) getActivity()).finish();
    }

    /**
     * Builds the request body from the lists prepared by getListInput; the result has the shape
     * {"step": {"id", "substeps": [{"id", "attributes": [root]}]}} where root holds one child per
     * selected category.
     */
    private JSONObject getDataKaizen() {
        // Re-reads the views so the JSON matches what is on screen now, independent of the earlier
        // getListInput call from the submit button.
        getListInput();

        JSONObject jsonObject_step = new JSONObject();
        JSONObject jsonObject_master = new JSONObject();
        JSONObject jsonObject_substeps = new JSONObject();
        JSONObject jsonObject_root_attributes = new JSONObject();
        JSONArray jsonArray_attributeParent = new JSONArray();
        JSONArray jsonArray_attribute = new JSONArray();
        JSONArray jsonArray_cause = new JSONArray();
        JSONObject jsonObject_attribute = new JSONObject();

        for (int i = 0; i < list_cause.size(); i++) {
            for (int j = 0; j < list_cause.get(i).size(); j++) {
                Log.d("cause value " + String.valueOf(i) + "|" + String.valueOf(j), list_cause.get(i).get(j));
            }
        }

        for (int i = 0; i < check_is_valid.size(); i++) {
            for (int j = 0; j < check_is_valid.get(i).size(); j++) {
                Log.d("is_valid " + String.valueOf(i) + "|" + String.valueOf(j), String.valueOf(check_is_valid.get(i).get(j).isChecked()));
            }
        }

        for (int i = 0; i < array_man.length; i++) {
            JSONObject jsonObject_man = new JSONObject();
            try {
                jsonObject_man.put("id", 1);
                jsonObject_man.put("name", array_man[i]);
                jsonArray_attributeParent.put(jsonObject_man);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // One entry per selected category, in Man..Environment order. Category i has id i + 1;
        // its index in list_id_category gives its label in list_category.
        for (int i = 0; i < list_why_parent.size(); i++) {
            int index_category = list_id_category.indexOf(i + 1);
            // A category whose status flag was not 1 is absent from list_id_category and is left
            // out of the JSON, even when it has causes. Example: with list_id_category [1, 3], i =
            // 1 gives -1 and is skipped, while i = 2 gives index 1, label "Machine".
            if (index_category < 0) {
                continue;
            }
            JSONObject jsonObject_attribute_parent = new JSONObject();
            try {
                jsonObject_attribute_parent.put("id", list_id_category.get(index_category));
                jsonObject_attribute_parent.put("label", list_category.get(index_category));
                jsonObject_attribute_parent.put("type", "");
                jsonObject_attribute_parent.put("value", "");
                JSONArray jsonArray_attribute_parent = new JSONArray();
                // Bounded by both the five slots and the length of the cause list, so a cause
                // array shorter than five never indexes past its end.
                for (int j = 0; j < list_why_parent.get(i).size() && j < list_cause.get(i).size(); j++) {
                    Log.d("cause value", list_cause.get(i).get(j));
                    // Only "-" causes are dropped here; an empty-string cause still produces a
                    // Cause node, though its slot was hidden and so carries no why entries.
                    if (!list_cause.get(i).get(j).equals("-")) {
                        JSONObject jsonObject_data_parent = new JSONObject();
                        jsonObject_data_parent.put("id", 1);
                        jsonObject_data_parent.put("label", "Cause");
                        jsonObject_data_parent.put("type", "text");
                        jsonObject_data_parent.put("value", list_cause.get(i).get(j));

                        JSONArray jsonArray_data_children = new JSONArray();

                        // Holds the problems of this cause; it only gets a "children" key when the
                        // slot has at least one why text.
                        JSONObject jsonObject_data_reason = new JSONObject();
                        jsonObject_data_reason.put("id", 1);
                        jsonObject_data_reason.put("label", "Reason");
                        jsonObject_data_reason.put("type", "");
                        jsonObject_data_reason.put("value", "");

                        Log.d("is_valid", list_is_valid.get(i).get(j));

                        // Takes the slot's checkbox value: "1", "0", or "" when the checkbox was
                        // hidden.
                        JSONObject jsonObject_data_valid = new JSONObject();
                        jsonObject_data_valid.put("id", 8);
                        jsonObject_data_valid.put("label", "Valid");
                        jsonObject_data_valid.put("type", "text");
                        jsonObject_data_valid.put("value", list_is_valid.get(i).get(j));

                        // why
                        JSONArray jsonArray_problem = new JSONArray();
                        // One Problem node per why text of this slot; the c-ver text at the same
                        // index k goes into the same node, which depends on the why and c-ver
                        // lists being the same length.
                        for (int k = 0; k < list_why_parent.get(i).get(j).size(); k++) {
                            JSONArray jsonArray_why_child = new JSONArray();
                            Log.d("Problem", String.valueOf(k));
                            Log.d("nilai why", list_why_parent.get(i).get(j).get(k));
                            Log.d("nilai c_ver", list_c_ver_parent.get(i).get(j).get(k));

                            JSONObject jsonObject_problem = new JSONObject();
                            jsonObject_problem.put("id", 1);
                            jsonObject_problem.put("label", "Problem");
                            jsonObject_problem.put("type", "");
                            jsonObject_problem.put("value", "");

                            JSONObject jsonObject_data_why = new JSONObject();
                            // Child ids come from id_last_children, so the Why, C-Ver and File
                            // nodes differ by theme, for example 7, 8, 9 for theme 1 and 4, 5, 6
                            // for theme 2.
                            jsonObject_data_why.put("id", id_last_children[0]);
                            jsonObject_data_why.put("name", "Why");
                            jsonObject_data_why.put("type", "text");
                            jsonObject_data_why.put("value", list_why_parent.get(i).get(j).get(k));
                            jsonArray_why_child.put(jsonObject_data_why);

                            // c ver
                            JSONObject jsonObject_data_c_ver = new JSONObject();
                            jsonObject_data_c_ver.put("id", id_last_children[1]);
                            jsonObject_data_c_ver.put("name", "C-Ver");
                            jsonObject_data_c_ver.put("type", "text");
                            jsonObject_data_c_ver.put("value", list_c_ver_parent.get(i).get(j).get(k));
                            jsonArray_why_child.put(jsonObject_data_c_ver);

                            // image
                            JSONObject jsonObject_data_file = new JSONObject();
                            jsonObject_data_file.put("id", id_last_children[2]);
                            jsonObject_data_file.put("name", "File");
                            jsonObject_data_file.put("type", "file");
                            // The File node is always sent with an empty value; recorded file
                            // names are not included.
                            jsonObject_data_file.put("value", "");
                            jsonArray_why_child.put(jsonObject_data_file);

                            jsonObject_problem.put("children", jsonArray_why_child);
                            jsonArray_problem.put(jsonObject_problem);

                            // The same array is put again on each iteration, so after the loop
                            // Reason's children are all problems in order.
                            jsonObject_data_reason.put("children", jsonArray_problem);
                        }

                        // Each cause node therefore has exactly two children, Reason first and
                        // Valid second.
                        jsonArray_data_children.put(jsonObject_data_reason);
                        jsonArray_data_children.put(jsonObject_data_valid);

                        jsonObject_data_parent.put("children", jsonArray_data_children);

                        jsonArray_attribute_parent.put(jsonObject_data_parent);
                    }
                }
                jsonObject_attribute_parent.put("children", jsonArray_attribute_parent);
                jsonArray_cause.put(jsonObject_attribute_parent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {
            // The root attribute carries the problem text from the "input_masalah" argument and,
            // as children, one node per selected category.
            jsonObject_attribute.put("id", id_attribute[0]);
            jsonObject_attribute.put("type", "text");
            jsonObject_attribute.put("value", getArguments().getString("input_masalah"));
            jsonObject_attribute.put("children", jsonArray_cause);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonArray_attribute.put(jsonObject_attribute);

        try {
            jsonObject_root_attributes.put("attributes", jsonArray_attribute);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // declare step
        try {
            jsonObject_step.put("id", ((KaizenActivity) getActivity()).getId_step());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // The substep holds the same attribute array as its "attributes".
            jsonObject_substeps.put("id", id_substep);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject_substeps.put("attributes", jsonArray_attribute);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject_master.put("substeps", jsonObject_substeps);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The substep is wrapped in a one-element array, since the step lists its substeps as an
        // array.
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(jsonObject_substeps);

        JSONObject jsonObject = new JSONObject();
        try {
            // The outer step id is the theme-based id_step field.
            jsonObject.put("id", id_step);
            jsonObject.put("substeps", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject jsonObjectKaizen = new JSONObject();
        try {
            // Everything is nested under a single "step" key, the object checkError passes to
            // postData.
            jsonObjectKaizen.put("step", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("JSON", jsonObjectKaizen.toString());

        return jsonObjectKaizen;
    }

    /**
     * Sets the ids written into the exported JSON from the kaizen theme; called from onResume so
     * they are in place before submit.
     */
    private void checkThemeIdKaizen(int id_theme) {
        if (id_theme == 1) {
            id_step = 16;
            id_substep = 47;
            id_attribute = new int[]{116};
            id_last_children = new int[]{7, 8, 9};
        } else if (id_theme == 2) {
            id_step = 24;
            id_substep = 77;
            id_attribute = new int[]{116};
            id_last_children = new int[]{4, 5, 6};
        }
    }
}
