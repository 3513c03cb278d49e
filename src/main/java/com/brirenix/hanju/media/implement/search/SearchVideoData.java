/*
 * Hands one search result to the player. loadVideo passes the item's page address and src to the
 * WebPlayerSource with no item id, and reports through VideoSourceLoader's callback. A null item,
 * or a source not yet set, gives "no source".
 */
package com.brirenix.hanju.media.implement.search;

import com.brirenix.hanju.contribute.model.bean.SearchVideoItem;
import com.brirenix.hanju.tv_library.media.source.WebPlayerSource;
import com.brirenix.hanju.media.implement.bridge.VideoSourceLoader;
import com.brirenix.tv.bridge.VideoBridge;
import com.brirenix.tv.info.VideoInfo;

/**
 * One searched video for its player: the page it is on is resolved into addresses by the
 * WebPlayerSource; there is no next or previous item.
 */
public class SearchVideoData implements VideoBridge.DataSource {

    private final SearchVideoItem mItem;
    /**
     * Built once, titled in the constructor and reused by every load, so getCurrentInfo never
     * returns null.
     */
    private final VideoInfo mInfo = new VideoInfo();
    private WebPlayerSource mPlayerSource;

    public SearchVideoData(SearchVideoItem item) {
        mItem = item;
        if (item != null) {
            mInfo.title = item.getTitle();
        }
    }

    public void setPlayerSource(WebPlayerSource playerSource) {
        mPlayerSource = playerSource;
    }

    @Override
    public VideoInfo getCurrentInfo() {
        return mInfo;
    }

    @Override
    public void loadVideo(int index, final int level, final VideoBridge.SourceCallback callback) {
        // The index is ignored: each call reloads the same page at the requested level.
        if (mItem == null || mPlayerSource == null) {
            callback.onSourceError(-1, "no source");
            return;
        }
        mPlayerSource.load(mItem.getPageUrl(), null, null, level, mItem.getSrc(), null, null, null,
                VideoSourceLoader.sourceCallback(mInfo, level, false, callback));
    }
}
