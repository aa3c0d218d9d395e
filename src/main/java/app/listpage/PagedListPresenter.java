/*
 * Drives a paginated RecyclerView screen. It takes its views and settings from a host PagingView,
 * routes scroll, swipe-refresh and reload events into itself, and forwards page requests back to
 * the host. The host loads the data and reports back through onData or onEmpty, which update the
 * adapter, footer, empty view and swipe state. currentPage moves forward before a load-more
 * request and moves back when that page comes back empty. The refreshing and loadingMore flags
 * block a second request until finishRefresh clears them; bind must run before any event, since
 * every handler uses the fields it sets.
 */
package app.listpage;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import app.util2.ImageLoaderUtil;
import footer.StatefulFooter;

import com.quarinex.czjorg.R;
import com.quarinex.czjorg.base.FooterRecyclerAdapter;
import com.quarinex.czjorg.base.LoadMoreScrollListener;
import com.quarinex.czjorg.widget.EmptyViewLayout;

import java.util.List;

public class PagedListPresenter<T> implements PagingView<T> {

    private FooterRecyclerAdapter<T> adapter;
    private RecyclerView recyclerView;
    private int firstPageIndex;
    private int currentPage;

    private EmptyViewLayout emptyView;
    /**
     * Cleared only when onEmpty arrives with no items shown; the next onData sets it again.
     */
    private boolean loadOnce = true;
    private SwipeRefreshLayout swipeRefresh;
    private boolean refreshing = false;
    private boolean loadingMore = false;
    /**
     * Cleared when a later page comes back empty, so scrolling stops asking for more until a page
     * with data arrives.
     */
    private boolean loadMoreEnabled = true;
    private PagingView<T> pageListener;
    private Context context;

    public PagedListPresenter(Context context, PagingView<T> pageListener) {
        this.context = context;
        this.pageListener = pageListener;
    }

    public void bind(PagingEvents pagingEvents) {
        recyclerView = getRecyclerView();
        adapter = getRecyclerAdapter();
        swipeRefresh = getSwipeRefreshLayout();
        emptyView = getEmptyViewLayout();

        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        firstPageIndex = getFirstPageIndex();
        // Starting at the first page index makes the first result count as page one, so onData
        // clears the adapter before adding it.
        currentPage = firstPageIndex;

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        LoadMoreScrollListener loadMoreListener = new LoadMoreScrollListener(recyclerView);
        loadMoreListener.setOnLoadMoreListener(pagingEvents);
        recyclerView.addOnScrollListener(loadMoreListener);
        recyclerView.addOnScrollListener(ImageLoaderUtil.getScrollListener());

        swipeRefresh.setEnabled(false);
        swipeRefresh.setOnRefreshListener(pagingEvents);
        swipeRefresh.setColorSchemeResources(R.color.main_green);
        setEmptyState(emptyView, EmptyViewLayout.STATE_LOADING);
        emptyView.setState(EmptyViewLayout.STATE_LOADING);
        emptyView.setClickable(getEmptyClickable());
        emptyView.setOnReloadListener(pagingEvents);

        if (getEmptyCanRefresh()) {
            emptyView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        }
    }

    @Override
    public void onLoadMore() {
        // The host must allow load-more, no refresh or load-more may be running, and the last page
        // must not have been empty.
        if (isLoadMoreEnable() && !refreshing && !loadingMore && loadMoreEnabled) {
            adapter.setFooterState(StatefulFooter.STATE_LOADING);
            // The page moves forward before the request, so the host can read the target from
            // getCurrentPage. For example, after page 1 a scroll to the end sets currentPage to 2
            // before loadMore is called.
            currentPage++;
            loadingMore = true;
            swipeRefresh.setEnabled(false);
            adapter.showFooter();
            notifyAdapter();
            loadMore();
        }
    }


    @Override
    public void onRefresh() {
        if (!refreshing) {
            // Going back to the first page makes onData clear the adapter before adding the new
            // items.
            currentPage = firstPageIndex;
            refreshing = true;
            requestPage(true);
        }
    }

    @Override
    public void onReload(int state) {
        // Retries through requestPage with the swipe flag false, showing the loading state
        // meanwhile; the state argument is not read.
        emptyView.setState(EmptyViewLayout.STATE_LOADING);
        requestPage(false);
    }

