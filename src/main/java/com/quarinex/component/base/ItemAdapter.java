/*
 * Keeps the items plus an optional footer row: when loadMore is set the row count grows by one,
 * and any position at or past the item count maps to the footer type, which gets a
 * LoadMoreFooterView and is never bound. Subclasses create and bind the item rows and may use
 * several view types; tap and long-tap listeners are attached once per created item row. addAll
 * and setLoadMore do not notify the RecyclerView, so the caller must.
 */
package com.quarinex.component.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import footer.LoadMoreFooterView;

/**
 * RecyclerView adapter of the item list screens: holds the items, reports item taps and long
 * taps, and shows a loading footer after the items while more can be loaded.
 */
public abstract class ItemAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept apart from the item types, which default to 0.
     */
    private static final int TYPE_LOAD_MORE = -1;

    private final List<T> items = new ArrayList<>();
    private boolean loadMore;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public List<T> getItems() {
        return items;
    }

    /**
     * A null list adds nothing; new items go after the current ones.
     */
    public void addAll(List<T> list) {
        if (list != null) {
            items.addAll(list);
        }
    }

    public T getItem(int position) {
        // Out-of-range positions, the footer's included, give null instead of throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // Example: 10 items with loadMore set give 11 rows, row 10 being the footer.
        return items.size() + (loadMore ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position >= items.size() ? TYPE_LOAD_MORE : getItemType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOAD_MORE) {
            return new RecyclerView.ViewHolder(new LoadMoreFooterView(parent.getContext())) {
            };
        }
        final RecyclerView.ViewHolder holder = onCreateItemViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not fixed at creation, because the holder is
                // reused for other items; NO_POSITION means the row no longer matches an item and
                // the tap is ignored.
                int position = holder.getAdapterPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition();
                // False, so the long press is not consumed, when no listener is set or the
                // position is gone; otherwise the listener's answer decides.
                return onItemLongClickListener != null && position != RecyclerView.NO_POSITION
                        && onItemLongClickListener.onItemLongClick(v, position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer row has nothing to bind.
        if (position < items.size()) {
            onBindItemViewHolder(holder, position);
        }
    }

    /**
     * View type of the item at position; any value but -1 (the footer).
     */
    protected int getItemType(int position) {
        return 0;
    }

    protected abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View view, int position);
    }
}
