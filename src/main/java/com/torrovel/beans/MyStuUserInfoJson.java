/*
 * Holds a student's info reply. The MyUserInfoAnnot on each of the five fields gives that row its
 * label, and only XM sets isTop, which draws a line above its row.
 */
package com.torrovel.beans;

import com.torrovel.activitys.main.fragments.navtab3.annotations.MyUserInfoAnnot;

import java.util.List;

/** 学生（用户类型 "2"）信息回复 */
public class MyStuUserInfoJson {
    public List<MyStuUserInfo> data;

    public static class MyStuUserInfo {
        @MyUserInfoAnnot(name = "姓名", isTop = true)
        public String XM;
        @MyUserInfoAnnot(name = "学号")
        public String XH;
        @MyUserInfoAnnot(name = "性别")
        public String XB;
        @MyUserInfoAnnot(name = "班级")
        public String BJ;
        @MyUserInfoAnnot(name = "电话")
        public String DH;
    }
}
