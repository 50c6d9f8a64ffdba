/*
 * Builds the settings screen. It shows the app version, the cache size and the last login address,
 * keeps two server-backed switches in step with the server, and handles the row taps. init wires
 * the views and listeners, then starts the switch-state fetch and the update check; onResume
 * re-reads the cache size and the login address. pushCurr and shiwuCurr hold the last confirmed
 * switch states: getStutis records them after applying the server's values, and seting either
 * keeps a change as confirmed or rolls both switches back. Logging out and updateUser re-run
 * checkLogin and getStutis, so row visibility and switch states follow the current user.
 */
package com.torrovel.activitys.main.fragments.navtab3.fragments;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bases.BaseActivity;
import com.bases.BaseFragment;
import com.bases.baseinterface.IBaseActivity;
import com.framework.xutils.common.AbsCallback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.iflytek.autoupdate.UpdateType;
import com.permission.AcpListener;
import com.zalrano.locations.LocationUtils;
import com.torrovel.Applica;
import com.torrovel.R;
import com.torrovel.activitys.loginlog.LoginLogActivity;
import com.torrovel.beans.LoginLogBean;
import com.torrovel.beans.SetingJson;
import com.torrovel.beans.UserBean;
import com.torrovel.beans.dbbeans.GetSetingJson;
import com.torrovel.configs.API;
import com.torrovel.sutils.ModelUtils;
import com.torrovel.sutils.SpUtil;
import com.torrovel.ui.dialog.PublicDialog;
import com.torrovel.ui.switchbutton.SlideSwitch;
import com.utils.OutherUtils;
import com.utils.networkstatus.NetworkStatusBroadcast;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 我的界面
 */
@ContentView(R.layout.fragment_my_seting)
public class SetingFragment extends BaseFragment implements IUpdateUser, INetworkStatus {


    /**
     * Returns a new fragment with an empty arguments Bundle already attached.
     */
    public static final Fragment getInstan() {
        SetingFragment frg = new SetingFragment();
        frg.setArguments(new Bundle());
        return frg;
    }

    @ViewInject(R.id.my_seting_loginAddress)
    TextView my_seting_loginAddress;
    @ViewInject(R.id.version_cache)
    TextView version_cache;

    @ViewInject(R.id.push_switch)
    SlideSwitch push_switch;
    @ViewInject(R.id.shiwu_switch)
    SlideSwitch shiwu_switch;
    @ViewInject(R.id.version_name)
    TextView version_name;// 版本信息

