package com.brirenix.hanju.search.helper;

import com.brirenix.hanju.tv_library.AppPref;
import com.brirenix.hanju.util.HistoryParser;
import com.google.gson.Gson;

import java.util.List;

/**
 * The hot words (and the blocked words) of the last successful hot-search answer, so the search
 * page shows them at once on the next visit.
 */
public class HotSearchStore {

    private static final String KEY_HOT_WORDS = "search_hot_words";
    private static final String KEY_BLACK_WORDS = "search_black_words";

    /**
     * The stored hot words, or null when none were stored yet.
     */
    public static List<String> getCachedHotSearch() {
        List<String> words = HistoryParser.parse(AppPref.getString(KEY_HOT_WORDS, ""));
        // Callers must check for null: an empty stored list is returned as null, never as an empty
        // list.
        return words.isEmpty() ? null : words;
    }

    public static void saveHotWords(List<String> hotWords, List<String> blackWords) {
        Gson gson = new Gson();
        // Null lists are stored as an empty string instead of a JSON array.
        AppPref.putString(KEY_HOT_WORDS, hotWords == null ? "" : gson.toJson(hotWords));
        AppPref.putString(KEY_BLACK_WORDS, blackWords == null ? "" : gson.toJson(blackWords));
    }
}
