/*
 * Drives sign-in and sign-out through the app's own screens against the test server from
 * AppTestBase. The first test goes from the 我 tab to the OAuth page, passes a sign-in reply to the
 * page's JavaScript bridge, and checks the saved user, the push tag and the shown name. It then
 * signs out from each of two logout rows. The second test shows that a user already saved in
 * preferences is signed in with no page at all. The third expires the token twice and checks that
 * two 401 replies in flight sign out just once per expiry.
 */
package com.torrovel;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.framework.xutils.common.AbsCallback;
import com.norlenia.oauthsdk.OauthActivity;
import com.torrovel.activitys.main.MainActivity;
import com.torrovel.activitys.main.fragments.navtab3.NavTab3Fragment;
import com.torrovel.beans.UserBean;
import com.torrovel.sutils.ModelUtils;
import com.torrovel.sutils.SpUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SignInTest extends AppTestBase {
    @Test
    public void signInThroughOauthPageThenLogoutRows() {
        grantAll();
        MainActivity main = start(MainActivity.class, new Intent());
        main.findViewById(R.id.nav3Layout).performClick();
        idle(300);
        main.findViewById(R.id.my_userImg).performClick();
        // Tapping the avatar while signed out starts an activity, and getNextStartedActivity takes
        // that intent off the shadow's queue. The page is then started by hand with that same
        // intent.
        Intent in = shadowOf(app()).getNextStartedActivity();
        assertEquals(OauthActivity.class.getName(), in.getComponent().getClassName());
        OauthActivity page = start(OauthActivity.class, in);
        WebView web = page.findViewById(R.id.m_webView);
        // The page first loads the authorize URL on the test server's base URL, followed by the
        // client id.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(server.baseUrl() + "oauth/oauth/authorize?client_id="));
        // links are followed on the sign-in host only
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.example.org/");
        // A link to another host is not loaded, so the last loaded URL still lies on the sign-in
        // host.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(server.baseUrl()));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.baseUrl() + "oauth/oauth/authorize");
        // A link on the sign-in host is loaded exactly as given.
        assertEquals(server.baseUrl() + "oauth/oauth/authorize", shadowOf(web).getLastLoadedUrl());
        // what the sign-in page's JavaScript does with the signed-in user
        Object oauth2 = shadowOf(web).getJavascriptInterface("oauth2");
        ((OauthActivity.jsToJaveAuthorize) oauth2).responseOAuth2UserInfo(server.signIn("20001", "123456"));
        // Handing over the user ends the sign-in page.
        assertTrue(page.isFinishing());
        assertEquals("20001", app().getLoginUserId());
        // The saved user is JSON text and holds the signed-in user id.
        assertTrue(SpUtil.getUser().contains("\"userId\":\"20001\""));
        // After sign-in the push tag set is exactly the user id.
        assertEquals(Collections.singleton("20001"), JPushInterface.tags);
        waitFor("the user's name on 我", () -> texts(main.getWindow().getDecorView()).contains("张小明"));

        // Index 3 of navFragments is the 我 tab.
        NavTab3Fragment me = (NavTab3Fragment) main.navFragments.get(3);
        for (int page2 : new int[]{0, 2}) {   // 个人信息 and 设置 each have a logout row
            // The logout in the first round clears the user, so the second round must sign in
            // again before it taps.
            if (app().getLoginUser() == null) signIn("20001");
            ((ViewPager) me.getView().findViewById(R.id.my_pager)).setCurrentItem(page2);
            idle(300);
            // my_seting_item4 is the logout row on both pager pages.
            me.fragmentList.get(page2).getView().findViewById(R.id.my_seting_item4).performClick();
            idle(100);
            assertNull(app().getLoginUser());
            // Signing out clears the saved user to an empty string, so the next start finds no one
            // to sign in.
            assertEquals("", SpUtil.getUser());
        }
    }

    @Test
    public void nextStartSignsInFromSavedUser() {
        // what the last run's sign-in left saved
        SpUtil.setUser(ModelUtils.json2Bean(server.signIn("30001", "123456"), UserBean.class).data[0]);
        // No page is opened. The app picks up the saved user while the looper runs.
        idle(200);
        assertEquals("30001", app().getLoginUserId());
        assertEquals("张伟", app().getUserName());
    }

    @Test
    public void loginExpiredReplySignsOutOnce() {
        grantAll();
        signIn("10001");
        start(MainActivity.class, new Intent());
        idle(1500);
        for (int round = 1; round <= 2; round++) {
            // From here on the server answers this token with 401.
            server.expireToken(app().getUserTOKEN());
            // Old toasts and queued activity starts are cleared, so each round counts only its own
            // sign-out page and toast.
            ShadowToast.reset();
            while (shadowOf(app()).getNextStartedActivity() != null) ;
            // A one-element array lets the anonymous callback change the count while the local
            // stays effectively final.
            int[] done = {0};
            for (int i = 0; i < 2; i++) {   // two requests in flight both hear 401
                Applica.getToaken(new AbsCallback<String>() {
                    @Override
                    public void onFinished() {
                        done[0]++;
                    }
                });
            }
            waitFor("replies", () -> done[0] == 2);
            idle(100);
            assertNull(app().getLoginUser());
            assertTrue(ShadowToast.showedToast("登录失效，请重新登录!"));
            // signed out once: one sign-in page
            assertEquals(OauthActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
            // A second 401 in the same round starts no second sign-in page.
            assertNull(shadowOf(app()).getNextStartedActivity());
            signIn("10001");   // signed in again, the next expiry signs out again
        }
    }
}
