package com.ralmeza.common.base.json;

/**
 * Placeholder (declarations only) until P01 lands the real class.
 */
public class JsonUtils {

    public static <T> T fromJson(String json, Class<T> clazz) {
        throw new UnsupportedOperationException("not yet: P01");
    }
}
