package com.daltedex.feature.model;

import com.google.gson.a.c;

import java.io.Serializable;

/**
 * Cat state returned by catIndex and embedded in the chooseCat, feedCat and feedBonus replies.
 */
public class CatInfo implements Serializable {

    @c(a = "user_id")
    public String userId;
    @c(a = "cat_type")
    public int catType;
    @c(a = "cat_level")
    public int catLevel;
    @c(a = "cat_name")
    public String catName;
    public int exp;

    @c(a = "total_exp")
    public int totalExp;
    public int days;
    @c(a = "food_amount")
    public int foodAmount;
    @c(a = "feed_amount")
    public int feedAmount;
    @c(a = "feed_times")
    public int feedTimes;
    @c(a = "quick_food_amount")
    public int quickFoodAmount;
    @c(a = "work_food_amount")
    public int workFoodAmount;
    @c(a = "feed_bonus_exp")
    public int feedBonusExp;
    @c(a = "left_bonus_time")
    public int leftBonusTime;
    @c(a = "work_time")
    public int workTime;

    @c(a = "left_feed_time")
    public int leftFeedTime;

    @c(a = "feed_max_times")
    public int feedMaxTimes;
    @c(a = "bonus_time")
    public int bonusTime;
    @c(a = "feed_time")
    public int feedTime;
    @c(a = "bonus_food_amount")
    public int bonusFoodAmount;
    @c(a = "left_work_time")
    public int leftWorkTime;

    /**
     * Stays false when the reply lacks the key.
     */
    @c(a = "has_cat_info")
    public boolean hasCatInfo;


}
