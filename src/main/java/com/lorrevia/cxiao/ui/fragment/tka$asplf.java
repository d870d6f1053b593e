/*
 * Copies the app type and the group from the launch arguments into ApprovalMemberFragment; no
 * views are bound.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.os.Bundle;

import com.lorrevia.base.inject.AutoHelper;
import com.lorrevia.binding.core.Binder;
import com.lorrevia.cxiao.bean.base.AGroup;

public final class tka$asplf implements Binder {
    @Override
    public void bindParams(Object target) {
        ApprovalMemberFragment t = (ApprovalMemberFragment) target;
        // The arguments must be set, or the first getString throws.
        Bundle bundle = t.getArguments();
        // Null when no "app_type" argument is present.
        t.appType = bundle.getString("app_type");
        
      // Parsed only when the JSON is present, so a missing "a_group" leaves group untouched.
      String groupJson = bundle.getString("a_group");
      if (groupJson != null) {
        t.group = (AGroup) AutoHelper.parseObject(groupJson, bundle.getString("a_group::type"), null, null);
      }
    }

    @Override
    public void bindViews(Object target, Object rootView) {
    }
}
