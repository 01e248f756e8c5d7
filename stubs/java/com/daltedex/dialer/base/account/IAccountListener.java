// Stand-in for the account service's listener type (the sign-in SDK cannot be had here).
package com.daltedex.dialer.base.account;

import com.daltedex.base.tplog.TLog;

/**
 * Told of sign-in and sign-out; each callback does nothing but log unless overridden.
 */
public abstract class IAccountListener {

    private static final String TAG = "IAccountListener";

    public void onLoginSuccess(String loginFrom) {
        TLog.i(TAG, "onLoginSuccess from %s", loginFrom);
    }

    public void onLoginExitByUser(String loginFrom, int statusCode) {
        TLog.i(TAG, "onLoginExitByUser from %s, code %s", loginFrom, statusCode);
    }

    public void onLogoutSuccess(boolean isConfirmLogout) {
        TLog.i(TAG, "onLogoutSuccess %s", isConfirmLogout);
    }
}
