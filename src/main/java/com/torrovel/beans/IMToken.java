/*
 * Keeps per-user instant-messaging tokens in the private "im_token" preferences, keyed by user ID,
 * and fetches new ones. fetch captures the signed-in user's ID, asks Applica.getToaken, parses the
 * reply into IMToken, saves a token it accepts, and then hands then the token or null.
 * getUserIMToken wraps a stored string in an IMToken.
 */
package com.torrovel.beans;

import android.content.Context;
import android.content.SharedPreferences;

import com.bases.BaseApplication;
import com.framework.xutils.common.AbsCallback;
import com.torrovel.Applica;
import com.torrovel.sutils.ModelUtils;

/** 即时通讯 token：gettoken 的回复 {code, result, msg, data:"token"}，按用户保存在本地 */
public class IMToken {
    public int code;
    public boolean result;
    public String msg;
    public String data;

    private static SharedPreferences prefs() {
        return BaseApplication.getInstance().getSharedPreferences("im_token", Context.MODE_PRIVATE);
    }

    /** 读取用户保存的 token，没有时为 null */
    public static IMToken getUserIMToken(String userId) {
        // With no user ID there is no key to look up.
        if (userId == null) return null;
        String token = prefs().getString(userId, null);
        if (token == null) return null;
        // Only data is filled; code, result and msg keep their defaults.
        IMToken t = new IMToken();
        t.data = token;
        return t;
    }

    public static void save(String userId, String token) {
        // A null user ID is ignored, and apply writes in the background.
        if (userId != null) prefs().edit().putString(userId, token).apply();
    }

    public interface OnToken {
        /** @param token 新的 token，没有取到时为 null */
        void got(String token);
    }

    /** 向服务器获取当前用户的 token，取到时为该用户保存，回复后交给 then */
    public static void fetch(final OnToken then) {
        // Read before the request, so the save goes under the user who was signed in when it
        // started.
        final String userId = ((Applica) BaseApplication.getInstance()).getLoginUserId();
        Applica.getToaken(new AbsCallback<String>() {
            @Override
            public void onFinished() {
                IMToken token = getJsonBean(IMToken.class);
                boolean got = token != null && token.result && ModelUtils.isNull(token.data);
                if (got) save(userId, token.data);
                // then is called from onFinished whether or not a token was accepted.
                then.got(got ? token.data : null);
            }
        });
    }
}
