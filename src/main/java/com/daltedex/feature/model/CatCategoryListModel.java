package com.daltedex.feature.model;

import com.google.gson.a.c;

import java.io.Serializable;
import java.util.List;

/**
 * One page from CatService.getSoundList, reusing the home-page Data item type.
 */
public class CatCategoryListModel implements Serializable {
    @c(a = "cat_sound_list")
    public List<HomeDataModel.HomeData.Data> catSoundList;
    @c(a = "has_next")
    public boolean hasNext;
}
