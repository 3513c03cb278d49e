package com.brirenix.hanju.model2.data.bean;

import com.brirenix.hanju.model.net.bean.SrvFeedVideoItem;
import com.brirenix.hanju.model2.data.parse.SvrSeriesFlashVideo;
import com.brirenix.hanju.model2.tools.page.PageItem;

import java.util.List;

/**
 * One page of a series' short (flash) videos; stream is the page asked for, hd whether it is the
 * first one.
 */
public class DetailVideoBean extends PageItem<SvrSeriesFlashVideo, SrvFeedVideoItem> {

    private int stream;
    private boolean hd;

    /**
     * With no getHasMore override, PageItem's default decides whether more pages follow.
     */
    @Override
    public List<SrvFeedVideoItem> getItems() {
        // Null when nothing was loaded.
        return getData() == null ? null : getData().getVideos();
    }

    public int getStream() {
        return stream;
    }

    public void setStream(int stream) {
        this.stream = stream;
    }

    public boolean isHd() {
        return hd;
    }

    public void setHd(boolean hd) {
        this.hd = hd;
    }
}
