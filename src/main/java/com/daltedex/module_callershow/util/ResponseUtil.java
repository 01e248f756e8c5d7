package com.daltedex.module_callershow.util;

public class ResponseUtil {

    /**
     * The server's result code for a successful call.
     */
    public static final int CODE_OK = 2000;

    public static boolean isFine(int resultCode) {
        return resultCode == CODE_OK;
    }
}
