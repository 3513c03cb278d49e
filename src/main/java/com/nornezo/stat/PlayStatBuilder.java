package com.nornezo.stat;

import android.content.Context;

/**
 * Declarations only, so that AnalyticsUtil compiles; the play statistics are part P02's.
 */
public class PlayStatBuilder {

    public static PlayStatBuilder getInstance(Context context) {
        throw new UnsupportedOperationException("not yet: P02");
    }

    public String build(String ccid, String cname, String event, String channel, String videoUrl) {
        throw new UnsupportedOperationException("not yet: P02");
    }
}
