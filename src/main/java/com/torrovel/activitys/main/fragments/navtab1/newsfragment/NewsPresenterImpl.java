/*
 * Requests a news page through the model and hands the parsed items to the view. A successful
 * first page or refresh is cached under the tag id from the last params slot, and a failed one
 * falls back to that cache. The view is called once per request, with an empty list when nothing
 * usable came back.
 */
package com.torrovel.activitys.main.fragments.navtab1.newsfragment;

import com.framework.xutils.common.AbsCallback;
import com.torrovel.beans.JsonNewsBean;
import com.torrovel.beans.dbbeans.DBNewsBean;
import com.torrovel.sutils.ModelUtils;

import java.util.ArrayList;
import java.util.List;

public class NewsPresenterImpl extends NewsContract.NewsPresenter {

    @Override
    public void getNewsList(Object[] params, int flag) {
        mModle.getNewsList(new AbsCallback<String>() {
            @Override
            public void onFinished() {
                JsonNewsBean newsBean = null;
                List<JsonNewsBean.NewsItem> items = new ArrayList<>();
                if (getIsSucces()) {
                    newsBean = getJsonBean(JsonNewsBean.class);
                    //首页保存到本地（加载更多的页不缓存）
                    if (flag != 2 && ModelUtils.isNull(newsBean) && ModelUtils.isNull(newsBean.data) && newsBean.data.size() > 0) {
                        // The raw response text is stored, keyed by the tag id, and only when it
                        // parsed to a non-empty data list.
                        DBNewsBean newBean = new DBNewsBean();
                        newBean.json = getResult();
                        newBean.GROUDID = params[params.length - 1].toString();
                        mModle.saveLocal(newBean);
                    }
                } else if (flag != 2) {
                    // On a failed first page or refresh, the view is filled from the cached first
                    // page of the same tag instead; a failed load more adds nothing.
                    newsBean = mModle.json2bean(mModle.getLocalNewsList(params[params.length - 1].toString()), JsonNewsBean.class);
                }
                if (ModelUtils.isNull(newsBean) && ModelUtils.isNull(newsBean.data) && newsBean.data.size() > 0) {
                    items.addAll(newsBean.data);
                }
                // Called even with no items, so the view can still end its refresh or load-more
                // spinner.
                mView.updateNewsList(items,flag);
            }
        }, params);
    }
}
