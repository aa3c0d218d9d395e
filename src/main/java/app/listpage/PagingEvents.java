/*
 * Groups the three user triggers a list reacts to: swipe refresh, scrolling to the end, and reload
 * from the empty view.
 */
package app.listpage;

import android.support.v4.widget.SwipeRefreshLayout;

import com.quarinex.czjorg.base.OnLoadMoreListener;
import com.quarinex.czjorg.widget.EmptyViewLayout;

public interface PagingEvents
        extends SwipeRefreshLayout.OnRefreshListener,
        OnLoadMoreListener,
        EmptyViewLayout.OnReloadListener
{
}
