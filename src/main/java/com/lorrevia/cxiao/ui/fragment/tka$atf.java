/*
 * Fills ApprovalTypeFragment's typeId and parentTypeId from its arguments bundle. bindViews does
 * nothing because no views are bound.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.os.Bundle;

import com.lorrevia.binding.core.Binder;

public final class tka$atf implements Binder {
    @Override
    public void bindParams(Object target) {
        ApprovalTypeFragment t = (ApprovalTypeFragment) target;
        Bundle bundle = t.getArguments();
        t.typeId = bundle.getString("app_type");
        t.parentTypeId = bundle.getString("school_id");
    }

    @Override
    public void bindViews(Object target, Object rootView) {
    }
}
