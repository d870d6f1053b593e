/*
 * Reads RecognitionWayFragment's app type and group arguments and binds its parent layout and the
 * class and person PrefItemViews.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.lorrevia.base.inject.AutoHelper;
import com.lorrevia.binding.core.Binder;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.bean.base.AGroup;
import com.lorrevia.cxiao.ui.view.PrefItemView;

public final class tka$rwf implements Binder {
    @Override
    public void bindParams(Object target) {
        RecognitionWayFragment t = (RecognitionWayFragment) target;
        Bundle bundle = t.getArguments();
        // Null when app_type is absent from the bundle.
        t.appType = bundle.getString("app_type");
        
      String groupJson = bundle.getString("a_group");
      // Without a_group the parse is skipped and group keeps whatever value it had; the type
      // string comes from a_group::type.
      if (groupJson != null) {
        t.group = (AGroup) AutoHelper.parseObject(groupJson, bundle.getString("a_group::type"), null, null);
      }
    }

    @Override
    public void bindViews(Object t, Object root) {
        View rootView = (View)root;
        RecognitionWayFragment target = (RecognitionWayFragment)t;
        // ll_parent must be a LinearLayout; a missing id leaves container null.
        target.container = (LinearLayout)rootView.findViewById(R.id.ll_parent);
        target.classPref = (PrefItemView)rootView.findViewById(R.id.pref_recognition_class);
        target.personPref = (PrefItemView)rootView.findViewById(R.id.pref_recognition_person);
    }
}
