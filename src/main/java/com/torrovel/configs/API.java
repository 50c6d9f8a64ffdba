/*
 * Builds form POST requests to the campus server. Each endpoint is a Req subclass that fixes a
 * path and an ordered list of parameter names, and callers pass the values positionally to its
 * constructor. sendRequestPost pairs the i-th value with the i-th name and skips nulls. It then
 * appends the token held by the Applica instance and posts through xUtils with the caller's
 * callback, returning a handle that can cancel the request. The server address is read once, when
 * the class loads, from the campus.server system property, with a built-in default.
 */
package com.torrovel.configs;

import android.net.Uri;

import com.framework.xutils.common.AbsCallback;
import com.torrovel.Applica;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 校园服务器接口。每个请求以表单 POST 发送参数（按名称）和 token，回复为 JSON。
 * <pre>
 * 路径 (BASE_URL + ...)                     参数
 * app/mobile/user/getUserHeader            userId (GET, 头像图片)
 * app/mobile/user/getUserName              userId
 * app/mobile/im/gettoken                   userId, userName
 * app/mobile/app/getGroupApp               -
 * app/mobile/app/getApp                    pageSize, startPos, groupId, userId, userType
 * app/mobile/app/getMyApp                  pageSize, startPos, userId
 * app/mobile/app/addApp                    userId, appId
 * app/mobile/app/delApp                    userId, appId
 * app/mobile/app/orderApp                  userId, appIds (按顺序, 逗号分隔)
 * app/mobile/user/getIP2Address            -
 * app/mobile/banner/getBanner              -
 * app/mobile/news/getNews                  pageSize, startPos, tagId
 * app/mobile/news/getUserTag               userId, userType
 * app/mobile/news/getAllTag                -
 * app/mobile/contact/getGroupInfo          userId, userType
 * app/mobile/setting/getSettingPush        userId
 * app/mobile/setting/setting               userId, type, state
 * app/mobile/push/getMyPush                pageSize, startPos, userId
 * app/mobile/push/removeMyPush             userId, msgid
 * app/mobile/user/getUserInfo              userId, userType
 * app/mobile/work/getWorkInfo              userId, userType
 * app/mobile/count/sendCountInfo           json
 * app/mobile/apkUpdate/getApkInfo          - (MainActivity)
 * </pre>
 */
public class API {
    public static final String BASE_URL_NOT_END = System.getProperty("campus.server", "http://m.campus.example/").replaceAll("/+$", "");
    public static final String BASE_URL = BASE_URL_NOT_END + "/";

    /** 请求基类：参数按 names 的顺序对应构造参数，缺少或为 null 的参数不发送 */
    public static class Req {
        final String path;
        final Object[] params;
        final String[] names;

        /**
         * A null params array becomes empty, so the loop in sendRequestPost pairs nothing; an
         * endpoint given no names posts only the token.
         */
        Req(String path, Object[] params, String... names) {
            this.path = path;
            this.params = params == null ? new Object[0] : params;
            this.names = names;
        }

        public Callback.Cancelable sendRequestPost(AbsCallback<String> cb) {
            RequestParams rp = new RequestParams(BASE_URL + path);
            // Pairing stops at the shorter array, so values past the last name are dropped and
            // names without a value are not sent; e.g. new getApp(10, 0, null, "u1") sends
            // pageSize=10, startPos=0 and userId=u1, skipping groupId (null) and userType (no
            // value).
            for (int i = 0; i < names.length && i < params.length; i++) {
                if (params[i] != null) rp.addBodyParameter(names[i], String.valueOf(params[i]));
            }
            // The token is added to each request after the named parameters, taken from the
            // application at the moment the request is built.
            rp.addBodyParameter("token", ((Applica) Applica.getInstance()).getUserTOKEN());
            // The post runs asynchronously: the reply arrives through cb, and the returned
            // Cancelable lets the caller abort it.
            return x.http().post(rp, cb);
        }
    }

