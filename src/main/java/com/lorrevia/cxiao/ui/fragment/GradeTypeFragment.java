/*
 * Lists grade types fetched through CreateGroupViewModel.getGradeTypes using gradeTypeId, and
 * shows each GradeItem by its name. When a row is picked, the screen closes and returns that item
 * to the caller under the key "grade_data".
 */
package com.lorrevia.cxiao.ui.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.lorrevia.binding.api.Binding;
import com.lorrevia.base.inject.AutoHelper;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.arch.NetworkBoundResource;
import com.lorrevia.cxiao.bean.GradeItem;
import com.lorrevia.cxiao.ui.view.PrefItemView;
import com.lorrevia.cxiao.ui.view.adapter.CXBaseViewHolder;
import com.lorrevia.cxiao.ui.viewmodel.CreateGroupViewModel;

@Binding(value = "cggtf")
public class GradeTypeFragment extends BaseSimpleItemFragment {

    String gradeTypeId;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getTitleBar().setTitle(getString(R.string.create_group_selected_grade_type)).setBackVisible(true);
    }

    @Override
    protected NetworkBoundResource notifyRefreshListeners() {
        // gradeTypeId is passed unchanged to the view model, which supplies the resource the base
        // list fragment loads rows from.
        return getViewModel(CreateGroupViewModel.class).getGradeTypes(gradeTypeId);
    }

    @Override
    protected void convertItem(CXBaseViewHolder helper, Object item) {
        PrefItemView prefItemView = (PrefItemView) helper.itemView;
        GradeItem iItem = (GradeItem) item;
        prefItemView.setKeyText(iItem.getName());
    }

    /**
     * CreateGroupFragment reads this result under request code 1011. It shows the item's name and
     * sends the item's type as the grade type of its create request.
     */
    @Override
    protected void onItemLoaded(Object item) {
        GradeItem iItem = (GradeItem) item;
        Intent data = AutoHelper.putObjectToIntent(new Intent(), "grade_data", iItem);
        this.finishWithResult(data);
    }
}
