/*
 * Presenter for the tab bar: it maps each tag view id to a page index from 0 to 2. It gives every
 * tag its selected or unselected icon and text colour, then moves the view's pager to that page.
 * Colours are built with Color.argb from a caller-given alpha.
 */
package com.torrovel.activitys.main.fragments.navtab3;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrovel.R;

public class NavTab3PresenterImpl extends NavTab3Contract.NavTab3Presenter {

    @Override
    public void itemTagClick(View v) {
        // Any other view id does nothing.
        switch (v.getId()) {
            case R.id.my_userinfo:
                chanageTagStatus(v, 0);
                break;
            case R.id.my_sysmsg:
                chanageTagStatus(v, 1);
                break;
            case R.id.my_seting:
                chanageTagStatus(v, 2);
                break;
        }
    }

    @Override
    public int getAppThemeColor(int alpha) {
        // Fixed RGB 244,30,30 with the caller's alpha; 255 gives an opaque colour.
        return Color.argb(alpha, 244, 30, 30);
    }

    @Override
    public int getTagTextColor(int alpha) {
        return Color.argb(alpha, 116, 116, 116);
    }

    @Override
    public View.OnClickListener getTagOnclickListener() {
        return tagClickListener;
    }

    /**
     * Two icons per tag: index 2i is the selected icon for tag i, and 2i+1 is the unselected one.
     */
    public static int[] tagLogo = {R.mipmap.my_userinfo, R.mipmap.my_userinfo_no, R.mipmap.my_sysmsg, R.mipmap.my_sysmsg_no, R.mipmap.my_seting, R.mipmap.my_seting_no};

    public View.OnClickListener tagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            itemTagClick(view);
        }
    };

    private void chanageTagStatus(View v, int index) {
        // Each child must be a LinearLayout with an ImageView at 0 and a TextView at 1; a fourth
        // child would index past tagLogo.
        for (int i = 0; i < this.mView.getTagLayout().getChildCount(); i++) {
            LinearLayout view = (LinearLayout) this.mView.getTagLayout().getChildAt(i);
            ImageView img = (ImageView) view.getChildAt(0);
            TextView text = (TextView) view.getChildAt(1);
            // With tag 1 selected, child 1 gets tagLogo[2] and the theme colour, while children 0
            // and 2 get tagLogo[1] and tagLogo[5] with the tag text colour.
            if (v.getId() == view.getId()) {
                img.setImageResource(tagLogo[i * 2]);
                text.setTextColor(getAppThemeColor(255));
            } else {
                img.setImageResource(tagLogo[i * 2 + 1]);
                text.setTextColor(getTagTextColor(255));
            }
        }
        mView.getViewPager().setCurrentItem(index);
    }
}
