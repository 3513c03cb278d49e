package com.brirenix.hanju.media.danmuad;

/**
 * The danmaku ad of the player, drawn in the style of the player's mode (0 top, 1 full screen).
 * The ad service has no fill, so no ad is handed to the view and it stays hidden.
 */
public class DanmuAdConsole {

    private final DanmuAdView mView;
    private int mRenderStyle;

    public DanmuAdConsole(DanmuAdView view) {
        mView = view;
    }

    /**
     * Records the style only; the view is not updated, unlike changeRenderStyle.
     */
    public void setRenderStyle(int style) {
        mRenderStyle = style;
    }

    public void changeRenderStyle(int style) {
        // Same style: the view is left as it is.
        if (mRenderStyle == style) {
            return;
        }
        mRenderStyle = style;
        if (mView != null) {
            mView.updateStyle(style);
        }
    }
}
