/*
 * Changes LinearSnapHelper's choices for horizontal layouts. findSnapView picks the first visible
 * item while at least half of it is shown, otherwise the next one. calculateDistanceToFinalSnap
 * scrolls that item's start to the padded left edge. For layouts that cannot scroll horizontally,
 * all three overrides report no snap.
 */
package com.daltedex.module_callershow.widget.dropdowntab;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Snaps a horizontal list so that an item starts at the left edge. A vertical (grid) layout is
 * left unsnapped.
 */
public class StartSnapHelper extends LinearSnapHelper {

    /**
     * Cached per layout manager and rebuilt when a different one is passed.
     */
    private OrientationHelper mHorizontalHelper;

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            OrientationHelper helper = getHorizontalHelper(layoutManager);
            // Positive when the item starts right of the edge, negative when it is partly off to
            // the left; the y distance stays 0.
            out[0] = helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
        }
        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof LinearLayoutManager) || !layoutManager.canScrollHorizontally()) {
            return null;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        int first = linearLayoutManager.findFirstVisibleItemPosition();
        // At the end of the list there is nothing to snap: the last item stays fully shown.
        if (first == RecyclerView.NO_POSITION
                || linearLayoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1) {
            return null;
        }
        View firstView = layoutManager.findViewByPosition(first);
        OrientationHelper helper = getHorizontalHelper(layoutManager);
        // Compares the item's right edge with half its width; e.g. a 200 px item ending at 120 px
        // is kept, while one ending at 80 px gives way to the next item.
        if (helper.getDecoratedEnd(firstView) >= helper.getDecoratedMeasurement(firstView) / 2) {
            return firstView;
        }
        return layoutManager.findViewByPosition(first + 1);
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        if (!layoutManager.canScrollHorizontally()) {
            return RecyclerView.NO_POSITION;
        }
        // Horizontal flings keep LinearSnapHelper's velocity-based target.
        return super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
    }

    private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        if (mHorizontalHelper == null || mHorizontalHelper.getLayoutManager() != layoutManager) {
            mHorizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return mHorizontalHelper;
    }
}
