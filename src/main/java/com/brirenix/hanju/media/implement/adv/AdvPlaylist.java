/*
 * Serves a fixed list of ad clips to the player bridge by index, one address per clip. Each
 * successful loadVideo replaces the play info that both getCurrentAd and getCurrentInfo read, so
 * getCurrentAd names the clip of the latest load.
 */
package com.brirenix.hanju.media.implement.adv;

import com.brirenix.hanju.model.bean.webvideo.WebAdInfo;
import com.brirenix.tv.bridge.VideoBridge;
import com.brirenix.tv.data.parse.VideoPiece;
import com.brirenix.tv.info.VideoInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The ad clips a web video's page plays before it, one after another.
 */
public class AdvPlaylist implements VideoBridge.DataSource {

    private final List<WebAdInfo> mAds;
    private VideoInfo mInfo;

    public AdvPlaylist(List<WebAdInfo> ads) {
        // A null list acts as an empty one, so every load reports "no ad".
        mAds = ads != null ? ads : Collections.<WebAdInfo>emptyList();
    }

    /** The ad now playing, or null before the first one. */
    public WebAdInfo getCurrentAd() {
        return mInfo != null ? mAds.get(mInfo.currentIndex) : null;
    }

    @Override
    public VideoInfo getCurrentInfo() {
        return mInfo;
    }

    @Override
    public void loadVideo(int index, int level, VideoBridge.SourceCallback callback) {
        // Negative indexes start at the first clip; with three clips, index 2 gets prev 1 and next
        // -1, which marks it as the last.
        int current = index < 0 ? 0 : index;
        if (current >= mAds.size()) {
            callback.onSourceError(-1, "no ad");
            return;
        }
        VideoInfo info = new VideoInfo();
        info.currentIndex = current;
        info.prevIndex = current - 1;
        info.nextIndex = current + 1 < mAds.size() ? current + 1 : -1;
        mInfo = info;
        VideoPiece piece = new VideoPiece();
        piece.setUrl(mAds.get(current).getPlayUrl());
        List<VideoPiece> pieces = new ArrayList<>();
        pieces.add(piece);
        callback.onSourceReady(info, pieces);
    }
}
