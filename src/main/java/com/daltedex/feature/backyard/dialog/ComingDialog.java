package com.daltedex.feature.backyard.dialog;

import com.daltedex.module_feature.R;

/**
 * Tells that the shop and the picture book are still to come.
 */
public class ComingDialog extends CloseIconDialog {

    @Override
    protected int getLayoutId() {
        return R.layout.cp_dialog_coming;
    }
}
