/*
 * Binds PublishScreenMarqueeFragment's signature PrefItemView from the inflated root; bindParams
 * is empty.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.view.View;

import com.lorrevia.binding.core.Binder;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.ui.view.PrefItemView;

public final class tka$psmf implements Binder {
    @Override
    public void bindParams(Object target) {
    }

    @Override
    public void bindViews(Object t, Object root) {
        View rootView = (View)root;
        PublishScreenMarqueeFragment target = (PublishScreenMarqueeFragment)t;
        // A view under signature that is not a PrefItemView throws ClassCastException here.
        target.signatureItem = (PrefItemView)rootView.findViewById(R.id.signature);
    }
}
