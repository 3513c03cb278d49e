/*
 * Sends a GET without following redirects and returns the named response headers as a JSON object
 * string, several values joined by ", "; on failure it logs and returns null.
 */
package com.brirenix.hanju.tv_library.net;

import com.brirenix.hanju.tv_library.common.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

/**
 * GET, not following redirects, that answers the response headers as a JSON object (name to
 * value; several values joined by ", ").
 */
public class SyncResponseHeadersRequest {

    public String request(String url, Map<String, String> headers) {
        HttpURLConnection conn = null;
        try {
            conn = HttpRequestClient.open(url, headers, false);
            // Reading the status code sends the request, so the header fields below are filled.
            conn.getResponseCode();
            JSONObject result = new JSONObject();
            for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
                // The entry with a null key holds the status line, not a header, and is skipped.
                if (e.getKey() != null) {
                    result.put(e.getKey(), android.text.TextUtils.join(", ", e.getValue()));
                }
            }
            return result.toString();
        } catch (IOException | JSONException e) {
            DebugLog.log("SyncResponseHeadersRequest", url + ": " + e.getMessage());
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
