/*
 * Drives a single-screen RecyclerView list. onCreate builds the adapter, loader and result
 * callback, binds the views, then asks the loader for the first page. Results come back through
 * listCallback, which records the page counters, feeds updateList and updateLoadMore, and finally
 * calls switchState to swap the loading panel for the list or the empty view. The adapter's data
 * observer also calls switchState on every full data change, so the visible panel follows the item
 * count. Subclasses supply the title, adapter and loader, and may override the hooks for refresh,
 * load-more, scroll bar, empty view and item clicks.
 */
package com.quarinex.component.base;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.CommonUtils;

import com.quarinex.czjorg.R;
import com.quarinex.framework.exception.KidException;

import java.util.List;

/**
 * description：基于RecyclerView的列表页
 */
public abstract class ItemListActivity<T> extends KidBaseActivity implements SwipeRefreshLayout.OnRefreshListener, ItemAdapter.OnItemClickListener, ItemAdapter.OnItemLongClickListener {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private FrameLayout loadingLayout;
    private View emptyView;
    private View emptyNetView;
    private View emptyLayout;
    private TextView titleView;
    private ItemAdapter<T> adapter;
    private DataLoader<T> loader;
    private ListCallback<T> listCallback;
    private RecyclerView.AdapterDataObserver dataObserver;
    /**
     * Set in onDestroy before references are dropped; every callback and list update checks it, so
     * a response arriving after destruction touches nothing.
     */
    private boolean released;
    /**
     * Whether switchState last showed content (list or empty view) rather than the loading panel.
     * It starts false, so the first switchState(true, ...) takes the branch that hides the loading
     * panel.
     */
    private boolean listShown;
    /**
     * Mirrors onResume/onPause and is passed as the animate flag, so panels only fade in while the
     * page is in the foreground.
     */
    private boolean resumed;
    /**
     * Both counters are copied from each successful response and compared by hasMore.
     */
    protected int currentPage;
    protected int totalPage;
    /**
     * Sent to the loader as the page size; updateLoadMore uses a fixed threshold of 10, half of
     * it.
     */
    private final int pageSize = 20;
    protected final int modeRefresh = 0;
    protected final int modeLoadMore = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refresh_list);
        initAdapter();
        initViews();
        loadData();
    }

    protected abstract String getPageTitle();

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    /**
     * The loader is created before createCallback, and createCallback builds listCallback, so a
     * request can be made as soon as this returns.
     */
    protected void initAdapter() {
        // Fires on notifyDataSetChanged; re-evaluating the panels here keeps the list and empty
        // view in step with the item count, even when items change outside the loading callback.
        dataObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                switchState(true, resumed);
            }
        };
        adapter = createAdapter();
        adapter.registerAdapterDataObserver(dataObserver);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);
        loader = createLoader();
        createCallback();
    }

    /**
     * Looks up the views of activity_refresh_list. The pull-to-refresh gesture stays disabled
     * unless isRefreshEnabled is overridden to return true.
     */
    protected void initViews() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srf_layout);
        refreshLayout.setColorSchemeResources(R.color._FF397E);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setEnabled(isRefreshEnabled());

        emptyView = findViewById(R.id.fl_list_empty);
        // Subclasses can wrap or replace the empty-state layout through wrapEmptyView;
        // showEmptyState toggles whatever it returns.
        emptyLayout = wrapEmptyView((LinearLayout) findViewById(R.id.ll_list_empty));
        emptyNetView = findViewById(R.id.ll_list_empty_net);
        loadingLayout = (FrameLayout) findViewById(R.id.fl_loading_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setVerticalScrollBarEnabled(isScrollBarEnabled());
        recyclerView.setAdapter(adapter);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(getPageTitle());
        initButtons();
    }

    /**
     * Both views are optional and only get handlers when the layout has them; the refresh view
     * reruns the same request as a pull-to-refresh.
     */
    private void initButtons() {
        View backView = findViewById(R.id.iv_back);
        if (backView != null) {
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        View refreshView = findViewById(R.id.tv_refresh);
        if (refreshView != null) {
            refreshView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRefresh();
                }
            });
        }
    }

    /**
     * The mode is decided by isLoadMore, so with the default hook every load is a refresh.
     */
    private void loadData() {
        requestData(listCallback);
    }

    protected void createCallback() {
        listCallback = new ListCallback<T>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int current, int total, List<T> list) {
                // The counters are stored before updateList because updateLoadMore reads them
                // through hasMore.
                if (!released) {
                    currentPage = current;
                    totalPage = total;
                    updateList(list);
                    // A success selects the plain empty variant, replacing any earlier
                    // network-error variant.
                    showEmptyState(false);
                    finishLoading();
                }
            }

            @Override
            public void onError(KidException e) {
                if (!released) {
                    // Items already shown stay in place; only the empty variant changes, with
                    // network failures, as reported by isNetError, selecting emptyNetView.
                    showEmptyState(e.isNetError());
                    finishLoading();
                }
            }

        };
    }

    /**
     * A refresh replaces what the adapter holds; a load-more page is appended to it. A null or
     * empty page adds nothing but still recomputes the load-more footer.
     */
    private void updateList(List<T> list) {
        if (released || adapter == null) {
            return;
        }
        if (!isLoadMore()) {
            adapter.getItems().clear();
        }
        if (list != null && !list.isEmpty()) {
            adapter.addAll(list);
        }
        updateLoadMore(list);
        adapter.notifyDataSetChanged();
    }

    protected View wrapEmptyView(LinearLayout emptyView) {
        return emptyView;
    }

    /**
     * True while pages remain, for example current 2 of total 5. Once current reaches total, or
     * while both are still 0 before any response, it is false.
     */
    protected boolean hasMore() {
        return totalPage > currentPage;
    }

    /**
     * Only picks which empty variant is visible; whether the empty area itself shows is decided by
     * switchState.
     */
    protected void showEmptyState(boolean networkErrorVisible) {
        if (networkErrorVisible) {
            hideView(emptyLayout).showView(emptyNetView);
        } else {
            hideView(emptyNetView).showView(emptyLayout);
        }
    }

    /**
     * Stops the refresh spinner and shows content. The refreshLayout check also makes this a no-op
     * after onDestroy has cleared that field.
     */
    protected void finishLoading() {
        if (!released && refreshLayout != null) {
            refreshLayout.setRefreshing(false);
            switchState(true, this.resumed);
        }
    }

    /**
     * If the requested state equals listShown, only the list-or-empty choice is re-evaluated for
     * shown=true, and nothing happens for shown=false. Otherwise listShown is updated and the
     * loading panel is swapped, with the newly visible panel faded in when animate is true.
     * Content means the list when the adapter holds at least one item, and the empty view
     * otherwise.
     */
    public ItemListActivity<T> switchState(boolean shown, boolean animate) {
        if (shown == this.listShown) {
            if (shown) {
                if (adapter != null && adapter.getItems() != null && !adapter.getItems().isEmpty()) {
                    hideView(emptyView).showView(recyclerView);
                } else {
                    hideView(recyclerView).showView(emptyView);
                }
            }

        } else {
            this.listShown = shown;
            if (shown) {
                // hide loading, show the list or the empty view
                if (adapter != null && adapter.getItems() != null && !adapter.getItems().isEmpty()) {
                    hideView(loadingLayout).hideView(emptyView).fadeView(recyclerView, animate).showView(recyclerView);
                } else {
                    hideView(loadingLayout).hideView(recyclerView).fadeView(emptyView, animate).showView(emptyView);
                }
            } else {
                // show loading, hide list and empty
                hideView(recyclerView).hideView(emptyView).fadeView(loadingLayout, animate).showView(loadingLayout);
            }
        }
        return this;
    }

    /**
     * Chainable visibility helpers built on CommonUtils.setViewGone; the chained calls in
     * switchState run left to right.
     */
    private ItemListActivity<T> showView(View view) {
        CommonUtils.setViewGone(view, false);
        return this;
    }

    private ItemListActivity<T> hideView(View view) {
        CommonUtils.setViewGone(view, true);
        return this;
    }

    /**
     * With animate false, any running animation is cleared instead, so a panel does not keep
     * fading after an instant switch.
     */
    private ItemListActivity<T> fadeView(View view, boolean animate) {
        if (view != null) {
            if (animate) {
                view.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
            } else {
                view.clearAnimation();
            }
        }
        return this;
    }

    /**
     * Load-more is offered only when the page has at least 10 items and hasMore agrees. For
     * example, 15 items on page 1 of 3 turn the footer on; 8 items, or 20 items on page 3 of 3,
     * turn it off.
     */
    protected void updateLoadMore(List<T> list) {
        if (released || adapter == null) {
            return;
        }
        boolean enableLoadMore = false;
        if (list == null) {
            enableLoadMore = false;
        } else if (list.size() < 10) {
            enableLoadMore = false;// can not have more
        } else {
            enableLoadMore = true;// check more
        }
        adapter.setLoadMore(enableLoadMore && hasMore());
        adapter.notifyDataSetChanged();
    }

    /**
     * Maps the isLoadMore hook to modeLoadMore (1) or modeRefresh (0).
     */
    protected void requestData(ListCallback<T> callback) {
        requestData(isLoadMore() ? modeLoadMore : modeRefresh, callback);
    }

    /**
     * Subclasses can call this with an explicit mode to fetch outside the default flow; the loader
     * always receives the page size of 20.
     */
    protected void requestData(int mode, ListCallback<T> callback) {
        loader.load(mode, pageSize, callback);
    }

    private void showLoading() {
        if (!released && loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        if (!released && loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reached from onItemLongClick with the item looked up by position; returning true reports the
     * long click to the adapter as handled.
     */
    protected boolean onLongClickItem(int position, T item) {
        return false;
    }

    protected void onClickItem(int position, T item) {
    }

    protected boolean isLoadMore() {
        return false;
    }

    /**
     * Called by the swipe gesture and by the tv_refresh view. Neither the list nor currentPage is
     * reset here; items are cleared only when the response arrives, in updateList, and only if
     * isLoadMore is false.
     */
    @Override
    public void onRefresh() {
        loadData();
    }

    protected abstract DataLoader<T> createLoader();

    protected abstract ItemAdapter<T> createAdapter();

    @Override
    public void onItemClick(View view, int position) {
        onClickItem(position, getAdapter().getItem(position));
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        return onLongClickItem(position, getAdapter().getItem(position));
    }

    protected boolean isReleased() {
        return released;
    }

    protected ItemAdapter<T> getAdapter() {
        return this.adapter;
    }

    protected RecyclerView getRecyclerView() {
        return this.recyclerView;
    }

    /**
     * Read once in initViews to enable or disable the swipe gesture.
     */
    protected boolean isRefreshEnabled() {
        return false;
    }

    protected boolean isScrollBarEnabled() {
        return false;
    }

    /**
     * released is set first so any callback arriving from here on returns early; the observer is
     * unregistered before the adapter reference is dropped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        released = true;
        if (dataObserver != null) {
            adapter.unregisterAdapterDataObserver(dataObserver);
        }
        dataObserver = null;
        adapter.setOnItemClickListener(null);
        adapter.setOnItemLongClickListener(null);
        adapter = null;
        loader = null;
        recyclerView = null;
        refreshLayout = null;
    }
}
