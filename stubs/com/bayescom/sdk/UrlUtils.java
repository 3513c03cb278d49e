package com.bayescom.sdk;

/**
 * Stand-in for the Bayescom ad SDK's UrlUtils, which no package registry serves: makes an ad
 * material URL loadable: trimmed, and a scheme-relative one ("//host/a.png") given https.
 */
public class UrlUtils {

    public static String format(String url) {
        if (url == null) {
            return null;
        }
        String trimmed = url.trim();
        return trimmed.startsWith("//") ? "https:" + trimmed : trimmed;
    }
}
