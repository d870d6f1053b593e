/*
 * A text view that, after each measure, reports its layout's line count to a single listener and
 * records the width spec of the latest measure on the current thread.
 */
package com.lorrevia.cxiao.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.util.AttributeSet;

public class ExpandTextView extends AppCompatTextView {

    public interface LineCountListener {
        void onLineCountChanged(ExpandTextView exaggerateTextView, int lineCount);
    }

    private LineCountListener lineListener;

    /**
     * Static, so it holds the spec of whichever instance last measured on this thread.
     */
    private final static ThreadLocal<Integer> currentWidthSpec = new ThreadLocal<>();

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(LineCountListener listener) {
        lineListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        currentWidthSpec.set(widthMeasureSpec);

        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (ArrayIndexOutOfBoundsException e) {
            // Retry with the plain text when measuring the spanned text fails
            setText(getText().toString());
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        Layout layout = getLayout();
        if (layout != null) {
            LineCountListener listener = lineListener;
            if (listener != null) {
                // Fires on every measure pass, not only when the count changes.
                listener.onLineCountChanged(this, layout.getLineCount());
            }
        }
    }

    public static int getWidthMeasureSpec() {
        Integer value = currentWidthSpec.get();
        // Returns -1 when no instance has measured on this thread yet.
        return null != value ? value : -1;
    }
}
