package com.torrovel.activitys.newsdetail;

import com.torrovel.sbase.BasePresenter;
import com.torrovel.sbase.IBaseView;

/**
 * The detail screen shows what its intent carries; the presenter has no work of its own.
 */
public class NewsDetailPersenterImpl extends BasePresenter<NewsDetailModleImpl, IBaseView> {
    @Override
    public void onStart() {

    }
}
