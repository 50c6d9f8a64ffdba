/*
 * Hosts the communication tab: a pager with a conversation list and a contacts page, a title bar
 * whose right button changes by page, and a prompt shown instead when no user is logged in.
 * initFragment builds this state and is re-run from the event bus on user and network changes,
 * each time connecting the IM client with the user's stored token or a freshly fetched one.
 * Conversation-list refreshes are posted with a delay after init and after each resume.
 */
package com.torrovel.activitys.main.fragments.navtab2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bases.BaseActivity;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import com.zalrano.RongApplication;
import com.zalrano.conversationlist.fragments.ConversationListStaticFragment;
import com.zalrano.listeners.RLReceiveUnreadCountChangedListener;
import com.zalrano.userinfoprovider.RLUserInfoProvider;
import com.torrovel.activitys.lianxirensercan.LianxirenActivity;
import com.torrovel.Applica;
import com.torrovel.R;
import com.torrovel.activitys.main.fragments.navtab2.fragments.LianxirenFragment;
import com.torrovel.adapters.SFragmentPagerAdapter;
import com.torrovel.beans.IMToken;
import com.torrovel.beans.UserBean;
import com.torrovel.sbase.SBaseFragment;
import com.torrovel.sutils.ModelUtils;
import com.torrovel.ui.apst.AdvancedPagerSlidingTabStrip;
import com.torrovel.ui.buttom.ButtonRectangle;
import com.utils.networkstatus.NetworkStatusBroadcast;

import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

@ContentView(R.layout.fragemtn_main_nav2)
public class NavTab2Fragment extends SBaseFragment<NavTab2PresenterImpl, NavTab2ModleImpl> implements NavTab2Contract.NavTab2View {

    final String title = "沟通";
    /**
     * Tab titles, in the same order as the pages in IMFragment.
     */
    final String[] tags = new String[]{"会话", "通讯录"};

    @ViewInject(R.id.title_bar)
    View bar;
    @ViewInject(R.id.title_back)
    ButtonRectangle back;
    @ViewInject(R.id.title_text)
    TextView tit;
    @ViewInject(R.id.title_outher)
    ButtonRectangle right;
    @ViewInject(R.id.title_outher_logo)
    ImageView rightLogo;
    @ViewInject(R.id.im_tags)
    AdvancedPagerSlidingTabStrip imTags;
    @ViewInject(R.id.im_pager)
    ViewPager imPager;
    /**
     * 用户未登录
     */
    @ViewInject(R.id.im_notLogin)
    TextView im_notLogin;
    @ViewInject(R.id.im_connectStatus)
    TextView im_connectStatus;

    Applica mApp = (Applica) Applica.getInstance();
    /**
     * Index 0 is always the conversation list and index 1 the contacts page; other methods cast by
     * these indexes.
     */
    final List<Fragment> IMFragment = new ArrayList<>();//会话列表Fragment 通讯录Fragment
    SFragmentPagerAdapter fAdapter = null;
    /**
     * Selected page index, kept in sync by onPageSelected; it decides what the right button does.
     */
    int tagPos = 0;
    /**
     * Set on the first incorrect-token report, so the token is fetched again at most once for this
     * fragment instance.
     */
    boolean reRequtTokent = false;

    public static final Fragment getInstan() {
        NavTab2Fragment f = new NavTab2Fragment();
        Bundle b = new Bundle();
        f.setArguments(b);
        return f;
    }

    @Override
    public String[] getPermissions() {
        return new String[0];
    }

    @Override
    public void init() {
        // Registered here and unregistered in onDestroy; the @Subscribe methods below receive
        // events only in between.
        mBus.register(this);
        setStatusBar(bar);
        tit.setText("沟通");
        back.setVisibility(View.INVISIBLE);
        fAdapter = new SFragmentPagerAdapter(getChildFragmentManager(), IMFragment);
        imPager.setAdapter(fAdapter);
        imTags.setViewPager(imPager);
        // Runs the first initFragment, which fills IMFragment before any later code reads it by
        // index.
        userUpdate(mApp.getLoginUser());
        right.setVisibility(View.VISIBLE);
        rightLogo.setVisibility(View.VISIBLE);
        rightLogo.setImageResource(R.mipmap.ser_clear);
        // 会话页的按钮清空会话，通讯录页的按钮打开联系人搜索
        right.setOnClickListener(v -> {
            if (tagPos == 0) celarSessionList();
            else toActivity(LianxirenActivity.class, 0);
        });
        im_notLogin.setOnClickListener(v -> mApp.logo());
        // The unread-count singleton holds this listener until onDestroy clears it.
        RLReceiveUnreadCountChangedListener.getInstan().setOnMessListener(count -> showSessionTag(count));
        // Waits 500 ms on the application handler before the first conversation-list refresh.
        mApp.handler.postDelayed(() -> updateSessList(), 500);
    }

