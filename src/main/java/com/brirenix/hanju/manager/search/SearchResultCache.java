/*
 * Stores each result under its keyword as the preference key, so saving the same keyword again
 * replaces the earlier JSON.
 */
package com.brirenix.hanju.manager.search;

import android.content.Context;

import org.litepal.LitePalApplication;

/**
 * Keeps the raw JSON of the latest search result per keyword.
 */
public class SearchResultCache {
    private static final String PREF_NAME = "search_result_cache";

    public static void save(String keyword, String json) {
        // A null keyword or null JSON stores nothing.
        if (keyword == null || json == null) {
            return;
        }
        LitePalApplication.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .edit().putString(keyword, json).apply();
    }
}
