/*
 * Gson body shared by CatService.getQuickFood and getWorkReward, holding only food_amount.
 */
package com.daltedex.feature.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetWorkRewardModel implements Serializable {
    @SerializedName("food_amount")
    public int foodAmount;
}
