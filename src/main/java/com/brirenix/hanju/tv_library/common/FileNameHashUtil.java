package com.brirenix.hanju.tv_library.common;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A file name made from a text (an image address, ...): the MD5 of it in hex, so one address
 * always saves under one name.
 */
public class FileNameHashUtil {

    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Two hex digits per byte, negative bytes included, give 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Only reached when MD5 is missing. The name is then the decimal String hashCode, not
            // 32 hex digits.
            return String.valueOf(text == null ? 0 : text.hashCode());
        }
    }
}
