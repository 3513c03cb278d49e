package com.brirenix.hanju.media.danmaku;

import android.app.Activity;

import master.flame.danmaku.danmaku.model.android.DanmakuContext;

/**
 * The danmaku view floating over the top player.
 */
public class FloatDanmakuController extends DanmakuController {

    /**
     * Behaves exactly as DanmakuController; nothing here is overridden or added.
     */
    public FloatDanmakuController(Activity activity, DanmakuContext danmakuContext) {
        super(activity, danmakuContext);
    }
}
