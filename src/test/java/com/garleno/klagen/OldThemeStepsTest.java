/*
 * Exercises the older themes' step screens directly, without KaizenActivity. step logs in and
 * starts a screen with the extras it expects. Fields are found by walking the view tree with
 * fields, attach answers the file picker and pickDate answers the date picker. stored and values
 * then read back, in tree order, what the backend kept for the kaizen's step. Several screens
 * first load an earlier step of the seeded kaizen and show it in disabled fields, so the tests
 * wait for that before filling.
 */
package com.garleno.klagen;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Filling the steps of SGIA (theme 1), PSG (2), 5R (3) and SS (4) kaizens through their step screens,
 * opened with the extras KaizenActivity gives them, against the seeded kaizens 1-4 of the stand-in.
 */
public class OldThemeStepsTest extends AppTest {

    /** A step screen as KaizenActivity.route starts it (SS screens get no theme extra). */
    private <T extends Activity> T step(Class<T> cls, String title, int theme, int kaizen) throws Exception {
        // Logs in on every call, so each screen starts with the same user.
        login("10001", "secret1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls)
                .putExtra("kaizen_title", title).putExtra("id_kaizen", kaizen).putExtra("id_step", -1);
        if (theme != 4) {
            intent.putExtra("id_kaizen_theme", theme);
        }
        return open(cls, intent);
    }

    /** The stored data of a kaizen's step on the stand-in, or null. */
    private JSONObject stored(int kaizen, int stepId) throws Exception {
        // Reads while holding the backend object's monitor, so it cannot interleave with other
        // code that is synchronized on the same object.
        synchronized (backend) {
            JSONObject row = record(kaizen, stepId);
            // Returns null both when the row is missing and when its data is null.
            return row == null || row.isNull("data") ? null : row.getJSONObject("data");
        }
    }

    /** The values of the nodes with that name in a stored tree, in order. */
    private static List<String> values(JSONObject node, String name) throws Exception {
        List<String> out = new ArrayList<>();
        // Counts the node's own value first, then its descendants' values, so the list follows
        // depth-first tree order.
        if (name.equals(node.optString("name"))) {
            out.add(node.optString("value"));
        }
        for (String key : new String[]{"substeps", "attributes", "children"}) {
            JSONArray list = node.optJSONArray(key);
            for (int i = 0; list != null && i < list.length(); i++) {
                out.addAll(values(list.getJSONObject(i), name));
            }
        }
        return out;
    }

    /**
     * Collects EditTexts in layout order, depth first; it never looks inside an EditText.
     */
    private static List<EditText> fields(View view) {
        List<EditText> out = new ArrayList<>();
        if (view instanceof EditText) {
            out.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(fields(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** Sets the date in the date picker the screen shows and confirms it. */
    private void pickDate(int year, int month, int day) {
        // The latest dialog must be a DatePickerDialog, or the cast fails.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, so month index 5 is stored as 06 in the screen's day-month-year
        // text.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so the date listener writes the field before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a new file with that name through the screen's attach button; returns the row it adds. */
    private ViewGroup attach(Activity screen, int button, final LinearLayout rows, String name) throws Exception {
        // The file lives in the screen's cache directory, and its content is its own name, which
        // the download check reads back.
        File file = new File(screen.getCacheDir(), name);
        Files.write(file.toPath(), name.getBytes(StandardCharsets.UTF_8));
        final int before = rows.getChildCount();
        screen.findViewById(button).performClick();
        // The next started activity is the picker, and it is answered with the file's URI.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
        // Waits for a new row, then returns the last one, which is the row just added.
        idleUntil(() -> rows.getChildCount() > before);
        return (ViewGroup) rows.getChildAt(rows.getChildCount() - 1);
    }

    @Test
    public void sgiaStep4PlansTheValidCausesOfTheFishbone() throws Exception {
        final StepSGIA4_1Activity screen = step(StepSGIA4_1Activity.class, "SGIA", 1, 1);
        final LinearLayout rows = screen.findViewById(R.id.layout_rca);
        // Waits until the rows have been built from the stored Step 3 data.
        idleUntil(() -> fields(rows).size() == 16);
        List<String> rca = new ArrayList<>();
        // Disabled non-empty fields carry the causes. Each enabled field gets "Isi n", where n is
        // the number of causes seen so far, so the first row's fields get Isi 1 and the second
        // row's get Isi 2.
        for (EditText field : fields(rows)) {
            if (!field.isEnabled() && field.length() > 0) {
                rca.add(field.getText().toString());
            } else if (field.isEnabled()) {
                field.setText("Isi " + rca.size());
            }
        }
        // Kaizen 1's step 3: Man and Machine are valid causes, Method is not.
        assertEquals(asList("Tidak ada jadwal mematikan", "Panel lama tanpa timer"), rca);
        // Every ImageView among the touchables opens a date picker, and each one is answered with
        // the same date.
        for (View icon : rows.getTouchables()) {
            if (icon instanceof ImageView) {
                icon.performClick();
                pickDate(2025, 5, 30);
            }
        }
        screen.findViewById(R.id.btn_submit).performClick();
        idleUntil(screen::isFinishing);

        JSONObject data = stored(1, 17);
        assertEquals(rca, values(data, "What - Penyebab Masalah"));
        assertEquals(asList("Isi 1", "Isi 2"), values(data, "What - Ide Perbaikan"));
        assertEquals(asList("30-06-2025", "30-06-2025"), values(data, "When - Waktu Rencana"));
    }

    @Test
    public void sgiaStep4DraftIsSavedUnderStep4() throws Exception {
        final StepSGIA4_1Activity screen = step(StepSGIA4_1Activity.class, "SGIA", 1, 1);
        final LinearLayout rows = screen.findViewById(R.id.layout_rca);
        idleUntil(() -> fields(rows).size() == 16);
        screen.findViewById(R.id.btn_save_draft).performClick();
        idleUntil(screen::isFinishing);

        // The draft keeps the step tree under its step key.
        JSONObject draft = backend.db.getJSONArray("drafts").getJSONObject(0);
        assertEquals(17, draft.getInt("step_id"));
        assertEquals(asList("Tidak ada jadwal mematikan", "Panel lama tanpa timer"),
                values(draft.getJSONObject("step"), "What - Penyebab Masalah"));
    }

    @Test
    public void sgiaStep4AfterAStep3ItCannotReadSaysSoAndCannotSubmit() throws Exception {
        // Removes the children of Step 3's first attribute, so the screen finds no causes.
        synchronized (backend) {
            // Step 3's problem holds no causes yet.
            record(1, 16).getJSONObject("data").getJSONArray("substeps").getJSONObject(0)
                    .getJSONArray("attributes").getJSONObject(0).remove("children");
        }
        final StepSGIA4_1Activity screen = step(StepSGIA4_1Activity.class, "SGIA", 1, 1);
        idleUntil(() -> ShadowToast.showedToast("Error while getting data"));
        // With the load failed, the submit button stays disabled.
        assertFalse(screen.findViewById(R.id.btn_submit).isEnabled());
    }

    @Test
    public void sgiaStep6IsStoredAsStep6WithItsFiles() throws Exception {
        final StepSGIA6_1Activity screen = step(StepSGIA6_1Activity.class, "SGIA", 1, 1);
        ((EditText) screen.findViewById(R.id.input_uraian_hasil_perbaikan)).setText("Listrik turun 18%");
        ((EditText) screen.findViewById(R.id.input_s)).setText("Tidak ada kompresor panas");
        LinearLayout files = screen.findViewById(R.id.layout_file_s);

        // Child 0 of the new row shows the stored name; clicking it queues a download.
        ViewGroup kept = attach(screen, R.id.btn_attach_s, files, "hasil.jpg");
        String name = ((TextView) kept.getChildAt(0)).getText().toString();
        kept.getChildAt(0).performClick();
        DownloadManager downloads = (DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(downloads).getRequest(shadowOf(downloads).getRequestCount() - 1);
        Uri uri = shadowOf(request).getUri();
        assertEquals(backend.rootUrl() + "uploads/" + name, uri.toString());
        // Fetches the file from the backend URL. Its content equals the name that attach wrote.
        try (InputStream in = new java.net.URL(uri.toString()).openStream()) {
            assertEquals("hasil.jpg", new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }

        ViewGroup dropped = attach(screen, R.id.btn_attach_s, files, "salah.jpg");
        final File droppedFile = new File(backend.files, ((TextView) dropped.getChildAt(0)).getText().toString());
        assertTrue(droppedFile.exists());
        // Child 1 removes the file; the wait ends once the backend has deleted it.
        dropped.getChildAt(1).performClick();
        idleUntil(() -> !droppedFile.exists());
        assertEquals(-1, files.indexOfChild(dropped));

        screen.findViewById(R.id.btn_submit).performClick();
        idleUntil(screen::isFinishing);
        // The screen stores under step 19, and step 18 stays empty.
        assertNull("nothing is stored as step 5", stored(1, 18));
        JSONObject data = stored(1, 19);
        assertEquals(asList("Listrik turun 18%"), values(data, "Uraian Hasil Perbaikan"));
        assertEquals("Tidak ada kompresor panas", values(data, "Uraian").get(0));
        // Two File nodes are stored: the first holds an empty value and the second holds the kept
        // upload.
        assertEquals(asList("", name), values(data, "File"));
    }

    @Test
    public void psgStep2TargetIsStored() throws Exception {
        final StepSGIA2_1Activity screen = step(StepSGIA2_1Activity.class, "PSG", 2, 2);
        ((EditText) screen.findViewById(R.id.input_uraian_penentuan_target)).setText("Goresan turun 50%");
        int[] smart = {R.id.input_specific, R.id.input_measurable, R.id.input_achievable, R.id.input_realistic, R.id.input_time_based};
        // Each SMART field gets its index, so the stored Uraian values show the order in which
        // they were stored.
        for (int i = 0; i < smart.length; i++) {
            ((EditText) screen.findViewById(smart[i])).setText("SMART " + i);
        }
        screen.findViewById(R.id.btn_submit).performClick();
        idleUntil(screen::isFinishing);

        JSONObject data = stored(2, 23);
        assertEquals(asList("Goresan turun 50%"), values(data, "Uraian Penentuan Target"));
        assertEquals(asList("SMART 0", "SMART 1", "SMART 2", "SMART 3", "SMART 4"), values(data, "Uraian"));
    }

    @Test
    public void fiveRStep4ShowsStep3PlansAndStoresTheResults() throws Exception {
        final Step5R4_1Activity screen = step(Step5R4_1Activity.class, "5R", 3, 3);
        final LinearLayout rows = screen.findViewById(R.id.layout_melaksanakan_perbaikan);
        // Eight fields make two rows of four: a disabled plan carried from Step 3, then before,
        // after and when.
        idleUntil(() -> fields(rows).size() == 8);
        List<EditText> fields = fields(rows);
        assertEquals("Buang barang rusak tiap Jumat", fields.get(0).getText().toString());
        assertEquals("Pasang label lokasi rak", fields.get(4).getText().toString());
        assertFalse(fields.get(0).isEnabled());
        for (int row = 0; row < 2; row++) {
            fields.get(4 * row + 1).setText("Sebelum " + row);
            fields.get(4 * row + 2).setText("Sesudah " + row);
            // "2" plus the row index gives days 20 and 21.
            fields.get(4 * row + 3).setText("2" + row + "-04-2025");
        }
        screen.findViewById(R.id.btn_submit).performClick();
        idleUntil(screen::isFinishing);

        JSONObject data = stored(3, 11);
        assertEquals(asList("Buang barang rusak tiap Jumat", "Pasang label lokasi rak"), values(data, "Rencana Perbaikan"));
        assertEquals(asList("Sebelum 0", "Sesudah 0", "Sebelum 1", "Sesudah 1"), values(data, "Uraian"));
        assertEquals(asList("20-04-2025", "21-04-2025"), values(data, "When"));
    }

    @Test
    public void ssStep3ShowsStep2PlanAndIsStored() throws Exception {
        final StepSS3_1Activity screen = step(StepSS3_1Activity.class, "SS", 4, 4);
        final EditText plan = screen.findViewById(R.id.input_rencana_perbaikan);
        // The plan field turns disabled once Step 2's plan has loaded.
        idleUntil(() -> !plan.isEnabled());
        assertEquals("Periksa laporan di layar sebelum cetak", plan.getText().toString());
        ((EditText) screen.findViewById(R.id.input_before)).setText("Dua rim per minggu");
        ((EditText) screen.findViewById(R.id.input_after)).setText("Satu rim per minggu");
        screen.findViewById(R.id.btn_datepicker).performClick();
        pickDate(2025, 3, 30);
        screen.findViewById(R.id.btn_submit).performClick();
        idleUntil(screen::isFinishing);

        JSONObject data = stored(4, 6);
        assertEquals(asList("Periksa laporan di layar sebelum cetak"), values(data, "Rencana Perbaikan"));
        assertEquals(asList("Dua rim per minggu", "Satu rim per minggu"), values(data, "Uraian"));
        assertEquals(asList("30-04-2025"), values(data, "When"));
    }

    @Test
    public void ssStep2RefusesAnEmptyFieldWithoutSending() throws Exception {
        StepSS2_1Activity screen = step(StepSS2_1Activity.class, "SS", 4, 4);
        // Every field but tujuan is filled, so validation stops at tujuan.
        int[] filled = {R.id.input_rca, R.id.input_rencana_perbaikan, R.id.input_pic, R.id.input_due_date,
                R.id.input_dimana, R.id.input_cara_perbaikan, R.id.input_biaya};
        for (int id : filled) {
            ((EditText) screen.findViewById(id)).setText("isi");
        }
        screen.findViewById(R.id.btn_submit).performClick();

        EditText tujuan = screen.findViewById(R.id.input_tujuan);
        assertEquals("This field cannot be empty", String.valueOf(tujuan.getError()));
        assertTrue(tujuan.hasFocus());
        // Sending would show a dialog owned by the screen, so no such dialog may appear.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse("the screen sends nothing", shown.getOwnerActivity() == screen);
        }
    }

    @Test
    public void sgiaStep1KeepsItsFileWhenTheSecondScreenResumesAgain() throws Exception {
        StepSGIA1_1Activity first = step(StepSGIA1_1Activity.class, "SGIA", 1, 1);
        for (EditText field : fields(first.findViewById(android.R.id.content))) {
            field.setText("Isi");
        }
        ViewGroup row = attach(first, R.id.btn_upload, first.findViewById(R.id.layout_file), "kpi.pdf");
        String name = ((TextView) row.getChildAt(0)).getText().toString();
        first.findViewById(R.id.btn_next).performClick();

        // The file picker or a screen-off pauses the second screen, and it resumes again.
        ActivityController<StepSGIA1_2Activity> second = Robolectric.buildActivity(StepSGIA1_2Activity.class,
                started(StepSGIA1_2Activity.class)).setup().pause().resume();
        for (EditText field : fields(second.get().findViewById(android.R.id.content))) {
            field.setText("Isi");
        }
        second.get().findViewById(R.id.btn_submit).performClick();
        idleUntil(second.get()::isFinishing);
        // The file picked on the first screen is still stored with step 14.
        assertTrue(values(stored(1, 14), "File").contains(name));
    }
}
