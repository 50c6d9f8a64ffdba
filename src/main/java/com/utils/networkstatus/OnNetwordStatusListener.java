/*
 * The callbacks NetworkStatusBroadcast makes on each connectivity change, each passed the receiver
 * that fired.
 */
package com.utils.networkstatus;

import android.net.NetworkInfo;

public interface OnNetwordStatusListener {
    /** 有网络连接时；status 为网络类型（ConnectivityManager.TYPE_*） */
    void updateStatus(NetworkStatusBroadcast networkStatusBroadcast, NetworkInfo networkStatusInfo, int status);

    /** 没有网络时 */
    void updateNotNetwork(NetworkStatusBroadcast networkStatusBroadcast);
}
