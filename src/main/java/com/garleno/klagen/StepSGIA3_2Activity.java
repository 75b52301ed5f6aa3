/*
 * Collects a cause-analysis step: for five categories (Man, Material, Machine, Method,
 * Environment) of five cause rows each, the user fills Why and C-Ver pairs, may attach one file
 * per pair and ticks whether each cause is valid. setup finds the layout views, shows the rows
 * whose causes came in the Intent and, for revise or draft, refills the form from a Volley reply.
 * Adding a pair creates views and rebuilds the nested [category][row][pair] lists that listeners,
 * upload slots and submit share. Submit validates, then opens StepSGIA4_1Activity or posts JSON
 * through OkHttp, whose callbacks use runOnUiThread or a main-looper Handler for toasts and view
 * changes.
 */
package com.garleno.klagen;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//nilai checkbox 0 = not checked | 1 = checked | '' = invisible
public class StepSGIA3_2Activity extends AppCompatActivity {
    private ImageView img_back;
    private Button btn_submit;
    private LinearLayout.LayoutParams layoutParams;
    /**
     * Target slot of the next upload as category, cause row and pair index. The attach button's
     * listener stores them just before chooseFile opens the picker, and they are read only when
     * the upload reply reaches the UI thread. Nothing else records the slot in between, so a
     * second attach click before the reply arrives replaces them, and the file then lands in the
     * slot of the button pressed last.
     */
    private int index_i, index_j, index_k;
    /**
     * Filled from the Intent in getBundle, and all four become -1 when the Intent has no extras.
     * step is one-based: getDataRevise reads steps[step - 1] from the reply, so step 3 selects
     * steps[2]. id_kaizen is also the path segment of every kaizen address built here.
     */
    private int id_kaizen, id_kaizen_theme, id_steps, step;
    /**
     * Default ids that getDataKaizen writes into the posted step and substep objects.
     * checkThemeIdKaizen overwrites both for themes 1 and 2, and every other theme keeps these
     * values.
     */
    private int id_step = 16;
    private int id_substep = 47;
    /**
     * input_masalah becomes the value of the single top attribute in getDataKaizen and is passed
     * on as the "problem" extra when themes 6 and 7 continue to StepSGIA4_1Activity.
     */
    private String kaizen_title, input_masalah;
    private TextView text_kaizen_title;
    /**
     * Ids of the Why, C-Ver and File leaf nodes, read in that order for every pair when
     * getDataKaizen builds a Problem node; checkThemeIdKaizen swaps in another triple for theme 2.
     */
    private int[] id_last_children = {7, 8, 9};
    /**
     * Only element 0 is ever read, as the id of the one attribute in the posted JSON;
     * checkThemeIdKaizen replaces the whole array with a one-element array for themes 1 and 2.
     */
    private int[] id_attribute = {116, 117, 118, 119, 120, 121, 122, 123, 124, 125, 126, 127, 128, 129, 130, 131, 132, 133, 134, 135};
    /**
     * Per-row counters of pairs added at runtime, indexed by zero-based cause row. addRowWhyParent
     * increments a counter and refuses once it reads 4, and a remove button decrements it, so a
     * row can show its layout pair plus at most four added ones at a time.
     */
    private int[] count_man, count_material, count_machine, count_method, count_environment;
    /**
     * Section containers, one per category; getFishboneData hides a whole section when its input_*
     * extra is an empty string and shows it otherwise.
     */
    private LinearLayout ll_man, ll_material, ll_machine, ll_method, ll_environment;
    /**
     * Set to this instance in setParams; this class reaches StepSGIA3_1Activity the same way,
     * through its static step_sgia_3_1 field, to finish it after a successful post.
     */
    public static Activity step_sgia_3_2;
    //get value input edittext and parse to string
    private List<String> list_category = new ArrayList<>();
    /**
     * Cause texts per category in the fixed order Man, Material, Machine, Method, Environment, one
     * inner list per category with one string per cause row. getDataKaizen skips rows whose text
     * is "-", and the whole list is passed on as the list_cause extra.
     */
    private List<List<String>> list_cause = new ArrayList<>();
    private List<List<String>> list_why = new ArrayList<>();
    private List<List<String>> list_c_ver = new ArrayList<>();
    /**
     * Validity strings per [category][row], rebuilt by getListInput: "1" for a shown ticked box,
     * "0" for a shown unticked box and "" for a box that is not on screen. checkError needs at
     * least one "1".
     */
    private List<List<String>> list_is_valid = new ArrayList<>();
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
     * Per-category lists that getListInput clears together with the others; validity values
     * themselves go into list_is_valid.
     */
    private List<String> list_is_valid_man = new ArrayList<>();
    private List<String> list_is_valid_material = new ArrayList<>();
    private List<String> list_is_valid_machine = new ArrayList<>();
    private List<String> list_is_valid_method = new ArrayList<>();
    private List<String> list_is_valid_environment = new ArrayList<>();
    /**
     * Non-empty texts of the shown Why fields per [category][row][k], built by getListInput;
     * list_c_ver_parent holds the C-Ver texts in the same shape. getDataKaizen pairs the two lists
     * by k, which works because checkError refuses any empty shown field before a post, so both
     * inner lists have one entry per shown pair.
     */
    private List<List<List<String>>> list_why_parent = new ArrayList<>();
    private List<List<List<String>>> list_c_ver_parent = new ArrayList<>();
    /**
     * One-based ids (index + 1) of the categories whose status flag is 1, kept in step with
     * list_category: entry n of one belongs to entry n of the other.
     */
    private List<Integer> list_id_category = new ArrayList<>();
    /**
     * Read from the Intent; when true, setup calls checkDraft after the listeners are set, and the
     * flag is passed on to StepSGIA4_1Activity.
     */
    private boolean draft;
    //cause tree
    private List<List<List<String>>> why = new ArrayList<>();
    /**
     * Restore buffer of C-Ver texts in the same [category][row][pair] shape as why. The draft and
     * revise parsers fill these buffers while walking the reply and write them into the fields
     * only afterwards, once the extra pairs have been created.
     */
    private List<List<List<String>>> cver = new ArrayList<>();
    /**
     * File names per pair in the same shape; an empty string marks a pair without a file and keeps
     * the list index equal to the pair index, and the restore loop skips it.
     */
    private List<List<List<String>>> files = new ArrayList<>();
    //category row
    private List<List<EditText>> input_why_man = new ArrayList<>();
    /**
     * Each category keeps [row][pair] EditText lists like this one: getListInput rebuilds them
     * from the shown fields, assignData from all fields, and both group the five categories into
     * input_why_parent.
     */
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
     * Attach buttons per category as [row][pair]. set_click_btn_upload fills these with every
     * button, hidden ones included, so k equals the pair index used in list_files_parent;
     * clearValueBtn temporarily refills them with shown buttons only.
     */
    private List<List<Button>> btn_attach_man = new ArrayList<>();
    private List<List<Button>> btn_attach_material = new ArrayList<>();
    private List<List<Button>> btn_attach_machine = new ArrayList<>();
    private List<List<Button>> btn_attach_method = new ArrayList<>();
    private List<List<Button>> btn_attach_environment = new ArrayList<>();
    /**
     * Remove buttons per category as [row] lists, collected by clearValueBtn from the buttons on
     * screen only; setClickBtnRemove wires listeners through them.
     */
    private List<List<Button>> btn_remove_man = new ArrayList<>();
    private List<List<Button>> btn_remove_material = new ArrayList<>();
    private List<List<Button>> btn_remove_machine = new ArrayList<>();
    private List<List<Button>> btn_remove_method = new ArrayList<>();
    private List<List<Button>> btn_remove_environment = new ArrayList<>();
    /**
     * Exactly five checkboxes per category, one per cause row, found in setParams and never added
     * to; get_check_is_valid reaches them by row index.
     */
    private List<CheckBox> check_is_valid_man = new ArrayList<>();
    private List<CheckBox> check_is_valid_material = new ArrayList<>();
    private List<CheckBox> check_is_valid_machine = new ArrayList<>();
    private List<CheckBox> check_is_valid_method = new ArrayList<>();
    private List<CheckBox> check_is_valid_environment = new ArrayList<>();
    /**
     * File-row holders per category as [row][pair]. set_ll_file fills them with every holder,
     * clearValueBtn with the shown holders only; add_layout_file adds rows into them.
     */
    private List<List<LinearLayout>> ll_file_man = new ArrayList<>();
    private List<List<LinearLayout>> ll_file_material = new ArrayList<>();
    private List<List<LinearLayout>> ll_file_machine = new ArrayList<>();
    private List<List<LinearLayout>> ll_file_method = new ArrayList<>();
    private List<List<LinearLayout>> ll_file_environment = new ArrayList<>();
    //    get input category
    private List<List<CheckBox>> check_is_valid = new ArrayList<>();
    //    input parent
    private List<List<List<EditText>>> input_why_parent = new ArrayList<>();
    /**
     * Like input_why_parent, this holds EditTexts as [category][row][pair]; checkError scans both
     * together, pair by pair, and the restore loops write into both with the same indexes.
     */
    private List<List<List<EditText>>> input_c_ver_parent = new ArrayList<>();
    /**
     * Attach buttons as [category][row][pair]. In the full form set_click_btn_upload builds, k
     * matches list_files_parent, which uploadFile, assignFile and the file rows rely on when they
     * enable or disable a button.
     */
    private List<List<List<Button>>> btn_attach_parent = new ArrayList<>();
    /**
     * Remove buttons as [category][row][k], shown ones only; button k belongs to shown pair k + 1
     * because the layout pair has no remove button.
     */
    private List<List<List<Button>>> btn_remove_parent = new ArrayList<>();
    /**
     * File holders as [category][row][pair]; set_ll_file leaves it in full form, which is the form
     * add_layout_file and get_file_value index.
     */
    private List<List<List<LinearLayout>>> ll_file_parent = new ArrayList<>();
    //    get list cause attach images
    private String[][][] list_files_parent;
    //    man add and remove
    private List<LinearLayout> list_layout_man = new ArrayList<>();
    /**
     * Cause labels of the five Man rows; getFishboneData clears them and then writes each row's
     * cause text.
     */
    private List<TextView> list_reason_man = new ArrayList<>();
    /**
     * Why fields of Man row 1. Element 0 comes from the layout and addRowWhyParent appends each
     * runtime field, so the list index is the pair index. The lists for rows 2 to 5, and the
     * C-Ver, upload, remove and holder lists below, follow the same rule.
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
     * Row containers, one per Man cause row; addRowWhyParent appends each new pair's view group
     * into the matching one.
     */
    private List<LinearLayout> list_row_man = new ArrayList<>();
    /**
     * Attach buttons of Man row 1, the layout button first and each runtime pair's button after
     * it, in pair order.
     */
    private List<Button> list_button_upload_man_1 = new ArrayList<>();
    private List<Button> list_button_upload_man_2 = new ArrayList<>();
    private List<Button> list_button_upload_man_3 = new ArrayList<>();
    private List<Button> list_button_upload_man_4 = new ArrayList<>();
    private List<Button> list_button_upload_man_5 = new ArrayList<>();
    /**
     * Remove buttons start empty because the layout pair has none; the first entry belongs to the
     * second pair of the row.
     */
    private List<Button> list_button_remove_man_1 = new ArrayList<>();
    private List<Button> list_button_remove_man_2 = new ArrayList<>();
    private List<Button> list_button_remove_man_3 = new ArrayList<>();
    private List<Button> list_button_remove_man_4 = new ArrayList<>();
    private List<Button> list_button_remove_man_5 = new ArrayList<>();
    /**
     * File-row holders of Man row 1, one per pair and in pair order, the layout holder first.
     */
    private List<LinearLayout> list_ll_file_man_1 = new ArrayList<>();
    private List<LinearLayout> list_ll_file_man_2 = new ArrayList<>();
    private List<LinearLayout> list_ll_file_man_3 = new ArrayList<>();
    private List<LinearLayout> list_ll_file_man_4 = new ArrayList<>();
    private List<LinearLayout> list_ll_file_man_5 = new ArrayList<>();
    /**
     * Add buttons of the five Man rows; setOnClick wires button i to addRowWhyParent(1, i + 1).
     */
    private List<Button> list_button_add_man = new ArrayList<>();
    //    material add and Remove
    private List<LinearLayout> list_layout_material = new ArrayList<>();
    /**
     * The Material lists mirror the Man lists: per-row Why, C-Ver, upload, remove and holder
     * lists, the layout view at index 0 and runtime pairs after it.
     */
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
    private List<Button> list_button_upload_material_1 = new ArrayList<>();
    private List<Button> list_button_upload_material_2 = new ArrayList<>();
    private List<Button> list_button_upload_material_3 = new ArrayList<>();
    private List<Button> list_button_upload_material_4 = new ArrayList<>();
    private List<Button> list_button_upload_material_5 = new ArrayList<>();
    private List<Button> list_button_remove_material_1 = new ArrayList<>();
    private List<Button> list_button_remove_material_2 = new ArrayList<>();
    private List<Button> list_button_remove_material_3 = new ArrayList<>();
    private List<Button> list_button_remove_material_4 = new ArrayList<>();
    private List<Button> list_button_remove_material_5 = new ArrayList<>();
    private List<LinearLayout> list_ll_file_material_1 = new ArrayList<>();
    private List<LinearLayout> list_ll_file_material_2 = new ArrayList<>();
    private List<LinearLayout> list_ll_file_material_3 = new ArrayList<>();
    private List<LinearLayout> list_ll_file_material_4 = new ArrayList<>();
    private List<LinearLayout> list_ll_file_material_5 = new ArrayList<>();
    private List<Button> list_button_add_material = new ArrayList<>();
    //    machine add and remove
    private List<LinearLayout> list_layout_machine = new ArrayList<>();
    /**
     * The Machine lists follow the same layout-first, runtime-after order as the Man lists.
     */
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
    private List<Button> list_button_upload_machine_1 = new ArrayList<>();
    private List<Button> list_button_upload_machine_2 = new ArrayList<>();
    private List<Button> list_button_upload_machine_3 = new ArrayList<>();
    private List<Button> list_button_upload_machine_4 = new ArrayList<>();
    private List<Button> list_button_upload_machine_5 = new ArrayList<>();
    private List<Button> list_button_remove_machine_1 = new ArrayList<>();
    private List<Button> list_button_remove_machine_2 = new ArrayList<>();
    private List<Button> list_button_remove_machine_3 = new ArrayList<>();
    private List<Button> list_button_remove_machine_4 = new ArrayList<>();
    private List<Button> list_button_remove_machine_5 = new ArrayList<>();
    private List<LinearLayout> list_ll_file_machine_1 = new ArrayList<>();
    private List<LinearLayout> list_ll_file_machine_2 = new ArrayList<>();
    private List<LinearLayout> list_ll_file_machine_3 = new ArrayList<>();
    private List<LinearLayout> list_ll_file_machine_4 = new ArrayList<>();
    private List<LinearLayout> list_ll_file_machine_5 = new ArrayList<>();
    private List<Button> list_button_add_machine = new ArrayList<>();
    //    method add and Remove
    private List<LinearLayout> list_layout_method = new ArrayList<>();
    /**
     * The Method lists follow the same layout-first, runtime-after order as the Man lists.
     */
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
    private List<Button> list_button_upload_method_1 = new ArrayList<>();
    private List<Button> list_button_upload_method_2 = new ArrayList<>();
    private List<Button> list_button_upload_method_3 = new ArrayList<>();
    private List<Button> list_button_upload_method_4 = new ArrayList<>();
    private List<Button> list_button_upload_method_5 = new ArrayList<>();
    private List<Button> list_button_remove_method_1 = new ArrayList<>();
    private List<Button> list_button_remove_method_2 = new ArrayList<>();
    private List<Button> list_button_remove_method_3 = new ArrayList<>();
    private List<Button> list_button_remove_method_4 = new ArrayList<>();
    private List<Button> list_button_remove_method_5 = new ArrayList<>();
    private List<LinearLayout> list_ll_file_method_1 = new ArrayList<>();
    private List<LinearLayout> list_ll_file_method_2 = new ArrayList<>();
    private List<LinearLayout> list_ll_file_method_3 = new ArrayList<>();
    private List<LinearLayout> list_ll_file_method_4 = new ArrayList<>();
    private List<LinearLayout> list_ll_file_method_5 = new ArrayList<>();
    private List<Button> list_button_add_method = new ArrayList<>();
    //    environment add and Remove
    private List<LinearLayout> list_layout_environment = new ArrayList<>();
    /**
     * The Environment lists follow the same layout-first, runtime-after order as the Man lists.
     */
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
    private List<Button> list_button_upload_environment_1 = new ArrayList<>();
    private List<Button> list_button_upload_environment_2 = new ArrayList<>();
    private List<Button> list_button_upload_environment_3 = new ArrayList<>();
    private List<Button> list_button_upload_environment_4 = new ArrayList<>();
    private List<Button> list_button_upload_environment_5 = new ArrayList<>();
    private List<Button> list_button_remove_environment_1 = new ArrayList<>();
    private List<Button> list_button_remove_environment_2 = new ArrayList<>();
    private List<Button> list_button_remove_environment_3 = new ArrayList<>();
    private List<Button> list_button_remove_environment_4 = new ArrayList<>();
    private List<Button> list_button_remove_environment_5 = new ArrayList<>();
    private List<LinearLayout> list_ll_file_environment_1 = new ArrayList<>();
    private List<LinearLayout> list_ll_file_environment_2 = new ArrayList<>();
    private List<LinearLayout> list_ll_file_environment_3 = new ArrayList<>();
    private List<LinearLayout> list_ll_file_environment_4 = new ArrayList<>();
    private List<LinearLayout> list_ll_file_environment_5 = new ArrayList<>();
    private List<Button> list_button_add_environment = new ArrayList<>();

    /**
     * Layout template whose background, text colours, size, gravity and layout params are copied
     * onto every file-name label that add_layout_file creates.
     */
    private TextView text_file_name;
    /**
     * Layout template whose drawable, size limits and layout params are copied onto each file
     * row's remove icon.
     */
    private ImageView img_remove_file;
    /**
     * Name of the file most recently uploaded: the local name while the upload runs, then the name
     * the server returns, which is what gets stored in the slot.
     */
    private String string_file;
    /**
     * Request code of the file picker; onActivityResult ignores results that carry any other code.
     */
    private static final int REQUEST_CODE = 1;
    private Uri uri;
    /**
     * Cause texts from the Intent, one array per category with one entry per cause row;
     * getFishboneData copies them into list_cause and shows a row layout only for texts other than
     * "", "-".
     */
    private String[] array_man;
    private String[] array_material;
    private String[] array_method;
    private String[] array_machine;
    private String[] array_environment;
    /**
     * Read from the Intent; when true, setup loads the whole kaizen and refills this step from the
     * step at index step - 1.
     */
    private boolean is_revise;
    /**
     * Created on first use by get_request_queue and stopped in onDestroy; it stays null when
     * neither restore runs.
     */
    private RequestQueue request_queue;

    /**
     * setContentView has to come before setup, because setup finds every view by id in this
     * layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sgia_3_2);
        setup();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Stops the Volley queue if get_request_queue ever created one, before the superclass
     * teardown.
     */
    @Override
    protected void onDestroy() {
        if (request_queue != null) {
            request_queue.stop();
        }
        super.onDestroy();
    }

    /**
     * Builds the queue lazily on the application context, so the draft and revise loads share one
     * queue and onDestroy has a single queue to stop.
     */
    private RequestQueue get_request_queue() {
        if (request_queue == null) {
            request_queue = Volley.newRequestQueue(getApplicationContext());
        }
        return request_queue;
    }

    /**
     * Maps a zero-based category to its checkbox list: 0 Man, 1 Material, 2 Machine, 3 Method, and
     * any other value, not only 4, falls through to Environment. The restore parsers pass the
     * reply's array indexes m and n straight in.
     */
    private CheckBox get_check_is_valid(int category, int row) {
        if (category == 0) return check_is_valid_man.get(row);
        if (category == 1) return check_is_valid_material.get(row);
        if (category == 2) return check_is_valid_machine.get(row);
        if (category == 3) return check_is_valid_method.get(row);
        return check_is_valid_environment.get(row);
    }

