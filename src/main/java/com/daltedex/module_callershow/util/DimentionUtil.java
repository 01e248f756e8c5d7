/*
 * Converts dp to pixels and reads the screen width and dimension resources from the display
 * metrics; the overloads without a Context use BaseUtil's application context.
 */
package com.daltedex.module_callershow.util;

import android.content.Context;

import com.daltedex.dialer.base.baseutil.BaseUtil;

/**
 * dp to pixels, screen width and dimension resources, all in pixels.
 */
public class DimentionUtil {

    public static int dp2px(int dp) {
        return dp2px(BaseUtil.getAppContext(), dp);
    }

    public static int dp2px(Context context, float dp) {
        // Rounds to the nearest pixel; e.g. 60 dp at density 2.75 is (int)(165 + 0.5) = 165 px,
        // and 1 dp at 1.5 is (int)2.0 = 2.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getFullWidth() {
        return getScreenWidth(BaseUtil.getAppContext());
    }

    public static int getDimen(int resId) {
        return BaseUtil.getAppContext().getResources().getDimensionPixelSize(resId);
    }
}
