/*
 * Abstract observable section bean whose only member is its label.
 */
package com.lorrevia.cxiao.bean.base;

public abstract class ASection extends ObservableBean {

    public abstract String getLabel();

}
