/*
 * Resolves once, at class load, a "data" folder under the app's private files directory, creating
 * it if missing.
 */
package com.torrovel.configs;

import com.bases.BaseApplication;

import java.io.File;

public class AppConfig {
    /** 应用数据目录（数据库等），在应用私有文件目录下，首次使用时创建 */
    public static String APP_DATA_PATH = dataPath();

    private static String dataPath() {
        File dir = new File(BaseApplication.getInstance().getFilesDir(), "data");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
