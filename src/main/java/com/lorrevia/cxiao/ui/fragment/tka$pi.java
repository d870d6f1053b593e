/*
 * Copies OtherPersonInfoFragment's arguments into its fields; it binds no views.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.os.Bundle;

import com.lorrevia.base.inject.AutoHelper;
import com.lorrevia.binding.core.Binder;
import com.lorrevia.cxiao.bean.base.AGroupMember;

public final class tka$pi implements Binder {
    @Override
    public void bindParams(Object target) {
        OtherPersonInfoFragment t = (OtherPersonInfoFragment) target;
        // getArguments() must be non-null here, or the first getString throws
        // NullPointerException.
        Bundle bundle = t.getArguments();
        t.personId = bundle.getString("group_no");
        
      String memberJson = bundle.getString("a_group_member");
      // When a_group_member is absent, parsing is skipped and member keeps its prior value; the
      // a_group_member::type string goes to the parser with the JSON.
      if (memberJson != null) {
        t.member = (AGroupMember) AutoHelper.parseObject(memberJson, bundle.getString("a_group_member::type"), null, null);
      }
        t.currentUserId = bundle.getString("come_from_person_info_id");
    }

    @Override
    public void bindViews(Object target, Object rootView) {
    }
}
