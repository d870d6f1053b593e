/*
 * Wraps either a SchoolCommendTemplate or an AreaItem for display as an observable bean, exposing
 * a few text values and the raw records. Only one record is set per instance, so the text and icon
 * from the template, and the alt and secondary text from the area item, return null when the other
 * constructor was used.
 */
package com.lorrevia.cxiao.bean;

import com.lorrevia.cxiao.bean.base.ObservableBean;
import com.lorrevia.cxiao.model.entity.AreaItem;
import com.lorrevia.cxiao.model.entity.SchoolCommendTemplate;

public class SchoolCommendItem extends ObservableBean {
    /**
     * Package-private, so classes in this package can read the records directly; only one of the
     * two is set.
     */
    SchoolCommendTemplate primaryRecord;
    AreaItem secondaryRecord;

    public SchoolCommendItem(SchoolCommendTemplate obj) {
        primaryRecord = obj;
    }

    public SchoolCommendItem(AreaItem obj) {
        secondaryRecord = obj;
    }

    public String getPrimaryText() {
        if (null != primaryRecord) {
            return primaryRecord.getImgFileId();
        }
        return null;
    }

    public String getPrimaryAlt() {
        if (null != secondaryRecord) {
            return secondaryRecord.getName();
        }
        return null;
    }

    public String getSecondaryText() {
        if (null != secondaryRecord) {
            return secondaryRecord.getAreaName();
        }
        return null;
    }

    public String getSecondaryAlt() {
        if (null != secondaryRecord) {
            return secondaryRecord.getType();
        }
        return null;
    }

    public String getSecondaryIcon() {
        if (null != primaryRecord) {
            return primaryRecord.getFontColor();
        }
        return null;
    }

    public SchoolCommendTemplate getPrimaryRecord() {
        return primaryRecord;
    }

    public AreaItem getSecondaryRecord() {
        return secondaryRecord;
    }
}
