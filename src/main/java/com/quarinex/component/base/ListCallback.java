package com.quarinex.component.base;

import com.quarinex.framework.exception.KidException;

import java.util.List;

/**
 * Result of a DataLoader page load.
 */
public interface ListCallback<T> {

    void onStart();

    /**
     * @param current the page just loaded
     * @param total   the number of pages
     * @param list    the page's items
     */
    void onSuccess(int current, int total, List<T> list);

    void onError(KidException e);
}
