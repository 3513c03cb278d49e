/*
 * Holds one grid entry whose type value tells a reader whether to use series or video; nothing
 * here keeps the other field null.
 */
package com.brirenix.hanju.model2.data.parse;

import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import java.io.Serializable;

/**
 * An entry of a staggered grid: a series or a short video, as type says.
 */
public class SvrStaggeredGridBean implements Serializable {

    /**
     * Setting series or video does not update type, so callers must keep the three consistent
     * themselves.
     */
    private int type;
    private SeriesView2 series;
    private HotVideoItem video;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public SeriesView2 getSeries() {
        return series;
    }

    public void setSeries(SeriesView2 series) {
        this.series = series;
    }

    public HotVideoItem getVideo() {
        return video;
    }

    public void setVideo(HotVideoItem video) {
        this.video = video;
    }
}
