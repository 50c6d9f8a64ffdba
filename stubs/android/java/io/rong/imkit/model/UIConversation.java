// Stand-in for the RongCloud IM SDK (an in-process IM): a conversation as the conversation list shows it.
package io.rong.imkit.model;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class UIConversation {
    private final Conversation.ConversationType conversationType;
    private final String targetId;
    private final String title;
    private final String content;
    private final int unreadCount;

    private UIConversation(Conversation c) {
        conversationType = c.getConversationType();
        targetId = c.getTargetId();
        unreadCount = c.getUnreadMessageCount();
        // A non-private conversation shows its bare target id as title, while the real class takes
        // group and discussion names from the kit's info providers.
        title = conversationType == Conversation.ConversationType.PRIVATE ? RongIM.getInstance().getUserName(targetId, null) : targetId;
        Message m = c.getLatestMessage();
        String summary = m == null ? null : RongIM.getInstance().getContentSummary(m.getContent());
        ProviderTag tag = m == null ? null : RongIM.getInstance().getProviderTag(m.getContent().getClass());
        content = summary == null ? "" : tag != null && tag.showSummaryWithName()
                ? RongIM.getInstance().getUserName(m.getSenderUserId(), m.getContent()) + ": " + summary : summary;
    }

    public static UIConversation obtain(Conversation conversation) {
        return new UIConversation(conversation);
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getConversationTargetId() {
        return targetId;
    }

    public String getUIConversationTitle() {
        return title;
    }

    public String getConversationContent() {
        return content;
    }

    public int getUnReadMessageCount() {
        return unreadCount;
    }
}
