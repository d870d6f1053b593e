/*
 * Compares dates with Date.compareTo; isBeforeNow compares against a fresh Date, and a null left
 * date throws NullPointerException.
 */
package com.lorrevia.cxiao.util;

import java.util.Date;

/**
 * 日期比较工具
 */
public final class DateUtil {
    public static boolean isBeforeNow(Date date) {
        return isBefore(date, new Date());
    }

    public static boolean isBefore(Date left, Date right) {
        return left.compareTo(right) < 0;
    }
}
