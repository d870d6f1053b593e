/*
 * Decides per child, in hasDivider, whether a divider follows it, and uses that one answer twice:
 * getItemOffsets reserves the divider's intrinsic size after the row and onDraw paints the
 * drawable into that space. Without a drawable no space is reserved and nothing is drawn. The
 * view-type filter and the no-divider ids are read on every call, so changing them affects the
 * next layout and draw.
 */
package com.lorrevia.cxiao.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * List divider drawn after a row, only for rows of the allowed view types (all rows when none are
 * set), and neither after a row nor before a row whose view id is one of the no-divider ids
 * (section headers, titles).
 */
public class FilteredDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int orientation;
    private Drawable divider;
    /**
     * Null allows every view type; a non-null empty list allows none.
     */
    private List<Integer> allowedViewTypes;
    /**
     * Compared against the row views' ids, both the current row's and the next row's.
     */
    private final List<Integer> noDividerViewIds = new ArrayList<>();
    private final Rect bounds = new Rect();

    public FilteredDividerItemDecoration(Context context, int orientation) {
        this.orientation = orientation;
    }

    public void setDrawable(Drawable drawable) {
        this.divider = drawable;
    }

    public void setAllowedViewTypes(List<Integer> viewTypes) {
        this.allowedViewTypes = viewTypes;
    }

    public void setNoDividerViewId(int viewId) {
        // Replaces every id set before; addNoDividerViewId appends instead.
        noDividerViewIds.clear();
        noDividerViewIds.add(viewId);
    }

    public void addNoDividerViewId(int viewId) {
        noDividerViewIds.add(viewId);
    }

    private boolean hasDivider(View child, RecyclerView parent) {
        // A row that is itself a header or title never gets a divider.
        if (divider == null || noDividerViewIds.contains(child.getId())) {
            return false;
        }
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(child);
        if (holder == null) {
            return false;
        }
        if (allowedViewTypes != null && !allowedViewTypes.contains(holder.getItemViewType())) {
            return false;
        }
        int position = holder.getAdapterPosition();
        RecyclerView.Adapter adapter = parent.getAdapter();
        // A row being removed has no adapter position and gets none; the last item, or any item
        // when there is no adapter, keeps its divider.
        if (position == RecyclerView.NO_POSITION || adapter == null || position + 1 >= adapter.getItemCount()) {
            return position != RecyclerView.NO_POSITION;
        }
        // The next row may not be laid out, for example off screen; then it counts as a normal row
        // and the divider stays. Example: for items 0 to 4 where item 3 has a no-divider id, items
        // 2 and 3 get none and item 4, being last, gets one.
        RecyclerView.ViewHolder next = parent.findViewHolderForAdapterPosition(position + 1);
        return next == null || !noDividerViewIds.contains(next.itemView.getId());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!hasDivider(view, parent)) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == LinearLayoutManager.VERTICAL) {
            // Space goes below the row in a vertical list and to its right otherwise; any
            // orientation other than VERTICAL is handled as horizontal.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) {
                continue;
            }
            // bounds is one Rect reused for every child; it includes the decoration offsets, so
            // its far edge is the end of the reserved space.
            parent.getDecoratedBoundsWithMargins(child, bounds);
            if (orientation == LinearLayoutManager.VERTICAL) {
                // Adding the translation makes the divider follow a row while it is animated.
                int bottom = bounds.bottom + Math.round(child.getTranslationY());
                // The divider fills the last intrinsic-height pixels of the reserved space and
                // spans the list's width inside its padding.
                divider.setBounds(parent.getPaddingLeft(), bottom - divider.getIntrinsicHeight(),
                        parent.getWidth() - parent.getPaddingRight(), bottom);
            } else {
                int right = bounds.right + Math.round(child.getTranslationX());
                divider.setBounds(right - divider.getIntrinsicWidth(), parent.getPaddingTop(),
                        right, parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(canvas);
        }
    }
}
