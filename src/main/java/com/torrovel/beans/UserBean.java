/*
 * Holds a login reply whose data array carries UserInfo entries, each with the user's ID, name,
 * type, token and expiry.
 */
package com.torrovel.beans;

/** 登录回复 {code, result, data:[UserInfo]}；UserInfo 也是用户变更事件 */
public class UserBean {
    public int code;
    public boolean result;
    public UserInfo[] data;

    public static class UserInfo {
        public String userId;
        public String userName;
        public String userType;
        public String token;
        /** 登录有效期（秒） */
        public long expireIn;
    }
}
