/*
 * Keeps a generic item list for ListView and GridView adapters. Subclasses supply getView, while
 * this class answers count, item and id queries from that list.
 */
package com.quarinex.czjorg.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView和GridView 的公共基类
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    /**
     * Created once in the constructor and never replaced, so getList hands callers the same live
     * list the adapter reads from.
     */
    protected final List<T> items;
    protected Context context;

    public BaseListAdapter(Context context) {
        this.context = context;
        items = new ArrayList<T>();
    }

    /**
     * None of the mutators notify the view, so callers must call notifyDataSetChanged after
     * changing the list.
     */
    public boolean addAll(List<? extends T> newItems) {
        return items.addAll(newItems);
    }

    public void clear() {
        items.clear();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isEmpty() {
        return items == null || items.isEmpty();
    }

    public T removeItem(int index) {
        return items.remove(index);
    }


    public void addItem(T item) {
        items.add(item);
    }

    public List<T> getList() {
        return items;
    }
}
