/*
 * Shows the reward-limit layout in the close-icon dialog frame; the close icon only dismisses it.
 */
package com.daltedex.feature.backyard.dialog;

import com.daltedex.module_feature.R;

/**
 * Today's rewards are used up.
 */
public class RewardLimitDialog extends CloseIconDialog {

    @Override
    protected int getLayoutId() {
        return R.layout.cp_dialog_reward_limit;
    }
}
