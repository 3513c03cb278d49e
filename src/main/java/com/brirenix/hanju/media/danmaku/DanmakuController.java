package com.brirenix.hanju.media.danmaku;

import android.app.Activity;
import android.view.View;

import com.brirenix.hanju.media.danmaku.view.HJDanmakuView;

import master.flame.danmaku.danmaku.model.android.DanmakuContext;

/**
 * Drives one danmaku view for a player: shown while its play style is on, kept in step with the
 * video's time, and paused, resumed or hidden with it. The styles share one DanmakuContext.
 */
public abstract class DanmakuController {

    protected final Activity activity;
    protected final DanmakuContext danmakuContext;
    protected HJDanmakuView danmakuView;
    protected boolean enabled;

    public DanmakuController(Activity activity, DanmakuContext danmakuContext) {
        this.activity = activity;
        this.danmakuContext = danmakuContext;
    }

    /** The view this controller draws into; enabled is the user's danmaku switch. */
    public void bindView(HJDanmakuView view, boolean enabled) {
        // Replaces the switch set earlier, even one set through setEnabled before a view was
        // bound.
        this.danmakuView = view;
        this.enabled = enabled;
    }

    public HJDanmakuView getDanmakuView() {
        return danmakuView;
    }

    public DanmakuContext getDanmakuContext() {
        return danmakuContext;
    }

    /** The user's danmaku switch changed. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Without a view only the switch is kept.
        if (danmakuView == null) {
            return;
        }
        // Switching off hides the view without pausing it; switching on shows it and its danmaku
        // again.
        if (enabled) {
            danmakuView.setVisibility(View.VISIBLE);
            danmakuView.show();
        } else {
            danmakuView.setVisibility(View.GONE);
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void onPlay() {
        // While switched off, play leaves the danmaku paused.
        if (danmakuView != null && enabled) {
            danmakuView.resume();
        }
    }

    public void onPause() {
        // Paused whatever the switch.
        if (danmakuView != null) {
            danmakuView.pause();
        }
    }

    public void release() {
        if (danmakuView != null) {
            // The view is kept after release; bindView is how a new one is set.
            danmakuView.release();
        }
    }
}
