/*
 * Lets the user pick a school group for a feature chosen by the appType code, then opens that
 * feature's screen for the group. onActivityCreated sets up the list and calls loadCategory, which
 * sets the title and asks the view model for groups. observeGroups waits for the result: with one
 * group it opens the feature at once and closes this screen, and with several it shows a clickable
 * list. buildGroupIntent builds the target intent in both cases, and a picked list item's screen
 * returning RESULT_OK closes this screen with a result.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorrevia.base.inject.AutoHelper;
import com.lorrevia.binding.api.Binding;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.arch.NetworkBoundResource;
import com.lorrevia.cxiao.arch.CXResponseObserver;
import com.lorrevia.cxiao.bean.base.AGroup;
import com.lorrevia.cxiao.model.entity.IdentityRole;
import com.lorrevia.cxiao.ui.RouteActivity;
import com.lorrevia.cxiao.ui.view.PrefItemView;
import com.lorrevia.cxiao.ui.view.adapter.CXBaseQuickAdapter;
import com.lorrevia.cxiao.ui.view.adapter.CXBaseViewHolder;
import com.lorrevia.cxiao.ui.viewmodel.ClassEvaluationSchoolViewModel;
import com.lorrevia.cxiao.util.ViewUtil;

import java.util.List;

@Binding(
        value = "cesf"
)

public class ClassEvaluationSchoolFragment extends RecyclerFragment implements BaseQuickAdapter.OnItemClickListener{

    /**
     * Selects both the title and query in loadCategory and the target screen in buildGroupIntent;
     * a code handled in neither leaves an empty list and no title change.
     */
    String appType;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getTitleBar().setBackVisible(true);
        recyclerView.setAddPaddingTop(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        ViewUtil.addDividerDecoration(recyclerView, R.drawable.list_item_divider_20);
        // Loading starts only after the RecyclerView is configured, so showGroupList can set its
        // adapter on a ready list.
        loadCategory(getViewModel(ClassEvaluationSchoolViewModel.class));
    }

    /**
     * Each known appType sets a title and starts exactly one group load; "1016" loads the same
     * group list as "1015" but gets its own target screen later. An unmatched or null appType does
     * nothing.
     */
    protected void loadCategory(ClassEvaluationSchoolViewModel classEvaluationViewModel) {
        if ("1001".equals(appType)) {  // 学生评价
            getTitleBar().setTitle(getString(R.string.student_evaluation_create));
            observeGroups(classEvaluationViewModel.loadGroups(appType, "2"));
        } else if ("1005".equals(appType)){ //班级评价
            getTitleBar().setTitle(getString(R.string.class_evaluation_create));
            observeGroups(classEvaluationViewModel.loadGroups(appType, "3"));
        } else if ("1006".equals(appType)){ //学生作业
            getTitleBar().setTitle(getString(R.string.student_work_create));
            observeGroups(classEvaluationViewModel.loadGroups(appType, "3"));
        } else if ("1008".equals(appType)){//考勤
            getTitleBar().setTitle(getString(R.string.student_attendance_create));
            observeGroups(classEvaluationViewModel.loadGroups(appType, "2"));
        } else if ("1013".equals(appType)){//师德档案
            getTitleBar().setTitle(R.string.teacher_demeanor_school_title);
            observeGroups(classEvaluationViewModel.loadGroups("1013", "3"));
        } else if ("1014".equals(appType)){//学生档案
            getTitleBar().setTitle(R.string.student_demeanor_title);
            observeGroups(classEvaluationViewModel.loadGroups("1014", "3"));
        } else if ("1015".equals(appType)){
            getTitleBar().setTitle(R.string.publish_feed_send_to);
            observeGroups(classEvaluationViewModel.loadGroups("1015", "1"));
        } else if ("1016".equals(appType)){
            getTitleBar().setTitle(R.string.publish_feed_send_to);
            observeGroups(classEvaluationViewModel.loadGroups("1015", "1"));
        }
    }

    protected void observeGroups(NetworkBoundResource<List<AGroup>> groupsResource) {
        groupsResource.getResult().observe(this, new CXResponseObserver<List<AGroup>>() {

            @Override
            public void onData(List<AGroup> groups) {
                onGroupsLoaded(groups);
            }

            // An empty or null list leaves the screen blank; exactly one group (size below 2 but
            // non-empty) skips the list, more than one fills it.
            protected void onGroupsLoaded(List<AGroup> groups) {
                if (groups == null || groups.isEmpty()) {
                    return;
                }

                if (groups.size() < 2) {
                    // 只有一个直接进入
                    openSingleGroup(groups);
                } else {
                    // 多班级进入列表
                    showGroupList(groups);
                }
            }
        });
    }

    /**
     * The group's screen replaces this one via finishActivity; if buildGroupIntent returns null,
     * nothing starts and this screen stays open.
     */
    private void openSingleGroup(List<AGroup> groups) {
            Intent intent = buildGroupIntent(groups.get(0));
            if(intent == null) return;
            startActivity(intent);
            finishActivity();
    }


    /**
     * 显示列表
     */

    private void showGroupList(List<AGroup> groups) {
        // Each row is a PrefItemView showing the group name with an arrow, and row clicks go to
        // onItemClick.
        GroupArrowAdapter adapter = new GroupArrowAdapter(R.layout.pref_key_value_arrow_item,groups);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        // The group is read from the adapter by the clicked position, so list order matches the
        // loaded groups.
        AGroup group = (AGroup)baseQuickAdapter.getItem(i);

        if (group != null) {
            Intent intent = buildGroupIntent(group);
            // Started with request code 1000, which onActivityResult checks to close this screen
            // once the opened screen succeeds.
            startActivityForResult(intent, 1000);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results keep this screen open so another group can be picked.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }

        switch (requestCode) {
            case 1000: {
                // Closes this screen and passes success up with no data once the chosen group's
                // screen finishes with RESULT_OK.
                finishWithResult(null);
                break;
            }
        }
    }

    /**
     * Binds each AGroup to a row by showing its name as the key text with the arrow visible.
     */
    class GroupArrowAdapter extends CXBaseQuickAdapter<AGroup, CXBaseViewHolder> {

        public GroupArrowAdapter(int layoutResId, List<AGroup> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(CXBaseViewHolder holder, AGroup item) {
            PrefItemView pref = (PrefItemView) holder.itemView;
            pref.setKeyText(item.getName()).setArrowVisible(true);
        }
    }


    /**
     * 构建跳转
     * @param group
     * @return
     */
    protected Intent buildGroupIntent(AGroup group) {

        // Stays null when appType matches no branch, and callers must handle that.
        Intent intent = null;

        if ("1001".equals(appType)) {   //学生评价

            intent = RouteActivity.newIntent(getActivity(), StudentEvaluationCreateFragment2.class);
            IdentityRole role = new IdentityRole();
            // The role with user type "4" travels alongside the group under the "role" key.
            role.setUserType("4");
            AutoHelper.putObjectToIntent(intent, "a_group", group);
            AutoHelper.putObjectToIntent(intent, "role", role);

        } else if ("1005".equals(appType)) { //班级评价
            // For "1005", the group name and school id are passed as plain extras under the school
            // keys instead of the whole group object.
            intent = RouteActivity.newIntent(getActivity(), EvaluationListFragment.class);
            intent.putExtra("school_name", group.getName());
            intent.putExtra("school_id", group.getSchoolId());

        } else if ("1006".equals(appType)) { //学生作业
            intent = RouteActivity.newIntent(getActivity(), PublishStudentWorkFragment.class);
            intent.putExtra("school_id", group.getSchoolId());

        } else if ("1008".equals(appType)) { //考勤
            intent = RouteActivity.newIntent(getActivity(), StudentAttendanceFragment.class);
            intent.putExtra("school_id", group.getSchoolId());
            AutoHelper.putObjectToIntent(intent, "a_group", group);
        }
        else if ("1013".equals(appType)) { //师德档案

            intent = RouteActivity.newIntent(getActivity(), TeacherDemeanorFragment.class);
            AutoHelper.putObjectToIntent(intent, "a_group", group);

        }else if ("1014".equals(appType)) { //学生档案

            intent = RouteActivity.newIntent(getActivity(), StudentDemeanorFragment.class);
            AutoHelper.putObjectToIntent(intent, "a_group", group);

        }else if ("1015".equals(appType)) {
            intent = RouteActivity.newIntent(getActivity(), PublishToGroupFragment.class);
            AutoHelper.putObjectToIntent(intent, "a_group", group);
        } else if ("1016".equals(appType)) {
            intent = RouteActivity.newIntent(getActivity(), ApprovalCreateFragment.class);
            AutoHelper.putObjectToIntent(intent, "a_group", group);
        }

        if(intent != null){
            // Every built intent also carries the app type, so the target screen knows which
            // feature opened it.
            intent.putExtra("app_type", appType);
        }

        return intent;

    }

}
