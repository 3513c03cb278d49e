package com.brirenix.hanju.tv_library.common;

import android.content.Context;

import com.ralmeza.common.base.app.AppContextHolder;

import java.io.File;

/**
 * Where temporary files go: the external cache when it is there, else the internal one.
 */
public class CacheDirUtil {

    public static File getCacheDir() {
        Context context = AppContextHolder.getInstance().getContext();
        File dir = context.getExternalCacheDir();
        // The external cache is null when shared storage is not available.
        if (dir == null) {
            dir = context.getCacheDir();
        }
        // Null when the folder is missing and cannot be made, or when both cache dirs are null.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }
}
