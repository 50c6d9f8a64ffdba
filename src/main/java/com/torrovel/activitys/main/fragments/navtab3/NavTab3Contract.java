/*
 * Contract for a tab whose view exposes a ViewPager and a tag bar. The presenter handles tag
 * clicks, supplies theme and tag text colours for a given alpha, and provides the click listener
 * for the tags.
 */
package com.torrovel.activitys.main.fragments.navtab3;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.torrovel.sbase.BaseAbsModel;
import com.torrovel.sbase.BasePresenter;
import com.torrovel.sbase.IBaseView;

public interface NavTab3Contract {
    interface NavTab3View extends IBaseView {
        ViewPager getViewPager();

        /**
         * The tag bar: one LinearLayout (icon, text) per page.
         */
        LinearLayout getTagLayout();
    }

    abstract class NavTab3Presenter extends BasePresenter<NavTab3Modle, NavTab3View> {
        public abstract void itemTagClick(View v);

        public abstract int getAppThemeColor(int alpha);

        public abstract int getTagTextColor(int alpha);

        public abstract View.OnClickListener getTagOnclickListener();

        @Override
        public void onStart() {

        }
    }

    abstract class NavTab3Modle extends BaseAbsModel {
    }
}
