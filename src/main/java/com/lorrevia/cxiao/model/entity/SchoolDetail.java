/*
 * Extends Group with school descriptors such as a uuid, type name, alias and full name, area code
 * and name, open and sale types and a remark; it declares no accessors.
 */
package com.lorrevia.cxiao.model.entity;

public class SchoolDetail extends Group {
    private String schoolUuid;
    private String typeName;
    private String alias;
    private String fullName;
    private String areaCode;
    private String areaName;
    private String openType;
    private String saleType;
    private String remark;
}
