/*
 * Builds the content view that a popup shows, from a given context.
 */
package com.lorrevia.cxiao.ui.view.popup;

import android.content.Context;
import android.view.View;

public interface ContentFactory<T, D> {
    View createView(Context context);
}
