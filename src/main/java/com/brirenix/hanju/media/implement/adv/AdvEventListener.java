package com.brirenix.hanju.media.implement.adv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brirenix.hanju.model.bean.webvideo.AdClickInfo;
import com.brirenix.hanju.model.bean.webvideo.WebAdInfo;
import com.brirenix.hanju.ui.activity.browser.BrowserActivity;

/**
 * What the ad player does when the viewer asks for the ad now playing: its page opens in the
 * app's browser.
 */
public class AdvEventListener {

    private final AdvPlaylist mPlaylist;

    public AdvEventListener(AdvPlaylist playlist) {
        mPlaylist = playlist;
    }

    /**
     * Opens the first click address of the current ad in the app's browser. Nothing happens before
     * the first clip loads, or when the ad has no click address.
     */
    public void onDetailClick(Context context) {
        WebAdInfo ad = mPlaylist.getCurrentAd();
        if (ad == null || ad.getAdClickUrls() == null || ad.getAdClickUrls().isEmpty()) {
            return;
        }
        AdClickInfo click = ad.getAdClickUrls().get(0);
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("url", click.getUrl());
        // A context that is not an Activity, such as the application, can start an activity only
        // in a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
