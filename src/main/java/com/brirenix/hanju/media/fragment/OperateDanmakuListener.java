package com.brirenix.hanju.media.fragment;

/**
 * A player that a detail page below it asks to open its danmaku input.
 */
public interface OperateDanmakuListener {

    /**
     * Returns nothing, so the page gets no word on whether the input opened.
     */
    void startSendDanmaku();
}
