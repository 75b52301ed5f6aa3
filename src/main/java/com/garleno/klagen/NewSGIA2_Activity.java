/*
 * Screen where the user enters a problem statement and lists causes under five groups (man,
 * material, machine, method, environment). Each group has one fixed input field and more fields
 * added at runtime until its container holds four children. onCreate binds views and listeners
 * once, and onResume reads the intent extras, refreshes the title and picks step and attribute ids
 * by theme. Each group keeps a LinearLayout of added fields and a parallel list whose first entry
 * is the fixed field; the add and remove icons change both together. The next button checks the
 * problem field, then copies every group's text into five-slot arrays padded with "-". Back, from
 * the toolbar icon or the system, opens a draft dialog whose two buttons both close the screen.
 */
package com.garleno.klagen;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class NewSGIA2_Activity extends AppCompatActivity {

    private Bundle bundle;
    private TextView text_kaizen_title;
    /**
     * Title from the intent extras; it is unset until onResume runs getBundle, and it is an empty
     * string when the activity started without extras.
     */
    private String kaizen_title;
    /**
     * Single Dialog reused for the draft prompt; onBackPressed tests isShowing on it, so setParams
     * must create it before any back press.
     */
    private Dialog dialog;
    private Button btn_next;
    private ScrollView sv_fishbone;
    private ImageView img_back,
                      img_add_man, img_add_material, img_add_machine, img_add_method, img_add_environment,
                      img_remove_man, img_remove_material, img_remove_machine, img_remove_method, img_remove_environment;
    /**
     * Rebuilt on every add click, so each new field gets its own params object.
     */
    private LinearLayout.LayoutParams layoutParams;
    private LinearLayout ll_man, ll_material, ll_machine, ll_method, ll_environment;
    private EditText input_masalah,
                     input_man, input_material, input_machine, input_method, input_environment;

    /**
     * Each group's list starts with the fixed layout field added in setParams, followed by runtime
     * fields in the order they appear. Add and remove change it in step with the matching
     * container, so its size is 1 plus the container's added children and never exceeds 5.
     */
    private List<EditText> list_man = new ArrayList<EditText>();
    private List<EditText> list_material = new ArrayList<EditText>();
    private List<EditText> list_machine = new ArrayList<EditText>();
    private List<EditText> list_method = new ArrayList<EditText>();
    private List<EditText> list_environment = new ArrayList<EditText>();
    /**
     * Per-group counters that rise by one on each add and are not lowered on remove; in this code
     * they only feed a debug log.
     */
    private int id_edittext_man, id_edittext_material, id_edittext_machine, id_edittext_method, id_edittext_environment;
    private int[] status;

    /**
     * Filled by getBundle on every onResume; each is -1 when the activity has no extras.
     */
    private int id_kaizen_theme, id_kaizen, id_steps;

    /**
     * Output of getFishboneData: one slot per cause, holding "-" where a group has fewer fields
     * than slots.
     */
    private String[] array_man, array_material, array_machine, array_method, array_environment;

    /**
     * Defaults that checkThemeIdKaizen overwrites for themes 1 and 2. Any other theme, including
     * -1 from missing extras, keeps the values set last.
     */
    private int id_step = 16;
    private int id_substep = 47;
    private int[] id_last_children = {7, 8, 9};
    /**
     * The default holds 20 ids, while both theme branches replace it with a single-element array.
     */
    private int[] id_attribute = {116, 117, 118, 119, 120, 121, 122, 123,
                                  124, 125, 126, 127, 128, 129, 130, 131,
                                  132, 133, 134, 135};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_sgia2);

        // setup binds views and listeners once. The title it sets is still unset here, because
        // getBundle first runs in onResume, which sets the title again.
        setup();
    }

    @Override
    public void onBackPressed() {
        // A back press while no dialog is showing only opens the draft prompt; a back press while
        // it is showing falls through to the default handling.
        if(!dialog.isShowing()) {
            setAsDraft();
        } else {
            super.onBackPressed();
        }
    }

    private void setAsDraft() {
        // Content and buttons are set up again on every call, so the same Dialog object serves
        // each prompt.
        dialog.setContentView(R.layout.layout_draft);

        Button yes = (Button) dialog.findViewById(R.id.btn_yes);
        Button no = (Button) dialog.findViewById(R.id.btn_no);

        // A transparent window background lets the layout's own shape show in place of the default
        // dialog background.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        // Dismiss comes before finish so the dialog window is not left open on a finishing
        // activity.
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        // Same as "no" apart from the toast: dismiss, then finish.
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Toast.makeText(getApplicationContext(), "Saving draft ...", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * Order matters: setParams binds the views and creates the dialog that setOnClick's listeners
     * and onBackPressed rely on.
     */
    private void setup() {
        setParams();
        setToolbarTitle();
        setOnClick();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Extras are read before the title and theme ids are set, since both depend on them.
        getBundle();
        setToolbarTitle();
        checkThemeIdKaizen(id_kaizen_theme);
    }

    /**
     * Only themes 1 and 2 change anything; other ids leave every field as it was.
     */
    private void checkThemeIdKaizen(int id_theme) {
        if(id_theme == 1) {
            id_step = 16;
            id_substep = 47;
            id_attribute = new int[] {116};
            id_last_children = new int[] {7, 8, 9};
        } else if(id_theme == 2) {
            id_step = 24;
            id_substep = 77;
            id_attribute = new int[] {116};
            id_last_children = new int[] {4, 5, 6};
        }
    }

    // get title, id_kaizen, id_theme, and id_steps
    private void getBundle() {
        // getExtras returns null when the intent carries no extras at all, and then the ids fall
        // back to -1.
        bundle = getIntent().getExtras();
        if(bundle == null) {
            kaizen_title = "";
            id_kaizen_theme = -1;
            id_kaizen = -1;
            id_steps = -1;
        } else {
            // With extras present, a missing int key reads as 0 and a missing title as null, not
            // as the -1 and empty defaults above.
            kaizen_title = bundle.getString("kaizen_title");
            id_kaizen_theme = bundle.getInt("id_kaizen_theme");
            id_kaizen = bundle.getInt("id_kaizen");
            // The extra named "id_step" goes into id_steps, not into the id_step field that
            // checkThemeIdKaizen sets.
            id_steps = bundle.getInt("id_step");
        }
    }

    private void setParams() {
        // Created with the activity as context before any listener can reach it.
        dialog = new Dialog(this);
        img_back = (ImageView) findViewById(R.id.img_back);
        btn_next = (Button) findViewById(R.id.btn_next);

        sv_fishbone = (ScrollView) findViewById(R.id.sv_fishbone);

        input_masalah = (EditText) findViewById(R.id.input_masalah);
        input_man = (EditText) findViewById(R.id.input_man);
        input_material = (EditText) findViewById(R.id.input_material);
        input_machine = (EditText) findViewById(R.id.input_machine);
        input_method = (EditText) findViewById(R.id.input_method);
        input_environment = (EditText) findViewById(R.id.input_environment);

        ll_man = (LinearLayout) findViewById(R.id.ll_man);
        ll_material = (LinearLayout) findViewById(R.id.ll_material);
        ll_machine = (LinearLayout) findViewById(R.id.ll_machine);
        ll_method = (LinearLayout) findViewById(R.id.ll_method);
        ll_environment = (LinearLayout) findViewById(R.id.ll_environment);

        img_add_man = (ImageView) findViewById(R.id.img_add_man);
        img_add_material = (ImageView) findViewById(R.id.img_add_material);
        img_add_machine = (ImageView) findViewById(R.id.img_add_machine);
        img_add_method = (ImageView) findViewById(R.id.img_add_method);
        img_add_environment = (ImageView) findViewById(R.id.img_add_environment);

        img_remove_man = (ImageView) findViewById(R.id.img_remove_man);
        img_remove_material = (ImageView) findViewById(R.id.img_remove_material);
        img_remove_machine = (ImageView) findViewById(R.id.img_remove_machine);
        img_remove_method = (ImageView) findViewById(R.id.img_remove_method);
        img_remove_environment = (ImageView) findViewById(R.id.img_remove_environment);

        // Remove icons start hidden because each container starts with no added children;
        // checkParentChild shows them after the first add.
        img_remove_man.setVisibility(View.GONE);
        img_remove_material.setVisibility(View.GONE);
        img_remove_machine.setVisibility(View.GONE);
        img_remove_method.setVisibility(View.GONE);
        img_remove_environment.setVisibility(View.GONE);

        // Index 0 of every list is the fixed layout field, so getFishboneData reads it into slot
        // 0.
        list_man.add(input_man);
        list_material.add(input_material);
        list_machine.add(input_machine);
        list_method.add(input_method);
        list_environment.add(input_environment);

        id_edittext_man = 0;
        id_edittext_material = 0;
        id_edittext_machine = 0;
        id_edittext_method = 0;
        id_edittext_environment = 0;

        status = new int[]{1, 1, 1, 1, 1}; // belum kepake
    }

    private void setToolbarTitle() {
        // The view is looked up again on each call, since the method runs from both setup and
        // onResume.
        text_kaizen_title = (TextView) findViewById(R.id.text_title_kaizen);
        text_kaizen_title.setText(kaizen_title);
    }

    /**
     * Group codes used throughout: 1 man, 2 material, 3 machine, 4 method, 5 environment; any
     * other code changes nothing.
     */
    private void incrementIdEdittext(int id_child) {
        if (id_child == 1) {
            id_edittext_man++;
        } else if (id_child == 2) {
            id_edittext_material++;
        } else if (id_child == 3) {
            id_edittext_machine++;
        } else if (id_child == 4) {
            id_edittext_method++;
        } else if (id_child == 5) {
            id_edittext_environment++;
        }
    }

    /**
     * Returns the counter for a group code, or 0 for an unknown code.
     */
    private int getId_edittext(int id_child) {
        int i;

        if(id_child == 1) {
            i = id_edittext_man;
        } else if (id_child == 2) {
            i = id_edittext_material;
        } else if(id_child == 3) {
            i = id_edittext_machine;
        } else if(id_child == 4) {
            i = id_edittext_method;
        } else if(id_child == 5) {
            i = id_edittext_environment;
        } else {
            i = 0;
        }

        return i;
    }

    /**
     * Handles all five group codes. It drops the container's last child and the list's last entry
     * together, so the list order stays aligned with the on-screen order.
     */
    private void removeEditTextMan(int id_child) {
        if(id_child == 1) {
            if(ll_man.getChildCount() != 0) {
                // Adds append to both the container and the list, so removing the tail of each
                // keeps them paired; removing from anywhere else would desync them.
                ll_man.removeViewAt(ll_man.getChildCount() - 1);
                list_man.remove(list_man.size() - 1);
            }
            else
                img_remove_man.setVisibility(View.GONE);
        } else if (id_child == 2) {
            if(ll_material.getChildCount() != 0) {
                ll_material.removeViewAt(ll_material.getChildCount() - 1);
                list_material.remove(list_material.size() - 1);
            }
            else
                img_remove_material.setVisibility(View.GONE);
        } else if(id_child == 3) {
            if(ll_machine.getChildCount() != 0) {
                ll_machine.removeViewAt(ll_machine.getChildCount() - 1);
                list_machine.remove(list_machine.size() - 1);
            }
            else
                img_remove_machine.setVisibility(View.GONE);
        } else if (id_child == 4) {
            if(ll_method.getChildCount() != 0) {
                ll_method.removeViewAt(ll_method.getChildCount() - 1);
                list_method.remove(list_method.size() - 1);
            }
            else
                img_remove_method.setVisibility(View.GONE);
        } else if (id_child == 5) {
            if(ll_environment.getChildCount() != 0) {
                ll_environment.removeViewAt(ll_environment.getChildCount() - 1);
                list_environment.remove(list_environment.size() - 1);
            }
            else
                img_remove_environment.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the remove icon exactly while its group's container has at least one child. It is
     * called after every add and remove, so the icon tracks the new count.
     */
    private void checkParentChild(int id_child) {
        if(id_child == 1) {
            if(ll_man.getChildCount() != 0)
                img_remove_man.setVisibility(View.VISIBLE);
            else
                img_remove_man.setVisibility(View.GONE);
        } else if (id_child == 2) {
            if(ll_material.getChildCount() != 0)
                img_remove_material.setVisibility(View.VISIBLE);
            else
                img_remove_material.setVisibility(View.GONE);
        } else if(id_child == 3) {
            if(ll_machine.getChildCount() != 0)
                img_remove_machine.setVisibility(View.VISIBLE);
            else
                img_remove_machine.setVisibility(View.GONE);
        } else if (id_child == 4) {
            if(ll_method.getChildCount() != 0)
                img_remove_method.setVisibility(View.VISIBLE);
            else
                img_remove_method.setVisibility(View.GONE);
        } else if (id_child == 5) {
            if(ll_environment.getChildCount() != 0)
                img_remove_environment.setVisibility(View.VISIBLE);
            else
                img_remove_environment.setVisibility(View.GONE);
        }
    }

    /**
     * Builds five arrays of length last_child prefilled with "-", then overwrites slot i with the
     * text of the list's i-th field. Example: man fields "a" and "" with last_child 5 give {"a",
     * "", "-", "-", "-"}, so an emptied field yields "" and not "-".
     */
    private void getFishboneData(int last_child) {
        array_man = new String[last_child];
        array_material = new String[last_child];
        array_machine = new String[last_child];
        array_method = new String[last_child];
        array_environment = new String[last_child];

        for(int i = 0; i < last_child; i++) {
            array_man[i] = "-";
            array_material[i] = "-";
            array_machine[i] = "-";
            array_method[i] = "-";
            array_environment[i] = "-";
        }

        // Precondition: no list may be longer than last_child, or the write indexes past the
        // array; the add limit keeps each list at 5 or fewer.
        for(int i = 0; i < list_man.size(); i++) {
            array_man[i] = list_man.get(i).getText().toString();
            // The tag carries the group and a 1-based position, for example "Man 1" for the fixed
            // field.
            Log.d("Man " + String.valueOf(i+1), array_man[i]);
        }

        for(int i = 0; i < list_material.size(); i++) {
            array_material[i] = list_material.get(i).getText().toString();
            Log.d("Material " + String.valueOf(i+1), array_material[i]);
        }

        for(int i = 0; i < list_machine.size(); i++) {
            array_machine[i] = list_machine.get(i).getText().toString();
            Log.d("Machine " + String.valueOf(i+1), array_machine[i]);
        }

        for(int i = 0; i < list_method.size(); i++) {
            array_method[i] = list_method.get(i).getText().toString();
            Log.d("Method " + String.valueOf(i+1), array_method[i]);
        }

        for(int i = 0; i < list_environment.size(); i++) {
            array_environment[i] = list_environment.get(i).getText().toString();
            Log.d("Environment " + String.valueOf(i+1), array_environment[i]);
        }
    }

    /**
     * Called once from setup. The five add handlers differ only in group code, container, list and
     * template field.
     */
    private void setOnClick() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes through onBackPressed, so the toolbar icon gets the same draft prompt as
                // the system back key.
                onBackPressed();
            }
        });

        img_add_man.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at 4 container children. With the fixed field already at list index 0,
                // list_man then holds at most 5 entries, the count the toast names.
                if(ll_man.getChildCount() == 4) {
                    Toast.makeText(getApplicationContext(), "Maximum cause is 5", Toast.LENGTH_SHORT).show();
                } else {
                    // Fresh params on each click: full width, height wrapping content, 10 pixel
                    // margins on each side.
                    layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(10, 10, 10, 10);
                    // The counter only feeds the log below.
                    incrementIdEdittext(1);
                    Log.d("id edit text", String.valueOf(getId_edittext(1)));

                    final EditText edittext = new EditText(getApplicationContext());
                    // newDrawable builds a separate background instance from the template's
                    // constant state, so the two views do not share one drawable object.
                    edittext.setBackgroundDrawable(input_man.getBackground().getConstantState().newDrawable());
                    // Copies the template's current measured size, which is nonzero only after the
                    // layout has been drawn.
                    edittext.setWidth(input_man.getWidth());
                    edittext.setHeight(input_man.getHeight());
                    edittext.setPadding(10, 20, 20, 10);
                    edittext.setGravity(input_man.getGravity());
                    edittext.setHint(input_man.getHint());
                    edittext.setLayoutParams(layoutParams);

                    // The field is added to the container before checkParentChild so the icon sees
                    // the new child count; it is then appended to the list and focused.
                    ll_man.addView(edittext);
                    checkParentChild(1);
                    list_man.add(edittext);
                    list_man.get(list_man.size() - 1).requestFocus();

                    Log.d("child count", String.valueOf(ll_man.getChildCount()));
                }
            }
        });

        // Same limit and steps as the man handler, with group code 2 and input_material as
        // template.
        img_add_material.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ll_material.getChildCount() == 4) {
                    Toast.makeText(getApplicationContext(), "Maximum cause is 5", Toast.LENGTH_SHORT).show();
                } else {
                    layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(10, 10, 10, 10);
                    incrementIdEdittext(2);
                    Log.d("id edit text", String.valueOf(getId_edittext(2)));

                    final EditText edittext = new EditText(getApplicationContext());
                    edittext.setBackgroundDrawable(input_material.getBackground().getConstantState().newDrawable());
                    edittext.setWidth(input_material.getWidth());
                    edittext.setHeight(input_material.getHeight());
                    edittext.setPadding(10, 20, 20, 10);
                    edittext.setGravity(input_material.getGravity());
                    edittext.setHint(input_material.getHint());
                    edittext.setLayoutParams(layoutParams);

                    ll_material.addView(edittext);
                    checkParentChild(2);
                    list_material.add(edittext);
                    list_material.get(list_material.size() - 1).requestFocus();

                    Log.d("child count", String.valueOf(ll_material.getChildCount()));
                }
            }
        });

        // Same flow with group code 3 and input_machine as template.
        img_add_machine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ll_machine.getChildCount() == 4) {
                    Toast.makeText(getApplicationContext(), "Maximum cause is 5", Toast.LENGTH_SHORT).show();
                } else {
                    layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(10, 10, 10, 10);
                    incrementIdEdittext(3);
                    Log.d("id edit text", String.valueOf(getId_edittext(3)));

                    final EditText edittext = new EditText(getApplicationContext());
                    edittext.setBackgroundDrawable(input_machine.getBackground().getConstantState().newDrawable());
                    edittext.setWidth(input_machine.getWidth());
                    edittext.setHeight(input_machine.getHeight());
                    edittext.setPadding(10, 20, 20, 10);
                    edittext.setGravity(input_machine.getGravity());
                    edittext.setHint(input_machine.getHint());
                    edittext.setLayoutParams(layoutParams);

                    ll_machine.addView(edittext);
                    checkParentChild(3);
                    list_machine.add(edittext);
                    list_machine.get(list_machine.size() - 1).requestFocus();

                    Log.d("child count", String.valueOf(ll_machine.getChildCount()));
                }
            }
        });

        // Same flow with group code 4 and input_method as template.
        img_add_method.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ll_method.getChildCount() == 4) {
                    Toast.makeText(getApplicationContext(), "Maximum cause is 5", Toast.LENGTH_SHORT).show();
                } else {
                    layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(10, 10, 10, 10);
                    incrementIdEdittext(4);
                    Log.d("id edit text", String.valueOf(getId_edittext(4)));

                    final EditText edittext = new EditText(getApplicationContext());
                    edittext.setBackgroundDrawable(input_method.getBackground().getConstantState().newDrawable());
                    edittext.setWidth(input_method.getWidth());
                    edittext.setHeight(input_method.getHeight());
                    edittext.setPadding(10, 20, 20, 10);
                    edittext.setGravity(input_method.getGravity());
                    edittext.setHint(input_method.getHint());
                    edittext.setLayoutParams(layoutParams);

                    ll_method.addView(edittext);
                    checkParentChild(4);
                    list_method.add(edittext);
                    list_method.get(list_method.size() - 1).requestFocus();

                    Log.d("child count", String.valueOf(ll_method.getChildCount()));
                }
            }
        });

        // Same flow with group code 5 and input_environment as template.
        img_add_environment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ll_environment.getChildCount() == 4) {
                    Toast.makeText(getApplicationContext(), "Maximum cause is 5", Toast.LENGTH_SHORT).show();
                } else {
                    layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(10, 10, 10, 10);
                    incrementIdEdittext(5);
                    Log.d("id edit text", String.valueOf(getId_edittext(5)));

                    final EditText edittext = new EditText(getApplicationContext());
                    edittext.setBackgroundDrawable(input_environment.getBackground().getConstantState().newDrawable());
                    edittext.setWidth(input_environment.getWidth());
                    edittext.setHeight(input_environment.getHeight());
                    edittext.setPadding(10, 20, 20, 10);
                    edittext.setGravity(input_environment.getGravity());
                    edittext.setHint(input_environment.getHint());
                    edittext.setLayoutParams(layoutParams);

                    ll_environment.addView(edittext);
                    checkParentChild(5);
                    list_environment.add(edittext);
                    list_environment.get(list_environment.size() - 1).requestFocus();

                    Log.d("child count", String.valueOf(ll_environment.getChildCount()));
                }
            }
        });

        // Remove first, then recheck, so the icon hides as soon as the last added field is gone.
        img_remove_man.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeEditTextMan(1);
                checkParentChild(1);
            }
        });

        // The remove handlers below repeat this pattern for codes 2 to 5.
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

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty problem field is rejected; whitespace passes because the
                // text is not trimmed.
                if(input_masalah.getText().toString().equals("")) {
                    input_masalah.setError("This field cannot be empty");
                    input_masalah.requestFocus();
                } else {
                    // Five slots per group, matching the largest list size the add limit allows.
                    getFishboneData(5);
                }
            }
        });
    }
}
