/*
 * Adds no behaviour of its own: every play, pause, switch and release call runs through
 * DanmakuController's shared handling.
 */
package com.brirenix.hanju.media.danmaku;

import android.app.Activity;

import master.flame.danmaku.danmaku.model.android.DanmakuContext;

/**
 * The fullscreen player's danmaku view.
 */
public class FullscreenDanmakuController extends DanmakuController {

    public FullscreenDanmakuController(Activity activity, DanmakuContext danmakuContext) {
        super(activity, danmakuContext);
    }
}
