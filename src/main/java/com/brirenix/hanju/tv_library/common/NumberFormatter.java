package com.brirenix.hanju.tv_library.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Counts, durations and times as the lists show them: "1.2万", "03:25", "5分钟前".
 * Times are server timestamps in seconds; values too large for seconds are read as milliseconds.
 */
public class NumberFormatter {

    /**
     * All times are brought to milliseconds by toMillis first, so the steps are in milliseconds.
     */
    private static final long MINUTE_MS = 60_000L;
    private static final long HOUR_MS = 60 * MINUTE_MS;
    private static final long DAY_MS = 24 * HOUR_MS;

    /** Below 10000 as is; then in 万 (ten thousands) and 亿 (hundred millions), one decimal. */
    public static String formatCount(long count) {
        // Negative counts are also returned as they are.
        if (count < 10_000) {
            return String.valueOf(count);
        }
        if (count < 100_000_000) {
            // Examples: 12_999 gives "1.2万", not "1.3万", and 10_000 gives "1万".
            return trim(count / 10_000.0) + "万";
        }
        // Example: 150_000_000 gives "1.5亿".
        return trim(count / 100_000_000.0) + "亿";
    }

    public static String formatCount(int count) {
        return formatCount((long) count);
    }

    private static String trim(double value) {
        // Math.floor truncates to one decimal instead of rounding. A trailing ".0" is cut, so
        // 20_000 gives "2万".
        String text = String.format(Locale.US, "%.1f", Math.floor(value * 10) / 10);
        return text.endsWith(".0") ? text.substring(0, text.length() - 2) : text;
    }

    /** Seconds as "mm:ss", or "h:mm:ss" from an hour on. */
    public static String formatDuration(long seconds) {
        // Negative seconds show as "00:00". Examples: 205 gives "03:25" and 3725 gives "1:02:05".
        seconds = Math.max(0, seconds);
        long h = seconds / 3600;
        long m = seconds / 60 % 60;
        long s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    public static String formatDuration(int seconds) {
        return formatDuration((long) seconds);
    }

    /**
     * How long ago: "刚刚", "x分钟前", "x小时前", "昨天", then the date ("MM-dd" this year,
     * "yyyy-MM-dd" before); a time still to come as "MM-dd HH:mm".
     */
    public static String formatTime(long time) {
        long ms = toMillis(time);
        // The difference is measured against the device clock, not TimeUtils' server clock.
        long diff = System.currentTimeMillis() - ms;
        // A time in the future is shown as an absolute date and time.
        if (diff < 0) {
            return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(ms));
        }
        if (diff < MINUTE_MS) {
            return "刚刚";
        }
        if (diff < HOUR_MS) {
            // Integer division truncates, so 119 seconds ago gives "1分钟前".
            return diff / MINUTE_MS + "分钟前";
        }
        if (diff < DAY_MS) {
            return diff / HOUR_MS + "小时前";
        }
        // "昨天" covers 24 to 48 hours ago, not the calendar day before.
        if (diff < 2 * DAY_MS) {
            return "昨天";
        }
        // Both years are taken in the device's default time zone.
        String thisYear = new SimpleDateFormat("yyyy", Locale.getDefault()).format(new Date());
        String year = new SimpleDateFormat("yyyy", Locale.getDefault()).format(new Date(ms));
        String pattern = thisYear.equals(year) ? "MM-dd" : "yyyy-MM-dd";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(ms));
    }

    /** "yyyy-MM-dd". */
    public static String formatDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(toMillis(time)));
    }

    /** "yyyy-MM-dd" from a time given as digits; other text (a date already) as it is. */
    public static String formatDate(String time) {
        // Only strings of 9 or more digits count as timestamps, so text like "2023" is returned
        // unchanged.
        if (time == null || !time.matches("\\d{9,}")) {
            return time;
        }
        return formatDate(Long.parseLong(time));
    }

    /** "yyyy-MM-dd" from the "yyyyMMdd" a birthday is stored as; other text as it is. */
    public static String formatBirthday(String birthday) {
        if (birthday == null || birthday.length() != 8) {
            return birthday;
        }
        return birthday.substring(0, 4) + "-" + birthday.substring(4, 6) + "-" + birthday.substring(6);
    }

    /** The time lies within the last hours hours. */
    public static boolean isWithinHours(long time, int hours) {
        long diff = System.currentTimeMillis() - toMillis(time);
        // A time of 0 or less never counts. hours * HOUR_MS is a long multiplication, so large
        // hours do not overflow int.
        return time > 0 && diff >= 0 && diff < hours * HOUR_MS;
    }

    private static long toMillis(long time) {
        // Values below 1e11 are taken as seconds: 1_700_000_000 becomes 1_700_000_000_000 ms. A
        // value of 1e11 or more is taken as milliseconds already.
        return time < 100_000_000_000L ? time * 1000 : time;
    }
}