    /**
     * Returns the file of the pair at the given shown position in the cause row, counting only
     * file holders that are not hidden, so removed pairs are skipped.
     */
    private String get_file_value(int category, int row, int shown) {
        // Worked example: holders [h0 shown, h1 GONE, h2 shown] with slots ["a.jpg", "b.jpg",
        // "c.jpg"] and shown = 1: p = 0 is shown but count 0 is not 1, so count becomes 1; p = 1
        // is skipped; p = 2 matches and returns "c.jpg".
        List<LinearLayout> holders = ll_file_parent.get(category).get(row);
        int count = 0;
        // The loop stops at the shorter of the holder list and the five slots that
        // list_files_parent has per row.
        for (int p = 0; p < holders.size() && p < list_files_parent[category][row].length; p++) {
            // A holder is GONE only after its pair's remove button was pressed. The slot's name
            // stays in list_files_parent, so this test is what keeps a removed pair's file out of
            // the result.
            if (holders.get(p).getVisibility() != View.GONE) {
                if (count == shown) {
                    return list_files_parent[category][row][p];
                }
                count++;
            }
        }
        // Returned when fewer than shown + 1 holders are visible, the same empty string an unused
        // slot holds, so callers cannot tell the two apart.
        return "";
    }

    /**
     * Reads the Intent extras into fields. It has to run after setParams, because getFishboneData
     * fills the layouts and labels setParams found and the NEXT label goes onto btn_submit.
     */
    private void getBundle() {
        Bundle bundle = getIntent().getExtras();
        // Without extras every id becomes -1 and is_revise false, so checkRevise loads nothing;
        // draft keeps its field default of false.
        if (bundle == null) {
            kaizen_title = null;
            id_kaizen_theme = -1;
            id_kaizen = -1;
            id_steps = -1;
            step = -1;
            input_masalah = null;
            is_revise = false;
        } else {
            kaizen_title = bundle.getString("kaizen_title");
            id_kaizen_theme = bundle.getInt("id_kaizen_theme");
            id_kaizen = bundle.getInt("id_kaizen");
            // The "id_step" extra goes into id_steps, not id_step. id_steps is only handed on to
            // StepSGIA4_1Activity, while the step id inside the JSON from getDataKaizen comes from
            // id_step, which checkThemeIdKaizen sets.
            id_steps = bundle.getInt("id_step");

            input_masalah = bundle.getString("input_masalah");
            step = bundle.getInt("step");
            is_revise = bundle.getBoolean("is_revise");
            draft = bundle.getBoolean("draft");
            // Shows the cause rows and fills list_cause from the extras, before any restore runs
            // and before checkError can read list_cause.
            getFishboneData(bundle);

            // Themes 6 and 7 move on to StepSGIA4_1Activity in checkError instead of posting, so
            // the button is labelled NEXT.
            if (id_kaizen_theme == 6 || id_kaizen_theme == 7) {
                btn_submit.setText("NEXT");
            }
        }

        Log.d("kaizen_title", kaizen_title);
        Log.d("id_kaizen_theme", String.valueOf(id_kaizen_theme));
        Log.d("id_kaizen", String.valueOf(id_kaizen));
        Log.d("input_masalah", input_masalah);
    }

    /**
     * The order of calls matters: views first, then the extras, then the theme ids that need
     * id_kaizen_theme, then listeners, and last the server loads, which write into views and lists
     * built before them. When both is_revise and draft are true, both loads run, revise first.
     */
    private void setup() {
        setParams();
        getBundle();
        setToolbarTitle();
        // Runs after getBundle because it switches on the id_kaizen_theme read there.
        checkThemeIdKaizen(id_kaizen_theme);
        setOnClick();
        checkRevise();
        checkDraft();
    }

    /**
     * assignData fills input_why_parent, input_c_ver_parent and check_is_valid from every field
     * first, so the reply handler has lists to write into; the request itself completes later,
     * asynchronously.
     */
    private void checkRevise(){
        if(is_revise){
            assignData();
            getDataRevise();
        }
    }

