/*
 * Restores a DemeanorGroupSelectFragment's group from a JSON string in its arguments, taking the
 * class from a companion "::type" key. It binds no views.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.os.Bundle;

import com.lorrevia.base.inject.AutoHelper;
import com.lorrevia.binding.core.Binder;
import com.lorrevia.cxiao.bean.base.AGroup;

public final class tka$stdntsgf implements Binder {
    @Override
    public void bindParams(Object target) {
        // Any other target class makes this cast throw.
        DemeanorGroupSelectFragment t = (DemeanorGroupSelectFragment) target;
        // A null arguments Bundle would throw at the getString call below.
        Bundle bundle = t.getArguments();
        
      // Without "a_group" the group field keeps its previous value; parsing uses the type under
      // "a_group::type".
      String groupJson = bundle.getString("a_group");
      if (groupJson != null) {
        t.group = (AGroup) AutoHelper.parseObject(groupJson, bundle.getString("a_group::type"), null, null);
      }
    }

    @Override
    public void bindViews(Object target, Object rootView) {
    }
}
