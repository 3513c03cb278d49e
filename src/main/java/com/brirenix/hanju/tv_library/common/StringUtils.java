package com.brirenix.hanju.tv_library.common;

import java.util.Locale;

/**
 * Null-safe string checks.
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /** Empty, or only white space. */
    public static boolean isBlank(CharSequence s) {
        // trim strips only characters up to ' ', so a full-width space (U+3000) still counts as
        // content.
        return s == null || s.toString().trim().length() == 0;
    }

    /** Empty, or the text "null". */
    public static boolean isInvalid(String s) {
        // Any case of "null" matches, such as "NULL".
        return isEmpty(s) || "null".equalsIgnoreCase(s);
    }

    /** Both null, or equal. */
    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean equals(String a, String b) {
        return isEqual(a, b);
    }

    /** s holds part; false when either is null. */
    public static boolean contains(String s, String part) {
        return s != null && part != null && s.contains(part);
    }

    /** s holds part, ignoring case; false when either is null. */
    public static boolean matches(String s, String part) {
        // Locale.ROOT keeps lower-casing free of the device locale, for example the Turkish dotted
        // and dotless i.
        return s != null && part != null
                && s.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT));
    }

    /** Number of white-space characters at the end of s. */
    public static int getTrailingLength(String s) {
        if (s == null) {
            return 0;
        }
        int i = s.length();
        // Example: "ab \n" gives 2, and an all-space string gives its full length.
        while (i > 0 && Character.isWhitespace(s.charAt(i - 1))) {
            i--;
        }
        return s.length() - i;
    }

    /**
     * A byte count as "B", "KB", "MB" or "GB" text with one decimal; unit forces that unit.
     */
    public static String formatSize(long bytes, String unit) {
        String[] units = {"B", "KB", "MB", "GB"};
        double size = bytes;
        int i = 0;
        // With a unit, it divides until that unit is reached, and an unknown unit ends at GB.
        // Without one, it stops below 1024: 1536 gives "1.5KB".
        while (i < units.length - 1 && (unit != null ? !units[i].equals(unit) : size >= 1024)) {
            size /= 1024;
            i++;
        }
        // Bytes stay a whole number: 500 gives "500B".
        return i == 0 ? bytes + units[0] : String.format(Locale.US, "%.1f%s", size, units[i]);
    }
}
