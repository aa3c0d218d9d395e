/*
 * Lazily loads a RecyclerView list inside a fragment. The adapter, loader and callback are built
 * in onCreate, the views are bound in onViewCreated, and the first request waits until the
 * activity is created and the fragment is visible to the user. Both onActivityCreated and
 * setUserVisibleHint funnel into loadIfVisible, whose dataLoaded flag stops repeat loads once a
 * page has succeeded. Responses flow through listCallback into updateList, updateLoadMore and
 * switchState, which swaps the loading panel for the list or the empty view. UI steps are skipped
 * when the fragment is released or not added, so responses arriving after detach or destruction
 * are dropped.
 */
package com.quarinex.component.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.CommonUtils;

import com.quarinex.czjorg.R;
import com.quarinex.framework.exception.KidException;

import java.util.List;

/**
 * description：基于RecyclerView的懒加载列表
 */
public abstract class ItemListFragment<T> extends KidBaseFragment implements SwipeRefreshLayout.OnRefreshListener, ItemAdapter.OnItemClickListener, ItemAdapter.OnItemLongClickListener {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private FrameLayout loadingLayout;
    private View emptyView;
    private View emptyNetView;
    private View emptyLayout;
    private TextView refreshView;
    private ItemAdapter<T> adapter;
    private DataLoader<T> loader;
    private ListCallback<T> listCallback;
    private RecyclerView.AdapterDataObserver dataObserver;
    /**
     * Set in onActivityCreated; loads requested before then are ignored, because
     * setUserVisibleHint can be called before the view hierarchy exists.
     */
    protected boolean activityCreated;
    /**
     * Starts false so the first switchState(true, ...) takes the branch that hides the loading
     * panel.
     */
    protected boolean listShown;
    private boolean released;
    /**
     * Set only on a successful response, so after an error the fragment requests again the next
     * time it becomes visible.
     */
    protected boolean dataLoaded;
    protected int currentPage;
    protected int totalPage;
    /**
     * Default returned by getPageSize; overriding that method changes both the request size and
     * the load-more threshold.
     */
    private final int pageSize = 20;
    protected final int modeRefresh = 16;
    protected final int modeLoadMore = 0;
    protected final int modeEmpty = 1;

    public ItemListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The data objects are created here, before any view exists, so they survive view
        // recreation; the callback must exist before loadIfVisible can send a request.
        super.onCreate(savedInstanceState);

        dataObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // The observer can fire after onDestroy or while the fragment is detached; both
                // cases are ignored.
                if (released || !isAdded()) {
                    return;
                }
                switchState(true, isResumed());
            }
        };
        adapter = createAdapter();
        adapter.registerAdapterDataObserver(dataObserver);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);
        loader = createLoader();
        createCallback();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout_ attributes are not resolved against
        // the container.
        return inflater.inflate(R.layout.fragment_refresh_list, null, false);
    }

    /**
     * 在此处导入View
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srf_layout);
        // The swipe layout is optional here, while the RecyclerView is used without a null check.
        if (refreshLayout != null) {
            refreshLayout.setColorSchemeResources(R.color._FF397E);
            refreshLayout.setOnRefreshListener(this);
            refreshLayout.setEnabled(isRefreshEnabled());
        }
        emptyView = view.findViewById(R.id.fl_list_empty);
        emptyLayout = wrapEmptyView((LinearLayout) view.findViewById(R.id.ll_list_empty));
        emptyNetView = view.findViewById(R.id.ll_list_empty_net);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setVerticalScrollBarEnabled(isScrollBarEnabled());
        recyclerView.setAdapter(adapter);
        loadingLayout = (FrameLayout) view.findViewById(R.id.fl_loading_layout);

        refreshView = (TextView) view.findViewById(R.id.tv_refresh);
        bindRefreshView();
    }

    private void bindRefreshView() {
        if (refreshView != null) {
            refreshView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRefresh();
                }
            });
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Visibility may have been granted before this point; checking again here starts the
        // deferred first load.
        activityCreated = true;
        loadIfVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // super runs first, so KidBaseFragment's statistics start or stop before any load begins.
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            lazyLoad();
        } else {
            onInvisible();
        }
    }

    private void loadIfVisible() {
        // All three must hold: visible to the user, activity created, and no successful page yet.
        if (getUserVisibleHint() && activityCreated && !dataLoaded) {
            requestData(listCallback);
        }
    }

    protected void createCallback() {
        listCallback = new ListCallback<T>() {
            @Override
            public void onStart() {
                // nothing
            }

            @Override
            public void onSuccess(int current, int total, List<T> list) {
                if (!released && isAdded()) {
                    currentPage = current;
                    totalPage = total;
                    updateList(list);
                    showEmptyState(false);
                    finishLoading();
                    // Set after the UI update, and only on success.
                    dataLoaded = true;
                }
            }

            @Override
            public void onError(KidException e) {
                if (!released && isAdded()) {
                    // Errors leave dataLoaded false, so the next lazyLoad retries.
                    showEmptyState(e.isNetError());
                    finishLoading();
                }
            }
        };
    }

    /**
     * Each non-empty page is appended to the adapter's items, and nothing is cleared here,
     * whatever isLoadMore returns. A null or empty page still recomputes the load-more footer and
     * forces a full redraw.
     */
    private void updateList(List<T> list) {
        if (released || !isAdded() || adapter == null) {
            return;
        }
        List<T> previous = adapter.getItems();
        if (list != null && !list.isEmpty()) {
            adapter.addAll(list);
        }
        updateLoadMore(list);
        if (list != null && !list.isEmpty()) {
            int oldIndex = 0;
            if (previous != null && !previous.isEmpty()) {
                oldIndex = previous.size();
            }
            adapter.notifyItemChanged(oldIndex, oldIndex + list.size());
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * True while pages remain, for example current 1 of total 4; it is false before any response,
     * when both counters are 0.
     */
    protected boolean hasMore() {
        return totalPage > currentPage;
    }

    /**
     * Only picks which empty variant is visible; switchState decides whether the empty area shows
     * at all.
     */
    protected void showEmptyState(boolean networkErrorVisible) {
        if (networkErrorVisible) {
            hideView(emptyLayout).showView(emptyNetView);
        } else {
            hideView(emptyNetView).showView(emptyLayout);
        }
    }

    /**
     * The isAdded check keeps the spinner and the panel switch away from a detached fragment.
     */
    protected void finishLoading() {
        if (!released && isAdded()) {
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            switchState(true, isResumed());
        }
    }

    /**
     * Skipped entirely unless the fragment is added. When shown equals listShown, only the
     * list-or-empty choice is refreshed for shown=true. Otherwise the loading panel is swapped and
     * the new panel fades in when animate is true. Content means the list if the adapter holds any
     * item, and the empty view otherwise.
     */
    public ItemListFragment<T> switchState(boolean shown, boolean animate) {
        if (isAdded()) {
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
        }
        return this;
    }

    private ItemListFragment<T> showView(View view) {
        CommonUtils.setViewGone(view, false);
        return this;
    }

    private ItemListFragment<T> hideView(View view) {
        CommonUtils.setViewGone(view, true);
        return this;
    }

    /**
     * Uses getActivity() as the context for the fade; its only caller, switchState, runs it only
     * while the fragment is added.
     */
    private ItemListFragment<T> fadeView(View view, boolean animate) {
        if (view != null) {
            if (animate) {
                view.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
            } else {
                view.clearAnimation();
            }
        }
        return this;
    }

    /**
     * The threshold is half the page size, 10 by default. A page of 12 with pages left enables the
     * footer; a page of 9 disables it, whatever totalPage says.
     */
    protected void updateLoadMore(List<T> list) {
        if (released || !isAdded() || adapter == null) {
            return;
        }
        boolean enableLoadMore = false;
        if (list == null) {
            enableLoadMore = false;
        } else if (list.size() < getPageSize() / 2) {
            enableLoadMore = false;// can not have more
        } else {
            enableLoadMore = true;// check more
        }
        adapter.setLoadMore(enableLoadMore && hasMore());
        adapter.notifyDataSetChanged();
    }

    protected void requestData(ListCallback<T> callback) {
        // Sends mode 1 when isLoadMore returns true and 0 otherwise.
        requestData(isLoadMore() ? 1 : 0, callback);
    }

    protected void requestData(int mode, ListCallback<T> callback) {
        // getPageSize is read on each request, so a subclass override takes effect on the next
        // load.
        loader.load(mode, getPageSize(), callback);
    }

    /**
     * Ignored while hidden or before onActivityCreated. Unlike loadIfVisible it does not check
     * dataLoaded, so a refresh always requests again.
     */
    @Override
    public void onRefresh() {
        if (!getUserVisibleHint() || !activityCreated) {
            return;
        }
        requestData(listCallback);
    }

    /**
     * Called each time the fragment becomes visible; by default it loads only if no page has
     * succeeded yet.
     */
    protected void lazyLoad() {
        loadIfVisible();
    }

    /**
     * Called whenever the visibility hint turns false; empty by default.
     */
    protected void onInvisible() {
    }

    protected abstract ItemAdapter<T> createAdapter();

    protected abstract DataLoader<T> createLoader();

    /**
     * Positions from the adapter are resolved to items before they reach the subclass hooks.
     */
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

    protected View wrapEmptyView(LinearLayout emptyView) {
        return emptyView;
    }

    protected boolean onLongClickItem(int position, T item) {
        return false;
    }

    protected void onClickItem(int position, T item) {
    }

    protected int getPageSize() {
        return pageSize;
    }

    protected boolean isRefreshEnabled() {
        return false;
    }

    protected boolean isScrollBarEnabled() {
        return false;
    }

    protected boolean isLoadMore() {
        return false;
    }

    protected RecyclerView getRecyclerView() {
        return this.recyclerView;
    }

    protected ItemAdapter<T> getAdapter() {
        return this.adapter;
    }

    /**
     * released is set first so late callbacks and observer events do nothing; animations and
     * scroll listeners are cleared before the view references are dropped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        released = true;
        if (dataObserver != null) {
            adapter.unregisterAdapterDataObserver(dataObserver);
        }
        if (recyclerView != null) {
            recyclerView.clearAnimation();
        }
        if (emptyView != null) {
            emptyView.clearAnimation();
        }
        if (loadingLayout != null) {
            loadingLayout.clearAnimation();
        }
        dataObserver = null;
        adapter.setOnItemClickListener(null);
        adapter.setOnItemLongClickListener(null);
        if (recyclerView != null) {
            recyclerView.clearOnScrollListeners();
        }
        adapter = null;
        loader = null;
        recyclerView = null;
        refreshLayout = null;
    }
}
