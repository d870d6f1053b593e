/*
 * Restores TeacherDemeanorProfessionFragment's profession list and group from its arguments; it
 * binds no views.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.os.Bundle;

import com.lorrevia.base.inject.AutoHelper;
import com.lorrevia.binding.core.Binder;
import com.lorrevia.cxiao.bean.base.AGroup;

import java.util.List;

public final class tka$tdpf implements Binder {
    @Override
    public void bindParams(Object target) {
        TeacherDemeanorProfessionFragment t = (TeacherDemeanorProfessionFragment) target;
        Bundle bundle = t.getArguments();
        // The list comes from the request_select_extra key; a non-List value throws on the raw
        // cast.
        t.professions = (List) AutoHelper.getObjectFromBundle(bundle, "request_select_extra");
        
      String groupJson = bundle.getString("a_group");
      if (groupJson != null) {
        // Parsed only when a_group JSON is present, with its type from a_group::type.
        t.group = (AGroup) AutoHelper.parseObject(groupJson, bundle.getString("a_group::type"), null, null);
      }
    }

    @Override
    public void bindViews(Object target, Object rootView) {
    }
}
