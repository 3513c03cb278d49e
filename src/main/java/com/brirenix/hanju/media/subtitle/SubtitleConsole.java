package com.brirenix.hanju.media.subtitle;

import android.view.View;

/**
 * The subtitles of the player. The videos carry none of their own, so the line stays hidden.
 */
public class SubtitleConsole {

    /**
     * A null view is allowed; then there is nothing to hide.
     */
    public SubtitleConsole(VideoSubtitleView view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
