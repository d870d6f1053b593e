/*
 * Restores RecognitionLevelFragment's group from a JSON argument through AutoHelper; no views are
 * bound.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.os.Bundle;

import com.lorrevia.base.inject.AutoHelper;
import com.lorrevia.binding.core.Binder;
import com.lorrevia.cxiao.bean.base.AGroup;

public final class tka$rcgnlf implements Binder {
    @Override
    public void bindParams(Object target) {
        // The target must be a RecognitionLevelFragment, or the cast throws ClassCastException.
        RecognitionLevelFragment t = (RecognitionLevelFragment) target;
        // Arguments must be set before binding, since getArguments returns null otherwise.
        Bundle bundle = t.getArguments();
        
      // Parsed via the type name under "a_group::type"; when "a_group" is missing, group is left
      // unassigned.
      String groupJson = bundle.getString("a_group");
      if (groupJson != null) {
        t.group = (AGroup) AutoHelper.parseObject(groupJson, bundle.getString("a_group::type"), null, null);
      }
    }

    @Override
    public void bindViews(Object target, Object rootView) {
    }
}
