/*
 * Starts the student leave flow by listing the members returned by
 * StudentLeaveViewModel.fetchLeaveMembers. Each person is one PrefItemView row showing the user
 * name with an arrow. A loaded item opens StudentLeaveSubmitFragment with that member and appType,
 * and shouldAutoOpenSingle answers true to the base class.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.lorrevia.base.inject.AutoHelper;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.arch.NetworkBoundResource;
import com.lorrevia.cxiao.bean.base.AGroupMember;
import com.lorrevia.cxiao.bean.base.APerson;
import com.lorrevia.cxiao.ui.RouteActivity;
import com.lorrevia.cxiao.ui.view.PrefItemView;
import com.lorrevia.cxiao.ui.view.adapter.CXBaseViewHolder;
import com.lorrevia.cxiao.ui.viewmodel.StudentLeaveViewModel;
import com.lorrevia.binding.api.Binding;

@Binding(value = "slcf")
public class StudentSelectFragment extends BaseSimpleItemFragment {

    String appType;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getTitleBar()
                .setTitle(R.string.create_student_leave);
    }

    @Override
    protected NetworkBoundResource notifyRefreshListeners() {
        StudentLeaveViewModel model = getViewModel(StudentLeaveViewModel.class);

        return model.fetchLeaveMembers();
    }

    @Override
    protected void onItemLoaded(Object data) {
        // Items are cast to AGroupMember here but to APerson in convertItem, so each list item
        // must be castable to both.
        AGroupMember member = (AGroupMember) data;

        Intent intent = RouteActivity.newIntent(getContext(), StudentLeaveSubmitFragment.class);
        AutoHelper.putObjectToIntent(intent, "a_group_member", member);
        intent.putExtra("app_type", appType);
        // Started without a result request, so nothing comes back to this screen.
        startActivity(intent);
    }

    @Override
    protected boolean shouldAutoOpenSingle() {
        return true;
    }

    @Override
    protected void convertItem(CXBaseViewHolder holder, Object item) {
        APerson person = (APerson) item;
        PrefItemView view = (PrefItemView) holder.itemView;
        view.setKeyText(person.getUserName())
                .setArrowVisible(true);
    }
}
