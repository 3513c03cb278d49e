package com.brirenix.tv.app;

import android.content.Context;

import com.ralmeza.common.base.app.AppContextHolder;

/**
 * The application context for player code that has no context of its own.
 */
public class ContextHolder {

    public static Context getApplicationContext() {
        // Whatever context AppContextHolder was given.
        return AppContextHolder.getInstance().getContext();
    }
}
