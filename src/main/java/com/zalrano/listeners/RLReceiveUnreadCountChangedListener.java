/*
 * One shared instance that stores each new unread total and passes it to at most one
 * OnMessListener. It does so once init has registered it with RongIM for the conversation types in
 * NotReadTypes. The stored count lets a listener that is set later start from the latest total,
 * and register records only that init ran.
 */
package com.zalrano.listeners;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

/**
 * 未读消息数量变化: keeps the last count and hands it to the registered OnMessListener.
 */
public class RLReceiveUnreadCountChangedListener implements RongIM.OnReceiveUnreadCountChangedListener {

    public interface OnMessListener {
        void onMess(int count);
    }

    /** 计入未读数的会话类型 */
    public static Conversation.ConversationType[] NotReadTypes = {Conversation.ConversationType.PRIVATE,
            Conversation.ConversationType.GROUP, Conversation.ConversationType.DISCUSSION, Conversation.ConversationType.SYSTEM};
    private static RLReceiveUnreadCountChangedListener instan;
    private static boolean register = false;
    /**
     * A new listener replaces the previous one; null stops forwarding.
     */
    private OnMessListener messListener;
    /**
     * Stays 0 until the first change arrives.
     */
    private int count = 0;

    public synchronized static RLReceiveUnreadCountChangedListener getInstan() {
        if (instan == null) instan = new RLReceiveUnreadCountChangedListener();
        return instan;
    }

    /** 已在 RongIM 注册 */
    public static boolean checkIsRegister() {
        return register;
    }

    /** 在 RongIM 注册 */
    public static void init() {
        RongIM.getInstance().setOnReceiveUnreadCountChangedListener(getInstan(), NotReadTypes);
        register = true;
    }

    /** the listener hears the last count at once */
    public void setOnMessListener(OnMessListener listener) {
        messListener = listener;
        if (listener != null) listener.onMess(count);
    }

    @Override
    public void onMessageIncreased(int count) {
        this.count = count;
        if (messListener != null) messListener.onMess(count);
    }
}
