package com.brirenix.hanju.module.search;

import com.brirenix.hanju.tv_library.AppPref;

/**
 * Counts the finished prompts: each clear() (a search sent, a tip closed) adds one to a count kept
 * in the preferences, which getCount() reads.
 */
public class SearchCleaner {
    private static final String KEY_COUNT = "search_cleaner_count";

    public static void clear() {
        // The count starts from 0, so the first clear stores 1.
        AppPref.putInt(KEY_COUNT, getCount() + 1);
    }

    public static int getCount() {
        return AppPref.getInt(KEY_COUNT, 0);
    }
}
