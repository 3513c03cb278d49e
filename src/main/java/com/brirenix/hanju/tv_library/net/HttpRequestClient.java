/*
 * Holds the connection setup and body reading that this package's other request clients share,
 * plus a plain GET that follows redirects. open only configures a connection: timeouts, redirect
 * mode and headers. readBody then sends the request and collects the answer as text, and callers
 * disconnect afterwards.
 */
package com.brirenix.hanju.tv_library.net;

import com.brirenix.hanju.tv_library.common.DebugLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * GET for the parsing scripts: the request headers they give, the answer's body as text (null
 * when the request fails).
 */
public class HttpRequestClient {

    /**
     * In milliseconds; connecting and each read get this limit separately.
     */
    static final int TIMEOUT_MS = 15000;

    public String request(String url, Map<String, String> headers) {
        HttpURLConnection conn = null;
        try {
            conn = open(url, headers, true);
            return readBody(conn, null);
        } catch (IOException e) {
            DebugLog.log("HttpRequestClient", url + ": " + e.getMessage());
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    static HttpURLConnection open(String url, Map<String, String> headers, boolean followRedirects)
            throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        conn.setInstanceFollowRedirects(followRedirects);
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                conn.setRequestProperty(e.getKey(), e.getValue());
            }
        }
        return conn;
    }

    /** The body in the given charset, else the one the answer names, else UTF-8. */
    static String readBody(HttpURLConnection conn, String charset) throws IOException {
        int code = conn.getResponseCode();
        // Statuses from 400 up carry their body on the error stream, so an error page is still
        // answered as text. A missing stream answers an empty string.
        InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        if (charset == null) {
            charset = charsetOf(conn.getContentType());
        }
        return new String(out.toByteArray(), Charset.forName(charset));
    }

    private static String charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                // For "text/html; Charset=\"gbk\"", the part is lowercased only for this test. The
                // name after the eight characters of "charset=" then loses its quotes, giving gbk,
                // which is used if the platform supports it. An unknown or absent name falls back
                // to UTF-8.
                if (part.toLowerCase().startsWith("charset=")) {
                    String name = part.substring(8).replace("\"", "");
                    if (Charset.isSupported(name)) {
                        return name;
                    }
                }
            }
        }
        return "UTF-8";
    }
}
