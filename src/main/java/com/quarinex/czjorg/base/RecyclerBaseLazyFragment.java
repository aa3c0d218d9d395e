/*
 * A fragment base for paged lists whose code matches RecyclerBaseFragment. A PagedListPresenter,
 * created on first use, receives every paging callback and the current-page access. It is bound in
 * onViewCreated, and the first requestPage is made in initData, but only when the fragment has an
 * activity that is not finishing. The defaults are: refresh and load-more on, first page 1, and an
 * empty view that can be clicked but does not refresh.
 */
package com.quarinex.czjorg.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import app.listpage.PagedListPresenter;
import app.listpage.PagingEvents;
import app.listpage.PagingView;

import com.quarinex.czjorg.base.common.BaseFragment;
import com.quarinex.czjorg.widget.EmptyViewLayout;

import java.util.List;

public abstract class RecyclerBaseLazyFragment<T> extends BaseFragment implements PagingView<T>, PagingEvents {
    PagedListPresenter<T> pagingHelper;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getActivity is null while the fragment is detached, so the null check must come before
        // isFinishing. Binding waits until the view exists.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getPagingHelper().bind(this);
        }
    }

    /**
     * The presenter is created on the first call and reused afterwards, so all delegating methods
     * share its page state.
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

    @Override
    public void initData() {
        // No first-page request runs unless the host activity exists and is not finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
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
        // Page numbering starts at 1 for this list.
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
