package lib.core.internal.common.path;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the Titan SDK core library's PathUtil (no registry serves it): the SDK's working
 * folder, "titan" in the app's private files folder, made when missing.
 */
public final class PathUtil {

    private PathUtil() {
    }

    public static String getRootPath(Context context) {
        File root = new File(context.getFilesDir(), "titan");
        if (!root.isDirectory()) {
            root.mkdirs();
        }
        return root.getAbsolutePath();
    }
}
