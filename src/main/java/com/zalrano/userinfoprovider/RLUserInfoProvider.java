/*
 * Gives RongIM user info looked up through the application, and offers two ways to show user data:
 * a registered provider, or user info attached to each sent message. setUserProvider registers the
 * singleton and records that it did, after which messageAttachedUserInfo shows a toast and returns
 * without changing anything.
 */
package com.zalrano.userinfoprovider;

import com.bases.BaseActivity;
import com.bases.BaseApplication;
import com.zalrano.RongApplication;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

public class RLUserInfoProvider implements RongIM.UserInfoProvider {
    private static RLUserInfoProvider userInfoProvider;
    /**
     * Set to true by setUserProvider and not reset by any shown code.
     */
    private static boolean serUserProvder = false;

    public synchronized static RLUserInfoProvider getInstan() {
        if (userInfoProvider == null)
            userInfoProvider = new RLUserInfoProvider();
        return userInfoProvider;
    }

    @Override
    public UserInfo getUserInfo(String userId) {
        // The cast requires the application to be a RongApplication; the lookup itself is left to
        // its getUserinfo.
        return ((RongApplication) BaseApplication.getInstance()).getUserinfo(userId);
    }

    /**
     * 设置用户信息提供者
     *
     * @param cacheUserInfo 是否需要缓存用户信息
     */
    public static void setUserProvider(boolean cacheUserInfo) {
        serUserProvder = true;
        RongIM.setUserInfoProvider(getInstan(), cacheUserInfo);

    }

    /**
     * 刷新用户缓存数据
     *
     * @param userInfo 用户信息
     */

    public static void refreshUserInfo(UserInfo userInfo) {
        RongIM.getInstance().refreshUserInfoCache(userInfo);
    }

    /**
     * 设置在发送消息时将用户信息附加，
     * 用户信息将以附加属性的形式显示在消息中。
     * 已设置用户信息提供者时不生效。
     *
     * @param userInfo 附加UserInfo中的用户信息
     */
    public static void messageAttachedUserInfo(UserInfo userInfo) {
        if (serUserProvder) {
            BaseActivity.Toast("已经设置用户信息提供者!");
            return;
        }
        // Sets the current user before turning attachment on, so messages carry this user info.
        RongIM.getInstance().setCurrentUserInfo(userInfo);
        RongIM.getInstance().setMessageAttachedUserInfo(true);
    }
}
