/*
 * Fills StudentEvaluationCreateFragment's member list and group from its arguments, then binds its
 * tabs, recycler, text input, container, scroll view and selected-people label from the inflated
 * layout.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import com.lorrevia.base.inject.AutoHelper;
import com.lorrevia.binding.core.Binder;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.bean.base.AGroup;
import com.lorrevia.cxiao.ui.view.CXRecyclerView;
import com.lorrevia.cxiao.ui.view.HeaderScrollView;

import java.util.List;

public final class tka$secf implements Binder {
    @Override
    public void bindParams(Object target) {
        StudentEvaluationCreateFragment t = (StudentEvaluationCreateFragment) target;
        Bundle bundle = t.getArguments();
        // The key is extra_peopel_list as spelled; a value that is not a List throws
        // ClassCastException.
        t.members = (List) AutoHelper.getObjectFromBundle(bundle, "extra_peopel_list");
        
      String groupJson = bundle.getString("a_group");
      // The group is parsed only when a_group is present, using the type string under
      // a_group::type.
      if (groupJson != null) {
        t.group = (AGroup) AutoHelper.parseObject(groupJson, bundle.getString("a_group::type"), null, null);
      }
    }

    @Override
    public void bindViews(Object t, Object root) {
        View rootView = (View)root;
        StudentEvaluationCreateFragment target = (StudentEvaluationCreateFragment)t;
        // Binds both a TabLayout and a TabWidget; tab_layout and tab_bar are separate ids.
        target.tabLayout = (TabLayout)rootView.findViewById(R.id.tab_layout);
        target.recyclerView = (CXRecyclerView)rootView.findViewById(R.id.container_recycle);
        target.tabWidget = (TabWidget)rootView.findViewById(R.id.tab_bar);
        target.editText = (EditText)rootView.findViewById(R.id.feed_content);
        target.contentLayout = (LinearLayout)rootView.findViewById(R.id.ll_stdevaltn_container);
        // std_scroll_view must be a HeaderScrollView; any id missing from the layout leaves its
        // field null.
        target.headerScrollView = (HeaderScrollView)rootView.findViewById(R.id.std_scroll_view);
        target.selectedPeopleText = (TextView)rootView.findViewById(R.id.txt_seleted_people_name);
    }
}
