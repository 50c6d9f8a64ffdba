/*
 * Tests the user info page of the 我 tab: the sign-in prompt when signed out, the rows each kind of
 * user gets, and the retry after a failed load. It also checks the -- shown for a value the server
 * cannot supply, and that the page follows each new sign-in without being reopened.
 */
package com.torrovel.activitys.main.fragments.navtab3.fragments;

import android.content.Intent;
import android.view.View;

import com.norlenia.oauthsdk.OauthActivity;
import com.torrovel.AppTestBase;
import com.torrovel.activitys.main.MainActivity;
import com.torrovel.activitys.main.fragments.navtab3.NavTab3Fragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class UserInfoTest extends AppTestBase {
    private static final String LOGIN = "您还没有登录\n点击这里登录";

    private UserInfoFragment open() {
        grantAll();
        MainActivity main = start(MainActivity.class, new Intent());
        main.selectItemNav(3);
        NavTab3Fragment me = (NavTab3Fragment) main.navFragments.get(3);
        // Index 0 of fragmentList is the user info page; the wait makes sure it has a view before
        // it is read.
        waitFor("user info page", () -> me.fragmentList.size() == 3 && me.fragmentList.get(0).getView() != null);
        return (UserInfoFragment) me.fragmentList.get(0);
    }

    private static void rows(UserInfoFragment f, String rows) {
        // Compares the whole joined text of the rows, then checks that the notice is hidden once
        // rows show.
        waitFor("rows " + rows, () -> rows.equals(texts(f.userinfoLayout)));
        assertEquals(View.GONE, f.userinfo_notdata.getVisibility());
    }

    @Test
    public void loginPromptThenTheUsersRows() {
        UserInfoFragment f = open();
        waitFor("login prompt", () -> LOGIN.equals(f.userinfo_notdata.getText().toString()));
        f.userinfo_notdata.performClick();
        // The start is recorded on the application, not on the activity, so the prompt starts the
        // sign-in screen through the application context.
        assertEquals(OauthActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        signIn("10001");
        rows(f, "姓名\n王建国\n工号\n10001\n性别\n男\n部门\n数学组\n电话\n13800001001\n");
    }

    @Test
    public void rowsPerUserTypeAndRetry() {
        server.failPaths.add("app/mobile/user/getUserInfo");
        signIn("20001");
        UserInfoFragment f = open();
        waitFor("retry text", () -> f.userinfo_notdata.getText().toString().startsWith("获取用户信息异常"));
        // failPaths is cleared before the tap so the retry succeeds; right after the tap the
        // notice shows the loading text.
        server.failPaths.clear();
        f.userinfo_notdata.performClick();
        assertEquals("加载中...", f.userinfo_notdata.getText().toString());
        rows(f, "姓名\n张小明\n学号\n20001\n性别\n男\n班级\n高一(1)班\n电话\n13800002001\n");
        server.data().getAsJsonObject("classes").remove("c1");   // a class the server does not know: no value
        // Signing in as 30001 without reopening the page rebuilds the rows for that user, with --
        // for the class.
        signIn("30001");
        rows(f, "姓名\n张伟\n电话\n13800003001\n学生姓名\n张小明\n学生班级\n--\n");
    }
}
