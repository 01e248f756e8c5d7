package com.daltedex.module_callershow.swipetoloadlayout;

/**
 * Called by SwipeToLoadLayout when a refresh starts.
 */
public interface OnRefreshListener {
    void onRefresh();
}
