/*
 * Sets up the application process and keeps the logged-in user's state. onCreate starts crash
 * reporting, the event bus, preferences, speech, push and image loading, then runs initUser after
 * a short delay. initUser replays the saved user through onOauthCallListener, the same path a real
 * login takes. setUser stores the user, updates push tags, closes IM when the user is cleared, and
 * posts an event on mBus. The IM user-info overrides choose a display name from the login account,
 * cached IM records, local contacts or a server lookup. Other parts handle update checks, the
 * database, network changes and multidex.
 */
package com.torrovel;

import android.content.Context;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.multidex.MultiDex;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.bases.BaseActivity;
import com.bases.BaseApplication;
import com.framework.xutils.common.AbsCallback;
import org.xutils.x;
import com.iflytek.autoupdate.IFlytekUpdate;
import com.iflytek.autoupdate.IFlytekUpdateListener;
import com.iflytek.autoupdate.UpdateType;
import com.iflytek.cloud.SpeechUtility;
import com.norlenia.oauthsdk.NorleNiaOauth;
import com.norlenia.oauthsdk.OnOauthCallListener;
import com.zalrano.RongApplication;
import com.zalrano.RongUserBean;
import com.zalrano.userinfoprovider.RLUserInfoProvider;
import com.torrovel.activitys.loginlog.LoginLogActivity;
import com.torrovel.activitys.main.fragments.navtab2.fragments.LianxirenFragment;
import com.torrovel.beans.SearchItemBean;
import com.torrovel.beans.SessionUserInfo;
import com.torrovel.beans.UserBean;
import com.torrovel.configs.API;
import com.torrovel.configs.AppConfig;
import com.torrovel.configs.DBConfig;
import com.torrovel.crash.CrashHandler;
import com.torrovel.sutils.AppRunInfo;
import com.torrovel.sutils.ModelUtils;
import com.torrovel.sutils.SpUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.utils.networkstatus.NetworkStatusBroadcast;
import com.utils.networkstatus.OnNetwordStatusListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class Applica extends RongApplication {


    @Override
    public void onCreate() {
        super.onCreate();
        // The local crash handler is installed before Bugly. The false argument turns Bugly's
        // debug mode off.
        CrashHandler.getInstance().init();
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        // The bus must exist before anything calls setUser, because setUser posts to mBus.
        mBus = new EventBus();
        SpUtil.init(this);
        //讯飞语音配置
        SpeechUtility.createUtility(this, "appid=" + getString(R.string.app_id));
        updManager = IFlytekUpdate.getInstance(this);
        JPushInterface.init(this);
        // initUser is posted with a 50 ms delay so it runs after onCreate returns. By then SpUtil
        // and mBus, both used on the login path, are ready.
        handler.postDelayed(() -> initUser(), 50);
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this)
                .build();
        ImageLoader.getInstance().init(configuration);
    }

    @Override
    public void initIMUserProvider() {
        RLUserInfoProvider.setUserProvider(true);
    }

    @Override
    public UserInfo getUserinfo(String userId) {
        // For the logged-in user, the empty-id check stops an empty login id from matching.
        UserInfo userinfo = getQunUserinfo(userId);
        if (userinfo.getUserId().equals(getLoginUserId()) && !"".equals(getLoginUserId())) {
            userinfo.setName(getUserName());
        } else if (userinfo.getUserId().equals(userinfo.getName()) || "".equals(userinfo.getName())) {
            // The name is only the bare id or empty, so a server lookup starts. This call returns
            // the info unchanged, and the better name arrives later through
            // RLUserInfoProvider.refreshUserInfo.
            getUserName(userId);
        } else {
            // Shows a known name together with the id. For example, name "ABC" and id "1001"
            // become "ABC(1001)".
            userinfo.setName(userinfo.getName() + "(" + userinfo.getUserId() + ")");
        }
        return userinfo;
    }

    @Override
    public UserInfo getQunUserinfo(String userId) {
        final API.getUserHeader h = new API.getUserHeader(null);
        SearchItemBean searchItemBean = LianxirenFragment.getPeople(userId);
        Uri uri = Uri.parse(h.getUrl(userId));
        UserInfo userInfo;
        // The cached IM record supplies the name first, and the bare id is the fallback. A local
        // contact's XM then overrides both. The result is written back to the cache, so later
        // calls start from this name.
        RongUserBean rongUserBean = RongUserBean.getRongUserBean(userId);
        if (rongUserBean != null) {
            userInfo = new UserInfo(rongUserBean.userID, rongUserBean.userName, uri);
        } else {
            userInfo = new UserInfo(userId, userId, uri);
        }
        if (null != searchItemBean) {
            userInfo.setName(searchItemBean.XM);
        }
        RongUserBean rongUserBean2 = new RongUserBean();
        rongUserBean2.userID = userInfo.getUserId();
        rongUserBean2.userName = userInfo.getName();
        RongUserBean.saveRongUserBean(rongUserBean2);
        // The logged-in account's own name wins over any cached or contact name.
        if (userInfo.getUserId().equals(getLoginUserId()) && !"".equals(getLoginUserId())) {
            userInfo.setName(getUserName());
        }


        return userInfo;
    }


    /**
     * 先从服务器取姓名加学号，服务器没有则用本地联系人的姓名加学号，都没有则显示学号
     */
    private void getUserName(String userId) {
        final API.getUserHeader h = new API.getUserHeader(null);
        new API.getUserName(userId).sendRequestPost(new AbsCallback<String>() {


            @Override
            public void onFinished() {
                // The name is chosen in order: the server's first record as XM(XH), then the local
                // contact as XM(XH), then the bare id. The result is always pushed to the IM
                // provider.
                Uri uri = Uri.parse(h.getUrl(userId));
                UserInfo userInfo = null;
                SessionUserInfo userBaseListBena = getJsonBean(SessionUserInfo.class);
                if (userBaseListBena != null && userBaseListBena.data != null && userBaseListBena.data.size() > 0) {
                    SessionUserInfo.SessionUser sessionUser = userBaseListBena.data.get(0);
                    userInfo = new UserInfo(sessionUser.XH, sessionUser.XM + "(" + sessionUser.XH + ")", uri);
                }
                if (userInfo == null) {
                    SearchItemBean searchItemBean = LianxirenFragment.getPeople(userId);
                    if (null != searchItemBean) {
                        userInfo = new UserInfo(userId, searchItemBean.XM + "(" + searchItemBean.XH + ")", uri);
                    }
                }
                if (userInfo == null) {
                    userInfo = new UserInfo(userId, userId, uri);
                }
                RLUserInfoProvider.refreshUserInfo(userInfo);
            }
        });

    }

    /**
     * **********************版本更新**********************
     */

    public IFlytekUpdate updManager;

    public void autoUpdate(boolean isSlient, IFlytekUpdateListener fly) {
        if (fly == null) {
            // The default listener, used when none is given, notifies the user of every outcome.
            // Error code 0 with result type NoNeed gives an up-to-date toast, any other result
            // with code 0 opens the update dialog, and a non-zero code shows the code.
            fly = (errorCode, result) -> {
                if (errorCode == 0 && result != null) {
                    if (result.getUpdateType() == UpdateType.NoNeed) {
                        BaseActivity.Toast("已经是最新版本！");
                        return;
                    }
                    updManager.showUpdateInfo(Applica.this, result);
                } else {
                    BaseActivity.Toast("请求更新失败！\n更新错误码：" + errorCode);
                }
            };
        }
        updManager.setDebugMode(false);
        updManager.setParameter("update_wifi", "true");
        updManager.setParameter("update_icon", "true");
        updManager.setParameter("update_style", "dialog");
        // A true isSlient runs forceUpdate. Otherwise autoUpdate runs with the same parameters.
        if (isSlient) {
            updManager.forceUpdate(this, fly);
        } else {
            updManager.autoUpdate(this, fly);
        }
    }

    private UserBean.UserInfo user;
    /**
     * jingyun对象
     */
    private NorleNiaOauth norleniaOauth = null;
    /**
     * 订阅信息。Accept Message
     */
    public EventBus mBus = null;


    /**
     * Handles every login result, including the replay from initUser. An accepted result resets
     * the expiry counter and stores the first user. Anything else calls setUser again with the
     * current user, which repeats its persistence, push and bus side effects.
     */
    public OnOauthCallListener onOauthCallListener = (userinfo) -> {
        Log.e(TAG, "登录回调");


        UserBean ui = ModelUtils.json2Bean(userinfo, UserBean.class);
        if (ModelUtils.isNull(ui) && ui.result && ModelUtils.isNull(ui.data) && ui.data.length > 0) {
            setUserOverdueCount = 0;
            setUser(ui.data[0]);
        } else {
            setUser(user);
        }
    };

    /**
     * Counts expiry reports since the last accepted login, so only the first one in a run clears
     * the user and prompts for login again.
     */
    int setUserOverdueCount = 0;

    @Override
    public BaseApplication setUserOverdue() {
        // Expiry handling is skipped entirely unless setUserOverCount(true) has been called. The
        // flag is static, so it applies to the whole process.
        if (isUserOverCount) {
            if (setUserOverdueCount == 0) {
                this.setUser(null);
                logo();
                BaseActivity.Toast("登录失效，请重新登录!");
            }
            setUserOverdueCount++;
        }
        return this;
    }

    private static boolean isUserOverCount;

    public void setUserOverCount(boolean isUserOverCount) {
        Applica.isUserOverCount = isUserOverCount;
    }


    public UserBean.UserInfo getLoginUser() {
        return user;
    }

    public Applica setUser(UserBean.UserInfo user) {
        // Every change, including clearing to null, updates AppRunInfo before the persist step.
        this.user = user;
        AppRunInfo.getInstan().updateLogin();
        if (user == null) closeConnent(false);//退出登录时断开即时通讯
        // Failures in persisting, push tagging or posting are only printed, so the in-memory user
        // stays set even if they fail. The posted empty UserInfo only signals that the login
        // changed.
        try {
            SpUtil.setUser(getLoginUser());
            setJPush();
            mBus.post(new UserBean.UserInfo());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public void setJPush() {
        //设置极光推送id
        String userId = getLoginUserId();
        Set<String> tagsSet = new HashSet<>();
        // A logged-out user leaves the tag set empty, which clears this device's push tags. The
        // null alias leaves the alias unchanged.
        if (!"".equals(userId)) {
            tagsSet.add(userId);
        }
        JPushInterface.setAliasAndTags(getInstance(), null, tagsSet);
    }

    public String getLoginUserId() {
        // Returns "" both when there is no user and when the field is null. Callers compare
        // against "" instead of null. The same holds for the three getters below.
        return ModelUtils.isNull(this.user) ? (this.user.userId == null ? "" : this.user.userId) : "";
    }
    public String getUserName() {
        return ModelUtils.isNull(this.user) ? (this.user.userName == null ? "" : this.user.userName) : "";
    }
    public String getUserType() {
        return ModelUtils.isNull(this.user) ? (this.user.userType == null ? "" : this.user.userType) : "";
    }
    public String getUserTOKEN() {
        return ModelUtils.isNull(this.user) ? (this.user.token == null ? "" : this.user.token) : "";
    }

    /**
     * Passed to the database config. Raising it triggers the upgrade listener from DBConfig.
     */
    private static int DB_VERSTION = 11;//数据库升级版本

    private void initUser() {
        NorleNiaOauth.init("YOUR_NORLENIA_APP_KEY");
        norleniaOauth = new NorleNiaOauth();
        norleniaOauth.setOnOauthListener(onOauthCallListener);
        String user = SpUtil.getUser();
        // Auto-login wraps the saved user JSON in a successful UserBean (code 200, result true)
        // and sends it through the same listener a real login uses.
        if (ModelUtils.isNull(user)) {//then 自动登录
            UserBean userBean = new UserBean();
            userBean.code = 200;
            userBean.result = true;
            userBean.data = new UserBean.UserInfo[]{
                    ModelUtils.json2Bean(user, UserBean.UserInfo.class)
            };
            onOauthCallListener.getUserInfo(ModelUtils.bean2json(userBean));
        }
    }

    @Override
    public void initDbConfig() {
        // The database is built only once. Later calls reuse dbManager.
        if (dbManager == null) {
            DBConfig dbConfig = new DBConfig();
            dbConfig
                    .setDbDir(new File(AppConfig.APP_DATA_PATH))
                    .setDbVersion(DB_VERSTION)
                    .setDbName("torrovel_20160718")
                    .setDbUpgradeListener(dbConfig.getUpgrade())
                    .setTableCreateListener(dbConfig.getTableCreate())
                    .setDbOpenListener(dbConfig.getDbOpen());
            dbManager = x.getDb(dbConfig);
            LoginLogActivity.getIP2Address(user);
        }
    }

    public void logo() {
        // norleniaOauth is only assigned in initUser, so starting a login here depends on initUser
        // having already run.
        if (ModelUtils.isNull(user)) {//已经登录
            BaseActivity.Toast("已登录，无需重复登录");
            return;
        }
        norleniaOauth.login(getApplicationContext(), false);
    }

    /**
     * 获取token
     */
    public static void getToaken(AbsCallback<String> httpRequestCallBackListener) {
        // getInstance() is cast to Applica, so this static helper assumes the running application
        // is this class.
        Applica app = (Applica) getInstance();
        new API.gettoken(app.getLoginUserId(), app.getUserName()).sendRequestPost(httpRequestCallBackListener);
    }

    @Override
    public void initNetStatusChange() {
        new NetworkStatusBroadcast(this, new OnNetwordStatusListener() {
            @Override
            public void updateStatus(NetworkStatusBroadcast networkStatusBroadcast, NetworkInfo networkStatusInfo, int status) {
                // The login IP is recorded only when both the id and the name are known.
                if (!"".equals(getLoginUserId()) && !"".equals(getUserName())) {
                    LoginLogActivity.getIP2Address(user);
                }
                try {
                    // Subscribers receive the broadcast object itself. Posting errors are
                    // swallowed so a failing subscriber cannot break the receiver.
                    mBus.post(networkStatusBroadcast);//发送订阅
                } catch (Exception e) {
                }
            }

            @Override
            public void updateNotNetwork(NetworkStatusBroadcast networkStatusBroadcast) {
            }
        }).registerReceiver();
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // MultiDex must be installed in attachBaseContext, before classes from secondary dex files
        // are loaded.
        MultiDex.install(this);
    }

}
