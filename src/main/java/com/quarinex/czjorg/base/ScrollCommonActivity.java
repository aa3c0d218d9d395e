/*
 * Drives the loading state of a screen. onCreate sets up the optional refresh layout and puts the
 * empty view into loading. initData, an empty-view reload and the pull gesture each call loadData,
 * and only the pull passes true. showContent and showEmptyState end a load: they switch the empty
 * view to content or error and stop the spinner, and showContent also applies isRefreshEnable.
 */
package com.quarinex.czjorg.base;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;

import com.quarinex.czjorg.R;
import com.quarinex.czjorg.base.common.BaseActivity;
import com.quarinex.czjorg.widget.EmptyViewLayout;

/**
 * Base for screens with pull-to-refresh and a loading or empty view. Subclasses load their data in
 * loadData.
 */
public abstract class ScrollCommonActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, EmptyViewLayout.OnReloadListener {
    protected EmptyViewLayout emptyViewLayout; //加载状态显示页面
    protected SwipeRefreshLayout swipeRefreshLayout; //下拉刷新布局

    public abstract EmptyViewLayout getEmptyViewLayout();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the activity is already finishing, setup is skipped and both fields stay null.
        if (!isFinishing()) {
            emptyViewLayout = getEmptyViewLayout();
            swipeRefreshLayout = getSwipeRefreshLayout();

            /*下拉刷新操作*/
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setColorSchemeResources(R.color.main_green);
                // Refresh is enabled at first. showContent later applies isRefreshEnable.
                swipeRefreshLayout.setEnabled(true);
                swipeRefreshLayout.setOnRefreshListener(this); //设置下拉刷新事件监听
            }

            /*空view显示操作*/
            onEmptyStateChanged(emptyViewLayout, EmptyViewLayout.STATE_LOADING);
            // emptyViewLayout is used here without a null check. getEmptyViewLayout must therefore
            // return a view that already exists once super.onCreate has run. The
            // onEmptyStateChanged hook above sees the loading state before the view is switched to
            // it.
            emptyViewLayout.setState(EmptyViewLayout.STATE_LOADING);
            emptyViewLayout.setClickable(true); //设置空view的点击事件可用
            emptyViewLayout.setOnReloadListener(this); //设置空view的重新加载事件
        }

    }

    @Override
    public void onReload(int state) {
        // A reload shows loading again and calls loadData(false), the same path as the first load
        // and not the pull-to-refresh path.
        emptyViewLayout.setState(EmptyViewLayout.STATE_LOADING);
        loadData(false);
    }

    @Override
    public void initData() {
        if (!isFinishing()) {
            loadData(false);
        }
    }

    @Override
    public void onRefresh() {
        loadData(true);
    }

    /**
     * 加载真实的数据
     *
     * @param refresh 是否由下拉刷新触发
     */
    public abstract void loadData(boolean refresh);

    public void onEmptyStateChanged(EmptyViewLayout emptyViewLayout, int emptyState) {

    }


    protected void showContent() {
        emptyViewLayout.setState(EmptyViewLayout.STATE_CONTENT);
        // The refresh layout is optional, because getSwipeRefreshLayout returns null by default.
        // Both exit methods therefore check it.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(isRefreshEnable()); //设置下拉刷新是否可用
            swipeRefreshLayout.setRefreshing(false); //设置当前是否处于加载状态
        }
    }

    /**
     * Null by default, meaning no pull-to-refresh. A subclass that has a refresh layout must
     * return it by the end of super.onCreate for it to be wired up.
     */
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return null;
    }

    protected void showEmptyState() {
        // An error stops the spinner but leaves the enabled flag as it was, so after a failure the
        // flag is still true from onCreate.
        emptyViewLayout.setState(EmptyViewLayout.STATE_ERROR);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    public boolean isRefreshEnable() {
        return true;
    }
}
