package com.brirenix.hanju.report.source;

import com.brirenix.hanju.stat.source.PageSourceHelper;

/**
 * The "from" text of a page and an action, as the login flow takes it.
 */
public class SourceUtil {

    /**
     * The text is passed through exactly as PageSourceHelper builds it.
     */
    public static String buildSource(String page, String action) {
        return PageSourceHelper.getLoginSource(page, action);
    }
}
