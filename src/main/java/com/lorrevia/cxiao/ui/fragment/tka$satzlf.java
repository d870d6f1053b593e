/*
 * Copies the school_id argument into AttendanceTimeZoneFragment's groupNo field; no views are
 * bound.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.os.Bundle;

import com.lorrevia.binding.core.Binder;

public final class tka$satzlf implements Binder {
    @Override
    public void bindParams(Object target) {
        AttendanceTimeZoneFragment t = (AttendanceTimeZoneFragment) target;
        Bundle bundle = t.getArguments();
        // Null when school_id is not in the arguments.
        t.groupNo = bundle.getString("school_id");
    }

    @Override
    public void bindViews(Object target, Object rootView) {
    }
}
