// Stand-in for blankj utilcode: the intent that installs an APK file.
package com.blankj.utilcode.util;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

public final class IntentUtils {
    /**
     * On Android 7+ the file is shared through the FileProvider of authority
     * "<package>.fileprovider" when the manifest declares one; otherwise as a file URI.
     */
    public static Intent getInstallAppIntent(String filePath, boolean isNewTask) {
        Application app = Utils.getApp();
        File file = new File(filePath);
        String authority = app.getPackageName() + ".fileprovider";
        Uri uri = Build.VERSION.SDK_INT >= 24 && app.getPackageManager().resolveContentProvider(authority, 0) != null
                ? FileProvider.getUriForFile(app, authority, file) : Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return isNewTask ? intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) : intent;
    }
}
