package com.brirenix.hanju.stat.source;

import android.text.TextUtils;

/**
 * The "from" text a page hands to the login flow and to its events: the page, then what the
 * user did there, as "page_action". Either part may be empty and is then left out.
 */
public class PageSourceHelper {

    public static String getLoginSource(String page, String action) {
        if (TextUtils.isEmpty(action)) {
            // With no action, a null page gives "" and an empty page stays empty.
            return page == null ? "" : page;
        }
        if (TextUtils.isEmpty(page)) {
            return action;
        }
        // For example, page "home" and action "login" give "home_login".
        return page + "_" + action;
    }
}
