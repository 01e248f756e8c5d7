/*
 * Gson model of the home page: a list of categories (HomeData), each holding its Data items. Data
 * is also the item type of the cat and dog sound-list pages, so one item class serves all three
 * responses.
 */
package com.daltedex.feature.model;

import com.daltedex.ads.platform.AD;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class HomeDataModel implements Serializable {
    /**
     * Applies to homeDataList below despite the blank line, reading the homepage_data array.
     */
    @SerializedName("homepage_data")

    public List<HomeData> homeDataList;


    public static class HomeData implements Serializable {
        @SerializedName("cat_id")
        public int catId;
        @SerializedName("cat_name")
        public String catName;
        @SerializedName("data")
        public List<Data> dataList;

        public static class Data implements Serializable {
            @SerializedName("cat_id")
            public int catID;
            @SerializedName("title")
            public String title;
            @SerializedName("play_count")
            public int playCount;
            @SerializedName("img_url")
            public String imgUrl;
            @SerializedName("sound_url")
            public String soundUrl;

            @SerializedName("sound_id")
            public int soundID;

            //spec:广告相关代码
            public AD ad;
            /**
             * This flag and ad have no annotation, so Gson fills them only from keys named ad and
             * isAD; otherwise they stay null and false.
             */
            public boolean isAD;
        }


    }
}
