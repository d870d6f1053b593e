/*
 * Shows a group's members for recognition and lets the user pick some, starting from an optional
 * preselected list. requestMembers fetches the member record for appType and the group, and hands
 * it to the inherited bindMembers. When a preselection exists, showSections first marks the
 * matching items on a background scheduler, and only then draws the sections and refreshes the
 * selection views. Every selection change passes through setMemberSelected, which keeps
 * removedMembers in step with the inherited selectedMembers. The title-bar button either returns
 * both lists as a result or opens PublishRecognitionFragment with the selection.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorrevia.base.inject.AutoHelper;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.arch.CXResponseObserver;
import com.lorrevia.cxiao.bean.AttendanceRecord;
import com.lorrevia.cxiao.bean.base.AGroup;
import com.lorrevia.cxiao.bean.base.AGroupMember;
import com.lorrevia.binding.api.Binding;
import com.lorrevia.cxiao.ui.RouteActivity;
import com.lorrevia.cxiao.ui.viewmodel.RecognitionViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择人脸班级人员
 */
@Binding(value = "recgpf")
public class RecognitionSelectPersonFragment extends StudentEvaluationCreateFragment2 {
    /**
     * Members chosen before this screen opened; when non-empty, showSections marks the items with
     * the same user ID as selected.
     */
    List<AGroupMember> groupMembers;

    /**
     * Members the user unselected, returned under "extra_delete_peopel_list" in result mode; a
     * fresh list is created in onActivityCreated.
     */
    protected ArrayList<AGroupMember> removedMembers;
    /**
     * When true, confirming with no selected member shows a toast instead of continuing.
     */
    boolean requireMember;
    /**
     * When true, the OK button is added and confirming finishes with a result instead of opening
     * the publish screen.
     */
    boolean returnResult;
    String appType;
    AGroup group2;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getTitleBar().setTitle(R.string.recognition_select_person);

        if (group2 != null) {
            getTitleBar().setSubtitle(group2.getName()).setSubtitleVisible(true);
        }

        if (returnResult) {
            getTitleBar().setRightButton(getString(R.string.ok), this);
        }

        removedMembers = new ArrayList<>();
    }

    @Override
    protected void requestMembers() {
        // The fetch is keyed by appType plus the group's number and school ID; a null record is
        // ignored by the observer below.
        getViewModel(RecognitionViewModel.class).fetchMemberInfo(appType, group.getGroupNo(), group.getSchoolId())
                .getResult().observe(this,
                new CXResponseObserver() {
                    @Override
                    public void onData(Object data) {
                        bindMembers((AttendanceRecord) data);
                    }

                    public void bindMembers(AttendanceRecord data) {
                        if (data != null) {
                            // Qualified with the fragment so it reaches the fragment's
                            // bindMembers, not this observer's method of the same name, which
                            // would call itself.
                            RecognitionSelectPersonFragment.this.bindMembers(data);
                        }
                    }
                }.attachView(this));
    }

    @Override
    protected void showSections(final List items, final HashMap<String, Integer> map1) {
        // Without a preselection there is nothing to mark, so the sections are shown directly.
        if (groupMembers == null || groupMembers.isEmpty()) {
            super.showSections(items, map1);
        } else {
            // mark the preselected members in the background, then show the sections on the main thread
            membersDisposable = io.reactivex.Observable.just(groupMembers)
                    .subscribeOn(com.lorrevia.cxiao.CXiaoApp.getInstance().getAppComponent().getSchedulerProvider().backgroundScheduler())
                    .doOnNext(new io.reactivex.functions.Consumer<List<AGroupMember>>() {
                        @Override
                        public void accept(List<AGroupMember> groupMembers) throws Exception {
                            // Marking runs before the sections are drawn, so the items already
                            // carry their selected state when showSections and updateSelectedView
                            // run.
                            markSelected(groupMembers, items);
                        }
                    })
                    .observeOn(com.lorrevia.cxiao.CXiaoApp.getInstance().getAppComponent().getSchedulerProvider().computeScheduler())
                    .subscribe(new io.reactivex.functions.Consumer<List<AGroupMember>>() {
                        @Override
                        public void accept(List<AGroupMember> groupMembers) throws Exception {
                            RecognitionSelectPersonFragment.super.showSections(items, map1);
                            updateSelectedView();
                            syncSelectAllState();
                        }
                    });
        }
    }

    private void markSelected(List<AGroupMember> members, List selection) {
        // The inherited selection is cleared first, so each call rebuilds it only from
        // groupMembers. For example, with preselected IDs {A, C} and items [header, A, B, C], A
        // and C get state true and are selected, B is left unchanged, and the header is skipped by
        // the isInstance check.
        synchronized (this) {
            if (selectedMembers != null) {
                selectedMembers.clear();
            }

            for (AGroupMember m1 : members) {
                String userId = m1.getUserId();

                for (Object m2 : selection) {
                    if (AGroupMember.class.isInstance(m2)) {
                        AGroupMember sm = (AGroupMember) m2;
                        if (userId.equals(sm.getUserId())) {
                            sm.setState(true);
                            setMemberSelected(sm, true);
                            // Stops at the first item with this user ID, so a duplicate entry
                            // later in the list is not marked.
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void setMemberSelected(AGroupMember m, boolean selected) {
        super.setMemberSelected(m, selected);
        if (selected) {
            // Reselecting takes the member back out of the removed list, and the contains check
            // adds a member at most once. For example, unselect, reselect, unselect leaves the
            // member in the list exactly once. Both checks rely on AGroupMember's equals.
            removedMembers.remove(m);
        } else if (!removedMembers.contains(m)) {
            removedMembers.add(m);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.title_bar_right_btn == id) {
            // With requireMember set, a null or empty selection blocks both the result and the
            // next screen.
            if (requireMember && (selectedMembers == null || selectedMembers.isEmpty())) {
                showShortToast(R.string.recognition_least_peopel);
            } else {
                if (returnResult) {
                    Intent data = new Intent();
                    AutoHelper.putObjectToIntent(data, "extra_peopel_list", selectedMembers);
                    AutoHelper.putObjectToIntent(data, "extra_delete_peopel_list", removedMembers);
                    finishWithResult(data);
                } else {
                    // The publish screen gets the group and the selection only; removedMembers is
                    // not passed on.
                    Intent next = RouteActivity.newIntent(getContext(), PublishRecognitionFragment.class);
                    AutoHelper.putObjectToIntent(next, "a_group", group);
                    AutoHelper.putObjectToIntent(next, "extra_peopel_list", selectedMembers);
                    startActivity(next);
                }
            }
        } else {
            super.onClick(v);
        }
    }
}
