/*
 * Puts the text of a long-pressed text message on the system clipboard under the label "message"
 * and confirms with a short toast.
 */
package com.zalrano.listeners;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * 会话界面点击事件: a long press on a text message copies it.
 */
public class RLConversationBehaviorListener implements RongIM.ConversationBehaviorListener {

    @Override
    public boolean onMessageLongClick(Context context, View view, Message message) {
        // Returning false leaves other message types to the IM's own long-press handling.
        if (!(message.getContent() instanceof TextMessage)) return false;
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("message", ((TextMessage) message.getContent()).getContent()));
        Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show();
        // True reports the press as handled.
        return true;
    }
}
