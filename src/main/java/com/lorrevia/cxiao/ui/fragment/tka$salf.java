/*
 * Binds a StudentAttendanceFragment's time area row from the inflated root view; it reads no
 * arguments, so bindParams does nothing.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.view.View;

import com.lorrevia.binding.core.Binder;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.ui.view.PrefItemView;

public final class tka$salf implements Binder {
    @Override
    public void bindParams(Object target) {
    }

    @Override
    public void bindViews(Object t, Object root) {
        View rootView = (View)root;
        StudentAttendanceFragment target = (StudentAttendanceFragment)t;
        // Fails with ClassCastException if pref_time_zone is not a PrefItemView.
        target.timeAreaItem = (PrefItemView)rootView.findViewById(R.id.pref_time_zone);
    }
}
