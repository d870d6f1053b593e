/*
 * Binds the recycler view of a RecyclerFragment from its inflated root; no arguments are read.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.view.View;

import com.lorrevia.binding.core.Binder;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.ui.view.CXRecyclerView;

/**
 * Typed to RecyclerFragment; any other target throws ClassCastException at the cast.
 */
public final class tka$brv implements Binder {
    @Override
    public void bindParams(Object target) {
    }

    @Override
    public void bindViews(Object t, Object root) {
        View rootView = (View)root;
        RecyclerFragment target = (RecyclerFragment)t;
        // A layout without recycler_view leaves the field null.
        target.recyclerView = (CXRecyclerView)rootView.findViewById(R.id.recycler_view);
    }
}
