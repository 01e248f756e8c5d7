/*
 * Request body of CatService.chooseCat, serialized under the keys cat_type and cat_name from its
 * annotations.
 */
package com.daltedex.feature.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChooseCatBody implements Serializable {
    @SerializedName("cat_type")
    public int catType;
    @SerializedName("cat_name")
    public String catName;
}
