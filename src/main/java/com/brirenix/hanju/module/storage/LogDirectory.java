package com.brirenix.hanju.module.storage;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.ralmeza.common.base.app.AppContextHolder;

import java.io.File;

/**
 * The app's folders on the device: its files folder (get), the folder the log archive is written
 * to (getPath), downloaded videos (one file per episode pid) and the folder saved images go to.
 */
public class LogDirectory {

    /**
     * Computed once when the class loads: an "hz" folder inside the shared Pictures folder.
     */
    public static final String IMAGE_DIR = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + "hz";

    /** The app's files folder (external when mounted, else internal); null when there is none. */
    public static File get() {
        Context context = AppContextHolder.getInstance().getContext();
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage isn't available. The internal
        // folder is used then.
        return dir != null ? dir : context.getFilesDir();
    }

    /** The folder the log archive is written to. */
    public static String getPath() {
        return dir("log");
    }

    /** Where the downloaded video of the episode pid is kept. */
    public static String getPath(String pid) {
        String dir = dir("download");
        // null when the folder can't be made or pid is empty. Example: pid "a1" gives
        // <files>/download/a1.mp4.
        return dir == null || TextUtils.isEmpty(pid) ? null : dir + File.separator + pid + ".mp4";
    }

    /** path when it names a file on the device; null otherwise (a remote address, a missing file). */
    public static String resolve(String path) {
        // A directory or a remote address is not a file on the device, so either gives null.
        return !TextUtils.isEmpty(path) && new File(path).isFile() ? path : null;
    }

    private static String dir(String name) {
        File root = get();
        if (root == null) {
            return null;
        }
        File dir = new File(root, name);
        // An existing folder is reused. When it can't be created, null is returned.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir.getAbsolutePath();
    }
}
