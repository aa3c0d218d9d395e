/*
 * Base fragment for screens with a loading/empty state view and optional pull-to-refresh. initView
 * shows the loading state and registers the reload and refresh listeners. initData, a reload click
 * and a refresh all route to loadData, and the flag marks a pull-to-refresh. Subclasses call
 * showContent or showEmpty when their load finishes.
 */
package com.quarinex.czjorg.base;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;

import com.quarinex.czjorg.R;
import com.quarinex.czjorg.base.common.BaseFragment;
import com.quarinex.czjorg.widget.EmptyViewLayout;

/**
 * 公共的 fragment
 */
public abstract class ScrollCommonFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, EmptyViewLayout.OnReloadListener {

    protected EmptyViewLayout emptyViewLayout;
    protected SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void initView(Bundle savedInstanceState) {
        // getEmptyViewLayout must return a non-null view, since it is used here and later without
        // a null check.
        emptyViewLayout = getEmptyViewLayout();
        swipeRefreshLayout = getSwipeRefreshLayout();
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeResources(R.color.main_green);
            swipeRefreshLayout.setEnabled(isRefreshEnable());
            swipeRefreshLayout.setOnRefreshListener(this);
        }
        emptyViewLayout.setState(EmptyViewLayout.STATE_LOADING);
        emptyViewLayout.setClickable(true);
        emptyViewLayout.setOnReloadListener(this);
    }

    @Override
    public void onReload(int state) {
        emptyViewLayout.setState(EmptyViewLayout.STATE_LOADING);
        loadData(false);

    }

    @Override
    public void initData() {
        // Skips loading when the fragment has no activity or its activity is closing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        loadData(false);
    }

    public abstract void loadData(boolean isPullToRefresh);

    public abstract EmptyViewLayout getEmptyViewLayout();

    @Override
    public void onRefresh() {
        loadData(true);
    }

    protected void showContent() {
        emptyViewLayout.setState(EmptyViewLayout.STATE_CONTENT);
        if (null != swipeRefreshLayout) {
            // Reads isRefreshEnable again so that a changed answer takes effect once content is
            // shown.
            swipeRefreshLayout.setEnabled(isRefreshEnable());
        }
    }

    protected void showEmpty() {
        emptyViewLayout.setState(EmptyViewLayout.STATE_ERROR);
    }

    /**
     * Defaults to null, which leaves pull-to-refresh unset.
     */
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return null;
    }

    public boolean isRefreshEnable() {
        return true;
    }

    public void onEmptyStateChanged(EmptyViewLayout emptyView, int newState) {
    }
}
