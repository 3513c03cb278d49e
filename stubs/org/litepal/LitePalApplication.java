package org.litepal;

import android.app.Application;
import android.content.Context;

/**
 * Stand-in for LitePal 1.x's LitePalApplication (no registry serves LitePal): an Application that
 * keeps itself as the app-wide Context; DataSupport opens its SQLite database with it.
 */
public class LitePalApplication extends Application {

    private static Context sContext;

    public LitePalApplication() {
        sContext = this;
    }

    /**
     * Gives null in this stub if no instance was made, where LitePal throws.
     */
    public static Context getContext() {
        return sContext;
    }
}
