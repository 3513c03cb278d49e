package com.brirenix.hanju.common;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Turns an encrypted response (SvrEncryptedBaseBean) into the bean it carries. The envelope
 * fields (rescode, message, domain, ts ...) are copied to the result. Its payload field
 * {@code data} is read when it holds plain JSON (an object, or a string of an object); an
 * encrypted payload is not decoded here (its encoding lives in a native library that is not part
 * of the app), so the result then has the envelope only, with rescode -1 when the envelope
 * reported success.
 */
public class BeanDecoder {
    public static final BeanDecoder INSTANCE = new BeanDecoder();
    /**
     * The same object as INSTANCE under a second name.
     */
    public static final BeanDecoder instance = INSTANCE;

    private static final Gson sGson = new Gson();

    public static <T> T decode(Object encryptedBean, Class<T> clazz) {
        JsonObject result = new JsonObject();
        JsonElement payload = null;
        if (encryptedBean != null) {
            JsonElement tree = sGson.toJsonTree(encryptedBean);
            if (tree.isJsonObject()) {
                result = tree.getAsJsonObject();
                // The payload is taken out of the tree, so the envelope fields stay and the
                // payload's keys are added beside them.
                payload = result.remove("data");
            }
        }
        JsonObject body = plainJson(payload);
        if (body != null) {
            for (String key : body.keySet()) {
                // A payload key overwrites an envelope field of the same name.
                result.add(key, body.get(key));
            }
        } else if (!result.has("rescode") || result.get("rescode").getAsInt() == 0) {
            result.addProperty("rescode", -1);
        }
        return sGson.fromJson(result, clazz);
    }

    public static <T> T decodeSecretBeanClass(Object encryptedBean, Class<T> clazz) {
        return decode(encryptedBean, clazz);
    }

    private static JsonObject plainJson(JsonElement payload) {
        if (payload == null || payload.isJsonNull()) {
            return null;
        }
        if (payload.isJsonObject()) {
            return payload.getAsJsonObject();
        }
        if (payload.isJsonPrimitive() && payload.getAsJsonPrimitive().isString()) {
            String text = payload.getAsString().trim();
            // Only a string starting with "{" is tried as JSON; any other string is taken as
            // encrypted.
            if (text.startsWith("{")) {
                try {
                    JsonElement parsed = JsonParser.parseString(text);
                    if (parsed.isJsonObject()) {
                        return parsed.getAsJsonObject();
                    }
                } catch (RuntimeException ignored) {
                    // not JSON: an encrypted payload
                }
            }
        }
        return null;
    }
}
