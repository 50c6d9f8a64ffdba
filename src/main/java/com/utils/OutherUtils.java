/*
 * Static helpers that read the device's connection state and this app's version, and that format a
 * byte count as text. Both version getters share getPackageInfo and fall back to an empty name or
 * code 0 when the lookup fails.
 */
package com.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

public class OutherUtils {
    /** 数量的单位：DW_bit 表示以字节计 */
    public enum DW_X {DW_bit}

    /** 当前是否有已连接的网络 */
    public static boolean checkNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // False when the service is unavailable or no network is active.
        return info != null && info.isConnected();
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 把从 start 到 end 的量（单位 dw）写成易读的大小，如 "0B"、"12.5KB"、"3.20MB"。
     */
    public static String getDownSeep(long start, long end, DW_X dw) {
        // An end before start gives 0, which prints as "0B".
        double size = Math.max(0, end - start);
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        int u = 0;
        // Divides by 1024 until the value is below 1024 or the largest unit is reached; e.g. 12800
        // becomes 12.5 in KB, printed as "12.50KB", while 500 stays "500B".
        while (size >= 1024 && u < units.length - 1) {
            size /= 1024;
            u++;
        }
        // Locale.US keeps the decimal separator a dot in every device language.
        return u == 0 ? (long) size + units[0] : String.format(Locale.US, "%.2f%s", size, units[u]);
    }
}
