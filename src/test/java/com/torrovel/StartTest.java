/*
 * Checks the launch path from ApiSelectActivity through SplashActivity's guide pager and
 * UserOnlineCheckActivity to MainActivity. The start counter and the saved version in SpUtil tell
 * a first run from later ones. The online check fetches an IM token for the signed-in user and
 * signs out a login whose saved expiry time has passed. Either way it goes on to MainActivity.
 * freshProcess clears static singletons by reflection, so a test can start as a new process would.
 */
package com.torrovel;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.torrovel.activitys.apiselect.ApiSelectActivity;
import com.torrovel.activitys.main.MainActivity;
import com.torrovel.activitys.startmain.SplashActivity;
import com.torrovel.activitys.useronlinecheck.UserOnlineCheckActivity;
import com.torrovel.beans.IMToken;
import com.torrovel.sutils.AppRunInfo;
import com.torrovel.sutils.SpUtil;
import com.zalrano.locations.LocationUtils;

import org.junit.Test;

import java.lang.reflect.Field;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {
    @Test
    public void firstRunShowsGuideLaterRunsSkipItAndCount() {
        grantAll();
        // On a first run the splash screen that ApiSelectActivity moves on to shows the guide.
        Activity splash = next(start(ApiSelectActivity.class, new Intent()));
        assertTrue(splash instanceof SplashActivity);
        ViewPager pager = splash.findViewById(R.id.start_pager);
        View startBut = splash.findViewById(R.id.start_but);
        // The guide has three pages. The start button is hidden on page 1 and shows only on the
        // last page, index 2.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        assertEquals(View.GONE, startBut.getVisibility());
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, startBut.getVisibility());
        // After the first run the version is saved as 1 and the start count is 1.
        assertEquals(1, SpUtil.getPrefs().getInt(SpUtil.currentVersion, 0));
        assertEquals(1, SpUtil.getPrefs().getInt(SpUtil.APP_START_COUNT, 0));
        startBut.performClick();
        Activity check = next(splash);
        assertTrue(check instanceof UserOnlineCheckActivity);
        idle(200);
        assertTrue(next(check) instanceof MainActivity);

        for (int run = 2; run <= 3; run++) {   // later runs go straight on
            Activity s = start(SplashActivity.class, new Intent());
            assertEquals(run, SpUtil.getPrefs().getInt(SpUtil.APP_START_COUNT, 0));
            // A later run closes the splash at once, opens the check page and raises the count by
            // one: 2, then 3.
            assertTrue(s.isFinishing());
            assertEquals(UserOnlineCheckActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void onlineCheckFetchesImTokenAndSignsOutExpiredLogin() {
        signIn("20001");
        Activity check = start(UserOnlineCheckActivity.class, new Intent());
        // The token comes back asynchronously, so the test polls until it is stored for user
        // 20001.
        waitFor("IM token", () -> IMToken.getUserIMToken("20001") != null);
        assertTrue(IMToken.getUserIMToken("20001").data.startsWith("20001:im"));
        idle(100);
        assertTrue(next(check) instanceof MainActivity);

        // the saved login ran out
        SpUtil.getPrefs().edit().putLong(SpUtil.userTokenOverdueTimeKey, System.currentTimeMillis() - 1000).commit();
        check = start(UserOnlineCheckActivity.class, new Intent());
        // The sign-out happens while the check page starts, before the looper is idled.
        assertNull(app().getLoginUser());
        assertEquals("", SpUtil.getUser());
        idle(200);
        // A signed-out check still goes on to MainActivity.
        assertTrue(next(check) instanceof MainActivity);
    }

    /** A new process: the singletons a previous test left in this JVM go. */
    public static void freshProcess() {
        // The current instance is shut down before its static reference is dropped.
        AppRunInfo.getInstan().onDestroy();
        try {
            // Setting both static fields to null makes the next access build new instances.
            // setAccessible allows for fields that are not public.
            for (Field f : new Field[]{AppRunInfo.class.getDeclaredField("appRunInfo"), LocationUtils.class.getDeclaredField("location")}) {
                f.setAccessible(true);
                f.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the test at once instead of leaving stale
            // singletons behind.
            throw new AssertionError(e);
        }
    }
}
