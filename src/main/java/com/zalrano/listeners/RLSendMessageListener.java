/*
 * Filters outgoing messages before they are sent and logs the ones that were sent.
 */
package com.zalrano.listeners;

import android.text.TextUtils;
import android.util.Log;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * 消息发送: blank text is not sent.
 */
public class RLSendMessageListener implements RongIM.OnSendMessageListener {

    @Override
    public Message onSend(Message message) {
        if (message.getContent() instanceof TextMessage
                && TextUtils.isEmpty(((TextMessage) message.getContent()).getContent().trim())) return null;
        return message;
    }

    @Override
    public void onSent(Message message) {
        Log.i("RLSendMessage", "sent to " + message.getConversationType() + " " + message.getTargetId());
    }
}
