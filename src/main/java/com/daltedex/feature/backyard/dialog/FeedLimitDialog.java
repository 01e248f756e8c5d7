/*
 * Shows the feed-limit layout in the close-icon dialog frame; the close icon only dismisses it.
 */
package com.daltedex.feature.backyard.dialog;

import com.daltedex.module_feature.R;

/**
 * Today's feeds are used up.
 */
public class FeedLimitDialog extends CloseIconDialog {

    @Override
    protected int getLayoutId() {
        return R.layout.cp_dialog_feed_limit;
    }
}
