/*
 * Streams a URL into a file on OkHttp's threads and reports once through FileCallback. It calls
 * fail with -1 when the request itself fails, and with the HTTP code when the status is not 2xx,
 * there is no body or writing breaks. It calls success after the whole body is written.
 */
package com.ixvolio.mallsdk.webview.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class OkHttpUtils {
    /**
     * One shared client, so all downloads share its connection pool and threads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    private OkHttpUtils() {
    }

    /**
     * Called on OkHttp's thread.
     */
    public interface FileCallback {
        void fail(int code, Exception ex);

        void success();
    }

    public static void downloadFile(Context context, String url, File file, FileCallback callback) {
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                callback.fail(-1, e);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                if (!response.isSuccessful() || response.body() == null) {
                    callback.fail(response.code(), new IOException("http " + response.code()));
                    return;
                }
                // Both streams close when the block ends, whether it fails or not.
                try (InputStream input = response.body().byteStream(); OutputStream output = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = input.read(buffer)) != -1) {
                        output.write(buffer, 0, read);
                    }
                } catch (IOException e) {
                    // Here the code is the response's, e.g. 200, even though the failure came from
                    // reading or writing.
                    callback.fail(response.code(), e);
                    return;
                }
                callback.success();
            }
        });
    }
}
