/*
 * Sorts series ids by their text alone, with no stored state, so isThirdPart can be called from
 * anywhere.
 */
package com.brirenix.hanju.tv_library.util;

/**
 * Tells the series found through a source site's search (ids such as "baidu_search_…",
 * "youku_search_…") from the app's own series: those have no topics, programs or intro pages.
 */
public class SeriesIdValidator {

    private static final String SEARCH_ID_MARK = "_search_";

    /** The id is one of a series found through a site's search. */
    public static boolean isThirdPart(String sid) {
        // Null is never a search id, and the mark may sit anywhere in the id, e.g.
        // "youku_search_7" matches.
        return sid != null && sid.contains(SEARCH_ID_MARK);
    }

    /**
     * Run by the home page at each start. The search-found series need nothing kept on the device
     * (isThirdPart reads the id alone), so there is nothing to check here.
     */
    public static void validate() {
    }
}
