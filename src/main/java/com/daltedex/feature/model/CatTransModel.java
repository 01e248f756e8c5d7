package com.daltedex.feature.model;

import com.google.gson.a.c;

import java.io.Serializable;

/**
 * Reply of CatService.getCatTrans, a single string.
 */
public class CatTransModel implements Serializable {

    @c(a = "cat_trans")
    public String catTrans;
}
