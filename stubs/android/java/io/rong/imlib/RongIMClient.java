// Stand-in for the RongCloud IM SDK (an in-process IM): the client, its connection and the message store.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * Messages live in memory, one store per user: a private message goes into the sender's
 * conversation with the target and, unread, into the target's conversation with the sender.
 */
public class RongIMClient {
    private static final RongIMClient instance = new RongIMClient();
    private static ConnectionStatusListener statusListener;
    private static OnReceiveMessageListener receiveListener;

    /**
     * Messages are kept only in this process's memory and are lost when it ends. The real SDK
     * keeps them in an on-device database and passes them through RongCloud's servers to other
     * devices.
     */
    private final Map<String, Map<String, Conversation>> stores = new HashMap<>();
    private final List<Runnable> watchers = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private String userId;

    /**
     * This stub has only two codes, while the real ErrorCode enum has many more, each with a
     * numeric value.
     */
    public enum ErrorCode {NOT_CONNECTED, PARAMETER_ERROR}

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public abstract static class SendImageMessageCallback {
        public abstract void onAttached(Message message);

        public abstract void onError(Message message, ErrorCode errorCode);

        public abstract void onSuccess(Message message);

        public abstract void onProgress(Message message, int progress);
    }

    public interface OnReceiveMessageListener {
        /** @return true when handled */
        boolean onReceived(Message message, int left);
    }

    public interface ConnectionStatusListener {
        /**
         * This stub has only two states, while the real enum also has states such as connecting,
         * network unavailable and kicked offline by another client.
         */
        enum ConnectionStatus {CONNECTED, DISCONNECTED}

        void onChanged(ConnectionStatus status);
    }

    public static RongIMClient getInstance() {
        return instance;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        statusListener = listener;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    /** The token names the user: the text before the first ':' (the whole token without one). */
    public static void connect(String token, ConnectCallback callback) {
        // This stub accepts any non-empty token and connects at once on the calling thread. The
        // real SDK sends the token to RongCloud's server and calls onTokenIncorrect when the
        // server rejects it.
        if (TextUtils.isEmpty(token)) {
            if (callback != null) callback.onTokenIncorrect();
            return;
        }
        int i = token.indexOf(':');
        instance.userId = i > 0 ? token.substring(0, i) : token;
        if (statusListener != null) statusListener.onChanged(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        if (callback != null) callback.onSuccess(instance.userId);
        instance.changed();
    }

    public void disconnect() {
        if (userId == null) return;
        userId = null;
        if (statusListener != null) statusListener.onChanged(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
        changed();
    }

    public String getCurrentUserId() {
        return userId;
    }

    /** Stores a message of the connected user; false when not connected. */
    public boolean sendMessage(Message message) {
        Conversation.ConversationType type = message.getConversationType();
        String targetId = message.getTargetId();
        synchronized (this) {
            if (userId == null || !userId.equals(message.getSenderUserId())) return false;
            conversation(userId, type, targetId).addMessage(message, false);
            if (type == Conversation.ConversationType.PRIVATE && !targetId.equals(userId))
                conversation(targetId, type, userId).addMessage(new Message(type, userId, userId,
                        message.getContent(), message.getSentTime()), true);
        }
        // the connected user is the only one in this process who receives: a message to oneself
        if (targetId.equals(userId) && receiveListener != null) receiveListener.onReceived(message, 0);
        changed();
        return true;
    }

    public synchronized List<Conversation> getConversationList() {
        List<Conversation> list = new ArrayList<>(store().values());
        Collections.sort(list, (a, b) -> Long.compare(b.getLatestMessage().getSentTime(), a.getLatestMessage().getSentTime()));
        return list;
    }

    public synchronized List<Message> getMessages(Conversation.ConversationType type, String targetId) {
        Conversation c = store().get(key(type, targetId));
        return c == null ? new ArrayList<>() : new ArrayList<>(c.getMessages());
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        synchronized (this) {
            Conversation c = store().get(key(type, targetId));
            if (c == null || c.getUnreadMessageCount() == 0) return;
            c.clearUnread();
        }
        changed();
    }

    public synchronized int getUnreadCount(Conversation.ConversationType... types) {
        int count = 0;
        List<Conversation.ConversationType> ts = Arrays.asList(types);
        for (Conversation c : store().values())
            if (ts.contains(c.getConversationType())) count += c.getUnreadMessageCount();
        return count;
    }

    public void getUnreadCount(Conversation.ConversationType[] types, ResultCallback<Integer> callback) {
        if (userId == null) callback.onError(ErrorCode.NOT_CONNECTED);
        else callback.onSuccess(getUnreadCount(types));
    }

    public void clearConversations(ResultCallback callback, Conversation.ConversationType... types) {
        synchronized (this) { // not connected: no user's store, nothing to clear
            List<Conversation.ConversationType> ts = Arrays.asList(types);
            for (Conversation c : new ArrayList<>(store().values()))
                if (ts.contains(c.getConversationType())) store().remove(key(c.getConversationType(), c.getTargetId()));
        }
        changed();
        if (callback != null) callback.onSuccess(true);
    }

    /** The runnable runs on the main thread whenever the store, the connection or user info changes. */
    public void addWatcher(Runnable watcher) {
        // Watchers exist only in this stub, since the real RongIMClient has no addWatcher or
        // removeWatcher.
        watchers.add(watcher);
    }

    public void removeWatcher(Runnable watcher) {
        watchers.remove(watcher);
    }

    public void changed() {
        for (Runnable w : watchers) {
            if (Looper.myLooper() == Looper.getMainLooper()) w.run();
            else main.post(w);
        }
    }

    private Map<String, Conversation> store() {
        Map<String, Conversation> s = userId == null ? null : stores.get(userId);
        return s == null ? new LinkedHashMap<>() : s;
    }

    private Conversation conversation(String owner, Conversation.ConversationType type, String targetId) {
        Map<String, Conversation> s = stores.get(owner);
        if (s == null) stores.put(owner, s = new LinkedHashMap<>());
        Conversation c = s.get(key(type, targetId));
        if (c == null) s.put(key(type, targetId), c = new Conversation(type, targetId));
        return c;
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.getName() + "/" + targetId;
    }
}
