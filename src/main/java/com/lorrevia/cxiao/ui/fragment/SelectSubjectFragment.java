/*
 * Lists subjects for a work type and returns the chosen subject's name to the caller.
 * BaseSimpleItemFragment drives the list: notifyRefreshListeners supplies the resource to load,
 * convertItem writes each row's name into a PrefItemView, and onItemLoaded, given one item,
 * finishes with that name.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.lorrevia.binding.api.Binding;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.arch.NetworkBoundResource;
import com.lorrevia.cxiao.bean.SubjectItem;
import com.lorrevia.cxiao.ui.view.PrefItemView;
import com.lorrevia.cxiao.ui.view.adapter.CXBaseViewHolder;
import com.lorrevia.cxiao.ui.viewmodel.StudentWorkViewModel;

@Binding(value = "selsubf")
public class SelectSubjectFragment extends BaseSimpleItemFragment {

    /**
     * Not assigned in this class; passed unchanged to the student-work fetch.
     */
    String workType;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getTitleBar().setTitle(R.string.subjects);
    }

    @Override
    protected NetworkBoundResource notifyRefreshListeners() {
        return getViewModel(StudentWorkViewModel.class).fetchStudentWork(workType);
    }

    @Override
    protected void onItemLoaded(Object data) {
        SubjectItem item = (SubjectItem) data;
        Intent intent = new Intent();
        // Only the name goes back under selected_subject, not the SubjectItem itself.
        intent.putExtra("selected_subject", item.getName());
        finishWithResult(intent);
    }

    @Override
    protected void convertItem(CXBaseViewHolder holder, Object data) {
        SubjectItem item = (SubjectItem) data;
        ((PrefItemView) holder.itemView).setKeyText(item.getName());
    }

}
