/*
 * Final EditText subclass that adds no behavior of its own: all three constructors pass their
 * arguments straight to AppCompatEditText, so layouts can inflate it like the base widget.
 */
package com.lorrevia.cxiao.screen.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public final class CXSEditText extends AppCompatEditText {
    public CXSEditText(Context context) {
        super(context);
    }

    public CXSEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CXSEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
