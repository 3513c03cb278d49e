/*
 * Plays one of a work's source pages. loadVideo picks the page by index, records the pick in a
 * fresh VideoInfo, and passes the page with the work id to the WebPlayerSource set through
 * setPlayerSource. VideoSourceLoader's wrapped callback then reports to the bridge. A missing
 * player source or an empty page list gives "no source".
 */
package com.brirenix.hanju.media.implement.mv;

import com.brirenix.hanju.media.implement.bridge.VideoSourceLoader;
import com.brirenix.hanju.model.db.bean.Sources;
import com.brirenix.hanju.model.net.bean.Works;
import com.brirenix.hanju.tv_library.media.source.WebPlayerSource;
import com.brirenix.tv.bridge.VideoBridge;
import com.brirenix.tv.info.VideoInfo;

import java.util.List;

/**
 * A star's works (an MV) to play: its source pages, the first one unless another is picked,
 * resolved by the web player source.
 */
public class MvVideoData implements VideoBridge.DataSource {

    private final Works mWorks;
    private WebPlayerSource mPlayerSource;
    private VideoInfo mInfo;

    public MvVideoData(Works works) {
        mWorks = works;
    }

    public void setPlayerSource(WebPlayerSource playerSource) {
        mPlayerSource = playerSource;
    }

    @Override
    public VideoInfo getCurrentInfo() {
        return mInfo;
    }

    @Override
    public void loadVideo(int index, int level, VideoBridge.SourceCallback callback) {
        List<Sources> sources = mWorks != null ? mWorks.getSources() : null;
        if (mPlayerSource == null || sources == null || sources.isEmpty()) {
            callback.onSourceError(-1, "no source");
            return;
        }
        // An index outside the list falls back to the first page: with three pages, index -1 or 5
        // gives 0, while index 2 gives 2.
        int current = index < 0 || index >= sources.size() ? 0 : index;
        VideoInfo info = new VideoInfo();
        info.sid = mWorks.getSid();
        info.videoId = String.valueOf(mWorks.getWid());
        info.title = mWorks.getTitle();
        info.currentIndex = current;
        // mInfo is replaced on each load, so getCurrentInfo reflects the last chosen page even
        // before its address is resolved.
        mInfo = info;
        mPlayerSource.load(sources.get(current).getPage(), String.valueOf(mWorks.getWid()), null, level, null, null,
                null, null, VideoSourceLoader.sourceCallback(info, level, false, callback));
    }
}
