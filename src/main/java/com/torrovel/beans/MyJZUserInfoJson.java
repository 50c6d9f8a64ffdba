/*
 * Holds another user type's info reply. Each field's MyUserInfoAnnot gives its row label, and only
 * XM sets isTop, so a line is drawn above that row.
 */
package com.torrovel.beans;

import com.torrovel.activitys.main.fragments.navtab3.annotations.MyUserInfoAnnot;

import java.util.List;

/** 家长（其它用户类型）信息回复 */
public class MyJZUserInfoJson {
    public List<MyJZUserInfo> data;

    public static class MyJZUserInfo {
        @MyUserInfoAnnot(name = "姓名", isTop = true)
        public String XM;
        @MyUserInfoAnnot(name = "电话")
        public String DH;
        @MyUserInfoAnnot(name = "学生姓名")
        public String XSXM;
        @MyUserInfoAnnot(name = "学生班级")
        public String XSBJ;
    }
}
