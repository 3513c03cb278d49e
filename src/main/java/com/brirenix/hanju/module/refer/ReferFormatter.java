package com.brirenix.hanju.module.refer;

import android.text.TextUtils;

/**
 * The refer label a play is reported with: the page it was started from.
 */
public class ReferFormatter {

    public static String format(String from) {
        // A null or empty source is reported as "other", so the label is never empty.
        return TextUtils.isEmpty(from) ? "other" : from;
    }
}
