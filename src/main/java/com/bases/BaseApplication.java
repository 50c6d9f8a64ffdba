/*
 * Application base that keeps a static reference to itself, a main-thread Handler and an xUtils
 * database built on first use; subclasses supply the database setup, the network listener and the
 * handling of expired logins.
 */
package com.bases;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import org.xutils.DbManager;
import org.xutils.x;

public abstract class BaseApplication extends Application {
    private static BaseApplication instance;

    public final String TAG = getClass().getSimpleName();
    /** 主线程 Handler */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** 数据库，由 initDbConfig() 创建 */
    protected DbManager dbManager;
    /** 本机的公网 IP */
    public String WIP = "";

    public BaseApplication() {
        // Set in the constructor so getInstance works even before onCreate; it returns null only
        // before the application object exists.
        instance = this;
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        x.Ext.init(this);
        initNetStatusChange();
    }

    public DbManager getDbManager() {
        if (dbManager == null) {
            // If initDbConfig leaves dbManager null, null is returned and the next call tries
            // again.
            initDbConfig();
        }
        return dbManager;
    }

    /** 创建 dbManager */
    public abstract void initDbConfig();

    /** 注册网络状态变化监听 */
    public abstract void initNetStatusChange();

    /** 登录失效（服务器应答 401）时调用 */
    public abstract BaseApplication setUserOverdue();
}
