package com.brirenix.hanju.media.adpatch;

/**
 * The ad patch of the single-video players: the same as the series player's.
 */
public class AdPatchPresenter extends AdPatchConsole {

    /**
     * Adds nothing; the view is hidden just as the series player's is.
     */
    public AdPatchPresenter(AdPatchView view) {
        super(view);
    }
}
