package com.brirenix.hanju.media.fragment;

/**
 * A short-video player as its detail pages drive it: send a danmaku, load the video's detail
 * again, jump to a paragraph, and show the end of the video the way the page below it is
 * scrolled (countdown to the next one when the list is at its top).
 */
public interface ShortVideoControlListener extends OperateDanmakuListener {

    void reloadDetail();

    void changeParagraph(int position);

    void setVideoCompleteStyle(boolean countdown);
}
