package com.brirenix.hanju.tv_library.common;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5 with the key and IV the caller gives (the parser scripts bring their own); the
 * cipher text is Base64.
 */
public class AesUtils {

    /**
     * Payloads sealed with the app's own key. That key is not part of this build, so nothing is
     * decoded: null.
     */
    public static String decrypt(String data) {
        return null;
    }

    public static String decrypt(String data, String key, String iv) {
        try {
            Cipher cipher = cipher(Cipher.DECRYPT_MODE, key, iv);
            // Any failure, such as bad Base64, a wrong key or IV length or bad padding, is logged
            // and gives null.
            byte[] plain = cipher.doFinal(Base64.decode(data, Base64.DEFAULT));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            DebugLog.log("AesUtils", "decrypt: " + e.getMessage());
            return null;
        }
    }

    /**
     * Sealing with the app's own key (reward claims): that key is not part of this build, so
     * nothing is sealed: null.
     */
    public static String encrypt(String raw) {
        return null;
    }

    public static String encrypt(String raw, String key, String iv) {
        try {
            Cipher cipher = cipher(Cipher.ENCRYPT_MODE, key, iv);
            // A null raw throws inside the try, so it also ends in null.
            byte[] sealed = cipher.doFinal(raw.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the Base64 on one line.
            return Base64.encodeToString(sealed, Base64.NO_WRAP);
        } catch (Exception e) {
            DebugLog.log("AesUtils", "encrypt: " + e.getMessage());
            return null;
        }
    }

    private static Cipher cipher(int mode, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The key and IV are the UTF-8 bytes of the strings, with no derivation. The key must come
        // to 16, 24 or 32 bytes and the IV to 16; for example, a 16-letter ASCII key gives
        // AES-128. Any other length makes init throw.
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }
}
