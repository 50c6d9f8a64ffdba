/*
 * RecyclerView adapter that holds its own list, inflates the layout chosen by the view type, and
 * hands the binding of each item to convert.
 */
package com.bases.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存传入列表的副本；第 n 种 view type 使用 layoutResIds[n]。
 */
public abstract class RecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerAdapterHelper> {
    protected final Context context;
    protected final List<T> data = new ArrayList<>();
    private final int[] layoutResIds;

    public RecyclerAdapter(Context context, @Nullable List<T> data, @NonNull int... layoutResIds) {
        this.context = context;
        if (data != null) this.data.addAll(data);
        this.layoutResIds = layoutResIds;
    }

    @NonNull
    @Override
    public RecyclerAdapterHelper onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType indexes layoutResIds; RecyclerView's default view type is 0, so unless
        // getItemViewType is overridden only the first layout is used, and an override must return
        // values within the array's bounds.
        return new RecyclerAdapterHelper(LayoutInflater.from(parent.getContext())
                .inflate(layoutResIds[viewType], parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerAdapterHelper helper, int position) {
        convert(helper, data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    protected abstract void convert(RecyclerAdapterHelper helper, T item);

    public void replaceAll(List<T> list) {
        // Copying before clear keeps the items when a subclass passes its own data list here; null
        // empties the adapter.
        List<T> copy = list == null ? new ArrayList<>() : new ArrayList<>(list);
        data.clear();
        data.addAll(copy);
        notifyDataSetChanged();
    }

    public void addAll(List<T> list) {
        // Null is ignored; otherwise the items are appended and the whole list is redrawn.
        if (list == null) return;
        data.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }
}
