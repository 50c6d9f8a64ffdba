/*
 * Renders information notification messages in the RongIM conversation as a centred text row with
 * no portrait. newView inflates the row and stores its TextView in a ViewHolder tag, and bindView
 * reads that holder back to set the message text. LinkMovementMethod makes links in the text
 * clickable.
 */
package com.zalrano.msgtemplate;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrano.R;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.InfoNotificationMsgItemProvider;
import io.rong.message.InformationNotificationMessage;

@ProviderTag(messageContent = InformationNotificationMessage.class, showPortrait = false, centerInHorizontal = true, showSummaryWithName = false, showProgress = false, showWarning = false)
public class InfoMessage extends InfoNotificationMsgItemProvider {

    class ViewHolder {
        TextView contentTextView;
    }

    @Override
    public void bindView(View v, int position, InformationNotificationMessage content, UIMessage data) {

        // v must come from newView, because the holder exists only as the tag set there.
        ViewHolder holder = (ViewHolder) v.getTag();
        // A message without text clears the row, so a recycled view keeps no earlier text.
        if (content != null && !TextUtils.isEmpty(content.getMessage())) {
            holder.contentTextView.setText(content.getMessage());//设置资源
        } else {
            holder.contentTextView.setText("");
        }
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // With a null parent, the root's layout attributes from the XML are not turned into
        // LayoutParams.
        View view = LayoutInflater.from(context).inflate(R.layout.item_infomessage, null);
        ViewHolder holder = new ViewHolder();
        holder.contentTextView = view.findViewById(R.id.my_msg);

        // Lets link spans in the text respond to taps.
        holder.contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        view.setTag(holder);

        return view;
    }
}
