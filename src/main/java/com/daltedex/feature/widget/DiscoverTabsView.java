/*
 * A horizontal tab strip: a centered row of TabTitleView items above a bottom indicator bar that
 * slides under the selected item. setTabs rebuilds the items. setCurrentTab recolors them, moves
 * the indicator and, when a ViewPager is attached, switches its page. setupWithViewPager takes the
 * titles from the pager's adapter and listens for page changes, so tab taps and swipes both end in
 * setCurrentTab.
 */
package com.daltedex.feature.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.module_feature.R;
import com.daltedex.module_callershow.util.DimentionUtil;
import com.daltedex.permission.utils.ScreenSizeUtil;

public class DiscoverTabsView extends RelativeLayout implements ViewPager.OnPageChangeListener {
    public static final int RECOMMEND_POSITION = 0;
    private static final int SELECTED_COLOR = Color.parseColor("#ffa669");
    private static final int UN_SELECTED_COLOR = Color.parseColor("#5e5950");
    private static final int INDICATOR_COLOR = Color.parseColor("#ffa669");

    private LinearLayout mTabsContainer = new LinearLayout(getContext());
    private View mIndicator;
    private OnTabsItemClickListener listener;
    private ViewPager mViewPager;

    public DiscoverTabsView(Context context) {
        this(context, null);
    }

    public DiscoverTabsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscoverTabsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        mTabsContainer.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // The wrap-content row is centered in the parent; the indicator position in setCurrentTab
        // depends on this centering.
        layoutParams.addRule(CENTER_IN_PARENT,TRUE);
        addView(mTabsContainer, layoutParams );

        mIndicator = new View(getContext());
        mIndicator.setBackground(getResources().getDrawable(R.drawable.cp_shape_tab_bar_indicator));
        int width = DimentionUtil.getDimen(R.dimen.cp_discover_tab_indicator_width);
        int height = DimentionUtil.getDimen(R.dimen.cp_discover_tab_indicator_height);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(ALIGN_PARENT_BOTTOM,TRUE);
        params.bottomMargin = DimentionUtil.getDimen(R.dimen.cp_discover_tab_indicator_margin_bottom);
        addView(mIndicator, params);
        DrawableCompat.setTint(mIndicator.getBackground(), INDICATOR_COLOR);

        // Fixed width of every item; it serves both as each item's layout width and as the step
        // between indicator positions.
        mTabItemWidth = DimentionUtil.getDimen(R.dimen.cp_discover_tab_title_width);
    }

    private int mTabItemWidth ;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Yields null for an index outside the children, since getChildAt returns null there, and also
     * for a child that is not a TextView.
     */
    public View getTab(int index) {
        View child = mTabsContainer.getChildAt(index);
        if (child instanceof TextView) {
            return child;
        }
        return null;
    }

    public void setTabs(String... tabs) {
        // Old items are removed first, so a null argument leaves an empty strip and does not move
        // the indicator.
        mTabsContainer.removeAllViews();
        if (tabs == null) {
            return;
        }
        // Every item gets the same fixed width, which the indicator formula in setCurrentTab
        // assumes.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mTabItemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        for (int i = 0; i < tabs.length; i++) {
            TabTitleView titleView = new TabTitleView(getContext());
            // The tag holds the item's index, and the click handler reads it back as the position
            // to select.
            titleView.setTag(i);
            titleView.mTitleView.setText(tabs[i]);
            titleView.mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            titleView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    int selected = (int) view.getTag();
                    // Selection runs before the listener, so the listener sees the new colors and,
                    // when a pager is attached, a page change already under way.
                    setCurrentTab(selected, true);
                    if (listener != null) {
                        listener.onClick(view, selected);
                    }
                }
            });
            mTabsContainer.addView(titleView, params);
        }
        // Selects the first item without animation; an empty array returns early, since 0 is not
        // below a count of 0.
        setCurrentTab(0, false);
    }

    public int getTabItemWidth() {
        return mTabItemWidth;
    }
    public void setCurrentTab(int currentPosition, boolean isWithAnimation) {
        int tabCount = mTabsContainer.getChildCount();
        if (currentPosition < 0 || currentPosition >= tabCount) {
            return;
        }
        for (int i = 0; i < tabCount; i++) {
            TextView tv = (TextView) mTabsContainer.getChildAt(i).findViewById(R.id.title);
            if (i == currentPosition) {
                tv.setTextColor(SELECTED_COLOR);
                tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                tv.setTextColor(UN_SELECTED_COLOR);
                tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }


        int tabItemWidth = mTabItemWidth;
        int indicatorWidth = DimentionUtil.getDimen(R.dimen.cp_discover_tab_indicator_width);
        int screenWidth = ScreenSizeUtil.getScreenSize().widthPixels;

        // The row is centered, so its left edge is half the screen width minus half the row width;
        // adding whole items and half of the item's spare width centers the indicator. With a
        // 1080px screen, 3 items 200px wide and a 40px indicator, position 1 gives 540 - 300 + 200
        // + 80 = 520. This assumes the view spans the full screen width.
        int scaledX = screenWidth / 2 - (int) (tabCount / 2f * tabItemWidth) + currentPosition * tabItemWidth + (tabItemWidth - indicatorWidth) / 2;

        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mIndicator, "x", scaledX);
        if (isWithAnimation) {
            objectAnimator.setDuration(200).start();
        } else {
            objectAnimator.setDuration(0).start();
        }
        // ViewPager reports onPageSelected only when the page actually changes. Because of that,
        // the call back into setCurrentTab from a swipe passes the same position and stops there
        // instead of looping.
        if (mViewPager != null) {
            mViewPager.setCurrentItem(currentPosition, isWithAnimation);
        }
    }

    /**
     * Gives every item white text and bolds only the selected one, without moving the indicator or
     * touching the pager.
     */
    @Deprecated
    public void setTabColor(int currentPosition) {
        int tabCount = mTabsContainer.getChildCount();
        if (currentPosition < 0 || currentPosition >= tabCount) {
            return;
        }
        for (int i = 0; i < tabCount; i++) {
            TextView tv = (TextView) mTabsContainer.getChildAt(i).findViewById(R.id.title);
            if (i == currentPosition) {
                tv.setTextColor(getResources().getColor(R.color.white));
                tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                tv.setTextColor(getResources().getColor(R.color.white));
                tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }

        }
    }

    public void setOnTabsItemClickListener(OnTabsItemClickListener listener) {
        this.listener = listener;
    }

    public void setupWithViewPager(ViewPager viewPager) {
        // The adapter is required because the tab titles are read from it.
        if (viewPager == null || viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager or ViewPager adapter can not be NULL !");
        }
        mViewPager = viewPager;
        // Removing the listener first keeps this view registered only once when setup is repeated
        // with the same pager.
        mViewPager.removeOnPageChangeListener(this);
        mViewPager.addOnPageChangeListener(this);
        int num = mViewPager.getAdapter().getCount();
        String[] tabs = new String[num];
        for (int i = 0; i < num; i++) {
            tabs[i] = mViewPager.getAdapter().getPageTitle(i).toString();
        }
        setTabs(tabs);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        setCurrentTab(position, true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public interface OnTabsItemClickListener {
        void onClick(View v, int position);
    }
}
