/*
 * Gson body of CatService.getPeopleTrans and getDogPeopleTrans; peopleTrans reads people_trans.
 */
package com.daltedex.feature.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PeopleTransModel implements Serializable {

    @SerializedName("people_trans")
    public String peopleTrans;
}
