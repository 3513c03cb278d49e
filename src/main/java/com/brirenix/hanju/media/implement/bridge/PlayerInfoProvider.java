package com.brirenix.hanju.media.implement.bridge;

import com.brirenix.tv.bridge.VideoBridge;
import com.brirenix.tv.info.VideoInfo;

/**
 * Tells the series player's play info: the episode the series' loader has selected.
 */
public class PlayerInfoProvider implements VideoBridge.InfoProvider {

    private final VideoSourceLoader mLoader;

    public PlayerInfoProvider(VideoSourceLoader loader) {
        mLoader = loader;
    }

    @Override
    public VideoInfo getPlayInfo() {
        // Null until the loader has built info for an episode.
        return mLoader.getCurrentInfo();
    }
}
