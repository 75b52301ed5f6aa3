/*
 * Drives kaizen creation, the My Kaizen lists, the kaizen detail and the step summary under
 * Robolectric, checking both the screens and the JSON tables the backend stores. Most tests log in
 * as user 10001 through loginBudi, which waits until the stored user has plant 1 selected, then
 * open screens from the Intents the app starts and poll with idleUntil while asynchronous requests
 * finish. Helpers here pick a user in a team picker, open the create-kaizen form with its
 * departments loaded, open a step summary straight from Intent extras, and post a step over HTTP
 * the way the app does. Dialogs are located through dialogWith by a view id they contain.
 */
package com.garleno.klagen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;

/**
 * The kaizen jobs through the app's screens: creating a kaizen, the My Kaizen lists, the kaizen detail and the
 * step summary, against the seeded kaizens of the stand-in (user 10001 Budi is in all of them; plant 1:
 * 1 SGIA "Tim Hemat Energi" steps 1-3 approved, 4 SS "Ide Hemat Kertas" steps 1-2 approved, 6 NEW PSG
 * "Tim Mesin Prima" empty, 7 NEW SS "Tim Pompa Air" closed; approvers PM Sari, advisor Agus,
 * facilitator Dewi). The tests run at the default screen and scroll the lists as a user would.
 */
public class KaizenTest extends AppTest {

    private HomeActivity loginBudi() throws Exception {
        // Logging in alone is not enough, because the selected plant is written afterwards;
        // callers get a home screen with plant 1 already in place.
        HomeActivity home = login("10001", "secret1");
        idleUntil(() -> SharedPreferencesManager.getInstance(home).getUser().getSelectedPlantId() == 1);
        return home;
    }

    private static String popUpText() {
        Dialog popUp = dialogWith(R.id.text_popup_info);
        // Returns null when no pop-up is showing, so a test can tell whether a message appeared at
        // all.
        return popUp == null ? null : ((TextView) popUp.findViewById(R.id.text_popup_info)).getText().toString();
    }

    private static void closePopUp() {
        // Expects a pop-up to be showing; if dialogWith returned null this line would throw.
        dialogWith(R.id.btn_popup_ok).findViewById(R.id.btn_popup_ok).performClick();
    }

    /** Opens a team picker and taps the name of a user in it. */
    private void pick(KaizenActivity screen, int button, String name) throws Exception {
        screen.findViewById(button).performClick();
        // The picker fills its list asynchronously, so the wait is for the named row and not just
        // for the dialog.
        idleUntil(() -> {
            Dialog picker = dialogWith(R.id.rv_select_member);
            return picker != null && row(picker.findViewById(R.id.rv_select_member), R.id.txt_select_member, name) != null;
        });
        RecyclerView list = dialogWith(R.id.rv_select_member).findViewById(R.id.rv_select_member);
        row(list, R.id.txt_select_member, name).findViewById(R.id.txt_select_member).performClick();
        // Tapping a name closes the picker; waiting until it is gone keeps the next pick from
        // finding this old dialog.
        idleUntil(() -> dialogWith(R.id.rv_select_member) == null);
    }

    /** The dashboard's create-kaizen screen with the team form of a theme tile open and its departments loaded. */
    private KaizenActivity teamForm(HomeActivity home, int tile) throws Exception {
        home.findViewById(R.id.btn_user_createkaizen).performClick();
        KaizenActivity screen = open(KaizenActivity.class, started(KaizenActivity.class));
        screen.findViewById(tile).performClick();
        // Idling the main looper runs any work the tile click posted before the spinner is
        // checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Spinner lines = screen.findViewById(R.id.dd_loi);
        // The line spinner is enabled and filled only after the departments load, which marks the
        // form as ready.
        idleUntil(() -> lines.isEnabled() && lines.getAdapter() != null && lines.getAdapter().getCount() > 0);
        return screen;
    }

