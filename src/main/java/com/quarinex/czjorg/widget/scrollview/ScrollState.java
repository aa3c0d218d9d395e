package com.quarinex.czjorg.widget.scrollview;

/**
 * Direction of the last drag when the finger lifts: STOP (did not move), UP (content moved up,
 * scrolled towards the end), DOWN (towards the top).
 */
public enum ScrollState {
    STOP,
    UP,
    DOWN
}
