/*
 * Receives a deep link and hands it to the series screen, finishing itself in every path. Only
 * URIs whose scheme matches DeepLinkConfig.SCHEME are handled. Their query parameters become
 * extras on an intent aimed at the live home flow or at WelcomeActivity. In young mode, young mode
 * is opened instead and no series is opened.
 */
package com.brirenix.hanju.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.jump.VideoJumpHelper;
import com.brirenix.hanju.tools.link.DeepLinkConfig;
import com.brirenix.hanju.youngmode.manager.YoungModeManager;
import com.ralmeza.common.base.stat.EventTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Entrance Activity for Deeplink.
 */
public class HanjuDetailEntranceActivity extends BaseHJFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Uri data = intent.getData();
        // A missing URI or a different scheme skips all handling and goes straight to finish.
        if (data != null && DeepLinkConfig.SCHEME.getScheme().equals(data.getScheme())) {
            String sid = data.getQueryParameter("sid");
            String refer = data.getQueryParameter("refer");
            String toPage = data.getQueryParameter("page");
            String fr = data.getQueryParameter("fr");
            // The deep-link open event is tracked only when an "fr" parameter is present.
            if (!TextUtils.isEmpty(fr)){
                Map<String,String> param = new HashMap<>();
                param.put("fr", fr);
                param.put("url", "openSeries");
                EventTracker.track(HanjuDetailEntranceActivity.this, "app_open_by_deeplink", param);
            }

            // In young mode, the series jump is skipped and young mode is opened instead.
            if (YoungModeManager.isYoungMode()) {
                YoungModeManager.openYoungMode(this);
                finish();
                return;
            }

            Intent fIntent;
            // If the home activity is active, the jump is built by VideoJumpHelper. Otherwise the
            // app starts at WelcomeActivity, with the same extras attached.
            if (HanjuHomeActivity.isActive()) {
                fIntent = VideoJumpHelper.createIntent(HanjuDetailEntranceActivity.this);
            } else {
                fIntent = new Intent(HanjuDetailEntranceActivity.this, WelcomeActivity.class);
            }
            // sid and refer are put as extras even when null.
            fIntent.putExtra("seriesId", sid);
            fIntent.putExtra("refer", refer);
            fIntent.putExtra("source", "Deeplink");
            if (!TextUtils.isEmpty(toPage)) {
                // A non-numeric "page" parameter is skipped and no page extra is set.
                try {
                    fIntent.putExtra("page", Integer.parseInt(toPage));
                } catch (NumberFormatException ignored) {
                }
            }
            fIntent.putExtra("deepLink", true);
            fIntent.putExtra("deepLinkPage", "openSeries");
            // CLEAR_TOP removes activities that sit above the target if it is already in the task.
            fIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            VideoJumpHelper.start(HanjuDetailEntranceActivity.this, fIntent);
        }

        // Reached on every path except young mode, so this activity never stays on screen.
        finish();
    }
}
