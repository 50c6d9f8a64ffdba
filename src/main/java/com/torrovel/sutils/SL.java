package com.torrovel.sutils;

import android.util.Log;

/**
 * Short logger of the app.
 */
public class SL {
    private static final String TAG = "torrovel";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
