/*
 * Tests the settings page of the 我 tab. It covers version and cache size, the two switches the
 * server stores per user, clearing cache and chat history, the update check, the app details
 * shortcut, the login place and its log, and signing out. openSettings signs in, opens tab 3 and
 * its settings page, and waits until the loading view is gone. The other helpers read that page
 * through the root field, so openSettings must run first. What the switches saved is read back
 * from server.data().
 */
package com.torrovel.activitys.main.fragments.navtab3.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.torrovel.AppTestBase;
import com.torrovel.R;
import com.torrovel.activitys.loginlog.LoginLogActivity;
import com.torrovel.activitys.main.MainActivity;
import com.torrovel.activitys.main.fragments.navtab3.NavTab3Fragment;
import com.torrovel.ui.switchbutton.SlideSwitch;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SetingFragmentTest extends AppTestBase {
    private MainActivity main;
    private View root;

    /** Signed in, on the 设置 page of the 我 tab, its switches loaded. */
    private void openSettings(String user) {
        signIn(user);
        main = start(MainActivity.class, new Intent());
        main.findViewById(R.id.nav3Layout).performClick();
        idle(300);
        NavTab3Fragment me = (NavTab3Fragment) main.navFragments.get(3);
        me.getView().findViewById(R.id.my_seting).performClick();
        idle(300);
        // The settings fragment is the third page of the tab.
        root = me.fragmentList.get(2).getView();
        // getSetingLayout is the loading view; once it is GONE, the switch states from the server
        // are shown.
        waitFor("the switches", () -> root.findViewById(R.id.getSetingLayout).getVisibility() == View.GONE);
    }

    private String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private SlideSwitch sw(int id) {
        return root.findViewById(id);
    }

    private String setting(String type) {
        // Reads the stored value for user 10001 only. As the tests use it, type "1" is push and
        // "2" is affairs, with "1" meaning on and "0" off.
        return server.data().getAsJsonObject("settings").getAsJsonObject("10001").get(type).getAsString();
    }

    /** Taps the row (xUtils ignores a tap within 300 ms of the last one). */
    private void tap(int row) {
        idle(350);
        root.findViewById(row).performClick();
        idle(100);
    }

    /** Taps the row; confirms the dialog it shows after checking its text. */
    private void tapAndConfirm(int row, String dialogText) {
        tap(row);
        // The latest dialog is the one the tap just opened.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(texts(d.getWindow().getDecorView()), texts(d.getWindow().getDecorView()).contains(dialogText));
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
    }

    private Intent lastStarted() {
        Intent last = null;
        // Drains the recorded starts and returns the last one, or null if there are none. Called
        // alone, it clears earlier starts.
        for (Intent in; (in = shadowOf(main).getNextStartedActivity()) != null; ) last = in;
        return last;
    }

    @Test
    public void settingsPage() throws Exception {
        grantAll();
        // A 3000-byte file in the cache dir gives a size in KB to show and something for clearing
        // the cache to delete.
        File cached = new File(app().getCacheDir(), "img.cache");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[3000]);
        }
        openSettings("10001"); // the server has push on, affairs off
        assertEquals("1.0", text(R.id.version_name));
        assertTrue(sw(R.id.push_switch).getIsOpen());
        assertFalse(sw(R.id.shiwu_switch).getIsOpen());
        waitFor("the cache size", () -> text(R.id.version_cache).endsWith("KB"));

        sw(R.id.push_switch).performClick();
        waitFor("push saved off", () -> "0".equals(setting("1")));
        sw(R.id.shiwu_switch).performClick();
        waitFor("affairs saved on", () -> "1".equals(setting("2")));

        tapAndConfirm(R.id.my_seting_itemNew1, "是否清除缓存?");
        waitFor("the cache emptied", () -> "0B".equals(text(R.id.version_cache)));
        assertFalse(cached.exists());

        // The test server offers a newer version by default, so the badge shows and the row opens
        // the update dialog.
        waitFor("the update badge", () -> root.findViewById(R.id.my_uinfoUpdateLogo).getVisibility() == View.VISIBLE);
        tap(R.id.my_seting_item2);
        waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("发现新版本 1.1.0"));

        // Connects as 10001 directly and stores one private conversation, so clearing chat history
        // can be seen emptying the list. Disconnecting in finally keeps a failed assert from
        // leaving the IM connected.
        RongIMClient.connect("10001:im", null);
        try {
            RongIMClient.getInstance().sendMessage(new Message(Conversation.ConversationType.PRIVATE, "10002", "10001",
                    TextMessage.obtain("明天见"), System.currentTimeMillis()));
            assertEquals(1, RongIMClient.getInstance().getConversationList().size());
            tapAndConfirm(R.id.my_seting_itemNew2, "是否所有清除聊天记录?");
            assertTrue(RongIMClient.getInstance().getConversationList().isEmpty());
            assertEquals("已完成", toast());
        } finally {
            RongIMClient.getInstance().disconnect();
        }

        // Clears earlier starts, so the lastStarted call after the dialog returns the intent that
        // confirming started.
        lastStarted();
        tapAndConfirm(R.id.my_seting_itemNew4, "将会清除程序所有数据,是否继续?");
        Intent details = lastStarted();
        // Confirming the clear-all-data dialog opens the system app details screen for this
        // package.
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", details.getAction());
        assertEquals("package:" + app().getPackageName(), details.getDataString());

        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)); // the login place is logged
        waitFor("the login place", () -> "本机".equals(text(R.id.my_seting_loginAddress)));
        tap(R.id.my_seting_itemNew3);
        assertTrue(toast(), toast().startsWith("登录地点:本机"));

        tap(R.id.my_record);
        Activity log = next(main);
        assertTrue(log instanceof LoginLogActivity);
        assertTrue(texts(log.findViewById(R.id.loginlog_list)).contains("本机"));

        // Sign-out clears the login user and hides item0.
        root.findViewById(R.id.my_seting_item4).performClick();
        idle(200);
        assertEquals(null, app().getLoginUser());
        assertEquals(View.GONE, root.findViewById(R.id.my_seting_item0).getVisibility());
    }

    @Test
    public void refusalsLeaveTheSettingsAsTheyWere() {
        openSettings("10001");
        // the host refuses storage access: no cache size
        for (int i = 0; i < 10 && !"--".equals(text(R.id.version_cache)); i++) {
            ShadowActivity.PermissionsRequest r = shadowOf(main).getLastRequestedPermission();
            int[] denied = new int[r.requestedPermissions.length];
            Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
            main.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, denied);
            idle(100);
        }
        assertEquals("--", text(R.id.version_cache));

        // a refusal straight after loading (the login ran out) shows the server's states: push on, affairs off
        server.expireToken(app().getLoginUser().token);
        sw(R.id.shiwu_switch).performClick();
        waitFor("the first refusal", () -> ShadowToast.showedToast("设置未完成(login expired)"));
        assertTrue(sw(R.id.push_switch).getIsOpen());
        assertFalse(sw(R.id.shiwu_switch).getIsOpen());
        // The refusal signed the user out, so the page is opened again signed in.
        openSettings("10001");
        // Clears recorded toasts so showedToast below matches only the new refusal.
        ShadowToast.reset();
        // confirmed changes: push off, affairs on
        sw(R.id.push_switch).performClick();
        waitFor("push saved off", () -> "0".equals(setting("1")));
        sw(R.id.shiwu_switch).performClick();
        waitFor("affairs saved on", () -> "1".equals(setting("2")));
        // the server refuses the next change (the login ran out): both show the confirmed states
        server.expireToken(app().getLoginUser().token);
        sw(R.id.push_switch).performClick();
        waitFor("the refusal", () -> ShadowToast.showedToast("设置未完成(login expired)"));
        idle(100); // the refusal signs out, which reloads the switches: let that reload end first
        waitFor("the reload", () -> root.findViewById(R.id.getSetingLayout).getVisibility() == View.GONE);
        // After the refused push change, both switches keep the states the server confirmed, and
        // the stored push value is still 0.
        assertFalse(sw(R.id.push_switch).getIsOpen());
        assertTrue(sw(R.id.shiwu_switch).getIsOpen());
        assertEquals("0", setting("1"));
        // an answer that is no JSON (a page on the way): the same, and the progress dialog closes
        server.pagePaths.add("app/mobile/setting/setting");
        sw(R.id.shiwu_switch).performClick();
        waitFor("the unparsable answer", () -> ShadowToast.showedToast("设置未完成()"));
        assertTrue(sw(R.id.shiwu_switch).getIsOpen());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void updateCheckAnswers() {
        server.data().getAsJsonObject("apk").addProperty("versionCode", 1); // the installed version
        openSettings("10001");
        tap(R.id.my_seting_item2);
        waitFor("no need", () -> ShadowToast.showedToast("已经是最新版本！"));
        // No badge shows when the server version is not newer.
        assertEquals(View.GONE, root.findViewById(R.id.my_uinfoUpdateLogo).getVisibility());

        String base = System.getProperty("campus.server");
        System.setProperty("campus.server", base + "gone/"); // the update service answers 404
        try {
            tap(R.id.my_seting_item2);
            waitFor("the failure", () -> ShadowToast.showedToast("请求更新失败！\n更新错误码：404"));
        } finally {
            // The system property is process-wide, so it is restored even when the wait fails.
            System.setProperty("campus.server", base);
        }
    }
}
