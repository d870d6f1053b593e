/*
 * Copies the school_id argument into SelectSubjectFragment's workType field and binds no views.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.os.Bundle;

import com.lorrevia.binding.core.Binder;

public final class tka$selsubf implements Binder {
    @Override
    public void bindParams(Object target) {
        SelectSubjectFragment t = (SelectSubjectFragment) target;
        Bundle bundle = t.getArguments();
        // Null when school_id was not supplied.
        t.workType = bundle.getString("school_id");
    }

    @Override
    public void bindViews(Object target, Object rootView) {
    }
}
