package com.daltedex.permission.checker;

import java.util.List;

/**
 * Answers of one PermissionUtil.requestPermission call: one callback per permission, then the
 * two lists (null when empty).
 */
public interface PermissionListener {

    void onPermissionGranted(String permission);

    void onPermissionDenied(String permission);

    void onRequestComplete(List<String> grantedList, List<String> deniedList);
}
