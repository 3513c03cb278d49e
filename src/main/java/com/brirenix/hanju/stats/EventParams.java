package com.brirenix.hanju.stats;

import java.util.HashMap;
import java.util.Map;

/**
 * Attribute maps of the message pages' events: which message type a page shows, or where a
 * message click came from.
 */
public class EventParams {

    /**
     * A null type (the page of all messages) gives no attribute.
     */
    public static Map<String, String> build(Integer messageType) {
        // Builds a new mutable map on each call.
        Map<String, String> params = new HashMap<>();
        if (messageType != null) {
            params.put("type", String.valueOf(messageType));
        }
        return params;
    }

    public static Map<String, String> sourceParams(Object source) {
        Map<String, String> params = new HashMap<>();
        // String.valueOf turns a null source into the text "null", so the key is always present.
        params.put("source", String.valueOf(source));
        return params;
    }
}
