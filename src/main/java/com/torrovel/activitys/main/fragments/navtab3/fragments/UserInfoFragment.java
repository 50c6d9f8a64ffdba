/*
 * Shows the logged-in user's profile as a list of label and value rows built by reflection.
 * getUserInfo posts the user id and type, and userinfoCall picks a JSON bean class by user type
 * and takes the first data entry. It passes that entry, or null, to showUserInfo. showUserInfo
 * clears the layout and then either shows a retry or login message or inflates one row per
 * annotated public field. Network changes, the retry text and user changes all lead back into
 * getUserInfo or showUserInfo.
 */
package com.torrovel.activitys.main.fragments.navtab3.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bases.BaseFragment;
import com.framework.xutils.common.AbsCallback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import com.torrovel.Applica;
import com.torrovel.R;
import com.torrovel.activitys.main.fragments.navtab3.annotations.MyUserInfoAnnot;
import com.torrovel.beans.MyJZUserInfoJson;
import com.torrovel.beans.MyStuUserInfoJson;
import com.torrovel.beans.MyUserInfoJson;
import com.torrovel.beans.UserBean;
import com.torrovel.configs.API;
import com.torrovel.sutils.ModelUtils;
import com.torrovel.sutils.SpUtil;
import com.torrovel.ui.scrollview.MyScrollView;
import com.utils.networkstatus.NetworkStatusBroadcast;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;

@ContentView(R.layout.fragment_my_userinfo)
public class UserInfoFragment extends BaseFragment implements IUpdateUser, INetworkStatus {

    /**
     * Factory that returns a new fragment carrying an empty argument Bundle.
     */
    public static final Fragment getInstan() {
        UserInfoFragment userInfoFragment = new UserInfoFragment();
        Bundle bundle = new Bundle();
        userInfoFragment.setArguments(bundle);
        return userInfoFragment;
    }

    @ViewInject(R.id.my_userinfoScroll)
    MyScrollView      my_userinfoScroll;
    @ViewInject(R.id.my_userinfoLayout)
    LinearLayout      userinfoLayout;
    @ViewInject(R.id.my_seting_item4)
    LinearLayout      my_seting_item4;
    @ViewInject(R.id.userinfo_notdata)
    TextView  userinfo_notdata;
    /**
     * Field initializers run in order, so mApp must be assigned before mBus reads mApp.mBus.
     */
    Applica   mApp    = (Applica) Applica.getInstance();
    protected EventBus mBus = mApp.mBus;

    @Override
    public String[] getPermissions() {
        return new String[0];
    }

    @Override
    public void init() {

        // The first request goes out before the click listeners are attached.
        getUserInfo();
        // Tapping the message text retries the request when a user is logged in, and calls
        // mApp.logo() otherwise.
        userinfo_notdata.setOnClickListener(v -> {
            if (mApp.getLoginUser() != null) {
                getUserInfo();
            } else {
                mApp.logo();
            }
        });
        // The logout item clears the user in SpUtil and in the app, then runs updateUser. That
        // shows the login prompt once mApp.getLoginUser() returns null.
        rootView.findViewById(R.id.my_seting_item4).setOnClickListener((v) -> {
            SpUtil.setUser(null);
            mApp.setUser(null);
            updateUser(mApp.getLoginUser());
        });
    }

    /**
     * Shared request arguments: index 0 holds the user id and index 1 the user type. Both are
     * overwritten on every call.
     */
    Object[] userinfoParams = new Object[]{"", ""};

    public void getUserInfo() {
        // If either the id or the type is empty, the message shows the login prompt, yet the
        // request is still sent with both entries blank.
        if ("".equals(mApp.getLoginUserId()) || "".equals(mApp.getUserType())) {
            userinfo_notdata.setText(this.getResources().getString(R.string.login_msg));
            userinfoParams[0] = "";
            userinfoParams[1] = "";
        } else {
            userinfo_notdata.setText("加载中...");
            userinfoParams[0] = mApp.getLoginUserId();
            userinfoParams[1] = mApp.getUserType();
        }
        // The response arrives later through userinfoCall, which always ends in showUserInfo.
        new API.getUserInfo(userinfoParams).sendRequestPost(userinfoCall);
    }

