package com.daltedex.feature.model;

import com.google.gson.a.c;

import java.io.Serializable;

/**
 * Shared reply of getQuickFood and getWorkReward, holding only foodAmount.
 */
public class GetWorkRewardModel implements Serializable {
    @c(a = "food_amount")
    public int foodAmount;
}
