/*
 * Lists the groups in which a chosen student can have leave submitted, reusing
 * ClassEvaluationSchoolFragment's group screen. Category loading is replaced by
 * StudentLeaveViewModel.fetchLeaveGroups, keyed by the member's user id and appType. A tapped
 * group opens StudentLeaveCreateFragment with that group, the member and the app type.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.lorrevia.base.inject.AutoHelper;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.bean.base.AGroup;
import com.lorrevia.cxiao.bean.base.AGroupMember;
import com.lorrevia.cxiao.ui.RouteActivity;
import com.lorrevia.cxiao.ui.viewmodel.ClassEvaluationSchoolViewModel;
import com.lorrevia.cxiao.ui.viewmodel.StudentLeaveViewModel;
import com.lorrevia.binding.api.Binding;

@Binding(value = "slsf")
public class StudentLeaveSubmitFragment extends ClassEvaluationSchoolFragment {
    AGroupMember member;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getTitleBar().setTitle(R.string.create_student_leave);
    }

    @Override
    protected void loadCategory(ClassEvaluationSchoolViewModel viewModel) {
        // The third argument is the fixed string "2".
        observeGroups(getViewModel(StudentLeaveViewModel.class)
                .fetchLeaveGroups(member.getUserId(), appType, String.valueOf(2)));
    }

    @Override
    protected Intent buildGroupIntent(AGroup group) {
        Intent intent = RouteActivity.newIntent(getContext(), StudentLeaveCreateFragment.class);
        intent.putExtra("app_type", appType);
        // The keys "a_group", "a_group_member" and "app_type" are the same ones this leave flow
        // uses on its other screens.
        AutoHelper.putObjectToIntent(intent, "a_group", group);
        AutoHelper.putObjectToIntent(intent, "a_group_member", member);
        return intent;
    }
}
