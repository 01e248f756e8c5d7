/*
 * Sorts the device's current connection into none, Wi-Fi or mobile, based on the active network.
 */
package com.daltedex.dialer.base.baseutil;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    public enum NetworkType {
        TYPE_NO_CONNECTION, TYPE_WIFI, TYPE_MOBILE
    }

    public static NetworkType getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkType.TYPE_NO_CONNECTION;
        }
        // Any connected type other than Wi-Fi, such as Ethernet, counts as mobile.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkType.TYPE_WIFI : NetworkType.TYPE_MOBILE;
    }
}
