/*
 * Reads the CHANNEL_CODE meta-data entry of this app's manifest: a missing entry comes back as the
 * text "null" through String.valueOf, and an unknown package name gives an empty string.
 */
package com.daltedex.smartdialer.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The channel the app was published through: the manifest meta-data CHANNEL_CODE.
 */
public class ChannelCodeUtils {

    public static String getChannelCode(Context context) {
        try {
            Object code = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.get("CHANNEL_CODE");
            return String.valueOf(code);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
