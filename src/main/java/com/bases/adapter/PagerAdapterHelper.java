package com.bases.adapter;

import android.util.SparseArray;
import android.view.View;

public class PagerAdapterHelper {
    private final SparseArray<View> views = new SparseArray<>();
    private final View itemView;

    PagerAdapterHelper(View itemView) {
        this.itemView = itemView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }
}
