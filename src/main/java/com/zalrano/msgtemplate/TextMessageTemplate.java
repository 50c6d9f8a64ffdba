/*
 * Replaces the IM's text message item. The ProviderTag binds it to TextMessage content, and once
 * the parent has filled the view, links are added to its text.
 */
package com.zalrano.msgtemplate;

import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.message.TextMessage;

/**
 * Text messages with clickable links, web addresses, phone numbers and mail addresses.
 */
@ProviderTag(messageContent = TextMessage.class, showPortrait = true, centerInHorizontal = false, showSummaryWithName = false)
public class TextMessageTemplate extends TextMessageItemProvider {

    @Override
    public void bindView(View v, int position, TextMessage content, UIMessage data) {
        super.bindView(v, position, content, data);
        // The cast requires the view passed in to be a TextView; Linkify scans the text that super
        // already set.
        Linkify.addLinks((TextView) v, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS | Linkify.EMAIL_ADDRESSES);
    }
}
