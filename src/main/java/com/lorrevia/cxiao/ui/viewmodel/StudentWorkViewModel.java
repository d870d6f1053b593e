/*
 * Builds a query holding only a school id and asks the school repository for its work subjects,
 * attaching the result on every call.
 */
package com.lorrevia.cxiao.ui.viewmodel;

import com.lorrevia.cxiao.arch.CXBaseViewModel;
import com.lorrevia.cxiao.arch.NetworkBoundResource;
import com.lorrevia.cxiao.bean.SubjectItem;
import com.lorrevia.cxiao.model.entity.AttendanceQuery;

import java.util.List;

public class StudentWorkViewModel extends CXBaseViewModel {

    public NetworkBoundResource<List<SubjectItem>> fetchStudentWork(String schoolId) {
        AttendanceQuery query = new AttendanceQuery();
        query.setSchoolId(schoolId);
        return preferences.getSchoolRepository().getWorkSubjects(query).attach(this);
    }
}
