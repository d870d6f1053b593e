/*
 * Adapts a person to the AGroupMember interface from one of three records: a GroupUser relation, a
 * UserInfo2 or a TopicInfo. Getters try them in that order and return null when none applies. Only
 * the user name, avatar, user id and id read the TopicInfo, so a TopicInfo-backed member yields
 * null for the other record-derived fields. The group, parents, children and media are not read
 * from any record and must be supplied through setters, and the school id depends on the group
 * having been set first.
 */
package com.lorrevia.cxiao.bean;

import com.lorrevia.cxiao.BR;
import com.lorrevia.cxiao.bean.base.AGroup;
import com.lorrevia.cxiao.bean.base.AGroupMember;
import com.lorrevia.cxiao.bean.base.AMedia;
import com.lorrevia.cxiao.bean.base.APerson;
import com.lorrevia.cxiao.model.bean.TopicInfo;
import com.lorrevia.cxiao.model.entity.GroupUser;
import com.lorrevia.cxiao.model.entity.SubjectInfo;
import com.lorrevia.cxiao.model.entity.UserInfo2;

import java.util.List;

public class PersonMember extends AGroupMember {
    /**
     * Set by the GroupUser constructor; it is the only source of attendance data and is returned
     * as-is by getGroupUserRelationData.
     */
    private GroupUser relation;
    private UserInfo2 personRecord;
    /**
     * Marked transient, so serializers that honour the modifier skip it, and a restored member has
     * no group until setGroup runs again.
     */
    private transient AGroup group;
    private List<APerson> parents;
    private List<APerson> children;
    /**
     * Set by the TopicInfo constructor; consulted last, and only by the name, avatar and id
     * getters.
     */
    private TopicInfo memberRecord;

    private List<AMedia> medias;

    /**
     * Selection flag behind getState and setState; false until set.
     */
    private boolean state;

    public PersonMember(UserInfo2 obj) {
        personRecord = obj;
    }

    public PersonMember(GroupUser obj) {
        relation = obj;
    }

    public PersonMember(TopicInfo obj) {
        memberRecord = obj;
    }

    @Override
    public String getUserName() {
        if (null != relation) {
            return relation.getName();
        } else if (null != personRecord) {
            return personRecord.getName();
        } else if (null != memberRecord) {
            // A TopicInfo gives its shareUrl as the user name and its updatedAt as the avatar.
            return memberRecord.getShareUrl();
        }
        return null;
    }

    @Override
    public String getUserAvatar() {
        if (null != relation) {
            return relation.getAvatar();
        } else if (null != personRecord) {
            return personRecord.getAvatar();
        } else if (null != memberRecord) {
            return memberRecord.getUpdatedAt();
        }
        return null;
    }

    @Override
    public String getUserType() {
        if (null != relation) {
            return relation.getUserType();
        } else if (null != personRecord) {
            return personRecord.getUserType();
        }
        return null;
    }

    @Override
    public String getTypeName() {
        if (null != relation) {
            return relation.getUserTypeName();
        } else if (null != personRecord) {
            return personRecord.getTypeName();
        }
        return null;
    }

    @Override
    public String getStudentNo() {
        if (null != relation) {
            // Student details are nested on a GroupUser, so a missing StudentInfo yields null
            // instead of throwing.
            return null != relation.getStudentInfo() ? relation.getStudentInfo().getStudentNo() : null;
        } else if (null != personRecord) {
            return personRecord.getStudentNo();
        }
        return null;
    }

    @Override
    public String getStudentCode() {
        if (null != relation) {
            return null != relation.getStudentInfo() ? relation.getStudentInfo().getStudentCode() : null;
        } else if (null != personRecord) {
            return personRecord.getStudentCode();
        }
        return null;
    }

    @Override
    public String getUserId() {
        if (null != relation) {
            return relation.getUserId();
        } else if (null != personRecord) {
            return personRecord.getUserId();
        } else if (null != memberRecord) {
            // For a TopicInfo the user id is its url, and getId below uses its oid.
            return memberRecord.getUrl();
        }
        return null;
    }

    @Override
    public String getIsHeadTreacher() {
        if (null != relation) {
            return relation.getIsHeadTreacher();
        } else if (null != personRecord) {
            return personRecord.getIsHeadTreacher();
        }
        return null;
    }

    @Override
    public AGroup getGroup() {
        return group;
    }

