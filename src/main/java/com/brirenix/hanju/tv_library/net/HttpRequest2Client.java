/*
 * Makes one GET with redirects off. A 3xx status with a Location header answers that header as
 * given, which may be relative. Anything else answers the body as text, even for error statuses,
 * and an I/O failure answers null.
 */
package com.brirenix.hanju.tv_library.net;

import com.brirenix.hanju.tv_library.common.DebugLog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;

/**
 * GET that does not follow redirects: the address a redirect points to, or else the body.
 */
public class HttpRequest2Client {

    public String request(String url, Map<String, String> headers) {
        HttpURLConnection conn = null;
        try {
            conn = HttpRequestClient.open(url, headers, false);
            int code = conn.getResponseCode();
            // A 3xx without a Location header falls through, and its body is read instead.
            if (code >= 300 && code < 400 && conn.getHeaderField("Location") != null) {
                return conn.getHeaderField("Location");
            }
            return HttpRequestClient.readBody(conn, null);
        } catch (IOException e) {
            DebugLog.log("HttpRequest2Client", url + ": " + e.getMessage());
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
