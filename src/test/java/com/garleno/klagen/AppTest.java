package com.garleno.klagen;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.KaizenApi;

/** Base of the app's tests: one backend stand-in for the JVM, reset before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static Backend backend;

    @Before
    public void resetBackend() throws Exception {
        if (backend == null) {
            backend = new Backend(0);
            System.setProperty("klagen.root.url", backend.rootUrl());
        }
        backend.reset();
        // The manifest declares Picasso's provider, but Robolectric creates a declared provider only
        // when something queries it, and Picasso.get() only reads the context its onCreate keeps.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // The stored-user singleton would keep the previous test's application and its prefs; bound
        // here, before a late answer to the previous test's requests can bind it again.
        Field instance = SharedPreferencesManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        SharedPreferencesManager.getInstance(RuntimeEnvironment.getApplication());
    }

    protected interface Check {
        boolean ok() throws Exception;
    }

    /**
     * Runs the main looper, with the clock going on, until done is true. done may read the
     * stand-in's data (Android's JSONException is checked), which is locked meanwhile.
     */
    protected void idleUntil(Check done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!isDone(done)) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static boolean isDone(Check done) throws Exception {
        synchronized (backend) {
            return done.ok();
        }
    }

    /**
     * As on a slow network: the stand-in holds its answer while the screen sends its request and the
     * user leaves the screen, then answers the screen that was left. Returns once the screen's
     * waiting dialog is closed by the answer.
     */
    protected void leaveBeforeTheAnswer(Runnable send, Runnable leave) throws Exception {
        final Dialog waiting;
        synchronized (backend) {
            send.run();
            shadowOf(Looper.getMainLooper()).idle();
            waiting = ShadowDialog.getLatestDialog();
            idleUntil(AppTest::requestWaits);
            Thread.sleep(200);
            leave.run();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        idleUntil(() -> !waiting.isShowing());
    }

    private static boolean requestWaits() {
        for (ThreadInfo t : ManagementFactory.getThreadMXBean().dumpAllThreads(true, false)) {
            if (t.getLockInfo() != null && t.getLockInfo().getIdentityHashCode() == System.identityHashCode(backend)) {
                return true;
            }
        }
        return false;
    }

    /** The stand-in's record of a kaizen's step (by catalogue step id), or null. */
    protected static JSONObject record(int kaizen, int stepId) throws Exception {
        return KaizenApi.record(backend, kaizen, stepId);
    }

    /** Waits until an activity of that class is started, and returns its intent. */
    protected Intent started(final Class<? extends Activity> cls) throws Exception {
        final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        final Intent[] found = new Intent[1];
        idleUntil(() -> {
            Intent next;
            while ((next = app.getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Builds and sets up the activity that was last started (from any screen). */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Activity from) throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Logs in through the login screen and returns the dashboard it opens. */
    protected HomeActivity login(String employeeNo, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.input_email)).setText(employeeNo);
        ((EditText) login.findViewById(R.id.input_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        HomeActivity home = open(HomeActivity.class, started(HomeActivity.class));
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** Scrolls a list to a position, as a user would, and returns that row once it is laid out. */
    protected static View at(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A row of a list that lies in a scrolling screen: the screen scrolled to it, as a user would. */
    protected static View shown(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        assertNotNull("row " + position + " is not laid out", row);
        row.requestRectangleOnScreen(new Rect(0, 0, row.getWidth(), row.getHeight()), true);
        assertTrue("row " + position + " does not show", row.getGlobalVisibleRect(new Rect()));
        return row;
    }

    /** The row of a list whose view with that id shows the text, scrolled into view. */
    protected static View row(RecyclerView list, int id, String text) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            View row = at(list, i);
            TextView t = row.findViewById(id);
            if (t != null && t.getText().toString().equals(text)) {
                return row;
            }
        }
        return null;
    }

    /** The last shown dialog that is still showing and holds a view with that id. */
    protected static Dialog dialogWith(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The screen's fragment of that class, also among the pages that a fragment holds. */
    protected static <T extends Fragment> T fragment(Activity screen, Class<T> cls) {
        return fragment(((FragmentActivity) screen).getSupportFragmentManager(), cls);
    }

    private static <T extends Fragment> T fragment(FragmentManager manager, Class<T> cls) {
        for (Fragment f : manager.getFragments()) {
            T found = cls.isInstance(f) ? cls.cast(f) : f.isAdded() ? fragment(f.getChildFragmentManager(), cls) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** My Kaizen from the dashboard, once the On Progress tab has listed the user's kaizens. */
    protected MyKaizenActivity myKaizen(HomeActivity home) throws Exception {
        home.findViewById(R.id.ll_user_mykaizen).performClick();
        MyKaizenActivity screen = open(MyKaizenActivity.class, started(MyKaizenActivity.class));
        idleUntil(() -> {
            MyKaizenOnProgressFragment tab = fragment(screen, MyKaizenOnProgressFragment.class);
            return tab != null && tab.getView() != null
                    && ((RecyclerView) tab.getView().findViewById(R.id.rv_mykaizen)).getChildCount() > 0;
        });
        return screen;
    }

    protected static RecyclerView onProgress(MyKaizenActivity screen) {
        return fragment(screen, MyKaizenOnProgressFragment.class).getView().findViewById(R.id.rv_mykaizen);
    }

    /** Taps a kaizen in the On Progress list and returns its detail once its steps are listed. */
    protected View detail(MyKaizenActivity screen, String team) throws Exception {
        row(onProgress(screen), R.id.text_mykaizen_teamname, team).findViewById(R.id.ll_mykaizens).performClick();
        idleUntil(() -> {
            MyKaizenDetailFragment d = fragment(screen, MyKaizenDetailFragment.class);
            return d != null && d.getView() != null
                    && ((RecyclerView) d.getView().findViewById(R.id.rv_mykaizen_detail)).getChildCount() > 0;
        });
        return fragment(screen, MyKaizenDetailFragment.class).getView();
    }

    /** The texts of the visible TextViews (buttons, and fields or their hints) under a view. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                out.add(shown.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
