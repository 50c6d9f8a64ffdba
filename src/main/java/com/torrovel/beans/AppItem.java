/*
 * Describes one app entry along with the server calls that change a signed-in user's apps. addApp
 * and delApp both go through change. change checks the login and checkApp, shows a progress dialog
 * and sends API.addApp or API.delApp. On a true result it updates DOWNLOAD and posts AppUpdate on
 * the app bus. moveFinish sends the apps' IDs, sorted by ORDERPOS, as one comma-separated string
 * to API.orderApp.
 */
package com.torrovel.beans;

import android.content.Context;

import com.bases.BaseActivity;
import com.bases.baseinterface.IBaseActivity;
import com.framework.xutils.common.AbsCallback;
import com.torrovel.Applica;
import com.torrovel.configs.API;
import com.torrovel.eventbus.AppUpdate;
import com.torrovel.ui.dialog.PublicDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** 应用条目（应用中心与"我的应用"） */
public class AppItem {
    public String APPID;
    public String APPNAME;
    public String APPDETAIL;
    /** 相对 API.BASE_URL 的图标路径 */
    public String APPHEADIMG;
    public String APPURL;
    /** 0 未加载，其它为已加载 */
    public int DOWNLOAD;
    public int ORDERPOS;
    /** 1 为固定应用，用户不能加载或卸载 */
    public int FIXED;
    /** 删除标记显示中 */
    public boolean unInstan;

    /** 已登录用户可加载/卸载非固定应用 */
    public static boolean checkApp(AppItem item) {
        // FIXED must be exactly 0; any other value is treated as fixed.
        return item != null && item.FIXED == 0 && ((Applica) Applica.getInstance()).getLoginUser() != null;
    }

    public static void addApp(Context context, AppItem item) {
        change(context, item, true);
    }

    public static void delApp(Context context, AppItem item) {
        change(context, item, false);
    }

    /** 服务器接受后通知各页面刷新应用列表 */
    private static void change(Context context, AppItem item, boolean add) {
        final Applica app = (Applica) Applica.getInstance();
        final String what = add ? "加载" : "卸载";
        // Login is checked first so a signed-out user sees the login hint, even though checkApp
        // would also fail.
        if (app.getLoginUser() == null) {
            BaseActivity.Toast("请先登录");
            return;
        }
        if (!checkApp(item)) {
            BaseActivity.Toast("该应用不能" + what);
            return;
        }
        // The dialog stays up until onFinished, which cancels it before reading the reply.
        final PublicDialog pd = new PublicDialog(context);
        pd.show(what + "应用...");
        API.Req req = add ? new API.addApp(app.getLoginUserId(), item.APPID) : new API.delApp(app.getLoginUserId(), item.APPID);
        req.sendRequestPost(new AbsCallback<String>() {
            @Override
            public void onFinished() {
                pd.cancel();
                SetingJson r = getJsonBean(SetingJson.class);
                // A null reply bean or a false result counts as failure; r.msg is added to the
                // toast only when present.
                if (r != null && r.result) {
                    // DOWNLOAD changes on this same item only after the server accepts, and then
                    // listeners refresh through AppUpdate.
                    item.DOWNLOAD = add ? 1 : 0;
                    app.mBus.post(new AppUpdate());
                } else {
                    BaseActivity.Toast(what + "未完成" + (r != null && r.msg != null ? "(" + r.msg + ")" : ""));
                }
            }
        });
    }

    /** 按 ORDERPOS 的顺序把"我的应用"排序保存到服务器 */
    public static void moveFinish(IBaseActivity activity, List<AppItem> list) {
        final Applica app = (Applica) Applica.getInstance();
        // Nothing is sent, and no toast shown, when signed out or when the list is null or empty.
        if (app.getLoginUser() == null || list == null || list.isEmpty()) return;
        StringBuilder ids = new StringBuilder();
        // A copy is sorted so the caller's list keeps its order. For example, A(3), B(1), C(2) is
        // sent as "B,C,A".
        for (AppItem item : orderMyApp(new ArrayList<>(list))) {
            if (ids.length() > 0) ids.append(',');
            ids.append(item.APPID);
        }
        new API.orderApp(app.getLoginUserId(), ids.toString()).sendRequestPost(new AbsCallback<String>() {
            @Override
            public void onFinished() {
                SetingJson r = getJsonBean(SetingJson.class);
                if (r == null || !r.result) BaseActivity.Toast("应用排序未保存");
            }
        });
    }

    public static List<AppItem> orderMyApp(List<AppItem> list) {
        // Sorts in place and returns the same list; Collections.sort is stable, so items with
        // equal ORDERPOS keep their list order.
        Collections.sort(list, (a, b) -> Integer.compare(a.ORDERPOS, b.ORDERPOS));
        return list;
    }
}
