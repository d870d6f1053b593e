/*
 * Binds a WorkOrderPrefFragment: bindParams rebuilds its group from a JSON string and type name in
 * the arguments Bundle, and bindViews resolves five preference rows for type, executor, acceptor,
 * deadline and reminder from the root view. Each row is cast to PrefItemView, so the layout must
 * use that view class for these ids.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.lorrevia.base.inject.AutoHelper;
import com.lorrevia.binding.core.Binder;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.bean.base.AGroup;
import com.lorrevia.cxiao.ui.view.PrefItemView;

public final class WorkOrderPrefBinder implements Binder {
    @Override
    public void bindParams(Object target) {
        WorkOrderPrefFragment t = (WorkOrderPrefFragment) target;
        Bundle bundle = t.getArguments();
        
      String groupJson = bundle.getString("a_group");
      // The group is only parsed when the JSON key is present.
      if (groupJson != null) {
        t.group = (AGroup) AutoHelper.parseObject(groupJson, bundle.getString("a_group::type"), null, null);
      }
    }

    @Override
    public void bindViews(Object t, Object root) {
        View rootView = (View)root;
        WorkOrderPrefFragment target = (WorkOrderPrefFragment)t;
        target.typeItem = (PrefItemView)rootView.findViewById(R.id.pref_work_order_type);
        target.executorItem = (PrefItemView)rootView.findViewById(R.id.pref_work_order_executor);
        target.acceptorItem = (PrefItemView)rootView.findViewById(R.id.pref_work_order_acceptor);
        target.deadlineItem = (PrefItemView)rootView.findViewById(R.id.pref_work_order_deadline);
        target.remindItem = (PrefItemView)rootView.findViewById(R.id.pref_work_order_remind);
    }
}
