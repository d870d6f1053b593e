/*
 * Sets a SelectGroupFragment's defaultSelection from its arguments, using the same "sub_title" key
 * as the SelectAppFragment binder, and binds no views.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.os.Bundle;

import com.lorrevia.binding.core.Binder;

public final class tka$sgf implements Binder {
    @Override
    public void bindParams(Object target) {
        // The cast fails for any other target type.
        SelectGroupFragment t = (SelectGroupFragment) target;
        Bundle bundle = t.getArguments();
        // Read from "sub_title"; null when the caller omitted it.
        t.defaultSelection = bundle.getString("sub_title");
    }

    @Override
    public void bindViews(Object target, Object rootView) {
    }
}
