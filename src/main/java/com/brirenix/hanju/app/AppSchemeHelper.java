package com.brirenix.hanju.app;

/**
 * The scheme of the app's own links (hanju://openSeries?sid=..., hanju://star); the link entry
 * page (HanjuDetailEntranceActivity) takes links of this scheme.
 */
public class AppSchemeHelper {
    private static final String SCHEME = "hanju";

    /**
     * The bare scheme, without "://"; callers add the rest of the link.
     */
    public static String getScheme() {
        return SCHEME;
    }
}
