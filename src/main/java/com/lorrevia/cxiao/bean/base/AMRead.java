/*
 * Subclass of the user base bean that adds no members of its own.
 */
package com.lorrevia.cxiao.bean.base;

public abstract class AMRead extends ABaseUser {
}
