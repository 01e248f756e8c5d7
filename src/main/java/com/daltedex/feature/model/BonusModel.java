package com.daltedex.feature.model;

import com.google.gson.a.c;

import java.io.Serializable;

/**
 * Reply of CatService.bonus, holding foodAmount and leftBonusTime.
 */
public class BonusModel implements Serializable {
    @c(a = "food_amount")
    public int foodAmount;
    @c(a = "left_bonus_time")
    public int leftBonusTime;
}
