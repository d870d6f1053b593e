/*
 * Abstract group member built on the person bean. Subclasses supply the membership data (group
 * number, group object, relation record), attendance info, a settable state, parent and child
 * lists, pinyin and unique ids. Two plain fields, a message-user type and an extension string, are
 * held here and set by callers.
 */
package com.lorrevia.cxiao.bean.base;

import com.lorrevia.cxiao.model.entity.GroupUser;

import java.util.List;

public abstract class AGroupMember extends APerson {

    public abstract String getId();

    public abstract String getGroupNo();

    public abstract AGroup getGroup();

    public abstract GroupUser getGroupUserRelationData();

    public abstract String getIsHeadTreacher();

    public abstract String getAttendanceTypeName();

    public abstract boolean getAttendanceIsDefault();

    public abstract boolean getState();

    public abstract void setState(boolean state);

    @Override
    public abstract String getStudentNo();

    @Override
    public abstract String getStudentCode();

    public abstract String getPinyin();

    public abstract String getUserUniqueId();

    public abstract String getPushUserUniqueId();

    public abstract List<APerson> getParents();

    public abstract void setParents(List<APerson> parents);

    public abstract void setChildren(List<APerson> children);

    public abstract String getSchoolId();

    /**
     * Stored only in this class rather than by subclasses; it stays null until setMessageUsersType
     * is called.
     */
    private String messageUsersType;

    public String getMessageUsersType() {
        return messageUsersType;
    }

    public void setMessageUsersType(String messageUsersType) {
        this.messageUsersType = messageUsersType;
    }

    /**
     * Free-form string, null until setExtension is called; nothing in this class reads it.
     */
    private String extension;

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

}
