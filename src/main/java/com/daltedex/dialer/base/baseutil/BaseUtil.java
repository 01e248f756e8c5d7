package com.daltedex.dialer.base.baseutil;

import android.content.Context;

/**
 * Holds the application context, set by TPApplication when the process starts.
 */
public class BaseUtil {

    private static Context sContext;

    public static void setAppContext(Context context) {
        sContext = context;
    }

    public static Context getAppContext() {
        return sContext;
    }
}
