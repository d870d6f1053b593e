/*
 * Converts group-user responses into display models. MemberDetailMapper builds one PersonMember
 * and adds its group, parents, children and media. AttendanceMapper flattens grouped users into a
 * sectioned list and bundles it with the user count, attendance time and attendance types into an
 * AttendanceRecord. Both read only the response body and return null when it is missing.
 */
package com.lorrevia.cxiao.model.convert;

import com.lorrevia.cxiao.bean.AttendanceItem;
import com.lorrevia.cxiao.bean.AttendanceRecord;
import com.lorrevia.cxiao.bean.GroupInfo;
import com.lorrevia.cxiao.bean.PersonMember;
import com.lorrevia.cxiao.bean.SectionItem;
import com.lorrevia.cxiao.bean.base.AAttendanceTimeOrType;
import com.lorrevia.cxiao.bean.base.AGroupMember;
import com.lorrevia.cxiao.bean.base.APerson;
import com.lorrevia.cxiao.model.entity.AttendanceTime;
import com.lorrevia.cxiao.model.entity.BaseResponse;
import com.lorrevia.cxiao.model.entity.Group;
import com.lorrevia.cxiao.model.entity.GroupUser;
import com.lorrevia.cxiao.model.entity.GroupUserResponse;
import com.lorrevia.cxiao.model.entity.UserInfo2;
import com.lorrevia.cxiao.util.StringUtil;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public final class MemberMapper {

    public static class MemberDetailMapper implements Function<BaseResponse<GroupUserResponse>, AGroupMember> {
        @Override
        public AGroupMember apply(BaseResponse<GroupUserResponse> data) throws Exception {
            GroupUserResponse memberResponse = data.getBody();
            if (memberResponse == null) {
                return null;
            }

            GroupUser user = memberResponse.getGroupUserInfo();
            // The member is built even when the user is null, so a present body always returns a
            // PersonMember, just without the additions below.
            PersonMember member = new PersonMember(user);

            if (user != null) {
                Group group = user.getGroup();
                if (group != null) {
                    member.setGroup(new GroupInfo(group));
                }

                // Parents and children are set only when their lists are non-empty, and those
                // fields are left untouched otherwise.
                if (user.getParents() != null && !user.getParents().isEmpty()) {
                    ArrayList<APerson> parentList = new ArrayList<>();
                    for (UserInfo2 parent : user.getParents()) {
                        parentList.add(new PersonMember(parent));
                    }

                    member.setParents(parentList);
                }

                List<UserInfo2> childrenList = user.getChildren();
                if (childrenList != null && !childrenList.isEmpty()) {
                    ArrayList<APerson> arrayList = new ArrayList<>();
                    for (UserInfo2 child : childrenList) {
                        arrayList.add(new PersonMember(child));
                    }

                    member.setChildren(arrayList);
                }

                // Media conversion runs for every non-null user; what a null media list becomes is
                // decided by MediaConverter.
                MediaMapper.MediaConverter converter = new MediaMapper.MediaConverter();
                member.setMedias(converter.apply(user.getMedias()));
            }

            return member;
        }
    }

    public static class AttendanceMapper implements Function<BaseResponse<GroupUserResponse>, AttendanceRecord> {
        @Override
        public AttendanceRecord apply(BaseResponse<GroupUserResponse> data) throws Exception {
            GroupUserResponse response = data.getBody();

            List<GroupUserResponse.DictGroupUser> infoList;
            AttendanceItem time;
            List<AAttendanceTimeOrType> attendanceItemList;

            List<AttendanceTime> attendanceTimeList;

            // A raw list because it mixes SectionItem headers with PersonMember rows in display
            // order.
            ArrayList result;

            if (response == null) {
                return null;
            }

            result = new ArrayList();

            infoList = response.getDictGroupUsers();
            // The attendance time is wrapped every time, even if the response carries none.
            time = new AttendanceItem(response.getAttendanceTime());
            attendanceTimeList = response.getAttendanceTypes();

            if (infoList != null && !infoList.isEmpty()) {
                for (GroupUserResponse.DictGroupUser info : infoList) {
                    if (info == null) {
                        continue;
                    }

                    List<GroupUser> users = info.getUsers();
                    // Groups with no users are dropped before their header is written, so no empty
                    // section appears.
                    if (users == null || users.isEmpty()) {
                        continue;
                    }

                    String label = info.getLabel();
                    // A group with an empty label still adds its users, just without a header;
                    // groups ("A", 2 users) and ("", 1 user) give [header A, u1, u2, u3].
                    if (!StringUtil.isEmpty(label)) {
                        SectionItem item = new SectionItem();
                        item.setLabel(label);
                        // The group key travels with the header as its hint.
                        item.setHint(info.getKey());
                        result.add(item);
                    }

                    for (GroupUser user : users) {
                        if (user == null) {
                            continue;
                        }

                        result.add(new PersonMember(user));
                    }
                }
            }

            // 准备AttendanceItem
            if (attendanceTimeList != null && !attendanceTimeList.isEmpty()) {
                // No attendance types gives null rather than an empty list, unlike the member
                // list, which is never null at this point.
                attendanceItemList = new ArrayList<>();
                for (AttendanceTime info : attendanceTimeList) {
                    attendanceItemList.add(new AttendanceItem(info));
                }
            } else {
                attendanceItemList = null;
            }

            // The count is taken from the response as given, not from the rows built here, which
            // also include headers.
            return new AttendanceRecord(result, response.getGroupUsersNum(),
                    time, attendanceItemList);
        }
    }
}
