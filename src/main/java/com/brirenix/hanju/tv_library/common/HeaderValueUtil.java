package com.brirenix.hanju.tv_library.common;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Text made fit to go in an HTTP header or a request field.
 */
public class HeaderValueUtil {

    /** Drops the characters a header value may not hold (controls and non-ASCII). */
    public static String clean(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Only printable ASCII 0x20 to 0x7e is kept, so "é\tA" becomes "A". Tab and DEL are
            // dropped as well.
            if (c >= 0x20 && c < 0x7f) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /** URL-encoded UTF-8. */
    public static String encode(String value) {
        try {
            // This is form encoding, so a space becomes "+", not "%20". A null value becomes "".
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
