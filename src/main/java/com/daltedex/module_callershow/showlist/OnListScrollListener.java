package com.daltedex.module_callershow.showlist;

/**
 * Told when the list of ShowListFragment starts (true) or stops (false) scrolling.
 */
public interface OnListScrollListener {
    void isScrolling(boolean isScrolling);
}
