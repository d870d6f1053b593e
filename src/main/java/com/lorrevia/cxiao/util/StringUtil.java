/*
 * String helpers: blank checks, null-safe equality and defaults, and escaping of non-ASCII text.
 */
package com.lorrevia.cxiao.util;

/**
 * 字符串相关的工具
 *
 */
public final class StringUtil {
    /**
     * 检查给定的字符串是否为空（只空格也算空）
     * @param s 要检查的字符串
     * @return 如果字符串为空则返回true,否则返回false
     */
    public static boolean isEmpty(String s) {
        // Whitespace-only counts as empty, but trim removes only characters up to U+0020, so a
        // full-width space is not removed.
        return s == null || s.trim().length() < 1;
    }

    /**
     * 比较两个字符串是否相当
     * @param s 要比较的字符串
     * @param o 被比较的字符串
     * @return 如果字符串相等则返回true,否则返回false
     */
    public static boolean equals(String s, String o) {
        // A null first argument always gives false, even when the second is null too.
        return s != null && s.equals(o);
    }

    public static String orEmpty(String s) {
        return orDefault(s, "");
    }
    
    public static String escapeUnicode(String str) {
        char[] chars = str.toCharArray();
        StringBuilder sb = new StringBuilder();
        for(int i = 0;i < str.length(); i++) {
            Character.UnicodeBlock unicodeBlock = Character.UnicodeBlock.of(chars[i]);
            if (unicodeBlock == Character.UnicodeBlock.BASIC_LATIN) {
                sb.append(chars[i]);
            } else if(unicodeBlock == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS && chars[i] >= 0xFF01 && chars[i] <= 0xFF5E) {
                sb.append((char)(chars[i] - 65248));
            } else {
                sb.append(("\\u" + Integer.toHexString(chars[i] & 0xffff)).toLowerCase());
            }
        }
        return sb.toString();
    }

    public static String orDefault(String s, String def) {
        if (s == null) {
            return def;
        } else {
            return s;
        }
    }
}
