/*
 * Fragment that lists the apps of one group, with paging, pull-to-refresh and per-item download or
 * uninstall. init reads the group from the arguments, fills the request parameters, sets up the
 * list and adapter, and loads the first page. getNetData sends params with the current offset, and
 * updateList merges the result into appList, then re-filters it through updateType. It registers
 * on the app's event bus in init and unregisters in onDestroy; an AppUpdate event reloads the
 * list.
 */
package com.torrovel.activitys.appcenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bases.BaseActivity;
import com.bases.BaseFragment;
import com.bases.adapter.RecyclerAdapter;
import com.bases.adapter.RecyclerAdapterHelper;
import com.framework.xutils.common.AbsCallback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.torrovel.Applica;
import com.torrovel.R;
import com.torrovel.beans.AppBean;
import com.torrovel.beans.AppItem;
import com.torrovel.beans.AppTypeJson;
import com.torrovel.configs.API;
import com.torrovel.eventbus.AppUpdate;
import com.torrovel.sutils.ModelUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 获取用户 受限 app
 *
 */
@ContentView(R.layout.fragment_appcenter)
public class AppTypeFragment extends BaseFragment implements XRecyclerView.LoadingListener,IUpdateType {
    Applica mApp = (Applica) Applica.getInstance();
    /**
     * LOAD_INIT and LOAD_RESH reset the offset and replace the list; LOAD_UP appends the next
     * page.
     */
    public static final int LOAD_INIT = 0;
    public static final int LOAD_RESH = 1;
    public static final int LOAD_UP = 2;

    @ViewInject(R.id.appCenter_list)
    XRecyclerView appCenter_list;
    @ViewInject(R.id.appCenter_notData)
    TextView notData;
    /**
     * Copied into params[0] when the instance is built, since it is declared above params;
     * changing it later does not change requests.
     */
    int pagerSize = 15;
    /**
     * Offset of the next page request; it grows by the size of each page received.
     */
    int startPos = 0;
    public static final String APP_TYPE = "apptype";

