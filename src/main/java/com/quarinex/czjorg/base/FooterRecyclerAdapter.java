/*
 * Adds one optional footer row after the list items of a RecyclerView adapter. getItemCount adds
 * the footer only when it is enabled, visible and built, and getItemViewType maps every position
 * past the data to the footer type. onCreateViewHolder wraps the single shared footer view for
 * that type, and onBindViewHolder skips it. Subclasses create and bind the real rows, and the
 * footer is stretched across all columns in grid and staggered layouts.
 */
package com.quarinex.czjorg.base;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import footer.LoadMoreFooterView;
import footer.StatefulFooter;

/**
 * 在 BaseRecyclerAdapter 的基础上，支持在末尾显示 footer
 */
public abstract class FooterRecyclerAdapter<T> extends BaseRecyclerAdapter<T> {

    /**
     * Must not collide with any type returned by getItemType, or rows of that type would be
     * treated as the footer.
     */
    private static final int FOOTER_TYPE = -2457;
    private static final int DEFAULT_TYPE = 1;
    protected Context context;
    protected LayoutInflater inflater;
    private View footerView;
    /**
     * Toggled by showFooter and hideFooter, neither of which notifies the view, so callers must
     * notify after switching.
     */
    private boolean footerEnabled; // 是否显示 footer，在末尾，方便控制加载更多时显示

    public FooterRecyclerAdapter(Context context) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Runs an overridable method from the constructor, so an override executes before the
        // subclass's own fields are assigned; context is already set by this point.
        footerView = getFooterView();
    }

    @Override
    public int getItemViewType(int position) {
        int itemCount = super.getItemCount();
        if (position >= itemCount) {
            return FOOTER_TYPE;
        } else {
            return getItemType(position);
        }
    }

    public int getItemType(int position) {
        return DEFAULT_TYPE;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof FooterViewHolder)) {
            onBindItemViewHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case FOOTER_TYPE:
                // Builds the footer if it was null at construction; the same view instance is
                // reused for every footer holder.
                if (footerView == null) {
                    footerView = getFooterView();
                }
                return new FooterViewHolder(footerView);
            default:
                return onCreateItemViewHolder(parent, viewType);
        }
    }

    public boolean isVisibleFooterView() {
        return true;
    }

    public View getFooterView() {
        return new LoadMoreFooterView(context);
    }


    public int getFootersCount() {
        return footerView == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // Example: ten items with the footer enabled give 11, and position 10 becomes the footer;
        // with the footer disabled the count is 10.
        return super.getItemCount() + (isVisibleFooterView() && footerEnabled ? getFootersCount() : 0);
    }

    public int getCounts() {
        return super.getItemCount();
    }

    /**
     * Requires getFooterView to return a StatefulFooter, otherwise the cast throws
     * ClassCastException.
     */
    public void setFooterState(int state) {
        if (footerView != null) {
            ((StatefulFooter) footerView).setState(state);
        }
    }

    public void showFooter() {
        footerEnabled = true;
    }

    public void hideFooter() {
        footerEnabled = false;
    }

    /**
     * 处理 GridLayoutManager，使 footer 占满一行
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) layoutManager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With a span count of 3, the footer takes all 3 spans and each item takes 1.
                    // This replaces any lookup already set on the manager.
                    return (getItemViewType(position) == FOOTER_TYPE) ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    /**
     * 处理 StaggeredGridLayoutManager，使 footer 占满一行
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Only footer holders get full span; ordinary rows keep their single column.
        if (isStaggeredItem(holder)) {
            setFullSpan(holder);
        }
    }

    private boolean isStaggeredItem(RecyclerView.ViewHolder holder) {
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        return lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams;
    }

    private void setFullSpan(RecyclerView.ViewHolder holder) {
        if (holder instanceof FooterViewHolder) {
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            params.setFullSpan(true);
        }
    }

    public abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);


    public static class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
