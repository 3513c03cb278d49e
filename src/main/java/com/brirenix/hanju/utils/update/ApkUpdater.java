package com.brirenix.hanju.utils.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.brirenix.hanju.module.config.UpdateInfo;
import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.network.api.UpdateApi;
import com.brirenix.hanju.tv_library.Update.bean.ApkUpdateResult;
import com.ralmeza.common.base.app.AppContextHolder;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Asks the server for the latest build. A good answer is kept (UpdateInfo) and posted on the
 * event bus, where the home page compares it with this build and offers the update; startUpdate
 * opens the build's download link.
 */
public class ApkUpdater {

    public static void checkUpdate() {
        ServiceFactory.create(UpdateApi.class).fetch()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // A nonzero rescode is not a good answer, so nothing is kept or posted.
                    if (result.getRescode() != 0) {
                        return;
                    }
                    // Saved before posting, so the save call has run by the time subscribers
                    // receive the event.
                    UpdateInfo.save(result);
                    EventBus.getDefault().post(result);
                }, throwable -> {
                });
    }

    public static void startUpdate(ApkUpdateResult result) {
        // The direct download link wins and the update link is the fallback. With neither, nothing
        // opens.
        String url = TextUtils.isEmpty(result.getDownloadUrl()) ? result.getUpdateLink() : result.getDownloadUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Context context = AppContextHolder.getInstance().getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The starting context need not be an activity, and such a start requires NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static int getCurrentVersionCode() {
        return (int) AppContextHolder.getInstance().getPackageInfo().getLongVersionCode();
    }
}
