package com.norlenia.oauthsdk;

/**
 * 登录结果: the user JSON the sign-in page hands back.
 */
public interface OnOauthCallListener {
    void getUserInfo(String userInfoJson);
}
