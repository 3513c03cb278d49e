package com.brirenix.thirdparty.ireader;

import android.app.Activity;

/**
 * The reading SDK's manager of the book being read aloud, as IReaderBox drives it once the SDK
 * hands one over.
 */
public interface BookManager {

    /**
     * Told when the reading permission has been settled.
     */
    interface PermissionCallback {
        void onComplete();
    }

    /**
     * callback.onComplete follows once the permission is settled. The IReaderAuth listeners turn
     * that into a launch or a refusal.
     */
    void checkPermission(Activity activity, PermissionCallback callback);

    void pause();

    void resume();

    void stop();
}
