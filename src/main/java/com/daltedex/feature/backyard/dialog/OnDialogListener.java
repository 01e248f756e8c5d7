/*
 * Close and action callbacks used by GetFoodDialog, GetGrowDialog and LevelUpDialog, which only
 * ever call onActionButtonClick.
 */
package com.daltedex.feature.backyard.dialog;

public interface OnDialogListener {

    void onCloseIconClick();

    void onActionButtonClick();
}
