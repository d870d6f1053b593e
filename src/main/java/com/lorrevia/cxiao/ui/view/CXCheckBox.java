/*
 * Subclasses ToggleView only to expose the constructor used for XML inflation.
 */
package com.lorrevia.cxiao.ui.view;

import android.content.Context;
import android.util.AttributeSet;

public class CXCheckBox extends lib.toggle.widget.ToggleView {
    public CXCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
