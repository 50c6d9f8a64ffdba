/*
 * Holds one Gson created when the class loads and returns that same instance to every caller.
 */
package com.utils;

import com.google.gson.Gson;

/** 全局共用的 Gson 实例 */
public class GsonUtils {
    private static final Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }
}
