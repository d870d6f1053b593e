/*
 * Binds StudentEvaluationCreateFragment2's select-all layout, keyword search field and
 * selected-items recycler from the root view; it reads no arguments.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lorrevia.binding.core.Binder;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.ui.view.CXRecyclerView;

public final class tka$self implements Binder {
    @Override
    public void bindParams(Object target) {
    }

    @Override
    public void bindViews(Object t, Object root) {
        View rootView = (View)root;
        StudentEvaluationCreateFragment2 target = (StudentEvaluationCreateFragment2)t;
        // Each field is null when its id is missing, and a mismatched view type throws at the
        // cast.
        target.selectAllLayout = (LinearLayout)rootView.findViewById(R.id.ll_all);
        target.searchInput = (EditText)rootView.findViewById(R.id.keyword);
        target.selectedRecyclerView = (CXRecyclerView)rootView.findViewById(R.id.recycler_selecte);
    }
}
