/*
 * Gson-based helpers that convert between JSON and objects and copy an array into a list.
 */
package com.torrovel.sutils;

import com.utils.GsonUtils;

import java.util.ArrayList;
import java.util.List;

public class ModelUtils {


    public static <T>  T json2Bean(String json, Class<T> classOfT){
        try {
            // isNull is false for null or empty input, so such JSON returns null without parsing;
            // malformed JSON also returns null because parse errors are caught.
            if (!isNull(json)) {
                return null;
            }
            return GsonUtils.getGson().fromJson(json, classOfT);
        } catch (Exception e) {}
        return null;

    }

    public static String bean2json(Object src){
        return GsonUtils.getGson().toJson(src);
    }

    public static <T> List<T> array2List(T[] s){
        List<T> list=new ArrayList<>();
        // A null or empty array yields a new empty list, never null.
        if (s==null||s.length<=0) {
            return list;
        }
        for (int i = 0; i < s.length; i++) {
            list.add(s[i]);
        }
        return list;
    }

    /**
     * True only for a non-null value that is not an empty string: null and "" give false, while "
     * " gives true.
     */
    public static boolean isNull(Object o) {
        if (o == null) {
            return false;
        }else if (o instanceof String) {
            if ("".equals(o)) {
                return false;
            }
        }
        return true;
    }
}
