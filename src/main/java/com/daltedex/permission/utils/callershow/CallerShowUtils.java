package com.daltedex.permission.utils.callershow;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * The special permissions the caller show needs: drawing over other apps and changing system
 * settings. Below API 23 both come with the install.
 */
public class CallerShowUtils {

    public static boolean allPermissionAllow(Context context) {
        return canDrawOverlays(context) && canWriteSettings(context);
    }

    public static boolean canDrawOverlays(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public static boolean canWriteSettings(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(context);
    }
}