    /**
     * 清空所有会话
     */
    public void celarSessionList() {
        if (mApp.getLoginUser() == null) {
            BaseActivity.Toast("请登录后再使用次功能!");
            return;
        }
        // Relies on initFragment having put the conversation list at index 0.
        ConversationListStaticFragment f = (ConversationListStaticFragment) IMFragment.get(0);
        if (f != null) f.clearConversationList();
    }

    private void showSessionTag(int count) {

    }

    private void initFragment() {
        // The fragments and the page listener are created only on the first call; later calls from
        // bus events reuse them.
        if (IMFragment.size() == 0) {
            IMFragment.add(ConversationListStaticFragment.getInstan());
            IMFragment.add(LianxirenFragment.getInstan());
            imPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    tagPos = position;
                    // Switching back to conversations also refreshes their list.
                    if (tagPos == 0) {
                        rightLogo.setImageResource(R.mipmap.ser_clear);
                        updateSessList();
                    } else
                        rightLogo.setImageResource(R.mipmap.ser_sousuo);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
        fAdapter.setTitls(tags);
        if (mApp.getLoginUser() != null) {
            imPager.setVisibility(View.VISIBLE);
            right.setVisibility(View.VISIBLE);
            im_notLogin.setVisibility(View.GONE);
            IMToken imToken = IMToken.getUserIMToken(mApp.getLoginUserId());
            // Connects with the stored IM token of the current user id; without one, fetches it.
            if (imToken != null && ModelUtils.isNull(imToken.data)) {
                RongApplication.connect(imToken.data, new RongIMClient.ConnectCallback() {
                    @Override
                    public void onTokenIncorrect() {
                        // A rejected token triggers one fetch of a new one; any later rejection is
                        // ignored.
                        if (!reRequtTokent) {
                            reRequtTokent = true;
                            getTokent();
                        }
                    }

                    @Override
                    public void onSuccess(String s) {

                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });
            } else {
                getTokent();
            }
            ((LianxirenFragment) IMFragment.get(1)).loadIMChidList();
        } else {
            // Logged out: the pager and right button are hidden and the login prompt is shown;
            // tapping it calls mApp.logo().
            imPager.setVisibility(View.INVISIBLE);
            im_notLogin.setVisibility(View.VISIBLE);
            right.setVisibility(View.INVISIBLE);
        }
        fAdapter.notifyDataSetChanged();
        imTags.notifyDataSetChanged();
        // The pager moves to the first page only when the tab strip has as many children as the
        // adapter has pages.
        if (imTags.getChildCount() > 0 && fAdapter.getCount() == imTags.getChildCount()) {
            imPager.setCurrentItem(0);
        }
    }

    /**
     * 网络状态发生变啦
     *
     * @param noStatus
     */
    @Subscribe
    public void netUpdate(NetworkStatusBroadcast noStatus) {
        if (noStatus == null) return;
        // Any non-null network event re-runs the full setup, including a new connect attempt.
        userUpdate(mApp.getLoginUser());
    }

    @Subscribe
    public void updateSessionList(ConversationListStaticFragment.UpdateList up) {
        ConversationListStaticFragment f = (ConversationListStaticFragment) IMFragment.get(0);
        if (f != null) f.updateConversationList(up);
    }

    @Subscribe
    public void userUpdate(UserBean.UserInfo userinfo) {
        // The passed user info is ignored; initFragment reads the login user from the application.
        initFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mBus.unregister(this);
        // Clearing the listener stops the singleton from calling back into this destroyed
        // fragment.
        RLReceiveUnreadCountChangedListener.getInstan().setOnMessListener(null);
    }

    @Override
    public void onResume() {
        // Each resume schedules a conversation-list refresh 1000 ms later.
        mApp.handler.postDelayed(() -> updateSessList(), 1000);
        super.onResume();
    }

    public void updateSessList() {
        // Any exception from the cast or the update is swallowed, so a refresh that cannot run is
        // skipped silently.
        try {
            ((ConversationListStaticFragment) IMFragment.get(0)).updateConversationList((conversations, conversationListAdapter) -> {
                //更新本地用户信息
                if (conversations != null)
                    for (UIConversation uiConversation : conversations) {
                        // Refreshes the IM user-info cache for each conversation partner from the
                        // user info the application stores.
                        RLUserInfoProvider.refreshUserInfo(mApp.getUserinfo(uiConversation.getConversationTargetId()));
                    }
            });
        } catch (Exception e) {

        }
    }

    /**
     * 向服务器获取当前用户的 IM token，保存后连接
     */
    private void getTokent() {
        IMToken.fetch(token -> {
            // A null token leaves the client unconnected.
            if (token != null) RongApplication.connect(token);
        });
    }
}
