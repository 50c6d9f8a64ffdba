/*
 * Hosts the app's four main tabs in a ViewPager with a custom bottom bar, and runs startup work.
 * initAfter starts location, sets up the bar and pages, selects the first tab, schedules the
 * first-launch guide and checks for an update in the background. Bar clicks and page swipes both
 * go through selectPosNav, which recolours every tab and stores the chosen index in curPos, the
 * state shared by the back key and the pager. An update found on the server is offered in a dialog
 * and handed to ApkUpdateService once storage permission is held.
 */
package com.torrovel.activitys.main;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bases.BaseActivity;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.zalrano.locations.LocationUtils;
import com.torrovel.ApkUpdateService;
import com.torrovel.Applica;
import com.torrovel.R;
import com.torrovel.activitys.main.fragments.navtab0.NavTab0Fragment;
import com.torrovel.activitys.main.fragments.navtab0.madapter.MyAppAdapter;
import com.torrovel.activitys.main.fragments.navtab1.NavTab1Fragment;
import com.torrovel.activitys.main.fragments.navtab2.JianjieFragment;
import com.torrovel.activitys.main.fragments.navtab3.NavTab3Fragment;
import com.torrovel.activitys.main.fragments.navtab3.fragments.SysMsgFragment;
import com.torrovel.adapters.SFragmentPagerAdapter;
import com.torrovel.beans.ApkInfo;
import com.torrovel.configs.API;
import com.torrovel.sbase.SBaseActivity;
import com.torrovel.sutils.AppRunInfo;
import com.torrovel.sutils.BaseUtil;
import com.torrovel.sutils.SpUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.ui.guideview.command.CommandBean;
import com.ui.guideview.command.MutiComponent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_main)
public class MainActivity extends SBaseActivity<MainPresenterImpl, MainModleImpl> implements MainContract.MainView {


    @Override
    public String[] getPermissions() {
        return primss;
    }

