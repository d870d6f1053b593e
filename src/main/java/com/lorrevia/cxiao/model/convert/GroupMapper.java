/*
 * Builds a single group's detail from a group-info response. The group is wrapped in a GroupInfo,
 * and when it lists admins, each admin is wrapped in a PersonAdapter and attached to it.
 */
package com.lorrevia.cxiao.model.convert;

import com.lorrevia.cxiao.bean.GroupInfo;
import com.lorrevia.cxiao.bean.PersonAdapter;
import com.lorrevia.cxiao.bean.base.AGroup;
import com.lorrevia.cxiao.bean.base.APerson;
import com.lorrevia.cxiao.model.entity.BaseResponse;
import com.lorrevia.cxiao.model.entity.Group;
import com.lorrevia.cxiao.model.entity.GroupInfoResponse;
import com.lorrevia.cxiao.model.entity.UserInfo2;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public final class GroupMapper {
    public static class GroupDetailMapper implements Function<BaseResponse<GroupInfoResponse>, AGroup> {
        @Override
        public AGroup apply(BaseResponse<GroupInfoResponse> data) throws Exception {

            GroupInfoResponse info = data.getBody();
            // The result is null only when the body is missing; otherwise a GroupInfo is always
            // returned, with admins set only when the list is non-empty.
            if (info == null) {
                return null;
            }

            // The GroupInfo is created before the group null check so that the early returns below
            // still hand back an object.
            GroupInfo groupInfo = new GroupInfo(info.getGroupInfo());

            Group group = info.getGroupInfo();
            if (group == null) {
                return groupInfo;
            }

            List<UserInfo2> adminList = group.getAdmins();
            if (adminList == null || adminList.isEmpty()) {
                return groupInfo;
            }

            ArrayList<APerson> arrayList = new ArrayList<>();
            if (adminList != null && !adminList.isEmpty()) {
                for (UserInfo2 info2 : adminList) {
                    arrayList.add(new PersonAdapter(info2));
                }
            }

            groupInfo.setAdmins(arrayList);

            return groupInfo;
        }
    }
}
