/*
 * Dimmed full-screen overlay with the gesture guide text centred in it. It starts gone; a caller
 * makes it visible, and a tap anywhere on it hides it again. No callback is sent when it closes.
 */
package com.brirenix.hanju.media.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bsy.hz.R;

/**
 * The full-screen gesture guide over the player (seek, volume, brightness); a tap closes it.
 */
public class VideoGuideView extends FrameLayout {

    public VideoGuideView(Context context) {
        this(context, null);
    }

    public VideoGuideView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xB3000000);
        TextView text = new TextView(context);
        text.setText(R.string.video_guide_gesture);
        text.setTextColor(0xFFFFFFFF);
        text.setGravity(Gravity.CENTER);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Setting a click listener also makes the overlay clickable, so its taps are consumed here
        // and don't reach the player below.
        setOnClickListener(v -> setVisibility(GONE));
        setVisibility(GONE);
    }
}
