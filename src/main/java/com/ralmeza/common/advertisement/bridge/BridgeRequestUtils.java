package com.ralmeza.common.advertisement.bridge;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Ids, time and token of an ad bridge request.
 */
public class BridgeRequestUtils {

    public static String generateId() {
        // The 36-character UUID minus its four dashes: 32 hex digits.
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String getCurrentTime() {
        // 14 digits in the device time zone. Locale.US keeps ASCII digits whatever the device
        // language.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }

    /** md5 of the app id and the caller's token; null when there is no token. */
    public static String createToken(String appId, String token) {
        if (token == null) {
            return null;
        }
        try {
            // The two strings are joined with nothing between, so "ab"+"c" and "a"+"bc" give the
            // same token. A null appId becomes "null".
            byte[] digest = MessageDigest.getInstance("MD5").digest((appId + token).getBytes("UTF-8"));
            // Zero-padded to 32 hex digits, as BigInteger drops leading zero bytes.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return null;
        }
    }
}
