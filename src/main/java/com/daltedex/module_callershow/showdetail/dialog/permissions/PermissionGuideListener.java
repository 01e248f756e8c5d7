package com.daltedex.module_callershow.showdetail.dialog.permissions;

/**
 * Told once when the PermissionGuideDialog closes: granted is true when every permission it asked
 * for was granted.
 */
public interface PermissionGuideListener {
    void onGuideDialogDismiss(boolean granted);
}
