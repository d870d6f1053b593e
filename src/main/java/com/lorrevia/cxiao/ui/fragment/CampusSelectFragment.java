/*
 * Lists campuses from which the user picks one, and returns the picked GradeItem to the caller as
 * an activity result under the key "campus_data". Rows come from CreateGroupViewModel: by school
 * when schoolId is set, otherwise by district. Each row shows only the item's name.
 * CreateGroupFragment opens this screen with request code 1010 and reads the campus back from the
 * result.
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
import com.lorrevia.cxiao.util.StringUtil;

@Binding(value = "cgcf")
public class CampusSelectFragment extends BaseSimpleItemFragment {
    /**
     * Used only when schoolId is empty; it then selects which district's campuses are listed.
     */
    String districtId;
    String schoolId;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getTitleBar().setTitle(getString(R.string.create_group_selected_campus)).setBackVisible(true);
    }

    @Override
    protected NetworkBoundResource notifyRefreshListeners() {
        CreateGroupViewModel viewModel = getViewModel(CreateGroupViewModel.class);
        // An empty schoolId falls back to the district lookup, so exactly one of the two ids
        // decides the list.
        if (StringUtil.isEmpty(schoolId)) {
            return viewModel.getDistrictCampuses(districtId);
        }else {
            return viewModel.getSchoolCampuses(schoolId);
        }
    }

    @Override
    protected void convertItem(CXBaseViewHolder helper, Object item) {
        PrefItemView prefItemView = (PrefItemView) helper.itemView;
        GradeItem iItem = (GradeItem) item;
        prefItemView.setKeyText(iItem.getName());
    }

    /**
     * Receives the row the user picked, packs it into a new Intent and closes the screen with that
     * Intent as the result.
     */
    @Override
    protected void onItemLoaded(Object item) {
        GradeItem iItem = (GradeItem) item;
        Intent data = new Intent();
        AutoHelper.putObjectToIntent(data, "campus_data", iItem);
        this.finishWithResult(data);
    }
}
