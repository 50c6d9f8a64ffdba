/*
 * Shows one tag's news as a paged, pull-to-refresh list and asks the presenter for pages. The
 * arguments carry the tag, whose ID becomes the last slot of newsParams; refresh and load more
 * rewrite the start slot before each request. The presenter answers through updateNewsList with
 * the same flag it was given: 0 for the first load, 1 for refresh or retry, 2 for load more.
 */
package com.torrovel.activitys.main.fragments.navtab1.newsfragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.TextView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.torrovel.R;
import com.torrovel.activitys.main.fragments.navtab1.adapter.NewsListAdapter;
import com.torrovel.beans.JsonNewsBean;
import com.torrovel.beans.JsonTag;
import com.torrovel.sbase.SBaseFragment;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.fragment_news)
public class NewsFragment extends SBaseFragment<NewsPresenterImpl, NewsModleImpl> implements NewsContract.NewsView, XRecyclerView.LoadingListener {

    public static final String newsType = "type";

    @ViewInject(R.id.main_newsTabList)
    XRecyclerView newsRec;
    @ViewInject(R.id.main_newsNotData)
    TextView newsNotData;

    private final int pagerSize = 15;
    /**
     * Count of items received since the last refresh; it is the offset sent with the next load
     * more.
     */
    private int startPos = 0;
    NewsListAdapter recListAdapter = null;
    List<JsonNewsBean.NewsItem> newsList = new ArrayList<>();
    JsonTag.TagBean type = null;
    // page size, start position, tag id
    final Object[] newsParams = new Object[]{pagerSize, startPos, ""};

    /**
     * This is the only way the tag reaches init, which reads type.ID from these arguments, so a
     * fragment created any other way fails there.
     */
    public static final Fragment getInstan(JsonTag.TagBean type) {
        NewsFragment fragment = new NewsFragment();
        Bundle b = new Bundle();
        b.putSerializable(newsType, type);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public String[] getPermissions() {
        return new String[0];
    }

    @Override
    public void init() {
        type = (JsonTag.TagBean) getArguments().getSerializable(newsType);
        newsParams[newsParams.length - 1] = type.ID;
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recListAdapter = new NewsListAdapter(getContext(), newsList, this, R.layout.item_news);
        newsRec.setLayoutManager(manager);
        newsRec.setLoadingListener(this);
        newsRec.setAdapter(recListAdapter);
        newsRec.setRefreshProgressStyle(25);
        newsRec.setLoadingMoreProgressStyle(4);
        newsRec.setEmptyView(newsNotData);
        mPresenter.getNewsList(newsParams, 0);
        newsNotData.setText(R.string.news_loadMsg);
        // While the list is empty the placeholder text shows; tapping it retries as a refresh with
        // the current params.
        newsNotData.setOnClickListener(v -> mPresenter.getNewsList(newsParams, 1));
    }

    @Override
    public void updateNewsList(List<JsonNewsBean.NewsItem> data, int flag) {
        newsNotData.setText(R.string.news_initMsg);
        // Example: the first load returns 15 items, so startPos becomes 15; load more then
        // requests from 15 and, with 15 more items, startPos becomes 30.
        startPos += data.size();
        switch (flag) {
            case 0:
            case 1:
                // First load and refresh replace everything: both lists are cleared before the new
                // page is added below.
                newsList.clear();
                recListAdapter.clear();
                newsRec.refreshComplete();
                break;
            case 2:
                if (data.size() == 0)
                    mPresenter.toast("这会儿没有更多内容了");
                // For load more, newsList is cleared so it holds only the new page; the adapter is
                // not cleared, so the addAll below appends just that page.
                newsList.clear();
                newsRec.loadMoreComplete();
                break;
        }
        newsList.addAll(data);
        recListAdapter.addAll(newsList);
    }

    @Override
    public JsonTag.TagBean getTagType() {
        return type;
    }

    @Override
    public void onRefresh() {
        // Resets the offset both in the field and in the params slot, so the refresh requests from
        // 0.
        newsParams[newsParams.length - 2] = startPos = 0;
        mPresenter.getNewsList(newsParams, 1);
    }

    @Override
    public void onLoadMore() {
        newsParams[newsParams.length - 2] = startPos;
        mPresenter.getNewsList(newsParams, 2);
    }
}
