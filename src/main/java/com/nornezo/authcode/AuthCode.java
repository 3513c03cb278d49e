package com.nornezo.authcode;

/**
 * The authcode cipher that ToolUtil calls to decode the maker's hidden source paths and safe
 * key. Those strings stay hidden (project rule: no decoder for them is written), so every call
 * answers with no text; ToolUtil then keeps the path as given or asks WasuSdk.
 */
public class AuthCode {

    public static String authCode(String text, String key, String operation) {
        // Never null: every input gets the empty string.
        return "";
    }
}
