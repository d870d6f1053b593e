/*
 * Binds the search field of an ApproverSelectFragment from its inflated root, and bindParams is
 * empty.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.view.View;
import android.widget.EditText;

import com.lorrevia.binding.core.Binder;
import com.lorrevia.cxiao.R;

public final class tka$slaf implements Binder {
    @Override
    public void bindParams(Object target) {
    }

    @Override
    public void bindViews(Object t, Object root) {
        // root must be the inflated View, since findViewById is called on it directly.
        View rootView = (View)root;
        ApproverSelectFragment target = (ApproverSelectFragment)t;
        // Only the "keyword" search field is bound; no arguments are read.
        target.searchInput = (EditText)rootView.findViewById(R.id.keyword);
    }
}
