/*
 * Pairs an item type with a sort key and orders items by that key in ascending order.
 */
package com.quarinex.czjorg.base.common;

import android.support.annotation.NonNull;

public class SortableItem implements Comparable {

    private int sort;
    private int itemType;

    public SortableItem(int sort, int itemType) {
        this.sort = sort;
        this.itemType = itemType;
    }

    public int getSort() {
        return sort;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int compareTo(@NonNull Object o) {
        // Example: sort 3 against 7 gives -4, so 3 comes first; comparing with an object that is
        // not a SortableItem throws ClassCastException.
        return this.getSort() - ((SortableItem)o).getSort();
    }
}
