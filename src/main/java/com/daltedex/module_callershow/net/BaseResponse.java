package com.daltedex.module_callershow.net;

import com.google.gson.annotations.SerializedName;

/**
 * Envelope of every server reply: a result code (see ResponseUtil.isFine) and the payload.
 */
public class BaseResponse<T> {
    @SerializedName("result_code")
    public int resultCode;
    @SerializedName("result")
    public T result;
}
