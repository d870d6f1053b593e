/*
 * Lists the attendance time areas fetched for a group number through StudentAttendanceViewModel,
 * shows each one by name, and hands the picked one back to the caller. The base class asks
 * notifyRefreshListeners for data and convertItem for each row. onItemLoaded marks the picked area
 * and unmarks the previous one, then finishes with an intent that carries the area's teaching-time
 * unique id and its name.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.lorrevia.binding.api.Binding;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.arch.NetworkBoundResource;
import com.lorrevia.cxiao.bean.base.AAttendanceTimeOrType;
import com.lorrevia.cxiao.ui.view.PrefItemView;
import com.lorrevia.cxiao.ui.view.adapter.CXBaseViewHolder;
import com.lorrevia.cxiao.ui.viewmodel.StudentAttendanceViewModel;

@Binding(value = "satzlf")
public class AttendanceTimeZoneFragment extends BaseSimpleItemFragment {

    /**
     * Group number sent with each fetch of the time areas.
     */
    String groupNo;
    /**
     * Last picked area, kept so that a new pick can unmark it; it stays null until the first pick.
     */
    AAttendanceTimeOrType selectedTimeArea;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getTitleBar().setTitle(R.string.student_attendance_seleted_time_area);
    }

    @Override
    protected NetworkBoundResource notifyRefreshListeners() {
        return getViewModel(StudentAttendanceViewModel.class).fetchAttendanceTimes(groupNo);
    }

    @Override
    protected void convertItem(CXBaseViewHolder helper, Object data) {
        PrefItemView itemView = (PrefItemView) helper.itemView;
        itemView.setKeyText(((AAttendanceTimeOrType)data).getName());
    }

    @Override
    protected void onItemLoaded(Object data) {
        AAttendanceTimeOrType clickTz = (AAttendanceTimeOrType) data;
        // The picked area is toggled first and the earlier pick is reset only if it is a different
        // object, so at most the latest pick stays marked.
        clickTz.setState(!clickTz.getState());

        if (selectedTimeArea != null && selectedTimeArea != clickTz) {
            selectedTimeArea.setState(false);
        }
        selectedTimeArea = clickTz;
        // These two extra keys must match the ones StudentAttendanceFragment reads in
        // onActivityResult for request 1020.
        Intent intent = new Intent();
        intent.putExtra("request_time_zone_data_uniqueid", selectedTimeArea.getTeachingTimeUniqueId());
        intent.putExtra("request_time_zone_data_name", selectedTimeArea.getName());
        finishWithResult(intent);
    }
}
