/*
 * Holds a system-message reply as entries of ID, content and creation time.
 */
package com.torrovel.beans;

import java.util.List;

/** 系统消息回复 */
public class MyMessageJson {
    public List<MyMessage> data;

    public static class MyMessage {
        public String MSGID;
        public String CONTENT;
        public String CREATETIME;
    }
}
