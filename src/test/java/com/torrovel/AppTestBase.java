/*
 * Base for the app's Robolectric tests. One CampusServer is started when the class is initialized,
 * its base URL is put into the campus.server and oauth.server system properties, and each test
 * starts by resetting it. The static helpers drive the app as a user or the host would: granting
 * permissions, signing in, starting activities and following the ones they request, and reading
 * toasts and visible text. waitFor and idle advance both the main looper and real time, so work on
 * other threads can finish between checks.
 */
package com.torrovel;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrovel.server.CampusServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Runs the app from its manifest against the campus server stand-in on a loopback port. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Static, so every test run by the class loader that loaded this base shares one server.
     */
    protected static final CampusServer server = CampusServer.start();

    static {
        // Set in the static block, before any test method runs.
        System.setProperty("campus.server", server.baseUrl());
        System.setProperty("oauth.server", server.baseUrl());
    }

    @Before
    public void resetServer() throws Exception {
        // Runs before each test, so every test starts from the server's reset state.
        server.reset();
    }

    protected static Applica app() {
        // Casts to the app's Applica class, which must be the manifest's application.
        return (Applica) RuntimeEnvironment.getApplication();
    }

    /** What the Android host does when the user allows the app's permissions. */
    protected static void grantAll() {
        // Grants every permission the listed ones cover in one call; tests that must see a
        // permission prompt skip this.
        ShadowApplication sa = shadowOf(RuntimeEnvironment.getApplication());
        sa.grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE);
    }

    /** Signs in as the sign-in page would: its answer goes to the app's OAuth listener. */
    protected static void signIn(String number) {
        // Fetches the sign-in answer for the number with a fixed password and passes it to the
        // listener.
        app().onOauthCallListener.getUserInfo(server.signIn(number, "123456"));
        // Lets the app process the sign-in before the caller continues.
        idle(200);
    }

    /** Lets the main looper and the app's background requests run until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier cond) {
        // Gives up after 15 seconds of wall time; a condition that never holds throws after at
        // most about 300 rounds of idle(50).
        long end = System.currentTimeMillis() + 15000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            idle(50);
        }
    }

    protected static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            // Each round moves the looper's clock 10 ms and runs what became due, then sleeps 10
            // ms of real time so other threads progress; the do-while means idle(0) still runs one
            // round.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } while (System.currentTimeMillis() < end);
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent in) {
        // setup takes the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(cls, in).setup().get();
    }

    /** Starts the screen the given one asked for (waiting for it). */
    protected static Activity next(Activity from) {
        waitFor("a screen started from " + from, () -> shadowOf(from).peekNextStartedActivity() != null);
        // Consumes the intent, so a later call waits for a new one.
        Intent in = shadowOf(from).getNextStartedActivity();
        try {
            // The activity class comes from the intent's component name; a name that cannot be
            // loaded fails the test.
            return start(Class.forName(in.getComponent().getClassName()).asSubclass(Activity.class), in);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Every shown text under the view, one line each. */
    protected static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // An invisible or gone view hides its whole subtree, so nothing below it is collected.
        if (v.getVisibility() != View.VISIBLE) return;
        // Empty TextViews add no line.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
    }
}
