package com.brirenix.hanju.module.search;

/**
 * Placeholder (part SEARCH writes it): declarations only.
 */
public class SearchCleaner {

    public static void clear() {
        throw new UnsupportedOperationException("not yet: SEARCH");
    }

    public static int getCount() {
        throw new UnsupportedOperationException("not yet: SEARCH");
    }
}
