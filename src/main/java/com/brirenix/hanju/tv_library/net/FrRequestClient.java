package com.brirenix.hanju.tv_library.net;

import com.brirenix.hanju.tv_library.common.DebugLog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Follows the redirects of an address (also from http to https, which HttpURLConnection will not
 * do by itself) and answers the address they end at.
 */
public class FrRequestClient {

    /**
     * Caps the hops; after the tenth the address reached is answered even if it redirects again.
     */
    private static final int MAX_REDIRECTS = 10;

    /**
     * Answers the last address reached, or null when any hop fails to connect or read.
     */
    public String request(String url, Map<String, String> headers) {
        String current = url;
        try {
            // Each hop is a fresh connection with the same headers.
            for (int i = 0; i < MAX_REDIRECTS; i++) {
                HttpURLConnection conn = HttpRequestClient.open(current, headers, false);
                try {
                    int code = conn.getResponseCode();
                    String location = conn.getHeaderField("Location");
                    // Anything but a 3xx with a Location ends the chain here, so errors also
                    // answer the current address.
                    if (code < 300 || code >= 400 || location == null) {
                        return current;
                    }
                    current = new URL(new URL(current), location).toString();
                } finally {
                    conn.disconnect();
                }
            }
            return current;
        } catch (IOException e) {
            DebugLog.log("FrRequestClient", url + ": " + e.getMessage());
            return null;
        }
    }
}