    /**
     * Besides the POST form, this endpoint offers getUrl, a GET address with the userId
     * query-encoded (e.g. "a b" becomes "a%20b"); that address carries no token, unlike
     * sendRequestPost.
     */
    public static class getUserHeader extends Req {
        public getUserHeader(Object... p) { super("app/mobile/user/getUserHeader", p, "userId"); }
        /** 用户头像地址 */
        public String getUrl(String userId) { return BASE_URL + path + "?userId=" + Uri.encode(userId); }
    }
    /**
     * The constructors below take their values in the order of the names given to super; a value's
     * position, not its type, decides which parameter it fills.
     */
    public static class getUserName extends Req { public getUserName(Object... p) { super("app/mobile/user/getUserName", p, "userId"); } }
    public static class gettoken extends Req { public gettoken(Object... p) { super("app/mobile/im/gettoken", p, "userId", "userName"); } }
    /**
     * No names are given here, so any values passed are ignored and only the token is posted; the
     * same holds for getIP2Address, getBanner and getAllTag.
     */
    public static class getGroupApp extends Req { public getGroupApp(Object... p) { super("app/mobile/app/getGroupApp", p); } }
    public static class getApp extends Req { public getApp(Object... p) { super("app/mobile/app/getApp", p, "pageSize", "startPos", "groupId", "userId", "userType"); } }
    public static class getMyApp extends Req { public getMyApp(Object... p) { super("app/mobile/app/getMyApp", p, "pageSize", "startPos", "userId"); } }
    public static class addApp extends Req { public addApp(Object... p) { super("app/mobile/app/addApp", p, "userId", "appId"); } }
    public static class delApp extends Req { public delApp(Object... p) { super("app/mobile/app/delApp", p, "userId", "appId"); } }
    /**
     * appIds is sent as String.valueOf of the value given, so the ordered, comma-joined text has
     * to be built by the caller.
     */
    public static class orderApp extends Req { public orderApp(Object... p) { super("app/mobile/app/orderApp", p, "userId", "appIds"); } }
    public static class getIP2Address extends Req { public getIP2Address(Object... p) { super("app/mobile/user/getIP2Address", p); } }
    public static class getBanner extends Req { public getBanner(Object... p) { super("app/mobile/banner/getBanner", p); } }
    public static class getNews extends Req { public getNews(Object... p) { super("app/mobile/news/getNews", p, "pageSize", "startPos", "tagId"); } }
    public static class getUserTag extends Req { public getUserTag(Object... p) { super("app/mobile/news/getUserTag", p, "userId", "userType"); } }
    public static class getAllTag extends Req { public getAllTag(Object... p) { super("app/mobile/news/getAllTag", p); } }
    public static class getGroupInfo extends Req { public getGroupInfo(Object... p) { super("app/mobile/contact/getGroupInfo", p, "userId", "userType"); } }
    public static class getSettingPush extends Req { public getSettingPush(Object... p) { super("app/mobile/setting/getSettingPush", p, "userId"); } }
    public static class setting extends Req { public setting(Object... p) { super("app/mobile/setting/setting", p, "userId", "type", "state"); } }
    public static class getMyPush extends Req { public getMyPush(Object... p) { super("app/mobile/push/getMyPush", p, "pageSize", "startPos", "userId"); } }
    public static class removeMyPush extends Req { public removeMyPush(Object... p) { super("app/mobile/push/removeMyPush", p, "userId", "msgid"); } }
    public static class getUserInfo extends Req { public getUserInfo(Object... p) { super("app/mobile/user/getUserInfo", p, "userId", "userType"); } }
    public static class getWorkInfo extends Req { public getWorkInfo(Object... p) { super("app/mobile/work/getWorkInfo", p, "userId", "userType"); } }
    /**
     * The whole payload travels as one field named json, converted with String.valueOf, so the
     * caller passes it already serialised as text.
     */
    public static class sendCountInfo extends Req { public sendCountInfo(Object... p) { super("app/mobile/count/sendCountInfo", p, "json"); } }
}
