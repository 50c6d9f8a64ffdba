/*
 * Starts the RongIM SDK when the application process is created and wires the app's shared IM
 * behaviour around it. onCreate initializes RongIM first, then runs the subclass's user-provider
 * setup and registers the static listeners, because both go through RongIM singletons that need
 * the SDK ready. Static helpers let any screen register message templates, connect only from the
 * main process, and disconnect with or without logging out. Subclasses must supply the user
 * provider and the lookups for user and group info.
 */
package com.zalrano;

import android.app.ActivityManager;
import android.content.Context;

import com.bases.BaseApplication;
import com.zalrano.listeners.RLConnectCallback;
import com.zalrano.listeners.RLConnectionStatusListener;
import com.zalrano.listeners.RLConversationBehaviorListener;
import com.zalrano.listeners.RLConversationListBehaviorListener;
import com.zalrano.listeners.RLReceiveMessageListener;
import com.zalrano.listeners.RLReceiveUnreadCountChangedListener;
import com.zalrano.listeners.RLSendMessageListener;
import com.zalrano.locations.LoactionInfo;
import com.zalrano.msgtemplate.InfoMessage;
import com.zalrano.msgtemplate.LocationMessageTemplate;
import com.zalrano.msgtemplate.TextMessageTemplate;
import com.zalrano.msgtemplate.VoiceMessageTemplate;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

public abstract class RongApplication extends BaseApplication {

    /**
     * Starts null and is never assigned in this class, so readers must check it before use.
     */
    public LoactionInfo locationInfo = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before initIMUserProvider and setOnListeners, which both call into
        // RongIM.getInstance().
        RongIM.init(this);
        initIMUserProvider();
        setOnListeners();
    }

    /**
     * 获取当前的进程名
     */
    public static String getCurProcessName(Context context) {
        // Looks up the name of the calling process by matching this process id against the running
        // app processes. It returns null when no entry matches.
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
                .getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    // 注册消息模板
    public static void regMessageTempl(Context context) {
        RongIM.getInstance().registerMessageTemplate(new TextMessageTemplate()); // 设置文本消息模板
        RongIM.getInstance().registerMessageTemplate(new InfoMessage()); // 用户加入，离开消息显示
        RongIM.getInstance().registerMessageTemplate(
                new LocationMessageTemplate()); // 地理位置消息
        RongIM.getInstance().registerMessageTemplate(
                new VoiceMessageTemplate(context)); // 重定义语音消息模板
    }

    // 注册事件监听
    public static void setOnListeners() {
        RongIM.getInstance().setSendMessageListener(
                new RLSendMessageListener()); // 消息发送后的后续操作
        RongIM.setOnReceiveMessageListener(new RLReceiveMessageListener());  // 注册所有收到消息事件
        RongIMClient.setConnectionStatusListener(RLConnectionStatusListener.getinstan()); // 注册连接状态监听
        RongIM.setConversationListBehaviorListener(new RLConversationListBehaviorListener()); // 会话列表点击事件监听

        RongIM.setConversationBehaviorListener(new RLConversationBehaviorListener());  // 会话界面点击事件监听

        // When the unread-count listener reports that it is registered, it is attached to RongIM
        // for the types in NotReadTypes; otherwise only its init method runs.
        if (RLReceiveUnreadCountChangedListener.checkIsRegister()) {
            RongIM.getInstance().setOnReceiveUnreadCountChangedListener(RLReceiveUnreadCountChangedListener.getInstan(), RLReceiveUnreadCountChangedListener.NotReadTypes); // 消息数量变化监听
        } else {
            RLReceiveUnreadCountChangedListener.init();
        }

        //指定的类型有未读消息
        RongIMClient.ResultCallback callback = new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer unReadCount) {
                RLReceiveUnreadCountChangedListener.getInstan().onMessageIncreased(unReadCount);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        };
        RongIMClient.getInstance().getUnreadCount(RLReceiveUnreadCountChangedListener.NotReadTypes, callback);

    }
    /**
     * 关闭连接(true 保持登录)
     */
    public static void closeConnent(boolean isRLogout) {
        // Passing true keeps the login and only disconnects; passing false logs out first and then
        // disconnects.
        if (!isRLogout) {
            RongIM.getInstance().logout();
        }
        RongIM.getInstance().disconnect();
    }

    // 仅在主进程中连接
    public static void connect(String token, RongIMClient.ConnectCallback connectCallback) {
        // Wraps the caller's callback. The main process is the one whose name equals the package
        // name, so a secondary process such as "<package>:push" skips the connect silently and the
        // callback is never called.
        RLConnectCallback rLConnectCallback = new RLConnectCallback(connectCallback);
        if (BaseApplication.getInstance().getApplicationInfo().packageName.
                equals(getCurProcessName(BaseApplication.getInstance().getApplicationContext()))) {
            RongIM.connect(token, rLConnectCallback);
        }
    }

    public static void connect(String token) {
        if (BaseApplication.getInstance().getApplicationInfo().packageName.
                equals(getCurProcessName(BaseApplication.getInstance().getApplicationContext()))) {
            // Same main-process check as the overload above, but the wrapper gets a null inner
            // callback.
            RongIM.connect(token, new RLConnectCallback(null));
        }
    }

    /**
     * 需要子类实现 userProvider 与 userinfo
     */
    public abstract void initIMUserProvider();

    public abstract UserInfo getUserinfo(String userID);

    public abstract UserInfo getQunUserinfo(String qunId);


}