    @Override
    public String getGroupNo() {
        if (null != relation) {
            return relation.getGroupNo();
        } else if (null != personRecord) {
            return personRecord.getGroupNo();
        }
        return null;
    }

    @Override
    public String getPinyin() {
        if (null != relation) {
            return relation.getPinyin();
        } else if (null != personRecord) {
            return personRecord.getPinyin();
        }
        return null;
    }

    @Override
    public String getId() {
        if (null != relation) {
            return relation.getIdString();
        } else if (null != personRecord) {
            return personRecord.getIdString();
        } else if (null != memberRecord) {
            return memberRecord.getOid();
        }
        return null;
    }

    @Override
    public String getUserUniqueId() {
        if (null != relation) {
            return relation.getUserUniqueId();
        } else if (null != personRecord) {
            return personRecord.getUserUniqueId();
        }
        return null;
    }

    @Override
    public String getSchoolId() {
        // No record is consulted here, so this is null until setGroup has been called with a
        // group.
        return null != group ? group.getSchoolId() : null;
    }

    public void setGroup(AGroup group) {
        this.group = group;
    }

    @Override
    public List<APerson> getParents() {
        return parents;
    }

    @Override
    public List<SubjectInfo> getSubjects() {
        if (null != relation) {
            // Subjects come from either of the first two records; a TopicInfo-backed member
            // returns null.
            return relation.getSubjects();
        } else if (null != personRecord) {
            return personRecord.getSubjects();
        }

        return null;
    }

    @Override
    public void setParents(List<APerson> parents) {
        this.parents = parents;
    }

    @Override
    public String getSex() {
        if (null != relation) {
            return relation.getSex();
        } else if (null != personRecord) {
            return personRecord.getSex();
        }
        return null;
    }

    @Override
    public String getQrcode() {
        if (null != relation) {
            return relation.getQrcode();
        } else if (null != personRecord) {
            return personRecord.getQrcode();
        }
        return null;
    }

    @Override
    public List<AMedia> getMedias() {
        return medias;
    }

    @Override
    public List<APerson> getChildren() {
        return children;
    }

    @Override
    public String getEmail() {
        if (null != relation) {
            return relation.getEmail();
        } else if (null != personRecord) {
            return personRecord.getEmail();
        }
        return null;
    }

    @Override
    public String getMobile() {
        if (null != relation) {
            return relation.getMobile();
        } else if (null != personRecord) {
            return personRecord.getMobile();
        }
        return null;
    }

    @Override
    public String getBirthday() {
        if (null != relation) {
            return relation.getBirthday();
        } else if (null != personRecord) {
            return personRecord.getBirthday();
        }
        return null;
    }

    @Override
    public String getAttendanceTypeName() {
        if (null != relation) {
            // Attendance comes only from a GroupUser, and both the record and its type must be
            // present for a name.
            if (null != relation.getAttendanceRecord() && null != relation.getAttendanceRecord().getAttendanceType()) {
                return relation.getAttendanceRecord().getAttendanceType().getName();
            }
        }
        return null;
    }

    @Override
    public boolean getAttendanceIsDefault() {
        if (null != relation) {
            if (null != relation.getAttendanceRecord() && null != relation.getAttendanceRecord().getAttendanceType()) {
                // With a known attendance type, the member counts as default only when the type
                // code equals "10001"; any other code, including null, gives false.
                return "10001".equals(relation.getAttendanceRecord().getAttendanceType().getType());
            }
        }

        // Missing relation, record or type all count as default, so members without attendance
        // data read true.
        return true;
    }

    @Override
    public void setChildren(List<APerson> children) {
        this.children = children;
    }

    @Override
    public boolean getState() {
        return state;
    }

    @Override
    public void setState(boolean state) {
        this.state = state;
        // Notify data-binding observers of the state property so bound views refresh; without it,
        // a changed selection would not show.
        notifyPropertyChanged(BR.state);
    }

    @Override
    public GroupUser getGroupUserRelationData() {
        return relation;
    }

    public void setMedias(List<AMedia> medias) {
        this.medias = medias;
    }

    @Override
    public String getPushUserUniqueId() {
        if (null != relation) {
            // The push id uses a separate id getter on each of the first two records, not the one
            // behind getUserUniqueId.
            return relation.getRongCloudUserUniqueId();
        } else if (null != personRecord) {
            return personRecord.getRongCloudUserUniqueId();
        }
        return null;
    }
}
