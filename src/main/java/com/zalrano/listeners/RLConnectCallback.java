/*
 * Each connection outcome is logged at a level matching it (warning for a bad token, info on
 * success, error on failure) and then forwarded. Callers can pass this in place of their own
 * callback and keep their handling.
 */
package com.zalrano.listeners;

import android.util.Log;

import io.rong.imlib.RongIMClient;

/**
 * 连接回调: logs the result and hands it on to the wrapped callback (may be null).
 */
public class RLConnectCallback extends RongIMClient.ConnectCallback {
    private static final String TAG = "RLConnect";
    /**
     * May be null; every method checks it before forwarding.
     */
    private final RongIMClient.ConnectCallback callback;

    public RLConnectCallback(RongIMClient.ConnectCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onTokenIncorrect() {
        Log.w(TAG, "IM token incorrect");
        if (callback != null) callback.onTokenIncorrect();
    }

    @Override
    public void onSuccess(String userId) {
        Log.i(TAG, "IM connected: " + userId);
        if (callback != null) callback.onSuccess(userId);
    }

    @Override
    public void onError(RongIMClient.ErrorCode errorCode) {
        Log.e(TAG, "IM connect error: " + errorCode);
        if (callback != null) callback.onError(errorCode);
    }
}
