/*
 * Tests the app-update path from end to end under Robolectric: launching MainActivity raises the
 * update dialog, and its positive button starts ApkUpdateService with the APK's URL. The first
 * test then runs that service with the downloader's service bound in the same process. It checks
 * the finished notification, the saved file and its FileProvider link, then a failing download
 * that leaves no notification. The second test shows that without storage permissions the dialog
 * asks for them first. The service starts only after they are granted and the button is pressed.
 */
package com.torrovel;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.torrovel.activitys.main.MainActivity;
import com.torrovel.configs.API;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ApkUpdateTest extends AppTestBase {
    /**
     * The URL the service must receive in its "data" extra.
     */
    private static final String APK = API.BASE_URL_NOT_END + "/app/download/campus.apk";

    private static MaterialDialog dialog() {
        // Runs the looper and background work until the latest dialog is a MaterialDialog, then
        // returns it.
        waitFor("update dialog", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void newVersionDownloadsWithNotifications() throws Exception {
        // Granted before launch, so the dialog offers the update instead of the permission request
        // that the second test checks.
        grantAll();
        start(MainActivity.class, new Intent());
        MaterialDialog d = dialog();
        assertEquals("新版本更新", d.getTitleView().getText().toString());
        d.getActionButton(DialogAction.POSITIVE).performClick();
        // getNextStartedService consumes the start request, so this checks the one the button
        // made.
        Intent in = shadowOf(app()).getNextStartedService();
        assertEquals(ApkUpdateService.class.getName(), in.getComponent().getClassName());
        assertEquals(APK, in.getStringExtra("data"));

        // the host binds the downloader's service when asked
        FileDownloadService fd = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), FileDownloadService.SeparateProcessService.class), fd.onBind(new Intent()));
        // startCommand(0, 1) delivers the intent with no flags and start id 1.
        ApkUpdateService service = Robolectric.buildService(ApkUpdateService.class, in).create().startCommand(0, 1).get();
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The download counts as finished once the first notification is no longer ongoing.
        waitFor("install notification", () -> !shadowOf(nm).getAllNotifications().isEmpty()
                && !shadowOf(shadowOf(nm).getAllNotifications().get(0)).isOngoing());
        Notification done = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("下载完成", shadowOf(done).getContentTitle().toString());
        assertEquals("安装包已下载完成请点击安装", shadowOf(done).getContentText().toString());
        // Android 7+: the APK is in the app's own files; the installer gets it through the app's FileProvider
        assertTrue(new File(app().getFilesDir(), "yangpugaozhong.apk").length() > 0);
        assertEquals("content://com.torrovel.fileprovider/files/yangpugaozhong.apk",
                shadowOf(done.contentIntent).getSavedIntent().getData().toString());
        // After posting the notification the service stops itself.
        assertTrue(shadowOf(service).isStoppedBySelf());

        // the next download fails: no notification is left, the user is told and the service stops
        server.failPaths.add("app/download/campus.apk");
        // A fresh service instance runs the same intent.
        ApkUpdateService again = Robolectric.buildService(ApkUpdateService.class, in).create().startCommand(0, 1).get();
        waitFor("the failure", () -> "安装包下载失败".equals(toast()));
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        assertTrue(shadowOf(again).isStoppedBySelf());
    }

    @Test
    public void withoutStoragePermissionAsksFirst() {
        start(MainActivity.class, new Intent());
        MaterialDialog d = dialog();
        assertEquals("为了更新APP请授予相应的读写权限", d.getContentView().getText().toString());
        // peek leaves the queue untouched: nothing is started while permissions are missing.
        assertNull(shadowOf(app()).peekNextStartedService());
        // the user allows reading and writing storage when asked
        grantAll();
        d.getActionButton(DialogAction.POSITIVE).performClick();
        // Gives the click's handling time to start the service.
        idle(100);
        Intent in = shadowOf(app()).getNextStartedService();
        assertEquals(ApkUpdateService.class.getName(), in.getComponent().getClassName());
        assertEquals(APK, in.getStringExtra("data"));
    }
}
