/*
 * Collects a kaizen step's result on one screen: a required description plus six optional section
 * fields, S, Q, C, D, M and E, each of which can carry attached files. Pressing an attach button
 * records the section in the shared code field and opens the system file picker. The picked file
 * is size-checked in onActivityResult, uploaded as multipart in uploadFile, and on success its
 * server-side name is added to that section's list and shown as a removable, downloadable row.
 * Submit turns the fields and per-section name lists into nested JSON in getDataKaizen and posts
 * it with postData, closing the screen on a successful reply.
 */
package com.garleno.klagen;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sections are numbered 1 to 6 in the order S, Q, C, D, M, E. Every if-else chain below that
 * branches on a code value uses this mapping to pick the matching list, layout, counter or field.
 */
public class Step5R5_1Activity extends AppCompatActivity {
    private ImageView img_back, img_upload_file;
    private Button btn_submit, btn_attach_s, btn_attach_q, btn_attach_c, btn_attach_d, btn_attach_m, btn_attach_e;
    private String kaizen_title;
    /**
     * The per-section fields each hold the name of the latest upload for their section.
     * setFileName writes them and the getFilename getters read them back while an upload reply is
     * being handled.
     */
    private String filename, filename_s, filename_q, filename_c, filename_d, filename_m, filename_e;
    /**
     * code is the section of the attach button pressed last. It has to stay set until the picker
     * returns, because onActivityResult and setFileName read it rather than taking a parameter.
     * id_kaizen and id_steps come from the intent extras and are -1 when there are none.
     */
    private int code, id_kaizen, id_steps;
    /**
     * One counter per section, at index code minus 1. increment_file_count and
     * decrement_file_count keep each counter between 0 and 5. The upload limit itself is checked
     * against the list sizes in do_upload, not against these counters.
     */
    private int[] file_count;
    private ImageView img_remove_file_s, img_remove_file_q, img_remove_file_c, img_remove_file_d, img_remove_file_m, img_remove_file_e;
    private EditText input_uraian_hasil_perbaikan, input_s, input_q, input_c, input_d, input_m, input_e;
    /**
     * These lists hold the file names the server confirmed for each section, in upload order.
     * getDataKaizen turns each non-empty entry into a file attribute, and do_upload refuses a new
     * pick once a list holds 5.
     */
    private List<String> list_file_name_s = new ArrayList<>();
    private List<String> list_file_name_q = new ArrayList<>();
    private List<String> list_file_name_c = new ArrayList<>();
    private List<String> list_file_name_d = new ArrayList<>();
    private List<String> list_file_name_m = new ArrayList<>();
    private List<String> list_file_name_e = new ArrayList<>();
    /**
     * layout_file_s also supplies the layout params for every added file row, whichever section
     * the row goes into.
     */
    private LinearLayout layout_manfaat, layout_file_s, layout_file_q, layout_file_c, layout_file_d, layout_file_m, layout_file_e;
    /**
     * The S name view and the S remove icon act as style templates for the rows that
     * add_layout_file creates in all six sections. The other sections' name views are only hidden.
     */
    private TextView text_file_name_s, text_file_name_q, text_file_name_c, text_file_name_d, text_file_name_m, text_file_name_e;

    private TextView text_kaizen_title;
    /**
     * Tags the picker request so that onActivityResult handles only its own result.
     */
    private static final int REQUEST_CODE = 1;

    private Uri uri;

    /**
     * Sent as the step id in the submitted JSON. getDataKaizen declares a local with the same
     * name, so it reads this one through this.id_step.
     */
    private final int id_step = 12;
    private final int id_substep = 34;

