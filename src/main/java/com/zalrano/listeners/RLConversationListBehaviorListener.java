package com.zalrano.listeners;

import android.content.Context;
import android.view.View;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;

/**
 * 会话列表点击事件
 */
public class RLConversationListBehaviorListener implements RongIM.ConversationListBehaviorListener {

    @Override
    public boolean onConversationClick(Context context, View view, UIConversation conversation) {
        // not handled: the IM opens the conversation's rong:// link, which SessionActivity shows
        return false;
    }
}
