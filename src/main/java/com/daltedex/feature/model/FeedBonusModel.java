package com.daltedex.feature.model;

import com.google.gson.a.c;

import java.io.Serializable;

/**
 * Reply of CatService.feedBonus, pairing a CatInfo with exp fields.
 */
public class FeedBonusModel implements Serializable {

    @c(a = "level_up")
    public boolean levelUp;
    @c(a = "cat_info")
    public CatInfo catInfo;
    @c(a = "added_exp")
    public int addedExp;
    @c(a = "new_exp")
    public int newExp;
}
