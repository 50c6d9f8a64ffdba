/*
 * Tests LianxirenActivity, the contact list. Opened from a class group in 通讯录 or with no group at
 * all, it lists contacts as name(id). Typing filters them by name, number or pinyin initials, with
 * the matched part coloured. For student and parent groups it can also send one text to every
 * contact shown, through IM. The helpers reuse openPage, tap, tapContact and shown from
 * NavTab2Test: search types into the box, send fills and confirms the 群发 dialog, and lastText
 * reads the newest private message to a contact.
 */
package com.torrovel.activitys.lianxirensercan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torrovel.AppTestBase;
import com.torrovel.R;
import com.torrovel.activitys.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import static com.torrovel.activitys.main.fragments.navtab2.NavTab2Test.openPage;
import static com.torrovel.activitys.main.fragments.navtab2.NavTab2Test.shown;
import static com.torrovel.activitys.main.fragments.navtab2.NavTab2Test.tap;
import static com.torrovel.activitys.main.fragments.navtab2.NavTab2Test.tapContact;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LianxirenActivityTest extends AppTestBase {
    @Before
    public void freshIm() {
        // Each test starts with IM logged out, so messages and cached users from an earlier test
        // don't carry over.
        RongIM.getInstance().logout();
    }

    private static String search(Activity a, String text) {
        ((EditText) a.findViewById(R.id.lxr_sousuoText)).setText(text);
        return shown(a);
    }

    private static String lastText(String targetId) {
        java.util.List<Message> ms = RongIMClient.getInstance().getMessages(Conversation.ConversationType.PRIVATE, targetId);
        // A contact who was never messaged gives an empty string. The last message is expected to
        // be a TextMessage.
        return ms.isEmpty() ? "" : ((TextMessage) ms.get(ms.size() - 1).getContent()).getContent();
    }

    private static void send(Activity a, String text) {
        tap(a, "群发");
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.message)).setText(text);
        // button1 is the dialog's positive button.
        d.findViewById(android.R.id.button1).performClick();
        idle(300);
    }

    @Test
    public void classSearchHighlightsAndSendsToShownContacts() {
        MainActivity main = openPage("10001");
        tap(main, "通讯录");
        tapContact(main, "我的学生");
        tapContact(main, "学生·高一(1)班");
        Activity a = next(main);
        String s = shown(a);
        assertTrue(s, s.contains("我的学生(学生·高一(1)班)\n群发\n"));
        // The class lists 刘芳, 张小明 and 赵磊 in that order, which matches their pinyin order.
        assertTrue(s, s.indexOf("刘芳(20002)") < s.indexOf("张小明(20001)") && s.indexOf("张小明(20001)") < s.indexOf("赵磊(20003)"));

        // "zx" matches the initials of 张小明 only. The coloured span covers 张小, the two characters
        // those initials stand for.
        s = search(a, "zx");
        assertTrue(s, s.contains("找到' 1 '个结果") && s.contains("张小明(20001)") && !s.contains("赵磊"));
        View row = a.findViewById(R.id.lxr_list).findViewById(R.id.im_chidText);
        Spanned shownName = (Spanned) ((TextView) row).getText();
        ForegroundColorSpan mark = shownName.getSpans(0, shownName.length(), ForegroundColorSpan.class)[0];
        assertEquals("张小", shownName.subSequence(shownName.getSpanStart(mark), shownName.getSpanEnd(mark)).toString());

        // "z" leaves 张小明 and 赵磊 shown and hides 刘芳, so the group send below reaches only those
        // two.
        s = search(a, "z");
        assertTrue(s, s.contains("找到' 2 '个结果"));
        // Empty text is refused with a toast and nothing is sent.
        send(a, "");
        assertEquals("发送内容不能为空!", toast());
        send(a, "明天家长会");
        waitFor("group send", () -> "群发已完成!".equals(toast()));
        // Each sent text is prefixed with 【group name群发】.
        assertEquals("【学生·高一(1)班群发】明天家长会", lastText("20001"));
        assertEquals("【学生·高一(1)班群发】明天家长会", lastText("20003"));
        assertFalse(lastText("20002").contains("明天家长会"));
    }

    @Test
    public void filtersByNameNumberOrInitialsAndSendsOnlyToParentOrStudentGroups() {
        MainActivity main = openPage("10001");
        Activity all = start(LianxirenActivity.class, new Intent());
        String s = shown(all);
        // Opened with no group, the screen lists every contact and has no 群发.
        assertTrue(s, s.contains("搜索联系人") && !s.contains("群发") && s.contains("吴静(20006)"));
        s = search(all, "刘");
        assertTrue(s, s.contains("找到' 2 '个结果") && s.contains("刘芳(20002)") && s.contains("刘强(30002)"));
        // Digits match ids. 10001, the signed-in user, is not among the two results.
        s = search(all, "1000");
        assertTrue(s, s.contains("找到' 2 '个结果") && s.contains("李秀兰(10002)") && s.contains("陈志强(10003)"));
        // Initials work on the full list too: "zw" finds only 张伟.
        s = search(all, "zw");
        assertTrue(s, s.contains("找到' 1 '个结果") && s.contains("张伟(30001)"));

        Intent teachers = new Intent(main, LianxirenActivity.class).putExtra(LianxirenActivity.GROUPID, 0)
                .putExtra(LianxirenActivity.SUPER_GROUPID, 0).putExtra(LianxirenActivity.GROUPNAME, "老师");
        // The teacher group, GROUPID 0, has no 群发. The parent group below, GROUPID 2, has it.
        assertFalse(shown(start(LianxirenActivity.class, teachers)).contains("群发"));
        Intent parents = new Intent(main, LianxirenActivity.class).putExtra(LianxirenActivity.GROUPID, 2)
                .putExtra(LianxirenActivity.SUPER_GROUPID, 0).putExtra(LianxirenActivity.GROUPNAME, "家长·高一(1)班");
        s = shown(start(LianxirenActivity.class, parents));
        assertTrue(s, s.contains("群发") && s.indexOf("刘强(30002)") < s.indexOf("张伟(30001)"));
    }
}
