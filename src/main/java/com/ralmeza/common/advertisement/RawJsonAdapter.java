/*
 * Gson type adapter that keeps a JSON value as raw text: reading turns the next value into its
 * compact JSON string, and writing puts the string back unchanged.
 */
package com.ralmeza.common.advertisement;

import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * <p>
 *     Json 解析器
 * </p>
 */
public class RawJsonAdapter extends TypeAdapter<String> {
    @Override
    public void write(JsonWriter jsonWriter, String s) throws IOException {
        if (jsonWriter != null) {
            jsonWriter.jsonValue(s);
        }
    }

    @Override
    public String read(JsonReader jsonReader) throws IOException {
        // Any kind of value works here (object, array or primitive), and a string value keeps its
        // quotes.
        return new JsonParser().parse(jsonReader).toString();
    }
}
