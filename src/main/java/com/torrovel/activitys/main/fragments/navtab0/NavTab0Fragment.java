/*
 * Home tab fragment that shows a turning banner and a long-press-draggable grid of the user's
 * apps. init registers on the event bus and asks the presenter for both lists. The presenter
 * answers through setBannerList and updateMyApp, and the first app result builds the drag-and-drop
 * grid. Network, user and app-update events request the data again, with the current login user id
 * written into myAppParams. onResume starts the banner and attaches the presenter's sliding
 * listener, onPause stops them, and onDestroy releases the drag machinery before unregistering
 * from the bus.
 */
package com.torrovel.activitys.main.fragments.navtab0;

import android.content.Intent;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bases.BaseActivity;
import com.bases.BaseApplication;
import com.bases.baseinterface.IBaseActivity;
import com.common.data.AbstractDataProvider;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.melnykov.fab.FloatingActionButton;
import com.torrovel.Applica;
import com.torrovel.R;
import com.torrovel.activitys.appcenter.AppCenterActivity;
import com.torrovel.activitys.main.IPrompt;
import com.torrovel.activitys.main.fragments.navtab0.banner.SBannerHoder;
import com.torrovel.activitys.main.fragments.navtab0.madapter.MyAppAdapter;
import com.torrovel.activitys.main.fragments.navtab0.madapter.MyAppProvider;
import com.torrovel.activitys.shiwutixing.ShiwutixingActivity;
import com.torrovel.activitys.webview.BWebViewActivity;
import com.torrovel.beans.AppItem;
import com.torrovel.beans.BannerBean;
import com.torrovel.beans.UserBean;
import com.torrovel.eventbus.AppUpdate;
import com.torrovel.sbase.SBaseFragment;
import com.torrovel.ui.buttom.ButtonRectangle;
import com.ui.banner.ConvenientBanner;
import com.ui.guideview.command.CommandBean;
import com.ui.slidingLayout.SlidingLayout;
import com.utils.networkstatus.NetworkStatusBroadcast;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

