/*
 * Sets up GroupMemberTabsFragment by restoring its group from the "a_group" argument and finding
 * its tab layout, view pager and search bar in the inflated root.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lorrevia.base.inject.AutoHelper;
import com.lorrevia.binding.core.Binder;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.bean.base.AGroup;
import com.lorrevia.cxiao.ui.view.SearchBarLayout;

public final class tka$gmlt implements Binder {
    @Override
    public void bindParams(Object target) {
        GroupMemberTabsFragment t = (GroupMemberTabsFragment) target;
        Bundle bundle = t.getArguments();
        
      String groupJson = bundle.getString("a_group");
      if (groupJson != null) {
        // Runs only when "a_group" is present, and the cast needs parseObject to return an AGroup
        // for the "a_group::type" string it receives.
        t.group = (AGroup) AutoHelper.parseObject(groupJson, bundle.getString("a_group::type"), null, null);
      }
    }

    @Override
    public void bindViews(Object t, Object root) {
        View rootView = (View)root;
        GroupMemberTabsFragment target = (GroupMemberTabsFragment)t;
        // These are the same three ids the feed interaction tab binder uses, so the layout must
        // hold a TabLayout, ViewPager and SearchBarLayout under them.
        target.tabLayout = (TabLayout)rootView.findViewById(R.id.tab_layout);
        target.viewPager = (ViewPager)rootView.findViewById(R.id.view_pager);
        target.searchBar = (SearchBarLayout)rootView.findViewById(R.id.search_bar_layout);
    }
}
