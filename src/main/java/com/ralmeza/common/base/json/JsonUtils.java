package com.ralmeza.common.base.json;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Gson in and out. Text that is empty or not valid JSON for the type gives null.
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        try {
            // Null or empty text gives null without throwing. Text of the wrong shape throws a
            // JsonParseException subtype, caught here.
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> List<T> parseList(String json, Class<T> type) {
        try {
            // The parameterized type carries the element class past erasure, so elements come out
            // as T rather than as maps.
            return GSON.fromJson(json, TypeToken.getParameterized(List.class, type).getType());
        } catch (JsonParseException e) {
            return null;
        }
    }
}
