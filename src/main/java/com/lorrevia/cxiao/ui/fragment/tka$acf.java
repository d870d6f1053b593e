/*
 * Fills an ApprovalCreateFragment: bindParams reads its group from the argument bundle, and
 * bindViews looks up the type and person rows in the inflated root view. Both methods cast their
 * target, so any other object throws ClassCastException.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.lorrevia.base.inject.AutoHelper;
import com.lorrevia.binding.core.Binder;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.bean.base.AGroup;
import com.lorrevia.cxiao.ui.view.PrefItemView;

public final class tka$acf implements Binder {
    @Override
    public void bindParams(Object target) {
        ApprovalCreateFragment t = (ApprovalCreateFragment) target;
        Bundle bundle = t.getArguments();
        
      // The group arrives as a string, with its type name under "a_group::type". If the key is
      // absent, t.group keeps whatever value it held.
      String groupJson = bundle.getString("a_group");
      if (groupJson != null) {
        t.group = (AGroup) AutoHelper.parseObject(groupJson, bundle.getString("a_group::type"), null, null);
      }
    }

    @Override
    public void bindViews(Object t, Object root) {
        View rootView = (View)root;
        ApprovalCreateFragment target = (ApprovalCreateFragment)t;
        // findViewById returns null for an id that is not in this layout, and the cast assumes
        // each row is a PrefItemView.
        target.typeItem = (PrefItemView)rootView.findViewById(R.id.pref_approval_type);
        target.personItem = (PrefItemView)rootView.findViewById(R.id.pref_approval_person);
    }
}
