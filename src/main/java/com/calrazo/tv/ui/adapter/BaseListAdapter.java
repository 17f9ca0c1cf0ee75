/*
 * Keeps the rows of a list adapter in one list that getCount, getItem and getItemId all read;
 * subclasses supply only getView.
 */
package com.calrazo.tv.ui.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器的基类。setData 复制传入的列表，调用方之后可以清空自己的列表。
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected List<T> items = new ArrayList<T>();

    public void setData(List<? extends T> data) {
        // A null argument throws NullPointerException from the ArrayList copy; nothing is redrawn
        // here, so callers call notifyDataSetChanged themselves.
        items = new ArrayList<T>(data);
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when rows before it change.
        return position;
    }
}
