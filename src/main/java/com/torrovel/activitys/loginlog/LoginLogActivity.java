/*
 * Shows the signed-in user's login history and records new entries. On start the activity reads
 * every stored login row for the current user into logList and binds each row's address and date
 * to a list item. getIP2Address, callable statically, requests IP and address data from the server
 * and caches the IP on the application. When a user is given, it also saves that data as a new
 * row, keeping the table near LOGIN_COUNT rows, and posts the saved bean on the application bus.
 */
package com.torrovel.activitys.loginlog;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bases.BaseActivity;
import com.bases.BaseApplication;
import com.bases.adapter.RecyclerAdapter;
import com.bases.adapter.RecyclerAdapterHelper;
import org.xutils.DbManager;
import com.framework.xutils.common.AbsCallback;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import com.torrovel.Applica;
import com.torrovel.R;
import com.torrovel.beans.LoginLogBean;
import com.torrovel.beans.UserBean;
import com.torrovel.configs.API;
import com.torrovel.ui.buttom.ButtonRectangle;
import com.utils.OutherUtils;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_login_log)
public class LoginLogActivity extends BaseActivity {

    @Override
    public String[] getPermissions() {
        // No runtime permissions are needed, so the permission callback below has nothing to do.
        return new String[0];
    }

    @Override
    public void requestPermissionSuccess() {

    }

    @ViewInject(R.id.title_back)
    ButtonRectangle back;
    @ViewInject(R.id.title_bar)
    View title_bar;
    @ViewInject(R.id.title_text)
    TextView title;
    @ViewInject(R.id.loginlog_list)
    RecyclerView loginlog_list;

    @Override
    protected void initAfter() {
        setScreen(title_bar);
        back.setOnClickListener(v -> finish(true));
        title.setText("登录日志");

        // Loaded before the adapter is built, so the first layout already shows all stored rows.
        logList.addAll(getList(mApplica));

        mAda = new RecyclerAdapter<LoginLogBean>(this, logList, new int[]{R.layout.item_loginlog}) {
            @Override
            protected void convert(RecyclerAdapterHelper helper, LoginLogBean data) {
                helper.setText(R.id.loginlog_item, data.address);
                helper.setText(R.id.loginlog_itemTime, data.date);
            }
        };
        loginlog_list.setLayoutManager(new LinearLayoutManager(this));
        loginlog_list.setAdapter(mAda);
    }

    final List<LoginLogBean> logList = new ArrayList<>();
    RecyclerAdapter<LoginLogBean> mAda = null;

    /**
     * Cap on stored login rows: saving a new row when 50 or more already exist first deletes the
     * oldest one.
     */
    public static final int LOGIN_COUNT = 50;

    /**
     * Returns the user's rows in ascending id order, oldest first. The user id comes from the
     * passed application, which must be an Applica, while the database comes from the global
     * instance. A database error or no match yields an empty list, never null.
     */
    public static List<LoginLogBean> getList(BaseApplication application) {
        DbManager dbManager = BaseApplication.getInstance().getDbManager();
        List<LoginLogBean> logList = new ArrayList<>();
        try {
            List<LoginLogBean> list = dbManager.selector(LoginLogBean.class)
                    .where("userID", "=", ((Applica) application).getLoginUserId())
                    .orderBy("id", false)
                    .findAll();
            if (list != null && list.size() > 0) logList.addAll(list);

        } catch (DbException e) {

        }
        return logList;
    }

    /**
     * 更新当前登录用户的IP登录地址，并存入数据库
     */
    public static final void getIP2Address(final UserBean.UserInfo user) {
        if (!OutherUtils.checkNetwork(BaseApplication.getInstance())) return;
        // 在线获取IP地址
        new API.getIP2Address().sendRequestPost(new AbsCallback<String>() {
            @Override
            public void onFinished() {
                LoginLogBean bean = getJsonBean(LoginLogBean.class);
                // The IP is cached even when user is null, so callers can pass null just to
                // refresh it.
                if (bean != null) ((Applica) BaseApplication.getInstance()).WIP = bean.ip;

                if (bean == null || user == null) return;
                try {
                    // 保存最近的LOGIN_COUNT次的用户登录
                    DbManager db = BaseApplication.getInstance().getDbManager();
                    List<LoginLogBean> list = getList(BaseApplication.getInstance());
                    LoginLogBean lastBean = null;
                    // With ascending order, index 0 is the oldest row: 50 stored rows lose one and
                    // gain one, staying at 50. Only one row is removed per save, so a table
                    // already above the cap does not shrink further.
                    if (list.size() >= LOGIN_COUNT)
                        lastBean = list.get(0);
                    if (lastBean != null) db.delete(lastBean);
                    // Tagging the row with the user id makes it visible to getList for that user.
                    bean.userID = user.userId;
                    db.saveOrUpdate(bean);

                    ((Applica) BaseApplication.getInstance()).mBus.post(bean);
                } catch (DbException e) {

                }
            }
        });
    }

}
