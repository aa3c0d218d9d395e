/*
 * Callback that LoadMoreScrollListener invokes when scrolling nears the list's end.
 */
package com.quarinex.czjorg.base;

public interface OnLoadMoreListener {
    void onLoadMore();
}
