package com.quarinex.czjorg.widget.scrollview;

/**
 * Scroll events of an ObservableScrollView, with the touches that start and end a drag.
 */
public interface ScrollViewCallbacks {

    /**
     * @param scrollY     current vertical scroll position
     * @param firstScroll true for the first move of a drag
     * @param dragging    true while a finger moves the content
     */
    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    void onTouchDown();

    void onTouchUp(ScrollState scrollState);
}
