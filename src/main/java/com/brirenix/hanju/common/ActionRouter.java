package com.brirenix.hanju.common;

import android.content.Context;

/**
 * Placeholder until P09's version lands: only the member the danmaku ad calls.
 */
public class ActionRouter {

    public static void handleAction(Context context, int action, String data, String source, String from) {
        throw new UnsupportedOperationException("not yet: P09");
    }
}
