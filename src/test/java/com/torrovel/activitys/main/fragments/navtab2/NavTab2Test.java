/*
 * Tests the communication tab: the conversation list, the contact groups, the sign-in prompt when
 * signed out, and the IM connection that follows sign-in and sign-out. openPage goes through the
 * real start check to reach MainActivity, then adds the tab's fragment by hand under the tag "im".
 * shown lays the window out before reading its texts. tap and tapContact find a visible text view
 * by its exact text and click its nearest ancestor that has a click listener. The helpers are
 * public and static so other tests can reuse them.
 */
package com.torrovel.activitys.main.fragments.navtab2;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlenia.oauthsdk.OauthActivity;
import com.torrovel.AppTestBase;
import com.torrovel.R;
import com.torrovel.activitys.lianxirensercan.LianxirenActivity;
import com.torrovel.activitys.main.MainActivity;
import com.torrovel.activitys.main.fragments.navtab2.fragments.LianxirenFragment;
import com.torrovel.activitys.useronlinecheck.UserOnlineCheckActivity;
import com.torrovel.beans.IMToken;
import com.torrovel.beans.haoyou.ALLChid;
import com.zalrano.conversation.SessionActivity;
import com.zalrano.conversation.SessionTargetBean;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NavTab2Test extends AppTestBase {
    /** A fresh app process starts with no IM connection (the in-process IM outlives a test). */
    @Before
    public void freshIm() {
        RongIM.getInstance().logout();
    }

    /** The app's start check (which fetches the IM token), then the communication page hosted in the main screen. */
    public static MainActivity openPage(String user) {
        grantAll();
        if (user != null) signIn(user);
        // The start check fetches the IM token and then starts MainActivity. The wait polls until
        // that start is recorded, and next builds the started activity.
        Activity check = start(UserOnlineCheckActivity.class, new Intent());
        waitFor("main screen", () -> shadowOf(check).peekNextStartedActivity() != null);
        MainActivity main = (MainActivity) next(check);
        // commitNow adds the fragment synchronously over the content view, so its view exists when
        // the call returns. The long idle lets its loads finish.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, NavTab2Fragment.getInstan(), "im").commitNow();
        idle(1500);
        // Drops the starts recorded so far, so a test's getNextStartedActivity sees only what its
        // own taps start.
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    /** Lays the screen out on a phone-sized window and returns what it shows. */
    public static String shown(Activity a) {
        View root = a.getWindow().getDecorView();
        // Views that create their rows during layout have none until measure and layout run, and
        // texts would miss them. 720 by 1280 is a phone-sized window.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        return texts(root);
    }

    /** Taps the shown row or button with this text. */
    public static void tap(Activity a, String text) {
        tapIn(a, a.getWindow().getDecorView(), text);
    }

    /** Taps a row of the contacts page. */
    public static void tapContact(Activity main, String text) {
        tapIn(main, main.findViewById(R.id.im_exList), text);
    }

    private static void tapIn(Activity a, View scope, String text) {
        // Laying out first lets rows that appear only after layout be found.
        shown(a);
        View v = find(scope, text);
        if (v == null) throw new AssertionError("not shown: " + text);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        idle(300);
    }

    /**
     * Depth-first search that skips any subtree not VISIBLE. It returns the first TextView whose
     * whole text equals text; a partial match does not count.
     */
    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    @Test
    public void signedInShowsPagesConnectsImAndClearsConversations() {
        // Before the app starts, a second IM user sends 10001 a message and disconnects. The
        // conversation must come from the IM store once 10001 connects.
        RongIMClient.connect("10002:elsewhere", null);   // another user writes to 10001 while the app is closed
        RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, "10001", TextMessage.obtain("明天开会"), null, null, null, null);
        RongIM.getInstance().disconnect();

        MainActivity main = openPage("10001");
        NavTab2Fragment page = (NavTab2Fragment) main.getSupportFragmentManager().findFragmentByTag("im");
        String s = shown(main);
        assertTrue(s, s.contains("会话\n") && s.contains("通讯录\n") && !s.contains("您还没有登录"));
        // The saved token starts with the user id, so the start check fetched and stored it for
        // this user.
        assertTrue(IMToken.getUserIMToken("10001").data.startsWith("10001:"));
        assertEquals("10001", RongIMClient.getInstance().getCurrentUserId());
        assertTrue(s, s.contains("李秀兰(10002)") && s.contains("明天开会"));

        // On the conversation page the title button clears every conversation: a toast shows and
        // the message leaves the list.
        page.getView().findViewById(R.id.title_outher).performClick();
        idle(300);
        assertEquals("会话已清空", toast());
        assertFalse(shown(main).contains("明天开会"));
    }

    @Test
    public void signedOutOffersSignIn() {
        MainActivity main = openPage(null);
        assertTrue(shown(main).contains("您还没有登录"));
        tap(main, "您还没有登录\n点击这里登录");
        // The tap starts the OAuth sign-in screen, and no IM user is connected yet.
        assertEquals(OauthActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNull(RongIMClient.getInstance().getCurrentUserId());
        signIn("10002");   // signed in while the page runs: the IM token is fetched, saved and connected
        waitFor("IM connected", () -> "10002".equals(RongIMClient.getInstance().getCurrentUserId()));
        assertTrue(IMToken.getUserIMToken("10002").data.startsWith("10002:"));
        app().setUser(null);   // signing out closes the connection
        assertNull(RongIMClient.getInstance().getCurrentUserId());
    }

    @Test
    public void contactsGroupsOneOpenAtATimeOpenChatOrClass() {
        MainActivity main = openPage("10001");
        tap(main, "通讯录");
        View list = main.findViewById(R.id.im_exList);
        shown(main);
        String s = texts(list);
        // Each group heading is followed by its member count.
        assertTrue(s, s.contains("老师\n2\n") && s.contains("我的学生\n2\n") && s.contains("学生家长\n2\n"));
        tapContact(main, "老师");
        s = texts(list);
        // The member with id 10003 comes before 10002, following the first-letter order checked in
        // the last test, not id order.
        assertTrue(s, s.indexOf("陈志强(10003)") >= 0 && s.indexOf("陈志强(10003)") < s.indexOf("李秀兰(10002)"));
        tapContact(main, "陈志强(10003)");
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(SessionActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("10003", ((SessionTargetBean) chat.getParcelableExtra(SessionActivity.STARGET_BEAN)).mTargetID);

        // Opening another group closes the first one, so the teacher rows are gone. Class rows
        // open the contact list screen with the group name as an extra.
        tapContact(main, "我的学生");
        s = texts(list);
        assertTrue(s, !s.contains("陈志强") && s.contains("学生·高一(2)班"));
        tapContact(main, "学生·高一(2)班");
        Intent cls = shadowOf(main).getNextStartedActivity();
        assertEquals(LianxirenActivity.class.getName(), cls.getComponent().getClassName());
        assertEquals("学生·高一(2)班", cls.getStringExtra(LianxirenActivity.GROUPNAME));
        // the title button on this page searches all contacts
        main.getSupportFragmentManager().findFragmentByTag("im").getView().findViewById(R.id.title_outher).performClick();
        Intent all = shadowOf(main).getNextStartedActivity();
        assertEquals(LianxirenActivity.class.getName(), all.getComponent().getClassName());
        // With no GROUPNAME extra, the contact list screen covers all contacts.
        assertFalse(all.hasExtra(LianxirenActivity.GROUPNAME));
    }

    @Test
    public void peopleSortByFirstLetterOfNameOrPinyinKeepingInputOrder() {
        List<ALLChid> in = new ArrayList<>();
        for (String n : new String[]{"bob", "Amy", "张三", "ben", "阿明", "李四"}) {
            ALLChid c = new ALLChid(0, -1);
            c.XM = n;
            c.xmPinyin = LianxirenActivity.getPinYinHeadChar(n);
            in.add(c);
        }
        List<String> out = new ArrayList<>();
        for (ALLChid c : LianxirenFragment.orderHaoyouorderList(in)) out.add(c.XM);
        // Names are grouped by the first letter of the name or of its pinyin, case ignored: first
        // a, then b, l and z. Inside a letter the input order stays: Amy before 阿明, and bob before
        // ben even though ben comes first by spelling. So the sort is stable and compares only
        // that first letter.
        assertEquals(Arrays.asList("Amy", "阿明", "bob", "ben", "李四", "张三"), out);
    }
}
