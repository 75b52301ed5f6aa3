/*
 * Robolectric tests that drive the app's launcher, its login screen and a real login against the
 * in-memory backend inherited from AppTest. launch() finds the launcher activity through the
 * package manager and sets it up. It then idles until the splash either finishes or shows a
 * dialog, and hands a finished splash to follow. Tests edit or count backend.db tables before and
 * after acting, to prove whether a request reached the backend.
 */
package com.garleno.klagen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start and login. The README's start command runs startShowsLoginScreen, which prints
 * the screen that shows.
 */
public class StartTest extends AppTest {

    /** Launches the manifest's launcher activity and runs it until it moves on or asks something. */
    private Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull("the manifest names no launcher", launcher);
        final Activity splash = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        // Either outcome ends the wait: finishing means the splash moved on, and a dialog means it
        // stopped to ask the user.
        idleUntil(() -> splash.isFinishing() || ShadowDialog.getLatestDialog() != null);
        return splash.isFinishing() ? follow(splash) : splash;
    }

    @Test
    public void startShowsLoginScreen() throws Exception {
        Activity screen = launch();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        System.out.println("Texts: " + texts(screen.getWindow().getDecorView()));
        assertTrue(screen instanceof LoginActivity);
    }

    @Test
    public void outOfDateVersionShowsUpdatePopUpThatOpensTheRelease() throws Exception {
        // Raising the seeded version's code to 2 makes check-version answer last_version "false"
        // for any app version below 2.
        backend.db.getJSONArray("app_versions").getJSONObject(0).put("code", 2);
        Activity screen = launch();
        assertTrue(screen instanceof SplashActivity);
        Dialog popUp = ShadowDialog.getLatestDialog();
        assertTrue(texts(popUp.getWindow().getDecorView()).contains(
                "Sorry, your application is out of date. Please update your application"));

        // The login screen checks the version again and offers the same release.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Waits until a dialog with the OK button exists that is not the splash's pop-up, so the
        // click below reaches the login screen's own dialog.
        idleUntil(() -> dialogWith(R.id.btn_popup_ok) != popUp);
        dialogWith(R.id.btn_popup_ok).findViewById(R.id.btn_popup_ok).performClick();
        Intent browser = shadowOf(login).getNextStartedActivity();
        assertEquals("https://example.com/klagen/klagen-1.0.apk", browser.getDataString());
    }

    @Test
    public void emptyEmployeeNumberIsRefusedWithoutRequest() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        int sessions = backend.db.getJSONArray("sessions").length();
        login.findViewById(R.id.btn_login).performClick();
        EditText email = login.findViewById(R.id.input_email);
        assertEquals("Please input your employee number", String.valueOf(email.getError()));
        // Gives any background request time to land before the session count is compared, so a
        // late request would still show up as an extra row.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(sessions, backend.db.getJSONArray("sessions").length());
    }

    @Test
    public void loginWithSeededUserOpensHome() throws Exception {
        HomeActivity home = login("10001", "secret1");
        assertNotNull(home);
        // Each successful login adds one sessions row, so exactly 1 holds only if the table starts
        // empty.
        assertEquals(1, backend.db.getJSONArray("sessions").length());
    }
}
