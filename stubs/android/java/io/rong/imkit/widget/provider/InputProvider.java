// Stand-in for the RongCloud IM SDK (an in-process IM): extra input buttons of a conversation screen.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

public abstract class InputProvider {

    /** A button beside the text input; ConversationFragment binds it to the shown conversation. */
    public abstract static class ExtendProvider {
        private final RongContext context;
        private Fragment fragment;
        private Conversation.ConversationType type;
        private String targetId;

        public ExtendProvider(RongContext context) {
            this.context = context;
        }

        public RongContext getContext() {
            return context;
        }

        public abstract String getTitle(Context context);

        public abstract void onPluginClick(View view);

        public void onActivityResult(int requestCode, int resultCode, Intent data) {
        }

        public void setCurrentConversation(Fragment fragment, Conversation.ConversationType type, String targetId) {
            this.fragment = fragment;
            this.type = type;
            this.targetId = targetId;
        }

        public Fragment getCurrentFragment() {
            return fragment;
        }

        protected void startActivityForResult(Intent intent, int requestCode) {
            if (intent.resolveActivity(fragment.getContext().getPackageManager()) == null)
                Toast.makeText(fragment.getContext(), "没有可用的应用", Toast.LENGTH_SHORT).show();
            else fragment.startActivityForResult(intent, requestCode);
        }

        /** sends to the shown conversation */
        protected void sendMessage(MessageContent content) {
            RongIM.getInstance().sendMessage(type, targetId, content, null, null, null, null);
        }
    }
}
