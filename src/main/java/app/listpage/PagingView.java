/*
 * Joins everything a paged list screen and its presenter share into one interface.
 */
package app.listpage;

public interface PagingView<T> extends
        PagingState,
        PagingEvents,
        LoadMoreListener,
        ListDisplay<T>,
        ViewProvider<T> {
}
