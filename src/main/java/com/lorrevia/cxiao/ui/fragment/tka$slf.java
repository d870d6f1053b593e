/*
 * Restores StudentLeaveCreateFragment's group and member from JSON arguments and binds its people,
 * type and approver rows plus the content editor.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.lorrevia.base.inject.AutoHelper;
import com.lorrevia.binding.core.Binder;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.bean.base.AGroup;
import com.lorrevia.cxiao.bean.base.AGroupMember;
import com.lorrevia.cxiao.ui.view.PrefItemView;
import com.lorrevia.cxiao.ui.view.feed.ContentEditText;

public final class tka$slf implements Binder {
    @Override
    public void bindParams(Object target) {
        StudentLeaveCreateFragment t = (StudentLeaveCreateFragment) target;
        Bundle bundle = t.getArguments();
        
      // Each object has its JSON under one key and its type under that key plus ::type; both are
      // passed to parseObject.
      String groupJson = bundle.getString("a_group");
      if (groupJson != null) {
        // Skipped when a_group is absent, so group keeps its prior value.
        t.group = (AGroup) AutoHelper.parseObject(groupJson, bundle.getString("a_group::type"), null, null);
      }
        
      String memberJson = bundle.getString("a_group_member");
      if (memberJson != null) {
        // Same guard for the member: no a_group_member, no parse.
        t.member = (AGroupMember) AutoHelper.parseObject(memberJson, bundle.getString("a_group_member::type"), null, null);
      }
    }

    @Override
    public void bindViews(Object t, Object root) {
        View rootView = (View)root;
        StudentLeaveCreateFragment target = (StudentLeaveCreateFragment)t;
        target.leavePeopleItem = (PrefItemView)rootView.findViewById(R.id.leave_people);
        target.leaveTypeItem = (PrefItemView)rootView.findViewById(R.id.leave_type);
        target.approverItem = (PrefItemView)rootView.findViewById(R.id.approver);
        // feed_content must be a ContentEditText; a missing id leaves contentInput null.
        target.contentInput = (ContentEditText)rootView.findViewById(R.id.feed_content);
    }
}
