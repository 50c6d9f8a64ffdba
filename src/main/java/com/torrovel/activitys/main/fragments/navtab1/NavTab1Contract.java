/*
 * Connects a tab's view, presenter and model: the presenter asks the model for the user's tags,
 * and the view receives the tag list.
 */
package com.torrovel.activitys.main.fragments.navtab1;

import com.framework.xutils.common.AbsCallback;
import com.torrovel.beans.JsonTag;
import com.torrovel.sbase.BaseAbsModel;
import com.torrovel.sbase.BasePresenter;
import com.torrovel.sbase.IBaseView;

import org.xutils.common.Callback;

import java.util.List;

public interface NavTab1Contract {
    interface NavTab1View extends IBaseView {
        void updateUserTag(List<JsonTag.TagBean> result);
    }

    abstract class NavTab1Presenter extends BasePresenter<NavTab1Modle, NavTab1View> {
        /**
         * objs = {userId, userType}.
         */
        abstract void getUserTag(Object[] objs);

        @Override
        public void onStart() {

        }
    }

    abstract class NavTab1Modle extends BaseAbsModel {
        /**
         * Starts the tag request described by o and returns its Cancelable; c receives the reply.
         */
        abstract Callback.Cancelable getUserTag(AbsCallback<String> c, Object[] o);
    }
}
