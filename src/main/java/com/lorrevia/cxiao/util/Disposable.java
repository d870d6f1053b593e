package com.lorrevia.cxiao.util;

/**
 * Lets a holder report whether it has been disposed; nothing here releases anything.
 */
public interface Disposable {
  boolean isDisposed();
}
