/*
 * Lets an object report two separate states, isValid and isReady.
 */
package com.lorrevia.cxiao.util;

public interface Checkable {
  boolean isValid();

  boolean isReady();
}
