package com.brirenix.hanju.common;

import android.content.Context;

/** Placeholder until P09's ActionRouter is merged: only the member the home adapters call. */
public class ActionRouter {

    public static void route(Context context, int action, String data, String pageSource, String from) {
        throw new UnsupportedOperationException("not yet: P09");
    }
}