@ContentView(R.layout.fragemtn_main_nav0)
public class NavTab0Fragment extends SBaseFragment<NavTab0PresenterImpl, NavTab0ModleImpl>
        implements NavTab0Contract.NavTab0View ,IPrompt{
    @Override
    public void bannerPagerChanageListener(int position) {

    }

    /**
     * Written into the title view in init, which then hides that view so the logo shows in its
     * place.
     */
    private final String tit = "首页";
    @ViewInject(R.id.title_back)
    ButtonRectangle back;
    @ViewInject(R.id.title_text)
    TextView title;
    @ViewInject(R.id.title_Logo)
    ImageView titleLogo;
    @ViewInject(R.id.title_bar)
    View titleBar;
    @ViewInject(R.id.mainNav0_banner)
    ConvenientBanner<BannerBean> mainNav0_banner;
    @ViewInject(R.id.mainNav0_sliding)
    SlidingLayout mainNav0_sliding;
    @ViewInject(R.id.mainNetworkNot)
    TextView mainNetworkNot;
    @ViewInject(R.id.main_appGrid)
    RecyclerView main_appGrid;
    @ViewInject(R.id.main_fabButton)
    FloatingActionButton main_fabButton;
    @ViewInject(R.id.title_outher)
    ButtonRectangle outher;
    @ViewInject(R.id.title_outher_logo)
    ImageView outher_logo;
    List<BannerBean> bannerList = new ArrayList<>();
    /**
     * Read at construction; supplies the login user id for requests and the handler used by
     * showMenu.
     */
    Applica mApp = (Applica) BaseApplication.getInstance();
    List<AppItem> appData = new ArrayList<>();
    //-----参数
    final Object[] bannerParams = new Object[]{};
    /**
     * Sent with every app request. Index 2 is the login user id captured at construction, and
     * updateUser and updateApp overwrite it before requesting. The array reference is final, but
     * its contents change.
     */
    final Object[] myAppParams = new Object[]{Integer.MAX_VALUE, 0, mApp.getLoginUserId()};

    /**
     * Returns a new instance with an empty arguments Bundle.
     */
    public static final Fragment getInstan() {
        NavTab0Fragment nav0 = new NavTab0Fragment();
        Bundle bundle = new Bundle();
        nav0.setArguments(bundle);
        return nav0;
    }

    /**
     * Column count for the app grid's GridLayoutManager; static, so it is shared by all instances.
     */
    public static int cols = 3;

    @Override
    public String[] getPermissions() {
        // This tab requests no runtime permissions.
        return new String[0];
    }

    /**
     * Stays null until the first app result; updateMyApp uses that null to decide whether to build
     * the grid or only refresh it.
     */
    MyAppAdapter appAdapter = null;
    @Override
    public void init() {
        // Registered before the first requests and unregistered in onDestroy, so the @Subscribe
        // handlers below receive events for the fragment's whole life.
        mBus.register(this);
        mPresenter.getBannerList(bannerParams);
        mPresenter.getMyApps(myAppParams);
        //---title
        main_fabButton.attachToRecyclerView(main_appGrid);
        back.setVisibility(View.INVISIBLE);//隐藏返回
        title.setText(tit);
        title.setVisibility(View.INVISIBLE);
        //--下面的logo图标
        titleLogo.setVisibility(View.VISIBLE);
        titleLogo.setImageResource(R.mipmap.title_logo);
        //绑定监听
        main_fabButton.setOnClickListener((v)->{
            toActivity(AppCenterActivity.class,0);
        });
        //---右侧提醒图标
        outher.setVisibility(View.VISIBLE);
        outher_logo.setVisibility(View.VISIBLE);
        outher_logo.setImageResource(R.mipmap.my_tx);
        outher.setOnClickListener((v)->{
            toActivity(ShiwutixingActivity.class,0);
        });
        return;
    }


    @Subscribe
    public void updateNetStatus(NetworkStatusBroadcast b) {
        // A null event is ignored; any other network change reloads both the banner and the app
        // list.
        if (b == null) return;
        //网络更改时更新Banner 和应用列表
        mPresenter.getBannerList(bannerParams);
        mPresenter.getMyApps(myAppParams);

    }

    @Subscribe
    public void updateUser(UserBean.UserInfo info) {
        // Refreshes the user id before requesting, so the list belongs to the user who just
        // finished loading.
        myAppParams[2] = mApp.getLoginUserId();
        mPresenter.getMyApps(myAppParams);
        showMenu();//用户初始化完成
    }

    @Subscribe
    public void updateApp(AppUpdate a){
        // Same refresh as updateUser, triggered when the installed apps change.
        myAppParams[2] = mApp.getLoginUserId();
        mPresenter.getMyApps(myAppParams);
        showMenu();//应用更新完成
    }

    private void showMenu(){
        // Posts through the application's handler, so the button is shown from that handler's
        // thread whichever thread delivered the event.
        mApp.handler.post(()->{
            main_fabButton.show(true);
        });

    }


    @Override
    public View getContentView() {
        // The presenter's sliding listener looks up the banner and sliding layout through this
        // root view.
        return rootView;
    }

    RecyclerViewDragDropManager mRecyclerViewDragDropManager;
    RecyclerView.Adapter mWrappedAdapter;
    RecyclerView.LayoutManager mLayoutManager;

    /**
     * Built over appData in updateMyApp and given the wrapped adapter so it can notify the grid.
     */
    AbstractDataProvider mProvider = null;//数据提供者

    /**
     * Called once, from the first updateMyApp, because createWrappedAdapter needs the manager it
     * creates. Dragging starts only after a 750 ms long press, never on a plain move.
     */
    private void initDrag() {
        mLayoutManager = new GridLayoutManager(getContext(), cols, GridLayoutManager.VERTICAL, false);
        main_appGrid.setLayoutManager(mLayoutManager);

        // drag & drop manager
        mRecyclerViewDragDropManager = new RecyclerViewDragDropManager();
        mRecyclerViewDragDropManager.setDraggingItemShadowDrawable(
                (NinePatchDrawable) ContextCompat.getDrawable(getContext(), R.drawable.material_shadow_z3)
        );
        // Start dragging after long press
        mRecyclerViewDragDropManager.setInitiateOnLongPress(true);
        mRecyclerViewDragDropManager.setInitiateOnMove(false);
        mRecyclerViewDragDropManager.setLongPressTimeout(750);

        RefactoredDefaultItemAnimator animator = new RefactoredDefaultItemAnimator();
        main_appGrid.setItemAnimator(animator);

        supportsViewElevation();
    }


    private boolean supportsViewElevation() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
    }

    /**
     * true selects swap mode and false the default mode, and the same mode goes to both the
     * manager and the adapter so they agree.
     */
    private void updateItemMoveMode(boolean move){
        mRecyclerViewDragDropManager.setItemMoveMode(move?RecyclerViewDragDropManager.ITEM_MOVE_MODE_SWAP:RecyclerViewDragDropManager.ITEM_MOVE_MODE_DEFAULT);
        appAdapter.setmItemMoveMode(move?RecyclerViewDragDropManager.ITEM_MOVE_MODE_SWAP:RecyclerViewDragDropManager.ITEM_MOVE_MODE_DEFAULT);
    }

    @Override
    public void setBannerList(List<BannerBean> bannerlist) {
        // An empty result only shows a toast. The banner is still reset with the empty list.
        if (bannerlist == null || bannerlist.size() <= 0) {
            BaseActivity.Toast("未获取到轮播数据");
        }
        bannerList.clear();
        bannerList.addAll(bannerlist);
        // Pages are set before the options, so the indicator, transformer and click listener are
        // applied again on every refresh.
        mainNav0_banner.setPages(SBannerHoder.getCBViewHolderCreator(), bannerList);
        mPresenter.setBannerOptions(mainNav0_banner);
    }

    @Override
    public void itemClick(int position) {
        // position indexes bannerList. Banners built by NavTab0PresenterImpl carry an empty
        // bannerUrl, so clicks on them return here.
        String bannerurl = bannerList.get(position).bannerUrl;
        if (bannerurl == null || "".equals(bannerurl)) return;
        Intent intent = new Intent(getContext(), BWebViewActivity.class);
        IBaseActivity activity = null;
        if (getContext() instanceof IBaseActivity) activity = ((IBaseActivity) getContext());
        // BWebViewActivity receives the target url, a title flag set to true, and the banner
        // title.
        intent.putExtra("url", bannerList.get(position).bannerUrl);
        intent.putExtra("isTitle", true);
        intent.putExtra("title", bannerList.get(position).bannerTitle);
        activity.toActivity(intent, 0);
    }

    @Override
    public void updateMyApp(List<AppItem> myapps) {
        // netWorkStat shows the network notice for an empty result and hides it otherwise, and it
        // returns its argument, so the toast fires exactly when the notice is shown.
        if(netWorkStat(myapps == null || myapps.size() <= 0)){
            BaseActivity.Toast("未获取到应用数据");
        }
        // Refilled in place rather than replaced, because this is the same list object first
        // handed to MyAppProvider.
        appData.clear();
        appData.addAll(myapps);

        // On the first result, initDrag must run first, then the adapter is wrapped for dragging,
        // set on the grid, and the manager is attached. Later results only notify the wrapped
        // adapter.
        if (appAdapter == null) {
            initDrag();
            mProvider = new MyAppProvider(appData);
            appAdapter = new MyAppAdapter(mProvider);
            mWrappedAdapter = mRecyclerViewDragDropManager.createWrappedAdapter(appAdapter);      // wrap for dragging
            main_appGrid.setAdapter(mWrappedAdapter);
            mRecyclerViewDragDropManager.attachRecyclerView(main_appGrid);
            ((MyAppProvider)mProvider).setmAdapter(mWrappedAdapter);
            main_appGrid.setFocusable(true);
            main_appGrid.setFocusableInTouchMode(true);
            // The grid starts in default move mode rather than swap mode.
            updateItemMoveMode(false);
        } else {
            mWrappedAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner advances every 6000 ms while the tab is visible. The sliding listener is set
        // again on each resume.
        mainNav0_banner.startTurning(6000);
        mainNav0_sliding.setSlidingListener(mPresenter.getSlidingListener());
    }

    /**
     * Handles only key-down events. When appAdapter.checkUninstan() is true, back calls
     * clsUninstan, passes the provider's data to AppItem.moveFinish, and consumes the key.
     * Otherwise the key passes through.
     */
    public View.OnKeyListener backlistener = (v, keyCode, event) -> {
        if(event.getAction() != KeyEvent.ACTION_DOWN) return false;
        if (keyCode == KeyEvent.KEYCODE_BACK && appAdapter.checkUninstan()){
            appAdapter.clsUninstan();
            AppItem.moveFinish((IBaseActivity) v.getContext(),((MyAppProvider)appAdapter.getmProvider()).getmData());
            return true;
        }
        return false;
    };

    @Override
    public void onPause() {
        super.onPause();
        // mRecyclerViewDragDropManager is null until the first app result, and the catch absorbs
        // pauses that happen before it exists.
        try {
            mainNav0_banner.stopTurning();
            mRecyclerViewDragDropManager.cancelDrag();
        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroy() {
        // The drag manager is released first, then the grid is detached from its animator and
        // adapter. The wrapper chain is released after that, and the fragment leaves the event bus
        // before super.onDestroy.
        if (mRecyclerViewDragDropManager != null) {
            mRecyclerViewDragDropManager.release();
            mRecyclerViewDragDropManager = null;
        }

        if (main_appGrid != null) {
            main_appGrid.setItemAnimator(null);
            main_appGrid.setAdapter(null);
            main_appGrid = null;
        }

        if (mWrappedAdapter != null) {
            WrapperAdapterUtils.releaseAll(mWrappedAdapter);
            mWrappedAdapter = null;
        }
        mLayoutManager = null;

        mBus.unregister(this);
        super.onDestroy();
    }

    @Override
    public void prompt(List<CommandBean> command) {
        // Adds two guide entries that point at the floating button and the app grid, each with its
        // label.
        command.add(new CommandBean(main_fabButton,"添加应用",0));
        command.add(new CommandBean(main_appGrid,"我的应用",0));
    }

    //网络链接异常处理
    private boolean netWorkStat(boolean statu){
        // true shows the network notice and false hides it with GONE. The argument is returned
        // unchanged so the caller can test it.
        if(statu){
            mainNetworkNot.setVisibility(View.VISIBLE);
        }else{
            mainNetworkNot.setVisibility(View.GONE);
        }
        return statu;
    }
}
