/*
 * Gson body of CatService.getCatTrans; catTrans holds the cat_trans string, or null if absent.
 */
package com.daltedex.feature.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CatTransModel implements Serializable {

    @SerializedName("cat_trans")
    public String catTrans;
}
