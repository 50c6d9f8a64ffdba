/*
 * Builds the "me" tab: a title bar, a user avatar, a row of three tag views and a ViewPager of
 * user info, system message and settings child fragments. init registers with the event bus, and
 * onDestroy unregisters. Bus events for login address, network status and user changes are passed
 * on to the child fragments in fragmentList. Tag clicks and page swipes both go through the
 * presenter's itemTagClick, which recolours the tags and moves the pager. So the child order in
 * my_tagLayout must match the order of fragmentList.
 */
package com.torrovel.activitys.main.fragments.navtab3;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bases.BaseActivity;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import com.torrovel.Applica;
import com.torrovel.R;
import com.torrovel.activitys.main.fragments.navtab3.fragments.INetworkStatus;
import com.torrovel.activitys.main.fragments.navtab3.fragments.IUpdateUser;
import com.torrovel.activitys.main.fragments.navtab3.fragments.SetingFragment;
import com.torrovel.activitys.main.fragments.navtab3.fragments.SysMsgFragment;
import com.torrovel.activitys.main.fragments.navtab3.fragments.UserInfoFragment;
import com.torrovel.adapters.SFragmentPagerAdapter;
import com.torrovel.beans.LoginLogBean;
import com.torrovel.beans.UserBean;
import com.torrovel.sbase.SBaseFragment;
import com.torrovel.sutils.SL;
import com.torrovel.sutils.UserUtils;
import com.torrovel.ui.buttom.ButtonRectangle;
import com.utils.networkstatus.NetworkStatusBroadcast;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 我的
 */

@ContentView(R.layout.fragemtn_main_nav3)
public class NavTab3Fragment extends SBaseFragment<NavTab3PresenterImpl,NavTab3ModleImpl> implements NavTab3Contract.NavTab3View {
    /**
     * Returns a new instance with an empty arguments bundle; no state is passed in.
     */
    public static final Fragment getInstan() {
        NavTab3Fragment user = new NavTab3Fragment();
        Bundle args = new Bundle();
        user.setArguments(args);
        return user;
    }

    @Override
    public String[] getPermissions() {
        // Empty array: this tab asks for no runtime permissions.
        return new String[0];
    }

    @ViewInject(R.id.title_back)
    ButtonRectangle back;
    @ViewInject(R.id.title_outher)
    ButtonRectangle title_outher;
    @ViewInject(R.id.title_outher_logo)
    ImageView title_outher_logo;
    @ViewInject(R.id.my_title)
    RelativeLayout title_layout;


    @ViewInject(R.id.title_text)
    TextView title_text;

    private final String tit = "我";


    @ViewInject(R.id.my_name)
    TextView my_name;

    @ViewInject(R.id.my_userinfo)
    LinearLayout my_userinfo;
    @ViewInject(R.id.my_sysmsg)
    LinearLayout my_sysmsg;
    @ViewInject(R.id.my_seting)
    LinearLayout my_seting;
    @ViewInject(R.id.my_tagLayout)
    LinearLayout my_tagLayout;

    @ViewInject(R.id.my_pager)
    ViewPager my_pager;

    SFragmentPagerAdapter fragmentAdapter = null;
    /**
     * The order is fixed by initFragment (0 user info, 1 system messages, 2 settings);
     * updateLoginAddress and the tag-to-page mapping both rely on these indexes.
     */
    public final List<Fragment> fragmentList = new ArrayList<>();

    @ViewInject(R.id.my_userImg)
    ImageView my_userImg;

    @ViewInject(R.id.nav3_bar)
    View nav3_bar;
    Applica mApp=(Applica)Applica.getInstance();

    @Override
    public void init() {
        // Registered first so the @Subscribe methods below get events; this must pair with the
        // unregister in onDestroy.
        mBus.register(this);
        title_outher.setVisibility(View.VISIBLE);
        back.setVisibility(View.INVISIBLE);
        title_outher_logo.setImageResource(R.mipmap.my_tx);

        title_text.setText(tit);
        initFragment();
        UserUtils.getUserImg(getActivity(), my_userImg);
        // Tapping the avatar with no logged-in user calls mApp.logo(); otherwise it only shows an
        // "already logged in" toast.
        my_userImg.setOnClickListener(v -> {
            if (mApp.getLoginUser() == null) {
                mApp.logo();
            } else {
                BaseActivity.Toast("您已登录！");
            }
        });

        my_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The page position picks the tag child at the same index. For example, swiping to
                // page 1 passes child 1 (my_sysmsg), so the presenter highlights that tag.
                mPresenter.itemTagClick(my_tagLayout.getChildAt(position));
            }

