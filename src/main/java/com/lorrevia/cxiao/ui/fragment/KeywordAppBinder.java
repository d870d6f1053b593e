/*
 * Binds a KeywordSearchFragment: bindParams reads its app type from the arguments Bundle and
 * bindViews finds the keyword text field under the root view.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lorrevia.binding.core.Binder;
import com.lorrevia.cxiao.R;

public final class KeywordAppBinder implements Binder {
    @Override
    public void bindParams(Object target) {
        KeywordSearchFragment t = (KeywordSearchFragment) target;
        Bundle bundle = t.getArguments();
        t.appType = bundle.getString("app_type");
    }

    @Override
    public void bindViews(Object t, Object root) {
        View rootView = (View)root;
        KeywordSearchFragment target = (KeywordSearchFragment)t;
        // Yields null if the root layout has no view with this id.
        target.searchInput = (EditText)rootView.findViewById(R.id.keyword);
    }
}
