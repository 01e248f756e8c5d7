package com.daltedex.dialer.base.pref;

/**
 * Settings that must outlive the ordinary ones (the account, the landing page flag), in a
 * SharedPreferences file of their own.
 */
public class PrefEssentialUtil {

    private static final String PREF_NAME = "tp_pref_essential";

    public static String getKeyString(String key, String defValue) {
        return PrefUtil.getPref(PREF_NAME).getString(key, defValue);
    }

    public static boolean getKeyBoolean(String key, boolean defValue) {
        return PrefUtil.getPref(PREF_NAME).getBoolean(key, defValue);
    }

    public static void setKey(String key, boolean value) {
        PrefUtil.getPref(PREF_NAME).edit().putBoolean(key, value).apply();
    }

    public static void setKey(String key, String value) {
        PrefUtil.getPref(PREF_NAME).edit().putString(key, value).apply();
    }
}
