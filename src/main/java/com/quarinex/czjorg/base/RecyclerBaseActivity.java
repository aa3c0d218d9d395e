/*
 * A base activity for paged lists that passes every paging event to a single PagedListPresenter.
 * The presenter is created on first use, with the activity as its view, and is bound in onCreate
 * unless the activity is already finishing. The refresh, load-more, reload, data and empty
 * callbacks, and the reads and writes of the current page, all go through it. The other overrides
 * set the defaults: refresh and load-more on, first page 1, and an empty view that can be clicked
 * but does not refresh.
 */
package com.quarinex.czjorg.base;

import android.os.Bundle;

import app.listpage.PagedListPresenter;
import app.listpage.PagingEvents;
import app.listpage.PagingView;

import com.quarinex.czjorg.base.common.BaseActivity;
import com.quarinex.czjorg.widget.EmptyViewLayout;

import java.util.List;

public abstract class RecyclerBaseActivity<T> extends BaseActivity implements PagingView<T>, PagingEvents {

    PagedListPresenter<T> pagingHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isFinishing()) {
            getPagingHelper().bind(this);
        }
    }

    /**
     * The presenter is created on the first call, so every delegating method shares one instance
     * instead of each making its own.
     */
    private PagedListPresenter<T> getPagingHelper() {
        if (pagingHelper == null) {
            pagingHelper = new PagedListPresenter<>(context, this);
        }
        return pagingHelper;
    }

    @Override
    public void onReload(int state) {
        getPagingHelper().onReload(state);
    }

    /**
     * The first requestPage(false) is skipped while finishing, so no load starts for a screen that
     * is closing.
     */
    @Override
    public void initData() {
        if (!isFinishing()) {
            requestPage(false);
        }
    }

    @Override
    public void onRefresh() {
        getPagingHelper().onRefresh();
    }

    @Override
    public void onLoadMore() {
        getPagingHelper().onLoadMore();
    }

    @Override
    public void onData(List<T> data) {
        getPagingHelper().onData(data);
    }

    @Override
    public void onEmpty() {
        getPagingHelper().onEmpty();
    }

    @Override
    public boolean isRefreshEnable() {
        return true;
    }

    @Override
    public boolean isLoadMoreEnable() {
        return true;
    }

    @Override
    public boolean isEnableFooterFinish() {
        return false;
    }

    @Override
    public void setEmptyState(EmptyViewLayout emptyViewLayout, int state) {

    }

    @Override
    public int getFirstPageIndex() {
        return 1;
    }

    @Override
    public boolean getEmptyClickable() {
        return true;
    }

    @Override
    public boolean getEmptyCanRefresh() {
        return false;
    }

    @Override
    public int getCurrentPage() {
        return getPagingHelper().getCurrentPage();
    }

    @Override
    public void setCurrentPage(int currentPage) {
        getPagingHelper().setCurrentPage(currentPage);
    }

    @Override
    public boolean isLoadOnce() {
        return getPagingHelper().isLoadOnce();
    }
}
