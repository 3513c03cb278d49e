package com.nornezo.authcode;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DES {

    /**
     * DES (ECB, PKCS5 padding) of the UTF-8 text under the first eight bytes of the key, as
     * Base64 without line breaks.
     */
    public static String encryptDES(String key, String text) throws Exception {
        // DESKeySpec uses only the first 8 bytes. A key under 8 UTF-8 bytes throws
        // InvalidKeyException.
        DESKeySpec keySpec = new DESKeySpec(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(keySpec));
        // Padding rounds up to the next multiple of 8 bytes: 5 bytes give 8 and 8 give 16, which
        // is 24 Base64 characters.
        byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
