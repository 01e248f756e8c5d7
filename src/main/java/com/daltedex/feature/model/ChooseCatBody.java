package com.daltedex.feature.model;

import com.google.gson.a.c;

import java.io.Serializable;

/**
 * Request body of CatService.chooseCat, with catType and catName.
 */
public class ChooseCatBody implements Serializable {
    @c(a = "cat_type")
    public int catType;
    @c(a = "cat_name")
    public String catName;
}
