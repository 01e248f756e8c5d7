/*
 * Reads values from the app's manifest meta-data through PackageManager, with each public getter
 * passing one fixed key to a single private lookup. That lookup returns null when the package is
 * not found or the key is absent. The string getters wrap the result in String.valueOf, so in
 * either case they return the text "null" rather than null.
 */
package com.daltedex.feature.usage;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ManifestMetaInfoUtil {

    public static int getTuPrefix(Context context) {
        // The key must be present with an integer value: a null result fails when unboxed to int,
        // and any other type fails the cast.
        return (Integer) getInfoFromManifest(context, "com.matrix.tu_prefix");
    }

    private static Object getInfoFromManifest(Context context, String key) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return applicationInfo.metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getAdGateVersion(Context context) {
        return String.valueOf(getInfoFromManifest(context, "ad_gate_version"));
    }

    public static String getAdGateAppName(Context context) {
        return String.valueOf(getInfoFromManifest(context, "ad_gate_app_name"));
    }

    public static String getStatPath(Context context) {
        return String.valueOf(getInfoFromManifest(context, "com.matrix.stat.path"));
    }

    public static String getStatUsageType(Context context) {
        return String.valueOf(getInfoFromManifest(context, "com.matrix.stat.usage_type"));
    }

    public static String getEdenActiveCode(Context context) {
        return String.valueOf(getInfoFromManifest(context, "EdenActiveCode"));
    }

    public static String getUpdatePackageName(Context context) {
        return String.valueOf(getInfoFromManifest(context, "UpdatePackageName"));
    }
}
