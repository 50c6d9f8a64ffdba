/*
 * Logs the conversation type, target and sender of each incoming message at info level.
 */
package com.zalrano.listeners;

import android.util.Log;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

/**
 * 收到消息: logged; the IM stores and shows it.
 */
public class RLReceiveMessageListener implements RongIMClient.OnReceiveMessageListener {

    @Override
    public boolean onReceived(Message message, int left) {
        Log.i("RLReceiveMessage", message.getConversationType() + " " + message.getTargetId() + " from " + message.getSenderUserId());
        // Returning false leaves the message to the IM's normal handling.
        return false;
    }
}
