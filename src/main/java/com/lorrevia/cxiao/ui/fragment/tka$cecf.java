/*
 * Reads EvaluationListFragment's title, school id, date and card flag from its arguments.
 * bindViews is empty.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.os.Bundle;

import com.lorrevia.binding.core.Binder;

public final class tka$cecf implements Binder {
    @Override
    public void bindParams(Object target) {
        EvaluationListFragment t = (EvaluationListFragment) target;
        Bundle bundle = t.getArguments();
        t.title = bundle.getString("school_name");
        t.schoolId = bundle.getString("school_id");
        t.date = bundle.getString("DATE");
        // cardHidden stays false unless a caller stores true under "look_detail".
        t.cardHidden = bundle.getBoolean("look_detail", false);
    }

    @Override
    public void bindViews(Object target, Object rootView) {
    }
}
