/*
 * Both methods read the application context that LitePal holds and turn byte counts into text with
 * Formatter.formatFileSize.
 */
package com.brirenix.hanju.util;

import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import com.brirenix.hanju.model.db.DownloadCacheView;

import org.litepal.LitePalApplication;

import java.io.File;
import java.util.List;

/**
 * Space of the video cache: what the cached videos take and what the storage has left, as text
 * ("1.2 GB").
 */
public class StorageSizeHelper {
    public static final StorageSizeHelper INSTANCE = new StorageSizeHelper();

    public static String getCacheSize(List<DownloadCacheView> items) {
        long total = 0;
        // A null or empty list gives a total of zero bytes, formatted like any other size.
        if (items != null) {
            for (DownloadCacheView item : items) {
                total += item.getCacheLength();
            }
        }
        return Formatter.formatFileSize(LitePalApplication.getContext(), total);
    }

    public static String getAvailableSize() {
        // Without mounted external storage there is no app files dir, so the internal data
        // partition is measured instead.
        File dir = LitePalApplication.getContext().getExternalFilesDir(null);
        if (dir == null) {
            dir = Environment.getDataDirectory();
        }
        StatFs stat = new StatFs(dir.getPath());
        // Only the bytes available to apps are counted, not the partition's total free space.
        return Formatter.formatFileSize(LitePalApplication.getContext(), stat.getAvailableBytes());
    }
}