    private static int size(String table) throws Exception {
        return backend.db.getJSONArray(table).length();
    }

    /** The team names the list shows (hidden rows show none). */
    private static List<String> teams(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // Iterates adapter positions rather than attached children, so rows off screen count too;
        // rows whose ll_mykaizens is not visible are left out.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = at(list, i);
            if (row.findViewById(R.id.ll_mykaizens).getVisibility() == View.VISIBLE) {
                out.add(((TextView) row.findViewById(R.id.text_mykaizen_teamname)).getText().toString());
            }
        }
        return out;
    }

    /** The summary of a step: KaizenActivity opened as the detail opens a submitted step. */
    private KaizenActivity summary(int kaizen, int theme, int stepId, String title) throws Exception {
        // The step record's own id goes in id_step and the step number in id_kaizen_step;
        // is_complette 1 is what the detail sends for a submitted step.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KaizenActivity.class)
                .putExtra("id_kaizen", kaizen).putExtra("id_kaizen_theme", theme)
                .putExtra("id_step", record(kaizen, stepId).getInt("id")).putExtra("id_kaizen_step", stepId)
                .putExtra("nama_step", title).putExtra("is_complette", 1);
        KaizenActivity screen = open(KaizenActivity.class, intent);
        RecyclerView comments = screen.findViewById(R.id.rv_comment_list);
        // The summary counts as ready once the comment list has an adapter, even when it holds no
        // comments.
        idleUntil(() -> comments.getAdapter() != null);
        return screen;
    }

    @Test
    public void createKaizenFromTheUnlockedTileStoresTheTeamAndItsSteps() throws Exception {
        HomeActivity home = loginBudi();
        home.findViewById(R.id.btn_user_createkaizen).performClick();
        KaizenActivity screen = open(KaizenActivity.class, started(KaizenActivity.class));

        // This tile is locked for the user, so it opens the locked dialog, which must close on OK.
        screen.findViewById(R.id.ll_kaizen_temass).performClick();
        Dialog locked = dialogWith(R.id.btn_ok);
        assertNotNull("a locked tile shows the locked dialog", locked);
        locked.findViewById(R.id.btn_ok).performClick();
        assertFalse(locked.isShowing());

        screen.findViewById(R.id.ll_kaizen_temass_new).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Spinner departments = screen.findViewById(R.id.dd_department);
        Spinner lines = screen.findViewById(R.id.dd_loi);
        // The NEW SS form loads three departments, and the line spinner shows a row once the lines
        // arrive.
        idleUntil(() -> departments.getAdapter() != null && departments.getAdapter().getCount() == 3 && lines.isEnabled()
                && lines.getChildCount() > 0);
        assertEquals("Members (Min : 1, Max : 2)", ((TextView) screen.findViewById(R.id.text_team_member_count)).getText().toString());
        // Position 1 in each spinner ends up as department_id 2 and line_of_improvement_id 4 in
        // the stored kaizen, so spinner positions are not ids. Choosing a department reloads the
        // lines, which is why the shown line is waited for each time.
        departments.setSelection(1);
        idleUntil(() -> ((TextView) lines.getChildAt(0)).getText().toString().equals("Mesin Press"));
        lines.setSelection(1);
        idleUntil(() -> ((TextView) lines.getChildAt(0)).getText().toString().equals("Utilitas"));

        ((EditText) screen.findViewById(R.id.input_team_name)).setText("Tim Udara Bersih");
        ((EditText) screen.findViewById(R.id.input_team_description)).setText("Mengurangi kebocoran angin");
        pick(screen, R.id.img_add_member, "Rudi Hartono (10005)");
        pick(screen, R.id.img_add_pm, "Sari Wulandari (10002)");
        pick(screen, R.id.img_add_advisor, "Agus Pratama (10003)");
        pick(screen, R.id.img_add_facilitator, "Dewi Lestari (10004)");
        // The member list starts with the leader label and the logged-in user, then each added
        // user under a Member n label.
        assertEquals(Arrays.asList("Leader", "Budi Santoso", "Member 1", "Rudi Hartono (10005)"),
                texts(screen.findViewById(R.id.rv_kaizen_member)));

        // Creating moves to My Kaizen before the stored result is visible, so the test waits for a
        // ninth kaizen after the eight already stored.
        screen.findViewById(R.id.btn_create_team).performClick();
        assertNotNull(started(MyKaizenActivity.class));
        idleUntil(() -> size("kaizens") == 9);
        JSONObject kaizen = backend.db.getJSONArray("kaizens").getJSONObject(8);
        assertEquals("Tim Udara Bersih", kaizen.getString("name"));
        assertEquals("Mengurangi kebocoran angin", kaizen.getString("description"));
        assertEquals(5, kaizen.getInt("theme_id"));
        assertEquals(1, kaizen.getInt("plant_id"));
        assertEquals(2, kaizen.getInt("department_id"));
        assertEquals(4, kaizen.getInt("line_of_improvement_id"));
        // members holds user ids with the leader first: 1, then 5 for the picked employee 10005.
        assertEquals("[1,5]", kaizen.getJSONArray("members").toString());
        assertEquals(1, kaizen.getInt("created_by"));
        assertEquals(2, kaizen.getInt("performance_manager_id"));
        assertEquals(3, kaizen.getInt("advisor_id"));
        assertEquals(4, kaizen.getInt("facilitator_id"));
        List<String> steps = new ArrayList<>();
        // The new kaizen, id 9, gets two empty step rows with step ids 30 and 31, the same step
        // ids kaizen 7 uses.
        for (JSONObject row : Backend.all(backend.db.getJSONArray("kaizen_steps"), "kaizen_id", 9)) {
            steps.add(row.getInt("step_id") + (row.isNull("data") ? " empty" : " filled"));
        }
        assertEquals(Arrays.asList("30 empty", "31 empty"), steps);
    }

    @Test
    public void teamFormShowsEachMistakeAndPostsNothing() throws Exception {
        HomeActivity home = loginBudi();
        KaizenActivity screen = teamForm(home, R.id.ll_kaizen_temapsgnew);
        EditText name = screen.findViewById(R.id.input_team_name);
        EditText description = screen.findViewById(R.id.input_team_description);
        View create = screen.findViewById(R.id.btn_create_team);

        // Checks run in a fixed order and stop at the first failure: name, description, member
        // count, PM, advisor, facilitator, so each click surfaces only the next missing item.
        create.performClick();
        assertEquals("Team name cannot be empty", String.valueOf(name.getError()));
        name.setText("Tim Press");
        create.performClick();
        assertEquals("Description cannot be empty", String.valueOf(description.getError()));
        description.setText("Waktu henti mesin press");
        create.performClick();
        // A missing member count is reported in the pop-up, not as a field error.
        assertEquals("Minimum members not reached", popUpText());
        closePopUp();

        // Typing in the picker's search before its list has come changes nothing.
        screen.findViewById(R.id.img_add_member).performClick();
        ((SearchView) dialogWith(R.id.rv_select_member).findViewById(R.id.input_text)).setQuery("Rudi", false);
        // The row still appears once the list arrives, so the earlier query filtered nothing.
        idleUntil(() -> row(dialogWith(R.id.rv_select_member).findViewById(R.id.rv_select_member),
                R.id.txt_select_member, "Rudi Hartono (10005)") != null);
        pick(screen, R.id.img_add_member, "Rudi Hartono (10005)");
        pick(screen, R.id.img_add_member, "Maya Putri (10006)");
        // Three added members pass on this theme without the maximum pop-up.
        pick(screen, R.id.img_add_member, "Joko Susilo (10007)");
        create.performClick();
        assertEquals("PM is empty", popUpText());
        closePopUp();
        pick(screen, R.id.img_add_pm, "Sari Wulandari (10002)");
        create.performClick();
        assertEquals("Advisor is empty", popUpText());
        closePopUp();
        pick(screen, R.id.img_add_advisor, "Agus Pratama (10003)");
        create.performClick();
        assertEquals("Facilitator is empty", popUpText());
        closePopUp();

        // NEW SS takes at most 2 members: the leader and one more.
        KaizenActivity small = teamForm(home, R.id.ll_kaizen_temass_new);
        pick(small, R.id.img_add_member, "Rudi Hartono (10005)");
        small.findViewById(R.id.img_add_member).performClick();
        // The limit is checked as the add button is tapped, before any picker opens.
        assertEquals("Maximum member reached", popUpText());

        // Pending work is flushed before counting, so any post the form had queued would already
        // have landed; the count stays at eight.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(8, size("kaizens"));
    }

    @Test
    public void myKaizenListsTheUsersKaizensAndSearchShowsRowsAgain() throws Exception {
        MyKaizenActivity screen = myKaizen(loginBudi());
        RecyclerView list = onProgress(screen);
        assertEquals(Arrays.asList("Tim Mesin Prima", "Tim Lampu Hemat", "Ide Hemat Kertas", "Tim Gudang Rapi",
                "Tim Zero Defect", "Tim Hemat Energi"), teams(list));   // the closed Tim Pompa Air is archived
        // A row shows the theme code, the status, the number of approved steps with its label, and
        // the creation time.
        assertTrue(texts(row(list, R.id.text_mykaizen_teamname, "Tim Hemat Energi")).containsAll(
                Arrays.asList("SGIA", "On Going", "3 | Approved", "Created at 2025-01-06 08:00:00")));

        SearchView search = fragment(screen, MyKaizenOnProgressFragment.class).getView().findViewById(R.id.input_text);
        // The adapter keeps six matches, including the closed Tim Pompa Air whose row is hidden,
        // so five names show; Ide Hemat Kertas has no tim in its name and drops out.
        search.setQuery("tim", false);
        idleUntil(() -> list.getAdapter().getItemCount() == 6);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Tim Mesin Prima", "Tim Lampu Hemat", "Tim Gudang Rapi", "Tim Zero Defect",
                "Tim Hemat Energi"), teams(list));
        // Clearing the query brings back all seven adapter items, again with one hidden, so six
        // names show.
        search.setQuery("", false);
        idleUntil(() -> list.getAdapter().getItemCount() == 7);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(6, teams(list).size());

        // The archived list lives in a separate fragment and shows only the closed kaizen.
        RecyclerView archived = fragment(screen, MyKaizenArchivedFragment.class).getView().findViewById(R.id.rv_mykaizen);
        idleUntil(() -> archived.getChildCount() > 0);
        assertEquals(Arrays.asList("Tim Pompa Air"), teams(archived));
        assertTrue(texts(archived).containsAll(Arrays.asList("Closed", "2 | Approved")));
    }

    @Test
    public void onProgressDateFilterNeedsADateAndListsKaizensCreatedInTheRange() throws Exception {
        MyKaizenActivity screen = myKaizen(loginBudi());
        fragment(screen, MyKaizenOnProgressFragment.class).getView().findViewById(R.id.img_filter_kaizen).performClick();
        Dialog filter = dialogWith(R.id.btn_filter);
        EditText start = filter.findViewById(R.id.input_date_start);

        // With no start date the error sits on the start field and the dialog stays open.
        filter.findViewById(R.id.btn_filter).performClick();
        assertEquals("Tanggal masih kosong", String.valueOf(start.getError()));
        assertTrue(filter.isShowing());

        start.setText("2025-03-01");
        ((EditText) filter.findViewById(R.id.input_date_end)).setText("2025-04-30");
        filter.findViewById(R.id.btn_filter).performClick();
        RecyclerView list = onProgress(screen);
        // Three items fall in the range but one row is hidden, so two names show, and the dialog
        // closes once the filter applies.
        idleUntil(() -> list.getAdapter().getItemCount() == 3);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(filter.isShowing());
        assertEquals(Arrays.asList("Ide Hemat Kertas", "Tim Gudang Rapi"), teams(list));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void kaizenDetailShowsTheKaizenAndOpensTheNextStep() throws Exception {
        MyKaizenActivity screen = myKaizen(loginBudi());
        View detail = detail(screen, "Ide Hemat Kertas");
        List<String> shown = texts(detail);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Suggestion System", "Ide Hemat Kertas", "Maintenance",
                "Utilitas", "Mengurangi kertas cetak di ruang admin", "Sari Wulandari", "Agus Pratama", "Dewi Lestari",
                "Leader", "Budi Santoso")));
        RecyclerView steps = detail.findViewById(R.id.rv_mykaizen_detail);
        // Each step shows two texts, its number and then its title, for the four SS steps.
        assertEquals(Arrays.asList("Step 1", "Uraian Masalah", "Step 2", "Usulan Perbaikan", "Step 3", "Melaksanakan Perbaikan",
                "Step 4", "Evaluasi Hasil"), texts(steps));
        // The report link stays hidden while the kaizen is not closed.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_download_report).getVisibility());

        // Step 4 is refused because step 3 is not done, while step 3 opens because steps 1 and 2
        // are approved.
        shown(steps, 3).performClick();
        assertEquals("Your previous step is not complette", ShadowToast.getTextOfLatestToast());
        shown(steps, 2).performClick();
        Intent open = started(KaizenActivity.class);
        assertEquals("Step 3", open.getStringExtra("nama_step"));
        // Step 3 of this kaizen has step id 6, and is_complette 0 marks it as not yet submitted.
        assertEquals(6, open.getIntExtra("id_kaizen_step", 0));
        assertEquals(0, open.getIntExtra("is_complette", -1));
        open(KaizenActivity.class, open);
        // With is_complette 0, KaizenActivity goes straight on to the step form, carrying kaizen 4
        // and the title SS.
        Intent step = started(StepSS3_1Activity.class);
        assertEquals(4, step.getIntExtra("id_kaizen", 0));
        assertEquals("SS", step.getStringExtra("kaizen_title"));
    }

    @Test
    public void newThemeStepRowsKeepTheirLabelsWhenBoundAgain() throws Exception {
        RecyclerView steps = detail(myKaizen(loginBudi()), "Tim Mesin Prima").findViewById(R.id.rv_mykaizen_detail);
        // Kaizen 6 is a NEW PSG kaizen whose fourth row merges steps 7 and 8 into one label;
        // binding the rows again must not change that label.
        steps.getAdapter().notifyDataSetChanged();
        assertEquals("Step 7 - Step 8", ((TextView) at(steps, 3).findViewById(R.id.text_nama_step)).getText().toString());
    }

    @Test
    public void reportLinkOfAClosedKaizenDownloadsItsPdf() throws Exception {
        MyKaizenActivity screen = myKaizen(loginBudi());
        RecyclerView archived = fragment(screen, MyKaizenArchivedFragment.class).getView().findViewById(R.id.rv_mykaizen);
        idleUntil(() -> archived.getChildCount() > 0);
        // Tapping the archived row opens MyKaizenDetailFragment, whose download link shows only
        // after its data loads.
        row(archived, R.id.text_mykaizen_teamname, "Tim Pompa Air").findViewById(R.id.ll_mykaizens).performClick();
        idleUntil(() -> {
            MyKaizenDetailFragment d = fragment(screen, MyKaizenDetailFragment.class);
            return d != null && d.getView() != null && d.getView().findViewById(R.id.ll_download_report).getVisibility() == View.VISIBLE;
        });
        fragment(screen, MyKaizenDetailFragment.class).getView().findViewById(R.id.ll_download_report).performClick();

        DownloadManager downloads = (DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE);
        String uri = shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString();
        assertEquals(backend.rootUrl() + "uploads/compressed-ssnew-7-Tim_Pompa_Air.pdf", uri);
        HttpURLConnection http = (HttpURLConnection) new java.net.URL(uri).openConnection();
        assertEquals(200, http.getResponseCode());
        assertEquals("application/pdf", http.getContentType());
        // PDFBox parses the downloaded file and extracts its text, so the check reads the report's
        // content and not just its header.
        try (org.apache.pdfbox.pdmodel.PDDocument pdf = org.apache.pdfbox.pdmodel.PDDocument.load(http.getInputStream())) {
            String text = new org.apache.pdfbox.text.PDFTextStripper().getText(pdf);
            assertTrue(text, text.contains("Tim Pompa Air") && text.contains("Rencana Perbaikan: Ganti seal pompa air"));
        }
    }

    @Test
    public void stepSummaryShowsTheStoredStepItsFilesAndCommentsAndReloads() throws Exception {
        MyKaizenActivity list = myKaizen(loginBudi());
        View detail = detail(list, "Tim Hemat Energi");
        ((RecyclerView) detail.findViewById(R.id.rv_mykaizen_detail)).getChildAt(0).performClick();
        Intent intent = started(KaizenActivity.class);
        assertEquals(1, intent.getIntExtra("is_complette", 0));
        KaizenActivity screen = open(KaizenActivity.class, intent);
        RecyclerView comments = screen.findViewById(R.id.rv_comment_list);
        // Three comment rows are expected, one per approver.
        idleUntil(() -> comments.getChildCount() == 3);

        List<String> shown = texts(screen.findViewById(R.id.ll_summary));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Uraian Pemilihan Tema",
                "Konsumsi listrik area produksi naik 20% dalam tiga bulan", "KPI Plant", "Efisiensi energi plant",
                "Masalah Terpilih", "data-listrik.pdf")));
        // The first comment row starts with the approver's name, the date and the status word.
        assertEquals(Arrays.asList("Agus Pratama", "2025-01-20", "Disetujui"), texts(comments.getChildAt(0)).subList(0, 3));

        // The file's name is a TextView, and its parent's third child is the download control,
        // reached through getChildAt(2).
        View file = null;
        for (View v : views(screen.findViewById(R.id.ll_summary))) {
            if (v instanceof TextView && ((TextView) v).getText().toString().equals("data-listrik.pdf")) file = v;
        }
        ((ViewGroup) file.getParent()).getChildAt(2).performClick();
        DownloadManager downloads = (DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(backend.rootUrl() + "uploads/data-listrik.pdf", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());

        synchronized (backend) {
            // A new comment and status_advisor 2 are stored so the reload has something visible to
            // pick up.
            record(1, 14).put("comment_advisor", "Lengkapi data kWh").put("status_advisor", 2);
        }
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipe);
        // This is the same reflective refresh the approval detail test uses.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        idleUntil(() -> texts(comments).contains("Lengkapi data kWh"));
    }

    @Test
    public void newThemeStep2SummaryDrawsItsFishbone() throws Exception {
        // Step 37 nests substep 111, then a label attribute, a Masalah text, a Man category, a
        // Cause with a Valid flag, a Reason, and a Problem holding Why, C-Ver and File fields;
        // substep 112 has no attributes.
        String body = "{\"step\":{\"id\":37,\"substeps\":[{\"id\":111,\"attributes\":[{\"id\":274,\"type\":\"label\",\"value\":\"\","
                + "\"children\":[{\"id\":222,\"label\":\"Masalah\",\"type\":\"text\",\"value\":\"Mesin press sering berhenti\","
                + "\"children\":[{\"id\":96,\"label\":\"Man\",\"type\":\"\",\"value\":\"\",\"children\":[{\"id\":31,\"label\":\"Cause\","
                + "\"type\":\"text\",\"value\":\"Operator baru\",\"children\":[{\"id\":10,\"label\":\"Reason\",\"type\":\"\",\"value\":\"\","
                + "\"children\":[{\"id\":13,\"label\":\"Problem\",\"type\":\"\",\"value\":\"\",\"children\":[{\"id\":5,\"name\":\"Why\","
                + "\"type\":\"text\",\"value\":\"Belum ikut pelatihan\"},{\"id\":6,\"name\":\"C-Ver\",\"type\":\"text\",\"value\":\"Cek jadwal pelatihan\"},"
                + "{\"id\":7,\"name\":\"File\",\"type\":\"file\",\"value\":\"\"}]}]},{\"id\":15,\"label\":\"Valid\",\"type\":\"text\",\"value\":\"1\"}]}]}]}]}]},"
                + "{\"id\":112,\"attributes\":[]}]}}";
        // The step is posted before login, so the summary's fetch already returns it.
        postStep(6, body);
        loginBudi();

        KaizenActivity screen = summary(6, 7, 37, "Step 2");
        ViewGroup fishbone = screen.findViewById(R.id.layout_fishbone);
        idleUntil(() -> fishbone.getChildCount() > 0);
        List<String> shown = texts(fishbone);
        // The category label Man is drawn in upper case as MAN, beside the values from each level.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("FISHBONE", "Mesin press sering berhenti", "MAN",
                "Operator baru", "Belum ikut pelatihan", "Cek jadwal pelatihan")));
    }

    @Test
    public void newThemeStep2SummaryDrawsAnEmptyFishbone() throws Exception {
        // With an empty children array the fishbone shows only its heading.
        postStep(6, "{\"step\":{\"id\":37,\"substeps\":[{\"id\":111,\"attributes\":[{\"id\":274,\"type\":\"label\","
                + "\"value\":\"\",\"children\":[]}]},{\"id\":112,\"attributes\":[]}]}}");
        loginBudi();
        ViewGroup fishbone = summary(6, 7, 37, "Step 2").findViewById(R.id.layout_fishbone);
        assertEquals(Arrays.asList("FISHBONE"), texts(fishbone));
    }

    @Test
    public void detailAndStepSummaryLeftBeforeTheirAnswerCloseQuietly() throws Exception {
        MyKaizenActivity list = myKaizen(loginBudi());
        // The row tap starts the detail's load and the back press leaves before its answer;
        // afterwards no detail fragment may remain.
        leaveBeforeTheAnswer(() -> row(onProgress(list), R.id.text_mykaizen_teamname, "Tim Hemat Energi")
                .findViewById(R.id.ll_mykaizens).performClick(), list::onBackPressed);
        assertNull(fragment(list, MyKaizenDetailFragment.class));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KaizenActivity.class)
                .putExtra("id_kaizen", 1).putExtra("id_kaizen_theme", 1).putExtra("id_step", record(1, 14).getInt("id"))
                .putExtra("id_kaizen_step", 14).putExtra("nama_step", "Step 1").putExtra("is_complette", 1);
        // setup takes the activity through create, start and resume, which sends the summary
        // request; pause, stop and destroy then tear it down before the answer.
        ActivityController<KaizenActivity> summary = Robolectric.buildActivity(KaizenActivity.class, intent);
        leaveBeforeTheAnswer(summary::setup, () -> summary.pause().stop().destroy());
    }

    /** Stores a step of a kaizen on the stand-in as the app posts it. */
    private static void postStep(int kaizen, String body) throws Exception {
        // The step goes to kaizens/{id}/steps as a UTF-8 JSON POST, and any status other than 200
        // fails the test.
        HttpURLConnection http = (HttpURLConnection) new java.net.URL(backend.rootUrl() + "kaizens/" + kaizen + "/steps").openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, http.getResponseCode());
    }

    /**
     * Lists the view and then its descendants depth-first, each parent before its children.
     */
    private static List<View> views(View view) {
        List<View> out = new ArrayList<>();
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(views(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
