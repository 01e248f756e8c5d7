/*
 * Reports the signed-in state by asking AccountUtil on each call.
 */
package com.daltedex.smartdialer.utils;

import com.daltedex.dialer.base.account.AccountUtil;

public class LoginUtil {

    public static boolean isLogged() {
        return AccountUtil.isLogged();
    }
}
