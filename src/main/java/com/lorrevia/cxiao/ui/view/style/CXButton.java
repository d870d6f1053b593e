/*
 * Button that fades to half opacity while touched: each touch event goes to a TouchAlphaHelper
 * before normal button handling, which still decides the return value.
 */
package com.lorrevia.cxiao.ui.view.style;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CXButton extends AppCompatButton {
    TouchAlphaHelper touchHelper;

    public CXButton(Context context, AttributeSet attrs) {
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
