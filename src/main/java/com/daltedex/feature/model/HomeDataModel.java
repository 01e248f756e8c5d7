package com.daltedex.feature.model;

import com.daltedex.ads.platform.AD;
import com.google.gson.a.c;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of getHomeData and getDogHomeData: a list of categories, each holding its own sound items.
 */
public class HomeDataModel implements Serializable {
    @c(a = "homepage_data")

    public List<HomeData> homeDataList;


    public static class HomeData implements Serializable {
        @c(a = "cat_id")
        public int catId;
        @c(a = "cat_name")
        public String catName;
        @c(a = "data")
        public List<Data> dataList;

        public static class Data implements Serializable {
            @c(a = "cat_id")
            public int catID;
            @c(a = "title")
            public String title;
            @c(a = "play_count")
            public int playCount;
            @c(a = "img_url")
            public String imgUrl;
            @c(a = "sound_url")
            public String soundUrl;

            @c(a = "sound_id")
            public int soundID;

            //spec:广告相关代码
            public AD ad;
            public boolean isAD;
        }


    }
}