    /**
     * getDataKaizen reads index 0 for the description attribute, and indexes 2 to 7 for the six
     * section labels in S, Q, C, D, M, E order.
     */
    private final int[] id_attribute = {87, 88, 89, 90, 91, 92, 93, 94};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setup, because setParams looks up views in it.
        setContentView(R.layout.lima_r_5_1);
        setup();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the intent extras and the title each time the screen comes back to the
        // foreground. On first start this runs after setup has already set the title once.
        setToolbarTitle();
    }

    private void setup()
    {
        // setParams binds the view fields that setOnClick attaches listeners to, so it has to run
        // first.
        setParams();
        setToolbarTitle();
        setOnClick();
    }

    private void setParams()
    {
        img_back = findViewById(R.id.img_back);
        btn_submit = findViewById(R.id.btn_submit);
        input_uraian_hasil_perbaikan = findViewById(R.id.input_uraian_hasil_perbaikan);
        input_s = findViewById(R.id.input_s);
        input_q = findViewById(R.id.input_q);
        input_c = findViewById(R.id.input_c);
        input_d = findViewById(R.id.input_d);
        input_m = findViewById(R.id.input_m);
        input_e = findViewById(R.id.input_e);
        layout_manfaat = findViewById(R.id.layout_manfaat);
        img_upload_file = findViewById(R.id.img_upload_file);

        btn_attach_s = findViewById(R.id.btn_attach_s);
        btn_attach_q = findViewById(R.id.btn_attach_q);
        btn_attach_c = findViewById(R.id.btn_attach_c);
        btn_attach_d = findViewById(R.id.btn_attach_d);
        btn_attach_m = findViewById(R.id.btn_attach_m);
        btn_attach_e = findViewById(R.id.btn_attach_e);

        layout_file_s = findViewById(R.id.layout_file_s);
        layout_file_q = findViewById(R.id.layout_file_q);
        layout_file_c = findViewById(R.id.layout_file_c);
        layout_file_d = findViewById(R.id.layout_file_d);
        layout_file_m = findViewById(R.id.layout_file_m);
        layout_file_e = findViewById(R.id.layout_file_e);

        text_file_name_s = findViewById(R.id.text_file_name_s);
        text_file_name_q = findViewById(R.id.text_file_name_q);
        text_file_name_c = findViewById(R.id.text_file_name_c);
        text_file_name_d = findViewById(R.id.text_file_name_d);
        text_file_name_m = findViewById(R.id.text_file_name_m);
        text_file_name_e = findViewById(R.id.text_file_name_e);

        img_remove_file_s = findViewById(R.id.img_remove_file_s);
        img_remove_file_q = findViewById(R.id.img_remove_file_q);
        img_remove_file_c = findViewById(R.id.img_remove_file_c);
        img_remove_file_d = findViewById(R.id.img_remove_file_d);
        img_remove_file_m = findViewById(R.id.img_remove_file_m);
        img_remove_file_e = findViewById(R.id.img_remove_file_e);

        // The template name views and remove icons start hidden. Real rows are added later as
        // separate views by add_layout_file.
        text_file_name_s.setVisibility(View.GONE);
        text_file_name_q.setVisibility(View.GONE);
        text_file_name_c.setVisibility(View.GONE);
        text_file_name_d.setVisibility(View.GONE);
        text_file_name_m.setVisibility(View.GONE);
        text_file_name_e.setVisibility(View.GONE);

        img_remove_file_s.setVisibility(View.GONE);
        img_remove_file_q.setVisibility(View.GONE);
        img_remove_file_c.setVisibility(View.GONE);
        img_remove_file_d.setVisibility(View.GONE);
        img_remove_file_m.setVisibility(View.GONE);
        img_remove_file_e.setVisibility(View.GONE);

        // All six counters start at 0, matching the empty lists.
        file_count = new int[6];
    }

    private void getBundle()
    {
        // With no extras at all, the title becomes null and both ids become -1. With extras that
        // lack a key, getInt gives 0 and getString gives null.
        final Bundle bundle = getIntent().getExtras();

        if(bundle == null)
        {
            kaizen_title = null;
            id_kaizen = -1;
            id_steps = -1;
        }
        else
        {
            kaizen_title = bundle.getString("kaizen_title");
            id_kaizen = bundle.getInt("id_kaizen");
            // The extra "id_step" goes into id_steps, not into the constant id_step.
            id_steps = bundle.getInt("id_step");
        }
    }

    private void setToolbarTitle()
    {
        // The extras are read again on every call, so the title follows the current intent.
        getBundle();
        text_kaizen_title = findViewById(R.id.text_title_kaizen);
        text_kaizen_title.setText(kaizen_title);
    }

    private void setOnClick()
    {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the description is required. The check compares the raw text with "", so
                // text made only of spaces passes.
                if(input_uraian_hasil_perbaikan.getText().toString().equals(""))
                {
                    input_uraian_hasil_perbaikan.setError("This field cannot be empty");
                    input_uraian_hasil_perbaikan.requestFocus();
                    return;
                }

                // Appends the kaizen id and "/steps" to the base from getUrlKaizen. For example,
                // id_kaizen 7 gives the suffix "7/steps", and a screen opened without extras gives
                // "-1/steps".
                final String url = new URL().getUrlKaizen() + String.valueOf(id_kaizen) + "/steps";
                // The JSON is built from the fields and lists as they stand at the moment of the
                // click.
                postData(url, getDataKaizen());
            }
        });

        btn_attach_s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A section accepts files only after its text field is filled; an empty field
                // shows a toast and no picker opens. getDataKaizen also leaves out any section
                // whose text is empty.
                if(input_s.getText().toString().equals(null) || input_s.getText().toString().equals(""))
                {
                    Toast.makeText(getApplicationContext(), "Field S is empty", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The section has to be recorded before the picker opens, because the picked file
                // comes back later through onActivityResult, which routes it by get_code.
                set_code(1);
                do_upload(1);
            }
        });

        btn_attach_q.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(input_q.getText().toString().equals(null) || input_q.getText().toString().equals(""))
                {
                    Toast.makeText(getApplicationContext(), "Field Q is empty", Toast.LENGTH_SHORT).show();
                    return;
                }

                set_code(2);
                do_upload(2);
            }
        });

        btn_attach_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(input_c.getText().toString().equals(null) || input_c.getText().toString().equals(""))
                {
                    Toast.makeText(getApplicationContext(), "Field C is empty", Toast.LENGTH_SHORT).show();
                    return;
                }

                set_code(3);
                do_upload(3);
            }
        });

        btn_attach_d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(input_d.getText().toString().equals(null) || input_d.getText().toString().equals(""))
                {
                    Toast.makeText(getApplicationContext(), "Field D is empty", Toast.LENGTH_SHORT).show();
                    return;
                }

                set_code(4);
                do_upload(4);
            }
        });

        btn_attach_m.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(input_m.getText().toString().equals(null) || input_m.getText().toString().equals(""))
                {
                    Toast.makeText(getApplicationContext(), "Field M is empty", Toast.LENGTH_SHORT).show();
                    return;
                }

                set_code(5);
                do_upload(5);
            }
        });

        btn_attach_e.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(input_e.getText().toString().equals(null) || input_e.getText().toString().equals(""))
                {
                    Toast.makeText(getApplicationContext(), "Field E is empty", Toast.LENGTH_SHORT).show();
                    return;
                }

                set_code(6);
                do_upload(6);
            }
        });
    }

    /**
     * Plain setter for the shared section code; do_upload and the upload chain depend on it being
     * set first.
     */
    private void set_code(int i)
    {
        code = i;
    }

    private int get_code()
    {
        return code;
    }

    /**
     * Copies the chosen section's names into a fresh list and then refills the section list from
     * it. Called from remove_file's success path, after the click listener has already taken the
     * removed name out. A code outside 1 to 6 changes nothing.
     */
    private void reinit_files(final int code)
    {
        final List list = new ArrayList<>();

        list.clear();

        if(code == 1)
        {
            for(int i = 0; i < list_file_name_s.size(); i++)
            {
                if(!list_file_name_s.get(i).equals("") || !list_file_name_s.get(i).equals(null))
                    list.add(list_file_name_s.get(i));
            }

            list_file_name_s.clear();
            list_file_name_s.addAll(list);
        }
        else if(code == 2)
        {
            for(int i = 0; i < list_file_name_q.size(); i++)
            {
                if(!list_file_name_q.get(i).equals("") || !list_file_name_q.get(i).equals(null))
                    list.add(list_file_name_q.get(i));
            }

            list_file_name_q.clear();
            list_file_name_q.addAll(list);
        }
        else if(code == 3)
        {
            for(int i = 0; i < list_file_name_c.size(); i++)
            {
                if(!list_file_name_c.get(i).equals("") || !list_file_name_c.get(i).equals(null))
                    list.add(list_file_name_c.get(i));
            }

            list_file_name_c.clear();
            list_file_name_c.addAll(list);
        }
        else if(code == 4)
        {
            for(int i = 0; i < list_file_name_d.size(); i++)
            {
                if(!list_file_name_d.get(i).equals("") || !list_file_name_d.get(i).equals(null))
                    list.add(list_file_name_d.get(i));
            }

            list_file_name_d.clear();
            list_file_name_d.addAll(list);
        }
        else if(code == 5)
        {
            for(int i = 0; i < list_file_name_m.size(); i++)
            {
                if(!list_file_name_m.get(i).equals("") || !list_file_name_m.get(i).equals(null))
                    list.add(list_file_name_m.get(i));
            }

            list_file_name_m.clear();
            list_file_name_m.addAll(list);
        }
        else if(code == 6)
        {
            for(int i = 0; i < list_file_name_e.size(); i++)
            {
                if(!list_file_name_e.get(i).equals("") || !list_file_name_e.get(i).equals(null))
                    list.add(list_file_name_e.get(i));
            }

            list_file_name_e.clear();
            list_file_name_e.addAll(list);
        }
    }

    /**
     * Maps a section code to its counter, and returns 0 for any code outside 1 to 6.
     */
    private int getFile_count(int code)
    {
        int temp = 0;

        if(code == 1)
            temp = file_count[0];
        else if(code == 2)
            temp = file_count[1];
        else if(code == 3)
            temp = file_count[2];
        else if(code == 4)
            temp = file_count[3];
        else if(code == 5)
            temp = file_count[4];
        else if(code == 6)
            temp = file_count[5];

        return temp;
    }

    /**
     * Called after the new name has already been added to the list. At 5 it only shows a toast and
     * the counter stays at 5. For example, with 4 names listed, a fifth upload makes the list size
     * 5 and the counter 5, and do_upload then blocks the next pick.
     */
    private void increment_file_count(int code)
    {
        if(code == 1)
        {
            if(getFile_count(code) == 5)
                backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
            else
                file_count[0]++;
        }
        else if(code == 2)
        {
            if(getFile_count(code) == 5)
                backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
            else
                file_count[1]++;
        }
        else if(code == 3)
        {
            if(getFile_count(code) == 5)
                backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
            else
                file_count[2]++;
        }
        else if(code == 4)
        {
            if(getFile_count(code) == 5)
                backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
            else
                file_count[3]++;
        }
        else if(code == 5)
        {
            if(getFile_count(code) == 5)
                backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
            else
                file_count[4]++;
        }
        else if(code == 6)
        {
            if(getFile_count(code) == 5)
                backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
            else
                file_count[5]++;
        }
    }

    /**
     * Lowers the section's counter, stopping at 0; at 0 it shows a toast instead.
     * backgroundThreadShortToast is used so the same path works whatever thread calls it.
     */
    private void decrement_file_count(int code)
    {
        if(code == 1)
        {
            if(getFile_count(code) != 0)
                file_count[0]--;
            else
                backgroundThreadShortToast(getApplicationContext(), "Minimum file reached");
        }
        else if(code == 2)
        {
            if(getFile_count(code) != 0)
                file_count[1]--;
            else
                backgroundThreadShortToast(getApplicationContext(), "Minimum file reached");
        }
        else if(code == 3)
        {
            if(getFile_count(code) != 0)
                file_count[2]--;
            else
                backgroundThreadShortToast(getApplicationContext(), "Minimum file reached");
        }
        else if(code == 4)
        {
            if(getFile_count(code) != 0)
                file_count[3]--;
            else
                backgroundThreadShortToast(getApplicationContext(), "Minimum file reached");
        }
        else if(code == 5)
        {
            if(getFile_count(code) != 0)
                file_count[4]--;
            else
                backgroundThreadShortToast(getApplicationContext(), "Minimum file reached");
        }
        else if(code == 6)
        {
            if(getFile_count(code) != 0)
                file_count[5]--;
            else
                backgroundThreadShortToast(getApplicationContext(), "Minimum file reached");
        }
    }

    /**
     * Opens the picker only when the section lists fewer than 5 names; at exactly 5 it shows a
     * toast. A code outside 1 to 6 does nothing.
     */
    private void do_upload(int code)
    {
        if(code == 1)
        {
            if(list_file_name_s.size() == 5)
                backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
            else
                chooseFile();
        }
        else if(code == 2)
        {
            if(list_file_name_q.size() == 5)
                backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
            else
                chooseFile();
        }
        else if(code == 3)
        {
            if(list_file_name_c.size() == 5)
                backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
            else
                chooseFile();
        }
        else if(code == 4)
        {
            if(list_file_name_d.size() == 5)
                backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
            else
                chooseFile();
        }
        else if(code == 5)
        {
            if(list_file_name_m.size() == 5)
                backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
            else
                chooseFile();
        }
        else if(code == 6)
        {
            if(list_file_name_e.size() == 5)
                backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
            else
                chooseFile();
        }
    }

    /**
     * The target field is chosen by the shared code, not by a parameter. uploadFile calls this
     * twice per upload, first with the local name and then with the name from the server reply, so
     * the later value wins.
     */
    public void setFileName(String filename)
    {
        if(get_code() == 1)
            this.filename_s = filename;
        else if(get_code() == 2)
            this.filename_q = filename;
        else if(get_code() == 3)
            this.filename_c = filename;
        else if(get_code() == 4)
            this.filename_d = filename;
        else if(get_code() == 5)
            this.filename_m = filename;
        else if(get_code() == 6)
            this.filename_e = filename;
    }

    /**
     * Builds one row: an italic name that starts a download when tapped, and a remove icon. Every
     * row copies its look and params from the S templates. The code argument picks the container
     * and list the row belongs to.
     */
    private void add_layout_file(final String filename, final int code)
    {
        final LinearLayout parent = new LinearLayout(getApplicationContext());
        parent.setOrientation(LinearLayout.HORIZONTAL);
        // A new LinearLayout.LayoutParams is not created; the params object from layout_file_s is
        // set on each row.
        parent.setLayoutParams(layout_file_s.getLayoutParams());

        final TextView text_file = new TextView(getApplicationContext());
        text_file.setText(filename);
        text_file.setBackgroundDrawable(text_file_name_s.getBackground());
        text_file.setTextColor(text_file_name_s.getTextColors());
        text_file.setWidth(text_file_name_s.getWidth());
        text_file.setHeight(text_file_name_s.getHeight());
        // setPadding takes pixels, so the padding does not scale with screen density.
        text_file.setPadding(10, 20,20,10);
        text_file.setGravity(text_file_name_s.getGravity());
        text_file.setLayoutParams(text_file_name_s.getLayoutParams());
        text_file.setTypeface(null, Typeface.ITALIC);
        text_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                URL url = new URL();
                DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

                // The download address is getUrlDownload followed by the row's text as shown, with
                // nothing added between them.
                Uri uri = Uri.parse(url.getUrlDownload() + text_file.getText().toString());
                DownloadManager.Request request = new DownloadManager.Request(uri);
                // Asks DownloadManager to show a notification while the download runs and after it
                // finishes. enqueue returns at once and the download continues in the system
                // service.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                downloadManager.enqueue(request);
                Toast.makeText(getApplicationContext(), "Downloading file " + text_file.getText().toString(), Toast.LENGTH_SHORT).show();
            }
        });

        final ImageView removeImage = new ImageView(getApplicationContext());
        removeImage.setImageDrawable(img_remove_file_s.getDrawable());
        removeImage.setMaxWidth(img_remove_file_s.getWidth());
        removeImage.setMaxHeight(img_remove_file_s.getHeight());
        removeImage.setLayoutParams(img_remove_file_s.getLayoutParams());

        parent.addView(text_file);
        parent.addView(removeImage);

        // Each branch's listener captures its own parent row, so a tap removes exactly that row
        // from its section's container.
        if(code == 1)
        {
            removeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row and the list entry go at once, before the server answers.
                    // remove_file's success callback does not remove the name again.
                    layout_file_s.removeView(parent);
                    // List.remove with an object drops only the first equal entry. If the same
                    // name was listed twice, one copy remains after a single removal.
                    list_file_name_s.remove(text_file.getText().toString());

                    remove_file(text_file.getText().toString(), text_file.getText().toString(), code);
                }
            });
            layout_file_s.addView(parent);
            // Asks for focus on the new row, which it may not get because a plain LinearLayout is
            // not focusable by default.
            parent.requestFocus();
        }
        else if(code == 2)
        {
            removeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    layout_file_q.removeView(parent);
                    // Q follows the same steps as the other sections: remove the row and the list
                    // entry locally, then ask the server to delete the file.
                    list_file_name_q.remove(text_file.getText().toString());

                    remove_file(text_file.getText().toString(), text_file.getText().toString(), code);
                }
            });
            layout_file_q.addView(parent);
            parent.requestFocus();
        }
        else if(code == 3)
        {
            removeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    layout_file_c.removeView(parent);
                    list_file_name_c.remove(text_file.getText().toString());

                    remove_file(text_file.getText().toString(), text_file.getText().toString(), code);
                }
            });
            layout_file_c.addView(parent);
            parent.requestFocus();
        }
        else if(code == 4)
        {
            removeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    layout_file_d.removeView(parent);
                    list_file_name_d.remove(text_file.getText().toString());

                    remove_file(text_file.getText().toString(), text_file.getText().toString(), code);
                }
            });
            layout_file_d.addView(parent);
            parent.requestFocus();
        }
        else if(code == 5)
        {
            removeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    layout_file_m.removeView(parent);
                    list_file_name_m.remove(text_file.getText().toString());

                    remove_file(text_file.getText().toString(), text_file.getText().toString(), code);
                }
            });
            layout_file_m.addView(parent);
            parent.requestFocus();
        }
        else if(code == 6)
        {
            removeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    layout_file_e.removeView(parent);
                    list_file_name_e.remove(text_file.getText().toString());

                    remove_file(text_file.getText().toString(), text_file.getText().toString(), code);
                }
            });
            layout_file_e.addView(parent);
            parent.requestFocus();
        }
    }

    /**
     * Offers 11 MIME types: Word, PowerPoint and Excel documents in both formats, plain text, PDF,
     * zip, and any image or video.
     */
    public void chooseFile()
    {
        String[] mimeTypes = {"application/msword","application/vnd.openxmlformats-officedocument.wordprocessingml.document", // .doc & .docx
                "application/vnd.ms-powerpoint","application/vnd.openxmlformats-officedocument.presentationml.presentation", // .ppt & .pptx
                "application/vnd.ms-excel","application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", // .xls & .xlsx
                "text/plain",
                "application/pdf",
                "application/zip",
                "image/*",
                "video/*"};

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.setType(mimeTypes.length == 1 ? mimeTypes[0] : "*/*");
            if (mimeTypes.length > 0) {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            }
        } else {
            String mimeTypesStr = "";
            for (String mimeType : mimeTypes) {
                // Before KitKat the types are joined into one string with "|". Each type is
                // followed by a "|", so the substring below removes only the trailing one.
                mimeTypesStr += mimeType + "|";
            }
            intent.setType(mimeTypesStr.substring(0,mimeTypesStr.length() - 1));
        }

        // The chooser wraps the intent, and REQUEST_CODE routes the result back to
        // onActivityResult.
        startActivityForResult(Intent.createChooser(intent,"ChooseFile"), REQUEST_CODE);
    }

    public void setUri(Uri uri)
    {
        this.uri = uri;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only the picker started in chooseFile is handled. A cancelled pick or a null result
        // intent does nothing.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && data != null)
        {
            // Keeps the picked content Uri. The upload itself is started from data.getData() again
            // further down.
            setUri(data.getData());

            // PathUtils resolves the content Uri to a file path, which is then used to measure the
            // file and, in uploadFile, to read it.
            String filePath = PathUtils.getPath(this, data.getData());
            File file = new File(filePath);
            // Integer division rounds down to whole kilobytes. For example, 25,600,000 bytes is
            // exactly 25000 KB and is accepted, while 25,601,024 bytes gives 25001 and is
            // rejected. A path with no file behind it has length 0 and passes.
            long fileSize = file.length() / 1024;
            // Converts the long through its string form; a value beyond Integer.MAX_VALUE
            // kilobytes would make parseInt throw.
            int newfilesize = Integer.parseInt(String.valueOf(fileSize));

            Log.d("File", String.valueOf(file));
            Log.d("File size", String.valueOf(newfilesize));

            // size is in KB
            if(newfilesize > 25000) {
                Toast.makeText(this, "Maximum file size is 25 MB", Toast.LENGTH_LONG).show();
            }
            else{
                // The section comes from the attach button that opened the picker, through
                // get_code.
                uploadFile(data.getData(), get_code());
            }
        }
    }

    /**
     * Shows a modal dialog, sends the file as a multipart form to getUrlUpload, and on success
     * adds the returned name to the section given by code. Each call creates its own OkHttpClient.
     */
    public void uploadFile(Uri uri, final int code) {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Uploading", "Please Wait", true);
        progressDialog.setCancelable(false);
        progressDialog.show();

        URL url = new URL();
        // Every file part is labelled image/jpg, whatever type was actually picked.
        final MediaType MEDIA_TYPE = MediaType.get("image/jpg");
        OkHttpClient client = new OkHttpClient();

        String path = PathUtils.getPath(this, uri);

        // Keeps the text after the last slash. For example,
        // "/storage/emulated/0/Download/report.pdf" gives "report.pdf"; a path with no slash gives
        // lastIndexOf -1, so index 0 and the whole path.
        String filename = path.substring(path.lastIndexOf("/") + 1);

        Log.d("path", path);

        Log.d("filename", filename);

        setFileName(filename); // set filename

        // The form sends two parts: "title" with the local name, and "file" with the file bytes
        // under the same name.
        MultipartBody.Builder requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("title", filename)
                .addFormDataPart("file", filename, RequestBody.create(MEDIA_TYPE, new File(path)));

        Request request = new Request.Builder()
                .url(url.getUrlUpload())
                .post(requestBody.build())
                .build();

        // enqueue runs the callbacks on an OkHttp worker thread. Because of that, toasts go
        // through backgroundThreadShortToast and view changes go through runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                progressDialog.dismiss();
                e.printStackTrace();
                Log.e("response", call.request().body().toString());

                backgroundThreadShortToast(getApplicationContext(), "Error while uploading file");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads and closes the body, so it can be read only once. It is read
                // before the status check so that error replies are logged as well.
                String getResponse = response.body().string();

                Log.d("response", getResponse);

                if(!response.isSuccessful()) {
                    progressDialog.dismiss();
                    backgroundThreadShortToast(getApplicationContext(), "Error while uploading file");
                    return;
                }

                try {
                    JSONObject obj = new JSONObject(getResponse);
                    // The reply is expected to look like {"file":{"filename":"..."}}. getString
                    // returns the nested value as text, which is then parsed again as its own
                    // object.
                    JSONObject file_object = new JSONObject(obj.getString("file"));
                    Log.d("filename", file_object.getString("filename")); // returns new filename
                    // When the reply parses, the server's name replaces the local one set before
                    // the request. If the reply is not this JSON shape, the file is not listed.
                    setFileName(file_object.getString("filename"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    backgroundThreadShortToast(getApplicationContext(), "Error while uploading file");
                    return;
                }

                // The dialog is dismissed exactly once on every path: the error status, the JSON
                // failure and success each dismiss it before they finish.
                progressDialog.dismiss();

                // The section field now holds the server's name, so this toast shows the name the
                // server gave the file.
                if(code == 1)
                    backgroundThreadShortToast(getApplicationContext(), "Uploaded : " + getFilenameS());
                else if(code == 2)
                    backgroundThreadShortToast(getApplicationContext(), "Uploaded : " + getFilenameQ());
                else if(code == 3)
                    backgroundThreadShortToast(getApplicationContext(), "Uploaded : " + getFilenameC());
                else if(code == 4)
                    backgroundThreadShortToast(getApplicationContext(), "Uploaded : " + getFilenameD());
                else if(code == 5)
                    backgroundThreadShortToast(getApplicationContext(), "Uploaded : " + getFilenameM());
                else if(code == 6)
                    backgroundThreadShortToast(getApplicationContext(), "Uploaded : " + getFilenameE());

                // List, row and counter are all updated together on the UI thread. The list entry
                // is added first, then the row, then the counter.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(code == 1)
                        {
                            list_file_name_s.add(getFilenameS());
                            add_layout_file(getFilenameS(), code);
                            increment_file_count(code);
                        }
                        else if(code == 2)
                        {
                            list_file_name_q.add(getFilenameQ());
                            add_layout_file(getFilenameQ(), code);
                            increment_file_count(code);
                        }
                        else if(code == 3)
                        {
                            list_file_name_c.add(getFilenameC());
                            add_layout_file(getFilenameC(), code);
                            increment_file_count(code);
                        }
                        else if(code == 4)
                        {
                            list_file_name_d.add(getFilenameD());
                            add_layout_file(getFilenameD(), code);
                            increment_file_count(code);
                        }
                        else if(code == 5)
                        {
                            list_file_name_m.add(getFilenameM());
                            add_layout_file(getFilenameM(), code);
                            increment_file_count(code);
                        }
                        else if(code == 6)
                        {
                            list_file_name_e.add(getFilenameE());
                            add_layout_file(getFilenameE(), code);
                            increment_file_count(code);
                        }
                    }
                });
            }
        });
    }

    public String getFilename()
    {
        return this.filename;
    }

    /**
     * Return the latest upload name for each section; uploadFile reads them after the reply to
     * build the toast, the list entry and the row.
     */
    public String getFilenameS()
    {
        return this.filename_s;
    }

    public String getFilenameQ()
    {
        return this.filename_q;
    }

    public String getFilenameC()
    {
        return this.filename_c;
    }

    public String getFilenameD()
    {
        return this.filename_d;
    }

    public String getFilenameM()
    {
        return this.filename_m;
    }

    public String getFilenameE()
    {
        return this.filename_e;
    }

    /**
     * fileName is sent to the server, and name is the list entry, already dropped by the caller.
     * Every caller here passes the same row text for both.
     */
    private void remove_file(final String fileName, final String name, final int code)
    {
        // Shows a modal dialog and posts {"filename": name} to getUrlRemoveFile. Only a successful
        // HTTP status leads to the UI-thread bookkeeping below.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Removing file", "Please Wait", true);
        progressDialog.setCancelable(false);
        progressDialog.show();

        final String url = new URL().getUrlRemoveFile();

        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        OkHttpClient client = new OkHttpClient();

        JSONObject obj = new JSONObject();
        try {
            obj.put("filename", fileName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The JSON body carries only the file name. The section code is used locally and never
        // sent to the server.
        RequestBody body = RequestBody.create(JSON, obj.toString());
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .addHeader("content-type", "application/json; charset=utf-8")
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                progressDialog.dismiss();
                Log.e("response", call.request().body().toString());

                backgroundThreadShortToast(getApplicationContext(), "Error while removing file");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Dismissed first so that both the error and the success paths close the dialog.
                progressDialog.dismiss();

                // Logging consumes the body; the reply content is not used after this.
                Log.d("response", response.body().string());

                // On an error status the counter stays as it was, and the row and list entry
                // already removed by the click are not put back.
                if(!response.isSuccessful()) {
                    backgroundThreadShortToast(getApplicationContext(), "Error while removing file");
                    return;
                }

                backgroundThreadShortToast(getApplicationContext(), "File successfully removed");

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // All six branches are the same; the code only picks which list and
                            // counter the two calls work on.
                            if(code == 1)
                            {
                                reinit_files(code);
                                decrement_file_count(code);
                            }
                            else if(code == 2)
                            {
                                reinit_files(code);
                                decrement_file_count(code);
                            }
                            else if(code == 3)
                            {
                                reinit_files(code);
                                decrement_file_count(code);
                            }
                            else if(code == 4)
                            {
                                reinit_files(code);
                                decrement_file_count(code);
                            }
                            else if(code == 5)
                            {
                                reinit_files(code);
                                decrement_file_count(code);
                            }
                            else if(code == 6)
                            {
                                reinit_files(code);
                                decrement_file_count(code);
                            }
                        }
                    });

            }
        });
    }

    /**
     * Posts the built JSON to the given URL behind a modal dialog. A successful status closes the
     * activity and returns to the previous screen.
     */
    public void postData(String url, JSONObject jsonObj) {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Submitting", "Please Wait", true);
        progressDialog.setCancelable(false);
        progressDialog.show();

        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        OkHttpClient client = new OkHttpClient();

        RequestBody body = RequestBody.create(JSON, jsonObj.toString());
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .addHeader("content-type", "application/json; charset=utf-8")
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure only a toast is shown and the dialog dismissed; the entered
                // data stays on screen for another try.
                Log.e("response", call.request().body().toString());

                backgroundThreadShortToast(getApplicationContext(), "Error while inserting kaizen data");

                progressDialog.dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once here, for logging, before the status is checked.
                String getResponse = response.body().string();

                Log.d("response", getResponse);

                if(!response.isSuccessful()) {
                    backgroundThreadShortToast(getApplicationContext(), "Error while inserting kaizen data");
                    progressDialog.dismiss();
                    return;
                }

                backgroundThreadShortToast(getApplicationContext(), "Kaizen data successfully inserted");

                // run successful go back to menu
                progressDialog.dismiss();

                // Only a reply with a successful HTTP status closes the screen. An error status or
                // a network failure keeps it open with the entered data.
                finish();
            }
        });
    }

    /**
     * Posts the toast to the main looper so it can be called from OkHttp worker threads as well as
     * from the UI thread. The toast appears once the main thread runs the posted task. A null
     * context or message shows nothing.
     */
    public static void backgroundThreadShortToast(final Context context, final String msg) {
        if (context != null && msg != null) {
            Looper.getMainLooper();
            Looper mainLooper = Looper.getMainLooper();
            new Handler(mainLooper).post(new Runnable() {
                @Override
                public void run()
                {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Builds
     * {"step":{"id":12,"substeps":[{"id":15,"attributes":[description]},{"id":16,"attributes":[section
     * labels]}]}}. Each section label holds a text attribute and a file attribute, and the file
     * attribute holds one child per listed name. Local variable names do not match the ids they
     * carry; go by the put calls.
     */
    private JSONObject getDataKaizen()
    {
        final JSONArray valueAttributesLevel1 = new JSONArray();
        final JSONArray valueAttributesLevel2 = new JSONArray();

        // Only a87 goes into the first substep, with id_attribute[0], the description text.
        JSONObject a87 = new JSONObject(); // textarea
        JSONObject a89 = new JSONObject(); // label
        JSONObject a90 = new JSONObject(); // label
        JSONObject a91 = new JSONObject(); // label
        JSONObject a92 = new JSONObject(); // label
        JSONObject a93 = new JSONObject(); // label
        JSONObject a94 = new JSONObject(); // label

        try {
            a87.put("id", id_attribute[0]);
            a87.put("type", "text");
            a87.put("value", input_uraian_hasil_perbaikan.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject a105 = new JSONObject();
        JSONObject a106 = new JSONObject();
        JSONObject a108 = new JSONObject();
        JSONObject a110 = new JSONObject();
        JSONObject a112 = new JSONObject();
        JSONObject a114 = new JSONObject();

        JSONObject a104 = new JSONObject();
        JSONObject a107 = new JSONObject();
        JSONObject a109 = new JSONObject();
        JSONObject a111 = new JSONObject();
        JSONObject a113 = new JSONObject();
        JSONObject a115 = new JSONObject();

        // text and file attributes shown under each label
        JSONArray children_s = new JSONArray();
        JSONArray children_q = new JSONArray();
        JSONArray children_c = new JSONArray();
        JSONArray children_d = new JSONArray();
        JSONArray children_m = new JSONArray();
        JSONArray children_e = new JSONArray();

        JSONArray temp_a105 = new JSONArray();
        JSONArray temp_a106 = new JSONArray();
        JSONArray temp_a108 = new JSONArray();
        JSONArray temp_a110 = new JSONArray();
        JSONArray temp_a112 = new JSONArray();
        JSONArray temp_a114 = new JSONArray();

        // S names become children with attribute id 37; empty names are skipped. Q through E use
        // ids 38 to 42 in the same way.
        for(int i = 0; i < list_file_name_s.size(); i++)
        {
            if(!list_file_name_s.get(i).equals(""))
            {
                JSONObject obj1 = new JSONObject();
                try {
                    obj1.put("id", 37); // id_attribute
                    obj1.put("type", "file");
                    obj1.put("value", list_file_name_s.get(i));
                    temp_a105.put(obj1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        for(int i = 0; i < list_file_name_q.size(); i++)
        {
            if(!list_file_name_q.get(i).equals(""))
            {
                JSONObject obj1 = new JSONObject();
                try {
                    obj1.put("id", 38); // id_attribute
                    obj1.put("type", "file");
                    obj1.put("value", list_file_name_q.get(i));
                    temp_a106.put(obj1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        for(int i = 0; i < list_file_name_c.size(); i++)
        {
            if(!list_file_name_c.get(i).equals(""))
            {
                JSONObject obj1 = new JSONObject();
                try {
                    obj1.put("id", 39); // id_attribute
                    obj1.put("type", "file");
                    obj1.put("value", list_file_name_c.get(i));
                    temp_a108.put(obj1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        for(int i = 0; i < list_file_name_d.size(); i++)
        {
            if(!list_file_name_d.get(i).equals(""))
            {
                JSONObject obj1 = new JSONObject();
                try {
                    obj1.put("id", 40); // id_attribute
                    obj1.put("type", "file");
                    obj1.put("value", list_file_name_d.get(i));
                    temp_a110.put(obj1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        for(int i = 0; i < list_file_name_m.size(); i++)
        {
            if(!list_file_name_m.get(i).equals(""))
            {
                JSONObject obj1 = new JSONObject();
                try {
                    obj1.put("id", 41); // id_attribute
                    obj1.put("type", "file");
                    obj1.put("value", list_file_name_m.get(i));
                    temp_a112.put(obj1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        for(int i = 0; i < list_file_name_e.size(); i++)
        {
            if(!list_file_name_e.get(i).equals(""))
            {
                JSONObject obj1 = new JSONObject();
                try {
                    obj1.put("id", 42); // id_attribute
                    obj1.put("type", "file");
                    obj1.put("value", list_file_name_e.get(i));
                    temp_a114.put(obj1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        try {
            // S uses text id 104 and file id 105. Each later section takes the next pair: Q
            // 106/107, C 108/109, D 110/111, M 112/113, E 114/115.
            a105.put("id", 104); // id_attribute
            a105.put("type", "text");
            a105.put("value", input_s.getText().toString());

            a106.put("id", 105); // id_attribute
            a106.put("type", "file");
            a106.put("value", "");
            // The file container keeps an empty value and carries the uploaded names in its
            // children array.
            a106.put("children", temp_a105);

            a108.put("id", 106); // id_attribute
            a108.put("type", "text");
            a108.put("value", input_q.getText().toString());

            a110.put("id", 107); // id_attribute
            a110.put("type", "file");
            a110.put("value", "");
            a110.put("children", temp_a106);

            a112.put("id", 108); // id_attribute
            a112.put("type", "text");
            a112.put("value", input_c.getText().toString());

            a114.put("id", 109); // id_attribute
            a114.put("type", "file");
            a114.put("value", "");
            a114.put("children", temp_a108);

            a104.put("id", 110); // id_attribute
            a104.put("type", "text");
            a104.put("value", input_d.getText().toString());

            a107.put("id", 111); // id_attribute
            a107.put("type", "file");
            a107.put("value", "");
            a107.put("children", temp_a110);

            a109.put("id", 112); // id_attribute
            a109.put("type", "text");
            a109.put("value", input_m.getText().toString());

            a111.put("id", 113); // id_attribute
            a111.put("type", "file");
            a111.put("value", "");
            a111.put("children", temp_a112);

            a113.put("id", 114); // id_attribute
            a113.put("type", "text");
            a113.put("value", input_e.getText().toString());

            a115.put("id", 115); // id_attribute
            a115.put("type", "file");
            a115.put("value", "");
            a115.put("children", temp_a114);

            // Each section's children array holds its text attribute first and its file container
            // second.
            children_s.put(a105);
            children_s.put(a106);

            children_q.put(a108);
            children_q.put(a110);

            children_c.put(a112);
            children_c.put(a114);

            children_d.put(a104);
            children_d.put(a107);

            children_m.put(a109);
            children_m.put(a111);

            children_e.put(a113);
            children_e.put(a115);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            a89.put("id", id_attribute[2]);
            a89.put("type", "label");
            a89.put("value", "");

            // A label with empty section text gets "" as its children. Such a label is also left
            // out of the second substep further down.
            if(!input_s.getText().toString().equals(null) && !input_s.getText().toString().equals(""))
                a89.put("children", children_s);
            else
                a89.put("children", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            a90.put("id", id_attribute[3]);
            a90.put("type", "text");
            // The second put on the same key replaces the first, so the type sent is "label".
            a90.put("type", "label");
            a90.put("value", "");

            if(!input_q.getText().toString().equals(null) && !input_q.getText().toString().equals(""))
                a90.put("children", children_q);
            else
                a90.put("children", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            a91.put("id", id_attribute[4]);
            a91.put("type", "text");
            a91.put("type", "label");
            a91.put("value", "");

            if(!input_c.getText().toString().equals(null) && !input_c.getText().toString().equals(""))
                a91.put("children", children_c);
            else
                a91.put("children", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            a92.put("id", id_attribute[5]);
            a92.put("type", "text");
            a92.put("type", "label");
            a92.put("value", "");

            if(!input_d.getText().toString().equals(null) && !input_d.getText().toString().equals(""))
                a92.put("children", children_d);
            else
                a92.put("children", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            a93.put("id", id_attribute[6]);
            a93.put("type", "text");
            a93.put("type", "label");
            a93.put("value", "");

            if(!input_m.getText().toString().equals(null) && !input_m.getText().toString().equals(""))
                a93.put("children", children_m);
            else
                a93.put("children", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            a94.put("id", id_attribute[7]);
            a94.put("type", "text");
            a94.put("type", "label");
            a94.put("value", "");

            if(!input_e.getText().toString().equals(null) && !input_e.getText().toString().equals(""))
                a94.put("children", children_e);
            else
                a94.put("children", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        valueAttributesLevel1.put(a87);

        // Only sections with text are added, in S to E order. For example, if only S and D are
        // filled, the second substep's attributes are [89, 92]. Files attached to a section whose
        // text was later cleared are not sent.
        if(!input_s.getText().toString().equals(null) && !input_s.getText().toString().equals(""))
            valueAttributesLevel2.put(a89);
        if(!input_q.getText().toString().equals(null) && !input_q.getText().toString().equals(""))
            valueAttributesLevel2.put(a90);
        if(!input_c.getText().toString().equals(null) && !input_c.getText().toString().equals(""))
            valueAttributesLevel2.put(a91);
        if(!input_d.getText().toString().equals(null) && !input_d.getText().toString().equals(""))
            valueAttributesLevel2.put(a92);
        if(!input_m.getText().toString().equals(null) && !input_m.getText().toString().equals(""))
            valueAttributesLevel2.put(a93);
        if(!input_e.getText().toString().equals(null) && !input_e.getText().toString().equals(""))
            valueAttributesLevel2.put(a94);

        JSONObject valueAttributes = new JSONObject();
        try {
            valueAttributes.put("attributes", valueAttributesLevel1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject id_step = new JSONObject();
        try {
            id_step.put("id", id_steps);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject substep1 = new JSONObject();
        JSONObject substep2 = new JSONObject();
        try {
            // Substep ids are fixed at 15 and 16. The first carries the description and the second
            // carries the section labels.
            substep1.put("id", 15);
            substep1.put("attributes", valueAttributesLevel1);

            substep2.put("id", 16);
            substep2.put("attributes", valueAttributesLevel2);
        }catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject valueSubsteps = new JSONObject();
        try {
            valueSubsteps.put("substeps", substep1);
        }catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray substeps = new JSONArray();
        // The array order sets the order of the substeps in the payload: 15 first, then 16.
        substeps.put(substep1);
        substeps.put(substep2);

        JSONObject step = new JSONObject();
        try {
            // this is needed because a local JSONObject named id_step hides the field here.
            step.put("id", this.id_step);
            step.put("substeps", substeps);
        }catch (JSONException e) {
            e.printStackTrace();
        }

        // create new JSON object to combine
        JSONObject kaizen = new JSONObject();
        try {
            // The top-level object has a single "step" key, and postData sends this object as the
            // request body.
            kaizen.put("step", step);
        }catch (JSONException e) {
            e.printStackTrace();
        }

        // The full payload, user text included, is written to the debug log before it is returned.
        Log.d("JSON", kaizen.toString());

        return kaizen;
    }
}
