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
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Scanner;

import backend.Backend;

/** The account and dashboard jobs, each from the login through the app's screens. */
public class AccountTest extends AppTest {

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * String.valueOf turns a missing error into the text "null", so an assertion against a message
     * fails rather than throwing.
     */
    private static String error(Activity screen, int id) {
        return String.valueOf(((EditText) screen.findViewById(id)).getError());
    }

    /**
     * Read again on each call, so a check sees what the app stored last, not a copy taken earlier.
     */
    private static Users storedUser() {
        return SharedPreferencesManager.getInstance(RuntimeEnvironment.getApplication()).getUser();
    }

    private static JSONObject seededUser() throws Exception {
        return Backend.find(backend.db.getJSONArray("users"), "id", 1);
    }

    /**
     * Only the latest toast, so a check must run before another toast replaces it.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Logs in the seeded member and waits until the dashboard has stored its first plant and its
     *  requests have answered (their progress dialogs are gone). */
    private HomeActivity home() throws Exception {
        HomeActivity home = login("10001", "secret1");
        // A plant id of 1 shows the dashboard has stored the first plant; waiting also for no
        // showing dialog keeps later taps from racing the dashboard's requests.
        idleUntil(() -> storedUser().getSelectedPlantId() == 1
                && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        return home;
    }

    /**
     * Item is the drawer position: 0 opens the profile, 1 change password, 2 about and 3 logs out.
     */
    private <T extends Activity> T fromDrawer(HomeActivity home, int item) throws Exception {
        ListView drawer = home.findViewById(R.id.left_drawer);
        drawer.performItemClick(null, item, item);
        return follow(home);
    }

    private <T extends Activity> T fromTile(HomeActivity home, int id) throws Exception {
        home.findViewById(id).performClick();
        return follow(home);
    }

    /** The row view at a position, once the list shows count rows. */
    private View row(RecyclerView list, int count, int position) throws Exception {
        // The list fills after a request answers and may get a new adapter, so this waits for the
        // expected count and a laid-out holder at the position.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count
                && list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void dashboardShowsUserAndChosenPlantTotal() throws Exception {
        HomeActivity home = home();
        assertEquals("Budi Santoso", text(home, R.id.text_user_nama));
        assertEquals("10001", text(home, R.id.text_user_id));
        Spinner plants = home.findViewById(R.id.dd_plant);
        assertEquals(2, plants.getCount());
        assertEquals("Plant Karawang", plants.getItemAtPosition(1).toString());

        // Picking the second plant must store its id 2 and show its own total of 40 pts, not the
        // first plant's.
        plants.setSelection(1);
        idleUntil(() -> storedUser().getSelectedPlantId() == 2 && text(home, R.id.text_user_point).equals("40 pts"));
    }

    @Test
    public void profileUploadsPickedImageAsAvatar() throws Exception {
        ProfileActivity profile = fromDrawer(home(), 0);
        assertEquals("Budi Santoso", text(profile, R.id.text_username));
        idleUntil(() -> text(profile, R.id.text_user_point).equals("150 pts"));
        // A file in the cache dir is returned as a file: Uri, so PathUtils hands its path straight
        // back without copying.
        File image = new File(profile.getCacheDir(), "me.jpg");
        Files.write(image.toPath(), new byte[2048]);

        profile.findViewById(R.id.img_browse).performClick();
        Intent chooser = shadowOf(profile).getNextStartedActivityForResult().intent;
        // Answers the chooser the screen started as if the user picked the image.
        shadowOf(profile).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));

        idleUntil(() -> "Avatar successfully updated".equals(toast()) && !storedUser().getAvatar().equals("avatar-1.png"));
        String avatar = seededUser().getString("avatar");
        assertEquals(avatar, storedUser().getAvatar());
        // The stored file's 2048 bytes show the whole picked image was uploaded under the new
        // avatar name.
        assertEquals(2048, new File(backend.files, avatar).length());
    }

