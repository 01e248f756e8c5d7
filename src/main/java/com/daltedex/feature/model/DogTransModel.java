package com.daltedex.feature.model;

import com.google.gson.a.c;

import java.io.Serializable;

/**
 * Reply of CatService.getDogTrans, a single string.
 */
public class DogTransModel implements Serializable {

    @c(a = "dog_trans")
    public String dogTrans;
}
