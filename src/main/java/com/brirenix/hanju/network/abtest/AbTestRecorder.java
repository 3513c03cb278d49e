package com.brirenix.hanju.network.abtest;

import android.text.TextUtils;

import com.brirenix.hanju.tv_library.AppPref;

/**
 * Keeps the A/B test group the server puts in its replies (ab415).
 */
public class AbTestRecorder {

    private static final String KEY_AB415 = "ab415";

    public static void record(String group) {
        // Skips an empty group, so the stored one is kept, and skips rewriting an unchanged one.
        if (!TextUtils.isEmpty(group) && !group.equals(AppPref.getString(KEY_AB415, null))) {
            AppPref.putString(KEY_AB415, group);
        }
    }
}
