package com.brirenix.hanju.media;

import android.app.Activity;

/**
 * Placeholder: P15 writes this class; only the members the home page calls.
 */
public class MediaLauncher {

    public static boolean closeMediaOnBack(Activity activity) {
        throw new UnsupportedOperationException("not yet: P15");
    }

    public static boolean handleKeyDown(Activity activity, int keyCode) {
        throw new UnsupportedOperationException("not yet: P15");
    }

    public static void handleKeyUp(Activity activity) {
        throw new UnsupportedOperationException("not yet: P15");
    }
}