    /**
     * The group is stored as a Serializable under APP_TYPE; init throws if it is missing.
     */
    public static final Fragment getInstan(AppTypeJson.AppType type) {
        AppTypeFragment fragment = new AppTypeFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(APP_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public String[] getPermissions() {
        return new String[0];
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in init.
        mApp.mBus.unregister(this);
    }

    AppTypeJson.AppType type = null;
    String[] types = null;
    // 请求参数: 每页条数, 起始位置, 分组id, 用户id, 用户类型
    Object[] params = {pagerSize, 0, "", "", ""};

    @Override
    public void init() {
        mApp.mBus.register(this);

        // getArguments() must be non-null, so a fragment not made through getInstan fails here.
        type = (AppTypeJson.AppType) getArguments().getSerializable(APP_TYPE);
        if (type != null) {
        } else {
            throw new NullPointerException("抱歉，应用类型丢失");
        }


        params[2] = type.GROUPID;
        params[4] = mApp.getUserType();

        appCenter_list.setLoadingListener(this);
        appCenter_list.setLayoutManager(new LinearLayoutManager(getContext()));
        appCenter_list.setRefreshProgressStyle(25);
        appCenter_list.setLoadingMoreProgressStyle(4);
        appCenter_list.setEmptyView(notData);

        recAdapter = new RecyclerAdapter<AppItem>(getContext(), appList, R.layout.item_appcenter_app) {
            @Override
            protected void convert(RecyclerAdapterHelper helper, AppItem item) {
                // Logo paths are relative to API.BASE_URL.
                String url = API.BASE_URL + item.APPHEADIMG;
                helper.setText(R.id.item_appcenter_name, "名称:" + item.APPNAME);
                helper.setText(R.id.item_appcenter_content, "描述:" + item.APPDETAIL);
                // The button shows only for items AppItem.checkApp accepts, and INVISIBLE keeps
                // its space. DOWNLOAD 0 shows "下载"; any other value shows "卸载".
                if (AppItem.checkApp(item)) {
                    helper.getView(R.id.item_appcenter_down).setVisibility(View.VISIBLE);
                    if (item.DOWNLOAD == 0) {// 未加载
                        helper.setText(R.id.item_appcenter_down, "下载");
                    } else {
                        helper.setText(R.id.item_appcenter_down, "卸载");
                    }
                } else {
                    helper.getView(R.id.item_appcenter_down).setVisibility(View.INVISIBLE);
                }

                ImageLoader.getInstance().displayImage(url, (ImageView) helper.getView(R.id.item_appcenter_logo));

                // The bound item goes into the tag, so the click acts on whichever item the
                // recycled row holds at that moment.
                helper.getView(R.id.item_appcenter_down).setTag(item);
                helper.getView(R.id.item_appcenter_down).setOnClickListener(v -> {
                    AppItem item1 = (AppItem) v.getTag();
                    if (item1.DOWNLOAD == 0) {
                        AppItem.addApp(getContext(), item1);//加载
                    } else {
                        AppItem.delApp(getContext(), item1);//卸载
                    }
                });

                helper.getItemView().setOnClickListener(view -> {

                });
            }
        };

        appCenter_list.setAdapter(recAdapter);

        // Loads the first page; tapping the empty view retries as a refresh.
        getNetData(LOAD_INIT);
        notData.setOnClickListener(v -> {
            notData.setText("加载中...");
            getNetData(LOAD_RESH);
        });
    }

    final List<AppItem> appList = new ArrayList<>();
    final List<AppItem> appInstanList = new ArrayList<>();
    RecyclerAdapter<AppItem> recAdapter = null;

    @Subscribe
    public void updateData(AppUpdate update) {
        // Posted to mApp.handler so the reload starts on that handler's thread, not on the thread
        // that posted the event.
        mApp.handler.post(() -> getNetData(LOAD_RESH));
    }

    public void updateList(List<AppItem> dList, int loadType) {
        appCenter_list.loadMoreComplete();
        appCenter_list.refreshComplete();
        // Example: a refresh resets startPos to 0, and a first page of 15 makes it 15; another 15
        // from load-more makes it 30.
        startPos += dList.size();

        // Init and refresh replace the list; an empty result changes the empty-view text.
        if (loadType == LOAD_INIT || loadType == LOAD_RESH) {
            appList.clear();
            if (dList.size() == 0) {
                notData.setText("没有数据");
            }
        }

        if (loadType == LOAD_UP && dList.size() == 0) {
            BaseActivity.Toast("这会儿没有更多数据~");
        }

        // New items are re-filtered with the current isShowAll, so the toggle choice survives
        // reloads.
        appList.addAll(dList);
        updateType(isShowAll);
    }


    public void getNetData(final int loadType) {
        // Resets the offset so that both init and refresh ask for the first page.
        if (loadType == LOAD_INIT || loadType == LOAD_RESH) {
            startPos = 0;
        }
        // User id and type are read again on each request, so the latest login values are sent.
        params[3] = mApp.getLoginUserId();
        params[4] = mApp.getUserType();
        params[1] = startPos;
        new API.getApp(params).sendRequestPost(new AbsCallback<String>() {
            @Override
            public void onFinished() {
                List<AppItem> dList = new ArrayList<>();
                if (getIsSucces()) {
                    AppBean json = getJsonBean(AppBean.class);
                    if (ModelUtils.isNull(json)) {
                        if (ModelUtils.isNull(json.data) && json.data.size() > 0) {
                            dList.addAll(json.data);
                        }
                    }
                }
                updateList(dList, loadType);
            }
        });
    }

    @Override
    public void onRefresh() {
        startPos = 0;
        getNetData(LOAD_RESH);
    }

    @Override
    public void onLoadMore() {
        getNetData(LOAD_UP);
    }

    /**
     * Filter state, true by default, so everything shows until the activity's toggle changes it.
     */
    boolean isShowAll = true;
    @Override
    public void updateType(boolean isShowAll) {
        this.isShowAll = isShowAll;
        try {
            if (this.isShowAll) {
                recAdapter.replaceAll(appList);
            } else {
                // Filters a copy, so appList keeps every item. After remove(i), i-- rechecks the
                // element that shifted into i: DOWNLOAD values [0, 1, 0] leave [1].
                List<AppItem> tms = new ArrayList<>(appList);
                for (int i = 0; i < tms.size(); i++) {
                    if (tms.get(i).DOWNLOAD == 0) {// 移除非加载项目
                        tms.remove(i);
                        i--;
                    }
                }
                recAdapter.replaceAll(tms);
            }
        } catch (Exception e) {
        }
    }
}
