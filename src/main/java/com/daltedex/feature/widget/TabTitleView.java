/*
 * A centered RelativeLayout holding one single-line TextView. The TextView is exposed as
 * mTitleView and given the id R.id.title, so DiscoverTabsView can find and restyle it.
 */
package com.daltedex.feature.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.module_feature.R;
import com.daltedex.module_callershow.util.DimentionUtil;

public class TabTitleView extends RelativeLayout {
    /**
     * Resolved once, when the class loads, and applied in pixels to match the COMPLEX_UNIT_PX unit
     * below; DiscoverTabsView later replaces it with 16sp.
     */
    private static final int DEFAULT_TEXT_SIZE = DimentionUtil.getDimen(R.dimen.dimen_18);
    public TextView mTitleView;

    public TabTitleView(Context context) {
        this(context, null);
    }

    public TabTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        mTitleView = new TextView(context);
        mTitleView.setId(R.id.title);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DEFAULT_TEXT_SIZE);
        mTitleView.setSingleLine();
        addView(mTitleView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

}
