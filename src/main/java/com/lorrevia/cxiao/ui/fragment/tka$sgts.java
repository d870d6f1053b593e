/*
 * Fills a SelectGroupToSendFragment from its arguments with a preselected value as text and a list
 * of already chosen groups. It binds no views.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.os.Bundle;

import com.lorrevia.base.inject.AutoHelper;
import com.lorrevia.binding.core.Binder;

import java.util.List;

public final class tka$sgts implements Binder {
    @Override
    public void bindParams(Object target) {
        // A target of any other class makes this cast throw ClassCastException.
        SelectGroupToSendFragment t = (SelectGroupToSendFragment) target;
        Bundle bundle = t.getArguments();
        // defaultSelection comes from "app_type".
        t.defaultSelection = bundle.getString("app_type");
        // Raw List under "a_group_list"; elements are not type-checked here.
        t.selectedGroups = (List) AutoHelper.getObjectFromBundle(bundle, "a_group_list");
    }

    @Override
    public void bindViews(Object target, Object rootView) {
    }
}
