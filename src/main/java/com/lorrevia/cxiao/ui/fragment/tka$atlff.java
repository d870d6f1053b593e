/*
 * Copies AppTypeListFragment's title, subtitle, list type and an optional filter object out of its
 * arguments bundle. bindViews is empty because this binder looks up no views.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.os.Bundle;

import com.lorrevia.base.inject.AutoHelper;
import com.lorrevia.binding.core.Binder;
import com.lorrevia.cxiao.model.entity.MessageUserQuery;

public final class tka$atlff implements Binder {
    @Override
    public void bindParams(Object target) {
        AppTypeListFragment t = (AppTypeListFragment) target;
        Bundle bundle = t.getArguments();
        t.title = bundle.getString("title");
        t.subtitle = bundle.getString("sub_title");
        t.listType = bundle.getString("app_type");
        
      // The filter is only assigned when an "extra_feed_req" string is present; otherwise the
      // field keeps whatever value it already held.
      String queryJson = bundle.getString("extra_feed_req");
      if (queryJson != null) {
        t.filter = (MessageUserQuery) AutoHelper.parseObject(queryJson, bundle.getString("extra_feed_req::type"), null, null);
      }
    }

    @Override
    public void bindViews(Object target, Object rootView) {
    }
}