    /**
     * Storage, audio and camera permissions returned by getPermissions.
     */
    private String[] primss = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA};

    @ViewInject(R.id.main_viewpager)
    ViewPager main_viewpager;
    @ViewInject(R.id.navbar_bgView)
    View navbar_bgView;

    @ViewInject(R.id.main_navigation)
    LinearLayout main_navigation;
    @ViewInject(R.id.nav0Layout)
    LinearLayout nav0Layout;
    @ViewInject(R.id.nav1Layout)
    LinearLayout nav1Layout;
    @ViewInject(R.id.nav2Layout)
    LinearLayout nav2Layout;
    @ViewInject(R.id.nav3Layout)
    LinearLayout nav3Layout;
    @ViewInject(R.id.main_navigationLayout)
    RelativeLayout navTopLayout;

    /**
     * Index of the selected tab. It is assigned only in selectPosNav and read by the back-key
     * check and the bar click handler.
     */
    int curPos = 0;

    @Override
    protected void initAfter() {
        // 获取定位信息
        LocationUtils.getInstan().startLocation(this, true);
        mApplica.initDbConfig();
        // initNav must run before selectItemNav, which indexes navBar. initFragment sets the pager
        // adapter so that the selection can move the pager.
        initNav();
        initFragment();
        main_viewpager.setOnPageChangeListener(pagerListener);
        // Clicking tab 0 through the shared handler colours the bar and shows the first page
        // together.
        selectItemNav(0);
        initShowContent();
        checkAppUpdate();

        AppRunInfo.getInstan().start();
    }

    @Override
    public void selectItemNav(int pos) {
        // Simulates a click so that programmatic selection follows the same path as a tap. pos
        // must be within navBar.
        onClickNav.onClick(navBar[pos]);
    }

    public void initShowContent() {
        navTopLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed on its first call, so the guide is built once, after the
                // bar has been laid out.
                navTopLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // 仅在启动次数appStartCount为1时显示引导流程
                if (SpUtil.getPrefs().getInt(SpUtil.APP_START_COUNT, 0) == 1) {
                    // Each IPrompt fragment appends its steps to the same list in page order.
                    // Tapping a guide entry switches to the tab stored in its pos.
                    if (initMsg == null) initMsg = new ArrayList<>();
                    for (int i = 0; i < navFragments.size(); i++) {
                        if (navFragments.get(i) instanceof IPrompt)
                            ((IPrompt) navFragments.get(i)).prompt(initMsg);
                    }
                    MutiComponent.show(initMsg, bean -> selectItemNav(bean.pos));
                }
            }
        });
    }

    /**
     * Two icons per tab: entry i*2 is shown when tab i is selected and entry i*2+1 otherwise, so
     * the bar may hold at most four tabs.
     */
    final int[] navRes = new int[]{
            R.mipmap.main_navtab0_no, R.mipmap.main_navtab0,
            R.mipmap.main_navtab1_no, R.mipmap.main_navtab1,
            R.mipmap.main_navtab2_no, R.mipmap.main_navtab2,
            R.mipmap.main_navtab3_no, R.mipmap.main_navtab3,};

    private int getNavSeleColor() {
        // Opaque red background for the selected tab. Selected text is white and unselected text
        // is mid grey.
        return Color.argb(0xFF, 0xF4, 0x1E, 0x1E);
    }

    private int getNavSeleTextColor() {
        return Color.argb(0xFF, 0xFF, 0xFF, 0xFF);
    }

    private int getNavNotSeleColor() {
        return Color.argb(0xFF, 116, 116, 116);
    }


    LinearLayout[] navBar = null;

    private void initNav() {
        // Each child of the bar becomes one tab, in layout order. The child index must match the
        // pager page index, because onPageSelected and onClickNav convert between them directly.
        int count = main_navigation.getChildCount();
        navBar = new LinearLayout[count];
        for (int i = 0; i < count; i++) {
            navBar[i] = (LinearLayout) main_navigation.getChildAt(i);
            navBar[i].setOnClickListener(onClickNav);
        }
    }


    public final List<Fragment> navFragments = new ArrayList<>();
    SFragmentPagerAdapter viewpagerAdapter = null;

    private void initFragment() {
        // Guarded so that a repeated call neither adds the fragments a second time nor replaces
        // the adapter.
        if (navFragments.size() <= 0) {
            navFragments.add(NavTab0Fragment.getInstan());
            navFragments.add(NavTab1Fragment.getInstan());
            navFragments.add(JianjieFragment.getInstan());
            navFragments.add(NavTab3Fragment.getInstan());
            viewpagerAdapter = new SFragmentPagerAdapter(getSupportFragmentManager(), navFragments);
            main_viewpager.setAdapter(viewpagerAdapter);
        }

    }

    ViewPager.OnPageChangeListener pagerListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Swipes reach the bar through here, which keeps its colours in step with the page.
            selectPosNav(navBar[position]);
        }
    };

    final int backTime = 2000;
    long clickBackTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // The first tab gets the back key first, but its answer only counts while that tab
                // is showing. Any exception from that call is ignored and the exit check runs.
                if (navFragments.get(0) != null) {
                    try {
                        boolean isConsume = ((NavTab0Fragment) navFragments.get(0)).backlistener.onKey(main_viewpager, keyCode, event);
                        if (isConsume && curPos == 0) return isConsume;
                    } catch (Exception e) {
                    }
                }
                // Two presses within backTime exit. A press at time t shows a toast and records t.
                // A press at t+1500 ms then goes to the default handling, while one at t+2500 ms
                // shows the toast again.
                if (System.currentTimeMillis() - clickBackTime < backTime)
                    return super.onKeyDown(keyCode, event);
                else {
                    Toast("再按一次退出程序");
                    clickBackTime = System.currentTimeMillis();
                    return true;
                }

            }
        }
        return super.onKeyDown(keyCode, event);
    }


    View.OnClickListener onClickNav = v -> {
        // selectPosNav sets curPos from the clicked view before the pager moves to it. The page
        // change then calls selectPosNav again through pagerListener.
        selectPosNav(v);
        main_viewpager.setCurrentItem(curPos);
    };

    private void selectPosNav(View v) {
        for (int i = 0; i < navBar.length; i++) {
            LinearLayout parent = navBar[i];
            ImageView image = (ImageView) parent.getChildAt(0);
            TextView text = (TextView) parent.getChildAt(1);
            // Tabs are matched by view id, so each bar child needs a distinct id.
            if (v.getId() == navBar[i].getId()) {
                curPos = i;
                image.setImageResource(navRes[i * 2]);
                text.setTextColor(getNavSeleTextColor());
                parent.setBackgroundColor(getNavSeleColor());
            } else {
                image.setImageResource(navRes[i * 2 + 1]);
                text.setTextColor(getNavNotSeleColor());
                parent.setBackgroundColor(Color.TRANSPARENT);
            }
        }
        // The new index is also reported to AppRunInfo after every selection.
        AppRunInfo.getInstan().updateTab(curPos);
    }


    @Override
    public void updateIMTag(int imCount) {
    }


    @Override
    protected void onPause() {
        AppRunInfo.getInstan().onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        AppRunInfo.getInstan().onResume();
        MyAppAdapter.setIsToActivity(true);
        ((Applica) mApplica).setUserOverCount(true);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        LocationUtils.getInstan().onDestroy();
        AppRunInfo.getInstan().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When both codes equal DEL_MSG, gerNetData is called on the second child page of the
        // fourth tab.
        if (requestCode == SysMsgFragment.DEL_MSG && resultCode == SysMsgFragment.DEL_MSG) {
            ((SysMsgFragment) ((NavTab3Fragment) navFragments.get(3)).fragmentList.get(1)).gerNetData();

        }
    }

    /**
     * Guide steps collected from the tabs, created on first launch only.
     */
    List<CommandBean> initMsg = null;

    private void checkAppUpdate() {
        // The request runs on an io thread and the result is handled on the main thread. An empty
        // string means no update is offered.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                RequestParams requestParams = new RequestParams(API.BASE_URL + "app/mobile/apkUpdate/getApkInfo");
                String result = null;
                try {
                    // A failed request leaves result null, which is still passed to
                    // ApkInfo.getApkInfo.
                    result = x.http().postSync(requestParams, String.class);
                } catch (Throwable throwable) {
                }
                ApkInfo info = ApkInfo.getApkInfo(API.BASE_URL_NOT_END, result);
                if (info != null) Log.e(TAG, "APK Info=" + info.toString());
                // Only a newer version, and only an installer on the campus server, is offered.
                if (info != null && info.versionCode > AppUtils.getAppVersionCode() && info.apkUrl != null && info.apkUrl.startsWith(API.BASE_URL)) {
                    if (!info.apkUrl.startsWith("http"))
                        info.apkUrl = API.BASE_URL_NOT_END  + info.apkUrl;
                    emitter.onNext(info.apkUrl);
                } else emitter.onNext("");
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String content) throws Exception {
                        // Only a non-empty URL triggers the update prompt.
                        if (!TextUtils.isEmpty(content)) updateApp(content);

                    }
                }, new Consumer<Throwable>() {
                    // Errors from the chain are dropped, so a failed check shows nothing.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });

    }

    private void updateApp(String info) {
        // If storage access is already granted, the user only confirms. Otherwise permission is
        // requested first, and the download service starts only if it is granted.
        if (PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            BaseUtil.showDialog(mContext, "新版本更新", "有新版本安装包,是否更新APP", new BaseUtil.OnDialogListener() {
                @Override
                public void onDialogClick(boolean af) {
                    if (!af) return;
                    Intent service = new Intent(mContext, ApkUpdateService.class);
                    // The service receives the installer URL under the key data.
                    service.putExtra("data", info);
                    startService(service);
                }
            });

        } else {
            BaseUtil.showDialog(mContext, null, "为了更新APP请授予相应的读写权限", new BaseUtil.OnDialogListener() {
                @Override
                public void onDialogClick(boolean af) {
                    if (af) new RxPermissions(MainActivity.this)
                            .request(Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean granted) throws Exception {
                                    if (!granted) return;
                                    Intent service = new Intent(mContext, ApkUpdateService.class);
                                    service.putExtra("data", info);
                                    startService(service);
                                }
                            });
                    else ToastUtils.showShort("暂无读写权限无法更新");
                }
            });

        }


    }

}
