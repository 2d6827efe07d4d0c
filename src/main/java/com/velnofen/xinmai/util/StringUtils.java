/*
 * isEmptyAll also treats whitespace and the literal text null as empty after trimming; the match
 * is case-sensitive, so NULL counts as non-empty.
 */
package com.velnofen.xinmai.util;

public class StringUtils {

    /** null 或 "" */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** null、空白或 "null" */
    public static boolean isEmptyAll(String s) {
        return s == null || s.trim().length() == 0 || "null".equals(s.trim());
    }
}
