/*
 * Lets the user set an attendance type for each member of a group within a time area, and then
 * publish the changes. loadAttendance observes the fetch and passes each non-null record to
 * bindMembers. bindMembers stores the record's time area and its extra time options, drops any
 * cached action sheet, and fills the list. Tapping a member opens an action sheet of those
 * options. Choosing an option writes the type into that member's record, refreshes the row, and
 * adds the relation to changedRelations. Publishing sends that list, and a non-empty list brings
 * up a confirmation dialog before a switch of time area or in isDisposed. The time-area row opens
 * AttendanceTimeZoneFragment, and its result reloads the record for the picked area.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorrevia.binding.api.Binding;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.arch.CXResponseObserver;
import com.lorrevia.cxiao.arch.Resource;
import com.lorrevia.cxiao.bean.base.AAttendanceTimeOrType;
import com.lorrevia.cxiao.bean.base.AGroupMember;
import com.lorrevia.cxiao.model.entity.AttendanceRecord;
import com.lorrevia.cxiao.model.entity.BaseResponse;
import com.lorrevia.cxiao.model.entity.GroupUser;
import com.lorrevia.cxiao.model.entity.GroupUserResponse;
import com.lorrevia.cxiao.ui.RouteActivity;
import com.lorrevia.cxiao.ui.view.ActionSheet;
import com.lorrevia.cxiao.ui.view.AlertDialogView;
import com.lorrevia.cxiao.ui.view.CXRecyclerView;
import com.lorrevia.cxiao.ui.view.PrefItemView;
import com.lorrevia.cxiao.ui.view.adapter.CXBindRecyclerAdapter;
import com.lorrevia.cxiao.ui.view.adapter.ViewTypeDelegate;
import com.lorrevia.cxiao.ui.viewmodel.StudentAttendanceViewModel;
import com.lorrevia.cxiao.util.Disposable;
import com.lorrevia.cxiao.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

@Binding(value = "salf")
public class StudentAttendanceFragment extends GroupMemberListFragment implements ActionSheet.ItemClickListener, Disposable {

    /**
     * Row that shows the current time area. Its clicks are delivered to this fragment's onClick.
     */
    PrefItemView timeAreaItem;

    /**
     * Options offered in the action sheet, replaced on each bindMembers call.
     */
    private List<AAttendanceTimeOrType> timeAreas;
    /**
     * Time area of the loaded record. Its attendance time is what publishing sends.
     */
    private AAttendanceTimeOrType selectedTimeArea;
    private ActionSheet actionSheet;
    /**
     * Member whose row was tapped last. onItemClick4 edits this member's relation.
     */
    private AGroupMember selectedMember;
    /**
     * Null until the first edit. Each relation is added only once, and the list is cleared only
     * when a time-area switch is confirmed.
     */
    private List<GroupUser> changedRelations;
    /**
     * Built on first need and reused on later calls, as is timeZoneDialog below.
     */
    private AlertDialogView reasonDialog;
    private AlertDialogView timeZoneDialog;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_student_attendance_list_layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The publish button and the time-area row both use this fragment as their listener, so
        // onClick tells them apart by view id.
        getTitleBar().setTitle(getString(R.string.student_attendance_create_web))
                .setSubtitle(group.getName())
                .setRightButton(getString(R.string.student_attendance_publish), this).setRightButtonVisible(true).setBackVisible(true);
        timeAreaItem.setKeyRes(R.string.student_attendance_time_area).setArrowVisible(true).setItemClickListener(this);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick from the time-zone picker (request 1020) reloads with the chosen
        // id. Any other result, including cancel, reloads through requestMembers with a
        // null time-zone id.
        if (Activity.RESULT_OK == resultCode && 1020 == requestCode && data != null) {
            String timeZoneId = data.getStringExtra("request_time_zone_data_uniqueid");
            String name = data.getStringExtra("request_time_zone_data_name");
            timeAreaItem.setValueText(name);
            loadAttendance(group.getGroupNo(), timeZoneId);
        } else {
            requestMembers();
        }
    }

    @Override
    protected void requestMembers() {
        // Loads with no time-zone id. The record that comes back names its own time area, and
        // bindMembers shows it.
        loadAttendance(group.getGroupNo(), null);
    }

    @Override
    protected ViewTypeDelegate createAdapter() {
        MemberAdapter adapter = new MemberAdapter();
        adapter.registerItemType(0, R.layout.list_section_item);
        adapter.registerItemType(1, R.layout.student_attendance_item);
        return adapter;
    }

    @Override
    protected void bindMembers(com.lorrevia.cxiao.bean.AttendanceRecord data) {
        // selectedTimeArea must be non-null here, because its name is read at once. Clearing
        // actionSheet makes the next tap rebuild it from the new options.
        selectedTimeArea = data.getTimeOrType();
        timeAreas = data.getExtraTimes();
        actionSheet = null;
        timeAreaItem.setValueText(selectedTimeArea.getName());
        super.bindMembers(data);
    }

    @Override
    public void onItemClick(CXRecyclerView parent, View view, int position) {
        selectedMember = (AGroupMember) parent.getItem(position);
        // The sheet is built once, from timeAreas as they are at that moment, so bindMembers must
        // have run first. A later reload drops it, so it is rebuilt from the new time areas.
        if (actionSheet == null) {
            actionSheet = createActionSheet();
        }
        actionSheet.setTitle(selectedMember.getUserName());
        actionSheet.show();
    }

    /**
     * Each call observes a new result. A null record is ignored, so the list keeps what it already
     * shows.
     */
    private void loadAttendance(String classId, String timeZoneId) {
        // 数据加载
        getViewModel(StudentAttendanceViewModel.class)
                .fetchAttendance(classId, timeZoneId)
                .getResult()
                .observe(this, new CXResponseObserver<com.lorrevia.cxiao.bean.AttendanceRecord>() {

                    @Override
                    public void onData(com.lorrevia.cxiao.bean.AttendanceRecord data) {
                        onRecordLoaded(data);
                    }

                    public void onRecordLoaded(com.lorrevia.cxiao.bean.AttendanceRecord data) {
                        if (data != null) {
                            bindMembers(data);
                        }
                    }
                });
    }

    private ActionSheet createActionSheet() {
        ActionSheet actionSheet = ActionSheet.create(this);
        actionSheet.setItemClickListener(this);
        // Each item carries its option object, which onItemClick4 reads back through
        // item.getData().
        for (AAttendanceTimeOrType timeZone : timeAreas) {
            actionSheet.addItem(timeZone.getName(), -1, timeZone);
        }
        return actionSheet;
    }

    private void openTimeZonePicker() {
        Intent intent = RouteActivity.newIntent(getContext(), AttendanceTimeZoneFragment.class);
        // Started with request 1020, the code that onActivityResult matches to read the chosen id
        // and name.
        intent.putExtra("school_id", group.getSchoolId());
        startActivityForResult(intent, 1020);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pref_time_zone) {
            // With no pending edits the picker opens at once. Otherwise a dialog asks first, and
            // confirming starts the picker and then discards the pending edits.
            if (changedRelations == null || changedRelations.isEmpty()) {
                openTimeZonePicker();
            } else {
                if (timeZoneDialog == null) {
                    timeZoneDialog = ViewUtil.createAlertDialog(requireActivity());
                    timeZoneDialog.setTitle2(R.string.student_attendance_change_time_area);
                    timeZoneDialog.setMessageTextSize(16);
                    timeZoneDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openTimeZonePicker();
                            changedRelations.clear();
                        }
                    });
                    timeZoneDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel), (DialogInterface.OnClickListener) null);
                }
                timeZoneDialog.show();
            }
        } else if (v.getId() == R.id.title_bar_right_btn) {
            // The request sends the group number, the loaded area's attendance time and
            // changedRelations, which is still null if nothing was edited.
            showProgress(R.string.publishing, false);
            getViewModel(StudentAttendanceViewModel.class)
                    .submitAttendance(group.getGroupNo(), selectedTimeArea.getAttendanceTime(), changedRelations)
                    .getResult().observe(this, new CXResponseObserver<BaseResponse<GroupUserResponse>>() {
                @Override
                public void onData(BaseResponse<GroupUserResponse> data) {
                    onPublished(data);
                }

                public void onPublished(BaseResponse<GroupUserResponse> data) {
                    // On success the screen finishes with a null result. On error only the
                    // progress is dismissed and the screen stays open.
                    showShortToast(R.string.publish_succeed);
                    finishWithResult(null);
                    dismissProgress();
                }

                @Override
                public void handleError(Resource resource) {
                    super.handleError(resource);
                    dismissProgress();
                }
            });
        }
    }

    @Override
    public boolean onItemClick4(ActionSheet sheet, int position, ActionSheet.Item item) {
        // Edits are applied only when the list uses a CXBindRecyclerAdapter. Otherwise the pick
        // changes nothing.
        if (CXBindRecyclerAdapter.class.isInstance(recyclerView.getAdapter())) {
            CXBindRecyclerAdapter<?> adapter = (CXBindRecyclerAdapter) recyclerView.getAdapter();

            AAttendanceTimeOrType current = (AAttendanceTimeOrType) item.getData();
            GroupUser gur = selectedMember.getGroupUserRelationData();
            AttendanceRecord currentRecord = gur.getAttendanceRecord();
            AttendanceRecord recordToUpdate;
            // A member without a record gets a new one. An existing record is edited in place, so
            // the same object stays attached to the relation.
            if (currentRecord == null) {
                recordToUpdate = new AttendanceRecord();
            } else {
                recordToUpdate = gur.getAttendanceRecord();
                // 当前类型与所选类型均为 10001 时不做修改
                boolean isInvalidOpt = gur.getAttendanceRecord().getAttendanceType() != null
                        && "10001".equals(gur.getAttendanceRecord().getAttendanceType().getType())
                        && "10001".equals(current.getType());
                // Returning here skips the row refresh, so this pick adds nothing to
                // changedRelations.
                if (isInvalidOpt) {
                    return true;
                }
            }

            recordToUpdate.setAttendanceType(current.getAttendanceTime());
            gur.setAttendanceRecord(recordToUpdate);
            // The row index is the member's position in the adapter data plus the header count.
            // For example, data index 3 with one header refreshes row 4.
            adapter.notifyItemChanged(adapter.getData().indexOf(selectedMember) + adapter.getHeaderLayoutCount());
            if (changedRelations == null) {
                changedRelations = new ArrayList<GroupUser>();
            }
            // Editing the same member again updates the relation that is already listed instead of
            // adding a duplicate.
            if (!changedRelations.contains(gur)) {
                changedRelations.add(gur);
            }
        }

        // Every path returns true once a sheet item is picked.
        return true;
    }

    @Override
    public boolean isDisposed() {
        // While edits are pending, the cancel-edit dialog is shown and true is returned. The
        // dialog is built once with this fragment passed to it. With no pending edits false is
        // returned.
        if (changedRelations != null && changedRelations.size() > 0) {
            if (reasonDialog == null) {
                reasonDialog = ViewUtil.showCancelEditAlert(getActivity(), this);
            }
            reasonDialog.show();
            return true;
        }
        return false;
    }

}
