/*
 * Copies a WordOrderFragment's mode, app type and preselected person list from its arguments
 * Bundle; no views are bound.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.os.Bundle;

import com.lorrevia.base.inject.AutoHelper;
import com.lorrevia.binding.core.Binder;

import java.util.List;

public final class WordOrderBinder implements Binder {
    @Override
    public void bindParams(Object target) {
        WordOrderFragment t = (WordOrderFragment) target;
        Bundle bundle = t.getArguments();
        // When word_order_model was never put, getInt returns the default 1.
        t.model = bundle.getInt("word_order_model", 1);
        t.appType = bundle.getString("app_type");
        t.selectedPersons = (List) AutoHelper.getObjectFromBundle(bundle, "word_order_selected_person");
    }

    @Override
    public void bindViews(Object target, Object rootView) {
    }
}
