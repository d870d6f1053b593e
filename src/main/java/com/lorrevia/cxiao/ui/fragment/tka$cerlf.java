/*
 * Restores ClassEvaluationRemarkListFragment's remark request from its arguments and binds no
 * views.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.os.Bundle;

import com.lorrevia.base.inject.AutoHelper;
import com.lorrevia.binding.core.Binder;
import com.lorrevia.cxiao.model.entity.AppraiseQuery;

public final class tka$cerlf implements Binder {
    @Override
    public void bindParams(Object target) {
        ClassEvaluationRemarkListFragment t = (ClassEvaluationRemarkListFragment) target;
        Bundle bundle = t.getArguments();
        
      String remarkJson = bundle.getString("extra_remarkreq");
      // When "extra_remarkreq" is absent the field is left untouched. When it is present,
      // parseObject receives it with the "extra_remarkreq::type" string and must return an
      // AppraiseQuery.
      if (remarkJson != null) {
        t.remarkRequest = (AppraiseQuery) AutoHelper.parseObject(remarkJson, bundle.getString("extra_remarkreq::type"), null, null);
      }
    }

    @Override
    public void bindViews(Object target, Object rootView) {
    }
}
