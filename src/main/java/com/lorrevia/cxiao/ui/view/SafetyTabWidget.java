/*
 * A TabWidget whose focus-change handling catches and discards any Exception thrown by TabWidget,
 * so that such an exception does not reach the caller.
 */
package com.lorrevia.cxiao.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabWidget;

public class SafetyTabWidget extends TabWidget {
    public SafetyTabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        try {
            super.onFocusChange(v, hasFocus);
        } catch (Exception ignore) {}
    }
}
