/*
 * Queues a file download with the system DownloadManager into the app's external downloads folder
 * and returns the download id, or -1 when any step throws. All callers share one instance.
 */
package com.ralmeza.common.advertisement.util;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.webkit.URLUtil;

import com.ralmeza.common.advertisement.AdStatItems;

/**
 * Downloads what an ad's landing page offers (usually an APK) with the system download manager,
 * which shows its progress and opens it when done.
 */
public class AdDownloader {

    private static final AdDownloader INSTANCE = new AdDownloader();

    public static AdDownloader getInstance() {
        return INSTANCE;
    }

    private AdDownloader() {
    }

    public long download(String url, Context context, AdStatItems statItems) {
        try {
            // Only the URL is passed in, with no content disposition or MIME type, so the name
            // comes from its path alone; the same name is also the notification title.
            String fileName = URLUtil.guessFileName(url, null, null);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setTitle(fileName);
            request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName);
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            return manager.enqueue(request);
        } catch (Exception e) {
            Log.e("zxf", "ad download", e);
            // -1 tells the caller that nothing was queued, for example when
            // DownloadManager.Request rejects a URL that is not http or https.
            return -1;
        }
    }
}