    /**
     * Same pattern as checkRevise, but the data comes from the saved draft of this step.
     */
    private void checkDraft(){
        Log.d("DRAFT", String.valueOf(draft));
        if(draft){
            assignData();
            loadDataFromDraft();
        }
    }
    //    GET DRAFT DATA KAIZEN
    private void loadDataFromDraft() {
        // The draft address takes the kaizen id and a step number from checkKaizenStep: 33 for
        // theme 6 and 37 for every other theme.
        String urlDraft = new URL().getUrlGetDraftStep(id_kaizen, checkKaizenStep(id_kaizen_theme));
        Log.d("url_draft", urlDraft);
        final Users user = SharedPreferencesManager.getInstance(this).getUser();
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait");
        progressDialog.show();
        // The buffers are emptied before the request so a second load does not append to the pairs
        // of the first.
        why.clear();
        cver.clear();
        files.clear();
        // GET with the user's token as a Bearer Authorization header (see getHeaders below).
        // Volley delivers the reply on the main thread, so the handler changes views directly.
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, urlDraft,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only a reply whose status field is the string "true" is parsed;
                            // otherwise the buffers stay empty and the fill loops below do
                            // nothing.
                            if (jsonObject.getString("status").equals("true") && !jsonObject.getString("status").equals(null)) {
                                JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));
                                // Walks data[i].substeps[j].attributes[k] and then six levels of
                                // children. The code treats the level indexed m as the category
                                // and n as the cause row, passing them to get_check_is_valid and
                                // addRowWhyParent; it reads the node named Valid at the next level
                                // as the row's checkbox, p as the pair, and the q nodes named Why,
                                // C-Ver and File as that pair's values.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    jsonObject = new JSONObject(jsonArray.getString(i));
                                    Log.d("response", jsonObject.toString());
//                                    GET SUBSTEP VALUE
                                    JSONArray jsonArray1 = new JSONArray(jsonObject.getString("substeps"));
//                                    GET SUBSTEP ATTRIBUTE VALUE
                                    for (int j = 0; j < jsonArray1.length(); j++) {
                                        jsonObject = new JSONObject(jsonArray1.getString(j));
                                        JSONArray jsonArray2 = new JSONArray(jsonObject.getString("attributes"));
                                        for (int k = 0; k < jsonArray2.length(); k++) {
                                            jsonObject = new JSONObject(jsonArray2.getString(k));
//                                            CHILD 1
                                            if (jsonObject.has("children") && !jsonObject.isNull("children")) {
                                                JSONArray jsonArray3 = new JSONArray(jsonObject.getString("children"));
                                                for (int l = 0; l < jsonArray3.length(); l++) {
                                                    jsonObject = new JSONObject(jsonArray3.getString(l));
                                                    Log.d("child1", jsonObject.getString("name"));
//                                                    CHILD 2
                                                    if (jsonObject.has("children") && !jsonObject.isNull("children")) {
                                                        JSONArray jsonArray4 = new JSONArray(jsonObject.getString("children"));
                                                        for (int m = 0; m < jsonArray4.length(); m++) {
                                                            jsonObject = new JSONObject(jsonArray4.getString(m));
                                                            // Fresh per-category buffers: one entry is appended
                                                            // to why, cver and files for each m, so their first
                                                            // index follows m.
                                                            List<List<String>> temp_why = new ArrayList<>();
                                                            List<List<String>> temp_c_ver = new ArrayList<>();
                                                            List<List<String>> temp_file = new ArrayList<>();
//                                                            CHILD 3
                                                            if (jsonObject.has("children") && !jsonObject.isNull("children")) {
                                                                JSONArray jsonArray5 = new JSONArray(jsonObject.getString("children"));
                                                                for (int n = 0; n < jsonArray5.length(); n++) {
                                                                    jsonObject = new JSONObject(jsonArray5.getString(n));
                                                                    // Per-row buffers; Why, C-Ver and File values are
                                                                    // appended in the order the q nodes arrive, one per
                                                                    // pair.
                                                                    List<String> temp_why_value = new ArrayList<>();
                                                                    List<String> temp_c_ver_value = new ArrayList<>();
                                                                    List<String> temp_file_value = new ArrayList<>();
//                                                                    CHILD 4
                                                                    if (jsonObject.has("children") && !jsonObject.isNull("children")) {
                                                                        JSONArray jsonArray6 = new JSONArray(jsonObject.getString("children"));
                                                                        for (int o = 0; o < jsonArray6.length(); o++) {
                                                                            jsonObject = new JSONObject(jsonArray6.getString(o));
                                                                            Log.d("is_valids", jsonObject.getString("value"));
                                                                            // Sets the row's checkbox from the Valid node: "1"
                                                                            // ticks it and any other value clears it.
                                                                            if (jsonObject.getString("name").equals("Valid")) {
                                                                                if (jsonObject.getString("value").equals("1")) {
                                                                                    get_check_is_valid(m, n).setChecked(true);
                                                                                } else {
                                                                                    get_check_is_valid(m, n).setChecked(false);
                                                                                }
                                                                            }
//                                                                            CHILD 5
                                                                            if (jsonObject.has("children") && !jsonObject.isNull("children")) {
                                                                                JSONArray jsonArray7 = new JSONArray(jsonObject.getString("children"));
                                                                                for (int p = 0; p < jsonArray7.length(); p++) {
                                                                                    jsonObject = new JSONObject(jsonArray7.getString(p));
                                                                                    Log.d("child5", jsonObject.getString("name"));
                                                                                    // The first pair uses the layout fields; every
                                                                                    // further pair needs a new row, created now so the
                                                                                    // fill loop below finds a field at index p.
                                                                                    // addRowWhyParent takes a one-based category and
                                                                                    // row, hence m + 1 and n + 1: m = 2, n = 0, p = 1
                                                                                    // adds a second pair to Machine row 1.
                                                                                    if (p != 0) {
                                                                                        addRowWhyParent(m + 1, n + 1);
                                                                                    }
//                                                                                    CHILD 6
                                                                                    if (jsonObject.has("children") && !jsonObject.isNull("children")) {
                                                                                        JSONArray jsonArray8 = new JSONArray(jsonObject.getString("children"));
                                                                                        Log.d("child6_length", String.valueOf(jsonArray8.length()));
                                                                                        for (int q = 0; q < jsonArray8.length(); q++) {
                                                                                            jsonObject = new JSONObject(jsonArray8.getString(q));
                                                                                            Log.d("child6", jsonObject.getString("value"));
//                                                                                            value why
                                                                                            if (jsonObject.getString("name").equals("Why")) {
                                                                                                temp_why_value.add(jsonObject.getString("value"));
                                                                                            }

//                                                                                            value c-ver
                                                                                            if (jsonObject.getString("name").equals("C-Ver")) {
                                                                                                temp_c_ver_value.add(jsonObject.getString("value"));
                                                                                            }

                                                                                            // Empty File values are kept so the list index stays
                                                                                            // the pair index; the restore below skips them, so no
                                                                                            // empty file row is drawn.
                                                                                            if (jsonObject.getString("name").equals("File")) {
                                                                                                temp_file_value.add(jsonObject.getString("value"));
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                    temp_why.add(temp_why_value);
                                                                    temp_c_ver.add(temp_c_ver_value);
                                                                    temp_file.add(temp_file_value);
                                                                }
                                                            }
                                                            why.add(temp_why);
                                                            cver.add(temp_c_ver);
                                                            files.add(temp_file);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // Fill loop: each buffered Why and C-Ver goes into input_why_parent
                            // and input_c_ver_parent at the same [category][row][pair]. Every
                            // addRowWhyParent call ended with getListInput, so those lists already
                            // hold the fields added during parsing.
                            for (int i = 0; i < why.size(); i++) {
                                for (int j = 0; j < why.get(i).size(); j++) {
                                    for (int k = 0; k < why.get(i).get(j).size(); k++) {
                                        Log.d("parent", String.valueOf(i) + "|" + String.valueOf(j) + "|" + String.valueOf(k) + " | " + why.get(i).get(j).get(k));
                                        input_why_parent.get(i).get(j).get(k).setText(why.get(i).get(j).get(k));
                                        input_c_ver_parent.get(i).get(j).get(k).setText(cver.get(i).get(j).get(k));
                                    }
                                }
                            }

                            // Files are restored after the texts, and an empty value means the
                            // pair had no file. assignFile treats k as a pair index into
                            // list_files_parent and btn_attach_parent; right after a restore the
                            // pairs were added in order with none removed, so the shown and full
                            // indexes agree.
                            for (int i = 0; i < files.size(); i++) {
                                for (int j = 0; j < files.get(i).size(); j++) {
                                    for (int k = 0; k < files.get(i).get(j).size(); k++) {
                                        Log.d("files", String.valueOf(i) + "|" + String.valueOf(j) + "|" + String.valueOf(k) + " | " + files.get(i).get(j).get(k));
                                        if (!files.get(i).get(j).get(k).equals("")) assignFile(i, j, k, files.get(i).get(j).get(k));
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                    }
                }
        ) {
            // Every request here sends the stored token of the signed-in user as a Bearer token.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + user.getToken());
                return params;
            }
        };
        get_request_queue().add(stringRequest);
    }

    /**
     * Loads the whole kaizen and refills this step from it. The reply's data.steps array is
     * scanned and only the entry at index step - 1 is used, e.g. step 3 reads steps[2]; its
     * data.substeps are then walked with the same nesting as the draft reply.
     */
    private void getDataRevise() {
        String urlKaizen = new URL().getUrlKaizen() + id_kaizen;
        Log.d("revisestep", urlKaizen);
        final Users user = SharedPreferencesManager.getInstance(this).getUser();
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait");
        progressDialog.show();
        why.clear();
        cver.clear();
        files.clear();
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, urlKaizen,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Parsed only when success is the string "true" and data is present
                            // and not null.
                            if (jsonObject.getString("success").equals("true") && !jsonObject.isNull("data")) {
                                JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                JSONArray jsonArray = new JSONArray(jsonObject1.getString("steps"));
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Every other step of the kaizen is passed over; only the one
                                    // this screen edits is read.
                                    if (i == step - 1) {
                                        jsonObject1 = new JSONObject(jsonArray.getString(i));
                                        jsonObject1 = jsonObject1.getJSONObject("data");
                                        JSONArray jsonArray1 = new JSONArray(jsonObject1.getString("substeps"));
                                        for (int j = 0; j < jsonArray1.length(); j++) {
                                            jsonObject = new JSONObject(jsonArray1.getString(j));
                                            JSONArray jsonArray2 = new JSONArray(jsonObject.getString("attributes"));
                                            for (int k = 0; k < jsonArray2.length(); k++) {
                                                jsonObject = new JSONObject(jsonArray2.getString(k));
                                                if (jsonObject.has("children") && !jsonObject.isNull("children")) {
                                                    JSONArray jsonArray3 = new JSONArray(jsonObject.getString("children"));
                                                    for (int l = 0; l < jsonArray3.length(); l++) {
                                                        jsonObject = new JSONObject(jsonArray3.getString(l));
                                                        if (jsonObject.has("children") && !jsonObject.isNull("children")) {
                                                            JSONArray jsonArray4 = new JSONArray(jsonObject.getString("children"));
                                                            for (int m = 0; m < jsonArray4.length(); m++) {
                                                                jsonObject = new JSONObject(jsonArray4.getString(m));
                                                                // Per-category buffers appended once per m, as in
                                                                // the draft path, so the first index follows m.
                                                                List<List<String>> temp_why = new ArrayList<>();
                                                                List<List<String>> temp_c_ver = new ArrayList<>();
                                                                List<List<String>> temp_file = new ArrayList<>();
                                                                if (jsonObject.has("children") && !jsonObject.isNull("children")) {
                                                                    JSONArray jsonArray5 = new JSONArray(jsonObject.getString("children"));
                                                                    for (int n = 0; n < jsonArray5.length(); n++) {
                                                                        jsonObject = new JSONObject(jsonArray5.getString(n));
                                                                        List<String> temp_why_value = new ArrayList<>();
                                                                        List<String> temp_c_ver_value = new ArrayList<>();
                                                                        List<String> temp_file_value = new ArrayList<>();
                                                                        if (jsonObject.has("children") && !jsonObject.isNull("children")) {
                                                                            JSONArray jsonArray6 = new JSONArray(jsonObject.getString("children"));
                                                                            for (int o = 0; o < jsonArray6.length(); o++) {
                                                                                jsonObject = new JSONObject(jsonArray6.getString(o));
                                                                                // Same Valid rule as the draft path: "1" ticks the
                                                                                // row's box, anything else clears it.
                                                                                if (jsonObject.getString("name").equals("Valid")) {
                                                                                    if (jsonObject.getString("value").equals("1")) {
                                                                                        get_check_is_valid(m, n).setChecked(true);
                                                                                    } else {
                                                                                        get_check_is_valid(m, n).setChecked(false);
                                                                                    }
                                                                                }
                                                                                if (jsonObject.has("children") && !jsonObject.isNull("children")) {
                                                                                    JSONArray jsonArray7 = new JSONArray(jsonObject.getString("children"));
                                                                                    for (int p = 0; p < jsonArray7.length(); p++) {
                                                                                        jsonObject = new JSONObject(jsonArray7.getString(p));
                                                                                        if (jsonObject.has("children") && !jsonObject.isNull("children")) {
                                                                                            JSONArray jsonArray8 = new JSONArray(jsonObject.getString("children"));
                                                                                            // Here a new pair row is added for each p beyond the
                                                                                            // first that has children, before its q nodes are
                                                                                            // read.
                                                                                            if (p != 0) {
                                                                                                addRowWhyParent(m + 1, n + 1);
                                                                                            }
                                                                                            for (int q = 0; q < jsonArray8.length(); q++) {
                                                                                                jsonObject = new JSONObject(jsonArray8.getString(q));
                                                                                                // Texts are written to the fields while parsing and
                                                                                                // also buffered; the fill loop after parsing writes
                                                                                                // the buffered values again by
                                                                                                // [category][row][pair].
                                                                                                if (jsonObject.getString("name").equals("Why")) {
                                                                                                    input_why_parent.get(m).get(n).get(o).setText(jsonObject.getString("value"));
                                                                                                    temp_why_value.add(jsonObject.getString("value"));
                                                                                                }

                                                                                                if (jsonObject.getString("name").equals("C-Ver")) {
                                                                                                    input_c_ver_parent.get(m).get(n).get(o).setText(jsonObject.getString("value"));
                                                                                                    temp_c_ver_value.add(jsonObject.getString("value"));
                                                                                                }

                                                                                                // File names are only buffered here; they are
                                                                                                // attached by the restore loop at the end, which
                                                                                                // skips empty ones.
                                                                                                if (jsonObject.getString("name").equals("File")) {
                                                                                                    temp_file_value.add(jsonObject.getString("value"));
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                        temp_why.add(temp_why_value);
                                                                        temp_c_ver.add(temp_c_ver_value);
                                                                        temp_file.add(temp_file_value);
                                                                    }
                                                                }
                                                                why.add(temp_why);
                                                                cver.add(temp_c_ver);
                                                                files.add(temp_file);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // Same fill loop as the draft path, over the buffers filled above.
                            for (int i = 0; i < why.size(); i++) {
                                for (int j = 0; j < why.get(i).size(); j++) {
                                    for (int k = 0; k < why.get(i).get(j).size(); k++) {
                                        Log.d("parent", String.valueOf(i) + "|" + String.valueOf(j) + "|" + String.valueOf(k) + " | " + why.get(i).get(j).get(k));
                                        input_why_parent.get(i).get(j).get(k).setText(why.get(i).get(j).get(k));
                                        input_c_ver_parent.get(i).get(j).get(k).setText(cver.get(i).get(j).get(k));
                                    }
                                }
                            }

                            // Same file restore as the draft path, with k as the pair index.
                            for (int i = 0; i < files.size(); i++) {
                                for (int j = 0; j < files.get(i).size(); j++) {
                                    for (int k = 0; k < files.get(i).get(j).size(); k++) {
                                        Log.d("files", String.valueOf(i) + "|" + String.valueOf(j) + "|" + String.valueOf(k) + " | " + files.get(i).get(j).get(k));
                                        if (!files.get(i).get(j).get(k).equals("")) assignFile(i, j, k, files.get(i).get(j).get(k));
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + user.getToken());
                return params;
            }
        };
        get_request_queue().add(stringRequest);
    }

    /**
     * Finds every layout view and puts it at index 0 of its per-row list, so pairs added later get
     * index 1 and up. It also hides all cause layouts, zeroes the counters and file slots, and
     * builds the attach and holder lists; getFishboneData later shows the rows that have causes.
     */
    private void setParams() {
        // The static handle is set before anything else, as soon as the activity starts setting
        // itself up.
        step_sgia_3_2 = this;
//        set ID control

        img_back = (ImageView) findViewById(R.id.img_back);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        text_file_name = (TextView) findViewById(R.id.text_file_name);
        img_remove_file = (ImageView) findViewById(R.id.img_remove_file);
        ll_man = (LinearLayout) findViewById(R.id.ll_man);
        list_layout_man.add((LinearLayout) findViewById(R.id.layout_man_1));
        list_layout_man.add((LinearLayout) findViewById(R.id.layout_man_2));
        list_layout_man.add((LinearLayout) findViewById(R.id.layout_man_3));
        list_layout_man.add((LinearLayout) findViewById(R.id.layout_man_4));
        list_layout_man.add((LinearLayout) findViewById(R.id.layout_man_5));

        // All five Man cause layouts start hidden; getFishboneData shows the ones with cause text.
        for (int i = 0; i < list_layout_man.size(); i++) {
            list_layout_man.get(i).setVisibility(View.GONE);
        }

        list_reason_man.add((TextView) findViewById(R.id.text_reason_man_1));
        list_reason_man.add((TextView) findViewById(R.id.text_reason_man_2));
        list_reason_man.add((TextView) findViewById(R.id.text_reason_man_3));
        list_reason_man.add((TextView) findViewById(R.id.text_reason_man_4));
        list_reason_man.add((TextView) findViewById(R.id.text_reason_man_5));

        // One list per cause row; element 0 is the layout's Why field of pair 1 in that row.
        list_why_man_1.add((EditText) findViewById(R.id.input_man_why_1));
        list_why_man_2.add((EditText) findViewById(R.id.input_man_why_2));
        list_why_man_3.add((EditText) findViewById(R.id.input_man_why_3));
        list_why_man_4.add((EditText) findViewById(R.id.input_man_why_4));
        list_why_man_5.add((EditText) findViewById(R.id.input_man_why_5));

        // C-Ver fields follow the same per-row, layout-first order as the Why fields.
        list_c_ver_man_1.add((EditText) findViewById(R.id.input_man_c_ver_1));
        list_c_ver_man_2.add((EditText) findViewById(R.id.input_man_c_ver_2));
        list_c_ver_man_3.add((EditText) findViewById(R.id.input_man_c_ver_3));
        list_c_ver_man_4.add((EditText) findViewById(R.id.input_man_c_ver_4));
        list_c_ver_man_5.add((EditText) findViewById(R.id.input_man_c_ver_5));

        // One checkbox per row, stored at the row index.
        check_is_valid_man.add((CheckBox) findViewById(R.id.check_man_1));
        check_is_valid_man.add((CheckBox) findViewById(R.id.check_man_2));
        check_is_valid_man.add((CheckBox) findViewById(R.id.check_man_3));
        check_is_valid_man.add((CheckBox) findViewById(R.id.check_man_4));
        check_is_valid_man.add((CheckBox) findViewById(R.id.check_man_5));

        // Containers into which addRowWhyParent appends new pair rows.
        list_row_man.add((LinearLayout) findViewById(R.id.man_row_1));
        list_row_man.add((LinearLayout) findViewById(R.id.man_row_2));
        list_row_man.add((LinearLayout) findViewById(R.id.man_row_3));
        list_row_man.add((LinearLayout) findViewById(R.id.man_row_4));
        list_row_man.add((LinearLayout) findViewById(R.id.man_row_5));

        // Add buttons; their position in this list is the zero-based row that setOnClick turns
        // into row + 1.
        list_button_add_man.add((Button) findViewById(R.id.btn_add_man_1));
        list_button_add_man.add((Button) findViewById(R.id.btn_add_man_2));
        list_button_add_man.add((Button) findViewById(R.id.btn_add_man_3));
        list_button_add_man.add((Button) findViewById(R.id.btn_add_man_4));
        list_button_add_man.add((Button) findViewById(R.id.btn_add_man_5));

        // Layout attach buttons, each at index 0 of its row's list.
        list_button_upload_man_1.add((Button) findViewById(R.id.btn_attach_man_1));
        list_button_upload_man_2.add((Button) findViewById(R.id.btn_attach_man_2));
        list_button_upload_man_3.add((Button) findViewById(R.id.btn_attach_man_3));
        list_button_upload_man_4.add((Button) findViewById(R.id.btn_attach_man_4));
        list_button_upload_man_5.add((Button) findViewById(R.id.btn_attach_man_5));

        // Layout file holders, each at index 0 of its row's list.
        list_ll_file_man_1.add((LinearLayout) findViewById(R.id.ll_file_man_1));
        list_ll_file_man_2.add((LinearLayout) findViewById(R.id.ll_file_man_2));
        list_ll_file_man_3.add((LinearLayout) findViewById(R.id.ll_file_man_3));
        list_ll_file_man_4.add((LinearLayout) findViewById(R.id.ll_file_man_4));
        list_ll_file_man_5.add((LinearLayout) findViewById(R.id.ll_file_man_5));
//          Material Item
        ll_material = (LinearLayout) findViewById(R.id.ll_material);
        // The Material, Machine, Method and Environment blocks repeat the Man block with their own
        // ids, so each category ends up with the same five-row structure.
        list_layout_material.add((LinearLayout) findViewById(R.id.layout_material_1));
        list_layout_material.add((LinearLayout) findViewById(R.id.layout_material_2));
        list_layout_material.add((LinearLayout) findViewById(R.id.layout_material_3));
        list_layout_material.add((LinearLayout) findViewById(R.id.layout_material_4));
        list_layout_material.add((LinearLayout) findViewById(R.id.layout_material_5));

        for (int i = 0; i < list_layout_material.size(); i++) {
            list_layout_material.get(i).setVisibility(View.GONE);
        }

        list_reason_material.add((TextView) findViewById(R.id.text_reason_material_1));
        list_reason_material.add((TextView) findViewById(R.id.text_reason_material_2));
        list_reason_material.add((TextView) findViewById(R.id.text_reason_material_3));
        list_reason_material.add((TextView) findViewById(R.id.text_reason_material_4));
        list_reason_material.add((TextView) findViewById(R.id.text_reason_material_5));

        list_why_material_1.add((EditText) findViewById(R.id.input_material_why_1));
        list_why_material_2.add((EditText) findViewById(R.id.input_material_why_2));
        list_why_material_3.add((EditText) findViewById(R.id.input_material_why_3));
        list_why_material_4.add((EditText) findViewById(R.id.input_material_why_4));
        list_why_material_5.add((EditText) findViewById(R.id.input_material_why_5));

        list_c_ver_material_1.add((EditText) findViewById(R.id.input_material_c_ver_1));
        list_c_ver_material_2.add((EditText) findViewById(R.id.input_material_c_ver_2));
        list_c_ver_material_3.add((EditText) findViewById(R.id.input_material_c_ver_3));
        list_c_ver_material_4.add((EditText) findViewById(R.id.input_material_c_ver_4));
        list_c_ver_material_5.add((EditText) findViewById(R.id.input_material_c_ver_5));

        check_is_valid_material.add((CheckBox) findViewById(R.id.check_material_1));
        check_is_valid_material.add((CheckBox) findViewById(R.id.check_material_2));
        check_is_valid_material.add((CheckBox) findViewById(R.id.check_material_3));
        check_is_valid_material.add((CheckBox) findViewById(R.id.check_material_4));
        check_is_valid_material.add((CheckBox) findViewById(R.id.check_material_5));

        list_row_material.add((LinearLayout) findViewById(R.id.material_row_1));
        list_row_material.add((LinearLayout) findViewById(R.id.material_row_2));
        list_row_material.add((LinearLayout) findViewById(R.id.material_row_3));
        list_row_material.add((LinearLayout) findViewById(R.id.material_row_4));
        list_row_material.add((LinearLayout) findViewById(R.id.material_row_5));

        list_button_add_material.add((Button) findViewById(R.id.btn_add_material_1));
        list_button_add_material.add((Button) findViewById(R.id.btn_add_material_2));
        list_button_add_material.add((Button) findViewById(R.id.btn_add_material_3));
        list_button_add_material.add((Button) findViewById(R.id.btn_add_material_4));
        list_button_add_material.add((Button) findViewById(R.id.btn_add_material_5));

        list_button_upload_material_1.add((Button) findViewById(R.id.btn_attach_material_1));
        list_button_upload_material_2.add((Button) findViewById(R.id.btn_attach_material_2));
        list_button_upload_material_3.add((Button) findViewById(R.id.btn_attach_material_3));
        list_button_upload_material_4.add((Button) findViewById(R.id.btn_attach_material_4));
        list_button_upload_material_5.add((Button) findViewById(R.id.btn_attach_material_5));

        list_ll_file_material_1.add((LinearLayout) findViewById(R.id.ll_file_material_1));
        list_ll_file_material_2.add((LinearLayout) findViewById(R.id.ll_file_material_2));
        list_ll_file_material_3.add((LinearLayout) findViewById(R.id.ll_file_material_3));
        list_ll_file_material_4.add((LinearLayout) findViewById(R.id.ll_file_material_4));
        list_ll_file_material_5.add((LinearLayout) findViewById(R.id.ll_file_material_5));
//          MACHINE
        ll_machine = (LinearLayout) findViewById(R.id.ll_machine);
        // Machine block, same structure and indexes as Man.
        list_layout_machine.add((LinearLayout) findViewById(R.id.layout_machine_1));
        list_layout_machine.add((LinearLayout) findViewById(R.id.layout_machine_2));
        list_layout_machine.add((LinearLayout) findViewById(R.id.layout_machine_3));
        list_layout_machine.add((LinearLayout) findViewById(R.id.layout_machine_4));
        list_layout_machine.add((LinearLayout) findViewById(R.id.layout_machine_5));

        for (int i = 0; i < list_layout_machine.size(); i++) {
            list_layout_machine.get(i).setVisibility(View.GONE);
        }

        list_reason_machine.add((TextView) findViewById(R.id.text_reason_machine_1));
        list_reason_machine.add((TextView) findViewById(R.id.text_reason_machine_2));
        list_reason_machine.add((TextView) findViewById(R.id.text_reason_machine_3));
        list_reason_machine.add((TextView) findViewById(R.id.text_reason_machine_4));
        list_reason_machine.add((TextView) findViewById(R.id.text_reason_machine_5));

        list_why_machine_1.add((EditText) findViewById(R.id.input_machine_why_1));
        list_why_machine_2.add((EditText) findViewById(R.id.input_machine_why_2));
        list_why_machine_3.add((EditText) findViewById(R.id.input_machine_why_3));
        list_why_machine_4.add((EditText) findViewById(R.id.input_machine_why_4));
        list_why_machine_5.add((EditText) findViewById(R.id.input_machine_why_5));

        list_c_ver_machine_1.add((EditText) findViewById(R.id.input_machine_c_ver_1));
        list_c_ver_machine_2.add((EditText) findViewById(R.id.input_machine_c_ver_2));
        list_c_ver_machine_3.add((EditText) findViewById(R.id.input_machine_c_ver_3));
        list_c_ver_machine_4.add((EditText) findViewById(R.id.input_machine_c_ver_4));
        list_c_ver_machine_5.add((EditText) findViewById(R.id.input_machine_c_ver_5));

        check_is_valid_machine.add((CheckBox) findViewById(R.id.check_machine_1));
        check_is_valid_machine.add((CheckBox) findViewById(R.id.check_machine_2));
        check_is_valid_machine.add((CheckBox) findViewById(R.id.check_machine_3));
        check_is_valid_machine.add((CheckBox) findViewById(R.id.check_machine_4));
        check_is_valid_machine.add((CheckBox) findViewById(R.id.check_machine_5));

        list_row_machine.add((LinearLayout) findViewById(R.id.machine_row_1));
        list_row_machine.add((LinearLayout) findViewById(R.id.machine_row_2));
        list_row_machine.add((LinearLayout) findViewById(R.id.machine_row_3));
        list_row_machine.add((LinearLayout) findViewById(R.id.machine_row_4));
        list_row_machine.add((LinearLayout) findViewById(R.id.machine_row_5));

        list_button_add_machine.add((Button) findViewById(R.id.btn_add_machine_1));
        list_button_add_machine.add((Button) findViewById(R.id.btn_add_machine_2));
        list_button_add_machine.add((Button) findViewById(R.id.btn_add_machine_3));
        list_button_add_machine.add((Button) findViewById(R.id.btn_add_machine_4));
        list_button_add_machine.add((Button) findViewById(R.id.btn_add_machine_5));

        list_button_upload_machine_1.add((Button) findViewById(R.id.btn_attach_machine_1));
        list_button_upload_machine_2.add((Button) findViewById(R.id.btn_attach_machine_2));
        list_button_upload_machine_3.add((Button) findViewById(R.id.btn_attach_machine_3));
        list_button_upload_machine_4.add((Button) findViewById(R.id.btn_attach_machine_4));
        list_button_upload_machine_5.add((Button) findViewById(R.id.btn_attach_machine_5));

        list_ll_file_machine_1.add((LinearLayout) findViewById(R.id.ll_file_machine_1));
        list_ll_file_machine_2.add((LinearLayout) findViewById(R.id.ll_file_machine_2));
        list_ll_file_machine_3.add((LinearLayout) findViewById(R.id.ll_file_machine_3));
        list_ll_file_machine_4.add((LinearLayout) findViewById(R.id.ll_file_machine_4));
        list_ll_file_machine_5.add((LinearLayout) findViewById(R.id.ll_file_machine_5));
//          METHOD
        ll_method = (LinearLayout) findViewById(R.id.ll_method);
        // Method block, same structure and indexes as Man.
        list_layout_method.add((LinearLayout) findViewById(R.id.layout_method_1));
        list_layout_method.add((LinearLayout) findViewById(R.id.layout_method_2));
        list_layout_method.add((LinearLayout) findViewById(R.id.layout_method_3));
        list_layout_method.add((LinearLayout) findViewById(R.id.layout_method_4));
        list_layout_method.add((LinearLayout) findViewById(R.id.layout_method_5));

        for (int i = 0; i < list_layout_method.size(); i++) {
            list_layout_method.get(i).setVisibility(View.GONE);
        }

        list_reason_method.add((TextView) findViewById(R.id.text_reason_method_1));
        list_reason_method.add((TextView) findViewById(R.id.text_reason_method_2));
        list_reason_method.add((TextView) findViewById(R.id.text_reason_method_3));
        list_reason_method.add((TextView) findViewById(R.id.text_reason_method_4));
        list_reason_method.add((TextView) findViewById(R.id.text_reason_method_5));

        list_why_method_1.add((EditText) findViewById(R.id.input_method_why_1));
        list_why_method_2.add((EditText) findViewById(R.id.input_method_why_2));
        list_why_method_3.add((EditText) findViewById(R.id.input_method_why_3));
        list_why_method_4.add((EditText) findViewById(R.id.input_method_why_4));
        list_why_method_5.add((EditText) findViewById(R.id.input_method_why_5));

        list_c_ver_method_1.add((EditText) findViewById(R.id.input_method_c_ver_1));
        list_c_ver_method_2.add((EditText) findViewById(R.id.input_method_c_ver_2));
        list_c_ver_method_3.add((EditText) findViewById(R.id.input_method_c_ver_3));
        list_c_ver_method_4.add((EditText) findViewById(R.id.input_method_c_ver_4));
        list_c_ver_method_5.add((EditText) findViewById(R.id.input_method_c_ver_5));

        check_is_valid_method.add((CheckBox) findViewById(R.id.check_method_1));
        check_is_valid_method.add((CheckBox) findViewById(R.id.check_method_2));
        check_is_valid_method.add((CheckBox) findViewById(R.id.check_method_3));
        check_is_valid_method.add((CheckBox) findViewById(R.id.check_method_4));
        check_is_valid_method.add((CheckBox) findViewById(R.id.check_method_5));

        list_row_method.add((LinearLayout) findViewById(R.id.method_row_1));
        list_row_method.add((LinearLayout) findViewById(R.id.method_row_2));
        list_row_method.add((LinearLayout) findViewById(R.id.method_row_3));
        list_row_method.add((LinearLayout) findViewById(R.id.method_row_4));
        list_row_method.add((LinearLayout) findViewById(R.id.method_row_5));

        list_button_add_method.add((Button) findViewById(R.id.btn_add_method_1));
        list_button_add_method.add((Button) findViewById(R.id.btn_add_method_2));
        list_button_add_method.add((Button) findViewById(R.id.btn_add_method_3));
        list_button_add_method.add((Button) findViewById(R.id.btn_add_method_4));
        list_button_add_method.add((Button) findViewById(R.id.btn_add_method_5));

        list_button_upload_method_1.add((Button) findViewById(R.id.btn_attach_method_1));
        list_button_upload_method_2.add((Button) findViewById(R.id.btn_attach_method_2));
        list_button_upload_method_3.add((Button) findViewById(R.id.btn_attach_method_3));
        list_button_upload_method_4.add((Button) findViewById(R.id.btn_attach_method_4));
        list_button_upload_method_5.add((Button) findViewById(R.id.btn_attach_method_5));

        list_ll_file_method_1.add((LinearLayout) findViewById(R.id.ll_file_method_1));
        list_ll_file_method_2.add((LinearLayout) findViewById(R.id.ll_file_method_2));
        list_ll_file_method_3.add((LinearLayout) findViewById(R.id.ll_file_method_3));
        list_ll_file_method_4.add((LinearLayout) findViewById(R.id.ll_file_method_4));
        list_ll_file_method_5.add((LinearLayout) findViewById(R.id.ll_file_method_5));
//          ENVIRONMENT
        ll_environment = (LinearLayout) findViewById(R.id.ll_environment);
        // Environment block, same structure and indexes as Man.
        list_layout_environment.add((LinearLayout) findViewById(R.id.layout_environment_1));
        list_layout_environment.add((LinearLayout) findViewById(R.id.layout_environment_2));
        list_layout_environment.add((LinearLayout) findViewById(R.id.layout_environment_3));
        list_layout_environment.add((LinearLayout) findViewById(R.id.layout_environment_4));
        list_layout_environment.add((LinearLayout) findViewById(R.id.layout_environment_5));

        for (int i = 0; i < list_layout_environment.size(); i++) {
            list_layout_environment.get(i).setVisibility(View.GONE);
        }

        list_reason_environment.add((TextView) findViewById(R.id.text_reason_environment_1));
        list_reason_environment.add((TextView) findViewById(R.id.text_reason_environment_2));
        list_reason_environment.add((TextView) findViewById(R.id.text_reason_environment_3));
        list_reason_environment.add((TextView) findViewById(R.id.text_reason_environment_4));
        list_reason_environment.add((TextView) findViewById(R.id.text_reason_environment_5));

        list_why_environment_1.add((EditText) findViewById(R.id.input_environment_why_1));
        list_why_environment_2.add((EditText) findViewById(R.id.input_environment_why_2));
        list_why_environment_3.add((EditText) findViewById(R.id.input_environment_why_3));
        list_why_environment_4.add((EditText) findViewById(R.id.input_environment_why_4));
        list_why_environment_5.add((EditText) findViewById(R.id.input_environment_why_5));

        list_c_ver_environment_1.add((EditText) findViewById(R.id.input_environment_c_ver_1));
        list_c_ver_environment_2.add((EditText) findViewById(R.id.input_environment_c_ver_2));
        list_c_ver_environment_3.add((EditText) findViewById(R.id.input_environment_c_ver_3));
        list_c_ver_environment_4.add((EditText) findViewById(R.id.input_environment_c_ver_4));
        list_c_ver_environment_5.add((EditText) findViewById(R.id.input_environment_c_ver_5));

        check_is_valid_environment.add((CheckBox) findViewById(R.id.check_environment_1));
        check_is_valid_environment.add((CheckBox) findViewById(R.id.check_environment_2));
        check_is_valid_environment.add((CheckBox) findViewById(R.id.check_environment_3));
        check_is_valid_environment.add((CheckBox) findViewById(R.id.check_environment_4));
        check_is_valid_environment.add((CheckBox) findViewById(R.id.check_environment_5));

        list_row_environment.add((LinearLayout) findViewById(R.id.environment_row_1));
        list_row_environment.add((LinearLayout) findViewById(R.id.environment_row_2));
        list_row_environment.add((LinearLayout) findViewById(R.id.environment_row_3));
        list_row_environment.add((LinearLayout) findViewById(R.id.environment_row_4));
        list_row_environment.add((LinearLayout) findViewById(R.id.environment_row_5));

        list_button_add_environment.add((Button) findViewById(R.id.btn_add_environment_1));
        list_button_add_environment.add((Button) findViewById(R.id.btn_add_environment_2));
        list_button_add_environment.add((Button) findViewById(R.id.btn_add_environment_3));
        list_button_add_environment.add((Button) findViewById(R.id.btn_add_environment_4));
        list_button_add_environment.add((Button) findViewById(R.id.btn_add_environment_5));

        list_button_upload_environment_1.add((Button) findViewById(R.id.btn_attach_environment_1));
        list_button_upload_environment_2.add((Button) findViewById(R.id.btn_attach_environment_2));
        list_button_upload_environment_3.add((Button) findViewById(R.id.btn_attach_environment_3));
        list_button_upload_environment_4.add((Button) findViewById(R.id.btn_attach_environment_4));
        list_button_upload_environment_5.add((Button) findViewById(R.id.btn_attach_environment_5));

        list_ll_file_environment_1.add((LinearLayout) findViewById(R.id.ll_file_environment_1));
        list_ll_file_environment_2.add((LinearLayout) findViewById(R.id.ll_file_environment_2));
        list_ll_file_environment_3.add((LinearLayout) findViewById(R.id.ll_file_environment_3));
        list_ll_file_environment_4.add((LinearLayout) findViewById(R.id.ll_file_environment_4));
        list_ll_file_environment_5.add((LinearLayout) findViewById(R.id.ll_file_environment_5));
//        set counter control
        count_man = new int[]{0, 0, 0, 0, 0};
        count_material = new int[]{0, 0, 0, 0, 0};
        count_machine = new int[]{0, 0, 0, 0, 0};
        count_method = new int[]{0, 0, 0, 0, 0};
        count_environment = new int[]{0, 0, 0, 0, 0};
//        set to parent list files
        list_files_parent = new String[5][5][5];
        for (int i = 0; i < list_files_parent.length; i++) {
            for (int j = 0; j < list_files_parent[i].length; j++) {
                for (int k = 0; k < list_files_parent[i][j].length; k++) {
                    list_files_parent[i][j][k] = "";
                }
            }
        }
        // Both are built from every view, so attach clicks and file rows use the same pair index
        // as list_files_parent from the start.
        set_click_btn_upload();
        set_ll_file();
    }

    /**
     * Runs after getBundle so kaizen_title is already read.
     */
    private void setToolbarTitle() {
        text_kaizen_title = (TextView) findViewById(R.id.text_title_kaizen);
        text_kaizen_title.setText(kaizen_title);
    }

    /**
     * Logs every slot of list_files_parent as category|row|pair|name; submit calls it after
     * checkError, whatever checkError did.
     */
    private void logFileSlots() {
        for (int i = 0; i < list_files_parent.length; i++) {
            for (int j = 0; j < list_files_parent[i].length; j++) {
                for (int k = 0; k < list_files_parent[i][j].length; k++) {
                    Log.d("files", String.valueOf(i) + "|" + String.valueOf(j) + "|" + String.valueOf(k) + "|" + list_files_parent[i][j][k]);
                }
            }
        }
    }

    /**
     * Reads the five cause arrays and status_category from the Intent, rebuilds list_category,
     * list_id_category and list_cause, and shows or hides each category section and each cause row
     * to match. getBundle calls it only when extras exist.
     */
    private void getFishboneData(Bundle bundle) {
        array_man = bundle.getStringArray("array_man");
        array_material = bundle.getStringArray("array_material");
        array_machine = bundle.getStringArray("array_machine");
        array_method = bundle.getStringArray("array_method");
        array_environment = bundle.getStringArray("array_environment");
        // The lists are cleared first, so a second call replaces rather than appends.
        this.list_category.clear();
        this.list_id_category.clear();
        this.list_cause.clear();
        // Fixed category names; their index here is the zero-based category used everywhere else
        // in this class.
        String[] category = new String[]{"Man", "Material", "Machine", "Method", "Environment"};

        // Example: status_category {1, 0, 1, 0, 0} gives list_category ["Man", "Machine"] and
        // list_id_category [1, 3]. The loop bound is status_category's length, so a longer array
        // would index past the five names.
        for (int i = 0; i < bundle.getIntArray("status_category").length; i++) {
            if (bundle.getIntArray("status_category")[i] == 1) {
                this.list_category.add(category[i]);
                this.list_id_category.add(i + 1);
            }
            Log.d("category value | " + String.valueOf(i), category[i]);

        }

        // Clears all 25 reason labels; the loop bound comes from list_reason_man, and each of the
        // five label lists holds five entries.
        for (int i = 0; i < this.list_reason_man.size(); i++) {
            this.list_reason_man.get(i).setText("");
            this.list_reason_material.get(i).setText("");
            this.list_reason_machine.get(i).setText("");
            this.list_reason_method.get(i).setText("");
            this.list_reason_environment.get(i).setText("");
        }

        // Temporary per-category copies that become list_cause in the fixed category order.
        List<String> list_man = new ArrayList<>();
        List<String> list_material = new ArrayList<>();
        List<String> list_machine = new ArrayList<>();
        List<String> list_method = new ArrayList<>();
        List<String> list_environment = new ArrayList<>();
        // array_man.length bounds all five copies, so the other four arrays have to be at least as
        // long.
        for (int i = 0; i < array_man.length; i++) {
            list_man.add(array_man[i]);
            list_material.add(array_material[i]);
            list_machine.add(array_machine[i]);
            list_method.add(array_method[i]);
            list_environment.add(array_environment[i]);
        }
        // Added in the order Man, Material, Machine, Method, Environment, so list_cause.get(i)
        // matches category index i.
        this.list_cause.add(list_man);
        this.list_cause.add(list_material);
        this.list_cause.add(list_machine);
        this.list_cause.add(list_method);
        this.list_cause.add(list_environment);

        // A section is shown only when its input_* extra is non-empty; then each row layout is
        // shown only for a cause text other than "" or "-", and the label is set either way.
        if (!bundle.getString("input_man").equals("")) {
            ll_man.setVisibility(View.VISIBLE);
            for (int i = 0; i < list_layout_man.size(); i++) {
                list_layout_man.get(i).setVisibility(View.GONE);
            }

            // Example: array_man {"A", "-", "", "B", "C"} shows Man rows 1, 4 and 5 and hides rows
            // 2 and 3.
            for (int i = 0; i < array_man.length; i++) {

                // A hidden row also hides its fields from isShown, so getListInput drops them and
                // list_is_valid gets "" for that row.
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
        // Material section, same rule as Man.
        if (!bundle.getString("input_material").equals("")) {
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
        // Machine section, same rule as Man.
        if (!bundle.getString("input_machine").equals("")) {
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
        // Method section, same rule as Man.
        if (!bundle.getString("input_method").equals("")) {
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
        // Environment section, same rule as Man.
        if (!bundle.getString("input_environment").equals("")) {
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
     * Rebuilds btn_attach_parent from every attach button, hidden ones included, and gives each a
     * listener that records its [category][row][pair] and opens the picker. Because nothing is
     * filtered, k is the position in the full list, the index list_files_parent uses.
     */
    private void set_click_btn_upload() {
//        get button attache file at layout
        btn_attach_parent.clear();
        btn_attach_man.clear();
        btn_attach_material.clear();
        btn_attach_machine.clear();
        btn_attach_method.clear();
        btn_attach_environment.clear();

        // The five per-row lists are gathered in row order, so the outer index is the row.
        List<List<Button>> list_button_man = new ArrayList<>();
        list_button_man.clear();
        list_button_man.add(list_button_upload_man_1);
        list_button_man.add(list_button_upload_man_2);
        list_button_man.add(list_button_upload_man_3);
        list_button_man.add(list_button_upload_man_4);
        list_button_man.add(list_button_upload_man_5);

        List<List<Button>> list_button_material = new ArrayList<>();
        list_button_material.clear();
        list_button_material.add(list_button_upload_material_1);
        list_button_material.add(list_button_upload_material_2);
        list_button_material.add(list_button_upload_material_3);
        list_button_material.add(list_button_upload_material_4);
        list_button_material.add(list_button_upload_material_5);

        List<List<Button>> list_button_machine = new ArrayList<>();
        list_button_machine.clear();
        list_button_machine.add(list_button_upload_machine_1);
        list_button_machine.add(list_button_upload_machine_2);
        list_button_machine.add(list_button_upload_machine_3);
        list_button_machine.add(list_button_upload_machine_4);
        list_button_machine.add(list_button_upload_machine_5);

        List<List<Button>> list_button_method = new ArrayList<>();
        list_button_method.clear();
        list_button_method.add(list_button_upload_method_1);
        list_button_method.add(list_button_upload_method_2);
        list_button_method.add(list_button_upload_method_3);
        list_button_method.add(list_button_upload_method_4);
        list_button_method.add(list_button_upload_method_5);

        List<List<Button>> list_button_environment = new ArrayList<>();
        list_button_environment.clear();
        list_button_environment.add(list_button_upload_environment_1);
        list_button_environment.add(list_button_upload_environment_2);
        list_button_environment.add(list_button_upload_environment_3);
        list_button_environment.add(list_button_upload_environment_4);
        list_button_environment.add(list_button_upload_environment_5);

        // Each row's buttons go into a new list, so later clearing of btn_attach_man leaves the
        // per-row source lists intact.
        for (int i = 0; i < list_button_man.size(); i++) {
            List<Button> temp = new ArrayList<>();
            temp.clear();
            for (int j = 0; j < list_button_man.get(i).size(); j++) {
                temp.add(list_button_man.get(i).get(j));
            }
            btn_attach_man.add(temp);
        }
        // Categories are added in the order Man, Material, Machine, Method, Environment, matching
        // the zero-based category index.
        btn_attach_parent.add(btn_attach_man);

        for (int i = 0; i < list_button_material.size(); i++) {
            List<Button> temp = new ArrayList<>();
            temp.clear();
            for (int j = 0; j < list_button_material.get(i).size(); j++) {
                temp.add(list_button_material.get(i).get(j));
            }
            btn_attach_material.add(temp);
        }
        btn_attach_parent.add(btn_attach_material);

        for (int i = 0; i < list_button_machine.size(); i++) {
            List<Button> temp = new ArrayList<>();
            temp.clear();
            for (int j = 0; j < list_button_machine.get(i).size(); j++) {
                temp.add(list_button_machine.get(i).get(j));
            }
            btn_attach_machine.add(temp);
        }
        btn_attach_parent.add(btn_attach_machine);

        for (int i = 0; i < list_button_method.size(); i++) {
            List<Button> temp = new ArrayList<>();
            temp.clear();
            for (int j = 0; j < list_button_method.get(i).size(); j++) {
                temp.add(list_button_method.get(i).get(j));
            }
            btn_attach_method.add(temp);
        }
        btn_attach_parent.add(btn_attach_method);

        for (int i = 0; i < list_button_environment.size(); i++) {
            List<Button> temp = new ArrayList<>();
            temp.clear();
            for (int j = 0; j < list_button_environment.get(i).size(); j++) {
                temp.add(list_button_environment.get(i).get(j));
            }
            btn_attach_environment.add(temp);
        }
        btn_attach_parent.add(btn_attach_environment);

        // setOnClickListener replaces any earlier listener, so calling this again rewires rather
        // than stacks.
        for (int i = 0; i < btn_attach_parent.size(); i++) {
            for (int j = 0; j < btn_attach_parent.get(i).size(); j++) {
                for (int k = 0; k < btn_attach_parent.get(i).get(j).size(); k++) {
                    // The loop counters are copied into finals so each listener keeps its own
                    // indexes.
                    final int finalI = i;
                    final int finalJ = j;
                    final int finalK = k;
                    btn_attach_parent.get(i).get(j).get(k).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The indexes are stored before chooseFile because the picker result
                            // arrives later, in onActivityResult, without them.
                            set_index_i(finalI);
                            set_index_j(finalJ);
                            set_index_k(finalK);
                            chooseFile();
                        }
                    });
                }
            }
        }
    }

    /**
     * Refreshes the input lists through getListInput, then rebuilds btn_remove_parent,
     * btn_attach_parent and ll_file_parent from only the views whose isShown is true, which needs
     * the view and all its ancestors visible. Positions then count shown pairs, unlike the full
     * lists from set_click_btn_upload and set_ll_file.
     */
    private void clearValueBtn() {
        // Runs first so input_why_parent and input_c_ver_parent are in the same shown-only form as
        // the lists rebuilt below.
        getListInput();
        btn_remove_parent.clear();
        btn_remove_man.clear();
        btn_remove_material.clear();
        btn_remove_machine.clear();
        btn_remove_method.clear();
        btn_remove_environment.clear();

        btn_attach_parent.clear();
        btn_attach_man.clear();
        btn_attach_material.clear();
        btn_attach_machine.clear();
        btn_attach_method.clear();
        btn_attach_environment.clear();

        ll_file_parent.clear();
        ll_file_man.clear();
        ll_file_material.clear();
        ll_file_machine.clear();
        ll_file_method.clear();
        ll_file_environment.clear();

        // The per-row lists are gathered in row order, as in set_click_btn_upload.
        List<List<Button>> list_button_remove_man = new ArrayList<>();
        list_button_remove_man.clear();
        list_button_remove_man.add(list_button_remove_man_1);
        list_button_remove_man.add(list_button_remove_man_2);
        list_button_remove_man.add(list_button_remove_man_3);
        list_button_remove_man.add(list_button_remove_man_4);
        list_button_remove_man.add(list_button_remove_man_5);

        List<List<Button>> list_button_remove_material = new ArrayList<>();
        list_button_remove_material.clear();
        list_button_remove_material.add(list_button_remove_material_1);
        list_button_remove_material.add(list_button_remove_material_2);
        list_button_remove_material.add(list_button_remove_material_3);
        list_button_remove_material.add(list_button_remove_material_4);
        list_button_remove_material.add(list_button_remove_material_5);

        List<List<Button>> list_button_remove_machine = new ArrayList<>();
        list_button_remove_machine.clear();
        list_button_remove_machine.add(list_button_remove_machine_1);
        list_button_remove_machine.add(list_button_remove_machine_2);
        list_button_remove_machine.add(list_button_remove_machine_3);
        list_button_remove_machine.add(list_button_remove_machine_4);
        list_button_remove_machine.add(list_button_remove_machine_5);

        List<List<Button>> list_button_remove_method = new ArrayList<>();
        list_button_remove_method.clear();
        list_button_remove_method.add(list_button_remove_method_1);
        list_button_remove_method.add(list_button_remove_method_2);
        list_button_remove_method.add(list_button_remove_method_3);
        list_button_remove_method.add(list_button_remove_method_4);
        list_button_remove_method.add(list_button_remove_method_5);

        List<List<Button>> list_button_remove_environment = new ArrayList<>();
        list_button_remove_environment.clear();
        list_button_remove_environment.add(list_button_remove_environment_1);
        list_button_remove_environment.add(list_button_remove_environment_2);
        list_button_remove_environment.add(list_button_remove_environment_3);
        list_button_remove_environment.add(list_button_remove_environment_4);
        list_button_remove_environment.add(list_button_remove_environment_5);

//        get button attache file at layout

        List<List<Button>> list_button_attach_man = new ArrayList<>();
        list_button_attach_man.clear();
        list_button_attach_man.add(list_button_upload_man_1);
        list_button_attach_man.add(list_button_upload_man_2);
        list_button_attach_man.add(list_button_upload_man_3);
        list_button_attach_man.add(list_button_upload_man_4);
        list_button_attach_man.add(list_button_upload_man_5);

        List<List<Button>> list_button_attach_material = new ArrayList<>();
        list_button_attach_material.clear();
        list_button_attach_material.add(list_button_upload_material_1);
        list_button_attach_material.add(list_button_upload_material_2);
        list_button_attach_material.add(list_button_upload_material_3);
        list_button_attach_material.add(list_button_upload_material_4);
        list_button_attach_material.add(list_button_upload_material_5);

        List<List<Button>> list_button_attach_machine = new ArrayList<>();
        list_button_attach_machine.clear();
        list_button_attach_machine.add(list_button_upload_machine_1);
        list_button_attach_machine.add(list_button_upload_machine_2);
        list_button_attach_machine.add(list_button_upload_machine_3);
        list_button_attach_machine.add(list_button_upload_machine_4);
        list_button_attach_machine.add(list_button_upload_machine_5);

        List<List<Button>> list_button_attach_method = new ArrayList<>();
        list_button_attach_method.clear();
        list_button_attach_method.add(list_button_upload_method_1);
        list_button_attach_method.add(list_button_upload_method_2);
        list_button_attach_method.add(list_button_upload_method_3);
        list_button_attach_method.add(list_button_upload_method_4);
        list_button_attach_method.add(list_button_upload_method_5);

        List<List<Button>> list_button_attach_environment = new ArrayList<>();
        list_button_attach_environment.clear();
        list_button_attach_environment.add(list_button_upload_environment_1);
        list_button_attach_environment.add(list_button_upload_environment_2);
        list_button_attach_environment.add(list_button_upload_environment_3);
        list_button_attach_environment.add(list_button_upload_environment_4);
        list_button_attach_environment.add(list_button_upload_environment_5);

        // Holders are gathered the same way, row by row.
        List<List<LinearLayout>> list_ll_file_man = new ArrayList<>();
        list_ll_file_man.clear();
        list_ll_file_man.add(list_ll_file_man_1);
        list_ll_file_man.add(list_ll_file_man_2);
        list_ll_file_man.add(list_ll_file_man_3);
        list_ll_file_man.add(list_ll_file_man_4);
        list_ll_file_man.add(list_ll_file_man_5);

        List<List<LinearLayout>> list_ll_file_material = new ArrayList<>();
        list_ll_file_material.clear();
        list_ll_file_material.add(list_ll_file_material_1);
        list_ll_file_material.add(list_ll_file_material_2);
        list_ll_file_material.add(list_ll_file_material_3);
        list_ll_file_material.add(list_ll_file_material_4);
        list_ll_file_material.add(list_ll_file_material_5);

        List<List<LinearLayout>> list_ll_file_machine = new ArrayList<>();
        list_ll_file_machine.clear();
        list_ll_file_machine.add(list_ll_file_machine_1);
        list_ll_file_machine.add(list_ll_file_machine_2);
        list_ll_file_machine.add(list_ll_file_machine_3);
        list_ll_file_machine.add(list_ll_file_machine_4);
        list_ll_file_machine.add(list_ll_file_machine_5);

        List<List<LinearLayout>> list_ll_file_method = new ArrayList<>();
        list_ll_file_method.clear();
        list_ll_file_method.add(list_ll_file_method_1);
        list_ll_file_method.add(list_ll_file_method_2);
        list_ll_file_method.add(list_ll_file_method_3);
        list_ll_file_method.add(list_ll_file_method_4);
        list_ll_file_method.add(list_ll_file_method_5);

        List<List<LinearLayout>> list_ll_file_environment = new ArrayList<>();
        list_ll_file_environment.clear();
        list_ll_file_environment.add(list_ll_file_environment_1);
        list_ll_file_environment.add(list_ll_file_environment_2);
        list_ll_file_environment.add(list_ll_file_environment_3);
        list_ll_file_environment.add(list_ll_file_environment_4);
        list_ll_file_environment.add(list_ll_file_environment_5);

//        get list button remove man visible
        for (int i = 0; i < list_button_remove_man.size(); i++) {
            List<Button> temp_visible = new ArrayList<>();
            temp_visible.clear();
            for (int j = 0; j < list_button_remove_man.get(i).size(); j++) {
                if (list_button_remove_man.get(i).get(j).isShown()) {
                    temp_visible.add(list_button_remove_man.get(i).get(j));
                }
            }
            btn_remove_man.add(temp_visible);
        }
        btn_remove_parent.add(btn_remove_man);
        //        get list button remove material visible
        for (int i = 0; i < list_button_remove_material.size(); i++) {
            List<Button> temp_visible = new ArrayList<>();
            temp_visible.clear();
            for (int j = 0; j < list_button_remove_material.get(i).size(); j++) {
                if (list_button_remove_material.get(i).get(j).isShown()) {
                    temp_visible.add(list_button_remove_material.get(i).get(j));
                }
            }
            btn_remove_material.add(temp_visible);
        }
        btn_remove_parent.add(btn_remove_material);
        //        get list button remove machine visible
        for (int i = 0; i < list_button_remove_machine.size(); i++) {
            List<Button> temp_visible = new ArrayList<>();
            temp_visible.clear();
            for (int j = 0; j < list_button_remove_machine.get(i).size(); j++) {
                if (list_button_remove_machine.get(i).get(j).isShown()) {
                    temp_visible.add(list_button_remove_machine.get(i).get(j));
                }
            }
            btn_remove_machine.add(temp_visible);
        }
        btn_remove_parent.add(btn_remove_machine);
        //        get list button remove method visible
        for (int i = 0; i < list_button_remove_method.size(); i++) {
            List<Button> temp_visible = new ArrayList<>();
            temp_visible.clear();
            for (int j = 0; j < list_button_remove_method.get(i).size(); j++) {
                if (list_button_remove_method.get(i).get(j).isShown()) {
                    temp_visible.add(list_button_remove_method.get(i).get(j));
                }
            }
            btn_remove_method.add(temp_visible);
        }
        btn_remove_parent.add(btn_remove_method);
        //        get list button remove environment visible
        for (int i = 0; i < list_button_remove_environment.size(); i++) {
            List<Button> temp_visible = new ArrayList<>();
            temp_visible.clear();
            for (int j = 0; j < list_button_remove_environment.get(i).size(); j++) {
                if (list_button_remove_environment.get(i).get(j).isShown()) {
                    temp_visible.add(list_button_remove_environment.get(i).get(j));
                }
            }
            btn_remove_environment.add(temp_visible);
        }
        btn_remove_parent.add(btn_remove_environment);

        //        get list button attach man visible
        for (int i = 0; i < list_button_attach_man.size(); i++) {
            // Attach buttons are filtered the same way, so their positions count shown pairs too.
            List<Button> temp_visible = new ArrayList<>();
            temp_visible.clear();
            for (int j = 0; j < list_button_attach_man.get(i).size(); j++) {
                if (list_button_attach_man.get(i).get(j).isShown()) {
                    temp_visible.add(list_button_attach_man.get(i).get(j));
                }
            }
            btn_attach_man.add(temp_visible);
        }
        btn_attach_parent.add(btn_attach_man);
        //        get list button attache material visible
        for (int i = 0; i < list_button_attach_material.size(); i++) {
            List<Button> temp_visible = new ArrayList<>();
            temp_visible.clear();
            for (int j = 0; j < list_button_attach_material.get(i).size(); j++) {
                if (list_button_attach_material.get(i).get(j).isShown()) {
                    temp_visible.add(list_button_attach_material.get(i).get(j));
                }
            }
            btn_attach_material.add(temp_visible);
        }
        btn_attach_parent.add(btn_attach_material);
        //        get list button attach machine visible
        for (int i = 0; i < list_button_attach_machine.size(); i++) {
            List<Button> temp_visible = new ArrayList<>();
            temp_visible.clear();
            for (int j = 0; j < list_button_attach_machine.get(i).size(); j++) {
                if (list_button_attach_machine.get(i).get(j).isShown()) {
                    temp_visible.add(list_button_attach_machine.get(i).get(j));
                }
            }
            btn_attach_machine.add(temp_visible);
        }
        btn_attach_parent.add(btn_attach_machine);
        //        get list button attach method visible
        for (int i = 0; i < list_button_attach_method.size(); i++) {
            List<Button> temp_visible = new ArrayList<>();
            temp_visible.clear();
            for (int j = 0; j < list_button_attach_method.get(i).size(); j++) {
                if (list_button_attach_method.get(i).get(j).isShown()) {
                    temp_visible.add(list_button_attach_method.get(i).get(j));
                }
            }
            btn_attach_method.add(temp_visible);
        }
        btn_attach_parent.add(btn_attach_method);
        //        get list button attach environment visible
        for (int i = 0; i < list_button_attach_environment.size(); i++) {
            List<Button> temp_visible = new ArrayList<>();
            temp_visible.clear();
            for (int j = 0; j < list_button_attach_environment.get(i).size(); j++) {
                if (list_button_attach_environment.get(i).get(j).isShown()) {
                    temp_visible.add(list_button_attach_environment.get(i).get(j));
                }
            }
            btn_attach_environment.add(temp_visible);
        }
        btn_attach_parent.add(btn_attach_environment);

//        GET LIST LL FILE MAN
        for (int i = 0; i < list_ll_file_man.size(); i++) {
            // Holders are filtered the same way, so ll_file_parent stays shown-only until
            // set_ll_file runs.
            List<LinearLayout> temp_visible = new ArrayList<>();
            temp_visible.clear();
            for (int j = 0; j < list_ll_file_man.get(i).size(); j++) {
                if (list_ll_file_man.get(i).get(j).isShown()) {
                    temp_visible.add(list_ll_file_man.get(i).get(j));
                }
            }
            ll_file_man.add(temp_visible);
        }
        ll_file_parent.add(ll_file_man);

        //        GET LIST LL FILE MATERIAL
        for (int i = 0; i < list_ll_file_material.size(); i++) {
            List<LinearLayout> temp_visible = new ArrayList<>();
            temp_visible.clear();
            for (int j = 0; j < list_ll_file_material.get(i).size(); j++) {
                if (list_ll_file_material.get(i).get(j).isShown()) {
                    temp_visible.add(list_ll_file_material.get(i).get(j));
                }
            }
            ll_file_material.add(temp_visible);
        }
        ll_file_parent.add(ll_file_material);

        //        GET LIST LL FILE MACHINE
        for (int i = 0; i < list_ll_file_machine.size(); i++) {
            List<LinearLayout> temp_visible = new ArrayList<>();
            temp_visible.clear();
            for (int j = 0; j < list_ll_file_machine.get(i).size(); j++) {
                if (list_ll_file_machine.get(i).get(j).isShown()) {
                    temp_visible.add(list_ll_file_machine.get(i).get(j));
                }
            }
            ll_file_machine.add(temp_visible);
        }
        ll_file_parent.add(ll_file_machine);

        //        GET LIST LL FILE METHOD
        for (int i = 0; i < list_ll_file_method.size(); i++) {
            List<LinearLayout> temp_visible = new ArrayList<>();
            temp_visible.clear();
            for (int j = 0; j < list_ll_file_method.get(i).size(); j++) {
                if (list_ll_file_method.get(i).get(j).isShown()) {
                    temp_visible.add(list_ll_file_method.get(i).get(j));
                }
            }
            ll_file_method.add(temp_visible);
        }
        ll_file_parent.add(ll_file_method);

        //        GET LIST LL FILE ENVIRONMENT
        for (int i = 0; i < list_ll_file_environment.size(); i++) {
            List<LinearLayout> temp_visible = new ArrayList<>();
            temp_visible.clear();
            for (int j = 0; j < list_ll_file_environment.get(i).size(); j++) {
                if (list_ll_file_environment.get(i).get(j).isShown()) {
                    temp_visible.add(list_ll_file_environment.get(i).get(j));
                }
            }
            ll_file_environment.add(temp_visible);
        }
        ll_file_parent.add(ll_file_environment);
    }

    private void setClickBtnRemove() {
        // clearValueBtn rebuilds btn_remove_parent from the buttons shown right now, so the loop
        // below wires only remove buttons that are on screen. It runs again after the loop so the
        // shared index lists are rebuilt from the same visible state, and set_click_btn_upload
        // then puts back the full attach list that uploads and restored files index.
        clearValueBtn();
        // Loops over remove buttons that are on screen, category by category and row by row.
        for (int i = 0; i < btn_remove_parent.size(); i++) {
            for (int j = 0; j < btn_remove_parent.get(i).size(); j++) {
                for (int k = 0; k < btn_remove_parent.get(i).get(j).size(); k++) {
                    final int finalI = i;
                    final int finalJ = j;
                    final int finalK = k;
                    // Shown remove button k hides shown pair k + 1, since the first pair of a row
                    // has no remove button: with shown pairs 1, 2, 3 there are buttons 0 and 1,
                    // and button 1 hides pair 3. The views are looked up now, so each listener
                    // holds fixed view references.
                    final View view_why = input_why_parent.get(i).get(j).get(k + 1);
                    final View view_c_ver = input_c_ver_parent.get(i).get(j).get(k + 1);
                    final View view_file = ll_file_parent.get(i).get(j).get(k + 1);
                    final View view_attach = btn_attach_parent.get(i).get(j).get(k + 1);
                    btn_remove_parent.get(i).get(j).get(k).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The pair is only hidden, never taken out of the lists, so full-list
                            // indexes of later pairs do not shift and get_file_value skips the
                            // hidden holder.
                            view_why.setVisibility(View.GONE);
                            view_c_ver.setVisibility(View.GONE);
                            view_file.setVisibility(View.GONE);
                            view_attach.setVisibility(View.GONE);
                            v.setVisibility(View.GONE);

                            // Lowering the counter lets addRowWhyParent accept another pair in
                            // that row; finalI is zero-based here, while addRowWhyParent takes a
                            // one-based category.
                            if (finalI == 0) {
                                count_man[finalJ]--;
                            }
                            if (finalI == 1) {
                                count_material[finalJ]--;
                            }
                            if (finalI == 2) {
                                count_machine[finalJ]--;
                            }
                            if (finalI == 3) {
                                count_method[finalJ]--;
                            }
                            if (finalI == 4) {
                                count_environment[finalJ]--;
                            }
                        }
                    });
                }
            }
        }
        clearValueBtn();
        set_click_btn_upload();
    }

    /**
     * Rebuilds ll_file_parent from every holder, hidden ones included, so ll_file_parent[i][j][k]
     * is the holder for list_files_parent[i][j][k]. addRowWhyParent calls it last, after
     * setClickBtnRemove left the shown-only form behind.
     */
    private void set_ll_file() {
        ll_file_parent.clear();
        ll_file_man.clear();
        ll_file_material.clear();
        ll_file_machine.clear();
        ll_file_method.clear();
        ll_file_environment.clear();

//        ll man
        List<List<LinearLayout>> list_ll_file_man = new ArrayList<>();
        list_ll_file_man.clear();
        list_ll_file_man.add(list_ll_file_man_1);
        list_ll_file_man.add(list_ll_file_man_2);
        list_ll_file_man.add(list_ll_file_man_3);
        list_ll_file_man.add(list_ll_file_man_4);
        list_ll_file_man.add(list_ll_file_man_5);
//        ll material
        List<List<LinearLayout>> list_ll_file_material = new ArrayList<>();
        list_ll_file_material.clear();
        list_ll_file_material.add(list_ll_file_material_1);
        list_ll_file_material.add(list_ll_file_material_2);
        list_ll_file_material.add(list_ll_file_material_3);
        list_ll_file_material.add(list_ll_file_material_4);
        list_ll_file_material.add(list_ll_file_material_5);
//        ll machine
        List<List<LinearLayout>> list_ll_file_machine = new ArrayList<>();
        list_ll_file_machine.clear();
        list_ll_file_machine.add(list_ll_file_machine_1);
        list_ll_file_machine.add(list_ll_file_machine_2);
        list_ll_file_machine.add(list_ll_file_machine_3);
        list_ll_file_machine.add(list_ll_file_machine_4);
        list_ll_file_machine.add(list_ll_file_machine_5);
//        ll method
        List<List<LinearLayout>> list_ll_file_method = new ArrayList<>();
        list_ll_file_method.clear();
        list_ll_file_method.add(list_ll_file_method_1);
        list_ll_file_method.add(list_ll_file_method_2);
        list_ll_file_method.add(list_ll_file_method_3);
        list_ll_file_method.add(list_ll_file_method_4);
        list_ll_file_method.add(list_ll_file_method_5);
//        ll environment
        List<List<LinearLayout>> list_ll_file_environment = new ArrayList<>();
        list_ll_file_environment.clear();
        list_ll_file_environment.add(list_ll_file_environment_1);
        list_ll_file_environment.add(list_ll_file_environment_2);
        list_ll_file_environment.add(list_ll_file_environment_3);
        list_ll_file_environment.add(list_ll_file_environment_4);
        list_ll_file_environment.add(list_ll_file_environment_5);

        // Each row's holders go into a new list, so clearing ll_file_man leaves the per-row source
        // lists intact.
        for (int i = 0; i < list_ll_file_man.size(); i++) {
            List<LinearLayout> temp = new ArrayList<>();
            temp.clear();
            for (int j = 0; j < list_ll_file_man.get(i).size(); j++) {
                temp.add(list_ll_file_man.get(i).get(j));
            }
            ll_file_man.add(temp);
        }
        ll_file_parent.add(ll_file_man);

        for (int i = 0; i < list_ll_file_material.size(); i++) {
            List<LinearLayout> temp = new ArrayList<>();
            temp.clear();
            for (int j = 0; j < list_ll_file_material.get(i).size(); j++) {
                temp.add(list_ll_file_material.get(i).get(j));
            }
            ll_file_material.add(temp);
        }
        ll_file_parent.add(ll_file_material);

        for (int i = 0; i < list_ll_file_machine.size(); i++) {
            List<LinearLayout> temp = new ArrayList<>();
            temp.clear();
            for (int j = 0; j < list_ll_file_machine.get(i).size(); j++) {
                temp.add(list_ll_file_machine.get(i).get(j));
            }
            ll_file_machine.add(temp);
        }
        ll_file_parent.add(ll_file_machine);

        for (int i = 0; i < list_ll_file_method.size(); i++) {
            List<LinearLayout> temp = new ArrayList<>();
            temp.clear();
            for (int j = 0; j < list_ll_file_method.get(i).size(); j++) {
                temp.add(list_ll_file_method.get(i).get(j));
            }
            ll_file_method.add(temp);
        }
        ll_file_parent.add(ll_file_method);

        for (int i = 0; i < list_ll_file_environment.size(); i++) {
            List<LinearLayout> temp = new ArrayList<>();
            temp.clear();
            for (int j = 0; j < list_ll_file_environment.get(i).size(); j++) {
                temp.add(list_ll_file_environment.get(i).get(j));
            }
            ll_file_environment.add(temp);
        }
        ll_file_parent.add(ll_file_environment);
    }

    /**
     * The index setters and getters below carry the upload target between the attach click and the
     * upload reply.
     */
    private void set_index_i(int i) {
        index_i = i;
    }

    private void set_index_j(int j) {
        index_j = j;
    }

    private void set_index_k(int k) {
        index_k = k;
    }

    /**
     * Read on the UI thread when the upload reply arrives, in uploadFile's runOnUiThread block.
     */
    private int get_index_i() {
        return index_i;
    }

    private int get_index_j() {
        return index_j;
    }

    private int get_index_k() {
        return index_k;
    }

    /**
     * Adds one Why/C-Ver pair, with file holder, attach button and remove button, to cause row
     * count (1..5) of category (1 Man .. 5 Environment), both one-based. The new views are
     * appended to that row's lists and the listeners are rebuilt. A category outside 1..5 creates
     * the views but adds nothing.
     */
    private void addRowWhyParent(int category, int count) {
        // One LayoutParams with 10 px margins is shared by the new fields, buttons and the row,
        // and it is stored in the layoutParams field.
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(10, 10, 10, 10);
        // Views use the application context; hint, width, background and gravity are copied from
        // Man row 1's layout field whatever category the pair goes to.
        EditText eWhy = new EditText(getApplicationContext());
        eWhy.setHint(list_why_man_1.get(0).getHint());
        eWhy.setWidth(list_why_man_1.get(0).getWidth());
        eWhy.setBackgroundDrawable(list_why_man_1.get(0).getBackground());
        eWhy.setPadding(10, 20, 20, 10);
        eWhy.setGravity(list_why_man_1.get(0).getGravity());
        eWhy.setLayoutParams(layoutParams);
        eWhy.setTextColor(getResources().getColor(R.color.colorBlack));

        // The C-Ver field copies its look from Man row 1's layout C-Ver field in the same way.
        EditText eCver = new EditText(getApplicationContext());
        eCver.setHint(list_c_ver_man_1.get(0).getHint());
        eCver.setWidth(list_c_ver_man_1.get(0).getWidth());
        eCver.setBackgroundDrawable(list_c_ver_man_1.get(0).getBackground());
        eCver.setPadding(10, 20, 20, 10);
        eCver.setGravity(list_c_ver_man_1.get(0).getGravity());
        eCver.setLayoutParams(layoutParams);
        eCver.setTextColor(getResources().getColor(R.color.colorBlack));

        // Holder for this pair's file rows; add_layout_file adds into it once a file is attached
        // or restored.
        LinearLayout lFile = new LinearLayout(getApplicationContext());
        lFile.setOrientation(LinearLayout.VERTICAL);

        // The attach button borrows the layout attach button's background and the layout add
        // button's text colours.
        Button bFile = new Button(getApplicationContext());
        bFile.setText("+ ATTACH IMAGE");
        bFile.setLayoutParams(layoutParams);
        bFile.setBackgroundDrawable(list_button_upload_man_1.get(0).getBackground());
        bFile.setTextColor(list_button_add_man.get(0).getTextColors());

        // The remove button gets its listener later, in setClickBtnRemove, once it is on screen.
        Button bBtnRemove = new Button(getApplicationContext());
        bBtnRemove.setText("REMOVE");
        bBtnRemove.setLayoutParams(layoutParams);
        bBtnRemove.setTextColor(getResources().getColor(R.color.colorWhite));
        bBtnRemove.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_shape_red));

        // The pair's views are stacked vertically in one row that goes into the cause row's
        // container.
        final LinearLayout lRow = new LinearLayout(getApplicationContext());
        lRow.setOrientation(LinearLayout.VERTICAL);
        lRow.setLayoutParams(layoutParams);
        lRow.addView(eWhy);
        lRow.addView(eCver);
        lRow.addView(lFile);
        lRow.addView(bFile);
        lRow.addView(bBtnRemove);

        // Each category branch is the same apart from its counter and lists.
        if (category == 1) {
            // Full at 4 added pairs: the layout pair plus 4 makes the 5 the toast states. Clicks 1
            // to 4 on Man row 2 raise count_man[1] from 0 to 4, and the fifth only shows the
            // toast.
            if (count_man[count - 1] == 4) {
                Toast.makeText(getApplicationContext(), "Maximum why and c-ver is 5", Toast.LENGTH_SHORT).show();
            } else {
                // The row is attached before the lists are rebuilt, so isShown can see the new
                // views when setClickBtnRemove collects shown buttons.
                list_row_man.get(count - 1).addView(lRow);
                // Appending puts the new views at the next pair index. The rewiring then leaves
                // the attach list full with fresh listeners, remove listeners on the shown
                // buttons, and, after set_ll_file, the holder list full again.
                if (count == 1) {
                    list_why_man_1.add(eWhy);
                    list_c_ver_man_1.add(eCver);
                    list_ll_file_man_1.add(lFile);
                    list_button_upload_man_1.add(bFile);
                    list_button_remove_man_1.add(bBtnRemove);
                    set_click_btn_upload();
                    setClickBtnRemove();
                    set_ll_file();
                }
                if (count == 2) {
                    list_why_man_2.add(eWhy);
                    list_c_ver_man_2.add(eCver);
                    list_ll_file_man_2.add(lFile);
                    list_button_upload_man_2.add(bFile);
                    list_button_remove_man_2.add(bBtnRemove);
                    set_click_btn_upload();
                    setClickBtnRemove();
                    set_ll_file();
                }
                if (count == 3) {
                    list_why_man_3.add(eWhy);
                    list_c_ver_man_3.add(eCver);
                    list_ll_file_man_3.add(lFile);
                    list_button_upload_man_3.add(bFile);
                    list_button_remove_man_3.add(bBtnRemove);
                    set_click_btn_upload();
                    setClickBtnRemove();
                    set_ll_file();
                }
                if (count == 4) {
                    list_why_man_4.add(eWhy);
                    list_c_ver_man_4.add(eCver);
                    list_ll_file_man_4.add(lFile);
                    list_button_upload_man_4.add(bFile);
                    list_button_remove_man_4.add(bBtnRemove);
                    set_click_btn_upload();
                    setClickBtnRemove();
                    set_ll_file();
                }
                if (count == 5) {
                    list_why_man_5.add(eWhy);
                    list_c_ver_man_5.add(eCver);
                    list_ll_file_man_5.add(lFile);
                    list_button_upload_man_5.add(bFile);
                    list_button_remove_man_5.add(bBtnRemove);
                    set_click_btn_upload();
                    setClickBtnRemove();
                    set_ll_file();
                }
                // Counted only when the row was actually added, so a refused click leaves the
                // counter at 4.
                count_man[count - 1]++;
            }
        } else if (category == 2) {
            // Material branch: same steps with count_material and the Material lists.
            if (count_material[count - 1] == 4) {
                Toast.makeText(getApplicationContext(), "Maximum why and c-ver is 5", Toast.LENGTH_SHORT).show();
            } else {
                list_row_material.get(count - 1).addView(lRow);
                if (count == 1) {
                    list_why_material_1.add(eWhy);
                    list_c_ver_material_1.add(eCver);
                    list_ll_file_material_1.add(lFile);
                    list_button_upload_material_1.add(bFile);
                    list_button_remove_material_1.add(bBtnRemove);
                    set_click_btn_upload();
                    setClickBtnRemove();
                    set_ll_file();
                }
                if (count == 2) {
                    list_why_material_2.add(eWhy);
                    list_c_ver_material_2.add(eCver);
                    list_ll_file_material_2.add(lFile);
                    list_button_upload_material_2.add(bFile);
                    list_button_remove_material_2.add(bBtnRemove);
                    set_click_btn_upload();
                    setClickBtnRemove();
                    set_ll_file();
                }
                if (count == 3) {
                    list_why_material_3.add(eWhy);
                    list_c_ver_material_3.add(eCver);
                    list_ll_file_material_3.add(lFile);
                    list_button_upload_material_3.add(bFile);
                    list_button_remove_material_3.add(bBtnRemove);
                    set_click_btn_upload();
                    setClickBtnRemove();
                    set_ll_file();
                }
                if (count == 4) {
                    list_why_material_4.add(eWhy);
                    list_c_ver_material_4.add(eCver);
                    list_ll_file_material_4.add(lFile);
                    list_button_upload_material_4.add(bFile);
                    list_button_remove_material_4.add(bBtnRemove);
                    set_click_btn_upload();
                    setClickBtnRemove();
                    set_ll_file();
                }
                if (count == 5) {
                    list_why_material_5.add(eWhy);
                    list_c_ver_material_5.add(eCver);
                    list_ll_file_material_5.add(lFile);
                    list_button_upload_material_5.add(bFile);
                    list_button_remove_material_5.add(bBtnRemove);
                    set_click_btn_upload();
                    setClickBtnRemove();
                    set_ll_file();
                }
                count_material[count - 1]++;
            }
        } else if (category == 3) {
            // Machine branch: same steps with count_machine and the Machine lists.
            if (count_machine[count - 1] == 4) {
                Toast.makeText(getApplicationContext(), "Maximum why and c-ver is 5", Toast.LENGTH_SHORT).show();
            } else {
                list_row_machine.get(count - 1).addView(lRow);
                if (count == 1) {
                    list_why_machine_1.add(eWhy);
                    list_c_ver_machine_1.add(eCver);
                    list_ll_file_machine_1.add(lFile);
                    list_button_upload_machine_1.add(bFile);
                    list_button_remove_machine_1.add(bBtnRemove);
                    set_click_btn_upload();
                    setClickBtnRemove();
                    set_ll_file();
                }
                if (count == 2) {
                    list_why_machine_2.add(eWhy);
                    list_c_ver_machine_2.add(eCver);
                    list_ll_file_machine_2.add(lFile);
                    list_button_upload_machine_2.add(bFile);
                    list_button_remove_machine_2.add(bBtnRemove);
                    set_click_btn_upload();
                    setClickBtnRemove();
                    set_ll_file();
                }
                if (count == 3) {
                    list_why_machine_3.add(eWhy);
                    list_c_ver_machine_3.add(eCver);
                    list_ll_file_machine_3.add(lFile);
                    list_button_upload_machine_3.add(bFile);
                    list_button_remove_machine_3.add(bBtnRemove);
                    set_click_btn_upload();
                    setClickBtnRemove();
                    set_ll_file();
                }
                if (count == 4) {
                    list_why_machine_4.add(eWhy);
                    list_c_ver_machine_4.add(eCver);
                    list_ll_file_machine_4.add(lFile);
                    list_button_upload_machine_4.add(bFile);
                    list_button_remove_machine_4.add(bBtnRemove);
                    set_click_btn_upload();
                    setClickBtnRemove();
                    set_ll_file();
                }
                if (count == 5) {
                    list_why_machine_5.add(eWhy);
                    list_c_ver_machine_5.add(eCver);
                    list_ll_file_machine_5.add(lFile);
                    list_button_upload_machine_5.add(bFile);
                    list_button_remove_machine_5.add(bBtnRemove);
                    set_click_btn_upload();
                    setClickBtnRemove();
                    set_ll_file();
                }
                count_machine[count - 1]++;
            }
        } else if (category == 4) {
            // Method branch: same steps with count_method and the Method lists.
            if (count_method[count - 1] == 4) {
                Toast.makeText(getApplicationContext(), "Maximum why and c-ver is 5", Toast.LENGTH_SHORT).show();
            } else {
                list_row_method.get(count - 1).addView(lRow);
                if (count == 1) {
                    list_why_method_1.add(eWhy);
                    list_c_ver_method_1.add(eCver);
                    list_ll_file_method_1.add(lFile);
                    list_button_upload_method_1.add(bFile);
                    list_button_remove_method_1.add(bBtnRemove);
                    set_click_btn_upload();
                    setClickBtnRemove();
                    set_ll_file();
                }
                if (count == 2) {
                    list_why_method_2.add(eWhy);
                    list_c_ver_method_2.add(eCver);
                    list_ll_file_method_2.add(lFile);
                    list_button_upload_method_2.add(bFile);
                    list_button_remove_method_2.add(bBtnRemove);
                    set_click_btn_upload();
                    setClickBtnRemove();
                    set_ll_file();
                }
                if (count == 3) {
                    list_why_method_3.add(eWhy);
                    list_c_ver_method_3.add(eCver);
                    list_ll_file_method_3.add(lFile);
                    list_button_upload_method_3.add(bFile);
                    list_button_remove_method_3.add(bBtnRemove);
                    set_click_btn_upload();
                    setClickBtnRemove();
                    set_ll_file();
                }
                if (count == 4) {
                    list_why_method_4.add(eWhy);
                    list_c_ver_method_4.add(eCver);
                    list_ll_file_method_4.add(lFile);
                    list_button_upload_method_4.add(bFile);
                    list_button_remove_method_4.add(bBtnRemove);
                    set_click_btn_upload();
                    setClickBtnRemove();
                    set_ll_file();
                }
                if (count == 5) {
                    list_why_method_5.add(eWhy);
                    list_c_ver_method_5.add(eCver);
                    list_ll_file_method_5.add(lFile);
                    list_button_upload_method_5.add(bFile);
                    list_button_remove_method_5.add(bBtnRemove);
                    set_click_btn_upload();
                    setClickBtnRemove();
                    set_ll_file();
                }
                count_method[count - 1]++;
            }
        } else if (category == 5) {
            // Environment branch: same steps with count_environment and the Environment lists.
            if (count_environment[count - 1] == 4) {
                Toast.makeText(getApplicationContext(), "Maximum why and c-ver is 5", Toast.LENGTH_SHORT).show();
            } else {
                list_row_environment.get(count - 1).addView(lRow);
                if (count == 1) {
                    list_why_environment_1.add(eWhy);
                    list_c_ver_environment_1.add(eCver);
                    list_ll_file_environment_1.add(lFile);
                    list_button_upload_environment_1.add(bFile);
                    list_button_remove_environment_1.add(bBtnRemove);
                    set_click_btn_upload();
                    setClickBtnRemove();
                    set_ll_file();
                }
                if (count == 2) {
                    list_why_environment_2.add(eWhy);
                    list_c_ver_environment_2.add(eCver);
                    list_ll_file_environment_2.add(lFile);
                    list_button_upload_environment_2.add(bFile);
                    list_button_remove_environment_2.add(bBtnRemove);
                    set_click_btn_upload();
                    setClickBtnRemove();
                    set_ll_file();
                }
                if (count == 3) {
                    list_why_environment_3.add(eWhy);
                    list_c_ver_environment_3.add(eCver);
                    list_ll_file_environment_3.add(lFile);
                    list_button_upload_environment_3.add(bFile);
                    list_button_remove_environment_3.add(bBtnRemove);
                    set_click_btn_upload();
                    setClickBtnRemove();
                    set_ll_file();
                }
                if (count == 4) {
                    list_why_environment_4.add(eWhy);
                    list_c_ver_environment_4.add(eCver);
                    list_ll_file_environment_4.add(lFile);
                    list_button_upload_environment_4.add(bFile);
                    list_button_remove_environment_4.add(bBtnRemove);
                    set_click_btn_upload();
                    setClickBtnRemove();
                    set_ll_file();
                }
                if (count == 5) {
                    list_why_environment_5.add(eWhy);
                    list_c_ver_environment_5.add(eCver);
                    list_ll_file_environment_5.add(lFile);
                    list_button_upload_environment_5.add(bFile);
                    list_button_remove_environment_5.add(bBtnRemove);
                    set_click_btn_upload();
                    setClickBtnRemove();
                    set_ll_file();
                }
                count_environment[count - 1]++;
            }
        }
        // Rebuilds input_why_parent and the value lists so they include the new fields; the
        // restore fill loops depend on this.
        getListInput();
    }

    /**
     * Wires the back image, the add buttons of all five categories and submit; each add button
     * passes its one-based category and row.
     */
    private void setOnClick() {

        // Back goes through onBackPressed, so whatever handling the activity has for back applies
        // here as well.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

//          set on click add item
        for (int i = 0; i < list_button_add_man.size(); i++) {
            // Add button i calls addRowWhyParent with category 1 and one-based row i + 1; the
            // following loops use 2 to 5 for the other categories.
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

        // Submit validates the current form and either moves on or posts, depending on the theme.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getListInput has to run first, because checkError reads the input and validity
                // lists it builds.
                getListInput();
                checkError();
                logFileSlots();
            }
        });
    }

    /**
     * Snapshots the form into the shared lists: input_why_parent, input_c_ver_parent and
     * check_is_valid hold shown views, list_why_parent and list_c_ver_parent hold non-empty texts
     * of shown fields, and list_is_valid holds one string per row. Everything is cleared first, so
     * each call replaces the previous snapshot.
     */
    private void getListInput() {
        // Clearing both the parent lists and the per-category lists matters, since the parents
        // hold references to the per-category lists that are refilled below.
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
//        get all edittext why
        List<List<EditText>> list_input_why_man = new ArrayList<>();
        // Per-row field lists of each category are gathered in row order, so the outer index is
        // the zero-based row.
        list_input_why_man.clear();
        list_input_why_man.add(list_why_man_1);
        list_input_why_man.add(list_why_man_2);
        list_input_why_man.add(list_why_man_3);
        list_input_why_man.add(list_why_man_4);
        list_input_why_man.add(list_why_man_5);

        List<List<EditText>> list_input_why_material = new ArrayList<>();
        list_input_why_material.clear();
        list_input_why_material.add(list_why_material_1);
        list_input_why_material.add(list_why_material_2);
        list_input_why_material.add(list_why_material_3);
        list_input_why_material.add(list_why_material_4);
        list_input_why_material.add(list_why_material_5);

        List<List<EditText>> list_input_why_machine = new ArrayList<>();
        list_input_why_machine.clear();
        list_input_why_machine.add(list_why_machine_1);
        list_input_why_machine.add(list_why_machine_2);
        list_input_why_machine.add(list_why_machine_3);
        list_input_why_machine.add(list_why_machine_4);
        list_input_why_machine.add(list_why_machine_5);

        List<List<EditText>> list_input_why_method = new ArrayList<>();
        list_input_why_method.clear();
        list_input_why_method.add(list_why_method_1);
        list_input_why_method.add(list_why_method_2);
        list_input_why_method.add(list_why_method_3);
        list_input_why_method.add(list_why_method_4);
        list_input_why_method.add(list_why_method_5);

        List<List<EditText>> list_input_why_environment = new ArrayList<>();
        list_input_why_environment.clear();
        list_input_why_environment.add(list_why_environment_1);
        list_input_why_environment.add(list_why_environment_2);
        list_input_why_environment.add(list_why_environment_3);
        list_input_why_environment.add(list_why_environment_4);
        list_input_why_environment.add(list_why_environment_5);

//        get all edittext c-ver
        List<List<EditText>> list_input_c_ver_man = new ArrayList<>();
        list_input_c_ver_man.clear();
        list_input_c_ver_man.add(list_c_ver_man_1);
        list_input_c_ver_man.add(list_c_ver_man_2);
        list_input_c_ver_man.add(list_c_ver_man_3);
        list_input_c_ver_man.add(list_c_ver_man_4);
        list_input_c_ver_man.add(list_c_ver_man_5);

        List<List<EditText>> list_input_c_ver_material = new ArrayList<>();
        list_input_c_ver_material.clear();
        list_input_c_ver_material.add(list_c_ver_material_1);
        list_input_c_ver_material.add(list_c_ver_material_2);
        list_input_c_ver_material.add(list_c_ver_material_3);
        list_input_c_ver_material.add(list_c_ver_material_4);
        list_input_c_ver_material.add(list_c_ver_material_5);

        List<List<EditText>> list_input_c_ver_machine = new ArrayList<>();
        list_input_c_ver_machine.clear();
        list_input_c_ver_machine.add(list_c_ver_machine_1);
        list_input_c_ver_machine.add(list_c_ver_machine_2);
        list_input_c_ver_machine.add(list_c_ver_machine_3);
        list_input_c_ver_machine.add(list_c_ver_machine_4);
        list_input_c_ver_machine.add(list_c_ver_machine_5);

        List<List<EditText>> list_input_c_ver_method = new ArrayList<>();
        list_input_c_ver_method.clear();
        list_input_c_ver_method.add(list_c_ver_method_1);
        list_input_c_ver_method.add(list_c_ver_method_2);
        list_input_c_ver_method.add(list_c_ver_method_3);
        list_input_c_ver_method.add(list_c_ver_method_4);
        list_input_c_ver_method.add(list_c_ver_method_5);

        List<List<EditText>> list_input_c_ver_environment = new ArrayList<>();
        list_input_c_ver_environment.clear();
        list_input_c_ver_environment.add(list_c_ver_environment_1);
        list_input_c_ver_environment.add(list_c_ver_environment_2);
        list_input_c_ver_environment.add(list_c_ver_environment_3);
        list_input_c_ver_environment.add(list_c_ver_environment_4);
        list_input_c_ver_environment.add(list_c_ver_environment_5);
//        GET ALL CHECK VALID
        List<List<CheckBox>> list_check_is_valid = new ArrayList<>();
        // Checkbox lists in category order, each holding exactly five boxes.
        list_check_is_valid.clear();
        list_check_is_valid.add(check_is_valid_man);
        list_check_is_valid.add(check_is_valid_material);
        list_check_is_valid.add(check_is_valid_machine);
        list_check_is_valid.add(check_is_valid_method);
        list_check_is_valid.add(check_is_valid_environment);

//        GET LIST ALL EDIT TEXT WHY
        for (int i = 0; i < list_input_why_man.size(); i++) {
            // A field hidden by its remove button, or sitting in a hidden row or section, is left
            // out, so k counts shown pairs.
            List<EditText> why_temp = new ArrayList<>();
            why_temp.clear();
            for (int j = 0; j < list_input_why_man.get(i).size(); j++) {
                if (list_input_why_man.get(i).get(j).isShown()) {
                    why_temp.add(list_input_why_man.get(i).get(j));
                }
            }
            input_why_man.add(why_temp);
        }
        input_why_parent.add(input_why_man);

        for (int i = 0; i < list_input_why_material.size(); i++) {
            List<EditText> why_temp = new ArrayList<>();
            why_temp.clear();
            for (int j = 0; j < list_input_why_material.get(i).size(); j++) {
                if (list_input_why_material.get(i).get(j).isShown()) {
                    why_temp.add(list_input_why_material.get(i).get(j));
                }
            }
            input_why_material.add(why_temp);
        }
        input_why_parent.add(input_why_material);

        for (int i = 0; i < list_input_why_machine.size(); i++) {
            List<EditText> why_temp = new ArrayList<>();
            why_temp.clear();
            for (int j = 0; j < list_input_why_machine.get(i).size(); j++) {
                if (list_input_why_machine.get(i).get(j).isShown()) {
                    why_temp.add(list_input_why_machine.get(i).get(j));
                }
            }
            input_why_machine.add(why_temp);
        }
        input_why_parent.add(input_why_machine);

        for (int i = 0; i < list_input_why_method.size(); i++) {
            List<EditText> why_temp = new ArrayList<>();
            why_temp.clear();
            for (int j = 0; j < list_input_why_method.get(i).size(); j++) {
                if (list_input_why_method.get(i).get(j).isShown()) {
                    why_temp.add(list_input_why_method.get(i).get(j));
                }
            }
            input_why_method.add(why_temp);
        }
        input_why_parent.add(input_why_method);

        for (int i = 0; i < list_input_why_environment.size(); i++) {
            List<EditText> why_temp = new ArrayList<>();
            why_temp.clear();
            for (int j = 0; j < list_input_why_environment.get(i).size(); j++) {
                if (list_input_why_environment.get(i).get(j).isShown()) {
                    why_temp.add(list_input_why_environment.get(i).get(j));
                }
            }
            input_why_environment.add(why_temp);
        }
        input_why_parent.add(input_why_environment);
//        ---------------------------------------------------------------------
        for (int i = 0; i < list_input_c_ver_man.size(); i++) {
            // C-Ver fields are filtered the same way, keeping them aligned with the Why fields
            // pair by pair.
            List<EditText> c_ver_temp = new ArrayList<>();
            c_ver_temp.clear();
            for (int j = 0; j < list_input_c_ver_man.get(i).size(); j++) {
                if (list_input_c_ver_man.get(i).get(j).isShown()) {
                    c_ver_temp.add(list_input_c_ver_man.get(i).get(j));
                }
            }
            input_c_ver_man.add(c_ver_temp);
        }
        input_c_ver_parent.add(input_c_ver_man);

        for (int i = 0; i < list_input_c_ver_material.size(); i++) {
            List<EditText> c_ver_temp = new ArrayList<>();
            c_ver_temp.clear();
            for (int j = 0; j < list_input_c_ver_material.get(i).size(); j++) {
                if (list_input_c_ver_material.get(i).get(j).isShown()) {
                    c_ver_temp.add(list_input_c_ver_material.get(i).get(j));
                }
            }
            input_c_ver_material.add(c_ver_temp);
        }
        input_c_ver_parent.add(input_c_ver_material);

        for (int i = 0; i < list_input_c_ver_machine.size(); i++) {
            List<EditText> c_ver_temp = new ArrayList<>();
            c_ver_temp.clear();
            for (int j = 0; j < list_input_c_ver_machine.get(i).size(); j++) {
                if (list_input_c_ver_machine.get(i).get(j).isShown()) {
                    c_ver_temp.add(list_input_c_ver_machine.get(i).get(j));
                }
            }
            input_c_ver_machine.add(c_ver_temp);
        }
        input_c_ver_parent.add(input_c_ver_machine);

        for (int i = 0; i < list_input_c_ver_method.size(); i++) {
            List<EditText> c_ver_temp = new ArrayList<>();
            c_ver_temp.clear();
            for (int j = 0; j < list_input_c_ver_method.get(i).size(); j++) {
                if (list_input_c_ver_method.get(i).get(j).isShown()) {
                    c_ver_temp.add(list_input_c_ver_method.get(i).get(j));
                }
            }
            input_c_ver_method.add(c_ver_temp);
        }
        input_c_ver_parent.add(input_c_ver_method);

        for (int i = 0; i < list_input_c_ver_environment.size(); i++) {
            List<EditText> c_ver_temp = new ArrayList<>();
            c_ver_temp.clear();
            for (int j = 0; j < list_input_c_ver_environment.get(i).size(); j++) {
                if (list_input_c_ver_environment.get(i).get(j).isShown()) {
                    c_ver_temp.add(list_input_c_ver_environment.get(i).get(j));
                }
            }
            input_c_ver_environment.add(c_ver_temp);
        }
        input_c_ver_parent.add(input_c_ver_environment);

//        GET ALL IS VALID
        for (int i = 0; i < list_check_is_valid.size(); i++) {
            // Checkboxes are filtered by isShown too, so check_is_valid holds only the boxes of
            // visible rows.
            List<CheckBox> check_value = new ArrayList<>();
            check_value.clear();
            for (int j = 0; j < list_check_is_valid.get(i).size(); j++) {
                if (list_check_is_valid.get(i).get(j).isShown()) {
                    check_value.add(list_check_is_valid.get(i).get(j));
                }
            }
            check_is_valid.add(check_value);
        }
//        --------------------------------------------------------------------------------------------------

        for (int i = 0; i < list_input_why_man.size(); i++) {
            // Empty texts are dropped as well, so a row's value list can be shorter than its shown
            // fields; checkError's refusal of empty fields keeps them aligned before a post.
            List<String> why_value = new ArrayList<>();
            why_value.clear();
            for (int j = 0; j < list_input_why_man.get(i).size(); j++) {
                // A shown field with text contributes its text; shown empty fields and hidden
                // fields contribute nothing.
                if (!list_input_why_man.get(i).get(j).getText().toString().equals("") && list_input_why_man.get(i).get(j).isShown()) {
                    why_value.add(list_input_why_man.get(i).get(j).getText().toString());
                }
            }
            list_why_man.add(why_value);
        }
        list_why_parent.add(list_why_man);

        for (int i = 0; i < list_input_why_material.size(); i++) {
            List<String> why_value = new ArrayList<>();
            why_value.clear();
            for (int j = 0; j < list_input_why_material.get(i).size(); j++) {
                if (!list_input_why_material.get(i).get(j).getText().toString().equals("") && list_input_why_material.get(i).get(j).isShown()) {
                    why_value.add(list_input_why_material.get(i).get(j).getText().toString());
                }
            }
            list_why_material.add(why_value);
        }
        list_why_parent.add(list_why_material);

        for (int i = 0; i < list_input_why_machine.size(); i++) {
            List<String> why_value = new ArrayList<>();
            why_value.clear();
            for (int j = 0; j < list_input_why_machine.get(i).size(); j++) {
                if (!list_input_why_machine.get(i).get(j).getText().toString().equals("") && list_input_why_machine.get(i).get(j).isShown()) {
                    why_value.add(list_input_why_machine.get(i).get(j).getText().toString());
                }
            }
            list_why_machine.add(why_value);
        }
        list_why_parent.add(list_why_machine);

        for (int i = 0; i < list_input_why_method.size(); i++) {
            List<String> why_value = new ArrayList<>();
            why_value.clear();
            for (int j = 0; j < list_input_why_method.get(i).size(); j++) {
                if (!list_input_why_method.get(i).get(j).getText().toString().equals("") && list_input_why_method.get(i).get(j).isShown()) {
                    why_value.add(list_input_why_method.get(i).get(j).getText().toString());
                }
            }
            list_why_method.add(why_value);
        }
        list_why_parent.add(list_why_method);

        for (int i = 0; i < list_input_why_environment.size(); i++) {
            List<String> why_value = new ArrayList<>();
            why_value.clear();
            for (int j = 0; j < list_input_why_environment.get(i).size(); j++) {
                if (!list_input_why_environment.get(i).get(j).getText().toString().equals("") && list_input_why_environment.get(i).get(j).isShown()) {
                    why_value.add(list_input_why_environment.get(i).get(j).getText().toString());
                }
            }
            list_why_environment.add(why_value);
        }
        list_why_parent.add(list_why_environment);
//        ------------------------------------------------------------------------------------------
        for (int i = 0; i < list_input_c_ver_man.size(); i++) {
            // C-Ver texts use the same filter, so list_c_ver_parent lines up with list_why_parent
            // when no shown field is empty.
            List<String> c_ver_value = new ArrayList<>();
            c_ver_value.clear();
            for (int j = 0; j < list_input_c_ver_man.get(i).size(); j++) {
                if (!list_input_c_ver_man.get(i).get(j).getText().toString().equals("") && list_input_c_ver_man.get(i).get(j).isShown()) {
                    c_ver_value.add(list_input_c_ver_man.get(i).get(j).getText().toString());
                }
            }
            list_c_ver_man.add(c_ver_value);
        }
        list_c_ver_parent.add(list_c_ver_man);

        for (int i = 0; i < list_input_c_ver_material.size(); i++) {
            List<String> c_ver_value = new ArrayList<>();
            c_ver_value.clear();
            for (int j = 0; j < list_input_c_ver_material.get(i).size(); j++) {
                if (!list_input_c_ver_material.get(i).get(j).getText().toString().equals("") && list_input_c_ver_material.get(i).get(j).isShown()) {
                    c_ver_value.add(list_input_c_ver_material.get(i).get(j).getText().toString());
                }
            }
            list_c_ver_material.add(c_ver_value);
        }
        list_c_ver_parent.add(list_c_ver_material);

        for (int i = 0; i < list_input_c_ver_machine.size(); i++) {
            List<String> c_ver_value = new ArrayList<>();
            c_ver_value.clear();
            for (int j = 0; j < list_input_c_ver_machine.get(i).size(); j++) {
                if (!list_input_c_ver_machine.get(i).get(j).getText().toString().equals("") && list_input_c_ver_machine.get(i).get(j).isShown()) {
                    c_ver_value.add(list_input_c_ver_machine.get(i).get(j).getText().toString());
                }
            }
            list_c_ver_machine.add(c_ver_value);
        }
        list_c_ver_parent.add(list_c_ver_machine);

        for (int i = 0; i < list_input_c_ver_method.size(); i++) {
            List<String> c_ver_value = new ArrayList<>();
            c_ver_value.clear();
            for (int j = 0; j < list_input_c_ver_method.get(i).size(); j++) {
                if (!list_input_c_ver_method.get(i).get(j).getText().toString().equals("") && list_input_c_ver_method.get(i).get(j).isShown()) {
                    c_ver_value.add(list_input_c_ver_method.get(i).get(j).getText().toString());
                }
            }
            list_c_ver_method.add(c_ver_value);
        }
        list_c_ver_parent.add(list_c_ver_method);

        for (int i = 0; i < list_input_c_ver_environment.size(); i++) {
            List<String> c_ver_value = new ArrayList<>();
            c_ver_value.clear();
            for (int j = 0; j < list_input_c_ver_environment.get(i).size(); j++) {
                if (!list_input_c_ver_environment.get(i).get(j).getText().toString().equals("") && list_input_c_ver_environment.get(i).get(j).isShown()) {
                    c_ver_value.add(list_input_c_ver_environment.get(i).get(j).getText().toString());
                }
            }
            list_c_ver_environment.add(c_ver_value);
        }
        list_c_ver_parent.add(list_c_ver_environment);
//        ------------------------------------------------------------------------------------------
        for (int i = 0; i < list_why.size(); i++) {
            for (int j = 0; j < list_why.get(i).size(); j++) {
                Log.d("list why " + String.valueOf(i) + "|" + String.valueOf(j), list_why.get(i).get(j));
            }
        }

//        GET ALL VALID
        for (int i = 0; i < list_check_is_valid.size(); i++) {
            // Every row gets an entry here, shown or not, so list_is_valid[i] always has five
            // strings and its index is the row.
            List<String> is_valid_value = new ArrayList<>();
            is_valid_value.clear();
            for (int j = 0; j < list_check_is_valid.get(i).size(); j++) {
                // Shown and ticked gives "1", shown and unticked gives "0", and a box in a hidden
                // row gives "" whether ticked or not.
                is_valid_value.add(list_check_is_valid.get(i).get(j).isChecked() && list_check_is_valid.get(i).get(j).isShown() ? "1" : !list_check_is_valid.get(i).get(j).isChecked() && list_check_is_valid.get(i).get(j).isShown() ? "0" : "");
            }
            list_is_valid.add(is_valid_value);
        }
    }

    /**
     * Builds input_why_parent, input_c_ver_parent and check_is_valid from every field regardless
     * of visibility, for the restore handlers to write into. It appends without clearing; on the
     * first call from setup the lists are still empty, so category i lands at index i.
     */
    private void assignData(){
        List<List<EditText>> list_input_why_man = new ArrayList<>();
        list_input_why_man.clear();
        list_input_why_man.add(list_why_man_1);
        list_input_why_man.add(list_why_man_2);
        list_input_why_man.add(list_why_man_3);
        list_input_why_man.add(list_why_man_4);
        list_input_why_man.add(list_why_man_5);

        List<List<EditText>> list_input_why_material = new ArrayList<>();
        list_input_why_material.clear();
        list_input_why_material.add(list_why_material_1);
        list_input_why_material.add(list_why_material_2);
        list_input_why_material.add(list_why_material_3);
        list_input_why_material.add(list_why_material_4);
        list_input_why_material.add(list_why_material_5);

        List<List<EditText>> list_input_why_machine = new ArrayList<>();
        list_input_why_machine.clear();
        list_input_why_machine.add(list_why_machine_1);
        list_input_why_machine.add(list_why_machine_2);
        list_input_why_machine.add(list_why_machine_3);
        list_input_why_machine.add(list_why_machine_4);
        list_input_why_machine.add(list_why_machine_5);

        List<List<EditText>> list_input_why_method = new ArrayList<>();
        list_input_why_method.clear();
        list_input_why_method.add(list_why_method_1);
        list_input_why_method.add(list_why_method_2);
        list_input_why_method.add(list_why_method_3);
        list_input_why_method.add(list_why_method_4);
        list_input_why_method.add(list_why_method_5);

        List<List<EditText>> list_input_why_environment = new ArrayList<>();
        list_input_why_environment.clear();
        list_input_why_environment.add(list_why_environment_1);
        list_input_why_environment.add(list_why_environment_2);
        list_input_why_environment.add(list_why_environment_3);
        list_input_why_environment.add(list_why_environment_4);
        list_input_why_environment.add(list_why_environment_5);

//        get all edittext c-ver
        List<List<EditText>> list_input_c_ver_man = new ArrayList<>();
        list_input_c_ver_man.clear();
        list_input_c_ver_man.add(list_c_ver_man_1);
        list_input_c_ver_man.add(list_c_ver_man_2);
        list_input_c_ver_man.add(list_c_ver_man_3);
        list_input_c_ver_man.add(list_c_ver_man_4);
        list_input_c_ver_man.add(list_c_ver_man_5);

        List<List<EditText>> list_input_c_ver_material = new ArrayList<>();
        list_input_c_ver_material.clear();
        list_input_c_ver_material.add(list_c_ver_material_1);
        list_input_c_ver_material.add(list_c_ver_material_2);
        list_input_c_ver_material.add(list_c_ver_material_3);
        list_input_c_ver_material.add(list_c_ver_material_4);
        list_input_c_ver_material.add(list_c_ver_material_5);

        List<List<EditText>> list_input_c_ver_machine = new ArrayList<>();
        list_input_c_ver_machine.clear();
        list_input_c_ver_machine.add(list_c_ver_machine_1);
        list_input_c_ver_machine.add(list_c_ver_machine_2);
        list_input_c_ver_machine.add(list_c_ver_machine_3);
        list_input_c_ver_machine.add(list_c_ver_machine_4);
        list_input_c_ver_machine.add(list_c_ver_machine_5);

        List<List<EditText>> list_input_c_ver_method = new ArrayList<>();
        list_input_c_ver_method.clear();
        list_input_c_ver_method.add(list_c_ver_method_1);
        list_input_c_ver_method.add(list_c_ver_method_2);
        list_input_c_ver_method.add(list_c_ver_method_3);
        list_input_c_ver_method.add(list_c_ver_method_4);
        list_input_c_ver_method.add(list_c_ver_method_5);

        List<List<EditText>> list_input_c_ver_environment = new ArrayList<>();
        list_input_c_ver_environment.clear();
        list_input_c_ver_environment.add(list_c_ver_environment_1);
        list_input_c_ver_environment.add(list_c_ver_environment_2);
        list_input_c_ver_environment.add(list_c_ver_environment_3);
        list_input_c_ver_environment.add(list_c_ver_environment_4);
        list_input_c_ver_environment.add(list_c_ver_environment_5);

        List<List<CheckBox>> list_check_is_valid = new ArrayList<>();
        list_check_is_valid.clear();
        list_check_is_valid.add(check_is_valid_man);
        list_check_is_valid.add(check_is_valid_material);
        list_check_is_valid.add(check_is_valid_machine);
        list_check_is_valid.add(check_is_valid_method);
        list_check_is_valid.add(check_is_valid_environment);

        // No isShown filter here, unlike getListInput: every field of every row is included.
        for (int i = 0; i < list_input_why_man.size(); i++) {
            List<EditText> why_temp = new ArrayList<>();
            why_temp.clear();
            for (int j = 0; j < list_input_why_man.get(i).size(); j++) {
                why_temp.add(list_input_why_man.get(i).get(j));
            }
            input_why_man.add(why_temp);
        }
        input_why_parent.add(input_why_man);

        for (int i = 0; i < list_input_why_material.size(); i++) {
            List<EditText> why_temp = new ArrayList<>();
            why_temp.clear();
            for (int j = 0; j < list_input_why_material.get(i).size(); j++) {
                why_temp.add(list_input_why_material.get(i).get(j));
            }
            input_why_material.add(why_temp);
        }
        input_why_parent.add(input_why_material);

        for (int i = 0; i < list_input_why_machine.size(); i++) {
            List<EditText> why_temp = new ArrayList<>();
            why_temp.clear();
            for (int j = 0; j < list_input_why_machine.get(i).size(); j++) {
                why_temp.add(list_input_why_machine.get(i).get(j));
            }
            input_why_machine.add(why_temp);
        }
        input_why_parent.add(input_why_machine);

        for (int i = 0; i < list_input_why_method.size(); i++) {
            List<EditText> why_temp = new ArrayList<>();
            why_temp.clear();
            for (int j = 0; j < list_input_why_method.get(i).size(); j++) {
                why_temp.add(list_input_why_method.get(i).get(j));
            }
            input_why_method.add(why_temp);
        }
        input_why_parent.add(input_why_method);

        for (int i = 0; i < list_input_why_environment.size(); i++) {
            List<EditText> why_temp = new ArrayList<>();
            why_temp.clear();
            for (int j = 0; j < list_input_why_environment.get(i).size(); j++) {
                why_temp.add(list_input_why_environment.get(i).get(j));
            }
            input_why_environment.add(why_temp);
        }
        input_why_parent.add(input_why_environment);
//        ---------------------------------------------------------------------
        for (int i = 0; i < list_input_c_ver_man.size(); i++) {
            // C-Ver fields are gathered the same way, in row and pair order.
            List<EditText> c_ver_temp = new ArrayList<>();
            c_ver_temp.clear();
            for (int j = 0; j < list_input_c_ver_man.get(i).size(); j++) {
                c_ver_temp.add(list_input_c_ver_man.get(i).get(j));
            }
            input_c_ver_man.add(c_ver_temp);
        }
        input_c_ver_parent.add(input_c_ver_man);

        for (int i = 0; i < list_input_c_ver_material.size(); i++) {
            List<EditText> c_ver_temp = new ArrayList<>();
            c_ver_temp.clear();
            for (int j = 0; j < list_input_c_ver_material.get(i).size(); j++) {
                c_ver_temp.add(list_input_c_ver_material.get(i).get(j));
            }
            input_c_ver_material.add(c_ver_temp);
        }
        input_c_ver_parent.add(input_c_ver_material);

        for (int i = 0; i < list_input_c_ver_machine.size(); i++) {
            List<EditText> c_ver_temp = new ArrayList<>();
            c_ver_temp.clear();
            for (int j = 0; j < list_input_c_ver_machine.get(i).size(); j++) {
                c_ver_temp.add(list_input_c_ver_machine.get(i).get(j));
            }
            input_c_ver_machine.add(c_ver_temp);
        }
        input_c_ver_parent.add(input_c_ver_machine);

        for (int i = 0; i < list_input_c_ver_method.size(); i++) {
            List<EditText> c_ver_temp = new ArrayList<>();
            c_ver_temp.clear();
            for (int j = 0; j < list_input_c_ver_method.get(i).size(); j++) {
                c_ver_temp.add(list_input_c_ver_method.get(i).get(j));
            }
            input_c_ver_method.add(c_ver_temp);
        }
        input_c_ver_parent.add(input_c_ver_method);

        for (int i = 0; i < list_input_c_ver_environment.size(); i++) {
            List<EditText> c_ver_temp = new ArrayList<>();
            c_ver_temp.clear();
            for (int j = 0; j < list_input_c_ver_environment.get(i).size(); j++) {
                c_ver_temp.add(list_input_c_ver_environment.get(i).get(j));
            }
            input_c_ver_environment.add(c_ver_temp);
        }
        input_c_ver_parent.add(input_c_ver_environment);

//        GET ALL IS VALID
        for (int i = 0; i < list_check_is_valid.size(); i++) {
            // All five boxes per category are kept, hidden or not.
            List<CheckBox> check_value = new ArrayList<>();
            check_value.clear();
            for (int j = 0; j < list_check_is_valid.get(i).size(); j++) {
                check_value.add(list_check_is_valid.get(i).get(j));
            }
            check_is_valid.add(check_value);
        }
    }

    /**
     * Validates, then moves on. Scanning category, then row, then pair, the first empty shown Why,
     * or the empty C-Ver of a filled Why, gets an error and focus and ends the method. With all
     * fields filled, at least one row must be ticked valid; then themes 6 and 7 open
     * StepSGIA4_1Activity and any other theme posts the JSON.
     */
    private void checkError() {
        // input_why_parent and input_c_ver_parent have the same shape here, since getListInput
        // filters both by the same visibility.
        for (int i = 0; i < input_why_parent.size(); i++) {
            for (int j = 0; j < input_why_parent.get(i).size(); j++) {
                for (int k = 0; k < input_why_parent.get(i).get(j).size(); k++) {
                    // Returning at the first empty field means the user sees one error at a time,
                    // on the field that has focus.
                    if (input_why_parent.get(i).get(j).get(k).getText().toString().equals("")) {
                        input_why_parent.get(i).get(j).get(k).setError("This field cannot be empty");
                        input_why_parent.get(i).get(j).get(k).requestFocus();
                        return;
                    } else {
                        if (input_c_ver_parent.get(i).get(j).get(k).getText().toString().equals("")) {
                            input_c_ver_parent.get(i).get(j).get(k).setError("This field cannot be empty");
                            input_c_ver_parent.get(i).get(j).get(k).requestFocus();
                            return;
                        }
                    }
                }
            }
        }
        // Counts "1" entries only; "0" and "" both count as not valid.
        int counter = 0;
        for (int i = 0; i < list_is_valid.size(); i++) {
            for (int j = 0; j < list_is_valid.get(i).size(); j++) {
                Log.d("is_valid", list_is_valid.get(i).get(j));
                if (list_is_valid.get(i).get(j).equals("1")) {
                    counter++;
                }
            }
        }
        // No valid row at all stops here with a toast and nothing is sent.
        if (counter == 0) {
            Toast.makeText(getApplicationContext(), "All cause value is not valid", Toast.LENGTH_SHORT).show();
        } else {
            // Themes 6 and 7 hand the collected lists on to StepSGIA4_1Activity instead of
            // posting.
            if (id_kaizen_theme == 6 || id_kaizen_theme == 7) {
                Intent i = new Intent(getApplicationContext(), StepSGIA4_1Activity.class);
                // The extras carry the titles, ids and problem text this screen received, plus the
                // lists built by getListInput and getFishboneData.
                i.putExtra("kaizen_title", kaizen_title);
                i.putExtra("id_kaizen_theme", id_kaizen_theme);
                i.putExtra("id_kaizen", id_kaizen);
                i.putExtra("id_step", id_steps);
                i.putExtra("problem", input_masalah);
                // The casts only select the Serializable overload of putExtra. ArrayList is
                // Serializable, and so is the String array list_files_shown.
                i.putExtra("list_category", (Serializable) list_category);
                i.putExtra("list_cause", (Serializable) list_cause);
                i.putExtra("list_valid", (Serializable) list_is_valid);
                i.putExtra("list_why", (Serializable) list_why_parent);
                i.putExtra("list_c_ver", (Serializable) list_c_ver_parent);
                // The files are sent by shown pair, the same k as list_why_parent.
                String[][][] list_files_shown = new String[5][5][5];
                // Example: Man row 1 has pairs 1 to 3 and pair 2 was removed, so shown pair 1 maps
                // to slot [0][0][2] and list_files_shown[0][0][1] holds that slot's file.
                for (int a = 0; a < 5; a++)
                    for (int b = 0; b < 5; b++)
                        for (int c = 0; c < 5; c++)
                            list_files_shown[a][b][c] = get_file_value(a, b, c);
                i.putExtra("list_files", list_files_shown);
                // The flags go on unchanged, so the next screen knows whether this is a revise or
                // a draft.
                i.putExtra("is_revise", is_revise);
                i.putExtra("step", step);
                i.putExtra("draft", draft);
                startActivity(i);
            } else {
                // Any other theme posts to getUrlKaizen() + id + "/steps"; with id 12 the address
                // ends in "12/steps".
                String urlKaizen = new URL().getUrlKaizen() + String.valueOf(id_kaizen) + "/steps";
                // getDataKaizen rebuilds the lists itself, so the body reflects the form at this
                // moment.
                JSONObject jsonObject = getDataKaizen();
                postData(urlKaizen, jsonObject);
            }
        }
    }

    /**
     * Builds the body posted for this step: {"step": {"id": id_step, "substeps": [{"id":
     * id_substep, "attributes": [attr]}]}}, where attr holds id_attribute[0], type "text", the
     * problem text and one child per category.
     */
    private JSONObject getDataKaizen() {
        // Refreshes the lists from the form, so the JSON matches what is on screen at posting
        // time.
        getListInput();
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObjectAttributes = new JSONObject();
        JSONArray jsonArrayAttribute = new JSONArray();

        // The two logging loops below only print list_cause and the checkbox states.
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
        JSONArray jsonArrayMan = new JSONArray();
        for (int i = 0; i < array_man.length; i++) {
            JSONObject jsonObjectMan = new JSONObject();
            try {
                jsonObjectMan.put("id", 1);
                jsonObjectMan.put("name", array_man[i]);
                jsonArrayMan.put(jsonObjectMan);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Same fixed names as getFishboneData; index i is the zero-based category.
        String[] category = new String[]{"Man", "Material", "Machine", "Method", "Environment"};
        // list_why_parent always has five categories, so category[i] is in range; each category
        // object gets the one-based id i + 1.
        for (int i = 0; i < list_why_parent.size(); i++) {
            JSONObject jsonObjectCause = new JSONObject();
            try {
                jsonObjectCause.put("id", i + 1);
                jsonObjectCause.put("label", category[i]);
                jsonObjectCause.put("type", "");
                jsonObjectCause.put("value", "");
                Log.d("listcategory", category[i]);
                JSONArray jsonArrayChildCause = new JSONArray();
                // Counts the rows of this category whose cause is not "-" and that have at least
                // one Why.
                int check_valid = 0;
                for (int j = 0; j < list_why_parent.get(i).size(); j++) {
//                    Get cause value
                    Log.d("cause value", list_cause.get(i).get(j));
                    // Rows whose cause is "-" are skipped entirely. Every other row becomes a
                    // Cause node whose children are a Reason node and a Valid node, in that order.
                    if (!list_cause.get(i).get(j).equals("-")) {
                        //  CATEGORY CAUSE
                        JSONObject jsonObjectChildCause = new JSONObject();
                        jsonObjectChildCause.put("id", 1);
                        jsonObjectChildCause.put("label", "Cause");
                        jsonObjectChildCause.put("type", "text");
                        jsonObjectChildCause.put("value", list_cause.get(i).get(j));

//                        reason and valid value
                        JSONArray jsonArrayValid = new JSONArray();
                        // The Reason node collects one Problem node per pair; the Valid node
                        // carries the row's "1", "0" or "" string.
                        JSONObject jsonObjectReasonCause = new JSONObject();
                        jsonObjectReasonCause.put("id", 1);
                        jsonObjectReasonCause.put("label", "Reason");
                        jsonObjectReasonCause.put("type", "");
                        jsonObjectReasonCause.put("value", "");
                        Log.d("is_valid", list_is_valid.get(i).get(j));
                        JSONObject jsonObjectValid = new JSONObject();

                        jsonObjectValid.put("id", 8);
                        jsonObjectValid.put("label", "Valid");
                        jsonObjectValid.put("type", "text");
                        jsonObjectValid.put("value", list_is_valid.get(i).get(j));

//                        Get why c-ver
                        JSONArray jsonArray3 = new JSONArray();
                        // A row with no Why still gets its Cause node, but does not count toward
                        // check_valid.
                        if (list_why_parent.get(i).get(j).size() != 0) {
                            check_valid++;
                        }
                        // One Problem node per pair k, each with Why, C-Ver and File children; the
                        // file is looked up by shown pair through get_file_value, so it matches
                        // the k of the texts.
                        for (int k = 0; k < list_why_parent.get(i).get(j).size(); k++) {
                            JSONArray jsonArrayChild3 = new JSONArray();
                            Log.d("Problem", String.valueOf(k));
                            Log.d("nilai why", list_why_parent.get(i).get(j).get(k));
                            Log.d("nilai c_ver", list_c_ver_parent.get(i).get(j).get(k));
                            JSONObject jsonObject6 = new JSONObject();
                            jsonObject6.put("id", 1);
                            jsonObject6.put("label", "Problem");
                            jsonObject6.put("type", "");
                            jsonObject6.put("value", "");

                            JSONObject jObjectWhy = new JSONObject();
                            jObjectWhy.put("id", id_last_children[0]);
                            jObjectWhy.put("name", "Why");
                            jObjectWhy.put("type", "text");
                            jObjectWhy.put("value", list_why_parent.get(i).get(j).get(k));
                            jsonArrayChild3.put(jObjectWhy);

                            JSONObject jObjectCver = new JSONObject();
                            jObjectCver.put("id", id_last_children[1]);
                            jObjectCver.put("name", "C-Ver");
                            jObjectCver.put("type", "text");
                            jObjectCver.put("value", list_c_ver_parent.get(i).get(j).get(k));
                            jsonArrayChild3.put(jObjectCver);

                            JSONObject jObjectFile = new JSONObject();
                            jObjectFile.put("id", id_last_children[2]);
                            jObjectFile.put("name", "File");
                            jObjectFile.put("type", "file");
                            // An empty string is sent for a pair without a file.
                            jObjectFile.put("value", get_file_value(i, j, k));
                            jsonArrayChild3.put(jObjectFile);

                            jsonObject6.put("children", jsonArrayChild3);
                            jsonArray3.put(jsonObject6);
                            // The same array is put again on every pass, so after the loop the
                            // Reason node holds all pairs; with no pairs it gets no children key
                            // at all.
                            jsonObjectReasonCause.put("children", jsonArray3);
                        }

                        // Reason comes first and Valid second among the Cause node's children.
                        jsonArrayValid.put(jsonObjectReasonCause);
                        jsonArrayValid.put(jsonObjectValid);
                        jsonObjectChildCause.put("children", jsonArrayValid);

                        jsonArrayChildCause.put(jsonObjectChildCause);
                    }
                }
                // A category with no Why in any row is sent without children: on Android's
                // org.json, put with a null value removes the key.
                if (check_valid != 0) {
                    jsonObjectCause.put("children", jsonArrayChildCause);
                } else {
                    jsonObjectCause.put("children", null);
                }
                jsonArray.put(jsonObjectCause);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            // The single attribute wraps all five category objects under its children.
            jsonObjectAttributes.put("id", id_attribute[0]);
            jsonObjectAttributes.put("type", "text");
            jsonObjectAttributes.put("value", input_masalah);
            jsonObjectAttributes.put("children", jsonArray);
            Log.d("children1", jsonArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        jsonArrayAttribute.put(jsonObjectAttributes);

        JSONObject jsonObjectAttribute = new JSONObject();
        try {
            jsonObjectAttribute.put("attributes", jsonArrayAttribute);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject jsonObjectId = new JSONObject();
        try {
            jsonObjectId.put("id", id_steps);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The substep object holds id_substep and the attribute array.
        JSONObject jsonObjectSubsteps = new JSONObject();
        try {
            jsonObjectSubsteps.put("id", id_substep);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObjectSubsteps.put("attributes", jsonArrayAttribute);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject jsonObjectSub = new JSONObject();
        try {
            jsonObjectSub.put("substeps", jsonObjectSubsteps);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The substep object is wrapped in a one-element array under the step.
        JSONArray jsonArraySubstep = new JSONArray();
        jsonArraySubstep.put(jsonObjectSubsteps);

        // The step object carries id_step, which checkThemeIdKaizen may have replaced.
        JSONObject jsonObjectStep = new JSONObject();
        try {
            jsonObjectStep.put("id", id_step);
            jsonObjectStep.put("substeps", jsonArraySubstep);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The returned object has the step as its only key.
        JSONObject jsonObjectKaizen = new JSONObject();
        try {
            jsonObjectKaizen.put("step", jsonObjectStep);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("JSON", jsonObjectKaizen.toString());
        return jsonObjectKaizen;
    }

    /**
     * Replaces the posted ids for themes 1 and 2, and any other theme keeps the field defaults.
     * For both themes id_attribute shrinks to one element, which is all getDataKaizen reads.
     */
    private void checkThemeIdKaizen(int id_kaizen_theme) {
        // Theme 1 keeps the same step, substep and leaf ids as the defaults, but with a
        // one-element id_attribute.
        if (id_kaizen_theme == 1) {
            id_step = 16;
            id_substep = 47;
            id_attribute = new int[]{116};
            id_last_children = new int[]{7, 8, 9};
        } else if (id_kaizen_theme == 2) {
            id_step = 24;
            id_substep = 77;
            id_attribute = new int[]{116};
            id_last_children = new int[]{4, 5, 6};
        }
    }

    //    Post insert kaizen
    public void postData(String url, JSONObject objData) {
        // Posts the JSON with OkHttp. Its callbacks run on a background thread, so toasts go
        // through backgroundThreadShortToast and finishing the screens goes through runOnUiThread.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Loading", "Please Wait", true);
        final Users user = SharedPreferencesManager.getInstance(this).getUser();
        // The dialog cannot be cancelled, so it stays until a callback dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The body is the JSON text in UTF-8, and the content-type header says the same.
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");

        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(JSON, objData.toString());
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .addHeader("content-type", "application/json; charset=utf-8")
                .header("Authorization", "Bearer " + user.getToken())
                .build();

        // enqueue returns at once; the result arrives in one of the two callbacks.
        client.newCall(request).enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                Log.e("response", call.request().body().toString());
                backgroundThreadShortToast(StepSGIA3_2Activity.this.getApplicationContext(), "Error while inserting kaizen data");
                progressDialog.dismiss();
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                // The body is read here for the log; a response body can be read only once.
                Log.d("response", response.body().string());
                // Any status outside 200 to 299 counts as failure, and the screen stays open.
                if (!response.isSuccessful()) {
                    backgroundThreadShortToast(StepSGIA3_2Activity.this.getApplicationContext(), "Error while inserting kaizen data");
                    progressDialog.dismiss();
                    return;
                }
                backgroundThreadShortToast(StepSGIA3_2Activity.this.getApplicationContext(), "Kaizen data successfully inserted");
                progressDialog.dismiss();

                // On success both this screen and StepSGIA3_1Activity, reached through its static
                // step_sgia_3_1 field, are finished on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        StepSGIA3_1Activity.step_sgia_3_1.finish();
                        finish();
                    }
                });
            }
        });
    }

    //    RUN IN BACKGROUND THREAD
    public static void backgroundThreadShortToast(final Context context, final String msg) {
        // Does nothing for a null context or message. Toast needs a thread with a Looper, so the
        // call is handed to a Handler on the main looper, which lets OkHttp's callback threads use
        // it.
        if (context != null && msg != null) {
            Looper.getMainLooper();
            // The Handler is bound to the main looper no matter which thread calls this method.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Opens a picker for openable content. The slot to fill was stored in index_i, index_j and
     * index_k before this call, and the result comes back to onActivityResult under REQUEST_CODE.
     */
    public void chooseFile() {

        // Eleven types: Word, PowerPoint and Excel in old and new formats, plain text, PDF, zip,
        // any image and any video.
        String[] mimeTypes = {"application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document", // .doc & .docx
                "application/vnd.ms-powerpoint", "application/vnd.openxmlformats-officedocument.presentationml.presentation", // .ppt & .pptx
                "application/vnd.ms-excel", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", // .xls & .xlsx
                "text/plain", "application/pdf", "application/zip", "image/*", "video/*"};

        // ACTION_GET_CONTENT with CATEGORY_OPENABLE asks for content that can be opened as a
        // stream.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.setType(mimeTypes.length == 1 ? mimeTypes[0] : "*/*");
            if (mimeTypes.length > 0) {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            }
        } else {
            // Older versions get the types joined with "|"; for types a and b the string becomes
            // "a|b|" and the substring cuts it to "a|b".
            String mimeTypesStr = "";
            for (String mimeType : mimeTypes) {
                mimeTypesStr += mimeType + "|";
            }
            intent.setType(mimeTypesStr.substring(0, mimeTypesStr.length() - 1));
        }
        // The chooser's result is delivered to onActivityResult with REQUEST_CODE.
        startActivityForResult(Intent.createChooser(intent, "ChooseFile"), REQUEST_CODE);
    }

    /**
     * Accepts only REQUEST_CODE results with RESULT_OK, turns the content Uri into a file path,
     * checks the size and starts the upload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Cancelled picks and other request codes are ignored.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Log.d("data_file", String.valueOf(data.getData()));
            if (data != null) {
                setUri(data.getData());
                // PathUtils turns the content Uri into a file path; the size check and the upload
                // both use that path.
                String path = PathUtils.getPath(this, data.getData());
                File f = new File(path);
                // The size is in KB: f.length() / 1024. A 12,000,000-byte file gives 11718 and is
                // refused; a 10,240,000-byte file gives exactly 10000 and is uploaded.
                long fs = f.length() / 1024;
                int file_size = Integer.parseInt(String.valueOf(fs));
                Log.d("File", String.valueOf(f));
                Log.d("File size", String.valueOf(file_size));
                // Only files above 10000 KB are refused; 10000 itself passes.
                if (file_size > 10000) {
                    Toast.makeText(this, "Maximum file size is 10 MB", Toast.LENGTH_LONG).show();
                } else {
                    uploadFile(data.getData());
                }
            }
        }
    }

    /**
     * Sends the picked file as a multipart form with a title field and a file part, both named
     * after the last path segment. The file part always carries the image/jpg media type. A reply
     * with a file object supplies the stored name, which is written on the UI thread into the slot
     * that index_i, index_j and index_k name.
     */
    public void uploadFile(Uri uri) {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Uploading", "Please Wait", true);
        final Users user = SharedPreferencesManager.getInstance(this).getUser();
        progressDialog.setCancelable(false);
        progressDialog.show();
        URL urlUpload = new URL();

        // The same media type is used for every file, whatever kind the picker returned.
        MediaType MEDIA_TYPE_JPG = MediaType.get("image/jpg");
        OkHttpClient client = new OkHttpClient();
        String path = PathUtils.getPath(this, uri);
        // The name is the text after the last "/": /sdcard/docs/report.pdf gives report.pdf.
        String filename = path.substring(path.lastIndexOf("/") + 1);
        Log.d("path", path);
        Log.d("filename", filename);
        // The local name is stored first; the server's filename from the reply replaces it.
        setFileName(filename);
        // The form has two parts: "title" with the name, and "file" with the name and the file's
        // bytes.
        RequestBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("title", filename).addFormDataPart("file", filename, RequestBody.create(MEDIA_TYPE_JPG, new File(path))).build();

        // Posted to getUrlUpload() with the user's token as a Bearer Authorization header.
        Request request = new Request.Builder().url(urlUpload.getUrlUpload()).post(requestBody).header("Authorization", "Bearer " + user.getToken()).build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                e.printStackTrace();
                progressDialog.dismiss();
                backgroundThreadShortToast(getApplicationContext(), "Upload failed, please try again");
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                // The body can be read only once, so it is kept in s for both the log and the
                // parse.
                final String s = response.body().string();
                Log.d("response", s);
                Log.d("File name", string_file);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // The reply's file field is read as a string and parsed again as an object; a
                    // reply without it throws JSONException and counts as a failed upload.
                    JSONObject jsonObject1 = new JSONObject(jsonObject.getString("file"));
                    Log.d("filename", jsonObject1.getString("filename"));
                    setFileName(jsonObject1.getString("filename"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    backgroundThreadShortToast(getApplicationContext(), "Upload failed, please try again");
                    return;
                }
                // Reached only after the server's name replaced the local one, so the toast shows
                // the stored name.
                progressDialog.dismiss();
                backgroundThreadShortToast(getApplicationContext(), "Uploaded : " + getFilename());

                // Views and the shared lists are changed on the UI thread only.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Stores the name in the slot, adds the file row to that pair's holder,
                        // and disables the attach button, so a pair holds one file at a time.
                        list_files_parent[get_index_i()][get_index_j()][get_index_k()] = getFilename();
                        add_layout_file(getFilename(), get_index_i(), get_index_j(), get_index_k());
                        // The button is enabled again only when the file row's remove icon is
                        // tapped.
                        btn_attach_parent.get(get_index_i()).get(get_index_j()).get(get_index_k()).setEnabled(false);
                    }
                });
            }
        });
    }

    /**
     * Restore counterpart of the upload callback: the same three steps for a name already stored
     * on the server, with no request.
     */
    private void assignFile(int category, int row, int column, String filename) {
        list_files_parent[category][row][column] = filename;
        add_layout_file(filename, category, row, column);
        btn_attach_parent.get(category).get(row).get(column).setEnabled(false);
    }

    /**
     * Called twice per upload: with the local name before the request and with the server's name
     * after it.
     */
    public void setFileName(String fileName) {
        this.string_file = fileName;
    }

    public String getFilename() {
        return string_file;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    /**
     * Empties a slot; get_file_value then returns "" for that pair and getDataKaizen sends an
     * empty File value.
     */
    private void set_file(int category, int row, int column) {
        list_files_parent[category][row][column] = "";
    }

    /**
     * Builds a file row, a name label and a remove icon styled after the layout templates, and
     * adds it to holder [category][row][column] of ll_file_parent, which set_ll_file keeps indexed
     * like list_files_parent.
     */
    private void add_layout_file(final String filename, final int category, final int row, final int column) {
        final LinearLayout lParent = new LinearLayout(getApplicationContext());
        // Each file row gets its own LayoutParams with 10 px top and bottom margins.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 10, 0, 10);
        lParent.setOrientation(LinearLayout.HORIZONTAL);
        lParent.setLayoutParams(layoutParams);

        // The label shows the stored name in italics, styled after text_file_name.
        final TextView text_file = new TextView(getApplicationContext());
        text_file.setText(filename);
        // The template's background drawable is set on the new label as well.
        text_file.setBackgroundDrawable(text_file_name.getBackground());
        text_file.setTextColor(text_file_name.getTextColors());
        text_file.setWidth(text_file_name.getWidth());
        text_file.setHeight(text_file_name.getHeight());
        text_file.setPadding(10, 20, 20, 10);
        text_file.setGravity(text_file_name.getGravity());
        text_file.setLayoutParams(text_file_name.getLayoutParams());
        text_file.setTypeface(null, Typeface.ITALIC);
        // Tapping the name queues a download of getUrlDownload() + name through the system
        // DownloadManager, with a notification when it completes.
        text_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                URL url = new URL();
                DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                // The stored name is appended as is to the download address.
                Uri uri1 = Uri.parse(url.getUrlDownload() + text_file.getText().toString());
                DownloadManager.Request req = new DownloadManager.Request(uri1);
                req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED); //Notify client once download is completed!
                Long reference = dm.enqueue(req);
                Toast.makeText(getApplicationContext(), "Downloading file " + text_file.getText().toString(), Toast.LENGTH_SHORT).show();
            }
        });

        final LinearLayout lBtnRemove = new LinearLayout(getApplicationContext());
        lBtnRemove.setOrientation(LinearLayout.VERTICAL);

        // The remove icon copies the template's drawable, size limits and layout params.
        final ImageView img_remove = new ImageView(getApplicationContext());
        img_remove.setImageDrawable(img_remove_file.getDrawable());
        img_remove.setMaxWidth(img_remove_file.getWidth());
        img_remove.setMaxHeight(img_remove_file.getHeight());
        img_remove.setLayoutParams(img_remove_file.getLayoutParams());

        // Name first, icon second, side by side in a horizontal row.
        lParent.addView(text_file);
        lParent.addView(img_remove);
        // The listener captures this row and its slot indexes, so each icon removes only its own
        // file.
        img_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row leaves the screen, and the slot and the attach button are reset, before
                // the server is asked.
                ll_file_parent.get(category).get(row).get(column).removeView(lParent);
                set_file(category, row, column);
                btn_attach_parent.get(category).get(row).get(column).setEnabled(true);
                // The label's text is the server-side name stored by uploadFile or assignFile, so
                // it is the name the server is asked to delete.
                remove_file(text_file.getText().toString(), text_file.getText().toString(), category, row, column);
            }
        });
        // The row goes into the holder of its own pair, at the same index as its slot.
        ll_file_parent.get(category).get(row).get(column).addView(lParent);
    }

    /**
     * Asks the server to delete the file by sending {"filename": name}. A successful reply clears
     * the slot and re-enables the attach button on the main thread. An error reply or a failure
     * only shows a toast.
     */
    private void remove_file(String filename, String pathfile, final int category, final int row, final int column) {
        // The dialog cannot be cancelled and stays until a callback dismisses it.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Removing file", "Please Wait", true);
        final Users user = SharedPreferencesManager.getInstance(this).getUser();
        // Cancelling is turned off after show, which is enough because the user cannot act on the
        // dialog in between.
        progressDialog.setCancelable(false);
        progressDialog.show();

        URL url = new URL();
        // The removal address comes from getUrlRemoveFile.
        String url_api = url.getUrlRemoveFile();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        OkHttpClient client = new OkHttpClient();
        // The body is the single field {"filename": name}.
        JSONObject jsonFile = new JSONObject();
        try {
            jsonFile.put("filename", filename);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(JSON, jsonFile.toString());
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url(url_api)
                .post(body)
                .addHeader("content-type", "application/json; charset=utf-8")
                .header("Authorization", "Bearer " + user.getToken())
                .build();

        // Callbacks run on an OkHttp thread, so toasts go through backgroundThreadShortToast and
        // view changes through runOnUiThread.
        client.newCall(request).enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                Log.e("response", call.request().body().toString());
                progressDialog.dismiss();
                backgroundThreadShortToast(getApplicationContext(), "Error while removing file");
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                // The dialog closes before the status is checked, on success and failure alike.
                progressDialog.dismiss();
                Log.d("response", response.body().string());
                // Any status outside 200 to 299 counts as failure, and only a toast is shown.
                if (!response.isSuccessful()) {
                    backgroundThreadShortToast(getApplicationContext(), "Error while removing file");
                    return;
                }
                backgroundThreadShortToast(getApplicationContext(), "File successfully removed");

                // On success the slot is cleared and the attach button enabled on the UI thread,
                // the same state the icon's tap already set.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        set_file(category, row, column);
                        btn_attach_parent.get(category).get(row).get(column).setEnabled(true);
                    }
                });
            }
        });
    }

    /**
     * Maps the theme to the step number in the draft address: 6 gives 33 and every other value 37.
     */
    private int checkKaizenStep(int id_kaizen_theme_step) {
        int id_step = 37;
        if (id_kaizen_theme_step == 6) {
            id_step = 33;
        } else {
            id_step = 37;
        }
        return id_step;
    }

}
