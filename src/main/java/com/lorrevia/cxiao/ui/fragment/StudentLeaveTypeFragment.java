/*
 * Shows the leave types for a student as a one-choice list. The base list fragment calls
 * notifyRefreshListeners to get a resource from the leave view model, keyed by school and student.
 * Each item's name is bound into a preference row. A tap puts the chosen item into an Intent under
 * "leave_type_result_data" and finishes with that result.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.lorrevia.base.inject.AutoHelper;
import com.lorrevia.binding.api.Binding;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.arch.NetworkBoundResource;
import com.lorrevia.cxiao.bean.base.AAttendanceTimeOrType;
import com.lorrevia.cxiao.ui.view.CXRecyclerView;
import com.lorrevia.cxiao.ui.view.PrefItemView;
import com.lorrevia.cxiao.ui.view.adapter.CXBaseViewHolder;
import com.lorrevia.cxiao.ui.viewmodel.StudentLeaveViewModel;

@Binding(value = "sltf")
public class StudentLeaveTypeFragment extends BaseSimpleItemFragment {

    /**
     * Both ids go unchanged to fetchLeaveRecords, so the values they hold when a refresh runs
     * decide which records load.
     */
    String schoolId ;
    String studentId ;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getTitleBar().setTitle(R.string.create_student_leave_select_type);
    }

    @Override
    protected void convertItem(CXBaseViewHolder holder, Object item) {
        // The casts assume every list item is an AAttendanceTimeOrType and every row view is a
        // PrefItemView; any other type throws ClassCastException.
        AAttendanceTimeOrType aItem = (AAttendanceTimeOrType) item;
        PrefItemView view = (PrefItemView) holder.itemView;
        view.setKeyText(aItem.getName());
    }

    @Override
    protected NetworkBoundResource notifyRefreshListeners() {
        return getViewModel(StudentLeaveViewModel.class)
                .fetchLeaveRecords(schoolId, studentId);
    }

    @Override
    public void onItemClick(CXRecyclerView parent, View view, int position) {
        // The tapped item goes back to the caller as-is, so the caller receives the same
        // AAttendanceTimeOrType the list showed.
        AAttendanceTimeOrType type = (AAttendanceTimeOrType) parent.getItem(position);
        Intent intent = new Intent();
        AutoHelper.putObjectToIntent(intent, "leave_type_result_data", type);
        finishWithResult(intent);
    }

}
