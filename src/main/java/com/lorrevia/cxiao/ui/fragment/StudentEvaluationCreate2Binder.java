package com.lorrevia.cxiao.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lorrevia.binding.core.Binder;
import com.lorrevia.cxiao.AppResources;
import com.lorrevia.cxiao.ui.view.CXRecyclerView;

/**
 * Views only; StudentEvaluationCreateFragment2 reads no arguments.
 */
public final class StudentEvaluationCreate2Binder implements Binder {
    @Override
    public void bindParams(Object target) {
    }

    @Override
    public void bindViews(Object t, Object root) {
        View rootView = (View)root;
        StudentEvaluationCreateFragment2 target = (StudentEvaluationCreateFragment2)t;
        target.selectAllLayout = (LinearLayout)rootView.findViewById(AppResources.Id.ll_all);
        // The "keyword" id is also bound by the search binders; each lookup is limited to its own
        // root.
        target.searchInput = (EditText)rootView.findViewById(AppResources.Id.keyword);
        target.selectedRecyclerView = (CXRecyclerView)rootView.findViewById(AppResources.Id.recycler_selecte);
    }
}
