/*
 * Bindable wrapper around a ScreenPlace that adds a selection flag and exposes the place's name
 * and unique id as display text.
 */
package com.lorrevia.cxiao.bean;

import com.lorrevia.cxiao.BR;
import com.lorrevia.cxiao.bean.base.ObservableBean;
import com.lorrevia.cxiao.model.entity.ScreenCategory;

public class SelectableItem extends ObservableBean {
    private boolean flag;
    private ScreenCategory.ScreenPlace source;

    public SelectableItem(ScreenCategory.ScreenPlace source) {
        this.source = source;
    }

    public boolean isFlag() {
        return flag;
    }

    /**
     * Raises a change for BR.flag so bound views refresh. setFlagSilently changes the same field
     * without notifying, so views bound to it keep the old state until something else refreshes
     * them.
     */
    public void setFlag(boolean flag) {
        this.flag = flag;
        notifyPropertyChanged(BR.flag);
    }

    public void setFlagSilently(boolean flag) {
        this.flag = flag;
    }

    public String getPrimaryText() {
        // Returns an empty string rather than null for a missing source, while getSecondaryText
        // returns null in that case.
        return source != null ? source.getName() : "";
    }

    public String getSecondaryText() {
        return source != null ? source.getUniqueId() : null;
    }

    public ScreenCategory.ScreenPlace getSource() {
        return source;
    }
}
