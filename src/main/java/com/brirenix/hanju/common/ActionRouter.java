package com.brirenix.hanju.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.brirenix.hanju.jump.VideoJumpHelper;
import com.brirenix.hanju.model2.data.parse.SvrBannerMaterialData;
import com.ralmeza.common.base.json.JsonUtils;
import com.ralmeza.common.base.stat.EventTracker;

/**
 * Opens what a banner, message or ad points at. data is the target's JSON (the fields of
 * {@link SvrBannerMaterialData}, only those the target needs are set); the first target found
 * opens: a deep link, a series, a star, a topic, a web page.
 */
public class ActionRouter {
    private static final String STAR_ACTIVITY = "com.brirenix.hanju.ui.activity.StarDetailActivity";
    private static final String TOPIC_ACTIVITY = "com.brirenix.hanju.ui.activity.TopicDetailActivity";
    private static final String BROWSER_ACTIVITY = "com.brirenix.hanju.ui.activity.browser.BrowserActivity";

    /**
     * @param action     the target type the server gave, reported with the click
     * @param pageSource the page the click came from (shown in the opened page's stats)
     * @param saFrom     the click's stat label
     */
    public static void route(Context context, int action, String data, String pageSource, String saFrom) {
        if (context == null || TextUtils.isEmpty(data)) {
            return;
        }
        SvrBannerMaterialData target = JsonUtils.fromJson(data, SvrBannerMaterialData.class);
        if (target == null) {
            return;
        }
        Intent intent;
        // Checked in this order, so a deep link wins over every other field and a series id wins
        // over star, topic and url.
        if (!TextUtils.isEmpty(target.getDeeplink())) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target.getDeeplink()));
        } else if (!TextUtils.isEmpty(target.getSid())) {
            intent = VideoJumpHelper.createIntent(context);
            intent.putExtra("seriesId", target.getSid());
            intent.putExtra("source", pageSource);
        } else if (target.getStarid() != null) {
            intent = new Intent().setClassName(context, STAR_ACTIVITY);
            // A null star or topic id means that target is absent; a set id goes to the page as an
            // int extra.
            intent.putExtra("starId", target.getStarid().intValue());
            intent.putExtra("source", pageSource);
        } else if (target.getTid() != null) {
            intent = new Intent().setClassName(context, TOPIC_ACTIVITY);
            intent.putExtra("tid", target.getTid().intValue());
            // The topic and browser pages read the source as "src", the series and star pages as
            // "source".
            intent.putExtra("src", pageSource);
        } else if (!TextUtils.isEmpty(target.getUrl())) {
            intent = new Intent().setClassName(context, BROWSER_ACTIVITY);
            intent.putExtra("url", target.getUrl());
            intent.putExtra("src", pageSource);
        } else {
            return;
        }
        // A context that is not an Activity needs a new task to start a page.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            return;
        }
        // The event name is the label plus "_click" (saFrom "banner" gives "banner_click"), with
        // the action type as its value.
        EventTracker.track(context, saFrom + "_click", String.valueOf(action));
    }
}
