/*
 * ViewHolder that caches child views by id; its static cached method is also used by the other
 * helpers.
 */
package com.bases.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

public class RecyclerAdapterHelper extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public RecyclerAdapterHelper(View itemView) {
        super(itemView);
    }

    public <V extends View> V getView(int viewId) {
        return cached(views, itemView, viewId);
    }

    /** 按 id 查找并缓存条目中的控件（各 Helper 共用） */
    @SuppressWarnings("unchecked")
    static <V extends View> V cached(SparseArray<View> views, View itemView, int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            // A miss is stored as null, so the next call for that id searches the row again.
            views.put(viewId, view);
        }
        // The cast is unchecked here; a wrong type fails with ClassCastException where the caller
        // assigns the result.
        return (V) view;
    }

    public RecyclerAdapterHelper setText(int viewId, CharSequence text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    public View getItemView() {
        return itemView;
    }
}
