/*
 * Gives ClassEvaluationRemarksFragment its group number and school id from the arguments, and
 * binds its two PrefItemView rows from the inflated root.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.lorrevia.binding.core.Binder;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.ui.view.PrefItemView;

public final class tka$cerf implements Binder {
    @Override
    public void bindParams(Object target) {
        ClassEvaluationRemarksFragment t = (ClassEvaluationRemarksFragment) target;
        Bundle bundle = t.getArguments();
        t.groupNo = bundle.getString("group_no");
        t.schoolId = bundle.getString("school_id");
    }

    @Override
    public void bindViews(Object t, Object root) {
        View rootView = (View)root;
        ClassEvaluationRemarksFragment target = (ClassEvaluationRemarksFragment)t;
        // The constant R.id.look_orver_remarks is used exactly as it stands. A root without that
        // id leaves lookOverRemarksItem null.
        target.lookOverRemarksItem = (PrefItemView)rootView.findViewById(R.id.look_orver_remarks);
        target.remarksItem = (PrefItemView)rootView.findViewById(R.id.class_evaluation_item);
    }
}
