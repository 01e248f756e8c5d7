package com.daltedex.feature.model;

import com.google.gson.a.c;

import java.io.Serializable;

/**
 * Reply of CatService.work, holding only leftWorkTime.
 */
public class WorkModel implements Serializable {

    @c(a = "left_work_time")
    public int leftWorkTime;
}
