package com.brirenix.hanju.media.notice;

/**
 * The official notice scrolling over the player, drawn in the style of the player's mode (0 top,
 * 1 full screen). The server sends no notice, so none is shown; a change of mode restyles the one
 * on screen, if any.
 */
public class NoticeConsole {

    private final VideoNoticeView mView;
    private int mRenderStyle;

    public NoticeConsole(VideoNoticeView view) {
        mView = view;
    }

    /**
     * Sets the style without redrawing; used for the initial style.
     */
    public void setRenderStyle(int style) {
        mRenderStyle = style;
    }

    public void changeRenderStyle(int style) {
        // Restyling happens only on a real change of mode.
        if (mRenderStyle == style) {
            return;
        }
        mRenderStyle = style;
        // A console built with no view only tracks the style.
        if (mView != null) {
            mView.refresh(style);
        }
    }
}
