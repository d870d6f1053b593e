/*
 * Maps a group-list response to display groups, wrapping each non-null Group in a GroupInfo in the
 * server's order.
 */
package com.lorrevia.cxiao.model.convert;

import com.lorrevia.cxiao.bean.GroupInfo;
import com.lorrevia.cxiao.bean.base.AGroup;
import com.lorrevia.cxiao.model.entity.BaseResponse;
import com.lorrevia.cxiao.model.entity.Group;
import com.lorrevia.cxiao.model.entity.GroupListResponse;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public final class GroupListMapper {
    public static class GroupListItemMapper implements Function<BaseResponse<GroupListResponse>, List<AGroup>> {
        @Override
        public List<AGroup> apply(BaseResponse<GroupListResponse> response) {
            // A failed response yields null, whereas an ok response with a missing body or no
            // groups yields an empty list, so null here signals only the failure case.
            if (!response.isOk()) {
                return null;
            }

            GroupListResponse groupListResponse = response.getBody();
            ArrayList<AGroup> arrayList = new ArrayList<>();
            if (groupListResponse != null) {
                List<Group> groupList = groupListResponse.getGroups();
                if (groupList != null && !groupList.isEmpty()) {
                    for (Group group : groupList) {
                        // Null entries are dropped, so the result can be shorter than the server
                        // list.
                        if (group == null) {
                            continue;
                        }

                        arrayList.add(new GroupInfo(group));
                    }
                }
            }

            return arrayList;
        }
    }
}
