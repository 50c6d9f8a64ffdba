/*
 * Lays an indicator row of point images over the bottom of a BannerPager that fills the frame.
 * setPages copies the data and installs a fresh adapter, whose pages come from new Holders made by
 * the creator. An internal page listener moves the selected point and forwards each callback to
 * the caller's listener. Auto-turning is a Runnable that reposts itself while the turning flag is
 * set. startTurning schedules it and stopTurning ends it. dispatchTouchEvent cancels the pending
 * step on a press and reschedules a full interval after release.
 */
package com.ui.banner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ui.banner.holder.CBViewHolderCreator;
import com.ui.banner.holder.Holder;
import com.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：ViewPager 加底部的指示点。页面由 creator 的 Holder 生成；startTurning 后定时翻到下一页，
 * 最后一页之后回到第一页；手指按住时暂停翻页。
 */
public class ConvenientBanner<T> extends FrameLayout {
    /**
     * Without setPageIndicatorAlign the points stay at the end side, as set in the constructor.
     */
    public enum PageIndicatorAlign {CENTER_HORIZONTAL}

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final BannerPager pager;
    private final LinearLayout indicator;
    /**
     * Holds its own copy, so later changes to the caller's list do not reach the pager.
     */
    private List<T> datas = new ArrayList<>();
    private CBViewHolderCreator<? extends Holder<T>> creator;
    private int[] pointRes;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private OnItemClickListener itemClickListener;
    private long turningTime;
    private boolean turning;
    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            if (!turning) return;
            // The modulo wraps the last page to the first: with 3 pages, page 2 goes to (2+1)%3=0.
            // With one page or none it stays put but still reposts, so the loop runs until
            // stopTurning.
            if (datas.size() > 1) pager.setCurrentItem((pager.getCurrentItem() + 1) % datas.size(), true);
            postDelayed(this, turningTime);
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new BannerPager(context);
        // The pager is added before the indicator, so the points draw on top of the pages.
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        int pad = ScreenUtils.dip2px(8, context);
        indicator.setPadding(pad, pad, pad, pad);
        indicator.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageChangeListener != null)
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                selectPoint(position);
                if (pageChangeListener != null) pageChangeListener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) pageChangeListener.onPageScrollStateChanged(state);
            }
        });
    }

    /** 设置页面：每页由 creator 新建的 Holder 显示 datas 中对应的一项 */
    public ConvenientBanner<T> setPages(CBViewHolderCreator<? extends Holder<T>> creator, List<T> datas) {
        this.creator = creator;
        // A null list becomes empty, giving a pager with no pages and no points.
        this.datas = datas == null ? new ArrayList<>() : new ArrayList<>(datas);
        // A new adapter makes the pager build every page again from the new data.
        pager.setAdapter(new BannerAdapter());
        // The points are rebuilt for the new page count; nothing is shown until setPageIndicator
        // has supplied two images.
        buildPoints();
        return this;
    }

    /** 指示点图片：{选中, 未选中} */
    public ConvenientBanner<T> setPageIndicator(int[] res) {
        // A null array or one with fewer than two entries leaves the indicator empty.
        pointRes = res;
        buildPoints();
        return this;
    }

    public ConvenientBanner<T> setPageIndicatorAlign(PageIndicatorAlign align) {
        if (align == PageIndicatorAlign.CENTER_HORIZONTAL)
            indicator.setGravity(Gravity.CENTER);
        return this;
    }

    public ConvenientBanner<T> setPageTransformer(ViewPager.PageTransformer transformer) {
        pager.setPageTransformer(true, transformer);
        return this;
    }

    public ConvenientBanner<T> setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
        return this;
    }

    public ConvenientBanner<T> setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
        return this;
    }

    /** 是否允许手指滑动翻页 */
    public ConvenientBanner<T> setManualPageable(boolean manual) {
        pager.manual = manual;
        return this;
    }

    /** 每 time 毫秒自动翻一页 */
    public ConvenientBanner<T> startTurning(long time) {
        turningTime = time;
        turning = true;
        // The pending step is removed first, so calling startTurning twice does not start two
        // loops.
        removeCallbacks(turnTask);
        // The first turn comes after one full interval, not at once.
        postDelayed(turnTask, time);
        return this;
    }

    public void stopTurning() {
        // Both steps matter: removing the callback drops the pending turn, and the cleared flag
        // keeps a touch release from scheduling a new one.
        turning = false;
        removeCallbacks(turnTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A press cancels the pending turn so the page does not flip under the finger.
            removeCallbacks(turnTask);
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && turning) {
            removeCallbacks(turnTask);
            // The countdown restarts from a full interval, e.g. with 3000 ms the next turn comes 3
            // s after lifting the finger; if turning was never started, nothing is posted.
            postDelayed(turnTask, turningTime);
        }
        // The event is still passed on, so pager swipes and page taps behave as usual.
        return super.dispatchTouchEvent(ev);
    }

    private void buildPoints() {
        indicator.removeAllViews();
        if (pointRes == null || pointRes.length < 2) return;
        int margin = ScreenUtils.dip2px(4, getContext());
        // One padded ImageView per data item, blank until selectPoint gives it an image.
        for (int i = 0; i < datas.size(); i++) {
            ImageView point = new ImageView(getContext());
            point.setPadding(margin, 0, margin, 0);
            indicator.addView(point);
        }
        selectPoint(pager.getCurrentItem());
    }

    private void selectPoint(int position) {
        if (pointRes == null || pointRes.length < 2) return;
        // A position outside the points leaves all of them showing the unselected image.
        for (int i = 0; i < indicator.getChildCount(); i++)
            ((ImageView) indicator.getChildAt(i)).setImageResource(i == position ? pointRes[0] : pointRes[1]);
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page instantiation gets a new Holder; views are not reused, and destroyItem
            // just removes them.
            Holder<T> holder = creator.createHolder();
            View view = holder.createView(getContext());
            holder.UpdateUI(getContext(), position, datas.get(position));
            view.setOnClickListener(v -> {
                // The captured position is the data index, handed to the item listener unchanged.
                if (itemClickListener != null) itemClickListener.onItemClick(position);
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /** manual 为 false 时不响应手指滑动（点击仍交给页面） */
    private static class BannerPager extends ViewPager {
        boolean manual = true;

        BannerPager(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // With manual false the pager neither intercepts nor consumes touches, so swipes do
            // nothing while taps still reach the page views; the turning task still moves it
            // through setCurrentItem.
            return manual && super.onInterceptTouchEvent(ev);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return manual && super.onTouchEvent(ev);
        }
    }
}
