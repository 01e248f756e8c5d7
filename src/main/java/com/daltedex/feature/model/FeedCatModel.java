package com.daltedex.feature.model;

import com.google.gson.a.c;

import java.io.Serializable;

/**
 * Reply of CatService.feedCat. It carries a full CatInfo beside its own foodAmount, leftFeedTime
 * and exp fields.
 */
public class FeedCatModel implements Serializable {
    @c(a = "cat_info")
    public CatInfo catInfo;
    @c(a = "food_amount")
    public int foodAmount;
    @c(a = "feed_bonus")
    public int feedBonus;
    @c(a = "left_feed_time")
    public int leftFeedTime;
    @c(a = "added_exp")
    public int addedExp;
    @c(a = "new_exp")
    public int newExp;
    @c(a = "level_up")
    public boolean levelUp;
}
