/*
 * Gson body of CatService.getSoundList: one page of sounds as HomeDataModel.HomeData.Data items,
 * plus the has_next flag.
 */
package com.daltedex.feature.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CatCategoryListModel implements Serializable {
    @SerializedName("cat_sound_list")
    public List<HomeDataModel.HomeData.Data> catSoundList;
    @SerializedName("has_next")
    public boolean hasNext;
}