    @Override
    public void onData(List<T> data) {
        loadOnce = true;
        // Only a first-page result replaces the list; later pages are appended.
        if (currentPage == firstPageIndex) {
            adapter.clear();
        }
        // An empty later page marks the end. If page 3 returns nothing, currentPage goes back to 2
        // and load-more stays off. An empty first page takes the else branch.
        if ((data == null || data.size() == 0)
                && currentPage > firstPageIndex) {
            currentPage--;
            loadMoreEnabled = false;
            if (isEnableFooterFinish()) {
                adapter.showFooter();
                adapter.setFooterState(StatefulFooter.STATE_NO_MORE);
            } else {
                adapter.hideFooter();
            }
        } else {
            loadMoreEnabled = true;
            adapter.addItems(data);
            adapter.hideFooter();
        }
        boolean enableRefresh = true;
        // Judged on the whole list, not this page: with no items the empty state shows and swiping
        // stays off unless the host allows refreshing when empty.
        if (adapter.getItemCount() == 0) {
            enableRefresh = false;
            emptyView.setState(EmptyViewLayout.STATE_EMPTY);
        } else {
            emptyView.setState(EmptyViewLayout.STATE_CONTENT);

        }
        notifyAdapter();
        finishRefresh(enableRefresh);
    }

    @Override
    public void onEmpty() {
        // With nothing shown, the error state appears and loadOnce is cleared; with items already
        // shown, the list stays and only the footer is hidden.
        boolean enableRefresh = true;
        if (adapter.getItemCount() == 0) {
            enableRefresh = false;
            loadOnce = false;
            emptyView.setState(EmptyViewLayout.STATE_ERROR);
        } else {
            adapter.hideFooter();
            notifyAdapter();
            emptyView.setState(EmptyViewLayout.STATE_CONTENT);
        }
        finishRefresh(enableRefresh);
    }

    private void finishRefresh(boolean enableRefresh) {
        swipeRefresh.setRefreshing(false);
        // The ternary reduces to getEmptyCanRefresh() || enableRefresh, so swiping needs the
        // host's permission plus either items or permission to refresh when empty.
        swipeRefresh.setEnabled(isRefreshEnable() && (getEmptyCanRefresh() ? getEmptyCanRefresh() : enableRefresh));
        refreshing = false;
        loadingMore = false;
    }

    private void notifyAdapter() {
        if (recyclerView != null && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Every method from here down, except the currentPage and loadOnce accessors, simply forwards
     * to the host pageListener.
     */
    @Override
    public void requestPage(boolean refresh) {
        pageListener.requestPage(refresh);
    }

    @Override
    public void loadMore() {
        pageListener.loadMore();
    }

    @Override
    public RecyclerView getRecyclerView() {
        return pageListener.getRecyclerView();
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return pageListener.getLayoutManager();
    }

    @Override
    public FooterRecyclerAdapter<T> getRecyclerAdapter() {
        return pageListener.getRecyclerAdapter();
    }

    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return pageListener.getSwipeRefreshLayout();
    }

    @Override
    public EmptyViewLayout getEmptyViewLayout() {
        return pageListener.getEmptyViewLayout();
    }

    @Override
    public boolean isRefreshEnable() {
        return pageListener.isRefreshEnable();
    }

    @Override
    public boolean isLoadMoreEnable() {
        return pageListener.isLoadMoreEnable();
    }

    @Override
    public boolean isEnableFooterFinish() {
        return pageListener.isEnableFooterFinish();
    }

    @Override
    public void setEmptyState(EmptyViewLayout layout, int state) {
        pageListener.setEmptyState(layout, state);
    }

    @Override
    public int getFirstPageIndex() {
        return pageListener.getFirstPageIndex();
    }

    @Override
    public boolean getEmptyClickable() {
        return pageListener.getEmptyClickable();
    }

    @Override
    public boolean getEmptyCanRefresh() {
        return pageListener.getEmptyCanRefresh();
    }

    @Override
    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    public void setCurrentPage(int pageNo) {
        currentPage = pageNo;
    }

    @Override
    public boolean isLoadOnce() {
        return loadOnce;
    }
}
