// Stand-in for the iFlytek update service SDK: asks the campus server for its APK info instead.
package com.iflytek.autoupdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class IFlytekUpdate {
    private static IFlytekUpdate instance;
    private final Context context;
    private final Map<String, String> params = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean debug;
    /** The resumed screen: showUpdateInfo is given the application, and a dialog needs a window. */
    private Activity resumed;

    private IFlytekUpdate(Context context) {
        this.context = context.getApplicationContext();
        ((Application) this.context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityResumed(Activity a) { resumed = a; }
            public void onActivityPaused(Activity a) { if (resumed == a) resumed = null; }
            public void onActivityCreated(Activity a, Bundle b) {}
            public void onActivityStarted(Activity a) {}
            public void onActivityStopped(Activity a) {}
            public void onActivitySaveInstanceState(Activity a, Bundle b) {}
            public void onActivityDestroyed(Activity a) {}
        });
    }

    public static synchronized IFlytekUpdate getInstance(Context context) {
        // a new Application (a new process, or a new test) gets a new instance
        if (instance == null || instance.context != context.getApplicationContext())
            instance = new IFlytekUpdate(context);
        return instance;
    }

    public void setDebugMode(boolean debug) {
        this.debug = debug;
    }

    public void setParameter(String key, String value) {
        params.put(key, value);
    }

    public void autoUpdate(Context context, IFlytekUpdateListener listener) {
        check(listener);
    }

    public void forceUpdate(Context context, IFlytekUpdateListener listener) {
        check(listener);
    }

    private static String baseUrl() {
        return System.getProperty("campus.server", "http://m.campus.example/");
    }

    /** Asks the server on a background thread and answers on the main thread. */
    private void check(IFlytekUpdateListener listener) {
        new Thread(() -> {
            int code = -1;
            UpdateInfo info = null;
            try {
                HttpURLConnection con = (HttpURLConnection) new URL(baseUrl() + "app/mobile/apkUpdate/getApkInfo").openConnection();
                con.setConnectTimeout(10000);
                con.setReadTimeout(10000);
                con.setRequestMethod("POST");
                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                con.setDoOutput(true);
                con.getOutputStream().close();
                int status = con.getResponseCode();
                if (status / 100 != 2) {
                    code = status;
                } else {
                    JSONObject body = new JSONObject(read(con.getInputStream()));
                    if (body.optInt("code") != 200) {
                        code = body.optInt("code", -1);
                    } else {
                        JSONObject d = body.getJSONArray("data").getJSONObject(0);
                        info = new UpdateInfo();
                        info.versionCode = d.getInt("versionCode");
                        info.versionName = d.optString("versionName");
                        info.apkUrl = d.optString("apkUrl");
                        info.updateInfo = d.optString("updateInfo");
                        int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                        info.updateType = info.versionCode > installed ? UpdateType.Normal : UpdateType.NoNeed;
                        code = 0;
                    }
                }
                con.disconnect();
            } catch (Exception e) {
                if (debug) Log.e("IFlytekUpdate", "update check failed", e);
            }
            final int c = code;
            final UpdateInfo r = info;
            handler.post(() -> listener.onResult(c, r));
        }).start();
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toString("UTF-8");
    }

    /** A dialog with the version and its notes; 更新 opens the APK address for download. */
    public void showUpdateInfo(Context context, UpdateInfo info) {
        Context ui = context instanceof Activity ? context : resumed;
        if (ui == null || info == null) return;
        new AlertDialog.Builder(ui)
                .setTitle("发现新版本 " + info.versionName)
                .setMessage(info.updateInfo)
                .setNegativeButton("以后再说", null)
                .setPositiveButton("更新", (d, w) -> {
                    try {
                        String url = new URL(new URL(baseUrl()), info.apkUrl).toString();
                        ui.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        Log.e("IFlytekUpdate", "cannot open " + info.apkUrl, e);
                    }
                })
                .show();
    }
}
