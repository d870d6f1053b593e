/*
 * Abstract observable group bean: subclasses supply the name, group number, type, logo, motto and
 * description, the school id, school, campus and school-type names, and the admin list.
 */
package com.lorrevia.cxiao.bean.base;

import java.util.List;

public abstract class AGroup extends ObservableBean {

    public abstract String getName();

    public abstract String getGroupNo();

    public abstract String getType();

    public abstract String getLogo();

    public abstract String getMotto();

    public abstract String getDesc();

    public abstract String getSchoolId();

    public abstract String getSchoolName();

    public abstract String getCampusName();

    public abstract String getSchoolTypeName();

    public abstract List<APerson> getAdmins();
}
