/*
 * Adds spacing between RecyclerView items along one axis, placing it before each item and
 * optionally before the first and after the last.
 */
package com.lorrevia.cxiao.ui.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;
    /**
     * Compared only with RecyclerView.HORIZONTAL; any other value is laid out as vertical.
     */
    private final int orientation;
    private final boolean includeStart;
    private final boolean includeEnd;

    public SpacingItemDecoration(int spacing, int orientation, boolean includeStart, boolean includeEnd) {
        this.spacing = spacing;
        this.orientation = orientation;
        this.includeStart = includeStart;
        this.includeEnd = includeEnd;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        final int position = parent.getChildAdapterPosition(view);
        // Position 0 is tested first, so a lone item never gets end spacing even with includeEnd
        // set.
        if(position == 0) {
            if(!includeStart) {
                outRect.set(0,0,0,0);
                return;
            }
        } else if(position == state.getItemCount() - 1) {
            if(includeEnd) {
                if(orientation == RecyclerView.HORIZONTAL) {
                    outRect.set(spacing, 0, spacing, 0);
                } else {
                    outRect.set(0, spacing, 0, spacing);
                }
                return;
            }
        }

        // Example: spacing 8, vertical, three items, includeStart false, includeEnd true gives
        // item 0 no offset, item 1 top 8, and item 2 top 8 plus bottom 8.
        if(orientation == RecyclerView.HORIZONTAL) {
            outRect.set(spacing, 0, 0, 0);
        } else {
            outRect.set(0, spacing, 0, 0);
        }
    }
}
