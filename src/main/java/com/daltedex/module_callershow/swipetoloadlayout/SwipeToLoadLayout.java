/*
 * Keeps a header text view behind the content and moves both with translationY, with the header's
 * bottom at the content's top. onInterceptTouchEvent takes over the gesture once checkDragStart
 * sees a downward move beyond the touch slop while the content cannot scroll up. onTouchEvent then
 * follows the finger at half speed and, on release, either calls setRefreshing(true) or springs
 * back. setOffset is the only place that moves the views and shows or hides the header. While
 * refreshing, canPull blocks new drags.
 */
package com.daltedex.module_callershow.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daltedex.module_callershow.util.DimentionUtil;
import com.funny.catplay.R;

/**
 * Pull to refresh around one content view (its child): pulling down while the content is at its
 * top and releasing past the header height starts a refresh, as does setRefreshing(true). The
 * header stays out until setRefreshing(false).
 */
public class SwipeToLoadLayout extends FrameLayout {
    private final TextView mHeader;
    private final int mRefreshHeight;
    private final int mTouchSlop;
    private View mTarget;
    private OnRefreshListener mListener;
    private boolean mRefreshEnabled = true;
    private boolean mRefreshing;
    private boolean mDragging;
    private float mDownY;
    private float mOffset;

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 50 dp: both the header's height and the pull needed to refresh.
        mRefreshHeight = DimentionUtil.dp2px(context, 50);
        mHeader = new TextView(context);
        mHeader.setGravity(Gravity.CENTER);
        mHeader.setText(R.string.cs_swipe_pull_to_refresh);
        mHeader.setVisibility(GONE);
        // Added here, before the children from XML, so the header is the first child.
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, mRefreshHeight, Gravity.TOP));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The content is taken as the last child; with no child in the XML this would be the
        // header itself.
        mTarget = getChildAt(getChildCount() - 1);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        mRefreshEnabled = enabled;
    }

    /**
     * This layout has no load-more footer, so there is nothing to turn on or off.
     */
    public void setLoadMoreEnabled(boolean enabled) {
    }

    public void setRefreshing(boolean refreshing) {
        // A repeated call with the same state does nothing, so onRefresh fires once per refresh.
        if (refreshing == mRefreshing) {
            return;
        }
        mRefreshing = refreshing;
        if (refreshing) {
            mHeader.setText(R.string.cs_swipe_refreshing);
            // The listener is called after the header is placed, whether the refresh came from a
            // drag or from code.
            setOffset(mRefreshHeight);
            if (mListener != null) {
                mListener.onRefresh();
            }
        } else {
            setOffset(0);
        }
    }

    private boolean canPull() {
        // Without a content view or while refreshing, touches pass through untouched.
        return isEnabled() && mRefreshEnabled && !mRefreshing && mTarget != null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkDragStart(ev.getY());
                break;
            default:
                break;
        }
        // True only once a drag has begun, so taps and upward moves stay with the content.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                // Claims a down event that no child consumed, so the following moves arrive here.
                return true;
            case MotionEvent.ACTION_MOVE:
                checkDragStart(ev.getY());
                if (mDragging) {
                    // Half the finger distance, never negative; e.g. at density 1 the header is 50
                    // px, and a 130 px pull gives an offset of 65, which is past it.
                    setOffset(Math.max(0, (ev.getY() - mDownY) / 2));
                    mHeader.setText(mOffset >= mRefreshHeight ? R.string.cs_swipe_release_to_refresh : R.string.cs_swipe_pull_to_refresh);
                }
                return true;
            case MotionEvent.ACTION_UP:
            // A cancel is treated like a release: it either refreshes or springs back.
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    // Only a pull that reached the header height refreshes; a shorter one springs
                    // back to 0 without calling the listener.
                    if (mOffset >= mRefreshHeight) {
                        setRefreshing(true);
                    } else {
                        setOffset(0);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private void checkDragStart(float y) {
        // A positive y - mDownY is a downward move, and canScrollVertically(-1) false means the
        // content is at its top. Once set, mDragging stays true until the release.
        if (!mDragging && y - mDownY > mTouchSlop && !mTarget.canScrollVertically(-1)) {
            mDragging = true;
        }
    }

    private void setOffset(float offset) {
        mOffset = offset;
        mTarget.setTranslationY(offset);
        // At offset 0 the header sits one full height above the top and is hidden.
        mHeader.setTranslationY(offset - mRefreshHeight);
        mHeader.setVisibility(offset > 0 ? VISIBLE : GONE);
    }
}
