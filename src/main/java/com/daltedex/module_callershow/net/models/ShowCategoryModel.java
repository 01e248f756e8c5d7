/*
 * Gson fills these fields from the category reply by their serialized names; each Data is one tab,
 * and its catId is the value getShowList takes as cat_id.
 */
package com.daltedex.module_callershow.net.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of CallerService.getShowCategories: the category tabs.
 */
public class ShowCategoryModel {
    @SerializedName("list")
    public List<Data> list;

    /**
     * Serializable, so a tab can be put into a Bundle or Intent.
     */
    public static class Data implements Serializable {
        @SerializedName("cat_id")
        public int catId;
        @SerializedName("cat_name")
        public String catName;
    }
}
