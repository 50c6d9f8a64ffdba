/*
 * Presenter for the home tab. It asks the model for banners and apps, turns each finished response
 * into a bean list, and pushes it to the view. It also configures the banner widget and supplies a
 * sliding listener that moves the banner and sliding layout with the pull offset, then animates
 * both back when sliding goes idle.
 */
package com.torrovel.activitys.main.fragments.navtab0;

import android.animation.ObjectAnimator;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ToxicBakery.viewpager.transforms.StackTransformer;
import com.framework.xutils.common.AbsCallback;
import com.nineoldandroids.view.ViewHelper;
import com.torrovel.R;
import com.torrovel.beans.AppBean;
import com.torrovel.beans.AppItem;
import com.torrovel.beans.BannerBean;
import com.torrovel.configs.API;
import com.torrovel.sutils.ModelUtils;
import com.ui.banner.ConvenientBanner;
import com.ui.slidingLayout.SlidingLayout;

import java.util.ArrayList;
import java.util.List;

public class NavTab0PresenterImpl extends NavTab0Contract.NavTab0Presenter {
    @Override
    public void getBannerList(Object[] o) {
        // onFinished builds the list from getJsonBean's parsed response and always hands a list to
        // the view, which is empty when no data came back.
        mModle.getBaners(new AbsCallback<String>() {
            @Override
            public void onFinished() {
                List<BannerBean> baners = new ArrayList<>();
                //            -----对数据进行处理-----
                BannerBean bannersBack = getJsonBean(BannerBean.class);//获得返回的数据
                if (bannersBack != null && bannersBack.data != null && bannersBack.data.size() > 0){
                    for(int i = 0;i < bannersBack.data.size(); i++){
                        BannerBean b = new BannerBean();
                        // Each image URL is API.BASE_URL followed by the item's URL. Link and
                        // title are left empty, so the view ignores clicks on these banners.
                        b.bannerImageUrl = API.BASE_URL + bannersBack.data.get(i).URL;
                        b.bannerUrl = "";
                        b.bannerTitle = "";
                        baners.add(b);
                    }
                }
                mView.setBannerList(baners);
            }
        },o);
    }

    @Override
    void getMyApps(Object[] o) {
        mModle.getMyApp(new AbsCallback<String>() {
            @Override
            public void onFinished() {
                List<AppItem> myapps = new ArrayList<>();
                AppBean app = getJsonBean(AppBean.class);
                if(ModelUtils.isNull(app) && ModelUtils.isNull(app.data)){
                    myapps.addAll(app.data);
                }
                //排序之
                myapps = AppItem.orderMyApp(myapps);
                mView.updateMyApp(myapps);
            }
        },o);
    }

    @Override
    public void setBannerOptions(ConvenientBanner banner) {
        // Sets the two indicator images, centred, a stack page transformer, the page-change
        // listener below, and click forwarding to the view's itemClick. It also enables manual
        // paging.
        banner.setPageIndicator(new int[]{R.mipmap.main_banner_point, R.mipmap.main_banner_point_no})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setPageTransformer(new StackTransformer())
                .setOnPageChangeListener(bannerPagerList)
                .setOnItemClickListener((p)->{mView.itemClick(p);})
                .setManualPageable(true);
    }

    @Override
    public SlidingLayout.SlidingListener getSlidingListener() {
        return slidingListener;
    }
    /**
     * Only page selection is forwarded, to the view's bannerPagerChanageListener.
     */
    ViewPager.OnPageChangeListener bannerPagerList = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            mView.bannerPagerChanageListener(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
    /**
     * Looks its views up lazily on the first offset, because it is created with the presenter,
     * before the view's root exists.
     */
    SlidingLayout.SlidingListener slidingListener = new SlidingLayout.SlidingListener() {
        ConvenientBanner mainNav0_banner;
        View rootView = null;
        SlidingLayout sliding = null;
        int initBannerHei = 0;
        @Override
        public void onSlidingOffset(View view, float offset) {
            if(rootView == null){
                rootView = mView.getContentView();
                mainNav0_banner = rootView.findViewById(R.id.mainNav0_banner);
                sliding = rootView.findViewById(R.id.mainNav0_sliding);
                initBannerHei = mainNav0_banner.getHeight();
            }
            // The banner follows any offset, but the sliding layout moves only for negative ones.
            // For example, offset -40.6 shifts both up by 40 px, and offset 30 shifts only the
            // banner down by 30.
            setY(mainNav0_banner,(int) (offset));
            if(offset < 0){
                setY(sliding,(int) (offset));
            }
        }

        @Override
        public void onSlidingStateChange(View view,int state) {
            // The idle state animates both views back to translationY 0. If no offset has arrived
            // yet, the views are still null, and the helper's catch swallows the failure.
            if(state == SlidingLayout.STATE_IDLE){
                setYOffesAnim(mainNav0_banner);
                setYOffesAnim(sliding);
            }
        }
        // Clears any running reset animation first so it does not fight the new position. API 11
        // and above use the platform translation, and older versions use ViewHelper. Failures are
        // swallowed.
        private void setY(View v,int offse){
            try{
                v.clearAnimation();
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
                    v.setTranslationY(offse);
                }else{
                    ViewHelper.setTranslationY(v, offse);
                }

            }catch(Exception e){
            }
        }
        // Animates translationY back to 0 over 200 ms, using the platform ObjectAnimator on API 11
        // and above and the nineoldandroids one otherwise.
        private void setYOffesAnim(View v){
            try{
                v.clearAnimation();
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
                    ObjectAnimator ani = ObjectAnimator.ofFloat(v, "translationY", 0.0f).setDuration(200);
                    ani.start();
                }else{
                    com.nineoldandroids.animation.ObjectAnimator ani = com.nineoldandroids.animation.ObjectAnimator.ofFloat(v, "translationY", 0.0f).setDuration(200);
                    ani.start();
                }
            }catch(Exception e){
            }
        }
        @Override
        public void onSlidingChangePointer(View view, int pitIndex) {

        }
    };
}
