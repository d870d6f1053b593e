/*
 * Looks up FeedListFragment's recycler view in the inflated root. The fragment reads no arguments,
 * so bindParams is empty.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.view.View;

import com.lorrevia.binding.core.Binder;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.ui.view.CXRecyclerView;

public final class tka$bfsf implements Binder {
    @Override
    public void bindParams(Object target) {
    }

    @Override
    public void bindViews(Object t, Object root) {
        View rootView = (View)root;
        FeedListFragment target = (FeedListFragment)t;
        // The field is null if the root has no R.id.recycler_view, and the cast throws if that id
        // names another view class.
        target.recyclerView = (CXRecyclerView)rootView.findViewById(R.id.recycler_view);
    }
}
