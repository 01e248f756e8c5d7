/*
 * Gson body of CatService.bonus, reading food_amount and left_bonus_time into int fields that stay
 * 0 when absent.
 */
package com.daltedex.feature.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BonusModel implements Serializable {
    @SerializedName("food_amount")
    public int foodAmount;
    @SerializedName("left_bonus_time")
    public int leftBonusTime;
}
