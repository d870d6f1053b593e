package com.lorrevia.cxiao.ui.viewmodel;

import com.lorrevia.cxiao.arch.CXBaseViewModel;
import com.lorrevia.cxiao.arch.NetworkBoundResource;
import com.lorrevia.cxiao.bean.GradeItem;
import com.lorrevia.cxiao.model.entity.BaseResponse;
import com.lorrevia.cxiao.model.entity.CreateGroupRequest;
import com.lorrevia.cxiao.model.entity.GroupResponse;
import com.lorrevia.cxiao.model.entity.SchoolGrade;

import java.util.List;

/**
 * Creating a class or group: the campuses and grade types to choose from, and the create request.
 * Each call builds a new resource.
 */
public class CreateGroupViewModel extends CXBaseViewModel {

    public NetworkBoundResource<List<GradeItem>> getSchoolCampuses(String schoolId) {
        return preferences.getSchoolRepository().getCampusList(schoolId).attach(this);
    }

    public NetworkBoundResource<List<GradeItem>> getDistrictCampuses(String districtId) {
        return preferences.getSchoolRepository().getCampusList(districtId).attach(this);
    }

    public NetworkBoundResource<List<GradeItem>> getGradeTypes(String gradeTypeId) {
        return preferences.getSchoolRepository().getGradeTypes(gradeTypeId).attach(this);
    }

    /**
     * The chosen campus goes into the request as its school campus.
     */
    public NetworkBoundResource<BaseResponse<GroupResponse>> createGroup(CreateGroupRequest request,
            String campusId, String campusName, String schoolId) {
        SchoolGrade campus = new SchoolGrade();
        // No campus id while the default (local) campus is kept.
        if (campusId != null) {
            campus.setIdString(campusId);
        }
        campus.setName(campusName);
        campus.setSchoolId(schoolId);
        request.setSchoolCampus(campus);
        return preferences.getGroupRepository().createGroup(request).attach(this);
    }
}
