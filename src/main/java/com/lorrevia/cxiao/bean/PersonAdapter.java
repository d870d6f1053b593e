/*
 * Presents a UserInfo2 as an APerson. Each profile getter forwards to the wrapped object and
 * returns null when that object is null. Most names match the UserInfo2 accessor, but getUserName
 * reads getName and getUserAvatar reads getAvatar.
 */
package com.lorrevia.cxiao.bean;

import com.lorrevia.cxiao.bean.base.AMedia;
import com.lorrevia.cxiao.bean.base.APerson;
import com.lorrevia.cxiao.model.entity.SubjectInfo;
import com.lorrevia.cxiao.model.entity.UserInfo2;

import java.util.List;

public class PersonAdapter extends APerson {

    private UserInfo2 userInfo;
    /**
     * No constructor or method in this class assigns medias or children, so getMedias and
     * getChildren return null.
     */
    private List<AMedia> medias;
    private List<APerson> children;

    /**
     * A null userInfo is accepted; the null checks in every profile getter then return null
     * instead of throwing.
     */
    public PersonAdapter(UserInfo2 userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public String getMobile() {
        return userInfo != null ? userInfo.getMobile() : null;
    }

    @Override
    public String getBirthday() {
        return userInfo != null ? userInfo.getBirthday() : null;
    }

    @Override
    public String getSex() {
        return userInfo != null ? userInfo.getSex() : null;
    }

    @Override
    public String getQrcode() {
        return userInfo != null ? userInfo.getQrcode() : null;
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
        return userInfo != null ? userInfo.getEmail() : null;
    }

    @Override
    public String getUserType() {
        return userInfo != null ? userInfo.getUserType() : null;
    }

    @Override
    public List<SubjectInfo> getSubjects() {
        // Returns UserInfo2's subject list as is, with no copy made here.
        return userInfo != null ? userInfo.getSubjects() : null;
    }

    @Override
    public String getTypeName() {
        return userInfo != null ? userInfo.getTypeName() : null;
    }

    @Override
    public String getStudentNo() {
        return userInfo != null ? userInfo.getStudentNo() : null;
    }

    @Override
    public String getStudentCode() {
        return userInfo != null ? userInfo.getStudentCode() : null;
    }

    @Override
    public String getUserId() {
        return userInfo != null ? userInfo.getUserId() : null;
    }

    @Override
    public String getUserName() {
        return userInfo != null ? userInfo.getName() : null;
    }

    @Override
    public String getUserAvatar() {
        return userInfo != null ? userInfo.getAvatar() : null;
    }
}
