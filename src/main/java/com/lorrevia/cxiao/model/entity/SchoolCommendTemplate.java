/*
 * A school's commendation template: a font color and an image file id, both readable and settable,
 * plus a school id with no accessor.
 */
package com.lorrevia.cxiao.model.entity;

public class SchoolCommendTemplate extends BaseEntity {
    private String schoolId;
    private String fontColor;
    private String imgFileId;

    public String getFontColor() {
        return fontColor;
    }

    public String getImgFileId() {
        return imgFileId;
    }

    public void setImgFileId(String imgFileId) {
        this.imgFileId = imgFileId;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }
}
