/*
 * Screen for choosing the data-access address. Once the base class calls initAfter, it moves
 * straight on to SplashActivity, and it reports pause and resume to JPush along with its own
 * lifecycle.
 */
package com.torrovel.activitys.apiselect;

import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.bases.BaseActivity;
import com.bases.adapter.RecyclerAdapter;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import com.preferences.AESPreferences;
import com.torrovel.R;
import com.torrovel.activitys.startmain.SplashActivity;
import com.torrovel.configs.API;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择数据访问地址
 *
 */
@ContentView(R.layout.activity_api_select)
public class ApiSelectActivity extends BaseActivity {
    @ViewInject(R.id.debug_selectApi)
    RecyclerView debug_selectApi;
    @ViewInject(R.id.apiselect_input)
    EditText apiselect_input;
    @ViewInject(R.id.apiselectLink)
    Button apiselectLink;

    final List<APIBean> list = new ArrayList<>();
    RecyclerAdapter<APIBean> mAda = null;
    AESPreferences pref = null;

    /**
     * Pairs a display name with a base URL. The empty-string defaults are always overwritten by
     * the constructor arguments as given, null included.
     */
    static public class APIBean {
        public String apiName = "";
        public String apiUrl = "";

        public APIBean(String aName, String aUrl) {

            this.apiName = aName;
            this.apiUrl = aUrl;
        }
    }

    @Override
    protected void initAfter() {
        // Hands control to SplashActivity right away; the 1 is passed through to the base-class
        // helper unchanged.
        toActivity(SplashActivity.class,1);
    }

    private void initAPIList() {
        // Adds one entry built from API.BASE_URL; list is not cleared here, so each call appends
        // another entry.
        APIBean bean = new APIBean("现场地址", API.BASE_URL);
        list.add(bean);
    }

    final String saveTestKey = "testurl";

    @Override
    public void requestPermissionSuccess() {

    }

    @Override
    public String[] getPermissions() {
        return new String[0];
    }

    @Override
    protected void onPause() {
        super.onPause();
        // JPush expects its onPause and onResume calls to come from each activity's matching
        // lifecycle callbacks, after the super calls.
        JPushInterface.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

}
