package com.daltedex.feature;

import android.content.Context;

import com.daltedex.dialer.base.account.AccountUtil;

public class MatrixModuleEntry {

    public static IAdapter sInst;

    public static void init(IAdapter inst) {
        sInst = inst;
        initialize();
    }

    private static void initialize() {

    }

    public static void destroy() {


    }

    /**
     * Throws until init has supplied an adapter. getToken has no such check.
     */
    public static Context getAppContext() {
        if (sInst == null) {
            throw new IllegalStateException("Callershow Module has not initialized");
        }
        return sInst.getAppContext();
    }

    public static String getToken() {
        return AccountUtil.getAuthToken();
    }

    public interface IAdapter {
        Context getAppContext();
    }
}
