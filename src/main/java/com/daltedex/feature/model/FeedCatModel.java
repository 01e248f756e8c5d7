/*
 * Gson body of CatService.feedCat. The food_amount and left_feed_time values appear both here and
 * as CatInfo fields, and each is read from its own level of the JSON.
 */
package com.daltedex.feature.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FeedCatModel implements Serializable {
    @SerializedName("cat_info")
    public CatInfo catInfo;
    @SerializedName("food_amount")
    public int foodAmount;
    @SerializedName("feed_bonus")
    public int feedBonus;
    @SerializedName("left_feed_time")
    public int leftFeedTime;
    @SerializedName("added_exp")
    public int addedExp;
    @SerializedName("new_exp")
    public int newExp;
    @SerializedName("level_up")
    public boolean levelUp;
}
