package com.daltedex.module_callershow.widget.dropdowntab;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Offsets for the one-row tab strip: space between items and edge before the first and after the
 * last.
 */
public class LinearDivider extends RecyclerView.ItemDecoration {
    private final int mSpace;
    private final int mEdge;

    public LinearDivider(int space, int edge) {
        mSpace = space;
        mEdge = edge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.left = position == 0 ? mEdge : 0;
        outRect.right = position == state.getItemCount() - 1 ? mEdge : mSpace;
    }
}
