/*
 * Reuses the TeacherDemeanorFragment screen for student records. It hides the profession row, tags
 * feed queries with the message user type "studentMien", and replaces person selection with a
 * chain of screens. startSelectPerson opens DemeanorGroupSelectFragment for the current group,
 * which leads on to PersonSearchFragment. The member picked there arrives as a local broadcast on
 * "action_select_person_data". SelectPersonReceiver handles it: it sets selectedMember, shows the
 * member's name and loads that member's feed. The receiver is registered in onActivityCreated and
 * removed in onDestroyView.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.lorrevia.base.inject.AutoHelper;
import com.lorrevia.binding.api.Binding;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.bean.base.AGroupMember;
import com.lorrevia.cxiao.model.entity.MessageUserQuery;
import com.lorrevia.cxiao.ui.RouteActivity;
import com.lorrevia.cxiao.ui.view.AlertDialogView;

/**
 * 学生风貌
 */
@Binding(value = "stdntcf")
public class StudentDemeanorFragment extends TeacherDemeanorFragment {

    private SelectPersonReceiver selectPersonReceiver;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        professionItem.setVisibility(View.GONE);
        super.onActivityCreated(savedInstanceState);
        // 注册 person select receiver
        registerReceiver();
    }

    @Override
    protected MessageUserQuery createFeedRequest(AGroupMember member) {
        // The base query is built first, and only its message user type is overridden.
        MessageUserQuery request = super.createFeedRequest(member);
        request.setMessageUserType("studentMien");
        return request;
    }

    protected void registerReceiver() {
        // Registered with the activity's LocalBroadcastManager, and onDestroyView unregisters this
        // same instance.
        selectPersonReceiver = new SelectPersonReceiver();
        LocalBroadcastManager.getInstance(requireActivity())
                .registerReceiver(selectPersonReceiver, new IntentFilter("action_select_person_data"));

    }

    /**
     * 打开类别列表
     */
    @Override
    protected void startSelectPerson() {
        Intent intent = RouteActivity.newIntent(getContext(), DemeanorGroupSelectFragment.class);
        AutoHelper.putObjectToIntent(intent, "a_group", group);
        // Started without a request code, because the chosen member comes back through the
        // broadcast and not through an activity result.
        startActivity(intent);
    }

    @Override
    protected boolean checkPersonSelected(View clickView) {
        // Until a member is chosen, any click other than the person row shows a toast and returns
        // true. Once a member is chosen, every click returns false.
        if (selectedMember == null && R.id.pref_selecte_person != clickView.getId()) {
            showShortToast(R.string.student_demeanor_selecte_person_first);
            return true;
        }
        return false;
    }

    @Override
    protected AlertDialogView getPersonDialog() {
        // Uses the base dialog and changes only its title.
        AlertDialogView dialog = super.getPersonDialog();
        dialog.setTitle2(R.string.student_demeanor_tip_changer_person);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check and the reset make a second call do nothing.
        if (selectPersonReceiver != null) {
            LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(selectPersonReceiver);
            selectPersonReceiver = null;
        }
    }

    class SelectPersonReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The field is assigned before the null check, so a broadcast without a member clears
            // the current selection and does not reload.
            selectedMember = (AGroupMember) AutoHelper.getObjectFromIntent(intent, "a_group_member");
            if (selectedMember != null) {
                personItem.setValueText(selectedMember.getUserName());
                loadFeedFromMember(selectedMember);
            }
        }
    }
}
