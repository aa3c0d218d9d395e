/*
 * Asks for the first page, flagged when a swipe started it, or for the next page.
 */
package app.listpage;

public interface LoadMoreListener
{
    void requestPage(boolean swipeRefresh);
    void loadMore();
}
