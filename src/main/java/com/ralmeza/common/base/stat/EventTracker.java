package com.ralmeza.common.base.stat;

import android.app.Activity;
import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Counted events (an id, with an optional label or map of attributes) and page times, handed to
 * Umeng's MobclickAgent, which the ad bridge's BaseActivity already reports sessions to.
 */
public class EventTracker {

    public static void track(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    public static void track(Context context, String eventId, String label) {
        MobclickAgent.onEvent(context, eventId, label);
    }

    public static void track(Context context, String eventId, Map<String, String> params) {
        // Umeng can break the count down by each map entry.
        MobclickAgent.onEvent(context, eventId, params);
    }

    /**
     * A numeric event, such as a stay time or a load cost.
     */
    public static void trackValue(Context context, String eventId, long value) {
        // Umeng takes an int, so values above Integer.MAX_VALUE are capped rather than wrapped;
        // negatives pass through unchanged.
        MobclickAgent.onEventValue(context, eventId, new HashMap<String, String>(),
                (int) Math.min(value, Integer.MAX_VALUE));
    }

    public static void pageStart(Activity activity) {
        // The page name is the simple class name, so start and end pair by activity class, and
        // classes sharing a simple name share a page.
        MobclickAgent.onPageStart(activity.getClass().getSimpleName());
    }

    public static void pageEnd(Activity activity) {
        MobclickAgent.onPageEnd(activity.getClass().getSimpleName());
    }
}
