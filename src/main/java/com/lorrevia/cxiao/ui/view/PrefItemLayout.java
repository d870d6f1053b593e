/*
 * Holds preference rows and keeps a divider image between each pair of visible PrefItemView
 * children. updateDividers runs when the layout is attached and whenever a child PrefItemView
 * changes its visibility. It inserts dividers as needed and hides the divider just before a gone
 * row. Pressed state is not passed on to the children.
 */
package com.lorrevia.cxiao.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.ui.view.setpress.PressedLinearLayout;

public class PrefItemLayout extends PressedLinearLayout {

    /**
     * Both values are read once inflation finishes. updateDividers first runs on attach, so it
     * sees them already set.
     */
    private int dividerHeight;
    private int dividerPaddingLeft;

    public PrefItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        dividerPaddingLeft = getResources().getDimensionPixelOffset(R.dimen.pref_item_divider_padding_left);
        dividerHeight = getResources().getDimensionPixelSize(R.dimen.divider_height);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateDividers();
    }

    protected void onItemVisibilityChanged(PrefItemView itemView, int visibility) {
        updateDividers();
    }

    /**
     * The empty override keeps this layout's pressed state from reaching its children, so pressing
     * the container does not highlight every row.
     */
    @Override
    protected void dispatchSetPressed(boolean pressed) { }

    /**
     * While walking the children, `divider` holds a divider seen since the last PrefItemView, and
     * `last` holds the previous visible row. A divider is needed only before a visible row that
     * follows another visible row.
     */
    public void updateDividers() {
        ImageView divider = null;
        PrefItemView last = null;
        int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            View child = getChildAt(i);
            if (child instanceof PrefItemView) {
                if (child.getVisibility() == GONE) {
                    if (divider != null) {
                        divider.setVisibility(GONE);
                    }
                } else {
                    if (last != null) {
                        if (divider == null) {
                            divider = new ImageView(getContext());
                            divider.setId(R.id.pref_item_divider);
                            divider.setBackgroundColor(0xffffffff);
                            divider.setImageResource(R.drawable.list_item_divider);
                            divider.setPadding(dividerPaddingLeft, 0, 0, 0);
                            // Inserting at i moves the current row to i + 1, so i and count are
                            // both advanced to keep the loop on the next unvisited child.
                            addView(divider, i, new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT, dividerHeight));
                            ++i;
                            ++count;
                        } else {
                            divider.setVisibility(VISIBLE);
                        }
                    }

                    last = (PrefItemView) child;
                }
                // Reset after every row, so a divider pairs only with the row directly after it.
                divider = null;
            } else if (child.getId() == R.id.pref_item_divider) {
                divider = (ImageView) child;
            }
        }
    }
}
