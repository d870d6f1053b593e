/*
 * Restores a WorkOrderAppFragment's group and app type from its arguments Bundle; the group
 * travels as a JSON string plus a companion type key.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.os.Bundle;

import com.lorrevia.base.inject.AutoHelper;
import com.lorrevia.binding.core.Binder;
import com.lorrevia.cxiao.bean.base.AGroup;

public final class WorkOrderAppBinder implements Binder {
    @Override
    public void bindParams(Object target) {
        WorkOrderAppFragment t = (WorkOrderAppFragment) target;
        Bundle bundle = t.getArguments();
        
      String groupJson = bundle.getString("a_group");
      // Parsing is skipped when a_group is absent, leaving group at whatever value the fragment
      // already holds.
      if (groupJson != null) {
        t.group = (AGroup) AutoHelper.parseObject(groupJson, bundle.getString("a_group::type"), null, null);
      }
        t.appType = bundle.getString("app_type");
    }

    @Override
    public void bindViews(Object target, Object rootView) {
    }
}
