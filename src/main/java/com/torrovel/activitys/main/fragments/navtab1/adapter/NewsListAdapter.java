/*
 * Binds news items into list rows and opens an item's content in a web view when its row is
 * tapped. Each bind fills the text fields, sets subtitle and image visibility, and attaches a
 * click listener; the tag used for the image branch comes from the NewsContract.NewsView passed in
 * at construction.
 */
package com.torrovel.activitys.main.fragments.navtab1.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.bases.adapter.RecyclerAdapter;
import com.bases.adapter.RecyclerAdapterHelper;
import com.bases.baseinterface.IBaseActivity;
import com.torrovel.R;
import com.torrovel.activitys.main.fragments.navtab1.newsfragment.NewsContract;
import com.torrovel.activitys.webview.BWebViewActivity;
import com.torrovel.beans.JsonNewsBean;
import com.torrovel.sutils.ModelUtils;

import java.util.List;

public class NewsListAdapter extends RecyclerAdapter<JsonNewsBean.NewsItem> {

    /**
     * Supplies the current tag through getTagType(); convert reads its ID on every bind, so it
     * must be set before any row is bound.
     */
    NewsContract.NewsView mView = null;

    public NewsListAdapter(Context context, @Nullable List<JsonNewsBean.NewsItem> data, NewsContract.NewsView mView, @NonNull int... layoutResIds) {
        super(context, data, layoutResIds);
        this.mView = mView;
    }

    @Override
    protected void convert(RecyclerAdapterHelper helper, JsonNewsBean.NewsItem item) {
        helper.setText(R.id.news_title, item.TITLE);
        helper.setText(R.id.news_AUTHOR, item.AUTHOR);
        helper.setText(R.id.news_create, item.CREATED);
        helper.setText(R.id.news_createName, item.CREATEDNAME);
        // The subtitle row is shown and filled only when ModelUtils.isNull returns true for
        // SUBTITLE; otherwise it is removed from layout with GONE.
        if (ModelUtils.isNull(item.SUBTITLE)) {
            helper.getView(R.id.news_subTitle).setVisibility(View.VISIBLE);
            helper.setText(R.id.news_subTitle, item.SUBTITLE);
        } else {
            helper.getView(R.id.news_subTitle).setVisibility(View.GONE);
        }
        if ("2".equals(mView.getTagType().ID)) {
            if (ModelUtils.isNull(item.IMGS)) {
                helper.getView(R.id.news_img).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.news_img).setVisibility(View.GONE);
            }
        } else {
            helper.getView(R.id.news_img).setVisibility(View.GONE);
        }
        // A new listener is set on each bind, so a recycled row always opens the item it currently
        // shows.
        helper.getItemView().setOnClickListener(v -> itemClick(v, item));
    }

    private void itemClick(View v, JsonNewsBean.NewsItem item) {
        IBaseActivity mActivity = null;
        // Only a context implementing IBaseActivity can start the page; from any other context the
        // tap does nothing.
        if (v.getContext() instanceof IBaseActivity) {
            mActivity = (IBaseActivity) v.getContext();
        }
        if (mActivity != null) {
            Intent intent = new Intent(v.getContext(), BWebViewActivity.class);
            // The web view gets the item's CONTENT as data, isTitle set to true and the item's
            // TITLE.
            intent.putExtra("data", item.CONTENT);
            intent.putExtra("isTitle", true);
            intent.putExtra("title", item.TITLE);
            mActivity.toActivity(intent, 0);
        }
    }
}
