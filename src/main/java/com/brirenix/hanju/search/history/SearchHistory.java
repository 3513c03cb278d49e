package com.brirenix.hanju.search.history;

import com.brirenix.hanju.tv_library.AppPref;
import com.brirenix.hanju.util.HistoryParser;
import com.google.gson.Gson;

import java.util.List;

/**
 * The words searched, newest first, kept in the preferences as one JSON array (the same key the
 * history fragment reads).
 */
public class SearchHistory {

    /**
     * The key SearchHistoryFragment reads the history under.
     */
    private static final String SEARCH_HISTORY_KEY = "search_history_key";

    public static final SearchHistory historyStore = new SearchHistory();

    public List<String> getAll() {
        return HistoryParser.parse(AppPref.getString(SEARCH_HISTORY_KEY, ""));
    }

    /**
     * The word goes first; an earlier search of the same word is dropped.
     */
    public void add(String word) {
        List<String> all = getAll();
        // remove drops only the first equal entry. Because add keeps every word once, that is the
        // only one.
        all.remove(word);
        all.add(0, word);
        // The whole list is rewritten on every add. No size limit is applied here.
        AppPref.putString(SEARCH_HISTORY_KEY, new Gson().toJson(all));
    }

    public void clear() {
        // Stores an empty string, not an empty JSON array.
        AppPref.putString(SEARCH_HISTORY_KEY, "");
    }
}
