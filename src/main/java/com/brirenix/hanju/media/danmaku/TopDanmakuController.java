package com.brirenix.hanju.media.danmaku;

import android.app.Activity;

import master.flame.danmaku.danmaku.model.android.DanmakuContext;

/**
 * The danmaku view over a series page's top player.
 */
public class TopDanmakuController extends DanmakuController {

    /**
     * Inherits everything from DanmakuController; this class overrides and adds nothing.
     */
    public TopDanmakuController(Activity activity, DanmakuContext danmakuContext) {
        super(activity, danmakuContext);
    }
}
