/*
 * Once registerReceiver has been called, receives each connectivity-change broadcast. On each one
 * it looks up the current active network and reports to the listener either that network's info
 * and type or that there is no connection.
 */
package com.utils.networkstatus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 监听网络连接变化：连上时回调 updateStatus，断开时回调 updateNotNetwork。
 */
public class NetworkStatusBroadcast extends BroadcastReceiver {
    private final Context context;
    private final OnNetwordStatusListener listener;

    public NetworkStatusBroadcast(Context context, OnNetwordStatusListener listener) {
        // Keeps the application context when there is one, so the registration is not tied to a
        // shorter-lived context such as an Activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.listener = listener;
    }

    public void registerReceiver() {
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onReceive(Context c, Intent intent) {
        // Without a listener, broadcasts are ignored.
        if (listener == null) return;
        // The state is looked up again rather than read from the intent, so each callback reflects
        // the network active at that moment.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            listener.updateStatus(this, info, info.getType());
        } else {
            listener.updateNotNetwork(this);
        }
    }
}
