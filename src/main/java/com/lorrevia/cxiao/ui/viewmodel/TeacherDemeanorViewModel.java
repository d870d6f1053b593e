/*
 * Collects data for a teacher demeanor screen from several repositories: profession items by
 * school, one group member's record, screen places, groups for a school and user, and a member's
 * feeds. Each method calls its repository every time and attaches the result; nothing is cached.
 */
package com.lorrevia.cxiao.ui.viewmodel;

import com.lorrevia.cxiao.arch.CXBaseViewModel;
import com.lorrevia.cxiao.arch.NetworkBoundResource;
import com.lorrevia.cxiao.bean.AttendanceRecord;
import com.lorrevia.cxiao.bean.SourceHolder;
import com.lorrevia.cxiao.bean.base.AFeed;
import com.lorrevia.cxiao.bean.base.AGroup;
import com.lorrevia.cxiao.model.entity.MessageUserQuery;

import java.util.List;

public class TeacherDemeanorViewModel extends CXBaseViewModel {


    public NetworkBoundResource<List<SourceHolder>> fetchDemeanorItems(String schoolNo) {
        return preferences.getTeacherDemeanorRepository().getProfessions(schoolNo).attach(this);
    }

    public NetworkBoundResource<AttendanceRecord> fetchDemeanorMember(String groupNo,String userType,String userId){
        // Arguments reach observeGroupUser as groupNo, userId, userType, the reverse of this
        // method's last two parameters.
        return preferences.getGroupRepository().observeGroupUser(groupNo,userId,userType).attach(this);
    }

    public NetworkBoundResource<List> fetchDemeanorList(String egistrationForm) {
        // The argument is passed unchanged to getScreenPlaces, and the result is a raw List.
        return preferences.getScreenRepository().getScreenPlaces(egistrationForm).attach(this);
    }

    public NetworkBoundResource<List<AGroup>> fetchDemeanorGroups(String schoolNo,String userNo){
        // School number and user number go through in that order.
        return preferences.getGroupRepository().observeGroupsWhere(schoolNo,userNo).attach(this);
    }

    public NetworkBoundResource<List<AFeed>> fetchMemberFeeds(MessageUserQuery query){
        return preferences.getTeacherDemeanorRepository().getFeeds(query).attach(this);
    }
}
