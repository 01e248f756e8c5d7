package com.daltedex.module_callershow;

import android.content.Context;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.BaseUtil;

/**
 * The caller show module's way to the app: its context and the user's token.
 */
public class CallerEntry {

    public static String getToken() {
        return AccountUtil.getAuthToken();
    }

    public static Context getAppContext() {
        return BaseUtil.getAppContext();
    }
}
