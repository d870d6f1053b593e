/*
 * Reads a StudentLeaveTypeFragment's school and student ids from its arguments, and bindViews is
 * empty.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.os.Bundle;

import com.lorrevia.binding.core.Binder;

public final class tka$sltf implements Binder {
    @Override
    public void bindParams(Object target) {
        StudentLeaveTypeFragment t = (StudentLeaveTypeFragment) target;
        Bundle bundle = t.getArguments();
        // schoolId is null when "school_id" is missing, and neither value is validated here.
        t.schoolId = bundle.getString("school_id");
        // studentId is read from the "app_type" key; null when absent.
        t.studentId = bundle.getString("app_type");
    }

    @Override
    public void bindViews(Object target, Object rootView) {
    }
}
