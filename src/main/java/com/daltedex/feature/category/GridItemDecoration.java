/*
 * Spaces the cells of the category grid with fixed dp offsets on each item.
 */
package com.daltedex.feature.category;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daltedex.module_callershow.util.DimentionUtil;

public class GridItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int childPosition = parent.getChildLayoutPosition(view);
        // Positions 0 to 2 form the top row of the three-column grid, so only they get top
        // spacing; every item gets left and bottom spacing.
        if (childPosition <= 2) {
            outRect.top = DimentionUtil.dp2px(5);
        }
        outRect.left = DimentionUtil.dp2px(6);
        outRect.bottom = DimentionUtil.dp2px(7);
    }
}
