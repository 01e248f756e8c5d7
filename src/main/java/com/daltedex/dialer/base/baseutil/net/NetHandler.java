/*
 * Builds Retrofit service proxies that use Gson for JSON bodies and can return RxJava Observables.
 * Every service targets the base URL read from the app's manifest meta-data.
 */
package com.daltedex.dialer.base.baseutil.net;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.daltedex.dialer.base.baseutil.BaseUtil;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Makes the Retrofit services of the app. The server's address is the manifest meta-data
 * server_base_url.
 */
public class NetHandler {

    private static final String KEY_BASE_URL = "server_base_url";

    /**
     * Each call builds a new Retrofit instance and reads the base URL again. Retrofit rejects a
     * base URL that doesn't end with a slash.
     */
    public static <T> T createService(Class<T> service) {
        return new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(service);
    }

    public static String getBaseUrl() {
        // Needs BaseUtil.setAppContext to have run first.
        Context context = BaseUtil.getAppContext();
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData.getString(KEY_BASE_URL);
        } catch (PackageManager.NameNotFoundException e) {
            // Turns the checked lookup failure into an unchecked one, so callers need no try
            // block.
            throw new IllegalStateException(e);
        }
    }
}
