package com.lorrevia.cxiao.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorrevia.base.inject.AutoHelper;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.bean.base.AGroupMember;
import com.lorrevia.cxiao.model.entity.IdentityRole;
import com.lorrevia.cxiao.ui.view.CXRecyclerView;

/**
 * Picks the teacher of a demeanour profile from the members of "a_group" and returns the member
 * under "a_group_member".
 */
public class TeacherDemeanorMemberFragment extends GroupMemberListFragment {

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_teacher_demeanor_member;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The caller passes only the group; the list shows its teachers.
        role = new IdentityRole();
        role.setUserType("2");
        super.onActivityCreated(savedInstanceState);
        getTitleBar().setTitle(R.string.teacher_demeanor_tip_person).setBackVisible(true);
    }

    @Override
    public void onItemClick(CXRecyclerView recyclerView, View view, int pos) {
        AGroupMember member = (AGroupMember) recyclerView.getItem(pos);
        if (member == null) return;
        Intent data = new Intent();
        AutoHelper.putObjectToIntent(data, "a_group_member", member);
        finishWithResult(data);
    }
}
