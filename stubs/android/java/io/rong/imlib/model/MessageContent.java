// Stand-in for the RongCloud IM SDK (an in-process IM): base of every message body.
package io.rong.imlib.model;

public abstract class MessageContent {
    /** 发送者信息, attached when RongIM.setMessageAttachedUserInfo(true) */
    private UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
