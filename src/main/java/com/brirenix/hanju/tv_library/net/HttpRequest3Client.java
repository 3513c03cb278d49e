/*
 * Makes a GET that follows redirects and packs the status, the final address and the body into one
 * JSON string. An I/O or JSON failure is logged and answers null.
 */
package com.brirenix.hanju.tv_library.net;

import com.brirenix.hanju.tv_library.common.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;

/**
 * GET that answers the whole outcome as JSON: {"code": status, "url": the address finally
 * reached, "body": the text}.
 */
public class HttpRequest3Client {

    public String request(String url, Map<String, String> headers) {
        HttpURLConnection conn = null;
        try {
            conn = HttpRequestClient.open(url, headers, true);
            // Reading the body first sends the request, so the code and getURL below describe the
            // answer. getURL then names the address where the followed redirects ended.
            String body = HttpRequestClient.readBody(conn, null);
            JSONObject result = new JSONObject();
            result.put("code", conn.getResponseCode());
            result.put("url", conn.getURL().toString());
            result.put("body", body);
            return result.toString();
        } catch (IOException | JSONException e) {
            DebugLog.log("HttpRequest3Client", url + ": " + e.getMessage());
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
