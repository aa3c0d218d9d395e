/*
 * Supplies the views for RecyclerBaseFragment from activity_recycler_base_notitle, which has no
 * title bar. initView finds the refresh layout, list and empty view, and the getters return them
 * to the paging code. The list uses a vertical LinearLayoutManager.
 */
package com.quarinex.czjorg.base;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.quarinex.czjorg.R;
import com.quarinex.czjorg.widget.EmptyViewLayout;

/**
 * 加载recyclerview布局, 没有头部
 */
public abstract class RecyclerCommonNoTitleFragment<T> extends RecyclerBaseFragment<T> {
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected RecyclerView recyclerView;
    protected EmptyViewLayout emptyView;

    @Override
    public void initView(Bundle savedInstanceState) {
        swipeRefreshLayout = (SwipeRefreshLayout) findView(R.id.refresh);
        recyclerView = (RecyclerView) findView(R.id.recycler);
        emptyView = (EmptyViewLayout) findView(R.id.empty_view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_recycler_base_notitle;
    }


    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // A new manager is created on every call. A layout manager can be attached to only one
        // RecyclerView, so each RecyclerView needs its own instance.
        return new LinearLayoutManager(context);
    }

    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    @Override
    public EmptyViewLayout getEmptyViewLayout() {
        return emptyView;
    }

}
