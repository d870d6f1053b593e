/*
 * Callback carrying a key, a long value, an error code and an extra long.
 */
package com.lorrevia.cxiao.util;

public interface KeyedCallback<K> {
    void onResult(K key, long value, int errorCode, long extra);
}
