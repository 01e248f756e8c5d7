/*
 * Gson body of CatService.getDogSoundList; the list field keeps the name catSoundList but reads
 * the dog_sound_list key.
 */
package com.daltedex.feature.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DogCategoryListModel implements Serializable {
    @SerializedName("dog_sound_list")
    public List<HomeDataModel.HomeData.Data> catSoundList;
    @SerializedName("has_next")
    public boolean hasNext;
}
