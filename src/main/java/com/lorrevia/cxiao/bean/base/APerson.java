/*
 * Abstract person bean on the user base, supplying user id, children, media, subjects, type name,
 * birthday, email, mobile, sex, student number and code, and QR code; AGroupMember re-declares the
 * student fields.
 */
package com.lorrevia.cxiao.bean.base;

import com.lorrevia.cxiao.model.entity.SubjectInfo;

import java.util.List;

public abstract class APerson extends ABaseUser {

    public abstract String getUserId();

    public abstract List<APerson> getChildren();

    public abstract List<AMedia> getMedias();

    public abstract List<SubjectInfo> getSubjects();

    public abstract String getTypeName();

    public abstract String getBirthday();

    public abstract String getEmail();

    public abstract String getMobile();

    public abstract String getSex();

    public abstract String getStudentNo();

    public abstract String getStudentCode();

    public abstract String getQrcode();
}
