/*
 * Plain holder for a label and a hint. getLabel satisfies ASection, while the hint is extra data
 * set and read only through this class.
 */
package com.lorrevia.cxiao.bean;

import com.lorrevia.cxiao.bean.base.ASection;

public class SectionItem extends ASection {
    private String label;
    private String hint;

    @Override
    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }
}
