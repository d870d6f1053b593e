/*
 * Shows the unread badge as white text on a fully rounded red background, with sizes in density
 * units. setCount alone decides the text and the visibility, and the constructor calls it with
 * zero, so the badge starts hidden.
 */
package com.lorrevia.cxiao.ui.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A red badge with the unread count; hidden at 0, "99+" above 99, a plain dot for a negative
 * count (unread, not counted).
 */
public class UnreadIndicatorView extends TextView {
    public UnreadIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable badge = new GradientDrawable();
        badge.setColor(0xFFFF3B30);
        badge.setCornerRadius(1000);
        setBackground(badge);
        setTextColor(0xFFFFFFFF);
        setTextSize(10);
        setGravity(Gravity.CENTER);
        int padding = (int) (4 * getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        setMinWidth((int) (16 * getResources().getDisplayMetrics().density));
        setCount(0);
    }

    public void setCount(int count) {
        // Example: 150 shows "99+", 7 shows "7", and -1 gives empty text, so only the red
        // minimum-width dot remains.
        setText(count < 0 ? "" : count > 99 ? "99+" : String.valueOf(count));
        setVisibility(count != 0 ? VISIBLE : GONE);
    }
}
