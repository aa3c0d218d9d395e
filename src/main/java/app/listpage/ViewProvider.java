/*
 * Supplies the views a paged list is wired to; PagedListPresenter.bind fetches each one once and
 * keeps the returned instance for later use.
 */
package app.listpage;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.quarinex.czjorg.base.FooterRecyclerAdapter;
import com.quarinex.czjorg.widget.EmptyViewLayout;

public interface ViewProvider<T> {

    RecyclerView getRecyclerView();
    RecyclerView.LayoutManager getLayoutManager();
    FooterRecyclerAdapter<T> getRecyclerAdapter();
    SwipeRefreshLayout getSwipeRefreshLayout();
    EmptyViewLayout getEmptyViewLayout();

}
