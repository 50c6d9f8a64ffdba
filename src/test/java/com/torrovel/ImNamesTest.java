package com.torrovel;

import android.content.Intent;

import com.zalrano.conversation.SessionActivity;
import com.zalrano.conversation.SessionTargetBean;

import org.junit.Test;

import io.rong.imkit.RongIM;

import static com.torrovel.activitys.main.fragments.navtab2.NavTab2Test.openPage;
import static org.junit.Assert.assertEquals;

public class ImNamesTest extends AppTestBase {
    @Test
    public void namesFromUserSavedContactsContactListOrServer() {
        RongIM.getInstance().logout();   // a fresh app process has no cached IM names
        openPage("20001");
        assertEquals("张小明", app().getUserinfo("20001").getName());
        assertEquals("李秀兰(10002)", app().getUserinfo("10002").getName());

        SessionTargetBean b = new SessionTargetBean("30004");   // a chat saves its contact's name
        b.mTargetName = "周敏";
        start(SessionActivity.class, new Intent().putExtra(SessionActivity.STARGET_BEAN, b));
        assertEquals("周敏(30004)", app().getUserinfo("30004").getName());

        assertEquals("30003", RongIM.getInstance().getUserInfo("30003").getName());   // unknown here: asks the server
        waitFor("server name", () -> "孙海燕(30003)".equals(RongIM.getInstance().getUserInfo("30003").getName()));
    }
}
