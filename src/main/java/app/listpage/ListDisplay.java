/*
 * Receives each loaded page of items, or notice that loading produced nothing.
 */
package app.listpage;

import java.util.List;

public interface ListDisplay<T> {

    void onData(List<T> data);
    void onEmpty();
}
