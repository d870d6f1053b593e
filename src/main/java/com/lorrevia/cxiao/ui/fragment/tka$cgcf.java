/*
 * Reads two ids for CampusSelectFragment from its arguments. No views are bound.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.os.Bundle;

import com.lorrevia.binding.core.Binder;

public final class tka$cgcf implements Binder {
    @Override
    public void bindParams(Object target) {
        CampusSelectFragment t = (CampusSelectFragment) target;
        Bundle bundle = t.getArguments();
        t.districtId = bundle.getString("school_id");
        // districtId comes from "school_id" and schoolId from "from_school_info_fragment", so
        // callers must store the two ids under those keys.
        t.schoolId = bundle.getString("from_school_info_fragment");
    }

    @Override
    public void bindViews(Object target, Object rootView) {
    }
}
