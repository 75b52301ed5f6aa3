/*
 * Drives the new-theme step screens end to end under Robolectric. Each test opens a step through
 * openStep, types into its fields, attaches files with attach, and then submits or saves a draft.
 * It then reads the backend's live record back with record and walks it with node. The helpers
 * share the activity shadows and the main looper: attach waits for the new file row, settle waits
 * until no ProgressDialog shows, and submit waits for the screen to finish and for the insert
 * toast. Checks on the stored tree go through find, which searches depth first by name or by
 * numeric id.
 */
package com.garleno.klagen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Filling the steps of the new themes (NEW SS 5, NEW PSG 7; NEW SGIA 6 takes the same screens):
 * each step opened from KaizenActivity as My Kaizen's detail opens it, filled, given files and
 * submitted against the backend stand-in, whose stored step tree is then checked. The draft tests
 * also take SGIA's Step 5, whose draft is saved the NEW SGIA way.
 */
public class NewThemeStepsTest extends AppTest {
    /**
     * JUnit gives each test a fresh directory here and deletes it afterwards; attach writes the
     * files it picks into it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void newSsStep1SubmitsWithAttachment() throws Exception {
        // A record of 0 means the step holds no stored data, so openStep returns the step screen
        // that KaizenActivity started, not a summary.
        Activity screen = openStep(8, 5, "Step 1", 30, 0);
        // This first click comes before any field is filled. The empty problem field must get the
        // error and nothing may reach the backend, which the null data check confirms.
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals("This field cannot be empty", String.valueOf(((EditText) screen.findViewById(R.id.input_uraian_masalah_ss)).getError()));
        assertTrue(record(8, 30).isNull("data"));

        fill(screen, R.id.input_uraian_masalah_ss, R.id.input_rca, R.id.input_rencana_perbaikan, R.id.input_tujuan,
                R.id.input_pic, R.id.input_due_date, R.id.input_dimana, R.id.input_cara_perbaikan, R.id.input_biaya);
        // The returned name carries a nanoTime prefix, so the toast check matches this exact
        // upload and no earlier one.
        String name = attach(screen, R.id.btn_upload_2, R.id.layout_file_2, "rencana.pdf");
        assertTrue(ShadowToast.showedToast("Uploaded : " + name));
        // Guards against a toast built from a missing name, which would still begin with the same
        // prefix.
        assertFalse(ShadowToast.showedToast("Uploaded : null"));
        ((ViewGroup) ((ViewGroup) screen.findViewById(R.id.layout_file_2)).getChildAt(0)).getChildAt(0).performClick();
        DownloadManager downloads = (DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(backend.rootUrl() + "uploads/" + name, shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
        // submit clicks btn_submit, waits for the screen to finish and for the requests to settle,
        // then checks the insert toast.
        submit(screen);

        JSONObject row = record(8, 30);
        // fill types each field's own resource entry name, so the stored value of a field equals
        // its id name.
        assertEquals("input_rencana_perbaikan", node(row, "What - Rencana Perbaikan").getString("value"));
        // An Integer key makes node match by id; the uploaded name is the value of that node's
        // first child.
        assertEquals(name, node(row, 127).getJSONArray("children").getJSONObject(0).getString("value"));
        assertTrue(new File(backend.files, name).isFile());
        // A first submit leaves every approval status at 0.
        assertStatuses(row, 0);
    }

    @Test
    public void sixthFileIsRefusedAndTheXRemovesAFile() throws Exception {
        Activity screen = openStep(8, 5, "Step 1", 30, 0);
        List<String> names = new ArrayList<>();
        // Five attachments fill the file list to its limit of five.
        for (int i = 1; i <= 5; i++) {
            names.add(attach(screen, R.id.btn_upload, R.id.layout_file, "foto" + i + ".jpg"));
        }
        // The sixth click must be refused with a toast. The next intent started for a result must
        // not be a chooser, so no picker opened.
        screen.findViewById(R.id.btn_upload).performClick();
        idleUntil(() -> ShadowToast.showedToast("Maximum file is 5"));
        ShadowActivity.IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
        assertFalse(Intent.ACTION_CHOOSER.equals(next.intent.getAction()));

        LinearLayout files = screen.findViewById(R.id.layout_file);
        ((ViewGroup) files.getChildAt(0)).getChildAt(1).performClick();
        settle();
        assertTrue(ShadowToast.showedToast("File successfully removed"));
        assertEquals(4, files.getChildCount());
        assertFalse(new File(backend.files, names.get(0)).exists());
        assertTrue(new File(backend.files, names.get(1)).exists());
    }

    @Test
    public void newSsStep2CarriesRencanaPerbaikanOver() throws Exception {
        // Kaizen 5 already holds Step 1 data, so Step 2 shows the stored plan in a disabled field.
        Activity screen = openStep(5, 5, "Step 2", 31, 0);
        EditText rencana = screen.findViewById(R.id.input_rencana_perbaikan);
        assertEquals("Pasang sensor cahaya di atap", rencana.getText().toString());
        assertFalse(rencana.isEnabled());

        fill(screen, R.id.input_before, R.id.input_after, R.id.input_when, R.id.input_uraian_hasil_perbaikan);
        submit(screen);

        JSONObject row = record(5, 31);
        // The carried plan is stored again inside this step's own tree.
        assertEquals("Pasang sensor cahaya di atap", node(row, "Rencana Perbaikan").getString("value"));
        // Nesting node calls limits the search: this Uraian is the first one under Before, not the
        // first in the whole record.
        assertEquals("input_before", node(node(row, "Before"), "Uraian").getString("value"));
        assertStatuses(row, 0);
    }

    @Test
    public void newPsgStep1Submits() throws Exception {
        Activity screen = openStep(6, 7, "Step 1", 36, 0);
        fill(screen, R.id.input_pemilihan_tema, R.id.input_analisis_data, R.id.input_visualisasi_masalah,
                R.id.input_kpi_plant, R.id.input_kpi_department, R.id.input_kpi_individu, R.id.input_masalah_terpilih,
                R.id.input_what, R.id.input_when, R.id.input_where, R.id.input_who, R.id.input_why, R.id.input_how,
                R.id.input_uraian_penentuan_target, R.id.input_specific, R.id.input_measurable, R.id.input_achievable,
                R.id.input_realistic, R.id.input_time_based);
        String name = attach(screen, R.id.btn_upload, R.id.layout_file, "kpi.xlsx");
        submit(screen);

        JSONObject row = record(6, 36);
        assertEquals("input_kpi_plant", node(row, "KPI Plant").getString("value"));
        // Ids and names can be mixed; the nested call finds id 130 only inside the KPI node.
        assertEquals("input_masalah_terpilih", node(row, 207).getString("value"));
        assertEquals(name, node(node(row, "Keterkaitan Dengan KPI"), 130).getString("value"));
    }

    @Test
    public void newPsgStep2FishboneToRencanaPerbaikan() throws Exception {
        // NEW PSG Step 2 spans three screens (fishbone, cause analysis and plan), and btn_next
        // hands the fishbone to the analysis screen.
        Activity fishbone = openStep(6, 7, "Step 2", 37, 0);
        ((EditText) fishbone.findViewById(R.id.input_masalah)).setText("Mesin sering berhenti");
        ((EditText) fishbone.findViewById(R.id.input_man)).setText("Operator lelah");
        fishbone.findViewById(R.id.btn_next).performClick();

        // started gives the intent the previous screen launched, so the analysis screen gets
        // exactly the extras the app passed.
        Activity analysis = open(StepSGIA3_2Activity.class, started(StepSGIA3_2Activity.class));
        ((EditText) analysis.findViewById(R.id.input_man_why_1)).setText("Shift terlalu panjang");
        ((EditText) analysis.findViewById(R.id.input_man_c_ver_1)).setText("Jadwal shift 12 jam");
        // With no cause ticked, the submit is refused by toast. Ticking check_man_1 marks the
        // typed cause valid, and the second submit moves on to the plan screen.
        analysis.findViewById(R.id.btn_submit).performClick();
        assertTrue(ShadowToast.showedToast("All cause value is not valid"));
        ((CheckBox) analysis.findViewById(R.id.check_man_1)).setChecked(true);
        analysis.findViewById(R.id.btn_submit).performClick();

        Activity plan = open(StepSGIA4_1Activity.class, started(StepSGIA4_1Activity.class));
        ViewGroup rows = plan.findViewById(R.id.layout_rca);
        // The plan screen builds its rows from the valid causes, so the cause typed in the
        // analysis screen appears there as text.
        assertTrue(texts(rows).contains("Shift terlalu panjang"));
        // fillEmpty only touches fields that are still empty, so the carried cause keeps its text.
        fillEmpty(rows, "Ubah shift");
        // The first Button found inside the rows serves as the row's attach button.
        String name = attach(plan, firstButton(rows), rows, "jadwal.pdf");
        submit(plan);
        // Submitting the plan also finishes both earlier screens of the chain.
        assertTrue(fishbone.isFinishing() && analysis.isFinishing());

        JSONObject row = record(6, 37);
        assertEquals("Mesin sering berhenti", node(row, "Masalah").getString("value"));
        assertEquals("Shift terlalu panjang", node(row, "What - Penyebab Masalah").getString("value"));
        assertEquals("Ubah shift", node(row, "What - Ide Perbaikan").getString("value"));
        assertEquals(name, node(row, 101).getString("value"));
        assertStatuses(row, 0);
    }

    @Test
    public void newPsgStep3PerbaikanToEvaluasi() throws Exception {
        // record returns the backend's live row, so this put changes what Step 3 loads: a plan
        // tree with one cause.
        record(6, 37).put("data", new JSONObject("{\"id\":37,\"substeps\":[{\"id\":112,\"name\":\"Rencana Perbaikan\","
                + "\"attributes\":[{\"id\":276,\"name\":\"Rencana\",\"type\":\"text\",\"value\":\"Shift terlalu panjang\",\"children\":["
                + "{\"id\":242,\"name\":\"What - Penyebab Masalah\",\"type\":\"text\",\"value\":\"Shift terlalu panjang\"}]}]}]}"));
        Activity perbaikan = openStep(6, 7, "Step 3", 38, 0);
        ViewGroup blocks = perbaikan.findViewById(R.id.layout_melaksanakan_perbaikan);
        assertTrue(texts(blocks).contains("Shift terlalu panjang"));
        fillEmpty(blocks, "Shift 8 jam");
        String name = attach(perbaikan, firstButton(blocks), blocks, "sebelum.jpg");
        // This submit stores nothing yet. It opens the evaluation screen, and the whole step is
        // stored when that screen submits.
        perbaikan.findViewById(R.id.btn_submit).performClick();

        Activity evaluasi = open(StepSGIA6_1Activity.class, started(StepSGIA6_1Activity.class));
        // Waits for the evaluation screen's loading requests before filling it.
        settle();
        fill(evaluasi, R.id.input_uraian_hasil_perbaikan, R.id.input_s);
        submit(evaluasi);
        assertTrue(perbaikan.isFinishing());

        JSONObject row = record(6, 38);
        assertEquals("Shift terlalu panjang", node(row, "Perbaikan").getString("value"));
        assertEquals("Shift 8 jam", node(node(row, "After"), "Uraian").getString("value"));
        // The file attached in the improvement block ends up under the Before node, at id 36.
        assertEquals(name, node(node(row, "Before"), 36).getString("value"));
        assertEquals("input_uraian_hasil_perbaikan", node(row, "Uraian Evaluasi Hasil").getString("value"));
        assertEquals("input_s", node(node(row, "S"), "Uraian").getString("value"));
    }

    @Test
    public void newPsgStep4StandarisasiSubmitsBothParts() throws Exception {
        Activity screen = openStep(6, 7, "Step 4", 39, 0);
        // Validation runs in two parts. The first click flags the first part's field, and the
        // second click flags the part-8 field; the data stays null until both are filled.
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals("This field cannot be empty", String.valueOf(((EditText) screen.findViewById(R.id.input_uraian_standarisasi)).getError()));
        fill(screen, R.id.input_uraian_standarisasi);
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals("This field cannot be empty", String.valueOf(((EditText) screen.findViewById(R.id.input_uraian_standarisasi_8)).getError()));
        assertTrue(record(6, 39).isNull("data"));

        fill(screen, R.id.input_uraian_standarisasi_8);
        String name = attach(screen, R.id.btn_upload_8, R.id.layout_file_8, "sop.docx");
        submit(screen);

        JSONObject row = record(6, 39);
        JSONArray substeps = row.getJSONObject("data").getJSONArray("substeps");
        // The stored step has four substeps. Passing one substep to node searches only that
        // substep, so the two identical names are told apart.
        assertEquals(4, substeps.length());
        assertEquals("input_uraian_standarisasi", node(substeps.getJSONObject(0), "Uraian Standarisasi").getString("value"));
        assertEquals("input_uraian_standarisasi_8", node(substeps.getJSONObject(2), "Uraian Standarisasi").getString("value"));
        // No file was attached to that part, so its children array stays empty.
        assertEquals(0, node(row, 226).getJSONArray("children").length());
        assertEquals(name, node(row, 90).getString("value"));
        assertStatuses(row, 0);
    }

    @Test
    public void draftFromBackDialogIsImportedOnReopening() throws Exception {
        Activity screen = openStep(8, 5, "Step 1", 30, 0);
        // No draft yet: only the draft check's progress dialog was shown, no import prompt.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        ((EditText) screen.findViewById(R.id.input_rca)).setText("Lampu lupa dimatikan");
        String name = attach(screen, R.id.btn_upload_2, R.id.layout_file_2, "rencana.pdf");
        // Pressing back shows the save-draft dialog. Choosing yes saves the draft, finishes the
        // screen and shows the toast.
        screen.onBackPressed();
        dialogButton(R.id.btn_yes).performClick();
        settle();
        assertTrue(screen.isFinishing());
        assertTrue(ShadowToast.showedToast("Draft successfully saved"));
        // The backend's drafts array keys the draft by kaizen id and by catalogue step id, not by
        // a record id.
        JSONObject draft = backend.db.getJSONArray("drafts").getJSONObject(0);
        assertEquals(8, draft.getInt("kaizen_id"));
        assertEquals(30, draft.getInt("step_id"));

        // Reopening with the same intent makes the screen find the draft and offer it. Choosing
        // yes refills the text and the file rows.
        Activity again = open(NewSS_1Activity.class, screen.getIntent());
        settle();
        dialogButton(R.id.btn_yes).performClick();
        settle();
        assertEquals("Lampu lupa dimatikan", ((EditText) again.findViewById(R.id.input_rca)).getText().toString());
        assertTrue(texts(again.findViewById(R.id.layout_file_2)).contains(name));
        // Importing a draft fills the screen only; no step data is stored.
        assertTrue(record(8, 30).isNull("data"));

        // Submitting the step drops its draft, so a revise offers no older draft.
        fillEmpty(again.findViewById(R.id.btn_submit).getRootView(), "Matikan lampu saat istirahat");
        submit(again);
        assertEquals(0, backend.db.getJSONArray("drafts").length());
    }

    @Test
    public void sgiaStep5DraftIsOfferedAgainAndDroppedOnSubmit() throws Exception {
        // Seeds step 17 with one cause, which the Step 5 screen reads to build its block.
        record(1, 17).put("data", new JSONObject().put("substeps", new JSONArray().put(new JSONObject().put("attributes",
                new JSONArray().put(new JSONObject().put("name", "What - Penyebab Masalah").put("value", "Panel lama tanpa timer"))))));
        Activity screen = openStep(1, 1, "Step 5", 18, 0);
        fillEmpty(screen.findViewById(R.id.layout_melaksanakan_perbaikan), "Pasang timer");
        screen.findViewById(R.id.btn_save_draft).performClick();
        // Saving a draft finishes the screen, so the test waits for that before checking the
        // toast.
        idleUntil(screen::isFinishing);
        settle();
        assertTrue(ShadowToast.showedToast("Draft successfully saved"));
        assertEquals(18, backend.db.getJSONArray("drafts").getJSONObject(0).getInt("step_id"));

        Activity again = open(StepSGIA5_1Activity.class, screen.getIntent());
        settle();
        dialogButton(R.id.btn_yes).performClick();
        settle();
        List<String> shown = texts(again.findViewById(R.id.layout_melaksanakan_perbaikan));
        // After the import, the block shows the seeded cause and three fields carrying the draft
        // text. The message prints the whole list if the check fails.
        assertTrue(shown.toString(), shown.contains("Panel lama tanpa timer") && Collections.frequency(shown, "Pasang timer") == 3);
        submit(again);
        // The first child of Before holds the first draft value, which proves the draft text
        // reached the stored step.
        assertEquals("Pasang timer", node(record(1, 18), "Before").getJSONArray("children").getJSONObject(0).getString("value"));
        assertEquals(0, backend.db.getJSONArray("drafts").length());
    }

    @Test
    public void sgiaStep6DraftIsOfferedAgainAndRefilled() throws Exception {
        // Same draft round trip for NEW SGIA Step 6, with the text fields refilled on import.
        Activity screen = openStep(1, 1, "Step 6", 19, 0);
        ((EditText) screen.findViewById(R.id.input_uraian_hasil_perbaikan)).setText("Listrik turun 18%");
        ((EditText) screen.findViewById(R.id.input_s)).setText("Tidak ada kompresor panas");
        screen.findViewById(R.id.btn_save_draft).performClick();
        idleUntil(screen::isFinishing);
        settle();
        assertTrue(ShadowToast.showedToast("Draft successfully saved"));
        assertEquals(19, backend.db.getJSONArray("drafts").getJSONObject(0).getInt("step_id"));

        Activity again = open(StepSGIA6_1Activity.class, screen.getIntent());
        settle();
        dialogButton(R.id.btn_yes).performClick();
        settle();
        assertEquals("Listrik turun 18%", ((EditText) again.findViewById(R.id.input_uraian_hasil_perbaikan)).getText().toString());
        assertEquals("Tidak ada kompresor panas", ((EditText) again.findViewById(R.id.input_s)).getText().toString());
    }

    @Test
    public void newPsgStep2BackOnRencanaPerbaikanSavesDraft() throws Exception {
        // The screens are final so the lambdas in idleUntil can read them.
        final Activity fishbone = openStep(6, 7, "Step 2", 37, 0);
        fill(fishbone, R.id.input_masalah, R.id.input_man);
        fishbone.findViewById(R.id.btn_next).performClick();
        final Activity analysis = open(StepSGIA3_2Activity.class, started(StepSGIA3_2Activity.class));
        fill(analysis, R.id.input_man_why_1, R.id.input_man_c_ver_1);
        ((CheckBox) analysis.findViewById(R.id.check_man_1)).setChecked(true);
        analysis.findViewById(R.id.btn_submit).performClick();

        final Activity plan = open(StepSGIA4_1Activity.class, started(StepSGIA4_1Activity.class));
        // Pressing back on the last screen of the chain saves the whole Step 2 as one draft under
        // catalogue step 37. It also finishes all three screens.
        plan.onBackPressed();
        dialogButton(R.id.btn_yes).performClick();
        idleUntil(() -> plan.isFinishing() && fishbone.isFinishing() && analysis.isFinishing());
        settle();
        assertTrue(ShadowToast.showedToast("Draft successfully saved"));
        JSONObject draft = backend.db.getJSONArray("drafts").getJSONObject(0);
        assertEquals(6, draft.getInt("kaizen_id"));
        assertEquals(37, draft.getInt("step_id"));
    }

    @Test
    public void reviseReopensStoredStepAndResubmitResetsStatuses() throws Exception {
        // The stored row is given a review state: the advisor at 2 with a comment, and the others
        // at 1.
        JSONObject stored = record(5, 30);
        stored.put("status_advisor", 2).put("comment_advisor", "Biaya kurang rinci").put("date_advisor", "2025-05-06 09:00:00")
                .put("status_facilitator", 1).put("date_facilitator", "2025-05-06 09:00:00")
                .put("status_performance_manager", 1).put("date_performance_manager", "2025-05-06 09:00:00");
        // Passing the stored id makes openStep return KaizenActivity, which shows the summary.
        final Activity summary = openStep(5, 5, "Step 1", 30, stored.getInt("id"));
        final View revise = summary.findViewById(R.id.ll_revise_step);
        // The revise row only becomes visible and clickable after the summary's data loads, hence
        // the wait.
        idleUntil(() -> revise.getVisibility() == View.VISIBLE && revise.hasOnClickListeners());
        revise.performClick();

        // Revise opens the step screen prefilled from the stored data; settle waits for that load.
        Activity screen = open(NewSS_1Activity.class, started(NewSS_1Activity.class));
        settle();
        assertEquals("Lampu menyala di siang hari", ((EditText) screen.findViewById(R.id.input_rca)).getText().toString());
        ((EditText) screen.findViewById(R.id.input_biaya)).setText("2000000");
        submit(screen);

        JSONObject row = record(5, 30);
        assertEquals("2000000", node(row, "How Much: Biaya (Rp)").getString("value"));
        assertEquals("Pasang sensor cahaya di atap", node(row, "What - Rencana Perbaikan").getString("value"));
        // A resubmission sets every status back to 0 and empties the advisor's comment.
        assertStatuses(row, 0);
        assertEquals("", row.getString("comment_advisor"));
    }

    // ---- helpers ----

    /**
     * Logs in as Budi and opens KaizenActivity with the extras My Kaizen's detail list gives a step
     * row; record is the step's stored record id (its data.id), 0 when it has none. With no record
     * the step screen it starts is returned, else KaizenActivity with the step's summary.
     */
    private Activity openStep(int kaizen, int theme, String step, int catalogueStep, int record) throws Exception {
        // Logs in on every call, so each test starts with the same user.
        login("10001", "secret1");
        // An id_step of -1 and an is_complette of 0 mark a step with no record; a record id with 1
        // marks a completed step.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KaizenActivity.class)
                .putExtra("id_kaizen", kaizen).putExtra("id_kaizen_theme", theme).putExtra("id_step", record == 0 ? -1 : record)
                .putExtra("id_kaizen_step", catalogueStep).putExtra("nama_step", step).putExtra("is_complette", record == 0 ? 0 : 1);
        KaizenActivity host = open(KaizenActivity.class, intent);
        if (record != 0) {
            return host;
        }
        // Without a record, KaizenActivity routes straight to the step screen and finishes itself;
        // follow opens what it started.
        assertTrue(host.isFinishing());
        Activity screen = follow(host);
        settle();
        return screen;
    }

