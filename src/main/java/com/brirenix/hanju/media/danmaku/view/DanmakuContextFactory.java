package com.brirenix.hanju.media.danmaku.view;

import master.flame.danmaku.danmaku.model.android.DanmakuContext;

/**
 * The danmaku context a danmaku view is prepared with, one per kind of view ("full_screen",
 * "portrait_screen", "float"), shared by the views of that kind.
 */
class DanmakuContextFactory {

    private static final java.util.Map<String, DanmakuContext> contexts = new java.util.HashMap<>();

    /**
     * Each key gets one context on first use, kept for the process, so a change to it reaches
     * every view sharing that key.
     */
    static synchronized DanmakuContext create(String dataSource) {
        DanmakuContext context = contexts.get(dataSource);
        if (context == null) {
            context = new DanmakuContext();
            contexts.put(dataSource, context);
        }
        return context;
    }
}
