package com.daltedex.feature.model;

import com.google.gson.a.c;

import java.io.Serializable;

/**
 * Reply of chooseCat; catInfo is null if the key is absent.
 */
public class ChooseCatModel implements Serializable {
    @c(a = "cat_info")
    public CatInfo catInfo;
}
