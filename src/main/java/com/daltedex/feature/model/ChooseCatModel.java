/*
 * Gson body of CatService.chooseCat, wrapping the resulting CatInfo under cat_info.
 */
package com.daltedex.feature.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChooseCatModel implements Serializable {
    @SerializedName("cat_info")
    public CatInfo catInfo;
}
