/*
 * Mutable name and count pair on the observable base. The setters do not notify observers.
 */
package com.lorrevia.cxiao.bean;

import com.lorrevia.cxiao.bean.base.ObservableBean;

public class PairItem extends ObservableBean {
    private String name;
    private int count;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