    boolean getUserinfo= false;
    /**
     * Result handler. The user type is read again when the response arrives: "3" selects
     * MyUserInfoJson, "2" selects MyStuUserInfoJson and any other value selects MyJZUserInfoJson.
     * Only element 0 of data is shown.
     */
    AbsCallback<String> userinfoCall=new AbsCallback<String>() {
        @Override
        public void onFinished() {
            Object userinfo = null;
            if (getIsSucces()) {
                if ("3".equals(mApp.getUserType())) {
                    MyUserInfoJson userInfoJson = getJsonBean(MyUserInfoJson.class);
                    if (ModelUtils.isNull(userInfoJson) && ModelUtils.isNull(userInfoJson.data) && userInfoJson.data.size() > 0) {
                        userinfo = userInfoJson.data.get(0);
                    }
                } else if ("2".equals(mApp.getUserType())) {
                    MyStuUserInfoJson userInfoJson = getJsonBean(MyStuUserInfoJson.class);
                    if (ModelUtils.isNull(userInfoJson) && ModelUtils.isNull(userInfoJson.data) && userInfoJson.data.size() > 0) {
                        userinfo = userInfoJson.data.get(0);
                    }
                } else {
                    MyJZUserInfoJson userInfoJson = getJsonBean(MyJZUserInfoJson.class);
                    if (ModelUtils.isNull(userInfoJson) && ModelUtils.isNull(userInfoJson.data) && userInfoJson.data.size() > 0) {
                        userinfo = userInfoJson.data.get(0);
                    }
                }
            }
            // Runs on failure too, where userinfo stays null and the error or login text is shown.
            showUserInfo(userinfo);
        }
    };

    /**
     * Every call removes the previous rows first, so repeated loads don't stack duplicate rows.
     */
    public void showUserInfo(Object userinfo) {

        userinfoLayout.removeAllViews();

        // Defaults for the data case: message hidden and logout item shown. The null branch below
        // overrides them.
        userinfo_notdata.setVisibility(View.GONE);
        my_seting_item4.setVisibility(View.VISIBLE);
        if (userinfo == null) {
            userinfo_notdata.setText("获取用户信息异常\n请检查网络连接(或者点击重试)");
            userinfo_notdata.setVisibility(View.VISIBLE);

            // With no logged-in user, the login prompt replaces the network error text and the
            // logout item is hidden.
            if (mApp.getLoginUser() == null) {
                userinfo_notdata.setText(this.getResources().getString(R.string.login_msg));
                my_seting_item4.setVisibility(View.GONE);
            }

        } else {

            // one row per public field annotated with MyUserInfoAnnot
            Field[] fields = MyUserInfoJson.MyUserInfo.DataSort(userinfo.getClass().getFields());
            // getFields returns only public fields, inherited ones included. DataSort decides the
            // order in which the rows appear.
            for (int i = 0; i < fields.length; i++) {
                Annotation ann = fields[i].getAnnotation(MyUserInfoAnnot.class);
                // The instanceof test also rejects a null annotation, so fields without
                // MyUserInfoAnnot produce no row.
                if (ann instanceof MyUserInfoAnnot) {
                    // The row is added after the try block, so it stays in the list with the
                    // layout's default texts if filling it throws.
                    View view = View.inflate(getContext(), R.layout.item_myuserinfo, null);
                    try {
                        MyUserInfoAnnot userInfo = (MyUserInfoAnnot) ann;
                        View item_myUserinfoLineTop = view.findViewById(R.id.item_myUserinfoLineTop);
                        View item_myUserinfoLineBut = view.findViewById(R.id.item_myUserinfoLineBut);
                        TextView item_myuserinfoName = view.findViewById(R.id.item_myuserinfoName);
                        TextView item_myuserinfoText = view.findViewById(R.id.item_myuserinfoText);
                        ImageView item_myuserinfoLogo = view.findViewById(R.id.item_myuserinfoLogo);
                        item_myuserinfoName.setText(userInfo.name());
                        // A null field value shows as "--". Any other value shows as its trimmed
                        // toString().
                        item_myuserinfoText.setText((fields[i].get(userinfo) == null) ? "--" : fields[i].get(userinfo).toString().trim());
                        // The top divider is made visible only for fields whose annotation has
                        // isTop() set.
                        if (userInfo.isTop())
                            item_myUserinfoLineTop.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    userinfoLayout.addView(view);
                }
            }

        }
    }

    @Override
    public void update(NetworkStatusBroadcast broadcast) {
        // Every network status change triggers a fresh profile request.
        getUserInfo();
    }

    @Override
    public void updateUser(UserBean.UserInfo userInfo) {
        // The argument is ignored. The choice depends only on whether mApp.getLoginUser() is set.
        if (mApp.getLoginUser() != null) {
            getUserInfo();
        } else {
            showUserInfo(null);
        }
    }
}
