/*
 * Reuses the stock RongIM voice message rendering with the same annotation options as the location
 * template. The constructor only passes the context on to the parent provider.
 */
package com.zalrano.msgtemplate;

import android.content.Context;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.VoiceMessageItemProvider;
import io.rong.message.VoiceMessage;

@ProviderTag(messageContent = VoiceMessage.class, showProgress = true, showSummaryWithName = false, showPortrait = true, centerInHorizontal = false)
public class VoiceMessageTemplate extends VoiceMessageItemProvider {

    public VoiceMessageTemplate(Context context) {
        super(context);
    }
}
