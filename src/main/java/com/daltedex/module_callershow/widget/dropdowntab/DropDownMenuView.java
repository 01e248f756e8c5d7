/*
 * Collapsible category tab bar: when shrunk, the tabs sit in one horizontally scrolling row with a
 * "more" button and label; when expanded, they form a four-column grid over a fading mask. Every
 * state change goes through setLayoutManager, which swaps the RecyclerView's layout manager and
 * item decoration, animates the wrapper's height, and toggles the mask and button. mState holds
 * the current state and is read by the button toggle, by tab taps and by touch routing. bindData
 * fills the adapter and picks the first selected tab. Touches that start on the tab area are kept
 * from an enclosing ViewPager.
 */
package com.daltedex.module_callershow.widget.dropdowntab;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.constants.StatConst;
import com.daltedex.module_callershow.model.TabItem;
import com.daltedex.module_callershow.net.models.ShowCategoryModel;
import com.daltedex.module_callershow.util.DimentionUtil;

import java.util.ArrayList;
import java.util.List;

public class DropDownMenuView extends ConstraintLayout {
    private static final String TAG = "DropDownMenuView";

    /**
     * The two values of mState; setLayoutManager treats any value other than STATE_EXPANDED as
     * shrink.
     */
    private static final int STATE_EXPANDED = 1;
    private static final int STATE_SHRINK = 2;
    /**
     * Height in dp of the shrunk wrapper, used both as the collapse target and as the touch hit
     * area in isInsideTabItems.
     */
    private static final int SHRINKED_HEIGHT = 74;

    private TabAdapter mTabAdapter;
    private RecyclerView mTabRecyclerView;
    /**
     * Both decorations are built once and swapped by setLayoutManager, so each state change leaves
     * one of them attached.
     */
    private LinearDivider mLinearDecoration;
    private GridDivider mGridDecoration;
    private ViewGroup mTabWrapper;


    private ImageView mMoreBtn;
    private TextView mMoreTv;
    private View mMaskView;
    private int mState = STATE_SHRINK;

    public DropDownMenuView(Context context) {
        super(context);
        init(context);
    }

