/*
 * Six consecutive int constants, 301820 through 301825, each a TU code named after a feature, with
 * no logic.
 */
package com.daltedex.feature.usage;

public class AdConstant {


    public static final int TU_FOOD_NOT_ENOUGH = 301820;
    public static final int TU_WORK = 301821;
    public static final int TU_SURPRISE = 301822;
    public static final int TU_REWARD = 301823;
    public static final int TU_CAT_AUDIO = 301824;
    public static final int TU_CATEGORY_DETAIL = 301825;
}
