/*
 * Bindable holder for a PositionalTitle whose key is the title's name, or null when no title was
 * given.
 */
package com.lorrevia.cxiao.bean;

import com.lorrevia.cxiao.bean.base.ObservableBean;
import com.lorrevia.cxiao.model.entity.PositionalTitle;

public class SourceHolder extends ObservableBean {
    /**
     * Package-private, so other classes in this package can read or replace it directly.
     */
    PositionalTitle source;

    public SourceHolder(PositionalTitle source) {
        this.source = source;
    }

    public String getSourceKey() {
        return source != null ? source.getName() : null;
    }

    public PositionalTitle getSource() {
        return source;
    }
}