    @Test
    public void profileRefusesImageOver500KB() throws Exception {
        ProfileActivity profile = fromDrawer(home(), 0);
        File image = new File(profile.getCacheDir(), "big.jpg");
        // 501 × 1024 = 513024 bytes, just above 500 × 1024 = 512000, so the size check refuses it.
        Files.write(image.toPath(), new byte[501 * 1024]);

        profile.findViewById(R.id.img_browse).performClick();
        Intent chooser = shadowOf(profile).getNextStartedActivityForResult().intent;
        shadowOf(profile).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));

        assertEquals("Maximum file size is 500 KB", toast());
        assertEquals("avatar-1.png", seededUser().getString("avatar"));
    }

    private ChangePasswordActivity changePassword(String old, String fresh, String verify) throws Exception {
        ChangePasswordActivity screen = fromDrawer(home(), 1);
        ((EditText) screen.findViewById(R.id.input_old_password)).setText(old);
        ((EditText) screen.findViewById(R.id.input_new_password)).setText(fresh);
        ((EditText) screen.findViewById(R.id.input_new_password_verif)).setText(verify);
        screen.findViewById(R.id.btn_change).performClick();
        return screen;
    }

    @Test
    public void changedPasswordIsTheOnlyOneThatLogsIn() throws Exception {
        // Old password, new password and its repeat, typed and sent in one go.
        ChangePasswordActivity screen = changePassword("secret1", "newpass1", "newpass1");
        idleUntil(() -> "Password successfully changed".equals(toast()));
        // On success the fields are cleared; the refused case below keeps the typed old password.
        assertEquals("", text(screen, R.id.input_old_password));
        assertEquals("newpass1", seededUser().getString("password"));

        // As after a log out: no stored user, so the login screen stays.
        RuntimeEnvironment.getApplication().getSharedPreferences(SharedPreferencesManager.SP_KLAGEN_APP, Context.MODE_PRIVATE)
                .edit().clear().commit();
        // With the stored user cleared, a freshly built login screen stays open, so the old
        // password can be tried.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.input_email)).setText("10001");
        ((EditText) login.findViewById(R.id.input_password)).setText("secret1");
        login.findViewById(R.id.btn_login).performClick();
        idleUntil(() -> "User not found".equals(toast()));
        assertNotNull(login("10001", "newpass1"));
    }

    @Test
    public void wrongOldPasswordIsRefusedWithMessage() throws Exception {
        ChangePasswordActivity screen = changePassword("wrong1", "newpass1", "newpass1");
        idleUntil(() -> "Old password is wrong".equals(toast()));
        assertEquals("wrong1", text(screen, R.id.input_old_password));
        assertEquals("secret1", seededUser().getString("password"));
    }

    @Test
    public void passwordFieldChecksRefuseEachMistake() throws Exception {
        ChangePasswordActivity screen = fromDrawer(home(), 1);
        // Each row is one try (old, new, repeat); field[i] names the input that must carry
        // message[i], e.g. row 2 types "abc" twice and expects the length message on the new
        // password field.
        String[][] typed = {{"", "newpass1", "newpass1"}, {"secret1", "", "newpass1"}, {"secret1", "abc", "abc"},
                {"secret1", "newpass1", ""}, {"secret1", "newpass1", "abc"}, {"secret1", "newpass1", "newpass2"}};
        int[] field = {R.id.input_old_password, R.id.input_new_password, R.id.input_new_password,
                R.id.input_new_password_verif, R.id.input_new_password_verif, R.id.input_new_password};
        String[] message = {"This field cannot be empty", "This field cannot be empty", "Minimum password length is 6",
                "This field cannot be empty", "Minimum password length is 6", "New password is not match"};
        int[] inputs = {R.id.input_old_password, R.id.input_new_password, R.id.input_new_password_verif};
        for (int i = 0; i < typed.length; i++) {
            for (int j = 0; j < inputs.length; j++) {
                EditText input = screen.findViewById(inputs[j]);
                input.setText(typed[i][j]);
                // Clears errors from the previous try, so a stale message cannot satisfy this
                // try's check.
                input.setError(null);
            }
            screen.findViewById(R.id.btn_change).performClick();
            assertEquals(message[i], error(screen, field[i]));
        }
        assertEquals("secret1", seededUser().getString("password"));
    }

    @Test
    public void aboutOpensAndCloses() throws Exception {
        AboutActivity about = fromDrawer(home(), 2);
        about.findViewById(R.id.img_back).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void logoutEndsSessionAndNextStartShowsLogin() throws Exception {
        HomeActivity home = home();
        assertEquals(1, backend.db.getJSONArray("sessions").length());
        ListView drawer = home.findViewById(R.id.left_drawer);
        drawer.performItemClick(null, 3, 3);

        started(LoginActivity.class);
        assertTrue(home.isFinishing());
        assertEquals(0, backend.db.getJSONArray("sessions").length());
        assertNull(storedUser().getEmail());

        // A new splash must find no stored user and route to the login screen.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleUntil(splash::isFinishing);
        assertTrue(follow(splash) instanceof LoginActivity);
    }

    @Test
    public void notificationsAreListedReadAndDeleted() throws Exception {
        HomeActivity home = home();
        NotificationActivity screen = fromTile(home, R.id.img_badge_notification);
        RecyclerView list = screen.findViewById(R.id.rv_notification);
        assertEquals("Reward received", rowText(row(list, 3, 0), R.id.text_notification_title));
        assertEquals("Kaizen revised", rowText(row(list, 3, 1), R.id.text_notification_title));

        // Rebinding reuses the same views, so the wait below watches for the new adapter the
        // activity sets after the read request answers.
        RecyclerView.Adapter<?> first = list.getAdapter();
        // Row 1 is unread "Kaizen revised", notification id 2; once read its title must lose the
        // bold face.
        row(list, 3, 1).performClick();
        idleUntil(() -> list.getAdapter() != first);
        TextView read = row(list, 3, 1).findViewById(R.id.text_notification_title);
        assertEquals(Typeface.DEFAULT, read.getTypeface());
        assertEquals(1, Backend.find(backend.db.getJSONArray("notifications"), "id", 2).getInt("is_read"));

        // Row 0 is "Reward received", id 3; afterwards two rows remain with "Kaizen revised"
        // first.
        row(list, 3, 0).findViewById(R.id.img_delete).performClick();
        idleUntil(() -> "Notification deleted".equals(toast()));
        assertEquals("Kaizen revised", rowText(row(list, 2, 0), R.id.text_notification_title));
        assertNull(Backend.find(backend.db.getJSONArray("notifications"), "id", 3));

        // Deleting all shows the empty image and removes only user 1's notifications; user 2 keeps
        // its one.
        screen.findViewById(R.id.btn_delete_all).performClick();
        idleUntil(() -> screen.findViewById(R.id.img_empty).getVisibility() == View.VISIBLE);
        assertTrue(Backend.all(backend.db.getJSONArray("notifications"), "user_id", 1).isEmpty());
        assertEquals(1, Backend.all(backend.db.getJSONArray("notifications"), "user_id", 2).size());
    }

    @Test
    public void claimedRewardShowsOnProcessAfterReload() throws Exception {
        HomeActivity home = home();
        MyPointActivity screen = fromTile(home, R.id.ll_user_mypoint);
        RecyclerView list = screen.findViewById(R.id.rv_point);
        idleUntil(() -> text(screen, R.id.text_mypoint_point).equals("150 pts"));
        // Of three rewards, the first can be claimed, the second's button is disabled and the
        // third is already received.
        Button tumbler = row(list, 3, 0).findViewById(R.id.button_point_claim);
        assertFalse(row(list, 3, 1).findViewById(R.id.button_point_claim).isEnabled());
        assertEquals("RECEIVED", ((Button) row(list, 3, 2).findViewById(R.id.button_point_claim)).getText().toString());

        // The toast is shown at once, while the claim record appears only when the request
        // answers, hence the wait.
        tumbler.performClick();
        assertEquals("Tumbler requested", toast());
        idleUntil(() -> Backend.find(backend.db.getJSONArray("reward_claims"), "reward_id", 1) != null);
        assertEquals("1", Backend.find(backend.db.getJSONArray("reward_claims"), "reward_id", 1).getString("status"));

        // Opened again so the list is fetched anew; the claim now shows as ON PROCESS.
        MyPointActivity again = fromTile(home, R.id.ll_user_mypoint);
        RecyclerView reloaded = again.findViewById(R.id.rv_point);
        assertEquals("ON PROCESS", ((Button) row(reloaded, 3, 0).findViewById(R.id.button_point_claim)).getText().toString());
    }

    @Test
    public void pointHistoryListsSelectedPlantNewestFirst() throws Exception {
        MyPointActivity points = fromTile(home(), R.id.ll_user_mypoint);
        points.findViewById(R.id.img_options).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Menu item 0 opens the point history.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));

        HistoryPointActivity history = follow(points);
        RecyclerView list = history.findViewById(R.id.rv_history_point);
        View newest = row(list, 2, 0);
        // Newest first: the 50-point step approval, then 100; together the 150 pts the profile
        // shows.
        assertEquals("50 pts", rowText(newest, R.id.text_history_point));
        assertEquals("Kaizen SGIA step 1 approved", rowText(newest, R.id.text_history_description));
        assertEquals("100 pts", rowText(row(list, 2, 1), R.id.text_history_point));
    }

    @Test
    public void ebookDownloadFetchesServedFile() throws Exception {
        EbookActivity screen = fromTile(home(), R.id.ll_user_ebook);
        RecyclerView list = screen.findViewById(R.id.rv_ebook);
        View ebook = row(list, 1, 0);
        assertEquals("5S Handbook", rowText(ebook, R.id.txt_judul_ebook));
        assertEquals("Sari Wulandari", rowText(ebook, R.id.txt_author_ebook));

        ebook.findViewById(R.id.img_download_ebook).performClick();
        assertEquals("Mendownload ebook 5S Handbook", toast());
        DownloadManager downloads = (DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = shadowOf(shadowOf(downloads).getRequest(0)).getUri();
        assertEquals(backend.rootUrl() + "uploads/ebook-5s.txt", uri.toString());
        HttpURLConnection http = (HttpURLConnection) new java.net.URL(uri.toString()).openConnection();
        try (InputStream in = http.getInputStream(); Scanner body = new Scanner(in, StandardCharsets.UTF_8.name())) {
            assertEquals("5S Handbook", body.nextLine());
        }
    }
}
