/*
 * Holds the AppItem list for MyAppAdapter and toggles an item's unInstan delete flag, then tells
 * the attached adapter to redraw that row; setmAdapter must be called before setDelete.
 */
package com.torrovel.activitys.main.fragments.navtab0.madapter;

import android.support.v7.widget.RecyclerView;

import com.common.data.DataProvider;
import com.torrovel.beans.AppItem;

import java.util.List;

public class MyAppProvider extends DataProvider<AppItem> {
    RecyclerView.Adapter mAdapter;

    public MyAppProvider(List<AppItem> mList) {
        super(mList);
    }

    public MyAppProvider setmAdapter(RecyclerView.Adapter adapter){
        mAdapter=adapter;
        return this;
    }

    public void setDelete(int position,boolean flg){
        getmData().get(position).unInstan=flg;
        mAdapter.notifyItemChanged(position);
    }

}
