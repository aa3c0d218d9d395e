/*
 * Holds a RecyclerView adapter's items in one list and pairs each change to it with the matching
 * notify call. Creating and binding view holders is left to subclasses.
 */
package com.quarinex.czjorg.base;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected List<T> data;

    public BaseRecyclerAdapter() {
        data = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public List<T> getDataList() {
        return data;
    }

    /**
     * Copies the entries into the existing list rather than keeping the argument; a null list
     * leaves the data and the view untouched.
     */
    public void setDataList(List<T> list) {
        if (list != null) {
            data.clear();
            data.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void addItem(T t) {
        if (t != null) {
            if (data.add(t)) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Throws IndexOutOfBoundsException unless 0 <= pos <= size.
     */
    public void insertItem(int pos, T t) {
        if (t != null) {
            data.add(pos, t);
            notifyDataSetChanged();
        }
    }


    public void addItems(List<T> list) {
        if (list != null) {
            if (data.addAll(list)) {
                notifyDataSetChanged();
            }
        }
    }


    public T getItem(int pos) {
        return data.get(pos);
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    public void removeItem(int pos) {
        data.remove(pos);
        notifyItemRemoved(pos);

        // Example: with five items, removing pos 2 leaves four, so positions 2 and 3 are rebound;
        // removing pos 4 makes pos equal the new size and skips this.
        if (pos != data.size()) { // 如果移除的是最后一个，忽略。否则，更新 pos 后的位置
            notifyItemRangeChanged(pos, this.data.size() - pos);
        }
    }


}
