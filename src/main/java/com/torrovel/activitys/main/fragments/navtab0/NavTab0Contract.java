/*
 * MVP contract for the first navigation tab, tying an abstract presenter, a view interface and an
 * abstract model together through the base classes' generics. The presenter passes an Object[] of
 * request parameters to the model and gets back a cancellable request whose String callback it
 * supplies. It then hands the parsed lists to the view through setBannerList and updateMyApp. The
 * empty onStart spares subclasses from overriding it.
 */
package com.torrovel.activitys.main.fragments.navtab0;

import android.view.View;

import com.framework.xutils.common.AbsCallback;
import org.xutils.common.Callback;
import com.torrovel.beans.AppItem;
import com.torrovel.beans.BannerBean;
import com.torrovel.sbase.BaseAbsModel;
import com.torrovel.sbase.BasePresenter;
import com.torrovel.sbase.IBaseView;
import com.ui.banner.ConvenientBanner;
import com.ui.slidingLayout.SlidingLayout;

import java.util.List;

public interface NavTab0Contract {
    public abstract class  NavTab0Presenter extends BasePresenter<NavTab0Modle,NavTab0View>{

        /**
         * Package-private, so only classes in this package implement or call these presenter
         * steps.
         */
        abstract void getBannerList(Object[] o);
        abstract void getMyApps(Object[] o);
        abstract void setBannerOptions(ConvenientBanner banner);
        abstract SlidingLayout.SlidingListener getSlidingListener();
        @Override
        public void onStart() {

        }
    }
    public interface NavTab0View extends IBaseView{
        void setBannerList(List<BannerBean> bannerlist);
        void itemClick(int position);
        void updateMyApp(List<AppItem> bannerbeans);
        void bannerPagerChanageListener(int position);
        View getContentView();
    }
    public abstract class NavTab0Modle extends BaseAbsModel{
        /**
         * Each call starts a request with the given parameters and returns a handle that can
         * cancel it.
         */
        abstract Callback.Cancelable getBaners(AbsCallback<String> c,Object[] o);
        abstract Callback.Cancelable getMyApp(AbsCallback<String> c,Object[] o);
    }
}
