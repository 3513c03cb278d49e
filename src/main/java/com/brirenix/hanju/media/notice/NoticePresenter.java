package com.brirenix.hanju.media.notice;

/**
 * The official notice of the single-video players: the same as the series player's.
 */
public class NoticePresenter extends NoticeConsole {

    /**
     * Adds nothing to NoticeConsole.
     */
    public NoticePresenter(VideoNoticeView view) {
        super(view);
    }
}
