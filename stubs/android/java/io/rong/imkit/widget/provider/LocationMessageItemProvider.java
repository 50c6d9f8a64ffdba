// Stand-in for the RongCloud IM SDK (an in-process IM): template of location messages.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.model.UIMessage;
import io.rong.message.LocationMessage;

/**
 * This stub has no ProviderTag, unlike the real provider, and it shows fixed text, not a map.
 */
public class LocationMessageItemProvider extends MessageItemProvider<LocationMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        return textView(context);
    }

    @Override
    public void bindView(View v, int position, LocationMessage content, UIMessage message) {
        ((TextView) v).setText(getContentSummary(content));
    }

    @Override
    public String getContentSummary(LocationMessage content) {
        return "[位置]";
    }
}
