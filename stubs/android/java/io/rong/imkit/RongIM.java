// Stand-in for the RongCloud IM SDK (an in-process IM): the IM kit's entry (sending, listeners, user info, templates).
package io.rong.imkit;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.ImageMessageItemProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imkit.widget.provider.MessageItemProvider;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class RongIM {
    private static final RongIM instance = new RongIM();
    private static UserInfoProvider userInfoProvider;
    private static boolean cacheUserInfo;
    private static ConversationBehaviorListener conversationBehaviorListener;
    private static ConversationListBehaviorListener conversationListBehaviorListener;

    private final Map<String, UserInfo> userCache = new ConcurrentHashMap<>();
    private final Map<Class<?>, MessageItemProvider<?>> templates = new HashMap<>();
    private final Map<Conversation.ConversationType, InputProvider.ExtendProvider[]> extendProviders = new HashMap<>();
    private OnSendMessageListener sendListener;
    private OnReceiveUnreadCountChangedListener unreadListener;
    private Conversation.ConversationType[] unreadTypes;
    private int lastUnread = -1;
    private final Runnable unreadWatcher = this::checkUnread;
    private UserInfo currentUserInfo;
    private boolean attachUserInfo;

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface OnSendMessageListener {
        /** @return the message to send, null to drop it */
        Message onSend(Message message);

        void onSent(Message message);
    }

    public interface OnReceiveUnreadCountChangedListener {
        void onMessageIncreased(int count);
    }

    public interface ConversationBehaviorListener {
        /** @return true when handled */
        boolean onMessageLongClick(Context context, View view, Message message);
    }

    public interface ConversationListBehaviorListener {
        /** @return true when handled; otherwise the conversation opens */
        boolean onConversationClick(Context context, View view, UIConversation conversation);
    }

    private RongIM() {
        registerMessageTemplate(new TextMessageItemProvider());
        registerMessageTemplate(new ImageMessageItemProvider());
        RongIMClient.getInstance().addWatcher(unreadWatcher);
    }

    public static void init(Context context) {
        RongContext.init(context);
    }

    public static RongIM getInstance() {
        return instance;
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.setOnReceiveMessageListener(listener);
    }

    public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
        conversationListBehaviorListener = listener;
    }

    public static ConversationListBehaviorListener getConversationListBehaviorListener() {
        return conversationListBehaviorListener;
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        conversationBehaviorListener = listener;
    }

    public static ConversationBehaviorListener getConversationBehaviorListener() {
        return conversationBehaviorListener;
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
        cacheUserInfo = isCacheUserInfo;
    }

    /** Cached info, else the provider's (cached when asked to); null when unknown. */
    public UserInfo getUserInfo(String userId) {
        UserInfo u = userCache.get(userId);
        if (u == null && userInfoProvider != null) {
            u = userInfoProvider.getUserInfo(userId);
            if (u != null && cacheUserInfo) userCache.put(userId, u);
        }
        if (u == null && currentUserInfo != null && currentUserInfo.getUserId().equals(userId)) u = currentUserInfo;
        return u;
    }

    /** Name of a user, else the name attached to the content, else the id. */
    public String getUserName(String userId, MessageContent content) {
        UserInfo u = getUserInfo(userId);
        if ((u == null || TextUtils.isEmpty(u.getName())) && content != null) u = content.getUserInfo();
        return u == null || TextUtils.isEmpty(u.getName()) ? userId : u.getName();
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        if (userInfo == null) return;
        userCache.put(userInfo.getUserId(), userInfo);
        RongIMClient.getInstance().changed();
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        currentUserInfo = userInfo;
    }

    public void setMessageAttachedUserInfo(boolean attach) {
        attachUserInfo = attach;
    }

    public void registerMessageTemplate(MessageItemProvider<?> provider) {
        templates.put(getTag(provider).messageContent(), provider);
    }

    @SuppressWarnings("unchecked")
    public <T extends MessageContent> MessageItemProvider<T> getMessageTemplate(Class<T> type) {
        return (MessageItemProvider<T>) templates.get(type);
    }

    public ProviderTag getProviderTag(Class<? extends MessageContent> type) {
        MessageItemProvider<?> p = templates.get(type);
        return p == null ? null : getTag(p);
    }

    /** The template's summary for lists, null without a template. */
    @SuppressWarnings("unchecked")
    public String getContentSummary(MessageContent content) {
        MessageItemProvider<MessageContent> p = (MessageItemProvider<MessageContent>) templates.get(content.getClass());
        return p == null ? null : p.getContentSummary(content);
    }

    private static ProviderTag getTag(MessageItemProvider<?> provider) {
        return provider.getClass().getAnnotation(ProviderTag.class);
    }

    public void resetInputExtensionProvider(Conversation.ConversationType type, InputProvider.ExtendProvider[] providers) {
        extendProviders.put(type, providers);
    }

    public InputProvider.ExtendProvider[] getInputExtensionProviders(Conversation.ConversationType type) {
        InputProvider.ExtendProvider[] p = extendProviders.get(type);
        return p == null ? new InputProvider.ExtendProvider[0] : p;
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        sendListener = listener;
    }

    public void setOnReceiveUnreadCountChangedListener(OnReceiveUnreadCountChangedListener listener, Conversation.ConversationType... types) {
        unreadListener = listener;
        unreadTypes = types;
        lastUnread = -1;
        checkUnread();
    }

    private void checkUnread() {
        if (RongIMClient.getInstance().getCurrentUserId() == null) {
            lastUnread = -1; // a later connection reports its count
            return;
        }
        if (unreadListener == null) return;
        int count = RongIMClient.getInstance().getUnreadCount(unreadTypes);
        if (count == lastUnread) return;
        lastUnread = count;
        unreadListener.onMessageIncreased(count);
    }

    /** Stores the message in its conversation; the callbacks (may be null) hear the result. */
    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content, String pushContent, String pushData,
                            RongIMClient.SendImageMessageCallback callback, RongIMClient.ResultCallback<Message> resultCallback) {
        if (attachUserInfo && currentUserInfo != null) content.setUserInfo(currentUserInfo);
        Message message = new Message(type, targetId, RongIMClient.getInstance().getCurrentUserId(), content, System.currentTimeMillis());
        if (sendListener != null && (message = sendListener.onSend(message)) == null) return;
        if (callback != null) callback.onAttached(message);
        RongIMClient.ErrorCode error = TextUtils.isEmpty(targetId) ? RongIMClient.ErrorCode.PARAMETER_ERROR
                : RongIMClient.getInstance().sendMessage(message) ? null : RongIMClient.ErrorCode.NOT_CONNECTED;
        if (error != null) {
            if (callback != null) callback.onError(message, error);
            if (resultCallback != null) resultCallback.onError(error);
            return;
        }
        if (sendListener != null) sendListener.onSent(message);
        if (callback != null) callback.onSuccess(message);
        if (resultCallback != null) resultCallback.onSuccess(message);
    }

    public void disconnect() {
        RongIMClient.getInstance().disconnect();
    }

    /** Disconnects and forgets the signed-in user's cached names. */
    public void logout() {
        userCache.clear();
        currentUserInfo = null;
        lastUnread = -1;
        RongIMClient.getInstance().disconnect();
    }
}
