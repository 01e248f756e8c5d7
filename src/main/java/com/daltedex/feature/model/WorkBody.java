/*
 * Request body of CatService.work, sending reduceWorkTime under the reduce_work_time key.
 */
package com.daltedex.feature.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WorkBody implements Serializable {
    @SerializedName("reduce_work_time")
    public int reduceWorkTime;
}
