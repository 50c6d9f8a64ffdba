/*
 * Holds a teacher's info reply with labelled fields. DataSort reorders reflected fields so the
 * labelled ones come first.
 */
package com.torrovel.beans;

import com.torrovel.activitys.main.fragments.navtab3.annotations.MyUserInfoAnnot;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/** 教师（用户类型 "3"）信息回复 */
public class MyUserInfoJson {
    public List<MyUserInfo> data;

    public static class MyUserInfo {
        @MyUserInfoAnnot(name = "姓名", isTop = true)
        public String XM;
        @MyUserInfoAnnot(name = "工号")
        public String GH;
        @MyUserInfoAnnot(name = "性别")
        public String XB;
        @MyUserInfoAnnot(name = "部门")
        public String BM;
        @MyUserInfoAnnot(name = "电话")
        public String DH;

        /** 带 MyUserInfoAnnot 的字段按声明顺序在前，其余字段在后 */
        public static Field[] DataSort(Field[] fields) {
            // Sorting a clone leaves the caller's array as it was.
            Field[] sorted = fields.clone();
            Arrays.sort(sorted, (a, b) -> Integer.compare(order(a), order(b)));
            return sorted;
        }

        private static int order(Field f) {
            if (f.getAnnotation(MyUserInfoAnnot.class) == null) return Integer.MAX_VALUE;
            // The rank is the field's index in its declaring class's getDeclaredFields, so the
            // result follows reflection's order. Unlabelled fields rank Integer.MAX_VALUE and,
            // because the sort is stable, keep their relative order.
            return Arrays.asList(f.getDeclaringClass().getDeclaredFields()).indexOf(f);
        }
    }
}
