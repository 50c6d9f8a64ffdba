/*
 * Tests the system messages page of the 我 tab. It covers the list for a user, opening a message's
 * detail screen, deleting the message there and the list reload that the result code drives. It
 * also covers the refusal to delete a message that is already gone, and the empty notice whose tap
 * reloads. open waits until the tab's three pages exist and the message page has a view, then
 * selects it.
 */
package com.torrovel.activitys.main.fragments.navtab3.fragments;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.torrovel.AppTestBase;
import com.torrovel.R;
import com.torrovel.activitys.main.MainActivity;
import com.torrovel.activitys.main.fragments.navtab3.NavTab3Fragment;
import com.torrovel.activitys.sysmsgdetail.SystemMsgDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SysMsgTest extends AppTestBase {
    private MainActivity main;

    private SysMsgFragment open(String user) {
        grantAll();
        signIn(user);
        main = start(MainActivity.class, new Intent());
        main.selectItemNav(3);
        NavTab3Fragment me = (NavTab3Fragment) main.navFragments.get(3);
        // Index 1 of fragmentList is the message page; tapping my_sysmsg makes it the current
        // page.
        waitFor("message page", () -> me.fragmentList.size() == 3 && me.fragmentList.get(1).getView() != null);
        main.findViewById(R.id.my_sysmsg).performClick();
        return (SysMsgFragment) me.fragmentList.get(1);
    }

    private static void count(SysMsgFragment f, int n) {
        // Waits until no load is running and the adapter holds n items, then idles so the rows are
        // laid out.
        waitFor(n + " messages", () -> !f.isLoadData && f.recAdapter.getItemCount() == n);
        idle(100);
    }

    @Test
    public void openAndDeleteMessage() {
        SysMsgFragment f = open("10001");
        count(f, 3);
        assertTrue(texts(f.sysmsgList).startsWith("请于周五前提交期中试卷分析。\n2024-05-06 08:30\n本周三下午召开教研组会议。\n"));
        f.sysmsgList.getChildAt(0).performClick();
        // The list starts the detail screen for a result. The test starts that intent itself and
        // later hands the result back to main.
        ShadowActivity.IntentForResult req = shadowOf(main).getNextStartedActivityForResult();
        SystemMsgDetailActivity d = start(SystemMsgDetailActivity.class, req.intent);
        assertTrue(texts(d.getWindow().getDecorView()).endsWith("消息详情\n2024-05-06 08:30\n请于周五前提交期中试卷分析。\n"));
        d.findViewById(R.id.title_outher).performClick();
        waitFor("deleted", d::isFinishing);
        // Result code 101 marks a delete. Passed back through receiveResult, it makes the list
        // reload with two messages.
        assertEquals(101, shadowOf(d).getResultCode());
        assertFalse(server.data().getAsJsonArray("messages").toString().contains("\"MSGID\":\"1\""));
        shadowOf(main).receiveResult(req.intent, 101, null);
        count(f, 2);
        assertTrue(texts(f.sysmsgList).startsWith("本周三下午召开教研组会议。"));
        // the message is gone: the server refuses
        SystemMsgDetailActivity again = start(SystemMsgDetailActivity.class, req.intent);
        again.findViewById(R.id.title_outher).performClick();
        waitFor("refusal", () -> "删除消息未完成！".equals(toast()));
        assertFalse(again.isFinishing());
    }

    @Test
    public void noMessagesNoticeTapReloads() {
        SysMsgFragment f = open("20006");
        count(f, 0);
        assertTrue(f.sysmsg_notdata.isShown());
        // Adds a message for 20006 straight into the server data, so tapping the notice reloads
        // the list and shows it.
        JsonObject m = new JsonObject();
        m.addProperty("MSGID", "9");
        m.addProperty("user", "20006");
        m.addProperty("CONTENT", "欢迎使用。");
        m.addProperty("CREATETIME", "2024-05-07 09:00");
        server.data().getAsJsonArray("messages").add(m);
        f.sysmsg_notdata.performClick();
        count(f, 1);
        assertFalse(f.sysmsg_notdata.isShown());
        assertEquals("欢迎使用。\n2024-05-07 09:00\n", texts(f.sysmsgList));
    }
}
