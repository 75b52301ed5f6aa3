/*
 * Runs a form screen where the user writes a description and six section texts labelled S, Q, C,
 * D, M and E, attaches up to five files to each section, and sends everything as one JSON
 * document. An attach button stores its section number in the code field and opens the system file
 * picker. onActivityResult then uploads the chosen file with OkHttp, and the upload callback
 * records the server's file name and adds a row to that section's list and layout. Removing a row
 * asks the server first and restores the row on error. Network callbacks run off the main thread,
 * so list and view changes go back through runOnUiThread, and toasts go through
 * backgroundThreadShortToast.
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
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StepSS4_1Activity extends AppCompatActivity {

    /**
     * Uploaded file names per section, in upload order. These lists are what getDataKaizen sends
     * and what do_upload checks against the five-file limit. They are changed only on the UI
     * thread, from the upload and remove callbacks.
     */
    private List<String> list_file_name_s = new ArrayList<>();
    private List<String> list_file_name_q = new ArrayList<>();
    private List<String> list_file_name_c = new ArrayList<>();
    private List<String> list_file_name_d = new ArrayList<>();
    private List<String> list_file_name_m = new ArrayList<>();
    private List<String> list_file_name_e = new ArrayList<>();

    /**
     * Per-section counters, indexed 0..5 for section codes 1..6. They are kept next to the lists
     * but only capped at 5 and floored at 0. The attach limit is decided by list size, not by
     * these counters.
     */
    private int[] file_count;

    /**
     * Request code passed to startActivityForResult, so onActivityResult can tell the picker's
     * result apart from any other result this activity receives.
     */
    private static final int REQUEST_CODE = 1;
    /**
     * Content Uri of the most recently picked file, set by setUri in onActivityResult before the
     * upload starts.
     */
    private Uri uri;
    /**
     * Section currently being attached to, 1..6, set by an attach button before the picker opens.
     * It starts at 0, and setFileName stores nothing while it is outside 1..6. onActivityResult
     * reads it to route the result, so it must not change between the button press and the
     * picker's return.
     */
    private int code;

    private String filename;
    /**
     * Last uploaded name per section. setFileName fills these, first with the local name and then
     * with the server's name, and the upload callback reads them back through the getFilename
     * getters to list the file.
     */
    private String filename_s;
    private String filename_q;
    private String filename_c;
    private String filename_d;
    private String filename_m;
    private String filename_e;

    //Get Bundle
    private String kaizen_title;
    /**
     * Read from the launching Intent by getBundle. id_kaizen becomes part of the submit URL; both
     * ids are -1 when the Intent carries no extras at all.
     */
    private int id_kaizen;
    private int id_steps;
    /**
     * Fixed ids written into the payload: id_step is the step's "id" and id_substep is the id of
     * the substep that holds the description. Unlike id_steps, neither is read from the Intent.
     */
    private final int id_step = 7; //Id Step
    private final int id_substep = 15; //Id Substep
    private TextView text_kaizen_title;

    // Header Bar
    private ImageView img_back;

    private Button btn_submit;
    private EditText input_uraian_hasil_perbaikan;
    private EditText input_s;
    private EditText input_q;
    private EditText input_c;
    private EditText input_d;
    private EditText input_m;
    private EditText input_e;
    private LinearLayout layout_manfaat;
    private ImageView img_upload_file;
    private Button btn_attach_s;
    private Button btn_attach_q;
    private Button btn_attach_c;
    private Button btn_attach_d;
    private Button btn_attach_m;
    private Button btn_attach_e;
    private LinearLayout layout_file_s;
    private LinearLayout layout_file_q;
    private LinearLayout layout_file_c;
    private LinearLayout layout_file_d;
    private LinearLayout layout_file_m;
    private LinearLayout layout_file_e;
    private TextView text_file_name_s;
    private TextView text_file_name_q;
    private TextView text_file_name_c;
    private TextView text_file_name_d;
    private TextView text_file_name_m;
    private TextView text_file_name_e;
    private ImageView img_remove_file_s;
    private ImageView img_remove_file_q;
    private ImageView img_remove_file_c;
    private ImageView img_remove_file_d;
    private ImageView img_remove_file_m;
    private ImageView img_remove_file_e;

    /**
     * The ids getDataKaizen sends: 44 for the description, 45..50 for the section labels.
     */
    private final int[] id_attribute = {
            44, 45, 46, 47, 48, 49, 50, 51
    };

    /**
     * setContentView must run before setup, because setParams looks up every view with
     * findViewById and would get null before the layout is inflated.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ss_4_1);
        setup();
    }

    /**
     * Re-reads the Intent extras and refreshes the title each time the screen comes back to the
     * foreground, so a title passed in the Intent is shown again after resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle();
    }

    private void setup() {
        setParams();
        setToolbarTitle();
        setOnClick();
    }

    /**
     * Binds every view and hides the single text and remove-icon views of each section. The hidden
     * S views stay in the layout as style templates: add_layout_file copies their background,
     * colours, sizes and layout params into every file row it builds, whatever the section.
     */
    private void setParams() {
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
        // Every section counter starts at 0 each time setParams runs.
        file_count = new int[6];
    }

    /**
     * Fills the title and ids from the Intent extras. If extras exist but a key is missing,
     * Bundle.getInt returns 0 and getString returns null, so -1 appears only when there are no
     * extras at all.
     */
    private void getBundle() {
        Bundle extras = getIntent().getExtras();
        if(extras == null) {
            kaizen_title = null;
            id_kaizen = -1;
            id_steps = -1;
        } else {
            kaizen_title = extras.getString("kaizen_title");
            id_kaizen = extras.getInt("id_kaizen");
            id_steps = extras.getInt("id_step");
        }
    }

    /**
     * Calls getBundle every time it runs, so the ids and title always reflect the Intent as it is
     * now, not a copy taken in onCreate.
     */
    private void setToolbarTitle() {
        getBundle();
        text_kaizen_title = findViewById(R.id.text_title_kaizen);
        text_kaizen_title.setText(kaizen_title);
    }

    private void setOnClick() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Submit requires only the description. Empty section texts are allowed; getDataKaizen
        // leaves those sections out of the payload.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(input_uraian_hasil_perbaikan.getText().toString().equals("")) {
                    input_uraian_hasil_perbaikan.setError("This field cannot be empty");
                    input_uraian_hasil_perbaikan.requestFocus();
                } else {
                    URL url = new URL();
                    // The kaizen id is appended to the prefix from URL.getUrlKaizen(), then
                    // "/steps". For example, id_kaizen 12 gives that prefix + "12/steps". With no
                    // extras the id is -1, so the path becomes "-1/steps".
                    String base_url = url.getUrlKaizen() + String.valueOf(id_kaizen) + "/steps";
                    postData(base_url, getDataKaizen());
                }
            }
        });
        // Each attach button works the same way with its own section code. It refuses to attach
        // when its section text is empty, because getDataKaizen drops empty sections together with
        // their files.
        btn_attach_s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(input_s.getText().toString().equals(null) || input_s.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "Field S is empty", Toast.LENGTH_SHORT).show();
                } else {
                    // The code must be stored before do_upload opens the picker. onActivityResult
                    // and setFileName learn the section only from this field.
                    set_code(1);
                    do_upload(1);
                }
            }
        });
        btn_attach_q.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(input_q.getText().toString().equals(null) || input_q.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "Field Q is empty", Toast.LENGTH_SHORT).show();
                } else {
                    set_code(2);
                    do_upload(2);
                }
            }
        });
        btn_attach_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(input_c.getText().toString().equals(null) || input_c.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "Field C is empty", Toast.LENGTH_SHORT).show();
                } else {
                    set_code(3);
                    do_upload(3);
                }
            }
        });
        btn_attach_d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(input_d.getText().toString().equals(null) || input_d.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "Field D is empty", Toast.LENGTH_SHORT).show();
                } else {
                    set_code(4);
                    do_upload(4);
                }
            }
        });
        btn_attach_m.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(input_m.getText().toString().equals(null) || input_m.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "Field M is empty", Toast.LENGTH_SHORT).show();
                } else {
                    set_code(5);
                    do_upload(5);
                }
            }
        });
        btn_attach_e.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(input_e.getText().toString().equals(null) || input_e.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "Field E is empty", Toast.LENGTH_SHORT).show();
                } else {
                    set_code(6);
                    do_upload(6);
                }
            }
        });
    }

    /**
     * Only the attach buttons call this, always with a value from 1 to 6.
     */
    private void set_code(int _code) {
        this.code = _code;
    }

    private int get_code() {
        return this.code;
    }

    /**
     * Rebuilds one section's list in place through a temporary list, keeping each entry that
     * passes the emptiness test in its original order. Codes outside 1..6 leave every list as it
     * is. The remove callback calls it right after list.remove.
     */
    private void reinit_files(int _code) {
        List<String> list_temp = new ArrayList<>();
        list_temp.clear();

        if(_code == 1) {
            for(int i = 0; i < list_file_name_s.size(); i++) {
                if(!list_file_name_s.get(i).equals("") || !list_file_name_s.get(i).equals(null)) {
                    list_temp.add(list_file_name_s.get(i));
                }
            }
            list_file_name_s.clear();
            list_file_name_s.addAll(list_temp);
        } else if(_code == 2) {
            for(int i = 0; i < list_file_name_q.size(); i++) {
                if(!list_file_name_q.get(i).equals("") || !list_file_name_q.get(i).equals(null)) {
                    list_temp.add(list_file_name_q.get(i));
                }
            }
            list_file_name_q.clear();
            list_file_name_q.addAll(list_temp);
        } else if(_code == 3) {
            for(int i = 0; i < list_file_name_c.size(); i++) {
                if(!list_file_name_c.get(i).equals("") || !list_file_name_c.get(i).equals(null)) {
                    list_temp.add(list_file_name_c.get(i));
                }
            }
            list_file_name_c.clear();
            list_file_name_c.addAll(list_temp);
        } else if(_code == 4) {
            for(int i = 0; i < list_file_name_d.size(); i++) {
                if(!list_file_name_d.get(i).equals("") || !list_file_name_d.get(i).equals(null)) {
                    list_temp.add(list_file_name_d.get(i));
                }
            }
            list_file_name_d.clear();
            list_file_name_d.addAll(list_temp);
        } else if(_code == 5) {
            for(int i = 0; i < list_file_name_m.size(); i++) {
                if(!list_file_name_m.get(i).equals("") || !list_file_name_m.get(i).equals(null)) {
                    list_temp.add(list_file_name_m.get(i));
                }
            }
            list_file_name_m.clear();
            list_file_name_m.addAll(list_temp);
        } else if(_code == 6) {
            for(int i = 0; i < list_file_name_e.size(); i++) {
                if(!list_file_name_e.get(i).equals("") || !list_file_name_e.get(i).equals(null)) {
                    list_temp.add(list_file_name_e.get(i));
                }
            }
            list_file_name_e.clear();
            list_file_name_e.addAll(list_temp);
        }
    }

    /**
     * Maps a section code 1..6 to counter index 0..5. Any other code returns 0 rather than
     * throwing, so callers outside that range see an empty count.
     */
    private int getFile_count(int ccode) {
        int file_count = 0;
        if(ccode == 1) {
            file_count = this.file_count[0];
        } else if(ccode == 2) {
            file_count = this.file_count[1];
        } else if(ccode == 3) {
            file_count = this.file_count[2];
        } else if(ccode == 4) {
            file_count = this.file_count[3];
        } else if(ccode == 5) {
            file_count = this.file_count[4];
        } else if(ccode == 6) {
            file_count = this.file_count[5];
        }
        return file_count;
    }

    /**
     * Raises one section's counter after a successful upload, unless it already reads 5; in that
     * case a toast is posted and the counter stays put. For example, counter 4 becomes 5, and a
     * further call leaves it at 5.
     */
    private void increment_file_count(int ccode) {
        if(ccode == 1) {
            if (getFile_count(ccode) == 5) {
                backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
            } else {
                file_count[0]++;
            }
        } else if(ccode == 2) {
            if (getFile_count(ccode) == 5) {
                backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
            } else {
                file_count[1]++;
            }
        } else if(ccode == 3) {
            if (getFile_count(ccode) == 5) {
                backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
            } else {
                file_count[2]++;
            }
        } else if(ccode == 4) {
            if (getFile_count(ccode) == 5) {
                backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
            } else {
                file_count[3]++;
            }
        } else if(ccode == 5) {
            if (getFile_count(ccode) == 5) {
                backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
            } else {
                file_count[4]++;
            }
        } else if(ccode == 6) {
            if (getFile_count(ccode) == 5) {
                backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
            } else {
                file_count[5]++;
            }
        }
    }

    /**
     * Lowers one section's counter after a successful server removal. It refuses to go below 0 and
     * posts a toast instead. Codes outside 1..6 do nothing.
     */
    private void decrement_file_count(int ccode) {
        if(ccode == 1) {
            if(getFile_count(ccode) != 0) {
                file_count[0]--;
            } else {
                backgroundThreadShortToast(getApplicationContext(), "Minimum file reached");
            }
        } else if(ccode == 2) {
            if(getFile_count(ccode) != 0) {
                file_count[1]--;
            } else {
                backgroundThreadShortToast(getApplicationContext(), "Minimum file reached");
            }
        } else if(ccode == 3) {
            if(getFile_count(ccode) != 0) {
                file_count[2]--;
            } else {
                backgroundThreadShortToast(getApplicationContext(), "Minimum file reached");
            }
        } else if(ccode == 4) {
            if(getFile_count(ccode) != 0) {
                file_count[3]--;
            } else {
                backgroundThreadShortToast(getApplicationContext(), "Minimum file reached");
            }
        } else if(ccode == 5) {
            if(getFile_count(ccode) != 0) {
                file_count[4]--;
            } else {
                backgroundThreadShortToast(getApplicationContext(), "Minimum file reached");
            }
        } else if(ccode == 6) {
            if(getFile_count(ccode) != 0) {
                file_count[5]--;
            } else {
                backgroundThreadShortToast(getApplicationContext(), "Minimum file reached");
            }
        }
    }

    /**
     * Checks the section's list, not its counter, against the five-file limit before opening the
     * picker. With five names already listed the picker never opens, so onActivityResult is never
     * reached for that section.
     */
    private void do_upload(int ccode) {
        if(ccode == 1) {
            if (list_file_name_s.size() == 5) {
                backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
            } else {
                chooseFile();
            }
        } else if(ccode == 2) {
            if (list_file_name_q.size() == 5) {
                backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
            } else {
                chooseFile();
            }
        } else if(ccode == 3) {
            if (list_file_name_c.size() == 5) {
                backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
            } else {
                chooseFile();
            }
        } else if(ccode == 4) {
            if (list_file_name_d.size() == 5) {
                backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
            } else {
                chooseFile();
            }
        } else if(ccode == 5) {
            if (list_file_name_m.size() == 5) {
                backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
            } else {
                chooseFile();
            }
        } else if(ccode == 6) {
            if (list_file_name_e.size() == 5) {
                backgroundThreadShortToast(getApplicationContext(), "Maximum file is 5");
            } else {
                chooseFile();
            }
        }
    }

    /**
     * Chooses the slot from the code field, not from an argument. uploadFile calls it twice per
     * upload, first with the local name and then with the server's name, and the second call
     * overwrites the first for the same section.
     */
    public void setFileName(String filename) {
        if(get_code() == 1) {
            this.filename_s = filename;
        } else if(get_code() == 2) {
            this.filename_q = filename;
        } else if(get_code() == 3) {
            this.filename_c = filename;
        } else if(get_code() == 4) {
            this.filename_d = filename;
        } else if(get_code() == 5) {
            this.filename_m = filename;
        } else if(get_code() == 6) {
            this.filename_e = filename;
        }
    }

    /**
     * Builds one file row: a name that starts a download when tapped, plus a remove icon. The row
     * is attached to the container of section ccode. Both uploadFile and restore_file_row use it,
     * so a restored row looks and behaves like a new one.
     */
    private void add_layout_file(String filename, final int ccode) {
        final LinearLayout parent = new LinearLayout(getApplicationContext());
        parent.setOrientation(LinearLayout.HORIZONTAL);
        // All sections copy their layout params from the S container and S template views, which
        // keeps rows in every section the same shape.
        parent.setLayoutParams(layout_file_s.getLayoutParams());

        final TextView text_file = new TextView(getApplicationContext());
        text_file.setText(filename);
        text_file.setBackgroundDrawable(text_file_name_s.getBackground());
        text_file.setTextColor(text_file_name_s.getTextColors());
        text_file.setWidth(text_file_name_s.getWidth());
        text_file.setHeight(text_file_name_s.getHeight());
        text_file.setPadding(10, 20, 20, 10);
        text_file.setGravity(text_file_name_s.getGravity());
        text_file.setLayoutParams(text_file_name_s.getLayoutParams());
        text_file.setTypeface(null, Typeface.ITALIC);
        // Tapping a name asks the system DownloadManager to fetch it from the server. The visible
        // text is the server-side name, so it must stay exactly as the server returned it for the
        // download URL to match.
        text_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                URL urlDownload = new URL();
                DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                // The download URL is URL.getUrlDownload() followed directly by the file name,
                // with no separator added and no encoding. A name with spaces or other reserved
                // characters goes into Uri.parse as it is.
                Uri uri = Uri.parse(urlDownload.getUrlDownload() + text_file.getText().toString());
                DownloadManager.Request request = new DownloadManager.Request(uri);
                // The system notification is shown while the download runs and stays after it
                // completes. The enqueue id kept below is not used to track the download.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                Long reference = downloadManager.enqueue(request);
                Toast.makeText(getApplicationContext(), "Downloading file " + text_file.getText().toString(), Toast.LENGTH_SHORT).show();
            }
        });

        // The icon's drawable, size limits and layout params are copied from the hidden S remove
        // icon.
        ImageView img_remove_file = new ImageView(getApplicationContext());
        img_remove_file.setImageDrawable(img_remove_file_s.getDrawable());
        img_remove_file.setMaxWidth(img_remove_file_s.getWidth());
        img_remove_file.setMaxHeight(img_remove_file_s.getHeight());
        img_remove_file.setLayoutParams(img_remove_file_s.getLayoutParams());

        parent.addView(text_file);
        parent.addView(img_remove_file);

        // The six branches differ only in the target container. A code outside 1..6 builds the row
        // but never attaches it, so nothing appears on screen.
        if(ccode == 1) {
            // The row goes before the server replies and comes back if removal fails. remove_file
            // drops the list entry on its success path. The same text is passed as both the
            // filename and the path of remove_file.
            img_remove_file.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layout_file_s.removeView(parent);
                    remove_file(text_file.getText().toString(), text_file.getText().toString(), ccode);
                }
            });
            layout_file_s.addView(parent);
            parent.requestFocus();
        } else if(ccode == 2) {
            img_remove_file.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layout_file_q.removeView(parent);
                    remove_file(text_file.getText().toString(), text_file.getText().toString(), ccode);
                }
            });
            layout_file_q.addView(parent);
            parent.requestFocus();
        } else if(ccode == 3) {
            img_remove_file.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layout_file_c.removeView(parent);
                    remove_file(text_file.getText().toString(), text_file.getText().toString(), ccode);
                }
            });
            layout_file_c.addView(parent);
            parent.requestFocus();
        } else if(ccode == 4) {
            img_remove_file.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layout_file_d.removeView(parent);
                    remove_file(text_file.getText().toString(), text_file.getText().toString(), ccode);
                }
            });
            layout_file_d.addView(parent);
            parent.requestFocus();
        } else if(ccode == 5) {
            img_remove_file.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layout_file_m.removeView(parent);
                    remove_file(text_file.getText().toString(), text_file.getText().toString(), ccode);
                }
            });
            layout_file_m.addView(parent);
            parent.requestFocus();
        } else if(ccode == 6) {
            img_remove_file.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layout_file_e.removeView(parent);
                    remove_file(text_file.getText().toString(), text_file.getText().toString(), ccode);
                }
            });
            layout_file_e.addView(parent);
            parent.requestFocus();
        }
    }

    /**
     * Opens the system picker limited to office documents, plain text, PDF, zip, images and video.
     * Its result comes back to onActivityResult under REQUEST_CODE.
     */
    public void chooseFile() {
        String[] mimeTypes = {"application/msword","application/vnd.openxmlformats-officedocument.wordprocessingml.document"
                , "application/vnd.ms-powerpoint", "application/vnd.openxmlformats-officedocument.presentationml.presentation"
                , "application/vnd.ms-excel", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
                , "text/plain", "application/pdf", "application/zip", "image/*", "video/*"};

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.setType(mimeTypes.length == 1 ? mimeTypes[0] : "*/*");
            if (mimeTypes.length > 0) {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            }
        } else {
            // Before KitKat there is no EXTRA_MIME_TYPES, so the types are joined with "|" and the
            // trailing "|" is cut off by the substring. For example,
            // {"text/plain","application/pdf"} becomes "text/plain|application/pdf".
            String mimeTypesStr = "";
            for (String mimeType : mimeTypes) {
                mimeTypesStr += mimeType + "|";
            }
            intent.setType(mimeTypesStr.substring(0,mimeTypesStr.length() - 1));
        }
        // The chooser wraps the intent, so the user picks from a dialog titled "ChooseFile" each
        // time instead of going to a default app.
        startActivityForResult(Intent.createChooser(intent,"ChooseFile"), REQUEST_CODE);
    }

    public void setUri(Uri uri){
        this.uri = uri;
    }

    /**
     * Only a RESULT_OK reply to REQUEST_CODE that carries data starts an upload. A cancelled
     * picker leaves lists, counters and the code field as they were.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK)
            if (data != null) {
                setUri(data.getData());

                // PathUtils resolves the content Uri to a file-system path. The size check and
                // uploadFile both depend on a real File at that path.
                String path = PathUtils.getPath(this, data.getData());
                File file = new File(path);
                // The size is taken in whole kilobytes by integer division. For example,
                // 30,000,000 bytes gives 29296, which is over 25000 and is rejected. 25,600,000
                // bytes gives exactly 25000 and is still accepted.
                int file_size = Integer.parseInt(String.valueOf(file.length() / 1024));
                Log.d("File", String.valueOf(file));
                Log.d("File size", String.valueOf(file_size));
                if (file_size > 25000) {
                    Toast.makeText(this, "Maximum file size is 25 MB", Toast.LENGTH_LONG).show();

                } else {
                    // The section is taken from the code field set by the attach button.
                    // uploadFile keeps it as ccode for its callback.
                    uploadFile(data.getData(), get_code());
                }
            }
    }

    /**
     * Uploads one local file as a multipart form and blocks the screen with a dialog that cannot
     * be cancelled until the callback dismisses it. On success the callback lists the server's
     * returned name under section ccode.
     */
    public void uploadFile(Uri data_,final int ccode) {
        final ProgressDialog progressDialog = ProgressDialog.show(StepSS4_1Activity.this, "Uploading", "Please Wait", true);
        progressDialog.setCancelable(false);
        progressDialog.show();
        URL _url = new URL();
        // Every file part is labelled image/jpg, whatever the picked file's real type.
        final MediaType IMAGE = MediaType.get("image/jpg");
        final OkHttpClient client = new OkHttpClient();
        String path = PathUtils.getPath(this, data_);
        // The local name is the text after the last '/'. For example,
        // "/storage/emulated/0/Download/report.pdf" gives "report.pdf". A path with no '/' gives
        // lastIndexOf -1, so the whole path is used.
        String filename = path.substring(path.lastIndexOf("/") + 1);
        Log.d("path", path);
        Log.d("filename", filename);
        // The local name is stored first. If the response cannot be parsed, an error toast is
        // shown and nothing is listed.
        setFileName(filename);
        // The form carries the local name twice: as a "title" field and as the file part's
        // filename.
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("title", filename)
                .addFormDataPart("file", filename, RequestBody.create(IMAGE, new File(path)))
                .build();

        Request request = new Request.Builder()
                .url(_url.getUrlUpload())
                .post(requestBody)
                .build();
        // enqueue runs the call on an OkHttp worker thread and returns at once. Both callbacks
        // therefore run off the main thread.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                progressDialog.dismiss();
                e.printStackTrace();
                Log.e("response", call.request().body().toString());
                backgroundThreadShortToast(getApplicationContext(), "Error while uploading file");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String resp_body = response.body().string();
                Log.d("response", resp_body);
                try {
                    JSONObject json_body = new JSONObject(resp_body);
                    // The "file" value is read as text and parsed again, so the server may send it
                    // either as a nested object or as a JSON-encoded string. If "file" or
                    // "filename" is missing, the upload ends with an error and nothing is listed.
                    JSONObject json_file = new JSONObject(json_body.getString("file"));
                    Log.d("filename", json_file.getString("filename"));
                    // Replaces the local name stored earlier with the name the server returned.
                    // That is the name sent on submit, used to build download URLs and used to
                    // remove the file.
                    setFileName(json_file.getString("filename"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    backgroundThreadShortToast(getApplicationContext(), "Error while uploading file");
                    return;
                }
                // The toasts below read the slot chosen by ccode, which setFileName has just
                // filled from the server's reply.
                progressDialog.dismiss();
                if(ccode == 1) {
                    backgroundThreadShortToast(getApplicationContext(), "Uploaded : " + getFilenameS());
                } else if(ccode == 2) {
                    backgroundThreadShortToast(getApplicationContext(), "Uploaded : " + getFilenameQ());
                } else if(ccode == 3) {
                    backgroundThreadShortToast(getApplicationContext(), "Uploaded : " + getFilenameC());
                } else if(ccode == 4) {
                    backgroundThreadShortToast(getApplicationContext(), "Uploaded : " + getFilenameD());
                } else if(ccode == 5) {
                    backgroundThreadShortToast(getApplicationContext(), "Uploaded : " + getFilenameM());
                } else if(ccode == 6) {
                    backgroundThreadShortToast(getApplicationContext(), "Uploaded : " + getFilenameE());
                }

                // The list, layout and counter are updated together on the UI thread, because
                // views can only be changed there. Adding the list entry there also keeps list
                // changes on one thread.
                StepSS4_1Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(ccode == 1) {
                            // For each section the name goes into the list first, then a row is
                            // built, then the counter rises. Only the list is later read by
                            // do_upload and getDataKaizen.
                            list_file_name_s.add(getFilenameS());
                            add_layout_file(getFilenameS(), ccode);
                            increment_file_count(ccode);
                        } else if(ccode == 2) {
                            list_file_name_q.add(getFilenameQ());
                            add_layout_file(getFilenameQ(), ccode);
                            increment_file_count(ccode);
                        } else if(ccode == 3) {
                            list_file_name_c.add(getFilenameC());
                            add_layout_file(getFilenameC(), ccode);
                            increment_file_count(ccode);
                        } else if(ccode == 4) {
                            list_file_name_d.add(getFilenameD());
                            add_layout_file(getFilenameD(), ccode);
                            increment_file_count(ccode);
                        } else if(ccode == 5) {
                            list_file_name_m.add(getFilenameM());
                            add_layout_file(getFilenameM(), ccode);
                            increment_file_count(ccode);
                        } else if(ccode == 6) {
                            list_file_name_e.add(getFilenameE());
                            add_layout_file(getFilenameE(), ccode);
                            increment_file_count(ccode);
                        }
                    }
                });
            }
        });
    }

    public String getFilename() {
        return this.filename;
    }

    public String getFilenameS() {
        return this.filename_s;
    }

    public String getFilenameQ() {
        return this.filename_q;
    }

    public String getFilenameC() {
        return this.filename_c;
    }

    public String getFilenameD() {
        return this.filename_d;
    }

    public String getFilenameM() {
        return this.filename_m;
    }

    public String getFilenameE() {
        return this.filename_e;
    }

    /**
     * This asks the server to delete one file by name. It runs after the row is already gone, and
     * a failure or an error status puts the row back.
     */
    private void remove_file(String filename, final String path, final int ccode) {
        final ProgressDialog progressDialog = ProgressDialog.show(StepSS4_1Activity.this, "Removing file", "Please Wait", true);
        progressDialog.setCancelable(false);
        progressDialog.show();
        URL _url = new URL();
        String base_url = _url.getUrlRemoveFile();

        // The server identifies the file only by this name, sent as {"filename": name}. If the put
        // fails, the body is sent as an empty object.
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        final OkHttpClient client = new OkHttpClient();
        JSONObject obj_filename = new JSONObject();
        try {
            obj_filename.put("filename", filename);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(JSON, obj_filename.toString());
        Request request = new Request.Builder()
                .url(base_url)
                .post(body)
                .addHeader("content-type", "application/json; charset=utf-8")
                .build();

        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure, the counter and the list entry stay, and the row is put back.
                progressDialog.dismiss();
                Log.e("response", call.request().body().toString());
                backgroundThreadShortToast(getApplicationContext(), "Error while removing file");
                restore_file_row(path, ccode);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // onResponse is called for any HTTP status. An error status is handled like a
                // failure; only a successful one removes the list entry and lowers the counter.
                progressDialog.dismiss();
                final String resp_body = response.body().string();
                Log.d("response", resp_body);
                if (!response.isSuccessful()) {
                    backgroundThreadShortToast(getApplicationContext(), "Error while removing file");
                    restore_file_row(path, ccode);
                    return;
                }
                backgroundThreadShortToast(getApplicationContext(), "File successfully removed");
                StepSS4_1Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(ccode == 1) {
                            // List.remove(Object) drops only the first entry equal to the name. If
                            // the same name was uploaded twice, one copy stays listed and is still
                            // sent on submit.
                            list_file_name_s.remove(path);
                            reinit_files(ccode);
                            decrement_file_count(ccode);
                        } else if(ccode == 2) {
                            list_file_name_q.remove(path);
                            reinit_files(ccode);
                            decrement_file_count(ccode);
                        } else if(ccode == 3) {
                            list_file_name_c.remove(path);
                            reinit_files(ccode);
                            decrement_file_count(ccode);
                        } else if(ccode == 4) {
                            list_file_name_d.remove(path);
                            reinit_files(ccode);
                            decrement_file_count(ccode);
                        } else if(ccode == 5) {
                            list_file_name_m.remove(path);
                            reinit_files(ccode);
                            decrement_file_count(ccode);
                        } else if(ccode == 6) {
                            list_file_name_e.remove(path);
                            reinit_files(ccode);
                            decrement_file_count(ccode);
                        }
                    }
                });
            }
        });
    }

    /**
     * Re-adds a removed row from either network callback by hopping to the UI thread. The row goes
     * back at the end of its section, not where it was.
     */
    private void restore_file_row(final String file_name, final int ccode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                add_layout_file(file_name, ccode);
            }
        });
    }

    /**
     * Posts the built JSON to the given URL behind a dialog that cannot be cancelled. Every path
     * closes the dialog, and only a successful response closes the screen; on an error the screen
     * stays open so the user can submit again.
     */
    public void postData(String url, JSONObject kaizen_data) {
        final ProgressDialog dialog = ProgressDialog.show(StepSS4_1Activity.this, "Submitting", "Please Wait", true);
        dialog.setCancelable(false);
        dialog.show();

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        final OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(JSON, kaizen_data.toString());
        // The body is sent with an explicit JSON content-type header, matching the media type
        // given to RequestBody.create.
        Request request = new Request.Builder().url(url).post(body).addHeader("content-type", "application/json; charset=utf-8").build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure only a toast is shown. The form and the attached files stay
                // as they are.
                Log.e("response", call.request().body().toString());
                backgroundThreadShortToast(getApplicationContext(), "Error while inserting kaizen data");
                dialog.dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String resp_body = response.body().string();
                Log.d("response", resp_body);
                // onResponse fires for any HTTP status, so error statuses are checked here and
                // treated like a failure.
                if (!response.isSuccessful()) {
                    backgroundThreadShortToast(getApplicationContext(), "Error while inserting kaizen data");
                    dialog.dismiss();
                    return;
                }
                backgroundThreadShortToast(getApplicationContext(), "Kaizen data successfully inserted");
                dialog.dismiss();
                // finish is called from the OkHttp thread. The screen closes once a successful
                // response body has been read.
                finish();
            }
        });
    }

    /**
     * Shows a short toast from any thread by posting it to a Handler on the main looper. The
     * OkHttp callbacks rely on this because they cannot touch the UI themselves. A null context or
     * message shows nothing.
     */
    public static void backgroundThreadShortToast(final Context context, final String msg) {
        if(context != null && msg != null) {
            Looper.getMainLooper();
            Looper mainLooper = Looper.getMainLooper();
            new Handler(mainLooper).post(
                new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                }
            );
        }
    }

    /**
     * Builds the submit payload: {"step": {"id": 7, "substeps": [substep 15 with the description
     * attribute, substep 16 with one label per non-empty section]}}. Each label holds two
     * children: the section text and a file attribute whose children list that section's uploaded
     * names.
     */
    private JSONObject getDataKaizen() {
        JSONArray json_array_attributes = new JSONArray();
        JSONArray json_array_substeps = new JSONArray();

        JSONObject json_obj_attr_uraian_hasil_perbaikan = new JSONObject();

        JSONObject json_obj_label_s = new JSONObject();
        JSONObject json_obj_label_q = new JSONObject();
        JSONObject json_obj_label_c = new JSONObject();
        JSONObject json_obj_label_d = new JSONObject();
        JSONObject json_obj_label_m = new JSONObject();
        JSONObject json_obj_label_e = new JSONObject();

        try {
            json_obj_attr_uraian_hasil_perbaikan.put("id", id_attribute[0]);
            json_obj_attr_uraian_hasil_perbaikan.put("type", "text");
            json_obj_attr_uraian_hasil_perbaikan.put("value", input_uraian_hasil_perbaikan.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject json_obj_attr_s_text = new JSONObject();
        JSONObject json_obj_attr_s_file = new JSONObject();
        JSONObject json_obj_attr_q_text = new JSONObject();
        JSONObject json_obj_attr_q_file = new JSONObject();
        JSONObject json_obj_attr_c_text = new JSONObject();
        JSONObject json_obj_attr_c_file = new JSONObject();
        JSONObject json_obj_attr_d_text = new JSONObject();
        JSONObject json_obj_attr_d_file = new JSONObject();
        JSONObject json_obj_attr_m_text = new JSONObject();
        JSONObject json_obj_attr_m_file = new JSONObject();
        JSONObject json_obj_attr_e_text = new JSONObject();
        JSONObject json_obj_attr_e_file = new JSONObject();

        JSONArray json_array_s_children = new JSONArray();
        JSONArray json_array_q_children = new JSONArray();
        JSONArray json_array_c_children = new JSONArray();
        JSONArray json_array_d_children = new JSONArray();
        JSONArray json_array_m_children = new JSONArray();
        JSONArray json_array_e_children = new JSONArray();

        JSONArray json_array_s_files = new JSONArray();
        JSONArray json_array_q_files = new JSONArray();
        JSONArray json_array_c_files = new JSONArray();
        JSONArray json_array_d_files = new JSONArray();
        JSONArray json_array_m_files = new JSONArray();
        JSONArray json_array_e_files = new JSONArray();
        // Each section's uploaded names become file entries, in upload order. Empty names are
        // skipped, so they never reach the payload.
        for(int i = 0; i < list_file_name_s.size(); i++) {
            if(list_file_name_s.get(i).equals("")) {

            } else {
                JSONObject o = new JSONObject();
                try {
                    // Every file entry in every section uses id 20. Sections are told apart only
                    // by the parent file attribute that holds the entries.
                    o.put("id", 20);
                    o.put("type", "file");
                    o.put("value", list_file_name_s.get(i));
                    json_array_s_files.put(o);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        for(int i = 0; i < list_file_name_q.size(); i++) {
            if (list_file_name_q.get(i).equals("")) {

            } else {
                JSONObject o = new JSONObject();
                try {
                    o.put("id", 20);
                    o.put("type", "file");
                    o.put("value", list_file_name_q.get(i));
                    json_array_q_files.put(o);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        for(int i = 0; i < list_file_name_c.size(); i++) {
            if (list_file_name_c.get(i).equals("")) {

            } else {
                JSONObject o = new JSONObject();
                try {
                    o.put("id", 20);
                    o.put("type", "file");
                    o.put("value", list_file_name_c.get(i));
                    json_array_c_files.put(o);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        for(int i = 0; i < list_file_name_d.size(); i++) {
            if (list_file_name_d.get(i).equals("")) {

            } else {
                JSONObject o = new JSONObject();
                try {
                    o.put("id", 20);
                    o.put("type", "file");
                    o.put("value", list_file_name_d.get(i));
                    json_array_d_files.put(o);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        for(int i = 0; i < list_file_name_m.size(); i++) {
            if (list_file_name_m.get(i).equals("")) {

            } else {
                JSONObject o = new JSONObject();
                try {
                    o.put("id", 20);
                    o.put("type", "file");
                    o.put("value", list_file_name_m.get(i));
                    json_array_m_files.put(o);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        for(int i = 0; i < list_file_name_e.size(); i++) {
            if (list_file_name_e.get(i).equals("")) {

            } else {
                JSONObject o = new JSONObject();
                try {
                    o.put("id", 20);
                    o.put("type", "file");
                    o.put("value", list_file_name_e.get(i));
                    json_array_e_files.put(o);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Text and file attributes alternate: text ids 16, 18, 20, 22, 24, 26 and file ids 17, 19,
        // 21, 23, 25, 27 for S, Q, C, D, M and E.
        try {
            json_obj_attr_s_text.put("id", 16);
            json_obj_attr_s_text.put("type", "text");
            json_obj_attr_s_text.put("value", input_s.getText().toString());

            json_obj_attr_s_file.put("id", 17);
            json_obj_attr_s_file.put("type", "file");
            // A file attribute's own value is always empty; its uploaded names travel only in
            // "children".
            json_obj_attr_s_file.put("value", "");
            json_obj_attr_s_file.put("children", json_array_s_files);

            json_obj_attr_q_text.put("id", 18);
            json_obj_attr_q_text.put("type", "text");
            json_obj_attr_q_text.put("value", input_q.getText().toString());

            json_obj_attr_q_file.put("id", 19);
            json_obj_attr_q_file.put("type", "file");
            json_obj_attr_q_file.put("value", "");
            json_obj_attr_q_file.put("children", json_array_q_files);

            json_obj_attr_c_text.put("id", 20);
            json_obj_attr_c_text.put("type", "text");
            json_obj_attr_c_text.put("value", input_c.getText().toString());

            json_obj_attr_c_file.put("id", 21);
            json_obj_attr_c_file.put("type", "file");
            json_obj_attr_c_file.put("value", "");
            json_obj_attr_c_file.put("children", json_array_c_files);

            json_obj_attr_d_text.put("id", 22);
            json_obj_attr_d_text.put("type", "text");
            json_obj_attr_d_text.put("value", input_d.getText().toString());

            json_obj_attr_d_file.put("id", 23);
            json_obj_attr_d_file.put("type", "file");
            json_obj_attr_d_file.put("value", "");
            json_obj_attr_d_file.put("children", json_array_d_files);

            json_obj_attr_m_text.put("id", 24);
            json_obj_attr_m_text.put("type", "text");
            json_obj_attr_m_text.put("value", input_m.getText().toString());

            json_obj_attr_m_file.put("id", 25);
            json_obj_attr_m_file.put("type", "file");
            json_obj_attr_m_file.put("value", "");
            json_obj_attr_m_file.put("children", json_array_m_files);

            json_obj_attr_e_text.put("id", 26);
            json_obj_attr_e_text.put("type", "text");
            json_obj_attr_e_text.put("value", input_e.getText().toString());

            json_obj_attr_e_file.put("id", 27);
            json_obj_attr_e_file.put("type", "file");
            json_obj_attr_e_file.put("value", "");
            json_obj_attr_e_file.put("children", json_array_e_files);

            // Each section's children array holds its text attribute first and its file attribute
            // second.
            json_array_s_children.put(json_obj_attr_s_text);
            json_array_s_children.put(json_obj_attr_s_file);

            json_array_q_children.put(json_obj_attr_q_text);
            json_array_q_children.put(json_obj_attr_q_file);

            json_array_c_children.put(json_obj_attr_c_text);
            json_array_c_children.put(json_obj_attr_c_file);

            json_array_d_children.put(json_obj_attr_d_text);
            json_array_d_children.put(json_obj_attr_d_file);

            json_array_m_children.put(json_obj_attr_m_text);
            json_array_m_children.put(json_obj_attr_m_file);

            json_array_e_children.put(json_obj_attr_e_text);
            json_array_e_children.put(json_obj_attr_e_file);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // Label ids come from id_attribute[1..6], giving 45 to 50 for S through E.
            json_obj_label_s.put("id", id_attribute[1]);
            json_obj_label_s.put("type", "label");
            json_obj_label_s.put("value", "");
            // When a section's text is empty, its label gets an empty string as "children" instead
            // of an array, and the label is left out of substep 16 below.
            if(input_s.getText().toString().equals(null) || input_s.getText().toString().equals("")) {
                json_obj_label_s.put("children", "");
            } else {
                json_obj_label_s.put("children", json_array_s_children);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            json_obj_label_q.put("id", id_attribute[2]);
            json_obj_label_q.put("type", "label");
            json_obj_label_q.put("value", "");
            if(input_q.getText().toString().equals(null) || input_q.getText().toString().equals("")) {
                json_obj_label_q.put("children", "");
            } else {
                json_obj_label_q.put("children", json_array_q_children);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            json_obj_label_c.put("id", id_attribute[3]);
            json_obj_label_c.put("type", "label");
            json_obj_label_c.put("value", "");
            if(input_c.getText().toString().equals(null) || input_c.getText().toString().equals("")) {
                json_obj_label_c.put("children", "");
            } else {
                json_obj_label_c.put("children", json_array_c_children);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            json_obj_label_d.put("id", id_attribute[4]);
            json_obj_label_d.put("type", "label");
            json_obj_label_d.put("value", "");
            if(input_d.getText().toString().equals(null) || input_d.getText().toString().equals("")) {
                json_obj_label_d.put("children", "");
            } else {
                json_obj_label_d.put("children", json_array_d_children);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            json_obj_label_m.put("id", id_attribute[5]);
            json_obj_label_m.put("type", "label");
            json_obj_label_m.put("value", "");
            if(input_m.getText().toString().equals(null) || input_m.getText().toString().equals("")) {
                json_obj_label_m.put("children", "");
            } else {
                json_obj_label_m.put("children", json_array_m_children);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            json_obj_label_e.put("id", id_attribute[6]);
            json_obj_label_e.put("type", "label");
            json_obj_label_e.put("value", "");
            if(input_e.getText().toString().equals(null) || input_e.getText().toString().equals("")) {
                json_obj_label_e.put("children", "");
            } else {
                json_obj_label_e.put("children", json_array_e_children);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The description attribute is always present. For example, if only S has text and two
        // files, substep 16 holds one label with id 45 containing the S text and a file attribute
        // with two id-20 entries. Files attached to a section whose text was cleared afterwards
        // are not sent.
        json_array_attributes.put(json_obj_attr_uraian_hasil_perbaikan);
        if(!input_s.getText().toString().equals(null) && !input_s.getText().toString().equals("")) {
            json_array_substeps.put(json_obj_label_s);
        }
        if(!input_q.getText().toString().equals(null) && !input_q.getText().toString().equals("")) {
            json_array_substeps.put(json_obj_label_q);
        }
        if(!input_c.getText().toString().equals(null) && !input_c.getText().toString().equals("")) {
            json_array_substeps.put(json_obj_label_c);
        }
        if(!input_d.getText().toString().equals(null) && !input_d.getText().toString().equals("")) {
            json_array_substeps.put(json_obj_label_d);
        }
        if(!input_m.getText().toString().equals(null) && !input_m.getText().toString().equals("")) {
            json_array_substeps.put(json_obj_label_m);
        }
        if(!input_e.getText().toString().equals(null) && !input_e.getText().toString().equals("")) {
            json_array_substeps.put(json_obj_label_e);
        }

        JSONObject json_obj_attr = new JSONObject();
        try {
            json_obj_attr.put("attributes", json_array_attributes);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Holds id_steps read from the Intent; the object assembled in the end is built from the
        // fixed id_step.
        JSONObject substeps_id = new JSONObject();
        try {
            substeps_id.put("id", id_steps);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Substep 15 carries the description and substep 16 carries the section labels. The two
        // share no attribute objects.
        JSONObject post_data_substep_15 = new JSONObject();
        JSONObject post_data_substep_16 = new JSONObject();

        try {
            post_data_substep_15.put("id", id_substep);
            post_data_substep_15.put("attributes", json_array_attributes);
            post_data_substep_16.put("id", 16);
            post_data_substep_16.put("attributes", json_array_substeps);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject post_data_substep = new JSONObject();
        try {
            post_data_substep.put("substeps", post_data_substep_15);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The substeps array lists 15 before 16, and that order is kept in the JSON sent.
        JSONArray post_data_substeps = new JSONArray();
        post_data_substeps.put(post_data_substep_15);
        post_data_substeps.put(post_data_substep_16);

        JSONObject post_data_step = new JSONObject();
        try {
            post_data_step.put("id", id_step);
            post_data_step.put("substeps", post_data_substeps);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The outermost object has the single key "step", and postData sends it as the request
        // body.
        JSONObject post_key = new JSONObject();
        try {
            post_key.put("step", post_data_step);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The full payload is logged before it is returned, so each submission's JSON shows up in
        // the debug log.
        Log.d("JSON", post_key.toString());
        return post_key;
    }

}
