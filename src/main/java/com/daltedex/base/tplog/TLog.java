package com.daltedex.base.tplog;

import android.util.Log;

/**
 * The app's log: writes to android.util.Log. A message with arguments is formatted with
 * String.format.
 */
public class TLog {

    public static void i(String tag, String msg, Object... args) {
        Log.i(tag, args.length == 0 ? msg : String.format(msg, args));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void printStackTrace(Throwable t) {
        Log.e("TLog", Log.getStackTraceString(t));
    }
}
