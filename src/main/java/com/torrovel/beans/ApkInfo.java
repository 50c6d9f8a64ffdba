/*
 * Parses the server's latest-version reply into versionCode, versionName and apkUrl. When data is
 * an array its first element is used; otherwise the whole object is read. A null, malformed or
 * empty reply yields null.
 */
package com.torrovel.beans;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.utils.GsonUtils;

/** 最新 APK 信息：回复 {code, result, data:[{versionCode, versionName, apkUrl}]} */
public class ApkInfo {
    public int versionCode;
    public String versionName;
    public String apkUrl;

    /** 解析回复，相对的 apkUrl 前加服务器地址；回复缺失或无法解析时为 null */
    public static ApkInfo getApkInfo(String baseUrlNotEnd, String json) {
        if (json == null) return null;
        try {
            JsonElement e = new JsonParser().parse(json);
            JsonObject o = e.getAsJsonObject();
            if (o.has("data") && o.get("data").isJsonArray()) {
                if (o.getAsJsonArray("data").size() == 0) return null;
                e = o.getAsJsonArray("data").get(0);
            }
            ApkInfo info = GsonUtils.getGson().fromJson(e, ApkInfo.class);
            if (info.apkUrl != null && !info.apkUrl.startsWith("http")) {
                // With base B, "apk/a.apk" becomes B + "/apk/a.apk", while "/apk/a.apk" gets no
                // extra slash.
                info.apkUrl = baseUrlNotEnd + (info.apkUrl.startsWith("/") ? "" : "/") + info.apkUrl;
            }
            return info;
        } catch (RuntimeException ex) {
            return null;
        }
    }

    @Override
    public String toString() {
        return "ApkInfo{versionCode=" + versionCode + ", versionName=" + versionName + ", apkUrl=" + apkUrl + "}";
    }
}
