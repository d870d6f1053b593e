/*
 * Converts a MediaUser into a PersonMember and carries over its children and media. Each child
 * UserInfo2 becomes a PersonMember of its own, with a GroupInfo attached only when the child has a
 * group. The media list goes through MediaMapper's converter.
 */
package com.lorrevia.cxiao.model.convert;

import com.lorrevia.cxiao.bean.GroupInfo;
import com.lorrevia.cxiao.bean.PersonMember;
import com.lorrevia.cxiao.bean.base.AGroupMember;
import com.lorrevia.cxiao.bean.base.APerson;
import com.lorrevia.cxiao.model.entity.MediaUser;
import com.lorrevia.cxiao.model.entity.UserInfo2;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public final class GroupMemberMapping {

    public static class GroupMemberMapper implements Function<MediaUser, AGroupMember> {

        @Override
        public AGroupMember apply(MediaUser src) throws Exception {
            // 数据会被转换成PersonMember
            PersonMember personMember = new PersonMember(src);
            List<UserInfo2> sons = src.getChildren();
            // Children are set only when the list has entries. With null or empty input,
            // setChildren is never called and the member keeps whatever its constructor gave it.
            if (sons != null && !sons.isEmpty()) {
                ArrayList<APerson> sonList = new ArrayList<>();
                for (UserInfo2 son : sons) {
                    PersonMember p = new PersonMember(son);
                    if (son.getGroup() != null) {
                        p.setGroup(new GroupInfo(son.getGroup()));
                    }
                    sonList.add(p);
                }
                personMember.setChildren(sonList);
            }

            personMember.setMedias(new MediaMapper.MediaConverter().apply(src.getMedias()));

            return personMember;
        }
    }

}
