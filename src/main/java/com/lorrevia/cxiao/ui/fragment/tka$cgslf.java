/*
 * Copies the title and group type from SchoolEvaluationFragment's arguments into its fields, each
 * null if its key is absent. bindViews does nothing.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.os.Bundle;

import com.lorrevia.binding.core.Binder;

public final class tka$cgslf implements Binder {
    @Override
    public void bindParams(Object target) {
        SchoolEvaluationFragment t = (SchoolEvaluationFragment) target;
        Bundle bundle = t.getArguments();
        t.title = bundle.getString("title");
        t.groupType = bundle.getString("group_type");
    }

    @Override
    public void bindViews(Object target, Object rootView) {
    }
}
