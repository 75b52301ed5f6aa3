/*
 * Drives the approval screens under Robolectric against a backend whose JSON tables the tests read
 * and edit directly, checking both what each screen shows and what the backend stored. Each test
 * logs in as an approver, opens ApprovalActivity or ApprovalDetailActivity, and polls with
 * idleUntil until the asynchronous lists have rows before it taps anything. Edits to backend
 * tables are made while holding the backend object's lock, so they are not made halfway through
 * work the app has asked of it. The detail helper loads a kaizen's detail screen, and the decide
 * helper fills and submits the comment dialog of a decision.
 */
package com.garleno.klagen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;

/**
 * The approval jobs through the app's screens, against the seeded kaizens of the stand-in
 * (approvers: PM 10002, advisor 10003, facilitator 10004; kaizen 5 has step 1 waiting, kaizen 7 has
 * both steps approved by all three and no points yet).
 */
public class ApprovalTest extends AppTest {

    /**
     * Collects only the children the RecyclerView has laid out, not every adapter item, so rows
     * scrolled off screen are missing; the search test keeps its list at three rows so that all of
     * them are attached.
     */
    private static List<View> rows(RecyclerView list) {
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(list.getChildAt(i));
        }
        return out;
    }

    /** The approval detail of a kaizen as the approver sees it, once its steps are drawn. */
    private ApprovalDetailActivity detail(String employeeNo, String password, int kaizen) throws Exception {
        login(employeeNo, password);
        // Passes the kaizen under the extra key id_kaizen, the same key the approval list puts on
        // its Intent when a row is tapped.
        ApprovalDetailActivity screen = open(ApprovalDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ApprovalDetailActivity.class).putExtra("id_kaizen", kaizen));
        RecyclerView steps = screen.findViewById(R.id.rv_approval_detail);
        RecyclerView members = screen.findViewById(R.id.rv_approval_member_list);
        // Both lists fill asynchronously, so the helper waits for rows in the steps list and in
        // the member list before callers read any view.
        idleUntil(() -> steps.getChildCount() > 0 && members.getChildCount() > 0);
        return screen;
    }

    /**
     * Returns an attached child by index, which matches the adapter position only while the list
     * has not scrolled; it is null when that row is not laid out.
     */
    private static View step(ApprovalDetailActivity screen, int position) {
        return ((RecyclerView) screen.findViewById(R.id.rv_approval_detail)).getChildAt(position);
    }

    @Test
    public void approvalListShowsKaizensOfTheApproverAndSearchesByTeamName() throws Exception {
        HomeActivity home = login("10003", "secret3");
        // Robolectric records the started Intent instead of launching the activity, so the test
        // builds ApprovalActivity from that Intent.
        home.findViewById(R.id.ll_user_approval).performClick();
        ApprovalActivity screen = open(ApprovalActivity.class, started(ApprovalActivity.class));
        RecyclerView list = screen.findViewById(R.id.rv_approval);
        idleUntil(() -> list.getChildCount() > 0);

        List<String> shown = texts(list);
        assertTrue(shown.contains("Tim Lampu Hemat"));
        assertFalse(shown.contains("Tim Karawang Bersih"));   // its advisor is another user
        // The whole adapter is counted because not all seven kaizens need to be attached on
        // screen.
        assertEquals(7, list.getAdapter().getItemCount());

        ((EditText) screen.findViewById(R.id.input_search)).setText("hemat");
        // The filter lands in a later pass, so the wait also requires no pending adapter update
        // and no layout request; otherwise the child count could still reflect the old seven rows.
        // The lower-case query matches names with a capital Hemat, so matching ignores case.
        idleUntil(() -> list.getAdapter().getItemCount() == 3 && !list.hasPendingAdapterUpdates() && !list.isLayoutRequested());
        assertEquals(3, list.getChildCount());
        List<String> dots = new ArrayList<>();
        for (View row : rows(list)) {
            // The dot's visibility, not any text, marks a row as having a step that awaits this
            // approver.
            if (row.findViewById(R.id.ll_dot_notif).getVisibility() == View.VISIBLE) {
                dots.add(((TextView) row.findViewById(R.id.text_approval_kaizen_title)).getText().toString());
            }
        }
        // Only kaizen 5 has a submitted step that still waits for the advisor.
        assertEquals("[Tim Lampu Hemat]", dots.toString());
        assertTrue(texts(list.getChildAt(0)).containsAll(java.util.Arrays.asList("NEW SS", "Tim Lampu Hemat", "Budi Santoso")));

        // The row's click area is ll_approval, not the row itself, and it hands kaizen 5 to the
        // detail screen.
        list.getChildAt(0).findViewById(R.id.ll_approval).performClick();
        Intent next = started(ApprovalDetailActivity.class);
        assertEquals(5, next.getIntExtra("id_kaizen", 0));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void approvalDetailShowsKaizenStepsAndCommentsAndReloadsOnSwipe() throws Exception {
        ApprovalDetailActivity screen = detail("10003", "secret3", 1);
        List<String> header = texts(screen.findViewById(R.id.ll_approval_detail_bg));
        assertTrue(header.toString(), header.contains("Tim Hemat Energi"));
        assertEquals("Sari Wulandari", ((TextView) screen.findViewById(R.id.text_nama_pm)).getText().toString());
        assertEquals("Agus Pratama", ((TextView) screen.findViewById(R.id.text_nama_advisor)).getText().toString());
        assertEquals("Dewi Lestari", ((TextView) screen.findViewById(R.id.text_nama_facilitator)).getText().toString());
        // Kaizen 1 has four members and eight step rows in the approver's view.
        assertEquals(4, ((RecyclerView) screen.findViewById(R.id.rv_approval_member_list)).getAdapter().getItemCount());
        assertEquals(8, ((RecyclerView) screen.findViewById(R.id.rv_approval_detail)).getAdapter().getItemCount());

        assertTrue(texts(step(screen, 0).findViewById(R.id.expanded_menu)).contains("Disetujui"));
        View last = shown(screen.findViewById(R.id.rv_approval_detail), 7);
        View comments = last.findViewById(R.id.expanded_menu);
        // The first tap collapses the comment block and the second reopens it, so each tap flips
        // the block's visibility.
        last.findViewById(R.id.img_expand).performClick();
        assertEquals(View.GONE, comments.getVisibility());
        last.findViewById(R.id.img_expand).performClick();
        assertEquals(View.VISIBLE, comments.getVisibility());

        synchronized (backend) {
            // The stored comment changes without the screen knowing, so only a fresh fetch can
            // show the new text.
            record(1, 14).put("comment_advisor", "Bagus sekali");
        }
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipe);
        // SwipeRefreshLayout keeps its listener in the private field mListener; calling onRefresh
        // on it runs the same reload a swipe would, without simulating touch.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // step(screen, 0) is checked for null first because the reload rebinds the list and its
        // first child can be absent for a moment.
        idleUntil(() -> step(screen, 0) != null && texts(step(screen, 0).findViewById(R.id.expanded_menu)).contains("Bagus sekali"));
    }

    @Test
    public void approverDecidesAStepWithAComment() throws Exception {
        ApprovalDetailActivity screen = detail("10003", "secret3", 5);
        View row = step(screen, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_button_group).getVisibility());
        // The revise button ends up storing status_advisor 2, as checked below.
        decide(row, R.id.btn_approval_revise, "Data lux belum ada");

        // After a decision the screen finishes and starts a fresh copy of itself; the new instance
        // comes from the started Intent while the old one must report isFinishing.
        ApprovalDetailActivity again = open(ApprovalDetailActivity.class, started(ApprovalDetailActivity.class));
        idleUntil(() -> "Status step updated".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen.isFinishing());
        JSONObject stored = record(5, 30);
        assertEquals(2, stored.getInt("status_advisor"));
        assertEquals("Data lux belum ada", stored.getString("comment_advisor"));
        // The date is checked only by length: 19 characters fit a yyyy-MM-dd HH:mm:ss value, whose
        // first ten characters the owner's summary later shows.
        assertEquals(19, stored.getString("date_advisor").length());
        // Only the advisor's columns change; the facilitator's status stays at 0.
        assertEquals(0, stored.getInt("status_facilitator"));
        JSONArray notifications = backend.db.getJSONArray("notifications");
        JSONObject last = notifications.getJSONObject(notifications.length() - 1);
        // The newest notification goes to user 1 and carries the comment in its body.
        assertEquals(1, last.getInt("user_id"));
        assertTrue(last.getString("body"), last.getString("body").contains("Data lux belum ada"));

        RecyclerView steps = again.findViewById(R.id.rv_approval_detail);
        idleUntil(() -> steps.getChildCount() > 0 && texts(steps.getChildAt(0)).contains("Data lux belum ada"));
        // Once the step is decided, its button group is hidden in the reloaded screen.
        assertEquals(View.GONE, steps.getChildAt(0).findViewById(R.id.ll_button_group).getVisibility());

        // The owner sees the decision in the step's summary.
        HomeActivity owner = login("10001", "secret1");
        // The selected plant is written after login completes, so the test waits until the stored
        // user has plant 1 before opening My Kaizen.
        idleUntil(() -> SharedPreferencesManager.getInstance(owner).getUser().getSelectedPlantId() == 1);
        MyKaizenActivity mine = myKaizen(owner);
        ((RecyclerView) detail(mine, "Tim Lampu Hemat").findViewById(R.id.rv_mykaizen_detail)).getChildAt(0).performClick();
        KaizenActivity summary = open(KaizenActivity.class, started(KaizenActivity.class));
        RecyclerView comments = summary.findViewById(R.id.rv_comment_list);
        idleUntil(() -> comments.getChildCount() == 1);
        // The comment row shows the approver's name, the date part of date_advisor and the
        // comment, in that order.
        assertEquals(Arrays.asList("Agus Pratama", stored.getString("date_advisor").substring(0, 10), "Data lux belum ada"), texts(comments));
        ImageView icon = comments.getChildAt(0).findViewById(R.id.img_status_approver);
        // getCreatedFromResId reports which drawable resource the icon came from, here the yellow
        // revise icon.
        assertEquals(R.drawable.revise_yellow, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, summary.findViewById(R.id.ll_revise_step).getVisibility());
    }

    @Test
    public void decisionTheServerRefusesIsToldAsAnError() throws Exception {
        ApprovalDetailActivity screen = detail("10003", "secret3", 5);
        synchronized (backend) {
            record(5, 30).put("status_advisor", 1);   // decided meanwhile, e.g. on another device
        }
        // The server refuses a decision on a step that no longer waits for this approver; the app
        // then shows the Error toast and stays open instead of finishing.
        decide(step(screen, 0), R.id.btn_approval_revise, "Data lux belum ada");
        idleUntil(() -> "Error".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
    }

    /**
     * Relies on the button tap opening the comment dialog at once, so getLatestDialog returns that
     * dialog.
     */
    private static void decide(View row, int button, String comment) {
        row.findViewById(button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input_comment)).setText(comment);
        dialog.findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void emptyCommentIsRefused() throws Exception {
        ApprovalDetailActivity screen = detail("10003", "secret3", 5);
        step(screen, 0).findViewById(R.id.btn_approval_reject).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With no comment, submitting sets an error on the field, leaves the dialog open and
        // stores nothing, so status_advisor stays 0.
        dialog.findViewById(R.id.btn_submit).performClick();
        assertEquals("Your comment is empty", String.valueOf(((EditText) dialog.findViewById(R.id.input_comment)).getError()));
        assertTrue(dialog.isShowing());
        assertEquals(0, record(5, 30).getInt("status_advisor"));
    }

    @Test
    public void approverGivesPointsAndTheTeamGetsTheScore() throws Exception {
        // Points and assessment rows for the facilitator and the PM are seeded first, so the
        // advisor's submission is the last one the score needs.
        synchronized (backend) {
            // The facilitator and the PM have given their points already.
            int[][] given = {{33, 20, 11}, {34, 41, 46}};
            // Each triple is a kaizen_steps row id, facilitator points and PM points; rows 33 and
            // 34 are looked up by id.
            for (int[] g : given) {
                Backend.find(backend.db.getJSONArray("kaizen_steps"), "id", g[0])
                        .put("point_facilitator", g[1]).put("point_performance_manager", g[2]);
            }
            JSONArray assessments = backend.table("assessments");
            assessments.put(new JSONObject().put("id", 1).put("kaizen_id", 7).put("role", "facilitator").put("user_id", 4));
            assessments.put(new JSONObject().put("id", 2).put("kaizen_id", 7).put("role", "performance_manager").put("user_id", 2));
        }
        int histories = backend.db.getJSONArray("point_histories").length();
        ApprovalDetailActivity screen = detail("10003", "secret3", 7);
        View last = step(screen, 1);
        // The add-points layout shows because this advisor has not yet scored kaizen 7.
        assertEquals(View.VISIBLE, last.findViewById(R.id.layout_add_points).getVisibility());
        last.findViewById(R.id.btn_add_points).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Tim Pompa Air", ((TextView) dialog.findViewById(R.id.txt_team_name)).getText().toString());
        ((EditText) dialog.findViewById(R.id.input_step_1)).setText("30");
        ((EditText) dialog.findViewById(R.id.input_step_2)).setText("40");
        dialog.findViewById(R.id.btn_submit).performClick();

        idleUntil(() -> "Your point has been submitted successfully".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful submit the add-points layout is hidden so the advisor cannot score
        // twice.
        assertEquals(View.GONE, last.findViewById(R.id.layout_add_points).getVisibility());
        assertEquals(30, record(7, 30).getInt("point_advisor"));
        assertEquals(40, record(7, 31).getInt("point_advisor"));
        // Score = (30+20+11)/3 + (40+41+46)/3 = 62.67, the total My Kaizen shows, rounded: 63 for each
        // member (users 1 and 6) in plant 1.
        JSONArray points = backend.db.getJSONArray("point_histories");
        // One history row is added per member, so two new rows for the two members.
        assertEquals(histories + 2, points.length());
        for (int i = histories; i < points.length(); i++) {
            assertEquals(63, points.getJSONObject(i).getInt("point"));
            assertEquals(1, points.getJSONObject(i).getInt("plant_id"));
        }
        // The second new row belongs to user 6, so the member order decides which history row is
        // which.
        assertEquals(6, points.getJSONObject(histories + 1).getInt("user_id"));
    }

    @Test
    public void pointDialogRefusesEmptyAndOverMaximumPoints() throws Exception {
        ApprovalDetailActivity screen = detail("10003", "secret3", 7);
        step(screen, 1).findViewById(R.id.btn_add_points).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText first = dialog.findViewById(R.id.input_step_1);
        // Submitting with both fields empty reports on the first field first.
        dialog.findViewById(R.id.btn_submit).performClick();
        assertEquals("Point cannot be empty", String.valueOf(first.getError()));
        first.setText("36");
        ((EditText) dialog.findViewById(R.id.input_step_2)).setText("40");
        dialog.findViewById(R.id.btn_submit).performClick();
        // The first step is capped at 35, so 36 is refused; only the first field's error is read
        // here.
        assertEquals("Maximum point is 35", String.valueOf(first.getError()));
        assertTrue(dialog.isShowing());
        // A refused submit stores no advisor points for step 30.
        assertEquals(0, record(7, 30).getInt("point_advisor"));
    }

    @Test
    public void reportOfAFullyApprovedKaizenDownloadsItsPdf() throws Exception {
        ApprovalDetailActivity screen = detail("10003", "secret3", 7);
        View report = screen.findViewById(R.id.ll_download_report);
        // The report link becomes visible only after the kaizen data has loaded, so the test waits
        // for it.
        idleUntil(() -> report.getVisibility() == View.VISIBLE);
        report.performClick();
        assertEquals("Downloading report", ShadowToast.getTextOfLatestToast());
        DownloadManager downloads = (DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE);
        // Robolectric's DownloadManager shadow keeps each enqueued request; request 0 holds the
        // Uri the app asked to download.
        Uri uri = shadowOf(shadowOf(downloads).getRequest(0)).getUri();
        // The file name carries the kaizen id 7 and the team name with underscores in place of
        // spaces.
        assertEquals(backend.rootUrl() + "uploads/compressed-ssnew-7-Tim_Pompa_Air.pdf", uri.toString());
        // The Uri is then fetched directly so that the served content type and the first four
        // bytes show it is a PDF.
        HttpURLConnection http = (HttpURLConnection) new java.net.URL(uri.toString()).openConnection();
        assertEquals(200, http.getResponseCode());
        assertEquals("application/pdf", http.getContentType());
        try (InputStream in = http.getInputStream()) {
            byte[] head = new byte[4];
            assertEquals(4, in.read(head));
            assertEquals("%PDF", new String(head, "US-ASCII"));
        }
    }
}
