/*
 * Reads and writes typed values in the app's main private SharedPreferences file, fetching that
 * file through the application context on each call. getPref is package-private because
 * PrefEssentialUtil, in the same package, uses it with a file name of its own.
 */
package com.daltedex.dialer.base.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.daltedex.dialer.base.baseutil.BaseUtil;

/**
 * The app's settings, kept in SharedPreferences.
 */
public class PrefUtil {

    private static final String PREF_NAME = "tp_pref";

    /**
     * Needs the context from BaseUtil.setAppContext, or this throws NullPointerException.
     */
    static SharedPreferences getPref(String name) {
        return BaseUtil.getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * A key must keep a single type across the setKey overloads, because reading it as another
     * type throws ClassCastException.
     */
    public static long getKeyLong(String key, long defValue) {
        return getPref(PREF_NAME).getLong(key, defValue);
    }

    public static int getKeyInt(String key, int defValue) {
        return getPref(PREF_NAME).getInt(key, defValue);
    }

    public static boolean getKeyBoolean(String key, boolean defValue) {
        return getPref(PREF_NAME).getBoolean(key, defValue);
    }

    public static String getKeyString(String key, String defValue) {
        return getPref(PREF_NAME).getString(key, defValue);
    }

    /**
     * apply() writes to disk in the background, but the in-memory value is visible to the getters
     * at once.
     */
    public static void setKey(String key, long value) {
        getPref(PREF_NAME).edit().putLong(key, value).apply();
    }

    public static void setKey(String key, int value) {
        getPref(PREF_NAME).edit().putInt(key, value).apply();
    }

    public static void setKey(String key, boolean value) {
        getPref(PREF_NAME).edit().putBoolean(key, value).apply();
    }

    public static void setKey(String key, String value) {
        getPref(PREF_NAME).edit().putString(key, value).apply();
    }

    /**
     * After removal, the getters return their defValue again.
     */
    public static void deleteKey(String key) {
        getPref(PREF_NAME).edit().remove(key).apply();
    }
}
