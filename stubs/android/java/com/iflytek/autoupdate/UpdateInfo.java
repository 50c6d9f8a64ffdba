// Stand-in for the iFlytek update service SDK: the APK info the server answered.
package com.iflytek.autoupdate;

public class UpdateInfo {
    int versionCode;
    String versionName;
    String apkUrl;
    String updateInfo;
    UpdateType updateType = UpdateType.NoNeed;

    public UpdateType getUpdateType() {
        return updateType;
    }
}
