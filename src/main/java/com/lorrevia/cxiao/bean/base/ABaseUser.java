/*
 * Abstract observable base exposing a user's avatar, name and type as strings.
 */
package com.lorrevia.cxiao.bean.base;

public abstract class ABaseUser extends ObservableBean {

    public abstract String getUserAvatar();

    public abstract String getUserName();

    public abstract String getUserType();

}
