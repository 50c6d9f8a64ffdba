/*
 * Base for list data that can be reordered by drag: a count, indexed items with stable ids, and
 * moving or swapping positions.
 */
package com.common.data;

/**
 * 可拖动列表的数据提供者
 */
public abstract class AbstractDataProvider {

    public interface Data {
        /** 稳定的唯一 id，移动后仍跟随该项 */
        long getId();

        int getViewType();

        Object getData();
    }

    public abstract int getCount();

    public abstract Data getItem(int index);

    public abstract void moveItem(int fromPosition, int toPosition);

    public abstract void swapItem(int fromPosition, int toPosition);
}
