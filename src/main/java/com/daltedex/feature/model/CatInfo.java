/*
 * Gson model of a pet's backyard state, returned by CatService.catIndex and nested in
 * ChooseCatModel, FeedCatModel and FeedBonusModel. Each field reads the snake_case key named in
 * its annotation; missing numeric keys leave 0 and missing flags leave false.
 */
package com.daltedex.feature.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CatInfo implements Serializable {

    @SerializedName("user_id")
    public String userId;
    @SerializedName("cat_type")
    public int catType;
    @SerializedName("cat_level")
    public int catLevel;
    @SerializedName("cat_name")
    public String catName;
    /**
     * Has no annotation, so Gson reads the JSON key exp by field name; days below works the same
     * way.
     */
    public int exp;

    @SerializedName("total_exp")
    public int totalExp;
    public int days;
    @SerializedName("food_amount")
    public int foodAmount;
    @SerializedName("feed_amount")
    public int feedAmount;
    @SerializedName("feed_times")
    public int feedTimes;
    @SerializedName("quick_food_amount")
    public int quickFoodAmount;
    @SerializedName("work_food_amount")
    public int workFoodAmount;
    @SerializedName("feed_bonus_exp")
    public int feedBonusExp;
    @SerializedName("left_bonus_time")
    public int leftBonusTime;
    @SerializedName("work_time")
    public int workTime;

    @SerializedName("left_feed_time")
    public int leftFeedTime;

    @SerializedName("feed_max_times")
    public int feedMaxTimes;
    @SerializedName("bonus_time")
    public int bonusTime;
    @SerializedName("feed_time")
    public int feedTime;
    @SerializedName("bonus_food_amount")
    public int bonusFoodAmount;
    @SerializedName("left_work_time")
    public int leftWorkTime;

    /**
     * Read from has_cat_info; false when the key is absent.
     */
    @SerializedName("has_cat_info")
    public boolean hasCatInfo;


}
