/*
 * Looks up the keyword input for a PersonSearchFragment inside the given root, and bindParams does
 * nothing.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.view.View;
import android.widget.EditText;

import com.lorrevia.binding.core.Binder;
import com.lorrevia.cxiao.R;

public final class tka$stdntdssf implements Binder {
    @Override
    public void bindParams(Object target) {
    }

    @Override
    public void bindViews(Object t, Object root) {
        View rootView = (View)root;
        // The cast throws ClassCastException unless the target is a PersonSearchFragment.
        PersonSearchFragment target = (PersonSearchFragment)t;
        // Binds only the "keyword" input of PersonSearchFragment; no arguments are read.
        target.searchInput = (EditText)rootView.findViewById(R.id.keyword);
    }
}
