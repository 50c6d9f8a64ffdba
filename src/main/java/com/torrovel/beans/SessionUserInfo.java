/*
 * Holds a user-name reply as pairs of XH and XM.
 */
package com.torrovel.beans;

import java.util.List;

/** 用户姓名回复 */
public class SessionUserInfo {
    public List<SessionUser> data;

    public static class SessionUser {
        public String XH;
        public String XM;
    }
}
