/*
 * Draws a centred row of fixed-width tab titles with a tinted bar below them that slides to the
 * selected tab. setTabs rebuilds the row and selects the first tab. A tap on a title goes through
 * setCurrentTab, which recolours the titles and animates the bar, and then to the registered
 * OnTabsItemClickListener with the tapped index. The bar's position is computed from the screen
 * width, the tab count and mTabItemWidth, not measured from the laid-out titles.
 */
package com.daltedex.module_callershow.widget.navigation;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.util.DimentionUtil;
import com.daltedex.feature.widget.TabTitleView;
import com.daltedex.permission.utils.ScreenSizeUtil;

public class DiscoverTabsView extends RelativeLayout {


    /**
     * 推荐页面序号，0开始
     */
    public static final int RECOMMEND_POSITION = 0;

    /**
     * Field initializers run after the superclass constructor, so getContext() is already set
     * here.
     */
    private LinearLayout mTabsContainer = new LinearLayout(getContext());

    /**
     * Fixed width given to every tab, read once from resources; setCurrentTab relies on it to
     * place the indicator.
     */
    private int mTabItemWidth;

    /**
     * Bottom-aligned bar moved sideways by animating its x property; its tint matches the selected
     * text colour.
     */
    private View mIndicator;

    private OnTabsItemClickListener listener;

    public DiscoverTabsView(Context context) {
        this(context, null);
    }


    public DiscoverTabsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only the empty container and the indicator are created here; tabs appear after setTabs.
     */
    public DiscoverTabsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        mTabsContainer.setGravity(Gravity.CENTER);
        LayoutParams containerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        containerParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        addView(mTabsContainer, containerParams);

        mIndicator = new View(getContext());
        mIndicator.setBackground(getResources().getDrawable(R.drawable.cs_shape_tab_bar_indicator));
        Drawable drawable = mIndicator.getBackground();
        DrawableCompat.setTint(drawable, getResources().getColor(R.color.discovery_selected_text_color));
        LayoutParams indicatorParams = new LayoutParams(
                DimentionUtil.getDimen(R.dimen.cs_discover_tab_indicator_width),
                DimentionUtil.getDimen(R.dimen.cs_discover_tab_indicator_height));
        indicatorParams.addRule(ALIGN_PARENT_BOTTOM, TRUE);
        indicatorParams.bottomMargin = DimentionUtil.getDimen(R.dimen.cs_discover_tab_indicator_margin_bottom);
        addView(mIndicator, indicatorParams);

        mTabItemWidth = DimentionUtil.getDimen(R.dimen.cs_discover_tab_title_width);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Returns the child at position only when it is a TextView; getChildAt gives null for an
     * out-of-range index, which therefore also returns null.
     */
    public View getTab(int position) {

        View childAt = mTabsContainer.getChildAt(position);
        if (childAt instanceof TextView) {
            return childAt;
        }
        return null;
    }


    /**
     * Old tabs are removed first, so a null argument leaves the row empty. Each title is tagged
     * with its index, which the click handler reads back, and tab 0 is then selected without
     * animation.
     */
    public void setTabs(final String... titles) {
        mTabsContainer.removeAllViews();
        if (titles == null) {
            return;
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                mTabItemWidth, LayoutParams.WRAP_CONTENT);

        layoutParams.gravity = Gravity.CENTER_VERTICAL;

        for (int i = 0; i < titles.length; i++) {
            TabTitleView titleView = new TabTitleView(getContext());
            titleView.setTag(i);
            titleView.mTitleView.setText(titles[i]);
            titleView.mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            titleView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selection is updated before the listener runs, so the listener sees the new
                    // state already applied.
                    int index = (int) v.getTag();
                    setCurrentTab(index, true);
                    if (null != DiscoverTabsView.this.listener) {
                        DiscoverTabsView.this.listener.onClick(v, index);
                    }
                }
            });
            mTabsContainer.addView(titleView, layoutParams);
        }
        setCurrentTab(0, false);
    }

    public int getTabItemWidth() {
        return mTabItemWidth;
    }

    /**
     * An index outside the current tabs is ignored, and with no tabs every index is. Every child
     * must contain a view with id title, which is recoloured and set bold or normal.
     */
    public void setCurrentTab(int position, boolean animated) {
        int itemCount = mTabsContainer.getChildCount();
        if (position < 0 || position >= itemCount) {
            return;
        }
        for (int i = 0; i < itemCount; i++) {
            View itemView = mTabsContainer.getChildAt(i);
            TextView titleView = itemView.findViewById(R.id.title);
            if (i == position) {
                titleView.setTextColor(getResources().getColor(R.color.discovery_selected_text_color));
                titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                titleView.setTextColor(getResources().getColor(R.color.discovery_unselected_text_color));
                titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }
        int itemWidth = mTabItemWidth;

        int indicatorWidth = DimentionUtil.getDimen(R.dimen.cs_discover_tab_indicator_width);

        ObjectAnimator animator;
        // Assumes the row is centred in a view as wide as the screen: left edge of the row, plus
        // the whole tabs before position, plus half the tab's spare width. For a 1080 px screen, 3
        // tabs of 200 px, a 40 px indicator and position 1: 540 - 300 + 200 + 80 = 520, so the bar
        // spans 520 to 560 under the middle tab.
        int start = (ScreenSizeUtil.getScreenSize().widthPixels / 2 - (int) (itemCount / 2.0f * itemWidth))
                + (position * itemWidth) + (itemWidth - indicatorWidth) / 2;
        animator = ObjectAnimator.ofFloat(mIndicator, "x", start);
        if (animated) {
            // Animated changes take 200 ms; otherwise a zero duration jumps the bar straight to
            // its position.
            animator.setDuration(200).start();
        } else {
            animator.setDuration(0).start();
        }
    }

    /**
     * Turns every title white, keeping bold only on the given tab, and swaps the indicator to a
     * white shape. The tint set in the constructor goes with the old drawable, and setCurrentTab
     * does not restore it.
     */
    @Deprecated
    public void setTabColor(int position) {
        int itemCount = mTabsContainer.getChildCount();
        if (position < 0 || position >= itemCount) {
            return;
        }
        for (int i = 0; i < itemCount; i++) {
            View itemView = mTabsContainer.getChildAt(i);
            TextView titleView = itemView.findViewById(R.id.title);
            if (i == position) {
                titleView.setTextColor(getResources()
                        .getColor(R.color.white));
                titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                titleView.setTextColor(getResources()
                        .getColor(R.color.white));
                titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

            }
        }

        if (null != mIndicator) {
            mIndicator.setBackgroundColor(getResources().getColor(R.color.white));
            mIndicator.setBackground(getResources().getDrawable(R.drawable.cs_shape_tab_bar_indicator_white));

        }

    }

    public void setOnTabsItemClickListener(OnTabsItemClickListener listener) {
        this.listener = listener;
    }


    public interface OnTabsItemClickListener {
        void onClick(View v, int index);
    }
}
