/*
 * Restores GroupMemberListFragment's group and role from its arguments, and binds its recycler
 * view and section indexer bar from the inflated root.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.lorrevia.base.inject.AutoHelper;
import com.lorrevia.binding.core.Binder;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.bean.base.AGroup;
import com.lorrevia.cxiao.model.entity.IdentityRole;
import com.lorrevia.cxiao.ui.view.CXRecyclerView;
import com.lorrevia.cxiao.ui.view.SectionIndexerBar;

public final class tka$gmlbtt implements Binder {
    @Override
    public void bindParams(Object target) {
        GroupMemberListFragment t = (GroupMemberListFragment) target;
        Bundle bundle = t.getArguments();
        
      String groupJson = bundle.getString("a_group");
      // Each object argument is optional. When "a_group" or "role" is absent, its field is left as
      // it was; when present, the matching "::type" string is passed to parseObject along with it.
      if (groupJson != null) {
        t.group = (AGroup) AutoHelper.parseObject(groupJson, bundle.getString("a_group::type"), null, null);
      }
        
      String roleJson = bundle.getString("role");
      if (roleJson != null) {
        t.role = (IdentityRole) AutoHelper.parseObject(roleJson, bundle.getString("role::type"), null, null);
      }
    }

    @Override
    public void bindViews(Object t, Object root) {
        View rootView = (View)root;
        GroupMemberListFragment target = (GroupMemberListFragment)t;
        target.recyclerView = (CXRecyclerView)rootView.findViewById(R.id.recycler_view);
        // The indexer bar is only looked up here; nothing in this method connects it to the
        // recycler view.
        target.indexerBar = (SectionIndexerBar)rootView.findViewById(R.id.section_indexer);
    }
}
