/*
 * Puts the "school_id" argument into GradeTypeFragment's gradeTypeId field, which is null if that
 * key is missing. bindViews does nothing.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.os.Bundle;

import com.lorrevia.binding.core.Binder;

public final class tka$cggtf implements Binder {
    @Override
    public void bindParams(Object target) {
        GradeTypeFragment t = (GradeTypeFragment) target;
        Bundle bundle = t.getArguments();
        t.gradeTypeId = bundle.getString("school_id");
    }

    @Override
    public void bindViews(Object target, Object rootView) {
    }
}
