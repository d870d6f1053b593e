/*
 * Copies the "app_type" argument into a StudentSelectFragment and binds no views.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.os.Bundle;

import com.lorrevia.binding.core.Binder;

public final class tka$slcf implements Binder {
    @Override
    public void bindParams(Object target) {
        StudentSelectFragment t = (StudentSelectFragment) target;
        // The arguments must be non-null, or the next line throws.
        Bundle bundle = t.getArguments();
        // Null when no "app_type" argument was supplied.
        t.appType = bundle.getString("app_type");
    }

    @Override
    public void bindViews(Object target, Object rootView) {
    }
}
