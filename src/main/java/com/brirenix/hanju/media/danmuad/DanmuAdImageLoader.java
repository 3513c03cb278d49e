/*
 * download names the cache file with FileNameHashUtil.hash of the URL, inside a danmu_ad folder
 * under the app cache. A non-empty existing file is reported at once, on the calling thread.
 * Otherwise OkHttp fetches the URL asynchronously, streams the body into a .part file and renames
 * that file into place. The final name therefore never holds a partial download.
 */
package com.brirenix.hanju.media.danmuad;

import com.brirenix.hanju.tv_library.common.FileNameHashUtil;
import com.ralmeza.common.base.app.AppContextHolder;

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

/**
 * Fetches a danmaku ad's picture (a still or a gif) into the cache folder, once per URL, and gives
 * its local path; result 0 is success, -1 failure. The callback runs off the main thread.
 */
public class DanmuAdImageLoader {

    public interface DownloadCallback {
        void onDownloadResult(String originalUrl, String localPath, int result);
    }

    /**
     * One shared client for all downloads, so calls reuse its connection pool and dispatcher.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static void download(final String url, final DownloadCallback callback) {
        File dir = new File(AppContextHolder.getInstance().getContext().getCacheDir(), "danmu_ad");
        final File file = new File(dir, FileNameHashUtil.hash(url));
        // A zero-length file counts as absent and is fetched again.
        if (file.exists() && file.length() > 0) {
            callback.onDownloadResult(url, file.getAbsolutePath(), 0);
            return;
        }
        Request request;
        try {
            // Request.Builder.url throws IllegalArgumentException for a malformed or non-http(s)
            // URL; that is reported as failure without a network call.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            callback.onDownloadResult(url, null, -1);
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onDownloadResult(url, null, -1);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Writing to a sibling .part file keeps a half-written download from ever passing
                // the cache check above.
                File part = new File(file.getPath() + ".part");
                // try-with-resources closes the response, and with it the body, on every exit, the
                // early return included.
                try (Response r = response) {
                    if (!r.isSuccessful() || r.body() == null) {
                        callback.onDownloadResult(url, null, -1);
                        return;
                    }
                    // Creates the danmu_ad folder on first use; if it cannot be made,
                    // FileOutputStream throws and the catch below reports failure.
                    file.getParentFile().mkdirs();
                    try (InputStream in = r.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    }
                    // A failed rename is reported as failure with no path.
                    if (part.renameTo(file)) {
                        callback.onDownloadResult(url, file.getAbsolutePath(), 0);
                    } else {
                        callback.onDownloadResult(url, null, -1);
                    }
                } catch (IOException e) {
                    // Drops the partial file so the next call starts over.
                    part.delete();
                    callback.onDownloadResult(url, null, -1);
                }
            }
        });
    }
}
