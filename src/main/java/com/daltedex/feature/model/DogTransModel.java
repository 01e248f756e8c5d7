/*
 * Gson body of CatService.getDogTrans; dogTrans holds the dog_trans string, or null if absent.
 */
package com.daltedex.feature.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DogTransModel implements Serializable {

    @SerializedName("dog_trans")
    public String dogTrans;
}
