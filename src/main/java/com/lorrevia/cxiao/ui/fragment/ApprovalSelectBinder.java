/*
 * Copies an ApprovalSelectFragment's app type and saved list from its arguments Bundle; bindViews
 * binds nothing, so only bindParams has an effect.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.os.Bundle;

import com.lorrevia.base.inject.AutoHelper;
import com.lorrevia.binding.core.Binder;

import java.util.List;

public final class ApprovalSelectBinder implements Binder {
    @Override
    public void bindParams(Object target) {
        ApprovalSelectFragment t = (ApprovalSelectFragment) target;
        Bundle bundle = t.getArguments();
        // Null when the caller never supplied app_type.
        t.appType = bundle.getString("app_type");
        t.savedData = (List) AutoHelper.getObjectFromBundle(bundle, "save_data");
    }

    @Override
    public void bindViews(Object target, Object rootView) {
    }
}
