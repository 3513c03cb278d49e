/*
 * Plays one web episode. loadVideo records the episode's play info, then has the web player source
 * resolve the episode page. The bridged callback adds the page's request headers before handing
 * the addresses on. setPlayerSource has to be called before loading, else the load fails at once
 * with "no source".
 */
package com.brirenix.hanju.media.implement.adv;

import com.brirenix.hanju.media.implement.bridge.VideoSourceLoader;
import com.brirenix.hanju.model.bean.webvideo.WebPlayItemSource;
import com.brirenix.hanju.tv_library.media.source.WebPlayerSource;
import com.brirenix.tv.bridge.VideoBridge;
import com.brirenix.tv.data.parse.VideoPiece;
import com.brirenix.tv.info.VideoInfo;

import java.util.List;
import java.util.Map;

/**
 * A video found on a web page (an episode of a series): its source page, resolved by the web
 * player source into addresses, played with the page's request headers.
 */
public class VideoSession implements VideoBridge.DataSource {

    private final String mSid;
    private final int mIndex;
    private final WebPlayItemSource mSource;
    private final Map<String, String> mHeaders;
    private WebPlayerSource mPlayerSource;
    private VideoInfo mInfo;

    public VideoSession(String sid, int index, WebPlayItemSource source, Map<String, String> headers) {
        mSid = sid;
        mIndex = index;
        mSource = source;
        mHeaders = headers;
    }

    public void setPlayerSource(WebPlayerSource playerSource) {
        mPlayerSource = playerSource;
    }

    @Override
    public VideoInfo getCurrentInfo() {
        return mInfo;
    }

    /** One episode: the index is not used. */
    @Override
    public void loadVideo(int index, int level, final VideoBridge.SourceCallback callback) {
        if (mPlayerSource == null || mSource == null) {
            callback.onSourceError(-1, "no source");
            return;
        }
        VideoInfo info = new VideoInfo();
        info.sid = mSid;
        info.seriesIndex = mIndex;
        info.title = mSource.getSrcName();
        // Stored before the asynchronous resolve, so getCurrentInfo already names the episode
        // while its addresses are still loading.
        mInfo = info;
        // lastByDefault is false, so when no quality level equals level, the first one the source
        // lists is played.
        mPlayerSource.load(mSource.getPage(), null, null, level, mSource.getSrc(), null, null, null,
                VideoSourceLoader.sourceCallback(info, level, false, new VideoBridge.SourceCallback() {
                    @Override
                    public void onSourceReady(VideoInfo ready, List<VideoPiece> pieces) {
                        // With no page headers, the pieces pass through unchanged.
                        if (mHeaders != null) {
                            for (VideoPiece piece : pieces) {
                                // Pieces that already carry headers from the resolved source keep
                                // them; only the others get the page's.
                                if (piece.getHeaders() == null) {
                                    piece.setHeaders(mHeaders);
                                }
                            }
                        }
                        callback.onSourceReady(ready, pieces);
                    }

                    @Override
                    public void onSourceError(int code, String msg) {
                        // Errors pass through with the source's code and message unchanged.
                        callback.onSourceError(code, msg);
                    }
                }));
    }
}
