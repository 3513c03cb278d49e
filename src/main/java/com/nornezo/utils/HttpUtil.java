/*
 * Performs blocking HTTP calls: a GET whose body is returned only on status 200, and a plain-text
 * POST whose reply getStreamAsString reads as UTF-8. Both request methods turn every failure into
 * a null result, so callers must check it.
 */
package com.nornezo.utils;

import android.os.Build;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpUtil {
    /**
     * 访问url地址
     */
    public String httpGet(String url) {
        String strResult = null;
        try {
            HttpGet httpget = new HttpGet(url);
            HttpResponse response = null;
            try {
                // An IOException here is printed and leaves response null, so no body is read.
                response = new DefaultHttpClient().execute(httpget);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Any other status, such as 404, leaves the result null.
            if (response != null && response.getStatusLine() != null && response.getStatusLine().getStatusCode() == 200) {
                //得到返回的字符串
                strResult = EntityUtils.toString(response.getEntity());
            }
        } catch (Exception e) {
        }
        return strResult;
    }

    /**
     * post 请求方法
     */
    public String httpPost(String url, String postString) {
        // Turns keep-alive off only below API level 8.
        if (Integer.parseInt(Build.VERSION.SDK) < 8) {
            System.setProperty("http.keepAlive", "false");
        }
        String resultString = null;
        HttpURLConnection conn = null;
        DataOutputStream dout = null;
        InputStream in = null;
        URL postURL = null;
        try {
            // A malformed URL leaves postURL null, so no request is made and null is returned.
            postURL = new URL(url);
        } catch (MalformedURLException e) {
            postURL = null;
        }
        try {
            if (postURL != null) {
                conn = (HttpURLConnection) postURL.openConnection();
                conn.setDoInput(true);
                conn.setDoOutput(true);
                // Connect and read each time out after 30 seconds, which also ends in null.
                conn.setConnectTimeout(30000);
                conn.setReadTimeout(30000);
                conn.setRequestMethod("POST");
                conn.setUseCaches(false);
                conn.setInstanceFollowRedirects(true);
                conn.addRequestProperty("Content-Type", "text/plain");
                conn.addRequestProperty("z-m", "30001");
                conn.addRequestProperty("z-d", "1");
                conn.addRequestProperty("z-c", "1");
                dout = new DataOutputStream(conn.getOutputStream());
                byte[] params = postString.getBytes();
                dout.write(params);
                dout.flush();
                dout.close();
                in = conn.getInputStream();
                // On a status of 400 or above getInputStream throws, and the catch below turns
                // that into null.
                resultString = getStreamAsString(in, "UTF-8"); // 流输出为字符串
            }
        } catch (Exception e) {
            resultString = null;
        }
        return resultString;
    }

    /**
     * Returns null for a null stream; otherwise reads 256 chars at a time until end of stream,
     * closing the stream even when reading fails.
     */
    public static String getStreamAsString(InputStream stream, String charset) {
        try {
            if (stream == null) return null;
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(stream, charset));
                StringWriter writer = new StringWriter();

                char[] chars = new char[256];
                int count = 0;
                while ((count = reader.read(chars)) > 0) {
                    writer.write(chars, 0, count);
                }
                return writer.toString();
            } finally {
                if (stream != null)
                    stream.close();
            }
        } catch (IOException e) {
            // sneakyThrow throws the IOException itself, unwrapped, so this throw statement is
            // never reached.
            throw HttpUtil.<RuntimeException>sneakyThrow(e);
        }
    }

    // 不经包装原样抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased, so the checked exception leaves as its own type.
        throw (T) thrown;
    }
}
