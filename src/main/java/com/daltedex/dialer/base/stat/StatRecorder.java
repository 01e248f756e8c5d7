package com.daltedex.dialer.base.stat;

import com.daltedex.base.tplog.TLog;

import java.util.Map;

/**
 * Usage statistics. With no statistics server here, each event is written to the log.
 */
public class StatRecorder {

    private static final String TAG = "StatRecorder";

    public static void record(String path, String key, Object value) {
        TLog.i(TAG, "%s %s=%s", path, key, value);
    }

    public static void record(String path, Map<String, Object> values) {
        TLog.i(TAG, "%s %s", path, values);
    }
}
