/*
 * Declares the view, presenter and model of the tag manager screen. The view owns two grids, the
 * user's tags in a DragGridView and the other tags in an OtherGridView, each with its adapter, and
 * it takes finished lists through updateUserTag and updateOutherTag. The presenter's loading
 * methods mirror the model's. The model's requests report through an AbsCallback and return a
 * Cancelable.
 */
package com.torrovel.activitys.tagmanager;

import android.widget.AdapterView;

import com.framework.xutils.common.AbsCallback;
import com.torrovel.activitys.tagmanager.adapter.OutherAdapter;
import com.torrovel.activitys.tagmanager.adapter.UserTagAdapter;
import com.torrovel.beans.JsonTag;
import com.torrovel.sbase.BaseAbsModel;
import com.torrovel.sbase.BasePresenter;
import com.torrovel.sbase.IBaseView;
import com.torrovel.ui.taggridview.DragGridView;
import com.torrovel.ui.taggridview.OtherGridView;

import org.xutils.common.Callback;

import java.util.List;

public interface TagManagerContract {
    interface TagManagerView extends IBaseView {
        void setIsMove(boolean isMove);

        boolean getIsMove();

        /**
         * Adapters and grids are exposed so the presenter can work on them directly.
         */
        UserTagAdapter getUserAdapter();

        OutherAdapter getOutherAdapter();

        DragGridView getUserDridView();

        OtherGridView getOutherDridView();

        void updateUserTag(List<JsonTag.TagBean> list);

        void updateOutherTag(List<JsonTag.TagBean> list);
    }

    abstract class TagManagerPresenter extends BasePresenter<TagManagerModle, TagManagerView> {
        public abstract void getUserTag(Object[] params);

        public abstract void getOutherTag(Object[] params);

        /**
         * Has the same signature as the model's method, so the presenter can pass the work
         * straight through.
         */
        public abstract List<JsonTag.TagBean> getNotUserList(List<JsonTag.TagBean> userTags, List<JsonTag.TagBean> allTags);

        public abstract AdapterView.OnItemClickListener getItemClick();

        /**
         * Empty here, so starting the presenter loads nothing; the tag lists come only from
         * getUserTag and getOutherTag.
         */
        @Override
        public void onStart() {

        }
    }

    abstract class TagManagerModle extends BaseAbsModel {
        /**
         * The tags of the user params[0].
         */
        public abstract Callback.Cancelable getUserTag(AbsCallback<String> cb, Object[] params);

        /**
         * Every tag there is.
         */
        public abstract Callback.Cancelable getOutherTag(AbsCallback<String> cb, Object[] params);

        /**
         * allTags less userTags, compared by ID.
         */
        public abstract List<JsonTag.TagBean> getNotUserList(List<JsonTag.TagBean> userTags, List<JsonTag.TagBean> allTags);
    }
}
