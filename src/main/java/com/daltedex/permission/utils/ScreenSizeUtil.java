/*
 * Gives the display metrics of the app context's resources, looked up anew on each call.
 */
package com.daltedex.permission.utils;

import android.util.DisplayMetrics;

import com.daltedex.dialer.base.baseutil.BaseUtil;

public class ScreenSizeUtil {

    public static DisplayMetrics getScreenSize() {
        return BaseUtil.getAppContext().getResources().getDisplayMetrics();
    }
}
