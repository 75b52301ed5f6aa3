/*
 * Collects a problem statement and its causes under five categories (Man, Material, Machine,
 * Method, Environment). Each category has a fixed base input plus rows added or removed at
 * runtime, tracked in per-category lists that keep the base input at index 0. On start the screen
 * asks the server for a saved draft. If one exists the user chooses whether to load it; otherwise,
 * or when they decline, the stored record is loaded on the revise path. Both loaders walk nested
 * JSON and feed values into the same add methods the buttons use. On next, the rows are copied
 * into padded arrays and forwarded to StepSGIA3_2Activity.
 */
package com.garleno.klagen;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StepSGIA3_1Activity extends AppCompatActivity {

    /**
     * Each category's base input is its fixed first cause field. input_masalah holds the problem
     * text and is the only field the next button requires to be filled.
     */
    private EditText input_man, input_material, input_machine, input_method, input_environment, input_masalah;
    private Button btn_next;
    /**
     * Each add icon appends a row to its category. The remove icons start hidden in setParams and
     * are shown by checkParentChild only while their category's layout has at least one child.
     */
    private ImageView img_back,
            img_add_man, img_add_material, img_add_machine, img_add_method, img_add_environment,
            img_remove_man, img_remove_material, img_remove_machine, img_remove_method, img_remove_environment;

    /**
     * A fresh object is assigned on every row add before use, so each added EditText gets its own
     * layout params instead of sharing one instance.
     */
    private LinearLayout.LayoutParams layoutParams;
    private TextView text_kaizen_title;
    /**
     * Each list starts with the category's base input, added in setParams. Every later row is
     * appended to the list in the same call that appends it to the matching LinearLayout, so the
     * two tails always refer to the same newest row.
     */
    private List<EditText> list_man = new ArrayList<>();
    private List<EditText> list_material = new ArrayList<>();
    private List<EditText> list_machine = new ArrayList<>();
    private List<EditText> list_method = new ArrayList<>();
    private List<EditText> list_environment = new ArrayList<>();

    /**
     * Filled by getFishboneData just before navigation, one slot per allowed cause. A slot holds
     * "-" where the category has fewer fields than slots.
     */
    private String[] array_man;
    private String[] array_material;
    private String[] array_machine;
    private String[] array_method;
    private String[] array_environment;

    /**
     * Set to the running instance in setParams, so code that knows this class can reach the open
     * screen.
     */
    public static Activity step_sgia_3_1;
    private String kaizen_title;
    /**
     * id_kaizen and id_kaizen_theme come from the extras and select the server records. step is
     * the 1-based index of the stored step read on the revise path. id_step is the draft key
     * computed by checkKaizenStep; id_steps is copied from the "id_step" extra and forwarded
     * unchanged. The id_edittext counters count rows added per category and are only logged.
     */
    private int id_kaizen_theme,
            id_kaizen,
            step,
            id_edittext_man, id_edittext_material, id_edittext_machine, id_edittext_method, id_edittext_environment,
            id_step,
            id_steps;
    /**
     * draft becomes true only when the user accepts the saved draft, and it is forwarded to the
     * next screen. is_revise starts from the extras and is cleared when a draft is loaded, so the
     * revise load does not also run.
     */
    private boolean is_revise, draft;
    private LinearLayout ll_man, ll_material, ll_machine, ll_method, ll_environment;
    private Bundle bundle;
    private ScrollView sv_fishbone;
    /**
     * Five entries, one per category, all set to 1 in setParams and forwarded as
     * "status_category"; nothing in this class changes them afterwards.
     */
    private int[] status;

    /**
     * One dialog is shared by the draft prompt and the empty-data popup; each call to
     * setContentView replaces its layout.
     */
    private Dialog dialog;

    /**
     * Created lazily by getRequestQueue and stopped in onDestroy.
     */
    private RequestQueue requestQueue;

    /**
     * The layout is inflated before setup because setup looks up views that exist only after
     * setContentView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sgia_3_1);
        setup();
    }

    /**
     * Rewrites the title on every resume. kaizen_title only changes in getBundle, so this shows
     * the same text each time.
     */
    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle();
    }

    /**
     * Stops the queue's dispatchers so no queued request is started after the screen is gone. The
     * null check covers a screen where no request ever created the queue.
     */
    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Builds the queue on first use with the application context, so the queue does not hold this
     * activity. Later calls return the same queue, shared by the draft and revise requests.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this.getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * Order matters here. setParams binds the views that getBundle writes to when there are no
     * extras. getBundle must run before setToolbarTitle and getDraft, which read kaizen_title,
     * id_kaizen and id_kaizen_theme. getDraft then starts the load chain that ends in
     * continueFromDraft or checkRevise.
     */
    private void setup() {
        setParams();
        getBundle();
        setToolbarTitle();
        setOnClick();
        getDraft();
    }

    /**
     * Binds every view, hides all remove icons, seeds each category list with its base input,
     * zeroes the row counters and publishes the instance. The shared dialog is created here,
     * before any response can need it.
     */
    private void setParams() {
        draft = false;
        dialog = new Dialog(this);

        img_back = findViewById(R.id.img_back);
        btn_next = findViewById(R.id.btn_next);
        sv_fishbone = findViewById(R.id.sv_fishbone);
        //EditText
        input_masalah = findViewById(R.id.input_masalah);
        input_man = findViewById(R.id.input_man);
        input_material = findViewById(R.id.input_material);
        input_machine = findViewById(R.id.input_machine);
        input_method = findViewById(R.id.input_method);
        input_environment = findViewById(R.id.input_environment);

        //LinearLayout
        ll_man = findViewById(R.id.ll_man);
        ll_material = findViewById(R.id.ll_material);
        ll_machine = findViewById(R.id.ll_machine);
        ll_method = findViewById(R.id.ll_method);
        ll_environment = findViewById(R.id.ll_environment);

        //ImageView
        img_add_man = findViewById(R.id.img_add_man);
        img_add_material = findViewById(R.id.img_add_material);
        img_add_machine = findViewById(R.id.img_add_machine);
        img_add_method = findViewById(R.id.img_add_method);
        img_add_environment = findViewById(R.id.img_add_environment);

        img_remove_man = findViewById(R.id.img_remove_man);
        img_remove_material = findViewById(R.id.img_remove_material);
        img_remove_machine = findViewById(R.id.img_remove_machine);
        img_remove_method = findViewById(R.id.img_remove_method);
        img_remove_environment = findViewById(R.id.img_remove_environment);

        // Hidden at start because no rows have been added yet; checkParentChild shows each icon
        // once its layout has a child.
        img_remove_man.setVisibility(View.GONE);
        img_remove_material.setVisibility(View.GONE);
        img_remove_machine.setVisibility(View.GONE);
        img_remove_method.setVisibility(View.GONE);
        img_remove_environment.setVisibility(View.GONE);

        //add list of edittext
        list_man.add(input_man);
        list_material.add(input_material);
        list_machine.add(input_machine);
        list_method.add(input_method);
        list_environment.add(input_environment);

        //id edittext
        id_edittext_man = 0;
        id_edittext_material = 0;
        id_edittext_machine = 0;
        id_edittext_method = 0;
        id_edittext_environment = 0;


        // One entry per category, in the same order as the category codes 1 to 5 used by the
        // helper methods.
        status = new int[]{1, 1, 1, 1, 1};

        // Assigned last, after every view field is bound.
        step_sgia_3_1 = this;

    }

    /**
     * Loads the stored record only on the revise path; otherwise the form stays as inflated.
     * Called when no draft exists or when the user declines the draft.
     */
    private void checkRevise() {
        if (is_revise) {
            getDataRevise();
        }
    }

    /**
     * Fetches the whole record for id_kaizen and restores this step's answers. The path is
     * data.steps[step-1].data.substeps[].attributes[].children[]. A child there named "Masalah"
     * fills the problem field. That child's own children are categories by name, and their
     * children carry the cause values. For example, Man with values "a", "b", "c" sets input_man
     * to "a" and adds rows "b" and "c".
     */
    private void getDataRevise() {
        String url = new URL().getUrlKaizen() + id_kaizen;
        final ProgressDialog progressDialog = new ProgressDialog(StepSGIA3_1Activity.this);
        // The user is read once here; getHeaders sends the token as a Bearer Authorization header
        // on this request.
        Users users = SharedPreferencesManager.getInstance(this).getUser();

        progressDialog.setMessage("Please wait");
        // The progress dialog is dismissed in both the success and error listeners, so it closes
        // however the request ends.
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    JSONObject j = new JSONObject(response);
                    // Proceeds only when "success" reads as the string "true" and "data" is
                    // present and non-null. Any other reply leaves the form untouched.
                    if (j.getString("success").equals("true") && !j.isNull("data")) {
                        JSONObject jsonObject = j.getJSONObject("data");
                        JSONArray jsonArray = new JSONArray(jsonObject.getString("steps"));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // step is 1-based, so step 2 matches index 1 and only that element is
                            // read. When step is -1 (no extras) or 0 (missing key), no index
                            // matches and nothing is restored.
                            if (i == step - 1) {
                                JSONObject data = new JSONObject(jsonArray.getString(i));
                                JSONObject data2 = data.getJSONObject("data");
                                JSONArray jsonArray1 = new JSONArray(data2.getString("substeps"));
                                for (int q = 0; q < jsonArray1.length(); q++) {
                                    JSONObject jsonObject1 = new JSONObject(jsonArray1.getString(q));
                                    JSONArray jsonArray2 = new JSONArray(jsonObject1.getString("attributes"));
                                    for (int y = 0; y < jsonArray2.length(); y++) {
                                        JSONObject jsonObject2 = new JSONObject(jsonArray2.getString(y));
                                        // Every level checks both has and isNull before reading
                                        // "children", so a node without children is skipped
                                        // instead of throwing.
                                        if (jsonObject2.has("children") && !jsonObject2.isNull("children")) {
                                            JSONArray jsonArray3 = new JSONArray(jsonObject2.getString("children"));
                                            for (int k = 0; k < jsonArray3.length(); k++) {
                                                JSONObject jsonObject3 = new JSONObject(jsonArray3.getString(k));
                                                Log.d("child1", jsonObject3.getString("name"));
                                                // A first-level child named "Masalah" carries the
                                                // problem statement. It is still checked for
                                                // children below, in case categories hang under it.
                                                if (jsonObject3.getString("name").equals("Masalah")) {
                                                    input_masalah.setText(jsonObject3.getString("value"));
                                                }
                                                if (jsonObject3.has("children") && !jsonObject3.isNull("children")) {
                                                    JSONArray jsonArray4 = new JSONArray(jsonObject3.getString("children"));
                                                    for (int a = 0; a < jsonArray4.length(); a++) {
                                                        JSONObject jsonObject4 = new JSONObject(jsonArray4.getString(a));
                                                        Log.d("child2", jsonObject4.getString("name"));
                                                        if (jsonObject4.has("children") && !jsonObject4.isNull("children")) {
                                                            JSONArray jsonArray5 = new JSONArray(jsonObject4.getString("children"));
                                                            for (int b = 0; b < jsonArray5.length(); b++) {
                                                                JSONObject jsonObject5 = new JSONObject(jsonArray5.getString(b));
                                                                Log.d("child3", jsonObject5.getString("name"));
                                                                // The category name comes from the parent node
                                                                // jsonObject4, while the value comes from the
                                                                // current child. Each cause value is therefore
                                                                // routed by its parent's name, and a name matching
                                                                // none of the five is ignored.
                                                                if (jsonObject4.getString("name").equals("Man")) {
                                                                    // The first value goes into the base field. Later
                                                                    // values create rows through the value-taking add
                                                                    // method, so the row cap and remove-icon update
                                                                    // apply. With six values, the base plus four rows
                                                                    // are filled and the sixth shows the limit toast.
                                                                    if (b == 0) {
                                                                        input_man.setText(jsonObject5.getString("value"));
                                                                    } else {
                                                                        addManCause(jsonObject5.getString("value"));
                                                                    }
                                                                }
                                                                if (jsonObject4.getString("name").equals("Material")) {
                                                                    if (b == 0) {
                                                                        input_material.setText(jsonObject5.getString("value"));
                                                                    } else {
                                                                        addMaterialCause(jsonObject5.getString("value"));
                                                                    }
                                                                }
                                                                if (jsonObject4.getString("name").equals("Machine")) {
                                                                    if (b == 0) {
                                                                        input_machine.setText(jsonObject5.getString("value"));
                                                                    } else {
                                                                        addMachineCause(jsonObject5.getString("value"));
                                                                    }
                                                                }
                                                                if (jsonObject4.getString("name").equals("Method")) {
                                                                    if (b == 0) {
                                                                        input_method.setText(jsonObject5.getString("value"));
                                                                    } else {
                                                                        addMethodCause(jsonObject5.getString("value"));
                                                                    }
                                                                }
                                                                if (jsonObject4.getString("name").equals("Environment")) {
                                                                    if (b == 0) {
                                                                        input_environment.setText(jsonObject5.getString("value"));
                                                                    } else {
                                                                        addEnvironmentCause(jsonObject5.getString("value"));
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A malformed reply stops parsing where it fails. Fields filled before that
                    // point keep their values and nothing is shown to the user.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error only closes the progress dialog. The form stays as it
                // is and no message is shown.
                progressDialog.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + users.getToken());
                return params;
            }
        };
        RequestQueue queue = getRequestQueue();
        queue.add(stringRequest);
    }

    /**
     * Reads the launch extras. With no extras at all, the ids and step become -1 and is_revise is
     * false. With extras present but a key missing, Bundle.getInt and getBoolean return 0 and
     * false instead, and step 0 likewise matches no stored step.
     */
    private void getBundle() {
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            kaizen_title = null;
            id_kaizen_theme = -1;
            id_kaizen = -1;
            id_steps = -1;
            // Relies on setParams having bound input_masalah first, which the order in setup
            // guarantees.
            input_masalah.setText(null);
            step = -1;
            is_revise = false;
        } else {
            kaizen_title = extras.getString("kaizen_title");
            id_kaizen_theme = extras.getInt("id_kaizen_theme");
            id_kaizen = extras.getInt("id_kaizen");
            id_steps = extras.getInt("id_step");
            step = extras.getInt("step");
            is_revise = extras.getBoolean("is_revise");
        }
        Log.d("step", String.valueOf(step));
        Log.d("is_revise", String.valueOf(is_revise));
    }

    /**
     * Looks the view up on every call. A null kaizen_title shows empty text.
     */
    private void setToolbarTitle() {
        text_kaizen_title = findViewById(R.id.text_title_kaizen);
        text_kaizen_title.setText(kaizen_title);
    }

    /**
     * Maps category codes 1 to 5 (Man, Material, Machine, Method, Environment) to their counters;
     * any other code changes nothing. The counters only grow, because removing a row never lowers
     * them.
     */
    private void incrementIdEdittext(int status) {
        //manusia
        if (status == 1) {
            id_edittext_man = id_edittext_man + 1;
        }
        //material
        else if (status == 2) {
            id_edittext_material = id_edittext_material + 1;
        }
        //machine
        else if (status == 3) {
            id_edittext_machine = id_edittext_machine + 1;
        }
        //method
        else if (status == 4) {
            id_edittext_method = id_edittext_method + 1;
        }
        //environment
        else if (status == 5) {
            id_edittext_environment = id_edittext_environment + 1;
        }
    }

    /**
     * Uses the same code mapping as incrementIdEdittext; an unknown code returns 0.
     */
    private int getId_edittext(int status) {
        //manusia
        if (status == 1) {
            return id_edittext_man;
        }
        //material
        else if (status == 2) {
            return id_edittext_material;
        }
        //machine
        else if (status == 3) {
            return id_edittext_machine;
        }
        //method
        else if (status == 4) {
            return id_edittext_method;
        }
        //environment
        else if (status == 5) {
            return id_edittext_environment;
        }
        return 0;
    }

    /**
     * Despite its name, this serves all five categories by code. It drops the newest child from
     * the category layout and the last field from its list; both are the most recently added row
     * because adds append to both. For example, after adding rows "b" and "c" to Man, one tap
     * removes "c". When the layout is empty it only hides the icon.
     */
    private void removeEditTextMan(int status) {
        if (status == 1) {
            if (ll_man.getChildCount() != 0) {
                ll_man.removeViewAt(ll_man.getChildCount() - 1);
                // Taking the list's last element is correct only because rows are appended to the
                // list and the layout in the same order.
                list_man.remove(list_man.size() - 1);
            } else {
                img_remove_man.setVisibility(View.GONE);
            }
        } else if (status == 2) {
            if (ll_material.getChildCount() != 0) {
                ll_material.removeViewAt(ll_material.getChildCount() - 1);
                list_material.remove(list_material.size() - 1);
            } else {
                img_remove_material.setVisibility(View.GONE);
            }
        } else if (status == 3) {
            if (ll_machine.getChildCount() != 0) {
                ll_machine.removeViewAt(ll_machine.getChildCount() - 1);
                list_machine.remove(list_machine.size() - 1);
            } else {
                img_remove_machine.setVisibility(View.GONE);
            }
        } else if (status == 4) {
            if (ll_method.getChildCount() != 0) {
                ll_method.removeViewAt(ll_method.getChildCount() - 1);
                list_method.remove(list_method.size() - 1);
            } else {
                img_remove_method.setVisibility(View.GONE);
            }
        } else if (status == 5) {
            if (ll_environment.getChildCount() != 0) {
                ll_environment.removeViewAt(ll_environment.getChildCount() - 1);
                list_environment.remove(list_environment.size() - 1);
            } else {
                img_remove_environment.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows a category's remove icon while its layout has at least one child and hides it
     * otherwise. It runs after every add and every remove, so the icon follows the count. Unknown
     * codes change nothing.
     */
    private void checkParentChild(int status) {
        if (status == 1) {
            if (ll_man.getChildCount() != 0) {
                img_remove_man.setVisibility(View.VISIBLE);
            } else {
                img_remove_man.setVisibility(View.GONE);
            }
        } else if (status == 2) {
            if (ll_material.getChildCount() != 0) {
                img_remove_material.setVisibility(View.VISIBLE);
            } else {
                img_remove_material.setVisibility(View.GONE);
            }
        } else if (status == 3) {
            if (ll_machine.getChildCount() != 0) {
                img_remove_machine.setVisibility(View.VISIBLE);
            } else {
                img_remove_machine.setVisibility(View.GONE);
            }
        } else if (status == 4) {
            if (ll_method.getChildCount() != 0) {
                img_remove_method.setVisibility(View.VISIBLE);
            } else {
                img_remove_method.setVisibility(View.GONE);
            }
        } else if (status == 5) {
            if (ll_environment.getChildCount() != 0) {
                img_remove_environment.setVisibility(View.VISIBLE);
            } else {
                img_remove_environment.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds one array per category of length count, fills every slot with "-", then overwrites
     * from index 0 with each list's text, base input first. With count 5, Man base "a" plus row
     * "b" gives ["a","b","-","-","-"]. count must be at least the longest list. The add cap stops
     * at four layout children, so a list holds at most five fields and 5 fits.
     */
    private void getFishboneData(int count) {
        array_man = new String[count];
        array_material = new String[count];
        array_machine = new String[count];
        array_method = new String[count];
        array_environment = new String[count];

        for (int i = 0; i < count; i++) {
            array_man[i] = "-";
            array_material[i] = "-";
            array_machine[i] = "-";
            array_method[i] = "-";
            array_environment[i] = "-";
        }

        //man
        for (int i = 0; i < list_man.size(); i++) {
            array_man[i] = list_man.get(i).getText().toString();
            // Logged with a 1-based label, so slot 0 logs as "Man 1".
            Log.d("Man " + String.valueOf(i + 1), array_man[i]);
        }
        //material
        for (int i = 0; i < list_material.size(); i++) {
            array_material[i] = list_material.get(i).getText().toString();
            Log.d("Material " + String.valueOf(i + 1), array_material[i]);
        }
        //machine
        for (int i = 0; i < list_machine.size(); i++) {
            array_machine[i] = list_machine.get(i).getText().toString();
            Log.d("Machine " + String.valueOf(i + 1), array_machine[i]);
        }
        //method
        for (int i = 0; i < list_method.size(); i++) {
            array_method[i] = list_method.get(i).getText().toString();
            Log.d("Method " + String.valueOf(i + 1), array_method[i]);
        }
        //environment
        for (int i = 0; i < list_environment.size(); i++) {
            array_environment[i] = list_environment.get(i).getText().toString();
            Log.d("Environment " + String.valueOf(i + 1), array_environment[i]);
        }
    }

    //Add
    private void addManCause() {
        // Appends an empty Man row when the add icon is tapped. Once ll_man has 4 children, this
        // only shows the limit toast and adds nothing, so tapping again at the cap is harmless.
        if (ll_man.getChildCount() == 4) {
            Toast.makeText(getApplicationContext(), "Maximum cause is 5", Toast.LENGTH_SHORT).show();
        } else {
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(10, 10, 10, 10);

            // Counts the add before the view is built; the counter is only used for logging.
            incrementIdEdittext(1);
            Log.d("id edit text", String.valueOf(getId_edittext(1)));
            EditText text = new EditText(getApplicationContext());

            // The background is cloned through its constant state, so the new row gets its own
            // drawable instance instead of sharing one with input_man.
            text.setBackgroundDrawable(input_man.getBackground().getConstantState().newDrawable());
            // Width, height, gravity and hint are copied from the base field so the row looks like
            // it. Width and height read 0 if the base has not been laid out yet.
            text.setWidth(input_man.getWidth());
            text.setHeight(input_man.getHeight());
            text.setPadding(10, 20, 20, 10);
            text.setGravity(input_man.getGravity());
            text.setHint(input_man.getHint());
            text.setLayoutParams(layoutParams);
            text.setTextColor(getResources().getColor(R.color.colorBlack));

            // Added before checkParentChild, so the child count it reads already includes the new
            // row. Added before the list append, so layout and list stay in the same order.
            ll_man.addView(text);
            checkParentChild(1);
            list_man.add(text);
            // Moves focus to the row just created so the user can type into it directly.
            list_man.get(list_man.size() - 1).requestFocus();
            Log.d("child count", String.valueOf(ll_man.getChildCount()));
        }
    }

    /**
     * Works like the no-argument version but prefills the row text. Both loaders call it for the
     * second and later Man values. Because it also requests focus, the last restored row ends up
     * focused.
     */
    private void addManCause(String value) {
        if (ll_man.getChildCount() == 4) {
            Toast.makeText(getApplicationContext(), "Maximum cause is 5", Toast.LENGTH_SHORT).show();
        } else {
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(10, 10, 10, 10);

            incrementIdEdittext(1);
            Log.d("id edit text", String.valueOf(getId_edittext(1)));
            EditText text = new EditText(getApplicationContext());

            text.setBackgroundDrawable(input_man.getBackground().getConstantState().newDrawable());
            text.setWidth(input_man.getWidth());
            text.setHeight(input_man.getHeight());
            text.setPadding(10, 20, 20, 10);
            text.setGravity(input_man.getGravity());
            text.setHint(input_man.getHint());
            text.setLayoutParams(layoutParams);
            // The text is set before the view is attached, so the row appears already filled.
            text.setText(value);
            text.setTextColor(getResources().getColor(R.color.colorBlack));

            ll_man.addView(text);
            checkParentChild(1);
            list_man.add(text);
            list_man.get(list_man.size() - 1).requestFocus();
            Log.d("child count", String.valueOf(ll_man.getChildCount()));
        }
    }

    /**
     * Material counterpart of addManCause, using category code 2. It has the same four-child cap,
     * the same cloned styling and the same order of layout add, icon check and list append.
     */
    private void addMaterialCause() {
        if (ll_material.getChildCount() == 4) {
            Toast.makeText(getApplicationContext(), "Maximum cause is 5", Toast.LENGTH_SHORT).show();
        } else {
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(10, 10, 10, 10);

            // Code 2 selects the Material counter in incrementIdEdittext and getId_edittext.
            incrementIdEdittext(2);
            Log.d("id edit text", String.valueOf(getId_edittext(2)));
            EditText text = new EditText(getApplicationContext());

            text.setBackgroundDrawable(input_material.getBackground().getConstantState().newDrawable());
            text.setWidth(input_material.getWidth());
            text.setHeight(input_material.getHeight());
            text.setPadding(10, 20, 20, 10);
            text.setGravity(input_material.getGravity());
            text.setHint(input_material.getHint());
            text.setLayoutParams(layoutParams);
            text.setTextColor(getResources().getColor(R.color.colorBlack));

            ll_material.addView(text);
            checkParentChild(2);
            list_material.add(text);
            list_material.get(list_material.size() - 1).requestFocus();
            Log.d("child count", String.valueOf(ll_material.getChildCount()));
        }
    }

    /**
     * Prefilling variant for Material values after the first, called from both loaders. The cap
     * still applies, so a sixth stored value only shows the toast.
     */
    private void addMaterialCause(String value) {
        if (ll_material.getChildCount() == 4) {
            Toast.makeText(getApplicationContext(), "Maximum cause is 5", Toast.LENGTH_SHORT).show();
        } else {
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(10, 10, 10, 10);

            incrementIdEdittext(2);
            Log.d("id edit text", String.valueOf(getId_edittext(2)));
            EditText text = new EditText(getApplicationContext());

            text.setBackgroundDrawable(input_material.getBackground().getConstantState().newDrawable());
            text.setWidth(input_material.getWidth());
            text.setHeight(input_material.getHeight());
            text.setPadding(10, 20, 20, 10);
            text.setGravity(input_material.getGravity());
            text.setHint(input_material.getHint());
            text.setLayoutParams(layoutParams);
            text.setText(value);
            text.setTextColor(getResources().getColor(R.color.colorBlack));

            ll_material.addView(text);
            checkParentChild(2);
            list_material.add(text);
            list_material.get(list_material.size() - 1).requestFocus();
            Log.d("child count", String.valueOf(ll_material.getChildCount()));
        }
    }

    /**
     * Machine counterpart of addManCause, using category code 3, with the same cap and ordering.
     */
    private void addMachineCause() {
        if (ll_machine.getChildCount() == 4) {
            Toast.makeText(getApplicationContext(), "Maximum cause is 5", Toast.LENGTH_SHORT).show();
        } else {
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(10, 10, 10, 10);

            // Code 3 selects the Machine counter.
            incrementIdEdittext(3);
            Log.d("id edit text", String.valueOf(getId_edittext(3)));
            EditText text = new EditText(getApplicationContext());

            text.setBackgroundDrawable(input_machine.getBackground().getConstantState().newDrawable());
            text.setWidth(input_machine.getWidth());
            text.setHeight(input_machine.getHeight());
            text.setPadding(10, 20, 20, 10);
            text.setGravity(input_machine.getGravity());
            text.setHint(input_machine.getHint());
            text.setLayoutParams(layoutParams);
            text.setTextColor(getResources().getColor(R.color.colorBlack));

            ll_machine.addView(text);
            checkParentChild(3);
            list_machine.add(text);
            list_machine.get(list_machine.size() - 1).requestFocus();
            Log.d("child count", String.valueOf(ll_machine.getChildCount()));
        }
    }

    /**
     * Prefilling variant for Machine values after the first, used by the revise and draft loaders.
     */
    private void addMachineCause(String value) {
        if (ll_machine.getChildCount() == 4) {
            Toast.makeText(getApplicationContext(), "Maximum cause is 5", Toast.LENGTH_SHORT).show();
        } else {
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(10, 10, 10, 10);

            incrementIdEdittext(3);
            Log.d("id edit text", String.valueOf(getId_edittext(3)));
            EditText text = new EditText(getApplicationContext());

            text.setBackgroundDrawable(input_machine.getBackground().getConstantState().newDrawable());
            text.setWidth(input_machine.getWidth());
            text.setHeight(input_machine.getHeight());
            text.setPadding(10, 20, 20, 10);
            text.setGravity(input_machine.getGravity());
            text.setHint(input_machine.getHint());
            text.setLayoutParams(layoutParams);
            text.setText(value);
            text.setTextColor(getResources().getColor(R.color.colorBlack));

            ll_machine.addView(text);
            checkParentChild(3);
            list_machine.add(text);
            list_machine.get(list_machine.size() - 1).requestFocus();
            Log.d("child count", String.valueOf(ll_machine.getChildCount()));
        }
    }

    /**
     * Method counterpart of addManCause, using category code 4, with the same cap and ordering.
     */
    private void addMethodCause() {
        if (ll_method.getChildCount() == 4) {
            Toast.makeText(getApplicationContext(), "Maximum cause is 5", Toast.LENGTH_SHORT).show();
        } else {
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(10, 10, 10, 10);

            // Code 4 selects the Method counter.
            incrementIdEdittext(4);
            Log.d("id edit text", String.valueOf(getId_edittext(4)));
            EditText text = new EditText(getApplicationContext());

            text.setBackgroundDrawable(input_method.getBackground().getConstantState().newDrawable());
            text.setWidth(input_method.getWidth());
            text.setHeight(input_method.getHeight());
            text.setPadding(10, 20, 20, 10);
            text.setGravity(input_method.getGravity());
            text.setHint(input_method.getHint());
            text.setLayoutParams(layoutParams);
            text.setTextColor(getResources().getColor(R.color.colorBlack));

            ll_method.addView(text);
            checkParentChild(4);
            list_method.add(text);
            list_method.get(list_method.size() - 1).requestFocus();
            Log.d("child count", String.valueOf(ll_method.getChildCount()));
        }
    }

    /**
     * Prefilling variant for Method values after the first, used by both loaders.
     */
    private void addMethodCause(String value) {
        if (ll_method.getChildCount() == 4) {
            Toast.makeText(getApplicationContext(), "Maximum cause is 5", Toast.LENGTH_SHORT).show();
        } else {
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(10, 10, 10, 10);

            incrementIdEdittext(4);
            Log.d("id edit text", String.valueOf(getId_edittext(4)));
            EditText text = new EditText(getApplicationContext());

            text.setBackgroundDrawable(input_method.getBackground().getConstantState().newDrawable());
            text.setWidth(input_method.getWidth());
            text.setHeight(input_method.getHeight());
            text.setPadding(10, 20, 20, 10);
            text.setGravity(input_method.getGravity());
            text.setHint(input_method.getHint());
            text.setLayoutParams(layoutParams);
            text.setText(value);
            text.setTextColor(getResources().getColor(R.color.colorBlack));

            ll_method.addView(text);
            checkParentChild(4);
            list_method.add(text);
            list_method.get(list_method.size() - 1).requestFocus();
            Log.d("child count", String.valueOf(ll_method.getChildCount()));
        }
    }

    /**
     * Environment counterpart of addManCause, using category code 5, with the same cap and
     * ordering.
     */
    private void addEnvironmentCause() {
        if (ll_environment.getChildCount() == 4) {
            Toast.makeText(getApplicationContext(), "Maximum cause is 5", Toast.LENGTH_SHORT).show();
        } else {
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(10, 10, 10, 10);

            // Code 5 selects the Environment counter.
            incrementIdEdittext(5);
            Log.d("id edit text", String.valueOf(getId_edittext(5)));
            EditText text = new EditText(getApplicationContext());

            text.setBackgroundDrawable(input_environment.getBackground().getConstantState().newDrawable());
            text.setWidth(input_environment.getWidth());
            text.setHeight(input_environment.getHeight());
            text.setPadding(10, 20, 20, 10);
            text.setGravity(input_environment.getGravity());
            text.setHint(input_environment.getHint());
            text.setLayoutParams(layoutParams);
            text.setTextColor(getResources().getColor(R.color.colorBlack));

            ll_environment.addView(text);
            checkParentChild(5);
            list_environment.add(text);
            list_environment.get(list_environment.size() - 1).requestFocus();
            Log.d("child count", String.valueOf(ll_environment.getChildCount()));
        }
    }

    /**
     * Prefilling variant for Environment values after the first, used by both loaders.
     */
    private void addEnvironmentCause(String value) {
        if (ll_environment.getChildCount() == 4) {
            Toast.makeText(getApplicationContext(), "Maximum cause is 5", Toast.LENGTH_SHORT).show();
        } else {
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(10, 10, 10, 10);

            incrementIdEdittext(5);
            Log.d("id edit text", String.valueOf(getId_edittext(5)));
            EditText text = new EditText(getApplicationContext());

            text.setBackgroundDrawable(input_environment.getBackground().getConstantState().newDrawable());
            text.setWidth(input_environment.getWidth());
            text.setHeight(input_environment.getHeight());
            text.setPadding(10, 20, 20, 10);
            text.setGravity(input_environment.getGravity());
            text.setHint(input_environment.getHint());
            text.setLayoutParams(layoutParams);
            text.setText(value);
            text.setTextColor(getResources().getColor(R.color.colorBlack));

            ll_environment.addView(text);
            checkParentChild(5);
            list_environment.add(text);
            list_environment.get(list_environment.size() - 1).requestFocus();
            Log.d("child count", String.valueOf(ll_environment.getChildCount()));
        }
    }

    /**
     * Wires every control. Each add icon calls its category's no-argument add. Each remove icon
     * removes a row and then rechecks its own visibility. The back icon behaves like the system
     * back press.
     */
    private void setOnClick() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        img_add_man.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addManCause();
            }
        });

        img_add_material.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addMaterialCause();
            }
        });

        img_add_machine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addMachineCause();
            }
        });

        img_add_method.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addMethodCause();
            }
        });

        img_add_environment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addEnvironmentCause();
            }
        });

        img_remove_man.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeEditTextMan(1);
                // Rechecked after removal so the icon hides as soon as the last row is gone,
                // without needing another tap on an empty category.
                checkParentChild(1);
            }
        });

        img_remove_material.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeEditTextMan(2);
                checkParentChild(2);
            }
        });

        img_remove_machine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeEditTextMan(3);
                checkParentChild(3);
            }
        });

        img_remove_method.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeEditTextMan(4);
                checkParentChild(4);
            }
        });

        img_remove_environment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeEditTextMan(5);
                checkParentChild(5);
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the problem field is validated. Cause fields may be left empty and are then
                // forwarded as empty strings.
                if (input_masalah.getText().toString().equals("")) {
                    input_masalah.setError("This field cannot be empty");
                    input_masalah.requestFocus();

                } else {
                    // The arrays must be built before setBundle reads them. 5 matches the most
                    // fields a category list can hold.
                    getFishboneData(5);
                    setBundle();
                }
            }
        });
    }

    /**
     * Shows the empty-data layout in the shared dialog. The window background is made transparent
     * so only the layout's own drawing shows. OK just dismisses the dialog.
     */
    private void showPopup() {
        dialog.setContentView(R.layout.empty_data);

        Button btn_ok = dialog.findViewById(R.id.btn_ok);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Forwards the problem text, each base field's text, the five padded arrays (whose index 0
     * repeats the base text), the status array, ids, step and both flags to StepSGIA3_2Activity.
     * No finish call follows, so back returns to this screen with its rows intact.
     */
    private void setBundle() {
        Intent intent = new Intent(getApplicationContext(), StepSGIA3_2Activity.class);
        intent.putExtra("input_masalah", input_masalah.getText().toString());
        intent.putExtra("input_man", input_man.getText().toString());
        intent.putExtra("input_material", input_material.getText().toString());
        intent.putExtra("input_machine", input_machine.getText().toString());
        intent.putExtra("input_method", input_method.getText().toString());
        intent.putExtra("input_environment", input_environment.getText().toString());
        intent.putExtra("array_man", array_man);
        intent.putExtra("array_material", array_material);
        intent.putExtra("array_machine", array_machine);
        intent.putExtra("array_method", array_method);
        intent.putExtra("array_environment", array_environment);
        intent.putExtra("status_category", status);
        intent.putExtra("kaizen_title", kaizen_title);
        intent.putExtra("id_kaizen_theme", id_kaizen_theme);
        intent.putExtra("id_kaizen", id_kaizen);
        intent.putExtra("id_step", id_steps);
        intent.putExtra("step", step);
        intent.putExtra("is_revise", is_revise);
        intent.putExtra("draft", draft);
        startActivity(intent);
    }

    /**
     * Maps the theme id to the step key used for draft lookups. 6 gives 33, and every other value,
     * including -1 when there are no extras, gives 37.
     */
    private int checkKaizenStep(int input) {
        if (input == 6) {
            return 33;
        } else {
            return 37;
        }
    }

    /**
     * First request of the screen: asks whether a draft exists for this kaizen and step key. If
     * "status" is "true" and "data" is non-null, the user is asked about the draft; any other
     * reply falls back to checkRevise. On a network error or unparsable JSON, neither path runs
     * and the form stays empty.
     */
    private void getDraft() {
        // Stored in a field so loadDataFromDraft fetches with the same key.
        id_step = checkKaizenStep(id_kaizen_theme);
        Log.d("id_step", String.valueOf(id_step));
        String url = new URL().getUrlGetDraftStep(id_kaizen, id_step);
        Log.d("checking_draft", url);
        Users users = SharedPreferencesManager.getInstance(StepSGIA3_1Activity.this).getUser();
        final ProgressDialog progressDialog = new ProgressDialog(StepSGIA3_1Activity.this);
        progressDialog.setMessage("Please wait");
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    JSONObject j = new JSONObject(response);
                    if (j.getString("status").equals("true") && !j.isNull("data")) {
                        continueFromDraft();
                    } else {
                        checkRevise();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + users.getToken());
                return params;
            }
        };
        RequestQueue queue = getRequestQueue();
        queue.add(stringRequest);
    }

    /**
     * Asks whether to continue from the saved draft. The dialog is not cancelable, so the user
     * must press one of the two buttons, and only that button's load runs.
     */
    private void continueFromDraft() {
        dialog.setContentView(R.layout.import_draft);

        Button btn_yes = dialog.findViewById(R.id.btn_yes);
        Button btn_no = dialog.findViewById(R.id.btn_no);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();
        dialog.setCancelable(false);

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Declining keeps draft false and falls through to the revise load, which runs
                // only if is_revise is set.
                draft = false;
                dialog.dismiss();
                checkRevise();
            }
        });

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Accepting marks the data as draft-based and clears is_revise. Any later revise
                // check is then skipped, and the next screen receives is_revise false.
                draft = true;
                dialog.dismiss();
                is_revise = false;
                loadDataFromDraft();
            }
        });
    }

    /**
     * Fetches the draft again with the same URL and restores it. Here "data" is an array whose
     * elements hold "substeps" directly, and every element is walked rather than one chosen index.
     * The child nesting below that, and the routing by category name, match getDataRevise.
     */
    private void loadDataFromDraft() {
        String url = new URL().getUrlGetDraftStep(id_kaizen, id_step);
        Users users = SharedPreferencesManager.getInstance(StepSGIA3_1Activity.this).getUser();
        final ProgressDialog progressDialog = new ProgressDialog(StepSGIA3_1Activity.this);
        progressDialog.setMessage("Please wait");
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    JSONObject j = new JSONObject(response);
                    // Only a "status" that reads as "true" lets the draft be parsed; otherwise the
                    // form is left as it is.
                    if (j.getString("status").equals("true") && !j.getString("status").equals(null)) {
                        JSONArray jsonArray = new JSONArray(j.getString("data"));
                        // Every element is walked. If several elements list causes, their values
                        // all land in the form, and rows past the cap are refused with the toast.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject data = new JSONObject(jsonArray.getString(i));
                            Log.d("response", data.toString());
                            JSONArray jsonArray1 = new JSONArray(data.getString("substeps"));
                            for (int q = 0; q < jsonArray1.length(); q++) {
                                JSONObject jsonObject1 = new JSONObject(jsonArray1.getString(q));
                                JSONArray jsonArray2 = new JSONArray(jsonObject1.getString("attributes"));
                                for (int y = 0; y < jsonArray2.length(); y++) {
                                    JSONObject jsonObject2 = new JSONObject(jsonArray2.getString(y));
                                    if (jsonObject2.has("children") && !jsonObject2.isNull("children")) {
                                        JSONArray jsonArray3 = new JSONArray(jsonObject2.getString("children"));
                                        for (int k = 0; k < jsonArray3.length(); k++) {
                                            JSONObject jsonObject3 = new JSONObject(jsonArray3.getString(k));
                                            Log.d("child1", jsonObject3.getString("name"));
                                            // The problem statement sits on a first-level child
                                            // named "Masalah", as on the revise path.
                                            if (jsonObject3.getString("name").equals("Masalah")) {
                                                input_masalah.setText(jsonObject3.getString("value"));
                                            }
                                            if (jsonObject3.has("children") && !jsonObject3.isNull("children")) {
                                                JSONArray jsonArray4 = new JSONArray(jsonObject3.getString("children"));
                                                for (int a = 0; a < jsonArray4.length(); a++) {
                                                    JSONObject jsonObject4 = new JSONObject(jsonArray4.getString(a));
                                                    Log.d("child2", jsonObject4.getString("name"));
                                                    if (jsonObject4.has("children") && !jsonObject4.isNull("children")) {
                                                        JSONArray jsonArray5 = new JSONArray(jsonObject4.getString("children"));
                                                        for (int b = 0; b < jsonArray5.length(); b++) {
                                                            JSONObject jsonObject5 = new JSONObject(jsonArray5.getString(b));
                                                            Log.d("child3", jsonObject5.getString("name"));
                                                            // The first Man value fills the base field and later
                                                            // ones become prefilled rows, as in getDataRevise.
                                                            if (jsonObject4.getString("name").equals("Man")) {
                                                                if (b == 0) {
                                                                    input_man.setText(jsonObject5.getString("value"));
                                                                } else {
                                                                    addManCause(jsonObject5.getString("value"));
                                                                }
                                                            }
                                                            if (jsonObject4.getString("name").equals("Material")) {
                                                                if (b == 0) {
                                                                    input_material.setText(jsonObject5.getString("value"));
                                                                } else {
                                                                    addMaterialCause(jsonObject5.getString("value"));
                                                                }
                                                            }
                                                            if (jsonObject4.getString("name").equals("Machine")) {
                                                                if (b == 0) {
                                                                    input_machine.setText(jsonObject5.getString("value"));
                                                                } else {
                                                                    addMachineCause(jsonObject5.getString("value"));
                                                                }
                                                            }
                                                            if (jsonObject4.getString("name").equals("Method")) {
                                                                if (b == 0) {
                                                                    input_method.setText(jsonObject5.getString("value"));
                                                                } else {
                                                                    addMethodCause(jsonObject5.getString("value"));
                                                                }
                                                            }
                                                            if (jsonObject4.getString("name").equals("Environment")) {
                                                                if (b == 0) {
                                                                    input_environment.setText(jsonObject5.getString("value"));
                                                                } else {
                                                                    addEnvironmentCause(jsonObject5.getString("value"));
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A malformed draft stops parsing where it fails; values already placed stay
                    // in the form.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only the progress dialog closes. The draft flag stays true even
                // though nothing was loaded.
                progressDialog.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + users.getToken());
                return params;
            }
        };
        RequestQueue queue = getRequestQueue();
        queue.add(stringRequest);
    }

}
