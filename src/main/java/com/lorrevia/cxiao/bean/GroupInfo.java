/*
 * Adapts a group to the AGroup interface from either a Group entity or an AccountInfo record,
 * whichever constructor was used. Each getter reads the Group first and falls back to the
 * AccountInfo under that record's own field names, for example the logo from its gender value and
 * the name from its location; with neither set, it returns null. The school name exists only on
 * the Group path. The admin list is never derived from either source and is only stored through
 * setAdmins.
 */
package com.lorrevia.cxiao.bean;

import com.lorrevia.cxiao.bean.base.AGroup;
import com.lorrevia.cxiao.bean.base.APerson;
import com.lorrevia.cxiao.model.bean.AccountInfo;
import com.lorrevia.cxiao.model.entity.Group;

import java.util.List;

public class GroupInfo extends AGroup {
    private Group groupData;
    private AccountInfo groupRecord;
    /**
     * Null until setAdmins is called; getAdmins returns the list as stored.
     */
    private List<APerson> admins;

    public GroupInfo(Group obj) {
        groupData = obj;
    }

    public GroupInfo(AccountInfo obj) {
        groupRecord = obj;
    }

    @Override
    public String getType() {
        if (null != groupData) {
            return groupData.getType();
        } else if (null != groupRecord) {
            // AccountInfo-backed groups report their type from the screenName field.
            return groupRecord.getScreenName();
        }
        return null;
    }

    @Override
    public String getGroupNo() {
        if (null != groupData) {
            return groupData.getGroupNo();
        } else if (null != groupRecord) {
            // The group number is the only value read from a field of the same name on both
            // sources.
            return groupRecord.getGroupNo();
        }
        return null;
    }

    @Override
    public String getLogo() {
        if (null != groupData) {
            return groupData.getLogo();
        } else if (null != groupRecord) {
            return groupRecord.getGender();
        }
        return null;
    }

    @Override
    public String getName() {
        if (null != groupData) {
            return groupData.getName();
        } else if (null != groupRecord) {
            return groupRecord.getLocation();
        }
        return null;
    }

    @Override
    public String getDesc() {
        if (null != groupData) {
            return groupData.getDescription();
        } else if (null != groupRecord) {
            return groupRecord.getCountry();
        }
        return null;
    }

    @Override
    public String getMotto() {
        if (null != groupData) {
            return groupData.getMotto();
        } else if (null != groupRecord) {
            return groupRecord.getBirthday();
        }
        return null;
    }

    @Override
    public String getCampusName() {
        if (null != groupData) {
            return groupData.getCampusName();
        } else if (null != groupRecord) {
            return groupRecord.getLastLogin();
        }
        return null;
    }

    @Override
    public String getSchoolTypeName() {
        if (null != groupData) {
            return groupData.getSchoolTypeName();
        } else if (null != groupRecord) {
            return groupRecord.getAvatarLarge();
        }
        return null;
    }

    @Override
    public String getSchoolId() {
        if (null != groupData) {
            return groupData.getSchoolId();
        } else if (null != groupRecord) {
            return groupRecord.getEmail();
        }
        return null;
    }

    @Override
    public String getSchoolName() {
        // Both the Group and its nested school must be present; an AccountInfo-backed group always
        // returns null here.
        if (null != groupData && null != groupData.getSchool()) {
            return groupData.getSchool().getName();
        }

        return null;
    }

    @Override
    public List<APerson> getAdmins() {
        return admins;
    }

    public void setAdmins(List<APerson> admins) {
        this.admins = admins;
    }
}
