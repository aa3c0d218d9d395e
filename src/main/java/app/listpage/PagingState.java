/*
 * Settings a host supplies for a paged list, plus the current page and loadOnce flag that the
 * presenter keeps.
 */
package app.listpage;

import com.quarinex.czjorg.widget.EmptyViewLayout;

public  interface PagingState {

    boolean isRefreshEnable();
    boolean isLoadMoreEnable();
    boolean isEnableFooterFinish();
    void setEmptyState(EmptyViewLayout layout, int state);
    int getFirstPageIndex();
    boolean getEmptyClickable();
    boolean getEmptyCanRefresh();
    int getCurrentPage();
    void setCurrentPage(int pageNo);
    boolean isLoadOnce();
}
