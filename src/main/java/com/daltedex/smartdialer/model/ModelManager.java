/*
 * Gives TPApplication's stored app context, which is null until the application's onCreate has
 * run.
 */
package com.daltedex.smartdialer.model;

import android.content.Context;

import com.daltedex.smartdialer.TPApplication;

public class ModelManager {

    public static Context getContext() {
        return TPApplication.getAppContext();
    }
}
