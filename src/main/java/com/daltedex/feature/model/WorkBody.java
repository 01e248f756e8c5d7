package com.daltedex.feature.model;

import com.google.gson.a.c;

import java.io.Serializable;

/**
 * Request body of CatService.work, holding reduceWorkTime.
 */
public class WorkBody implements Serializable {
    @c(a = "reduce_work_time")
    public int reduceWorkTime;
}
