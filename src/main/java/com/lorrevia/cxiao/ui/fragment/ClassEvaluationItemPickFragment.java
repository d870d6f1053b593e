/*
 * Lists the evaluation items of a group and returns the tapped item to the calling screen.
 * refreshData asks ClassEvaluationRemarkListViewModel for the items of groupNo and binds them. A
 * child click puts the chosen AEvaluation into a result intent under "request_extra_data" and
 * finishes, which ClassEvaluationRemarksFragment reads under request code 1001.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorrevia.base.inject.AutoHelper;
import com.lorrevia.binding.api.Binding;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.arch.CXResponseObserver;
import com.lorrevia.cxiao.bean.EvaluationHolder;
import com.lorrevia.cxiao.bean.base.AEvaluation;
import com.lorrevia.cxiao.ui.viewmodel.ClassEvaluationRemarkListViewModel;

@Binding("cersif")
public class ClassEvaluationItemPickFragment extends EvaluationListFragment {

    /**
     * Passed unchanged to loadEvaluationItems as the group to list.
     */
    String groupNo;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Hides the right title button and clears its text and listener, because this screen only
        // picks an item.
        getTitleBar()
                .setTitle(R.string.class_evaluation_remarks_item)
                .setBackVisible(true)
                .setRightButtonVisible(false)
                .setRightButton("", null);
    }

    @Override
    protected void refreshData() {
        getViewModel(ClassEvaluationRemarkListViewModel.class)
                .loadEvaluationItems(groupNo)
                .getResult()
                .observe(this, new CXResponseObserver<EvaluationHolder>() {
                    @Override
                    public void onData(EvaluationHolder evaluationHolder) {
                        ClassEvaluationItemPickFragment.this.bindEvaluations(evaluationHolder);
                    }
                });
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Any child click in a row counts as the selection, because the view id is not checked.
        AEvaluation selectedEvaluation =  (AEvaluation) adapter.getItem(position);
        Intent data = new Intent();
        AutoHelper.putObjectToIntent(data, "request_extra_data", selectedEvaluation);
        finishWithResult(data);
    }

}
