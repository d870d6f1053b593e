/*
 * Sets SelectableListFragment's title from the "empty_text" argument, so the title holds whatever
 * text was passed under that key. No views are bound.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.os.Bundle;

import com.lorrevia.binding.core.Binder;

public final class tka$bsel implements Binder {
    @Override
    public void bindParams(Object target) {
        SelectableListFragment t = (SelectableListFragment) target;
        Bundle bundle = t.getArguments();
        t.title = bundle.getString("empty_text");
    }

    @Override
    public void bindViews(Object target, Object rootView) {
    }
}
