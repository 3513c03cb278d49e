package com.brirenix.hanju.mall.nav;

import android.content.Context;

/**
 * Placeholder: P12 writes this class; only the member the home page calls.
 */
public class YouxuanRoomNav {

    public static final Navigator navigator = new Navigator();

    public static class Navigator {
        public void openRoom(Context context, String roomId) {
            throw new UnsupportedOperationException("not yet: P12");
        }
    }
}
