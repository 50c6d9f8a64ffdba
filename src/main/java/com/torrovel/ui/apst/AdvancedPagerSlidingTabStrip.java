/*
 * Keeps a row of equal-width tabs in step with a ViewPager. setViewPager registers the strip as
 * the pager's page listener and builds the tabs; notifyDataSetChanged rebuilds them from the
 * adapter's titles. The page callbacks write the shared current and offset fields, which onDraw
 * reads to place the underline. Colours change only in onPageSelected, while scrolling just moves
 * the line.
 */
package com.torrovel.ui.apst;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrovel.R;

/**
 * 页签条: one tab (a direct child) per page title of the pager; the selected tab is coloured and
 * underlined, the line follows the pager's scrolling, a tap selects the page.
 */
public class AdvancedPagerSlidingTabStrip extends LinearLayout implements ViewPager.OnPageChangeListener {
    private final Paint linePaint = new Paint();
    private final int selectColor, normalColor;
    private ViewPager pager;
    /**
     * current is the page at the left of the scroll and offset (0 to 1) how far it has moved
     * toward the next; onDraw blends the line between those two tabs.
     */
    private int current;
    private float offset;

    public AdvancedPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        selectColor = ContextCompat.getColor(context, R.color.APP_ThemeRGB);
        normalColor = ContextCompat.getColor(context, R.color.text_gray);
        linePaint.setColor(selectColor);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // The strip does not observe the adapter, so notifyDataSetChanged has to be called again
        // whenever the titles or their count change.
        pager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    /** Rebuilds the tabs from the adapter's titles. */
    public void notifyDataSetChanged() {
        removeAllViews();
        PagerAdapter adapter = pager == null ? null : pager.getAdapter();
        if (adapter == null) return;
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setEllipsize(TextUtils.TruncateAt.END);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            final int page = i;
            tab.setOnClickListener(v -> pager.setCurrentItem(page));
            // Width 0 with weight 1 gives each tab an equal share; e.g. four tabs on a 400px strip
            // are 100px each.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // New TextViews start in default colours, so selection colours are applied again after
        // every rebuild.
        onPageSelected(pager.getCurrentItem());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a swipe from page 2 to 3, position stays 2 while positionOffset rises from 0
        // toward 1, so the line glides right.
        current = position;
        offset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        current = position;
        // Offset is reset so the line snaps onto the selected tab even if no scroll callback
        // follows.
        offset = 0;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? selectColor : normalColor);
        }
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // No line is drawn while there are no tabs or the page index is past the last tab.
        if (current >= getChildCount()) return;
        View tab = getChildAt(current);
        float left = tab.getLeft(), right = tab.getRight();
        if (offset > 0 && current + 1 < getChildCount()) {
            View next = getChildAt(current + 1);
            // Linear blend: with the current tab at 0–100px and the next at 100–200px, an offset
            // of 0.25 draws the line from 25 to 125.
            left += (next.getLeft() - left) * offset;
            right += (next.getRight() - right) * offset;
        }
        // 3dp high along the bottom edge, e.g. 9px at density 3.
        float h = 3 * getResources().getDisplayMetrics().density;
        canvas.drawRect(left, getHeight() - h, right, getHeight(), linePaint);
    }
}
