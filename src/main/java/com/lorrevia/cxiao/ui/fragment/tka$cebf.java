/*
 * Initialises ClassEvaluationBaseFragment from its arguments: an optional evaluation object, a
 * fallback name, a class id and a create-mode flag. It then binds the recycler view and selector
 * stub from the inflated root. The two methods are independent, because the first reads only the
 * bundle and the second only the view tree.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import com.lorrevia.base.inject.AutoHelper;
import com.lorrevia.binding.core.Binder;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.bean.base.AEvaluation;
import com.lorrevia.cxiao.ui.view.CXRecyclerView;

public final class tka$cebf implements Binder {
    @Override
    public void bindParams(Object target) {
        ClassEvaluationBaseFragment t = (ClassEvaluationBaseFragment) target;
        Bundle bundle = t.getArguments();
        
      String evaluationJson = bundle.getString("aevaluation_item");
      if (evaluationJson != null) {
        t.evaluation = (AEvaluation) AutoHelper.parseObject(evaluationJson, bundle.getString("aevaluation_item::type"), null, null);
      }
        t.fallbackName = bundle.getString("aevaluation_date");
        t.classId = bundle.getString("aevaluation_school_id");
        // Defaults to true when the "aevaluation_card" key is absent, so createMode is true unless
        // a caller stores false.
        t.createMode = bundle.getBoolean("aevaluation_card", true);
    }

    @Override
    public void bindViews(Object t, Object root) {
        View rootView = (View)root;
        ClassEvaluationBaseFragment target = (ClassEvaluationBaseFragment)t;
        target.recyclerView = (CXRecyclerView)rootView.findViewById(R.id.rcy_evaluation);
        target.evaluationStub = (ViewStub)rootView.findViewById(R.id.view_stub_selector);
    }
}
