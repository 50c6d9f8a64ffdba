/*
 * Adapter for ExpandableListView that keeps its own copy of the groups and asks subclasses for
 * each group's children and for binding. getGroupView and getChildView both go through helper(),
 * which reuses the ExpandableAdapterHelper stored in a recycled view's tag or inflates the group
 * or child layout. helper() then records the positions, and the helper is handed to
 * convertGroupView or convertChildView.
 */
package com.bases.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组列表适配器：分组保存为副本，子项由 getChildren(分组位置) 提供。
 */
public abstract class ExpandableAdapter<G, C> extends BaseExpandableListAdapter {
    protected final Context context;
    private final int groupLayoutId;
    private final int childLayoutId;
    private final List<G> groups = new ArrayList<>();

    public ExpandableAdapter(Context context, int groupLayoutId, int childLayoutId, List<G> groups) {
        this.context = context;
        this.groupLayoutId = groupLayoutId;
        this.childLayoutId = childLayoutId;
        if (groups != null) this.groups.addAll(groups);
    }

    protected abstract List<C> getChildren(int groupPosition);

    protected abstract void convertGroupView(boolean isExpanded, ExpandableAdapterHelper helper, G item);

    protected abstract void convertChildView(boolean isLastChild, ExpandableAdapterHelper helper, C item);

    public G get(int groupPosition) {
        return groups.get(groupPosition);
    }

    public void replaceAll(List<G> list) {
        // The new list is copied before groups is cleared; null empties the adapter.
        List<G> copy = list == null ? new ArrayList<>() : new ArrayList<>(list);
        groups.clear();
        groups.addAll(copy);
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<C> children = getChildren(groupPosition);
        // A null child list counts as zero children.
        return children == null ? 0 : children.size();
    }

    @Override
    public G getGroup(int groupPosition) {
        return get(groupPosition);
    }

    @Override
    public C getChild(int groupPosition, int childPosition) {
        return getChildren(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are the positions and hasStableIds is false, so ids do not follow items when the
        // list changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ExpandableAdapterHelper helper = helper(convertView, parent, groupLayoutId, groupPosition, -1);
        convertGroupView(isExpanded, helper, get(groupPosition));
        return helper.getItemView();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ExpandableAdapterHelper helper = helper(convertView, parent, childLayoutId, groupPosition, childPosition);
        convertChildView(isLastChild, helper, getChild(groupPosition, childPosition));
        return helper.getItemView();
    }

    private ExpandableAdapterHelper helper(View convertView, ViewGroup parent, int layoutId, int groupPosition, int childPosition) {
        // The helper is found through the view's tag, which its constructor sets, so a recycled
        // row skips inflation and keeps its cached child views.
        ExpandableAdapterHelper helper = convertView != null && convertView.getTag() instanceof ExpandableAdapterHelper
                ? (ExpandableAdapterHelper) convertView.getTag()
                : new ExpandableAdapterHelper(LayoutInflater.from(context).inflate(layoutId, parent, false));
        // Positions are overwritten on every bind because a recycled helper still carries the row
        // it showed before; group rows get childPosition -1.
        helper.groupPosition = groupPosition;
        helper.childPosition = childPosition;
        return helper;
    }
}
