/*
 * Gson fills one page of a category's shows from the reply. ShowListFragment appends list to what
 * it shows and asks for the next page only while hasNext is true.
 */
package com.daltedex.module_callershow.net.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of CallerService.getShowList: one page of caller shows of a category.
 */
public class ShowListModel {
    @SerializedName("list")
    public List<Data> list;
    /**
     * A reply without has_next leaves this false, which ends paging.
     */
    @SerializedName("has_next")
    public boolean hasNext;

    public static class Data implements Serializable {
        @SerializedName("show_id")
        public int showId;
        @SerializedName("cat_id")
        public int catId;
        @SerializedName("title")
        public String title;
        @SerializedName("cover_url")
        public String coverUrl;
    }
}
