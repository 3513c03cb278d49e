package com.brirenix.hanju.media.danmuad;

/**
 * The danmaku ad of the single-video players: the same as the series player's.
 */
public class DanmuAdPresenter extends DanmuAdConsole {

    /**
     * Adds nothing; every behaviour comes from DanmuAdConsole.
     */
    public DanmuAdPresenter(DanmuAdView view) {
        super(view);
    }
}
