/*
 * App-center screen that shows application groups as tabs. initAfter sets up the title bar and the
 * toggle, binds an empty pager adapter to the tab strip, then requests the groups from the server.
 * The response goes through updateType into typeList, and initFragment rebuilds one
 * AppTypeFragment and one tab title per group. The toggle keeps its state as a Boolean in its view
 * tag. Each click flips the tag, restyles the "全部/已添加" label and pushes the new value to every
 * page that implements IUpdateType.
 */
package com.torrovel.activitys.appcenter;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bases.BaseActivity;
import com.framework.xutils.common.AbsCallback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import com.torrovel.R;
import com.torrovel.adapters.SFragmentPagerAdapter;
import com.torrovel.beans.AppTypeJson;
import com.torrovel.configs.API;
import com.torrovel.sutils.ModelUtils;
import com.torrovel.ui.apst.AdvancedPagerSlidingTabStrip;
import com.torrovel.ui.buttom.ButtonRectangle;
import com.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用中心
 */
@ContentView(R.layout.activity_app_center)
public class AppCenterActivity extends BaseActivity {
    final private String tit = "应用中心";
    @ViewInject(R.id.title_bar)
    View bar;
    @ViewInject(R.id.title_back)
    ButtonRectangle back;
    @ViewInject(R.id.title_text)
    TextView title;

    @ViewInject(R.id.title_outher)
    ButtonRectangle title_outher;
    @ViewInject(R.id.title_outher_logo)
    ImageView title_outher_logo;
    @ViewInject(R.id.title_outher_text)
    TextView title_outher_text;

    @ViewInject(R.id.appCenter_tabs)
    AdvancedPagerSlidingTabStrip appCenter_tabs;
    @ViewInject(R.id.appCenter_pager)
    ViewPager appCenter_list;
    /**
     * The adapter is built with this list, and initFragment clears and refills this same object
     * rather than replacing it.
     */
    List<Fragment> appFragmentList = new ArrayList<Fragment>();
    SFragmentPagerAdapter fAdapter = null;

    /**
     * Latest group list from the server; updateType replaces its whole content on each response.
     */
    final List<AppTypeJson.AppType> typeList = new ArrayList<>();

    @Override
    protected void initAfter() {
        setScreen(bar);

        title.setText(tit);
        title_outher.setVisibility(View.VISIBLE);

        ViewGroup.LayoutParams lp = title_outher.getLayoutParams();
        // Fixed width of 80dp, converted to pixels for this screen's density.
        lp.width = ScreenUtils.dip2px(80, this);
        title_outher.setLayoutParams(lp);
        title_outher_logo.setVisibility(View.GONE);
        title_outher_text.setVisibility(View.VISIBLE);

        // The tag holds the toggle state: true shows all apps, false only added ones. It must be
        // set before getOutherText and the click listener cast it to Boolean, or unboxing a null
        // tag would throw.
        title_outher.setTag(true);

        getOutherText((Boolean) title_outher.getTag());

        // 切换“全部/已添加”显示
        title_outher.setOnClickListener(v -> {
            // Flips the Boolean first, so the label refresh and the fragment update both read the
            // new value.
            v.setTag(!((Boolean) v.getTag()));
            getOutherText((Boolean) title_outher.getTag());
            update();
        });

        back.setOnClickListener(v -> finish(true));

        // 初始适配器
        fAdapter = new SFragmentPagerAdapter(this.getSupportFragmentManager(), appFragmentList);
        // Starts with no titles; initFragment supplies one per group once data arrives.
        fAdapter.setTitls(new String[0]);
        appCenter_list.setAdapter(fAdapter);
        appCenter_tabs.setViewPager(appCenter_list);

        getNetTypeData();
    }

    /**
     * Two cached label variants built once on first use: styledText1 highlights "全部" (chars 0–2),
     * styledText2 highlights "已添加" (chars 3–6). The "/" at index 2 gets no span.
     */
    SpannableString styledText1 = null;
    SpannableString styledText2 = null;

    private void getOutherText(boolean isNotAll) {
        if (styledText1 == null) {
            styledText1 = new SpannableString("全部/已添加");
            styledText1.setSpan(new TextAppearanceSpan(this, R.style.appcenter_Select), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledText1.setSpan(new TextAppearanceSpan(this, R.style.appcenter_notSelect), 3, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (styledText2 == null) {
            styledText2 = new SpannableString("全部/已添加");
            styledText2.setSpan(new TextAppearanceSpan(this, R.style.appcenter_notSelect), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledText2.setSpan(new TextAppearanceSpan(this, R.style.appcenter_Select), 3, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Called with the tag value, so true (show all) picks the variant with "全部" highlighted.
        if (isNotAll) {
            title_outher_text.setText(styledText1, TextView.BufferType.SPANNABLE);
        } else {
            title_outher_text.setText(styledText2, TextView.BufferType.SPANNABLE);
        }
    }

    /**
     * 初始化fragment
     */
    private void initFragment() {
        // Fragments and titles are rebuilt from scratch in the same loop, so types[i] always names
        // fragment i; two groups give two pages titled with their GROUPNAME values in order.
        appFragmentList.clear();

        String[] types = new String[typeList.size()];

        for (int i = 0; i < typeList.size(); i++) {
            AppTypeJson.AppType ty = typeList.get(i);
            appFragmentList.add(AppTypeFragment.getInstan(ty));
            types[i] = ty.GROUPNAME;
        }

        fAdapter.setTitls(types);
        // Both the tab strip and the adapter are notified only after the new titles are set.
        appCenter_tabs.notifyDataSetChanged();
        fAdapter.notifyDataSetChanged();
    }

    @Override
    public void requestPermissionSuccess() {

    }

    @Override
    public String[] getPermissions() {
        return new String[0];
    }

    public void updateType(List<AppTypeJson.AppType> dList) {
        typeList.clear();
        // An empty result still clears the old groups and runs initFragment, leaving no tabs, and
        // a toast is shown.
        if (dList.size() > 0) {
            typeList.addAll(dList);
        } else {
            toast("未获取到分类");
        }
        initFragment();
    }

    public void getNetTypeData() {
        new API.getGroupApp(null).sendRequestPost(new AbsCallback<String>() {
            @Override
            public void onFinished() {
                List<AppTypeJson.AppType> dList = new ArrayList<>();
                // dList stays empty unless the request succeeds and both ModelUtils checks pass
                // with non-empty data; updateType runs either way.
                if (getIsSucces()) {
                    AppTypeJson json = getJsonBean(AppTypeJson.class);
                    if (ModelUtils.isNull(json)) {
                        if (ModelUtils.isNull(json.data) && json.data.size() > 0) {
                            dList.addAll(json.data);
                        }
                    }
                }
                updateType(dList);
            }
        });
    }

    private void update() {
        // Only pages implementing IUpdateType are told, each with the toggle's current tag value.
        for (int i = 0; i < appFragmentList.size(); i++) {
            if (appFragmentList.get(i) instanceof IUpdateType) {
                boolean isShowAll = (Boolean) title_outher.getTag();
                ((IUpdateType) appFragmentList.get(i)).updateType(isShowAll);
            }
        }
    }
}
