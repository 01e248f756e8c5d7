/*
 * Carries an event type, an AD and a View in public, mutable fields; the nested TYPE values 0 and
 * 1 mark expose versus click.
 */
package com.daltedex.feature.usage;

import android.view.View;

import com.daltedex.ads.platform.AD;

public class CategoryAdBus {

    public int mType;
    public AD mAD;
    public View mView;

    public CategoryAdBus(int type, AD ad, View view) {
        mType = type;
        mAD = ad;
        mView = view;
    }

    public interface TYPE {
        int EXPOSE = 0;
        int CLICK = 1;
    }
}
