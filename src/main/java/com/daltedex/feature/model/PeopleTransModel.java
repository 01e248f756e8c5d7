package com.daltedex.feature.model;

import com.google.gson.a.c;

import java.io.Serializable;

/**
 * Reply of CatService.getPeopleTrans, a single string.
 */
public class PeopleTransModel implements Serializable {

    @c(a = "people_trans")
    public String peopleTrans;
}