    /** Idles until no progress dialog shows (the screen's requests have been answered). */
    private void settle() throws Exception {
        // Passes only when no shown ProgressDialog is still showing.
        idleUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof ProgressDialog && d.isShowing()) return false;
            }
            return true;
        });
    }

    /** Gives each field its own id name as text. */
    private static void fill(Activity screen, int... ids) {
        for (int id : ids) {
            ((EditText) screen.findViewById(id)).setText(screen.getResources().getResourceEntryName(id));
        }
    }

    /** Gives every empty field under the view the text. */
    private static void fillEmpty(View view, String text) {
        // Checks an EditText's own emptiness before it checks for children.
        if (view instanceof EditText && ((EditText) view).getText().length() == 0) {
            ((EditText) view).setText(text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                fillEmpty(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /**
     * Picks a new file (a unique name, so the stand-in stores it under that name) through the
     * attach button, and waits for its row under rows; returns the name.
     */
    private String attach(Activity screen, View button, final ViewGroup rows, String fileName) throws Exception {
        // The nanoTime prefix keeps names unique within and across tests, so backend files never
        // collide. Each row, toast and stored value shows this name.
        final String name = System.nanoTime() + "-" + fileName;
        File file = new File(tmp.getRoot(), name);
        Files.write(file.toPath(), ("content of " + fileName).getBytes("UTF-8"));
        button.performClick();
        // The attach button must start a chooser for a result. receiveResult then answers it with
        // the file's URI, as a picked file would be.
        ShadowActivity.IntentForResult chooser = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Waits until the row shows the name, then waits until the upload request settles.
        idleUntil(() -> texts(rows).contains(name));
        settle();
        return name;
    }

    /**
     * Resolves the button and rows ids on the screen and delegates to the View overload.
     */
    private String attach(Activity screen, int button, int rows, String fileName) throws Exception {
        return attach(screen, screen.findViewById(button), (ViewGroup) screen.findViewById(rows), fileName);
    }

    /**
     * Depth first; it returns null when no Button sits anywhere under the view.
     */
    private static Button firstButton(View view) {
        if (view instanceof Button) return (Button) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = firstButton(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private void submit(Activity screen) throws Exception {
        screen.findViewById(R.id.btn_submit).performClick();
        idleUntil(screen::isFinishing);
        settle();
        assertTrue(ShadowToast.showedToast("Kaizen data successfully inserted"));
    }

    private static View dialogButton(int id) {
        // The latest dialog must be showing, so a dialog that was already dismissed fails here.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog.findViewById(id);
    }

    private static void assertStatuses(JSONObject row, int status) throws Exception {
        assertEquals(status, row.getInt("status_advisor"));
        assertEquals(status, row.getInt("status_facilitator"));
        assertEquals(status, row.getInt("status_performance_manager"));
    }

    /** The first node (depth first, in data/substeps/attributes/children) with that name or id. */
    private static JSONObject node(JSONObject tree, Object key) throws Exception {
        JSONObject found = find(tree, key);
        assertNotNull("no node " + key, found);
        return found;
    }

    private static JSONObject find(JSONObject tree, Object key) throws Exception {
        // Keys are tried in this order. For example, node(row, "Before") enters data without
        // matching it, then checks each substep, attribute and child by name on the way down.
        for (String list : new String[]{"data", "substeps", "attributes", "children"}) {
            Object child = tree.opt(list);
            // A lone data object is wrapped in an array, so the loop handles it the same way as a
            // list.
            if (child instanceof JSONObject) child = new JSONArray().put(child);
            if (!(child instanceof JSONArray)) continue;
            JSONArray nodes = (JSONArray) child;
            for (int i = 0; i < nodes.length(); i++) {
                JSONObject n = nodes.getJSONObject(i);
                // Nodes met under data itself are never matched, only descended into. An Integer
                // key compares with optInt("id"), which is 0 when the id is missing.
                if (!list.equals("data") && (key instanceof String ? key.equals(n.optString("name")) : (Integer) key == n.optInt("id"))) {
                    return n;
                }
                JSONObject deeper = find(n, key);
                if (deeper != null) return deeper;
            }
        }
        return null;
    }
}