    public DropDownMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DropDownMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.cs_view_drop_down_menu, this);
        int hSpace = DimentionUtil.dp2px(24);
        mLinearDecoration = new LinearDivider(DimentionUtil.dp2px(10), hSpace);
        // Four columns must agree with the GridLayoutManager span count and the row arithmetic in
        // expandHeightInPx; change all three together.
        mGridDecoration = new GridDivider(context, 4, true);

        mTabWrapper = findViewById(R.id.tab_wrapper);

        mMoreBtn = findViewById(R.id.more_btn);
        mMoreTv = findViewById(R.id.more_tv);
        mMaskView = findViewById(R.id.mask_view);
        mMaskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setLayoutManager(STATE_SHRINK);
            }
        });
        // setOnClickListener makes the view clickable, so clickability is turned off again here; a
        // shrunk, invisible mask must not consume taps.
        mMaskView.setClickable(false);

        mTabRecyclerView = findViewById(R.id.tab_view);
        mTabAdapter = new TabAdapter();
        mTabRecyclerView.setAdapter(mTabAdapter);
        StartSnapHelper snapHelper = new StartSnapHelper();
        snapHelper.attachToRecyclerView(mTabRecyclerView);

        // Posted, so the first layout manager and collapse run after construction; at construction
        // time the RecyclerView has no layout manager and the wrapper's getHeight is still 0.
        this.post(new Runnable() {
            @Override
            public void run() {
                setLayoutManager(STATE_SHRINK);
            }
        });

        mMoreBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mState == STATE_SHRINK) {
                    setLayoutManager(STATE_EXPANDED);
                } else {
                    setLayoutManager(STATE_SHRINK);
                }
            }
        });
    }

    /**
     * Selects by title; an unknown title falls back to the second tab, and with fewer than two
     * tabs nothing happens (see TabAdapter.setSelectItem).
     */
    public void jumpTab(String tabTitle) {
        mTabAdapter.setSelectItem(tabTitle);
    }

    private void setLayoutManager(int state) {
        // Both are removed first, so only the new state's decoration applies whichever state was
        // active before.
        mTabRecyclerView.removeItemDecoration(mLinearDecoration);
        mTabRecyclerView.removeItemDecoration(mGridDecoration);

        MarginLayoutParams layoutParams = (MarginLayoutParams) mTabRecyclerView.getLayoutParams();
        if (state == STATE_EXPANDED) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
            mTabRecyclerView.setLayoutManager(gridLayoutManager);
            mState = STATE_EXPANDED;
            displayExpandAnimation();
            mTabRecyclerView.addItemDecoration(mGridDecoration);
            mMoreBtn.setVisibility(GONE);
            mMoreTv.setVisibility(GONE);
            mTabWrapper.setBackgroundResource(R.drawable.cs_tab_wrapper_bg);
            layoutParams.rightMargin = 0;
        } else {
            mTabRecyclerView.addItemDecoration(mLinearDecoration);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            mTabRecyclerView.setLayoutManager(layoutManager);
            mState = STATE_SHRINK;
            displayShrinkAnimation();
            mTabWrapper.setBackgroundColor(Color.TRANSPARENT);
            layoutParams.rightMargin = DimentionUtil.dp2px(60);
            // Read before posting; getSelectPosition returns -1 when nothing is selected, making
            // the scroll target 0.
            final int selectPosition = mTabAdapter.getSelectPosition();
            // Posted so the scroll runs after the new LinearLayoutManager has been installed; the
            // target is one past the selected index, e.g. selected 3 scrolls toward 4.
            mTabRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mTabRecyclerView.smoothScrollToPosition(selectPosition + 1);
                }
            });
        }
    }

    private void displayExpandAnimation() {
        // 266ms matches the mask fade so both animations finish together; the height starts from
        // whatever the wrapper currently measures.
        expand(mTabWrapper, 266, expandHeightInPx());
        mMaskView.animate().alpha(1).setDuration(266).start();
        // While expanded the mask takes taps, and its click listener shrinks the menu.
        mMaskView.setClickable(true);
    }

    private int expandHeightInPx() {
        int itemCount = mTabAdapter.getItemCount();
        // Rows are itemCount / 4 rounded up: 9 tabs give 2 + 1 = 3 rows, and 8 tabs give exactly
        // 2.
        int row = itemCount / 4 + (itemCount % 4 == 0 ? 0 : 1);
        int topMargin = DimentionUtil.dp2px(13);
        int bottomMargin = DimentionUtil.dp2px(11);
        int itemHeight = DimentionUtil.dp2px(54);
        // Each row adds the 54dp item plus the 11dp bottom offset that GridDivider gives every
        // item, and 13dp is added twice. For 3 rows that is 3*54 + 3*11 + 26 = 221dp, returned in
        // pixels.
        return row * itemHeight + (row * bottomMargin) + (topMargin * 2);
    }

    private void displayShrinkAnimation() {
        // Shrinks to 74dp; if the wrapper is already that short, collapse only requests a layout.
        collapse(mTabWrapper, 266, DimentionUtil.dp2px(SHRINKED_HEIGHT));
        mMaskView.animate().alpha(0).setDuration(266).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        }).start();
        mMaskView.setClickable(false);
        mMoreBtn.setVisibility(VISIBLE);
        mMoreTv.setVisibility(VISIBLE);
    }

    /**
     * Animates the view's layout height from its current measured height to distHeight, writing
     * LayoutParams.height and requesting layout on every frame; it runs whether the target is
     * above or below the current height.
     */
    public static void expand(final View view, int duration, int distHeight) {
        ValueAnimator animator = ValueAnimator.ofInt(view.getHeight(), distHeight);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();
                view.getLayoutParams().height = value;
                view.requestLayout();
            }
        });
        animator.setInterpolator(new FastOutSlowInInterpolator());
        animator.setDuration(duration);
        animator.start();
    }

    /**
     * Like expand but only ever lowers the height: when the view is already at or below
     * distHeight, it requests layout and leaves LayoutParams.height unchanged.
     */
    public static void collapse(final View view, int duration, int distHeight) {
        int current = view.getHeight();
        if (current <= distHeight) {
            view.requestLayout();
            return;
        }
        ValueAnimator animator = ValueAnimator.ofInt(current, distHeight);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();
                view.getLayoutParams().height = value;
                view.requestLayout();
            }
        });
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(duration);
        animator.start();
    }

    /**
     * Converts categories to TabItems in order, installs the listener, then selects index 1, so
     * tabs needs at least two entries or get(1) throws IndexOutOfBoundsException.
     */
    public void bindData(List<ShowCategoryModel.Data> tabs, final TabAdapter.OnTabItemSelectListener onTabItemSelectListener) {
        List<TabItem> tabItems = new ArrayList<>();
        for (ShowCategoryModel.Data data : tabs) {
            TabItem tabItem = new TabItem(data.catId, data.catName);
            tabItems.add(tabItem);
        }

        // Installed before the initial selection, so that selection already runs this wrapper: one
        // stat record and one call to the caller's listener happen inside bindData.
        mTabAdapter.setOnTabItemSelectListener(new TabAdapter.OnTabItemSelectListener() {
            @Override
            public void onTabItemSelect(TabItem item) {
                StatRecorder.record(StatConst.PATH, StatConst.KEY_MENU_ITEM_CLICK, item.getTitle());
                onTabItemSelectListener.onTabItemSelect(item);
                // Choosing a tab in the grid also collapses the menu; a choice in the shrunk row
                // leaves the state as it is.
                if (mState == STATE_EXPANDED) {
                    setLayoutManager(STATE_SHRINK);
                }
            }
        });
        mTabAdapter.setTabItems(tabItems);
        mTabAdapter.setSelectItem(tabItems.get(1));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Stop the enclosing ViewPager from taking touches that start on the tabs
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            ViewParent parent = this;
            // Climbs to the ancestor whose parent is a ViewPager; if there is none, the climb ends
            // at the top, whose parent is null, and no request is made.
            while (parent.getParent() != null && !(parent.getParent() instanceof ViewPager)) {
                parent = parent.getParent();
            }
            if (parent.getParent() != null) {
                if (isInsideTabItems(ev)) {
                    // A ViewGroup passes this request up to its own parent, so it reaches the
                    // ViewPager; the choice is made once per gesture, at ACTION_DOWN.
                    parent.requestDisallowInterceptTouchEvent(true);
                } else {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Only the Y coordinate is tested, against the same 74dp or expandHeightInPx values that size
     * the wrapper in each state.
     */
    private boolean isInsideTabItems(MotionEvent event) {
        if (mState == STATE_SHRINK) {
            return event.getY() < DimentionUtil.dp2px(SHRINKED_HEIGHT);
        } else {
            return event.getY() < expandHeightInPx();
        }
    }
}
