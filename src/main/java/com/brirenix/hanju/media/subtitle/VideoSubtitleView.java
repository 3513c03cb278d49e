/*
 * White, centred TextView for the subtitle line. setPortrait picks 12 sp in portrait and 16 sp
 * otherwise, and the view starts at the portrait size.
 */
package com.brirenix.hanju.media.subtitle;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The subtitle line over the player: smaller text in the portrait (top) player.
 */
public class VideoSubtitleView extends TextView {

    public VideoSubtitleView(Context context) {
        this(context, null);
    }

    public VideoSubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setPortrait(true);
    }

    public void setPortrait(boolean portrait) {
        // Sizes are in sp, so they scale with the user's font size setting.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, portrait ? 12 : 16);
    }
}
