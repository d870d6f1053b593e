/*
 * Copies one value from the launch arguments into ClassEvaluationItemPickFragment; no views are
 * bound.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.os.Bundle;

import com.lorrevia.binding.core.Binder;

public final class tka$cersif implements Binder {
    @Override
    public void bindParams(Object target) {
        ClassEvaluationItemPickFragment t = (ClassEvaluationItemPickFragment) target;
        // A null arguments Bundle throws on the read below.
        Bundle bundle = t.getArguments();
        // Callers must pass this value under "school_id"; null when missing.
        t.groupNo = bundle.getString("school_id");
    }

    @Override
    public void bindViews(Object target, Object rootView) {
    }
}
