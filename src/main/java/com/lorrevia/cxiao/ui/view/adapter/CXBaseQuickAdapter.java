/*
 * Extends the quick adapter's holder creation so the empty view gets a fixed id and the holder
 * made for view type 546 is kept for later lookup, with a debug log of every created type.
 */
package com.lorrevia.cxiao.ui.view.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.util.AppLogger;

import java.util.List;

public abstract class CXBaseQuickAdapter<T, K extends CXBaseViewHolder> extends BaseQuickAdapter<T, K> {

    /**
     * Holds the most recently created holder of view type 546; it is null until one is made, and
     * each new one replaces the last.
     */
    private CXBaseViewHolder cachedViewHolder;

    public CXBaseQuickAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public CXBaseQuickAdapter(int layoutResId) {
        super(layoutResId);
    }

    public CXBaseQuickAdapter(List<T> data) {
        super(data);
    }

    public CXBaseViewHolder getCachedViewHolder() {
        return cachedViewHolder;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        CXBaseViewHolder holder = (CXBaseViewHolder) super.onCreateViewHolder(parent, viewType);
        if (viewType == EMPTY_VIEW) {
            View emptyView = getEmptyView();
            if (emptyView != null) {
                emptyView.setId(R.id.quick_adapter_empty_layout);
            }
        } else if (viewType == 546) {
            cachedViewHolder = holder;
        }
        // The check keeps String.format from running when logging is off.
        if (AppLogger.logger().isEnabled()) {
            AppLogger.logger().debug("CXBaseQuickAdapter", String.format("onCreateViewHolder(%d)", viewType));
        }
        return (K) holder;
    }
}
