/*
 * Builds the form for a student's leave request in one group. The leave type and the approver come
 * back from child screens, the start and end times come from a StudentLeavePicker, and publishing
 * turns it all into a FeedBean. Each time choice is held as a two-slot array of the chosen Date
 * and its AAttendanceTimeOrType. The attendance types are fetched from StudentLeaveViewModel the
 * first time a picker is requested. createPublishBean checks the fields in a fixed order, then
 * onProgressDialogCreated appends begin and end entries to the bean's time list.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.lorrevia.base.inject.AutoHelper;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.arch.CXResponseObserver;
import com.lorrevia.cxiao.bean.AttendanceItem;
import com.lorrevia.cxiao.bean.EditableTime;
import com.lorrevia.cxiao.bean.FeedBean;
import com.lorrevia.cxiao.bean.FeedJson;
import com.lorrevia.cxiao.bean.base.AAttendanceTimeOrType;
import com.lorrevia.cxiao.bean.base.AGroup;
import com.lorrevia.cxiao.bean.base.AGroupMember;
import com.lorrevia.cxiao.bean.base.AMTime;
import com.lorrevia.cxiao.model.entity.IdentityRole;
import com.lorrevia.cxiao.ui.RouteActivity;
import com.lorrevia.cxiao.ui.base.BaseActivity;
import com.lorrevia.cxiao.ui.view.PrefItemView;
import com.lorrevia.cxiao.ui.view.feed.ContentEditText;
import com.lorrevia.cxiao.ui.view.picker.PickerBase;
import com.lorrevia.cxiao.ui.view.picker.StudentLeavePicker;
import com.lorrevia.cxiao.ui.viewmodel.StudentLeaveViewModel;
import com.lorrevia.cxiao.util.DateFormatter;
import com.lorrevia.binding.api.Binding;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@Binding(value = "slf")
public class StudentLeaveCreateFragment extends PublishFeedBaseFragment {
    PrefItemView leavePeopleItem;
    PrefItemView leaveTypeItem;
    PrefItemView approverItem;
    ContentEditText contentInput;

    // arguments
    AGroup group;
    /**
     * The student the leave is for. The name is shown read-only and the id goes into the FeedJson.
     */
    AGroupMember member;

    // non-arguments
    /** leave start time [dataArray[0] => Date, dataArray[1] => AAttendanceTimeOrType] */
    private Object[] startTimeSelection;
    /** leave end time [dataArray[0] => Date, dataArray[1] => AAttendanceTimeOrType] */
    private Object[] endTimeSelection;

    /**
     * Null until loadAttendanceTypes delivers them. isTimeRangeValid also uses the list order to
     * rank two time types that fall on the same date.
     */
    List<AAttendanceTimeOrType> attendanceTypes;

    /** leave type */
    private AttendanceItem leaveType;
    /** approver */
    private AGroupMember approver;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_student_leave;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getTitleBar()
                .setTitle(getString(R.string.create_student_leave))
                .setSubtitle(group.getName())
                .setSubtitleVisible(true)
                .setRightButton(getString(R.string.publish), this);

        leavePeopleItem.setKeyRes(R.string.leave_people)
                .setValueText(member.getUserName());

        leaveTypeItem.setKeyRes(R.string.leave_type)
                .setArrowVisible(true)
                .setValueHint(getString(R.string.hint_should))
                .setItemClickListener(this);

        approverItem.setKeyRes(R.string.leave_approver)
                .setArrowVisible(true)
                .setValueHint(getString(R.string.hint_should))
                .setItemClickListener(this);

        startTimeItem.setKeyRes(R.string.leave_start_time)
                .setValueText((CharSequence) null)
                .setValueHint(getString(R.string.hint_should));

        endTimeItem.setKeyRes(R.string.leave_end_time)
                .setValueText((CharSequence) null)
                .setValueHint(getString(R.string.hint_should));

        ViewGroup parent = (ViewGroup) contentInput.getParent();
        parent.setFocusable(true);
        parent.setFocusableInTouchMode(true);

        fixScrollLayout();

        initFooter();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Without result data, the current choices are kept.
        if (data == null) {
            return;
        }

        if (1001 == requestCode) {
            // Request 1001 returns the type chosen in StudentLeaveTypeFragment. Request 1002
            // returns the member picked in ApproverSelectFragment under "a_group_member".
            leaveType = (AttendanceItem) AutoHelper.getObjectFromIntent(data, "leave_type_result_data");
            leaveTypeItem.setValueText(leaveType.getName());
        } else if (1002 == requestCode) {
            approver = (AGroupMember) AutoHelper.getObjectFromIntent(data, "a_group_member");
            approverItem.setValueText(approver.getUserName());
        }
    }

    @Override
    public void onConfirm(PickerBase picker) {
        View view = picker.getBindView();

        if (startTimeItem == view) {
            StudentLeavePicker leavePicker = (StudentLeavePicker) picker;
            // Index 0 holds the chosen Date and index 1 holds its AAttendanceTimeOrType.
            Object[] curTimeSelection = leavePicker.getSelectDataArr();

            // A new start is checked against an existing end. On failure the method returns before
            // picker.hide(), so the picker stays open for another choice.
            if (endTimeSelection != null) {
                if (!isTimeRangeValid(curTimeSelection, endTimeSelection)) {
                    return;
                }
            }

            startTimeSelection = curTimeSelection;
            startTime = (Date) startTimeSelection[0];
            startTimeItem.setValueText(leavePicker.getDataString());
        } else if (endTimeItem == view) {
            StudentLeavePicker leavePicker = (StudentLeavePicker) picker;
            Object[] curTimeSelection = leavePicker.getSelectDataArr();

            // A new end is checked against an existing start, with the same early return on
            // failure.
            if (startTimeSelection != null) {
                if (!isTimeRangeValid(startTimeSelection, curTimeSelection)) {
                    return;
                }
            }

            endTimeSelection = curTimeSelection;
            endTime = (Date) endTimeSelection[0];
            endTimeItem.setValueText(leavePicker.getDataString());
        }

        // Reached after an accepted choice, or when the picker is bound to neither time item.
        picker.hide();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.show_start_time == id) {
            StudentLeavePicker picker = (StudentLeavePicker) getPicker(R.layout.student_leave_picker_layout);
            picker.setTitle(getString(R.string.leave_start_time));
            picker.setBindView(v);

            // Reopening the picker restores the previous choice by date and by the type's unique
            // id.
            if (startTimeSelection != null) {
                AAttendanceTimeOrType timeType = (AAttendanceTimeOrType) startTimeSelection[1];
                picker.setDefault(startTime, timeType.getUniqueId());
            }

            showPickerWithTypes(picker);
        } else if (R.id.show_end_time == id) {
            StudentLeavePicker picker = (StudentLeavePicker) getPicker(R.layout.student_leave_picker_layout);
            picker.setTitle(getString(R.string.leave_end_time));
            picker.setBindView(v);

            // The end picker starts at the previous end, or failing that at the chosen start.
            if (endTimeSelection != null) {
                AAttendanceTimeOrType timeType = (AAttendanceTimeOrType) endTimeSelection[1];
                picker.setDefault(endTime, timeType.getUniqueId());
            } else if (startTimeSelection != null) {
                AAttendanceTimeOrType timeType = (AAttendanceTimeOrType) startTimeSelection[1];
                picker.setDefault(startTime, timeType.getUniqueId());
            }

            showPickerWithTypes(picker);
        } else if (R.id.leave_type == id) {
            Intent intent = RouteActivity.newIntent(getContext(), StudentLeaveTypeFragment.class);
            intent.putExtra("school_id", group.getSchoolId());
            intent.putExtra("app_type", appType);
            startActivityForResult(intent, 1001);
        } else if (R.id.approver == id) {
            Intent intent = RouteActivity.newIntent(getContext(), ApproverSelectFragment.class);
            IdentityRole role = new IdentityRole();
            // The group and a role with user type "2" are passed to ApproverSelectFragment.
            role.setUserType("2");
            AutoHelper.putObjectToIntent(intent, "a_group", group);
            AutoHelper.putObjectToIntent(intent, "role", role);
            startActivityForResult(intent, 1002);
        } else if (R.id.title_bar_right_btn == id) {
            publish();
        }
    }

    @Override
    protected FeedBean createPublishBean(boolean isPublished) {
        // leave type
        if (leaveType == null) {
            showShortToast(R.string.create_student_leave_tip_select_type);
            return null;
        }

        // approver
        if (approver == null) {
            showShortToast(R.string.create_student_leave_tip_approver);
            return null;
        }

        // start time
        if (startTimeSelection == null) {
            showShortToast(R.string.create_student_leave_tip_start_time);
            return null;
        }

        // end
        if (endTimeSelection == null) {
            showShortToast(R.string.create_student_leave_tip_end_time);
            return null;
        }

        FeedBean feedBean = new FeedBean();
        // If fillPublishContent returns false, no bean is produced. The string argument is the
        // message it is given for the content and image check.
        if (!fillPublishContent(feedBean, true, null,
                null, getString(R.string.create_student_leave_tip_content_and_img))) {
            return null;
        }

        ArrayList<AGroup> linkedGroups = new ArrayList<>();
        linkedGroups.add(group);
        feedBean.setLinkedGroups(linkedGroups);

        // The approver is sent as the bean's only group member, and the leave group as its only
        // linked group.
        ArrayList<AGroupMember> approvers = new ArrayList<>();
        approvers.add(approver);
        feedBean.setGroupMembers(approvers);

        FeedJson feedJson = new FeedJson();
        // The FeedJson carries the student's member id and the leave type's unique id.
        feedJson.setAskForLeaveGroupUserId(member.getId());
        feedJson.setAttendanceTypeUniqueId(leaveType.getUniqueId());
        feedBean.setJsonObject(feedJson);

        // Adds the time entries. Both selections are non-null here because of the checks above.
        onProgressDialogCreated(feedBean);

        return feedBean;
    }

    @Override
    protected void finishPublish() {
        // Asks BaseActivity to finish RouteActivity screens before the base finish. The student
        // and group screens that led here were also started through RouteActivity.
        BaseActivity.finishActivitiesOf(getContext(), RouteActivity.class);
        super.finishPublish();
    }

    private void showPickerWithTypes(PickerBase picker) {
        // The first request only starts loading the types; showTypes later gets a picker through
        // getPicker and shows it. Once the types are cached, later requests show the given picker
        // right away.
        if (attendanceTypes == null) {
            loadAttendanceTypes();
        } else {
            showPicker(picker);
        }
    }

    private void loadAttendanceTypes() {
        getViewModel(StudentLeaveViewModel.class)
                .fetchLeaveTypes(group.getSchoolId())
                .getResult()
                .observe(this, new CXResponseObserver() {
                    @Override
                    public void onData(Object data) {
                        // The cast assumes the observed data is a list of AAttendanceTimeOrType.
                        showTypes((List<AAttendanceTimeOrType>) data);
                    }

                    public void showTypes(List<AAttendanceTimeOrType> types) {
                        attendanceTypes = types;
                        StudentLeavePicker picker = (StudentLeavePicker) getPicker(R.layout.student_leave_picker_layout);
                        // Each item's value is its unique id and its label is its name. setDefault
                        // in onClick passes the same unique id.
                        picker.setItems(types, new StudentLeavePicker.LabelProvider() {
                            @Override
                            public String getValue(Object item) {
                                AAttendanceTimeOrType type = (AAttendanceTimeOrType) item;
                                return uniqueIdOf(type);
                            }

                            @Override
                            public String getLabel(Object item) {
                                AAttendanceTimeOrType type = (AAttendanceTimeOrType) item;
                                return nameOf(type);
                            }

                            public String nameOf(AAttendanceTimeOrType item) {
                                return item.getName();
                            }

                            public String uniqueIdOf(AAttendanceTimeOrType item) {
                                return item.getUniqueId();
                            }
                        });

                        showPicker(picker);
                    }
                });
    }

    /**
     * Null arrays count as invalid. Otherwise dates are compared first and, on the same date, time
     * types are ranked by their position in attendanceTypes.
     */
    private boolean isTimeRangeValid(Object[] startTimeSelection, Object[] endTimeSelection) {
        if (startTimeSelection == null || endTimeSelection == null) {
            return false;
        }

        Date startDate = (Date) startTimeSelection[0];
        Date endDate = (Date) endTimeSelection[0];

        int order = startDate.compareTo(endDate);
        // An end date before the start date shows a toast and rejects the choice.
        if (order > 0) {
            showShortToast(R.string.student_leave_show_end_time_is_earlier);
            return false;
        } else if (order == 0) {
            // On the same date, a start type at index 2 with an end type at index 1 is rejected,
            // while equal indices pass.
            int startIndex = attendanceTypes.indexOf(startTimeSelection[1]);
            int endIndex = attendanceTypes.indexOf(endTimeSelection[1]);

            if (startIndex > endIndex) {
                showShortToast(R.string.student_leave_show_end_time_is_earlier);
                return false;
            } else {
                return true;
            }
        }

        return true;
    }

    /**
     * Each existing selection becomes an EditableTime of type "begin" or "end". It holds the
     * GMT-formatted date and the selected type's attendance time.
     */
    private void onProgressDialogCreated(FeedBean feedBean) {
        ArrayList<AMTime> selections = new ArrayList<>();
        EditableTime time;

        if (startTimeSelection != null) {
            time = new EditableTime();
            time.setType("begin");
            time.setTimeValue(DateFormatter.formatGmt(startTime));
            time.setTeachingTime(((AAttendanceTimeOrType) startTimeSelection[1]).getAttendanceTime());

            selections.add(time);
        }

        if (endTimeSelection != null) {
            time = new EditableTime();
            time.setType("end");
            time.setTimeValue(DateFormatter.formatGmt(endTime));
            time.setTeachingTime(((AAttendanceTimeOrType) endTimeSelection[1]).getAttendanceTime());

            selections.add(time);
        }

        // Entries are appended to a time list already on the bean, or else become its time list.
        if (feedBean.getTimeList() != null) {
            feedBean.getTimeList().addAll(selections);
        } else {
            feedBean.setTimeList(selections);
        }
    }
}
