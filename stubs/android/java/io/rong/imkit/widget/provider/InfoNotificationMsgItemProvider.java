// Stand-in for the RongCloud IM SDK (an in-process IM): template of information notices.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.message.InformationNotificationMessage;

@ProviderTag(messageContent = InformationNotificationMessage.class, showPortrait = false, centerInHorizontal = true, showSummaryWithName = false)
public class InfoNotificationMsgItemProvider extends MessageItemProvider<InformationNotificationMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        return textView(context);
    }

    @Override
    public void bindView(View v, int position, InformationNotificationMessage content, UIMessage message) {
        ((TextView) v).setText(content.getMessage());
    }

    @Override
    public String getContentSummary(InformationNotificationMessage content) {
        return content.getMessage();
    }
}
