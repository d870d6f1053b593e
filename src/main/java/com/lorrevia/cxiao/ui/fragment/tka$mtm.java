/*
 * Binds GroupsTabFragment's single view field, its CXRecyclerView, from the root view; there are
 * no arguments to read.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.view.View;

import com.lorrevia.binding.core.Binder;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.ui.view.CXRecyclerView;

public final class tka$mtm implements Binder {
    @Override
    public void bindParams(Object target) {
    }

    @Override
    public void bindViews(Object t, Object root) {
        View rootView = (View)root;
        GroupsTabFragment target = (GroupsTabFragment)t;
        // Null if recycler_view is absent from the layout.
        target.recyclerView = (CXRecyclerView)rootView.findViewById(R.id.recycler_view);
    }
}
