/*
 * Restores GroupInfoBaseFragment's group from the "a_group" argument and binds no views.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.os.Bundle;

import com.lorrevia.base.inject.AutoHelper;
import com.lorrevia.binding.core.Binder;
import com.lorrevia.cxiao.bean.base.AGroup;

public final class tka$bgif implements Binder {
    @Override
    public void bindParams(Object target) {
        GroupInfoBaseFragment t = (GroupInfoBaseFragment) target;
        Bundle bundle = t.getArguments();
        
      String groupJson = bundle.getString("a_group");
      if (groupJson != null) {
        // The companion "a_group::type" string is passed to AutoHelper.parseObject with the stored
        // string, and the result must be an AGroup or the cast throws.
        t.group = (AGroup) AutoHelper.parseObject(groupJson, bundle.getString("a_group::type"), null, null);
      }
    }

    @Override
    public void bindViews(Object target, Object rootView) {
    }
}
