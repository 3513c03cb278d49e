package com.brirenix.hanju.media.patch;

/**
 * The patch ad of the single-video players: the same as the series player's.
 */
public class PatchPresenter extends PatchConsole {

    /**
     * Adds nothing to PatchConsole.
     */
    public PatchPresenter(VideoPatchView view) {
        super(view);
    }
}
