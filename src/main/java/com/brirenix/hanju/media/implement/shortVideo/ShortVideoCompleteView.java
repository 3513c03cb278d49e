/*
 * Builds in code a hidden overlay holding one centered replay label; the host shows it through
 * setVisible and must set the callback with setMCallback first. A click on the label sends the
 * replay event through that callback. The panel does not hide itself or change state afterwards,
 * so hiding it again is left to the host.
 */
package com.brirenix.hanju.media.implement.shortVideo;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.brirenix.tv.player.ControllerCallback;
import com.bsy.hz.R;

/**
 * The panel a short video shows when it has played to the end, with a replay button that asks
 * the player to start the video again.
 */
public class ShortVideoCompleteView extends FrameLayout {

    private ControllerCallback mCallback;
    private LifecycleOwner lifecycleOwner;

    public ShortVideoCompleteView(Context context) {
        this(context, null);
    }

    public ShortVideoCompleteView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShortVideoCompleteView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(0x99000000);
        TextView replay = new TextView(context);
        replay.setText(R.string.short_video_complete_replay);
        replay.setTextColor(0xFFFFFFFF);
        replay.setOnClickListener(v -> {
            // Without a callback the click is dropped, not kept for later.
            if (mCallback != null) {
                // 11: replay, as the state controller's own replay buttons send it
                mCallback.onEvent(11, new Bundle());
            }
        });
        addView(replay, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The panel starts hidden and appears only when its visibility is set.
        setVisibility(GONE);
    }

    public void setMCallback(ControllerCallback callback) {
        mCallback = callback;
    }

    /** The page whose lifetime the panel follows. */
    public void setLifecycleOwner(LifecycleOwner owner) {
        lifecycleOwner = owner;
    }

    /**
     * Forwards the value unchanged, so it takes VISIBLE, INVISIBLE or GONE.
     */
    public void setVisible(int visibility) {
        setVisibility(visibility);
    }
}
