// Stand-in for the RongCloud IM SDK (an in-process IM): template of voice messages.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.model.UIMessage;
import io.rong.message.VoiceMessage;

public class VoiceMessageItemProvider extends MessageItemProvider<VoiceMessage> {
    private final Context context;

    public VoiceMessageItemProvider(Context context) {
        this.context = context;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // This stub shows only the fixed summary text, while the real provider shows a playable
        // voice item with its duration.
        return textView(context != null ? context : this.context);
    }

    @Override
    public void bindView(View v, int position, VoiceMessage content, UIMessage message) {
        ((TextView) v).setText(getContentSummary(content));
    }

    @Override
    public String getContentSummary(VoiceMessage content) {
        return "[语音]";
    }
}
