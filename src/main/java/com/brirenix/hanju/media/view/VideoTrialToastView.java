package com.brirenix.hanju.media.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * The toast over the player that tells of a trial quality level being switched to or ended.
 */
public class VideoTrialToastView extends AppCompatTextView {

    public VideoTrialToastView(Context context) {
        this(context, null);
    }

    public VideoTrialToastView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setTextColor(0xFFFFFFFF);
        // Translucent black behind white text. Showing and hiding are left to the player.
        setBackgroundColor(0x99000000);
    }

    public void setToast(String text) {
        setText(text);
    }
}
