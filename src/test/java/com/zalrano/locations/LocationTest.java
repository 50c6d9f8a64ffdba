/*
 * Checks that the main screen starts listening for location and keeps a simulated GPS fix in the
 * app's locationInfo. It then checks that a settings item on the third page of the profile tab
 * shows a toast with the login place and the fix's accuracy.
 */
package com.zalrano.locations;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;

import com.torrovel.AppTestBase;
import com.torrovel.R;
import com.torrovel.StartTest;
import com.torrovel.activitys.main.MainActivity;
import com.torrovel.activitys.main.fragments.navtab3.NavTab3Fragment;

import org.junit.Test;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LocationTest extends AppTestBase {
    @Test
    public void mainScreenLocatesAndSettingsToastShowsIt() {
        StartTest.freshProcess();
        grantAll();
        signIn("10001");
        MainActivity main = start(MainActivity.class, new Intent());
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // The fix can only arrive once a listener is registered, so the test waits for one before
        // simulating it.
        waitFor("listening", () -> !shadowOf(lm).getLocationUpdateListeners().isEmpty());
        Location fix = new Location(LocationManager.GPS_PROVIDER);   // the device's first fix, after the start
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        fix.setAccuracy(25f);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        waitFor("the fix", () -> app().locationInfo != null && app().locationInfo.latitude == 31.23);

        main.findViewById(R.id.nav3Layout).performClick();
        NavTab3Fragment me = (NavTab3Fragment) main.navFragments.get(3);
        ((ViewPager) me.getView().findViewById(R.id.my_pager)).setCurrentItem(2);
        // Idling lets the pager create the third page's fragment before its view is read.
        idle(500);
        me.fragmentList.get(2).getView().findViewById(R.id.my_seting_itemNew3).performClick();
        idle(100);
        // The toast ends with the accuracy: 25f prints as 25.0, giving " 25.0 米范围".
        assertTrue(toast(), toast().startsWith("登录地点:") && toast().endsWith(" 25.0 米范围"));
    }
}
