// Stand-in for the RongCloud IM SDK (an in-process IM): template of text messages.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.message.TextMessage;

@ProviderTag(messageContent = TextMessage.class)
public class TextMessageItemProvider extends MessageItemProvider<TextMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        return textView(context);
    }

    @Override
    public void bindView(View v, int position, TextMessage content, UIMessage message) {
        ((TextView) v).setText(content.getContent());
    }

    @Override
    public String getContentSummary(TextMessage content) {
        return content.getContent();
    }
}
