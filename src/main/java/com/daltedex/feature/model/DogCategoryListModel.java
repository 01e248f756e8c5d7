package com.daltedex.feature.model;

import com.google.gson.a.c;

import java.io.Serializable;
import java.util.List;

/**
 * Page of getDogSoundList; catSoundList holds the dog sound items.
 */
public class DogCategoryListModel implements Serializable {
    @c(a = "dog_sound_list")
    public List<HomeDataModel.HomeData.Data> catSoundList;
    @c(a = "has_next")
    public boolean hasNext;
}
