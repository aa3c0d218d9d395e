/*
 * Supplies the views for RecyclerBaseActivity. It uses activity_recycler_base, finds the title
 * bar, refresh layout, list and empty view in initView2, and returns them from the getters that
 * the paging code reads. The list uses a vertical LinearLayoutManager.
 */
package com.quarinex.czjorg.base;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.quarinex.czjorg.R;
import com.quarinex.czjorg.widget.EmptyViewLayout;
import com.quarinex.czjorg.widget.TitleBarLayout;

/**
 * 加载recyclerview布局
 */
public abstract class RecyclerCommonActivity<T> extends RecyclerBaseActivity<T> {
    protected TitleBarLayout titleBar;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected RecyclerView recyclerView;
    protected EmptyViewLayout emptyView;

    @Override
    public void initView2(Bundle savedInstanceState) {
        titleBar = (TitleBarLayout) findViewById(R.id.title_bar);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        emptyView = (EmptyViewLayout) findViewById(R.id.empty_view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_recycler_base;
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
