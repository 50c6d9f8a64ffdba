/*
 * Wraps the default SharedPreferences to hold the night-mode flag, the logged-in user as JSON with
 * its token expiry, and the last seen version code. init must be called before any other method,
 * because every accessor reads the static prefs set there.
 */
package com.torrovel.sutils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.torrovel.beans.UserBean;
import com.torrovel.sbase.SBaseActivity;
import com.utils.OutherUtils;

public class SpUtil {
    static SharedPreferences prefs;
    public final static String APP_START_COUNT = "appStartCount";
    public final static String currentVersion = "curVersion";
    public final static String isNightKey = "isNight";
    public final static String userKey = "user";
    public final static String userTokenOverdueTimeKey = "userTokenOverdueTimeKey";

     public static void init(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
     }

    public static SharedPreferences getPrefs() {
        return prefs;
    }

    public static boolean isNight() {
        // Night mode counts as on when it has never been set.
        return prefs.getBoolean(isNightKey,true);
    }

    public static void setNight(Context context, boolean isNight) {
        // commit writes synchronously, so the new value is stored before the reload reads it.
        prefs.edit().putBoolean(isNightKey, isNight).commit();
        if (context instanceof SBaseActivity) {
            ((SBaseActivity) context).reload();
        }
    }

    public static void setUser(UserBean.UserInfo user) {
        String str = "";
        long overdue = 0;
        if (user != null) {
            str=ModelUtils.bean2json(user);
            // The expiry is absolute milliseconds, and expireIn is in seconds: 7200 gives now plus
            // 7,200,000 ms. A null user stores an empty string and 0.
            overdue = System.currentTimeMillis()+user.expireIn*1000L;
        }
        prefs.edit().putString(userKey, str).putLong(userTokenOverdueTimeKey, overdue).commit();
    }

    public static String getUser() {
        return prefs.getString(userKey, "");
    }

    public static  boolean getSaveVersion(Context context) {
        int old = prefs.getInt(currentVersion, 0);
        // True when the installed version code exceeds the stored one; with nothing stored, the
        // baseline of 0 makes any positive code count as new.
        return OutherUtils.getVersionCode(context)>old;
    }

    public static  void setSaveVersion(Context context) {
        int cur = OutherUtils.getVersionCode(context);
        prefs.edit().putInt(currentVersion, cur).commit();
    }
}