            @Override
            public void onPageScrollStateChanged(int p) {

            }
        });

    }

    /**
     * Each call appends three more fragments, so this must run only once per view setup.
     */
    private void initFragment() {
        fragmentList.add(UserInfoFragment.getInstan());
        fragmentList.add(SysMsgFragment.getInstan());
        fragmentList.add(SetingFragment.getInstan());
        fragmentAdapter = new SFragmentPagerAdapter(getChildFragmentManager(), fragmentList);
        my_pager.setAdapter(fragmentAdapter);
    }

    @Subscribe
    public void updateLoginAddress(LoginLogBean bean) {
        // The work runs through mApp.handler rather than directly on the thread that posted the
        // event.
        mApp.handler.post(() -> {
            // Null beans and an empty address are skipped; a null address still passes, since
            // "".equals(null) is false.
            if (bean != null && !"".equals(bean.address)) {
                ((SetingFragment) fragmentList.get(2)).updateLoginAddress(bean);
            }
        });
    }
    @Subscribe
    public void updateNetwokStatus(NetworkStatusBroadcast broadcast) {
        // A null broadcast is ignored; only the child fragments that implement INetworkStatus get
        // the update.
        if (broadcast == null)
            return;
        for (Fragment f:fragmentList){
            if(f instanceof INetworkStatus){
                ((INetworkStatus)f).update(broadcast);
            }
        }
    }

    @Subscribe
    public void updateUser(UserBean.UserInfo userInfo) {
        mApp.handler.post(() -> {
            // Every fragment in the list is cast to IUpdateUser, so each one must implement it or
            // the cast throws.
            for (int i = 0; i < fragmentList.size(); i++) {
                ((IUpdateUser) fragmentList.get(i)).updateUser(mApp.getLoginUser());
            }
            // An empty login user id means no one is logged in, so the default head image is shown
            // instead of loading the user's image.
            if ("".equals(mApp.getLoginUserId())) {
                my_userImg.setImageResource(R.mipmap.default_userhead);
            } else {
                UserUtils.getUserImg(getActivity(), my_userImg);
            }
        });
    }

    @Override
    public ViewPager getViewPager() {
        return my_pager;
    }

    private void scrollChanage(int alpha) {
        // Maps a scroll amount to an alpha: divide by 3, then clamp to 0..255. For example, 300
        // gives 100, and 900 gives 300, which is clamped to 255.
        int t = alpha / 3;
        if (t > 255) t = 255;
        if (t < 0) t = 0;
        SL.e("alp=" + t);
        int cor = mPresenter.getAppThemeColor(t);
        title_layout.setBackgroundColor(cor);
        title_outher.setBackgroundColor(cor);

    }

    /**
     * xUtils binds this to the three tag views.
     */
    @Event({R.id.my_userinfo, R.id.my_sysmsg, R.id.my_seting})
    private void tagClick(View v) {
        // System messages get a data fetch on the first SysMsgFragment found, before the presenter
        // switches tag and page.
        if(v.getId()==R.id.my_sysmsg){
            for(Fragment mFragment:fragmentList){
                if(mFragment instanceof SysMsgFragment){
                    ((SysMsgFragment)mFragment).gerNetData();
                    break;
                }
            }
        }
        // Hands the click to the presenter, which runs it through itemTagClick.
        mPresenter.getTagOnclickListener().onClick(v);
    }

    @Override
    public LinearLayout getTagLayout() {
        return my_tagLayout;
    }

    @Override
    public void onDestroy() {
        // Unregister before super so no bus events reach a destroyed fragment.
        mBus.unregister(this);
        super.onDestroy();
    }
}
