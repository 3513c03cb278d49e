package com.brirenix.hanju.media.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.bsy.hz.R;

/**
 * The "playing faster" hint shown while a long press speeds the video up (hidden until then);
 * larger in full screen.
 */
public class VideoSpeedView extends AppCompatTextView {

    public VideoSpeedView(Context context) {
        this(context, null);
    }

    public VideoSpeedView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setText(R.string.video_speed_playing);
        setTextColor(0xFFFFFFFF);
        setBackgroundColor(0x99000000);
        // Starts at the non-full-screen size, and stays hidden until a long press.
        setFullScreen(false);
        setVisibility(GONE);
    }

    public void setFullScreen(boolean fullScreen) {
        // 16sp in full screen and 12sp otherwise.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, fullScreen ? 16 : 12);
    }
}
