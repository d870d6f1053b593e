/*
 * Gives FeedInteractiveFavorFragment its feed id from the "feed_id" argument and its recycler view
 * from R.id.recycler_view in the inflated root.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.lorrevia.binding.core.Binder;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.ui.view.CXRecyclerView;

public final class tka$fift implements Binder {
    @Override
    public void bindParams(Object target) {
        FeedInteractiveFavorFragment t = (FeedInteractiveFavorFragment) target;
        Bundle bundle = t.getArguments();
        // Null when the caller stored no "feed_id". The arguments bundle itself must exist,
        // because it is read without a check.
        t.feedId = bundle.getString("feed_id");
    }

    @Override
    public void bindViews(Object t, Object root) {
        View rootView = (View)root;
        FeedInteractiveFavorFragment target = (FeedInteractiveFavorFragment)t;
        target.recyclerView = (CXRecyclerView)rootView.findViewById(R.id.recycler_view);
    }
}
