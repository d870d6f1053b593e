/*
 * Reads QrScanFragment's title argument and binds its ZXingView scanner view from the zxingview
 * id.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.lorrevia.binding.core.Binder;
import com.lorrevia.cxiao.R;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

public final class tka$qsf implements Binder {
    @Override
    public void bindParams(Object target) {
        QrScanFragment t = (QrScanFragment) target;
        Bundle bundle = t.getArguments();
        // Null when no title argument was given.
        t.title = bundle.getString("title");
    }

    @Override
    public void bindViews(Object t, Object root) {
        View rootView = (View)root;
        QrScanFragment target = (QrScanFragment)t;
        // The view must be a ZXingView or the cast throws ClassCastException.
        target.zxingView = (ZXingView)rootView.findViewById(R.id.zxingview);
    }
}
