/*
 * Adds nothing to LinearLayout; it only supplies the two-argument constructor used when inflating
 * from XML.
 */
package com.lorrevia.cxiao.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class NetworkProblemHeaderLayout extends LinearLayout {
    public NetworkProblemHeaderLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
