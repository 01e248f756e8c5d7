package com.daltedex.smartdialer.v6.signInPackage.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens a page by its path; the type and path of a jump waiting for sign-in are kept in sType and
 * sPath.
 */
public class JumpCenterUtil {

    public static String sType;

    public static String sPath;

    /**
     * Opens path (a URI) when something can show it.
     */
    public static void goToPage(Activity activity, boolean afterLogin, String type, String path) {
        if (activity == null || TextUtils.isEmpty(path)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(path));
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }
}
