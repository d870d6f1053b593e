/*
 * Restores StudentLeaveSubmitFragment's member from its JSON argument; it binds no views.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.os.Bundle;

import com.lorrevia.base.inject.AutoHelper;
import com.lorrevia.binding.core.Binder;
import com.lorrevia.cxiao.bean.base.AGroupMember;

public final class tka$slsf implements Binder {
    @Override
    public void bindParams(Object target) {
        StudentLeaveSubmitFragment t = (StudentLeaveSubmitFragment) target;
        Bundle bundle = t.getArguments();
        
      String memberJson = bundle.getString("a_group_member");
      // Parsed only when a_group_member is present, with its type from a_group_member::type;
      // otherwise member is left as it was.
      if (memberJson != null) {
        t.member = (AGroupMember) AutoHelper.parseObject(memberJson, bundle.getString("a_group_member::type"), null, null);
      }
    }

    @Override
    public void bindViews(Object target, Object rootView) {
    }
}
