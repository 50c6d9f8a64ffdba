// Stand-in for the RongCloud IM SDK (an in-process IM): template of image messages.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.message.ImageMessage;

@ProviderTag(messageContent = ImageMessage.class)
public class ImageMessageItemProvider extends MessageItemProvider<ImageMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        // This stub shows the full local image capped at 400 px tall, while the real provider
        // shows the message's thumbnail.
        ImageView iv = new ImageView(context);
        iv.setAdjustViewBounds(true);
        iv.setMaxHeight(400);
        return iv;
    }

    @Override
    public void bindView(View v, int position, ImageMessage content, UIMessage message) {
        ((ImageView) v).setImageURI(content.getLocalUri());
    }

    @Override
    public String getContentSummary(ImageMessage content) {
        return "[图片]";
    }
}
