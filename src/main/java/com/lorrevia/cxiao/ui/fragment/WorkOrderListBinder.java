/*
 * Restores a WorkOrderListFragment's app type and group from its arguments Bundle; bindViews binds
 * nothing.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.os.Bundle;

import com.lorrevia.base.inject.AutoHelper;
import com.lorrevia.binding.core.Binder;
import com.lorrevia.cxiao.bean.base.AGroup;

public final class WorkOrderListBinder implements Binder {
    @Override
    public void bindParams(Object target) {
        WorkOrderListFragment t = (WorkOrderListFragment) target;
        Bundle bundle = t.getArguments();
        t.appType = bundle.getString("app_type");
        
      String groupJson = bundle.getString("a_group");
      if (groupJson != null) {
        // The stored a_group::type string is passed to the parser with the JSON; without a_group
        // the field keeps its prior value.
        t.group = (AGroup) AutoHelper.parseObject(groupJson, bundle.getString("a_group::type"), null, null);
      }
    }

    @Override
    public void bindViews(Object target, Object rootView) {
    }
}
