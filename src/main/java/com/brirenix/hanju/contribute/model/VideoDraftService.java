/*
 * Starts a draft upload whenever the service is started. It reads the draftId extra and passes it,
 * with the service itself, to DraftUploadManager. Binding is not offered, as onBind returns null.
 */
package com.brirenix.hanju.contribute.model;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

/**
 * 草稿上报后台服务
 */

public class VideoDraftService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a missing draftId extra both yield -1.
        long draftId = -1;
        if (intent != null) {
            draftId = intent.getLongExtra("draftId", -1);
        }
        DraftUploadManager.getInstance().startUpload(this, draftId);
        // The base Service return value is kept, so restart behavior follows the platform default;
        // a restart with a null intent reaches the -1 case above.
        return super.onStartCommand(intent, flags, startId);
    }

}
