/*
 * Treats null, empty and whitespace-only strings, such as "  ", as empty.
 */
package com.jalvidor.lib.util;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
