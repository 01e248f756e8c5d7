/*
 * Gson body of CatService.feedBonus: the level_up flag, the updated CatInfo, and the added_exp and
 * new_exp counts.
 */
package com.daltedex.feature.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FeedBonusModel implements Serializable {

    @SerializedName("level_up")
    public boolean levelUp;
    @SerializedName("cat_info")
    public CatInfo catInfo;
    @SerializedName("added_exp")
    public int addedExp;
    @SerializedName("new_exp")
    public int newExp;
}
