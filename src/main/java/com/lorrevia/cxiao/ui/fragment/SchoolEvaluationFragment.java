/*
 * Reuses the class-evaluation school list to choose a group, loading groups with the arguments "1"
 * and "3". For a given group it builds an intent to CreateGroupFragment carrying that group's
 * school id plus this screen's title and group type.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.content.Intent;

import com.lorrevia.binding.api.Binding;
import com.lorrevia.cxiao.bean.base.AGroup;
import com.lorrevia.cxiao.ui.RouteActivity;
import com.lorrevia.cxiao.ui.viewmodel.ClassEvaluationSchoolViewModel;

@Binding(value = "cgslf")
public class SchoolEvaluationFragment extends ClassEvaluationSchoolFragment {

    String title;
    String groupType;

    @Override
    protected void loadCategory(ClassEvaluationSchoolViewModel viewModel) {
        getTitleBar().setTitle(title);
        observeGroups(viewModel.getGroups("1", "3"));
    }

    @Override
    protected Intent buildGroupIntent(AGroup group) {
        // Title and group type are forwarded unchanged, so group type "2" here shows the join-year
        // and grade-type rows on the create screen.
        Intent intent = RouteActivity.newIntent(getContext(), CreateGroupFragment.class);
        intent.putExtra("school_id", group.getSchoolId());
        intent.putExtra("title", title);
        intent.putExtra("group_type", groupType);
        return intent;
    }
}
