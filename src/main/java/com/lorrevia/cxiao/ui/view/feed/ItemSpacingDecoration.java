/*
 * Adds horizontal spacing, converted from dp, around items of a plain LinearLayoutManager list.
 * Every item gets left spacing and the last item also gets right spacing, so n items get n+1 gaps.
 * Other layout managers get no offsets.
 */
package com.lorrevia.cxiao.ui.view.feed;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorrevia.cxiao.util.ViewUtil;

public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public ItemSpacingDecoration(Context context, int spacingDp) {
        spacing = ViewUtil.dpToPx(context, spacingDp);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        int lastItemPos = state.getItemCount() - 1;
        int position = parent.getChildLayoutPosition(view);

        // Views without a layout position, for example while being removed, keep the offsets from
        // super.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }

        // GridLayoutManager extends LinearLayoutManager, so it needs explicit exclusion. The list
        // orientation is not checked.
        if (lm instanceof LinearLayoutManager
                && !(lm instanceof GridLayoutManager)) {
            if (position == lastItemPos) {
                outRect.set(spacing, 0, spacing, 0);
            } else {
                outRect.set(spacing, 0, 0, 0);
            }
        }
    }
}
