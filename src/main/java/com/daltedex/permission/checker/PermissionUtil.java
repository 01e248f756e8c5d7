/*
 * Splits the requested runtime permissions into held and missing ones. Each held one is reported
 * to the listener at once. When none are missing, the request completes right away with the held
 * list and null. Otherwise the missing list, the held list and the listener go to
 * PermissionRequestActivity, which is started with BaseUtil's app context.
 */
package com.daltedex.permission.checker;

import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.daltedex.dialer.base.baseutil.BaseUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions. Permissions already held are reported granted at once; the others are
 * asked of the system by PermissionRequestActivity, which reports the answers.
 */
public class PermissionUtil {

    public static boolean isPermissionGranted(String permission) {
        return ContextCompat.checkSelfPermission(BaseUtil.getAppContext(), permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(String[] permissions, PermissionListener listener) {
        List<String> granted = new ArrayList<>();
        List<String> needed = new ArrayList<>();
        for (String permission : permissions) {
            if (isPermissionGranted(permission)) {
                granted.add(permission);
                listener.onPermissionGranted(permission);
            } else {
                needed.add(permission);
            }
        }
        // With nothing missing, no activity is started. An empty permissions array also ends here,
        // with an empty granted list.
        if (needed.isEmpty()) {
            listener.onRequestComplete(granted, null);
            return;
        }
        PermissionRequestActivity.start(BaseUtil.getAppContext(), needed, granted, listener);
    }
}
