package com.brirenix.hanju.tv_library.common;

import java.security.SecureRandom;

/**
 * Values a request to the server carries about this device.
 */
public class DeviceInfoUtil {

    private static final String NONCE_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** A random text of length letters and digits, new for every request. */
    public static String generateNonce(int length) {
        // The length must not be negative, and 0 gives "". Each character is one of 62, so 16
        // characters carry about 95 random bits.
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(NONCE_CHARS.charAt(RANDOM.nextInt(NONCE_CHARS.length())));
        }
        return sb.toString();
    }
}
