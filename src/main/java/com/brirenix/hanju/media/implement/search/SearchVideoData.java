package com.brirenix.hanju.media.implement.search;

import com.brirenix.hanju.contribute.model.bean.SearchVideoItem;
import com.brirenix.hanju.tv_library.media.source.WebPlayerSource;
import com.brirenix.hanju.tv_library.webview.VideoSourceLoader;
import com.brirenix.hanju.tv_library.webview.bean.LevelVideoPieces;
import com.brirenix.hanju.tv_library.webview.bean.VideoSrcEx2Bean;
import com.brirenix.tv.bridge.VideoBridge;
import com.brirenix.tv.data.parse.VideoPiece;
import com.brirenix.tv.info.SegmentInfo;
import com.brirenix.tv.info.VideoBean;
import com.brirenix.tv.info.VideoInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One searched video for its player: the page it is on is resolved into addresses by the
 * WebPlayerSource; there is no next or previous item.
 */
public class SearchVideoData implements VideoBridge.DataSource {

    private final SearchVideoItem mItem;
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
        if (mItem == null || mPlayerSource == null) {
            callback.onSourceError(-1, "no source");
            return;
        }
        mPlayerSource.load(mItem.getPageUrl(), null, null, level, mItem.getSrc(), null, null, null,
                new VideoSourceLoader.LoaderCallback() {
                    @Override
                    public void onVideoSourceLoaded(List<VideoBean> videoBeans, Map<String, String> headers) {
                        List<VideoPiece> pieces = new ArrayList<>();
                        if (videoBeans != null && !videoBeans.isEmpty()) {
                            VideoBean chosen = videoBeans.get(0);
                            for (VideoBean bean : videoBeans) {
                                if (bean.getLevel() == level) {
                                    chosen = bean;
                                }
                            }
                            mInfo.currentLevel = chosen.getLevel();
                            VideoPiece piece = new VideoPiece();
                            piece.setUrl(chosen.getUrl());
                            piece.setHeaders(headers);
                            pieces.add(piece);
                        }
                        callback.onSourceReady(mInfo, pieces);
                    }

                    @Override
                    public void onVideoPiecesLoaded(VideoSrcEx2Bean bean) {
                        List<VideoPiece> pieces = new ArrayList<>();
                        if (bean.getLevels() != null && !bean.getLevels().isEmpty()) {
                            LevelVideoPieces chosen = bean.getLevels().get(0);
                            for (LevelVideoPieces levelPieces : bean.getLevels()) {
                                if (levelPieces.getLevel() == level) {
                                    chosen = levelPieces;
                                }
                            }
                            mInfo.currentLevel = chosen.getLevel();
                            for (VideoPiece piece : chosen.getPieces()) {
                                VideoPiece copy = piece.clone();
                                copy.setHeaders(bean.getHeaders());
                                pieces.add(copy);
                            }
                        }
                        callback.onSourceReady(mInfo, pieces);
                    }

                    @Override
                    public void onLoadError(String errorCode, SegmentInfo segmentInfo) {
                        int code;
                        try {
                            code = Integer.parseInt(errorCode);
                        } catch (NumberFormatException e) {
                            code = -1;
                        }
                        callback.onSourceError(code, errorCode);
                    }
                });
    }
}
