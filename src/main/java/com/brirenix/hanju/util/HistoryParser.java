package com.brirenix.hanju.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored search history: a JSON array of keywords, newest first. An empty or unreadable
 * value is an empty history.
 */
public class HistoryParser {
    public static List<String> parse(String history) {
        if (TextUtils.isEmpty(history)) {
            return new ArrayList<>();
        }
        try {
            List<String> list = new Gson().fromJson(history, new TypeToken<List<String>>() {}.getType());
            // Gson returns null for the JSON text "null", and that also becomes an empty list.
            // Malformed JSON throws JsonSyntaxException, which is a JsonParseException.
            return list != null ? list : new ArrayList<>();
        } catch (JsonParseException e) {
            return new ArrayList<>();
        }
    }
}
