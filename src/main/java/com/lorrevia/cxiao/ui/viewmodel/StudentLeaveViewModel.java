/*
 * Supplies a leave screen: members and groups from the second group repository, teaching times
 * from the school repository, and attendance types from the student attendance repository. Each
 * method calls its repository every time and attaches the result; nothing is cached here.
 */
package com.lorrevia.cxiao.ui.viewmodel;

import com.lorrevia.cxiao.arch.CXBaseViewModel;
import com.lorrevia.cxiao.arch.NetworkBoundResource;
import com.lorrevia.cxiao.bean.base.AAttendanceTimeOrType;
import com.lorrevia.cxiao.bean.base.AGroup;
import com.lorrevia.cxiao.bean.base.AGroupMember;
import com.lorrevia.cxiao.model.entity.AttendanceQuery;

import java.util.List;

public class StudentLeaveViewModel extends CXBaseViewModel {


    public NetworkBoundResource<List<AGroupMember>> fetchLeaveMembers() {
        return preferences.getGroupRepository2().getGroupMembers().attach(this);
    }

    public NetworkBoundResource<List<AGroup>> fetchLeaveGroups(String schoolId, String userType, String userId) {
        // Arguments pass through in the order school id, user type, user id.
        return preferences.getGroupRepository2().getGroups(schoolId, userType, userId).attach(this);
    }

    /**
     * The school's teaching times: the periods that a leave's start and end are picked from.
     */
    public NetworkBoundResource<List<AAttendanceTimeOrType>> fetchLeaveTypes(String schoolId) {
        return preferences.getSchoolRepository().getTeachingTimes(schoolId).attach(this);
    }

    public NetworkBoundResource<List<AAttendanceTimeOrType>> fetchLeaveRecords(String schoolId,String userId) {
        AttendanceQuery query = new AttendanceQuery();
        query.setSchoolId(schoolId);
        // userId is stored with setAppType, so the repository sees it as the query's app type
        // alongside the school id.
        query.setAppType(userId);

        return preferences.getStudentAttendanceRepository().getAttendanceTypes(query).attach(this);

    }
}
