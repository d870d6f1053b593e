/*
 * Abstract observable bean exposing an app's add icon, name and type.
 */
package com.lorrevia.cxiao.bean.base;

public abstract class AApp extends ObservableBean {

    public abstract String getAddIcon();

    public abstract String getName();

    public abstract String getType();

}
