/*
 * Calls an OnLoadMoreListener when the user scrolls down and the last visible row is within three
 * rows of the end. The last position is read from whichever layout manager the RecyclerView given
 * to the constructor uses.
 */
package com.quarinex.czjorg.base;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

public class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    OnLoadMoreListener loadMoreListener;
    RecyclerView recyclerView;

    public LoadMoreScrollListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        super.onScrolled(view, dx, dy);

        //最后一个可见item
        int lastVisibleItemPosition = getLastVisiblePosition();
        //总条目数
        int totalItemCount = view.getLayoutManager().getItemCount();
        // Example: with 20 items, a last visible position of 17 passes (20 > 20 is false) while 16
        // returns early, so loading starts once the total minus 3 is visible.
        if (totalItemCount > lastVisibleItemPosition + 3) return;

        //上滑
        if (dy > 0 && loadMoreListener != null) {
            // Fires on every downward scroll event while near the end, so the listener must ignore
            // repeated calls while a load is running.
            loadMoreListener.onLoadMore();
        }
    }

    private int getLastVisiblePosition() {
        int lastVisibleItemPosition = 0;
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        } else if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            lastVisibleItemPosition = ((GridLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        } else if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            // Each staggered span reports its own last visible position, and the largest is taken
            // as the overall last one.
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
            int[] lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
            staggeredGridLayoutManager.findLastVisibleItemPositions(lastPositions);
            lastVisibleItemPosition = findMax(lastPositions);
        } else {
            // For other layout managers the last item is assumed visible, so any downward scroll
            // triggers loading.
            lastVisibleItemPosition = recyclerView.getLayoutManager().getItemCount() - 1;
        }
        return lastVisibleItemPosition;
    }

    private int findMax(int[] lastPositions) {
        int max = Integer.MIN_VALUE;
        for (int value : lastPositions) {
            max = Math.max(max, value);
        }
        return max;
    }
}
