/*
 * Callback carrying a long value, an error code and an extra long.
 */
package com.lorrevia.cxiao.util;

public interface TimeCallback {
    void onTimeEvent(long value, int errorCode, long extra);
}
