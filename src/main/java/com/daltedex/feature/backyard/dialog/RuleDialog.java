package com.daltedex.feature.backyard.dialog;

import com.daltedex.module_feature.R;

/**
 * The rules of the backyard game.
 */
public class RuleDialog extends CloseIconDialog {

    @Override
    protected int getLayoutId() {
        return R.layout.cp_dialog_rule;
    }
}
