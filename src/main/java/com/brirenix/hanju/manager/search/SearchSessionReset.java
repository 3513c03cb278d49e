package com.brirenix.hanju.manager.search;

import android.content.Context;

import org.litepal.LitePalApplication;

/**
 * Ends a search session: the raw answers SearchResultCache kept for the words searched are dropped.
 */
public class SearchSessionReset {
    /**
     * Must equal SearchResultCache's file name, or the kept answers survive the reset.
     */
    private static final String PREF_NAME = "search_result_cache";

    public static void reset() {
        // Drops every keyword's answer.
        LitePalApplication.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .edit().clear().apply();
    }
}
