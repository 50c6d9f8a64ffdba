/*
 * Lazily creates one shared listener under a class lock and logs each IM connection-status change
 * at info level.
 */
package com.zalrano.listeners;

import android.util.Log;

import io.rong.imlib.RongIMClient;

/**
 * 连接状态监听
 */
public class RLConnectionStatusListener implements RongIMClient.ConnectionStatusListener {
    private static RLConnectionStatusListener instan;

    public synchronized static RLConnectionStatusListener getinstan() {
        if (instan == null) instan = new RLConnectionStatusListener();
        return instan;
    }

    @Override
    public void onChanged(ConnectionStatus status) {
        Log.i("RLConnectionStatus", "IM " + status);
    }
}
