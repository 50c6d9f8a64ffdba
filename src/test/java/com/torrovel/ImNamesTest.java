package com.torrovel;

import android.content.Intent;
import android.net.Uri;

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

        // a chat opened from a link has no name: none is saved, so the user is unknown here and the server is asked
        start(SessionActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("rong://com.torrovel/conversation/private?targetId=30003")));
        assertEquals("30003", app().getUserinfo("30003").getName());
        waitFor("server name", () -> "孙海燕(30003)".equals(RongIM.getInstance().getUserInfo("30003").getName()));
    }
}
