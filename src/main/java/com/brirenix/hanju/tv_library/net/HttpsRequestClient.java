/*
 * Makes a GET that follows redirects. For an https address with a certificate address given, it
 * first builds a TLS context whose key managers hold the client key store loaded from that
 * address. The body is then read in the given charset or, when that is null, in the one the answer
 * names. Any exception is logged and answers null.
 */
package com.brirenix.hanju.tv_library.net;

import com.brirenix.hanju.tv_library.common.DebugLog;
import com.brirenix.hanju.tv_library.common.StringUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * GET over TLS that can present a client certificate: the key store is fetched from cerUrl (of
 * type cerType, opened with password), the TLS context is of protocol sslType, and the body is
 * read in charset.
 */
public class HttpsRequestClient {

    public String request(String url, Map<String, String> headers, String cerUrl, String cerType,
            String password, String sslType, String charset) {
        HttpURLConnection conn = null;
        try {
            conn = HttpRequestClient.open(url, headers, true);
            // A plain http connection or an empty cerUrl skips the client certificate and keeps
            // the default socket factory.
            if (conn instanceof HttpsURLConnection && !StringUtils.isEmpty(cerUrl)) {
                char[] pass = password == null ? new char[0] : password.toCharArray();
                KeyStore keyStore = KeyStore.getInstance(cerType);
                try (InputStream in = new URL(cerUrl).openStream()) {
                    keyStore.load(in, pass);
                }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(keyStore, pass);
                SSLContext context = SSLContext.getInstance(sslType);
                // The null trust managers and null random source leave server checking and
                // randomness to the platform defaults.
                context.init(kmf.getKeyManagers(), null, null);
                ((HttpsURLConnection) conn).setSSLSocketFactory(context.getSocketFactory());
            }
            return HttpRequestClient.readBody(conn, charset);
        } catch (Exception e) {
            DebugLog.log("HttpsRequestClient", url + ": " + e.getMessage());
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
