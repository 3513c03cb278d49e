package com.brirenix.hanju.tools.link;

import android.net.Uri;

import com.brirenix.hanju.app.AppSchemeHelper;

/**
 * Deep links to a star's page: from the app's links and from its web pages.
 */
public class StarLink {
    /**
     * Built at class load as the app scheme followed by ://star and ://star_h5.
     */
    public static final Uri STAR_URI = Uri.parse(AppSchemeHelper.getScheme() + "://star");
    public static final Uri STAR_URI_H5 = Uri.parse(AppSchemeHelper.getScheme() + "://star_h5");
}
