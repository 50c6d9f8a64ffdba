/*
 * PagerAdapter over its own copy of a list: each page is inflated from one layout, bound through
 * convert, added to the container and used directly as the page key.
 */
package com.bases.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 每页由 layoutResId 生成，convert 填充；保存传入列表的副本。
 */
public abstract class ViewPagerAdapter<T> extends PagerAdapter {
    protected final Context context;
    private final List<T> data = new ArrayList<>();
    private final int layoutResId;

    public ViewPagerAdapter(Context context, List<T> data, int layoutResId) {
        this.context = context;
        if (data != null) this.data.addAll(data);
        this.layoutResId = layoutResId;
    }

    protected abstract void convert(PagerAdapterHelper helper, T item);

    public void add(T item) {
        data.add(item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Pages are not recycled: every instantiateItem inflates a new view and creates a new
        // helper.
        View view = LayoutInflater.from(context).inflate(layoutResId, container, false);
        convert(new PagerAdapterHelper(view), data.get(position));
        container.addView(view);
        // Returning the view itself lets isViewFromObject match pages by identity and lets
        // destroyItem remove the page by casting it back.
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
