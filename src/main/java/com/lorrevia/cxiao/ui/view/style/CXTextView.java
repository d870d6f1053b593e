/*
 * Text view with the same half-opacity touch feedback, passing each touch event to a
 * TouchAlphaHelper ahead of AppCompatTextView's own handling.
 */
package com.lorrevia.cxiao.ui.view.style;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CXTextView extends AppCompatTextView {
    TouchAlphaHelper touchHelper;

    public CXTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchHelper(context);
    }

    private void initTouchHelper(Context context) {
        touchHelper = new TouchAlphaHelper(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchHelper.handleTouch(this, event);
        return super.onTouchEvent(event);
    }
}
