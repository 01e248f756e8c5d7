package com.daltedex.module_callershow.showlist;

/**
 * Told when the user taps the empty view of ShowListFragment.
 */
public interface OnNoDataClickListener {
    void onNoDataClick();
}
