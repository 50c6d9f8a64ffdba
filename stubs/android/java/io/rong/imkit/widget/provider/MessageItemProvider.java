// Stand-in for the RongCloud IM SDK (an in-process IM): a message template (view and list summary of one message type).
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.MessageContent;

public abstract class MessageItemProvider<T extends MessageContent> {

    public abstract View newView(Context context, ViewGroup group);

    public abstract void bindView(View v, int position, T content, UIMessage message);

    public abstract String getContentSummary(T content);

    static TextView textView(Context context) {
        TextView tv = new TextView(context);
        tv.setPadding(16, 8, 16, 8);
        return tv;
    }
}
