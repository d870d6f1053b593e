/*
 * Restores SearchFeedsBaseFragment's search query, title and subtitle from its arguments; no views
 * are bound.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.os.Bundle;

import com.lorrevia.base.inject.AutoHelper;
import com.lorrevia.binding.core.Binder;
import com.lorrevia.cxiao.model.entity.MessageQuery;

public final class tka$sfsf implements Binder {
    @Override
    public void bindParams(Object target) {
        SearchFeedsBaseFragment t = (SearchFeedsBaseFragment) target;
        Bundle bundle = t.getArguments();
        
      String queryJson = bundle.getString("query");
      // The query JSON is parsed only when present, with its type read from query::type.
      if (queryJson != null) {
        t.searchParams = (MessageQuery) AutoHelper.parseObject(queryJson, bundle.getString("query::type"), null, null);
      }
        t.title = bundle.getString("title");
        // Read from sub_title; null if absent.
        t.subtitle = bundle.getString("sub_title");
    }

    @Override
    public void bindViews(Object target, Object rootView) {
    }
}
