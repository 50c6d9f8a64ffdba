package com.torrovel.activitys.main.fragments.navtab1.newsfragment;

import com.framework.xutils.common.AbsCallback;
import com.torrovel.beans.JsonNewsBean;
import com.torrovel.beans.JsonTag;
import com.torrovel.beans.dbbeans.DBNewsBean;
import com.torrovel.sbase.BaseAbsModel;
import com.torrovel.sbase.BasePresenter;
import com.torrovel.sbase.IBaseView;

import org.xutils.common.Callback;

import java.util.List;

public interface NewsContract {
    interface NewsView extends IBaseView {
        /**
         * flag: 0 first load, 1 refresh, 2 load more.
         */
        void updateNewsList(List<JsonNewsBean.NewsItem> data, int flag);

        JsonTag.TagBean getTagType();
    }

    abstract class NewsPresenter extends BasePresenter<NewsModle, NewsView> {
        /**
         * params = {pageSize, startPos, tagId}.
         */
        public abstract void getNewsList(Object[] params, int flag);

        @Override
        public void onStart() {

        }
    }

    abstract class NewsModle extends BaseAbsModel {
        public abstract Callback.Cancelable getNewsList(AbsCallback<String> back, Object[] params);

        /**
         * Keeps the reply as the one cached page of its tag.
         */
        public abstract void saveLocal(DBNewsBean newBean);

        /**
         * The cached reply of the tag, "" when there is none.
         */
        public abstract String getLocalNewsList(String GroupID);
    }
}
