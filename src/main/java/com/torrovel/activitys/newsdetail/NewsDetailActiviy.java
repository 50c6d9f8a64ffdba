/*
 * Shows one news item passed in the launching Intent under SNEW_DETAIL. The title goes to the
 * collapsing toolbar and a TextView, the images to a ViewPager through NewsImageAdapter, and the
 * content is rendered from HTML. All setup happens in initAfter.
 */
package com.torrovel.activitys.newsdetail;

import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.widget.TextView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import com.torrovel.R;
import com.torrovel.activitys.newsdetail.adapter.NewsImageAdapter;
import com.torrovel.beans.NewsDetailBean;
import com.torrovel.sbase.SBaseActivity;

@ContentView(R.layout.activity_newsdetail)
public class NewsDetailActiviy extends SBaseActivity<NewsDetailPersenterImpl, NewsDetailModleImpl> {

    /**
     * Intent extra key. The caller must put a Parcelable NewsDetailBean under it.
     */
    public static final String SNEW_DETAIL = "SNEW_DETAIL";

    @ViewInject(R.id.toolbar)
    Toolbar      toolbar;
    @ViewInject(R.id.newsdetail_title)
    TextView     newsdetail_title;
    @ViewInject(R.id.newsdetail_titleImage)
    ViewPager    newsdetail_titleImage;
    @ViewInject(R.id.news_content)
    TextView     news_content;
    NewsImageAdapter imgPagerAdapter = null;

    @Override
    protected void initBefore() {
    }

    @Override
    protected void initAfter() {
        // The toolbar must be installed as the support action bar before getSupportActionBar() is
        // called on the next line.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener((v) -> {
            finish(true);
        });

        // There is no null check, so launching without this extra fails at detail.title.
        NewsDetailBean detail = getIntent().getParcelableExtra(SNEW_DETAIL);
        setNewsTitle(detail.title);
        newsdetail_title.setText(detail.title);
        imgPagerAdapter=new NewsImageAdapter(this,detail.images);
        newsdetail_titleImage.setAdapter(imgPagerAdapter);
        // Html.fromHtml turns the markup into styled text instead of showing the tags literally.
        news_content.setText(Html.fromHtml(detail.content));
    }


    @Override
    public String[] getPermissions() {
        return new String[0];
    }

    /**
     * Looks up collapsing_toolbar again on each call.
     */
    public void setNewsTitle(String title) {
        ((CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar)).setTitle(title);
    }


}
