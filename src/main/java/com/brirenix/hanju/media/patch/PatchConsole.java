package com.brirenix.hanju.media.patch;

import android.view.View;

/**
 * The patch ad of the player. The ad service has no fill, so the patch stays hidden.
 */
public class PatchConsole {

    public PatchConsole(VideoPatchView view) {
        // A null view is allowed and left untouched.
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
