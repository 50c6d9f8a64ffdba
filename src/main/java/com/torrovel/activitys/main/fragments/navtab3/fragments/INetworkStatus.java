/*
 * Callback for fragments that react to network status broadcasts.
 */
package com.torrovel.activitys.main.fragments.navtab3.fragments;

import com.utils.networkstatus.NetworkStatusBroadcast;

public interface INetworkStatus {
    void update(NetworkStatusBroadcast broadcast);
}
