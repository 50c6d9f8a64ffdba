// Stand-in for the RongCloud IM SDK (an in-process IM): a conversation (type + target) and its messages.
package io.rong.imlib.model;

import java.util.ArrayList;
import java.util.List;

public class Conversation {

    public enum ConversationType {
        PRIVATE("private"), DISCUSSION("discussion"), GROUP("group"), SYSTEM("system"), PUSH_SERVICE("push_service");

        private final String name;

        ConversationType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    private final ConversationType conversationType;
    private final String targetId;
    /**
     * The real Conversation keeps no message list, only the latest message, while here it owns
     * every message of the conversation.
     */
    private final List<Message> messages = new ArrayList<>();
    private int unreadMessageCount;

    public Conversation(ConversationType type, String targetId) {
        this.conversationType = type;
        this.targetId = targetId;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public List<Message> getMessages() {
        return messages;
    }

    /** 新消息; unread 为 true 时计入未读数 */
    public void addMessage(Message message, boolean unread) {
        messages.add(message);
        if (unread) unreadMessageCount++;
    }

    public void clearUnread() {
        unreadMessageCount = 0;
    }

    public Message getLatestMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }
}
