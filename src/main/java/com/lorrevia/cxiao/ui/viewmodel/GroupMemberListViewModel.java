/*
 * Holds one member-record resource for a group and role, made by the group repository on the first
 * request and reused after.
 */
package com.lorrevia.cxiao.ui.viewmodel;

import com.lorrevia.cxiao.arch.CXBaseViewModel;
import com.lorrevia.cxiao.arch.NetworkBoundResource;
import com.lorrevia.cxiao.bean.AttendanceRecord;
import com.lorrevia.cxiao.model.entity.IdentityRole;

public class GroupMemberListViewModel extends CXBaseViewModel {

    private NetworkBoundResource<AttendanceRecord> members;

    /**
     * Only the first call's groupId and role reach the repository; later calls return the cached
     * resource whatever they pass.
     */
    public NetworkBoundResource<AttendanceRecord> loadMembers(String groupId, IdentityRole role) {
        if (members == null) {
            members = preferences.getGroupRepository().observeGroupMemberRecord(groupId, role).attach(this);
        }
        return members;
    }
}
