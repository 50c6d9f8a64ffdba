/*
 * xUtils callback that records whether a request succeeded and keeps its body as text, offers Gson
 * parsing of that body, and reports expired logins to BaseApplication.
 */
package com.framework.xutils.common;

import com.bases.BaseApplication;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.utils.GsonUtils;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;

/**
 * xUtils 请求回调：保存应答，成功或失败后都在 UI 线程调用 onFinished()。
 * 应答的 code 为 401（登录失效）时先通知 BaseApplication.setUserOverdue()。
 */
public abstract class AbsCallback<T> implements Callback.CommonCallback<T> {
    private static final int CODE_OVERDUE = 401;

    private boolean isSucces = false;
    private String result = null;

    @Override
    public void onSuccess(T result) {
        isSucces = true;
        // A success reply whose body carries code 401 still counts as a success, after
        // setUserOverdue has been called.
        this.result = result == null ? null : String.valueOf(result);
        checkOverdue(this.result);
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        isSucces = false;
        result = null;
        if (ex instanceof HttpException) {
            HttpException he = (HttpException) ex;
            // The body is checked first; HTTP status 401 triggers overdue only when the body did
            // not, so one error reports an expired login at most once.
            if (!checkOverdue(he.getResult()) && he.getCode() == CODE_OVERDUE) overdue();
        }
    }

    @Override
    public void onCancelled(CancelledException cex) {
        isSucces = false;
        result = null;
    }

    /** 请求是否成功（收到 2xx 应答） */
    public boolean getIsSucces() {
        return isSucces;
    }

    /** 应答原文，失败时为 null */
    public String getResult() {
        return result;
    }

    /** 把应答解析为 bean，无应答或无法解析时为 null */
    public <E> E getJsonBean(Class<E> clazz) {
        if (result == null) return null;
        try {
            return GsonUtils.getGson().fromJson(result, clazz);
        } catch (Exception e) {
            // Parse failures become null instead of exceptions.
            return null;
        }
    }

    private boolean checkOverdue(String body) {
        if (body == null) return false;
        try {
            JsonObject o = GsonUtils.getGson().fromJson(body, JsonObject.class);
            JsonElement code = o == null ? null : o.get("code");
            // A body that is not a JSON object, or a code that is not numeric, throws inside the
            // try and is caught, so it counts as not expired.
            if (code != null && code.isJsonPrimitive() && code.getAsInt() == CODE_OVERDUE) {
                overdue();
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    private void overdue() {
        BaseApplication app = BaseApplication.getInstance();
        // Skipped when no application instance exists yet.
        if (app != null) app.setUserOverdue();
    }
}
