/*
 * Generic callback that delivers one result of type T.
 */
package com.lorrevia.cxiao.util;

/**
 * 泛型回调函数
 *
 */
public interface SingleCallback<T> {
    void onResult(T result);
}
