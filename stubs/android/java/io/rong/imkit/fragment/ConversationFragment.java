// Stand-in for the RongCloud IM SDK (an in-process IM): the conversation screen (messages, text input, extra buttons).
package io.rong.imkit.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imkit.widget.provider.MessageItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

public class ConversationFragment extends Fragment {
    private Conversation.ConversationType type = Conversation.ConversationType.PRIVATE;
    private String targetId;
    private ScrollView scroll;
    private LinearLayout lines, plugins;
    private EditText input;
    private InputProvider.ExtendProvider[] providers = new InputProvider.ExtendProvider[0];
    private final Runnable watcher = this::show;

    /** rong://<pkg>/conversation/<type>?targetId=..&title=.. */
    public void setUri(Uri uri) {
        targetId = uri.getQueryParameter("targetId");
        for (Conversation.ConversationType t : Conversation.ConversationType.values())
            if (t.getName().equals(uri.getLastPathSegment())) type = t;
        show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context ctx = inflater.getContext();
        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        scroll = new ScrollView(ctx);
        lines = new LinearLayout(ctx);
        lines.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(lines);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        plugins = new LinearLayout(ctx);
        root.addView(plugins);
        LinearLayout bar = new LinearLayout(ctx);
        input = new EditText(ctx);
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(ctx);
        send.setText("发送");
        send.setOnClickListener(v -> sendText());
        bar.addView(send);
        root.addView(bar);
        RongIMClient.getInstance().addWatcher(watcher);
        show();
        return root;
    }

    @Override
    public void onDestroyView() {
        RongIMClient.getInstance().removeWatcher(watcher);
        lines = null;
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (InputProvider.ExtendProvider p : providers) p.onActivityResult(requestCode, resultCode, data);
    }

    private void sendText() {
        String text = input.getText().toString().trim();
        if (text.isEmpty() || targetId == null) return;
        RongIM.getInstance().sendMessage(type, targetId, TextMessage.obtain(text), null, null, null, new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message message) {
                input.setText("");
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Toast.makeText(getContext(), "发送失败(" + errorCode + ")", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Shows the conversation's messages (now read) and its extra buttons. */
    private void show() {
        if (lines == null || targetId == null) return;
        Context ctx = lines.getContext();
        RongIMClient.getInstance().clearMessagesUnreadStatus(type, targetId);
        providers = RongIM.getInstance().getInputExtensionProviders(type);
        plugins.removeAllViews();
        for (InputProvider.ExtendProvider p : providers) {
            p.setCurrentConversation(this, type, targetId);
            Button b = new Button(ctx);
            b.setText(p.getTitle(ctx));
            b.setOnClickListener(p::onPluginClick);
            plugins.addView(b);
        }
        lines.removeAllViews();
        int position = 0;
        for (Message m : RongIMClient.getInstance().getMessages(type, targetId)) {
            View line = line(ctx, m, position);
            if (line != null) lines.addView(line);
            position++;
        }
        scroll.post(() -> scroll.fullScroll(View.FOCUS_DOWN));
    }

    /** One message through its template: the sender's name above the message, own messages on the right. */
    private View line(Context ctx, Message m, int position) {
        MessageItemProvider<MessageContent> p = RongIM.getInstance().getMessageTemplate((Class<MessageContent>) m.getContent().getClass());
        if (p == null) return null;
        ProviderTag tag = RongIM.getInstance().getProviderTag(m.getContent().getClass());
        LinearLayout row = new LinearLayout(ctx);
        row.setOrientation(LinearLayout.VERTICAL);
        boolean mine = m.getSenderUserId().equals(RongIMClient.getInstance().getCurrentUserId());
        row.setGravity(tag.centerInHorizontal() ? Gravity.CENTER_HORIZONTAL : mine ? Gravity.END : Gravity.START);
        if (tag.showPortrait()) {
            TextView name = new TextView(ctx);
            name.setText(RongIM.getInstance().getUserName(m.getSenderUserId(), m.getContent()));
            row.addView(name);
        }
        View v = p.newView(ctx, row);
        p.bindView(v, position, m.getContent(), new UIMessage(m));
        v.setOnLongClickListener(x -> RongIM.getConversationBehaviorListener() != null
                && RongIM.getConversationBehaviorListener().onMessageLongClick(ctx, x, m));
        row.addView(v);
        return row;
    }
}
