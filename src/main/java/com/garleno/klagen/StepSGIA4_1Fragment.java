/*
 * Builds an action-plan form with one block per "Why" value found in the record's earlier steps,
 * then posts the filled-in blocks back to the server as a new step. On the first view creation the
 * layout is inflated and the buttons are wired, and getPreviousStep fetches the record. It walks
 * the nested children of steps 16 and 24 to collect the "Why" values, then hands them to
 * generateData, which rebuilds one block per value. Each block adds nine EditTexts to list_entity
 * in the same order as id_attribute and attribute_name, and getDataKaizen pairs them by index with
 * rencana. onResume picks the step, substep and attribute ids for the activity's theme, and submit
 * checks every field, posts the JSON through KaizenActivity and closes the activity.
 */
package com.garleno.klagen;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StepSGIA4_1Fragment extends Fragment {
    private View rootView;

    private ImageView img_back;
    private TextView text_kaizen_title;
    private LinearLayout layout_rca;
    private Button btn_submit;
    private Button button_upload;
    /**
     * Outer index is the block number, which is also the index into rencana and into the
     * activity's file slots. Inner index is the field position, 0 to 8, matching id_attribute and
     * attribute_name.
     */
    private List<List<EditText>> list_entity = new ArrayList<>();
    /**
     * generateData resizes this to the block count and fills every slot with an empty string.
     */
    private String[] array_file_name;
    /**
     * Holds the collected "Why" values in block order, and each one becomes the "value" of its
     * substep in getDataKaizen. It must be the same size as list_entity, or rencana.get(i) throws.
     */
    private List<String> rencana = new ArrayList<>();
    private DatePickerDialog datePickerDialog;
    private SimpleDateFormat dateFormatter;
    private RequestQueue requestQueue;

    /**
     * These starting ids match the theme 1 branch of checkThemeIdKaizen, which replaces them on
     * every onResume.
     */
    private int id_step = 17;
    private int id_substep = 49;
    /**
     * Entry j is the server attribute id for the j-th EditText of a block. Keep its order and
     * length in step with attribute_name and with the order in which generateLayout adds fields.
     */
    private int[] id_attribute = {136,137,138,139,140,141,142,143,144};
    private String[] attribute_name = {"RCA","Rencana Perbaikan","Tujuan","PIC","Due Date","Dimana","Cara Perbaikan","Biaya","File"};

    //constant
    private static final int REQUEST_CODE = 10;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The built view is cached, so on a later onCreateView for the same fragment instance the
        // form and its typed text are reused, and the fetch is not sent again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.sgia_4_1, container, false);
            setup();
            // Runs after setup because the response handler fills layout_rca and may disable
            // btn_submit, and setup finds both of those views.
            getPreviousStep();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle();
        // Runs on every resume, so the ids used at submit always follow the theme the activity
        // reports at that moment.
        checkThemeIdKaizen(((KaizenActivity)getActivity()).getId_kaizen_theme());
    }

    @Override
    public void onDestroy() {
        // Stopping the queue and clearing the field lets a later getPreviousStep build a new queue
        // instead of adding to a stopped one.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }

    /**
     * setParams must come first, because setOnClick attaches listeners to the views that setParams
     * looks up.
     */
    private void setup() {
        setParams();
        setToolbarTitle();
        setOnClick();
    }

    private void setParams() {

        img_back = rootView.findViewById(R.id.img_back);
        btn_submit = rootView.findViewById(R.id.btn_submit);
        layout_rca = rootView.findViewById(R.id.layout_rca);
        button_upload = rootView.findViewById(R.id.btn_upload);
        // Formats a picked date as zero-padded day, month and four-digit year joined by dashes.
        // Locale.US keeps the digits Western whatever the device language is.
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
    }

    private void setToolbarTitle() {
        // The view is looked up here rather than in setParams because onResume also calls this,
        // and it refreshes the title each time.
        text_kaizen_title = rootView.findViewById(R.id.text_title_kaizen);
        text_kaizen_title.setText(((KaizenActivity) getActivity()).getKaizenTitle());
    }

    private void setOnClick() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((KaizenActivity)getActivity()).back();
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //validate
                for(int i =0 ; i < list_entity.size();i++) {
                    for(int j =0; j < list_entity.get(i).size();j++ ) {
                        if(list_entity.get(i).get(j).getText().toString().equals(""))  {
                            list_entity.get(i).get(j).setError("This field cannot be empty");
                            list_entity.get(i).get(j).requestFocus();
                            return;
                        } else {
                            Log.d("value " + String.valueOf(i) + " | " + String.valueOf(j),list_entity.get(i).get(j).getText().toString());
                        }

                    }
                }

                //save data
                String url = new URL().getUrlKaizen() + String.valueOf(((KaizenActivity)getActivity()).getId_kaizen()) + "/steps";
                ((KaizenActivity)getActivity()).postData(url,getDataKaizen());
                ((KaizenActivity)getActivity()).finish();
            }
        });
    }

    /**
     * Rebuilds the whole form. The old views and list_entity are cleared first so that a second
     * call replaces the blocks instead of adding to them. data_rca must hold at least count_data
     * items. With a count of zero, no blocks are built and the file count is set to 0, so submit
     * would send an empty substeps array.
     */
    private void generateData(int count_data, List<String> data_rca) {
        layout_rca.removeAllViews();
        list_entity.clear();
        array_file_name = new String[count_data];
        for (int i = 0 ; i < array_file_name.length;i++) {
            array_file_name[i] = "";
        }

        ((KaizenActivity)getActivity()).setFileCount(count_data);

        // Each generateLayout call appends its list to list_entity, so list positions follow this
        // loop index.
        for(int i = 0; i < count_data;i++) {
            generateLayout(i,data_rca.get(i));
        }
    }

    /**
     * Builds one block: a numbered header and then the What, Why, Who, When, Where, How and How
     * Much sections plus a file button. Its nine EditTexts are collected in the fixed order RCA,
     * Rencana Perbaikan, Tujuan, PIC, Due Date, Dimana, Cara Perbaikan, Biaya and the file
     * placeholder. count_layout is zero-based.
     */
    private void generateLayout(final int count_layout, String rca) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Widths are raw pixels taken from the screen. For example, a 1080 px wide display gives
        // 540 for the section headers and the due-date field, and 270 for the row labels.
        int width = displayMetrics.widthPixels / 2;
        int width_2 = displayMetrics.widthPixels / 4;

        final List<EditText> list_edittext = new ArrayList<>();
        list_edittext.clear();

        //layout circle
        LinearLayout.LayoutParams params_circle = new LinearLayout.LayoutParams(100,100);
        params_circle.setMargins(0,10,0,10);
        TextView text_number = new TextView(getContext());
        text_number.setLayoutParams(params_circle);
        // Shows the block number starting at 1, so block index 0 is labelled "1".
        text_number.setText(String.valueOf(count_layout+1));
        text_number.setGravity(Gravity.CENTER);
        text_number.setTextColor(text_number.getResources().getColor(R.color.colorWhite));
        text_number.setBackgroundDrawable(text_number.getResources().getDrawable(R.drawable.ic_circle_solid));

        View view_rightline = new View(getContext());
        view_rightline.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,2));
        view_rightline.setBackgroundColor(Color.parseColor("#B3B3B3"));


        LinearLayout layout_rightwrap = new LinearLayout(getContext());
        layout_rightwrap.setGravity(Gravity.CENTER);
        layout_rightwrap.setOrientation(LinearLayout.HORIZONTAL);
        layout_rightwrap.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        layout_rightwrap.addView(text_number);
        layout_rightwrap.addView(view_rightline);
        layout_rca.addView(layout_rightwrap);

        //layout what
        LinearLayout.LayoutParams params_text = new LinearLayout.LayoutParams(width,LinearLayout.LayoutParams.WRAP_CONTENT);
        params_text.setMargins(10,20,10,15);
        params_text.gravity = Gravity.LEFT;
        final TextView text_what = new TextView(getContext());
        text_what.setLayoutParams(params_text);
        text_what.setWidth(width);
        text_what.setText("What");
        text_what.setTypeface(text_what.getTypeface(), Typeface.BOLD);
        layout_rca.addView(text_what);

        //layout RCA
        LinearLayout.LayoutParams params_5 = new LinearLayout.LayoutParams(width_2, LinearLayout.LayoutParams.WRAP_CONTENT);
        params_5.setMargins(10,10,10,10);
        TextView text_5 = new TextView(getContext());
        text_5.setLayoutParams(params_5);
        text_5.setText("RCA");
        text_5.setGravity(Gravity.TOP);

        LinearLayout.LayoutParams params_6 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params_6.setMargins(10,10,10,10);
        final EditText edittext_rca = new EditText(getContext());
        edittext_rca.setLayoutParams(params_6);
        edittext_rca.setText(rca);
        edittext_rca.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        edittext_rca.setTextColor(getResources().getColor(R.color.colorPrimary));
        // Disabled because the text comes from the earlier step. It is still validated and sent as
        // the RCA attribute at submit.
        edittext_rca.setEnabled(false);
        edittext_rca.setPadding(20,20,20,20);
        list_edittext.add(edittext_rca);

        LinearLayout.LayoutParams params_7 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        params_7.setMargins(10,0,10,0);

        LinearLayout row_1 = new LinearLayout(getContext());
        row_1.setOrientation(LinearLayout.HORIZONTAL);
        row_1.setLayoutParams(params_7);
        row_1.addView(text_5);
        row_1.addView(edittext_rca);


        LinearLayout.LayoutParams column_1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        // params_7 is a single shared object that row_1 already holds, so this call changes
        // row_1's margins too. Every row that uses params_7 is laid out with margins of 10, 10, 0,
        // 10.
        params_7.setMargins(10,10,0,10);
        LinearLayout wrap_column1 = new LinearLayout(getContext());
        wrap_column1.setOrientation(LinearLayout.VERTICAL);
        wrap_column1.setLayoutParams(column_1);
        wrap_column1.addView(row_1);

        TextView text_rt = new TextView(getContext());
        // params_5 and params_6 are reused by every label and input in the block. Any change to
        // them affects all rows, not just one.
        text_rt.setLayoutParams(params_5);
        text_rt.setText("Rencana Perbaikan");
        text_rt.setGravity(Gravity.TOP);

        final EditText edittext_rt = new EditText(getContext());
        edittext_rt.setLayoutParams(params_6);
        edittext_rt.setHint("Write here...");
        edittext_rt.setBackgroundDrawable(getResources().getDrawable(R.drawable.input_shape2));
        edittext_rt.setPadding(20,20,20,20);
        list_edittext.add(edittext_rt);

        LinearLayout row_2 = new LinearLayout(getContext());
        row_2.setOrientation(LinearLayout.HORIZONTAL);
        row_2.setLayoutParams(params_7);
        row_2.addView(text_rt);
        row_2.addView(edittext_rt);

        wrap_column1.addView(row_2);
        layout_rca.addView(wrap_column1);

        TextView text_why = new TextView(getContext());
        text_why.setLayoutParams(params_text);
        text_why.setWidth(width);
        text_why.setText("WHY");
        // The bold style is applied over the "What" header's typeface. Every later header does the
        // same, so they all share one base font.
        text_why.setTypeface(text_what.getTypeface(), Typeface.BOLD);
        layout_rca.addView(text_why);

        TextView text_tujuan = new TextView(getContext());
        text_tujuan.setLayoutParams(params_5);
        text_tujuan.setText("Tujuan");
        text_tujuan.setGravity(Gravity.TOP);

        final EditText edittext_tujuan = new EditText(getContext());
        edittext_tujuan.setLayoutParams(params_6);
        edittext_tujuan.setHint("Write here...");
        edittext_tujuan.setBackgroundDrawable(getResources().getDrawable(R.drawable.input_shape2));
        edittext_tujuan.setPadding(20,20,20,20);
        list_edittext.add(edittext_tujuan);

        LinearLayout row_3 = new LinearLayout(getContext());
        row_3.setOrientation(LinearLayout.HORIZONTAL);
        row_3.setLayoutParams(params_7);
        row_3.addView(text_tujuan);
        row_3.addView(edittext_tujuan);

        LinearLayout column_2 = new LinearLayout(getContext());
        column_2.setOrientation(LinearLayout.VERTICAL);
        column_2.setLayoutParams(column_1);
        column_2.addView(row_3);
        layout_rca.addView(column_2);


        TextView text_who = new TextView(getContext());
        text_who.setLayoutParams(params_text);
        text_who.setWidth(width);
        text_who.setText("WHO");
        text_who.setTypeface(text_what.getTypeface(), Typeface.BOLD);
        layout_rca.addView(text_who);

        //layout PIC
        TextView text_pic = new TextView(getContext());
        text_pic.setLayoutParams(params_5);
        text_pic.setText("PIC");
        text_pic.setGravity(Gravity.TOP);

        final EditText edittext_pic = new EditText(getContext());
        edittext_pic.setLayoutParams(params_6);
        edittext_pic.setHint("Write here...");
        edittext_pic.setBackgroundDrawable(getResources().getDrawable(R.drawable.input_shape2));
        edittext_pic.setPadding(20,20,20,20);
        list_edittext.add(edittext_pic);

        LinearLayout row_4 = new LinearLayout(getContext());
        row_4.setOrientation(LinearLayout.HORIZONTAL);
        row_4.setLayoutParams(params_7);
        row_4.addView(text_pic);
        row_4.addView(edittext_pic);

        LinearLayout column_3 = new LinearLayout(getContext());
        column_3.setOrientation(LinearLayout.VERTICAL);
        column_3.setLayoutParams(column_1);
        column_3.addView(row_4);
        layout_rca.addView(column_3);

        TextView text_when = new TextView(getContext());
        text_when.setLayoutParams(params_text);
        text_when.setWidth(width);
        text_when.setText("WHEN");
        text_when.setTypeface(text_what.getTypeface(), Typeface.BOLD);
        layout_rca.addView(text_when);

        //due date
        TextView text_due_date = new TextView(getContext());
        text_due_date.setLayoutParams(params_5);
        text_due_date.setText("Due Date");
        text_due_date.setGravity(Gravity.TOP);

        // Only the picker icon fills this field, but typed text is accepted too. The value is sent
        // exactly as entered, with no date parsing.
        final EditText input_due_date = new EditText(getContext());
        // Made half the screen wide, rather than using params_6, to leave room in the row for the
        // calendar icon.
        input_due_date.setLayoutParams(new LinearLayout.LayoutParams(width,LinearLayout.LayoutParams.WRAP_CONTENT));
        input_due_date.setHint("Write here...");
        input_due_date.setBackgroundDrawable(getResources().getDrawable(R.drawable.input_shape2));
        input_due_date.setPadding(20,20,20,20);
        list_edittext.add(input_due_date);

        LinearLayout row_5 = new LinearLayout(getContext());
        row_5.setGravity(Gravity.CENTER);
        row_5.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));

        ImageView image_date = new ImageView(getContext());
        image_date.setImageDrawable(image_date.getResources().getDrawable(R.drawable.ic_date));
        image_date.setLayoutParams(new LinearLayout.LayoutParams(100,100));
        image_date.setPadding(0,15,0,0);
        // The listener captures this block's own due-date field, so a picked date lands only in
        // this block.
        image_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_date_picker(input_due_date);
            }
        });
        row_5.addView(image_date);

        LinearLayout row_6 = new LinearLayout(getContext());
        row_6.setOrientation(LinearLayout.HORIZONTAL);
        row_6.setLayoutParams(params_7);
        row_6.addView(text_due_date);
        row_6.addView(input_due_date);
        row_6.addView(row_5);


        LinearLayout column_4 = new LinearLayout(getContext());
        column_4.setOrientation(LinearLayout.VERTICAL);
        column_4.setLayoutParams(column_1);
        column_4.addView(row_6);
        layout_rca.addView(column_4);

        TextView text_where = new TextView(getContext());
        text_where.setLayoutParams(params_text);
        text_where.setWidth(width);
        text_where.setText("WHERE");
        text_where.setTypeface(text_what.getTypeface(), Typeface.BOLD);
        layout_rca.addView(text_where);

        //layout Dimana
        TextView text_dimana = new TextView(getContext());

        text_dimana.setLayoutParams(params_5);
        text_dimana.setText("Dimana");
        text_dimana.setGravity(Gravity.TOP);

        final EditText edittext_dimana = new EditText(getContext());
        edittext_dimana.setLayoutParams(params_6);

        edittext_dimana.setHint("Write here...");
        edittext_dimana.setBackgroundDrawable(getResources().getDrawable(R.drawable.input_shape2));
        edittext_dimana.setPadding(20,20,20,20);
        list_edittext.add(edittext_dimana);

        LinearLayout row_7 = new LinearLayout(getContext());
        row_7.setOrientation(LinearLayout.HORIZONTAL);
        row_7.setLayoutParams(params_7);
        row_7.addView(text_dimana);
        row_7.addView(edittext_dimana);

        LinearLayout column_5 = new LinearLayout(getContext());
        column_5.setOrientation(LinearLayout.VERTICAL);
        column_5.setLayoutParams(column_1);
        column_5.addView(row_7);
        layout_rca.addView(column_5);

        TextView text_how = new TextView(getContext());
        text_how.setLayoutParams(params_text);
        text_how.setWidth(width);
        text_how.setText("HOW");
        text_how.setTypeface(text_what.getTypeface(), Typeface.BOLD);
        layout_rca.addView(text_how);

        //how
        final TextView text_how_final = new TextView(getContext());
        text_how_final.setLayoutParams(params_5);
        text_how_final.setText("Cara Perbaikan");
        text_how_final.setGravity(Gravity.TOP);

        final EditText edittext_how = new EditText(getContext());
        edittext_how.setLayoutParams(params_6);
        edittext_how.setHint("Write here...");
        edittext_how.setBackgroundDrawable(getResources().getDrawable(R.drawable.input_shape2));
        edittext_how.setPadding(20,20,20,20);
        list_edittext.add(edittext_how);

        LinearLayout row_8 = new LinearLayout(getContext());
        row_8.setOrientation(LinearLayout.HORIZONTAL);
        row_8.setLayoutParams(params_7);
        row_8.addView(text_how_final);
        row_8.addView(edittext_how);

        LinearLayout column_how = new LinearLayout(getContext());
        column_how.setOrientation(LinearLayout.VERTICAL);
        column_how.setLayoutParams(column_1);
        column_how.addView(row_8);
        layout_rca.addView(column_how);

        TextView text_how_much = new TextView(getContext());
        text_how_much.setLayoutParams(params_text);
        text_how_much.setWidth(width);
        text_how_much.setText("HOW MUCH");
        text_how_much.setTypeface(text_what.getTypeface(), Typeface.BOLD);
        layout_rca.addView(text_how_much);


        //how much
        TextView text_how_much_final = new TextView(getContext());
        text_how_much_final.setLayoutParams(params_5);
        text_how_much_final.setText("Biaya (Rp)");
        text_how_much_final.setGravity(Gravity.TOP);

        final EditText edittext_how_much = new EditText(getContext());
        edittext_how_much.setLayoutParams(params_6);
        edittext_how_much.setHint("Write here...");
        // The numeric keyboard limits what can be typed, but getDataKaizen still sends the value
        // as text.
        edittext_how_much.setInputType(InputType.TYPE_CLASS_NUMBER);
        edittext_how_much.setBackgroundDrawable(getResources().getDrawable(R.drawable.input_shape2));
        edittext_how_much.setPadding(20,20,20,20);
        list_edittext.add(edittext_how_much);

        // placeholder entry for the file attribute, not added to the layout
        EditText edittext_hasil = new EditText(getContext());
        // The "-" keeps this hidden field from failing validation. Because it is added last,
        // getDataKaizen treats it as the file attribute and sends the activity's file for this
        // block instead of its text.
        edittext_hasil.setText("-");
        list_edittext.add(edittext_hasil);

        LinearLayout row_9 = new LinearLayout(getContext());
        row_9.setOrientation(LinearLayout.HORIZONTAL);
        row_9.setLayoutParams(params_7);
        row_9.addView(text_how_much_final);
        row_9.addView(edittext_how_much);

        LinearLayout column_how_much = new LinearLayout(getContext());
        column_how_much.setOrientation(LinearLayout.VERTICAL);
        column_how_much.setLayoutParams(column_1);
        column_how_much.addView(row_9);
        layout_rca.addView(column_how_much);

        //file
        Button button_browsefile = new Button(getContext());
        button_browsefile.setLayoutParams(column_1);
        button_browsefile.setText(button_upload.getText());
        button_browsefile.setTextColor(button_upload.getTextColors());
        // Copies the upload template's background through its constant state and mutates the copy.
        // This gives each block's button its own drawable state instead of sharing one with the
        // template.
        button_browsefile.setBackgroundDrawable(button_upload.getBackground().getConstantState().newDrawable().mutate());
        LinearLayout.LayoutParams params_9 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params_9.setMargins(20,20,20,20);
        button_browsefile.setLayoutParams(params_9);
        button_browsefile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((KaizenActivity)getActivity()).chooseFileDebug(count_layout);
            }
        });

        TextView text_maxsize = new TextView(getContext());
        text_maxsize.setLayoutParams(params_text);
        text_maxsize.setWidth(width);
        text_maxsize.setText("(Maximum file size is 25 MB)");
        text_maxsize.setTypeface(text_what.getTypeface(), Typeface.ITALIC);


        LinearLayout layout_browsefile = new LinearLayout(getContext());
        layout_browsefile.setOrientation(LinearLayout.VERTICAL);
        layout_browsefile.setLayoutParams(column_1);
        layout_browsefile.addView(button_browsefile);
        layout_browsefile.addView(text_maxsize);
        layout_rca.addView(layout_browsefile);


        // Added only after all nine fields exist, so list_entity.get(count_layout) is this block's
        // list.
        list_entity.add(list_edittext);
    }


    /**
     * Opens a date dialog preset to today, not to the date already in the field, and writes the
     * chosen date into the given EditText.
     */
    private void show_date_picker(final EditText input_due_date) {
        final Calendar calendar = Calendar.getInstance();
        datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // DatePicker months are zero-based, as Calendar's are, so the value is passed
                // through unchanged. Only the date part is formatted, so the time of day kept by
                // getInstance does not matter.
                newDate.set(year,month,dayOfMonth);
                input_due_date.setText(dateFormatter.format(newDate.getTime()));
            }
        },calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DATE));

        datePickerDialog.show();
    }

    /**
     * Builds the body {"step":{"id":id_step,"substeps":[...]}} with one substep per block. Each
     * substep carries id_substep, the name "Rencana", the block's "Why" text as its value, and one
     * attribute per field. A JSONException is only printed, and whatever was built up to that
     * point is still returned.
     */
    private JSONObject getDataKaizen() {

        JSONArray array_data = new JSONArray();
        try {
            for(int i =0; i < list_entity.size();i++) {
                JSONObject item_data = new JSONObject();
                item_data.put("id", id_substep);
                item_data.put("name","Rencana");
                item_data.put("type","text");
                item_data.put("value",rencana.get(i));

                JSONArray attributes = new JSONArray();
                for(int j = 0; j < list_entity.get(i).size();j++) {
                    JSONObject item = new JSONObject();
                    // Indexes id_attribute and attribute_name by field position, so a block may
                    // hold at most nine fields.
                    item.put("id",id_attribute[j]);
                    item.put("name",attribute_name[j]);
                    // The last field is found by its position, not its name. It becomes the file
                    // attribute, for example id 144 under theme 1 or 211 under theme 2, and
                    // carries the activity's file for block i.
                    if(j == list_entity.get(i).size() -1) {
                        item.put("type","file");
                        item.put("value",((KaizenActivity)getActivity()).getFileAtIndex(i));
                    } else {
                        item.put("type","text");
                        item.put("value",list_entity.get(i).get(j).getText().toString());
                    }

                    attributes.put(item);
                }
                item_data.put("attributes",attributes);
                array_data.put(item_data);
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject substeps = new JSONObject();
        try {
            substeps.put("id",id_step);
            substeps.put("substeps",array_data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject stepData = new JSONObject();
        try {
            stepData.put("step",substeps);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("JSON",stepData.toString());

        return stepData;
    }

    /**
     * Fetches the whole record by id and turns its "Why" values into form blocks. A progress
     * dialog stays open until Volley calls either listener.
     */
    private void getPreviousStep() {
        final String url = new URL().getUrlKaizen() + String.valueOf(((KaizenActivity) getActivity()).getId_kaizen());
        // Cleared before sending the request, so rencana only ever holds the values from the
        // latest response, which the loop further down adds.
        rencana.clear();
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Please wait");
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                // The dialog is dismissed before this check so that it never stays on screen. The
                // check then returns early if the fragment is no longer attached, since the code
                // below needs the activity and a context.
                if (getActivity() == null) return;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Any "success" value other than the text "true" shows an error toast and
                    // builds no blocks.
                    if(jsonObject.getString("success").equals("true")) {
                        List<String> list_why = new ArrayList<>();
                        JSONObject data = jsonObject.getJSONObject("data");
                        // Each nested level is read as a string and then parsed again, and this
                        // pattern repeats at every depth below.
                        JSONArray array_steps = new JSONArray(data.getString("steps"));
                        for(int i =0; i < array_steps.length();i++) {
                            JSONObject temp = new JSONObject(array_steps.getString(i));
                            // Only steps whose id is 16 or 24 and that have non-null data are
                            // searched. All matching steps add to the same list, in the order the
                            // server returns them.
                            if((temp.getInt("id") == 16 || temp.getInt("id") == 24) && temp.has("data") && !temp.isNull("data")) {

                                JSONObject data2 = new JSONObject(temp.getString("data"));
                                JSONArray array_substep = new JSONArray(data2.getString("substeps"));
                                for(int j = 0; j < array_substep.length();j++) {
                                    JSONObject temp_substep = new JSONObject(array_substep.getString(j));
                                    JSONArray array_attributes = new JSONArray(temp_substep.getString("attributes"));
                                    for(int k = 0 ;k < array_attributes.length();k++){
                                        JSONObject temp_attribute = new JSONObject(array_attributes.getString(k));
                                        // At this level a missing "children" key throws and sends
                                        // control to the catch, which abandons the whole parse.
                                        // Deeper levels skip entries that have no children or null
                                        // children.
                                        JSONArray array_children = new JSONArray(temp_attribute.getString("children"));
                                        for(int l = 0; l < array_children.length();l++) {
                                            JSONObject temp_children = new JSONObject(array_children.getString(l));
                                            if (!temp_children.has("children") || temp_children.isNull("children")) continue;
                                            JSONArray array_children_2 = new JSONArray(temp_children.getString("children"));
                                            for(int m =0; m < array_children_2.length();m++) {
                                                JSONObject temp_children_2 = new JSONObject(array_children_2.getString(m));
                                                if(!temp_children_2.has("children") || temp_children_2.isNull("children")) continue;
                                                JSONArray array_children_3 = new JSONArray(temp_children_2.getString("children"));
                                                for(int n = 0;n < array_children_3.length();n++) {
                                                    JSONObject temp_children_3 = new JSONObject(array_children_3.getString(n));
                                                    if(!temp_children_3.has("children") || temp_children_3.isNull("children")) continue;
                                                    JSONArray array_children_children = new JSONArray(temp_children_3.getString("children"));
                                                    for(int o =0; o < array_children_children.length(); o++) {
                                                        JSONObject temp_children_4 = new JSONObject(array_children_children.getString(o));
                                                        // only the last child holds the "Why" entries
                                                        if(o == array_children_children.length() - 1) {
                                                            Log.d("test | " + String.valueOf(o),temp_children_4.getString("name"));
                                                            if(!temp_children_4.has("children") || temp_children_4.isNull("children")) continue;
                                                            JSONArray array_children_5 = new JSONArray(temp_children_4.getString("children"));
                                                            for(int q = 0; q < array_children_5.length();q++) {
                                                                JSONObject temp_children_5 = new JSONObject(array_children_5.getString(q));
                                                                // The name match is exact and case-sensitive. Each
                                                                // match adds one block, so two matching steps that
                                                                // each hold three "Why" entries give six blocks,
                                                                // numbered 1 to 6.
                                                                if(temp_children_5.getString("name").equals("Why")) {
                                                                    Log.d("value | " + String.valueOf(l) + "|",temp_children_5.getString("value"));
                                                                    list_why.add(temp_children_5.getString("value"));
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

                        // Copies the values into rencana in the same order, which keeps rencana
                        // index-aligned with the blocks that generateData builds from the same
                        // list.
                        for(int i =0; i < list_why.size();i++) {
                            Log.d("list why | " + String.valueOf(i),list_why.get(i));
                            rencana.add(list_why.get(i));
                        }
                        // The same list supplies both the block count and each block's RCA text,
                        // so the two can never differ in length.
                        generateData(list_why.size(),list_why);

                    } else {
                        // Nothing is rebuilt in this case, so the form keeps whatever blocks it
                        // already had, none on the first load.
                        Toast.makeText(getContext(),"Error while getting data",Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // The dialog is already dismissed at this point. A parse failure leaves the
                    // form with no blocks, so submit is turned off rather than post an empty step.
                    e.printStackTrace();
                    Toast.makeText(getContext(),"Error while getting data",Toast.LENGTH_SHORT).show();
                    btn_submit.setEnabled(false);
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure leaves the form without blocks and submit still
                // enabled.
                progressDialog.dismiss();
                if (getActivity() == null) return;
                Toast.makeText(getContext(),"Server did not respond",Toast.LENGTH_SHORT).show();
            }
        });


        // The request queue is made on first use and stopped in onDestroy.
        if (requestQueue == null) {
            // Built on the application context, so the queue does not hold a reference to the
            // activity.
            requestQueue = Volley.newRequestQueue(getContext().getApplicationContext());
        }
        requestQueue.add(stringRequest);
    }

    /**
     * Theme 1 sets the default ids again, and theme 2 switches to the second set. Any other theme
     * leaves the previous values in place. attribute_name is never changed, so both id arrays must
     * list the nine fields in the same order.
     */
    private void checkThemeIdKaizen(int id_theme) {

        if(id_theme == 1) {
            id_step = 17;
            id_substep = 49;
            id_attribute = new int[]{136,137,138,139,140,141,142,143,144};

            Log.d("id step",String.valueOf(id_step));
            Log.d("id substep",String.valueOf(id_substep));
            for(int i =0; i < id_attribute.length;i++) {
                Log.d("id attribute",String.valueOf(i)+" = "+String.valueOf(id_attribute[i]));
            }
        } else if (id_theme == 2) {
            id_step = 25;
            id_substep = 79;
            id_attribute = new int[]{203,204,205,206,207,208,209,210,211};

            Log.d("id step",String.valueOf(id_step));
            Log.d("id substep",String.valueOf(id_substep));
            Log.d("id attributes",String.valueOf(id_attribute));
            for(int i =0; i < id_attribute.length;i++) {
                Log.d("id attribute",String.valueOf(i)+" = "+String.valueOf(id_attribute[i]));
            }
        }




    }
}
