/*
 * update reads level, scale and status from the broadcast and stores the percent in BatteryStatus.
 * It then writes the text and the charging icon; either view may be null and is then skipped, but
 * the level is still stored.
 */
package com.brirenix.hanju.common;

import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows an ACTION_BATTERY_CHANGED broadcast on the player's top bar: level in percent, and the
 * charging icon while charging or full.
 */
public class BatteryViewUpdater {
    public static void update(TextView levelView, ImageView chargingView, Intent intent) {
        if (intent == null) {
            return;
        }
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Integer division: level 37 of scale 50 gives 74. A scale of 0 or less leaves the level
        // as it is.
        int percent = scale > 0 ? level * 100 / scale : level;
        BatteryStatus.setLevel(percent);
        if (levelView != null) {
            levelView.setText(percent + "%");
        }
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        // FULL counts as charging too, so the icon stays shown once the battery is full.
        boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
        if (chargingView != null) {
            chargingView.setVisibility(charging ? View.VISIBLE : View.GONE);
        }
    }
}
