/*
 * Decides from the id alone whether a series is left out: a null or empty id, or one that
 * SeriesIdValidator.isThirdPart marks as search-found.
 */
package com.brirenix.hanju.series.utils;

import android.text.TextUtils;

import com.brirenix.hanju.tv_library.util.SeriesIdValidator;

/**
 * Series ids the screenshot report leaves out: no id, or a series found through a site's search
 * (not one of the app's own, so there is nothing to report it under).
 */
public class SidUtils {

    public static boolean isBlocked(String sid) {
        return TextUtils.isEmpty(sid) || SeriesIdValidator.isThirdPart(sid);
    }
}
