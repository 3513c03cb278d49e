package com.brirenix.hanju.media.fragment;

import com.brirenix.hanju.model.db.bean.HotVideoItem;

/**
 * A short-video player as its detail pages drive it: send a danmaku, load the video's detail
 * again, jump to a paragraph, play another video, and show the end of the video the way the page below it is
 * scrolled (countdown to the next one when the list is at its top).
 */
public interface ShortVideoControlListener extends OperateDanmakuListener {

    void reloadDetail();

    void changeParagraph(int position);

    void changeVideo(HotVideoItem nextVideo);

    /**
     * true shows the countdown to the next video; false shows the plain end of video.
     */
    void setVideoCompleteStyle(boolean countdown);
}
