/*
 * Maps a tab title to its icon resources and its title colour through two switches on the title
 * string. Each known title has its own case, and any other title falls to a default. Matching is
 * exact String equality, and a null title makes the switch throw NullPointerException.
 */
package com.daltedex.module_callershow.widget.dropdowntab;

import android.support.v4.util.Pair;

import com.daltedex.module_callershow.R;

public class TabItemFactory {

    /**
     * Returns a Pair with the normal drawable as first and the selected drawable as second; a
     * title with no case, including "3d" in lower case, gets the same pair as "明星".
     */
    public static Pair<Integer, Integer> getIconDrawableRes(int position, String title) {
        switch (title) {
            case "热门":
                return generateDrawable(R.drawable.remen_normal, R.drawable.remen_select);
            case "情侣":
                return generateDrawable(R.drawable.qinglv_normal, R.drawable.qinglv_select);
            case "搞笑":
                return generateDrawable(R.drawable.gaoxiao_normal, R.drawable.gaoxiao_select);
            case "明星":
                return generateDrawable(R.drawable.mingxing_normal, R.drawable.mingxing_select);
            case "动画":
                return generateDrawable(R.drawable.donghua_normal, R.drawable.donghua_select);
            case "萌宠":
                return generateDrawable(R.drawable.mengchong_normal, R.drawable.mengchong_select);
            case "影视":
                return generateDrawable(R.drawable.yingshi_normal, R.drawable.yingshi_select);
            case "音乐":
                return generateDrawable(R.drawable.yinyue_normal, R.drawable.yinyue_select);
            case "风景":
                return generateDrawable(R.drawable.fengjin_normal, R.drawable.fengjin_select);
            case "游戏":
                return generateDrawable(R.drawable.youxi_normal, R.drawable.youxi_select);
            case "收藏":
                return generateDrawable(R.drawable.shoucang_normal, R.drawable.shoucang_select);
            case "小姐姐":
                return generateDrawable(R.drawable.xiaojiejie_normal, R.drawable.xiaojiejie_select);
            case "3D":
                return generateDrawable(R.drawable.cs_3d_normal, R.drawable.cs_3d_select);
            case "透明主题":
                return generateDrawable(R.drawable.touming_normal, R.drawable.touming_select);
            case "重力感应":
                return generateDrawable(R.drawable.zhongli_normal, R.drawable.zhongli_select);
            case "电音":
                return generateDrawable(R.drawable.dianyin_normal, R.drawable.dianyin_select);
            default:
                return generateDrawable(R.drawable.mingxing_normal, R.drawable.mingxing_select);
        }

    }

    /**
     * Fixes the pair order used by every case: normal first, selected second.
     */
    private static Pair<Integer, Integer> generateDrawable(int normal, int selected) {
        return new Pair<>(normal, selected);
    }

    /**
     * Returns an ARGB colour int, each with a 0xff top byte so it is fully opaque; a title with no
     * case gets the same value as "热门" and "音乐".
     */
    public static int getTitleColor(int position, String title) {
        // Case order differs from getIconDrawableRes, which has no effect because every label is
        // distinct.
        switch (title) {
            case "热门":
                return 0xffca66ff;
            case "收藏":
                return 0xffffab38;
            case "情侣":
                return 0xffff8294;
            case "搞笑":
                return 0xffff875c;
            case "明星":
                return 0xff19c9ff;
            case "动画":
                return 0xffff6f93;
            case "萌宠":
                return 0xfffe338d;
            case "影视":
                return 0xffff8d41;
            case "音乐":
                return 0xffca66ff;
            case "风景":
                return 0xff10d752;
            case "游戏":
                return 0xff00cede;
            case "重力感应":
                return 0xFF5EB0FF;
            case "3D":
                return 0xFF8F9FCB;
            case "透明主题":
                return 0xFF33BDEA;
            case "小姐姐":
                return 0xffff8e65;
            case "电音":
                return 0xffdf2cda;
            default:
                return 0xffca66ff;
        }
    }
}
