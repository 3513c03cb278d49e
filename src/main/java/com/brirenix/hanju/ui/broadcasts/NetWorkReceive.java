/*
 * Reacts to a broadcast by checking the network type on a background executor. It re-reads the
 * type for up to 5000 ms until the type equals 2. On a match it calls the cache hook, starts draft
 * uploads and reports true. After the loop, if the type equals 3, it does the same work but
 * reports false.
 */
package com.brirenix.hanju.ui.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brirenix.hanju.contribute.model.DraftUploadManager;
import com.brirenix.hanju.cache.CacheFileUtils;
import com.brirenix.hanju.tv_library.common.BackgroundExecutor;
import com.brirenix.tv.network.state.NetworkStateReporter;
import com.ralmeza.common.base.network.NetworkUtil;

public class NetWorkReceive extends BroadcastReceiver {
    private final BackgroundExecutor executor = new BackgroundExecutor();
    private boolean receiving = false;

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Broadcasts that arrive while a check is running are dropped. The flag is cleared only at
        // the end of the background task.
        if (receiving) {
            return;
        }
        receiving = true;
        executor.execute(() -> {
            long enterTime = System.currentTimeMillis();
            // The loop exits at the first read of 2; otherwise it ends once 5000 ms have passed.
            do {
                if (NetworkUtil.getNetworkType() == 2) {
                    CacheFileUtils.onNetworkChanged(context);
                    DraftUploadManager.getInstance().startUpload(context, false, -1L);
                    NetworkStateReporter.report(true);
                    break;
                }
            } while (System.currentTimeMillis() - enterTime <= 5000);
            // This check runs once after the loop, whether the loop matched or timed out.
            if (NetworkUtil.getNetworkType() == 3) {
                CacheFileUtils.onNetworkChanged(context);
                DraftUploadManager.getInstance().startUpload(context, false, -1L);
                NetworkStateReporter.report(false);
            }
            receiving = false;
        });
    }
}
