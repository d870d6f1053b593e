/*
 * Binds PublishNotificationFragment's title EditText from the root view; no arguments are read.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.view.View;
import android.widget.EditText;

import com.lorrevia.binding.core.Binder;
import com.lorrevia.cxiao.R;

public final class tka$pntf implements Binder {
    @Override
    public void bindParams(Object target) {
    }

    @Override
    public void bindViews(Object t, Object root) {
        View rootView = (View)root;
        PublishNotificationFragment target = (PublishNotificationFragment)t;
        // Stays null when the layout has no title id.
        target.titleEdit = (EditText)rootView.findViewById(R.id.title);
    }
}
