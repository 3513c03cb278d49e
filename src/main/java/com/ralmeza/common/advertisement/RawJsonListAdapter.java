/*
 * Gson type adapter for a list of raw JSON texts. Reading expects a JSON array and turns each
 * element into its compact JSON string. Writing wraps the strings in an array and emits each one
 * unchanged, so every entry must already be valid JSON.
 */
package com.ralmeza.common.advertisement;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 *     Json 解析器
 * </p>
 */
public class RawJsonListAdapter extends TypeAdapter<List<String>> {
    @Override
    public void write(JsonWriter jsonWriter, List<String> strings) throws IOException {
        if(jsonWriter != null) {
            jsonWriter.beginArray();
            for(String str : strings) {
                // Each entry goes out as-is, so a plain word that is not JSON would make the array
                // invalid.
                jsonWriter.jsonValue(str);
            }
            jsonWriter.endArray();
        }
    }

    @Override
    public List<String> read(JsonReader jsonReader) throws IOException {
        List<String> list = new ArrayList<>();
        // Gson's getAsJsonArray throws if the value is not an array; a string element such as abc
        // is kept as "abc", quotes included.
        for(JsonElement elem : new JsonParser().parse(jsonReader).getAsJsonArray()) {
            list.add(elem.toString());
        }
        return list;
    }

}
