package com.brirenix.hanju.stat.source;

/**
 * Declarations only, for the player controllers (P14) to build; part P02 writes this class.
 */
public class PageSourceHelper {

    public static String getLoginSource(String page, String from) {
        throw new UnsupportedOperationException("not yet: P02");
    }
}
