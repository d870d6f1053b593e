/*
 * Abstract bean linking a message to a user: ids, type, user type, status, create and modify
 * dates, the group member and group, plus a parsed content slot that subclasses store.
 */
package com.lorrevia.cxiao.bean.base;

import java.util.Date;

public abstract class AMessageUser extends ObservableBean {

    public abstract String getMsgUserUuid();

    public abstract String getUserId();

    public abstract String getType();

    public abstract String getUserType();

    public abstract String getUserUniqueId();

    public abstract Date getCreateTime();

    public abstract Date getModifyTime();

    public abstract String getStatus();

    public abstract AGroupMember getGroupUser();

    public abstract AGroup getGroup();

    public abstract void setParseContent(CharSequence parseContent);

    public abstract CharSequence getParseContent();


}
