/*
 * Reads the single "app_type" argument into a PublishTargetFragment and binds no views.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.os.Bundle;

import com.lorrevia.binding.core.Binder;

public final class tka$rglf implements Binder {
    @Override
    public void bindParams(Object target) {
        PublishTargetFragment t = (PublishTargetFragment) target;
        // getArguments must return a Bundle, or the next read throws NullPointerException.
        Bundle bundle = t.getArguments();
        // Null when the caller did not put "app_type".
        t.appType = bundle.getString("app_type");
    }

    @Override
    public void bindViews(Object target, Object rootView) {
    }
}
