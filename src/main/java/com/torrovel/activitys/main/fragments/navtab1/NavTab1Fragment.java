/*
 * Shows the news tab: a ViewPager with one NewsFragment per tag, labelled by an
 * AdvancedPagerSlidingTabStrip. init registers on the event bus, wires the pager adapter to the
 * shared fragmentList and asks the presenter for tags with params. The presenter answers through
 * updateUserTag, which rebuilds the titles and fragments and refreshes the strip. Network-status
 * and user-change events trigger the same request, the latter after refreshing the user id and
 * type in params. onDestroy unregisters from the bus.
 */
package com.torrovel.activitys.main.fragments.navtab1;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.bases.BaseActivity;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import com.torrovel.Applica;
import com.torrovel.R;
import com.torrovel.activitys.main.fragments.navtab1.newsfragment.NewsFragment;
import com.torrovel.adapters.NewsFragmentPagerAdapter;
import com.torrovel.beans.JsonTag;
import com.torrovel.beans.UserBean;
import com.torrovel.sbase.SBaseFragment;
import com.torrovel.ui.apst.AdvancedPagerSlidingTabStrip;
import com.torrovel.ui.buttom.ButtonRectangle;
import com.utils.networkstatus.NetworkStatusBroadcast;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

@ContentView(R.layout.fragemtn_main_nav1)
public class NavTab1Fragment extends SBaseFragment<NavTab1PresenterImpl, NavTab1ModleImpl> implements NavTab1Contract.NavTab1View {

    @ViewInject(R.id.title_back)
    ButtonRectangle back;
    @ViewInject(R.id.title_bar)
    View titleBar;
    @ViewInject(R.id.title_text)
    TextView title;
    @ViewInject(R.id.mainNetworkNot)
    TextView mainNetworkNot;
    @ViewInject(R.id.news_tabs)
    AdvancedPagerSlidingTabStrip newsTabs;
    @ViewInject(R.id.nav1_pager)
    ViewPager nav1_pager;
    final String tit = "资讯";
    List<JsonTag.TagBean> typeList = new ArrayList<>();
    List<Fragment> fragmentList = new ArrayList<>();
    NewsFragmentPagerAdapter pagerAdapter = null;
    String[] tags = new String[0];
    /**
     * Built when the fragment is created, from the current login user id and user type; updadaUser
     * overwrites both slots in place, so later requests send the new user.
     */
    Object[] params = new Object[]{((Applica) Applica.getInstance()).getLoginUserId(),
            ((Applica) Applica.getInstance()).getUserType()
    };

    /**
     * The arguments are an empty Bundle, so nothing is passed in.
     */
    public static final Fragment getInstan() {
        Fragment inFragment = new NavTab1Fragment();
        Bundle bundle = new Bundle();
        inFragment.setArguments(bundle);
        return inFragment;
    }

    @Override
    public String[] getPermissions() {
        return new String[0];
    }

    @Override
    public void init() {
        mBus.register(this);
        title.setText(tit);
        back.setVisibility(View.INVISIBLE);
        // The adapter shares fragmentList, which updateUserTag refills before passing it back.
        pagerAdapter = new NewsFragmentPagerAdapter(getChildFragmentManager(), fragmentList);
        nav1_pager.setAdapter(pagerAdapter);
        newsTabs.setViewPager(nav1_pager);
        mPresenter.getUserTag(params);
    }

    @Subscribe
    public void updateNetStatus(NetworkStatusBroadcast b) {
        // A null event is ignored; any other status fetches the tags again.
        if (b == null) return;
        mPresenter.getUserTag(params);
    }

    @Subscribe
    public void updadaUser(UserBean.UserInfo unInfo) {
        final Applica app = ((Applica) Applica.getInstance());
        params[0] = app.getLoginUserId();
        params[1] = app.getUserType();
        mPresenter.getUserTag(params);
    }

    @Override
    public void updateUserTag(List<JsonTag.TagBean> result) {
        // netWorkStat shows the notice and returns true when the list is empty;
        // NavTab1PresenterImpl never passes null, and an empty result still clears the existing
        // tabs below.
        if (netWorkStat(result == null || result.size() <= 0)) {
            BaseActivity.Toast("未获取到新闻分类");
        }
        typeList.clear();
        fragmentList.clear();
        typeList.addAll(result);
        //设置分类
        tags=new String[typeList.size()];
        for (int i = 0; i < typeList.size(); i++) {
            JsonTag.TagBean objBean=typeList.get(i);
            tags[i]=objBean.TEXT;
            Fragment fg=NewsFragment.getInstan(objBean);
            fragmentList.add(fg);
        }
        pagerAdapter.setTitls(tags);
        pagerAdapter.setFragments(fragmentList);
        newsTabs.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mBus.unregister(this);
    }

    /**
     * Returns its argument unchanged, so the caller can show or hide the notice and branch in one
     * expression.
     */
    private boolean netWorkStat(boolean show) {
        if (show) {
            mainNetworkNot.setVisibility(View.VISIBLE);
        } else mainNetworkNot.setVisibility(View.GONE);
        return show;
    }
}
