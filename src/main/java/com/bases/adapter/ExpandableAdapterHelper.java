/*
 * View holder for ExpandableAdapter rows: it tags its row view with itself, caches child views by
 * id, and carries the positions the adapter sets before each bind.
 */
package com.bases.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ExpandableAdapterHelper {
    private final SparseArray<View> views = new SparseArray<>();
    private final View itemView;
    int groupPosition;
    int childPosition;

    ExpandableAdapterHelper(View itemView) {
        this.itemView = itemView;
        // The tag is how ExpandableAdapter recognises and reuses this helper on a recycled view.
        itemView.setTag(this);
    }

    public <V extends View> V getView(int viewId) {
        return RecyclerAdapterHelper.cached(views, itemView, viewId);
    }

    public ExpandableAdapterHelper setText(int viewId, CharSequence text) {
        // Throws ClassCastException if the id belongs to a view that is not a TextView.
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    public ExpandableAdapterHelper setImageResource(int viewId, int resId) {
        ImageView iv = getView(viewId);
        iv.setImageResource(resId);
        return this;
    }

    public int getGroupPosition() {
        return groupPosition;
    }

    /** 子项的位置，分组行为 -1 */
    public int getChildPosition() {
        return childPosition;
    }

    public View getItemView() {
        return itemView;
    }
}
