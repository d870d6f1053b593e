/*
 * Reads the initial tab index for FeedInteractiveTabFragment, and binds its tab layout, view pager
 * and search bar from the inflated root.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lorrevia.binding.core.Binder;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.ui.view.SearchBarLayout;

public final class tka$fit implements Binder {
    @Override
    public void bindParams(Object target) {
        FeedInteractiveTabFragment t = (FeedInteractiveTabFragment) target;
        Bundle bundle = t.getArguments();
        // Defaults to 0 when "selected_tab" is absent, so with no argument initialTab is index 0.
        t.initialTab = bundle.getInt("selected_tab", 0);
    }

    @Override
    public void bindViews(Object t, Object root) {
        View rootView = (View)root;
        FeedInteractiveTabFragment target = (FeedInteractiveTabFragment)t;
        // The tab layout and pager are only looked up here; nothing in this method links them to
        // each other.
        target.tabLayout = (TabLayout)rootView.findViewById(R.id.tab_layout);
        target.viewPager = (ViewPager)rootView.findViewById(R.id.view_pager);
        target.searchBar = (SearchBarLayout)rootView.findViewById(R.id.search_bar_layout);
    }
}
