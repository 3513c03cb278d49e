package com.brirenix.hanju.media.danmaku;

import android.app.Activity;

import master.flame.danmaku.danmaku.model.android.DanmakuContext;

/**
 * The danmaku view over the tiny (scrolled-away) player.
 */
public class TopFloatDanmakuController extends DanmakuController {

    /**
     * Identical to DanmakuController in behaviour; only the class differs.
     */
    public TopFloatDanmakuController(Activity activity, DanmakuContext danmakuContext) {
        super(activity, danmakuContext);
    }
}
