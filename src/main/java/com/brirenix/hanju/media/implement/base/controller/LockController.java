/*
 * Draws the full-screen lock toggle as one icon. A tap only reports event 16 to the player's
 * callback. The icon's look follows whatever setLockState is later told: opaque when locked, half
 * transparent when not.
 */
package com.brirenix.hanju.media.implement.base.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brirenix.tv.controller.AbsLockController;
import com.brirenix.tv.info.VideoInfo;

/**
 * The full-screen lock button: a tap locks or unlocks the player's touch controls (event 16).
 */
public class LockController extends AbsLockController {

    private ImageView lockIcon;

    public LockController(Context context) {
        super(context);
    }

    public LockController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        lockIcon = new ImageView(getContext());
        lockIcon.setImageResource(android.R.drawable.ic_lock_idle_lock);
        lockIcon.setOnClickListener(v -> {
            // With no callback attached, a tap does nothing.
            if (mCallback != null) {
                mCallback.onEvent(16, null);
            }
        });
        addView(lockIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The icon starts in the unlocked look until the player reports otherwise.
        setLockState(false);
    }

    @Override
    public void setLockState(boolean locked) {
        lockIcon.setAlpha(locked ? 1f : 0.5f);
    }

    @Override
    public void init(VideoInfo info) {
    }
}
