/*
 * A null-safe emptiness test for strings.
 */
package com.nornezo.utils;

public class StringUtil {

    public static boolean isEmpty(String text) {
        // A string of spaces does not count as empty.
        return text == null || text.length() == 0;
    }
}
