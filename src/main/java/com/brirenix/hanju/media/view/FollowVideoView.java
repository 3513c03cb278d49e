/*
 * Hint bar asking the user to follow the series. The base HintView builds the bar; this fills in
 * its text and shows the action button. A tap on the action first calls onFollowClicked, then
 * hides the bar, which also reports the hide.
 */
package com.brirenix.hanju.media.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.bsy.hz.R;

/**
 * The hint over the player that asks to follow (追剧) the series being watched.
 */
public class FollowVideoView extends HintView {

    public interface Listener extends VisibilityListener {
        @Override
        void onVisibilityChanged(boolean show);

        void onFollowClicked();
    }

    public FollowVideoView(Context context) {
        this(context, null);
    }

    public FollowVideoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        text.setText(R.string.follow_video_hint);
        action.setText(R.string.follow_video_button);
        action.setVisibility(VISIBLE);
        // The cast relies on visibilityListener having been set through setFollowVideoListener.
        action.setOnClickListener(v -> {
            if (visibilityListener != null) {
                ((Listener) visibilityListener).onFollowClicked();
            }
            // hide then calls onVisibilityChanged(false) on the same listener, after
            // onFollowClicked.
            hide();
        });
    }

    public void setFollowVideoListener(Listener listener) {
        visibilityListener = listener;
    }
}
