// Stand-in for blankj utilcode: the installed app's version and APK installation.
package com.blankj.utilcode.util;

import android.app.Application;
import android.content.pm.PackageManager;

public final class AppUtils {
    /** The installed versionCode, -1 when unknown. */
    public static int getAppVersionCode() {
        Application app = Utils.getApp();
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    public static void installApp(String filePath) {
        Utils.getApp().startActivity(IntentUtils.getInstallAppIntent(filePath, true));
    }
}
