package com.quarinex.component.base;

/**
 * Loads one page of an item list screen's data.
 */
public interface DataLoader<T> {

    /**
     * @param mode     0 reload from the first page, 1 the next page
     * @param pageSize items per page
     * @param callback told when the load starts and how it ends
     */
    void load(int mode, int pageSize, ListCallback<T> callback);
}
