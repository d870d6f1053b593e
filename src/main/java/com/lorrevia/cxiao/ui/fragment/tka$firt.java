/*
 * Sets FeedInteractiveReadFragment's feed id from its arguments and its recycler view from the
 * inflated layout, the same two steps as the favor list binder.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.lorrevia.binding.core.Binder;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.ui.view.CXRecyclerView;

public final class tka$firt implements Binder {
    @Override
    public void bindParams(Object target) {
        FeedInteractiveReadFragment t = (FeedInteractiveReadFragment) target;
        Bundle bundle = t.getArguments();
        t.feedId = bundle.getString("feed_id");
    }

    @Override
    public void bindViews(Object t, Object root) {
        View rootView = (View)root;
        FeedInteractiveReadFragment target = (FeedInteractiveReadFragment)t;
        // The root must hold a CXRecyclerView under R.id.recycler_view; otherwise the field is
        // null or the cast throws.
        target.recyclerView = (CXRecyclerView)rootView.findViewById(R.id.recycler_view);
    }
}
