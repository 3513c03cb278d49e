package com.brirenix.hanju.media.subtitle;

/**
 * The subtitles of the single-video players: the same as the series player's.
 */
public class SubtitlePresenter extends SubtitleConsole {

    /**
     * Adds nothing of its own: it hides the given view just as SubtitleConsole does.
     */
    public SubtitlePresenter(VideoSubtitleView view) {
        super(view);
    }
}
