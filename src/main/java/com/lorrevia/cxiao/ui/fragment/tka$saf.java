/*
 * Sets a SelectAppFragment's defaultSelection from its arguments and binds no views.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.os.Bundle;

import com.lorrevia.binding.core.Binder;

public final class tka$saf implements Binder {
    @Override
    public void bindParams(Object target) {
        SelectAppFragment t = (SelectAppFragment) target;
        // A fragment created without arguments gives a null Bundle here, so the read below throws.
        Bundle bundle = t.getArguments();
        // defaultSelection comes from "sub_title"; null when absent.
        t.defaultSelection = bundle.getString("sub_title");
    }

    @Override
    public void bindViews(Object target, Object rootView) {
    }
}