    /**
     * Storage permissions asked for before the cache size is read and before the cache is deleted;
     * both paths pass this array to requestPermiss.
     */
    final String[] primss = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,};

    /**
     * Read once when the fragment is constructed; mBus is taken from the same instance at that
     * moment.
     */
    Applica mApp = (Applica) Applica.getInstance();
    protected EventBus mBus = mApp.mBus;

    @Override
    public void init() {
        version_name.setText(OutherUtils.getVersionName(getContext()));// 获取版本号
        push_switch.setShapeType(2);
        shiwu_switch.setShapeType(2);

        // Last switch states the server has confirmed. seting() rolls both switches back to these
        // when an update fails. getStutis() sets them again once the server's values are applied.
        pushCurr = push_switch.getIsOpen();
        shiwuCurr = shiwu_switch.getIsOpen();

        // Asks the server for both switch states; when the reply arrives, the switches and the
        // confirmed values set above are overwritten.
        getStutis();

        checkLogin();

        // Logout clears the user stored in SpUtil and in the app, then calls updateUser with
        // whatever getLoginUser now returns, which re-runs checkLogin and getStutis.
        rootView.findViewById(R.id.my_seting_item4).setOnClickListener(v -> { // 退出登录
            SpUtil.setUser(null);
            mApp.setUser(null);
            updateUser(mApp.getLoginUser());
        });

        /* 开关事件 */
        push_switch.setSlideListener(new SlideSwitch.SlideListener() {

            @Override
            public void open() {
                // Open and close both call seting with the same type, because seting reads the
                // switch's current state itself; type 1 stands for push_switch.
                seting(1);
            }

            @Override
            public void close() {
                seting(1);
            }
        });
        shiwu_switch.setSlideListener(new SlideSwitch.SlideListener() {

            @Override
            public void open() {
                // Type 2 maps to shiwu_switch and is sent to the server as setting type "2".
                seting(2);
            }

            @Override
            public void close() {
                seting(2);
            }
        });

        checkUpdateApk();

    }

    /**
     * Shows the cache size in tv. It shows "--" if storage permission is denied; otherwise it
     * shows a loading text until getDirSize returns and getDownSeep formats the byte count. It is
     * called on every resume and again after the cache is cleared.
     */
    final void updateCacheShow(final TextView tv) {
        ((IBaseActivity) getContext()).requestPermiss(primss, new AcpListener() {
            @Override
            public void onDenied(List<String> deniedList) {
                tv.setText("--");
            }

            @Override
            public void onGranted() {
                tv.setText("读取中");
                // The directory size is read inside the task given to run, and tv is only updated
                // through the call handed to post.
                x.task().run(() -> {
                    long size = getDirSize();
                    String size2 = OutherUtils.getDownSeep(0, size, OutherUtils.DW_X.DW_bit);
                    x.task().post(() -> tv.setText(size2));
                });
            }
        });
    }

    /**
     * Asks for storage permission, then for confirmation. On confirm it shows a progress dialog,
     * deletes the cache through DeleteCache.delCache, then closes the dialog and re-reads the size
     * so version_cache shows the new value. A denial only shows a toast.
     */
    private void delMyCache() {
        IBaseActivity f = (IBaseActivity) getContext();
        f.requestPermiss(primss, new AcpListener() {
            @Override
            public void onDenied(List<String> deniedList) {
                f.toast("权限申请被拒绝!");
            }

            @Override
            public void onGranted() {
                f.getSelectDialog("提示", "是否清除缓存?\n(包括已缓存的图片、日志等)",
                        v -> {
                            PublicDialog pd = new PublicDialog(getContext());
                            pd.show("清除缓存...");
                            x.task().run(() -> {
                                DeleteCache.delCache(f); // 清除
                                x.task().post(() -> {
                                    pd.cancel();
                                    updateCacheShow(version_cache); // 设置缓存显示大小
                                });
                            });
                        }).build();
            }
        });
    }

    /**
     * Returns an empty array, so this fragment declares no permissions here; storage access is
     * requested on demand with primss.
     */
    @Override
    public String[] getPermissions() {
        return new String[0];
    }

    final long getDirSize() {
        return DeleteCache.getDirSize((IBaseActivity) getContext());
    }

    /**
     * Runs on every resume, so the cache size is re-read (asking for permission again) and the
     * login address label is refreshed.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateCacheShow(version_cache);
        updateLoginAddress(null);
    }

    @Override
    public void update(NetworkStatusBroadcast nb) {

    }

    /**
     * Acts only once rootView exists, because checkLogin and getStutis both work on views of the
     * inflated layout.
     */
    @Override
    public void updateUser(UserBean.UserInfo user) {
        if (rootView != null) {
            checkLogin();
            getStutis();
        }
    }

    /**
     * Set by updateLoginAddress and read by the login-location toast in itemClick; null when the
     * login log has no entries.
     */
    LoginLogBean loginLog = null;

    /**
     * Shows the address of the last entry in LoginLogActivity's list and, when an entry exists,
     * starts a location request whose result the login-location toast later adds to the address.
     * With a null or empty list, the label keeps its previous text.
     */
    public void updateLoginAddress(LoginLogBean log) {

        if (rootView != null) {
            String oldAddr = my_seting_loginAddress.getText().toString();

            List<LoginLogBean> list = LoginLogActivity.getList(mApp);
            // The last element is taken: a list of 3 entries gives index 2, and a list of 0
            // entries gives null.
            loginLog = list == null || list.size() <= 0 ? null : list.get(list.size() - 1);

            if (loginLog != null) {
                my_seting_loginAddress.setText(loginLog.address);
                IBaseActivity f = (IBaseActivity) getContext();
                LocationUtils.getInstan().startLocation(f, true);
            }

        }
    }

    /**
     * Runs the app's update check and shows the update badge unless the result says no update is
     * needed. The view change is posted to mApp.handler. A non-zero code or a null info leaves the
     * badge as it was.
     */
    private void checkUpdateApk(){
        mApp.autoUpdate(true,(code,info)->{

            mApp.handler.post(() -> {
                if(code==0){
                    if (info!=null){
                        if (info.getUpdateType() == UpdateType.NoNeed){
                            rootView.findViewById(R.id.my_uinfoUpdateLogo).setVisibility(View.GONE);
                        }else{
                            rootView.findViewById(R.id.my_uinfoUpdateLogo).setVisibility(View.VISIBLE);
                        }
                    }
                }
            });


        });
    }


    @Event({R.id.my_seting_item2,
            R.id.my_uinform,
            R.id.my_record,
            R.id.my_seting_item4,
            R.id.my_seting_itemNew1,
            R.id.my_seting_itemNew2,
            R.id.my_seting_itemNew3,
            R.id.my_seting_itemNew4})

    private void itemClick(View v) {
        switch (v.getId()) {
            case R.id.my_seting_item2:
                // Manual update check; no callback is passed, so the badge is not touched here.
                mApp.autoUpdate(true,null);
                break;
            // The intent for the system app-details page of this package is built first, and it is
            // only started when the warning dialog is confirmed.
            case R.id.my_seting_itemNew4:
                // jumpto Activity
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", getContext().getPackageName(), null));
                IBaseActivity f = (IBaseActivity) getContext();
                f.getSelectDialog("警告", "将会清除程序所有数据,是否继续?", v1 -> toActivity(intent, 0)).build();
                break;
            case R.id.my_record:
                toActivity(LoginLogActivity.class, 0);
                break;
            case R.id.my_seting_itemNew1:
                delMyCache();
                break;
            case R.id.my_seting_itemNew2:
                f = (IBaseActivity) getContext();
                // After confirmation, clears the conversations of the five listed types through
                // RongIMClient and shows a toast for either outcome.
                f.getSelectDialog("提示", "是否所有清除聊天记录?\n(包括文字、图片、语音)",
                        v1 -> RongIMClient.getInstance().clearConversations(new RongIMClient.ResultCallback() {
                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                                BaseActivity.Toast("聊天记录未清除");
                            }

                            @Override
                            public void onSuccess(Object result) {
                                BaseActivity.Toast("已完成");
                            }
                        }, Conversation.ConversationType.PRIVATE,
                                Conversation.ConversationType.GROUP,
                                Conversation.ConversationType.SYSTEM,
                                Conversation.ConversationType.DISCUSSION,
                                Conversation.ConversationType.PUSH_SERVICE)).build();
                break;
            case R.id.my_seting_itemNew3:
                // Builds an optional location suffix from mApp.locationInfo. With loginLog null,
                // only the suffix is shown; with both null, nothing follows the label.
                StringBuffer sb = new StringBuffer("");
                if (mApp.locationInfo != null) {
                    sb.append("\n(" + mApp.locationInfo.district + mApp.locationInfo.street + " ");
                    sb.append(mApp.locationInfo.accuracy + " 米范围");
                }
                BaseActivity.Toast("登录地点:" + (loginLog == null ? sb.toString() : loginLog.address + sb.toString()));
                break;
            default:
                break;
        }
    }

    /**
     * Hides my_seting_item0 and the login-location row when nobody is logged in, and shows both
     * otherwise.
     */
    private boolean checkLogin() {
        if (mApp.getLoginUser() == null) {// 没有登陆
            rootView.findViewById(R.id.my_seting_item0).setVisibility(View.GONE);
            rootView.findViewById(R.id.my_seting_itemNew3).setVisibility(View.GONE);
            return false;
        } else {
            rootView.findViewById(R.id.my_seting_item0).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.my_seting_itemNew3).setVisibility(View.VISIBLE);
            return true;
        }
    }

    /**
     * Loading layout, shown while getStutis waits for the server.
     */
    @ViewInject(R.id.getSetingLayout)
    LinearLayout getSetingLayout;

    boolean pushCurr = false;
    boolean shiwuCurr = false;

    /**
     * Fetches the current user's setting states and applies each entry: TYPE "1" drives
     * push_switch and TYPE "2" drives shiwu_switch, STATE "1" opens, "0" closes, and any other
     * value leaves the switch unchanged. It then stores whatever the switches show as the
     * confirmed values and hides the loader, including when the reply could not be read.
     */
    public void getStutis() {
        getSetingLayout.setVisibility(View.VISIBLE);

        Object o[] = new Object[1];
        o[0] = mApp.getLoginUserId();
        new API.getSettingPush(o).sendRequestPost(new AbsCallback<String>() {
            @Override
            public void onFinished() {
                GetSetingJson sj = getJsonBean(GetSetingJson.class);

                if (ModelUtils.isNull(sj)) {
                    if (ModelUtils.isNull(sj.data)) {
                        if (sj.data.size() > 0) {
                            for (int i = 0; i < sj.data.size(); i++) {
                                GetSetingJson.SetingStatus status = sj.data.get(i);
                                if ("1".equals(status.TYPE)) {
                                    if ("0".equals(status.STATE)) {
                                        push_switch.setState(false, false);
                                    } else if ("1".equals(status.STATE)) {
                                        push_switch.setState(true, false);
                                    }
                                } else if ("2".equals(status.TYPE)) {
                                    if ("0".equals(status.STATE)) {
                                        shiwu_switch.setState(false, false);
                                    } else if ("1".equals(status.STATE)) {
                                        shiwu_switch.setState(true, false);
                                    }
                                }

                            }
                        }
                    }
                }
                pushCurr = push_switch.getIsOpen();
                shiwuCurr = shiwu_switch.getIsOpen();

                getSetingLayout.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Sends one switch's new state as [user id, type, "1" if open else "0"]; for example, turning
     * push_switch off sends [userId, "1", "0"]. Any other setType sends empty strings for type and
     * state. The progress dialog is cancelled in every outcome.
     */
    public void seting(final int setType) {
        final PublicDialog pd = new PublicDialog(getContext());
        Object o[] = new Object[3];
        o[0] = mApp.getLoginUserId();
        if (setType == 1) {
            o[1] = "1";
            if (push_switch.getIsOpen())
                o[2] = "1";
            else
                o[2] = "0";
        } else if (setType == 2) {
            o[1] = "2";
            if (shiwu_switch.getIsOpen())
                o[2] = "1";
            else
                o[2] = "0";
        } else {
            o[1] = "";
            o[2] = "";
        }
        pd.show("更新设置...");
        new API.setting(o).sendRequestPost(new AbsCallback<String>() {

            @Override
            public void onFinished() {
                // On success, only the changed switch's confirmed value is updated; the other
                // switch keeps its stored value.
                if (getIsSucces()) {

                    SetingJson sj = getJsonBean(SetingJson.class);
                    if (ModelUtils.isNull(sj) && sj.result) {
                        if (setType == 1) {
                            pushCurr = push_switch.getIsOpen();
                        } else if (setType == 2) {
                            shiwuCurr = shiwu_switch.getIsOpen();
                        }
                    } else {
                        // Both switches are reset, not just the changed one, so neither shows a
                        // state the server has not confirmed. An unparsable reply has no message.
                        push_switch.setState(pushCurr, false);
                        shiwu_switch.setState(shiwuCurr, false);
                        BaseActivity.Toast("设置未完成(" + (sj == null ? "" : sj.msg) + ")");
                    }
                } else {
                    // A failed request rolls back both switches, the same way as a refused update.
                    push_switch.setState(pushCurr, false);
                    shiwu_switch.setState(shiwuCurr, false);
                    BaseActivity.Toast("网络请求异常");
                }
                pd.cancel();
            }

        });
    }

}
