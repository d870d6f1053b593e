/*
 * Binds SearchFeedsByFragment's by-group and by-app-type PrefItemViews from the root view; it has
 * no arguments.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.view.View;

import com.lorrevia.binding.core.Binder;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.ui.view.PrefItemView;

public final class tka$sfb implements Binder {
    @Override
    public void bindParams(Object target) {
    }

    @Override
    public void bindViews(Object t, Object root) {
        View rootView = (View)root;
        SearchFeedsByFragment target = (SearchFeedsByFragment)t;
        // Both ids must resolve to PrefItemView instances, or the cast throws ClassCastException.
        target.groupPref = (PrefItemView)rootView.findViewById(R.id.by_group);
        target.appTypePref = (PrefItemView)rootView.findViewById(R.id.by_app_type);
    }
}
