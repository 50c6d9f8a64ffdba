package com.torrovel.activitys.main.fragments.navtab3.fragments;

import com.torrovel.beans.UserBean;

/**
 * A page of the "me" tab that follows the signed-in user (null when signed out).
 */
public interface IUpdateUser {
    void updateUser(UserBean.UserInfo user);
}
