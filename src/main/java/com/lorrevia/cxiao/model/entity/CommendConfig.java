/*
 * Holds commendation levels as AreaItem entries and the school's commendation templates, both in
 * package-private fields.
 */
package com.lorrevia.cxiao.model.entity;

import java.util.List;

public class CommendConfig {
    List<AreaItem> commendLevels;
    List<SchoolCommendTemplate> schoolCommendTemplates;

    public List<SchoolCommendTemplate> getSchoolCommendTemplates() {
        return schoolCommendTemplates;
    }

    public List<AreaItem> getCommendLevels() {
        return commendLevels;
    }
}
