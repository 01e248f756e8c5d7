/*
 * Gson body of CatService.work, giving left_work_time as an int that stays 0 when absent.
 */
package com.daltedex.feature.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WorkModel implements Serializable {

    @SerializedName("left_work_time")
    public int leftWorkTime;
}
