/*
 * Reorderable data provider over a list owned by the caller; each item object gets an id that
 * follows it through moves and swaps.
 */
package com.common.data;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * 直接持有并修改传入的列表（不复制）
 */
public class DataProvider<T> extends AbstractDataProvider {
    private final List<T> mData;
    // 按对象身份分配的 id，列表重新填充后旧项被清理
    private Map<T, Long> mIds = new IdentityHashMap<>();
    private long mNextId = 0;

    public DataProvider(List<T> data) {
        mData = data;
    }

    public List<T> getmData() {
        return mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Data getItem(int index) {
        final T item = mData.get(index);
        // Pruning keeps the map bounded: with 10 items it is rebuilt once it holds more than 36
        // entries, keeping only the ids of objects still in the list; mNextId is never reset, so
        // ids are not reused.
        if (mIds.size() > mData.size() * 2 + 16) {
            Map<T, Long> ids = new IdentityHashMap<>();
            for (T t : mData) {
                if (mIds.containsKey(t)) ids.put(t, mIds.get(t));
            }
            mIds = ids;
        }
        Long id = mIds.get(item);
        if (id == null) {
            id = mNextId++;
            mIds.put(item, id);
        }
        final long itemId = id;
        return new Data() {
            @Override
            public long getId() {
                return itemId;
            }

            @Override
            public int getViewType() {
                return 0;
            }

            @Override
            public Object getData() {
                return item;
            }
        };
    }

    @Override
    public void moveItem(int fromPosition, int toPosition) {
        if (fromPosition == toPosition) return;
        // Example: for [A,B,C,D], moving 0 to 2 removes A and then inserts it at index 2, giving
        // [B,C,A,D]; swapItem(0,2) would give [C,B,A,D].
        mData.add(toPosition, mData.remove(fromPosition));
    }

    @Override
    public void swapItem(int fromPosition, int toPosition) {
        if (fromPosition == toPosition) return;
        Collections.swap(mData, fromPosition, toPosition);
    }
}
