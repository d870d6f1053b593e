/*
 * Wraps the student attendance repository: a group's attendance status at one time, the school's
 * attendance times, and a submission of users for a group and time. Each method first packs its
 * arguments into a query or submit object, then calls the repository and attaches the result;
 * nothing is cached.
 */
package com.lorrevia.cxiao.ui.viewmodel;

import com.lorrevia.cxiao.arch.CXBaseViewModel;
import com.lorrevia.cxiao.arch.NetworkBoundResource;
import com.lorrevia.cxiao.bean.AttendanceRecord;
import com.lorrevia.cxiao.bean.base.AAttendanceTimeOrType;
import com.lorrevia.cxiao.model.entity.AttendanceQuery;
import com.lorrevia.cxiao.model.entity.AttendanceSubmit;
import com.lorrevia.cxiao.model.entity.AttendanceTime;
import com.lorrevia.cxiao.model.entity.BaseResponse;
import com.lorrevia.cxiao.model.entity.GroupUser;
import com.lorrevia.cxiao.model.entity.GroupUserResponse;

import java.util.List;

public class StudentAttendanceViewModel extends CXBaseViewModel {


    public NetworkBoundResource<AttendanceRecord> fetchAttendance(String groupNo, String timeUniqueId) {
        // Only group number and time id are set; the query's other fields stay at their defaults.
        AttendanceQuery query = new AttendanceQuery();
        query.setGroupNo(groupNo);
        query.setTimeUniqueId(timeUniqueId);

        return preferences.getStudentAttendanceRepository().getAttendanceStatus(query).attach(this);
    }

    public NetworkBoundResource<List<AAttendanceTimeOrType>> fetchAttendanceTimes(String schoolNo) {
        AttendanceQuery query = new AttendanceQuery();
        // Only the school id is set on this query.
        query.setSchoolId(schoolNo);

        return preferences.getStudentAttendanceRepository().getAttendanceTimes(query).attach(this);
    }


    public NetworkBoundResource<BaseResponse<GroupUserResponse>> submitAttendance(String groupNo, AttendanceTime attendanceTime, List<GroupUser> attList) {

        // The submit bundles the attendance time, group number and user list as given, then goes
        // to the repository's publishFeed method.
        AttendanceSubmit submit = new AttendanceSubmit();
        submit.setAttendanceTime(attendanceTime);
        submit.setGroupNo(groupNo);
        submit.setGroupUsers(attList);

        return preferences.getStudentAttendanceRepository().publishFeed(submit).attach(this);
    }
}
