/*
 * Cache of child-view lookups for one ViewPagerAdapter page; a new instance is made each time a
 * page is created.
 */
package com.bases.adapter;

import android.util.SparseArray;
import android.view.View;

public class PagerAdapterHelper {
    private final SparseArray<View> views = new SparseArray<>();
    private final View itemView;

    PagerAdapterHelper(View itemView) {
        this.itemView = itemView;
    }

    public <V extends View> V getView(int viewId) {
        return RecyclerAdapterHelper.cached(views, itemView, viewId);
    }
}
