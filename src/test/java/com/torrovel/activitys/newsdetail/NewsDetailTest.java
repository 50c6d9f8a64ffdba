/*
 * Opens the news detail screen with a bean that has only a title and HTML content. It checks that
 * the title shows in both the collapsing toolbar and the title view, and that with no images the
 * pager falls back to a single default picture. It also checks that the content is shown as text
 * with its markup stripped, and that the toolbar's button closes the screen.
 */
package com.torrovel.activitys.newsdetail;

import android.content.Intent;
import android.support.design.widget.CollapsingToolbarLayout;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.torrovel.AppTestBase;
import com.torrovel.R;
import com.torrovel.beans.NewsDetailBean;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewsDetailTest extends AppTestBase {
    @Test
    public void showsTitleDefaultImageContentAndGoesBack() {
        NewsDetailBean b = new NewsDetailBean();
        b.title = "家长会通知";
        b.content = "<p>本周六<b>上午</b>召开家长会。</p>";
        NewsDetailActiviy a = start(NewsDetailActiviy.class,
                new Intent(app(), NewsDetailActiviy.class).putExtra(NewsDetailActiviy.SNEW_DETAIL, b));
        assertEquals("家长会通知", ((CollapsingToolbarLayout) a.findViewById(R.id.collapsing_toolbar)).getTitle().toString());
        assertEquals("家长会通知", a.newsdetail_title.getText().toString());
        assertEquals(1, a.imgPagerAdapter.getCount());
        ImageView img = a.newsdetail_titleImage.findViewById(R.id.item_newsdetail_image);
        assertEquals(R.mipmap.news_detail_defaultimg, shadowOf(img.getDrawable()).getCreatedFromResId());
        assertEquals("本周六上午召开家长会。", a.news_content.getText().toString().trim());
        // Every ImageButton child of the toolbar is clicked, because the navigation button is
        // found by its type rather than by an id.
        for (int i = 0; i < a.toolbar.getChildCount(); i++) {
            View v = a.toolbar.getChildAt(i);
            if (v instanceof ImageButton) v.performClick();
        }
        assertTrue(a.isFinishing());
    }
}
