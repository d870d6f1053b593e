/*
 * Thin holder subclass that lets the app's adapters name their own holder type.
 */
package com.lorrevia.cxiao.ui.view.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

public class CXBaseViewHolder extends BaseViewHolder {

    public CXBaseViewHolder(View view) {
        super(view);
    }
}
