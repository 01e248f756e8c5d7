/*
 * Loads the three icon typefaces from assets once, when the class is first used. BaseUtil's
 * context must be set before that.
 */
package com.daltedex.dialer.base.ui;

import android.graphics.Typeface;

import com.daltedex.dialer.base.baseutil.BaseUtil;

/**
 * The icon fonts, from the font files in assets.
 */
public class TouchPalTypeface {

    public static final Typeface ICON1_V6 = load("fonts/icon1_v6.ttf");
    public static final Typeface ICON4_V6 = load("fonts/icon4_v6.ttf");
    public static final Typeface ICON5_V6 = load("fonts/icon5_v6.ttf");

    private static Typeface load(String path) {
        return Typeface.createFromAsset(BaseUtil.getAppContext().getAssets(), path);
    }
}
