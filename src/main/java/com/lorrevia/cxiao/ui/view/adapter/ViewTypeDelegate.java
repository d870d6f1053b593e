/*
 * Multi-type delegate base adding a per-type switch that reports every view type as enabled unless
 * overridden.
 */
package com.lorrevia.cxiao.ui.view.adapter;

import com.chad.library.adapter.base.util.MultiTypeDelegate;

public abstract class ViewTypeDelegate<T> extends MultiTypeDelegate<T> {

    public boolean isViewTypeEnabled(int viewType) {
        return true;
    }
}
