package com.brirenix.hanju.media.adpatch;

import android.view.View;

/**
 * The ad patch of the player. The ad service has no fill, so the patch stays hidden.
 */
public class AdPatchConsole {

    public AdPatchConsole(AdPatchView view) {
        // A null view is allowed; there is then nothing to hide.
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
