/*
 * Item offsets for a grid of spanCount columns: each column gets left and right insets that share
 * out the horizontal gap, and the gap comes from the screen width left over after spanCount items
 * 49dp wide.
 */
package com.daltedex.module_callershow.widget.dropdowntab;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daltedex.module_callershow.util.DimentionUtil;

class GridDivider extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridDivider(Context context, int spanCount, boolean includeEdge) {
        this.spanCount = spanCount;
        // The leftover width is split into spanCount + 1 equal gaps; e.g. 200px left over with 4
        // columns gives 40px.
        this.spacing = (DimentionUtil.getScreenWidth(context) - spanCount * DimentionUtil.dp2px(49)) / (spanCount + 1);
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        int column = position % spanCount; // item column
        if (includeEdge) {
            // Left plus right is the same for every column, so all columns lose equal width. With
            // spacing 40 and 4 columns, left/right are 40/10, 30/20, 20/30 and 10/40: 40 at both
            // edges and 10 + 30 = 40 between neighbours.
            outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
            outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)
            // Only the first row gets a 13dp top inset, while every item gets 11dp below;
            // DropDownMenuView.expandHeightInPx sums these same values.
            if (position < spanCount) { // top edge
                outRect.top = DimentionUtil.dp2px(13);
            }
            outRect.bottom = DimentionUtil.dp2px(11); // item bottom
        } else {
            outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
            outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }
}
