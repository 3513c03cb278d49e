package com.brirenix.hanju.tv_library.common;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 of text for the parser scripts.
 */
public class Base64Utils {

    /**
     * Base64 of content's UTF-8 bytes, in one line; type "url" gives the URL-safe alphabet.
     */
    public static String encode(String content, String type) {
        // Null comes back as null.
        if (content == null) {
            return null;
        }
        int flags = Base64.NO_WRAP;
        if ("url".equalsIgnoreCase(type)) {
            // URL_SAFE uses "-" and "_" in place of "+" and "/"; the padding is kept.
            flags |= Base64.URL_SAFE;
        }
        return Base64.encodeToString(content.getBytes(StandardCharsets.UTF_8), flags);
    }
}
