/*
 * Checks that tapping the second bottom tab shows the intro fragment with its title, and that its
 * web view loads a page bundled in the app's assets. The test also opens that asset to show it is
 * not empty.
 */
package com.torrovel.activitys.main.fragments.navtab2;

import android.content.Intent;

import com.torrovel.AppTestBase;
import com.torrovel.R;
import com.torrovel.activitys.main.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class JianjieTest extends AppTestBase {
    @Test
    public void introTabShowsBundledPage() throws Exception {
        grantAll();
        MainActivity main = start(MainActivity.class, new Intent());
        main.findViewById(R.id.nav2Layout).performClick();
        idle(200);
        JianjieFragment f = (JianjieFragment) main.navFragments.get(2);
        assertEquals("简介", f.title.getText().toString());
        // The Robolectric shadow records the last URL given to the web view.
        String url = shadowOf(f.webView).getLastLoadedUrl();
        assertEquals("file:///android_asset/jianjie/jianjie.html", url);
        // 页面确实随应用打包
        assertTrue(app().getAssets().open("jianjie/jianjie.html").available() > 0);
    }
}
