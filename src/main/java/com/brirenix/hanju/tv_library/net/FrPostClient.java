/*
 * Sends the body as UTF-8 in a POST, using HttpRequestClient's shared connection setup with
 * redirects on, and reads the response as text. On an I/O failure it logs and answers null, and
 * the connection is disconnected in every case.
 */
package com.brirenix.hanju.tv_library.net;

import com.brirenix.hanju.tv_library.common.DebugLog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * POST of a text body with the given headers; answers the response body.
 */
public class FrPostClient {

    public String post(String url, Map<String, String> headers, String body) {
        HttpURLConnection conn = null;
        try {
            conn = HttpRequestClient.open(url, headers, true);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            try (OutputStream out = conn.getOutputStream()) {
                // A null body is sent as an empty one, and the try-with-resources closes the
                // stream before the response is read.
                out.write((body == null ? "" : body).getBytes(StandardCharsets.UTF_8));
            }
            return HttpRequestClient.readBody(conn, null);
        } catch (IOException e) {
            DebugLog.log("FrPostClient", url + ": " + e.getMessage());
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
